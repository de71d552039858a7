/*
 * Looks up a bitmap by key first in an in-memory map of soft references, then in the file store
 * behind ImageCache. If both miss, loadImage returns null and starts a background thread that
 * builds a 180 by 180 thumbnail from a second path. That thread fills both caches and passes the
 * bitmap to a callback on the thread that called loadImage. DestoryAdapter recycles every cached
 * bitmap that is still reachable and then empties the map.
 */
package cn.jj.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * description: 图片缓存加载. 主要用来辅助图片异步加载缓存机制作用. 这里的缓存，有两种机制 1.采用软引用内存存储机制 2.文件存储机制
 */
public class ImageLoader {

	private Context context = null;// 上下文对象
	private ImageCache imgCa = null;// 图片缓存文件操作类
	// 图片软引用缓存机制,key为图片路径
	private Map<String, SoftReference<Bitmap>> imageCaches = null;

	public ImageLoader(Context context) {
		this.context = context;
		this.imgCa = new ImageCache(context);

		// 子线程加载图片时也会写入缓存
		this.imageCaches = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	}

	/**
	 * 
	 * imgUrl : 缓存的Key relUrl : 图片地址
	 */
	public Bitmap loadImage(final ImageView imageview, final String imgUrl,
			final String relUrl,
			final ImageDownLoadCallBack imageDownLoad) {
		Bitmap bitmap = null;
		// 先检查软引用内存缓存中是否存在该文件
		if (imageCaches.containsKey(imgUrl)) {
			// A key can map to a reference the collector has already cleared; then the lookup
			// falls through to the file cache.
			SoftReference<Bitmap> softR = imageCaches.get(imgUrl);
			bitmap = softR.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		// 再检查手机文件系统中是否存在该文件
		bitmap = imgCa.getCacheImage(imgUrl);
		// 如果手机文件中存在该文件，把它同时添加到内存缓存中
		if (bitmap != null) {
			imageCaches.put(imgUrl, new SoftReference<Bitmap>(bitmap));
		} else {
			// On a double miss, a null or empty key returns null without starting any background
			// work.
			if (imgUrl == null || imgUrl.isEmpty()) {
				return null;
			}
			// The no-argument Handler binds to the calling thread's Looper, so loadImage must run
			// on a thread that has one; a message with what equal to 1 carries the bitmap.
			final Handler myHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					switch (msg.what) {
					case 1:
						if (imageDownLoad != null) {
							imageDownLoad.ImageDownLoad(imageview,
									(Bitmap) msg.obj);
						}
						break;
					default:
						break;
					}
				}
			};
			new Thread() {

				@Override
				public void run() {
					Bitmap bit = ImageCache.getImageThumbnail(relUrl, 180, 180);
					if (bit != null) {
						imageCaches.put(imgUrl, new SoftReference<Bitmap>(bit));
						imgCa.saveImage(imgUrl, bit);
						// When no thumbnail can be made, no message is sent, so the callback never
						// fires for that key.
						myHandler.sendMessage(myHandler.obtainMessage(1, bit));
					}
				}
			}.start();
		}
		// A null result means no cached copy was found; any image arrives later through the
		// callback.
		return bitmap;
	}

	/**
	 * 
	 * ClassName: ImageLoader 图片下载成功后回调方法
	 * 
	 */
	public interface ImageDownLoadCallBack {

		public void ImageDownLoad(ImageView imageView, Bitmap bit);

	}

	/**
	 * 释放绘画资源.
	 */
	public void DestoryAdapter() {
		if (imageCaches != null) {
			for (String key : imageCaches.keySet()) {
				Bitmap cached = imageCaches.get(key).get();
				if (cached != null) {
					cached.recycle();
				}
			}
		}
		imageCaches.clear();
	}

}
