/*
 * An ImageView subclass that has only the constructor used by XML inflation and adds no behaviour
 * of its own.
 */
package cn.jj.base.picture;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 大图浏览页显示图片的视图
 */
public class ImageViewTouch extends ImageView {

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
