/*
 * Scans external storage for .apk files on a background task, reads each archive's label, icon,
 * version and size through the package manager, and sorts them into an "Installed" or
 * "uninstalled" list depending on whether the package is currently on the device. ApkLoadTask
 * clears the shared lists, runs scanApkFiles off the UI thread, then turns the resulting map into
 * the parallel groupNames and childGroups lists for ApkListAdapter, which is wrapped for the
 * floating-group expandable list and has every group expanded. The adapter and the fragment share
 * childGroups and checkedPositions. Checkbox clicks record ticked rows, and the remove button
 * deletes those files and their rows. Tapping a row opens a dialog that either hands the file to
 * the installer or deletes it with a slide-out animation.
 */
package com.example.appmanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualevex.fgelv.lib.FloatingGroupExpandableListView;
import com.qualevex.fgelv.lib.WrapperExpandableListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import sd.memory.cleaner.R;

public final class ApkFilesFragment extends Fragment {
	

	/**
	 * Holds the dialog most recently opened by a row tap; that dialog's button listeners dismiss
	 * it through this field, so opening another one replaces the reference.
	 */
	Dialog confirmDialog;
	/**
	 * The key is the row's packed position (group and child, as ExpandableListView packs them) and
	 * the value is the group position, so rows at the same child position of both groups can be
	 * ticked together.
	 */
	TreeMap<Long, Integer> checkedPositions = new TreeMap<Long, Integer>();
	 RelativeLayout header, removeButton;
	 FloatingGroupExpandableListView listView;
	 /**
	  * Sized to installedApks on each load, all false, and indexed the same way as that list by
	  * the remove button's click listener.
	  */
	 boolean[] checkedStates;
	 int screenWidth, screenHeight;
	 ApkListAdapter adapter;
	 ProgressBar progressBar;
	TextView emptyView, buttonText;
	 WrapperExpandableListAdapter wrapperAdapter;
	 
	
	ArrayList<String> apkPaths = new ArrayList<String>();
	/**
	 * Both lists are fields rather than locals because every recursive scanApkFiles call adds to
	 * the same two lists.
	 */
	ArrayList<AppItem> installedApks = new ArrayList<AppItem>();
	ArrayList<AppItem> uninstalledApks = new ArrayList<AppItem>();
	/**
	 * Maps "Installed" and "uninstalled" to the two lists; iterating this HashMap in onPostExecute
	 * decides which group comes first on screen.
	 */
	HashMap<String, ArrayList<AppItem>> apksByGroup = new HashMap<String, ArrayList<AppItem>>();
	/**
	 * Parallel to childGroups: index i of each describes group i, and both are refilled in
	 * onPostExecute.
	 */
	ArrayList<String> groupNames = new ArrayList<String>();
	ArrayList<List<AppItem>> childGroups = new ArrayList<List<AppItem>>();

	/**
	 * Set in onCreateView before the scan starts, since both scanApkFiles and isPackageInstalled
	 * need it; packageInfo is overwritten for each archive read.
	 */
	PackageManager packageManager ;
	PackageInfo packageInfo ;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.getapk_fragment, container, false);
