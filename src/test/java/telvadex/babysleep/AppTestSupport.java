package telvadex.babysleep;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.common.Common;
import app.models.GlobalVariable;
import app.models.PlayerState;
import app.timerpicker.TimePicker;
import app.utils.XulyFile;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

/** What the tests share: a fresh app state, the device's part, and the user's taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	MainActivity main;

	@Before
	public void freshApp() {
		// static fields live on from test to test
		GlobalVariable.HAS_PLAYER_STATE = false;
		GlobalVariable.PLAYER_STATE = new PlayerState();
		GlobalVariable.curPlaylist = 0;
		GlobalVariable.curSongIndex = 0;
		GlobalVariable.mod_COLOR = GlobalVariable.MOD_NORMAL;
		GlobalVariable.mute = false;
		GlobalVariable.resumeFromBackground = false;
		GlobalVariable.mp = new MediaPlayer();
		ListSongs.startFromPlayerState = 0;
		ListSongs.resumePosition = 0;
		NotifyActivityHandler.callFromMainPage = false;
		MainActivity.isAppGoBackground = false;
		Common.url_download = "http://127.0.0.1:8084/appbabysleep/Datababysleep{id}.zip";
		// the device knows every media file as 3 s long
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, MILLISECONDS);
	}

	MainActivity startMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	/** Taps a home tile and starts the screen it asks for, as Android does. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T openTile(int tileId) {
		main.findViewById(tileId).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		try {
			Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(screen, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The device's part: songs already in the media folder. */
	static void addSongs(String... files) throws IOException {
		String folder = XulyFile.getLocationDownloadFile(RuntimeEnvironment.getApplication());
		for (String file : files)
			new File(folder, file).createNewFile();
	}

	/** The device's part: this file of the media folder cannot be opened. */
	static void cannotOpen(String file) {
		DataSource absent = DataSource.toDataSource(mediaFile(file));
		ShadowMediaPlayer.setMediaInfoProvider(
				ds -> ds.equals(absent) ? null : new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	static String mediaFile(String file) {
		return XulyFile.getLocationDownloadFile(RuntimeEnvironment.getApplication()) + "/" + file;
	}

	static void tapSong(ListSongs list, int index) {
		list.songitems.get(index).performClick();
		idle();
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Sets the sleep timer from the player panel, as the user does. */
	static void setTimer(ListSongs list, int hour, int minute, int second) {
		tap(list, R.id.gdien_nhac_hengio);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), TimePicker.class).setCurrentTime(hour, minute, second);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The drawable resource an ImageView shows. */
	static int image(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Whether the player holds this file of the media folder, playing or paused. */
	static boolean holds(String file) {
		return DataSource.toDataSource(mediaFile(file))
				.equals(shadowOf(GlobalVariable.mp).getDataSource());
	}
}
