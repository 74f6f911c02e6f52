/*
 * Checks the records tile: recording through its dialog, listing, playing and deleting recordings,
 * and the confirm and failure paths. It also checks the grid limit and the storage of names
 * containing a quote. Each test starts the main screen and opens the tile. It then drives the
 * record dialog through openRecordDialog and checks the MySQLiteRecord and MySQLiteYeuthich tables
 * alongside the list views.
 */
package telvadex.babysleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.view.View;

import app.db.MySQLiteRecord;
import app.db.MySQLiteYeuthich;
import app.models.GlobalVariable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class RecordsTest extends AppTestSupport {

	@Test
	public void aRecordIsMadeListedPlayedAndRemoved() {
		startMain();
		ListSongs records = openTile(R.id.records);
		// Only the records list shows the toolbar's right icon, which opens the record dialog.
		assertEquals(View.VISIBLE, records.findViewById(R.id.toolbar_righticon).getVisibility());
		Dialog dialog = openRecordDialog(records);
		// The first tap on the play/stop button starts recording and shows the timer. The second
		// tap, a second later, stops and saves, and the dialog closes.
		dialog.findViewById(R.id.record_playstop).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.record_tvtimer).getVisibility());
		idleFor(1000);
		dialog.findViewById(R.id.record_playstop).performClick();
		idle();
		assertFalse(dialog.isShowing());

		List<String> saved = MySQLiteRecord.queryRecords(records);
		assertEquals(1, saved.size());
		String name = saved.get(0);
		assertEquals(name, records.txt_songitems.get(0).getText());
		assertEquals(View.VISIBLE, records.songitems.get(0).getVisibility());
		// The recorder is a private field, so it is read by reflection to check that it wrote name
		// + ".3gp" into the media folder.
		MediaRecorder recorder = ReflectionHelpers.getField(records, "myAudioRecorder");
		assertEquals(mediaFile(name + ".3gp"), shadowOf(recorder).getOutputPath());

		tapSong(records, 0);
		assertTrue(holds(name + ".3gp"));
		assertTrue(GlobalVariable.mp.isPlaying());

		// The second image on an item asks for confirmation. The positive button removes the row
		// from the table and hides the item.
		records.img2_songitems.get(0).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(MySQLiteRecord.queryRecords(records).isEmpty());
		assertEquals(View.INVISIBLE, records.songitems.get(0).getVisibility());
	}

	@Test
	public void closingWhileRecordingAsksFirst() {
		startMain();
		ListSongs records = openTile(R.id.records);
		Dialog dialog = openRecordDialog(records);
		// With no recording running, closing dismisses the dialog at once.
		dialog.findViewById(R.id.record_close).performClick();
		assertFalse(dialog.isShowing());

		dialog = openRecordDialog(records);
		dialog.findViewById(R.id.record_playstop).performClick();
		// Once recording has started, closing asks first. The dialog stays up until the positive
		// answer, and nothing is saved.
		dialog.findViewById(R.id.record_close).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure want to cancel?", shadowOf(ask).getMessage());
		assertTrue(dialog.isShowing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(MySQLiteRecord.queryRecords(records).isEmpty());
	}

	/**
	 * MediaRecorder.start throws here, so the start of recording fails.
	 */
	@Implements(MediaRecorder.class)
	public static class BusyMicrophone extends ShadowMediaRecorder {
		@Implementation
		protected void start() {
			throw new RuntimeException("start failed.");
		}
	}

	@Test
	@Config(shadows = BusyMicrophone.class)
	public void aBusyMicrophoneRecordsNothing() {
		startMain();
		ListSongs records = openTile(R.id.records);
		Dialog dialog = openRecordDialog(records);
		// A failed start closes the dialog, shows a toast and saves no record.
		dialog.findViewById(R.id.record_playstop).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("Cannot record now", ShadowToast.getTextOfLatestToast());
		assertTrue(MySQLiteRecord.queryRecords(records).isEmpty());
	}

	@Test
	public void theGridShowsTheFirst51Records() {
		startMain();
		// 51 stored records plus one recorded below make 52 rows in the table.
		for (int i = 1; i <= 51; i++)
			MySQLiteRecord.insertRecord(main, "Record " + i);
		ListSongs records = openTile(R.id.records);
		Dialog dialog = openRecordDialog(records);
		dialog.findViewById(R.id.record_playstop).performClick();
		dialog.findViewById(R.id.record_playstop).performClick();
		idle();
		assertEquals(52, MySQLiteRecord.queryRecords(main).size());
		records.onBackPressed();
		records = openTile(R.id.records);
		// The grid holds 51 items: 51 / 3 = 17 rows, so row index 16 is the last and must be
		// visible. Item index 50 is "Record 51".
		assertEquals("Record 51", records.txt_songitems.get(50).getText());
		assertEquals(View.VISIBLE, records.rows.get(16).getVisibility());
	}

	@Test
	public void namesWithAQuoteAreStoredFoundRemovedAndCleared() {
		startMain();
		ListSongs list = openTile(R.id.lullaby_song);
		// The quote in these names must survive inserting, the existence check, querying and
		// removal in both tables.
		MySQLiteYeuthich.insertYeuthich(list, "Mom's song");
		assertTrue(MySQLiteYeuthich.KiemTraDathich(list, "Mom's song"));
		assertEquals("Mom's song", MySQLiteYeuthich.queryYeuThich(list).get(0));
		MySQLiteYeuthich.removeFromYeuthich(list, "Mom's song");
		assertFalse(MySQLiteYeuthich.KiemTraDathich(list, "Mom's song"));

		MySQLiteRecord.insertRecord(list, "It's late");
		assertTrue(MySQLiteRecord.KiemTraDathich(list, "It's late"));
		MySQLiteRecord.removeRecord(list, "It's late");
		assertTrue(MySQLiteRecord.queryRecords(list).isEmpty());

		MySQLiteRecord.insertRecord(list, "It's late");
		MySQLiteYeuthich.insertYeuthich(list, "Mom's song");
		// After both bulk clears, both tables must read empty.
		MySQLiteRecord.XoaToanBo(list, 6);
		MySQLiteYeuthich.XoaToanBo(list, 5);
		assertTrue(MySQLiteRecord.queryRecords(list).isEmpty());
		assertTrue(MySQLiteYeuthich.queryYeuThich(list).isEmpty());
	}

	/**
	 * Tapping the toolbar's right icon opens the record dialog, which is then the latest dialog
	 * shown.
	 */
	static Dialog openRecordDialog(ListSongs records) {
		tap(records, R.id.toolbar_righticon);
		return ShadowDialog.getLatestDialog();
	}
}
