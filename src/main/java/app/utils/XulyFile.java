package app.utils;

import android.content.Context;

import java.io.File;

public class XulyFile {

	/**
	 * Thư mục chứa nhạc đã tải, file ghi âm; tạo mới nếu chưa có
	 */
	public static String getLocationDownloadFile(Context context) {
		File folder = new File(context.getExternalFilesDir(null), "media");
		if (!folder.exists())
			folder.mkdirs();
		return folder.getAbsolutePath();
	}

	public static boolean checkIfFileDownloaded(Context context, String fileName) {
		return new File(getLocationDownloadFile(context), fileName).exists();
	}
}
