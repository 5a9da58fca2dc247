/*
 * Shows every entry of one folder, passed as the "path" extra, in a grid of square tiles each a
 * third of the screen wide, which can be ticked and deleted. onCreate first points the static
 * imageCache at the ImageCache held by the CacheHolder singleton, creating it on first use, so
 * every screen using that holder shares one cache. FileGridAdapter reads the same filePaths list
 * that the delete handler edits. selectedPositions links the two: ticks in getView add positions,
 * and the delete button handles them highest first and then clears the selection.
 */
package sd.memory.cleaner;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.appmanager.CustomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

public class GalleryFolderView extends Activity {
	GridView gridView;
	
	/**
	 * Positions into filePaths. Duplicates can occur, and the delete handler's TreeSet collapses
	 * them.
	 */
	ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

	ArrayList<String> filePaths = new ArrayList<String>();

	int screenWidth,screenHeight;

	FileGridAdapter adapter;
	
	TextView folderNameView;
	
	Button deleteButton;
	
    /**
     * Static, so it outlives this activity. It is set in onCreate before the adapter can call
     * loadImage.
     */
    public static ImageCache imageCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.galleryfolderview_layout);		
		
		gridView = (GridView) findViewById(R.id.gridview);
		
		deleteButton = (Button) findViewById(R.id.delete);
		
		folderNameView = (TextView) findViewById(R.id.foldername);

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	   	// One eighth of the per-app memory class, in bytes. For example, a 64 MB class gives 1024
	   	// * 1024 * 64 / 8 = 8388608. This budget takes effect only if this screen is the one that
	   	// creates the cache.
	   	int cacheBytes = 1024 * 1024 * am.getMemoryClass()/8;
    	CacheHolder cacheHolder = CacheHolder.getInstance();
    	ImageCache localImageCache = cacheHolder.imageCache;
    	
    	// The first screen that needs a cache creates and registers it. Later screens reuse that
    	// cache with whatever budget and context it was created with.
    	if(localImageCache == null)
    	{
    		localImageCache = new ImageCache(cacheBytes,GalleryFolderView.this);
    		cacheHolder.imageCache = localImageCache;
    		imageCache = localImageCache;
    	}
    	else
    	{
    		imageCache =localImageCache;
    	}
    	
		// The launching intent must carry a "path" extra, which GalleryManager's item click
		// supplies.
		String folderPath = getIntent().getExtras().getString("path");
		
		folderNameView.setText(new File(folderPath).getName());
		
		Log.d("path" , "path"+folderPath);
		
		// An unreadable or missing folder lists nothing. All entries are listed, subfolders
		// included.
		File[] files = new File(folderPath).listFiles();

		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				filePaths.add(files[i].getAbsolutePath());
			}
		}

		adapter = new FileGridAdapter(filePaths);

		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// highest positions first, so removals don't shift the positions still to handle
				for (Integer i : new TreeSet<Integer>(selectedPositions).descendingSet()) {
					File file = new File(filePaths.get(i));
					boolean deleted = file.delete();
					// The int cast selects removal by index; a file still there keeps its tile.
					String removedPath = file.exists() ? null : filePaths.remove((int) i);
					Log.d("filedeleted", "b "+deleted);
					Log.d("filedeleted", "s "+removedPath);
				}
				// Removals shifted the later positions, so the old selection is dropped.
				selectedPositions.clear();			
				adapter.notifyDataSetChanged();
			}
		});
		
		super.onCreate(savedInstanceState);
	}

	final class FileGridAdapter extends BaseAdapter {

		ArrayList<String> paths;

		public FileGridAdapter(ArrayList<String> paths) {
			this.paths = paths;
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}
		

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			
			
			FileViewHolder holder;
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.galleryfolderview_item, parent, false);
				holder = new FileViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (FileViewHolder) view.getTag();
			}
			
			holder.checkBox.setTag(position);
			// Recycled tiles may show a stale tick, so the box is cleared first and then set only
			// if this position is selected.
			if (selectedPositions.size() > 0) {
				holder.checkBox.setChecked(false);
				for (Integer x : selectedPositions) {
					if (x == position) {
						holder.checkBox.setChecked(true);
					}
				}
			} else {
				holder.checkBox.setChecked(false);
			}

			// Final copy so the listeners can reach the holder that belongs to this tile's view.
			final FileViewHolder clickHolder = holder;
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickHolder.checkBox.isChecked()) {
						selectedPositions.add(position);
					} else {
						selectedPositions.removeAll(Collections.singleton(position));
					}
				}
			});
			// Tapping anywhere on the tile toggles the box in code and keeps selectedPositions in
			// step, because setChecked does not fire the checkbox's click listener.
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!clickHolder.checkBox.isChecked()) {
						
						clickHolder.checkBox.setChecked(true);
						
						selectedPositions.add(position);
						
						
					} else {
						clickHolder.checkBox.setChecked(false);
						selectedPositions.removeAll(Collections.singleton(position));
						
					}
				}
			});
					
			// Passes the path and this tile's image view to the shared ImageCache, and subfolder
			// entries are passed the same way.
			imageCache.loadImage(GalleryFolderView.this,paths.get(position),holder.imageView);	
			
			return view;
		}
		private final class FileViewHolder {
			CustomImageView imageView;
			CheckBox checkBox;
			RelativeLayout container;

			private FileViewHolder(View view) {
				imageView = (CustomImageView) view.findViewById(R.id.img);
				checkBox = (CheckBox) view.findViewById(R.id.checkbox);
				container = (RelativeLayout) view.findViewById(R.id.rl1);
				// Square tiles a third of the screen width on each side; for example, a 720 px
				// screen gives 240 x 240 tiles.
				RelativeLayout.LayoutParams tileParams = new RelativeLayout.LayoutParams(screenWidth / 3, screenWidth / 3);
				tileParams.setMargins(0, 0, 0, 0);
				container.setLayoutParams(tileParams);

				imageView.setMinimumWidth(screenWidth / 3);
				imageView.setMaxWidth(screenWidth / 3);
			}
		}
	}
	public final FileGridAdapter getAdapter() {

		return adapter;
	}
}
