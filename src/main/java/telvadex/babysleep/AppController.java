package telvadex.babysleep;

import android.util.Log;

/**
 * Google Analytics is not served here: each event goes to the log.
 */
public class AppController {

	public static void sendAnalytics(String screen, String action) {
		Log.i("AppController", screen + ": " + action);
	}
}
