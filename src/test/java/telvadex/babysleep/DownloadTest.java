/*
 * Checks the pack download cycle. The first start queues pack 1 at Common.url_download with its id
 * filled in. DownloadReceiver unpacks the finished zip, the next start queues pack 2, and a
 * failure leaves pack 1 to be queued again. Downloads stands in for the device's downloads
 * provider, serving a zip built by zip(). The preferences read through prefs() are the same ones
 * DownloadReceiver writes.
 */
package telvadex.babysleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.models.GlobalVariable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DownloadTest extends AppTestSupport {

	/** The device's downloads provider, serving the finished file. */
	public static class Downloads extends ContentProvider {
		/**
		 * This is static because Robolectric makes its own provider instance, so the test sets the
		 * file before the broadcast.
		 */
		static File zip;

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(zip, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void aFinishedPackIsUnpackedAndTheNextPackQueued() throws Exception {
		startMain();
		long id = prefs().getLong("download_id", -1);
		// The stored id must belong to the request for pack 1.
		assertEquals(pack(1), queued(id));
		startMain(); // while pack 1 downloads, no other is queued
		// "dangdown" is still set while pack 1 downloads, so a second start adds no request.
		assertEquals(1, shadowOf(dm()).getRequestCount());

		Downloads.zip = zip("Lullaby Song 1.mp3", "Lullaby Song 2.mp3");
		// The provider is registered under the downloads authority, so opening the finished
		// download reaches openFile.
		Robolectric.setupContentProvider(Downloads.class, "downloads");
		shadowOf(shadowOf(dm()).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		finish(id);
		assertTrue(new File(mediaFile("Lullaby Song 1.mp3")).exists());
		assertEquals(0, prefs().getInt("dangdown", -1));
		// Slot "1" now holds the download id, so pack 1 counts as downloaded.
		assertTrue(!"-1".equals(prefs().getString("1", "-1")));

		startMain();
		// With slot "1" filled and "dangdown" back at 0, the next start asks for pack 2.
		assertEquals(pack(2), queued(prefs().getLong("download_id", -1)));
		ListSongs list = openTile(R.id.lullaby_song);
		// Index 1 is song 2, which comes from the unpacked zip, where the folder part of its name
		// was dropped.
		tapSong(list, 1);
		assertTrue(holds("Lullaby Song 2.mp3"));
		assertTrue(GlobalVariable.mp.isPlaying());
	}

	@Test
	public void aFailedPackIsQueuedAgain() {
		startMain();
		long id = prefs().getLong("download_id", -1);
		// An id that differs from the stored one is ignored, so "dangdown" stays at 1.
		finish(id + 7); // another app's download
		assertEquals(1, prefs().getInt("dangdown", -1));

		shadowOf(shadowOf(dm()).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
		finish(id);
		assertEquals(0, prefs().getInt("dangdown", -1));
		// A failed download fills no slot, so pack 1 is queued again on the next start.
		assertEquals("-1", prefs().getString("1", "-1"));
		startMain();
		assertEquals(pack(1), queued(prefs().getLong("download_id", -1)));
	}

	static String pack(int id) {
		// Builds the same address as Common.url_download in freshApp, with {id} replaced by the
		// pack number.
		return "http://127.0.0.1:8084/appbabysleep/Datababysleep" + id + ".zip";
	}

	static void finish(long id) {
		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.setClass(context, DownloadReceiver.class)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle();
	}

	static DownloadManager dm() {
		return (DownloadManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	static String queued(long id) {
		return shadowOf(shadowOf(dm()).getRequest(id)).getUri().toString();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				DownloadReceiver.SHARE_PREF_storeDownload, Context.MODE_PRIVATE);
	}

	static File zip(String... songs) throws IOException {
		File zip = File.createTempFile("pack", ".zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (String song : songs) {
			// Entries are nested in a folder to exercise the name flattening in
			// DownloadReceiver.giaiNen.
			out.putNextEntry(new ZipEntry("Datababysleep1/" + song));
			// The bytes are not real audio. The player only sees the 3 s length given by the media
			// info provider.
			out.write(song.getBytes());
			out.closeEntry();
		}
		out.close();
		return zip;
	}
}
