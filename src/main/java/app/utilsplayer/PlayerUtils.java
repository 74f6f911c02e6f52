/*
 * Converts between playback milliseconds, clock text and the 0 to 100 percentage of a seek bar.
 */
package app.utilsplayer;

public class PlayerUtils {

	/**
	 * 90000 -> "1:30"; 3723000 -> "1:02:03"
	 */
	public static String milliSecondsToTimer(long milliseconds) {
		// For 3723000 ms: 3723000 / 3600000 gives 1 hour, the remainder 123000 / 60000 gives 2
		// minutes, and 123000 % 60000 = 3000 gives 3 seconds.
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

		String timer = "";
		// The hour part, and the zero that pads the minutes, appear only when there is at least
		// one hour, so 90000 gives "1:30" and not "0:01:30".
		if (hours > 0)
			timer = hours + ":" + (minutes < 10 ? "0" : "");
		return timer + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
	}

	/**
	 * Phần trăm đã phát, 0..100
	 */
	public static int getProgressPercentage(long currentDuration, long totalDuration) {
		Double percentage = (double) currentDuration / totalDuration * 100;
		return percentage.intValue();
	}

	/**
	 * Phần trăm của thanh seek bar -> mili giây
	 */
	public static int progressToTimer(int progress, int totalDuration) {
		// For example, progress 50 with a duration of 200000 gives 100000 ms.
		return (int) ((double) progress / 100 * totalDuration);
	}
}
