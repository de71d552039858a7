/*
 * Adjusts share parameters per platform, matching platform.getName() against fixed names: WeChat
 * chats get the ShareBridge title, WeChat Moments swaps fields so the description is the title and
 * the title is the text, and QQ gets the title plus SHARE_URL as title link. No other parameters
 * are set, and QZone, Sina Weibo and unknown names are left unchanged.
 */
package cn.sharesdk.onekeyshare;

import cn.jj.base.log.JJLog;
import cn.jj.base.share.ShareBridge;
import cn.sharesdk.framework.Platform;

/**
 * 按平台设置分享参数
 */
public class ShareContentCustomizeSetting implements ShareContentCustomizeCallback {

    private static final String TAG = "ShareContentCustomizeSetting";

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        JJLog.i(TAG, "ShareContentCustomizeSetting onShare IN, platform.getName()=" +
                platform.getName());
        if ("Wechat".equals(platform.getName())) {
            // When SHARE_TITLE is null the app name is used instead, as in the Moments text and
            // the QQ title.
            paramsToShare.setTitle((ShareBridge.SHARE_TITLE != null) ? ShareBridge.SHARE_TITLE : ShareBridge
                    .SHARE_APP_NAME);

        } else if ("WechatMoments".equals(platform.getName())) {
            //使用描述代替标题
            paramsToShare.setTitle(ShareBridge.SHARE_DESCRIPTION);
            //使用标题作为内容
            paramsToShare.setText((ShareBridge.SHARE_TITLE != null) ? ShareBridge.SHARE_TITLE : ShareBridge
                    .SHARE_APP_NAME);

        } else if ("QQ".equals(platform.getName())) {
            paramsToShare.setTitle((ShareBridge.SHARE_TITLE != null) ? ShareBridge.SHARE_TITLE : ShareBridge
                    .SHARE_APP_NAME);
            paramsToShare.setTitleUrl(ShareBridge.SHARE_URL);
        } else if ("QZone".equals(platform.getName())) {
        } else if ("SinaWeibo".equals(platform.getName())) {
        }
    }
}
