/*
 * Lists the audio file paths passed in by the caller, lets the user tick rows and delete the
 * ticked files, and opens a details dialog with a play action when a row is tapped. musicPaths is
 * the same list object the SongAdapter reads, so removing from it and calling notifyDataSetChanged
 * refreshes the rows. Ticked rows are kept as positions in selectedPositions, which getView reads
 * to restore checkbox state and the delete handler uses and then clears.
 */
package sd.memory.cleaner;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

public class MusicManager extends Activity {
 
	ArrayList<String> musicPaths;
	ListView listView;
	SongAdapter adapter;
	Button deleteButton;
	/**
	 * Positions of ticked rows, which can repeat; they refer to indexes in musicPaths as it is
	 * now.
	 */
	ArrayList<Integer> selectedPositions=new ArrayList<Integer>();
	Dialog playDialog;
	
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.musicmanager_layout);
		listView=(ListView)findViewById(R.id.listview);
		deleteButton=(Button)findViewById(R.id.delete);
		// The starting intent must carry a serializable ArrayList<String> under "musicurl";
		// without extras, getExtras() returns null and this line throws.
		musicPaths=(ArrayList<String>)getIntent().getExtras().getSerializable("musicurl");
		
		adapter=new SongAdapter(musicPaths);
		
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("filedeleted","positionlist "+selectedPositions);
				// remove from the highest position down so earlier removals do not shift later ones
				ArrayList<Integer> positions=new ArrayList<Integer>(new TreeSet<Integer>(selectedPositions));
				Collections.reverse(positions);
				for(int i:positions){
					
					File file = new File(musicPaths.get(i));
					boolean	deleted=	file.delete();
					// i is an int here, so this removes by index. A file still there keeps its
					// entry.
					if (!file.exists()) musicPaths.remove(i);
					
					Log.d("filedeleted","b "+deleted);
					
				}
				
				
				// Positions are cleared because removals have moved the indexes they pointed to.
				selectedPositions.clear();
				adapter.notifyDataSetChanged();
				
			}
		});
		
		
		super.onCreate(savedInstanceState);
	}

	public static String formatFileSize(long size) {
		String hrSize;

		if (size < 1024) {
			hrSize = size + " B";
		} else {
			// exp is the whole power of 1024 below size, e.g. 5,000,000 -> about 2.22 -> 2 -> "M",
			// and 5,000,000/1024^2 = 4.77 gives "4.8 MB"; 1536 gives "1.5 KB".
			int exp = (int) (Math.log(size) / Math.log(1024.0));
			String unit = String.valueOf("KMGTPE".charAt(exp - 1));
			hrSize = String.format("%.1f %sB", size / Math.pow(1024.0, exp), unit);
		}

		return hrSize;
	}

	final class SongAdapter extends BaseAdapter {
		ArrayList<String> paths;

		public SongAdapter(ArrayList<String> paths) {

			this.paths = paths;
		}

		@Override
		public int getCount() {
			
			return this.paths.size();
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			
			ViewHolder holder;
			if (v == null) {
				v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.musicmanager_item, parent, false);
				holder = new ViewHolder(v);
				v.setTag(holder);

			} else {
				
				holder = (ViewHolder) v.getTag();
			}

			// A recycled row may have been ticked for another position, so its checkbox is reset
			// and set again from selectedPositions.
			holder.checkBox.setTag(position);
			
			if(selectedPositions.size()>0){
				
				holder.checkBox.setChecked(false);
				for (Integer i : selectedPositions) {
					
					// i is an Integer and position an int, so i is unboxed and the values are
					// compared, not the references.
					if (i == position) {
					
						holder.checkBox.setChecked(true);
					}
					
					
				}
			
				
			}
			else{
				
				holder.checkBox.setChecked(false);
			}
			holder.nameText.setText(new File(paths.get(position)).getName());
			final ViewHolder clickHolder = holder;
			
			clickHolder.checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (clickHolder.checkBox.isChecked()) {
						
						selectedPositions
								.add(position);
					} else {
						// removeAll drops every copy of this position, because ticking twice can
						// add it more than once.
						selectedPositions.removeAll(Collections.singleton(position));
					}
					
				}
			});
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Each row tap makes a new dialog and stores it in playDialog, so cancel
					// dismisses the dialog opened most recently.
					playDialog = new Dialog(MusicManager.this);
					playDialog
							.requestWindowFeature(Window.FEATURE_NO_TITLE);
					playDialog.setContentView(R.layout.dialog_playmusic);
					playDialog.show();
					RelativeLayout cancel = (RelativeLayout) playDialog
							.findViewById(R.id.cancel);
					RelativeLayout play = (RelativeLayout) playDialog
							.findViewById(R.id.play);
					TextView name = (TextView) playDialog
							.findViewById(R.id.appname);
					TextView path = (TextView) playDialog
							.findViewById(R.id.path);
					TextView size = (TextView) playDialog
							.findViewById(R.id.size);

					name.setText(new File(paths.get(position)).getName());
					path.setText("Path: " + new File(paths.get(position))
							.getAbsolutePath());
					
					size.setText("Size: "+MusicManager.formatFileSize(new File(paths.get(position)).length()));
					cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							playDialog.dismiss();

						}
					});
					play.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							Intent myIntent = new Intent();
							myIntent.setAction(Intent.ACTION_VIEW);

							File file = new File(paths.get(position));

							myIntent.setDataAndType(Uri.fromFile(file),
									"audio/*");

							try {
								startActivity(myIntent);
							} catch (ActivityNotFoundException ex) {
								Toast.makeText(MusicManager.this, "No app can play this file", Toast.LENGTH_LONG).show();
							}

						}
					});

				
					
				}
			});
			return v;
		}
		/**
		 * Caches the row's name text and checkbox so recycled rows skip findViewById.
		 */
		private final class ViewHolder {
			TextView nameText;
			CheckBox checkBox;

			private ViewHolder(View v) {

				nameText = (TextView) v.findViewById(R.id.songname);
				checkBox = (CheckBox) v.findViewById(R.id.checkbox);

			}

		}
	}

}
