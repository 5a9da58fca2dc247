/*
 * Carries one row of the running-process list from the background scan to the list adapter; the
 * constructor sets every field and the getters only read them.
 */
package com.example.memoryboost;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Row data for the process list. The status field is always 0. memorySize is display text such as
 * "43MB".
 */
public final class AppProcessInfo {


	String label;
	Drawable icon; 
	int status;
	/**
	 * The scan passes 1 for background rows and 0 for foreground rows.
	 */
	int flag;
	int processType;
	List<Integer> pids;
	/**
	 * The scan fills this with the process name, which the clean and ignore actions then use as
	 * the package name.
	 */
	String packageName;
	
	
	public static int TYPE_FOREGROUND = 1;
	public static int TYPE_BACKGROUND = 2;
	public  AppProcessInfo(String label, Drawable icon, int flag, int type, List<Integer> pids, String packageName,String memorySize)
	{
		this.label = label;
		this.icon = icon;
		this.status =0;
		this.flag = flag;
		this.processType = type;
		this.pids = pids;
		this.packageName = packageName;
		this.memorySize = memorySize;
	}
	protected final String getLabel() {
		return label;
	}
	protected final Drawable getIcon() {
		return icon;
	}
	protected final List<Integer> getPids() {
		return pids;
	}
	protected final String getPackageName() {
		return packageName;
	}

	String memorySize;


	public final String getMemorySize() {
		return memorySize;
	}
	
}
