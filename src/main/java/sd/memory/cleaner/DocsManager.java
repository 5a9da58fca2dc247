/*
 * Lists every .txt file found by walking external storage recursively, lets the user tick files
 * and delete them, and opens a details dialog when a row is tapped. onCreate fills filePaths
 * before creating FileAdapter, which shares that same list, so removals made by the delete handler
 * appear after notifyDataSetChanged. Ticked rows are tracked by position in selectedPositions.
 * getView reads it to restore the check state on recycled rows, and the delete handler empties it
 * after each run. The dialog sends a view intent for the file with a text MIME type and shows a
 * toast when no app can handle it.
 */
package sd.memory.cleaner;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

public class DocsManager extends Activity {
	ListView listView;

	/**
	 * FileAdapter holds this same list, and the positions in selectedPositions are indices into
	 * it.
	 */
	ArrayList<String> filePaths;

	FileAdapter adapter;

	Button deleteButton;

	/**
	 * Duplicates can occur here, but the TreeSet in the delete handler collapses them, and
	 * unticking a box removes every copy.
	 */
	ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

	Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.docsmanager_layout);

		listView = (ListView) findViewById(R.id.listview);

		deleteButton = (Button) findViewById(R.id.delete);

		filePaths = new ArrayList<String>();

		// The whole recursive scan runs inside onCreate, on the main thread, before the list is
		// shown.
		scanTxtFiles(Environment.getExternalStorageDirectory());

		adapter = new FileAdapter(filePaths);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// highest positions first, so removals don't shift the positions still to handle
				for (Integer i : new TreeSet<Integer>(selectedPositions).descendingSet()) {
					File file = new File(filePaths.get(i));
					// The path leaves the list once the file is gone.
					boolean deleted = file.delete();
					if (!file.exists()) filePaths.remove((int) i);
					Logger.log("b "+deleted);
				}
				// Removals shift the later positions, so the selection is reset instead of kept.
				selectedPositions.clear();			
				adapter.notifyDataSetChanged();
			}
		});

		super.onCreate(savedInstanceState);
	}

	/**
	 * Walks depth-first: directories recurse, and files whose names end in lowercase .txt are
	 * appended in listFiles order. A directory that listFiles cannot read returns null and is
	 * skipped.
	 */
	private void scanTxtFiles(File parentDir) {
		File[] files = parentDir.listFiles();

		if (files != null){
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					scanTxtFiles(files[i]);
				} else {
					if (files[i].getName().endsWith(".txt")) {
						filePaths.add(files[i].getAbsolutePath());
					}
				}
			}
		}
	}

	/**
	 * Finds the largest power of 1024 that does not exceed v by using logarithms, then prints one
	 * decimal with that unit letter. For example, 1536 gives z = 1, 1536 / 1024 = 1.5, and the
	 * result "1.5 KB". Values below 1024 return early, which keeps charAt from ever receiving
	 * index -1.
	 */
	public static String formatSize(long v) {
		if (v < 1024)
			return v + " B";
		int z = (int) (Math.log(v) / Math.log(1024));
		return String.format("%.1f %sB", v / Math.pow(1024, z),
				"KMGTPE".charAt(z - 1));
	}

	final class FileAdapter extends BaseAdapter {

		ArrayList<String> paths;

		public FileAdapter(ArrayList<String> paths) {
			this.paths = paths;
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		/**
		 * Items are not exposed here, because getView reads paths directly by position.
		 */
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
			DocsViewHolder holder;
			// A row is inflated only when no recycled view is offered. The holder stored in the
			// view's tag spares later findViewById calls.
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.musicmanager_item, parent, false);
				holder = new DocsViewHolder(view);
				view.setTag(holder);

			} else {
				holder = (DocsViewHolder) view.getTag();
			}

			final DocsViewHolder checkHolder=holder;
			holder.checkBox.setTag(position);
			
			// A recycled row may still show the tick of an earlier position, so the box is cleared
			// first and then set only if this position is selected.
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

			
			// A new listener is bound on each getView call so that it captures this call's
			// position and holder.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (checkHolder.checkBox.isChecked()) {

						selectedPositions.add(position);
						Logger.log("position in getview  "+position);
					} else {

						// removeAll with a singleton removes every copy of this position, whereas
						// remove(Object) would remove only one and remove(int) would treat the
						// value as an index.
						selectedPositions.removeAll(Collections.singleton(position));
						Logger.log("position in getview else  "+position);
					}
				}
			});

			holder.nameView.setText(new File(paths.get(position)).getName());

			// Tapping the row rather than the checkbox opens a dialog showing this file's name,
			// path and size.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Kept in the activity field so that the cancel listener can dismiss it.
					dialog = new Dialog(DocsManager.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_playmusicdocs);
					dialog.show();
					RelativeLayout cancel = (RelativeLayout) dialog.findViewById(R.id.cancel);
					RelativeLayout open = (RelativeLayout) dialog.findViewById(R.id.play);

					TextView name = (TextView) dialog.findViewById(R.id.appname);
					TextView path = (TextView) dialog.findViewById(R.id.path);
					TextView size = (TextView) dialog.findViewById(R.id.size);

					name.setText(new File(paths.get(position)).getName());
					path.setText("Path: " + new File(paths.get(position)).getAbsolutePath());
					// length() is read when the row is tapped, so a file that no longer exists
					// reports 0 B.
					size.setText("Size: " + formatSize(new File(paths.get(position)).length()));

					cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});

					open.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							File file = new File(paths.get(position));
							intent.setDataAndType(Uri.fromFile(file), "text/*");
							// startActivity throws ActivityNotFoundException when no activity
							// matches, and the handler turns that into a toast instead of a crash.
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException activityNotFoundException) {
								Toast.makeText(DocsManager.this, "No app can open this file", Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			});

			return view;
		}

		private final class DocsViewHolder {
			CheckBox checkBox;
			TextView nameView;

			private DocsViewHolder(View view) {
				checkBox = (CheckBox) view.findViewById(R.id.checkbox);
				nameView = (TextView) view.findViewById(R.id.songname);
			}
		}
	}

}
