/*
 * Loads user information from the server on an io thread and delivers it, or the error message, to
 * a CallBack on the main thread.
 */
package cn.brasanex.rednews.model;

import cn.brasanex.rednews.bean.UserInfo;
import cn.brasanex.rednews.listener.CallBack;
import cn.brasanex.rednews.utils.HttpManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取用户信息
 */
public class UserInfoModelImp implements UserInfoModel {
    @Override
    public void getUserInfo(final CallBack<UserInfo> callBack) {
        // No user id is passed in, so which user is returned is decided outside this class.
        HttpManager.getServer().getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        callBack.loadSuc(userInfo);
                    }

                    // Callers receive only e.getMessage(), which may be null.
                    @Override
                    public void onError(Throwable e) {
                        callBack.loadFail(e.getMessage());
                    }

                    // A stream that ends without an item reaches no callback.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
