/*
 * Holds four text values for one APK, set in the order package name, version code, version name,
 * install location, with no checking or conversion.
 */
package com.example.appmanager;

/**
 * One cached row of the APK table. Every value is kept as text, as stored; installLocation is
 * "0", "1" or "2" as decoded from the manifest, or "default" when the attribute is absent.
 */
public final class ApkInfo {
	public String packageName;
	public String versionCode;
	public String versionName;
	public String installLocation;

	public ApkInfo(String packageName, String versionCode, String versionName,
			String installLocation) {
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.installLocation = installLocation;
	}
}
