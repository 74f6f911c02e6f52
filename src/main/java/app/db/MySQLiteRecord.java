package app.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Uses the same database file as MySQLiteYeuthich (DbYeuThich), with its own table TABLE_Record.
 */
public class MySQLiteRecord {
	static SQLiteDatabase database;

	/**
	 * Returns the first column of every row; an empty table gives an empty list.
	 */
	public static ArrayList<String> queryRecords(Context context) {
		ArrayList<String> record = new ArrayList<String>();
		connectTables(context);
		Cursor cursor = database.rawQuery("Select * from " + SQLiteUtils.TABLE_Record,
				null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				record.add(cursor.getString(0));
				cursor.moveToNext();
			}
		}
		// Close the cursor before the database it reads from.
		cursor.close();
		database.close();
		return record;
	}

	/**
	 * Trước khi chèn 1 record vào database phải kiểm tra xem đã có record đó
	 * trong database hay chưa
	 */
	public static boolean KiemTraDathich(Activity activity, String name) {
		connectTables(activity);
		// Quotes must be doubled before the name is wrapped in '...'; a null name fails on
		// contains.
		name = SQLiteUtils.formatInputSQL(name);
		Cursor cursor = database.rawQuery("Select * from " + SQLiteUtils.TABLE_Record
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
		// Reassigns the shared static handle and leaves it open; every caller closes it
		// afterwards.
		database = context.openOrCreateDatabase(SQLiteUtils.DbYeuThich,
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		String createQuery = new String("CREATE TABLE IF NOT EXISTS "
				+ SQLiteUtils.TABLE_Record + "(name NVARCHAR(500))");
		database.execSQL(createQuery);
	}

	/**
	 * chèn 1 bản ghi
	 */
	public static void insertRecord(Context context, String name) {
		connectTables(context);
		name = SQLiteUtils.formatInputSQL(name);
		String insertQuery = "Insert into " + SQLiteUtils.TABLE_Record + " Values ('" + name
				+ "')";
		database.execSQL(insertQuery);
		database.close();
	}

	/**
	 * xóa 1 bản ghi theo tên
	 */
	public static void removeRecord(Context context, String name) {
		connectTables(context);
		name = SQLiteUtils.formatInputSQL(name);
		String deleteQuery = "Delete from " + SQLiteUtils.TABLE_Record + " Where name ='"
				+ name + "'";
		database.execSQL(deleteQuery);
		database.close();
	}

	/**
	 * xóa toàn bộ dòng: the table has no type column, so every row goes, whatever type is given
	 */
	public static void XoaToanBo(Context context, int type) {
		connectTables(context);
		String deleteQuery = "Delete from " + SQLiteUtils.TABLE_Record;
		database.execSQL(deleteQuery);
		database.close();
	}
}
