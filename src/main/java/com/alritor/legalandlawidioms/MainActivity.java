/*
 * Runs the single screen, which lists legal idioms from a bundled database and filters them by
 * title as the user types. On creation it connects to Play Billing, reads a saved purchase flag
 * that decides whether an interstitial ad loads, copies the database out of assets, splits its
 * rows into parallel lists and hands the filtered copies to AdapterLegal. Purchase results from
 * the initial query or from onPurchasesUpdated store the flag as 1 or 0 and hide or show the buy
 * button. mSkuDetailsMap is filled asynchronously and must hold the product before onButtonClick
 * runs.
 */
package com.alritor.legalandlawidioms;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    SearchView searchView;
    /**
     * originalTitleLow holds each title lowercased once, aligned by index with originalTitle, so a
     * keystroke only has to lowercase the query.
     */
    ArrayList<String> originalTitle, originalDescription, originalExample, originalTitleLow;
    /**
     * These are the same list objects given to AdapterLegal, so filling them in place changes what
     * the list shows.
     */
    ArrayList<String> filtredTitle, filtredDescription, filtredExample;
    InterstitialAd mInterstitialAd;
    SharedPreferences prefer;
    ProgressBar progress;
    Button adbutton;
    private BillingClient billingClient;
    /**
     * Maps a product ID to its details; onButtonClick needs an entry for the product ID resource.
     */
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }
    };
    /**
     * Serves as both the preferences file name and the key; 1 means purchased, 0 means not.
     */
    String purch ="SavedPurchase";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        searchView = findViewById(R.id.searchView);
        originalTitle = new ArrayList<>();
        originalTitleLow = new ArrayList<>();
        originalDescription = new ArrayList<>();
        originalExample = new ArrayList<>();
        // setListener(this) routes purchase results after a billing flow to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Details are fetched in the background, while queryPurchases returns already
                // known purchases directly.
                querySkuDetails();
                List<Purchase> purchaseList = queryPurchases();
                // A null list counts as empty, so the loop runs zero times and onProductDeny
                // stores 0.
                if (purchaseList == null){
                    purchaseList = new ArrayList<>();
                }
                List<Purchase> purchased = new ArrayList<>();
                for (int i = 0; i < purchaseList.size(); i++) {
                    if (purchaseList.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                        purchased.add(purchaseList.get(i));
                    }
                }
                // One PURCHASED entry is enough. A list holding only a PENDING purchase leaves
                // purchased empty, so the button is shown and 0 is stored.
                if (purchased.size()>0){
                    onProductPurchased();
                }else{
                    onProductDeny();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        prefer = getSharedPreferences(purch, Context.MODE_PRIVATE);
        // Defaults to 0 when nothing was stored. The billing callback above comes back
        // asynchronously, so this value is the one saved by an earlier check.
        int savedPurchase = prefer.getInt(purch,0);
        adbutton = findViewById(R.id.button);
        progress = findViewById(R.id.progressBar);
        // With flag 0 the progress bar shows while an interstitial loads and the buy button gets
        // its click handler; with any other value neither ad nor handler is set up.
        if (savedPurchase==0){
            progress.setVisibility(View.VISIBLE);
            // The initialization listener is empty and the load below does not wait for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {}
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getResources().getString(R.string.ads), adRequest,
                    new InterstitialAdLoadCallback(){
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The ad is shown as soon as it loads, and every outcome of showing
                            // hides the progress bar.
                            mInterstitialAd = interstitialAd;
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                @Override
                                public void onAdDismissedFullScreenContent() {progress.setVisibility(View.GONE);}
                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {progress.setVisibility(View.GONE);}
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    progress.setVisibility(View.GONE);
                                    // The reference is cleared once the ad appears, since an
                                    // interstitial object shows only once.
                                    mInterstitialAd = null;
                                }
                            });
                            mInterstitialAd.show(MainActivity.this);
                        }
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            progress.setVisibility(View.GONE);
                            mInterstitialAd = null;
                        }
                    });
            adbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(getResources().getString(R.string.productID));
                }
            });
        }else{
            progress.setVisibility(View.GONE);
        }
        // The asset is copied over the database file on every launch; any IOException ends the app
        // as an Error.
        try {copydatabase();} catch (IOException e) {throw new Error(e.toString());}
        ArrayList<String> fields = new BasaLegal(this).readIdioms(this);
        // Rows arrive as triples. For six strings, i=0 takes indices 0, 1, 2 and i=1 takes 3, 4,
        // 5; integer division ignores an incomplete trailing triple.
        for (int i = 0; i < fields.size()/3; i++){
            originalTitle.add(fields.get(i*3));
            originalTitleLow.add(fields.get(i*3).toLowerCase());
            originalDescription.add(fields.get(i*3+1));
            originalExample.add(fields.get(i*3+2));
        }
        // Copies are used so that filtering never alters the original lists.
        filtredTitle = new ArrayList<>(originalTitle);
        filtredDescription = new ArrayList<>(originalDescription);
        filtredExample = new ArrayList<>(originalExample);
        RecyclerView recycle = findViewById(R.id.recyclerView);
        AdapterLegal recadap = new AdapterLegal(filtredTitle,filtredDescription,filtredExample);
        recycle.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        recycle.setAdapter(recadap);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                if (searchView.getQuery().equals("")){
                    filtredTitle = new ArrayList<>(originalTitle);
                    filtredDescription = new ArrayList<>(originalDescription);
                    filtredExample = new ArrayList<>(originalExample);
                }else {
                    // The live query is lowercased and the lists are emptied and refilled in
                    // place. For "Bar", a title whose lowercase form contains "bar" is kept along
                    // with the description and example at the same index.
                    newText = searchView.getQuery().toString().toLowerCase();
                    filtredTitle.clear();
                    filtredDescription.clear();
                    filtredExample.clear();
                    // Case-insensitive match against the lowercased titles
                    for (int i = 0; i < originalTitle.size(); i++) {
                        if (originalTitleLow.get(i).contains( newText)){
                            filtredTitle.add(originalTitle.get(i));
                            filtredDescription.add(originalDescription.get(i));
                            filtredExample.add(originalExample.get(i));
                        }
                    }
                }
                // A full refresh, because the matching rows can change anywhere in the list;
                // returning false leaves SearchView's default handling in place.
                recadap.notifyDataSetChanged();
                return false;
            }
        });
    }
    // Copies the bundled database from assets into the app's database path
    void copydatabase() throws IOException {
        // Streams the asset in 1024-byte chunks to the path BasaLegal.readIdioms opens, so it must
        // finish before that read; read returns -1 at the end, which stops the loop.
        InputStream info = getAssets().open(getResources().getString(R.string.basa));
        String fullPath = getDatabasePath(getResources().getString(R.string.basa)).getPath();
        OutputStream outInfo = new FileOutputStream(fullPath);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = info.read(buffer)) > 0) {
            outInfo.write(buffer, 0, length);
        }
        outInfo.flush();
        outInfo.close();
        info.close();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK result with a non-null list is handled, so cancelled or failed flows leave
        // the stored flag unchanged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null ) {
            for (Purchase purchase : purchases) {
                // Pending purchases are skipped until they reach PURCHASED.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                onProductPurchased();
                // Play Billing refunds purchases that are not acknowledged in time, so each new
                // one is acknowledged once; the response listener ignores the outcome.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                }
            }
        }
    }
    private List<Purchase> queryPurchases(){
        // Only in-app products are queried, matching the type used for the details query.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        return purchasesResult.getPurchasesList();
    }
    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        // Only the one product named by the productID resource is requested.
        skuList.add(getResources().getString(R.string.productID));
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // On any other response code the map stays empty, and a later
                        // onButtonClick would fail.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                            }
                        }
                    }
                });
    }
    /**
     * requireNonNull throws NullPointerException when details for the ID have not arrived or were
     * never returned.
     */
    public void onButtonClick(final String ProductID ) {
        BillingFlowParams purchaseParams =
                BillingFlowParams.newBuilder()
                        .setSkuDetails(Objects.requireNonNull(mSkuDetailsMap.get(ProductID)))
                        .build();
        billingClient.launchBillingFlow(this, purchaseParams);
    }
    /**
     * Hides the buy button and stores 1, so the next launch skips the ad; apply writes in the
     * background.
     */
    public void onProductPurchased(){
        adbutton.setVisibility(View.GONE);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt(purch, 1);
        editor.apply();
    }
    /**
     * Shows the buy button and stores 0, so the next launch loads the ad again.
     */
    public void onProductDeny(){
        adbutton.setVisibility(View.VISIBLE);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt(purch, 0);
        editor.apply();
    }
}
