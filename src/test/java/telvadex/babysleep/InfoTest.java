/*
 * Covers the settings screen. The invert switch changes GlobalVariable.mod_COLOR at once, and
 * home, the lists and a reopened settings screen follow it. The share, rate and feedback buttons
 * start intents built from the store link. When offline, each of these buttons shows a toast and
 * starts nothing.
 */
package telvadex.babysleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.widget.Switch;
import android.widget.TextView;

import app.common.Common;
import app.models.GlobalVariable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class InfoTest extends AppTestSupport {
	/**
	 * The store page address that the share buttons include.
	 */
	static final String STORE_LINK = "https://play.google.com/store/apps/details?id=telvadex.babysleep";

	@Test
	public void invertSwitchIsFollowedByHomeAndLists() {
		startMain();
		main.findViewById(R.id.setting).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, request.intent).setup().get();
		((Switch) info.findViewById(R.id.setting_invertcolor)).setChecked(true);
		assertEquals(GlobalVariable.MOD_INVERT, GlobalVariable.mod_COLOR);
		assertEquals(Color.BLACK, title(info).getCurrentTextColor());

		info.onBackPressed();
		shadowOf(main).receiveResult(request.intent, shadowOf(info).getResultCode(),
				shadowOf(info).getResultIntent());
		// Home recolours only after it receives the settings result.
		assertEquals(Color.parseColor(Common.INVERT_HONG_NHAT),
				((ColorDrawable) main.findViewById(R.id.main_padding1).getBackground()).getColor());
		ListSongs list = openTile(R.id.lullaby_song);
		assertEquals(Color.BLACK, title(list).getCurrentTextColor());
		// In invert mode the list titles turn black and the song names turn white.
		assertEquals(Color.WHITE, list.txt_songitems.get(0).getCurrentTextColor());

		InfoActivity again = openTile(R.id.setting);
		Switch invert = (Switch) again.findViewById(R.id.setting_invertcolor);
		// A new settings screen reads the switch position from the global mode.
		assertEquals(true, invert.isChecked());
		invert.setChecked(false);
		assertEquals(GlobalVariable.MOD_NORMAL, GlobalVariable.mod_COLOR);
		assertEquals(Color.WHITE, title(again).getCurrentTextColor());
	}

	@Test
	public void shareRateAndFeedbackStartTheirIntents() {
		startMain();
		InfoActivity info = openTile(R.id.setting);
		// the device has an e-mail app
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
		ShadowPackageManager pm = shadowOf(info.getPackageManager());
		pm.addActivityIfNotPresent(mail);
		IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
		mailto.addCategory(Intent.CATEGORY_DEFAULT);
		mailto.addDataScheme("mailto");
		pm.addIntentFilterForActivity(mail, mailto);

		tap(info, R.id.info_sharefb);
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + STORE_LINK,
				shadowOf(info).getNextStartedActivity().getDataString());
		tap(info, R.id.info_sharetwitter);
		assertEquals("https://twitter.com/intent/tweet?text=message&via=profileName",
				shadowOf(info).getNextStartedActivity().getDataString());
		tap(info, R.id.info_rate);
		assertEquals("market://details?id=telvadex.babysleep",
				shadowOf(info).getNextStartedActivity().getDataString());

		tap(info, R.id.info_shareemail);
		// The started intent carries the real share intent in EXTRA_INTENT, as a chooser intent
		// does.
		Intent share = shadowOf(info).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, share.getAction());
		assertEquals(true, share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_LINK));
		tap(info, R.id.info_email1);
		Intent feedback = shadowOf(info).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@app-feedback.example",
				feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void offlineEachShareAndRateSaysSo() {
		startMain();
		InfoActivity info = openTile(R.id.setting);
		shadowOf((ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		for (int button : new int[] { R.id.info_sharefb, R.id.info_shareemail,
				R.id.info_sharetwitter, R.id.info_rate }) {
			// Clearing toasts makes each pass of the loop check only its own button's message.
			ShadowToast.reset();
			tap(info, button);
			assertEquals("No internet connection available", ShadowToast.getTextOfLatestToast());
			// No intent may be started while offline.
			assertNull(shadowOf(info).getNextStartedActivity());
		}
	}

	static TextView title(android.app.Activity activity) {
		return (TextView) activity.findViewById(R.id.toolbarchung_text);
	}
}
