package cn.jj.tv;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