Log.d("apkfiles", "GetApkFilesFragement oncreateview ");
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
	
		progressBar = (ProgressBar) rootView.findViewById(R.id.pb);
		header = (RelativeLayout) rootView.findViewById(R.id.uperheader);
		emptyView = (TextView) rootView.findViewById(R.id.noapkget);
		buttonText= (TextView) rootView.findViewById(R.id.btntext);
		buttonText.setShadowLayer(2, 3, 3, Color.DKGRAY);
		listView = (FloatingGroupExpandableListView) rootView.findViewById(R.id.listview);
		removeButton= (RelativeLayout) rootView.findViewById(R.id.remove);
		
		
		Log.d("checkbuttonclick", "btn outer");
		 packageManager  =  getActivity().getPackageManager();		// getActivity is used to get the package manager object within the fragment
	
		// The scan starts only after packageManager is assigned; its results reach the views in
		// onPostExecute on the UI thread.
		new ApkLoadTask().execute();
		
		
		// Returning false leaves the touch to the view itself, so the click listener set in
		// onPostExecute can still fire.
		removeButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Toast.makeText(getActivity(), "onclick", Toast.LENGTH_LONG).show();
				Log.d("checkbuttonclick", "btn outer");
		Log.d("deletedfiles", "size " +checkedPositions.size());
				// From the last ticked row up, so a removal does not shift the rows still to visit.
				Iterator<Entry<Long, Integer>> iterator = checkedPositions
						.descendingMap().entrySet().iterator();

				while(iterator.hasNext()) {
				   Entry<Long, Integer> entry = iterator.next();
				   Log.d("rowid", "(entry.getKey() " +entry.getKey());
				   Log.d("rowid", "entry.getValue() " + entry.getValue());
				  
				   // childPosition comes from the key's child part and groupPosition from the value,
				   // matching how the checkbox listener fills the map.
				   int childPosition = ExpandableListView.getPackedPositionChild(entry.getKey());
				   int groupPosition  = entry.getValue();

			   // Keys are packed positions, which order by group first and then by child, so the
			   // descending walk takes the higher child first. With ticks at (0,1) and (0,3),
			   // child 3 is removed before child 1, and index 1 still names the ticked item.
			   File f = new File(childGroups.get(groupPosition).get(childPosition).getPath());
			   Log.d("deletedfiles", "file "+ f);
			   f.delete();
			   // The row is removed from the list whatever delete returned.
			   AppItem removed =  childGroups.get(groupPosition).remove(childPosition);
			   Log.d("ad", "ad "+ removed);
				}
				
				// The map is cleared after the removals because its stored positions no longer
				// match the shrunken lists.
				adapter.notifyDataSetChanged();
				checkedPositions.clear();
				
