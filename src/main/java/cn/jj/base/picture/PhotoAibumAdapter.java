/*
 * Binds a list of PhotoAibum albums to list rows. Each row shows the album name, its image count
 * and a thumbnail. Rows are recycled through a ViewHolder kept as the view tag. Thumbnails come
 * from an ImageLoader created with the adapter and are rotated by ImageUtils before display. The
 * owner must call DestoryAdp when finished so the loader is released.
 */
package cn.jj.base.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jj.base.R;
import cn.jj.base.util.ImageLoader;
import cn.jj.base.util.ImageUtils;

import java.util.List;

public class PhotoAibumAdapter extends BaseAdapter {
	private Context context;
	private List<PhotoAibum> aibumList;
	private ViewHolder holder;
	ImageLoader imgload = null;

	public PhotoAibumAdapter(List<PhotoAibum> list, Context context) {
		this.aibumList = list;
		this.context = context;
		imgload = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return aibumList.size();
	}

	@Override
	public Object getItem(int position) {
		return aibumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row inflates the layout and looks up its three views; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photoalbum_listview_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView
					.findViewById(R.id.photoalbum_item_image);
			holder.tv = (TextView) convertView
					.findViewById(R.id.photoalbum_item_name);
			holder.cv = (TextView) convertView
					.findViewById(R.id.photoalbum_item_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PhotoAibum pa = aibumList.get(position);
		holder.tv.setText(pa.getName());
		// The count is shown with a fixed one-character suffix appended.
		holder.cv.setText(pa.getCount() + "\u5f20");
		// The key joins the album name, the bitmap id and a suffix, so each album gets its own
		// thumbnail key. It is set as the ImageView tag so the callback can tell whether the row
		// was reused for another album.
		final String thumPathID = pa.getName()+"_"+ pa.getBitmap() + "_thumb";
		holder.iv.setTag(thumPathID);
		holder.iv.setBackgroundResource(R.drawable.nocolor);
		Bitmap bitmap = imgload.loadImage(holder.iv, thumPathID, pa.ImgPath, new ImageLoader.ImageDownLoadCallBack() {

			@Override
			public void ImageDownLoad(ImageView imageview, Bitmap bitmap) {
				// Only apply if the view has not been recycled for another album
				if (imageview.getTag() != null && imageview.getTag().equals(thumPathID)) {
					Bitmap convertBitmap = ImageUtils.adjustPhotoRotation(bitmap,pa.ImgPath);
					imageview.setImageBitmap(convertBitmap);
				}
			}
		});

		// A non-null return is shown right away after rotation; otherwise the image arrives later
		// through the callback above.
		if (bitmap != null) {
			Bitmap convertBitmap = ImageUtils.adjustPhotoRotation(bitmap,pa.ImgPath);
			holder.iv.setImageBitmap(convertBitmap);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		TextView tv;
		TextView cv;
	}

	/**
	 * Called from PhotoAlbumActivity.onDestroy. It only releases the loader when one was created.
	 */
	public void DestoryAdp() {
		if (imgload!=null) {
			imgload.DestoryAdapter();
		}
	}
}
