/*
 * Adapts one PhotoAibum's item list to a grid of PhotoGridItem tiles, using ImageLoader for
 * thumbnails. Each tile's check control edits the shared ImConstant.AibumMapList. Each tile is
 * tagged with a thumbnail key, and the asynchronous load callback sets the image only if the tag
 * still matches, so a recycled tile does not show another photo. Checking adds a copy keyed by
 * photo ID string when AlbumManager reports room left, and unchecking removes it. Both paths then
 * call ClickPicCallBack, which must be set through initListener before any tap.
 */
package cn.jj.base.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.jj.base.util.AlbumManager;
import cn.jj.base.util.ImageLoader;
import cn.jj.base.util.ImageUtils;

import java.util.Map;

/**
 * 图库显示的适配器
 */
public class PhotoAdappter extends BaseAdapter {

	private Context context;
	private ImageLoader imgload = null;
	private PhotoAibum aibum = null;
	ClickPicCallBack callback = null;
	Map<String,PhotoItem> mapList=ImConstant.AibumMapList;
	private int fatherpos=0;
	private boolean isHiddenSelect=false;

	public PhotoAdappter(Context context, PhotoAibum aibum, int fatherpos) {
		super();
		this.context = context;
		this.aibum = aibum;
		this.fatherpos=fatherpos;
		imgload = new ImageLoader(context);
	}

	public void HiddenSelect(boolean Hidden){
		isHiddenSelect=Hidden;
	}

	public void setData(PhotoAibum aibum){
		this.aibum=aibum;
	}
	
	/**
	 * Returns 0 while no album is set, so the grid stays empty until setData provides one.
	 */
	@Override
	public int getCount() {
		if (aibum == null) {
			return 0;
		}
		return aibum.getBitList().size();
	}

	@Override
	public Object getItem(int position) {
		if (aibum == null) {
			return null;
		}
		return aibum.getBitList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void initListener(ClickPicCallBack callback) {
		this.callback = callback;
	}

	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		// Reuses a recycled tile when given one; layout params are set only on new tiles.
		final PhotoGridItem item = convertView == null ? new PhotoGridItem(context) : (PhotoGridItem) convertView;
		if (convertView == null) {
			item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		}
		
		final PhotoItem pitem = aibum.getBitList().get(position);
		String filePath= pitem.getImgFile();
		String fileTab="_thumb2";
		// Builds the key from the file name without its extension plus "_thumb2". "/d/img.01.jpg"
		// gives "img.01_thumb2". "/a.b/photo" has its last dot before the name, so the whole name
		// is kept, giving "photo_thumb2".
		final int begin= filePath.lastIndexOf("/")+1;
		final int dot= filePath.lastIndexOf(".");
		final int end= dot < begin ? filePath.length() : dot;// 文件名没有扩展名
		final String thumPath=filePath.substring(begin, end)+fileTab;
		item.SetImageTag(thumPath);
		if (!thumPath.equals("")) {
			// loadImage may return a bitmap at once, handled below, or deliver it later through
			// the callback. Both paths rotate it using the file's path.
			Bitmap bitmap= imgload.loadImage(item.getImageView(),thumPath,pitem.getImgFile(), new ImageLoader.ImageDownLoadCallBack() {
				@Override
				public void ImageDownLoad(ImageView imageview,Bitmap bitmap) {
					if(imageview.getTag()!=null&&imageview.getTag().equals(thumPath)){
						final Bitmap convertBitmap=ImageUtils.adjustPhotoRotation(bitmap,pitem.getImgFile());
						imageview.setImageBitmap(convertBitmap);
					}
				}
			});
			if(bitmap!=null){
				final Bitmap convertBitmap=ImageUtils.adjustPhotoRotation(bitmap,pitem.getImgFile());
				item.SetBitmap(convertBitmap);
			}
		}
		boolean flag = pitem.isSelect();
		item.setChecked(flag);
		item.getChkImg().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Selecting needs AlbumManager to report room left; the map keeps its existing
				// entry when this photo ID is already present.
				if(!pitem.isSelect()){
					if (!AlbumManager.getInstance().isOutOfCount(context)) {
						if(!mapList.containsKey(String.valueOf(pitem.getPhotoID()))){
							PhotoItem parmitem =new PhotoItem(pitem.getPhotoID(),String.valueOf(pitem.getPhotoID()),pitem.getImgFile(),pitem.getPicSize());
							mapList.put( String.valueOf(pitem.getPhotoID()), parmitem);
						}

						pitem.setSelect(true);
						item.setChecked(true);
						item.getIVMask().setVisibility(View.VISIBLE);//如果被选中，让遮罩显示出来
						callback.ClickPicNum(true, pos,pitem.getImgFile());
					}
				}else{
					// Deselecting removes the entry by photo ID string, then clears the flag, the
					// check state and the mask.
					if (mapList.containsKey(String.valueOf(pitem.getPhotoID()))){
						mapList.remove(String.valueOf(pitem.getPhotoID()));
					}
					pitem.setSelect(false);
					item.setChecked(false);
					item.getIVMask().setVisibility(View.GONE);//取消选中时，隐藏遮罩
					callback.ClickPicNum(false, pos,pitem.getImgFile());
					
				}
			}
		});
		
		
		return item;
	}
	
	public void DestoryAdp(){
		if(imgload!=null){
			imgload.DestoryAdapter();
		}
	}

	public interface ClickPicCallBack {
		public void ClickPicNum(boolean flag,int pos,String ImagePath);
	}
}
