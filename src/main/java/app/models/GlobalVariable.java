package app.models;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import java.util.ArrayList;

public class GlobalVariable {
	/**
	 * Handlers created at class load bind to that thread's Looper, so first use must be on a
	 * looper thread.
	 */
	public static Handler mHandler_timer = new Handler();// handler đếm thời
															// gian giảm âm

	public static Handler handler = new Handler();
	public static Runnable threadCountdownBackground = new Runnable() {
		@Override
		public void run() {
			// Counts down one per second and reposts itself until its callback is removed.
			PLAYER_STATE.countdownTimeleft--;
			handler.postDelayed(this, 1000);
		}
	};

	public static Runnable threadDungChoiBackground = new Runnable() {
		@Override
		public void run() {
			// Remove the countdown first so the reset to 0 below is not decremented afterwards.
			handler.removeCallbacks(threadCountdownBackground);
			mp.pause();
			GlobalVariable.PLAYER_STATE.isPlaying = false;
			GlobalVariable.PLAYER_STATE.countdownTimeleft = 0;
		}
	};

	public static Runnable setTimer;
	public static boolean timer_set = false;
	public static boolean mute;
	public static int curVolume;// biến tạm lưu âm ms set mod đêm
	public static int save_curVolume;// âm lúc đầu để hoàn tác lại
	public static int maxVolume;// âm lớn nhất đã từng set ở chế độ night chuyển
								// qua ban ngày để hoàn tác
	public static int REQUEST_CODE = 5;// code request lấy volume chuyển mode
	public static final int RESULT_CODE_CHUYENMOD = 2;
	public static final int RESULT_CODE_KHONGCHUYENMOD = 1;// code quay về trạng
															// thái
															// chuyển mode
	public static MediaPlayer mp = new MediaPlayer();
	public static AudioManager am;

	public static boolean resumeFromBackground = false;// cờ hiệu cho biết
														// onCreate() có phải
														// đc khởi tạo do bấm
														// vào thông báo trên
														// statusbar ko
	/**
	 * Mã các playlist
	 */
	public static final int PLAYLIST_LULLABY = 1;
	public static final int PLAYLIST_SYMPHONY = 2;
	public static final int PLAYLIST_NATURE = 3;
	public static final int PLAYLIST_WHITE_NOISE = 4;
	public static final int PLAYLIST_YEUTHICH = 5;
	public static final int PLAYLIST_RECORD = 6;

	public static boolean HAS_PLAYER_STATE = false;
	public static PlayerState PLAYER_STATE = new PlayerState();

	/**
	 * Neither yeuthichModels nor recordModels is filled by KhoiTaoDulieuToancuc.
	 */
	public static ArrayList<String> lullabyModels = new ArrayList<String>();
	public static ArrayList<String> symphonyModels = new ArrayList<String>();
	public static ArrayList<String> natureModels = new ArrayList<String>();
	public static ArrayList<String> whitenoiseModels = new ArrayList<String>();
	public static ArrayList<String> yeuthichModels = new ArrayList<String>();
	public static ArrayList<String> recordModels = new ArrayList<String>();
	// dánh dấu playlist hiện tại đang dc chọn
	public static int curPlaylist = 0;
	// dánh dấu song hiện tại trong play list
	public static int curSongIndex = 0;

	/**
	 * mod màu hiện tại, =1 là normal còn =-1 là invert
	 */
	public static int MOD_NORMAL = 1, MOD_INVERT = -1;
	/**
	 * MOD_NORMAL and MOD_INVERT are 1 and -1, so negation flips one to the other.
	 */
	public static int mod_COLOR = MOD_NORMAL;
	public static boolean changeModColor = false;

	// Khởi tạo dữ liệu toàn cục
	public static void KhoiTaoDulieuToancuc() {
		// Lists are cleared before refilling so repeated calls do not duplicate entries.
		symphonyModels.clear();
		// Gives Symphony 1 to Symphony 16; the lullaby loop gives 21 entries likewise.
		for (int i = 1; i <= 16; i++)
			symphonyModels.add("Symphony " + i);

		lullabyModels.clear();
		for (int i = 1; i <= 21; i++)
			lullabyModels.add("Lullaby Song " + i);

		natureModels.clear();
		natureModels.add("Rain");
		natureModels.add("Streams");
		natureModels.add("Waves");
		natureModels.add("Windy");
		whitenoiseModels.clear();
		whitenoiseModels.add("Baby fetal dobbler");
		whitenoiseModels.add("Bathfill");
		whitenoiseModels.add("Hair dryer");
		whitenoiseModels.add("Heartbeat");
		whitenoiseModels.add("Oscillating fan");
		whitenoiseModels.add("Tivi static");
		whitenoiseModels.add("Vacuum cleaner");
		whitenoiseModels.add("Washing machine");
	}
}
