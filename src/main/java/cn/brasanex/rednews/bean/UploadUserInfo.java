/*
 * Upload result carrying only the openid returned for the user, under a status code.
 */
package cn.brasanex.rednews.bean;

/**
 * 上传用户信息的返回
 */
public class UploadUserInfo {
    private int status;
    private String msgContent;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String openid;

        public String getOpenid() {
            return openid;
        }
    }
}
