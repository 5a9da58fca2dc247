/*
 * Serializable record of a picture folder; equality and hash use only path, so entries with
 * different names or dates still match in sets and maps.
 */
package sd.memory.cleaner;

import java.io.Serializable;
import java.util.Date;

/**
 * A folder that holds pictures: its name, path and last change. Two entries are the same folder
 * when their paths are equal.
 */
public class FolderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String path;
	public Date date;

	public FolderInfo(String name, String path, Date date) {
		this.name = name;
		this.path = path;
		this.date = date;
	}

	@Override
	public boolean equals(Object o) {
		// A null path throws NullPointerException here and in hashCode.
		return o instanceof FolderInfo && path.equals(((FolderInfo) o).path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}
}
