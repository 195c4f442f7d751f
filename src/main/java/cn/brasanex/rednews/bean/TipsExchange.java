/*
 * Describes the withdrawal prompt. It is a nested object inside UserInfo's data, not a response
 * envelope, and so has no status. Its flags are strings, so callers compare them as text, for
 * example ifNewExchange with "1". contentList holds the titled text blocks shown in the prompt.
 */
package cn.brasanex.rednews.bean;

import java.util.List;

/**
 * 提现提示
 */
public class TipsExchange {
    // "1" = 显示提现入口
    private String ifNewExchange;
    private String tips_img;
    private String bigTitle;
    /**
     * Another text flag like ifNewExchange; its values are not defined here.
     */
    private String ifNewExchangePay;
    private String buttonContent;
    private String bg_img;
    /**
     * Target URL for the prompt's button, whose label is buttonContent.
     */
    private String goExchangeUrl;
    private List<ContentListBean> contentList;

    public String getIfNewExchange() {
        return ifNewExchange;
    }

    public String getTips_img() {
        return tips_img;
    }

    public String getBigTitle() {
        return bigTitle;
    }

    public String getIfNewExchangePay() {
        return ifNewExchangePay;
    }

    public String getButtonContent() {
        return buttonContent;
    }

    public String getBg_img() {
        return bg_img;
    }

    public String getGoExchangeUrl() {
        return goExchangeUrl;
    }

    public List<ContentListBean> getContentList() {
        return contentList;
    }

    /**
     * One block of prompt text: a title, its body, and a further string flag.
     */
    public static class ContentListBean {
        private String title;
        private String content;
        private String isGetDescribe;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getIsGetDescribe() {
            return isGetDescribe;
        }
    }
}
