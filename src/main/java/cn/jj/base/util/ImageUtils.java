/*
 * Decodes image files into smaller bitmaps, turns them upright from EXIF data, reshapes them into
 * thumbnails and compresses them under a size limit. It also holds small helpers for file names,
 * file types and content URIs. getThumBitmap chains the private getBitmap with
 * adjustPhotoRotation, and decodeBitmap chains a fixed sample decode with createScaledImage. Every
 * member is static, and no state is kept between calls.
 */
package cn.jj.base.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import cn.jj.base.log.JJLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageUtils {

	public static final int BITMAP_VALUE = 480;

	public static Bitmap decodeBitmap(String path, int maxEdge, int minEdge) {
		Bitmap result = null;
		BitmapFactory.Options opt = null;

		opt = new BitmapFactory.Options();
		// Decodes every fourth pixel in each direction, so a 4000x3000 file becomes about 1000x750
		// before createScaledImage fits it to maxEdge by minEdge.
		opt.inSampleSize = 4;
		// RGB_565 uses two bytes per pixel and drops any alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		Bitmap tempBitmap = BitmapFactory.decodeFile(path, opt);
		if (tempBitmap == null) {
			return null;
		}
		Bitmap rBitmap = createScaledImage(tempBitmap, maxEdge, minEdge, 0);
		result = rBitmap;
		return result;
	}

	/**
	 * Decodes at about w by h through getBitmap, then turns the result upright; returns null when
	 * the file cannot be decoded.
	 */
	public static Bitmap getThumBitmap(String path, int w, int h) {
		Bitmap rBitmap = getBitmap(path, w, h);
		if (rBitmap != null) {
			return adjustPhotoRotation(rBitmap, path);
		} else {
			return null;
		}
	}

	public static Bitmap adjustPhotoRotation(Bitmap bm, final String imagepath) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		try {
			// Flips, a missing tag and other orientations leave the bitmap as is; an IOException
			// while reading EXIF also returns the input unchanged.
			ExifInterface exif = new ExifInterface(imagepath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);

			int rotationAngle = 0;
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90: {
				rotationAngle = 90;
				break;
			}
			case ExifInterface.ORIENTATION_ROTATE_180: {
				rotationAngle = 180;
				break;
			}
			case ExifInterface.ORIENTATION_ROTATE_270: {
				rotationAngle = 270;
				break;
			}
			default: {
				break;
			}
			}

			if (rotationAngle != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotationAngle);
				// A 90 or 270 degree rotation swaps the width and height of the returned bitmap.
				bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return bm;
	}

	public static Bitmap getDownLoadMineTypeImage(Context context, String filename, boolean isHasThumbNail) {
		int id = getMineTypeImageId(context, filename);
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	public static Bitmap getMineTypeImage(Context context, String filename) {
		return ImageUtils.getDownLoadMineTypeImage(context, filename, false);
	}

	/**
	 * 获取文件类型图标资源ID，目前始终返回0
	 * 
	 * @param filename
	 *            文件名
	 * @return 类型图标资源ID
	 */
	public static int getMineTypeImageId(Context c, String filename) {

		int id = 0;
		return id;
	}

	/**
	 * 判断文件类型是否为图片
	 * 
	 * 
	 * @param type
	 *            文件类型
	 * @return 是否为图片
	 */
	public static boolean isImages(String type) {

		ArrayList<String> imageType = new ArrayList<String>();

		imageType.add(".jpeg");
		imageType.add(".jpg");
		imageType.add(".bmp");
		imageType.add(".png");
		imageType.add(".gif");
		imageType.add(".wbmp");
		// Compares the whole string, dot included, ignoring case: ".JPG" gives true, "jpg" gives
		// false, and a null type throws.
		if (imageType.contains(type.toLowerCase())) {
			return true;
		} else {
			return false;
		}

	}

	public static Bitmap picHandler(Bitmap zoomBitmap, int width, int height) {

		float scaleWidth = (float) width / (float) zoomBitmap.getWidth();

		Matrix matrix = new Matrix();
		// Width scales to exactly the requested width, while height is always scaled to 0.8 of the
		// source. For a 1000x1000 source and a 500x300 target, the intermediate bitmap is 500x800,
		// and extractThumbnail keeps the middle 500x300.
		matrix.postScale(scaleWidth, 0.8f);
		Bitmap newBitMap = Bitmap.createBitmap(zoomBitmap, 0, 0, zoomBitmap.getWidth(), zoomBitmap.getHeight(), matrix,
				true);

		Bitmap zoomEndBitmap = ThumbnailUtils.extractThumbnail(newBitMap, width, height);

		return zoomEndBitmap;

	}

	public static String genFileName() {
		Date date = new Date();
		// The pattern pads milliseconds to four digits, so each name is 18 digits long, and two
		// calls in the same millisecond return the same name.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
		String nameString = dateFormat.format(date);
		return nameString;
	}

	private static Bitmap createScaledImage(Bitmap forScaledBitmap, int maxEdge, int minEdge,
			int option) {
		// 分别是原始位图的宽度，高度
		int width = forScaledBitmap.getWidth();
		int height = forScaledBitmap.getHeight();
		// 这分别是目标缩放宽度，高度
		int targetedWidth, targetedHeight;
		BitmapFactory.Options opts;
		Bitmap scaledBitmap = null;
		// 宽高都不为正数则返回null
		if (width <= 0 && height <= 0) {
			return null;
		} else if (width > maxEdge || height > maxEdge) {
			// 否则执行尺寸缩放
			// 首先判断是宽〉高还是宽＝高还是宽〈高
			if (width > height) {
				// 如果宽大于高，优先定为宽的尺寸为最大边，高为最小边，下同
				targetedWidth = maxEdge;
				// Targets depend only on which side is longer, not on the aspect ratio: a 1000x500
				// source with maxEdge 800 and minEdge 600 becomes 800x600, and extractThumbnail
				// crops the centre to that shape.
				targetedHeight = minEdge;
			} else if (width < height) {
				targetedWidth = minEdge;
				targetedHeight = maxEdge;
			} else {
				// 宽＝高则为正方形图片
				targetedHeight = maxEdge;
				targetedWidth = maxEdge;
			}
		} else {
			// 如果原始位图的高度和宽度都一样在一边的长度之内
			// 则可以直接将原始位图定为目标位图
			targetedHeight = height;
			targetedWidth = width;
		}
		opts = new BitmapFactory.Options();
		opts.inScaled = false;
		// option is passed straight to extractThumbnail; decodeBitmap passes 0.
		scaledBitmap = ThumbnailUtils.extractThumbnail(forScaledBitmap, targetedWidth, targetedHeight, option);
		return scaledBitmap;
	}

	/**
	 * 根据路径获得图片信息并按比例压缩，返回bitmap
	 */
	private static Bitmap getBitmap(String path, int reqWidth, int reqHeight) {
		Bitmap temp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills in only the bounds, which calculateInSampleSize needs; the second
		// pass decodes pixels at that sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		System.gc();
		temp = BitmapFactory.decodeFile(path, options);
		if (temp == null) {
			return null;
		}

		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;
		float ratio = 16.0f / 9.0f;

		// From here on, outHeight and outWidth describe the sampled bitmap. An image longer than
		// 16:9 either way, or one whose sides are both at most 480, is returned as decoded.
		// Otherwise the long side is recomputed to keep the aspect ratio: a decoded 600x900 image
		// with a 300x300 request becomes 300x450.
		if (imageHeight > imageWidth) {
			if ((float) imageHeight / (float) imageWidth > ratio) {
				return temp;
			}
			if (imageWidth > ImageUtils.BITMAP_VALUE || imageHeight > ImageUtils.BITMAP_VALUE) {
				float rate = (float) reqWidth / (float) imageWidth;
				int newHeight = Math.round((float) imageHeight * rate);
				reqHeight = newHeight;
			} else {
				return temp;
			}
		} else if (imageHeight < imageWidth) {
			if ((float) imageWidth / (float) imageHeight > ratio) {
				return temp;
			}
			if (imageHeight > ImageUtils.BITMAP_VALUE || imageWidth > ImageUtils.BITMAP_VALUE) {
				float rate = (float) reqHeight / (float) imageHeight;
				int newWidth = Math.round((float) imageWidth * rate);
				reqWidth = newWidth;
			} else {
				return temp;
			}
		} else {
			// A square image is returned unchanged only when its side is exactly 480; any other
			// square is scaled to reqWidth by reqHeight.
			if (imageHeight == ImageUtils.BITMAP_VALUE) {
				return temp;
			}
		}

		Bitmap scalBitmap = Bitmap.createScaledBitmap(temp, reqWidth, reqHeight, true);
		// createScaledBitmap can return the same object when the size already matches, so the
		// source is recycled only when a new bitmap was made.
		if ((scalBitmap != temp) && !temp.isRecycled()) {
			temp.recycle();
		}
		return scalBitmap;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Takes the smaller of the two rounded ratios so the tighter side stays near the
			// request. For example, 4000x3000 with a 1000x1000 request gives ratios 4 and 3 and
			// picks 3, which the decoder rounds down to a power of two, 2.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Uses the same two-pass decode as getBitmap, but logs the bounds and MIME type and returns
	 * the sampled bitmap with no further scaling; returns null if the file cannot be decoded.
	 */
	public static Bitmap getBitmapNew(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;
		String imageType = options.outMimeType;

		JJLog.i("ImageUtils",
				String.format("Bitmap Height: %d , Bitmap Width: %d, FileType: %s", imageHeight,
						imageWidth, imageType));

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;
		System.gc();
		Bitmap resultBitmap = BitmapFactory.decodeFile(path, options);

		return resultBitmap;
	}

	public static byte[] compressImage(Bitmap image, int kb) {

		JJLog.i("ImageUtils", "img---compressImage");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 70, baos);// 质量压缩方法，这里70表示压缩到70%质量，把压缩后的数据存放到baos中
		int options = 100;
		// Only the first check uses the quality-70 output. While the size is still over kb, the
		// loop recompresses at 100, 80, 60, 40, 20 and 0, then stops, so the result can still be
		// larger than kb. The integer division rounds down, so 1.9 KB counts as 1.
		while (baos.toByteArray().length / 1024 > kb && options >= 0) { // 循环判断如果压缩后图片是否大于kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 20;// 每次都减少20
		}

		byte[] bytes = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bytes;
	}

	public static String endcodeBitmapToString(byte[] bytes, int kb, Bitmap.CompressFormat type) {
		// Base64.DEFAULT inserts line breaks into the output, so the receiving side must accept
		// them.
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * 压缩一张图片，使其尽量不超过指定大小，最多压缩4次
	 * 
	 * @param bm
	 *            将要压缩的Bitmap
	 * @param maxBytes
	 *            压缩后该图片的最大值(KB)，为0时则不进行压缩
	 * @param str
	 *            压缩格式
	 * @return 压缩后的图片的字节数组
	 */

	public static byte[] bitmapToBytes(Bitmap bm, int maxBytes, Bitmap.CompressFormat str) {
		Preconditions.checkNotNull(bm);

		final ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int quality = 100;
		int bytes = maxBytes * 1024;
		if (bytes != 0) {
			int num = 0;
			final float propertie = 0.6f;
			do {
				baos.reset();
				bm.compress(str, quality, baos);
				num++;
				// Quality is multiplied by 0.6 and truncated after each pass, giving 100, 60, 36
				// and 21, so there are at most four encodings. The loop ends early once the output
				// fits. Formats that ignore quality, such as PNG, produce the same size on each
				// pass.
				quality = (int) (quality * propertie);
			} while (baos.size() > bytes && num < 4);
		} else {
			bm.compress(str, quality, baos);
		}

		final byte[] buf = baos.toByteArray();

		return buf;
	}

	public static String getPath(Uri _uri, Context context) {
		String _path = "";
		Cursor cursor = context.getContentResolver().query(_uri, new String[] { MediaStore.Images.ImageColumns.DATA },
				null, null, null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					_path = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		} else {
			// The URI's own path is used only when the resolver returns no cursor; a cursor with
			// no rows leaves the initial value.
			_path = _uri.getPath();
		}

		return _path;
	}
}
