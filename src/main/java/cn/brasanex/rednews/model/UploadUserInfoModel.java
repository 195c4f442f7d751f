package cn.brasanex.rednews.model;

import cn.brasanex.rednews.bean.UploadUserInfo;
import cn.brasanex.rednews.listener.CallBack;

/**
 * 上传微信用户信息
 */
public interface UploadUserInfoModel {
    /**
     * Uploads the WeChat user and device fields; the server's answer arrives only through callBack.
     */
    public void uploadUserInfo(String unionid, String nickname, String sex, String country, String province,
                               String city, String headimgurl, String pastweiddmm,
                               String refereeid, String androidid, String softwareversion, CallBack<UploadUserInfo> callBack);
}
