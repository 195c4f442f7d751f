package cn.brasanex.rednews.standin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.Shadows;

/**
 * Stand-in for the WeChat app on the device (under Robolectric): install() makes the package manager
 * know com.tencent.mm, so IWXAPI.isWXAppInstalled() is true (the app creates its API without signature
 * checks), with the open SDK level of a current WeChat in its meta-data; authResult() and shareResult()
 * build WeChat's answer to the app's wxapi.WXEntryActivity the way WeChat sends it, through the WeChat
 * SDK's own channel (MMessageActV2) from a context of package com.tencent.mm, so that the SDK's
 * handleIntent accepts it.
 */
public class WeChatStandIn {

    public static void install(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // 新版微信在 meta-data 中声明的开放 SDK 版本（低于小程序所需版本时 SDK 会把小程序降级为网页）
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * WeChat's answer to a sign-in request: a SendAuth.Resp carrying the code.
     */
    public static Intent authResult(Context context, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        // The state is fixed, where WeChat sends back the state of the app's request, so it
        // matches only a request that sent this same value.
        resp.state = "login_state";
        return answer(context, resp);
    }

    /**
     * WeChat's answer to a finished share: a SendMessageToWX.Resp.
     */
    public static Intent shareResult(Context context) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        return answer(context, resp);
    }

    // 用 SDK 的通道以微信的身份发出，截下它要启动的 Intent
    private static Intent answer(Context context, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        args.launchMode = 1;
        final Intent[] sent = new Intent[1];
        Context weChat = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
            }

            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        };
        MMessageActV2.send(weChat, args);
        return sent[0];
    }
}
