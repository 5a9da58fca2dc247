/*
 * Finds storage and memory junk and lets the user clear it from an expandable list. onCreate walks
 * external storage on the UI thread for cache folders, apks of installed packages and empty
 * folders, then starts RunningProcessTask for running processes and PackageCacheTask for per-app
 * cache sizes. Each stage files its rows in junkGroups under a title and adds bytes to
 * totalJunkSize. PackageCacheTask.onPostExecute copies junkGroups into groupTitles and groupItems,
 * which every later position lookup uses, so a group put after that moment never appears. Row
 * clicks open a dialog per title, and ticked rows collect in checkedItems for the clean button,
 * which then starts Boosted.
 */
package sd.memory.cleaner;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualevex.fgelv.lib.FloatingGroupExpandableListView;
import com.qualevex.fgelv.lib.WrapperExpandableListAdapter;
import com.example.memoryboost.AppEntry;
import com.example.memoryboost.Boosted;
import com.homesdk.iconad.IconAd;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Scans for junk (cache folders, obsolete APKs, running processes, empty folders) and lets the user clean it.
 */
public class JunkFiles extends Activity {
    /**
     * Pixel size of the default display, read once in onCreate. The meter height and the Cache
     * Junk dialog size are derived from these two values.
     */
    int screenWidth;
    int screenHeight;
    TextView scanningText;
    /**
     * Gauge view that is a quarter of the screen height tall while scanning, and a fifth once
     * PackageCacheTask finishes and hands it the formatted total.
     */
    MoveableImageView junkMeter;
    TextView junkButtonText;
    TextView junkSizeText;
    RelativeLayout scanLayout;
    /**
     * accentColor is an opaque ARGB value built in onCreate from red, green and blue, each drawn
     * at random from 127 to 254.
     */
    public int accentColor, red, green, blue;
    TextView junkDetectedText;
    ImageView cacheIcon;
    ImageView apkIcon;
    ImageView memoryIcon;
    ImageView folderIcon;
    RelativeLayout cleanButton;
    ProgressBar cacheProgressBar;
    ProgressBar apkProgressBar;
    ProgressBar memoryProgressBar;
    ProgressBar folderProgressBar;
    /**
     * Each dialog field gets a new Dialog on every row click in its group. The button listeners
     * dismiss through the field, so they act on the dialog opened most recently.
     */
    Dialog cleanDialog;
    FloatingGroupExpandableListView expandableListView;
    Dialog cacheListDialog;
    Dialog obsoleteApkDialog;
    Dialog memoryBoostDialog;
    /**
     * Created only in the delayed runnable of PackageCacheTask.onPostExecute. It is null before
     * that, which is why the cache-size callbacks check it before notifying.
     */
    JunkExpandableAdapter expandableAdapter;
    PackageManager packageManager;
    int cacheScanCount = 0;
    int apkScanCount = 0;
    int processScanCount = 0;
    int folderScanCount = 0;

    /**
     * groupTitles and groupItems are parallel lists: index i is group position i, holding its
     * title and the same list object stored in junkGroups. Rows added to those lists later
     * therefore show up in the adapter after a notify.
     */
    ArrayList<String> groupTitles = new ArrayList<String>();
    ArrayList<ArrayList<AppEntry>> groupItems = new ArrayList<ArrayList<AppEntry>>();
    /**
     * Maps a row's packed position (key) to its group position (value) for each row whose checkbox
     * is ticked. The clean button walks this map and then clears it.
     */
    HashMap<Long, Integer> checkedItems = new HashMap<Long, Integer>();
    boolean[] groupChecked;
    ArrayList<File> fileList;
    WrapperExpandableListAdapter wrapperAdapter;
    HashMap<String, ArrayList<String>> groupPaths;
    /**
     * Title-to-rows map filled by the scan stages with 'Cache Junk', 'Obsolete Apk', 'Memory
     * Boost' and 'Cache List'. Putting a title again replaces its list, so the repeated puts
     * during scanJunkFiles's recursion still leave a single group.
     */
    HashMap<String, ArrayList<AppEntry>> junkGroups;
    RelativeLayout progressLayout;
    ArrayList<String> statusMessages;
    static int scanCounter = 0;

    final long maxSize = Long.MAX_VALUE;

