/*
 * Shows one photo album as a grid of selectable photos. The chosen photos are kept in the shared
 * map ImConstant.AibumMapList, keyed by photo ID string. onCreate reads the album, parent
 * position, mode and title from the intent extras. In main mode it loads albums from the media
 * store in the background and shows the first one; in album-list mode it marks the items already
 * in the shared map as selected. Tapping a tile opens PhotoPagerActivity for a result, while each
 * tile's check control reports through a callback that refreshes the label and counter. onRestart
 * re-syncs every item's flag with the map, and both the done button and a confirmed pager result
 * return RESULT_OK only when the map is non-empty.
 */
package cn.jj.base.picture;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jj.base.R;
import cn.jj.base.log.JJLog;
import cn.jj.base.util.AlbumManager;
import cn.jj.base.util.MediaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoActivity extends Activity {
	private ProgressBar probar = null;
	private boolean isFromTopic;
	public static final String KEY_FROM_TOPIC = "fromTopic";


	private static final int GET_PHOTO_ALBUM_ASYNC_TASK = 1;
	private static final int SELECT_PIC_KITKAT = 100;
	private static final int SELECT_PIC = 101;
	/**
	 * Columns requested by getPhotoAlbum's media store query; the loop reads DATA, _ID, BUCKET_ID,
	 * SIZE and BUCKET_DISPLAY_NAME by index.
	 */
	private static final String[] STORE_IMAGES = {
			MediaStore.Images.Media.DISPLAY_NAME,
			MediaStore.Images.Media.LATITUDE,
			MediaStore.Images.Media.LONGITUDE,
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.SIZE
	};

	/**
	 * Running tally adjusted by the adapter callback, initChoseImages and onRestart; the button
	 * label and counter text read AlbumManager's count instead of this field.
	 */
	private int chooseNum = 0;

	private PhotoAdappter adapter;
	private GridView gv;
	private PhotoAibum aibum;
	private Button sendBtn,btnview;
	private TextView tvCancle = null;
	private TextView tvTitle = null;
	private TextView tvCountText = null;
	private ImageView ivReturn = null;

	private List<PhotoAibum> aibumList;

	/**
	 * Value of the "fatherid" extra, handed to the adapter and forwarded to PhotoPagerActivity
	 * under the same key.
	 */
	private int FatherPos = 0;

	/**
	 * The first two are compared with the KEY_ALBUM_MODE extra in onCreate;
	 * IS_FROM_PHOTOPAGERACTIVITY doubles as the request code for the pager.
	 */
	public static final int IS_FROM_MAIN = 2;
	public static final int IS_FROM_PHOTOALBUMACTIVITY = 3;
	public static final int IS_FROM_PHOTOPAGERACTIVITY = 4;

	private int fromActivity = 0;
	private String title = "";

	/**
	 * Holds the same map object as ImConstant.AibumMapList, so a change made through either name
	 * is seen through the other.
	 */
	Map<String,PhotoItem> mapList=ImConstant.AibumMapList;
	
	/**
	 * Runs on the main thread after the background load. It swaps the adapter's album for the
	 * first loaded one and redraws the grid; an empty aibumList would make get(0) throw
	 * IndexOutOfBoundsException.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case GET_PHOTO_ALBUM_ASYNC_TASK:
					adapter.setData(aibumList.get(0));
					adapter.notifyDataSetChanged();
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum_gridview);

		// getExtras() must be non-null; "aibum" comes back as a PhotoAibum rebuilt through its
		// Parcelable CREATOR.
		aibum = (PhotoAibum) getIntent().getExtras().get("aibum");
		FatherPos= getIntent().getExtras().getInt("fatherid");
		btnview = (Button) findViewById(R.id.btnview);
		sendBtn = (Button) findViewById(R.id.btnsend);
		probar=(ProgressBar)findViewById(R.id.loading);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvCountText = (TextView) findViewById(R.id.tv_count_text);
		tvCancle = (TextView) findViewById(R.id.tv_cancle);
		ivReturn = (ImageView) findViewById(R.id.iv_return);
		
		aibum = (PhotoAibum) getIntent().getExtras().get("aibum");
		FatherPos= getIntent().getExtras().getInt("fatherid");
		// A mode other than IS_FROM_MAIN or IS_FROM_PHOTOALBUMACTIVITY runs neither branch below,
		// so there is no background load and no preselection.
		fromActivity = getIntent().getExtras().getInt(PhotoAlbumActivity.KEY_ALBUM_MODE);
		title = getIntent().getExtras().getString("title");

		// Registers with AlbumManager; onDestroy pops the same instance.
		AlbumManager.getInstance().pushActivity(this);

		if ((title != null)&&(title != "")) {
			tvTitle.setText(title);
		}

		JJLog.i("PhotoActivity", "fromActivity:" + fromActivity);
		if (IS_FROM_MAIN == fromActivity) {
				tvCancle.setVisibility(View.VISIBLE);
				init();

		}  else if (IS_FROM_PHOTOALBUMACTIVITY == fromActivity) {
				tvCancle.setVisibility(View.GONE);
				initChoseImages();
		}

		getTextViewTxt(tvCountText);

		// Cancel drops the whole shared selection and closes without setting a result.
		tvCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImConstant.AibumMapList.clear();
				finish();
			}
		});
		// In main mode, goes back to the album list first. FLAG_ACTIVITY_FORWARD_RESULT passes
		// this activity's result target on to the new one, so the caller still receives the
		// eventual result.
		ivReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (IS_FROM_MAIN == fromActivity) {
					Intent gallery = new Intent(PhotoActivity.this, PhotoAlbumActivity.class);
					gallery.putExtra(PhotoAlbumActivity.KEY_ALBUM_MODE, fromActivity);
					gallery.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					startActivity(gallery);
				}
				finish();
			}
		});

			// Does nothing while nothing is chosen. Otherwise it returns RESULT_OK with no data
			// intent, and the selection stays in the shared map.
			sendBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					if(ImConstant.AibumMapList.size()==0){
						return;
					}else{
						probar.setVisibility(View.VISIBLE);
						setResult(RESULT_OK);
						finish();
					}
				}
			});


		// Previews only the chosen photos, starting at index 0, and is not started for a result.
		btnview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(ImConstant.AibumMapList.size()==0){
					return;
				}else{
					ArrayList<PhotoItem> objectlist=  new ArrayList<PhotoItem>(ImConstant.AibumMapList.values());
					Intent intent = new Intent(PhotoActivity.this, PhotoPagerActivity.class);
					intent.putExtra("fromType", false);
					intent.putParcelableArrayListExtra("ImagesListkey", objectlist);
					intent.putExtra("fatherid", FatherPos);
					intent.putExtra("imageposition", 0);

					startActivity(intent);

				}
			}
		});



		
		// The adapter starts with the intent's album; in main mode the handler later replaces it
		// with the first loaded album.
		gv = (GridView) findViewById(R.id.photo_gridview);
		adapter = new PhotoAdappter(this, aibum,FatherPos);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(gvItemClickListener);
		// The adapter has already updated the shared map and the item's flag before calling this,
		// so only the counters and texts are refreshed here.
		adapter.initListener(new PhotoAdappter.ClickPicCallBack() {
			@Override
			public void ClickPicNum(boolean flag, int pos,String ImagePath) {
				if (flag) {
					chooseNum++;
				} else {
					chooseNum--;
				}
				sendBtn.setText(getBtnTxt());
				getTextViewTxt(tvCountText);
			}
		});

	}

	/**
	 * Marks album items whose file path matches any entry in the shared map. For each album item
	 * it scans the whole map, so the cost is album size times map size. Matches are counted,
	 * flagged and collected under their old map key, then re-keyed below. Example: the map holds
	 * "k" → /a.jpg and the album holds ID 42 with /a.jpg, so afterwards the map holds "42" → the
	 * album's own item.
	 */
	private void initChoseImages () {
		JJLog.i("PhotoActivity", "initChoseImages");

		Map<String,PhotoItem> tmpList=new HashMap<String,PhotoItem>();

		if ((aibum != null) && (aibum.getBitList() != null)) {
			for (int i = 0; i< aibum.getBitList().size(); i++) {
				Iterator<Map.Entry<String,PhotoItem>> it = mapList.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String,PhotoItem> selected = it.next();
					PhotoItem item=selected.getValue();
					if(item.getImgFile().equals(aibum.getBitList().get(i).getImgFile())){
						chooseNum ++;
						aibum.getBitList().get(i).setSelect(true);
						tmpList.put(selected.getKey(), aibum.getBitList().get(i));
					}
				}
			}
		}

		Iterator<Map.Entry<String,PhotoItem>> entries = tmpList.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String,PhotoItem> entry = entries.next();
			PhotoItem item= entry.getValue();
			if(mapList.containsKey(entry.getKey())){
				mapList.remove(entry.getKey());
				mapList.put( String.valueOf(item.getPhotoID()), item);
			}
			if(ImConstant.AibumMapList.containsKey(entry.getKey())){
				ImConstant.AibumMapList.remove(entry.getKey());
				ImConstant.AibumMapList.put( String.valueOf(item.getPhotoID()), item);
			}
		}

	}

	/**图片浏览
	 * 
	 */
	private AdapterView.OnItemClickListener gvItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The cast holds while bitList is the ArrayList that PhotoAibum creates; a list of
			// another type given to setBitList would throw ClassCastException.
			ArrayList<PhotoItem> items = (ArrayList<PhotoItem>) aibum.getBitList();
			Intent intent = new Intent(PhotoActivity.this, PhotoPagerActivity.class);
			intent.putExtra("fromType", true);
			intent.putParcelableArrayListExtra("ImagesListkey", items);
			intent.putExtra("fatherid", FatherPos);
			intent.putExtra("imageposition", position);
			// Opened for a result so that a confirmation in the pager can finish this screen too
			// (see onActivityResult).
			startActivityForResult(intent, IS_FROM_PHOTOPAGERACTIVITY);
			return;
		}
	};
	
	private void init(){
		
		GetPhototAlbumAsyncTask ayc =new GetPhototAlbumAsyncTask();
		ayc.execute();
	}


	/**
	 * doInBackground assigns aibumList and aibum on a worker thread, and an empty album list makes
	 * get(0) throw there. onPostExecute runs on the main thread and hands the update to mHandler.
	 */
	public class GetPhototAlbumAsyncTask extends AsyncTask<Object, Boolean, List<PhotoAibum>> {

		@Override
		protected List<PhotoAibum> doInBackground(Object... params) {
			aibumList = MediaUtil.getPhotoAlbum(PhotoActivity.this);
			aibum=aibumList.get(0);
			return aibumList;
		}

		@Override
		protected void onPostExecute(List<PhotoAibum> result) {
			mHandler.sendEmptyMessage(GET_PHOTO_ALBUM_ASYNC_TASK);
			super.onPostExecute(result);
		}
	}

	
	/**
	 * Appends the AlbumManager count in parentheses only when positive, e.g. a count of 3 gives
	 * the base label followed by "(3)".
	 */
	private String getBtnTxt(){
		int count = AlbumManager.getInstance().getAlreadyChoseCount();
		String btnText = "完成";
		if (count > 0) {
			btnText += "("+count+")";
		}
		return btnText;
	}
	
	/**
	 * Uses the enabled colours when the given count is positive and the dimmed ones at zero or
	 * below.
	 */
	private void setBtnColor(int chooseNum){
		if(chooseNum>0){
		sendBtn.setTextColor(getResources().getColor(R.color.btn_enable));
		btnview.setTextColor(getResources().getColor(R.color.lightblack));
		}else{
			sendBtn.setTextColor(getResources().getColor(R.color.low_blue));
			btnview.setTextColor(getResources().getColor(R.color.listitem_time));
		}
	}
	
	/**
	 * Re-syncs after returning from another screen, such as the pager, that may have changed the
	 * shared map. An item in the map but not flagged is selected and counted; a flagged item
	 * missing from the map is cleared and uncounted. This requires aibum to be non-null.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		List<PhotoItem> arrlist = aibum.getBitList();
		for (int i = 0; i < arrlist.size(); i++) {
			boolean flag = arrlist.get(i).isSelect();
			if (ImConstant.AibumMapList.containsKey(String.valueOf(arrlist.get(i).getPhotoID()))) {
				if (!flag) {
					chooseNum ++;
					arrlist.get(i).setSelect(true);
				}
			} else {
				if (flag) {
					chooseNum --;
					arrlist.get(i).setSelect(false);
				}
			}
		}

		adapter.notifyDataSetChanged();
		sendBtn.setText(getBtnTxt());
		getTextViewTxt(tvCountText);
	}


	/**
	 * Fills max_count_string with the maximum and the current count. It then colours only the
	 * character at index 9 (end index 10, exclusive); text shorter than 10 characters would make
	 * setSpan throw.
	 */
	private void getTextViewTxt(TextView tv) {
		int count = AlbumManager.getInstance().getAlreadyChoseCount();
		String tvText = String.format(getString(R.string.max_count_string), AlbumManager.MAX_COUNT, count);
		tv.setText(tvText);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.pink));
		SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
		builder.setSpan(redSpan, 9, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(builder);
	}

	/**
	 * Groups external images, newest first, into one PhotoAibum per bucket ID. The first row seen
	 * for a bucket sets its name, cover ID, path and size. Each later row adds an item and
	 * increments the count string. Example: rows A/7, A/5, B/3 give A with count "2" and cover 7,
	 * and B with count "1" and cover 3.
	 */
	private List<PhotoAibum> getPhotoAlbum() {
		List<PhotoAibum> aibumList = new ArrayList<PhotoAibum>();
		
		Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				STORE_IMAGES, "1=1", MediaStore.Images.Media.DATE_ADDED
						+ " desc");

		Map<String,PhotoAibum> countMap = new HashMap<String, PhotoAibum>(); // 保存文件夹及所包含的文件数量
		String rem_dirid = "";
		int index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		int index_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
		int index_bucket_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
		int index_size = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
		int index_bucket_display_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		while (cursor.moveToNext()) {

			String id = cursor.getString(index_id);
			String dir_id = cursor.getString(index_bucket_id);
			String dir = cursor.getString(index_bucket_display_name);
			if (!countMap.containsKey(dir_id)) {
				PhotoAibum pa = new PhotoAibum();
				pa.setName(dir);
				pa.setBitmap(Integer.parseInt(id));
				pa.setCount("1");
				pa.ImgPath = cursor.getString(index_data);
				pa.picSize = cursor.getString(index_size);
				pa.Dir_ID = dir_id;
				// A bucket named "camera" in any letter case is remembered so it can be listed
				// first; if several match, the last one seen wins.
				if (dir.toLowerCase().equals("camera")){
					rem_dirid = dir_id; // "Camera" 目录 放在第一位
				}
				pa.getBitList().add(new PhotoItem(Integer.valueOf(id),cursor.getString(index_data),cursor.getString(index_size)));
				countMap.put(dir_id, pa);
			
			} else {
				PhotoAibum pa = countMap.get(dir_id);
				pa.setCount(String.valueOf(Integer.parseInt(pa.getCount()) + 1));
				pa.getBitList().add(new PhotoItem(Integer.valueOf(id),cursor.getString(index_data),cursor.getString(index_size)));
			}
		}
		cursor.close();

		// 将countMap中的信息放入到aibumList中
		Iterable<String> it = countMap.keySet();
		// The remembered camera bucket goes first, and the loop skips its key so it is not added
		// twice. Other buckets follow in HashMap key order, which is unspecified.
		if (rem_dirid != null && rem_dirid != ""){
			aibumList.add(countMap.get(rem_dirid));
		}
		for (String key : it){
			if (!key.equals(rem_dirid)){
				aibumList.add(countMap.get(key));
			}
		}

		return aibumList;
	}

	/**
	 * Releases the adapter's image loader and unregisters from AlbumManager.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.DestoryAdp();
		}
		AlbumManager.getInstance().popActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clears AlbumManager's chosen album before the default back handling runs.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			AlbumManager.getInstance().clearChoseAlbum();
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		JJLog.i("PhotoActivity", "requestCode---" + requestCode + "--resultCode---"  + resultCode);
		// Closes this screen with RESULT_OK only when the pager confirmed and something is chosen;
		// with an empty selection it stays open.
		if (requestCode == IS_FROM_PHOTOPAGERACTIVITY) {
			if (resultCode == RESULT_OK) {

				if (ImConstant.AibumMapList.size() == 0) {
					return;
				} else {
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}
}
