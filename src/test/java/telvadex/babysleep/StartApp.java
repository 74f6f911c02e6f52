package telvadex.babysleep;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity under Robolectric as Android would, and prints what the home
 * screen shows, the service it started and the media pack it queued. Run it with
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// the media server is not reachable here: the packs are asked of this machine
		Common.url_download = "http://127.0.0.1:8084/appbabysleep/Datababysleep{id}.zip";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Home screen of " + main.getString(R.string.app_name) + ":");
		print(main.getWindow().getDecorView(), "  ");
		Intent service = shadowOf(main).getNextStartedService();
		System.out.println("Service started: " + service.getComponent().getClassName());
		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = main.getSharedPreferences(DownloadReceiver.SHARE_PREF_storeDownload,
				Context.MODE_PRIVATE).getLong("download_id", -1);
		System.out.println("Download queued: #" + id + " "
				+ shadowOf(shadowOf(dm).getRequest(id)).getUri());
	}

	static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + "[" + ((TextView) v).getText() + "]");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
	}
}