    /**
     * Snapshot taken in onCreate. RunningProcessTask empties it and reads a fresh one before it
     * builds the Memory Boost rows.
     */
    List<ActivityManager.RunningAppProcessInfo> runningProcesses;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    Handler mainHandler = new Handler();
    Handler dismissHandler = new Handler();
    Handler animationHandler = new Handler();
    Handler scanHandler = new Handler();
    /**
     * The running byte total of this screen's scan. The file scan, the process scan and the
     * cache-size callbacks all add to it.
     */
    long totalJunkSize = 0;
    /**
     * Replaced each time a Cache Junk dialog is opened.
     */
    FileListAdapter fileAdapter;
    /**
     * Cache folders found by scanJunkFiles, followed by the 'Empty Folders' row that onCreate
     * appends after that scan. The click handler and getChildView treat index size() - 1 as that
     * row, so nothing may be appended after it.
     */
    ArrayList<AppEntry> cacheJunkItems;
    /**
     * Filled by the cache-size callbacks on the UI thread. This can happen after the list is
     * already on screen.
     */
    ArrayList<AppEntry> cacheListItems;
    ArrayList<AppEntry> obsoleteApkItems;
    /**
     * Running processes found by RunningProcessTask, each with its label, memory text, pid list
     * and process name.
     */
    ArrayList<AppEntry> memoryBoostItems;
    Typeface appFont;
    /**
     * Directories with no entries, found by scanEmptyFolders. The clean button and the Cache Junk
     * dialog both delete the whole set as one row.
     */
    ArrayList<File> emptyFolders;
    /**
     * Formatted form of emptyFolderBytes, shown as the size of the Empty Folders row. It stays
     * null until scanEmptyFolders meets a directory that is not named Android.
     */
    String emptyFolderSize;
    /**
     * Direct entries of any directory whose name contains 'bugreports', collected by
     * scanEmptyFolders.
     */
    ArrayList<File> bugReportFiles;
    ArrayList<File> tempFiles;
    /**
     * Reads running processes and their memory, and is used by the clean actions to kill
     * background processes by name.
     */
    ActivityManager activityManager;
    int cacheItemCount = 0;
    int apkItemCount = 0;
    int processItemCount = 0;
    int folderItemCount = 0;
    HashMap<File, List<String>> filesByDirectory;
    boolean scanFinished = false;
    /**
     * Found with the same id as scanLayout, so both fields refer to one view.
     */
    RelativeLayout headerLayout;
    /**
     * Sum of File.length() over the empty directories found. Java leaves a directory's length
     * unspecified, so this number reflects the file system's entry size rather than any content.
     */
    long emptyFolderBytes = 0;
    /**
     * Builds the screen and runs both storage scans here on the UI thread, then starts the two
     * background tasks. The order of those last calls matters, as noted above them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.junkfile_layout);
        new IconAd(this,"YOUR_PUBLISHER_ID", ((ImageView)findViewById(R.id.iconad)));
        // Loaded from assets and applied only to the total-size text.
        appFont=Typeface.createFromAsset(getAssets(), "browaui.ttf");

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        junkMeter = (MoveableImageView) findViewById(R.id.moveableImageView1);
        junkDetectedText=(TextView) findViewById(R.id.junkdetected);
        junkSizeText=(TextView) findViewById(R.id.juntext);
        junkButtonText=(TextView) findViewById(R.id.junkbtntext);
        junkButtonText.setShadowLayer(2, 3, 3, Color.DKGRAY);
        junkSizeText.setTypeface(appFont);
        junkSizeText.setShadowLayer(1, 3, 3, Color.DKGRAY);
        // For example, a 1920-pixel-high display gives a 480-pixel meter. PackageCacheTask later
        // shrinks it to 384.
        junkMeter.getLayoutParams().height = screenHeight / 4;
        junkMeter.invalidate();
        cacheIcon=(ImageView) findViewById(R.id.im1);
        apkIcon=(ImageView) findViewById(R.id.im2);
        memoryIcon=(ImageView) findViewById(R.id.im3);
        folderIcon=(ImageView) findViewById(R.id.im4);
        cacheProgressBar=(ProgressBar) findViewById(R.id.pb1);
        apkProgressBar=(ProgressBar) findViewById(R.id.pb2);
        memoryProgressBar=(ProgressBar) findViewById(R.id.pb3);
        folderProgressBar=(ProgressBar) findViewById(R.id.pb4);
        scanLayout=(RelativeLayout) findViewById(R.id.rl1);
        scanningText=(TextView) findViewById(R.id.scanningtext);
        progressLayout=(RelativeLayout) findViewById(R.id.progresslayout);

        statusMessages=new ArrayList<String>();
        expandableListView=(FloatingGroupExpandableListView) findViewById(R.id.sample_activity_list);
        cleanButton=(RelativeLayout) findViewById(R.id.clean);
        headerLayout=(RelativeLayout) findViewById(R.id.rl1);
        groupPaths = new HashMap<String, ArrayList<String>>();
        junkGroups = new HashMap<String, ArrayList<AppEntry>>();
        obsoleteApkItems = new ArrayList<AppEntry>();
        cacheListItems = new ArrayList<AppEntry>();
        cacheJunkItems = new ArrayList<AppEntry>();
        memoryBoostItems = new ArrayList<AppEntry>();
        fileList = new ArrayList<File>();
        filesByDirectory = new HashMap<File, List<String>>();
        emptyFolders= new ArrayList<File>();
        bugReportFiles= new ArrayList<File>();
        tempFiles= new ArrayList<File>();
        // First process snapshot. RunningProcessTask replaces it, so this copy is only read by the
        // size() check at the start of that task.
        activityManager = (ActivityManager)this.getSystemService( Activity.ACTIVITY_SERVICE );
        runningProcesses = activityManager.getRunningAppProcesses();

        packageManager = getPackageManager();
        // (int)(Math.random() * 128) yields 0 to 127, so each channel falls between 127 and 254.
        // With red 200, green 130 and blue 254 the color is 0xFFC882FE.
        red = (int) (Math.random() * 128) + 127;
        green = (int) (Math.random() * 128) + 127;
        blue = (int) (Math.random() * 128) + 127;
        int alpha = 255;
        //Random light accent color
        accentColor = (alpha << 24) | (red << 16) | (green << 8) | blue;
        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each entry's value is the group position and its key the packed position. The
                // group's title picks the action: an obsolete apk is one file to delete, memory
                // boost rows are processes to kill and cache junk rows are folders. Any other group
                // only has its row removed. Rows go from the highest packed position down, so a
                // removal does not shift the rows still to come.
                for (Map.Entry<Long, Integer> entry : new TreeMap<Long, Integer>(checkedItems).descendingMap().entrySet()) {
                    Log.d("rowid", "(entry.getKey() " + entry.getKey());
                    Log.d("rowid", "entry.getValue() " + entry.getValue());
                    int groupPosition = entry.getValue();
                    // Only the child index is unpacked from the key. The group comes from the
                    // stored value, which matches the key's group part.
                    int childPosition = ExpandableListView.getPackedPositionChild(entry.getKey());
                    if (groupTitles.get(groupPosition).equals("Obsolete Apk")) {
                        Log.d("rowid", "file deleted" + groupItems.get(groupPosition).get(childPosition).getMemorySize());
                        // The code treats getMemorySize() as the apk's absolute path. The row is
                        // removed further down whatever delete returns.
                        boolean deleted = new File(groupItems.get(groupPosition).get(childPosition).getMemorySize()).delete();
                        Log.d("rowid", "file deleted" + deleted);
                    } else if(groupTitles.get(groupPosition).equals("Memory Boost")){ // kill the runing precesses from android
                        // Rows from RunningProcessTask's background pass carry an empty pid list,
                        // so for them only killBackgroundProcesses acts. Rows from its visible
                        // pass carry one pid.
                        for (int i=0;i<groupItems.get(groupPosition).get(childPosition).getPids().size();i++){
                            android.os.Process.killProcess(groupItems.get(groupPosition).get(childPosition).getPids().get(i));
                        }
                        // The process name is passed where this method takes a package name.
                        activityManager.killBackgroundProcesses(groupItems.get(groupPosition).get(childPosition).getProcessName());
                    } else if(groupTitles.get(groupPosition).equals("Cache Junk")){
                        // delete the empty folders, or the item's path recursively
                        if(groupItems.get(groupPosition).get(childPosition).getLabel().equals("Empty Folders")){
                            Log.d("rowid", "file deleted" + groupItems.get(groupPosition).get(childPosition).getLabel());
                            for(File emptyFolder :emptyFolders){
                                Log.d("testdirfilef1", "f1 " + emptyFolder);
                                // File.delete only removes a directory that is still empty. A
                                // folder that has gained entries since the scan stays.
                                emptyFolder.delete();
                            }
                        }else {
                            Log.d("rowid", "file deleted" + groupItems.get(groupPosition).get(childPosition).getMemorySize());
                            File target = new File(groupItems.get(groupPosition).get(childPosition).getMemorySize());
                            Log.d("rowid", "groupp 3 " + target);
                            // A cache row's path is its cache directory. deleteRecursively returns
                            // without action for a path that is not a directory.
                            deleteRecursively(target);
                        }
                    }
                    // The removal uses the child index unpacked from the key, which is the row's
                    // index when it was ticked or when removeItemWithAnimation last shifted it.
                    AppEntry removed = groupItems.get(groupPosition).remove(childPosition);
                    Log.d("rowid", "c removed " + removed);
                    Log.d("rowid", "c removed " + removed);
                }
                // Needed because the remaining rows have moved, so old keys would now point at
                // other rows.
                checkedItems.clear();
                expandableAdapter.notifyDataSetChanged();
                // Boosted starts after every click, even when no row was ticked.
                Intent intent=new Intent(JunkFiles.this,Boosted.class);
                startActivity(intent);
            }
        });
        // scanJunkFiles must run before the Empty Folders row is appended, so that row ends up
        // last in cacheJunkItems. Both scans and their puts into junkGroups finish here on the UI
        // thread before either task starts.
        scanJunkFiles(Environment.getExternalStorageDirectory());
        cacheJunkItems.add(new AppEntry(null,"Empty Folders",null,null,null,null,null,null));
        junkGroups.put("Cache Junk", cacheJunkItems);
        scanEmptyFolders(Environment.getExternalStorageDirectory());
        // RunningProcessTask starts first. Its onPostExecute must put 'Memory Boost' into
        // junkGroups before PackageCacheTask's onPostExecute copies the map, or the group is left
        // out.
        new RunningProcessTask().execute();
        new PackageCacheTask().execute();

    }

    /*
     * This function is to be called when setting the dimension of the dialog
     */
    public final void sizeDialog(Dialog dialog) {
        // Makes the window background transparent and sets the width to four fifths of the
        // display, for example 864 pixels on a 1080-pixel-wide screen, with the height following
        // the content. The Cache Junk dialog resets this layout right after show().
        int width = getResources().getDisplayMetrics().widthPixels;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /*
     * This method is to scan and maintain the list of empty folders and bug report files
     */
    private void scanEmptyFolders(File root) {
        // A null listing means root is not a readable directory, and the call adds nothing.
        File[] list = root.listFiles();
        if (list == null) {
            return;
        } else {
            for (int f = 0; f < list.length; f++) {
                // Only directories matter here; plain files at this level are skipped.
                if (list[f].isDirectory()) {

                    // A directory whose name contains 'bugreports' has its direct entries
                    // collected. It is then also tested for emptiness like any other folder not
                    // named Android.
                    if (list[f].getName().contains("bugreports")) {
                        if(list[f].listFiles()!=null) {
                            for (int i =0;i<list[f].listFiles().length;i++) {

                                bugReportFiles.add(list[f].listFiles()[i]);
                                scanningText.setText(list[f].listFiles()[i].getAbsolutePath());
                            }
                        }
                    }
                    // Recursion goes only into directories named Android, in any letter case.
                    // Every other directory is tested for emptiness but not entered, so an empty
                    // folder nested deeper inside it is not found. An Android directory is never
                    // added itself, even when empty.
                    if (!list[f].getName().equalsIgnoreCase("Android")) {
                        if (list[f].listFiles() != null && list[f].listFiles().length == 0) {
                            // A directory counts as empty only when it can be listed and has zero
                            // entries.
                            emptyFolderBytes += list[f].length();
                            Log.i("tag", "file is " + list[f]);
                            scanningText.setText(list[f].getAbsolutePath());
                            emptyFolders.add(list[f]);
                        }
                        // Recomputed after each directory not named Android, so the text follows
                        // the running byte count.
                        emptyFolderSize = formatSize(emptyFolderBytes);
                        Log.d("emptyFolders", "emptyFolders " + emptyFolders.size());

                    }else {
                        // The same rules apply inside Android: its direct subfolders are tested,
                        // and only those named Android are entered.
                        scanEmptyFolders(list[f]);
                    }
                }
            }
        }
    }

    /*
     * This method is to delete the folder recursively
     */
    static public void deleteRecursively(File dir) {
        // Anything that is not a directory, including a plain file or a missing path, returns
        // without deleting.
        if (dir.isDirectory()) { //is my file a directory?
            String[] children = dir.list(); //get list of files in this dir
            // Children go first because File.delete fails on a directory that still has entries.
            // A directory that cannot be listed gives null, and nothing inside it is removed.
            for(int j = 0; children != null && j < children.length;j++) {
                File child = new File(dir,children[j]);
                if (child.isDirectory())
                {deleteRecursively(child);child.delete();}
                else
                {child.delete();}
            }
            // Returns false, which is only logged, when some entry could not be removed and the
            // directory is therefore not empty.
            boolean deleted = dir.delete(); //when empty delete this dir
            Log.d("success", "b = " + deleted);
        }
    }
    /*
     * Function to convert a byte count into a readable size (B, KB, MB, GB, ...)
     */
    public static String formatSize(long bytes)
    {
        // Values below 1024, including zero and negatives, print as whole bytes. For example, 512
        // gives '512 B'.
        if(bytes < 1024) return bytes + " B";
        // exp is the power of 1024 the value reaches. 1536 gives log(1536)/log(1024) = 1.06, so
        // exp 1 and prefix K; 5,000,000 gives 2.22, so exp 2 and prefix M. Long.MAX_VALUE reaches
        // exp 6, the last letter E.
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        String pre = "" + ("KMGTPE").charAt(exp-1);

        // Prints one decimal after dividing by 1024 to the power exp, so 1536 becomes '1.5 KB' and
        // 5,000,000 becomes '4.8 MB'. The default locale sets the decimal mark.
        return String.format("%.1f %sB", bytes / Math.pow(1024, exp), pre);
    }

    /*
     * This is to scan and maintain the cachejunk list and obsolete apk list.
     */
    private void scanJunkFiles(File root) {
        // Depth-first walk. A directory named cache, in any letter case, ends the descent on that
        // branch; every other directory is entered, and plain files are tested as apks.
        File[] list = root.listFiles();
        if (list != null) {
            for (int f = 0; f < list.length; f++) {
                if (list[f].isDirectory()) {
                    if (list[f].getName().equalsIgnoreCase("cache")) {
                        // An empty or unreadable cache folder has size zero and is skipped.
                        if (folderSize(list[f]) != 0) {
                            Log.d("mycache", "cacheJunklist inn" + list[f].getAbsolutePath());
                            // The size added is the folder's content, the folderSize total.
                            long size = folderSize(list[f]);
                            // The bytes join the total before the package lookup. A cache folder
                            // whose parent is not an installed package therefore still counts, but
                            // gets no row.
                            totalJunkSize += size;
                            junkSizeText.setText(formatSize(totalJunkSize));
                            String sizeText = formatSize(size);
                            Log.d("cachejunk", "cachejunk size " + sizeText);
                            try {
                                // The parent folder's name is taken as a package name, as in
                                // Android/data/<package>/cache. A NameNotFoundException sends the
                                // folder to the catch, where it is only logged.
                                ApplicationInfo applicationInformation = packageManager.getApplicationInfo(new File(list[f].getParent()).getName(), 0);
                                Log.d("cachejunk","in try ");
                                final String appName = (String) (applicationInformation != null ? packageManager
                                        .getApplicationLabel(applicationInformation) : "(unknown)");
                                final Drawable appIcon = applicationInformation != null ? packageManager
                                        .getApplicationIcon(applicationInformation) : null;
                                scanningText.setText(list[f].getAbsolutePath());
                                // The entry keeps the formatted size and the folder's absolute
                                // path. The delete code later reads that path back through
                                // getMemorySize().
                                AppEntry cache = new AppEntry(appIcon, appName, null, null, sizeText, list[f].getAbsolutePath(), null,null);
                                cacheJunkItems.add(cache);
                                // break ends the loop over this directory, so siblings listed
                                // after the cache folder are not scanned.
                                break;
                            } catch (final NameNotFoundException e) {
                                Log.d("cachejunk","in catch ");
                                Log.d("mycache", "cacheJunklist " + list[f].getAbsolutePath());
                            }
                        }
                    } else {
                        scanJunkFiles(list[f]);
                    }
                } else {
                    // an apk whose package is already installed counts as obsolete
                    if (list[f].getName().endsWith(".apk")
                            && isPackageInstalled(getPackageNameFromApk(list[f].getAbsolutePath(), this), this)) {
                        // length() is the apk's size in bytes.
                        long size = list[f].length();
                        totalJunkSize += size;
                        junkSizeText.setText(formatSize(totalJunkSize));
                        String sizeText = formatSize(size);
                        Log.d("cachejunk","obslete apk size " + sizeText);
                        // The package name is read from the archive a second time, for the label
                        // and icon lookup.
                        String packagename=getPackageNameFromApk(list[f].getAbsolutePath(), this);
                        ApplicationInfo applicationInformation;
                        try {
                            applicationInformation = packageManager.getApplicationInfo(packagename, 0);
                        } catch (final NameNotFoundException e) {
                            applicationInformation = null;
                        }
                        final String appName = (String) (applicationInformation != null ? packageManager
                                .getApplicationLabel(applicationInformation) : "(unknown)");
                        final Drawable appIcon = applicationInformation != null ? packageManager
                                .getApplicationIcon(applicationInformation) : null;
                        scanningText.setText(list[f].getAbsolutePath());
                        AppEntry obsoleteApk = new AppEntry(appIcon, appName, null, null, sizeText, list[f].getAbsolutePath(), null,null);
                        obsoleteApkItems.add(obsoleteApk);
                    }
                }
            }
        }
        // These run at the end of every recursive call. The put replaces the same list each time,
        // and the indicators end up shown once the outer call returns.
        junkGroups.put("Obsolete Apk", obsoleteApkItems);
        apkProgressBar.setVisibility(View.INVISIBLE);
        apkIcon.setVisibility(View.VISIBLE);
        folderProgressBar.setVisibility(View.INVISIBLE);
        folderIcon.setVisibility(View.VISIBLE);

    }

    /*
     * Function to calculate the folder size
     */
    private static long folderSize(File folder) {

        // Sums file lengths through every level of subfolders; directory entries themselves add
        // nothing, nor does an entry that cannot be listed.
        long length = 0;

        // A null listing, from an unreadable folder or a plain file, counts as zero.
        File[] files = folder.listFiles();
        if (files == null) return length;

        for (File file : files) {
            if (file.isFile())
                length += file.length();
            else
                length += folderSize(file);
        }
        return length;
    }


    /**
     * Returns true only when the package manager knows the package. The returned info is
     * discarded, so the flag only affects what the lookup fetches.
     */
    private static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the package name declared inside the archive, or an empty string when the path or
     * context is null or when reading fails.
     */
    private static String getPackageNameFromApk(String apkPath, Context context) {
        String packageName= "";

        if (apkPath == null) return packageName;

        try {
            Log.d("apk", "getPackageNameByAPK(): " + apkPath);

            if (context == null) {
                Log.e("apk", "Context is null");
                return "";
            }

            PackageManager pm = context.getPackageManager();

            // getPackageArchiveInfo returns null for an archive it cannot parse. The dereference
            // that follows then throws, and the catch keeps the empty result.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            Log.e("apk", e.toString());
        }


        Log.d("apk", "RetVal: " + packageName);

        return packageName;
    }

    /*
     * Method for cleaning the items with the animation.
     */
    protected final void removeItemWithAnimation(View view, final int groupPosition,
                                           final int childPosition) {
        // Starts the slide on the row view, then removes the data row 500 milliseconds later. The
        // group and child positions are the ones captured when the dialog opened.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_right_to_left);

        view.startAnimation(animation);
        // new Handler() binds to the calling thread's looper. The callers are click listeners on
        // the UI thread, so the removal runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                AppEntry removed = groupItems.get(groupPosition).remove(childPosition);
                // The removed row's tick goes, and the later rows of its group move up by one.
                HashMap<Long, Integer> shifted = new HashMap<Long, Integer>();
                // For example, with ticks at children 0, 2 and 3 of this group and child 2
                // removed: child 0 keeps its key, child 2's tick is dropped, and child 3's tick
                // moves to the key for child 2. Ticks in other groups are copied unchanged.
                for (Map.Entry<Long, Integer> entry : checkedItems.entrySet()) {
                    int child = ExpandableListView.getPackedPositionChild(entry.getKey());
                    if (entry.getValue() != groupPosition || child < childPosition) {
                        shifted.put(entry.getKey(), entry.getValue());
                    } else if (child > childPosition) {
                        shifted.put(ExpandableListView.getPackedPositionForChild(groupPosition, child - 1), groupPosition);
                    }
                }
                checkedItems = shifted;
                Log.d("grouppositon", "grouppositon " + groupPosition + "childposition " + childPosition);
                Log.d("rowid", "c removed " + removed);
                // The redraw comes after both the data and the tick keys have changed, so rebound
                // rows read matching checkedItems entries.
                expandableAdapter.notifyDataSetChanged();
                animation.cancel();
            }
        }, 500);

    }

    /*
     * Method for collapsing the item with the animation
     */
    public static void collapse(final View view) {
        // The measured height in pixels, read before any change, sets the duration.
        final int cellHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the final frame the view is hidden. Every earlier frame sets its layout
                // height to 100 pixels and requests a new layout.
                if( interpolatedTime == 1 ) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = 100;
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Reporting changing bounds makes the framework lay out the parent during the
                // animation.
                return true;
            }
        };

        // The duration is the height in density-independent pixels, used as milliseconds. For
        // example, 300 pixels at density 3.0 gives 100 ms.
        int duration = (int)(cellHeight / view.getContext().getResources().getDisplayMetrics().density);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }



    /**
     * Raw AsyncTask that requests per-package cache sizes in the background. Its onPostExecute
     * builds the list and installs the row click handling.
     */
    final class PackageCacheTask extends AsyncTask {

        /**
         * These fields initialize when the task is constructed in onCreate, so the
         * installed-package list is read on the UI thread.
         */
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        int i = 0;

        @Override
        protected List<AppEntry> doInBackground(Object... arg0) {
            // Only issues the size requests. The null result reaches onPostExecute, which reads
            // shared fields instead.
            return scanInstalledPackages();
        }

        /*
         * This is to scan the installed packages and query their cache sizes
         */
        private List<AppEntry> scanInstalledPackages() {
            // Label and icon load here in the background for every package, even one whose cache
            // later turns out to be zero.
            for (PackageInfo installedPackage : installedPackages) {
                final String packageName = installedPackage.packageName;
                final ApplicationInfo applicationInfo = installedPackage.applicationInfo;
                final String appName = "" + applicationInfo.loadLabel(packageManager);
                final Drawable icon = applicationInfo.loadIcon(packageManager);

                try {
                    // The hidden getPackageSizeInfo(String, IPackageStatsObserver) is looked up by
                    // reflection on each pass. A NoSuchMethodException or another reflective
                    // failure is caught below and only skips that package.
                    Method getPackageSizeInfo = packageManager.getClass().getMethod(
                            "getPackageSizeInfo", String.class,
                            IPackageStatsObserver.class);
                    // The call returns at once and the stats arrive later through the observer.
                    // This loop and doInBackground can therefore end before all sizes are in.
                    getPackageSizeInfo.invoke(packageManager, packageName,
                            new IPackageStatsObserver.Stub() {
                                @Override
                                public void onGetStatsCompleted(final PackageStats stats,
                                        boolean succeeded) throws RemoteException {
                                    // A null result gives no row; the succeeded flag is not read.
                                    if (stats == null) {
                                        return;
                                    }
                                    // The stats arrive on a binder thread. The total and the list
                                    // belong to the UI thread, so they change there; a row that
                                    // comes after the list is shown is announced to its adapter.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                    PackageManager packageManager = getPackageManager();
                                    try {
                                        // A package gone by now throws, and the catch leaves it out.
                                        packageManager.getApplicationInfo(stats.packageName, 0);
                                        // cacheSize is in bytes, so formatSize prints it directly.
                                        // Zero adds nothing and gets no row.
                                        final long cacheSize = stats.cacheSize;
                                        Log.i("cache", "cache size is " + cacheSize);
                                        totalJunkSize += cacheSize;
                                        String sizeText = formatSize(cacheSize);
                                        if (cacheSize > 0) {
                                            AppEntry cache = new AppEntry(icon, appName, cacheSize, stats.packageName, sizeText, null, null,null);
                                            Log.i("clean", "appname  " + appName + "size  " + cacheSize);
                                            cacheListItems.add(cache);
                                            // publishProgress leads to onProgressUpdate, which
                                            // shows this app's label and the raised total.
                                            PackageCacheTask.this.publishProgress(new AppEntry[]{cache});
                                            // Before the delayed runnable in onPostExecute builds
                                            // the adapter, the row is only stored. The list picks
                                            // it up when the adapter is created.
                                            if (expandableAdapter != null) expandableAdapter.notifyDataSetChanged();
                                        }

                                    } catch (NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                                }
                            });
                } catch (SecurityException e) {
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

            // The sizes themselves reach the activity through the callbacks, not through this
            // return value.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // Runs on the UI thread and shows the total as it stands now. Cache sizes that arrive
            // later raise totalJunkSize and junkSizeText, but not junkDetectedText.
            scanningText.setVisibility(View.INVISIBLE);
            String totalSizeText = formatSize(totalJunkSize);
            junkDetectedText.setVisibility(View.VISIBLE);
            junkDetectedText.setText(totalSizeText + " Junk Detected");
            cacheProgressBar.setVisibility(View.INVISIBLE);
            cacheIcon.setVisibility(View.VISIBLE);
            // After this put, junkGroups holds 'Cache List', 'Cache Junk' and 'Obsolete Apk', plus
            // 'Memory Boost' if RunningProcessTask's onPostExecute has already run.
            junkGroups.put("Cache List", cacheListItems);
            // Group order follows HashMap iteration order, not the order the groups were put. Every
            // position-based lookup refers to this order.
            for (HashMap.Entry<String, ArrayList<AppEntry>> item : junkGroups.entrySet())
            {
                groupTitles.add(item.getKey());
                groupItems.add(item.getValue());
            }
            // An empty check-state array goes to the adapter; row ticks are kept in checkedItems.
            groupChecked = new boolean[0];
            // The meter gets the formatted total, then shrinks to a fifth of the screen height,
            // for example 384 pixels on a 1920-pixel screen.
            junkMeter.setMemory(totalSizeText);
            junkMeter.invalidate();
            junkMeter.getLayoutParams().height = screenHeight / 5;
            // After one second the progress layout is swapped for the list and the adapter is
            // created. Until then expandableAdapter is null.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressLayout.setVisibility(View.INVISIBLE);
                    expandableListView.setVisibility(View.VISIBLE);
                    junkMeter.invalidate();
                    junkMeter.setFlag(false);
                    expandableAdapter = new JunkExpandableAdapter(JunkFiles.this,groupTitles,groupItems,groupChecked);
                    // The adapter is wrapped in WrapperExpandableListAdapter before it goes to the
                    // FloatingGroupExpandableListView, and the group count is read through the
                    // wrapper.
                    wrapperAdapter = new WrapperExpandableListAdapter(expandableAdapter);
                    expandableListView.setAdapter(wrapperAdapter);
                    expandableAdapter.notifyDataSetChanged();
                    // Every group present at this moment starts expanded.
                    for (int i = 0; i < wrapperAdapter.getGroupCount(); i++) {
                        expandableListView.expandGroup(i);
                    }
                }
            }, 1000);

            /*
             * to show the dialogs of the different junktypes
             */
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, final View v, final int groupPosition, final int childPosition, long id) {

                    // Each title opens its own dialog. The captured group and child positions are
                    // later handed to removeItemWithAnimation.
                    if (groupTitles.get(groupPosition).equals("Cache Junk")) {
                        cleanDialog=new Dialog(JunkFiles.this);
                        cleanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        cleanDialog.setContentView(R.layout.dialog_clean);
                        sizeDialog(cleanDialog);
                        cleanDialog.show();
                        // Set after show(), this size replaces the one sizeDialog applied: the
                        // screen width minus 50 pixels, by a third of the screen height.
                        cleanDialog.getWindow().setLayout(screenWidth-50, screenHeight/3);
                        RelativeLayout clean=(RelativeLayout) cleanDialog.findViewById(R.id.clean);
                        RelativeLayout cancel=(RelativeLayout) cleanDialog.findViewById(R.id.cancel);
                        TextView appName=(TextView) cleanDialog.findViewById(R.id.appname);
                        ListView listView = (ListView)cleanDialog.findViewById(R.id.listfiles);
                        // The last Cache Junk index is the Empty Folders row, since cacheJunkItems
                        // is the same list as this group's rows. When no empty folders were found,
                        // the list stays visible with no adapter.
                        if(groupTitles.get(groupPosition).equals("Cache Junk") && childPosition == cacheJunkItems.size()-1){
                            listView.setVisibility(View.VISIBLE);
                            appName.setText("Empty Folder");
                            if(emptyFolders.size() > 0){
                                fileAdapter = new FileListAdapter(emptyFolders);
                                listView.setAdapter(fileAdapter);
                                fileAdapter.notifyDataSetChanged();
                            }
                        }
                        else {
                            // For a cache row the stored path is the cache folder. Its parent is
                            // listed, and entries named exactly cache are shown, which is normally
                            // that one folder.
                            String path = new File(groupItems.get(groupPosition).get(childPosition).getMemorySize()).getParent();
                            appName.setText(groupItems.get(groupPosition).get(childPosition).getLabel());
                            File f = new File(path);
                            File[] list = f.listFiles();
                            ArrayList<File> fList = new ArrayList<File>();
                            for (File f1 : list) {
                                Log.d("testdir", "f" + f1);
                                if (f1.getName().equals("cache")) {

                                    fList.add(f1);
                                }

                            }

                            fileAdapter = new FileListAdapter(fList);
                            listView.setAdapter(fileAdapter);
                            fileAdapter.notifyDataSetChanged();

                        }

                        cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                cleanDialog.dismiss();
                            }
                        });
                        clean.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                if(groupTitles.get(groupPosition).equals("Cache List")){
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:"+ groupItems.get(groupPosition).get(childPosition).getTag()));
                                    startActivity(intent);
                                } else if(groupTitles.get(groupPosition).equals("Cache Junk") && childPosition == cacheJunkItems.size()-1) {
                                    Log.d("testdirfilef1", "groupPosition " + groupPosition + "childPosition " + childPosition);
                                    // The Empty Folders row deletes every folder in emptyFolders,
                                    // and each one goes only if it is still empty.
                                    for(File emptyFolder :emptyFolders){
                                        Log.d("testdirfilef1", "f1 " + emptyFolder);
                                        emptyFolder.delete();
                                    }
                                } else {
                                    // Any other row deletes its whole cache folder tree.
                                    File target = new File(groupItems.get(groupPosition).get(childPosition).getMemorySize());
                                    Log.d("testdirfile", "file" + target);
                                    deleteRecursively(target);
                                }

                                // The data row goes 500 ms later inside removeItemWithAnimation;
                                // the immediate notifyDataSetChanged only redraws.
                                removeItemWithAnimation(v, groupPosition, childPosition);
                                expandableAdapter.notifyDataSetChanged();
                                cleanDialog.dismiss();
                            }
                        });

                    } else if (groupTitles.get(groupPosition).equals("Cache List")) {

                        cacheListDialog=new Dialog(JunkFiles.this);
                        cacheListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        cacheListDialog.setContentView(R.layout.cachelist_dialog);
                        sizeDialog(cacheListDialog);
                        cacheListDialog.show();
                        RelativeLayout cancel=(RelativeLayout) cacheListDialog.findViewById(R.id.cancel);
                        RelativeLayout clean=(RelativeLayout) cacheListDialog.findViewById(R.id.clean);
                        TextView size=(TextView) cacheListDialog.findViewById(R.id.size);
                        TextView appName=(TextView) cacheListDialog.findViewById(R.id.appname);
                        // The size view is filled from getPackageName(), the same field the list
                        // row shows in its size column.
                        size.setText(groupItems.get(groupPosition).get(childPosition).getPackageName());
                        appName.setText(groupItems.get(groupPosition).get(childPosition).getLabel());
                        cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                cacheListDialog.dismiss();
                            }
                        });
                        clean.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Opens the system app-details screen for the package in getTag().
                                // The row is removed right away, whatever the user then does
                                // there.
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:"+ groupItems.get(groupPosition).get(childPosition).getTag()));
                                startActivity(intent);
                                removeItemWithAnimation(v, groupPosition, childPosition);
                                expandableAdapter.notifyDataSetChanged();
                                cacheListDialog.dismiss();
                            }
                        });

                    } else if (groupTitles.get(groupPosition).equals("Obsolete Apk")) {

                        obsoleteApkDialog=new Dialog(JunkFiles.this);
                        obsoleteApkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        obsoleteApkDialog.setContentView(R.layout.obsoleteapk_dialog);
                        sizeDialog(obsoleteApkDialog);
                        obsoleteApkDialog.show();
                        RelativeLayout cancel=(RelativeLayout) obsoleteApkDialog.findViewById(R.id.cancel);
                        RelativeLayout clean=(RelativeLayout) obsoleteApkDialog.findViewById(R.id.clean);
                        TextView size=(TextView) obsoleteApkDialog.findViewById(R.id.size);
                        TextView path=(TextView) obsoleteApkDialog.findViewById(R.id.path);
                        TextView appName=(TextView) obsoleteApkDialog.findViewById(R.id.appname);
                        size.setText(groupItems.get(groupPosition).get(childPosition).getPackageName());
                        path.setText(groupItems.get(groupPosition).get(childPosition).getMemorySize());
                        appName.setText(groupItems.get(groupPosition).get(childPosition).getLabel());
                        cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                obsoleteApkDialog.dismiss();
                            }
                        });
                        clean.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // The stored apk path is deleted. The result is only logged, and
                                // the row is removed either way.
                                boolean deleted = new File(groupItems.get(groupPosition).get(childPosition).getMemorySize()).delete();
                                Log.d("success", "b = getview " + deleted);
                                removeItemWithAnimation(v, groupPosition, childPosition);
                                obsoleteApkDialog.dismiss();
                            }
                        });


                    } else if (groupTitles.get(groupPosition).equals("Memory Boost")) {

                        memoryBoostDialog=new Dialog(JunkFiles.this);
                        memoryBoostDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        memoryBoostDialog.setContentView(R.layout.dialog_clean_memoryboost);
                        sizeDialog(memoryBoostDialog);
                        memoryBoostDialog.show();
                        final LinearLayout forceStop=(LinearLayout) memoryBoostDialog.findViewById(R.id.forcestoplayout);
                        RelativeLayout cancel=(RelativeLayout) memoryBoostDialog.findViewById(R.id.cancel);
                        RelativeLayout clean=(RelativeLayout) memoryBoostDialog.findViewById(R.id.clean);
                        final ImageView uninstall=(ImageView) memoryBoostDialog.findViewById(R.id.uninstallicon);
                        final TextView size=(TextView) memoryBoostDialog.findViewById(R.id.size);
                        final ImageView icon=(ImageView) memoryBoostDialog.findViewById(R.id.icon);
                        final TextView appname=(TextView) memoryBoostDialog.findViewById(R.id.appname);

                        size.setText(groupItems.get(groupPosition).get(childPosition).getPackageName());
                        appname.setText(groupItems.get(groupPosition).get(childPosition).getLabel());
                        icon.setImageDrawable(groupItems.get(groupPosition).get(childPosition).getIcon());

                        uninstall.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Log.d("packagename","packagename " + groupItems.get(groupPosition).get(childPosition).getProcessName());
                                // ACTION_DELETE with a package: URI asks the system to uninstall
                                // that package, using the process name as the package name.
                                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package",groupItems.get(groupPosition).get(childPosition).getProcessName(),null));
                                JunkFiles.this.startActivity(intent);
                                removeItemWithAnimation(v, groupPosition, childPosition);
                                memoryBoostDialog.dismiss();
                            }
                        });
                        forceStop.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                                // Force stop goes through the app-details screen, where the user
                                // stops the app. The row is removed as soon as the screen opens.
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:"+ groupItems.get(groupPosition).get(childPosition).getProcessName()));
                                startActivity(intent);
                                removeItemWithAnimation(v, groupPosition, childPosition);
                                memoryBoostDialog.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                memoryBoostDialog.dismiss();
                            }
                        });
                        clean.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                                // Same kill sequence as the clean button: each stored pid first,
                                // then killBackgroundProcesses by name.
                                for (int i=0;i<groupItems.get(groupPosition).get(childPosition).getPids().size();i++){
                                    android.os.Process.killProcess(groupItems.get(groupPosition).get(childPosition).getPids().get(i));
                                }
                                activityManager.killBackgroundProcesses(groupItems.get(groupPosition).get(childPosition).getProcessName());
                                removeItemWithAnimation(v, groupPosition, childPosition);
                                memoryBoostDialog.dismiss();
                            }
                        });
                    }
                    // Returning true reports the click as handled.
                    return true;
                }
            });

        }



        @Override
        protected void onProgressUpdate(Object... values) {
            // Each progress value is one AppEntry array. Its label shows as the scan status, and
            // the size text shows the running total, including cache sizes reported after the list
            // appeared.
            AppEntry[] entries = (AppEntry[]) values;
            Log.d("totalsizelog", "2");
            scanningText.setText(entries[0].getLabel());
            junkSizeText.setText(formatSize(totalJunkSize));
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Adapter over the activity's parallel title and row lists, held by reference, so changes to
     * them show after notifyDataSetChanged. Row ticks are read from and written to the activity's
     * checkedItems.
     */
    public final class JunkExpandableAdapter extends BaseExpandableListAdapter {

        private final LayoutInflater inflater;
        private final Context context;
        ArrayList<String> groupTitles;
        ArrayList<ArrayList<AppEntry>> groupItems;
        boolean groupChecked;
        boolean[] checkStates;
        public JunkExpandableAdapter(Context context, ArrayList<String> groupTitles, ArrayList<ArrayList<AppEntry>> groupItems, boolean[] checkStates) {
            this.checkStates = checkStates;
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.groupTitles = groupTitles;
            this.groupItems = groupItems;
        }

        @Override
        public int getGroupCount() {
            return groupTitles.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTitles.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions and hasStableIds is false, so the list treats ids as changing
            // whenever rows move.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            View v = view;
            if (v == null) {
                v = inflater.inflate(R.layout.sample_activity_list_group_item, viewGroup, false);
            }
            Log.d("groupcheckboxstate", "groupcheckboxstate " + groupChecked);


                ((TextView) v.findViewById(R.id.sample_activity_list_group_item_text)).setText(groupTitles.get(groupPosition));

            ImageView imageView = (ImageView) v.findViewById(R.id.sample_activity_list_group_expanded_image);
            int imageResourceId = isExpanded ? R.drawable.greayarrowdown : R.drawable.greayarrowup;
            imageView.setImageResource(imageResourceId);

            return v;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupItems.get(groupPosition).size();
        }


        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupItems.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // A child's id is its index within its group.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            View v = view;
            if (v == null) {
                v = inflater.inflate(R.layout.sample_activity_list_child_item, viewGroup, false);
            }

            TextView child = (TextView) v.findViewById(R.id.sample_activity_list_child_item_text);
            TextView size = (TextView) v.findViewById(R.id.size);
            final CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
            final ImageView icon = (ImageView) v.findViewById(R.id.icon);

            Log.d("junkhashmap", "groupPosition " + groupPosition + "childPosition" + childPosition);

            // Cache List rows hide the checkbox, so they can only be acted on through their
            // dialog.
            if(groupTitles.get(groupPosition).equals("Cache List")) {
                checkbox.setVisibility(View.INVISIBLE);
            } else {
                checkbox.setVisibility(View.VISIBLE);
                // groupChecked keeps Java's default false, so each bound box starts unticked.
                // Without this, a recycled view would carry an old tick; the checkedItems loop
                // below then restores the real ticks.
                if(!groupChecked){
                    checkbox.setChecked(false);
                } else {
                    checkbox.setChecked(true);
                }
            }

            // The Empty Folders row is the one in last place in cacheJunkItems. It shows
            // emptyFolderSize and a folder icon instead of the entry's own size and icon.
            if(groupTitles.get(groupPosition).equals("Cache Junk") && childPosition >= cacheJunkItems.size()-1) {
                if(childPosition == cacheJunkItems.size()-1 ) {
                    child.setText(groupItems.get(groupPosition).get(childPosition).getLabel());
                    size.setText(emptyFolderSize);
                    icon.setImageResource(R.drawable.folder);
                }
            } else {
                child.setText(groupItems.get(groupPosition).get(childPosition).getLabel());
                // The size column is filled from getPackageName().
                size.setText(groupItems.get(groupPosition).get(childPosition).getPackageName());
                icon.setImageDrawable(groupItems.get(groupPosition).get(childPosition).getIcon());
            }


            checkbox.setTag(childPosition);

            // Checked state is restored from checkedItems by packed position.
            final long packedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
            // An empty map unticks the box. Otherwise the box is ticked when a key matches this
            // row, and a row with no match keeps the untick set above.
            if (checkedItems.size() > 0) {
                for (HashMap.Entry<Long, Integer> item : checkedItems.entrySet()) {
                    Log.d("itempositionlistcu", "(entry.getKey() " + item.getKey());
                    Log.d("itempositionlistcu", "entry.getValue() " + item.getValue());
                    if (packedPosition == item.getKey()) {
                        checkbox.setChecked(true);
                    }
                }
            }else {
                checkbox.setChecked(false);
            }

            // A new listener is set on every bind, so a recycled checkbox always writes the key of
            // the row it now shows.
            checkbox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tick stores the packed-position-to-group pair that the clean button
                    // later reads, and an untick drops it.
                    if (((CheckBox) v).isChecked()) {
                        checkedItems.put(packedPosition, groupPosition);
                    } else {
                        checkedItems.remove(packedPosition);
                    }
                    Log.d("itempositionlistcu", "inserted " + checkedItems.size());
                }
            });

            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }


    /**
     * Builds the Memory Boost rows off the UI thread and adds each process's memory to
     * totalJunkSize. onPostExecute then files the group.
     */
    final class RunningProcessTask extends AsyncTask {

        @Override
        protected Void doInBackground(Object... arg0) {
            // Returns null; the results go into memoryBoostItems and totalJunkSize.
            return scanRunningProcesses();
        }

        private Void scanRunningProcesses() {

            // The old snapshot is emptied and replaced by a fresh query.
            if (runningProcesses.size() > 0) {
                runningProcesses.clear();
            }
            runningProcesses = activityManager.getRunningAppProcesses();
            for (int i = 0; i < runningProcesses.size(); i++) {

                // Higher importance values mean less important processes, so this first pass takes
                // background-level processes and below. Its rows get an empty pid list.
                if (runningProcesses.get(i).importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Drawable icon = getResources().getDrawable(R.drawable.ic_launcher);
                    ArrayList<Integer> pids = new ArrayList<Integer>();
                    // A process named exactly like this app's package is left out.
                    if (!runningProcesses.get(i).processName.equals(getPackageName())) {
                        String label;
                        try {
                            // The process name is looked up as a package. If that fails, the
                            // process name becomes the label and the launcher icon stays.
                            label = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(runningProcesses.get(i).processName, PackageManager.GET_META_DATA));
                            icon = packageManager.getApplicationIcon(packageManager.getApplicationInfo(runningProcesses.get(i).processName, PackageManager.GET_META_DATA));
                        } catch (NameNotFoundException e) {
                            e.printStackTrace();
                            label=runningProcesses.get(i).processName;
                        }

                        // getTotalPss is in kilobytes. Only one pid is asked for, so one
                        // MemoryInfo normally comes back.
                        Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[] { runningProcesses.get(i).pid });
                        int packageMemory = 0;
                        for (int j = 0; j < memoryInfos.length; j++) {
                            Log.i("memo", "memoryinfo  "+runningProcesses.get(i).processName + " info  ser " + memoryInfos[j].getTotalPss());
                            packageMemory = packageMemory + memoryInfos[j].getTotalPss();
                        }
                        // Kilobytes times 1024 gives bytes, so 52,000 kB adds 53,248,000 bytes.
                        totalJunkSize = totalJunkSize + (packageMemory * 1024);
                        // Integer division gives whole megabytes, so 52,000 kB shows as '50MB'.
                        String sizeText = packageMemory / 1024 + "MB";
                        // The row kept in the list and the row published for the status text are
                        // separate objects with the same values.
                        memoryBoostItems.add(new AppEntry(icon, label, null, null, sizeText, null, pids,runningProcesses.get(i).processName));

                        publishProgress(new AppEntry[]{new AppEntry(icon, label, null, null, sizeText, null, pids,runningProcesses.get(i).processName)});
                    }
                }

            }
            for (int i = 0; i < runningProcesses.size(); i++) {

                // Second pass, for foreground and visible processes. VISIBLE ranks above
                // BACKGROUND, so no process matches both passes.
                if (runningProcesses.get(i).importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    List<Integer> pids = new ArrayList<Integer>();
                    Drawable icon = getResources().getDrawable(R.drawable.ic_launcher);
                    if (!runningProcesses.get(i).processName.equals(getPackageName())) {
                        String label = null;
                        try {
                            label = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(runningProcesses.get(i).processName, PackageManager.GET_META_DATA));
                            icon = packageManager.getApplicationIcon(packageManager.getApplicationInfo(runningProcesses.get(i).processName, PackageManager.GET_META_DATA));
                        } catch (NameNotFoundException e) {
                            e.printStackTrace();
                            label = runningProcesses.get(i).processName;
                        }

                        // Only this pass records the pid, which the kill code walks.
                        pids.add(runningProcesses.get(i).pid);
                        Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[]{runningProcesses.get(i).pid});
                        int packageMemory = 0;
                        for (int j = 0; j < memoryInfos.length; j++) {
                            Log.i("memo", "memoryinfo  " + runningProcesses.get(i).processName + " info  ser " + memoryInfos[j].getTotalPss());
                            packageMemory = packageMemory + memoryInfos[j].getTotalPss();
                        }
                        totalJunkSize = totalJunkSize + (packageMemory * 1024);
                        String sizeText = packageMemory / 1024 + "MB";
                        memoryBoostItems.add(new AppEntry(icon, label, null, null, sizeText, null, pids,runningProcesses.get(i).processName));
                        publishProgress(new AppEntry[]{new AppEntry(icon, label, null, null, sizeText, null, pids,runningProcesses.get(i).processName)});
                    }
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            AppEntry[] entries = (AppEntry[]) values;
            // Only the label is shown during the scan; the total text is refreshed when the task
            // finishes.
            scanningText.setText(entries[0].getLabel());
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread after the scan. The put must happen before PackageCacheTask's
            // onPostExecute copies junkGroups.
            memoryProgressBar.setVisibility(View.INVISIBLE);
            memoryIcon.setVisibility(View.VISIBLE);
            junkSizeText.setText(formatSize(totalJunkSize));
            junkGroups.put("Memory Boost", memoryBoostItems);
            super.onPostExecute(o);
        }
    }

    /*
     * Adapter for showing the files listed in the cache junk dialog
     */
    final class FileListAdapter extends BaseAdapter {
        /**
         * Shows one absolute path per File in the given list, which is held by reference.
         */
        ArrayList<File> files;
        public FileListAdapter(ArrayList<File> files) {
            this.files=files;
        }
        @Override
        public int getCount() {
            return files.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View row=convertView;
            if(convertView==null){
                // A recycled row is reused, and only its text is replaced.
                row=getLayoutInflater().inflate(R.layout.emptyfileitem, parent,false);
            }
            TextView pathText=(TextView) row.findViewById(R.id.file);
            pathText.setText(files.get(position).getAbsolutePath());
            return row;
        }

    }


}
