/*
 * Gives tests a device: buildApk writes a minimal manifest into a "<apk name>.src" folder beside
 * the target and has the aapt tool package it against the framework resources, so the result is a
 * real APK the app can parse; installApp records a package, its stats and one launcher activity in
 * Robolectric's shadow package manager. installApp only stores the APK's path, so one built APK
 * can back any number of installed packages. buildApk needs aapt on the PATH and the resources at
 * FRAMEWORK_RES, and throws IOException with aapt's output when aapt exits non-zero.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The device's part of a test: real APK files built with aapt, and installed launcher apps with
 * their package stats, through Robolectric's shadows.
 */
public final class Device {

	/**
	 * Passed to aapt with -I as the resources the manifest is compiled against; building fails if
	 * the file is absent.
	 */
	public static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

	private Device() {
	}

	/** Builds an APK at apk for the package; installLocation may be null. */
	public static File buildApk(File apk, String packageName, int versionCode, String versionName,
			String installLocation) throws IOException, InterruptedException {
		// For Download/one.apk the sources go to Download/one.apk.src, next to the APK; the folder
		// is left in place afterwards.
		File dir = new File(apk.getParentFile(), apk.getName() + ".src");
		dir.mkdirs();
		// aapt writes to apk's path with -F, so its folder must exist.
		apk.getParentFile().mkdirs();
		File manifest = new File(dir, "AndroidManifest.xml");
		try (FileWriter w = new FileWriter(manifest)) {
			// The application label is the package name, which is why APK grid cells show package
			// names; installLocation is written only when it is non-null.
			w.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
					+ packageName + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\""
					+ versionName + "\""
					+ (installLocation == null ? "" : " android:installLocation=\"" + installLocation + "\"")
					+ "><application android:label=\"" + packageName + "\"/></manifest>");
		}
		// -f overwrites an existing APK; stderr is merged so a failure message carries aapt's
		// errors.
		Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I", FRAMEWORK_RES,
				"-F", apk.getPath()).redirectErrorStream(true).start();
		// The output is read fully before waitFor, so a full output pipe cannot stall aapt.
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) {
			throw new IOException("aapt failed: " + out);
		}
		return apk;
	}

	/**
	 * Installs a non-system app with one launcher activity, its APK at apk, installed at
	 * firstInstallTime, with the given code and cache sizes as its package stats.
	 */
	public static PackageInfo installApp(String packageName, String label, File apk, long firstInstallTime,
			long codeSize, long cacheSize) {
		Context context = RuntimeEnvironment.getApplication();
		PackageManager pm = context.getPackageManager();
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.firstInstallTime = firstInstallTime;
		info.versionName = "1.0";
		ApplicationInfo app = new ApplicationInfo();
		app.packageName = packageName;
		app.processName = packageName;
		// Only FLAG_INSTALLED is set; without FLAG_SYSTEM the app counts as user-installed.
		app.flags = ApplicationInfo.FLAG_INSTALLED;
		app.name = label;
		// nonLocalizedLabel lets the package manager return the label without any resources.
		app.nonLocalizedLabel = label;
		// Several installs may point at the same file, as the scrolling test does.
		app.sourceDir = apk.getPath();
		app.publicSourceDir = apk.getPath();
		info.applicationInfo = app;
		// Code and cache sizes reach the app through these stats; the app grid shows the code
		// size, for example 1536 as 1.5 KB.
		PackageStats stats = new PackageStats(packageName);
		stats.codeSize = codeSize;
		stats.cacheSize = cacheSize;
		shadowOf(pm).addPackage(info, stats);
		// The launcher activity is "<package>.Main" with a MAIN and LAUNCHER filter, so queries
		// for launchable apps find the package.
		ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
		shadowOf(pm).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(launcher, filter);
		return info;
	}
}
