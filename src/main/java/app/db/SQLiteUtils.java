package app.db;

public class SQLiteUtils {
	public static String TABLE_Yeuthich = "yeuthich1";
	public static String TABLE_Record = "record";

	public static String DbYeuThich = "yeuthich";

	/**
	 * Nếu chuỗi có dấu ' thì phải chèn thêm dấu ' để dùng trong câu lệnh SQLite
	 */
	public static String formatInputSQL(String input) {
		// Doubles each single quote: it's becomes it''s. Input without quotes is returned as is.
		if (!input.contains("'"))
			return input;
		String temp = new String();
		for (char c : input.toCharArray()) {
			if (c == '\'')
				temp = temp + "'";
			temp = temp + c;
		}
		return temp;
	}
}
