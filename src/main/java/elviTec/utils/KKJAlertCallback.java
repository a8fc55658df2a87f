package elviTec.utils;

/** Receives the pressed button of an alert that KKJSystemUtils.showAlert shows. */
public interface KKJAlertCallback {
	/**
	 * aIndex is the pressed button's value.
	 */
	void callback(int aIndex);
}
