/*
 * Shows a storage overview screen for external storage: free and total space, counts of image
 * folders, media files and .txt documents, plus two grids (installed apps to uninstall, APK files
 * to delete). onCreate does the storage maths, image query and both recursive file scans on the UI
 * thread before it wires the click handlers and fills the counts. The installed-app grid fills
 * later, because LoadAppsTask starts asynchronous size queries whose callbacks hop back to the UI
 * thread. Both grids share their backing lists and their checked-position lists with the adapters,
 * so every change to them must be followed by notifyDataSetChanged.
 */
package sd.memory.cleaner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.appmanager.AppInfo;
import com.example.appmanager.AppItem;
import com.example.appmanager.CustomImageView;
import com.example.appmanager.MainAppManagerActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Collections;
import java.util.TreeSet;

public class StorageManager extends Activity{

	TextView noApkText;
	ImageView junkclick,uninstallclick,apkmanagerclick;
	RelativeLayout uninstalls,apkmanager,junkfiles,apkmanagershortcut,uninstallshortcut;
	int screenwidth,screenheight,temp1=0,temp2=0,temp3=0,temp4=0;
	TextView photos, music,docs,apps,availablestorage,cachejunk;
	PackageManager pm; 
	Cursor imageCursor;
	PackageInfo pi; 
	/**
	 * Installed non-system apps. Only the size-stats callbacks, through runOnUiThread, add to it,
	 * and onActivityResult removes from it. UninstallAdapter holds this same list object, so a
	 * notify is enough to redraw it.
	 */
	ArrayList<AppInfo> applist = new ArrayList<AppInfo>();
	ArrayList<AppItem> apklist = new ArrayList<AppItem>();
	String tag = "tag";
	/**
	 * APK archives found by scanApkFiles. ApkAdapter reads this same list, so the removals made by
	 * the delete handler show up after notifyDataSetChanged.
	 */
	ArrayList<AppItem> appdetaillist = new ArrayList<AppItem>();
	GridView uninstallgrid,appmanagergrid;
	/**
	 * Grid positions (indexes into applist and appdetaillist) the user has ticked. A tick appends
	 * the position and an untick removes every copy of it. The click handlers iterate them through
	 * a TreeSet, which drops any duplicates.
	 */
	ArrayList<Integer> checkeduninstall = new ArrayList<Integer>();
	ArrayList<Integer> checkedapk = new ArrayList<Integer>();
	UninstallAdapter adapter; ApkAdapter apkAdapter;
	ArrayList<String> mediaPaths,docslist; ArrayList<FolderInfo> folders;
	LinearLayout piclayout,appslayout,musiclayout,docslayout;
	ScrollView scrollview;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		 // Android requires window features to be requested before content is set; doing it after
		 // setContentView throws.
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.storagemanager_layout);
		 super.onCreate(savedInstanceState);
		 screenwidth = getWindowManager().getDefaultDisplay().getWidth();
		 screenheight = getWindowManager().getDefaultDisplay().getHeight();
		 
		 // Sizes come from the external storage volume's block counts. The values are doubles so
		 // the products below cannot overflow int.
		 StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		 pm = getPackageManager();
		 double blockSize = statfs.getBlockSize();
		 double totalBlocks = statfs.getBlockCount();
		 double availableBlocks = statfs.getAvailableBlocks();

		 // Bytes divided by 2^30 gives GiB, e.g. 2,621,440 blocks of 4096 bytes gives
		 // 10,737,418,240 bytes, which is 10.0.
		 double totalSize = (totalBlocks * blockSize)/(1024*1024*1024);  
		 
		 double availableSize = (availableBlocks * blockSize)/(1024*1024*1024);
		 
		 Log.d("tempfile", "totalSize " + totalSize);
		 Log.d("tempfile", "availableSize " + availableSize);

		 uninstallgrid = (GridView) findViewById(R.id.uninstallshortcut);
		 appmanagergrid = (GridView) findViewById(R.id.appmanagershortcut);
		 
		 apkmanagershortcut = (RelativeLayout) findViewById(R.id.shortcutappmanager);
		 uninstallshortcut = (RelativeLayout) findViewById(R.id.shortcutuninstall);
		 // The task's onPostExecute runs on the UI thread only after onCreate has returned, so the
		 // views it uses (apps, uninstallgrid) are found by then even though they are looked up
		 // below.
		 new LoadAppsTask().execute();
		 
		 junkclick = (ImageView) findViewById(R.id.junkclick);
		 uninstallclick = (ImageView) findViewById(R.id.uninstallclick);
		 apkmanagerclick = (ImageView) findViewById(R.id.appmanagerclick);

		 piclayout = (LinearLayout) findViewById(R.id.photos);		 
		 appslayout = (LinearLayout) findViewById(R.id.apps);		 
		 musiclayout = (LinearLayout) findViewById(R.id.music);		 
		 docslayout = (LinearLayout) findViewById(R.id.docs);
		 junkfiles = (RelativeLayout) findViewById(R.id.junkfiles);	
		 uninstalls = (RelativeLayout) findViewById(R.id.uninstallapps);
		 apkmanager = (RelativeLayout) findViewById(R.id.apkmanager);
		 
		 photos = (TextView) findViewById(R.id.photoscount);
		 noApkText = (TextView) findViewById(R.id.noapkdetected);
		 music = (TextView) findViewById(R.id.musiccount);	
		 docs = (TextView) findViewById(R.id.docscount);	
		 apps = (TextView) findViewById(R.id.appscount);
		 availablestorage = (TextView) findViewById(R.id.availablestorage);
		 cachejunk = (TextView) findViewById(R.id.cleancachejunk);

		 // "##.##" keeps at most two decimals and drops trailing zeros, so 10.5 and 31.876 are
		 // shown as "10.5GB/31.88GB".
		 availablestorage.setText(new DecimalFormat("##.##").format(availableSize) + "GB/" + new DecimalFormat("##.##").format(totalSize) + "GB");
		 
		 scrollview = (ScrollView) findViewById(R.id.scrollview);
		 scrollview.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);	
		 
		 mediaPaths = new ArrayList<String>();
		 docslist = new ArrayList<String>();

	     String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};   
		 // managedQuery ties the cursor to the activity's lifecycle. Column 0 of each row is the
		 // image's file path (DATA).
		 imageCursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,proj,null,null,null); 
		 folders = new ArrayList<FolderInfo>();
	     // Sized to the row count so that j, which counts rows from 0, stays in bounds.
	     String[] path = new String[imageCursor.getCount()];
	     
	     if (imageCursor.moveToFirst()) {
		     int j = 0;
		        do {
		        	path[j] = imageCursor.getString(0);
		        	Log.d("realfolder", "path[j] " + path[j]);
		            File f = new File(path[j]);
		            File parentDirectory = f.getParentFile();
		            // An image contributes its parent folder, not itself. Ten photos in one folder
		            // therefore map to one FolderInfo with that folder's name, path and
		            // last-modified time.
		            FolderInfo fi = new FolderInfo(parentDirectory.getName(),
		                parentDirectory.getPath(), new Date(parentDirectory.lastModified()));
		            	if (!folders.contains(fi))
		                {
		                   folders.add(fi);
		                }
		            j++;
		     } while (imageCursor.moveToNext());
	     }
		  
	     // drop neighbouring entries that share the same folder path
	     ArrayList<FolderInfo> unique = new ArrayList<FolderInfo>();
	     
	     if (!folders.isEmpty()) {
	    	 unique.add(folders.get(0));
	     }
	     
	     // Compares only neighbours. For entries with paths /a, /a, /b, /a, the result is /a, /b,
	     // /a, because the later /a is not next to the first.
	     for (int i = 1; i < folders.size(); i++) {
	    	    if (!folders.get(i-1).path.equals(folders.get(i).path)) {
	    	        unique.add(folders.get(i));
	    	    }
	    	}
	     folders = new ArrayList<FolderInfo>(unique);
		 
		 // Both scans walk the whole external storage tree synchronously. They must finish before
		 // the counts are set at the end of onCreate. scanApkFiles also needs noApkText and
		 // appmanagergrid, which are already found above.
		 scanMediaFiles(Environment.getExternalStorageDirectory());
		 scanApkFiles(Environment.getExternalStorageDirectory());
		 
		 

		 uninstallshortcut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("checkedposition", "uninstall outer " + checkeduninstall.size() );
				
				// The descending TreeSet visits each ticked position once, highest first. The
				// system uninstall screen returns to onActivityResult, which prunes applist by
				// checking what is still installed.
				for(int pos : new TreeSet<Integer>(checkeduninstall).descendingSet()){
					Log.d("checkedposition", "uninstall post " + pos);
					// The package name comes from parsing the archive at the path held as the
					// item's version name; ACTION_DELETE hands the uninstall to the system, which
					// asks the user for each one and answers in onActivityResult once it is done.
					Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package",
					getPackageManager().getPackageArchiveInfo(applist.get(pos).getApkPath(),0).packageName, null));   
					intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
					 startActivityForResult(intent, 0);    
					Log.d("checkedposition", "apk manager a " + applist.get(pos));
				}
				// Selections are cleared after the loop and the grid redraws unticked; the apps
				// leave it in onActivityResult.
				checkeduninstall.clear();
				// no adapter until LoadAppsTask has finished
				if (adapter != null) adapter.notifyDataSetChanged();
			}
		});

		 apkmanagershortcut.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d("checkedposition", "apk manager outer size " + checkedapk.size() );
					Log.d("checkedposition", "apk manager appdetaillist size " + appdetaillist.size() );

					// Highest positions go first because each successful delete shifts later
					// indexes. With {1, 3} ticked, removing 3 then 1 hits the right items;
					// ascending order would remove 1 and then the item that was at 4.
					for(int pos : new TreeSet<Integer>(checkedapk).descendingSet()){
						Log.d("checkedposition", "apk manager pos " + pos);

						// The file path is held in the item's label; the entry leaves the list only
						// when delete() succeeds.
						boolean deleted = new File(appdetaillist.get(pos).getLabel()).delete();				
						Log.d("checkedposition", "apk manager b " + deleted);

						// pos is an unboxed int, so this is List.remove(int index), not
						// remove(Object).
						if (deleted) Log.d("checkedposition", "apk manager ap " + appdetaillist.remove(pos));

					}
					checkedapk.clear();
					// no adapter when no APK file was found
					if (apkAdapter != null) apkAdapter.notifyDataSetChanged();
				}
			});
		 
		 piclayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StorageManager.this, GalleryManager.class);
				Bundle bundle = new Bundle();
				// The list travels in the intent as a Serializable extra, so each FolderInfo in it
				// must be Serializable too.
				bundle.putSerializable("picurl", folders);
				intent.putExtras(bundle);
				startActivity(intent);
			
			}
		});
		 
		 
		 // Opens the same screen with the same extra as uninstallclick below; apkmanagerclick
		 // differs only in its "apkmanager" value.
		 appslayout.setOnClickListener(new OnClickListener() {
				
			 @Override
				public void onClick(View v) {
					
					Intent intent = new Intent(StorageManager.this, MainAppManagerActivity.class);
					intent.putExtra("apkmanagerflag", "uninstallapps");
					startActivity(intent);
				
				}
			});
		 
		 musiclayout.setOnClickListener(new OnClickListener() {
				
			 @Override
				public void onClick(View v) {
					Intent intent = new Intent(StorageManager.this, MusicManager.class);
					Bundle bundle = new Bundle();
					// mediaPaths holds the video and .mp3 paths collected by scanMediaFiles.
					bundle.putSerializable("musicurl", mediaPaths);
					intent.putExtras(bundle);
					startActivity(intent);
					Log.d("mlist", "mlist " + mediaPaths.size());
				}
			});
		 
		 docslayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StorageManager.this, DocsManager.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("docslist", docslist);
					intent.putExtras(bundle);
					startActivity(intent);
					
				}
			});

		 junkclick.setOnClickListener(new OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StorageManager.this, JunkFiles.class);
				startActivity(intent);
			}
		});
		 
		 cachejunk.setOnClickListener(new OnClickListener() {
			 
				@Override
				public void onClick(View v) {
				}
			});
		 uninstallclick.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StorageManager.this, MainAppManagerActivity.class);
				intent.putExtra("apkmanagerflag", "uninstallapps");
				startActivity(intent);
			}
		});
		 apkmanagerclick.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StorageManager.this, MainAppManagerActivity.class);
					intent.putExtra("apkmanagerflag", "apkmanager");
					startActivity(intent);
				}
			});
		 
		 // These counts reflect the scans above. The apps count is set later by LoadAppsTask once
		 // its list is ready.
		 photos.setText(""+folders.size());
		 music.setText(""+mediaPaths.size());
		 docs.setText(""+docslist.size());
		 
		 Log.d("folders", "folders " + folders.size());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the system's uninstall screen: the apps it removed leave the grid, and an app
		// whose uninstall the user cancelled stays.
		for (int i = applist.size() - 1; i >= 0; i--) {
			try {
				pm.getApplicationInfo(applist.get(i).getPackageName(), 0);
			} catch (NameNotFoundException e) {
				applist.remove(i);
			}
		}
		// a screen made anew (e.g. turned) meanwhile has no adapter until its apps are loaded
		if (adapter != null) adapter.notifyDataSetChanged();
	}
	
	/**
	 * Adds matching files under path, recursing into every subdirectory. listFiles returns null
	 * for an unreadable directory, and that branch is then skipped.
	 */
	private void scanMediaFiles(File path) {
		 
		  File[] listFile = path.listFiles();
		 
		 if (listFile != null) {
		    for (int i = 0; i < listFile.length; i++) {
		         
		      if (listFile[i].isDirectory()) {
		        scanMediaFiles(listFile[i]);

		      } else {
		          // Video extensions and .mp3 all go into mediaPaths; only .txt goes into docslist.
		          if (listFile[i].getName().endsWith(".mpeg")
		        		  || listFile[i].getName().endsWith(".wmv")
		        		 || listFile[i].getName().endsWith(".mov")
			             || listFile[i].getName().endsWith(".flv")
			             || listFile[i].getName().endsWith(".mkv")
			             || listFile[i].getName().endsWith(".m4v")
			             || listFile[i].getName().endsWith(".avi")
			             ||  listFile[i].getName().endsWith(".mp3")) { 
		        	  mediaPaths.add(listFile[i].getAbsolutePath());
		          }		              
		          else if (listFile[i].getName().endsWith(".txt")) {
		        	  docslist.add(listFile[i].getAbsolutePath());
		          }
		      }
		    }
		 
		  } 
		}
	
	/**
	 * Grid adapter over the installed-app list. getItem and getItemId are constant, so cells are
	 * addressed only by position.
	 */
	final class UninstallAdapter extends BaseAdapter{

		ArrayList<AppInfo> appList;

		
		public UninstallAdapter(ArrayList<AppInfo> uninstalllist){
			appList = uninstalllist;
		}
		@Override
		public int getCount() {
			return appList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.uninstallshortcut_item, parent, false);
			}
			RelativeLayout parentlayout = (RelativeLayout) convertView.findViewById(R.id.parentlayout);
			CustomImageView icon = (CustomImageView) convertView.findViewById(R.id.shortcuticon);
			final CheckBox check = (CheckBox) convertView.findViewById(R.id.checkbox);
			TextView appname = (TextView) convertView.findViewById(R.id.shortcutappname);
			TextView appsize = (TextView) convertView.findViewById(R.id.shortcutappsize);
			// Each cell is a square one seventh of the screen width, e.g. 154 px on a 1080 px wide
			// screen.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenwidth/7, screenwidth/7);
			param.setMargins(0, 0, 0, 0);
			parentlayout.setLayoutParams(param);
			icon.setMinimumWidth(screenwidth/7);
			icon.setMaxWidth(screenwidth/7);
			icon.setImageDrawable(appList.get(position).getIcon());
			appname.setText(appList.get(position).getLabel());
			appsize.setText(formatSize(appList.get(position).getCodeSize()));
			check.setTag(position);
			// Cells are recycled, so the tick is recomputed from checkeduninstall on every bind
			// rather than left from a previous use.
			if(checkeduninstall.size() > 0){
				// a recycled cell may still show another position's tick
				check.setChecked(false);
				for(int pos: checkeduninstall){
					if(pos == position){
						check.setChecked(true);
					}
				}
			}
			else{
				check.setChecked(false);	
			}
			
									
				// A CheckBox toggles itself before its click listener runs, so isChecked here
				// already shows the new state.
				check.setOnClickListener(new OnClickListener(){
					
					@Override
					public void onClick(View arg0) {
						if (check.isChecked()){
							
                        	   checkeduninstall.add(position);

                        }
						else{
							// removeAll with a singleton drops every copy of the position, so one
							// untick undoes ticks that were added more than once.
							checkeduninstall.removeAll(Collections.singleton(position));
						}
	
					}
					
				});
				
				// Tapping the cell outside the box does not toggle the CheckBox itself, so this
				// listener flips it and updates the list in step.
				parentlayout.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						if(!check.isChecked()){
							check.setChecked(true);
							 checkeduninstall.add(position);
						}						
						else{
							check.setChecked(false);
							checkeduninstall.removeAll(Collections.singleton(position));
						}
					}
					
				});
									
			return convertView;
		}
		
	}
	/**
	 * Recursively collects every .apk under directory into appdetaillist, then binds the APK grid.
	 * The grid part runs at every level of recursion, so the final call (the top-level one)
	 * decides what is shown.
	 */
	private void scanApkFiles(File directory) {
		  
		  File[ ] listFile = directory.listFiles();

		    if (listFile != null) {

		        for (int i = 0; i < listFile.length; i++) {


		            if (listFile[i].isDirectory()) {
		            	scanApkFiles(listFile[i]);
		            }


		            else {
		                if (listFile[i].getName().endsWith(".apk")) {

                    		 Log.d("apkpattern", "listFile[i] " + listFile[i]);
                			 String apkFilePath = listFile[i].getAbsolutePath();
                			 Log.d("apkpattern", "APKFilePath " + apkFilePath);
                			 // Returns null when the file cannot be parsed as a package; such
                			 // files are skipped and not counted.
                			 pi = pm.getPackageArchiveInfo(apkFilePath, 0);
                			 Log.d("apkpattern", "pi " + pi);

                			if(pi != null){
                			// loadIcon and loadLabel read resources through these fields, so they
                			// must point at the archive file before those calls.
                			pi.applicationInfo.sourceDir = apkFilePath;
                			 pi.applicationInfo.publicSourceDir = apkFilePath;

                		 Drawable icon = pi.applicationInfo.loadIcon(pm);			
                		 String label = (String) pi.applicationInfo.loadLabel(pm);
                		 String packagename = pi.applicationInfo.packageName;
                		 String versionname = pi.versionName;
						String appsize = formatSize(new File(apkFilePath).length());

                			appdetaillist.add(new AppItem(apkFilePath, label, listFile[i].getName(), icon, packagename, false, versionname, appsize));
		                }
		          }
		        }
		     }
		    }
		    Log.d("apklistsize", "appdetaillist size " + appdetaillist.size());
		    // When nothing is found no ApkAdapter is created, which is why the delete handler
		    // checks apkAdapter for null.
		    if (appdetaillist.size() > 0) {
		    	noApkText.setVisibility(View.INVISIBLE);
		    	
		    	apkAdapter = new ApkAdapter(appdetaillist);
		    	appmanagergrid.setAdapter(apkAdapter);
				apkAdapter.notifyDataSetChanged();            
		   }
		   else {
		    		noApkText.setVisibility(View.VISIBLE);
		    }

		  }
	
	/**
	 * Scales bytes to the largest binary unit with a whole-number part, one decimal place. 1023
	 * gives "1023 B", 1536 gives "1.5 KB", 5,242,880 gives "5.0 MB". Values below 1024, including
	 * 0 and negatives, take the byte branch.
	 */
	public static String formatSize(long v) {
	    if (v < 1024) return v + " B";
	    // z is floor(log base 1024 of v): 1 for KB, 2 for MB. The index z - 1 selects from
	    // "KMGTPE", and the largest long gives z = 6, which is 'E'.
	    int z = (int) (Math.log(v) / Math.log(1024));
	    return String.format("%.1f %sB", v / Math.pow(1024, z), "KMGTPE".charAt(z - 1));
	}
	
	/**
	 * Lists launchable, non-system apps and asks for each one's package size. The apps join
	 * applist only as the asynchronous stats arrive, so the list may still be growing after
	 * onPostExecute.
	 */
	public final class LoadAppsTask extends AsyncTask <Object, Void, Void>{

		Date d = null;
		long codesize;
		int count = 0;
		long cod = 0;
		ArrayList<ResolveInfo> launcherActivities;



		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the list starts empty each time the
			// task runs.
			applist.clear();
			codesize = 0;
		}
		@Override
		protected Void doInBackground(Object... params){


			Log.d("apkfiles", "UninstallFragment doInBackground ");
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null); 
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
			// Returns one entry per launcher activity, so an app with two launcher activities is
			// queried, and added, twice.
			launcherActivities = (ArrayList<ResolveInfo>) getPackageManager().queryIntentActivities(mainIntent, 0);

			Log.d(tag, "application name test in UninstallFragment list size "+ launcherActivities.size());

			for (ResolveInfo resolveInfo:launcherActivities) { 

				// Apps with FLAG_SYSTEM set are left out, so preinstalled system apps never reach
				// the grid.
				if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){ 
					PackageManager pm = getPackageManager();

					// getPackageSizeInfo is hidden, so it is looked up through reflection
					Method getPackageSizeInfo;
					try {
						getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo",String.class, IPackageStatsObserver.class);
					
					Log.d("codesize", "code size" + resolveInfo.activityInfo.applicationInfo.packageName);

					// The invoke returns at once; the observer is called later on a binder thread,
					// and the loop carries on meanwhile.
					getPackageSizeInfo.invoke(pm, resolveInfo.activityInfo.applicationInfo.packageName, new IPackageStatsObserver.Stub() { 
						
						@Override
						public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException { 
							// A null stats object ends this app's handling, so it never joins the
							// list.
							if (pStats == null) {
								return;
							}
							Log.d("codesize", "code size in onGetStatsCompleted ");
							PackageManager pm = getPackageManager();
							try {
								// Confirms the package is still installed; if it is gone, the
								// empty catch below drops the app without an entry.
								pm.getApplicationInfo(pStats.packageName, 0);
								// This callback's own values: callbacks for several apps can overlap.
								long codesize = pStats.codeSize;
								Log.d("codesize", "code size in size " + codesize);
								
								PackageInfo packageInfo;
								Date installDate = null;
								try {

									packageInfo = getPackageManager().getPackageInfo(resolveInfo.activityInfo.applicationInfo.packageName, 0);
									// When getPackageInfo throws, the entry gets no date.
									installDate = new Date(packageInfo.firstInstallTime);
									
									Log.d(tag, "application installed time "+ null);
									
									} catch (NameNotFoundException e) {
										
										e.printStackTrace();
									}
								
								
								// The size of the installed APK file itself, separate from the
								// codeSize that the stats report.
								long fileSizeInBytes = new File(resolveInfo.activityInfo.applicationInfo.publicSourceDir).length();
								
								
								final AppInfo app = new AppInfo(resolveInfo.activityInfo.applicationInfo.loadLabel(pm).toString(),resolveInfo.activityInfo.applicationInfo.publicSourceDir,resolveInfo.activityInfo.applicationInfo.loadIcon(pm), installDate,fileSizeInBytes,resolveInfo.activityInfo.applicationInfo.packageName,codesize);
								// The stats arrive on a binder thread, possibly after onPostExecute;
								// applist, the grid and the count change on the UI thread only.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										applist.add(app);
										if (adapter != null) {
											adapter.notifyDataSetChanged();
											apps.setText(""+applist.size());
										}
									}
								});
								
							} 
							catch (NameNotFoundException e) {
								
							}

						} 			
					}); 

				} 
					catch (SecurityException e) {
						
						// Any reflection failure prints its trace and skips only this app; the
						// loop goes on with the next one.
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
					
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
					
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						
						e.printStackTrace();
					}
			}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result){    
			super.onPostExecute(result);

			// Runs on the UI thread; stats that come in later add their apps to the grid themselves.
			adapter = new UninstallAdapter(applist);
			 uninstallgrid.setAdapter(adapter);
			adapter.notifyDataSetChanged();  
			apps.setText(""+applist.size());
		}
	}
	
