/*
 * Reports a user's unionid and a latitude/longitude pair to the server's user/report call through
 * HttpManager's ApiService.
 */
package cn.brasanex.rednews.model;

import cn.brasanex.rednews.utils.HttpManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 上报信息
 */
public class ReportDeviceInfoModelImp implements ReportDeviceInfoModel {
    /**
     * The report runs on an io thread; its result and failure are dropped.
     */
    @Override
    public void reportDeviceInfo(String unionid, double lantitude, double longtitude) {
        // The request goes out only once it is subscribed, which is why an observer is attached
        // even though all four of its callbacks do nothing.
        HttpManager.getServer().reportDeviceInfo(unionid, lantitude, longtitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
