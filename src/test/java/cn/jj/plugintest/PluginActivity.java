package cn.jj.plugintest;

import android.app.Activity;

/** An activity of a registered plugin package, created through the hooked Instrumentation. */
public class PluginActivity extends Activity {
}
