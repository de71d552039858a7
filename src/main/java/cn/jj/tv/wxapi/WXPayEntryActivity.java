/*
 * Shows the outcome of a WeChat payment and reports its error code through JJUtil.RefreshByGL to
 * WeiXinPayController.payForLuaCallBack_. onCreate builds an IWXAPI for WeiXinPayController.APP_ID
 * and hands it the launching intent with this activity as handler; onNewIntent reuses that same
 * api, so it relies on onCreate having set it.
 */
package cn.jj.tv.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.jj.base.log.JJLog;
import cn.jj.base.pay.WeiXinPayController;
import cn.jj.base.util.JJUtil;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXPayEntryActivity";
	private IWXAPI api;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeiXinPayController.APP_ID);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are handled below; any other type is logged here and then ignored,
		// leaving the activity open.
		JJLog.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// 微信支付结果
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String result = "";
			
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					result = "亲！恭喜您支付成功，请稍后查收！";
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					result = "亲，支付失败，中途取消支付";
					break;
				// Auth denial shows the same message as every unlisted code.
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					result = "亲，支付失败了！";
					break;
				default:
					result = "亲，支付失败了！";
					break;
			}
			
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			// The code is quoted as a string, so an errCode of 0 becomes {"errCode":"0"}.
			String sJson = "{\"errCode\":\"" + resp.errCode + "\"}";
			JJLog.i(TAG, "onResp,  ++++  sJson = " + sJson);
			JJUtil.RefreshByGL(WeiXinPayController.payForLuaCallBack_, sJson);
			finish();
		}
	}
}
