package cn.jj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.telephony.SmsManager;

import cn.jj.base.AndroidInterface;
import cn.jj.base.JJActivity;
import cn.jj.base.pay.WeiXinPayController;
import cn.jj.wxapi.WXEntryActivity;
import cn.jj.wxapi.WXPayEntryActivity;

import com.dallanex.creditcard.android.DallanexActivity;
import com.dallanex.huafubao.UpPay;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** J27 to J34, J36, J37: sign-in, payments and share, started as the Lua game starts them. */
@RunWith(RobolectricTestRunner.class)
public class SignInPayShareTest {
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void weChatLoginFailsWithoutWeChatAndHandsTheCodeToLua() throws Exception {
		Host.startMain();
		// With no WX app installed, the auth request answers errCode -3 at once. A later response
		// through the entry activity still reaches the same id.
		assertFalse(AndroidInterface.isWXInstalled());
		assertFalse(AndroidInterface.isWXPaySupported());
		AndroidInterface.sendWXAuthReq(201);
		Host.idle();
		assertEquals(-3, new JSONObject(Host.lua(201)).getInt("errCode"));

		// The response is handed straight to the entry activity, which passes it on and finishes
		// itself.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = 0;
		resp.code = "CODE1";
		resp.state = "jj_wx_login";
		entry.onResp(resp);
		Host.idle();
		assertEquals("{\"errCode\":0,\"code\":\"CODE1\",\"state\":\"jj_wx_login\"}", Host.lua(201));
		assertTrue(entry.isFinishing());

		// After logoutWXAPI, the next response goes to the id of the newest request, 203.
		AndroidInterface.logoutWXAPI();
		AndroidInterface.sendWXAuthReq(203);
		resp.code = "CODE2";
		Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
		Host.idle();
		assertEquals("{\"errCode\":0,\"code\":\"CODE2\",\"state\":\"jj_wx_login\"}", Host.lua(203));
	}

