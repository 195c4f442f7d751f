/*
 * Declares one request for navigation title data, answered through a CallBack.
 */
package cn.brasanex.rednews.model;

import cn.brasanex.rednews.bean.NavTitleInfo;
import cn.brasanex.rednews.listener.CallBack;

/**
 * 获取导航标题的数据
 */
public interface NavTitleModel {
    public void getNavTitle(CallBack<NavTitleInfo> callBack);
}
