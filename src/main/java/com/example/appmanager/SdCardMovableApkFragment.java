/*
 * Lists installed apps with the install location read from each one's manifest, so the user can
 * open an app's system settings page to move it. A background task walks the installed
 * applications. For each one it takes the cached ApkInfo from the database, or else parses the
 * binary manifest inside the APK, stores the result and publishes it to the UI thread, where it is
 * appended to apps. The adapter enables rows whose location is "0" or "2" and greys out the rest,
 * and selected keeps one tick per row at the same index as apps. A row tap opens a confirm dialog
 * for one app, the remove button handles every ticked row, and both drop the handled entries from
 * apps after starting the settings screen.
 */
package com.example.appmanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import binaryxml.BinaryManifestDecoder;
import sd.memory.cleaner.R;

public final class SdCardMovableApkFragment extends Fragment {
	PackageManager packageManager;
	ListView listView;

	/**
	 * One flag per entry of apps, index for index; it is rebuilt all false whenever a loaded app
	 * is added, so its length tracks apps.size() while loading.
	 */
	boolean[] selected = new boolean[0];
	ArrayList<ApkInfo> apps = new ArrayList<ApkInfo>();
	AppListAdapter adapter;
	String TAG = "SDCardMovableApkFragement";
	Dialog confirmDialog;
	int screenWidth;
	int screenHeight;
	ProgressBar progressBar;
	/**
	 * Caches parsed manifest data by package name so later scans skip opening the APK zip.
	 */
	ApkDatabaseHelper db;
	RelativeLayout removeButton;
	TextView msgText;
	TextView sdcardText;
	RelativeLayout removeLayout;
	ImageView icon;

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip repeated findViewById
	 * calls.
	 */
	final class AppViewHolder {
		TextView nameText;
		CheckBox checkBox;
		CustomImageView iconView;
		RelativeLayout parentLayout;

		private AppViewHolder(View view) {
			this.parentLayout = ((RelativeLayout) view
					.findViewById(R.id.parenlayout));
			this.nameText = ((TextView) view.findViewById(R.id.appname));
			this.iconView = ((CustomImageView) view
					.findViewById(R.id.appicon));
			this.checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
			// Pins the icon to a fifth of the screen width, e.g. 216 px on a 1080 px wide screen.
			this.iconView.setMinimumWidth(SdCardMovableApkFragment.this.screenWidth / 5);
			this.iconView.setMaxWidth(SdCardMovableApkFragment.this.screenWidth / 5);
		}
	}

	/**
	 * Adapts the shared apps list directly, so changes made to apps by the fragment show after
	 * notifyDataSetChanged.
	 */
	final class AppListAdapter extends BaseAdapter {
		ArrayList<ApkInfo> items;

		  public AppListAdapter(ArrayList<ApkInfo> items) {
			this.items = items;
		}

		  public final int getCount() {
			return this.items.size();
		}

		  public final Object getItem(int position) {
			return null;
		}

		  public final long getItemId(int position) {
			return 0L;
		}

		/**
		 * ListView does not deliver item clicks for disabled rows, so only rows with location "0"
		 * or "2" can open the confirm dialog; any other value, including "default", gives false.
		 */
		public final boolean isEnabled(int position) {
			if((!this.items.get(position).installLocation.equals("0"))&&
					(!this.items.get(position).installLocation.equals("2"))
					) {
				return false;
			} else {
				return true;
			}
		}

