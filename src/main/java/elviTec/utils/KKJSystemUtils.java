/*
 * Bridges native game code to Android system features: modal alert dialogs that report the pressed
 * button back through a native method, device vibration, the app's storage path and version name,
 * and a share chooser. showAlertWithNativeCallback wraps showAlert with a callback that forwards
 * the button value to showAlertNativeCallback. The dialog and share work are posted with
 * runOnUiThread, so callers may be on any thread. sharePost reads an image from the directory
 * given by getAppDocumentPath through KKJUtils.getByteArrayFromFile, copies it to the public
 * Pictures folder and attaches it to a send intent.
 */
package elviTec.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class KKJSystemUtils {
	/**
	 * Implemented on the native side; it receives the which value Android passes to the click
	 * listener, which is the DialogInterface.BUTTON_NEGATIVE, BUTTON_POSITIVE or BUTTON_NEUTRAL
	 * constant, not a zero-based button position.
	 */
	public static native void showAlertNativeCallback(int aIndex);

	/**
	 * アラートを表示し、押されたボタンをネイティブ側へ通知する。
	 * 
	 * @param aTitle            タイトル。空文字の場合は表示しない。
	 * @param aMessage          メッセージ。空文字の場合は表示しない。
	 * @param aCancelButtonName キャンセルボタンの名前。空文字の場合、ボタンは作成されない。
	 * @param aAccessButtonName 決定ボタンの名前。空文字の場合、ボタンは作成されない。
	 * @param aOtherButtonName  その他ボタンの名前。空文字の場合、ボタンは作成されない。
	 */
	public static void showAlertWithNativeCallback(final String aTitle, final String aMessage, final String aCancelButtonName, final String aAccessButtonName, String aOtherButtonName) {
		//押されたボタンをネイティブメソッドへ渡す
		showAlert(aTitle, aMessage, aCancelButtonName, aAccessButtonName, aOtherButtonName, new KKJAlertCallback() {
			@Override
			public void callback(int aIndex) {
				KKJSystemUtils.showAlertNativeCallback(aIndex);
			}
		});
	}

	/**
	 * Every string must be non-null, because new String(null) throws NullPointerException; pass an
	 * empty string to omit a part. The callback may be null, in which case clicks only dismiss the
	 * dialog.
	 */
	public static void showAlert(final String aTitle, final String aMessage, final String aCancelButtonName, final String aAccessButtonName, final String aOtherButtonName, final KKJAlertCallback aCallback) {
		//引数をコピーしてUIスレッドへ渡す
		final String vTitle = new String(aTitle);
		final String vMessage = new String(aMessage);
		final String vCancelButtonName = new String(aCancelButtonName);
		final String vAccessButtonName = new String(aAccessButtonName);
		final String vOtherButtonName = new String(aOtherButtonName);
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Title and message are custom TextViews, so their black color, centering, padding
				// and size are all set here rather than taken from the theme.
				AlertDialog.Builder alert = new AlertDialog.Builder(AppActivity.getContext(), AlertDialog.THEME_HOLO_LIGHT);
				if (vTitle.length() > 0) {
					TextView title = new TextView(AppActivity.getContext());
					title.setText(vTitle);
					title.setGravity(Gravity.CENTER);
					title.setTextColor(Color.parseColor("#000000"));
					title.setPadding(50, 20, 50, 15);
					title.setTextSize(16.0f);
					alert.setCustomTitle(title);
				}
				if (vMessage.length() > 0) {
					TextView msg = new TextView(AppActivity.getContext());
					msg.setText(vMessage);
					msg.setGravity(Gravity.CENTER);
					msg.setTextColor(Color.parseColor("#000000"));
					// With no title the message takes the title's 16sp size and 20px top padding;
					// under a title it drops to 14sp with 15px top padding.
					if (vTitle.length() == 0) {
						msg.setPadding(50, 20, 50, 20);
						msg.setTextSize(16.0f);
					} else {
						msg.setPadding(50, 15, 50, 20);
						msg.setTextSize(14.0f);
					}
					alert.setView(msg);

				}
				// One listener serves all three buttons; the which argument tells them apart, and
				// the dialog is dismissed before the callback runs.
				DialogInterface.OnClickListener clickFun = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (aCallback != null) {
							aCallback.callback(which);
						}
					}
				};
				if (vCancelButtonName.length() > 0) {
					alert.setNegativeButton(vCancelButtonName, clickFun);
				}
				if (vAccessButtonName.length() > 0) {
					alert.setPositiveButton(vAccessButtonName, clickFun);
				}
				if (vOtherButtonName.length() > 0) {
					alert.setNeutralButton(vOtherButtonName, clickFun);
				}
				// The back key and outside touches do not close the dialog, so the callback always
				// comes from a button press.
				alert.setCancelable(false);
				alert.show();
			}
		});
	}

	public static void playDeviceVibrate() {
		Vibrator vibra = (Vibrator) AppActivity.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 300 ms; the vibrate call needs the VIBRATE permission declared by the app.
		vibra.vibrate(300);
	}

	/**
	 * 保存パスを取得する。
	 * 
	 * @return 保存パスの文字列を返す。
	 */
	public static String getAppDocumentPath() {
		// The app's internal files directory, which is also where sharePost looks for image files.
		return AppActivity.getContext().getFilesDir().getPath();
	}

	/**
	 * build Versionを取得する
	 * 
	 * @return バージョン名。取得できない場合は空文字。
	 */
	public static String getBuildVersion() {
		Context context = AppActivity.getContext();
		String buildVersion = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			buildVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return buildVersion;
	}

	public static void sharePost(String aMessage, String aImageFileName) {

		Log.d("#####[KKJSystemUtils]", "sharePost aMessage :" + aMessage);
		Log.d("#####[KKJSystemUtils]", "sharePost aImageFileName :" + aImageFileName);
		// The image name is relative to the app files directory, for example "shot.jpg" becomes
		// the files path plus "/shot.jpg".
		final String path = getAppDocumentPath() + "/" + aImageFileName;
		Log.d("#####[KKJSystemUtils]", "path :" + path);

		AppActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// IntentのActionをACTION_SENDに設定
				Intent intent = new Intent(Intent.ACTION_SEND);

				// 件名として設定する文字列
				intent.putExtra(Intent.EXTRA_SUBJECT, "");

				// 本文として設定する文字列
				intent.putExtra(Intent.EXTRA_TEXT, aMessage);
				// An empty file name means a text-only share sent as text/plain.
				if (aImageFileName.length() > 0) {
					//画像を共有する場合
					byte[] data;
					try {
						data = KKJUtils.getByteArrayFromFile(new File(path));
						// A missing or unreadable file yields null from getByteArrayFromFile, so
						// both cases end the share here without opening the chooser.
						if (data == null) {
							throw new IOException("Cannot read " + path);
						}
					} catch (Exception e) {
						Log.d("#####[KKJSystemUtils]", "sharePost Error !!! -" + e);
						return;
					}
					//画像を公開のピクチャフォルダへ保存し、そのuriをIntentに設定
					File savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					// The fixed name means each share overwrites the previous screenshot.jpeg, and
					// the intent is marked image/jpeg whatever the source bytes contain.
					File saveFile = new File(savePath, "screenshot" + ".jpeg");
					if (!savePath.exists()) {
						// フォルダが存在しない場合は作る
						savePath.mkdir();
					}

					try (FileOutputStream fos = new FileOutputStream(saveFile)) {
						fos.write(data);
					} catch (Exception e) {
						// A write failure ends the share silently, without a log entry or chooser.
						return;
					}
					Uri uri = Uri.fromFile(saveFile);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					intent.setType("image/jpeg");

				} else {

					// MIMEタイプをtext/plainに設定
					intent.setType("text/plain");
				}
				// 共有先を選択するChooserを起動
				AppActivity.instance.startActivity(Intent.createChooser(intent, "Share to"));
			}
		});
	}

}
