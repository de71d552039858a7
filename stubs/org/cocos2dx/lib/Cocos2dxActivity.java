/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib, not served by any registry).
 * The engine is not rebuilt: its frame is a plain FrameLayout, and the "GL thread" is the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity
{
	private final Handler mGLHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		Cocos2dxHelper.init(this);
	}

	public void runOnGLThread(Runnable runnable)
	{
		mGLHandler.post(runnable);
	}
}
