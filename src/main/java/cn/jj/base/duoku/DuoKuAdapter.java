/*
 * A lazily created singleton. Its init, destory, exit and create hooks have empty bodies and
 * isDuoku returns false, so calling any of them has no effect.
 */
package cn.jj.base.duoku;

import cn.jj.base.JJActivity;
import cn.jj.base.JJApplication;

public class DuoKuAdapter {

	private static DuoKuAdapter instance = null;

	public static DuoKuAdapter getInstance() {
		if(instance == null) {
			instance = new DuoKuAdapter();
		}

		return instance;
	}

	/// 初始化sdk
	public void init(JJActivity act) {
	}

	/// 反初始化sdk
	public void destory(JJActivity act) {
	}

	/// 渠道退出
	public void exit(JJActivity act) {
	}

	public void create(JJApplication app) {
	}

	/// 返回是否为多酷
	public boolean isDuoku() {
		return false;
	}
}
