/*
 * Drives the song-list screen through its home tiles and checks what each list shows and how the
 * player panel, volume controls, favorites and sleep timer behave. Each test builds its state
 * through the shared helpers and the playFirst shortcut at the end. It then reads the outcome from
 * the views, the latest toast, the static GlobalVariable.mp player and
 * GlobalVariable.PLAYER_STATE. The time-based checks advance the looper with idleFor rather than
 * waiting.
 */
package telvadex.babysleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.db.MySQLiteYeuthich;
import app.models.GlobalVariable;
import app.timerpicker.TimePicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class ListSongsTest extends AppTestSupport {

	@Test
	public void eachTileListsItsSongs() {
		startMain();
		// Each pair is a tile id and the number of items its list must show.
		int[][] tiles = { { R.id.lullaby_song, 21 }, { R.id.symphony, 16 },
				{ R.id.natural_sounds, 4 }, { R.id.white_noise, 8 } };
		for (int[] tile : tiles) {
			ListSongs list = openTile(tile[0]);
			int shown = 0;
			for (View item : list.songitems)
				if (item.getVisibility() == View.VISIBLE)
					shown++;
			assertEquals(tile[1], shown);
			// Items sit three to a row, so the last filled row is (count - 1) / 3. For example, 16
			// songs give row 5, which must be visible, and row 6 must be gone; 4 songs give row 1
			// shown and row 2 gone.
			assertEquals(View.VISIBLE, list.rows.get((tile[1] - 1) / 3).getVisibility());
			assertEquals(View.GONE, list.rows.get((tile[1] - 1) / 3 + 1).getVisibility());
			if (tile[0] == R.id.natural_sounds)
				assertNotNull(list.img_songitems.get(3).getDrawable());
		}
	}

	@Test
	public void aSongPlaysOnlyOnceDownloaded() throws Exception {
		addSongs("Lullaby Song 2.mp3");
		startMain();
		ListSongs list = openTile(R.id.lullaby_song);
		assertEquals("Lullaby Songs", ((TextView) list.findViewById(R.id.toolbarchung_text)).getText());

		// Only "Lullaby Song 2" was added, so tapping index 0 must toast and leave the player
		// panel hidden.
		tapSong(list, 0);
		assertEquals("This media is being downloaded... Please try again later",
				ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.findViewById(R.id.view_player).getVisibility());

		// Index 1 maps to "Lullaby Song 2", the one file present, so the panel opens and the
		// player holds and plays it.
		tapSong(list, 1);
		assertEquals(View.VISIBLE, list.findViewById(R.id.view_player).getVisibility());
		assertEquals("Lullaby Song 2",
				((TextView) list.findViewById(R.id.gdien_nhac_txt_baihat)).getText());
		assertTrue(holds("Lullaby Song 2.mp3"));
		assertTrue(GlobalVariable.mp.isPlaying());
	}

	@Test
	public void playerPanelPlaysPausesAndSteps() throws Exception {
		// The three files are the first, second and last of the 16 symphony tiles, so stepping
		// from the first must wrap both ways.
		ListSongs list = playFirst(R.id.symphony, "Symphony 1.mp3", "Symphony 2.mp3",
				"Symphony 16.mp3");
		// While a song plays, the play button shows the stop image; pausing swaps it to the play
		// image.
		assertEquals(R.drawable.btn_stop_audio, image(list, R.id.gdien_nhac_play_audio));

		tap(list, R.id.gdien_nhac_play_audio);
		assertFalse(GlobalVariable.mp.isPlaying());
		assertEquals(R.drawable.btn_play_audio, image(list, R.id.gdien_nhac_play_audio));
		tap(list, R.id.gdien_nhac_play_audio);
		assertTrue(GlobalVariable.mp.isPlaying());

		// Back from index 0 wraps to the last tile, Symphony 16, and next from there wraps to
		// Symphony 1.
		tap(list, R.id.gdien_nhac_back_audio);
		assertTrue(holds("Symphony 16.mp3"));
		assertTrue(GlobalVariable.mp.isPlaying());
		tap(list, R.id.gdien_nhac_next_audio);
		assertTrue(holds("Symphony 1.mp3"));
		tap(list, R.id.gdien_nhac_next_audio);
		assertTrue(holds("Symphony 2.mp3"));

		// Symphony 3 is absent, so next only toasts, and the player keeps Symphony 2 at zero-based
		// index 1.
		tap(list, R.id.gdien_nhac_next_audio);
		assertEquals("Media \"Symphony 3\" is being downloaded... Please try again later",
				ShadowToast.getTextOfLatestToast());
		assertTrue(holds("Symphony 2.mp3"));
		assertEquals(1, GlobalVariable.curSongIndex);
	}

	@Test
	public void aPausedSongStaysPausedOnNext() throws Exception {
		// After a pause, next loads the following song but must not start it.
		ListSongs list = playFirst(R.id.symphony, "Symphony 1.mp3", "Symphony 2.mp3");
		tap(list, R.id.gdien_nhac_play_audio);
		tap(list, R.id.gdien_nhac_next_audio);
		assertTrue(holds("Symphony 2.mp3"));
		assertFalse(GlobalVariable.mp.isPlaying());
	}

	@Test
	public void repeatModeDecidesWhatPlaysOnCompletion() throws Exception {
		cannotOpen("Waves.mp3");
		// Each track lasts 3000 ms in this setup (see the "0:03" total below), so idleFor(3100)
		// lets one finish. Streams is followed by Waves, which is skipped, so Windy plays next.
		ListSongs list = playFirst(R.id.natural_sounds, "Rain.mp3", "Streams.mp3", "Windy.mp3");
		idleFor(3100);
		assertTrue(holds("Streams.mp3"));
		assertTrue(GlobalVariable.mp.isPlaying());
		idleFor(3100); // Waves is not downloaded
		assertTrue(holds("Windy.mp3"));
		assertTrue(GlobalVariable.mp.isPlaying());

		// One tap switches to repeat-one, and its image confirms that. On completion a new player
		// object is made, yet it still holds Windy.
		tap(list, R.id.gdien_nhac_modphatlai);
		assertEquals(R.drawable.laplai1bai, image(list, R.id.gdien_nhac_modphatlai));
		Object before = GlobalVariable.mp;
		idleFor(3100);
		assertTrue(before != GlobalVariable.mp);
		assertTrue(holds("Windy.mp3"));
		assertTrue(GlobalVariable.mp.isPlaying());
	}

	@Test
	public void seekBarMovesPlaybackAndLabelsFollow() throws Exception {
		ListSongs list = playFirst(R.id.natural_sounds, "Rain.mp3");
		SeekBar seek = (SeekBar) list.findViewById(R.id.gdien_nhac_seekbartime);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(seek).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(seek);
		// 50% of a 3000 ms track seeks to 1500 ms. The 150 ms idle lets playback move on, so the
		// position must fall in [1500, 1700).
		seek.setProgress(50);
		listener.onStopTrackingTouch(seek);
		idleFor(150);
		int position = GlobalVariable.mp.getCurrentPosition();
		assertTrue(position + " ms", position >= 1500 && position < 1700);
		// Labels truncate to whole seconds: 1.5 s reads "0:01".
		assertEquals("0:03", ((TextView) list.findViewById(R.id.gdien_nhac_txt_totaltime)).getText());
		assertEquals("0:01",
				((TextView) list.findViewById(R.id.gdien_nhac_txt_currenttime)).getText());
		// Progress must not lag the seek point or run ahead of the position. For example, 1600 ms
		// gives 1600 * 100 / 3000 = 53.
		assertTrue(seek.getProgress() >= 50 && seek.getProgress() <= position * 100 / 3000);
	}

	@Test
	public void volumeBarMuteAndVolumeKeys() throws Exception {
		ListSongs list = playFirst(R.id.natural_sounds, "Rain.mp3");
		AudioManager am = (AudioManager) list.getSystemService(Context.AUDIO_SERVICE);
		SeekBar volume = (SeekBar) list.findViewById(R.id.gdien_nhac_seekbar_volumn);
		// The volume bar writes straight to STREAM_MUSIC. Mute drops the stream to 0 and a second
		// tap restores the earlier 5; each volume key steps it by one.
		volume.setProgress(5);
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));

		tap(list, R.id.gdien_nhac_mute_volumn);
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(R.drawable.mute, image(list, R.id.gdien_nhac_mute_volumn));
		tap(list, R.id.gdien_nhac_mute_volumn);
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(R.drawable.volume, image(list, R.id.gdien_nhac_mute_volumn));

		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void heartAddsAndRemovesAFavoriteThatTheFavoriteTilePlays() throws Exception {
		addSongs("Lullaby Song 3.mp3");
		startMain();
		ListSongs list = openTile(R.id.lullaby_song);
		// Index 2 is "Lullaby Song 3", the only file added.
		tapSong(list, 2);
		tap(list, R.id.gdien_nhac_yeuthich);
		assertEquals(R.drawable.btn_fav_2, image(list, R.id.gdien_nhac_yeuthich));
		// Leaving the list and idling 300 ms lets the home screen return before the favorite tile
		// is opened.
		list.onBackPressed();
		idleFor(300);

		ListSongs favorites = openTile(R.id.favorite);
		assertEquals("Lullaby Song 3", favorites.txt_songitems.get(0).getText());
		assertEquals(View.INVISIBLE, favorites.songitems.get(1).getVisibility());
		// Pausing first means the playing check after the tap proves that tapping the favorite
		// started it.
		GlobalVariable.mp.pause();
		tapSong(favorites, 0);
		assertTrue(holds("Lullaby Song 3.mp3"));
		assertTrue(GlobalVariable.mp.isPlaying());
		assertEquals(R.drawable.btn_fav_2, image(favorites, R.id.gdien_nhac_yeuthich));

		// Un-hearting from the favorites list resets the image and empties the favorites table.
		tap(favorites, R.id.gdien_nhac_yeuthich);
		assertEquals(R.drawable.btn_fav_1, image(favorites, R.id.gdien_nhac_yeuthich));
		assertTrue(MySQLiteYeuthich.queryYeuThich(favorites).isEmpty());
	}

	@Test
	public void sleepTimerCountsDownThenPauses() throws Exception {
		// A 60000 ms track outlasts the 3-second timer, so the timer, not song completion, is what
		// stops playback.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ListSongs list = playFirst(R.id.natural_sounds, "Rain.mp3");
		// The arguments are hours, minutes and seconds. Under an hour the countdown reads m:ss, so
		// 3 s shows "0:03".
		setTimer(list, 0, 0, 3);
		TextView countdown = (TextView) list.findViewById(R.id.bg_hengio);
		assertEquals(View.VISIBLE, countdown.getVisibility());
		assertEquals("0:03", countdown.getText());
		idleFor(1000);
		assertEquals("0:02", countdown.getText());
		assertTrue(GlobalVariable.mp.isPlaying());
		// 1000 + 2500 ms passes the 3 s mark, so the song pauses, the shared state records it and
		// the countdown hides.
		idleFor(2500);
		assertFalse(GlobalVariable.mp.isPlaying());
		assertFalse(GlobalVariable.PLAYER_STATE.isPlaying);
		assertEquals(View.GONE, countdown.getVisibility());
	}

	@Test
	public void cancellingTheTimerSetsNothing() throws Exception {
		ListSongs list = playFirst(R.id.natural_sounds, "Rain.mp3");
		tap(list, R.id.gdien_nhac_hengio);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), TimePicker.class).setCurrentTime(0, 0, 3);
		// The negative button discards the 3 s picked in the dialog, so no countdown shows and
		// countdownTimeleft stays 0.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(View.GONE, list.findViewById(R.id.bg_hengio).getVisibility());
		assertEquals(0, GlobalVariable.PLAYER_STATE.countdownTimeleft);
	}

	@Test
	public void aNewTimerReplacesTheRunningOne() throws Exception {
		// A 7200000 ms (two-hour) track stays playing past the one-hour timer, so any pause must
		// come from a timer.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(7200000, 0));
		ListSongs list = playFirst(R.id.natural_sounds, "Rain.mp3");
		setTimer(list, 1, 0, 0);
		TextView countdown = (TextView) list.findViewById(R.id.bg_hengio);
		assertEquals("1:00:00", countdown.getText());
		idleFor(1000);
		setTimer(list, 0, 0, 4);
		assertEquals("0:04", countdown.getText());
		idleFor(1000);
		assertEquals("0:03", countdown.getText());
		// The new 4 s timer ends at about 4 s after it was set: 1000 + 4000 ms passes that.
		idleFor(4000);
		assertFalse(GlobalVariable.mp.isPlaying());

		tap(list, R.id.gdien_nhac_play_audio); // the old hour's end no longer pauses
		// The original one-hour timer would have ended about 3600 s after it started. Idling a
		// full hour passes that point, and the song must still be playing.
		idleFor(3600 * 1000);
		assertTrue(GlobalVariable.mp.isPlaying());
	}

	/** With these songs in the media folder, opens a home tile's list and plays its first. */
	ListSongs playFirst(int tile, String... songs) throws Exception {
		// The media files go in before the main screen starts.
		addSongs(songs);
		startMain();
		ListSongs list = openTile(tile);
		tapSong(list, 0);
		return list;
	}
}
