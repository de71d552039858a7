/*
 * Shows a list of PhotoItems full screen in a ViewPager and lets the user tick pictures into a
 * shared selection. The selection is ImConstant.AibumMapList keyed by photo ID text, so ticks made
 * here are seen by the other album screens. AlbumManager caps the selection's size, and a counter
 * shows the total. The checkbox follows the current page through the page listener and writes
 * changes back to the map in its own listener. Send returns RESULT_OK and the return arrow returns
 * RESULT_CANCELED. Each page decodes its image from file, rotated to match the EXIF orientation.
 */
package cn.jj.base.picture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jj.base.R;
import cn.jj.base.util.AlbumManager;

import java.util.List;
import java.util.Map;

public class PhotoPagerActivity extends Activity {
	private static final String STATE_POSITION = "STATE_POSITION";
	ViewPager pager;
	LinearLayout topBar, bottomBar;
	ImageView backImg;
	TextView tvCount;
	CheckBox ck;
	TextView cur, total;
	/**
	 * This is the shared map itself, not a copy, so put and remove here change the selection for
	 * every screen.
	 */
	Map<String, PhotoItem> mapList = ImConstant.AibumMapList;
	Button btnsend = null;
	private int fromActivity;
	private int FatherPos = 0;
	List<PhotoItem> pgarray = null;
	boolean isfromType = true;
	/** 存储删除图片 */
	private Map<Integer, PhotoItem> delPosArray = null;
	private Handler handler = null;
	ProgressBar loading;
	ImageView ivReturn;
	boolean isSingleTap = false;


	public static interface remberPhotoAibumCallBack {
		/**
		 * 功能描述：选择了相册图片的回调方法
		 */
		public void remberPhotoAibum();
	}

	/**
	 * Set only through initRemListener. Because it is static, it outlives any single instance.
	 */
	static remberPhotoAibumCallBack remcallback = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		Bundle bundle = getIntent().getExtras();
		// The starting intent must carry extras, because bundle is used without a null check. When
		// fromType is false, the checkbox starts ticked whatever the map holds.
		isfromType = bundle.getBoolean("fromType");
		pgarray = bundle.getParcelableArrayList("ImagesListkey");
		int pagerPosition = bundle.getInt("imageposition", 0);
		FatherPos = bundle.getInt("fatherid", 0);
		fromActivity = getIntent().getExtras().getInt(PhotoAlbumActivity.KEY_ALBUM_MODE);
		// After recreation, the page saved in onSaveInstanceState takes precedence over the one
		// from the intent.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		ck = (CheckBox) findViewById(R.id.tvcheck);
		cur = (TextView) findViewById(R.id.tvcurpage);
		total = (TextView) findViewById(R.id.tvtotal);
		topBar = (LinearLayout) findViewById(R.id.topbar);
		bottomBar = (LinearLayout) findViewById(R.id.bottombar);

