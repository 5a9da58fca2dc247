/*
 * Holds one app's display and process data and gives five orderings over it: four static
 * comparators by label or memory in either direction, plus a natural order by memory. The label
 * orderings compare upper-cased text, so labels that differ only in case tie. The memory orderings
 * subtract the values after narrowing each to int. Every ordering needs a non-null label or memory
 * on both entries.
 */
package com.example.memoryboost;

import android.graphics.drawable.Drawable;

import java.util.Comparator;
import java.util.List;

public final class AppEntry implements Comparable {

	/**
	 * Example: "mail" and "Maps" become "MAIL" and "MAPS", so "mail" sorts first, while a plain
	 * compareTo would put "Maps" first because upper-case letters sort before lower-case ones.
	 */
	public  static Comparator<AppEntry> BY_NAME_ASCENDING = new Comparator()
	{
		@Override
		public int compare(Object object1, Object object2)
		{
			AppEntry entry1 = (AppEntry) object1;
			AppEntry entry2 = (AppEntry) object2;
			return entry1.getLabel().toUpperCase().compareTo(entry2.getLabel().toUpperCase());
			
		}
	};
	public  static Comparator<AppEntry> BY_NAME_DESCENDING = new Comparator()
	{
		@Override
		public int compare(Object object1, Object object2)
		{
			AppEntry entry1 = (AppEntry) object1;
			AppEntry entry2 = (AppEntry) object2;
			return entry2.getLabel().toUpperCase().compareTo(entry1.getLabel().toUpperCase());
			
		}
	};
	public  static Comparator<AppEntry> BY_MEMORY_ASCENDING = new Comparator()
	{
		@Override
		public int compare(Object object1, Object object2)
		{
			AppEntry entry1 = (AppEntry) object1;
			AppEntry entry2 = (AppEntry) object2;
			return (int) entry1.getMemory().longValue() - (int) entry2.getMemory().longValue();
			
		}
	};
	/**
	 * With memories 30 and 10 as the first and second argument, this returns 10 - 30 = -20, so the
	 * 30 entry sorts first.
	 */
	public  static Comparator<AppEntry> BY_MEMORY_DESCENDING = new Comparator()
	{
		@Override
		public int compare(Object object1, Object object2)
		{
			AppEntry entry1 = (AppEntry) object1;
			AppEntry entry2 = (AppEntry) object2;
			int memory1 = (int) entry1.getMemory().longValue();
			int memory2 = (int) entry2.getMemory().longValue();
			return memory2-memory1;
			
		}
	};
	
	// Natural order: largest memory first
	@Override
	public int compareTo(Object other) {
		// For this = 10 and other = 30 it returns 30 - 10 = 20, which places this entry after the
		// larger one.
		return (int) ((AppEntry)other).getMemory().longValue() - (int) this.getMemory().longValue();
	}
	Drawable icon; 
	String label;
	String tag;
	String memorySize;
	String packageName;
	String processName;
	List<Integer> pids;
	Long memory;

	public AppEntry(Drawable icon, String label, Long memory, String tag, String packageName, String memorySize, List<Integer> pids, String processName)
	{
		this.icon = icon;
		this.label = label;
		this.memory = memory;
		this.tag = tag;
		this.packageName = packageName;
		this.memorySize = memorySize;
		this.pids = pids;
		this.processName = processName;
	}
	
public final String getProcessName() {
		return processName;
	}
public final List<Integer> getPids() {
	return pids;
}

public final Drawable getIcon() {
	return icon;
}

public final String getLabel() {
	return label;
}

public final Long getMemory() {
	return memory;
}

public final String getTag() {
	return tag;
}



public final String getMemorySize() {
	return memorySize;
}
public final String getPackageName() {
	return packageName;
}


}
