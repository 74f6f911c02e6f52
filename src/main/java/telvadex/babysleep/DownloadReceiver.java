/*
 * Handles the system's download-complete broadcast. It acts only on the id saved under
 * "download_id" in the storeDownload preferences. It asks DownloadManager for that download's
 * status. On success it unzips the file into the media folder and records the id in the first free
 * slot from "1" to "5". Whenever the id matches, "dangdown" is reset to 0 and committed, even on
 * failure or an IOException.
 */
package telvadex.babysleep;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.ParcelFileDescriptor;

import app.utils.XulyFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Nhận sự kiện tải xong gói nhạc (MainActivity.XulyDownload): giải nén vào thư mục nhạc, đánh
 * dấu gói đã tải và bỏ cờ "dangdown" để lần mở app sau tải gói kế tiếp.
 */
public class DownloadReceiver extends BroadcastReceiver {
	public static final String SHARE_PREF_storeDownload = "storeDownload";

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences pref = context.getSharedPreferences(SHARE_PREF_storeDownload,
				Context.MODE_PRIVATE);
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		// The broadcast reports downloads from every app. An id that is not ours returns before
		// any preference changes, so "dangdown" keeps its value.
		if (id != pref.getLong("download_id", -1))
			return;

		SharedPreferences.Editor edit = pref.edit();
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
		// An empty cursor makes moveToFirst false, and that case is treated as a failed download.
		boolean thanhcong = c.moveToFirst() && c.getInt(c.getColumnIndex(
				DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
		c.close();
		try {
			if (thanhcong) {
				giaiNen(new ParcelFileDescriptor.AutoCloseInputStream(dm.openDownloadedFile(id)),
						XulyFile.getLocationDownloadFile(context));
				// MainActivity.XulyDownload tải gói đầu tiên còn "-1"
				for (int i = 1; i <= 5; i++) {
					// Fills slots in order. If "1" holds an id and "2" is "-1", the id goes to
					// "2". If all five slots are taken, nothing is recorded.
					if (pref.getString("" + i, "-1").compareTo("-1") == 0) {
						edit.putString("" + i, "" + id);
						break;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This also runs after a failure, so the next app start can queue the pack again.
		edit.putInt("dangdown", 0);
		edit.commit();
	}

	static void giaiNen(InputStream in, String thumuc) throws IOException {
		ZipInputStream zip = new ZipInputStream(in);
		byte[] buffer = new byte[8192];
		ZipEntry entry;
		while ((entry = zip.getNextEntry()) != null) {
			if (entry.isDirectory())
				continue;
			// Only the last part of each entry's path is kept, so "Datababysleep1/Lullaby Song
			// 1.mp3" becomes "Lullaby Song 1.mp3" in the media folder. Entries with the same name
			// overwrite each other.
			OutputStream out = new FileOutputStream(new File(thumuc,
					new File(entry.getName()).getName()));
			int n;
			// read returns -1 at the end of the current entry, which ends this inner loop.
			while ((n = zip.read(buffer)) > 0)
				out.write(buffer, 0, n);
			out.close();
		}
		zip.close();
	}
}
