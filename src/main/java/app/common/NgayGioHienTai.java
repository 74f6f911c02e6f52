/*
 * Formats the current moment as text in the device's default locale; the file-name helper joins a
 * day-month-year date and a 12-hour time with a space.
 */
package app.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NgayGioHienTai {

	public static String layNgay() {
		Calendar calendar = Calendar.getInstance();
		// Uppercase MM is the month; lowercase mm would be minutes.
		SimpleDateFormat ft = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		String date = ft.format(calendar.getTime());
		return date;
	}

	public static String layGioPhut() {
		Calendar calendar = Calendar.getInstance();
		// hh is the 12-hour clock and a is the AM/PM marker, so 14:05:09 becomes 02:05:09 PM in
		// English.
		SimpleDateFormat ft = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
		String date = ft.format(calendar.getTime());
		return date;
	}

	/**
	 * lấy tên file dựa vào ngày giờ hiện tại
	 */
	public static String layTenFileTheoNgayGio() {
		return (layNgay() + " " + layGioPhut());
	}
}
