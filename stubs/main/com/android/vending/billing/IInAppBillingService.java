package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

/** Stand-in for Google Play's in-app billing service interface (billing, not rebuilt); IabHelper binds a stand-in store. */
public interface IInAppBillingService {
    /**
     * Only this method exists here; the real interface also buys and consumes.
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;
}
