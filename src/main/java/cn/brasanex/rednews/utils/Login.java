/*
 * Runs a WeChat OAuth login as a chain of asynchronous steps. sendAuth asks the installed WeChat
 * app for an authorization code. getResult exchanges that code for an access token and openid,
 * getWxLoginUserInfo fetches the WeChat profile, uploadWxUserInfo posts it to the app's server and
 * saves fields to the "shared_file" preferences, and refreshUserInfo loads the server's user
 * record and ends with onLoginOk. Each step starts only from the previous step's success callback,
 * and every failure goes through loginFailed, which closes the dialog and calls onLoginFail.
 * Alongside, request URLs and responses are appended to a log file, with secrets and tokens
 * masked, through the fileWriter shared by all steps.
 */
package cn.brasanex.rednews.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.bean.AccessTokenAndOpenId;
import cn.brasanex.rednews.bean.UploadUserInfo;
import cn.brasanex.rednews.bean.UserInfo;
import cn.brasanex.rednews.bean.WxUserInfo;
import cn.brasanex.rednews.listener.CallBack;
import cn.brasanex.rednews.model.AccessTokenAndOpenIdModelImp;
import cn.brasanex.rednews.model.UploadUserInfoModelImp;
import cn.brasanex.rednews.model.UserInfoModelImp;
import cn.brasanex.rednews.model.WxLoginUserInfoModelImp;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Login {
    private String TAG = "Login";
    private Context context;
    private ProgressDialog progressDialog;
    private static final String WEIXIN_SCOPE = "snsapi_userinfo";
    private static final String WEIXIN_STATE = "login_state";
    public static final String TYPE = "type";
    public static final String CODE = "code";
    /**
     * Receives the final outcome; it must be set through SetLoginListener before getResult runs,
     * because loginFailed and refreshUserInfo call it without a null check.
     */
    private LoginCallBackInterface loginListener;

    public interface LoginCallBackInterface{
        void onLoginOk();
        void onLoginFail();
    }

    /**
     * The progress dialog may be null; sendAuth checks for that, and getResult replaces it with a
     * dialog of its own.
     */
    public Login(Context mContext, ProgressDialog progress) {
        this.context = mContext;
        this.progressDialog = progress;
    }

    public void SetLoginListener(LoginCallBackInterface mCallBackInterface){
        this.loginListener = mCallBackInterface;
    }



    /**
     * Whether WeChat is installed is checked through the app-wide MyApplication.WXapi, but the
     * request goes out through a fresh IWXAPI registered with the app ID. Nothing here handles
     * WeChat's reply; the caller must pass the returned code to getResult.
     */
    public void sendAuth() {
        if (MyApplication.WXapi.isWXAppInstalled()) {
            IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WX_APP_ID", false);
            api.registerApp("YOUR_WX_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for profile access, which the later userinfo request needs.
            req.scope = WEIXIN_SCOPE;
            req.state = WEIXIN_STATE;
            Log.e("cs-ojbk", "req");
            api.sendReq(req);
        } else {
            // Without WeChat the login ends here: the caller's dialog is closed and a toast asks
            // the user to install WeChat; the listener is not called on this path.
            if(progressDialog!=null) {
                progressDialog.dismiss();
            }
            Toast.makeText(context, "请先安装微信!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opened once by getResult's logging thread and reused by every later log write; any write
     * error sets it to null, and from then on every step skips logging.
     */
    FileWriter fileWriter = null;

    /**
     * Entry point after WeChat returns an authorization code; it starts the token request and the
     * file logging in parallel.
     */
    public void getResult(String code) {
        Log.d(TAG, "getResult: ");
        // Cancelable so the user can back out; loginFailed or a successful refreshUserInfo closes
        // it.
        progressDialog = ProgressDialog.show(context, "", "正在登录...");
        progressDialog.setCancelable(true);
        final String url = "https://api.weixin.qq.com:443/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
                + code + "&grant_type=authorization_code";
        // The timestamp is taken on the calling thread with millisecond precision, so each entry
        // in the appended log gets its own header line.
        final String resultTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(new Date(System.currentTimeMillis()));
        // The file is opened off the calling thread; the token request below may return before the
        // writer exists, in which case the result logging in loadSuc is skipped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "------------------" + resultTime + "-----------------------------@@@@";
                // the app secret is masked before the URL goes into the log file
                result += url.replaceAll("secret=[^&]*", "secret=***");
                // If the xiangshua folder does not exist, createNewFile throws IOException, the
                // FileWriter constructor then fails too, and fileWriter becomes null, so nothing
                // from this login is logged.
                String fileName = Environment.getExternalStorageDirectory().getPath() + "/xiangshua/login_info.txt";
                file = new File(fileName);
                if (file == null || !file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Append mode keeps the entries of earlier logins in the file.
                    fileWriter = new FileWriter(file, true);
                    fileWriter.write(result);
                    fileWriter.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    fileWriter = null;
                }
            }
        }).start();

        // The response JSON is parsed into AccessTokenAndOpenId by the model, and the two
        // callbacks below continue or end the chain.
        new AccessTokenAndOpenIdModelImp().getAccessTokenAndOpenId(url, new CallBack<AccessTokenAndOpenId>() {
            @Override
            public void loadSuc(AccessTokenAndOpenId data) {
                //加载成功
                Gson gson = new Gson();
                if (data != null) {
                    String json = gson.toJson(data);
                    if (!TextUtils.isEmpty(json)) {
                        // maskTokens hides access_token and refresh_token values before the JSON
                        // reaches the file.
                        final String result = "@@@@ result:" + maskTokens(json) + "@@@@";
                        if (fileWriter != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        fileWriter.write(result);
                                        fileWriter.flush();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        fileWriter = null;
                                    }
                                }
                            }).start();
                        }
                    }
                }
                // Called even with null data; getWxLoginUserInfo then ends the login through
                // loginFailed.
                getWxLoginUserInfo(data);
            }

            @Override
            public void loadFail(String err) {
                //加载失败
                loginFailed();
                if (fileWriter != null && !TextUtils.isEmpty(err)) {
                    final String result = "@@@@ result:" + err + "@@@@";
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                fileWriter.write(result);
                                fileWriter.flush();
                            } catch (Exception e) {
                                e.printStackTrace();
                                fileWriter = null;
                            }
                        }
                    }).start();
                }
            }
        });
    }

    private void getWxLoginUserInfo(AccessTokenAndOpenId data) {
        if (data != null) {
            // The userinfo request is authorized by the access token and openid from the previous
            // step.
            final String url = "https://api.weixin.qq.com:443/sns/userinfo?access_token=" + data.getAccess_token() + "&openid="
                    + data.getOpenid();
            if (fileWriter != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // the access token is masked before the URL goes into the log file
                            fileWriter.write("@@@@" + url.replaceAll("access_token=[^&]*", "access_token=***") + "@@@@");
                            fileWriter.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                            fileWriter = null;
                        }
                    }
                }).start();
            }
            new WxLoginUserInfoModelImp().getWxLoginUserInfo(url, new CallBack<WxUserInfo>() {
                @Override
                public void loadSuc(WxUserInfo data) {
                    //加载成功
                    Gson gson = new Gson();
                    if (data != null) {
                        String json = gson.toJson(data);
                        if (!TextUtils.isEmpty(json)) {
                            final String result = "@@@@ result:" + maskTokens(json) + "@@@@";
                            if (fileWriter != null) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            fileWriter.write(result);
                                            fileWriter.flush();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            fileWriter = null;
                                        }
                                    }
                                }).start();
                            }
                        }
                    }
                    // A null profile is handed on and rejected in uploadWxUserInfo.
                    uploadWxUserInfo(data);
                }

                @Override
                public void loadFail(String err) {
                    //加载失败
                    loginFailed();
                    if (fileWriter != null && !TextUtils.isEmpty(err)) {
                        final String result = "@@@@ result:" + err + "@@@@";
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    fileWriter.write(result);
                                    fileWriter.flush();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    fileWriter = null;
                                }
                            }
                        }).start();
                    }
                }
            });
        } else {
            loginFailed();
        }
    }

    // 登录失败：关闭进度框并通知调用方
    private void loginFailed() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        loginListener.onLoginFail();
    }

    // token values in a JSON response are masked before it goes into the log file
    private static String maskTokens(String json) {
        return json.replaceAll("\"(\\w*token)\"\\s*:\\s*\"[^\"]*\"", "\"$1\":\"***\"");
    }

    /**
     * Stays "" when Util.getIMEI throws, and that empty value is then uploaded.
     */
    String imei = "";

    private void uploadWxUserInfo(final WxUserInfo data) {
        // WeChat's error answer (refused code or token) carries no user
        if (data != null && data.getOpenid() != null) {
            final String name = Util.getRegularName(data.getNickname());
            try {
                // Failure to read the IMEI is only printed, so the login goes on without it.
                imei = Util.getIMEI(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String deviceModel = Util.getDeviceModal(context);
            // Set before the upload, so the WeChat openid is available even if the upload fails.
            MyApplication.openId = data.getOpenid();
            Log.e("ccc", "login_invite:"+MyApplication.inviteId);
            // The sex code is turned into a string by concatenation, e.g. 1 becomes "1".
            new UploadUserInfoModelImp().uploadUserInfo(data.getUnionid(), name, data.getSex() + "", data.getCountry(), data.getProvince(),
                    data.getCity(), data.getHeadimgurl(), MyApplication.deviceId, MyApplication.inviteId, imei, deviceModel, new CallBack<UploadUserInfo>() {
                        @Override
                        public void loadSuc(UploadUserInfo info) {
                            // A non-negative status counts as success; a null reply or a negative
                            // status ends the login through loginFailed.
                            if (info != null && info.getStatus() >= 0) {
                                // The openid returned by the server takes precedence, and the
                                // WeChat openid is the fallback when the server sends none.
                                if (info.getData() != null && !TextUtils.isEmpty(info.getData().getOpenid())) {
                                    //上传用户信息返回的openid
                                    MyApplication.openId = info.getData().getOpenid();
                                } else {
                                    //上传用户信息，返回的openid为空
                                    MyApplication.openId = data.getOpenid();
                                }
                                //保存信息到本地
                                SharedPreferences shared = context.getSharedPreferences("shared_file", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = shared.edit();

                                if (!TextUtils.isEmpty(data.getHeadimgurl())) {
                                    editor.putString("headimgurl", data.getHeadimgurl());
                                    MyApplication.headImageUrl = data.getHeadimgurl();
                                }
                                int state = data.getState();
                                // -1 is skipped; any other value is saved as text, e.g. 0 becomes
                                // "0".
                                if (state != -1) {
                                    editor.putString("state", state + "");
                                }

                                String bannedContent = data.getBannedContent();
                                if (!TextUtils.isEmpty(bannedContent)) {
                                    editor.putString("bannedContent", bannedContent);
                                }

                                String unionId = data.getUnionid();
                                if (!TextUtils.isEmpty(unionId)) {
                                    editor.putString("unionid", unionId);
                                }

                                editor.putString("openid", MyApplication.openId);
                                // Stored in seconds, e.g. 1700000000123 ms becomes 1700000000.
                                editor.putLong("login_time", System.currentTimeMillis()/1000);
                                // commit writes synchronously, so the values are on disk before
                                // refreshUserInfo starts.
                                editor.commit();
                                MyApplication.unionid = data.getUnionid();
                                refreshUserInfo();
                            } else {
                                loginFailed();
                            }
                        }

                        @Override
                        public void loadFail(String err) {
                            //加载失败
                            loginFailed();
                        }
                    });
        } else {
            loginFailed();
        }
    }

    private void refreshUserInfo() {
        new UserInfoModelImp().getUserInfo(new CallBack<UserInfo>() {
            @Override
            public void loadSuc(UserInfo data) {
                //加载成功
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (data != null) {
                    // Stored even when the status is negative, so MyApplication.userInfo may hold
                    // a rejected record after a failed login.
                    MyApplication.userInfo = data;
                    if (data.getStatus() >= 0) {
                        MyApplication.openId = data.getData().getOpenid();
                        //保存信息到本地
                        SharedPreferences shared = context.getSharedPreferences("shared_file", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = shared.edit();

                        editor.putString("openid", data.getData().getOpenid());
                        editor.putInt("rank", data.getData().getRank());
                        editor.putString("nickname", data.getData().getNickname());
                        editor.putString("createTime", data.getData().getCreateTime());
                        editor.putInt("ranstatek", data.getData().getState());
                        editor.putInt("gold", data.getData().getGold());
                        editor.putInt("sumIntegral", data.getData().getSumIntegral());
                        editor.putInt("sumAmount", data.getData().getSumAmount());
                        editor.putInt("id", data.getData().getId());
                        // The amount is divided by 100 and kept to two decimals, e.g. 1234 becomes
                        // "12.34".
                        editor.putString("amount", String.format("%.2f", data.getData().getAmount() / 100.0));
                        editor.commit();
                        // The default banned text is set after commit and only on the object held
                        // in MyApplication.userInfo, so it never reaches the preferences.
                        if(TextUtils.isEmpty(data.getData().getBannedContent())){
                            data.getData().setBannedContent("您的帐号已被封禁");
                        }
                        MyApplication.openId = data.getData().getOpenid();
                        loginListener.onLoginOk();
                    } else {
                        loginFailed();
                    }
                } else {
                    loginFailed();
                }
            }

            @Override
            public void loadFail(String err) {
                //加载失败
                loginFailed();
            }
        });
    }


    File file = null;
}
