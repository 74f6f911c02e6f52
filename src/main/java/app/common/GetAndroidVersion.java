/*
 * Static platform capability checks: big notifications are always reported unsupported, while
 * lock-screen controls need API level 14 or later.
 */
package app.common;

import android.os.Build;

public class GetAndroidVersion {

	public static boolean currentVersionSupportBigNotification() {
		return false;
	}

	public static boolean currentVersionSupportLockScreenControls() {
		int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return true;
		}

		return false;
	}
}
