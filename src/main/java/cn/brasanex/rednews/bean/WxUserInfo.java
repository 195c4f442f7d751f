/*
 * WeChat user profile: openid, unionid, nickname, sex, location, avatar URL, plus the app's own
 * state and ban text.
 */
package cn.brasanex.rednews.bean;

/**
 * 微信用户信息接口的返回
 */
public class WxUserInfo {
    private String openid;
    private String nickname;
    /**
     * Kept as the raw int from the response; its values are not mapped here.
     */
    private int sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private String unionid;
    // -1 = 未返回
    private int state = -1;
    private String bannedContent;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public int getState() {
        return state;
    }

    public String getBannedContent() {
        return bannedContent;
    }
}
