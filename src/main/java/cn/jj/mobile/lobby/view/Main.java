/*
 * Activity whose onCreate only defers to JJActivity.
 */
package cn.jj.mobile.lobby.view;

import android.os.Bundle;

import cn.jj.base.JJActivity;

public class Main extends JJActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
