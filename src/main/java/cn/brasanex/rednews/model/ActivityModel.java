/*
 * Declares one request for activity information, answered through a CallBack.
 */
package cn.brasanex.rednews.model;

import cn.brasanex.rednews.bean.ActivitysInfo;
import cn.brasanex.rednews.listener.CallBack;

/**
 * 获取活动信息
 */
public interface ActivityModel {
    public void getActivityInfo(CallBack<ActivitysInfo> callBack);
}
