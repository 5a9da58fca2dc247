/*
 * Sets up the fake device shared by the storage screen tests: each test gets a paused executor for
 * AsyncTasks and a "media" content provider with no images, files are written under Robolectric's
 * external storage directory, and screens are opened from intents. The usual path is tap, which
 * clicks a tile and returns the intent it started, then open, which builds that activity, runs the
 * queued AsyncTask work once and advances the main looper. Because the executor is paused,
 * background work runs only when runAll is called.
 */
package sd.memory.cleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The device's storage and media provider, and the storage manager as the home screen starts it; its gallery, music and docs screens are reached from it. */
abstract class StorageFixture {

	/** The device's media provider: one image row (DATA, _ID) per path in images. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static, so every provider instance and test sees the same rows; setUpDevice empties it
		 * before each test.
		 */
		static String[] images = {};
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// Each row is (path, i + 1), so the first image gets id 1; MatrixCursor rejects a row
			// whose length differs from the projection, so the querying code must ask for exactly
			// these two columns in this order.
			for (int i = 0; i < images.length; i++) c.addRow(new Object[] {images[i], i + 1});
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		/**
		 * Writes are ignored: delete reports 0 rows and nothing is removed from images.
		 */
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Set in setUpDevice and used by open to run the queued AsyncTasks.
	 */
	static PausedExecutorService executor;

	@Before
	public void setUpDevice() {
		executor = new PausedExecutorService();
		// Every AsyncTask now queues on this executor instead of running by itself.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		MediaProvider.images = new String[0];
		// Registered under the "media" authority so media queries of the app reach this provider.
		Robolectric.buildContentProvider(MediaProvider.class).create("media");
	}

	@After
	public void tearDownDevice() {
		// Restores the default AsyncTask executor before the paused one is shut down, so the next
		// test starts fresh.
		ShadowPausedAsyncTask.reset();
		executor.shutdown();
	}

	/**
	 * Writes bytes zero bytes at path, relative to external storage; parent folders are created
	 * first, and an existing file is overwritten.
	 */
	static File write(String path, int bytes) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[bytes]);
		}
		return f;
	}

	static File png(String path, int width, int height) throws IOException {
		// write creates the folders and an empty file, which is then rewritten with a real PNG so
		// the image can be decoded.
		File f = write(path, 0);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	static void idle() {
		// Runs every main-looper task due within the next second, including delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start, resume and making it visible.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Runs the background work queued during setup; idle then delivers its results on the main
		// looper.
		executor.runAll();
		idle();
		return activity;
	}

	/** The storage manager as the home screen's gauge starts it. */
	static StorageManager startStorageManager() {
		return open(StorageManager.class, new Intent(RuntimeEnvironment.getApplication(), StorageManager.class));
	}

	/** Taps the view and returns the intent of the screen it started. */
	static Intent tap(Activity activity, View view) {
		view.performClick();
		idle();
		// Takes the next started intent off the shadow's queue; null if the tap started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	static String text(View parent, int id) {
		// The view under id must be a TextView; another view type throws ClassCastException.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
