/*
 * Uploads a user's profile fields and device details to the server on an io thread, then passes
 * the server's reply, or the error message, to a CallBack on the main thread.
 */
package cn.brasanex.rednews.model;

import cn.brasanex.rednews.bean.UploadUserInfo;
import cn.brasanex.rednews.listener.CallBack;
import cn.brasanex.rednews.utils.HttpManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 上传微信用户信息
 */
public class UploadUserInfoModelImp implements UploadUserInfoModel {
    /**
     * All eleven strings are forwarded in the same order to the server's uploadUserInfo, so
     * callers must match that order. None of them is checked or altered here.
     */
    @Override
    public void uploadUserInfo(String unionid, String nickname, String sex, String country, String province,
                               String city, String headimgurl, String pastweiddmm,
                               String refereeid, String androidid, String softwareversion, final CallBack<UploadUserInfo> callBack) {
        HttpManager.getServer().uploadUserInfo(unionid, nickname, sex, country, province, city, headimgurl,
                pastweiddmm, refereeid, androidid, softwareversion).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadUserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UploadUserInfo uploadUserInfo) {
                        callBack.loadSuc(uploadUserInfo);
                    }

                    // The error is reduced to its message alone, which may be null.
                    @Override
                    public void onError(Throwable e) {
                        callBack.loadFail(e.getMessage());
                    }

                    // A completion without an item triggers no callback.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