		ivReturn = (ImageView) findViewById(R.id.leftImage);
		tvCount = (TextView) findViewById(R.id.tv_current_count);
		tvCount.setText(String.format(getString(R.string.max_count_string), AlbumManager.MAX_COUNT,
				ImConstant.AibumMapList.size()));
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.pink));
		SpannableStringBuilder builder = new SpannableStringBuilder(tvCount.getText().toString());
		// Colors the single character at index 9 of the formatted counter text. The text must be
		// at least 10 characters long, or setSpan throws.
		builder.setSpan(redSpan, 9, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvCount.setText(builder);
		AlbumManager.getInstance().pushActivity(this);

		ivReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		btnsend = (Button) findViewById(R.id.btnsend);
		btnsend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();

			}
		});
		cur.setText((pagerPosition + 1) + " /");
		total.setText(" " + pgarray.size());
		// The initial tick is set before the check listener is attached below, so it does not
		// change the map.
		if (isfromType) {
			if (mapList != null && mapList.containsKey(String.valueOf(pgarray.get(pagerPosition).getPhotoID()))) {
				ck.setChecked(true);
			}
		} else {
			ck.setChecked(true);
		}

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(pgarray));
		pager.setCurrentItem(pagerPosition);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				cur.setText((position + 1) + " /");
				// If this setChecked fires the check listener, the map stays unchanged: a ticked
				// box means the ID is already present, and an unticked box means it is absent.
				if (mapList != null && mapList.containsKey(String.valueOf(pgarray.get(position).getPhotoID()))) {
					ck.setChecked(true);
				} else {
					ck.setChecked(false);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int pos = pager.getCurrentItem();
				if (isChecked) {
					if (!mapList.containsKey(String.valueOf(pgarray.get(pos).getPhotoID()))) {
						// At the cap the box is unticked again. That re-enters this listener with
						// isChecked false, which finds no key to remove and only refreshes the
						// counter.
						if (AlbumManager.getInstance().isOutOfCount(PhotoPagerActivity.this)) {
							buttonView.setChecked(false);// 已选满
							return;
						}
						// The stored item is new rather than the pager's own item. It holds the ID
						// as text in the position field, the file path, and size "0".
						PhotoItem paramitem = new PhotoItem(String.valueOf(pgarray.get(pos).getPhotoID()), pgarray
								.get(pos).getImgFile(), "0");
						mapList.put(String.valueOf(pgarray.get(pos).getPhotoID()), paramitem);
					}
				} else {
					if (mapList.containsKey(String.valueOf(pgarray.get(pos).getPhotoID()))) {
						mapList.remove(String.valueOf(pgarray.get(pos).getPhotoID()));
					}
				}
				// Rebuilds and recolors the counter the same way onCreate does, since the map size
				// may have changed.
				tvCount.setText(String.format(getString(R.string.max_count_string), AlbumManager.MAX_COUNT,
						ImConstant.AibumMapList.size()));
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.pink));
				SpannableStringBuilder builder = new SpannableStringBuilder(tvCount.getText().toString());
				builder.setSpan(redSpan, 9, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvCount.setText(builder);
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private List<PhotoItem> images;
		private LayoutInflater inflater;

		ImagePagerAdapter(List<PhotoItem> images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			// Each page inflates its own layout. The layout itself is returned as the page key,
			// which isViewFromObject compares and destroyItem removes.
			View imageLayout = inflater.inflate(R.layout.item_pager_localimage, view, false);
			final ImageViewTouch imageViewTouchItem = (ImageViewTouch) imageLayout.findViewById(R.id.image);
			final ProgressBar bar = (ProgressBar) imageLayout.findViewById(R.id.loading);

			imageViewTouchItem.setTag(position);
			// Decoding runs on the calling thread each time a page is created. A failed decode
			// leaves the image empty, but the page is still added.
			Bitmap bitmap = getBitmapFromPath(images.get(position).getImgFile());
			if (bitmap != null) {
				imageViewTouchItem.setImageBitmap(bitmap);
			}

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null means the pager keeps no adapter state across recreation; the position is
		 * saved separately.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (delPosArray != null && delPosArray.size() > 0) {
			delPosArray.clear();
		}
		AlbumManager.getInstance().popActivity(this);
	}

	/**
	 * Stores the callback in the static field, replacing any earlier one.
	 */
	public static void initRemListener(remberPhotoAibumCallBack callback) {
		remcallback = callback;
	}

	/**
	 * Reads the EXIF orientation, decodes the file at a quarter of its width and height, and
	 * rotates the result when needed. Only the 90, 180 and 270 rotation tags turn the image; any
	 * other value, including flips, keeps degrees at 0 and returns the decoded bitmap as is. For
	 * example, ORIENTATION_ROTATE_90 gives degrees 90 and a rotated copy. Any exception yields
	 * null.
	 */
	public static Bitmap getBitmapFromPath(String filePath) {
		try {
			Bitmap bitmap = null;
			ExifInterface mExifInterface = new ExifInterface(filePath);
			int orientation = mExifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			int degrees = 0;

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 4;
			Bitmap source = BitmapFactory.decodeFile(filePath, opts);
			if (degrees > 0) {
				Matrix matrix = new Matrix();
				matrix.setRotate(degrees);
				bitmap = Bitmap.createBitmap(source, 0, 0, opts.outWidth, opts.outHeight, matrix, true);
				// The source is recycled only once the rotated copy exists. If the copy is null,
				// the unrotated source is returned instead.
				if (bitmap != null) {
					source.recycle();
					return bitmap;
				}
			}

			return source;
		} catch (Exception e) {
			return null;
		}
	}

}
