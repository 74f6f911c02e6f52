/*
 * Covers the home screen. On launch it shows every tile, starts OnClearFromRecentService and
 * queues pack 1. Each tile starts its screen with the same extras online and offline. The tips
 * page shows its text. Going back from a list that is playing makes home show the playing effect,
 * and leaving home removes that effect's callback.
 */
package telvadex.babysleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.cyvirex.OnClearFromRecentService;
import app.models.GlobalVariable;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class HomeTest extends AppTestSupport {
	/**
	 * This order must match the expected array in eachTileOpensItsScreenOnlineAndOffline, index by
	 * index.
	 */
	static final int[] TILES = { R.id.babytip, R.id.lullaby_song, R.id.symphony,
			R.id.natural_sounds, R.id.white_noise, R.id.favorite, R.id.records, R.id.setting };

	@Test
	public void launcherShowsTheHomeScreen() {
		startMain();
		for (int tile : TILES)
			assertTrue(main.findViewById(tile).isShown());
		assertEquals(OnClearFromRecentService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.rootAdBanner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// the stand-in never fills: the banner view stays hidden
		assertEquals(View.GONE, find(banner, PublisherAdView.class).getVisibility());
		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		// Request 0 is the first request made on this fresh state, which is pack 1.
		assertEquals("http://127.0.0.1:8084/appbabysleep/Datababysleep1.zip",
				shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
		// the ad poll outlives the screen, so it holds no screen
		assertFalse(MyAdmobController.rCheckNetworkLoadQcFull.ac instanceof Activity);
	}

	@Test
	public void eachTileOpensItsScreenOnlineAndOffline() {
		startMain();
		// The second value is the type_list extra. -1 means the tile's intent has none, which is
		// the default passed to getIntExtra.
		Object[][] expected = { { BabyTips.class, -1 }, { ListSongs.class, 1 },
				{ ListSongs.class, 2 }, { ListSongs.class, 3 }, { ListSongs.class, 4 },
				{ ListSongs.class, 5 }, { ListSongs.class, 6 }, { InfoActivity.class, -1 } };
		for (boolean online : new boolean[] { true, false }) {
			// With no active network, CheckInternet reports offline, and the tiles must still open
			// the same screens.
			if (!online)
				shadowOf((ConnectivityManager) main.getSystemService(
						Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			for (int i = 0; i < TILES.length; i++) {
				main.findViewById(TILES[i]).performClick();
				Intent started = shadowOf(main).getNextStartedActivity();
				assertEquals(((Class<?>) expected[i][0]).getName(),
						started.getComponent().getClassName());
				assertEquals(expected[i][1], started.getIntExtra("type_list", -1));
			}
		}
	}

	@Test
	public void babyTipsTileShowsTheTips() {
		startMain();
		BabyTips tips = openTile(R.id.babytip);
		assertEquals("Baby Tips", ((TextView) tips.findViewById(R.id.toolbarchung_text)).getText());
		// The tips text is the first child of the only ScrollView in the content view.
		TextView page = (TextView) find(tips.findViewById(android.R.id.content), ScrollView.class)
				.getChildAt(0);
		assertTrue(page.isShown());
		assertEquals(tips.getString(R.string.baby_tips), page.getText().toString());
	}

	@Test
	public void playingEffectShowsBackHomeWhileMusicPlays() throws Exception {
		addSongs("Rain.mp3");
		startMain();
		main.findViewById(R.id.natural_sounds).performClick();
		// The natural sounds tile starts its list for a result, and that result is handed back to
		// main further down.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		ActivityController<ListSongs> screen =
				Robolectric.buildActivity(ListSongs.class, request.intent).setup();
		ListSongs list = screen.get();
		tapSong(list, 0);
		list.onBackPressed();
		screen.pause().stop().destroy();
		// Destroying the list screen must remove its banner runnable from the shared handler.
		assertFalse(ListSongs.h.hasCallbacks(list.rNetworkHienthiQcBanner));
		shadowOf(main).receiveResult(request.intent, shadowOf(list).getResultCode(),
				shadowOf(list).getResultIntent());
		// Receiving the list's result while music plays makes home show the playing effect.
		assertEquals(View.VISIBLE, main.findViewById(R.id.bg_effect_playing).getVisibility());
		assertTrue(GlobalVariable.mp.isPlaying());

		main.onBackPressed(); // leaving home stops its effect
		assertFalse(main.taskGdPlay.hasCallbacks(main.scheduleGdPlay));
	}
}
