/*
 * loadImage looks the path up in the LRU cache and, on a miss, decodes a downsampled bitmap from
 * disk and stores it. Each entry counts its bitmap's byte size against the limit.
 */
package sd.memory.cleaner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Memory cache of decoded thumbnails, keyed by file path and bounded by the given number of
 * bytes; the least recently used bitmaps are dropped first.
 */
public class ImageCache {

	private static final int THUMBNAIL_SIZE = 256;

	private final LruCache<String, Bitmap> cache;

	public ImageCache(int maxBytes, Context context) {
		cache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	/**
	 * Shows the thumbnail of the file at path, decoding and caching it on first use. A file that
	 * is no image leaves the view empty.
	 */
	public void loadImage(Context context, String path, ImageView imageView) {
		Bitmap bitmap = cache.get(path);
		if (bitmap == null) {
			bitmap = decodeThumbnail(path);
			if (bitmap != null) {
				cache.put(path, bitmap);
			}
		}
		// A null bitmap clears whatever the view showed before.
		imageView.setImageBitmap(bitmap);
	}

	private static Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Halves while both sides stay at least 256 after another halving: 1000x800 stops at 2,
		// giving about 500x400. An unreadable file reports no size, so the factor stays 1.
		while (options.outWidth / (sampleSize * 2) >= THUMBNAIL_SIZE
				&& options.outHeight / (sampleSize * 2) >= THUMBNAIL_SIZE) {
			sampleSize *= 2;
		}
		// New options, so the real decode does not inherit inJustDecodeBounds.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
