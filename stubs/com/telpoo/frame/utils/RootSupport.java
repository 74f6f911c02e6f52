// Replacement for the maker's helper library com.telpoo.frame, which no registry serves.
package com.telpoo.frame.utils;

import android.os.Build;

import java.io.File;

public class RootSupport {
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/app/Superuser.apk" };

	/** Whether the device looks rooted: a test-keys build or an su binary in place. */
	public static boolean isDeviceRooted() {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
			return true;
		for (String path : SU_PATHS) {
			if (new File(path).exists())
				return true;
		}
		return false;
	}
}
