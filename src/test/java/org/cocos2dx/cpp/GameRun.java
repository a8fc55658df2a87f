package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts AppActivity in Robolectric around each test, and plays the player's part on its dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun {
    protected ActivityController<AppActivity> app;

    @Before
    public void startApp() {
        // calls is static, so it is emptied before the activity starts; calls made while starting
        // still count.
        NativeGame.calls.clear();
        // setup() runs create, start and resume, so onResume reaches KKJAdsUnity before any test
        // code.
        app = Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void stopApp() {
        // Tears the activity down so the next test builds its own.
        app.destroy();
    }

    /** Lets the main thread run what was posted to it. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the dialog on screen; returns its "title|message". */
    protected static String press(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        // Title and message are read from the dialog's custom views; a missing one reads as empty,
        // giving "|message".
        String text = text(shadow.getCustomTitleView()) + "|" + text(shadow.getView());
        System.out.println("dialog " + text + " -> " + dialog.getButton(which).getText());
        dialog.getButton(which).performClick();
        // Work posted by the click runs before the caller checks.
        idle();
        return text;
    }

    private static String text(View view) {
        // Any view other than a TextView throws ClassCastException here.
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
