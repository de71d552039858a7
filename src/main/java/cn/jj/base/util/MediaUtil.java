/*
 * Starts the camera, gallery or system crop screen for results, turns selected photos into a JSON
 * array of encoded strings, and lists the device's photo albums from the media store. The launch
 * methods first pass their bundle options to AlbumManager, and later steps read them back from
 * there: openCameraCrop reads AlbumManager.needCut, getSelectedPics reads
 * AlbumManager.isOriginalOption. Because that state is static and shared, the options must be set
 * before the result comes back. getPhotoAlbum groups image rows by album and puts a "camera" album
 * first.
 */
package cn.jj.base.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import cn.jj.base.log.JJLog;
import cn.jj.base.picture.PhotoActivity;
import cn.jj.base.picture.PhotoAibum;
import cn.jj.base.picture.PhotoAlbumActivity;
import cn.jj.base.picture.PhotoItem;
import cn.jj.base.web.WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MediaUtil {
	public static Uri mImageCaptureUri = null; // 拍照保存路径

	// 从媒体库读取的图片字段
	private static String[] STORE_IMAGES = {
	MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.LATITUDE, // 纬度
			MediaStore.Images.Media.LONGITUDE, // 经度
			MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, // 照片所属相册ID
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME, // 照片所属相册
			MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };// 照片的真实路径、大小

	public static void openCamera(Activity context, int requestCode,
			Uri diskCachePath, Bundle bundle) {
		// A null bundle skips setup and keeps whatever camera options AlbumManager already holds;
		// missing keys read as false and 0.
		if (bundle != null) {
			boolean isOriginal = bundle.getBoolean("isOriginal");
			int needCut = bundle.getInt("needCut");
			AlbumManager.getInstance().initCameraParams(needCut, isOriginal);
		}
		// A failed launch, such as no app able to handle the capture action, is only printed, and
		// the caller gets no result callback.
		try {
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to this URI instead of returning it in the result
			// intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, diskCachePath);
			context.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openGallery(Activity context, int requestCode,
			Bundle bundle) {
		boolean result = false;
		int maxCount = 0;
		boolean isOriginal = false;
		int needCut = 0;
		// Without a bundle, result stays false, so nothing is launched and only the default values
		// are logged.
		if (bundle != null) {
			JJLog.i("MediaUtil", "openGallery bundle != null");
			maxCount = bundle.getInt("maxCount");
			isOriginal = bundle.getBoolean("isOriginal");
			needCut = bundle.getInt("needCut");
			result = AlbumManager.getInstance().initPhotoParams(maxCount,
					isOriginal, needCut);
		}
		// Only a true return from initPhotoParams lets the picker open; on false the values are
		// logged instead.
		if (result) {
			try {
				Intent intent;
				// The branch reads the value held by AlbumManager, not the local needCut: above 0
				// opens the system single-image picker so the pick can be cropped, and otherwise
				// the in-app PhotoActivity opens titled "最近".
				if (AlbumManager.needCut > 0) {
					intent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				} else {
					intent = new Intent(context, PhotoActivity.class);
					intent.putExtra(PhotoAlbumActivity.KEY_ALBUM_MODE, PhotoActivity.IS_FROM_MAIN);
					intent.putExtra("title", "最近");
				}
				context.startActivityForResult(intent, requestCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			JJLog.i("MediaUtil", "openGallery maxCount: " + maxCount
					+ " isOriginal : " + isOriginal + " needCut :" + needCut);
		}
	}

	/**
	 * 打开系统裁剪,用于拍照后裁剪
	 */
	public static void openCameraCrop(Activity context, String path,
			Uri dataType, int requestCode) {
		try {
			File file = new File(path);
			Uri output = Uri.fromFile(file);
			// One needCut value sets the aspect ratio and the output size, so the crop is always
			// square: needCut 300 gives 1:1 and 300x300 pixels.
			int needCut = AlbumManager.needCut;
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", needCut);
			intent.putExtra("aspectY", needCut);
			intent.putExtra("outputX", needCut);
			intent.putExtra("outputY", needCut);
			intent.putExtra("scale", true);
			// With return-data false the cropped image is not returned in the result intent; it is
			// written to the file at path through EXTRA_OUTPUT.
			intent.putExtra("return-data", false);
			intent.putExtra("noFaceDetection", true); // no face detection
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, output);
			// dataType is the source image to crop, and output is where the result goes.
			intent.setDataAndType(dataType, "image/*");

			context.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择相册图片 字符串列表
	 * */
	public static String getSelectedPics(Map<String, PhotoItem> aibumMapList) {
		JJLog.i("MediaUtil", "getSelectedPics");
		JSONArray jsonarray = new JSONArray();
		// Entries are encoded in the map's own value order, and each adds one string; an empty map
		// gives "[]" but still runs clearFiles.
		for (PhotoItem item : aibumMapList.values()) {
			String thumpStr;
			if (AlbumManager.isOriginalOption) {
				// The image is decoded with bounds 800, 800, passed to compressImage with 200,
				// then encoded as JPEG at 100. The bitmap is recycled right after, since only the
				// string is kept.
				Bitmap bitmapOriginal = ImageUtils.getBitmapNew(
						item.getImgFile(), 800, 800);
				byte[] thumpOrigData = ImageUtils.compressImage(
						bitmapOriginal, 200);
				thumpStr = ImageUtils.endcodeBitmapToString(thumpOrigData, 100,
						Bitmap.CompressFormat.JPEG);
				if (bitmapOriginal != null && !bitmapOriginal.isRecycled()) {
					bitmapOriginal.recycle();
				}
			} else {
				Bitmap bitmap = ImageUtils.getBitmapNew(item.getImgFile(), 800,
						800);
				byte[] thumpData = ImageUtils.compressImage(bitmap, 200);
				thumpStr = ImageUtils.endcodeBitmapToString(thumpData, 100,
						Bitmap.CompressFormat.JPEG);
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			jsonarray.put(thumpStr);
		}
		// The temporary file is removed only after every item is encoded.
		clearFiles();
		JJLog.i("MediaUtil", "getSelectedPics:" + jsonarray);
		return jsonarray.toString();
	}

	/**
	 * 删除文件
	 * */
	private static void clearFiles() {
		try {
			// image2 is cleared only when it names an existing regular file; a path that no longer
			// exists stays set.
			if (WebActivity.image2 != null) {
				File tmpFile = new File(WebActivity.image2);
				if (tmpFile != null && tmpFile.exists() && tmpFile.isFile()) {
					JJLog.i("MediaUtil", "delete file  image2 = "
							+ WebActivity.image2);
					tmpFile.delete();
					WebActivity.image2 = null;
				}
			}
		} catch (Exception e) {
			JJLog.i("MediaUtil", "exception : " + e);
		}
	}

	private static void writeFile(String str) {
		String filePath = Environment.getExternalStorageDirectory().toString()
				+ "/" + "DemoUser_test" + ".txt";
		File file = new File(filePath);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			String info = str;
			fos.write(info.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到相册列表
	 */
	public static List<PhotoAibum> getPhotoAlbum(Activity context) {

		List<PhotoAibum> aibumList = new ArrayList<PhotoAibum>();
		// Rows come newest first by DATE_ADDED, so the first row seen in each album gives its
		// cover id, path and size; "1=1" selects all rows.
		Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, "1=1",
				MediaStore.Images.Media.DATE_ADDED + " desc");
		Map<String, PhotoAibum> countMap = new HashMap<String, PhotoAibum>();
		// Camera 如果存在Camera，放在list的第一个
		String rem_dirid = "";

		int index_data = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); // 图片真实路径
		int index_id = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media._ID);// 图片id
		int index_bucket_id = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID); // 相册id
		int index_size = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
		int index_bucket_display_name = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);// 相册名称

		while (cursor.moveToNext()) {

			String id = cursor.getString(index_id);
			String dir_id = cursor.getString(index_bucket_id);
			String dir = cursor.getString(index_bucket_display_name);

			// 把相册给装载起来
			if (!countMap.containsKey(dir_id)) {
				PhotoAibum pa = new PhotoAibum();
				pa.setName(dir);
				pa.setBitmap(Integer.parseInt(id));
				pa.setCount("1");
				pa.ImgPath = cursor.getString(index_data);
				pa.picSize = cursor.getString(index_size);
				pa.Dir_ID = dir_id;

				// Matching ignores case; if several albums have this name, the last new one seen
				// is the one moved first.
				if ("camera".equalsIgnoreCase(dir)) {
					rem_dirid = dir_id;
				}

				pa.getBitList().add(
						new PhotoItem(Integer.valueOf(id), cursor
								.getString(index_data), cursor
								.getString(index_size)));
				countMap.put(dir_id, pa);
			} else {
				PhotoAibum pa = countMap.get(dir_id);

				// Count is kept as a string, so each extra row parses it, adds 1 and formats it
				// back.
				pa.setCount(String.valueOf(Integer.parseInt(pa.getCount()) + 1));
				pa.getBitList().add(
						new PhotoItem(Integer.valueOf(id), cursor
								.getString(index_data), cursor
								.getString(index_size)));
			}
		}

		cursor.close();

		// Apart from the camera album, order follows HashMap iteration, which is not date or name
		// order.
		Iterator<String> it = countMap.keySet().iterator();

		// camera 如果存在，放在第一个
		if (rem_dirid != null && rem_dirid != "") {
			aibumList.add(countMap.get(rem_dirid));
		}

		// 把list装载起来
		while (it.hasNext()) {
			String key = it.next();

			if (!key.equals(rem_dirid)) {
				aibumList.add(countMap.get(key));
			}
		}
		return aibumList;
	}

}
