/*
 * Declares one request that exchanges a code for an AccessTokenAndOpenId, answered through a
 * CallBack.
 */
package cn.brasanex.rednews.model;

import cn.brasanex.rednews.bean.AccessTokenAndOpenId;
import cn.brasanex.rednews.listener.CallBack;

/**
 * 获取accesstoken 和 openid
 */
public interface AccessTokenAndOpenIdModel {
    public void getAccessTokenAndOpenId(String code, CallBack<AccessTokenAndOpenId> callBack);
}
