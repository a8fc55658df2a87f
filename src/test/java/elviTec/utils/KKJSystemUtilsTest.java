/*
 * Checks the system utilities on the Robolectric activity: alerts with a native callback,
 * vibration, the document path and build version, and sharing with or without an image. It also
 * checks reading resource strings and file bytes. Dialogs are pressed through GameRun, and started
 * activities are read from the activity's shadow.
 */
package elviTec.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameRun;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class KKJSystemUtilsTest extends GameRun {
    @Test
    public void alertShowsNamedButtonsAndPassesPressedIndex() {
        KKJSystemUtils.showAlertWithNativeCallback("Quit?", "Progress is saved", "", "Yes", "Later");
        // The third argument labels the negative button, and an empty label hides that button.
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals("Quit?|Progress is saved", press(DialogInterface.BUTTON_NEUTRAL));
        KKJSystemUtils.showAlertWithNativeCallback("", "Saved", "No", "Yes", "");
        assertEquals("|Saved", press(DialogInterface.BUTTON_NEGATIVE));
        // The native callback receives the DialogInterface constant of the pressed button: -3 for
        // neutral and -2 for negative.
        assertEquals(Arrays.asList("showAlertNativeCallback(-3)", "showAlertNativeCallback(-2)"), NativeGame.calls);
    }

    @Test
    public void vibratesFor300ms() {
        KKJSystemUtils.playDeviceVibrate();
        Vibrator vibrator = (Vibrator) AppActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator's shadow records the duration passed to the last vibration.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void documentPathAndBuildVersion() {
        // The document path is the app's internal files directory, and the build version is 1.0
        // here.
        assertEquals(AppActivity.instance.getFilesDir().getPath(), KKJSystemUtils.getAppDocumentPath());
        assertEquals("1.0", KKJSystemUtils.getBuildVersion());
    }

    @Test
    public void shareWithImageCopiesItToPictures() throws Exception {
        byte[] image = {1, 2, 3};
        // The image is first written into the document path, since sharePost is given the name of
        // a file there.
        try (FileOutputStream out = new FileOutputStream(new File(KKJSystemUtils.getAppDocumentPath(), "shot.jpg"))) {
            out.write(image);
        }
        KKJSystemUtils.sharePost("My score: 120", "shot.jpg");
        Intent share = shared();
        assertEquals("image/jpeg", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // What is shared is a copy named screenshot.jpeg, and its bytes match the written image.
        assertEquals("screenshot.jpeg", uri.getLastPathSegment());
        assertArrayEquals(image, KKJUtils.getByteArrayFromFile(new File(uri.getPath())));
    }

    @Test
    public void shareWithoutImageSharesText() {
        KKJSystemUtils.sharePost("My score: 120", "");
        assertEquals("text/plain", shared().getType());
    }

    @Test
    public void shareOfMissingImageIsDropped() {
        // A named image that does not exist starts no activity at all, not even a text share.
        KKJSystemUtils.sharePost("My score: 120", "missing.jpg");
        assertNull(shadowOf(AppActivity.instance).getNextStartedActivity());
    }

    @Test
    public void resourceStringAndFileBytes() throws Exception {
        assertEquals("CgkI0000000000EAIQAQ", KKJUtils.getResourceString("leaderboard_high_score", "string"));
        File file = new File(KKJSystemUtils.getAppDocumentPath(), "save.dat");
        byte[] data = new byte[20000];
        // Setting the last byte makes a read that returns the full length but drops the tail fail
        // the compare.
        data[19999] = 7;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        assertArrayEquals(data, KKJUtils.getByteArrayFromFile(file));
        // A missing file gives null rather than an exception.
        assertNull(KKJUtils.getByteArrayFromFile(new File(file.getParent(), "none.dat")));
    }

    /** The intent inside the chooser that sharePost opened, with its message checked. */
    private static Intent shared() {
        // sharePost wraps its share intent in a chooser, and the inner intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(AppActivity.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("My score: 120", share.getStringExtra(Intent.EXTRA_TEXT));
        return share;
    }
}
