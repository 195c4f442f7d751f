/*
 * Fetches a system configuration by id on an io thread and reports it to a CallBack on the main
 * thread.
 */
package cn.brasanex.rednews.model;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.bean.SystemConfig;
import cn.brasanex.rednews.listener.CallBack;
import cn.brasanex.rednews.utils.HttpManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SystemConfigModelImp implements SystemConfigModel {
    @Override
    public void getSystemConfig(final String configId, final CallBack<SystemConfig> callBack) {
        // The second argument depends on configId. For "1" it is an empty string; for any other
        // id, such as "2", it is MyApplication.unionid as read at this moment. Because equals is
        // called on the literal, a null configId takes the unionid branch rather than throwing.
        HttpManager.getServer().getSysConfig(configId, "1".equals(configId) ? "" : MyApplication.unionid)
                .subscribeOn(Schedulers.io())   //指定订阅线程
                .observeOn(AndroidSchedulers.mainThread())  //指定观察者线程
                .subscribe(new Observer<SystemConfig>() {    //指定订阅者
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SystemConfig systemConfig) {
                        //成功的回调
                        callBack.loadSuc(systemConfig);
                    }

                    // Only the message, possibly null, reaches loadFail.
                    @Override
                    public void onError(Throwable e) {
                        //失败的回调
                        callBack.loadFail(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
