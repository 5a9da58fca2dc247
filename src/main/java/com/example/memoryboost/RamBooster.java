/*
 * Shows running app processes with their memory use and lets the user end them, either one at a
 * time from a confirm dialog or all ticked rows at once through the boost area. onCreate loads the
 * ignore list and starts ScanProcessesTask. The task reads process and memory data off the UI
 * thread and hands each row to onProgressUpdate, which drops ignored packages and appends the rest
 * to appList. appList and selectedPositions are shared by the adapter, the dialogs and the boost
 * handler. selectedPositions stores indexes into appList, so every removal from appList must shift
 * or clear it. Each row drawn also refreshes the memory figures.
 */
package com.example.memoryboost;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.homesdk.iconad.IconAd;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import sd.memory.cleaner.IgnoredAppStore;
import sd.memory.cleaner.R;
import sd.memory.cleaner.UpdatedMoveableImageView;

public class RamBooster extends Activity {

	/**
	 * Assigned only in onCreate, from the store. The dialog's ignore action writes to the store,
	 * not to this field.
	 */
	ArrayList<String> ignoredPackages = new ArrayList<String>();	
	
	MemoryInfo memoryInfo;
	ActivityManager activityManager;
	List<ActivityManager.RunningAppProcessInfo> runningProcesses;
	/**
	 * Rows in list order. The click handlers and selectedPositions refer to rows by their index in
	 * this list.
	 */
	List<AppProcessInfo> appList = new ArrayList<AppProcessInfo>();
	List<AppProcessInfo> appBuffer;
	PackageManager packageManager;
	ProgressBar progressBar;
	TextView boostText;
	TextView usedMemText;
	int screenHeight;
	int screenWidth;
	ListView listView;
	int pendingCount = 0;
	Typeface typeface;
	AppListAdapter adapter;
	/**
	 * Indexes into appList of the ticked rows. The checkbox listener guards against adding the
	 * same index twice.
	 */
	ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
	Dialog confirmDialog;
	UpdatedMoveableImageView moveableImage;
	IgnoredAppStore ignoreStore;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ram_booster);
		
		new IconAd(this, "appsode", (ImageView) findViewById(R.id.iconad));
		typeface = Typeface
				.createFromAsset(this.getAssets(), "browaui.ttf");
		
		
		
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		progressBar = (ProgressBar) findViewById(R.id.pb);
		
		boostText = (TextView) findViewById(R.id.boosttext);
		boostText.setShadowLayer(2, 3, 3, Color.DKGRAY);
		usedMemText = (TextView) findViewById(R.id.juntext);
		usedMemText.setTypeface(typeface);
		usedMemText.setShadowLayer(1, 4, 4, Color.DKGRAY);
		
		moveableImage = (UpdatedMoveableImageView) findViewById(R.id.moveableImageView1);
		
		    // The image gets a quarter of the screen height during the scan and a fifth once it
		    // ends; for example, 1920 px gives 480 and then 384.
		    moveableImage.getLayoutParams().height =screenHeight/4;
		    moveableImage.invalidate();
		 
		moveableImage.setFlag(true);
		
		ignoreStore = new IgnoredAppStore(this);
		
		ignoredPackages = ignoreStore.getIgnoredPackages();
		Log.w("rowinserted", "allignoredapk size  " + ignoredPackages.size());
		for(String ignoredPackage: ignoredPackages)
		{
			Log.w("rowinserted", "list val  " + ignoredPackage);
			
		}
		
		
		
		readMemTotal();
		packageManager = getPackageManager();
		memoryInfo = new MemoryInfo();
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		appBuffer = new ArrayList<AppProcessInfo>();
		listView = (ListView) findViewById(R.id.listview);
		RelativeLayout boostLayout = (RelativeLayout) findViewById(R.id.boost);
		
		// This must be set before execute(): the scan calls runningProcesses.size() as its first
		// step.
		runningProcesses = activityManager.getRunningAppProcesses();
		

		// The scan runs on a background thread. Rows reach the list one at a time through
		// onProgressUpdate.
		new ScanProcessesTask().execute();
		
		listView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView,
					final int position, long id) {
				
				final View itemView = clickedView;
				
				confirmDialog = new Dialog(RamBooster.this);
				confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				confirmDialog.setContentView(R.layout.runningapp_confirm_dialog);
				sizeDialog(confirmDialog);
				confirmDialog.show();
				ImageView appIcon = (ImageView) confirmDialog.findViewById(R.id.appicon);
				TextView appName = (TextView) confirmDialog.findViewById(R.id.appname);
				RelativeLayout cancelButton = (RelativeLayout) confirmDialog.findViewById(R.id.cancel);
				RelativeLayout clean = (RelativeLayout) confirmDialog.findViewById(R.id.clean);
				RelativeLayout addtoignorelist = (RelativeLayout) confirmDialog.findViewById(R.id.addtoignorelist);
			
				// position is captured when the dialog opens, so every button below acts on
				// whatever row is at that index in appList.
				appIcon.setImageDrawable(appList.get(position).getIcon());
				appName.setText(appList.get(position).getLabel());
				addtoignorelist.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
					
						Toast.makeText(RamBooster.this, "addtoignorelist clicked ", Toast.LENGTH_LONG).show();
						
						// This only stores the name; the row stays in appList until the next scan.
						ignoreStore.addPackage(appList.get(position).getPackageName());
						
					
						}
					
					
					
				});
				cancelButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						confirmDialog.dismiss();
					}
				});
				clean.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) {
						// Each recorded pid is killed directly, then the package's background
						// processes. Background rows carry an empty pid list, so for them only the
						// second call runs.
						for (int i = 0; i < appList.get(position).getPids().size(); i++) {
							android.os.Process.killProcess(appList.get(position).getPids().get(i));
						}
						activityManager.killBackgroundProcesses(appList.get(position).getPackageName());
						
						// Removal is posted 500 ms later so the slide animation plays on the row
						// before it leaves the list.
						final Animation animation = AnimationUtils.loadAnimation(RamBooster.this, R.anim.slide_right_to_left);
						itemView.startAnimation(animation);
						
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								
								Log.d("rowid", "c removed " + appList.remove(position));
								// The removed row's tick goes, and the later ticks move up by one.
								selectedPositions.remove(Integer.valueOf(position));
								// Example: ticks [2, 5] with row 3 removed become [2, 4], so they
								// still point at the same rows.
								for (int i = 0; i < selectedPositions.size(); i++) {
									if (selectedPositions.get(i) > position) selectedPositions.set(i, selectedPositions.get(i) - 1);
								}
								adapter.notifyDataSetChanged();
								animation.cancel();
							}
						}, 500);
						
						// The toast and dismiss run right away, before the delayed removal.
						Toast.makeText(RamBooster.this, "cleaned successfully", Toast.LENGTH_LONG).show();
						confirmDialog.dismiss();
					}
				});
			}
		});

		boostLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Remove from the highest position down so earlier removals do not shift later ones
				Collections.sort(selectedPositions, Collections.reverseOrder());
				// Example: ticks [1, 3] are walked as 3 then 1. Row 3 goes first, so index 1 still
				// names the row the user ticked.
				for (Iterator<Integer> iterator = selectedPositions.iterator(); iterator.hasNext(); ) 
				{
					int pos = iterator.next();
					Log.d("removed", "pos " + pos);
					for (int i = 0; i < appList.get(pos).getPids().size(); i++) 
					{
						android.os.Process.killProcess(appList.get(pos).getPids().get(i));
					}
					activityManager.killBackgroundProcesses(appList.get(pos).getPackageName());
					Log.d("removed", "item " + appList.remove(pos));
				}
				// The size is checked before the clear below, so it tells whether anything was
				// ticked. With no ticks, only the toast shows.
				if (selectedPositions.size() > 0) {
					Intent boosted = new Intent(RamBooster.this,
							Boosted.class);
					startActivity(boosted);
				} else {
					Toast.makeText(RamBooster.this,
							"Please Select Apps for Boost",
							Toast.LENGTH_LONG).show();
				}
				// The stored indexes are stale once their rows are removed, so all ticks are
				// dropped.
				selectedPositions.clear();
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	 /**
	  * Gives the dialog a transparent window and four fifths of the screen width, for example 864
	  * px on a 1080 px display. The height follows the content.
	  */
	 public final void sizeDialog(Dialog dialog)
	    {

	    	DisplayMetrics dm = getResources().getDisplayMetrics();

	    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    	dialog.getWindow().setLayout((dm.widthPixels * 4) / 5, LayoutParams.WRAP_CONTENT);

	    }
	
	/**
	 * Builds the process list. doInBackground gathers rows off the UI thread, and onProgressUpdate
	 * applies each row to the list on the UI thread.
	 */
	final class ScanProcessesTask extends
			AsyncTask<Void, AppProcessInfo, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This runs on the UI thread before the scan, so a rescan never adds to the old rows.
			appList.clear();
		}

		@SuppressWarnings("deprecation")
		private Void scanProcesses() 
		{
			if (runningProcesses.size() > 0) 
			{
				runningProcesses.clear();
			}
			runningProcesses = activityManager.getRunningAppProcesses();
			for (int i = 0; i < runningProcesses.size(); i++) 
			{
				// Larger importance values mean less important processes, so this pass takes
				// background and lower processes. A process ranked between VISIBLE and BACKGROUND,
				// such as a service, is picked up by neither pass.
				if (runningProcesses.get(i).importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {

					// Default icon and an empty label. Both are replaced when the package lookup
					// below succeeds.
					Drawable icon = getResources().getDrawable(
							com.test.activity.R.drawable.ic_launcher);
					String label = "";
					ArrayList<Integer> pids = new ArrayList<Integer>();
					// The activity's own process is never listed.
					if (!runningProcesses.get(i).processName
							.equals(getPackageName())) {
						try {
							// The process name is looked up as a package name. If no package
							// matches, the label falls back to the process name and the default
							// icon stays.
							ApplicationInfo ai = packageManager
									.getApplicationInfo(runningProcesses.get(i).processName,
											PackageManager.GET_META_DATA);
							label = (String) packageManager.getApplicationLabel(ai);
							icon = packageManager.getApplicationIcon(ai);
						} catch (final NameNotFoundException e) {
							e.printStackTrace();
							label = runningProcesses.get(i).processName;
						}
						
						   // The memory data returned for the single pid is summed as total PSS in
						   // kB.
						   Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{runningProcesses.get(i).pid});
						   
							int memory = 0;
							for(int a= 0; a<memoryInfo.length;a++)
							{
								memory +=memoryInfo[a].getTotalPss();
								Log.i("memo", "memoryinfo  " + runningProcesses.get(i).processName+" info  ser "+ memoryInfo[a].getTotalPss());
							}
							// PSS is reported in kB
							memory = memory/1024;
						
						

						// Example: 45000 kB divided by 1024 gives 43 (integer division), shown as
						// "43MB". No pid was added in this pass, so pids is empty.
						AppProcessInfo appinfo = new AppProcessInfo(label,
								icon, 1, AppProcessInfo.TYPE_BACKGROUND, pids,
								runningProcesses.get(i).processName, memory+"MB");
						
						// Sends the row to onProgressUpdate on the UI thread.
						this.publishProgress(appinfo);
					}
				}
			}

			for (int i = 0; i < runningProcesses.size(); i++) 
			{
				// This second pass runs after the first has published all its rows, so background
				// rows come before foreground and visible rows in appList.
				if (runningProcesses.get(i).importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
			
					String label = "";
					List<Integer> pids = new ArrayList<Integer>();
					ArrayList<String> pkgList = new ArrayList<String>();
					Drawable icon = getResources().getDrawable(com.test.activity.R.drawable.ic_launcher);
					if (!runningProcesses.get(i).processName.equals(getPackageName())) 
					{
						try
						{
							ApplicationInfo ai = packageManager.getApplicationInfo(runningProcesses.get(i).processName,PackageManager.GET_META_DATA);
							label = (String) packageManager.getApplicationLabel(ai);
							icon = packageManager.getApplicationIcon(ai);
								
							
						} 
						catch (final NameNotFoundException e)
						{
							e.printStackTrace();
							label = runningProcesses.get(i).processName;
						}


						// The pid is kept so that clean can kill this process directly.
						pids.add(runningProcesses.get(i).pid);
						
						
						   Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{runningProcesses.get(i).pid});
						   
							int memory = 0;
							for(int a= 0; a<memoryInfo.length;a++)
							{
								memory +=memoryInfo[a].getTotalPss();
								Log.i("memo", "memoryinfo  " + runningProcesses.get(i).processName+" info  ser "+ memoryInfo[a].getTotalPss());
							}
							// PSS is reported in kB
							memory = memory/1024;
						
						AppProcessInfo appinfo = new AppProcessInfo(label, icon, 0,
								AppProcessInfo.TYPE_FOREGROUND, pids,
								runningProcesses.get(i).processName, memory+"MB");			
						this.publishProgress(appinfo);
					
					}
				}
			}
			return null;
		}

		@Override
		protected Void doInBackground(Void... params) {
		
			return scanProcesses();
		}

		/**
		 * Runs on the UI thread once for each published row. values[0] is that row.
		 */
		@Override
		protected void onProgressUpdate(AppProcessInfo... values) {
			
		
			
			// Skip packages that are on the ignore list
			boolean keep = true;
			// A row is dropped if its package name equals any entry; the loop keeps going after a
			// match, which leaves the result unchanged.
			for(String ignoredPackage: ignoredPackages)
			{
				if(ignoredPackage.equals(values[0].getPackageName()))
				{
					keep = false;
				}
			}
			if (keep)
			{
				appList.add(values[0]);
			}
			
			progressBar.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			
			// A new adapter is built for each row, but all of them wrap the same appList object,
			// so later removals show after notifyDataSetChanged.
			adapter = new AppListAdapter(RamBooster.this, appList, packageManager);			
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result)
		{
		   // Called after the last row is published, so the banner shrinks only when the scan has
		   // finished.
		   moveableImage.getLayoutParams().height =screenHeight/5;
			super.onPostExecute(result);
			
		}
		
		
	}

	public final class AppListAdapter extends BaseAdapter {

		Context context;
		PackageManager packageManager;
		List<AppProcessInfo> apps;

		public AppListAdapter(Context context, List<AppProcessInfo> apps,
				PackageManager packageManager) {
			this.context = context;
			this.apps = apps;
			this.packageManager = packageManager;
		}

		@Override
		public int getCount() {
			// The count tracks the live size of appList, which removals change.
			return apps.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// Memory figures are re-read every time a row is drawn, so they update as the list
			// redraws.
			refreshMemoryStats(memoryInfo, activityManager);
			View rowView = convertView;
			if (rowView == null) 
			{
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				rowView = inflater.inflate(R.layout.app_item, parent, false);
			}

			ImageView icon = (ImageView) rowView.findViewById(R.id.app_icon);
			TextView appName = (TextView) rowView.findViewById(R.id.app_name);
			TextView appSize = (TextView) rowView.findViewById(R.id.app_size);
			CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkbox);
			// A recycled row can carry an old tick, so it is cleared first and set again only if
			// this position is in selectedPositions.
			checkBox.setChecked(false);
			icon.setImageDrawable(apps.get(position).getIcon());
			appName.setText(apps.get(position).getLabel());
			appSize.setText(apps.get(position).getMemorySize());
	
			checkBox.setTag(position);
			if(selectedPositions.size()>0)
			{
				for (Iterator<Integer> iterator = selectedPositions.iterator(); iterator.hasNext(); )
				{
					int pos = iterator.next();
					if(pos==position)
					{
						checkBox.setChecked(true);
					}
				}
			}
			else
				checkBox.setChecked(false);
			// Keeps selectedPositions in step with this box. Removing by Integer.valueOf deletes
			// the value, whereas remove(3) with an int would delete whatever sits at index 3.
			checkBox.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					
					if (((CheckBox) v).isChecked()) {
						if (!selectedPositions.contains(position)) {
							selectedPositions.add(position);
						}
					} else {
						selectedPositions.remove(Integer.valueOf(position));
					}
					Log.d("checkedposition", "checkedposition " + position);
				}
			});
			
			// Opens the same confirm dialog as the list's item-click handler, for the row at this
			// position.
			rowView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(final View clickedRow) {
					confirmDialog = new Dialog(RamBooster.this);
					confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					confirmDialog.setContentView(R.layout.runningapp_confirm_dialog);
					
					confirmDialog.show();
					ImageView appIcon = (ImageView) confirmDialog.findViewById(R.id.appicon);
					TextView appName = (TextView) confirmDialog.findViewById(R.id.appname);
					RelativeLayout cancelButton = (RelativeLayout) confirmDialog.findViewById(R.id.cancel);
					RelativeLayout clean = (RelativeLayout) confirmDialog.findViewById(R.id.clean);
				   RelativeLayout addtoignorelist = (RelativeLayout) confirmDialog.findViewById(R.id.addtoignorelist);
					
					appIcon.setImageDrawable(appList.get(position).getIcon());
					appName.setText(appList.get(position).getLabel());
					addtoignorelist.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							
							Toast.makeText(RamBooster.this, "addtoignorelist clicked ", Toast.LENGTH_LONG).show();
							
							ignoreStore.addPackage(appList.get(position).getPackageName());
							
						}
					});
					cancelButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
						}
					});
					clean.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The same kill order as the item-click dialog: the stored pids first,
							// then the package's background processes.
							for (int i = 0; i < appList.get(position).getPids().size(); i++) {
								android.os.Process.killProcess(appList.get(position).getPids().get(i));
							}
							activityManager.killBackgroundProcesses(appList.get(position).getPackageName());
							
							final Animation animation = AnimationUtils.loadAnimation(RamBooster.this, R.anim.slide_right_to_left);
							clickedRow.startAnimation(animation);
							
							Handler handler = new Handler();
							// After the 500 ms slide, the row is removed and later ticks shift
							// down by one, as in the item-click handler.
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									
									Log.d("rowid", "c removed " + appList.remove(position));
									// The removed row's tick goes, and the later ticks move up by one.
									selectedPositions.remove(Integer.valueOf(position));
									for (int i = 0; i < selectedPositions.size(); i++) {
										if (selectedPositions.get(i) > position) selectedPositions.set(i, selectedPositions.get(i) - 1);
									}
									adapter.notifyDataSetChanged();
									animation.cancel();
								}
							}, 500);
							
							Toast.makeText(RamBooster.this, "cleaned successfully", Toast.LENGTH_LONG).show();
							confirmDialog.dismiss();
						}
					});
				}
			});
			return rowView;
		}
		
		
	}
	@Override
	protected void onResume() {
		// onCreate has already set memoryInfo and activityManager, so the figures can be refreshed
		// each time the screen returns.
		refreshMemoryStats(memoryInfo, activityManager);
		super.onResume();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	// Reads the MemTotal value (in kB) from the first line of /proc/meminfo
	private static long readMemTotal() {

		// Only the first line is read; for "MemTotal: 2048000 kB", splitting on whitespace gives
		// ["MemTotal:", "2048000", "kB"].
		try {
			FileReader fstream = new FileReader("/proc/meminfo");
			BufferedReader in = new BufferedReader(fstream, 8192);
			String line = in.readLine();

			String[] lineinfo = line.split("\\s+");
			for (String token : lineinfo) {
				Log.i(line, token + "\t");
			}
			// Index 1 is the number in kB.
			long memtotal = Integer.parseInt(lineinfo[1]);
			in.close();
			return memtotal;
		} catch (IOException e) {
		}
		// -1 is returned when reading the file throws an IOException.
		return -1;
	}

	/**
	 * Fills the used and total memory texts in MB from two sources: the kernel total from
	 * /proc/meminfo and the available memory from ActivityManager.
	 */
	final void refreshMemoryStats(MemoryInfo memInfo, ActivityManager actMan)
	{

		// Memory
		actMan.getMemoryInfo(memInfo);
		// kB to MB: 2048000 / 1024 = 2000. A failed read (-1) divides to 0 here.
		long memTotal = readMemTotal() / 1024;

		// Bytes to MB: 524288000 / 1024 / 1024 = 500, which gives 2000 - 500 = 1500 MB used in the
		// example.
		long memAvail = memInfo.availMem / 1024 / 1024;
		Log.i("memry"," mem "+ memTotal + " avail "+memAvail+ " used " +(memTotal - memAvail));

		TextView totalMemText = (TextView) findViewById(R.id.total_mem_text);
		TextView usedMem = (TextView) findViewById(R.id.used_mem_text);

		
		// The used figure goes to two views, usedMemText and used_mem_text, with slightly
		// different spacing.
		usedMemText.setText((memTotal-memAvail) + " MB");
		totalMemText.setText(memTotal + " MB");
		usedMem.setText((memTotal - memAvail) + "MB");
	}
}
