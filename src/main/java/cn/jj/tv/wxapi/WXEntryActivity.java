/*
 * Receives WeChat SDK requests and responses and forwards them to the shared WXManager singleton,
 * acting only while WXManager.isInit() is true and otherwise finishing at once. onCreate and
 * onNewIntent pass their intent to WXManager.handleIntent with this activity as the event handler,
 * so onReq and onResp arrive here.
 */
package cn.jj.tv.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.jj.base.log.JJLog;
import cn.jj.tencent.WXManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

//客户端接收与微信通信数据的核心类
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	
	private static final String TAG = "WXEntryActivity";
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JJLog.i(TAG, "onCreate IN");
	    //如果游戏主界面未启动  则啥也不干  关闭微信界面
	    if(WXManager.isInit()){	    	
	    	WXManager.getInstance().handleIntent(getIntent(), this);
	    }else{
	    	finish();
	    }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JJLog.i(TAG, "onNewIntent IN");
	    // Replaces the stored intent so later getIntent calls see this one, not the launching
	    // intent.
	    setIntent(intent);
	    //如果游戏主界面未启动  则啥也不干  关闭微信界面
	    if(WXManager.isInit()){
	    	WXManager.getInstance().handleIntent(intent, this);
	    }else{
	    	finish();
	    } 
    }

	@Override
	public void onReq(BaseReq req) {
		JJLog.i(TAG, "onReq IN");
		//如果游戏主界面未启动  则啥也不干  关闭微信界面
	    if(WXManager.isInit()){
	    	WXManager.getInstance().onReq(req);
	    }else{
	    	finish();
	    }
	}

	@Override
	public void onResp(BaseResp resp) {
		JJLog.i(TAG, "onResp IN");
		//交给WXManager处理
	    if(WXManager.isInit()){
	    	WXManager.getInstance().onResp(resp);
	    }
	    // Finishes whether or not the response was forwarded, so the activity never stays open
	    // after a response.
	    finish();
	}
}
