package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the in-app billing helper (billing, not rebuilt): it binds a store kept in memory,
 * not Google Play. The store answers unpaid: a purchase fails unless a test sets {@link #pays}.
 * Every answer reaches its listener on the main thread after the call has returned.
 */
public class IabHelper {
    public static final String ITEM_TYPE_INAPP = "inapp";

    /** The store's catalogue: product id to its details (productId, title, price, description). Empty at start. */
    public static final Map<String, String> catalogue = new HashMap<String, String>();
    /** The purchases owned, by product id. */
    public static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
    /** Whether a purchase is paid; only a test's own call sets it. */
    public static boolean pays;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IInAppBillingService mService;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Ignores both arguments; the real helper keeps the key to verify purchases.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public static void listProduct(String productId, String title, String price, String description) throws JSONException {
        catalogue.put(productId, new JSONObject().put("productId", productId).put("title", title)
                .put("price", price).put("description", description).toString());
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mService = new IInAppBillingService() {
            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                ArrayList<String> details = new ArrayList<String>();
                for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                    if (catalogue.containsKey(sku)) {
                        details.add(catalogue.get(sku));
                    }
                }
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", 0);
                answer.putStringArrayList("DETAILS_LIST", details);
                return answer;
            }
        };
        mHandler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(0));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory(owned);
        mHandler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(0), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
        // Answers from pays at once; the real flow opens Play's purchase screen and answers
        // through handleActivityResult.
        final Purchase purchase = pays ? new Purchase(sku, extraData) : null;
        if (purchase != null) {
            owned.put(sku, purchase);
        }
        mHandler.post(new Runnable() {
            public void run() {
                // Response 1: the player did not pay.
                listener.onIabPurchaseFinished(new IabResult(purchase != null ? 0 : 1), purchase);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final boolean consumed = owned.remove(purchase.getSku()) != null;
        mHandler.post(new Runnable() {
            public void run() {
                // Response 8: the item is not owned.
                listener.onConsumeFinished(purchase, new IabResult(consumed ? 0 : 8));
            }
        });
    }

    /** The stand-in's purchase flow answers without an activity, so no activity result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Only drops the service; the real helper also unbinds it.
     */
    public void dispose() {
        mService = null;
    }
}
