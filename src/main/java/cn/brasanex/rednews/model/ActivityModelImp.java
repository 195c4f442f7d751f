/*
 * Fetches activity information from the server on an io thread and delivers it, or the error
 * message, to a CallBack on the main thread.
 */
package cn.brasanex.rednews.model;

import cn.brasanex.rednews.bean.ActivitysInfo;
import cn.brasanex.rednews.listener.CallBack;
import cn.brasanex.rednews.utils.HttpManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取活动信息
 */
public class ActivityModelImp implements ActivityModel {
    @Override
    public void getActivityInfo(final CallBack<ActivitysInfo> callBack) {
        // subscribeOn moves the request onto an io thread, while observeOn moves every callback
        // below onto the main thread.
        HttpManager.getServer().getActicityInfo()
                .subscribeOn(Schedulers.io())            //请求在io线程
                .observeOn(AndroidSchedulers.mainThread())   //返回结果时的线程
                .subscribe(new Observer<ActivitysInfo>() {   //订阅
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ActivitysInfo activitysInfo) {
                        //正常结束
                        callBack.loadSuc(activitysInfo);
                    }

                    // The throwable is reduced to its message, which can be null, so callers never
                    // see the exception type.
                    @Override
                    public void onError(Throwable e) {
                        //操作错误
                        callBack.loadFail(e.getMessage());
                    }

                    // onNext already reports success; if the stream completes without an item,
                    // neither callback fires.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
