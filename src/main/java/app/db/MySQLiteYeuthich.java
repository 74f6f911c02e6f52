package app.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Shares database file DbYeuThich with MySQLiteRecord; rows go in table TABLE_Yeuthich.
 */
public class MySQLiteYeuthich {
	static SQLiteDatabase database;

	/**
	 * Returns the first column of every row; an empty table gives an empty list.
	 */
	public static ArrayList<String> queryYeuThich(Context context) {
		ArrayList<String> yeuthich = new ArrayList<String>();
		connectTables(context);
		Cursor cursor = database.rawQuery("Select * from " + SQLiteUtils.TABLE_Yeuthich,
				null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				yeuthich.add(cursor.getString(0));
				cursor.moveToNext();
			}
		}
		cursor.close();
		database.close();
		return yeuthich;
	}

	/**
	 * Trước khi chèn 1 record vào database phải kiểm tra xem đã có record đó
	 * trong database hay chưa
	 */
	public static boolean KiemTraDathich(Activity activity, String name) {
		connectTables(activity);
		// Doubling quotes must happen before wrapping the name in '...'; a null name fails on
		// contains.
		name = SQLiteUtils.formatInputSQL(name);
		Cursor cursor = database.rawQuery("Select * from " + SQLiteUtils.TABLE_Yeuthich
				+ " Where name = '" + name + "'", null);
		// True when at least one row has exactly this name.
		boolean ketqua = cursor.moveToFirst();
		// Đóng kết nối
		cursor.close();
		database.close();
		return ketqua;
	}

	/**
	 * mở database và tạo table nếu chưa có
	 */
	static void connectTables(Context context) {
		// Reassigns the shared static handle and leaves it open; each public method closes it.
		database = context.openOrCreateDatabase(SQLiteUtils.DbYeuThich,
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		String createQuery = new String("CREATE TABLE IF NOT EXISTS "
				+ SQLiteUtils.TABLE_Yeuthich + "(name NVARCHAR(500))");
		database.execSQL(createQuery);
	}

	/**
	 * chèn 1 bản ghi
	 */
	public static void insertYeuthich(Activity activity, String name) {
		connectTables(activity);
		name = SQLiteUtils.formatInputSQL(name);
		// Inserts even if the name exists; duplicates are avoided only by calling KiemTraDathich
		// first.
		String insertQuery = "Insert into " + SQLiteUtils.TABLE_Yeuthich + " Values ('" + name
				+ "')";
		database.execSQL(insertQuery);
		database.close();
	}

	/**
	 * xóa 1 bản ghi theo tên
	 */
	public static void removeFromYeuthich(Context context, String name) {
		connectTables(context);
		name = SQLiteUtils.formatInputSQL(name);
		String deleteQuery = "Delete from " + SQLiteUtils.TABLE_Yeuthich + " Where name ='"
				+ name + "'";
		database.execSQL(deleteQuery);
		database.close();
	}

	/**
	 * xóa toàn bộ dòng: the table has no type column, so every row goes, whatever type is given
	 */
	public static void XoaToanBo(Context context, int type) {
		connectTables(context);
		String deleteQuery = "Delete from " + SQLiteUtils.TABLE_Yeuthich;
		database.execSQL(deleteQuery);
		database.close();
	}
}
