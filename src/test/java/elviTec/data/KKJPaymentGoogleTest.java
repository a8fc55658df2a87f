/*
 * Checks the billing wrapper against the in-memory IabHelper store, whose answers are posted to
 * the main looper. Each step that waits on the store therefore runs idle() before the dialog it
 * leads to is pressed. Native callbacks are read from NativeGame.calls, and dialogs are read as
 * "title|message".
 */
package elviTec.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.cpp.GameRun;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;

import util.IabHelper;
import util.Purchase;

public class KKJPaymentGoogleTest extends GameRun {
    private static final int OK = DialogInterface.BUTTON_POSITIVE;

    /**
     * The store's statics outlive a test, so the catalogue, the owned purchases and pays are reset
     * first. The three products are then listed and registered with their fallback prices and a
     * consumable flag: gem is consumable, noads and vip are not.
     */
    @Before
    public void registerProducts() throws Exception {
        IabHelper.catalogue.clear();
        IabHelper.owned.clear();
        IabHelper.pays = false;
        IabHelper.listProduct("com.game.gem", "Gem", "$0.99", "10 gems");
        IabHelper.listProduct("com.game.noads", "No Ads", "$1.99", "Ads removed");
        IabHelper.listProduct("com.game.vip", "VIP", "$4.99", "VIP pass");
        KKJPaymentGoogle.setLicenseKey("license");
        KKJPaymentGoogle.setPayKey("payload");
        KKJPaymentGoogle.addProductWithKey("gem", "com.game.gem", "1.00", true);
        KKJPaymentGoogle.addProductWithKey("noads", "com.game.noads", "2.00", false);
        KKJPaymentGoogle.addProductWithKey("vip", "com.game.vip", "5.00", false);
    }

    @Test
    public void priceIsGivenUntilTheStoreAnswers() {
        // coins is registered but absent from the store's catalogue. After the store answers,
        // coins keeps its own 3.00 while gem takes the store's $0.99.
        KKJPaymentGoogle.addProductWithKey("coins", "com.game.coins", "3.00", true);
        assertEquals("1.00", KKJPaymentGoogle.getPriceWithKey("gem"));
        requestInfo();
        assertEquals("$0.99", KKJPaymentGoogle.getPriceWithKey("gem"));
        assertEquals("3.00", KKJPaymentGoogle.getPriceWithKey("coins"));
    }

    @Test
    public void unpaidPurchaseFails() {
        // With pays unset, the store answers response 1 and no purchase, so the failure alert has
        // an empty title and startProcess and stopProcess bracket the attempt.
        requestInfo();
        KKJPaymentGoogle.buyProductWithKey("gem");
        idle();
        assertEquals("|Purchase has been failed", press(OK));
        assertEquals(Arrays.asList("startProcess", "stopProcess"), NativeGame.calls);
    }

    @Test
    public void paidConsumableIsConsumedAndApplied() {
        requestInfo();
        IabHelper.pays = true;
        KKJPaymentGoogle.buyProductWithKey("gem");
        idle();
        assertEquals("Purchase Completed|10 gems", press(OK));
        assertEquals(Arrays.asList("startProcess", "stopProcess", "applyProduct(gem)"), NativeGame.calls);
        // A consumable purchase is consumed, so the store no longer owns it.
        assertFalse(IabHelper.owned.containsKey("com.game.gem"));
    }

    @Test
    public void paidNonConsumableIsOwnedAndGivenAgainOnYes() {
        requestInfo();
        IabHelper.pays = true;
        KKJPaymentGoogle.buyProductWithKey("noads");
        idle();
        assertEquals("Purchase Completed|Ads removed", press(OK));
        KKJPaymentGoogle.buyProductWithKey("noads");
        // A second buy of an owned non-consumable asks first, and OK gives the product again. The
        // next press dismisses the following dialog. On the third try, the negative button applies
        // nothing and leaves only start and stop.
        assertEquals("Already purchased|You've already purchased this. Would you like to get it again for free?", press(OK));
        press(OK);
        KKJPaymentGoogle.buyProductWithKey("noads");
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("startProcess", "stopProcess", "applyProduct(noads)", "startProcess", "stopProcess", "applyProduct(noads)",
                "startProcess", "stopProcess"), NativeGame.calls);
    }

    @Test
    public void restoreWithNothingOwned() {
        requestInfo();
        KKJPaymentGoogle.restoreProducts();
        idle();
        // An empty inventory gives the no-record alert and applies nothing.
        assertEquals("|There is no record of purchase", press(OK));
        assertEquals(Arrays.asList("startProcess", "stopProcess"), NativeGame.calls);
    }

    @Test
    public void restoreGivesBackOwnedPurchasesWithThePayKey() {
        requestInfo();
        IabHelper.owned.put("com.game.gem", new Purchase("com.game.gem", "payload"));
        IabHelper.owned.put("com.game.noads", new Purchase("com.game.noads", "payload"));
        // vip is owned with a payload other than the pay key, so the restore skips it. The
        // restored titles come one per line, No Ads before Gem here.
        IabHelper.owned.put("com.game.vip", new Purchase("com.game.vip", "other"));
        KKJPaymentGoogle.restoreProducts();
        idle();
        assertEquals("Purchases restored|No Ads\nGem", press(OK));
        assertEquals(Arrays.asList("startProcess", "stopProcess", "applyProduct(noads)", "applyProduct(gem)"), NativeGame.calls);
    }

    @Test
    public void buyOrRestoreBeforeProductInfoCannotConnect() {
        // Before product info is requested, buying and restoring only alert that Google Play
        // cannot be reached, and no native call is made.
        KKJPaymentGoogle.buyProductWithKey("gem");
        assertEquals("|Cannot connect to Google Play Service", press(OK));
        KKJPaymentGoogle.restoreProducts();
        assertEquals("|Cannot connect to Google Play Service", press(OK));
        assertEquals(Collections.emptyList(), NativeGame.calls);
    }

    /**
     * Requests product info, then lets the store's posted setup and answers run.
     */
    private static void requestInfo() {
        KKJPaymentGoogle.requestProductsInfo();
        idle();
    }
}