	@Test
	public void weChatPayResultReachesToastAndLua() throws Exception {
		Host.startMain();
		// The order is key=value pairs; appid becomes APP_ID, and the id is kept for the result.
		AndroidInterface.WeiXinPay(202, "appid=wxA1&noncestr=n1&package=Sign=WXPay&partnerid=p1&prepayid=pp1&sign=s1&timestamp=9");
		Host.idle();
		assertEquals("wxA1", WeiXinPayController.APP_ID);
		assertEquals(202, WeiXinPayController.payForLuaCallBack_);

		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		PayResp resp = new PayResp();
		// -2 is the SDK's user-cancel code. The Lua result carries errCode as a string, unlike the
		// sign-in result.
		resp.errCode = -2;
		entry.onResp(resp);
		Host.idle();
		assertEquals("亲，支付失败，中途取消支付", ShadowToast.getTextOfLatestToast());
		assertEquals("{\"errCode\":\"-2\"}", Host.lua(202));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void qqLoginCancelReachesLua() throws Exception {
		Host.startMain();
		assertFalse(AndroidInterface.isQQInstalled());
		AndroidInterface.sendQQAuthReq(203);
		Host.idle();
		Host.idle();
		assertEquals("{\"errCode\":-2}", Host.lua(203));
	}

	/**
	 * Counts receivers for cn.jj.yilian.pay. A payment registers one; the plugin's answer and
	 * logout must leave none.
	 */
	private static int yiLianReceivers() {
		int count = 0;
		for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app()).getRegisteredReceivers()) {
			if (wrapper.getIntentFilter().hasAction("cn.jj.yilian.pay")) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void yiLianUnpaidAnswerUnregistersTheReceiver() throws Exception {
		Host.startMain();
		AndroidInterface.payYiLian("{\"OrderId\":\"1\"}", "{\"orientation\":2}");
		Host.idle();
		assertEquals(1, yiLianReceivers());
		Intent plugin = shadowOf(app()).getNextStartedActivity();
		assertEquals(PayecoPluginLoadingActivity.class.getName(), plugin.getComponent().getClassName());
		// orientation 2 in the second argument becomes "land".
		assertEquals("land", plugin.getStringExtra("orientation_mode"));
		// Creating the plugin activity from the started intent makes it answer unpaid; the
		// receiver is then gone.
		Robolectric.buildActivity(PayecoPluginLoadingActivity.class, plugin).create();
		Host.idle();
		assertEquals(0, yiLianReceivers());

		// Order text that is not JSON starts nothing.
		AndroidInterface.payYiLian("not json", "{}");
		Host.idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		AndroidInterface.yiLianLogout();
		Host.idle();
		assertEquals(0, yiLianReceivers());
	}

	@Test
	public void alipayAndEgameAnswerUnpaid() throws Exception {
		Host.startMain();
		AndroidInterface.payAlipay("partner=1&out_trade_no=2");
		Host.idle();
		Host.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());

		// Clears the earlier toast so the wait below cannot pass on it.
		ShadowToast.reset();
		AndroidInterface.initEgame();
		AndroidInterface.callEgame("cp=1", 1, 10);
		Host.idle();
		Host.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dallaNexStartsTheEBankActivity() throws Exception {
		JJActivity main = Host.startMain();
		AndroidInterface.payDallaNexEBank("tradeNo=T100&payType=3");
		Host.idle();
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// Started for a result with request code 888; order fields arrive as extras, payType as an
		// int.
		assertEquals(DallanexActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("T100", started.intent.getStringExtra("tradeNo"));
		assertEquals(3, started.intent.getIntExtra("payType", 0));
		assertEquals(888, started.requestCode);
	}

	@Test
	public void huafubaoEndsUnpaidThroughOnError() throws Exception {
		JJActivity main = Host.startMain();
		AndroidInterface.payDallaNexSms("MerId=M1&goodsId=G1&orderId=O1&orderDate=20261210&amount=100");
		Host.waitFor(() -> UpPay.ERROR_ENV_STR.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// onError returns false for code 1 and shows no dialog. For 5 and 7 it returns true with a
		// dialog of the message as given.
		assertFalse(main.onError(1, "商户号不能为空！"));
		assertTrue(main.onError(5, "商品金额不能为空！"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("商品金额不能为空！", shadowOf(dialog).getMessage().toString());
		assertTrue(main.onError(7, "网络连接不可用"));
	}

	@Test
	public void huafubaoChecksTheOrderBeforeItsPluginStarts() throws Exception {
		JJActivity main = Host.startMain();
		// a base package with an activity, on wifi: its update is fetched off the UI thread
		Files.copy(new File("target/resources.ap_").toPath(), new File(main.getDir("dex", 0), "original.apk").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// penaltyLog only records network use on this thread. The check after the refused order
		// asserts the payment code left the policy as it found it.
		StrictMode.ThreadPolicy watched = new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().build();
		StrictMode.setThreadPolicy(watched);
		try {
			// Without amount, the order is refused with a dialog and no plugin activity starts.
			AndroidInterface.payDallaNexSms("MerId=M1&goodsId=G1&orderId=O1&orderDate=20261210");
			Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "商品金额不能为空！".equals(
					String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			assertNull(shadowOf(main).getNextStartedActivity());
			assertEquals(watched.toString(), StrictMode.getThreadPolicy().toString());

			// With amount the plugin starts; amount is passed as a string, and orderId under the
			// key orderid.
			AndroidInterface.payDallaNexSms("MerId=M1&goodsId=G1&orderId=O1&orderDate=20261210&amount=100");
			Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
			Intent plugin = shadowOf(main).getNextStartedActivity();
			assertEquals("100", plugin.getStringExtra("amount"));
			assertEquals("O1", plugin.getStringExtra("orderid"));
		} finally {
			// Put back so later tests run without the network check.
			StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
		}
	}

	@Test
	public void telecomSmsIsSentAfterConfirmation() throws Exception {
		Host.startMain();
		shadowOf(app()).grantPermissions(Manifest.permission.SEND_SMS);
		String cmd = "JJPAY 0123456789 60";
		// LongCode is the destination and Cmd the text, sent unchanged, only after the positive
		// button. The dialog shows the amount 60.
		AndroidInterface.payTelecomSms("LongCode=10660000&Cmd=" + cmd, 6, 60);
		Host.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("60金币"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault())
				.getLastSentTextMessageParams();
		assertEquals("10660000", sms.getDestinationAddress());
		assertEquals(cmd, sms.getText());
	}

	/**
	 * Registers an activity of pkg answering ACTION_SEND with text/plain, so the share finds the
	 * app installed.
	 */
	private static void installShareTarget(String pkg) {
		ComponentName target = new ComponentName(pkg, pkg + ".ShareActivity");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(target);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			// Only a malformed type throws; this literal is well formed, so it is rethrown
			// unchecked.
			throw new AssertionError(e);
		}
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(target, filter);
	}

	@Test
	public void shareToAnUninstalledAppIsAnError() throws Exception {
		Host.startMain();
		// With no app answering for QQ, Lua gets "error" for that platform.
		AndroidInterface.startSingleShare("{\"platform\":\"QQ\",\"title\":\"来比赛\"}", 211);
		Host.idle();
		assertEquals("{\"platform\":\"QQ\",\"result\":\"error\"}", Host.lua(211));
	}

	@Test
	public void sharePanelHandsTheCustomizedParamsToTheApp() throws Exception {
		JJActivity main = Host.startMain();
		installShareTarget("com.tencent.mm");
		AndroidInterface.setShareGameUrl("http://127.0.0.1/game");
		AndroidInterface.startShowShare("{\"title\":\"我的奖状\",\"description\":\"冠军\",\"type\":1}", 212);
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(panel.isShowing());
		// Item 0 is the WX target here, reported as "Wechat"; the game url is added to the shared
		// text.
		shadowOf(panel).clickOnItem(0);
		Host.idle();
		Intent send = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.tencent.mm", send.getPackage());
		assertEquals("我的奖状", send.getStringExtra(Intent.EXTRA_TITLE));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1/game"));
		assertEquals("{\"platform\":\"Wechat\",\"result\":\"complete\"}", Host.lua(212));

		AndroidInterface.startShowShare("{\"title\":\"再来\"}", 213);
		panel = ShadowAlertDialog.getLatestAlertDialog();
		// Closing the third-party screens dismisses the open panel, and Lua gets "cancel" with an
		// empty platform.
		AndroidInterface.finishThirdActivity();
		Host.idle();
		assertFalse(panel.isShowing());
		assertEquals("{\"platform\":\"\",\"result\":\"cancel\"}", Host.lua(213));
	}
}
