// Stand-in for Google Mobile Ads (an ad service not served here): ads never fill.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize LEADERBOARD = new AdSize();
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
