/*
 * Handles the notification's button broadcasts and drives track playback. onReceive matches the
 * intent action and then toggles play and pause, steps to the previous or next track, flips the
 * repeat mode, or stops playback; each change republishes the static _notification under id 0,
 * which must already be set. State is shared through GlobalVariable (mp, curSongIndex,
 * curPlaylist, PLAYER_STATE) and the static fields dataModels and ctx, and dataModels must hold
 * the current playlist before any index method runs. Track changes end in PhatTuDong, which
 * rebuilds the MediaPlayer; its completion listener posts threadPhatTudong to continue, and every
 * runnable runs on Handler h.
 */
package telvadex.babysleep;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.TextView;

import app.models.GlobalVariable;
import app.utils.XulyFile;
import app.utilsplayer.PlayerUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class NotifyActivityHandler extends BroadcastReceiver {
	public static final int PLAYLIST_LULLABY = 1;
	public static final int PLAYLIST_SYMPHONY = 2;
	public static final int PLAYLIST_NATURE = 3;
	public static final int PLAYLIST_WHITE_NOISE = 4;
	public static final int PLAYLIST_YEUTHICH = 5;
	public static final int PLAYLIST_RECORD = 6;

	/**
	 * Values of PLAYER_STATE.modPhatlai: with MOD_KHONGPHATLAI playback advances after each track,
	 * and with any other value the current track is replayed.
	 */
	static final int MOD_KHONGPHATLAI = 1;
	static final int MOD_LAPLAI1BAI = 2;

	static final String NEXT_ACTION = "NEXT";
	static final String PREVIOS_ACTION = "PREVIOS";

	static final String PLAY_PAUSE_ACTION = "PLAYANDSTOP";
	static final String HENGIO = "HENGIO";
	static final String CLOSE = "CLOSE";
	static final String CHANGE_MOD = "CHANGE_MOD";//phat lai 1 bai
	/**
	 * Holds the context of the latest broadcast, or MainActivity.ctx after a main-page call; the
	 * notification helpers read it.
	 */
	static Context ctx;
	static int start = 1;
	static TextView tvCountdown;
	public static Handler h = new Handler();

	public NotifyActivityHandler() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ctx = context;
		String sAction = intent.getAction();
		// Toggles first and then redraws the button from mp.isPlaying(), so the icon matches the
		// new state.
		if (PLAY_PAUSE_ACTION.equals(sAction)) {
			onClickBtnPlayPause();
			changeNotificationBarBtnPlayPause();
		} else if (PREVIOS_ACTION.equals(sAction)) {
			onClickBtnPrevious(context);
		} else if (NEXT_ACTION.equals(sAction)) {
			onClickBtnNext(context);
		} else if (CHANGE_MOD.equals(sAction)) {
			changeNotificationBarBtnPlayerMod();
		} else if (CLOSE.equals(sAction)) {
			h.removeCallbacks(threadGiaodienCountdown);
			h.post(threadDungchoi);

		} else if (HENGIO.equals(sAction)) {
		}
	}

	void onClickBtnPlayPause() {
		if (GlobalVariable.mp.isPlaying()) {
			GlobalVariable.mp.pause();
			GlobalVariable.PLAYER_STATE.isPlaying = false;
		} else {
			GlobalVariable.mp.start();
			GlobalVariable.PLAYER_STATE.isPlaying = true;
		}
	}

	/**
	 * Returns null when curPlaylist holds none of the six PLAYLIST values.
	 */
	static ArrayList<String> get_dataModels() {
		ArrayList<String> dataModels = null;
		switch (GlobalVariable.curPlaylist) {
		case PLAYLIST_LULLABY:
			dataModels = GlobalVariable.lullabyModels;
			break;
		case PLAYLIST_SYMPHONY:
			dataModels = GlobalVariable.symphonyModels;
			break;
		case PLAYLIST_NATURE:
			dataModels = GlobalVariable.natureModels;
			break;
		case PLAYLIST_WHITE_NOISE:
			dataModels = GlobalVariable.whitenoiseModels;
			break;
		case PLAYLIST_YEUTHICH:
			dataModels = GlobalVariable.yeuthichModels;
			break;
		case PLAYLIST_RECORD:
			dataModels = GlobalVariable.recordModels;
			break;
		}
		return dataModels;
	}

	static ArrayList<String> dataModels;

	/**
	 * Sets curSongIndex to the first entry equal to the name; if none matches, the index keeps its
	 * old value.
	 */
	static void updateCurrentIndex(String tenbaihat) {
		for (int i = 0; i < dataModels.size(); i++) {
			if (dataModels.get(i).compareTo(tenbaihat) == 0) {
				GlobalVariable.curSongIndex = i;
				break;
			}
		}
	}

	public static void cancelNotification(Context ctx) {
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
	}

	public static NotificationManager mNotificationManager;
	public static Notification _notification;

	static void changeNotificationBarTextview() {
		NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		_notification.contentView.setTextViewText(R.id.gdien_nhac_txt_baihat, GlobalVariable.PLAYER_STATE.tenbaihat);
		// Republishing with the same id 0 replaces the notification that is shown instead of
		// adding a new one.
		mNotificationManager.notify(0, _notification);
	}

	static void changeNotificationBarBtnPlayPause() {
		NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Shows the stop icon while audio plays and the play icon while it is paused.
		if (GlobalVariable.mp.isPlaying())
			_notification.contentView.setImageViewResource(R.id.gdien_nhac_play_audio, R.drawable.btn_stop_audio);
		else
			_notification.contentView.setImageViewResource(R.id.gdien_nhac_play_audio, R.drawable.btn_play_audio);
		mNotificationManager.notify(0, _notification);
	}

	static void changeNotificationBarBtnPlayerMod() {
		NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		if (GlobalVariable.PLAYER_STATE.modPhatlai == MOD_KHONGPHATLAI) {
			GlobalVariable.PLAYER_STATE.modPhatlai = MOD_LAPLAI1BAI;
			_notification.contentView.setImageViewResource(R.id.gdien_nhac_modphatlai, R.drawable.laplai1bai);
			mNotificationManager.notify(0, _notification);
		} else {
			GlobalVariable.PLAYER_STATE.modPhatlai = MOD_KHONGPHATLAI;
			_notification.contentView.setImageViewResource(R.id.gdien_nhac_modphatlai, R.drawable.khonglaplai);
			mNotificationManager.notify(0, _notification);
		}
	}

	/**
	 * Peeks one step back to check the file, restores the index, stops the player and steps back
	 * again before posting playback. With 5 tracks at index 0 the peek lands on 4; if that file is
	 * missing, the index returns to 0 and nothing else changes.
	 */
	void onClickBtnPrevious(Context context) {
		decreaseIndex();
		String tenBaiHat = layTenBaihatTuIndex(GlobalVariable.curSongIndex);
		// Favourites and recordings skip the download check; other playlists move only to a track
		// whose .mp3 is present.
		if (GlobalVariable.curPlaylist != PLAYLIST_YEUTHICH && GlobalVariable.curPlaylist != PLAYLIST_RECORD) {
			if (!XulyFile.checkIfFileDownloaded(context, tenBaiHat + ".mp3")) {
				increaseIndex();
				return;
			}
		}

		GlobalVariable.PLAYER_STATE.tenbaihat = tenBaiHat;
		increaseIndex();
		// Cancels a queued auto-advance so it cannot move the index a second time.
		h.removeCallbacks(threadPhatTudong);

		// isPlaying records whether audio was running, so PhatTuDong pauses the new track again if
		// the player had been paused.
		if (GlobalVariable.mp.isPlaying()) {
			GlobalVariable.PLAYER_STATE.isPlaying = true;
			GlobalVariable.mp.stop();
		} else
			GlobalVariable.PLAYER_STATE.isPlaying = false;
		decreaseIndex();

		h.post(threadNhayBaivaPhatTudong);
	}

	/**
	 * Mirrors onClickBtnPrevious: with 5 tracks at index 4 the peek wraps to 0, the index is
	 * restored to 4, and the final increaseIndex sets it to 0.
	 */
	void onClickBtnNext(Context context) {
		increaseIndex();
		String tenBaiHat = layTenBaihatTuIndex(GlobalVariable.curSongIndex);
		if (GlobalVariable.curPlaylist != PLAYLIST_YEUTHICH && GlobalVariable.curPlaylist != PLAYLIST_RECORD) {
			if (!XulyFile.checkIfFileDownloaded(context, tenBaiHat + ".mp3")) {
				decreaseIndex();
				return;
			}
		}

		GlobalVariable.PLAYER_STATE.tenbaihat = tenBaiHat;
		decreaseIndex();
		h.removeCallbacks(threadPhatTudong);

		if (GlobalVariable.mp.isPlaying()) {
			GlobalVariable.PLAYER_STATE.isPlaying = true;
			GlobalVariable.mp.stop();
		} else
			GlobalVariable.PLAYER_STATE.isPlaying = false;

		increaseIndex();
		h.post(threadNhayBaivaPhatTudong);
	}

	static int getSizeOfCurrentPlaylist() {
		return dataModels.size();
	}

	/**
	 * Wraps around: with 3 tracks, index 2 becomes 0, and decreaseIndex turns 0 into 2.
	 */
	static void increaseIndex() {
		int size = getSizeOfCurrentPlaylist();
		if (GlobalVariable.curSongIndex == size - 1)
			GlobalVariable.curSongIndex = 0;
		else
			GlobalVariable.curSongIndex += 1;
	}

	void decreaseIndex() {
		int size = getSizeOfCurrentPlaylist();
		if (GlobalVariable.curSongIndex == 0)
			GlobalVariable.curSongIndex = size - 1;
		else
			GlobalVariable.curSongIndex -= 1;
	}

	static String layTenBaihatTuIndex(int index) {
		return dataModels.get(index);
	}

	int layIndexTuTenBaihat(String tenBaiHat) {
		return dataModels.indexOf(tenBaiHat);
	}

	/**
	 * Runs after a track completes. In no-repeat mode it advances to the next track that is
	 * downloaded (favourites and recordings need no download); in repeat-one mode it replays the
	 * same index.
	 */
	public static Runnable threadPhatTudong = new Runnable() {
		@Override
		public void run() {
			try {
				if (GlobalVariable.PLAYER_STATE.modPhatlai == MOD_KHONGPHATLAI) {
					if (callFromMainPage)
						dataModels = NotifyActivityHandler.get_dataModels();
					// size caps the search, so the do-while advances at least once and at most
					// size times. With 4 tracks and none downloaded it steps 4 times, lands back
					// on the starting index, and PhatTuDong still tries to play that track.
					int size = getSizeOfCurrentPlaylist();
					do {
						NotifyActivityHandler.increaseIndex();
					} while (--size > 0 && GlobalVariable.curPlaylist != PLAYLIST_YEUTHICH
							&& GlobalVariable.curPlaylist != PLAYLIST_RECORD
							&& !XulyFile.checkIfFileDownloaded(MainActivity.ctx,
									layTenBaihatTuIndex(GlobalVariable.curSongIndex) + ".mp3"));
				}
				NotifyActivityHandler.PhatTuDong();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Plays the track at the current index without advancing it; the button handlers set that
	 * index before posting this.
	 */
	static Runnable threadNhayBaivaPhatTudong = new Runnable() {
		@Override
		public void run() {
			try {
				PhatTuDong();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * When true, the next PhatTuDong reloads dataModels, ctx and the playback position from the
	 * current player, then resets this flag to false.
	 */
	public static boolean callFromMainPage = false;

	static void PhatTuDong() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		int curTimePlaying = 0;
		if (callFromMainPage) {
			dataModels = get_dataModels();
			ctx = MainActivity.ctx;
			// The position is read before stop() so that the new player can seek back to it.
			curTimePlaying = GlobalVariable.mp.getCurrentPosition();
			updateCurrentIndex(GlobalVariable.PLAYER_STATE.tenbaihat);
			mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

			GlobalVariable.mp.stop();
		}
		String tenBaiHat = layTenBaihatTuIndex(GlobalVariable.curSongIndex);
		GlobalVariable.PLAYER_STATE.tenbaihat = tenBaiHat;
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				changeNotificationBarTextview();
			}
		}, 200);

		// The old player is released and replaced on every track change; the new player's
		// completion listener posts threadPhatTudong, which keeps the tracks chaining.
		GlobalVariable.mp.release();
		GlobalVariable.mp = new MediaPlayer();
		GlobalVariable.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				h.post(threadPhatTudong);
			}
		});
		String path = XulyFile.getLocationDownloadFile(ctx) + "/" + GlobalVariable.PLAYER_STATE.tenbaihat + ".mp3";
		// Example: the name 12-lullaby gives the first token 12, which parses, so the path ends in
		// .3gp. Rain-soft fails to parse and keeps .mp3, and an empty name makes nextToken throw,
		// which is also caught, so it keeps .mp3 too.
		StringTokenizer strTk = new StringTokenizer(GlobalVariable.PLAYER_STATE.tenbaihat, "-");
		try {
			// names starting with a number are .3gp files
			Integer.parseInt(strTk.nextToken());
			path = path.replace(".mp3", ".3gp");
		} catch (Exception e) {

		}
		GlobalVariable.mp.setDataSource(path);
		// prepare() blocks until the file is ready, so start() can follow it directly.
		GlobalVariable.mp.prepare();
		GlobalVariable.mp.setVolume(1, 1);
		GlobalVariable.mp.setLooping(false);
		GlobalVariable.mp.start();
		if (callFromMainPage) {
			GlobalVariable.mp.seekTo(curTimePlaying);
			callFromMainPage = false;
		}
		// Starting and then pausing keeps a paused player paused across the track change, and the
		// button is redrawn to show the play icon.
		if (!GlobalVariable.PLAYER_STATE.isPlaying) {
			GlobalVariable.mp.pause();
			changeNotificationBarBtnPlayPause();
		}

	}

	int hour, minute, second;

	static Runnable threadGiaodienCountdown = new Runnable() {
		@Override
		public void run() {
			// countdownTimeleft is in seconds, so it is multiplied by 1000 for the millisecond
			// formatter; this runnable only displays the value and clamps it at 0.
			String strCountdown = PlayerUtils.milliSecondsToTimer(GlobalVariable.PLAYER_STATE.countdownTimeleft * 1000);
			_notification.contentView.setTextViewText(R.id.bg_hengio, strCountdown);
			NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(0, _notification);

			if (GlobalVariable.PLAYER_STATE.countdownTimeleft <= 0) {
				GlobalVariable.PLAYER_STATE.countdownTimeleft = 0;
				h.post(threadDungchoi);
			}
			// Reposts itself every second, even after posting threadDungchoi; that stop runs first
			// and removes this pending tick.
			h.postDelayed(threadGiaodienCountdown, 1000);
		}
	};

	static Runnable threadDungchoi = new Runnable() {
		@Override
		public void run() {

			// Removing its own pending posts makes several queued stops collapse into a single
			// run.
			h.removeCallbacks(threadGiaodienCountdown);
			h.removeCallbacks(threadDungchoi);
			if (GlobalVariable.mp.isPlaying())
				GlobalVariable.mp.pause();
			GlobalVariable.PLAYER_STATE.isPlaying = false;
			GlobalVariable.PLAYER_STATE.countdownTimeleft = 0;
			MainActivity.cancelNotification(ctx);
		}
	};
}
