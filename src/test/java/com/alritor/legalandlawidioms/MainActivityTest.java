/*
 * Robolectric tests that start MainActivity against the billing and ad stubs and check its idiom
 * list, search filter, ad, progress bar, buy button and stored paid flag. The stubs keep their
 * state in static fields, which reset clears before each test; tests then set them up to act as
 * the store or the user. start seeds the flag, builds the activity and idles the main looper so
 * that every stub reply posted there has run before any assertion. The flag is read back with a
 * default of -1, so a missing key cannot pass as 0 or 1.
 */
package com.alritor.legalandlawidioms;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Static stub fields outlive a single test in the same JVM; without this, a purchase bought in
     * one test would be restored when the next one starts.
     */
    @Before
    public void reset() {
        BillingClient.owned.clear();
        BillingClient.nextFlowPaid = false;
        InterstitialAd.lastAdUnitId = null;
    }

    private MainActivity start(int saved) {
        // commit writes synchronously, so the value is stored before the activity is built.
        prefs().edit().putInt("SavedPurchase", saved).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the billing setup, SKU query and ad load callbacks that the stubs posted to the
        // main looper.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SavedPurchase", Context.MODE_PRIVATE);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Each row that the list's adapter binds: idiom, interpretation and example. */
    private static List<List<String>> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Binds a fresh holder of view type 0 for every adapter position, so rows that are not
            // laid out on screen are read too.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(Arrays.asList(text(holder.itemView, R.id.textView), text(holder.itemView, R.id.textView4), text(holder.itemView, R.id.textView3)));
        }
        return rows;
    }

    @Test
    public void startListsEveryIdiomOfTheDatabase() {
        MainActivity activity = start(0);
        List<List<String>> expected = new ArrayList<>();
        // Flags 0 opens the database read-write; rows must come back in the same order as the
        // adapter's.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("legal_idioms.db").getPath(), null, 0);
        Cursor cursor = db.rawQuery("SELECT idiom, interpretation, example FROM table_01701_Legal_English_Idioms", null);
        while (cursor.moveToNext()) {
            expected.add(Arrays.asList(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        db.close();
        assertEquals(22, expected.size());
        assertEquals(expected, rows(activity));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Prints the titles of only the laid-out children and asserts nothing.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(text(list.getChildAt(i), R.id.textView));
        }
    }

    @Test
    public void searchKeepsTitlesContainingTheQueryInAnyCase() {
        MainActivity activity = start(0);
        SearchView search = activity.findViewById(R.id.searchView);
        // Submit is false, so only the query text changes; "HAND" matches "red-handed" and "hands"
        // whatever the case, giving 2 rows in database order.
        search.setQuery("HAND", false);
        List<List<String>> found = rows(activity);
        assertEquals(2, found.size());
        assertEquals("Caught red-handed", found.get(0).get(0));
        assertEquals("Caught in the act of doing something wrong.", found.get(0).get(1));
        assertEquals("Take the law into one's own hands", found.get(1).get(0));
        search.setQuery("no such idiom", false);
        assertEquals(0, rows(activity).size());
        // An empty query brings back all 22 rows.
        search.setQuery("", false);
        assertEquals(22, rows(activity).size());
    }

    @Test
    public void unpaidStartShowsTheAdAndHidesTheBarAfterIt() {
        MainActivity activity = start(0);
        // With flag 0 an ad is loaded with the unit from R.string.ads; the stub's show reports
        // shown and then dismissed at once.
        assertEquals(activity.getString(R.string.ads), InterstitialAd.lastAdUnitId);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void paidStartHidesTheBarAndAsksForNoAd() {
        MainActivity activity = start(1);
        // A paid start never calls load, so the value cleared by reset stays null.
        assertNull(InterstitialAd.lastAdUnitId);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void buttonBuysTheRemovalOfAds() {
        MainActivity activity = start(0);
        View button = activity.findViewById(R.id.button);
        // nextFlowPaid is false, so the stub answers USER_CANCELED and both the button and the
        // flag stay as they were.
        button.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(0, prefs().getInt("SavedPurchase", -1));

        // The stub now adds a PURCHASED purchase with token "<sku>:0" to owned and answers OK; it
        // is owned.get(0) that must come back acknowledged.
        BillingClient.nextFlowPaid = true;
        button.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(1, prefs().getInt("SavedPurchase", -1));
        assertTrue(BillingClient.owned.get(0).isAcknowledged());
    }

    @Test
    public void pendingPurchaseOrFailedResultChangesNothing() {
        MainActivity activity = start(0);
        Purchase bought = new Purchase("token", Purchase.PurchaseState.PURCHASED);
        // The purchased item comes only with USER_CANCELED, and the OK result carries only a
        // PENDING purchase.
        activity.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED), Collections.singletonList(bought));
        activity.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(new Purchase("pending", Purchase.PurchaseState.PENDING)));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button).getVisibility());
        assertEquals(0, prefs().getInt("SavedPurchase", -1));
        assertFalse(bought.isAcknowledged());
    }

    @Test
    public void startRestoresAnOwnedPurchase() {
        // queryPurchases returns this purchase, so the paid state is restored even though 0 was
        // stored.
        BillingClient.owned.add(new Purchase("token", Purchase.PurchaseState.PURCHASED));
        MainActivity activity = start(0);
        assertEquals(View.GONE, activity.findViewById(R.id.button).getVisibility());
        assertEquals(1, prefs().getInt("SavedPurchase", -1));
    }

    @Test
    public void startWithoutAPurchasedOneShowsTheButtonAndStoresUnpaid() {
        // Only a pending purchase is owned, so the stored 1 is overwritten with 0.
        BillingClient.owned.add(new Purchase("pending", Purchase.PurchaseState.PENDING));
        MainActivity activity = start(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button).getVisibility());
        assertEquals(0, prefs().getInt("SavedPurchase", -1));
    }
}