/**
 * Grid adapter over the APK list, using the same cell layout, sizing and tick handling as
 * UninstallAdapter but keyed to checkedapk.
 */
final class ApkAdapter extends BaseAdapter{
		
		ArrayList<AppItem> apklist;
		 public ApkAdapter(ArrayList<AppItem> apks) {
		        apklist = apks;
		        Log.d("apklistsize", "apklist size " + apks.size());

		    }

			@Override
			public int getCount() {
			
				return apklist.size();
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
			public View getView(final int position, View convertView, ViewGroup parent) {
				
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.uninstallshortcut_item, parent, false);
				}
				RelativeLayout parentlayout = (RelativeLayout) convertView.findViewById(R.id.parentlayout);
				CustomImageView icon = (CustomImageView) convertView.findViewById(R.id.shortcuticon);
				final CheckBox check = (CheckBox) convertView.findViewById(R.id.checkbox);
				TextView appname = (TextView) convertView.findViewById(R.id.shortcutappname);
				TextView appsize = (TextView) convertView.findViewById(R.id.shortcutappsize);
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenwidth/7, screenwidth/7);
				param.setMargins(0, 0, 0, 0);
				parentlayout.setLayoutParams(param);
				icon.setMinimumWidth(screenwidth/7);
				icon.setMaxWidth(screenwidth/7);
				icon.setImageDrawable(apklist.get(position).getIcon());
				appname.setText(apklist.get(position).getPackageName());
				appsize.setText(apklist.get(position).getPath());
				
				check.setTag(position);
				// Recomputed on every bind, because a recycled cell may carry another position's
				// tick.
				if(checkedapk.size() > 0){
					// a recycled cell may still show another position's tick
					check.setChecked(false);
					for(int pos: checkedapk){
						if(pos == position){
							check.setChecked(true);
						}
					}
				}
				else{
					check.setChecked(false);	
				}
				
										
					// As in UninstallAdapter, the box has already toggled when this runs, and an
					// untick removes every copy of the position.
					check.setOnClickListener(new OnClickListener(){
						
						@Override
						public void onClick(View arg0) {
							if (check.isChecked()){
                        	   checkedapk.add(position);
							}
							else{
								checkedapk.removeAll(Collections.singleton(position));
							}
						}
						
					});
					
					parentlayout.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View arg0) {
							if(!check.isChecked()){
								check.setChecked(true);
								 checkedapk.add(position);
							}						
							else{
								check.setChecked(false);
								checkedapk.removeAll(Collections.singleton(position));
							}
						}
						
					});
										
				return convertView;
			}
			
		}
	
	

	

}
