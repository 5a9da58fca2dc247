/*
 * Holds one app's details for a list entry; the constructor sets every field and no method changes
 * them afterwards. Size and version code are kept as text.
 */
package com.example.appmanager;

import android.graphics.drawable.Drawable;

public final class AppItem {

	private String label, packageName;
	private String versionName;
	private Drawable icon;
	private String versionCode;
	private boolean system;
	private String size, path;

	/**
	 * Values are stored exactly as passed, with no null checks.
	 */
	public AppItem(String label, String packageName, String versionName,
			Drawable icon, String versionCode, boolean system, String size,
			String path) {
		this.label = label;
		this.packageName = packageName;
		this.versionName = versionName;
		this.icon = icon;
		this.versionCode = versionCode;
		this.system = system;
		this.size = size;
		this.path = path;
	}

	public String getLabel() {
		return label;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getSize() {
		return size;
	}

	public String getPath() {
		return path;
	}

}
