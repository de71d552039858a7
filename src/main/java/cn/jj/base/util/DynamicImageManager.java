/*
 * Loads images by name, first from the update folder under the app's private files directory and
 * then from the bundled assets, returning a Bitmap or a Drawable wrapping it. It is a lazily
 * created singleton whose context is kept from the first getInstance call only, so later calls
 * ignore their argument. A null name, or an image found in neither place, gives null.
 */
package cn.jj.base.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.jj.base.log.JJLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DynamicImageManager {

	private static final String TAG = "DynamicImageManager";
	private static DynamicImageManager instance = null;
	private static Context mContext = null;
	private DynamicImageManager() {
	}
	public static DynamicImageManager getInstance(Context context) {
		if (instance == null) {
			instance = new DynamicImageManager();
			// Only the first caller's context is stored; every later getInstance call returns the
			// same instance with that context.
			mContext = context;
		}
		return instance;
	}
	
	/**
	 * 取得图片(Bitmap),先从文件中取，取不到再从assets中取。
	 * @param name 图片名
	 */
	public Bitmap getBitmap(String name) {
		if(name==null) {
			return null;
		}
		// One leading slash is stripped, so "/img/a.png" is looked up as "update/img/a.png" on
		// disk and "img/a.png" in assets.
		if (name.startsWith("/")) {
			name = name.substring(1);
		}
		
		// 先从文件中取图片
		Bitmap image = getImageFromFile(name);
		if (image == null) {
			// 取不到，再从assets中取
			image = getImageFromAssetsFile(name);
		}
		if (image != null) {
			return image;
		} else {
			return null;
		}
	}
	
	/**
	 * 从assets中取图片
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = mContext.getAssets();
		try {
			InputStream is = am.open(fileName);
			// decodeStream returns null for data it cannot decode, and a missing asset throws an
			// IOException that is caught, so both cases give null.
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
		}
		JJLog.i(TAG, "getImageFromAssetsFile, fileName=" + fileName + ", image=" + image);
		return image;
	}
	
	/**
	 * 从文件中取图片
	 */
	private Bitmap getImageFromFile(String fileName) {
		Bitmap image = null;
		String name = null;
		try {
			name = "update/" + fileName;
			File file = new File(mContext.getFilesDir(), name);
			// A missing file throws FileNotFoundException, an IOException, which is caught, so
			// getBitmap falls back to assets.
			InputStream is = new FileInputStream(file);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
		}
		JJLog.i(TAG, "getImageFromFile, name=" + name + ", image=" + image);
		return image;
	}
	
	/**
	 * 取得图片(Drawable)
	 * @param name 图片名
	 */
	public Drawable getDrawable(String name) {
		if(name==null) {
			return null;
		}
		
		Bitmap image = getBitmap(name);
		if (image != null) {
			Drawable d = new BitmapDrawable(image);
			return d;
		} else {
			return null;
		}
	}
	
}
