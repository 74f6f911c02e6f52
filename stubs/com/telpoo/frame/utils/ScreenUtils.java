// Replacement for the maker's helper library com.telpoo.frame, which no registry serves.
package com.telpoo.frame.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

	/** The window's width in pixels. */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
