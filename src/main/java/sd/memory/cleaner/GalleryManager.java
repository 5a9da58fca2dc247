/*
 * Shows a grid of folders received as a serialized FolderInfo list in the "picurl" extra. Each
 * tile shows the folder's name and uses one of its entries as a thumbnail. The static ImageCache
 * comes from CacheHolder in the same way as in GalleryFolderView and is created only if absent.
 * Tapping a tile starts GalleryFolderView with that folder's path as the "path" extra.
 */
package sd.memory.cleaner;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.appmanager.CustomImageView;

import java.io.File;
import java.util.ArrayList;

public class GalleryManager extends Activity {
	GridView gridView;

	ArrayList<FolderInfo> folders;

	int screenWidth, screenHeight;

	FolderGridAdapter adapter;

	public static ImageCache imageCache;

	String tag = "GalleryManager";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.gallerymanager_layout);

		gridView = (GridView) findViewById(R.id.gridview);

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// One eighth of the memory class, in bytes, which is used only when CacheHolder has no
		// ImageCache yet.
		int cacheBytes = 1024 * 1024 * am.getMemoryClass() / 8;
		CacheHolder cacheHolder = CacheHolder.getInstance();
		ImageCache localImageCache = cacheHolder.imageCache;

		if (localImageCache == null) {
			localImageCache = new ImageCache(cacheBytes, GalleryManager.this);
			cacheHolder.imageCache = localImageCache;
			imageCache = localImageCache;
		}
		else {
			imageCache = localImageCache;
		}
		// An unchecked cast, so the caller must put an ArrayList of FolderInfo under "picurl", and
		// the log below needs it to be non-null.
		folders = (ArrayList<FolderInfo>) getIntent().getExtras().getSerializable("picurl");

		Log.d(tag, "imagelist" + folders.size());

		adapter = new FolderGridAdapter(folders);

		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// position indexes straight into folders, the same list the adapter reads.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GalleryManager.this, GalleryFolderView.class);
				intent.putExtra("path", folders.get(position).path);
				startActivity(intent);
			}
		});

		super.onCreate(savedInstanceState);
	}

	final class FolderGridAdapter extends BaseAdapter {

		/**
		 * The same list object as the activity's folders field.
		 */
		ArrayList<FolderInfo> folders;

		public FolderGridAdapter(ArrayList<FolderInfo> folders) {
			this.folders = folders;
		}

		@Override
		public int getCount() {
			return folders.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}


		/**
		 * The folder is listed again each time a tile is bound, so scrolling re-reads the
		 * directories.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			FolderViewHolder holder;
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.gallerymangergried_item, parent, false);
				holder = new FolderViewHolder(view);
				view.setTag(holder);
			}
			else {
				holder = (FolderViewHolder) view.getTag();
			}

			// The thumbnail is the first entry returned by listFiles, whose order is not
			// specified. An empty or unreadable folder shows none.
			File[] files = new File(folders.get(position).path).listFiles();

			// When there is nothing to load, the recycled tile's image is cleared so that no
			// earlier folder's thumbnail stays visible.
			if (files != null && files.length > 0) {
				imageCache.loadImage(GalleryManager.this, files[0].getAbsolutePath(), holder.thumbnail);
			} else {
				holder.thumbnail.setImageBitmap(null);
			}

			holder.folderNameView.setText(folders.get(position).name);

			return view;
		}

		private final class FolderViewHolder {
			CustomImageView thumbnail;

			TextView folderNameView;

			private FolderViewHolder(View view) {
				thumbnail = (CustomImageView) view.findViewById(R.id.icon);
				folderNameView = (TextView) view.findViewById(R.id.foldername);

				// Thumbnails are half the screen width; for example, 360 px on a 720 px display.
				thumbnail.setMinimumWidth(screenWidth / 2);
				thumbnail.setMaxWidth(screenWidth / 2);
			}
		}
	}

	public final FolderGridAdapter getAdapter() {
		return adapter;
	}
}
