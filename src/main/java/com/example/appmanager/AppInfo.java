/*
 * Holds one installed app's label, icon, APK path, date, sizes and package name. Static
 * comparators sort lists of these by size, name or date.
 */
package com.example.appmanager;

import android.graphics.drawable.Drawable;

import java.util.Comparator;
import java.util.Date;

public final class AppInfo {
	private String label;
	private long size;
	private Date date;
	private Drawable icon;
	private String apkPath;
	private long codeSize;
	private String packageName;

	public long getCodeSize() {
		return codeSize;
	}

	/**
	 * Leaves every field null or zero.
	 */
	public AppInfo() {

	}

	public String getPackageName() {
		return packageName;
	}

	public AppInfo(String label, String apkPath, Drawable icon,
			Date date, long size, String packageName, long codeSize) {
		this.label = label;
		this.apkPath = apkPath;
		this.icon = icon;
		this.date = date;
		this.size = size;
		this.packageName = packageName;
		this.codeSize = codeSize;
	}

	public long getSize() {
		return size;
	}

	public Date getDate() {
		return date;
	}

	public String getLabel() {
		return label;
	}

	public String getApkPath() {
		return apkPath;
	}

	public Drawable getIcon() {
		return icon;
	}

	/**
	 * A negative result places o1 first, so smaller sizes sort earlier; each size is cast to int
	 * before the subtraction.
	 */
	public static Comparator<AppInfo> SIZE_ASC = new Comparator<AppInfo>() {
		public int compare(AppInfo o1, AppInfo o2) {
			return (int) o1.getSize() - (int) o2.getSize();
		}
	};

	/**
	 * The operands are swapped relative to SIZE_ASC, so larger sizes sort first.
	 */
	public static Comparator<AppInfo> SIZE_DESC = new Comparator<AppInfo>() {
		public int compare(AppInfo o1, AppInfo o2) {
			return (int) o2.getSize() - (int) o1.getSize();
		}
	};

	/**
	 * Orders by label, ignoring case by upper-casing both.
	 */
	public static Comparator<AppInfo> NAME_COMPARATOR = new Comparator<AppInfo>() {
		public int compare(AppInfo o1, AppInfo o2) {
			return o1.getLabel().toUpperCase()
					.compareTo(o2.getLabel().toUpperCase());
		}
	};

	/**
	 * Comparing date2 to date1 reverses the natural order, putting the newest date first.
	 */
	public static Comparator<AppInfo> DATE_DESC = new Comparator<AppInfo>() {
		public int compare(AppInfo o1, AppInfo o2) {
			Date date1 = o1.getDate();
			Date date2 = o2.getDate();
			return date2.compareTo(date1);
		}
	};

}
