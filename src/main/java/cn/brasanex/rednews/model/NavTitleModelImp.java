/*
 * Loads navigation title data from the server and reports it through a CallBack. The network work
 * runs on an io thread and the callbacks on the main thread.
 */
package cn.brasanex.rednews.model;

import cn.brasanex.rednews.bean.NavTitleInfo;
import cn.brasanex.rednews.listener.CallBack;
import cn.brasanex.rednews.utils.HttpManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取导航标题的数据
 */
public class NavTitleModelImp implements NavTitleModel {
    @Override
    public void getNavTitle(final CallBack<NavTitleInfo> callBack) {
        //请求数据
        HttpManager.getServer().getNavTitle()
                .subscribeOn(Schedulers.io())       //订阅发生在io线程
                .observeOn(AndroidSchedulers.mainThread())   //成功和失败的结果返回在主线程
                .subscribe(new Observer<NavTitleInfo>() {    //订阅者
                    // The Disposable is dropped, so a caller cannot cancel this request, and the
                    // callbacks arrive whatever state the caller is in by then.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NavTitleInfo navTitleInfo) {
                        //成功返回数据
                        callBack.loadSuc(navTitleInfo);
                    }

                    // Only e.getMessage() reaches the caller, and it may be null.
                    @Override
                    public void onError(Throwable e) {
                        //失败
                        callBack.loadFail(e.getMessage());
                    }

                    // Completion is ignored because onNext has already reported the result.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
