/*
 * Inflates the album grid cell layout into itself and exposes its three image views: the
 * thumbnail, a mask over it and the selection button. Callers set the thumbnail's bitmap and tag,
 * switch the button between its on and off drawables with setChecked, and reach the mask and the
 * button directly.
 */
package cn.jj.base.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jj.base.R;

/**
 * 相册网格中的一张图片：缩略图、选中遮罩和选择按钮
 */
public class PhotoGridItem extends RelativeLayout {

	private ImageView mImageView;
	private ImageView mMask;
	private ImageView mSelect;

	public PhotoGridItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.photoalbum_gridview_item, this);
		mImageView = (ImageView) findViewById(R.id.photo_img_view);
		mMask = (ImageView) findViewById(R.id.photo_img_mask);
		mSelect = (ImageView) findViewById(R.id.photo_select);
	}

	public void SetImageTag(String tag) {
		// The tag is set on the inner image view, not on this layout, so it is read back through
		// getImageView().getTag().
		mImageView.setTag(tag);
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public void SetBitmap(Bitmap bitmap) {
		mImageView.setImageBitmap(bitmap);
	}

	public void setChecked(boolean checked) {
		mSelect.setImageResource(checked ? R.drawable.aibum_selecton : R.drawable.aibum_selectoff);
	}

	public ImageView getChkImg() {
		return mSelect;
	}

	public ImageView getIVMask() {
		return mMask;
	}
}
