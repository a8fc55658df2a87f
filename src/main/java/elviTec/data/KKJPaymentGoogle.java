/*
 * Runs Google Play in-app billing through IabHelper as a single instance that native code drives
 * through static calls. Products are registered under a game key and a store ID in paired maps.
 * requestProductsInfo sets up the helper, fetches store details and queries the inventory. A
 * purchase or restore first locks the UI with native startProcess, then runs an asynchronous
 * helper flow whose listeners consume consumables, collect granted keys in buyedProductKeyList and
 * count pending consumes. When the count reaches zero, a summary alert is shown. Dismissing the
 * alert unlocks the UI, which calls native applyProduct for each collected key and then empties
 * the list. isPurchaseMode and isRestoreMode decide which summary runs.
 */
package elviTec.data;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import elviTec.utils.KKJAlertCallback;
import elviTec.utils.KKJSystemUtils;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

import util.IabHelper;
import util.IabResult;
import util.Inventory;
import util.Purchase;

public class KKJPaymentGoogle {
    /**
     * Passed to launchPurchaseFlow; the result comes back through onActivityResult into
     * handleActivityResult.
     */
    final int RC_REQUEST = 10001;

    /** Variables */

    public boolean isDisableUserUI;
    /**
     * Set by requestProductsInfo when no helper exists, so that setup completion fetches store
     * details once and then clears it.
     */
    public boolean isUpdateSkuDetail;
    // 구매 모드일때는 구매 불가능했어도 스트링 알림창을 표기한다
    public boolean isPurchaseMode;
    // 복원 모드일때는 구매된것이 없어도 알림창을 표기한다
    public boolean isRestoreMode;

    /**
     * Filled together with productIDMp in addProductWithKey, so each map inverts the other: key
     * "A" with ID "pid.a" gives productKeyMp pid.a→A and productIDMp A→pid.a.
     */
    public Map<String, String> productKeyMp = new HashMap<String, String>(); // 구글에등록된 ID로 접근
    public Map<String, String> productIDMp = new HashMap<String, String>(); // 등록한 KEY로 접근
    /**
     * Holds the price given at registration until updateSkuDetail overwrites it with the store's
     * formatted price.
     */
    public Map<String, String> productPriceMp = new HashMap<String, String>();
    /**
     * Only updateSkuDetail fills this; the summaries read "description" or "title" from it, and a
     * key with no entry adds no text.
     */
    public Map<String, JSONObject> productInfoMap = new HashMap<String, JSONObject>();
    public Map<String, Boolean> productConsumeMap = new HashMap<String, Boolean>();
    /**
     * Keys granted by the current operation; enableUserUI applies and clears them, and restore can
     * add the same key more than once.
     */
    public ArrayList<String> buyedProductKeyList = new ArrayList<String>();
    /**
     * Non-consumables known to be owned; startPurchase checks this to offer a free re-grant
     * instead of a store purchase.
     */
    public ArrayList<String> alreadyOwnedProductKeyList = new ArrayList<String>();

    /**
     * Pending consumeAsync calls: each call is preceded by an increment, and the consume listener
     * decrements it, so summaries wait until it returns to zero.
     */
    public int countConsumeProduct;
    /**
     * licenseKey is handed to the IabHelper constructor in setup; payKey is sent as the developer
     * payload and must come back unchanged.
     */
    public String licenseKey;
    public String payKey;

    /** Market Billing Library Access Point */

    public IabHelper mHelper;

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // A failed query alerts only in restore mode or while the UI is locked; a background
            // query after setup fails silently.
            if( mHelper == null || result.isFailure() ) {
                Log.d("#####[KKJPaymentGoogle]", "Failed to query inventory !!!");
                if( isRestoreMode ) {
                    enableUserUIWithAlert("", "Restoration has been failed");
                }
                else if( isDisableUserUI ) {
                    enableUserUIWithAlert("", "Cannot connect to Google Play Service");
                }

                return;
            }
            else {
                Log.d("#####[KKJPaymentGoogle]", "Query inventory was successful ~~~");
            }

