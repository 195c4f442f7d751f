/*
 * Fetches reward data on an io thread and hands it, or the error message, to a CallBack on the
 * main thread.
 */
package cn.brasanex.rednews.model;

import cn.brasanex.rednews.bean.Reward;
import cn.brasanex.rednews.listener.CallBack;
import cn.brasanex.rednews.utils.HttpManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RewardModelImp implements RewardModel {
    @Override
    public void getReward(final CallBack<Reward> callBack) {
        HttpManager.getServer().getReward().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Reward>() {
                    // The Disposable is not stored, so the request cannot be cancelled from here.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Reward reward) {
                        callBack.loadSuc(reward);
                    }

                    // loadFail receives e.getMessage(), which may be null.
                    @Override
                    public void onError(Throwable e) {
                        callBack.loadFail(e.getMessage());
                    }

                    // If the stream ends without an item, neither callback runs.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
