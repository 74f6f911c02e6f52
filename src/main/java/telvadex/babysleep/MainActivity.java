/*
 * Runs the main menu of a sleep-sound player. Each of eight image buttons plays a click effect,
 * stops the flicker loop, sends an analytics event and hands its intent to the full-screen ad
 * step, which then opens the target screen for a result. While mp reports playing, a 200 ms loop
 * randomly swaps seven pairs of views in the playing overlay, and onActivityResult restarts that
 * loop and reapplies the inverted or normal colors. onPause schedules a check 200 ms later that
 * builds an ongoing notification with playback controls on a background task unless
 * isAppGoBackground was cleared first, and onResume cancels that notification. A 5-second loop on
 * h calls HienThiQCBanner whenever network availability flips, and onCreate enqueues at most one
 * download per call, tracked in shared preferences.
 */
package telvadex.babysleep;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import app.common.Common;
import app.cyvirex.OnClearFromRecentService;
import app.models.GlobalVariable;
import app.utils.CheckInternet;
import app.utils.DecodeIcon;
import app.utils.MyEffect;

import com.telpoo.frame.delegate.Idelegate;

import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends Activity {
	/**
	 * Assigned in XulyGdienPlaying, so any code that touches it must run after that call; it is
	 * VISIBLE only while the flicker loop is meant to run.
	 */
	View bgEffectPlaying;
	View an1, hien1, an2, hien2, an3, hien3, an4, hien4, an5, hien5, an6,
			hien6, an7, hien7;
	/**
	 * Takes the "current_index" extra from a result with code 3, falling back to 0 when the extra
	 * is absent; every other result code leaves the previous value in place.
	 */
	int current_index = 0;
	/**
	 * Created while the activity is being built on the main thread, so its runnables run on the UI
	 * thread; it carries both the network poll and the delayed background check from onPause.
	 */
	Handler h = new Handler();
	/**
	 * Seeded in onCreate before the first poll, so that poll calls HienThiQCBanner only if
	 * availability has changed since onCreate ran.
	 */
	boolean lastNetworkAvailble = false;
	Runnable rNetworkHienthiQcBanner = new Runnable() {
		@Override
		public void run() {
			// Both branches make the same call, so the banner is requested on any flip: previously
			// offline and now online calls it, previously online and now offline calls it, and an
			// unchanged state does nothing.
			if (!lastNetworkAvailble
					&& CheckInternet.isNetworkAvailable(getApplicationContext()))
				HienThiQCBanner(MainActivity.this);
			else if (lastNetworkAvailble
					&& !CheckInternet
							.isNetworkAvailable(getApplicationContext()))
				HienThiQCBanner(MainActivity.this);
			// Stores the state for the next tick's comparison; availability is queried again here
			// rather than reusing the values above.
			if (CheckInternet.isNetworkAvailable(getApplicationContext())) {
				lastNetworkAvailble = true;
			} else {
				lastNetworkAvailble = false;
			}
			// Self-rescheduling, so the poll keeps running until onBackPressed clears every
			// callback on h.
			h.postDelayed(rNetworkHienthiQcBanner, 5000);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// after app resumed, loai bo notification (neu co)
		NotifyActivityHandler.h
				.removeCallbacks(NotifyActivityHandler.threadGiaodienCountdown);
		cancelNotification(getApplicationContext());
		// Clearing the flag here is what stops the check posted by onPause: if the activity
		// resumes within the 200 ms, the runnable sees false and builds no notification.
		isAppGoBackground = false;
	}

	/**
	 * Static, so the delayed runnable in onPause reads the latest value set by any lifecycle
	 * callback at the moment it runs, not the value at posting time.
	 */
	public static boolean isAppGoBackground = false;

	@Override
	protected void onPause() {
		super.onPause();
		isAppGoBackground = true;

		// The 200 ms delay gives anything that resets isAppGoBackground in that window the chance
		// to suppress the notification.
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isAppGoBackground == true) {
					// Application came to background
					createNotification();
					// Set only on the path where a notification was requested.
					GlobalVariable.resumeFromBackground = true;
				}
			}
		}, 200);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 3 carries the index.
		if (resultCode == 3) {
			current_index = data.getIntExtra("current_index",
					0);
		}
		// Short-circuit evaluation means mp.isPlaying() is consulted only when HAS_PLAYER_STATE is
		// true.
		if (GlobalVariable.HAS_PLAYER_STATE
				&& GlobalVariable.mp.isPlaying()) {
			bgEffectPlaying.setVisibility(View.VISIBLE);
			// Every button handler removed scheduleGdPlay before leaving, so this post starts a
			// single loop rather than stacking a second one.
			taskGdPlay.post(scheduleGdPlay);
		} else {
			bgEffectPlaying.setVisibility(View.GONE);
		}

		// Runs on every result, whatever the result code, so the screen follows the current
		// GlobalVariable.mod_COLOR.
		ChangeModColor();
	}

	SharedPreferences pref;
	private DownloadManager dm;
	private NotificationManager mNotificationManager;
	/**
	 * Id of the most recently enqueued download; the same value is also written to preferences as
	 * "download_id".
	 */
	private long enqueue;
	/**
	 * Static holder for the background task; setNormalNotification swaps in a fresh instance each
	 * time because an AsyncTask instance can be executed only once.
	 */
	public static CreateNotification createNotification;

	/**
	 * Application context saved in onCreate for static callers.
	 */
	public static Context ctx;
	ImageView babyTip;
	ImageView lullaby;
	ImageView whiteNoise;
	ImageView natureSounds;
	ImageView symphony;
	ImageView record;
	ImageView yeuthich;
	ImageView setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// doi app background foreground
		startService(new Intent(getBaseContext(),
				OnClearFromRecentService.class));

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		isAppGoBackground = false;
		// khoi tao notification
		createNotification = new CreateNotification();

		// Assigned after createNotification is created and before any button is wired.
		ctx = getApplicationContext();

		// chinh lai hinh nen
		Drawable bgTop = DecodeIcon.getAssetImage(getApplicationContext(),
				"phone_bghome_top.png", "drawable");
		findViewById(R.id.bg_top).setBackgroundDrawable(bgTop);

		babyTip = (ImageView) findViewById(R.id.babytip);
		babyTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				// The flicker loop stops while another screen is in front; onActivityResult
				// restarts it if playback is still running.
				taskGdPlay.removeCallbacks(scheduleGdPlay);
				Intent intent = new Intent(getApplicationContext(), BabyTips.class);
				AppController.sendAnalytics("BabyTips", "Vào trang BabyTips");
				// The activity starts only from the ad callback, after the full-screen ad step
				// finishes, for a result so onActivityResult restarts the playing effect.
				MainActivity.loadQCFullSaudoMoActivitymoi(MainActivity.this, intent, GlobalVariable.REQUEST_CODE);
				
			}
		});

		lullaby = (ImageView) findViewById(R.id.lullaby_song);
		lullaby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				taskGdPlay.removeCallbacks(scheduleGdPlay);
				Intent intent = new Intent(getApplicationContext(), ListSongs.class);
				// Apart from the analytics labels, the "type_list" extra is the only difference
				// between the six buttons that open ListSongs.
				intent.putExtra("type_list", GlobalVariable.PLAYLIST_LULLABY);
				AppController.sendAnalytics("Lullaby", "Vào trang Lullaby Songs");
				loadQCFullSaudoMoActivitymoi(MainActivity.this, intent, GlobalVariable.REQUEST_CODE);

			}
		});
		symphony = (ImageView) findViewById(R.id.symphony);
		symphony.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				taskGdPlay.removeCallbacks(scheduleGdPlay);
				Intent intent = new Intent(getApplicationContext(), ListSongs.class);
				intent.putExtra("type_list", GlobalVariable.PLAYLIST_SYMPHONY);
				AppController.sendAnalytics("Symphony", "Vào trang Symphony Songs");
				loadQCFullSaudoMoActivitymoi(MainActivity.this, intent, GlobalVariable.REQUEST_CODE);
			}
		});
		natureSounds = (ImageView) findViewById(R.id.natural_sounds);
		natureSounds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				taskGdPlay.removeCallbacks(scheduleGdPlay);
				Intent intent = new Intent(getApplicationContext(), ListSongs.class);
				intent.putExtra("type_list", GlobalVariable.PLAYLIST_NATURE);
				AppController.sendAnalytics("NatureSounds", "Vào trang Nature Sounds");
				loadQCFullSaudoMoActivitymoi(MainActivity.this, intent, GlobalVariable.REQUEST_CODE);
			}
		});
		whiteNoise = (ImageView) findViewById(R.id.white_noise);
		whiteNoise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				taskGdPlay.removeCallbacks(scheduleGdPlay);
				Intent intent = new Intent(getApplicationContext(), ListSongs.class);
				intent.putExtra("type_list", GlobalVariable.PLAYLIST_WHITE_NOISE);
				AppController.sendAnalytics("WhiteNoise", "Vào trang White Noise");
				loadQCFullSaudoMoActivitymoi(MainActivity.this, intent, GlobalVariable.REQUEST_CODE);

			}
		});
		yeuthich = (ImageView) findViewById(R.id.favorite);
		yeuthich.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				taskGdPlay.removeCallbacks(scheduleGdPlay);
				Intent intent = new Intent(getApplicationContext(), ListSongs.class);
				intent.putExtra("type_list", GlobalVariable.PLAYLIST_YEUTHICH);
				AppController.sendAnalytics("Yeuthich", "Vào trang YeuThich");
				loadQCFullSaudoMoActivitymoi(MainActivity.this, intent, GlobalVariable.REQUEST_CODE);
			}
		});

		record = (ImageView) findViewById(R.id.records);
		record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				taskGdPlay.removeCallbacks(scheduleGdPlay);
				Intent intent = new Intent(getApplicationContext(), ListSongs.class);
				intent.putExtra("type_list", GlobalVariable.PLAYLIST_RECORD);
				AppController.sendAnalytics("Record", "Vào trang Record");
				loadQCFullSaudoMoActivitymoi(MainActivity.this, intent, GlobalVariable.REQUEST_CODE);
			}
		});

		setting = (ImageView) findViewById(R.id.setting);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				taskGdPlay.removeCallbacks(scheduleGdPlay);
				Intent intent = new Intent(getApplicationContext(), InfoActivity.class);
				AppController.sendAnalytics("Info", "Vào trang Setting & Info");
				loadQCFullSaudoMoActivitymoi(MainActivity.this, intent, GlobalVariable.REQUEST_CODE);
			}
		});

		GlobalVariable.KhoiTaoDulieuToancuc();

		GlobalVariable.am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Called on every onCreate; it returns at once while a download is flagged as running.
		XulyDownload();
		XulyGdienPlaying();
		if (GlobalVariable.mp.isPlaying()) {
			bgEffectPlaying.setVisibility(View.VISIBLE);
			taskGdPlay.post(scheduleGdPlay);
		}
		// Removes any notification with id 0 left over from an earlier background period.
		cancelNotification(getApplicationContext());

		MyAdmobController.HienThiQCBanner(this);
		MyAdmobController.XulyQCFull(this);
		MyAdmobController.listenNetworkChangeToRequestAdsFull(this);
		if (CheckInternet.isNetworkAvailable(this.getApplicationContext())) {
			lastNetworkAvailble = true;
		}

		// Starts the 5-second network poll right away; it then reschedules itself.
		h.post(rNetworkHienthiQcBanner);
	}

	/**
	 * Registers MyRemoteControlEventReceiver for media-button events and attaches a
	 * RemoteControlClient whose broadcast PendingIntent targets that same component.
	 */
	void remoteControl() {
		ComponentName rec = new ComponentName(getPackageName(),
				MyRemoteControlEventReceiver.class.getName());
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.registerMediaButtonEventReceiver(rec);
		Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		intent.setComponent(rec);
		PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),
				0, intent, 0);
		RemoteControlClient remoteControlClient = new RemoteControlClient(pi);
		mAudioManager.registerRemoteControlClient(remoteControlClient);

	}

	@Override
	public void onBackPressed() {
		// dung h postDelayed
		h.removeCallbacksAndMessages(null);
		// The flicker loop lives on its own handler, so clearing h above does not stop it; both
		// are cleared, and ad callbacks released, before the activity finishes.
		taskGdPlay.removeCallbacks(scheduleGdPlay);
		MyAdmobController.releaseQc_Callbacks();
		super.onBackPressed();
	}

	/**
	 * Does nothing unless mp reports playing. Otherwise it starts the notification task, removes
	 * two ListSongs runnables from ListSongs.h, and posts NotifyActivityHandler.threadPhatTudong
	 * with callFromMainPage set first.
	 */
	public static void createNotification() {
		if (GlobalVariable.mp.isPlaying()) {
			createNotification.execute();
			ListSongs.h.removeCallbacks(ListSongs.threadPhatTudong);
			ListSongs.h.removeCallbacks(ListSongs.threadNhayBaivaPhatTudong);
			NotifyActivityHandler.callFromMainPage = true;
			NotifyActivityHandler.h.post(NotifyActivityHandler.threadPhatTudong);
		}
	}

	/**
	 * Runs setNormalNotification off the UI thread; it has no result and no progress steps.
	 */
	public class CreateNotification extends AsyncTask<Void, Void, Void> {

		public CreateNotification() {

		}

		// hien notification
		@Override
		protected Void doInBackground(Void ...params) {
			setNormalNotification();

			return null;
		}
	}

	/**
	 * Parallel lists of seven views: index i in both lists comes from item_playing(i+1), so the
	 * flicker loop can toggle each pair together.
	 */
	ArrayList<View> arrAn = new ArrayList<View>();
	ArrayList<View> arrHien = new ArrayList<View>();
	
	private void XulyGdienPlaying() {
		bgEffectPlaying = findViewById(R.id.bg_effect_playing);
		bgEffectPlaying.setVisibility(View.GONE);
		View playing1 = findViewById(R.id.item_playing1);
		View playing2 = findViewById(R.id.item_playing2);
		View playing3 = findViewById(R.id.item_playing3);
		View playing4 = findViewById(R.id.item_playing4);
		View playing5 = findViewById(R.id.item_playing5);
		View playing6 = findViewById(R.id.item_playing6);
		View playing7 = findViewById(R.id.item_playing7);

		
		arrAn.add(playing1.findViewById(R.id.item_playing_an));
		arrAn.add(playing2.findViewById(R.id.item_playing_an));
		arrAn.add(playing3.findViewById(R.id.item_playing_an));
		arrAn.add(playing4.findViewById(R.id.item_playing_an));
		arrAn.add(playing5.findViewById(R.id.item_playing_an));
		arrAn.add(playing6.findViewById(R.id.item_playing_an));
		arrAn.add(playing7.findViewById(R.id.item_playing_an));
		
		arrHien.add(playing1.findViewById(R.id.item_playing_hien));
		arrHien.add(playing2.findViewById(R.id.item_playing_hien));
		arrHien.add(playing3.findViewById(R.id.item_playing_hien));
		arrHien.add(playing4.findViewById(R.id.item_playing_hien));
		arrHien.add(playing5.findViewById(R.id.item_playing_hien));
		arrHien.add(playing6.findViewById(R.id.item_playing_hien));
		arrHien.add(playing7.findViewById(R.id.item_playing_hien));
		
	}

	////////////////////////////////////////////////////////////
	/* QUANG CAO MOI */
	public static void HienThiQCBanner(Activity ac) {
		// Thin static pass-throughs so other screens can trigger the ad controller through this
		// class.
		MyAdmobController.HienThiQCBanner(ac);
	}

	public static void loadQCFull(Activity ac) {
		MyAdmobController.loadQCFull(ac);
	}

	/**
	 * Variant without a request code: the target opens with startActivity, so no onActivityResult
	 * follows.
	 */
	public static void loadQCFullSaudoMoActivitymoi(final Activity ac, final Intent in) {
		MyAdmobController.showAdsFullBeforeDoAction(ac, new Idelegate() {

			@Override
			public void callBack(Object object, int result) {
				// The callback ignores both of its arguments, so the activity opens whatever
				// outcome the ad step reports.
				ac.startActivity(in);
			}
		});
	}
	public static void loadQCFullSaudoMoActivitymoi(final Activity ac, final Intent in, final int requestCode) {
		MyAdmobController.showAdsFullBeforeDoAction(ac, new Idelegate() {

			@Override
			public void callBack(Object object, int result) {
				// Uses the request code so this activity's onActivityResult runs when the target
				// screen closes.
				ac.startActivityForResult(in, requestCode);
			}
		});
	}
	/**
	 * Applies one of two color schemes to the header image, the eight buttons, eight padding views
	 * and the main background, chosen by whether mod_COLOR equals MOD_INVERT.
	 */
	void ChangeModColor() {
		if (GlobalVariable.mod_COLOR == GlobalVariable.MOD_INVERT) {
			// Each color channel becomes 255 minus its value, and alpha is kept: red 200 becomes
			// -200 + 255 = 55, and white (255,255,255) becomes black.
			final float[] NEGATIVE = { -1.0f, 0, 0, 0, 255, // red
					0, -1.0f, 0, 0, 255, // green
					0, 0, -1.0f, 0, 255, // blue
					0, 0, 0, 1.0f, 0 // alpha
			};
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(NEGATIVE);
			// chinh lai hinh nen
			Drawable bgTop = DecodeIcon.getAssetImage(getApplicationContext(),
					"phone_bghome_top.png", "drawable");
			// A fresh drawable is loaded from the asset for each call, so the filter goes on a new
			// instance that then replaces the current background.
			bgTop.setColorFilter(cf);
			findViewById(R.id.bg_top).setBackgroundDrawable(bgTop);
			//chinh lai hinh anh ben` trong
			babyTip.setColorFilter(cf);
			lullaby.setColorFilter(cf);
			whiteNoise.setColorFilter(cf);
			natureSounds.setColorFilter(cf);
			symphony.setColorFilter(cf);
			record.setColorFilter(cf);
			yeuthich.setColorFilter(cf);
			setting.setColorFilter(cf);

			// All eight padding views get the same color, parsed from the Common constant at each
			// call.
			findViewById(R.id.main_padding1).setBackgroundColor(
					Color.parseColor(Common.INVERT_HONG_NHAT));
			findViewById(R.id.main_padding2).setBackgroundColor(
					Color.parseColor(Common.INVERT_HONG_NHAT));
			findViewById(R.id.main_padding3).setBackgroundColor(
					Color.parseColor(Common.INVERT_HONG_NHAT));
			findViewById(R.id.main_padding4).setBackgroundColor(
					Color.parseColor(Common.INVERT_HONG_NHAT));
			findViewById(R.id.main_padding5).setBackgroundColor(
					Color.parseColor(Common.INVERT_HONG_NHAT));
			findViewById(R.id.main_padding6).setBackgroundColor(
					Color.parseColor(Common.INVERT_HONG_NHAT));
			findViewById(R.id.main_padding7).setBackgroundColor(
					Color.parseColor(Common.INVERT_HONG_NHAT));
			findViewById(R.id.main_padding8).setBackgroundColor(
					Color.parseColor(Common.INVERT_HONG_NHAT));

			// chinh lai hinh nen cho chinh
			findViewById(R.id.bg_maincontent).getBackground()
					.setColorFilter(cf);

		} else {
			// chinh lai hinh nen
			Drawable bgTop = DecodeIcon.getAssetImage(getApplicationContext(),
					"phone_bghome_top.png", "drawable");
			// Clearing every filter with null undoes an earlier inverted pass; the fresh asset
			// drawable is set again as in the inverted branch.
			bgTop.setColorFilter(null);
			findViewById(R.id.bg_top).setBackgroundDrawable(bgTop);
			//ve mau binh thuong' cho anh' ben' trong
			babyTip.setColorFilter(null);
			lullaby.setColorFilter(null);
			whiteNoise.setColorFilter(null);
			natureSounds.setColorFilter(null);
			symphony.setColorFilter(null);
			record.setColorFilter(null);
			yeuthich.setColorFilter(null);
			setting.setColorFilter(null);

			findViewById(R.id.main_padding1)
					.setBackgroundColor(Color.parseColor(Common.HONG_NHAT));
			findViewById(R.id.main_padding2)
					.setBackgroundColor(Color.parseColor(Common.HONG_NHAT));
			findViewById(R.id.main_padding3)
					.setBackgroundColor(Color.parseColor(Common.HONG_NHAT));
			findViewById(R.id.main_padding4)
					.setBackgroundColor(Color.parseColor(Common.HONG_NHAT));
			findViewById(R.id.main_padding5)
					.setBackgroundColor(Color.parseColor(Common.HONG_NHAT));
			findViewById(R.id.main_padding6)
					.setBackgroundColor(Color.parseColor(Common.HONG_NHAT));
			findViewById(R.id.main_padding7)
					.setBackgroundColor(Color.parseColor(Common.HONG_NHAT));
			findViewById(R.id.main_padding8)
					.setBackgroundColor(Color.parseColor(Common.HONG_NHAT));

			// chinh lai hinh nen cho chinh
			findViewById(R.id.bg_maincontent).getBackground().setColorFilter(null);

		}

	}

	/**
	 * Queues at most one pending file out of ids 1 to 5, using shared preferences both as the
	 * record of finished ids and as the "dangdown" guard.
	 */
	void XulyDownload() {

		pref = getSharedPreferences(
				DownloadReceiver.SHARE_PREF_storeDownload, MODE_PRIVATE);

		// A value of 1 means a download was queued and the flag is still set, so the method
		// returns before reaching DownloadManager.
		int isDangDown = pref.getInt("dangdown", 0);

		if (isDangDown == 1)
			return;

		dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		// A key missing from preferences returns the default "-1", which marks that id as not yet
		// downloaded. Example: keys "1" and "2" hold values and "3" is absent, so id 3 is
		// requested, with "{id}" in Common.url_download replaced by "3", and the loop stops.
		for (int i = 1; i <= 5; i++) {
			if (pref.getString("" + i, "-1").compareTo("-1") == 0) {
				// neu chua download thi. download
				DownloadManager.Request request1 = new DownloadManager.Request(
						Uri.parse(Common.url_download.replace("{id}", "" + i)));
				enqueue = dm.enqueue(request1);

				SharedPreferences.Editor edit = pref.edit();
				// The id from enqueue is stored so it can later be matched to this download;
				// "dangdown" then blocks further enqueues from this method.
				edit.putLong("download_id", enqueue);
				edit.putInt("dangdown", 1);
				// commit writes synchronously, so the flag is stored before the method returns.
				edit.commit();
				break;
			}
		}

	}

	// create notification
	private Notification setNormalNotification() {

		// Replaces the static task that is currently executing, so the next createNotification
		// call has an instance that has not yet run.
		createNotification = new CreateNotification();

		// Ongoing, so the user cannot swipe it away; it is removed through cancelNotification,
		// which cancels id 0.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				getApplicationContext()).setSmallIcon(R.drawable.ic_launcher)
				.setOngoing(true).setLargeIcon(null);

		// play and stop action
		Intent playbackPlayPause = new Intent(getApplicationContext(),
				NotifyActivityHandler.class);
		playbackPlayPause.setAction("PLAYANDSTOP");
		// All six PendingIntents share request code 12345 with FLAG_UPDATE_CURRENT; they stay
		// separate because their intents have different actions, and intent matching compares the
		// action.
		PendingIntent pendingPlayPauseIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 12345, playbackPlayPause,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// next
		Intent playbacknext = new Intent(getApplicationContext(),
				NotifyActivityHandler.class);
		playbacknext.setAction("NEXT");
		PendingIntent pendingIntentNext = PendingIntent.getBroadcast(
				getApplicationContext(), 12345, playbacknext,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// pre
		Intent playbackpre = new Intent(getApplicationContext(),
				NotifyActivityHandler.class);
		playbackpre.setAction("PREVIOS");
		PendingIntent pendingIntentPrevious = PendingIntent.getBroadcast(
				getApplicationContext(), 12345, playbackpre,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// change mod
		Intent playbackchangemod = new Intent(getApplicationContext(),
				NotifyActivityHandler.class);
		playbackchangemod.setAction("CHANGE_MOD");
		PendingIntent pendingIntentChangeMod = PendingIntent.getBroadcast(
				getApplicationContext(), 12345, playbackchangemod,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// hen gio
		Intent playbackhengio = new Intent(getApplicationContext(),
				NotifyActivityHandler.class);
		playbackhengio.setAction("HENGIO");
		PendingIntent pendingIntentHengio = PendingIntent.getBroadcast(
				getApplicationContext(), 12345, playbackhengio,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// close
		Intent playbackclose = new Intent(getApplicationContext(),
				NotifyActivityHandler.class);
		playbackclose.setAction("CLOSE");
		PendingIntent pendingIntentClose = PendingIntent.getBroadcast(
				getApplicationContext(), 12345, playbackclose,
				PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews rv = new RemoteViews(getApplicationContext().getPackageName(),
				R.layout.remoteview);

		// Shows the current song name from PLAYER_STATE.tenbaihat.
		rv.setTextViewText(R.id.gdien_nhac_txt_baihat,
				GlobalVariable.PLAYER_STATE.tenbaihat);

		rv.setOnClickPendingIntent(R.id.gdien_nhac_back_audio,
				pendingIntentPrevious);
		rv.setOnClickPendingIntent(R.id.gdien_nhac_play_audio,
				pendingPlayPauseIntent);
		rv.setOnClickPendingIntent(R.id.gdien_nhac_next_audio,
				pendingIntentNext);
		rv.setOnClickPendingIntent(R.id.gdien_nhac_modphatlai,
				pendingIntentChangeMod);
		rv.setOnClickPendingIntent(R.id.gdien_nhac_hengio, pendingIntentHengio);
		rv.setOnClickPendingIntent(R.id.gdien_nhac_close, pendingIntentClose);
		mBuilder.setContent(rv);

		// this bien _notification static to chua remoteiew
		NotifyActivityHandler._notification = mBuilder.build();
		// Stored statically together with its RemoteViews, so later updates can reach this
		// notification's views.
		NotifyActivityHandler._notification.contentView = rv;

		// A nonzero countdown shows the timer area; the runnable is removed before it is posted so
		// only one copy sits in the queue.
		if (GlobalVariable.PLAYER_STATE.countdownTimeleft != 0) {
			rv.setViewVisibility(R.id.bg_hengio, View.VISIBLE);
			NotifyActivityHandler.h
					.removeCallbacks(NotifyActivityHandler.threadGiaodienCountdown);
			NotifyActivityHandler.h
					.post(NotifyActivityHandler.threadGiaodienCountdown);
		}

		// chỉnh lại modphatlai cho hợp
		if (GlobalVariable.PLAYER_STATE.modPhatlai == NotifyActivityHandler.MOD_KHONGPHATLAI)
			rv.setImageViewResource(R.id.gdien_nhac_modphatlai,
					R.drawable.khonglaplai);
		else if (GlobalVariable.PLAYER_STATE.modPhatlai == NotifyActivityHandler.MOD_LAPLAI1BAI)
			rv.setImageViewResource(R.id.gdien_nhac_modphatlai,
					R.drawable.laplai1bai);

		// The RemoteViews edits made after build, the timer area and the repeat-mode icon, are
		// still included because the notification holds this same rv when notify runs; a
		// modPhatlai matching neither constant keeps the layout's default icon.
		mNotificationManager.notify(0,
				NotifyActivityHandler._notification);
		// Callers ignore the return value; null is returned in every case.
		return null;

	}

	/**
	 * Cancels notification id 0, the only id that setNormalNotification posts.
	 */
	public static void cancelNotification(final Context ctx) {
		final NotificationManager nMgr = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nMgr.cancel(0);
	}
	
	/* hieu ung nhap nhay khi dang phat nhac */
	Runnable scheduleGdPlay = new Runnable() {

		@Override
		public void run() {
			// taskGdPlay was created on the UI thread, so runOnUiThread runs this block at once
			// rather than queuing it.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Each of the seven pairs is decided independently with odds of about one
					// half, and exactly one view of each pair is visible afterward.
					for (int i = 0; i < 7; i++) {
						if (rand.nextDouble() > 0.5) {
							arrAn.get(i).setVisibility(View.GONE);
							arrHien.get(i).setVisibility(View.VISIBLE);
						} else {
							arrAn.get(i).setVisibility(View.VISIBLE);
							arrHien.get(i).setVisibility(View.GONE);
						}
					}
				}
			});

			// Reschedules every 200 ms; the loop ends only when a button handler or onBackPressed
			// removes scheduleGdPlay from taskGdPlay.
			taskGdPlay.postDelayed(scheduleGdPlay, 200);
		}
	};

	Random rand = new Random();
	/**
	 * Kept apart from h so the flicker loop can be stopped and restarted without touching the
	 * network poll.
	 */
	Handler taskGdPlay = new Handler();

}