            // Checks every registered key against the inventory, so products the store knows but
            // were never registered are ignored.
            for( String thisKey : productIDMp.keySet() ) {
                String productID = productIDMp.get(thisKey);

                Purchase pur = inventory.getPurchase(productID);

                if( pur != null ) {
                    // Owned consumables are consumed here in any mode, and the consume listener
                    // grants them once the consume succeeds.
                    if( productConsumeMap.get(thisKey) == true ) {
                        countConsumeProduct++;
                        mHelper.consumeAsync(pur, mConsumeFinishedListener);
                    } // 소비성아이템은 여기서 셋에 추가안함! 소비되면서 셋에 추가함
                    else if( isRestoreMode == false && productConsumeMap.get(thisKey) == false && verifyDeveloperPayload(pur) ) { // 비소비성은 셋에 추가해두고 현재 또구매할때 이미구매한상품이라고 알림
                        // Guarded so that repeated queries keep one entry per key.
                        if( alreadyOwnedProductKeyList.contains(thisKey) == false ) {
                            alreadyOwnedProductKeyList.add(thisKey);
                        }
                    }
                    else if( isRestoreMode == true && productConsumeMap.get(thisKey) == false && verifyDeveloperPayload(pur) ) { // 비소비성은 셋에 추가하고 복구모드일때 복구되었다고 알림
                        buyedProductKeyList.add(thisKey);
                    }
                }
            }

            // 비소비성 먼저 확인 완료되고 소비성 확인하고 처리하기위해 복원모드에서 소비성 확인끝나면 처리되는 호출
            if( isRestoreMode == true && countConsumeProduct == 0 ) {
                // Restore with no consumes finishes here; otherwise the consume listener calls
                // verifyRestored after the last consume, for example after the second of two.
                verifyRestored();
            }
        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // The failure alert unlocks the UI only once it is dismissed, through
            // enableUserUIWithAlert.
            if( mHelper == null || result.isFailure() || !verifyDeveloperPayload(purchase) ) {
                Log.d("#####[KKJPaymentGoogle]", "Purchase Fail !!!");
                enableUserUIWithAlert("", "Purchase has been failed");
                return;
            }

            Log.d("#####[KKJPaymentGoogle]", "Purchase Success ~~~");

            String productID = purchase.getSku();
            String thisKey = productKeyMp.get(productID);

