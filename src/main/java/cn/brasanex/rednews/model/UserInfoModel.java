/*
 * Declares one request for user information, answered through a CallBack.
 */
package cn.brasanex.rednews.model;

import cn.brasanex.rednews.bean.UserInfo;
import cn.brasanex.rednews.listener.CallBack;

/**
 * 获取用户信息
 */
public interface UserInfoModel {
    public void getUserInfo(CallBack<UserInfo> callBack);
}
