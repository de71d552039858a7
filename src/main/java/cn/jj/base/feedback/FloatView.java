/*
 * Builds a looping two-frame record animation in a fixed-size View. That View is wrapped in a
 * full-size RelativeLayout container, pinned to the left edge and centered vertically. The
 * constructor finds a FrameLayout to host the container by walking up from the Activity's first
 * content child. addSelf attaches the container and starts the animation. removeSelf stops the
 * animation, detaches the container and then nulls both references.
 */
package cn.jj.base.feedback;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.jj.base.R;

/**
 * The FloatView itself is never attached here; it only owns the animated View and its container.
 */
public class FloatView extends View {

	/* 显示录制动画的视图 */
	private View mFloatView;
	private ViewGroup mParent;
	private boolean bShow = false;
	private RelativeLayout container;
	private AnimationDrawable animation;

	private RelativeLayout.LayoutParams wmParams;


	public FloatView(Activity context) {
		super(context);

		mFloatView = new View(context);
		animation = new AnimationDrawable();
		// Each frame shows for 1000 ms; because setOneShot is false, the two frames alternate
		// indefinitely.
		animation.addFrame(context.getResources().getDrawable(R.drawable.feedback_record_btn_1), 1000);
		animation.addFrame(context.getResources().getDrawable(R.drawable.feedback_record_btn_2), 1000);
		animation.setOneShot(false);
		mFloatView.setBackgroundDrawable(animation);

		container = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams =
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(layoutParams);

		wmParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		wmParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		wmParams.addRule(RelativeLayout.CENTER_VERTICAL);

		// Example: on a 480 dpi screen the view is 130·480/160 = 390 px wide and 159·3 = 477 px
		// tall.
		wmParams.width = getPixelsFromDp(context, 130);
        wmParams.height = getPixelsFromDp(context, 159);
		mFloatView.setLayoutParams(wmParams);
		container.addView(mFloatView);

		View contentView = getContentView(context);
		// The parent is resolved once, at construction. If none is found, mParent stays null and
		// addSelf only prints the resulting exception.
		mParent = findSuitableParent(contentView);
	}

	public void addSelf() {
		try {
			mParent.addView(container);
            animation.start();
		} catch (Exception e) {
            e.printStackTrace();
        }
	}

	public void removeSelf() {
		try {
            //停止动画并释放引用
			if (animation != null) {
                animation.stop();
		    	// After this, animation and container are null, so the instance cannot be added
		    	// again.
		    	animation = null;
            }
            mParent.removeView(container);
            container = null;
		} catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Walks up the parent chain. It returns the first FrameLayout whose id is android.R.id.content
	 * right away; otherwise it keeps the last FrameLayout seen, which is the outermost one. A null
	 * start view skips the loop and returns null.
	 */
	private ViewGroup findSuitableParent(View view) {
		ViewGroup fallback = null;
		do {
			if (view instanceof FrameLayout) {
				if (view.getId() == android.R.id.content) {
					fallback = (ViewGroup) view;
					return fallback;
				} else {
					// 如果ID不为content，就用最后找到的FrameLayout或者子类
					fallback = (ViewGroup) view;
				}
			}
			if (view != null) {
				final ViewParent parent = view.getParent();
				view = parent instanceof View ? (View) parent : null;
			}
		} while (view != null);
		// 如果没有FrameLayout或子类则返回NULL
		return fallback;
	}

	private View getContentView(Activity ac) {
		View decorView = ac.getWindow().getDecorView();
		FrameLayout content = (FrameLayout)decorView.findViewById(android.R.id.content);
		// Returns null when the content frame has no children, which leads findSuitableParent to
		// return null.
		View contentview = content.getChildAt(0);

		return contentview;
	}

	/** 将DP单位转换为像素 */
	private int getPixelsFromDp(Activity activity, int dp) {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);

		// Multiplies before dividing to keep integer precision; DENSITY_DEFAULT is 160, so the
		// result is truncated px = dpi × dp / 160.
		return dm.densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT;
	}
}
