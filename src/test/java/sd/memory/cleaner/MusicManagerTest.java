/*
 * Drives the music screen under Robolectric: media files are written to external storage, the
 * storage manager is started, and tapping its music tile gives the intent that opens MusicManager.
 * The tests check the list rows, the detail dialog and its play intent, and that the delete button
 * removes only the files whose box ends up ticked and then refreshes the list. Row order is not
 * assumed, so each row is matched to its file by the name it shows. All waiting goes through
 * StorageFixture's open, tap and idle, which run the queued background work and then the main
 * looper.
 */
package sd.memory.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MusicManagerTest extends StorageFixture {

	@Test
	public void listsMediaShowsTheRowDialogPlaysAndDeletesTheTickedFiles() throws Exception {
		Map<String, File> media = new HashMap<String, File>();
		// Three media files, one of them in a nested folder; only the Music file gets 2048 bytes,
		// so its size line reads 2.0 KB (2048 / 1024).
		for (String path : new String[] {"Music/song.mp3", "Movies/clip.mkv", "Movies/old/tune.mp3"}) {
			media.put(new File(path).getName(), write(path, path.startsWith("Music") ? 2048 : 10));
		}
		// An image beside the music; the row count of 3 below proves it is left out of the list.
		write("Music/cover.jpg", 10);
		StorageManager sm = startStorageManager();
		// tap returns the intent the storage manager started, and open builds MusicManager from
		// that intent, so the list comes from the paths it carries.
		MusicManager music = open(MusicManager.class, tap(sm, sm.musiclayout));
		ListView list = music.listView;

		assertEquals(3, list.getChildCount());
		File[] shown = new File[3];
		// A row whose shown name is not one of the written files maps to null, and containsAll
		// then fails.
		for (int i = 0; i < 3; i++) shown[i] = media.get(text(list.getChildAt(i), R.id.songname));
		assertTrue(Arrays.asList(shown).containsAll(media.values()));

		File song = media.get("song.mp3");
		// The position of song.mp3 in whatever order the adapter chose.
		int row = Arrays.asList(shown).indexOf(song);
		list.getChildAt(row).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View content = dialog.getWindow().getDecorView();
		assertEquals("song.mp3", text(content, R.id.appname));
		assertEquals("Path: " + song.getAbsolutePath(), text(content, R.id.path));
		assertEquals("Size: 2.0 KB", text(content, R.id.size));
		Intent play = tap(music, content.findViewById(R.id.play));
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(song), play.getData());
		assertEquals("audio/*", play.getType());
		content.findViewById(R.id.cancel).performClick();
		idle();
		assertFalse(dialog.isShowing());

		// the first box ticked, unticked and ticked again; the last box ticked
		View box = list.getChildAt(0).findViewById(R.id.checkbox);
		// Three clicks must leave the box ticked, so the tick has to follow every click rather
		// than latch on the first one.
		box.performClick();
		box.performClick();
		box.performClick();
		list.getChildAt(2).findViewById(R.id.checkbox).performClick();
		// Only rows 0 and 2 end ticked, so only their files may go, and row 1 must be the list's
		// single remaining row.
		music.deleteButton.performClick();
		idle();

		assertFalse(shown[0].exists());
		assertTrue(shown[1].exists());
		assertFalse(shown[2].exists());
		assertEquals(1, list.getChildCount());
		assertEquals(shown[1].getName(), text(list.getChildAt(0), R.id.songname));
	}
	/**
	 * Ticking and then unticking leaves nothing selected, so delete must leave the file in place.
	 */
	@Test
	public void anUntickedFileIsKept() throws Exception {
		File one = write("Music/one.mp3", 1);
		StorageManager sm = startStorageManager();
		MusicManager music = open(MusicManager.class, tap(sm, sm.musiclayout));
		View box = music.listView.getChildAt(0).findViewById(R.id.checkbox);
		box.performClick();
		box.performClick();
		music.deleteButton.performClick();
		idle();

		assertTrue(one.exists());
	}

	/**
	 * getView is handed the ticked row's view as the recycled view for position 1, so it must
	 * reset the box from position 1's own unticked state.
	 */
	@Test
	public void aRecycledRowShowsItsOwnTick() throws Exception {
		write("Music/one.mp3", 1);
		write("Music/two.mp3", 1);
		StorageManager sm = startStorageManager();
		MusicManager music = open(MusicManager.class, tap(sm, sm.musiclayout));
		View row = music.listView.getChildAt(0);
		row.findViewById(R.id.checkbox).performClick();

		// the ticked row's view, scrolled away, is bound to the unticked row
		View reused = music.adapter.getView(1, row, music.listView);
		assertFalse(((CheckBox) reused.findViewById(R.id.checkbox)).isChecked());
	}
}
