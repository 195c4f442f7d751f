/*
 * Receives the results that the WeChat SDK delivers back to the app. onCreate and onNewIntent both
 * pass the intent to an IWXAPI handler, which calls back onReq or onResp. onResp branches first on
 * the error code and then, on success, on the command type: an auth response forwards its code to
 * NavActivity, and a send-message response triggers a share report. Every path through onResp ends
 * in finish(), so the activity lives for one callback.
 */
package cn.brasanex.xiangshua.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.brasanex.rednews.NavActivity;
import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.utils.ShareData;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Extra keys on the intent started toward NavActivity: CODE carries the auth code, and TYPE is
     * added with 0 only when no user is logged in.
     */
    public static final String CODE = "code";
    public static final String TYPE = "type" ;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // api must exist before onNewIntent runs, because that method uses it without a null
        // check.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps later getIntent() calls returning the newest delivery
        // rather than the first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d("debug","onReq:"+req.toString()+" type:"+req.getType());
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("cs-ojbk","onResp "+resp.toString()+" errcode:"+resp.errCode+" type:"+resp.getType());
        // Built for every response but started only in the successful auth branch; other results
        // just finish.
        Intent intent = new Intent(WXEntryActivity.this,NavActivity.class);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.e("cs-ojbk","req1");
                // Runs for every successful response, whatever its command type.
                NavActivity.dismissDlg();
                NavActivity.doFinish();
                if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
                    Log.e("cs-ojbk","req2");
                    ShareData.SHARE_TYPE_WX_SYS = 0 ;
                    // The cast holds because this branch is reached only when the type is
                    // COMMAND_SENDAUTH.
                    String code = ((SendAuth.Resp)resp).code;
                    Log.i("debug","code received");
                    intent.putExtra(CODE,code);
                    //登录
                    if(!MyApplication.isLogin()){
                        // When a user is already logged in, the intent carries CODE but no TYPE
                        // extra.
                        intent.putExtra(TYPE,0);
                    }
                    startActivity(intent);
                }else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
                    //分享回调
                    Log.d(getClass().getName(),"COMMAND_SENDMESSAGE_TO_WX");
                    // Reports using whatever ShareData.shareType holds when the callback arrives.
                    ShareData.shareReport(ShareData.shareType);
                }else{
                    //其他
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.d(getClass().getName(),"ERR_USER_CANCEL");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                break;
            case BaseResp.ErrCode.ERR_BAN:
                Log.d(getClass().getName(),"ERR_BAN");
                break;
            default:
                // Only unlisted error codes dismiss the dialog; cancel, denied and ban results
                // leave it as it is.
                NavActivity.dismissDlg();
                break;
        }
        finish();
    }
}