return false;
				
			}
		});
		

	
		
		return rootView;
	}

	/**
	 * The result only tells whether getPackageInfo found the package; the GET_ACTIVITIES flag
	 * affects what it returns, not the outcome.
	 */
	private boolean isPackageInstalled(String packagename) {
	      // The fragment's own package manager, as the scan runs on after the screen is left.
	      try {
	          packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	          return true;
	      } catch (PackageManager.NameNotFoundException e) {
	          return false;
	      }    
	}
	
	/**
	 * Walks the tree depth first. listFiles gives null for a directory it cannot read, and that
	 * directory then adds nothing. A recursive call's return value is not needed because each
	 * level adds to the same field lists and re-puts them under the same two keys.
	 */
	public HashMap<String, ArrayList<AppItem>> scanApkFiles(File dir) {
		File[] listFile = dir.listFiles();
	
		
		if (listFile != null) {
				for (int i = 0; i < listFile.length; i++) {
								if (listFile[i].isDirectory()) {
									scanApkFiles(listFile[i]);
								} else {
														// The suffix check is case-sensitive, so a file
														// named "App.APK" is not picked up.
														if (listFile[i].getName().endsWith(".apk")) {
															Log.d("apkpattern", "listFile[i] "+listFile[i]);
															String apkFilePath = listFile[i].getAbsolutePath();
															Log.d("apkpattern", "APKFilePath "+apkFilePath);
															// A file that cannot be parsed as a package gives
															// null here and is skipped.
															packageInfo = packageManager.getPackageArchiveInfo(apkFilePath, 0);
															Log.d("apkpattern", "pi "+packageInfo);
																		if (packageInfo != null) {
																			
																			
																			// Pointing the application info at the archive lets
																			// loadIcon and loadLabel read from the file, since
																			// the package need not be installed.
																			packageInfo.applicationInfo.sourceDir = apkFilePath;			// for getting icon
																		packageInfo.applicationInfo.publicSourceDir = apkFilePath;		// for getting icon
																		Drawable appIcon = packageInfo.applicationInfo.loadIcon(packageManager);
																		
																		String appLabel = (String) packageInfo.applicationInfo.loadLabel(packageManager);
																		String packageName = packageInfo.applicationInfo.packageName;
																		
																		boolean isInstalled = isPackageInstalled(packageName);

																		String versionName = packageInfo.versionName;
																		String filePath = listFile[i].getAbsolutePath();
																		File file = new File(filePath);
																		long byteLength = file.length();
																		String size ;
																		
																		// Picks the largest 1024-power unit. For 1536 bytes,
																		// log ratio 1.06 gives exp 1, 'K' and "1.5 KB". For
																		// 5,000,000 bytes the ratio is 2.22, so exp 2, 'M'
																		// and 5000000/1048576 gives "4.8 MB". String.format
																		// uses the default locale, so the decimal separator
																		// may be a comma.
																		if (byteLength < 1024) {
																		   size= byteLength + " B";
																		} else {
																		int exp = (int) (Math.log(byteLength) / Math.log(1024));
																		String pre = ("KMGTPE").charAt(exp-1)+"";
																	size=  String.format("%.1f %sB", byteLength / Math.pow(1024, exp), pre);
																		}
																	
																			
																					
																					if (isInstalled) {
																						installedApks.add(new AppItem(
																								appLabel, packageName, versionName, appIcon,
																								String.valueOf(packageInfo.versionCode), isInstalled, size, apkFilePath));
																						
																					


																					} else {
																						uninstalledApks.add(new AppItem(
																								appLabel, packageName, versionName, appIcon,
																								String.valueOf(packageInfo.versionCode), isInstalled, size, apkFilePath));
																					
																					}
																					
																					
							
																			
									
															}
									    							}
											
									    	
									}
								apksByGroup.put("Installed", installedApks);
								apksByGroup.put("uninstalled", uninstalledApks);
						}
		}
					
		
		
		return apksByGroup;

	}
	
	/**
	 * Raw AsyncTask: onPreExecute and onPostExecute run on the UI thread, and doInBackground runs
	 * on a worker thread.
	 */
	public final class ApkLoadTask extends AsyncTask {
	
		

		public ApkLoadTask() {
			Log.d("apkfiles", "apkfiles GetApkList ");		}

		@Override
		protected void onPreExecute() {
			Log.d("apkfiles", "apkfiles onPreExecute ");
			// A scan for a recreated view starts from empty lists, so no file is listed twice.
			installedApks.clear();
			uninstalledApks.clear();
			groupNames.clear();
			childGroups.clear();
			progressBar.setVisibility(View.VISIBLE);			
			
		}
	
		@Override
		protected Object doInBackground(Object... params) {
			Log.d("apkfiles", "GetApkFilesFragement doInBackground ");
			Log.d("apkfiles", "apkfiles doInBackground ");
			// Scans from the root of external storage; the returned map is the fragment's
			// apksByGroup object, filled by the recursive calls.
			apksByGroup = scanApkFiles(Environment.getExternalStorageDirectory());
			return null;
		}

	
			
		
		

		
		@Override
		protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Once the screen is gone the fragment has no activity, and there is nothing to show.
		if (getActivity() == null) return;
	
		// The empty view shows when neither group has a file.
		if (installedApks.size()==0 && uninstalledApks.size()==0) {
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.INVISIBLE);
		header.setVisibility(View.INVISIBLE);
		removeButton.setVisibility(View.INVISIBLE);
		}
		// Every new boolean array element is already false, so the loop below only restates that
		// default.
		checkedStates = new boolean[installedApks.size()];
		for (int i = 0; i < checkedStates.length; i++) {			// default value is false for all elements
			checkedStates[i] = false;
		}

	// Each map entry becomes one group: its key becomes the header name and its list becomes that
	// group's children, at the same index.
	for (Entry<String, ArrayList<AppItem>> entry : apksByGroup.entrySet()) {
				groupNames.add(entry.getKey());
					childGroups.add(entry.getValue());
			
				
			}
		
		
		// The floating-group list is given the wrapper around the adapter rather than the adapter
		// itself.
		adapter = new ApkListAdapter(groupNames, childGroups);
		 wrapperAdapter = new WrapperExpandableListAdapter(adapter);
		listView.setAdapter(wrapperAdapter);    
		adapter.notifyDataSetChanged();
		// Every group is expanded so all found files show without tapping a header.
		for (int i = 0; i < wrapperAdapter.getGroupCount(); i++) {
			listView.expandGroup(i);

	}
	progressBar.setVisibility(View.INVISIBLE);//making - pb invisible

	// Deletes the file of each installedApks entry whose flag in checkedStates is set; index i in
	// the flags matches index i in installedApks.
	removeButton.setOnClickListener(new View.OnClickListener() {

		
		@Override
		public void onClick(View v) {
			for (int i = 0; i < checkedStates.length; i++) {
										
			if(checkedStates[i]){
				
				File file = new File(installedApks.get(i).getPath());
				boolean status = file.delete();
				Log.d("apkfiles", "checkBoxState position " + i + "deleted " +status);
				   }
			
		}}
	});
	
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}
		
	}

