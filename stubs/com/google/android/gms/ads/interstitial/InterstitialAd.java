// Stand-in for the Google Mobile Ads SDK (an ad service): only what MainActivity calls.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/** A blank interstitial: loading hands it over later on the main thread; showing it reports shown, then dismissed. */
public class InterstitialAd {
    /** The ad unit of the last load, so that a run can tell which ad was asked for. */
    public static String lastAdUnitId;
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        lastAdUnitId = adUnitId;
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            // The ad is dismissed at once with no user action, unlike a real ad.
            callback.onAdDismissedFullScreenContent();
        }
    }
}
