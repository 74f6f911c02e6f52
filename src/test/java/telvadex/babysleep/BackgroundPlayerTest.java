/*
 * Checks music playback after the user leaves the app. A song is played from the Lullaby list, the
 * list screen is paused and stopped, and the test waits for the notification task. It then drives
 * the player only through broadcasts to NotifyActivityHandler and reads the notification's
 * inflated RemoteViews. Each song lasts 3 s unless a test sets another length. The list field
 * keeps the screen's controller so that it can be restarted or left again.
 */
package telvadex.babysleep;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.cyvirex.OnClearFromRecentService;
import app.models.GlobalVariable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class BackgroundPlayerTest extends AppTestSupport {
	ActivityController<ListSongs> list;

	/** Plays the first of the songs from the Lullaby list, then leaves the app. */
	void playThenLeave() throws Exception {
		addSongs("Lullaby Song 1.mp3", "Lullaby Song 2.mp3", "Lullaby Song 21.mp3");
		startMain();
		main.findViewById(R.id.lullaby_song).performClick();
		list = Robolectric.buildActivity(ListSongs.class, shadowOf(main).getNextStartedActivity())
				.setup();
		tapSong(list.get(), 0);
		// The song tapped at index 0 is "Lullaby Song 1".
		leave();
	}

	void leave() throws Exception {
		// The task is read before pausing and then awaited with get, for up to 10 s.
		MainActivity.CreateNotification task = MainActivity.createNotification;
		list.pause().stop();
		// Lets the 200 ms delayed background check run, which is what starts the notification
		// task.
		idleFor(200);
		task.get(10, SECONDS);
		idle();
	}

	static Notification notification() {
		// Reads the notification with id 0, which is null once it has been removed.
		return shadowOf(nm()).getNotification(0);
	}

	static NotificationManager nm() {
		return (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static String songShown() {
		// Gives any delayed notification update its 200 ms to run before the view is inflated.
		idleFor(200);
		return ((TextView) notification().contentView
				.apply(RuntimeEnvironment.getApplication(), null)
				.findViewById(R.id.gdien_nhac_txt_baihat)).getText().toString();
	}

	static void press(String action) {
		Context context = RuntimeEnvironment.getApplication();
		// Sends the same broadcast that the notification's buttons send.
		context.sendBroadcast(new Intent(context, NotifyActivityHandler.class).setAction(action));
		idle();
	}

	@Test
	public void theNotificationControlsThePlayer() throws Exception {
		playThenLeave();
		assertEquals(R.layout.remoteview, notification().contentView.getLayoutId());
		assertEquals("Lullaby Song 1", songShown());
		assertTrue(holds("Lullaby Song 1.mp3"));
		assertTrue(GlobalVariable.mp.isPlaying());

		press("PLAYANDSTOP");
		assertFalse(GlobalVariable.mp.isPlaying());
		press("PLAYANDSTOP");
		assertTrue(GlobalVariable.mp.isPlaying());

		press("NEXT");
		assertTrue(holds("Lullaby Song 2.mp3"));
		assertEquals("Lullaby Song 2", songShown());
		// Starting from song 2, two presses end on "Lullaby Song 21", the last file added.
		press("PREVIOS");
		press("PREVIOS");
		assertTrue(holds("Lullaby Song 21.mp3"));
		assertTrue(GlobalVariable.mp.isPlaying());

		press("CHANGE_MOD");
		// Each CHANGE_MOD steps the repeat mode, first to 2 and then back to 1.
		assertEquals(2, GlobalVariable.PLAYER_STATE.modPhatlai);
		press("CHANGE_MOD");
		assertEquals(1, GlobalVariable.PLAYER_STATE.modPhatlai);

		// 3100 ms is more than the 3000 ms length, so song 21 finishes and playback moves on to
		// song 1.
		idleFor(3100); // the song ends: the next one plays
		assertTrue(holds("Lullaby Song 1.mp3"));
		assertTrue(GlobalVariable.mp.isPlaying());
		assertEquals("Lullaby Song 1", songShown());
		// The media info provider returns null for song 3's file, so the player cannot open it.
		cannotOpen("Lullaby Song 3.mp3");
		press("NEXT");
		// After NEXT and another 3100 ms, the player holds song 21. None of the songs from 3 to 20
		// exist in the folder.
		idleFor(3100); // songs 3 to 20 are not downloaded
		assertTrue(holds("Lullaby Song 21.mp3"));
		assertTrue(GlobalVariable.mp.isPlaying());

		press("CLOSE");
		assertNull(notification());
		assertFalse(GlobalVariable.mp.isPlaying());
	}

	@Test
	public void comingBackOrRemovingTheTaskRemovesTheNotification() throws Exception {
		playThenLeave();
		// Coming back to the list screen must cancel the notification while the song keeps
		// playing.
		list.restart().resume();
		idle();
		assertNull(notification());
		assertTrue(holds("Lullaby Song 1.mp3"));
		assertTrue(GlobalVariable.mp.isPlaying());

		leave();
		assertTrue(notification() != null);
		// Removing the task from the recent apps screen clears the notification without any screen
		// being shown.
		Robolectric.buildService(OnClearFromRecentService.class).create().get()
				.onTaskRemoved(null);
		assertNull(notification());
	}

	@Test
	public void aRunningTimerShowsInTheNotificationAndEndsPlayback() throws Exception {
		// 60 s songs cannot end before the 5 s timer does.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		addSongs("Lullaby Song 1.mp3");
		startMain();
		main.findViewById(R.id.lullaby_song).performClick();
		list = Robolectric.buildActivity(ListSongs.class, shadowOf(main).getNextStartedActivity())
				.setup();
		tapSong(list.get(), 0);
		setTimer(list.get(), 0, 0, 5);
		leave();
		idleFor(1000);
		View shown = notification().contentView.apply(RuntimeEnvironment.getApplication(), null);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.bg_hengio).getVisibility());
		assertTrue(((TextView) shown.findViewById(R.id.bg_hengio)).getText().toString()
				.matches("0:0[1-4]"));
		assertTrue(GlobalVariable.mp.isPlaying());
		// Another 5 s takes the timer past zero, which stops playback and removes the
		// notification.
		idleFor(5000);
		assertFalse(GlobalVariable.mp.isPlaying());
		assertNull(notification());
	}
}
