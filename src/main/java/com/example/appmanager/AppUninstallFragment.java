/*
 * Lists the device's installed non-system apps that have a launcher activity, and lets the user
 * sort them, search them, tick them and then back up or uninstall them in bulk or one at a time.
 * LoadAppsTask asks the package manager for each app's size, and each result is added to the
 * shared apps list on the main thread. That list is passed by reference to two adapters.
 * AppListAdapter drives the general list used for the size and date sorts and for search matches,
 * and AlphaAppAdapter drives the name-sorted list with letter sections. Ticks live in
 * checkedStates, indexed by row position in whichever list is shown, and the backup and uninstall
 * buttons read that array. Tapping a row opens a dialog with version, date and size, plus
 * single-app backup and uninstall. A backup copies the app's APK file into a folder on external
 * storage, and an uninstall starts the system delete screen and drops the entry from the lists.
 */
package com.example.appmanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import sd.memory.cleaner.R;

// uninstall fragment: lists installed apps for backup and uninstall

public final class AppUninstallFragment extends Fragment {

    /**
     * Public fixed path string for other classes; the backup handlers in this fragment build their
     * folder from the external storage directory each time they run, not from this constant.
     */
    public static final String DEFAULT_STORAGE_LOCATION = "/sdcard/CGAppManager"; // define default backup
                                                                   // location

    EditText searchBox; // searchbox textview
    /**
     * Holds whichever adapter appListView currently uses; filterApps and the search dismiss button
     * replace it, so its list may be the shared apps list or a list of search matches.
     */
    AppListAdapter appAdapter; // for general sort app list
    /**
     * Its list is always the fragment's shared apps list, so any sort or removal done on apps
     * shows here after notifyDataSetChanged.
     */
    AlphaAppAdapter alphaAdapter; // for appname sort app list

    RelativeLayout searchLayout, searchHeaderLayout; // app search layout and search
                                       // headerLayout
    ListView appListView; // app list view
    Button dateButton, sortButton, sizeButton, appSizeButton, searchButton; // sort button
    ImageView searchIcon; // seach icon
    RelativeLayout uninstallButtonLayout, backupButtonLayout; // uninstall button, backup button Layout
    TextView appCountView, totalSizeView; // count application view
    TextView backupText, uninstallText; // button Text view
    /**
     * Filled one entry at a time by LoadAppsTask.onProgressUpdate, sorted in place by the sort
     * buttons, and shared by reference with both adapters, so the lists never hold copies of it.
     */
    ArrayList<AppInfo> apps = new ArrayList<AppInfo>(); // application list
    ProgressBar progressBar; // show progess bar
    /**
     * Created empty and handed to AlphaAppAdapter as its positions list; the ticks themselves are
     * kept in checkedStates, not here.
     */
    List<Integer> selectedPositions; // define checkbox selected position
    int screenWidth, screenHeight;// define window height and width
    /**
     * Static, so the flags are shared by every instance of this fragment; sortedByDate is cleared
     * by the other three sort buttons, while sortedByAppSize and sortedBySize are only ever set to
     * true in this class.
     */
    static boolean sortedByDate, sortedByAppSize,
            sortedBySize; // set by the sort buttons
    /**
     * One flag per row position of the shown list, not per app. It is replaced by a fresh
     * all-false array of apps.size() whenever an app is loaded, the search text changes or the
     * search is dismissed, so ticks do not survive those events. The empty starting array makes
     * the bulk backup and uninstall loops do nothing before the first app arrives.
     */
    boolean[] checkedStates = new boolean[0]; // keep track checked state, none before any app loads
    FastSearchListView appListCustom; // show application according to appname alphabet
    String logTag = "UninstallFragment"; // logging
    /**
     * The most recently opened row dialog; each row tap overwrites it, and that dialog's own
     * buttons dismiss it through this field.
     */
    Dialog confirmDialog;

    /**
     * Fragments need a public no-argument constructor because the framework creates them again by
     * reflection, for example after a configuration change.
     */
    public AppUninstallFragment() {
        // empty constructor;
    }

