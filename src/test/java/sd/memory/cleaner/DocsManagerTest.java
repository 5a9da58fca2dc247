/*
 * Drives the documents screen, opened from the storage manager's docs entry, against files written
 * through StorageFixture. One test follows a whole pass: only .txt files at any depth are listed,
 * and a row's dialog shows name, path and size. Its play button fires a view intent, cancel closes
 * it, and ticked rows are deleted from disk and list. The other test checks that a row view reused
 * by the adapter takes the tick of the row now bound to it.
 */
package sd.memory.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class DocsManagerTest extends StorageFixture {

	@Test
	public void listsTextFilesShowsTheRowDialogOpensAndDeletesTheTickedFiles() throws Exception {
		Map<String, File> docs = new HashMap<String, File>();
		for (String path : new String[] {"notes.txt", "Docs/a.txt", "Docs/deep/b.txt"}) {
			// notes.txt is 1536 bytes, so its dialog reads 1536 / 1024 = 1.5 KB; the others are 5
			// bytes.
			docs.put(new File(path).getName(), write(path, path.startsWith("notes") ? 1536 : 5));
		}
		// A non-.txt file in the same folder must not be listed, which the count of 3 checks.
		write("Docs/readme.md", 5);
		StorageManager sm = startStorageManager();
		DocsManager screen = open(DocsManager.class, tap(sm, sm.docslayout));
		ListView list = screen.listView;

		assertEquals(3, list.getChildCount());
		File[] shown = new File[3];
		// Row order isn't fixed, so each row is matched to its file by its shown name; shown keeps
		// list order for the deletes below.
		for (int i = 0; i < 3; i++) shown[i] = docs.get(text(list.getChildAt(i), R.id.songname));
		assertTrue(Arrays.asList(shown).containsAll(docs.values()));

		File notes = docs.get("notes.txt");
		list.getChildAt(Arrays.asList(shown).indexOf(notes)).performClick();
		idle();
		View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("notes.txt", text(content, R.id.appname));
		assertEquals("Path: " + notes.getAbsolutePath(), text(content, R.id.path));
		assertEquals("Size: 1.5 KB", text(content, R.id.size));
		Intent open = tap(screen, content.findViewById(R.id.play));
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(notes), open.getData());
		assertEquals("text/*", open.getType());
		content.findViewById(R.id.cancel).performClick();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// all three ticked, then the middle one unticked
		for (int i = 0; i < 3; i++) list.getChildAt(i).findViewById(R.id.checkbox).performClick();
		// Rows 0 and 2 stay ticked, so only shown[1] must survive.
		list.getChildAt(1).findViewById(R.id.checkbox).performClick();
		screen.deleteButton.performClick();
		idle();

		assertFalse(shown[0].exists());
		assertTrue(shown[1].exists());
		assertFalse(shown[2].exists());
		assertEquals(1, list.getChildCount());
	}

	@Test
	public void aRecycledRowShowsItsOwnTick() throws Exception {
		write("a.txt", 1);
		write("b.txt", 1);
		StorageManager sm = startStorageManager();
		DocsManager screen = open(DocsManager.class, tap(sm, sm.docslayout));
		View row = screen.listView.getChildAt(0);
		row.findViewById(R.id.checkbox).performClick();

		// the ticked row's view, scrolled away, is bound to the unticked row
		View reused = screen.adapter.getView(1, row, screen.listView);
		assertFalse(((CheckBox) reused.findViewById(R.id.checkbox)).isChecked());
	}
}
