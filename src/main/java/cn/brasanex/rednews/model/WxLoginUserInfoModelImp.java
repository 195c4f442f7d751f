/*
 * Sends a code to the server for a WxUserInfo on an io thread, then delivers the result or the
 * error message to a CallBack on the main thread.
 */
package cn.brasanex.rednews.model;

import cn.brasanex.rednews.bean.WxUserInfo;
import cn.brasanex.rednews.listener.CallBack;
import cn.brasanex.rednews.utils.HttpManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取微信用户信息
 */
public class WxLoginUserInfoModelImp implements WxLoginUserInfoModel {
    @Override
    public void getWxLoginUserInfo(String code, final CallBack<WxUserInfo> callBack) {
        // The code is passed through untouched; no null or empty check happens here.
        HttpManager.getServer().getWxLoginUserInfo(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WxUserInfo>() {
                    // The Disposable is ignored, so this request cannot be cancelled from here.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(WxUserInfo wxUserInfo) {
                        callBack.loadSuc(wxUserInfo);
                    }

                    // loadFail may get null when the error carries no message.
                    @Override
                    public void onError(Throwable e) {
                        callBack.loadFail(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