/**
 * Inner class, so it reads and writes the fragment's checkedPositions and confirmDialog and needs
 * the fragment attached when it inflates or shows dialogs. Ids are plain positions.
 */
public final class ApkListAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater inflater;
	ArrayList<String> groupNames;
	ArrayList<List<AppItem>> childGroups;

	public ApkListAdapter(ArrayList<String> groupNames,
			ArrayList<List<AppItem>> childGroups) {

		this.groupNames = groupNames;

		this.childGroups = childGroups;

		// getActivity must be non-null here; onPostExecute only creates the adapter after checking
		// that.
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getGroupCount() {

		return groupNames.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return childGroups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return groupNames.get(groupPosition);

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return childGroups.get(groupPosition).get(childPosition);

	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	/**
	 * Recycles the given view when there is one. Only the "Installed" group shows its header, with
	 * its name and icon; the other group's header is hidden.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view,
			ViewGroup parent) {

		if (view == null) {
			view = inflater.inflate(R.layout.item2, parent, false);

		}

		RelativeLayout header = (RelativeLayout) view.findViewById(R.id.rl1);

		TextView textSeparator = (TextView) view
				.findViewById(R.id.textSeparator);
		ImageView imageView = (ImageView) view.findViewById(R.id.isinstalledicon);

if (groupNames.get(groupPosition).equals("Installed")) {

	header.setVisibility(View.VISIBLE);
			textSeparator.setText(groupNames.get(groupPosition));
imageView.setImageResource(R.drawable.install);
	
}else {
	header.setVisibility(View.GONE);
}
		
			
			
		
		
		return view;

	}

	/**
	 * Binds one row from childGroups. A recycled row can carry an old tick, so the checkbox is
	 * reset and then ticked only if this row's packed position is in checkedPositions.
	 */
	@Override
	public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item1, parent, false);
														}
		
		TextView appName = (TextView) view.findViewById(R.id.appname);
		CustomImageView appIcon = (CustomImageView) view.findViewById(R.id.appicon);
		TextView versionName = (TextView) view.findViewById(R.id.versionname);
		TextView appSize = (TextView) view.findViewById(R.id.appsize);
		final CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
		
		appName.setText(childGroups.get(groupPosition).get(childPosition).getLabel());
		appIcon.setImageDrawable(childGroups.get(groupPosition).get(childPosition).getIcon());
				versionName.setText(childGroups.get(groupPosition).get(childPosition).getVersionName());
		appSize.setText(childGroups.get(groupPosition).get(childPosition).getSize());
	
		
		cb.setTag(childPosition);

		if (checkedPositions.size() > 0) {
			Iterator<Entry<Long, Integer>> iterator = checkedPositions
					.entrySet().iterator();
			cb.setChecked(false);
			while (iterator.hasNext()) {
				// The Long key is unboxed here, so the packed positions are compared by value.
				if (iterator.next().getKey() == ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)) {
					cb.setChecked(true);

				}
			}
		} else {
			cb.setChecked(false);

		}
		
		// A fresh listener is set on each bind, capturing this row's final positions. Ticking
		// group 1, child 2 stores packed(1,2) mapped to 1, and unticking it removes that key.
		cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				long packedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
				if (cb.isChecked()) {
					checkedPositions.put(packedPosition, groupPosition);
				} else {
					checkedPositions.remove(packedPosition);
				}
				Log.d("ad", "groupPosition " + groupPosition
						+ "childPosition " + childPosition);
				Log.d("ad", "check box clicked " + checkedPositions.size());
				
			}});
		
		
	// Tapping the row itself opens the confirm dialog for this row's item.
	view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View clickedView) {
				
				confirmDialog = new Dialog(getActivity());
				confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				confirmDialog.setContentView(R.layout.apkfile_confirm_dialog);
				confirmDialog.show();
				
				TextView path = (TextView) confirmDialog.findViewById(R.id.path);
				TextView appname = (TextView) confirmDialog.findViewById(R.id.appname);
				ImageView appicon = (ImageView) confirmDialog.findViewById(R.id.appicon);
				RelativeLayout cancel = (RelativeLayout) confirmDialog.findViewById(R.id.cancel);
				RelativeLayout clean = (RelativeLayout) confirmDialog.findViewById(R.id.clean);
				RelativeLayout replace = (RelativeLayout) confirmDialog.findViewById(R.id.replacelayout);
				TextView replaceOrInstall = (TextView) confirmDialog.findViewById(R.id.backup);
				
				// By name, as in getGroupView: group positions follow the HashMap's order.
				if (!groupNames.get(groupPosition).equals("Installed")) {
					replaceOrInstall.setText("install");
				}
				else {
					replaceOrInstall.setText("replace");
		
					
				}
				
				path.setText("Path: " + childGroups.get(groupPosition).get(childPosition).getPath());
				appname.setText(childGroups.get(groupPosition).get(childPosition).getLabel());
			
				appicon.setImageDrawable(childGroups.get(groupPosition).get(childPosition).getIcon());
				
				
				
				// An ACTION_VIEW intent with the package-archive MIME type hands the file to the
				// system installer, both for replacing an installed package and for a fresh
				// install.
				replace.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent promptInstall = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(childGroups.get(groupPosition).get(childPosition).getPath())), "application/vnd.android.package-archive");
				startActivity(promptInstall);
				confirmDialog.dismiss();

						
					}
				});
				
				cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						confirmDialog.dismiss();

						
					}
				});
				
				clean.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {

						File f = new File(childGroups.get(groupPosition).get(childPosition).getPath());
						// The item is captured now so the delayed removal can find it by identity
						// even if positions change during the delay.
						final AppItem cleaned = childGroups.get(groupPosition).get(childPosition);
						
						boolean deleted = f.delete();
						final Animation animSlideLeft = AnimationUtils.loadAnimation(
								getActivity(), R.anim.slide_right_to_left);
						clickedView.startAnimation(animSlideLeft);

						// The removal waits 500 ms so the slide animation plays on the row before
						// the list redraws; the Handler posts to the thread running this click,
						// the UI thread.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								// The tapped row's item is removed wherever it sits once the delay
								// ends; the ticks of the later rows in its group move up by one.
								int index = childGroups.get(groupPosition).indexOf(cleaned);
								AppItem removed =  childGroups.get(groupPosition).remove(index);
								// Rebuilds the tick map. With ticks at (0,1), (0,3) and (1,0) and
								// index 2 removed from group 0, (0,1) and (1,0) stay, (0,3)
								// becomes (0,2), and a tick on the removed row itself is dropped.
								TreeMap<Long, Integer> shifted = new TreeMap<Long, Integer>();
								for (Entry<Long, Integer> entry : checkedPositions.entrySet()) {
									int child = ExpandableListView.getPackedPositionChild(entry.getKey());
									if (entry.getValue() != groupPosition || child < index) {
										shifted.put(entry.getKey(), entry.getValue());
									} else if (child > index) {
										shifted.put(ExpandableListView.getPackedPositionForChild(groupPosition, child - 1), groupPosition);
									}
								}
								checkedPositions = shifted;
								Log.d("rowid", "c removed "+removed);
								adapter.notifyDataSetChanged();
								animSlideLeft.cancel();
							}

						}, 500);
						
						Log.d("filedeleted", "b status "+deleted);					
						
							Toast.makeText(getActivity(), "cleaned successfully", Toast.LENGTH_LONG).show();
						confirmDialog.dismiss();

						
					}
				});
				

			}});
		
		return view;	}

	/**
	 * False because ids are positions, and positions change as rows are removed.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	


}

}
