/*
 * Lists the device's photo albums and opens one for browsing. onCreate shows a spinner, loads the
 * albums on a background thread through MediaUtil, then posts message 1 so the handler builds the
 * adapter on the main thread. A tap starts PhotoActivity for a result, and an OK result from it is
 * passed back before this screen finishes. The activity registers with AlbumManager in onCreate
 * and removes itself in onDestroy. The back key clears the chosen album selection.
 */
package cn.jj.base.picture;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.jj.base.R;
import cn.jj.base.log.JJLog;
import cn.jj.base.util.AlbumManager;
import cn.jj.base.util.MediaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoAlbumActivity extends Activity {

	private String TAG = "PhotoAlbumActivity";
	private static final int SELECT_PIC_KITKAT = 100;
	private static final int SELECT_PIC = 101;
	private static final int SELECT_PHOTO = 102;
	/**
	 * 从系统相册获取图片
	 */
	private static final String[] STORE_IMAGES = { MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.LATITUDE,
			MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };
	private List<PhotoAibum> aibumList;
	private ListView aibumGV;
	private ProgressBar prgbar = null;
	private PhotoAibumAdapter adapter = null;
	public static final String KEY_ALBUM_MODE = "key_album_mode";
	public static final int ALBUM_DEFAULT = 0;
	public static final int ALBUM_SET_AVATAR = 1;
	public static final int ALBUM_GROUP_SEND = 2;
	private int fromactivity = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Missing extras leave the mode at 0, the same value as ALBUM_DEFAULT.
			fromactivity = bundle.getInt(KEY_ALBUM_MODE);
		}
		prgbar = (ProgressBar) findViewById(R.id.loading);
		aibumGV = (ListView) findViewById(R.id.album_gridview);
		prgbar.setVisibility(View.VISIBLE);
		AlbumManager.getInstance().pushActivity(this);
		new Thread() {
			@Override
			public void run() {
				// aibumList is assigned on the worker thread and read only after the handler gets
				// message 1, so the adapter is built with the loaded list.
				aibumList = MediaUtil.getPhotoAlbum(PhotoAlbumActivity.this);
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * This handler is created as a field while the activity is constructed, so it handles messages
	 * on the thread that builds the activity.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				prgbar.setVisibility(View.GONE);
				adapter = new PhotoAibumAdapter(aibumList, PhotoAlbumActivity.this);
				aibumGV.setAdapter(adapter);
				// The click listener is attached only after the list exists, because it indexes
				// aibumList by position.
				aibumGV.setOnItemClickListener(aibumClickListener);
			}
		};
	};
	AdapterView.OnItemClickListener aibumClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			// 进入相册
			Intent intent = new Intent(PhotoAlbumActivity.this, PhotoActivity.class);
			// The album, its position and its name go to PhotoActivity, along with a mode value
			// that marks the caller. The same value is the request code checked in
			// onActivityResult.
			intent.putExtra("aibum", aibumList.get(position));
			intent.putExtra("fatherid", position);
			intent.putExtra("title", aibumList.get(position).getName());
			intent.putExtra(PhotoAlbumActivity.KEY_ALBUM_MODE, PhotoActivity.IS_FROM_PHOTOALBUMACTIVITY);
			PhotoAlbumActivity.this.startActivityForResult(intent, PhotoActivity.IS_FROM_PHOTOALBUMACTIVITY);
		}
	};

	/**
	 * Groups MediaStore images into albums by bucket ID. Rows arrive newest first by date_added,
	 * so the first row seen for a bucket sets the album's name, thumbnail id, path and size. Later
	 * rows only add a PhotoItem and raise the count; for example, a bucket with three images reads
	 * count "1", then "2", then "3".
	 */
	private List<PhotoAibum> getPhotoAlbum() {
		List<PhotoAibum> aibumList = new ArrayList<PhotoAibum>();
		Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES,
				"1=1", "date_added desc");
		Map<String, PhotoAibum> countMap = new HashMap<String, PhotoAibum>();
		String rem_dirid = "";
		int index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); // 文件名
		int index_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID); // ID
		int index_bucket_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID); // 所在文件夹ID
		int index_size = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE); // 文件大小
		int index_bucket_display_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME); // 文件夹名称
		while (cursor.moveToNext()) {
			String id = cursor.getString(index_id);
			String dir_id = cursor.getString(index_bucket_id);
			String dir = cursor.getString(index_bucket_display_name);
			if (!countMap.containsKey(dir_id)) {
				// 如果一个文件夹里不止一个图片，那么其他的图片可以重新创建PhotoAlbum对象，这样就会导致copuMap里面存在多个相同ID的记录
				PhotoAibum pa = new PhotoAibum();
				pa.setName(dir);
				pa.setBitmap(Integer.parseInt(id));
				pa.setCount("1");
				pa.ImgPath = cursor.getString(index_data);
				pa.picSize = cursor.getString(index_size);
				pa.Dir_ID = dir_id;
				// A bucket whose display name is camera in any letter case is remembered so it can
				// be placed first. If several buckets match, the last one seen wins.
				if (dir.toLowerCase().equals("camera")) {
					rem_dirid = dir_id;
				}
				pa.getBitList().add(new PhotoItem(Integer.valueOf(id), cursor.getString(index_data), cursor.getString(index_size)));
				Log.i(TAG, "lln---cursor.getString(index_data)---" + cursor.getString(index_data));
				countMap.put(dir_id, pa);
			} else {
				PhotoAibum pa = countMap.get(dir_id);
				// The count is kept as a string, so it is parsed, incremented and written back.
				pa.setCount(String.valueOf(Integer.parseInt(pa.getCount()) + 1));
				pa.getBitList().add(new PhotoItem(Integer.valueOf(id), cursor.getString(index_data), cursor.getString(index_size)));
			}
		}
		cursor.close();
		Iterable<String> it = countMap.keySet();

		// The camera album, when found, is added first. The loop then skips its key so it appears
		// once, and the other albums follow in HashMap iteration order, which is unsorted.
		if (!(rem_dirid == null) && rem_dirid != "") {
			aibumList.add(countMap.get(rem_dirid));
		}
		for (String key : it) {
			if (key.equals(rem_dirid)) {
				continue;
			}
			aibumList.add(countMap.get(key));
		}
		return aibumList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter exists only once loading has finished, so it is checked before its image
		// loader is released.
		if (adapter!=null) {
			adapter.DestoryAdp();
		}
		AlbumManager.getInstance().popActivity(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlbumManager.getInstance().clearChoseAlbum();
		}
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		JJLog.i(TAG, "requestCode:" + requestCode + "--resultCode---" + resultCode);
		// Either request code with RESULT_OK ends this screen with RESULT_OK too, so a finished
		// choice closes the whole chain. Any other result leaves this screen open.
		if (requestCode == SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
			this.setResult(RESULT_OK);
			finish();
		} else if (requestCode == PhotoActivity.IS_FROM_PHOTOALBUMACTIVITY && resultCode == Activity.RESULT_OK) {
			this.setResult(RESULT_OK);
			finish();
		}
	}

}
