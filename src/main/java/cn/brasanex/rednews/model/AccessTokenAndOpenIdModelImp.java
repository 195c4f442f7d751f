/*
 * Sends a code to the server for an access token and open id, and hands the result to a CallBack
 * on the Android main thread.
 */
package cn.brasanex.rednews.model;

import cn.brasanex.rednews.bean.AccessTokenAndOpenId;
import cn.brasanex.rednews.listener.CallBack;
import cn.brasanex.rednews.utils.HttpManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AccessTokenAndOpenIdModelImp implements AccessTokenAndOpenIdModel {
    /**
     * The request runs on an io thread and both callbacks run on the main thread, so callers may
     * update views inside them.
     */
    @Override
    public void getAccessTokenAndOpenId(String code, final CallBack<AccessTokenAndOpenId> callBack) {
        //创建被观察者
        HttpManager.getServer().getAccessTokenAndOpenId(code).subscribeOn(Schedulers.io())//订阅发生在io线程
                .observeOn(AndroidSchedulers.mainThread())//响应在mainthread中
                .subscribe(new Observer<AccessTokenAndOpenId>() {
                    // The Disposable is not kept, so this call offers no way to cancel the request
                    // once it starts.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AccessTokenAndOpenId accessTokenAndOpenId) {
                        //返回结果
                        callBack.loadSuc(accessTokenAndOpenId);
                    }

                    // Throwable.getMessage() can return null, so loadFail may receive null instead
                    // of a message.
                    @Override
                    public void onError(Throwable e) {
                        //返回错误信息
                        callBack.loadFail(e.getMessage());
                    }

                    // onNext already reports the result; if the stream completes without an item,
                    // neither callback fires.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
