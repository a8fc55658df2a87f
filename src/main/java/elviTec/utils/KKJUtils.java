/*
 * Helpers for the running app: one looks up a string resource by name through
 * AppActivity.instance, the other reads a whole file into memory.
 */
package elviTec.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.cpp.AppActivity;

public class KKJUtils {
	public static String getResourceString(String aName, String aDefType) {
		// getIdentifier returns 0 when nothing matches, and getString(0) then throws
		// Resources.NotFoundException.
		int vid = AppActivity.instance.getResources().getIdentifier(aName, aDefType, AppActivity.instance.getPackageName());
		return AppActivity.instance.getString(vid);
	}

	/**
	 * Copies the file in 8 KB chunks into a growing buffer; any IOException, including a missing
	 * file, is printed and null is returned.
	 */
	public static byte[] getByteArrayFromFile(File f) {
		byte[] b = null;
		try (InputStream inputStream = new FileInputStream(f)) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte[] data = new byte[8192];
			int len;
			while ((len = inputStream.read(data)) != -1) {
				bos.write(data, 0, len);
			}
			b = bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}
}
