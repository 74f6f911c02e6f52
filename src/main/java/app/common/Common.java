/*
 * Groups app-wide static strings that stay reassignable: tracking and ad unit identifiers, a
 * download address pattern, and two hex colours.
 */
package app.common;

public class Common {
	public static String KEY_GA = "YOUR_GA_TRACKING_ID";// Key Google Analytic
	public static String AD_UNIT_ID_TABLET = "YOUR_AD_UNIT_ID_TABLET";
	public static String AD_UNIT_ID_PHONE = "YOUR_AD_UNIT_ID_PHONE";
	public static String url_download = "http://203.0.113.10:84/appbabysleep/Datababysleep{id}.zip";

	public static String HONG_NHAT = "#ffb9cd";
	/**
	 * Each RGB byte is 0xff minus the matching HONG_NHAT byte, e.g. 0xff - 0xb9 = 0x46.
	 */
	public static String INVERT_HONG_NHAT = "#004632";
}
