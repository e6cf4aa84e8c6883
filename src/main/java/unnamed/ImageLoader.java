/*
 * Checks the memory cache first; on a miss, downloads the image on BaseTask's executor and posts
 * the bitmap to the main thread. There it is cached, and shown only if the view still wants that
 * URL.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Loads images over HTTP into ImageViews, with a memory cache; the view's tag holds its URL. */
public class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();
	/**
	 * sizeOf is not overridden, so the limit counts entries: at most 64 bitmaps are kept, whatever
	 * their size.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
	private final Handler main = new Handler(Looper.getMainLooper());

	public static ImageLoader getInstance() {
		return instance;
	}

	public boolean isCached(String url, int sizeMode) {
		return cache.get(url) != null;
	}

	public void clearImage(ImageView view) {
		view.setTag(null);
		view.setImageDrawable(null);
	}

	public void displayImage(final ImageView view, final String url, int sizeMode) {
		// The tag is set before any load so a reused view shows only the last URL asked for; an
		// older download that finishes later sees a different tag and leaves the view alone.
		view.setTag(url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		BaseTask.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap loaded = BitmapFactory.decodeStream(in);
					in.close();
					if (loaded == null) {
						return;
					}
					main.post(new Runnable() {
						@Override
						public void run() {
							// The bitmap is cached even when the view has moved on, so a later
							// request for the same URL hits the cache.
							cache.put(url, loaded);
							if (url.equals(view.getTag())) {
								view.setImageBitmap(loaded);
							}
						}
					});
				} catch (Exception e) {
					LogUtil.info("ImageLoader", "cannot load " + url + ": " + e);
				}
			}
		});
	}
}
