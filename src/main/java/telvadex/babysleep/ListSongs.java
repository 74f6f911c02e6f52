/*
 * Shows one playlist, picked by the "type_list" intent extra, as a grid of up to 51 song slots,
 * and adds a player panel that drives the shared static MediaPlayer mp and PLAYER_STATE. Tapping a
 * slot sets curPlaylist and curSongIndex and calls PhatTuDong, which either reattaches to the
 * running player or loads the named file from the download folder. One static Handler h runs every
 * repeating task: the progress refresh, the sleep-timer countdown, the network check and the
 * advance that follows song completion. Static views and ctx let these static tasks reach the
 * newest screen, so XulyGiaodienPhatnhac must bind the player views before any player method runs.
 * The record list also records from the microphone into .3gp files whose names are kept in a
 * database.
 */
package telvadex.babysleep;

import static app.models.GlobalVariable.HAS_PLAYER_STATE;
import static app.models.GlobalVariable.MOD_INVERT;
import static app.models.GlobalVariable.PLAYLIST_LULLABY;
import static app.models.GlobalVariable.PLAYLIST_NATURE;
import static app.models.GlobalVariable.PLAYLIST_RECORD;
import static app.models.GlobalVariable.PLAYLIST_SYMPHONY;
import static app.models.GlobalVariable.PLAYLIST_WHITE_NOISE;
import static app.models.GlobalVariable.PLAYLIST_YEUTHICH;
import static app.models.GlobalVariable.PLAYER_STATE;
import static app.models.GlobalVariable.am;
import static app.models.GlobalVariable.curPlaylist;
import static app.models.GlobalVariable.curSongIndex;
import static app.models.GlobalVariable.curVolume;
import static app.models.GlobalVariable.lullabyModels;
import static app.models.GlobalVariable.mod_COLOR;
import static app.models.GlobalVariable.mp;
import static app.models.GlobalVariable.mute;
import static app.models.GlobalVariable.natureModels;
import static app.models.GlobalVariable.recordModels;
import static app.models.GlobalVariable.resumeFromBackground;
import static app.models.GlobalVariable.save_curVolume;
import static app.models.GlobalVariable.symphonyModels;
import static app.models.GlobalVariable.whitenoiseModels;
import static app.models.GlobalVariable.yeuthichModels;
import static app.utils.CheckInternet.isNetworkAvailable;
import static app.utils.DecodeIcon.getAssetImage;
import static app.utils.MyEffect.playClickedEffect;
import static app.utils.XulyFile.checkIfFileDownloaded;
import static app.utilsplayer.PlayerUtils.getProgressPercentage;
import static app.utilsplayer.PlayerUtils.milliSecondsToTimer;
import static app.utilsplayer.PlayerUtils.progressToTimer;
import static telvadex.babysleep.MainActivity.HienThiQCBanner;
import static telvadex.babysleep.MainActivity.cancelNotification;
import static telvadex.babysleep.MainActivity.createNotification;
import static telvadex.babysleep.MainActivity.isAppGoBackground;
import static telvadex.babysleep.MainActivity.loadQCFull;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.media.RemoteControlClient;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import app.common.GetAndroidVersion;
import app.common.NgayGioHienTai;
import app.db.MySQLiteRecord;
import app.db.MySQLiteYeuthich;
import app.testtutorial.NotificationBroadcast;
import app.timerpicker.MyTimePickerDialog;
import app.timerpicker.MyTimePickerDialog.OnTimeSetListener;
import app.timerpicker.TimePicker;
import app.utils.XulyFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ListSongs extends Activity implements OnAudioFocusChangeListener {
	/**
	 * Static so the static runnables and methods can reach them; XulyGiaodienPhatnhac and
	 * XulyTuongtacKhac assign them, and they stay null until the player panel has been bound.
	 */
	static TextView tvCountdown, tvTenbaihat;
	static ImageView btnPlay;
	static TextView audioCurrentDurationLabel, audioTotalDurationLabel;
	static ImageView btnFavorite;
	/**
	 * Assigned near the end of onCreate; static code uses it for dialogs, favourite lookups, file
	 * paths and runOnUiThread.
	 */
	static Activity ctx;
	/**
	 * The list this screen shows, read from the intent (-1 when the extra is absent, which matches
	 * no case). It picks the title, the data list and the analytics label, while curPlaylist is
	 * the list being played.
	 */
	static int typeList;
	int maxVolume;
	SeekBar volumeBar;

	private MediaRecorder myAudioRecorder;

	private ComponentName remoteComponentName;
	private RemoteControlClient remoteControlClient;
	/**
	 * Set in onCreate from GetAndroidVersion and read only by updateLockScreen.
	 */
	private static boolean currentVersionSupportLockScreenControls = false;


	/**
	 * Values of PLAYER_STATE.modPhatlai: with MOD_KHONGPHATLAI a finished song moves on to the
	 * next index, with MOD_LAPLAI1BAI the same index is loaded again.
	 */
	static final int MOD_KHONGPHATLAI = 1, MOD_LAPLAI1BAI = 2;
	ImageView imgModPhatlai;
	/**
	 * Built in onCreate with the same matrix that ChangeModColor uses, and applied to the player
	 * panel in inverted colour mode.
	 */
	ColorFilter colorFilter_Negative;

	ImageView btnVolume, btnNext, btnPrevious, btnTimer;
	View toolbarBg;
	TextView title;
	View bg, playerBg;
	static View gdienPlayer;
	static SeekBar audioProgressBar;
	/**
	 * Last values picked in the timer dialog, given back to it as the starting values the next
	 * time it opens; all three start at 0.
	 */
	int hour, minute, second;
	/**
	 * A playback position in milliseconds, set by onResume before a reload. PhatTuDongBinhthuong
	 * seeks to it once and then resets it to 0, so 0 means start from the beginning.
	 */
	static int resumePosition = 0;
	/**
	 * Ends the sleep timer: it stops the countdown task, pauses playback, resets the play icon,
	 * hides the label and zeroes the time left. It is posted both by the delay set in
	 * HienthiGiaodienDatgio and by the countdown when it reaches zero.
	 */
	static Runnable threadDungchoi = new Runnable() {
		@Override
		public void run() {
			h.removeCallbacks(threadGiaodienCountdown);
			mp.pause();
			PLAYER_STATE.isPlaying = false;
			btnPlay.setImageResource(R.drawable.btn_play_audio);
			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					tvCountdown.setVisibility(View.GONE);

				}
			});
			PLAYER_STATE.countdownTimeleft = 0;
		}
	};
	/**
	 * Runs once a second while a timer is set. It shows the seconds left and then decrements them.
	 * With 2 seconds the label reads 2, then 1, then 0. On the run that sees 0 it posts
	 * threadDungchoi, which runs before this task's own 1-second repost and removes that repost.
	 */
	static Runnable threadGiaodienCountdown = new Runnable() {
		@Override
		public void run() {
			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					tvCountdown
							.setText(milliSecondsToTimer(PLAYER_STATE.countdownTimeleft * 1000));
				}
			});
			if (PLAYER_STATE.countdownTimeleft <= 0) {
				h.post(threadDungchoi);
			}
			PLAYER_STATE.countdownTimeleft--;
			h.postDelayed(threadGiaodienCountdown, 1000);
		}
	};

	/**
	 * Refreshes both time labels and the progress bar from mp every 200 ms for as long as it stays
	 * posted. updateGiaodienPhatnhac starts or restarts it, and a drag on the bar or onDestroy
	 * removes it.
	 */
	private static Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = mp.getDuration();
			long currentDuration = mp.getCurrentPosition();

			// Displaying Total Duration time
			audioTotalDurationLabel.setText("" + milliSecondsToTimer(totalDuration));
			// Displaying time completed playing
			audioCurrentDurationLabel.setText("" + milliSecondsToTimer(currentDuration));

			// Updating progress bar
			int progress = getProgressPercentage(currentDuration, totalDuration);
			// This value comes from getProgressPercentage, and onStopTrackingTouch maps the bar
			// back to milliseconds with progressToTimer, so both helpers must agree on the bar's
			// scale.
			audioProgressBar.setProgress(progress);

			// Running this thread after 200 milliseconds
			h.postDelayed(this, 200);
		}
	};

	/**
	 * One handler for every task in this class. The no-argument constructor binds it to the looper
	 * of the thread that loads the class, and being static it outlives each screen instance.
	 */
	static Handler h = new Handler();

	/**
	 * Connectivity as last seen by rNetworkHienthiQcBanner; onCreate seeds it before the first
	 * poll.
	 */
	boolean lastNetworkAvailble = false;
	/**
	 * Polls every 5 seconds and calls HienThiQCBanner only when connectivity changed since the
	 * last poll, in either direction. For example, false followed by available shows the banner
	 * and stores true, and later polls that stay available make no call.
	 */
	Runnable rNetworkHienthiQcBanner = new Runnable() {
		@Override
		public void run() {
			// Handle Network change
			if (!lastNetworkAvailble && isNetworkAvailable(getApplicationContext())) {
				// From unavailable to available
				HienThiQCBanner(ListSongs.this);
			} else if (lastNetworkAvailble && !isNetworkAvailable(getApplicationContext())) {
				// From available to unavailable
				HienThiQCBanner(ListSongs.this);
			}
			// Store the current state
			if (isNetworkAvailable(getApplicationContext())) {
				lastNetworkAvailble = true;
			} else {
				lastNetworkAvailble = false;
			}

			h.postDelayed(rNetworkHienthiQcBanner, 5000);
		}
	};
	/**
	 * A new instance is made each time a recording starts; it updates the elapsed-time label once
	 * a second until a stop or a confirmed cancel removes it.
	 */
	Runnable record_updateGiaodien;
	int RECORD_stateKhongPlay = 0, RECORD_statePlaying = 1;
	int record_state = RECORD_stateKhongPlay;

	/**
	 * Set to 1 in onCreate when a player state already exists, so the next PhatTuDong reattaches
	 * to mp instead of reloading. PhatTuDong sets it back to 0 on that call.
	 */
	static int startFromPlayerState = 0;

	/**
	 * Number of slots in use, capped at the 51 slots; it grows by one for each recording added
	 * while this screen is open.
	 */
	int song_count = 0;

	/**
	 * rows holds the 17 row layouts; the other four lists hold 3 entries per row in matching
	 * order, so one index selects the same slot in each.
	 */
	ArrayList<LinearLayout> rows = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> songitems = new ArrayList<LinearLayout>();
	ArrayList<TextView> txt_songitems = new ArrayList<TextView>();
	ArrayList<ImageView> img_songitems = new ArrayList<ImageView>();
	ArrayList<ImageView> img2_songitems = new ArrayList<ImageView>();

	/**
	 * onResume touches the player views only after this turns 1, which happens in
	 * XulyGiaodienPhatnhac.
	 */
	int flagGetGiaodienPhatNhac = 0;
	/**
	 * Last value from the volume bar; it is shown in the toast when a drag ends and saved as the
	 * level to restore when the stream is muted.
	 */
	int Volume = 0;

	String mau_tenbaihat = "Symphony ";

	/**
	 * Posted when a song completes. Only the no-repeat mode advances the index, past the songs of
	 * lists 1 to 4 that are not downloaded, so the repeat-one mode reloads the same index. A load
	 * failure is printed and swallowed, leaving playback stopped.
	 */
	static Runnable threadPhatTudong = new Runnable() {
		@Override
		public void run() {
			try {
				if (PLAYER_STATE.modPhatlai == MOD_KHONGPHATLAI) {
					int size = DungChung.getSizeOfCurrentPlaylist();
					// The size bound stops the search after one full pass. In a list of 5 with no
					// file downloaded, starting at index 2, the index steps 3, 4, 0, 1, 2 and the
					// same song is reloaded. Favourites and records stop after a single step
					// because their entries are not checked for a download.
					do {
						increaseIndex();
					} while (--size > 0 && curPlaylist != PLAYLIST_YEUTHICH
							&& curPlaylist != PLAYLIST_RECORD && !checkIfFileDownloaded(ctx,
									DungChung.layTenBaihatTuIndex(curSongIndex) + ".mp3"));
				}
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
	 * Loads whatever curSongIndex already points to, since the next and previous buttons move the
	 * index before posting this; it does not step the index itself.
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

	@Override
	protected void onPause() {
		super.onPause();
		isAppGoBackground = true;
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isAppGoBackground) {
					createNotification();
					resumeFromBackground = true;
				}
			}
		}, 200);

	}

	@Override
	protected void onResume() {
		super.onResume();
		NotifyActivityHandler.h.removeCallbacks(NotifyActivityHandler.threadGiaodienCountdown);
		NotifyActivityHandler.h.removeCallbacks(NotifyActivityHandler.threadPhatTudong);
		NotifyActivityHandler.h.removeCallbacks(NotifyActivityHandler.threadNhayBaivaPhatTudong);

		cancelNotification(getApplicationContext());
		isAppGoBackground = false;

		if (flagGetGiaodienPhatNhac == 1) {// Kiem tra cai nay, neu khong thi
											// neu chua tung choi=> chua get=>
											// loi
			if (PLAYER_STATE.isPlaying) {
				btnPlay.setImageResource(R.drawable.btn_stop_audio);
			} else {
				btnPlay.setImageResource(R.drawable.btn_play_audio);
			}
			if (PLAYER_STATE.modPhatlai == MOD_KHONGPHATLAI) {
				imgModPhatlai.setImageResource(R.drawable.khonglaplai);
			} else {
				imgModPhatlai.setImageResource(R.drawable.laplai1bai);
			}
			tvTenbaihat.setText(PLAYER_STATE.tenbaihat);
			// On return from the background, mp is stopped and reloaded at the saved position.
			// threadPhatTudong steps the index forward in no-repeat mode, so it is stepped back
			// first: index 4 goes to 3 and then back to 4, and the same song resumes (if its file
			// is downloaded).
			if (resumeFromBackground) {
				resumeFromBackground = false;
				resumePosition = mp.getCurrentPosition();
				mp.stop();
				if (PLAYER_STATE.modPhatlai == MOD_KHONGPHATLAI) {
					decreaseIndex();
				}
				h.post(threadPhatTudong);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		h.removeCallbacks(rNetworkHienthiQcBanner);
		h.removeCallbacks(mUpdateTimeTask);
	}

	void ChangeModColor() {
		// The matrix sets each colour channel to 255 minus its value and leaves alpha as it is, so
		// a pixel of (200, 100, 0) becomes (55, 155, 255).
		ColorMatrixColorFilter filter2 = new ColorMatrixColorFilter(new float[] { -1, 0, 0, 0, 255, 0,
				-1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 });

		if (mod_COLOR == MOD_INVERT) {
			bg.getBackground().setColorFilter(filter2);
			toolbarBg.getBackground().setColorFilter(filter2);
			title.setTextColor(Color.BLACK);
			// The player panel views exist only once a player state has been bound, hence the
			// check.
			if (HAS_PLAYER_STATE) {
				filterNegativeGdienPhatnhac();
			}

			// The 51 covers every slot that XulyGiaodienListnhac created (17 rows of 3), so that
			// method must have run first.
			for (int i = 0; i < 51; i++) {
				txt_songitems.get(i).setTextColor(Color.WHITE);
				img_songitems.get(i).setColorFilter(filter2);
				img2_songitems.get(i).setColorFilter(filter2);
			}
		} else {

			bg.getBackground().setColorFilter(null);
			toolbarBg.getBackground().setColorFilter(null);
			title.setTextColor(Color.WHITE);
			if (HAS_PLAYER_STATE) {
				removeFilterGdienPhatnhac();
			}

			for (int i = 0; i < 51; i++) {
				txt_songitems.get(i).setTextColor(Color.BLACK);
				img_songitems.get(i).setColorFilter(null);
				img2_songitems.get(i).setColorFilter(null);
			}
		}
	}

	/**
	 * Undoes filterNegativeGdienPhatnhac: it clears the filters and sets the text back to white.
	 */
	void removeFilterGdienPhatnhac() {
		btnPlay.setColorFilter(null);
		btnPrevious.setColorFilter(null);
		btnNext.setColorFilter(null);
		btnVolume.setColorFilter(null);
		btnFavorite.setColorFilter(null);
		btnTimer.setColorFilter(null);
		audioCurrentDurationLabel.setTextColor(Color.WHITE);
		audioTotalDurationLabel.setTextColor(Color.WHITE);
		tvTenbaihat.setTextColor(Color.WHITE);

		imgModPhatlai.setColorFilter(null);
		playerBg.getBackground().setColorFilter(null);
	}

	/**
	 * Inverts the colours of every player control and the panel background, and makes the text
	 * black so it stays readable on the inverted background.
	 */
	void filterNegativeGdienPhatnhac() {
		btnPlay.setColorFilter(colorFilter_Negative);
		btnPrevious.setColorFilter(colorFilter_Negative);
		btnNext.setColorFilter(colorFilter_Negative);
		btnVolume.setColorFilter(colorFilter_Negative);
		btnFavorite.setColorFilter(colorFilter_Negative);
		btnTimer.setColorFilter(colorFilter_Negative);
		audioCurrentDurationLabel.setTextColor(Color.BLACK);
		audioTotalDurationLabel.setTextColor(Color.BLACK);
		tvTenbaihat.setTextColor(Color.BLACK);

		imgModPhatlai.setColorFilter(colorFilter_Negative);
		playerBg.getBackground().setColorFilter(colorFilter_Negative);
	}

	@Override
	public void onBackPressed() {

		// This is posted before finish() leads to onPause, so with the same 200 ms delay it runs
		// first and clears the flag that onPause's delayed check reads, and leaving this way
		// raises no notification.
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				isAppGoBackground = false;
				cancelNotification(getApplicationContext());

			}
		}, 200);
		// Pending autoplay tasks are dropped so nothing jumps songs after the screen closes.
		h.removeCallbacks(threadPhatTudong);
		h.removeCallbacks(threadNhayBaivaPhatTudong);

		// The launching intent is returned with the index of the current song under
		// "current_index" and result code 3.
		Intent returnIntent = getIntent();
		returnIntent.putExtra("current_index", curSongIndex);
		setResult(3, returnIntent);
		finish();

		loadQCFull(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isAppGoBackground = false;
		// The same inverting matrix as in ChangeModColor, kept for the player controls.
		colorFilter_Negative = new ColorMatrixColorFilter(new float[] { -1, 0, 0, 0, 255, 0, -1, 0,
				0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 });
		setContentView(R.layout.list_songs);

		currentVersionSupportLockScreenControls = GetAndroidVersion.currentVersionSupportLockScreenControls();
		HienThiQCBanner(ListSongs.this);

		typeList = getIntent().getIntExtra("type_list", -1);
		toolbarBg = findViewById(R.id.toolbar_bg);
		title = (TextView) findViewById(R.id.toolbarchung_text);
		switch (typeList) {
		case PLAYLIST_LULLABY:
			title.setText("Lullaby Songs");
			break;
		case PLAYLIST_SYMPHONY:
			title.setText("Symphony");
			break;
		case PLAYLIST_NATURE:
			title.setText("Natural Sounds");
			break;
		case PLAYLIST_WHITE_NOISE:
			title.setText("White Noise");
			break;
		case PLAYLIST_YEUTHICH:
			title.setText("Favorite");
			// Favourites and recordings are reloaded from their databases on each open, replacing
			// the shared lists; the other four lists are used as they already are.
			yeuthichModels.clear();
			yeuthichModels.addAll(MySQLiteYeuthich.queryYeuThich(getApplicationContext()));
			break;
		case PLAYLIST_RECORD:
			title.setText("Record");
			recordModels.clear();

			recordModels.addAll(MySQLiteRecord.queryRecords(getApplicationContext()));
			// Only the record list gets the microphone button in the toolbar.
			XulyRiengListRecord();
			break;

		}

		// This must come before ChangeModColor, which recolours all 51 slots that this call fills.
		XulyGiaodienListnhac();

		bg = findViewById(R.id.bg);

		Drawable bg_resource = getAssetImage(getApplicationContext(), "phone_bg.png",
				"drawable");
		bg.setBackgroundDrawable(bg_resource);

		gdienPlayer = findViewById(R.id.view_player);
		playerBg = findViewById(R.id.frag_player_bg);

		// Something is already loaded: its name is mapped to an index in curPlaylist (-1 if
		// absent), the panel is shown and PhatTuDong reattaches to mp without reloading the file.
		if (HAS_PLAYER_STATE) {
			startFromPlayerState = 1;
			curSongIndex = DungChung.layIndexTuTenBaihat(PLAYER_STATE.tenbaihat);
			gdienPlayer.setVisibility(View.VISIBLE);
			XulyGiaodienPhatnhac(ListSongs.this);

			try {
				PhatTuDong();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
		ctx = this;
		ChangeModColor();

		if (isNetworkAvailable(getApplicationContext())) {
			lastNetworkAvailble = true;
		}

		// Starts the 5-second connectivity poll, which onDestroy cancels.
		h.post(rNetworkHienthiQcBanner);
	}

	/**
	 * Returns the shared list itself rather than a copy, so records added or removed in
	 * recordModels are seen here; null for a type that matches no case.
	 */
	ArrayList<String> get_dataModels() {
		ArrayList<String> dataModels = null;
		switch (typeList) {
		case PLAYLIST_LULLABY:
			dataModels = lullabyModels;
			break;
		case PLAYLIST_SYMPHONY:
			dataModels = symphonyModels;
			break;
		case PLAYLIST_NATURE:
			dataModels = natureModels;
			break;
		case PLAYLIST_WHITE_NOISE:
			dataModels = whitenoiseModels;
			break;
		case PLAYLIST_YEUTHICH:
			dataModels = yeuthichModels;
			break;
		case PLAYLIST_RECORD:
			dataModels = recordModels;
			break;

		}
		return dataModels;
	}

	private void XulyRiengListRecord() {
		// Each tap builds a new recorder and a non-cancelable dialog. count_click is shared by the
		// dialog's close and play buttons: 0 means idle and 1 means recording.
		ImageView btnRecord = (ImageView) findViewById(R.id.toolbar_righticon);
		btnRecord.setVisibility(View.VISIBLE);
		btnRecord.setOnClickListener(new OnClickListener() {
			int count_click = 0;// 0 de play record, 1 de stop record

			@Override
			public void onClick(View v) {
				playClickedEffect(v);
				// /Bat Dau Ghi Am:
				myAudioRecorder = new MediaRecorder();

				// MediaRecorder needs the source, then the format, then the encoder; the output
				// file is set only when recording starts, since its name comes from the time of
				// the start.
				myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

				final Dialog dialog = new Dialog(ListSongs.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				// set layout
				dialog.setContentView(R.layout.record);
				dialog.show();
				dialog.setCancelable(false);

				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				final ImageView play = (ImageView) dialog.findViewById(R.id.record_playstop);
				View btnClose = dialog.findViewById(R.id.record_close);
				btnClose.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// When idle the recorder was never started, so releasing it is enough.
						// While recording, closing asks first, and Yes stops and releases the
						// recorder but adds nothing to the database or the list.
						if (count_click == 0) {
							myAudioRecorder.release();
							dialog.dismiss();

						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
							builder.setTitle("Cancel");
							builder.setMessage("Are you sure want to cancel?");
							builder.setCancelable(true);
							builder.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int id) {
											if (count_click == 1) {
												myAudioRecorder.stop();
												myAudioRecorder.release();
												h.removeCallbacks(record_updateGiaodien);
												count_click = 0;
											}
											dialog.dismiss();
										}
									});
							builder.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {

										}
									});
							AlertDialog alert11 = builder.create();
							alert11.show();
						}

					}
				});

				final TextView record_time = (TextView) dialog.findViewById(R.id.record_tvtimer);
				play.setOnClickListener(new OnClickListener() {
					long startTime;
					String tenFile;

					@Override
					public void onClick(View v) {
						// Starting: the shared player is paused, the file is named from the
						// current date and time, and it goes to the download folder with a .3gp
						// extension, which PhatTuDongBinhthuong recognises when playing it back.
						if (count_click == 0) {// Play
							count_click++;
							pauseGlobalPlayer();

							// change icon
							play.setImageResource(R.drawable.btn_stop_audio);
							// start time
							startTime = System.currentTimeMillis();

							record_time.setVisibility(View.VISIBLE);
							tenFile = NgayGioHienTai.layTenFileTheoNgayGio();

							String filePath = XulyFile
									.getLocationDownloadFile(getApplicationContext())
									+ "/"
									+ tenFile + ".3gp";

							myAudioRecorder.setOutputFile(filePath);
							// If prepare or start fails, the recorder is released, the state goes
							// back to idle and the dialog closes without saving a name.
							try {
								myAudioRecorder.prepare();
								myAudioRecorder.start();
							} catch (Exception e) {
								// e.g. the microphone is busy: nothing records, so nothing is saved
								e.printStackTrace();
								myAudioRecorder.release();
								count_click = 0;
								dialog.dismiss();
								Toast.makeText(getApplicationContext(), "Cannot record now",
										Toast.LENGTH_SHORT).show();
								return;
							}

							// Shows the time elapsed since startTime, refreshed once a second.
							record_updateGiaodien = new Runnable() {
								@Override
								public void run() {
									long newTime = System.currentTimeMillis();

									record_time.setText(milliSecondsToTimer(newTime - startTime));
									h.postDelayed(record_updateGiaodien, 1000);
								}
							};
							h.post(record_updateGiaodien);
						} else {// stop

							AppController.sendAnalytics(GetActivityName(), "Lưu ghi âm");

							// Stopping: the recorder is released, the timer ends and the name is
							// saved to the database and appended to recordModels.
							count_click = 0;
							myAudioRecorder.stop();
							myAudioRecorder.release();

							h.removeCallbacks(record_updateGiaodien);

							MySQLiteRecord.insertRecord(getApplicationContext(), tenFile);
							recordModels.add(tenFile);
							// A slot is filled only while one of the 51 is free. For example, with
							// 4 recordings the new one takes slot 4 (row 1, position 1), the count
							// becomes 5 and hienthiRow shows 2 rows. With every slot used, the
							// name is still saved but gets no slot on this screen.
							if (song_count < songitems.size()) {
								AddHienThivaSetListenerForItemNhac(recordModels.size() - 1);
								song_count++;
								hienthiRow(song_count);
							}

							dialog.dismiss();
						}
					}
				});
			}
		});
	};

	void clearData() {
		// Empties the rows and all four slot lists; XulyGiaodienListnhac must run again before
		// anything indexes a slot.
		for (LinearLayout r : rows) {
			r.removeAllViews();
		}
		rows.clear();
		songitems.clear();
		txt_songitems.clear();
		img_songitems.clear();
		img2_songitems.clear();
	}

	/**
	 * Binds 17 rows of 3 slots; list index i goes to row i / 3, position i % 3. Only the first 51
	 * songs have a slot.
	 */
	void XulyGiaodienListnhac() {

		rows.add((LinearLayout) findViewById(R.id.row1));
		rows.add((LinearLayout) findViewById(R.id.row2));
		rows.add((LinearLayout) findViewById(R.id.row3));
		rows.add((LinearLayout) findViewById(R.id.row4));
		rows.add((LinearLayout) findViewById(R.id.row5));
		rows.add((LinearLayout) findViewById(R.id.row6));
		rows.add((LinearLayout) findViewById(R.id.row7));
		rows.add((LinearLayout) findViewById(R.id.row8));
		rows.add((LinearLayout) findViewById(R.id.row9));
		rows.add((LinearLayout) findViewById(R.id.row10));
		rows.add((LinearLayout) findViewById(R.id.row11));
		rows.add((LinearLayout) findViewById(R.id.row12));
		rows.add((LinearLayout) findViewById(R.id.row13));
		rows.add((LinearLayout) findViewById(R.id.row14));
		rows.add((LinearLayout) findViewById(R.id.row15));
		rows.add((LinearLayout) findViewById(R.id.row16));
		rows.add((LinearLayout) findViewById(R.id.row17));
		// Every row layout must contain children with the ids song1 to song3 and the matching text
		// and image ids, so each of the four lists gains three entries per row in the same order.
		for (int i = 0; i < rows.size(); i++) {
			View v = rows.get(i);
			songitems.add((LinearLayout) v.findViewById(R.id.song1));
			songitems.add((LinearLayout) v.findViewById(R.id.song2));
			songitems.add((LinearLayout) v.findViewById(R.id.song3));

			txt_songitems.add((TextView) v.findViewById(R.id.txt_song1));
			txt_songitems.add((TextView) v.findViewById(R.id.txt_song2));
			txt_songitems.add((TextView) v.findViewById(R.id.txt_song3));

			img_songitems.add((ImageView) v.findViewById(R.id.img_song1));
			img_songitems.add((ImageView) v.findViewById(R.id.img_song2));
			img_songitems.add((ImageView) v.findViewById(R.id.img_song3));

			img2_songitems.add((ImageView) v.findViewById(R.id.img2_song1));
			img2_songitems.add((ImageView) v.findViewById(R.id.img2_song2));
			img2_songitems.add((ImageView) v.findViewById(R.id.img2_song3));

		}
		// Lists longer than the slots are cut: 60 songs still use only the 51 slots.
		song_count = Math.min(get_dataModels().size(), songitems.size());
		hienthiRow(song_count);
		for (int j = 0; j < song_count; j++) {
			HienThivaSetListenerForItemNhac(j);
		}
	}

	/**
	 * Shows enough rows to hold the songs, rounding up: 7 songs give 7 / 3 + 1 = 3 rows and 6 give
	 * 2. Rows are only ever made visible, never hidden.
	 */
	void hienthiRow(int song_count) {
		int row_count = 0;
		int mod = song_count % 3;
		if (mod == 0) {
			row_count = song_count / 3;
		} else {
			row_count = song_count / 3 + 1;
		}
		for (int i = 0; i < row_count; i++) {
			rows.get(i).setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Fills slot index from the same index of the shown list. The name is captured, so clicks and
	 * deletes find their position by name later even after other entries have shifted.
	 */
	void HienThivaSetListenerForItemNhac(final int index) {
		final String tenbaihat = get_dataModels().get(index);

		txt_songitems.get(index).setText(tenbaihat);

		// Nature and white-noise slots show an asset icon named by the first whitespace-separated
		// word of the title: "Rain Forest" loads "Rain.png" from "icon_thumb".
		if (typeList == PLAYLIST_NATURE || typeList == PLAYLIST_WHITE_NOISE) {
			StringTokenizer st = new StringTokenizer(tenbaihat);
			Drawable drawable_remoteme_icon = getAssetImage(getApplicationContext(),
					st.nextToken() + ".png", "icon_thumb");
			img_songitems.get(index).setImageDrawable(drawable_remoteme_icon);
		}

		final View item = songitems.get(index);

		item.setVisibility(View.VISIBLE);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playClickedEffect(v);
				loadQCFull(ListSongs.this);
				AppController.sendAnalytics(GetActivityName(),
						"Chọn bài nhạc để phát trong playlist" + GetActivityName());

				// Songs of the four fixed lists play only once their .mp3 is downloaded;
				// favourites and recordings skip this check.
				if (typeList != PLAYLIST_RECORD && typeList != PLAYLIST_YEUTHICH
						&& !checkIfFileDownloaded(getApplicationContext(), tenbaihat + ".mp3")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"This media is being downloaded... Please try again later",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					// The shown list becomes the playing list before updateCurrentIndex, which
					// searches the shown list for the name.
					curPlaylist = typeList;
					updateCurrentIndex(tenbaihat);

					gdienPlayer.setVisibility(View.VISIBLE);
					if (startFromPlayerState == 0) {

						XulyGiaodienPhatnhac(ListSongs.this);
						if (mod_COLOR == MOD_INVERT) {
							filterNegativeGdienPhatnhac();
						} else {
							removeFilterGdienPhatnhac();
						}

					}
					btnPlay.setImageResource(R.drawable.btn_stop_audio);

					try {
						PhatTuDong();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});
		// Only recordings get a delete button. Yes removes the name from both databases and the
		// list and hides the slot; INVISIBLE keeps its space, so the other slots do not move.
		if (typeList == PLAYLIST_RECORD) {
			img2_songitems.get(index).setVisibility(View.VISIBLE);
			img2_songitems.get(index).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle("Cancel");
					builder.setMessage("Are you sure want to remove?");
					builder.setCancelable(true);
					builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							MySQLiteRecord.removeRecord(getApplicationContext(), tenbaihat);
							MySQLiteYeuthich.removeFromYeuthich(getApplicationContext(), tenbaihat);

							Toast toast = Toast.makeText(getApplicationContext(), "Removed",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							int removedIndex = recordModels.indexOf(tenbaihat);
							recordModels.remove(tenbaihat);
							item.setVisibility(View.INVISIBLE);
							// Keeps the current index on the same song. With current 3 and removed
							// 1, the index becomes 2. Removing the current song itself also steps
							// back: in [a, b, c, d] with c current, removing c leaves index 1 (b),
							// so the next advance plays d.
							if (curPlaylist == PLAYLIST_RECORD && removedIndex <= curSongIndex) {
								decreaseIndex();
							}
						}
					});
					builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {

						}
					});
					AlertDialog alert11 = builder.create();
					alert11.show();

				}
			});
		}

	}

	/**
	 * Binds a recording made on this screen to the next free slot (song_count) while index reads
	 * its position in recordModels; these two differ once earlier slots are in use.
	 */
	void AddHienThivaSetListenerForItemNhac(final int index) {
		final String tenbaihat = get_dataModels().get(index);
		txt_songitems.get(song_count).setText(tenbaihat);
		final View item = songitems.get(song_count);

		item.setVisibility(View.VISIBLE);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playClickedEffect(v);
				loadQCFull(ListSongs.this);
				AppController.sendAnalytics(GetActivityName(),
						"Chọn bài nhạc để phát trong playlist" + GetActivityName());

				if (typeList != PLAYLIST_RECORD && typeList != PLAYLIST_YEUTHICH
						&& !checkIfFileDownloaded(getApplicationContext(), tenbaihat + ".mp3")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"This media is being downloaded... Please try again later",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					curPlaylist = typeList;
					updateCurrentIndex(tenbaihat);
					gdienPlayer.setVisibility(View.VISIBLE);
					if (startFromPlayerState == 0) {

						XulyGiaodienPhatnhac(ListSongs.this);

					}
					btnPlay.setImageResource(R.drawable.btn_stop_audio);

					try {
						PhatTuDong();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});
		if (typeList == PLAYLIST_RECORD) {
			img2_songitems.get(song_count).setVisibility(View.VISIBLE);
			img2_songitems.get(song_count).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle("Cancel");
					builder.setMessage("Are you sure want to remove?");
					builder.setCancelable(true);
					builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							MySQLiteRecord.removeRecord(getApplicationContext(), tenbaihat);
							MySQLiteYeuthich.removeFromYeuthich(getApplicationContext(), tenbaihat);
							Toast toast = Toast.makeText(getApplicationContext(), "Removed",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							int removedIndex = recordModels.indexOf(tenbaihat);
							recordModels.remove(tenbaihat);
							// Same index adjustment as for slots bound when the screen opens.
							if (curPlaylist == PLAYLIST_RECORD && removedIndex <= curSongIndex) {
								decreaseIndex();
							}
							item.setVisibility(View.INVISIBLE);

						}
					});
					builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {

						}
					});
					AlertDialog alert11 = builder.create();
					alert11.show();

				}
			});
		}

	}

	/**
	 * Binds every player control from the layout and sets the flag that onResume checks. The
	 * static methods use these views, so this must run before any playback call.
	 */
	void XulyGiaodienPhatnhac(final Activity activity) {
		flagGetGiaodienPhatNhac = 1;

		btnPlay = (ImageView) activity.findViewById(R.id.gdien_nhac_play_audio);
		if (mp.isPlaying()) {
			btnPlay.setImageResource(R.drawable.btn_stop_audio);
		} else {
			btnPlay.setImageResource(R.drawable.btn_play_audio);
		}
		imgModPhatlai = (ImageView) findViewById(R.id.gdien_nhac_modphatlai);
		if (PLAYER_STATE.modPhatlai == MOD_KHONGPHATLAI) {
			imgModPhatlai.setImageResource(R.drawable.khonglaplai);
		} else {
			imgModPhatlai.setImageResource(R.drawable.laplai1bai);
		}

		btnPrevious = (ImageView) activity.findViewById(R.id.gdien_nhac_back_audio);
		btnNext = (ImageView) activity.findViewById(R.id.gdien_nhac_next_audio);

		audioCurrentDurationLabel = (TextView) activity
				.findViewById(R.id.gdien_nhac_txt_currenttime);
		audioTotalDurationLabel = (TextView) activity.findViewById(R.id.gdien_nhac_txt_totaltime);
		audioProgressBar = (SeekBar) activity.findViewById(R.id.gdien_nhac_seekbartime);

		volumeBar = (SeekBar) activity.findViewById(R.id.gdien_nhac_seekbar_volumn);

		btnVolume = (ImageView) activity.findViewById(R.id.gdien_nhac_mute_volumn);
		btnTimer = (ImageView) activity.findViewById(R.id.gdien_nhac_hengio);
		btnFavorite = (ImageView) activity.findViewById(R.id.gdien_nhac_yeuthich);

		tvTenbaihat = (TextView) findViewById(R.id.gdien_nhac_txt_baihat);
		tvTenbaihat.setText(PLAYER_STATE.tenbaihat);
		if (PLAYER_STATE.modPhatlai == MOD_KHONGPHATLAI) {
			imgModPhatlai.setImageResource(R.drawable.khonglaplai);
		} else if (PLAYER_STATE.modPhatlai == MOD_LAPLAI1BAI) {
			imgModPhatlai.setImageResource(R.drawable.laplai1bai);
		}

		// The order of these three calls does not matter, but all of them need the views found
		// above.
		XulyTuongtacGiaodienVolumn(activity);
		XulyTuongTacGiaodienPlay();
		XulyTuongtacKhac();
	}

	void XulyTuongtacKhac() {

		// Toggles the playing song, by name, in the favourites database; btn_fav_2 marks a
		// favourite and btn_fav_1 a song that is not one.
		btnFavorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Handle btnFav
				String tenbaihat = PLAYER_STATE.tenbaihat;
				if (MySQLiteYeuthich.KiemTraDathich(ListSongs.this, tenbaihat)) {
					// Delete tenbaihat from table yeuthich
					MySQLiteYeuthich.removeFromYeuthich(getApplicationContext(), tenbaihat);

					// Change the icon into grey
					btnFavorite.setImageResource(R.drawable.btn_fav_1);
					Toast toast = Toast.makeText(getApplicationContext(), "Removed from favorite",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					AppController.sendAnalytics(GetActivityName(),
							"Bỏ yêu thích bài hát trong playlist" + GetActivityName());

				} else {
					// Insert tenbaihat into table yêu thích
					MySQLiteYeuthich.insertYeuthich(ListSongs.this, tenbaihat);

					AppController.sendAnalytics(GetActivityName(),
							"Yêu thích bài hát trong playlist" + GetActivityName());

					// Change the icon into red
					btnFavorite.setImageResource(R.drawable.btn_fav_2);
					Toast toast = Toast.makeText(getApplicationContext(), "Favorited",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});

		tvCountdown = (TextView) findViewById(R.id.bg_hengio);

		// A timer still running from an earlier screen keeps its label visible.
		if (PLAYER_STATE.countdownTimeleft != 0) {
			tvCountdown.setVisibility(View.VISIBLE);
		}

		btnTimer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playClickedEffect(v);
				HienthiGiaodienDatgio();
			}
		});

	}

	void HienthiGiaodienDatgio() {

		OnTimeSetListener onTimeSet = new OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute, int second) {
				ListSongs.this.hour = hour;
				ListSongs.this.minute = minute;
				ListSongs.this.second = second;

				// Converts the picked time to seconds: 1 hour 30 minutes 0 seconds gives 1 * 3600
				// + 30 * 60 + 0 = 5400.
				int timeleft = ListSongs.this.hour * 3600 + ListSongs.this.minute * 60
						+ ListSongs.this.second;
				if (timeleft != 0) {
					PLAYER_STATE.countdownTimeleft = timeleft;
					tvCountdown.setVisibility(View.VISIBLE);
					// a timer set anew replaces the running one
					h.removeCallbacks(threadGiaodienCountdown);
					h.removeCallbacks(threadDungchoi);
					h.post(threadGiaodienCountdown);
					// With a picked time of 0 a running timer goes on as it was.
					h.postDelayed(threadDungchoi, PLAYER_STATE.countdownTimeleft * 1000);
				}

				// The notification is removed and the foreground flag restored, since the dialog
				// was open while onPause ran.
				cancelNotification(getApplicationContext());
				isAppGoBackground = false;
			}
		};

		MyTimePickerDialog mTimePicker = new MyTimePickerDialog(ListSongs.this, onTimeSet, hour,
				minute, second, true);

		mTimePicker.show();

	}

	/**
	 * Cancels the sleep timer from outside this screen; tvCountdown must already be bound.
	 */
	public static void HuyHengio() {
		PLAYER_STATE.countdownTimeleft = 0;
		h.removeCallbacks(threadGiaodienCountdown);
		h.removeCallbacks(threadDungchoi);
		tvCountdown.setVisibility(View.GONE);
	}

	void XulyTuongTacGiaodienPlay() {

		btnPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickBtnPlayPause();
			}
		});

		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playClickedEffect(v);
				onClickBtnNext(getApplicationContext());
			}
		});
		btnPrevious.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playClickedEffect(v);
				onClickBtnPrevious(getApplicationContext());
			}
		});

		// Flips between the two repeat modes; the choice takes effect at the next song completion
		// or resume.
		imgModPhatlai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PLAYER_STATE.modPhatlai == MOD_KHONGPHATLAI) {
					PLAYER_STATE.modPhatlai = MOD_LAPLAI1BAI;
					imgModPhatlai.setImageResource(R.drawable.laplai1bai);
				} else {
					PLAYER_STATE.modPhatlai = MOD_KHONGPHATLAI;
					imgModPhatlai.setImageResource(R.drawable.khonglaplai);
				}
			}
		});

	}

	/**
	 * PLAYER_STATE.isPlaying mirrors mp, so a later reload in PhatTuDongBinhthuong keeps a paused
	 * song paused.
	 */
	void onClickBtnPlayPause() {
		if (mp.isPlaying()) {
			mp.pause();
			PLAYER_STATE.isPlaying = false;
			btnPlay.setImageResource(R.drawable.btn_play_audio);
		} else {
			mp.start();
			PLAYER_STATE.isPlaying = true;
			btnPlay.setImageResource(R.drawable.btn_stop_audio);
		}
	}

	/**
	 * Does nothing when nothing is playing; used when a recording starts.
	 */
	void pauseGlobalPlayer() {
		if (mp.isPlaying()) {
			mp.pause();
			PLAYER_STATE.isPlaying = false;
			btnPlay.setImageResource(R.drawable.btn_play_audio);
		}
	}

	void onClickBtnPrevious(Context context) {
		AppController.sendAnalytics(GetActivityName(), "Chọn phát bài trước trong list");

		// Steps back to look up the previous name and then undoes the step, so the index only
		// moves when that song can play. From index 0 in a list of 5 it checks song 4; if that
		// song is not downloaded, a toast names it and the index returns to 0.
		decreaseIndex();
		String nextSongToPlay = DungChung.layTenBaihatTuIndex(curSongIndex);

		// Only downloaded media (or favorite/record lists) can be played
		if (curPlaylist == PLAYLIST_YEUTHICH || curPlaylist == PLAYLIST_RECORD
				|| checkIfFileDownloaded(context, nextSongToPlay + ".mp3")) {
			increaseIndex();
			h.removeCallbacks(threadPhatTudong);
			// Whether mp was playing is kept in PLAYER_STATE so the reloaded song starts playing
			// only if the old one was; the stop comes before PhatTuDongBinhthuong releases mp.
			if (mp.isPlaying()) {
				PLAYER_STATE.isPlaying = true;
				mp.stop();
			} else {
				PLAYER_STATE.isPlaying = false;
			}
			// The net effect is one step back, and threadNhayBaivaPhatTudong loads that index
			// without stepping again.
			decreaseIndex();
			h.post(threadNhayBaivaPhatTudong);
		} else {
			increaseIndex();
			Toast toast = Toast.makeText(context, "Media \"" + nextSongToPlay
					+ "\" is being downloaded... Please try again later", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * The label sent with analytics events for the shown list; empty for an unknown type.
	 */
	static String GetActivityName() {
		String action_name = new String();
		switch (typeList) {
		case PLAYLIST_LULLABY:
			action_name = "Lullaby";
			break;
		case PLAYLIST_SYMPHONY:
			action_name = "Symphony";
			break;
		case PLAYLIST_NATURE:
			action_name = "Nature";
			break;
		case PLAYLIST_WHITE_NOISE:
			action_name = "Whitenoise";
			break;
		case PLAYLIST_YEUTHICH:
			action_name = "Yeuthich";
			break;
		case PLAYLIST_RECORD:
			action_name = "Record";
			break;

		}
		return action_name;
	}

	void onClickBtnNext(Context context) {
		AppController.sendAnalytics(GetActivityName(), "Chọn phát bài tiếp theo trong list");

		// Mirrors onClickBtnPrevious one step forward: from the last index 4 of 5 it checks song
		// 0, and the index moves only if that song can play.
		increaseIndex();
		String nextSongToPlay = DungChung.layTenBaihatTuIndex(curSongIndex);

		// Only downloaded media (or favorite/record lists) can be played
		if (curPlaylist == PLAYLIST_YEUTHICH || curPlaylist == PLAYLIST_RECORD
				|| checkIfFileDownloaded(context, nextSongToPlay + ".mp3")) {
			decreaseIndex();
			h.removeCallbacks(threadPhatTudong);

			if (mp.isPlaying()) {
				PLAYER_STATE.isPlaying = true;
				mp.stop();
			} else {
				PLAYER_STATE.isPlaying = false;
			}

			increaseIndex();
			h.post(threadNhayBaivaPhatTudong);
		} else {
			decreaseIndex();
			Toast toast = Toast.makeText(context, "Media \"" + nextSongToPlay
					+ "\" is being downloaded... Please try again later", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	/**
	 * Wraps from the last index to 0: in a list of 5, index 4 becomes 0.
	 */
	static void increaseIndex() {
		int curListSize = DungChung.getSizeOfCurrentPlaylist();
		if (curSongIndex == curListSize - 1) {
			curSongIndex = 0;
		} else {
			curSongIndex++;
		}

	}

	/**
	 * Wraps from 0 to the last index. For an empty list this yields -1, which PhatTuDongBinhthuong
	 * takes as the signal to stop for favourites and recordings.
	 */
	void decreaseIndex() {
		int curListSize = DungChung.getSizeOfCurrentPlaylist();
		if (curSongIndex == 0) {
			curSongIndex = curListSize - 1;
		} else {
			curSongIndex--;
		}

	}

	void XulyTuongtacGiaodienVolumn(final Activity activity) {
		// The bar's range is 0 to the music stream's maximum, and it starts at the current stream
		// volume.
		maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC); // get current volume

		volumeBar.setMax(maxVolume);// set max volume to seek bar.

		volumeBar.setProgress(curVolume);
		volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar arg0) {
				Toast.makeText(activity.getApplicationContext(),
						"Volume: " + Integer.toString(Volume), Toast.LENGTH_SHORT).show();
			}

			public void onStartTrackingTouch(SeekBar arg0) {

			}

			// This also fires for the setProgress calls below, so moving the bar from code also
			// sets the stream volume.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				Volume = progress;
				if (Volume == 0) {
					btnVolume.setImageResource(R.drawable.mute);
				} else {
					btnVolume.setImageResource(R.drawable.volume);
				}
			}
		});

		if (!mute) {
			btnVolume.setImageResource(R.drawable.volume);
		} else {
			btnVolume.setImageResource(R.drawable.mute);
		}

		btnVolume.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Muting saves the last bar value, or the volume read at bind time when that value
				// is 0, then sets the bar to 0. Unmuting moves the bar back to the saved value.
				// With the bar at 7, mute saves 7 and shows 0, and unmute restores 7.
				if (!mute) {// Chuyen Mute
					// 1. check volume
					mute = true;
					if (Volume != 0) {
						save_curVolume = Volume;
					} else {
						save_curVolume = curVolume;
					}
					am.setStreamMute(AudioManager.STREAM_MUSIC, true);
					volumeBar.setProgress(0);
					btnVolume.setImageResource(R.drawable.mute);
				} else {// Bo mute
					mute = false;
					am.setStreamMute(AudioManager.STREAM_MUSIC, false);
					volumeBar.setProgress(save_curVolume);
					btnVolume.setImageResource(R.drawable.volume);
				}
			}
		});

		// Listeners of audioProcessBAr : seekTotime , touch=true+update ,
		audioProgressBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// The refresh is removed while dragging so it does not move the thumb under the
			// finger.
			public void onStartTrackingTouch(SeekBar seekBar) {
				// remove message Handler from updating progress bar
				h.removeCallbacks(mUpdateTimeTask);
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

			}

			// On release the bar value is converted to milliseconds of the current song, mp seeks
			// there and the refresh restarts.
			public void onStopTrackingTouch(SeekBar seekBar) {
				h.removeCallbacks(mUpdateTimeTask);
				int totalDuration = mp.getDuration();
				int currentPosition = progressToTimer(seekBar.getProgress(), totalDuration);

				// forward or backward to certain seconds
				mp.seekTo(currentPosition);

				// update timer progress again
				updateGiaodienPhatnhac();
			}
		});
	}

	public static void updateGiaodienPhatnhac() {
		// Removing before posting keeps a single refresh chain running however often this is
		// called; the first update comes after 100 ms.
		h.removeCallbacks(mUpdateTimeTask);
		h.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Linear search by exact name in the shown list. checkSongExists stays true only when nothing
	 * matches; then the index steps back one, and if it lands on 0 the pending autoplay tasks are
	 * dropped.
	 */
	void updateCurrentIndex(String tenbaihat) {
		// // Update current state:
		boolean checkSongExists = true;
		for (int i = 0; i < get_dataModels().size(); i++) {
			if (get_dataModels().get(i).compareTo(tenbaihat) == 0) {
				curSongIndex = i;
				checkSongExists = false;
				break;
			}
		}
		if (checkSongExists) {// Xu ly loi khi khong xac dinh bai hat nay
			curSongIndex--;
			if (curSongIndex == 0) {
				h.removeCallbacks(threadPhatTudong);
				h.removeCallbacks(threadNhayBaivaPhatTudong);
			}
		}
	}

	/**
	 * Reattaches to a player that is already loaded: it refreshes the name and favourite icon,
	 * points completion at this class's handler, keeps a paused song paused and starts the
	 * progress refresh, without reloading the file.
	 */
	static void TieptucPhatTudongTuPlayerState()
			throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {

		tvTenbaihat.setText(PLAYER_STATE.tenbaihat);
		if (MySQLiteYeuthich.KiemTraDathich(ctx, PLAYER_STATE.tenbaihat)) {
			btnFavorite.setImageResource(R.drawable.btn_fav_2);
		} else {
			btnFavorite.setImageResource(R.drawable.btn_fav_1);
		}

		mp.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				h.post(threadPhatTudong);
			}
		});

		if (!PLAYER_STATE.isPlaying) {
			mp.pause();
			btnPlay.setImageResource(R.drawable.btn_play_audio);
		}

		updateGiaodienPhatnhac();
	}

	/**
	 * Loads the song at curSongIndex of curPlaylist. An empty favourite or record list, or an
	 * index below 0, hides the panel, clears HAS_PLAYER_STATE and returns without touching mp.
	 */
	static void PhatTuDongBinhthuong()
			throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		AppController.sendAnalytics(GetActivityName(),
				"Chuyển bài phát nhạc tự động trong playlist" + GetActivityName());
		switch (curPlaylist) {
		case PLAYLIST_LULLABY:
			PLAYER_STATE.tenbaihat = lullabyModels.get(curSongIndex);
			break;
		case PLAYLIST_SYMPHONY:
			PLAYER_STATE.tenbaihat = symphonyModels.get(curSongIndex);
			break;
		case PLAYLIST_NATURE:
			PLAYER_STATE.tenbaihat = natureModels.get(curSongIndex);
			break;
		case PLAYLIST_WHITE_NOISE:
			PLAYER_STATE.tenbaihat = whitenoiseModels.get(curSongIndex);
			break;
		case PLAYLIST_YEUTHICH:
			if (yeuthichModels.size() == 0 || curSongIndex < 0) {// Delete
																	// all-->Dung
																	// luon
				h.removeCallbacks(threadPhatTudong);
				h.removeCallbacks(threadNhayBaivaPhatTudong);
				gdienPlayer.setVisibility(View.GONE);
				HAS_PLAYER_STATE = false;
				return;
			}
			PLAYER_STATE.tenbaihat = yeuthichModels.get(curSongIndex);
			break;
		case PLAYLIST_RECORD:
			if (recordModels.size() == 0 || curSongIndex < 0) {// Delete
																// all-->Dung
																// luon
				h.removeCallbacks(threadPhatTudong);
				h.removeCallbacks(threadNhayBaivaPhatTudong);
				gdienPlayer.setVisibility(View.GONE);
				HAS_PLAYER_STATE = false;
				return;
			}
			PLAYER_STATE.tenbaihat = recordModels.get(curSongIndex);
			break;
		}

		if (MySQLiteYeuthich.KiemTraDathich(ctx, PLAYER_STATE.tenbaihat)) {
			btnFavorite.setImageResource(R.drawable.btn_fav_2);
		} else {
			btnFavorite.setImageResource(R.drawable.btn_fav_1);
		}
		tvTenbaihat.setText(PLAYER_STATE.tenbaihat);

		// The old player is released and replaced on every load, so any reference to the previous
		// mp is unusable afterwards.
		mp.release();
		mp = new MediaPlayer();
		mp.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				h.post(threadPhatTudong);
			}
		});

		String filePath = XulyFile.getLocationDownloadFile(ctx) + "/" + PLAYER_STATE.tenbaihat
				+ ".mp3";

		// Cho phep play file record (tenfile chua gio-->loi)
		StringTokenizer st = new StringTokenizer(PLAYER_STATE.tenbaihat, "-");
		try {
			Integer.parseInt(st.nextToken());
			filePath = filePath.replace(".mp3", ".3gp");
		} catch (Exception e) {
		}

		// Loading is synchronous: prepare blocks until the file is ready, and a failure propagates
		// to the caller, which prints it or shows it in a toast.
		mp.setDataSource(filePath);
		mp.prepare();

		mp.setVolume(1, 1);
		mp.setLooping(false);

		// Starting before seeking and pausing means a resume with PLAYER_STATE.isPlaying false
		// ends paused at the saved position.
		mp.start();

		if (resumePosition != 0) {
			mp.seekTo(resumePosition);
			resumePosition = 0;
		}

		if (!PLAYER_STATE.isPlaying) {
			mp.pause();
			btnPlay.setImageResource(R.drawable.btn_play_audio);
		}

		updateGiaodienPhatnhac();
	}

	/**
	 * Entry point for all playback. HAS_PLAYER_STATE is set first and may be cleared again by
	 * PhatTuDongBinhthuong when a favourite or record list is empty.
	 */
	static void PhatTuDong()
			throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		HAS_PLAYER_STATE = true;

		if (startFromPlayerState == 1) {
			startFromPlayerState = 0;
			TieptucPhatTudongTuPlayerState();
		} else {
			PhatTuDongBinhthuong();
		}
	}

	/**
	 * Lookups against curPlaylist (the list being played) rather than typeList. For an unknown
	 * playlist they give an empty name, index -1 and size 0.
	 */
	static class DungChung {

		static String layTenBaihatTuIndex(int index) {
			String tenbaihat = new String();
			switch (curPlaylist) {
			case PLAYLIST_LULLABY:
				tenbaihat = lullabyModels.get(index);
				break;
			case PLAYLIST_SYMPHONY:
				tenbaihat = symphonyModels.get(index);
				break;
			case PLAYLIST_NATURE:
				tenbaihat = natureModels.get(index);
				break;
			case PLAYLIST_WHITE_NOISE:
				tenbaihat = whitenoiseModels.get(index);
				break;
			case PLAYLIST_YEUTHICH:
				tenbaihat = yeuthichModels.get(index);
				break;
			case PLAYLIST_RECORD:
				tenbaihat = recordModels.get(index);
				break;
			}
			return tenbaihat;
		}

		static int layIndexTuTenBaihat(String tenbaihat) {
			int index = -1;
			switch (curPlaylist) {
			case PLAYLIST_LULLABY:
				index = lullabyModels.indexOf(tenbaihat);
				break;
			case PLAYLIST_SYMPHONY:
				index = symphonyModels.indexOf(tenbaihat);
				break;
			case PLAYLIST_NATURE:
				index = natureModels.indexOf(tenbaihat);
				break;
			case PLAYLIST_WHITE_NOISE:
				index = whitenoiseModels.indexOf(tenbaihat);
				break;
			case PLAYLIST_YEUTHICH:
				index = yeuthichModels.indexOf(tenbaihat);
				break;
			case PLAYLIST_RECORD:
				index = recordModels.indexOf(tenbaihat);
				break;
			}
			return index;
		}

		static int getSizeOfCurrentPlaylist() {
			int size = 0;
			switch (curPlaylist) {
			case PLAYLIST_LULLABY:
				size = lullabyModels.size();
				break;
			case PLAYLIST_SYMPHONY:
				size = symphonyModels.size();
				break;
			case PLAYLIST_NATURE:
				size = natureModels.size();
				break;
			case PLAYLIST_WHITE_NOISE:
				size = whitenoiseModels.size();
				break;
			case PLAYLIST_YEUTHICH:
				size = yeuthichModels.size();
				break;
			case PLAYLIST_RECORD:
				size = recordModels.size();
				break;
			}
			return size;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Both volume keys are consumed while mp exists; with no player state they change nothing.
		if (mp != null) {
			if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
				if (!HAS_PLAYER_STATE)
					return true;

				// The bar is synced to the level read before this press's adjustment, and
				// setProgress also writes that same level back through the bar's listener.
				maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

				curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC); // get current volume

				volumeBar.setMax(maxVolume);// set max volume to seek bar.

				volumeBar.setProgress(curVolume);

				am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);

				return true;
			} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
				if (!HAS_PLAYER_STATE)
					return true;
				maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

				curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC); // get current volume

				volumeBar.setMax(maxVolume);// set max volume to seek bar.

				volumeBar.setProgress(curVolume);

				am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);

				return true;
			}
		}

		// Every other key goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("NewApi")
	private void updateLockScreen() {

		if (currentVersionSupportLockScreenControls) {

			UpdateMetadata(null);
			remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
		}

	}

	@SuppressLint("NewApi")
	private void RegisterRemoteClient() {
		remoteComponentName = new ComponentName(getApplicationContext(),
				new NotificationBroadcast().ComponentName());
		try {
			if (remoteControlClient == null) {
				am.registerMediaButtonEventReceiver(remoteComponentName);
				Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				mediaButtonIntent.setComponent(remoteComponentName);
				PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0,
						mediaButtonIntent, 0);
				remoteControlClient = new RemoteControlClient(mediaPendingIntent);
				am.registerRemoteControlClient(remoteControlClient);
			}
			remoteControlClient
					.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
							| RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
							| RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
							| RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
							| RemoteControlClient.FLAG_KEY_MEDIA_NEXT
							| RemoteControlClient.FLAG_KEY_MEDIA_STOP);
		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	private void UpdateMetadata(MediaBrowserCompat.MediaItem metadata) {
		if (remoteControlClient == null)
			return;
		RemoteControlClient.MetadataEditor metadataEditor = remoteControlClient.editMetadata(true);
		metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
				PLAYER_STATE.tenbaihat);
		metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, "artist");
		metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE,
				PLAYER_STATE.tenbaihat);

		metadataEditor.apply();
		am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {

	}
}