		  /**
		   * Binds one row: a recycled or new view, an enabled or greyed style from the same
		   * location test as isEnabled, then icon, label and the tick stored for this position.
		   */
		  public final View getView(int position, View convertView, ViewGroup parent) {

			final int checkedPos = position;

			AppViewHolder holder;
			if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)
                        getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.movable_item,
						parent, false);
				holder = new AppViewHolder(convertView);
				convertView.setTag(holder);
            } else {
				holder = (AppViewHolder) convertView.getTag();
			}
			ApplicationInfo appInfo = null;
			Log.d(TAG, "instalationlocation "+this.items.get(position).installLocation);

			// A package that cannot be found leaves appInfo null, which makes the label
			// "(unknown)" below.
			try {
				appInfo = packageManager.getApplicationInfo(
						this.items.get(position).packageName, 0);
			} catch (final PackageManager.NameNotFoundException e) {
			}

			// Each branch sets every styled property, so a recycled view never keeps the colours
			// or enabled state of its previous row.
			if((this.items.get(position).installLocation.equals("0")) ||
					(this.items.get(position).installLocation.equals("2"))) {
				holder.nameText.setTextColor(Color.BLACK);
				holder.parentLayout.setBackgroundColor(Color.WHITE);
				holder.checkBox.setEnabled(true);
				Log.d("flagsystem", "instalationlocation true flag system1");
			} else {
				holder.nameText.setTextColor(Color.parseColor("#c3c3c3"));
				holder.parentLayout
						.setBackgroundColor(Color.parseColor("#f6f6f6"));
				holder.checkBox.setEnabled(false);
				Log.d(TAG, "instalationlocation false ");
			}

			Drawable icon = null;
			try {
				icon = getActivity().getPackageManager().getApplicationIcon(
						this.items.get(position).packageName);
			} catch (PackageManager.NameNotFoundException e) {
			}

			final String applicationName = appInfo != null ? (String) packageManager
					.getApplicationLabel(appInfo) : "(unknown)";
			holder.iconView.setImageDrawable(icon);
			holder.nameText.setText(applicationName);

			Log.d(TAG, "applicationName "+applicationName);
            // The tick is restored from selected rather than from the recycled CheckBox, which may
            // still show another row's state.
            holder.checkBox.setChecked(selected[checkedPos]);
            holder.checkBox.setTag(checkedPos);

            final AppViewHolder checkedHolder = holder;
            // A new listener is set on each bind and captures this position, so a recycled
            // CheckBox always writes the slot of the row it now shows.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(checkedHolder.checkBox.isChecked()) {
                        selected[checkedPos] = true;
                    }
                    else {
                        selected[checkedPos] = false;
                    }
                }
            });

			return convertView;
		}
	}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sdcardmovableapk_fragment, container, false);

		Log.d("apkfiles", "SDCardMovableApkFragement onCreateView ");

		WindowManager wm = getActivity().getWindowManager();
		// Only the width is used, to size row icons.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

		progressBar = (ProgressBar)view.findViewById(R.id.pb);
		icon = (ImageView)view.findViewById(R.id.trasicon);

		listView = (ListView)view.findViewById(R.id.listview);
		removeButton = (RelativeLayout)view.findViewById(R.id.remove);
		msgText = (TextView) view.findViewById(R.id.msg);
		sdcardText = (TextView)view.findViewById(R.id.movesdcardtext);
		sdcardText.setShadowLayer(2, 3, 3, Color.DKGRAY);
		removeLayout = (RelativeLayout)view.findViewById(R.id.remove);
		packageManager = getActivity().getPackageManager();
		db = new ApkDatabaseHelper(getActivity());

		// With emulated external storage no scan is started, so apps and selected stay empty and
		// adapter stays null.
		if(Environment.isExternalStorageEmulated()){
			msgText.setVisibility(View.VISIBLE);
			icon.setVisibility(View.VISIBLE);
			msgText.setText("Your device storage and internal sdcard are same," +
					"so moving is unnecessary");
			removeLayout.setVisibility(View.INVISIBLE);
		}else{
			// The task must start after packageManager and db are set, since doInBackground reads
			// both.
			new LoadAppsTask().execute();
		}

		removeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Walk backwards so removing an entry does not shift the indices still to visit
				for (int i = selected.length - 1; i >= 0; i--) {
					if ( selected[i]) {

						Log.d(TAG, "listviewcustome item clicked i "+i);

						Intent intent = new Intent(
								Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setData(Uri.parse("package:" + apps.get(i).packageName));

						Log.d(TAG, "listviewcustome item clicked "+apps.get(i).packageName);
						startActivity(intent);
						apps.remove(i);
						adapter.notifyDataSetChanged();
					}
				}
				// After removals the array is longer than apps, but all flags are cleared, so the
				// extra slots stay false.
				for (int i = 0; i < selected.length; i++) {
					selected[i] = false;
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView, 
					final int position, long id) {
				// A new dialog is built per tap and stored in the field, so the cancel and move
				// handlers dismiss the dialog they belong to.
				confirmDialog = new Dialog(getActivity());
				confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				confirmDialog.setContentView(R.layout.movable_confirm_dialog);

				confirmDialog.show();
				RelativeLayout cancelButton = (RelativeLayout)confirmDialog.findViewById(R.id.cancel);
				RelativeLayout moveButton = (RelativeLayout)confirmDialog.findViewById(R.id.move);

				final ImageView appIcon = (ImageView)confirmDialog.
						findViewById(R.id.appicon);
				TextView appName = (TextView)confirmDialog.
						findViewById(R.id.appname);

				// The dialog looks up the icon and label the same way getView does, with
				// "(unknown)" when the package is missing.
				Drawable icon = null;
				try {
					icon = getActivity().getPackageManager().getApplicationIcon(
							apps.get(position).packageName);
				} catch (PackageManager.NameNotFoundException e) {
				}

				ApplicationInfo appInfo = null;
				try {
					appInfo = packageManager.getApplicationInfo(
							apps.get(position).packageName, 0);
				} catch (final PackageManager.NameNotFoundException e) {
				}

				String applicationName = appInfo != null ? (String) packageManager
						.getApplicationLabel(appInfo) : "(unknown)";

				appIcon.setImageDrawable(icon);
				appName.setText(applicationName);

				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
					}
				});
				moveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setData(Uri.parse("package:" + apps.get(position).packageName));

						Log.d(TAG, "listviewcustome item clicked "+apps.get(position).packageName);
						startActivity(intent);
						// Removing by the captured position assumes apps has not changed since the
						// dialog opened.
						apps.remove(position);
						// The ticks of the later rows move up by one with their rows.
						System.arraycopy(selected, position + 1, selected, position, selected.length - position - 1);
						// The last slot no longer matches any row after the shift, so it is
						// cleared.
						selected[selected.length - 1] = false;
						adapter.notifyDataSetChanged();

						confirmDialog.dismiss();
					}
				});
			}
		});

        return view;
    }

    /**
     * Runs the scan off the UI thread and hands each ApkInfo to onProgressUpdate one at a time, so
     * the list fills while loading.
     */
    public final class LoadAppsTask extends AsyncTask<Object, ApkInfo, Void> {
    	@Override
		protected void onPreExecute() {
			// Clears previous results so a repeated run does not duplicate entries.
			apps.clear();
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

        @Override
		protected Void doInBackground(Object... params) {
			Log.d("apkfiles", "SDCardMovableApkFragement doInBackground ");
			Log.d("debugingtime", "doInBackground start " );

			List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
			for (int i = 0; i < packages.size(); i++) {
				ApkInfo apkInfo;

				try {
					apkInfo = db.findApk
							(packages.get(i).packageName);

					// A cached entry is published as stored, with no check against the installed
					// version.
					if(apkInfo!=null){
						Log.d("timecount", "package name "+packages.get(i).packageName+
								"location "+apkInfo.installLocation);

						publishProgress(apkInfo);
					}else{
						String path = packages.get(i).sourceDir;
						String pkgname="";
						String verCode="";
						String verName="";
						String installLocation="";

						// If the APK has no AndroidManifest.xml entry the result is null,
						// chunk.indexOf throws, and the generic catch below logs it and skips this
						// package.
						String chunk = parseManifest(path);
						
                     int packageIndex = chunk.indexOf("package");
                     int versionCodeIndex = chunk.indexOf("versionCode");
                     int versionNameIndex = chunk.indexOf("versionName");
                     int installLocationIndex = chunk.indexOf("installLocation");          
                      
                     // Each offset skips the attribute name plus the equals sign and opening
                     // quote, e.g. "package" is 7 characters, so +9 lands on the first character
                     // of the value, and the value runs to the next quote; versionCode and
                     // versionName use 11+2=13.
                     String pkgnametemp=chunk.substring(packageIndex+9);
                         pkgname=pkgnametemp.substring(0, pkgnametemp.indexOf("\""));

                      String verCodetemp=chunk.substring(versionCodeIndex+13);
                          verCode=verCodetemp.substring(0, verCodetemp.indexOf("\""));

                      String verNametemp=chunk.substring(versionNameIndex+13);
                          verName=verNametemp.substring(0, verNametemp.indexOf("\""));

                      // indexOf returns -1 when the attribute is absent, which stores "default";
                      // that value fails the "0"/"2" test, so the row is greyed out.
                      // "installLocation" is 15 characters, so +17 starts at the value.
                      if(installLocationIndex > 0){
                    	  String installLocationtemp=chunk.substring(installLocationIndex+17);
                          installLocation=installLocationtemp.substring(0, installLocationtemp.indexOf("\""));
                      }else{
                    	  installLocation="default";
                      }
					
                      // Stored before publishing, so the next scan takes this package from the
                      // cache branch above.
                      db.insertApk(pkgname, verCode, verName, installLocation);
                      Log.d("apklistfrmdb", "suceess installationlocation"+pkgname);

					publishProgress(new ApkInfo
							(pkgname, verCode, verName,  installLocation));
					}
				} catch (final PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
			return null;
		}
        @Override
		protected void onProgressUpdate(ApkInfo... progress) {
			// Runs on the UI thread, so apps is only changed there. Each call resets every tick
			// and builds a new adapter, so ticks set during loading are lost on the next update.
			apps.add(progress[0]);
			selected = new boolean[apps.size()];
			for (int i = 0; i < selected.length; i++) {
				selected[i] = false;
			}
			Log.d(TAG, "manifestdetaillist onProgressUpdate "+apps.size());
			adapter = new AppListAdapter(apps);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			super.onProgressUpdate(progress);
		}
        @Override
		protected void onPostExecute(Void result) {
			// Hides the spinner once every installed package has been tried.
			progressBar.setVisibility(View.INVISIBLE);
			Log.d(TAG, "manifestdetaillist "+apps.size());
			super.onPostExecute(result);
		}
    }
    /**
     * Streams the APK as a zip, reads the root AndroidManifest.xml entry fully into memory,
     * decodes the binary XML to text and returns that text, or null when no such entry exists.
     */
    public static String parseManifest(String apkpath) throws Exception {

		Log.d("debugingtime", "time start "+System.currentTimeMillis() );

		ManifestInfo manifestDetails;
		FileInputStream fis = new FileInputStream(apkpath);
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));

		// Now parse the Manifest file.
		for (ZipEntry ze; (ze = zis.getNextEntry()) != null;) {

			Log.d("zipentry", "Zip entry: " + ze.getName()+" Size: "+ze.getSize());	

			// Only an entry named exactly AndroidManifest.xml, case aside, matches; manifests in
			// subfolders have longer names and are ignored.
			if(ze.getName().equalsIgnoreCase("AndroidManifest.xml")){
				Log.d("debugingtime", "time manifest found "+System.currentTimeMillis());
				if (!ze.isDirectory()) {
					byte[] buffer = new byte[1024 * 1024];

					int size;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					// The zip stream returns -1 at the end of the current entry, so this loop
					// reads only the manifest's bytes, in chunks of up to 1 MiB.
					while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
						baos.write(buffer, 0, size);	
					}

					baos.flush();
					baos.close();

					byte[] byteArray = baos.toByteArray();
					// The streams are closed here on the success path only; the null return below
					// does not close them.
					zis.close();
					fis.close();

					// Decode the binary manifest into readable text
					manifestDetails = new ManifestInfo();
					// The decoder fills manifestDetails, whose xml field holds the text that
					// doInBackground searches for attribute names.
					new BinaryManifestDecoder(manifestDetails).decode(byteArray);

					return manifestDetails.xml;
				}
			}
		}
		return null;

	}		
}