    // oncreat base view in fragement
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.fragement_uninstall,
                container, false); // initialize main base view
        // Read once at creation; both view holders give each row icon one fifth of this width.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth(); // get window width
        screenHeight = getActivity().getWindowManager().getDefaultDisplay()
                .getHeight(); // get window height

        // All views are looked up on rootView before any listener is set, because the listeners
        // below read these fields.
        searchBox = (EditText) rootView.findViewById(R.id.searchbox); // editbox in search
                                                      // layout
        searchIcon = (ImageView) rootView.findViewById(R.id.search); // search icon
        searchButton = (Button) rootView.findViewById(R.id.searchbtn); // search dismiss button
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.searchlayout); // search
                                                              // Layout
        searchHeaderLayout = (RelativeLayout) rootView
                .findViewById(R.id.upperheader); // search Header Layout
        appListCustom = (FastSearchListView) rootView
                .findViewById(R.id.applistcustom); // main applications list
        appListView = (ListView) rootView.findViewById(R.id.applist); // main application
                                                    // list
        sizeButton = (Button) rootView.findViewById(R.id.size); // sort app by size button
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb); // progressbar
        backupButtonLayout = (RelativeLayout) rootView.findViewById(R.id.backup); // backup
                                                                // button
        uninstallButtonLayout = (RelativeLayout) rootView
                .findViewById(R.id.uninstall); // uninstall button layout
        dateButton = (Button) rootView.findViewById(R.id.date); // sort app by date
        sortButton = (Button) rootView.findViewById(R.id.sort); // sort app by appname
                                                // alphabet
        appSizeButton = (Button) rootView.findViewById(R.id.appsize); // sort app by app
                                                      // occupied size
        appCountView = (TextView) rootView.findViewById(R.id.appcount); // total app count
        backupText = (TextView) rootView.findViewById(R.id.backuptext); // bakcup textview
        uninstallText = (TextView) rootView.findViewById(R.id.uninstalltext); // uninstall
                                                           // textview

        backupText.setShadowLayer(2, 3, 3, Color.DKGRAY);
        // Same text shadow as the backup label: radius 2, offset 3 px right and 3 px down.
        uninstallText.setShadowLayer(2, 3, 3, Color.DKGRAY);
        totalSizeView = (TextView) rootView.findViewById(R.id.totalappsize); // total app
                                                         // size

        new LoadAppsTask().execute(); // AsyncTask load all the applications

        // The execute() call above runs onPreExecute right away on this thread. The
        // onProgressUpdate calls are posted to the main thread and run only after onCreateView
        // returns, so both adapters are set before the first app arrives.
        selectedPositions = new ArrayList<Integer>(apps.size());
        // initialization alphabet Adapter
        alphaAdapter = new AlphaAppAdapter(getActivity(), apps,
                selectedPositions);
        // The name-sorted list and the general list both start over the same apps list; only their
        // visibility decides which one the user sees.
        appListCustom.setAdapter(alphaAdapter);
        // Until a search runs, this adapter's list is the shared apps list itself, so the sort
        // buttons only need to notify it.
        appAdapter = new AppListAdapter(getActivity(), apps); // initialization
                                                              // general Applist
                                                              // Adapter
        appListView.setAdapter(appAdapter);
        // search button click listener
        searchIcon.setOnClickListener(new View.OnClickListener() {
            // Opening the search swaps the header row for the search bar; filtering starts with
            // the first text change.
            public void onClick(View v) {
                searchHeaderLayout.setVisibility(View.INVISIBLE);
                searchLayout.setVisibility(View.VISIBLE);
            }
        });
        // hide search layout
        searchButton.setOnClickListener(new View.OnClickListener() {
            // Closing the search brings the header back and shows every app again in the general
            // list; the search box keeps its text.
            public void onClick(View v) {
                searchHeaderLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.INVISIBLE);
                checkedStates = new boolean[apps.size()]; // the ticks were the matches'
                // A new adapter over the shared list replaces the match adapter. appListCustom is
                // not shown again here, so the general list stays visible even if the name sort
                // was active before the search.
                appAdapter = new AppListAdapter(getActivity(), apps); // all apps again
                appListView.setAdapter(appAdapter);
            }
        });
        // search editbox text change listener
        searchBox.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            // Runs on every edit, so each keystroke rebuilds the match list from the whole apps
            // list.
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Prepending "" turns the Editable into a String; this holds the same text as s,
                // and filterApps matches on this String.
                String editSearch = "" + searchBox.getText();
                filterApps(s, editSearch);
            }
        });

        // app occupied size button click listener
        appSizeButton.setOnClickListener(new View.OnClickListener() {
            // The four sort handlers follow one pattern: the pressed button gets the first color
            // with white text, the other three get the second color with black text, and then the
            // matching list is sorted and shown.
            @Override
            public void onClick(View v) {
                sortedByDate = false;
                appSizeButton
                        .setBackgroundColor(Color.parseColor("#0a95fe"));
                appSizeButton.setTextColor(Color.WHITE);
                sizeButton.setBackgroundColor(Color.parseColor("#b7e0ff"));
                sizeButton.setTextColor(Color.BLACK);
                sortButton.setBackgroundColor(Color.parseColor("#b7e0ff"));
                sortButton.setTextColor(Color.BLACK);
                dateButton.setBackgroundColor(Color.parseColor("#b7e0ff"));
                dateButton.setTextColor(Color.BLACK);
                // Both size buttons sort with AppInfo.SIZE_ASC; they differ only in the flag they
                // set and the button they highlight.
                sortedByAppSize = true;
                appListCustom.setVisibility(View.GONE);
                appListView.setVisibility(View.VISIBLE);
                // Collections.sort reorders the shared list in place, so the adapter that wraps
                // that list only has to be notified, not rebuilt.
                Collections.sort(apps, AppInfo.SIZE_ASC);
                appAdapter.notifyDataSetChanged();
            }
        });
        // size button click listener
        sizeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortedByDate = false;
                appSizeButton
                        .setBackgroundColor(Color.parseColor("#b7e0ff"));
                appSizeButton.setTextColor(Color.BLACK);
                sizeButton.setBackgroundColor(Color.parseColor("#0a95fe"));
                sizeButton.setTextColor(Color.WHITE);
                sortButton.setBackgroundColor(Color.parseColor("#b7e0ff"));
                sortButton.setTextColor(Color.BLACK);
                dateButton.setBackgroundColor(Color.parseColor("#b7e0ff"));
                dateButton.setTextColor(Color.BLACK);
                // Unlike sortedByDate, this flag is not cleared by the other sort buttons.
                sortedBySize = true;
                appListCustom.setVisibility(View.GONE);
                appListView.setVisibility(View.VISIBLE);
                Collections.sort(apps, AppInfo.SIZE_ASC);
                appAdapter.notifyDataSetChanged();
            }
        });

        // alphabet sort button click listener
        sortButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                sortedByDate = false;
                appSizeButton
                        .setBackgroundColor(Color.parseColor("#b7e0ff"));
                appSizeButton.setTextColor(Color.BLACK);
                sizeButton.setBackgroundColor(Color.parseColor("#b7e0ff"));
                sizeButton.setTextColor(Color.BLACK);
                sortButton.setBackgroundColor(Color.parseColor("#0a95fe"));
                sortButton.setTextColor(Color.WHITE);
                dateButton.setBackgroundColor(Color.parseColor("#b7e0ff"));
                dateButton.setTextColor(Color.BLACK);
                // The name sort shows the indexed list instead of the general one;
                // getPositionForSection relies on the list being in name order to find the first
                // label for each letter.
                appListView.setVisibility(View.GONE);
                appListCustom.setVisibility(View.VISIBLE);
                // After this sort both lists show apps in name order, because they share the same
                // list object.
                Collections.sort(apps, AppInfo.NAME_COMPARATOR);
                alphaAdapter.notifyDataSetChanged();
            }
        });

        // dateButton Click listener
        dateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appSizeButton
                        .setBackgroundColor(Color.parseColor("#b7e0ff"));
                appSizeButton.setTextColor(Color.BLACK);
                sizeButton.setBackgroundColor(Color.parseColor("#b7e0ff"));
                sizeButton.setTextColor(Color.BLACK);
                sortButton.setBackgroundColor(Color.parseColor("#b7e0ff"));
                sortButton.setTextColor(Color.BLACK);
                dateButton.setBackgroundColor(Color.parseColor("#0a95fe"));
                dateButton.setTextColor(Color.WHITE);
                // The only sort that sets sortedByDate; the other three handlers reset it.
                sortedByDate = true;
                appListView.setVisibility(View.VISIBLE);
                appListCustom.setVisibility(View.GONE);
                // DATE_DESC is applied to the shared list, which is also the name list's data, so
                // switching back to the name list later shows this order until the name sort runs
                // again.
                Collections.sort(apps, AppInfo.DATE_DESC);
                appAdapter.notifyDataSetChanged();

            }
        });

        // uninstall button click listener
        uninstallButtonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each ticked row starts its own system uninstall screen, and the entry is removed
                // from the lists right after startActivity returns, without waiting for the user's
                // answer.
                Log.d("checkBoxState", "checkBoxState uninstall");
                // The ticks are positions in the shown list: all apps by name, the search's matches
                // or all apps.
                ArrayList<AppInfo> shown = appListCustom.getVisibility() == View.VISIBLE ? apps
                        : appAdapter.apps;
                // walk backwards so removing an app keeps the remaining indices valid
                for (int i = checkedStates.length - 1; i >= 0; i--)
                    if (checkedStates[i]) {
                        // Ticks at positions past the end of the shown list cannot be set, because
                        // getView sets flags only for rows that exist.
                        Log.d("checkBoxState", "checkBoxState " + i);
                        // getPackageArchiveInfo reads the APK file to get the package name for the
                        // package: URI.
                        Uri packageUri = Uri.fromParts(
                                "package",
                                getActivity()
                                        .getPackageManager()
                                        .getPackageArchiveInfo(
                                                shown.get(i).getApkPath(),
                                                0).packageName, null);
                        // ACTION_DELETE with a package: URI asks the system to show its uninstall
                        // prompt for that package name.
                        Intent uninstallIntent = new Intent(
                                Intent.ACTION_DELETE, packageUri);

                        // startActivity returns at once, so with three ticked rows three uninstall
                        // prompts are queued one after another.
                        getActivity().startActivity(uninstallIntent);
                        Log.d("inadapter", "in getview  deleted app= "
                                + getActivity()
                                        .getPackageManager()
                                        .getPackageArchiveInfo(
                                                shown.get(i).getApkPath(),
                                                0).packageName);
                        // Removing index i only shifts the entries above i, and the backward loop
                        // has already passed those. A search's match leaves all apps too.
                        apps.remove(shown.remove(i));
                        // Notified after every removal so the general list never draws an index
                        // past the shortened list.
                        appAdapter.notifyDataSetChanged();
                    }
                alphaAdapter.notifyDataSetChanged(); // the name sort's list shows the same apps
                // All ticks are cleared after the loop; the array keeps its old length, so after
                // removals it is longer than the list, and the extra flags stay false.
                for (int i = 0; i < checkedStates.length; i++)
                    if (checkedStates[i])
                        checkedStates[i] = false;

            }
        });

        // Bulk backup: copies the APK of every ticked row of the shown list, one file per app, and
        // reports each result in its own toast.
        backupButtonLayout.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
                ArrayList<AppInfo> shown = appListCustom.getVisibility() == View.VISIBLE ? apps
                        : appAdapter.apps; // the list that the ticks belong to
                // A forward walk is fine here because nothing is removed from the list during a
                // backup.
                for (int i = 0; i < checkedStates.length; i++)
                    if (checkedStates[i]) {
                        Log.d("checkBoxState", "checkBoxState " + i);

                        // The path is the app's installed APK, taken from publicSourceDir when the
                        // entry was loaded.
                        File from = new File(shown.get(i).getApkPath()); // installed apk file
                       

                        try {
                            // The name comes from the app's package, so each app has its own file.
                            String filename = "apkbackup_" + shown.get(i).getPackageName();
                            // The folder sits under the external storage root; mkdirs returns
                            // false when the folder already exists, and that result is ignored, so
                            // the copy goes ahead either way.
                            File storageLocation = new File(
                                    Environment.getExternalStorageDirectory()
                                            .toString() + "/CgAppManager"); // default
                                                                            // backup
                                                                            // path
                            storageLocation.mkdirs();
                            // Example: package name a.b gives the file apkbackup_a.b.apk in that
                            // folder.
                            File to = new File(storageLocation.getPath() + "/"
                                    + filename + ".apk");
                            // createNewFile returns false if the file is already there;
                            // FileOutputStream then truncates it, so backing up the same app again
                            // replaces the earlier copy.
                            to.createNewFile();
                            // Both streams are closed when the copy ends, also on an error.
                            try (InputStream in = new FileInputStream(from);
                                    OutputStream out = new FileOutputStream(to)) {
                                // Copies in 1024-byte chunks; read returns -1 at end of file,
                                // which ends the loop, and each pass writes only the len bytes
                                // just read. A 2500-byte APK is copied as 1024, 1024 and 452
                                // bytes.
                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = in.read(buf)) > 0) {
                                    out.write(buf, 0, len);
                                }
                            }
                            System.out.println("File copied.");

                            // One toast per copied app, so ticking three apps gives three toasts.
                            Toast.makeText(getActivity(),
                                    "File Copied Successfully",
                                    Toast.LENGTH_LONG).show();
                            checkedStates[i] = false; // a copied app is unticked, a failed one stays ticked
                        } catch (FileNotFoundException ex) { // exception for
                                                             // filenotfound
                            System.out
                                    .println(ex.getMessage()
                                            + " in the specified directory.");
                            // FileNotFoundException is a subclass of IOException, so it has to be
                            // caught first or Java rejects the later catch; both branches show the
                            // same toast and leave the tick set.
                            Toast.makeText(getActivity(), "File Not Copied",
                                    Toast.LENGTH_LONG).show();
                        } catch (IOException e) { // io exception exception
                                                  // handling
                            System.out.println(e.getMessage());
                            Toast.makeText(getActivity(), "File Not Copied",
                                    Toast.LENGTH_LONG).show();

                        }
                    }

                appAdapter.notifyDataSetChanged(); // and untick the copied rows
                alphaAdapter.notifyDataSetChanged();
            }
        });

        return rootView;

    }

    // size the dialog to 4/5 of the screen width
    public void fitDialogWidth(Dialog alertDialog) {
        // Sizes a dialog to four fifths of the screen width with wrap-content height; example:
        // 1080 px wide gives 864 px.
        int width;
        int dialogWidth;
        width = getResources().getDisplayMetrics().widthPixels;
        // The transparent window background lets the dialog layout's own background and corners
        // show instead of the default frame.
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Give the window a little margin...
        dialogWidth = (4 * width) / 5;
        alertDialog.getWindow().setLayout(dialogWidth,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    // filter apps whose name starts with the search text
    public void filterApps(CharSequence s, String editSearch) {

        // Case-insensitive prefix match on the app label. Example: the text "ca" matches "Camera"
        // and "calendar" but not "Notes". Empty text has length 0, so substring(0, 0) is "" and
        // every app matches. The parameter s is only logged.
        int textlength = 0;
        Log.d("search", "in searchList");
        Log.i("search", "s" + s);
        Log.i("search", " applist.size() " + apps.size());
        ArrayList<AppInfo> appListMatch = new ArrayList<AppInfo>();

        textlength = editSearch.length();
        Log.i("search", " editlength " + textlength);
        // Scans the whole shared list in its current order, so the matches keep whatever sort
        // order apps has right now.
        for (int i = 0; i < apps.size(); i++) {
            Log.i("search", " i " + i);
            // Entries shorter than the search text are skipped so that substring(0, textlength)
            // stays in range.
            if (textlength <= apps.get(i).getLabel().length()) {
                Log.i("search", " applist.get(i).getAppName() "
                        + apps.get(i).getLabel());
                Log.i("search", " edittext " + editSearch);
                if (editSearch
                        .equalsIgnoreCase(apps.get(i).getLabel()
                                .substring(0, textlength))) { // compare edit
                                                                // seach with
                                                                // apps seach
                    Log.d("search", "success ");
                    // The match is the same AppInfo object as in apps, so an uninstall can drop it
                    // from both.
                    appListMatch.add(apps.get(i));
                    Log.d("search", "success " + appListMatch.size());
                }
            }
        }
        // The matches are shown, none or some, unticked, also when the name sort was shown; from
        // here the appAdapter field refers to an adapter over appListMatch instead of apps.
        checkedStates = new boolean[apps.size()];
        // The new ticks array is apps.size() long, never shorter than the match list, so getView's
        // checkedStates[position] stays in range for every match row.
        appAdapter = new AppListAdapter(getActivity(),
                appListMatch); // show apps search
        appListView.setAdapter(appAdapter);
        // Search results always appear in the general list, so the name list is hidden even if it
        // was shown before.
        appListCustom.setVisibility(View.GONE);
        appListView.setVisibility(View.VISIBLE);

        appAdapter.notifyDataSetChanged();

    }

    // format byte size as B, KB, MB, GB ...
    public static String formatSize(long size) {
        // Values below 1024 are printed as whole bytes, e.g. 512 gives "512 B", and negative
        // values also fall into this branch.
        if (size < 1024)
            return size + " B";
        // exp is the whole number of 1024 steps in size: 1536 gives log(1536)/log(1024) ≈ 1.06, so
        // exp 1 and "1.5 KB"; 5,000,000 gives ≈ 2.23, so exp 2 and "4.8 MB". The largest long
        // gives exp 6, which maps to the last letter, E.
        int exp = (int) (Math.log(size) / Math.log(1024));
        String prefix = "KMGTPE".charAt(exp - 1) + "";
        // String.format uses the default locale, so the decimal separator can be a comma on some
        // devices.
        return String.format("%.1f %sB", size / Math.pow(1024, exp), prefix);
    }

    /*****
     * class AppListAdapter extends BaseAdapter
     *****/

    // get view and other calculation create in adapter
    public final class AppListAdapter extends BaseAdapter {
        /**
         * Shadows the fragment's own apps field inside this adapter; the empty initial list is
         * replaced by the constructor argument, which is the shared list or the search matches.
         */
        Context context;
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

        // view holder pattern for faster access
        private final class AppViewHolder {
            /**
             * Caches a row's child views in the row's tag so findViewById runs once per inflated
             * row, not once per bind.
             */
            CheckBox checkBox;
            CustomImageView icon;
            TextView name, size, date;

            // initialization in view holder
            private AppViewHolder(View v) {
                icon = (CustomImageView) v.findViewById(R.id.appicon);
                name = (TextView) v.findViewById(R.id.appname);
                size = (TextView) v.findViewById(R.id.appsize);
                checkBox = (CheckBox) v.findViewById(R.id.checkbox);
                date = (TextView) v.findViewById(R.id.sorttext);
                // Fixes each icon to one fifth of the screen width; 1080 px gives 216 px.
                icon.setMinimumWidth(screenWidth / 5);
                icon.setMaxWidth(screenWidth / 5);
            }
        }

        public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
            this.context = context;
            this.apps = apps;
        }

        @Override
        public int getCount() {

            // Row count comes from whichever list this adapter was built with, so a search adapter
            // reports only the number of matches.
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object or stable id is offered; the code in this class indexes apps by
            // position directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list provides one; otherwise it inflates a new row
            // and stores its holder in the tag.
            AppViewHolder viewHolder;
            // new view
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.uninstall_item, parent,
                        false);
                viewHolder = new AppViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            // Recycle existing
            else
                viewHolder = (AppViewHolder) convertView.getTag();
            // A new formatter per bind; the row shows only the day, month and year of the install
            // date.
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            viewHolder.date.setText(dateFormat.format(apps.get(position).getDate()));
            viewHolder.checkBox.setTag(position);
            // A recycled row may have shown another position, so the tick is restored from
            // checkedStates each time instead of being kept by the CheckBox.
            viewHolder.checkBox.setChecked(checkedStates[position]);
            viewHolder.size.setText(formatSize(apps.get(position).getCodeSize()));
            viewHolder.icon.setImageDrawable(apps.get(position).getIcon());
            viewHolder.name.setText(apps.get(position).getLabel());
            final AppViewHolder holder = viewHolder;
            // The listener is set again on each bind so it captures this row's current position
            // and replaces the one from the row's previous position.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()) {
                        checkedStates[position] = true;
                    } else
                        checkedStates[position] = false;
                }
            });
            // Tapping anywhere on the row opens a new confirm dialog for this position; the
            // listener reads apps.get(position) when the dialog opens, not when the row was bound.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d("confirmdialog", "confirmdialog");
                    confirmDialog = new Dialog(getActivity());
                    confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    confirmDialog.setContentView(R.layout.confirm_dialog);
                    // Runs after setContentView, so the size set here applies to the dialog window
                    // that now holds the layout.
                    fitDialogWidth(confirmDialog);
                    confirmDialog.show();
                    TextView version = (TextView) confirmDialog
                            .findViewById(R.id.version);
                    TextView date = (TextView) confirmDialog
                            .findViewById(R.id.date);
                    TextView appsize = (TextView) confirmDialog
                            .findViewById(R.id.appsize);
                    RelativeLayout cancel = (RelativeLayout) confirmDialog
                            .findViewById(R.id.cancel);
                    RelativeLayout uninstall = (RelativeLayout) confirmDialog
                            .findViewById(R.id.uninstall);
                    RelativeLayout backup = (RelativeLayout) confirmDialog
                            .findViewById(R.id.backup);
                    ImageView appIcon = (ImageView) confirmDialog
                            .findViewById(R.id.appicon);
                    TextView appName = (TextView) confirmDialog
                            .findViewById(R.id.appname);
                    
                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    // The same dd/MM/yyyy date format as the row, prefixed below with "Date: ".
                    String appDate = dateFormat.format(apps.get(position).getDate());
                    String versionName = null;
                    appIcon.setImageDrawable(apps.get(position).getIcon());
                    appName.setText(apps.get(position).getLabel());
                    
                    try {
                        
                        // If the lookup throws, versionName stays null.
                        versionName = getActivity().getPackageManager()
                                .getPackageInfo(apps.get(position).getPackageName(), 0).versionName;
                                // get version from install package
                    } catch (NameNotFoundException e) {
                        // versionException
                    }

                    // The dialog shows the code size reported by the package stats, not the APK
                    // file length.
                    long size = apps.get(position).getCodeSize();
                    String s = formatSize(size);
                    
                    version.setText("Version: " + versionName); // show version
                    date.setText("Date: " + appDate); // show date
                    appsize.setText("App Size: " + s); // show appsize
                    // Single-app backup: the same file name, folder and copy loop as the bulk
                    // backup, for this dialog's position only; it changes no ticks.
                    backup.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            File from = new File(apps.get(position)
                                    .getApkPath()); // installed apk file

                            try {
                                // Named by the app's package, as in the bulk backup.
                                String filename = "apkbackup_" + apps.get(position).getPackageName();
                                // create backup folder
                                File storageLocation = new File(
                                        Environment
                                                .getExternalStorageDirectory()
                                                .toString() + "/CgAppManager");
                                storageLocation.mkdirs();
                                File to = new File(storageLocation.getPath()
                                        + "/" + filename + ".apk");
                                to.createNewFile();
                                // Both streams are closed when the copy ends, also on an error.
                                try (InputStream in = new FileInputStream(from);
                                        OutputStream out = new FileOutputStream(to)) {
                                    byte[] buf = new byte[1024];
                                    int len;
                                    while ((len = in.read(buf)) > 0) {
                                        out.write(buf, 0, len);
                                    }
                                }
                                Toast.makeText(getActivity(),
                                        "Copied SuccessFully",
                                        Toast.LENGTH_LONG).show();
                                System.out.println("File copied.");
                            } catch (FileNotFoundException ex) {
                                System.out.println(ex.getMessage()
                                        + " in the specified directory.");
                                Toast.makeText(getActivity(), "File Not Copied", Toast.LENGTH_LONG).show();
                            } catch (IOException e) {
                                System.out.println(e.getMessage());
                                Toast.makeText(getActivity(), "File Not Copied", Toast.LENGTH_LONG).show();
                            }
                            // The list is refreshed and the dialog closed whether the copy
                            // succeeded or not; the toast tells which.
                            appAdapter.notifyDataSetChanged();
                            confirmDialog.dismiss();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    uninstall.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The package name is read from the APK file on disk, not from the
                            // stored entry, and is then used to build the package: URI.
                            Uri packageUri = Uri.fromParts(
                                    "package",
                                    getActivity()
                                            .getPackageManager()
                                            .getPackageArchiveInfo(
                                                    apps.get(position)
                                                            .getApkPath(),
                                                    0).packageName, null);
                            Intent uninstallIntent = new Intent(
                                    Intent.ACTION_DELETE, packageUri);

                            getActivity().startActivity(uninstallIntent);
                            Log.d("inadapter",
                                    "in getview  deleted app= "
                                            + getActivity()
                                                    .getPackageManager()
                                                    .getPackageArchiveInfo(
                                                            apps.get(position)
                                                                    .getApkPath(),
                                                            0).packageName);
                            // Looks up the same package name again through the package manager.
                            isPackageInstalled(
                                    getActivity()
                                            .getPackageManager()
                                            .getPackageArchiveInfo(
                                                    apps.get(position).getApkPath(),
                                                    0).packageName,
                                    getActivity());
                            // Entries above position shift down by one in the shared list. A
                            // search's match leaves all apps too.
                            AppUninstallFragment.this.apps.remove(apps.remove(position));
                            appAdapter.notifyDataSetChanged();
                            confirmDialog.dismiss();
                        }
                    });

                }
            });
            return convertView;
        }

    }

    /**
     * Returns true when the package manager knows the package name and false when getPackageInfo
     * throws NameNotFoundException.
     */
    private static boolean isPackageInstalled(String packagename,
            Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /*****
     * LoadAppsTask extends AsyncTask
     *****/

    // AsyncTask load installed application from device

    public final class LoadAppsTask extends AsyncTask<Void, AppInfo, Void> {
        /**
         * onPreExecute resets codeSize and each callback declares its own locals named codeSize
         * and installDate, so these fields are not written by the callbacks.
         */
        long codeSize;
        ArrayList<ResolveInfo> resolveInfos;
        Date installDate = null;
        // Taken while the screen is up: the load and its callbacks run on after it is left.
        final PackageManager packageManager = getActivity().getPackageManager();
        int loadedCount = 0;
        /**
         * Running sum of the code sizes shown in the header; it is updated only in
         * onProgressUpdate, on the main thread.
         */
        long totalSize = 0;

        @Override
        protected void onPreExecute() {

            // Runs on the main thread before doInBackground, so the list is empty before any
            // result is published.
            apps.clear();
            codeSize = 0;
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d("apkfiles", "UninstallFragment doInBackground ");
            // Matches every activity with MAIN and LAUNCHER, so only apps with a launcher entry
            // are listed, and an app with two launcher activities is queried and added twice.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveInfos = (ArrayList<ResolveInfo>) packageManager
                    .queryIntentActivities(mainIntent, 0);
            Log.d(logTag, "application name test in UninstallFragment list size "
                    + resolveInfos.size());

            for (final ResolveInfo info : resolveInfos) {
                // skip system apps
                if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    try {
                        // hidden API, looked up by reflection
                        Method getPackageSizeInfo = packageManager
                                .getClass()
                                .getMethod("getPackageSizeInfo",
                                        String.class, IPackageStatsObserver.class);

                        Log.d("codesize",
                                "code size"
                                        + info.activityInfo.applicationInfo.packageName);
                        // The size comes back through the observer rather than from invoke, so
                        // entries are published in the order the callbacks arrive, which need not
                        // match the query order.
                        getPackageSizeInfo
                                .invoke(packageManager,
                                        info.activityInfo.applicationInfo.packageName,
                                        new IPackageStatsObserver.Stub() {

                                            @Override
                                            public void onGetStatsCompleted(
                                                    PackageStats pStats,
                                                    boolean succeeded)
                                                    throws RemoteException {
                                                // A callback without stats adds no entry for this
                                                // app.
                                                if (pStats == null) {
                                                    return;
                                                }
                                                Log.d("codesize",
                                                        "code size in onGetStatsCompleted ");
                                                try {
                                                    // The package is looked up again when its stats
                                                    // arrive; if it is gone by then, no entry is added.
                                                    packageManager.getApplicationInfo(
                                                            pStats.packageName,
                                                            0);
                                                } catch (final NameNotFoundException e) {
                                                    return; // return if not
                                                            // found
                                                }
                                                // Each callback has its own codeSize, so callbacks on
                                                // other threads cannot change this entry's size.
                                                long codeSize = pStats.codeSize;
                                                // The size that is logged is the same one the row
                                                // and the header total use later.
                                                Log.d("codesize",
                                                        "code size in size "
                                                                + codeSize);

                                                // The label and icon are loaded inside the callback,
                                                // on the thread that delivers the stats.
                                                final CharSequence label = info.activityInfo.applicationInfo
                                                        .loadLabel(packageManager); // app label
                                                long installTime = 0;
                                                String packageDate = null;
                                                // this app's own date; the app is dropped when the lookup fails
                                                Date installDate = null;
                                                try {
                                                    // firstInstallTime is in milliseconds since the
                                                    // epoch and becomes the Date the rows and the date
                                                    // sort use.
                                                    installTime = packageManager
                                                            .getPackageInfo(
                                                                    info.activityInfo.applicationInfo.packageName,
                                                                    0).firstInstallTime;
                                                    // This formatted string is only logged; the rows
                                                    // format the stored Date again themselves.
                                                    final DateFormat df = new SimpleDateFormat(
                                                            "dd/MM/yyyy");// day/month/year
                                                    installDate = new Date(
                                                            installTime);

                                                    packageDate = df
                                                            .format(installDate); // get
                                                                                  // install
                                                                                  // date
                                                    Log.d(logTag,
                                                            "application installed time "
                                                                    + packageDate); // logging
                                                } catch (NameNotFoundException e) {
                                                    e.printStackTrace();
                                                    return; // no longer installed: drop it, as above
                                                }
                                                // File.length returns 0 for a missing file, so an
                                                // unreadable path gives an APK size of 0 rather than
                                                // an error.
                                                final File file = new File(
                                                        info.activityInfo.applicationInfo.publicSourceDir);
                                                final long apkSize = file
                                                        .length();
                                                // Each entry carries two sizes, the APK file length
                                                // and the code size from the stats; the rows,
                                                // dialogs and header total use getCodeSize.
                                                AppInfo appInfo = new AppInfo(
                                                        label.toString(),
                                                        info.activityInfo.applicationInfo.publicSourceDir,
                                                        info.activityInfo.applicationInfo
                                                                .loadIcon(packageManager),
                                                        installDate, apkSize,
                                                        info.activityInfo.applicationInfo.packageName,
                                                        codeSize);

                                                // publish progress here
                                                publishProgress(appInfo);
                                            }
                                        });
                    } catch (SecurityException e) {
                        // Each reflection failure is logged and the loop goes on to the next app,
                        // so one failure leaves out only that app.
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
            // Returning here does not mean every app has arrived, because stats callbacks may
            // still publish afterwards.
            return null;
        }

        // on progess update
        @Override
        protected void onProgressUpdate(AppInfo... values) {
            // Runs on the main thread, so the shared list and the views change on the same thread
            // as the click handlers.
            apps.add(values[0]);
            // Example: after the fifth app arrives the header reads "Apps:5".
            appCountView.setText("Apps:" + apps.size());
            // Adds this app's code size to the total; e.g. 1.5 KB plus 3 MB is shown as "3.0 MB".
            totalSize += values[0].getCodeSize(); // TotalSize
            totalSizeView.setText("Occupied:" + formatSize(totalSize));
            // Every arriving app replaces the ticks array, so a tick made while the list is still
            // loading is cleared by the next arrival.
            checkedStates = new boolean[apps.size()];
            // Only the general list is notified here.
            appAdapter.notifyDataSetChanged();
            // Hidden as soon as the first app arrives, not when the load ends.
            progressBar.setVisibility(View.INVISIBLE);
            super.onProgressUpdate(values);

        }

    }

    /*****
     * class AlphaAppAdapter extends BaseAdapter implements SectionIndexer
     *****/

    public final class AlphaAppAdapter extends BaseAdapter implements
            SectionIndexer {
        /**
         * apps here is the fragment's shared list, so a removal in this adapter changes the list
         * that the general list wraps outside a search.
         */
        Context context;
        ArrayList<AppInfo> apps;
        public List<Integer> positions;
        /**
         * Records the position of the last row bound; nothing in this class reads it back.
         */
        int lastPosition;
        /**
         * Section 0 is '#', then 'a' to 'z' as sections 1 to 26, 27 characters in all.
         */
        String sectionLetters = "#abcdefghijklmnopqrstuvwxyz"; // list for
                                                               // alphabet sort

        public AlphaAppAdapter(Context context, ArrayList<AppInfo> apps,
                List<Integer> positions) {
            this.context = context;
            this.apps = apps;
            this.positions = positions;

        }

        /**
         * No item object or stable id is offered; clicks and binds index apps by position.
         */
        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public int getCount() {

            // Always the size of the whole shared list; this adapter is never given search
            // matches.
            return apps.size();
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        // view holder pattern for faster access
        private final class AlphaViewHolder {
            /**
             * Same cached views and icon sizing as the general list's holder, bound to the same
             * row layout.
             */
            CheckBox checkBox;
            CustomImageView icon;
            TextView name, size, date;

            // initialization in view holdder
            private AlphaViewHolder(View v) {
                icon = (CustomImageView) v.findViewById(R.id.appicon);
                name = (TextView) v.findViewById(R.id.appname);
                size = (TextView) v.findViewById(R.id.appsize);
                checkBox = (CheckBox) v.findViewById(R.id.checkbox);
                date = (TextView) v.findViewById(R.id.sorttext);
                icon.setMinimumWidth(screenWidth / 5);
                icon.setMaxWidth(screenWidth / 5);
            }
        }

        // get view and other calculation create in adapter
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Logs every bind; on a long list this logs once for each row that scrolls into view.
            Log.i("tag", "pos " + position);
            lastPosition = position;
            AlphaViewHolder viewHolder;
            // Check for recycled views

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.uninstall_item, parent,
                        false);
                viewHolder = new AlphaViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            else
                // Recycle existing view
                viewHolder = (AlphaViewHolder) convertView.getTag();
            // Binds the same fields as the general list; the tick comes from checkedStates by
            // position, and the bulk buttons read the shared list while this list is visible.
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            viewHolder.date.setText(dateFormat.format(apps.get(position).getDate()));
            viewHolder.size.setText(formatSize(apps.get(position).getCodeSize()));
            viewHolder.icon.setImageDrawable(apps.get(position).getIcon());
            viewHolder.name.setText(apps.get(position).getLabel());
            viewHolder.checkBox.setTag(position);
            viewHolder.checkBox.setChecked(checkedStates[position]);
            final AlphaViewHolder holder = viewHolder;
            // Re-set on each bind so a recycled row updates the flag for its current position.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()) {
                        checkedStates[position] = true;

                    } else
                        checkedStates[position] = false;
                }

            });

            /***
             * Click listener for alphabetic list
             */

            convertView.setOnClickListener(new View.OnClickListener() {
                // Opens the same confirm dialog layout as the general list, with different text
                // formats.
                public void onClick(View v) {
                    Log.d("confirmdialog", "confirmdialog");
                    confirmDialog = new Dialog(getActivity());
                    confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    confirmDialog.setContentView(R.layout.confirm_dialog);
                    fitDialogWidth(confirmDialog);
                    confirmDialog.show();
                    TextView version = (TextView) confirmDialog
                            .findViewById(R.id.version);
                    final TextView date = (TextView) confirmDialog
                            .findViewById(R.id.date);
                    TextView appsize = (TextView) confirmDialog
                            .findViewById(R.id.appsize);
                    RelativeLayout backup = (RelativeLayout) confirmDialog
                            .findViewById(R.id.backup);
                    RelativeLayout cancel = (RelativeLayout) confirmDialog
                            .findViewById(R.id.cancel);
                    RelativeLayout uninstall = (RelativeLayout) confirmDialog
                            .findViewById(R.id.uninstall);
                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    String appDate = dateFormat.format(apps.get(position)
                            .getDate());
                    String versionName = null;
                    try {
                        versionName = getActivity().getPackageManager()
                                .getPackageInfo(apps.get(position).getPackageName(), 0).versionName;
                    } catch (NameNotFoundException e) {
                        // versionException
                    }

                    // The size is shown as a raw byte count, e.g. 5000000, without formatSize, and
                    // the version and date are shown without labels.
                    long size = apps.get(position).getCodeSize();
                    version.setText(versionName);
                    date.setText(appDate);
                    appsize.setText("" + size);
                    // Copies the APK to the backup folder.
                    backup.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            File from = new File(apps.get(position)
                                    .getApkPath()); // installed apk file

                            try {
                                String filename = "apkbackup_" + apps.get(position).getPackageName();
                                // create backup folder
                                File storageLocation = new File(
                                        Environment
                                                .getExternalStorageDirectory()
                                                .toString() + "/CgAppManager");
                                storageLocation.mkdirs();
                                File to = new File(storageLocation.getPath()
                                        + "/" + filename + ".apk");
                                to.createNewFile();
                                // Both streams are closed when the copy ends, also on an error.
                                try (InputStream in = new FileInputStream(from);
                                        OutputStream out = new FileOutputStream(to)) {
                                    byte[] buf = new byte[1024];
                                    int len;
                                    while ((len = in.read(buf)) > 0) {
                                        out.write(buf, 0, len);
                                    }
                                }
                                Toast.makeText(getActivity(),
                                        "Copied SuccessFully",
                                        Toast.LENGTH_LONG).show();
                                System.out.println("File copied.");
                            }

                            catch (FileNotFoundException ex) {
                                System.out.println(ex.getMessage()
                                        + " in the specified directory.");
                                Toast.makeText(getActivity(), "File Not Copied", Toast.LENGTH_LONG).show();
                            } catch (IOException e) {
                                System.out.println(e.getMessage());
                                Toast.makeText(getActivity(), "File Not Copied", Toast.LENGTH_LONG).show();
                            }

                            // Refreshes this list and closes the dialog after either outcome of
                            // the copy.
                            alphaAdapter.notifyDataSetChanged();
                            confirmDialog.dismiss();
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });

                    uninstall.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The package name comes from the APK file at the stored path and is
                            // used to build the system uninstall request.
                            Uri packageUri = Uri.fromParts(
                                    "package",
                                    getActivity()
                                            .getPackageManager()
                                            .getPackageArchiveInfo(
                                                    apps.get(position)
                                                            .getApkPath(),
                                                    0).packageName, null);
                            Intent uninstallIntent = new Intent(
                                    Intent.ACTION_DELETE, packageUri);

                            getActivity().startActivity(uninstallIntent);
                            Log.d("inadapter",
                                    "in getview  deleted app= "
                                            + getActivity()
                                                    .getPackageManager()
                                                    .getPackageArchiveInfo(
                                                            apps.get(position)
                                                                    .getApkPath(),
                                                            0).packageName);
                            // Removes the entry from the shared list right after starting the
                            // uninstall screen; the general list, which wraps the same list
                            // outside a search, shows the change on its next refresh.
                            apps.remove(position);
                            alphaAdapter.notifyDataSetChanged();
                            confirmDialog.dismiss();
                        }
                    });

                }
            });

            return convertView;
        }

        /***
         * pattern for alphabetic sort
         ***/
        @Override
        public int getPositionForSection(int section) {

            // Returns the first row whose lower-cased label starts with the section's letter; the
            // list must be in name order for this to be the start of that letter. Example: labels
            // "alarm", "browser", "calc" and section 2 ('b') give 1. With no match, or an empty
            // list, it returns 0.
            for (int i = 0; i < getCount(); i++) {
                String item = apps.get(i).getLabel().toLowerCase();
                Log.d("appname", "item " + item);

                // A section above 26 is clamped to 26 ('z') and a negative one to 0 ('#').
                if (section > sectionLetters.length() - 1)
                    section = sectionLetters.length() - 1;
                else if (section < 0 || section == 35)
                    section = 0;

                // Section 0 matches only labels that literally start with '#', so digits and other
                // characters match no section.
                if (item.charAt(0) == sectionLetters.charAt(section)) {
                    Log.i("getpos", " sections is " + item);
                    return i;

                }
            }
            return 0;

        }

        @Override
        public int getSectionForPosition(int position) {

            // Every position reports section 0, so the fast scroller gets no section for a given
            // row.
            return 0;
        }

        @Override
        public Object[] getSections() {
            Log.d("ListView", "Get sections");
            // Builds the one-letter section labels "#", "a" … "z", whose indices are the section
            // numbers that getPositionForSection receives.
            String[] sections = new String[sectionLetters.length()];
            for (int i = 0; i < sectionLetters.length(); i++)
                sections[i] = "" + sectionLetters.charAt(i);
            return sections;

        }
    }

}
