/*
 * Drives the gallery from the storage manager's picture entry, with MediaProvider.images seeded
 * with image paths before start. Images are grouped into folder tiles by parent directory. Tapping
 * a folder starts GalleryFolderView, which is opened here from the captured intent and shows that
 * folder's files with sampled thumbnails. Ticked tiles are deleted by the delete button, and
 * folders whose images are gone show an empty thumbnail.
 */
package sd.memory.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends StorageFixture {

	/**
	 * The null-thumbnail checks rely on the tile holding a BitmapDrawable with no bitmap; a tile
	 * with no drawable at all would throw here.
	 */
	static Bitmap thumbnail(View tile, int id) {
		return ((BitmapDrawable) ((ImageView) tile.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void foldersShowThumbnailsAndAFolderDeletesItsTickedFiles() throws Exception {
		// big.png is 1024 px wide and must be shown 512 px wide, while the 8 x 6 images stay 8
		// wide, as the width check below expects.
		File big = png("DCIM/big.png", 1024, 768), b = png("DCIM/b.png", 8, 6), c = png("DCIM/c.png", 8, 6);
		File d = png("Pictures/d.png", 8, 6);
		// DCIM holds three of these images and Pictures one, so two folder tiles are expected.
		MediaProvider.images = new String[] {big.getPath(), d.getPath(), b.getPath(), c.getPath()};
		StorageManager sm = startStorageManager();

		GalleryManager gallery = open(GalleryManager.class, tap(sm, sm.piclayout));
		GridView folders = gallery.gridView;
		assertEquals(2, folders.getChildCount());
		HashSet<String> names = new HashSet<String>();
		// Tile order isn't asserted, so the DCIM tile's index is looked up by its name.
		int dcim = -1;
		for (int i = 0; i < 2; i++) {
			names.add(text(folders.getChildAt(i), R.id.foldername));
			if (text(folders.getChildAt(i), R.id.foldername).equals("DCIM")) dcim = i;
		}
		assertEquals(new HashSet<String>(Arrays.asList("DCIM", "Pictures")), names);
		Bitmap folderThumbnail = thumbnail(folders.getChildAt(dcim), R.id.icon);

		folders.performItemClick(folders.getChildAt(dcim), dcim, 0);
		idle();
		// The folder screen is built from the intent the gallery started, not launched by the
		// click itself.
		GalleryFolderView folder = open(GalleryFolderView.class, shadowOf(gallery).getNextStartedActivity());
		GridView files = folder.gridView;
		assertEquals("DCIM", folder.folderNameView.getText().toString());
		assertEquals(3, files.getChildCount());
		File[] shown = new File[3];
		for (int i = 0; i < 3; i++) {
			// filePaths is in tile order, so shown[i] is the file behind tile i.
			shown[i] = new File(folder.filePaths.get(i));
			// large photos are shown sampled down; one cache serves both screens
			assertEquals(shown[i].equals(big) ? 512 : 8, thumbnail(files.getChildAt(i), R.id.img).getWidth());
		}
		assertEquals(new HashSet<File>(Arrays.asList(big, b, c)), new HashSet<File>(Arrays.asList(shown)));
		// This compares identity, not equality: the folder tile's bitmap must be the very object
		// drawn in the first file tile.
		assertSame(folderThumbnail, thumbnail(files.getChildAt(0), R.id.img));
		// the first tile ticked, the second ticked and unticked, the last ticked by its box
		files.getChildAt(0).findViewById(R.id.rl1).performClick();
		View box = files.getChildAt(1).findViewById(R.id.checkbox);
		box.performClick();
		box.performClick();
		files.getChildAt(2).findViewById(R.id.checkbox).performClick();
		folder.deleteButton.performClick();
		idle();

		// Tiles 0 and 2 end ticked and tile 1 unticked, so only shown[1] survives and one tile
		// remains.
		assertFalse(shown[0].exists());
		assertTrue(shown[1].exists());
		assertFalse(shown[2].exists());
		assertEquals(1, files.getChildCount());
	}

	@Test
	public void emptiedAndMissingFoldersShowNoThumbnailAndARecycledTileShowsItsOwnTick() throws Exception {
		File a = png("DCIM/a.png", 8, 6), b = png("DCIM/b.png", 8, 6), gone = png("Old/gone.png", 8, 6);
		gone.delete(); // the media store still lists it
		// This file is never written, so its folder holds nothing at all.
		File lost = new File(Environment.getExternalStorageDirectory(), "Lost/x.png");
		MediaProvider.images = new String[] {a.getPath(), b.getPath(), gone.getPath(), lost.getPath()};
		StorageManager sm = startStorageManager();

		GalleryManager gallery = open(GalleryManager.class, tap(sm, sm.piclayout));
		GridView folders = gallery.gridView;
		// DCIM, Old and Lost each get a tile, even though the last two have no image on disk.
		assertEquals(3, folders.getChildCount());
		assertEquals("Old", text(folders.getChildAt(1), R.id.foldername));
		assertNull(thumbnail(folders.getChildAt(1), R.id.icon));
		assertNull(thumbnail(folders.getChildAt(2), R.id.icon));

		folders.performItemClick(folders.getChildAt(0), 0, 0);
		idle();
		GalleryFolderView folder = open(GalleryFolderView.class, shadowOf(gallery).getNextStartedActivity());
		View tile = folder.gridView.getChildAt(0);
		tile.findViewById(R.id.checkbox).performClick();
		// the ticked tile's view, scrolled away, is bound to the unticked tile
		View reused = folder.adapter.getView(1, tile, folder.gridView);
		assertFalse(((CheckBox) reused.findViewById(R.id.checkbox)).isChecked());
	}
}