            // Because isPurchaseMode is set, the consume listener later runs verifyPurchased once
            // the counter reaches zero.
            if( productConsumeMap.get(thisKey) == true ) {
                countConsumeProduct++;
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                // 소비품들은 여기서 바로 셋에 넣을필요가없고 소비되면서 셋에추가되고 소비후 알림처리도함! 비소비품들은 처리필요없음 알려주고 끝냄
            }
            else {
                // Recording ownership here makes a later startPurchase of this key offer the free
                // re-grant.
                if( alreadyOwnedProductKeyList.contains(thisKey) == false ) {
                    alreadyOwnedProductKeyList.add(thisKey);
                }
                buyedProductKeyList.add(thisKey);

                verifyPurchased();
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // The guard keeps the counter from going below zero.
            if( countConsumeProduct > 0 ) {
                countConsumeProduct--;
            }

            // A failed consume grants nothing, but the counter has already dropped, so a waiting
            // summary still runs.
            if( mHelper == null || !result.isSuccess() ) {
                Log.d("#####[KKJPaymentGoogle]", "Consume Fail !!!");
            }
            else {
                Log.d("#####[KKJPaymentGoogle]", "Consume Success ~~~");

                if( verifyDeveloperPayload(purchase) == true ) {
                    String productID = purchase.getSku();
                    String thisKey = productKeyMp.get(productID);
                    buyedProductKeyList.add(thisKey);
                }
            }

            // When the last consume finishes: restore summary, purchase summary, or, for consumes
            // started by a background query, enableUserUI with no alert.
            if( countConsumeProduct == 0 ) {
                if( isRestoreMode ) {
                    verifyRestored();
                }
                else if( isPurchaseMode == true ) {
                    verifyPurchased();
                }
                else if( isDisableUserUI == true || buyedProductKeyList.size() > 0 ) {
                    enableUserUI();
                }
            }
        }
    };

    /**
     * A purchase passes only when its payload equals payKey exactly.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        if( !payload.equals(payKey) )  {
            Log.d("#####[KKJPaymentGoogle]", "verifyDeveloperPayload Error !!!");
            return false;
        }

        return true;
    }

    /**
     * Clears purchase mode first; an empty list gives the failure alert.
     */
    void verifyPurchased() {
        isPurchaseMode = false;

        if( buyedProductKeyList.size() == 0 ) {
            enableUserUIWithAlert("", "Purchase has been failed");
        }
        else {
            // Joins the descriptions of the collected keys with newlines: descriptions "A" and "B"
            // give "A\nB".
            String message = "";

            for( int i=0 ; i<buyedProductKeyList.size() ; i++ ) {
                String thisKey = buyedProductKeyList.get(i);

                if( productInfoMap.containsKey(thisKey) ) {
                    try {
                        JSONObject info = productInfoMap.get(thisKey);
                        String addStr = info.getString("description");

                        if( i > 0 ) {
                            message += "\n";
                        }
                        message += addStr;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            enableUserUIWithAlert("Purchase Completed", message);
        }
    }

    /**
     * Same as verifyPurchased but for restores, using each product's "title" and its own alert
     * texts.
     */
    void verifyRestored() {
        isRestoreMode = false;

        if( buyedProductKeyList.size() == 0 ) {
            enableUserUIWithAlert("", "There is no record of purchase");
        }
        else {
            String message = "";

            for( int i=0 ; i<buyedProductKeyList.size() ; i++ ) {
                String thisKey = buyedProductKeyList.get(i);

                if( productInfoMap.containsKey(thisKey) ) {
                    try {
                        JSONObject info = productInfoMap.get(thisKey);
                        String addStr = info.getString("title");

                        if( i > 0 ) {
                            message += "\n";
                        }
                        message += addStr;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            enableUserUIWithAlert("Purchases restored", message);
        }
    }

    /** Setup */

    public void setup() {
        // The setup callback returns early on failure or if the helper was cleared, so neither the
        // detail fetch nor the inventory query runs then.
        mHelper = new IabHelper(AppActivity.instance, licenseKey);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // Have we been disposed of in the meantime? If so, quit.
                if( !result.isSuccess() || mHelper == null ) return;

                // Cleared before the call so store details are fetched once per request.
                if( isUpdateSkuDetail == true ) {
                    isUpdateSkuDetail = false;
                    updateSkuDetail();
                }

                // 기본적으로 setup될때마다 검색함 그래서 매수 호출함
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    /**
     * The activity must forward results here, or launchPurchaseFlow never reaches
     * mPurchaseFinishedListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if( mHelper != null ) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void startPurchase(final String aKey) {
        // With no helper, the alert still runs enableUserUI on dismissal, which does nothing
        // unless the UI is locked.
        if( mHelper == null ) {
            getInstance().enableUserUIWithAlert("", "Cannot connect to Google Play Service");
            return;
        }

        // Locked before either branch; every path below ends in enableUserUI or in an alert whose
        // dismissal calls it.
        disableUserUI();

        // Check Already purchased Product
        if( alreadyOwnedProductKeyList.contains(aKey) == true ) {
            Log.d("#####[KKJPaymentGoogle]", "Already Purchased !!!");

            KKJSystemUtils.showAlert("Already purchased", "You've already purchased this. Would you like to get it again for free?", "No", "Yes", "", new KKJAlertCallback() {
                @Override
                public void callback(int aIndex) {
                    // Index -1 grants the key again without the store, through verifyPurchased;
                    // any other index unlocks the UI with no grant.
                    if( aIndex == -1 ) {
                        buyedProductKeyList.add(aKey);
                        verifyPurchased();
                    }
                    else {
                        enableUserUI();
                    }
                }
            });
        }
        else {
            AppActivity.instance.runOnUiThread(new Runnable() {
                public void run() {
                    // Set on the UI thread just before the flow, so a consumable's consume
                    // listener reports through verifyPurchased.
                    isPurchaseMode = true;
                    mHelper.launchPurchaseFlow(AppActivity.instance, productIDMp.get(aKey), RC_REQUEST, mPurchaseFinishedListener, payKey);
                }
            });
        }
    }

    public void startRestore() {
        if( mHelper == null ) {
            getInstance().enableUserUIWithAlert("", "Cannot connect to Google Play Service");
            return;
        }

        disableUserUI();

        AppActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                // Set before the query so the inventory listener moves owned non-consumables into
                // buyedProductKeyList instead of the owned list.
                isRestoreMode = true;
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    public void updateSkuDetail() {
        // Calls the billing service directly and blocks the calling thread; it returns silently if
        // the service is not bound.
        if( mHelper == null || mHelper.mService == null ) {
            return;
        }

        ArrayList<String> skuList = new ArrayList<String> ();

        // The request lists store IDs, which are the keys of productKeyMp.
        for( String thisKey : productKeyMp.keySet() ) {
            skuList.add(thisKey);
        }

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails = null;

        try {
            skuDetails = mHelper.mService.getSkuDetails(3, AppActivity.instance.getPackageName(), IabHelper.ITEM_TYPE_INAPP, querySkus);

        } catch (RemoteException e) {
            e.printStackTrace();
            Log.d("#####[KKJPaymentGoogle]", "getSkuDetails Fail !!!");
            return;
        }

        // Only a zero response code is processed; any other code leaves prices and info unchanged.
        int response = skuDetails.getInt("RESPONSE_CODE");
        if (response == 0) {
            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
            Log.d("#####[KKJPaymentGoogle]", "getSkuDetails total :" + responseList.size());

            if( responseList.size() != 0 ) {
                for (String thisResponse : responseList) {
                    try {
                        JSONObject object = new JSONObject(thisResponse);
                        String sku = object.getString("productId");
                        String title = object.getString("title");
                        String price = object.getString("price");
                        // Maps the store ID back to the game key, so price and info are stored
                        // under the key that native code uses.
                        String key = productKeyMp.get(sku);

                        productPriceMp.put(key, price);
                        productInfoMap.put(key, object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Idempotent: two calls in a row cause one startProcess.
     */
    public void disableUserUI() {
        if( isDisableUserUI == false ) {
            isDisableUserUI = true;
            Log.d("#####[KKJPaymentGoogle]", "Disable User UI :");
            startProcess();
        }
    }

    /**
     * Products are applied only here, on unlocking, in list order, and then the list is emptied so
     * nothing is applied twice.
     */
    public void enableUserUI() {
        if( isDisableUserUI == true ) {
            isDisableUserUI = false;
            Log.d("#####[KKJPaymentGoogle]", "Enable User UI :");
            stopProcess();

            for( int i=0 ; i<buyedProductKeyList.size() ; i++ ) {
                String thisKey = buyedProductKeyList.get(i);
                applyProduct(thisKey);
            }

            buyedProductKeyList.clear();
        }
    }

    public void enableUserUIWithAlert(String aTitle, String aMessage) {
        Log.d("#####[KKJPaymentGoogle]", "enableUserUIWithAlert");
        // The alert's single OK button unlocks the UI, whatever index the callback receives.
        KKJSystemUtils.showAlert(aTitle, aMessage, "", "OK", "", new KKJAlertCallback() {
            @Override
            public void callback(int aIndex) {
                enableUserUI();
            }
        });
    }

    /** Public Instance */

    private static volatile KKJPaymentGoogle instance = null;
    /**
     * Double-checked locking on a volatile field, as in the other singletons.
     */
    public static KKJPaymentGoogle getInstance() {
        if (instance == null) {
            synchronized(KKJPaymentGoogle.class) {
                if (instance == null) {
                    instance = new KKJPaymentGoogle();
                }
            }
        }

        return instance;
    }

    /**
     * Disposes the helper and clears the product data; the next getInstance starts empty, so keys
     * and products must be set again.
     */
    public static void clearInstance() {
        if( instance != null ) {
            if( getInstance().mHelper != null ) {
                getInstance().mHelper.dispose();
                getInstance().mHelper = null;
            }

            getInstance().productKeyMp.clear();
            getInstance().productIDMp.clear();
            getInstance().productPriceMp.clear();
            getInstance().productInfoMap.clear();
            getInstance().productConsumeMap.clear();
            getInstance().buyedProductKeyList.clear();

            instance = null;
        }
    }

    /** Class Methods */

    public static String getPriceWithKey(String aKey) {
        // Returns null for a key that was never registered.
        return getInstance().productPriceMp.get(aKey);
    }

    /**
     * Registering a key again overwrites all four entries for it.
     */
    public static void addProductWithKey(String aKey, String aProductID, String aPrice, boolean aIsConsumable) {
        getInstance().productKeyMp.put(aProductID, aKey);
        getInstance().productIDMp.put(aKey, aProductID);
        getInstance().productPriceMp.put(aKey, aPrice);
        getInstance().productConsumeMap.put(aKey, aIsConsumable);
    }

    public static void buyProductWithKey(String aKey) {
        getInstance().startPurchase(aKey);
    }

    /**
     * With no helper, details are fetched after asynchronous setup; otherwise they are fetched now
     * on the calling thread.
     */
    public static void requestProductsInfo() {
        if( getInstance().mHelper == null ) {
            getInstance().isUpdateSkuDetail = true;
            getInstance().setup();
        }
        else {
            getInstance().updateSkuDetail();
        }
    }

    public static void restoreProducts() {
        getInstance().startRestore();
    }

    public static void setLicenseKey(String aKey) {
        getInstance().licenseKey = aKey;
    }

    public static void setPayKey(String aKey) {
        getInstance().payKey = aKey;
    }

    /** Native Methods */

    native public static void startProcess();
    native public static void stopProcess();
    native public static void applyProduct(String aKey);

}
