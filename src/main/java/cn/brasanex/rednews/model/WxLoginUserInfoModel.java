/*
 * Declares a request that turns a code into a WxUserInfo, answered through a CallBack.
 */
package cn.brasanex.rednews.model;

import cn.brasanex.rednews.bean.WxUserInfo;
import cn.brasanex.rednews.listener.CallBack;

/**
 * 获取用户信息
 */
public interface WxLoginUserInfoModel {
    public void getWxLoginUserInfo(String code, CallBack<WxUserInfo> callBack);
}
