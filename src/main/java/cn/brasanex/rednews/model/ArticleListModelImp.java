/*
 * Requests one page of articles for a fid and page number on an io thread, and passes the list or
 * the error message to a CallBack on the main thread.
 */
package cn.brasanex.rednews.model;

import cn.brasanex.rednews.bean.ArticleList;
import cn.brasanex.rednews.listener.CallBack;
import cn.brasanex.rednews.utils.HttpManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ArticleListModelImp implements ArticleListModel {
    @Override
    public void getArticleList(String fid, int page, final CallBack<ArticleList> callBack) {
        // fid and page go to the server unchanged; no check is made here on the range of page.
        HttpManager.getServer().getArticleList(fid, page)
                .subscribeOn(Schedulers.io())  //事件产生的线程
                .observeOn(AndroidSchedulers.mainThread())   //消费的线程
                .subscribe(new Observer<ArticleList>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArticleList articleListData) {
                        callBack.loadSuc(articleListData);
                    }

                    // loadFail gets only the throwable's message, which may be null.
                    @Override
                    public void onError(Throwable e) {
                        callBack.loadFail(e.getMessage());
                    }

                    // A stream that completes without an item calls neither callback.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
