/*
 * Eager singleton whose public imageCache field stays null until some caller assigns it.
 */
package sd.memory.cleaner;

/**
 * Keeps the one ImageCache that the gallery screens share in this process.
 */
public final class CacheHolder {

	private static final CacheHolder instance = new CacheHolder();

	public ImageCache imageCache;

	private CacheHolder() {
	}

	public static CacheHolder getInstance() {
		return instance;
	}
}
