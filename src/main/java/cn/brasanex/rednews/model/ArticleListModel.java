/*
 * Declares a request for one page of an article list chosen by fid.
 */
package cn.brasanex.rednews.model;

import cn.brasanex.rednews.bean.ArticleList;
import cn.brasanex.rednews.listener.CallBack;

/**
 * 获取列表页
 */
public interface ArticleListModel {
    public void getArticleList(String fid, int page, CallBack<ArticleList> callBack);
}
