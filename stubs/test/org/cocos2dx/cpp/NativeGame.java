package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

import elviTec.data.KKJAdsUnity;
import elviTec.data.KKJGameServiceGoogle;
import elviTec.data.KKJPaymentGoogle;
import elviTec.utils.KKJSystemUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's C++ side: Robolectric shadows of the KKJ classes' native methods,
 * registered in robolectric.properties. Each call is recorded in {@link #calls} and printed.
 */
public class NativeGame {
    public static final List<String> calls = new ArrayList<String>();

    static void receive(String call) {
        System.out.println("game <- " + call);
        calls.add(call);
    }

    @Implements(KKJSystemUtils.class)
    public static class SystemUtils {
        @Implementation
        protected static void showAlertNativeCallback(int aIndex) {
            receive("showAlertNativeCallback(" + aIndex + ")");
        }
    }

    @Implements(KKJAdsUnity.class)
    public static class AdsUnity {
        @Implementation
        protected static void rewardCallback() {
            receive("rewardCallback");
        }

        @Implementation
        protected static void startProcess() {
            receive("startProcess");
        }

        @Implementation
        protected static void stopProcess() {
            receive("stopProcess");
        }
    }

    @Implements(KKJGameServiceGoogle.class)
    public static class GameServiceGoogle {
        @Implementation
        protected static void connectCallback() {
            receive("connectCallback");
        }

        @Implementation
        protected static void loadScoreCallback(int aScore) {
            receive("loadScoreCallback(" + aScore + ")");
        }
    }

    @Implements(KKJPaymentGoogle.class)
    public static class PaymentGoogle {
        /**
         * Both this and AdsUnity record the bare "startProcess", so calls cannot show which class
         * made the call.
         */
        @Implementation
        protected static void startProcess() {
            receive("startProcess");
        }

        @Implementation
        protected static void stopProcess() {
            receive("stopProcess");
        }

        @Implementation
        protected static void applyProduct(String aKey) {
            receive("applyProduct(" + aKey + ")");
        }
    }
}
