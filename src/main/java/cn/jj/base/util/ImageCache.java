/*
 * Stores bitmaps as PNG files in an "images" folder under the app cache directory and reads them
 * back by key. Each key becomes the file name with every '/' turned into '_', so the key "a/b.png"
 * maps to the file "a_b.png". getImageThumbnail is separate and static: it loads a scaled bitmap
 * from any path and crops it to the requested size.
 */
package cn.jj.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import cn.jj.base.log.JJLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * description: 图片文件缓存，图片保存在应用的缓存目录下，以key为文件名
 */
public class ImageCache {

	private static final String TAG = "ImageCache";

	private File cacheDir = null;

	public ImageCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	private File getCacheFile(String key) {
		// Keys that differ only by '/' versus '_' share one file.
		return new File(cacheDir, key.replace('/', '_'));
	}

	public Bitmap getCacheImage(String key) {
		if (key == null || key.isEmpty()) {
			return null;
		}
		File file = getCacheFile(key);
		if (!file.exists()) {
			return null;
		}
		// decodeFile returns null for a file that is not a decodable image, so a hit on an
		// existing file can still give null.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public void saveImage(String key, Bitmap bitmap) {
		if (key == null || key.isEmpty() || bitmap == null) {
			return;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(getCacheFile(key));
			// The quality of 100 is ignored because PNG is lossless; an existing file for the same
			// key is overwritten.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (IOException e) {
			JJLog.e(TAG, "saveImage error : " + e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 取得图片文件的缩略图，文件读不出时返回null
	 */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		Bitmap bitmap = ImageUtils.getBitmapNew(path, width, height);
		if (bitmap == null) {
			return null;
		}
		// OPTIONS_RECYCLE_INPUT recycles the loaded bitmap unless it is the one returned, so only
		// the returned bitmap may be used afterwards.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
