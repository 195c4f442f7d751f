/*
 * User info response with a status, message and account data. The data holds balance and point
 * totals, rank, account state, ban text and a nested withdrawal prompt.
 */
package cn.brasanex.rednews.bean;

/**
 * 用户信息
 */
public class UserInfo {
    private int status;
    private String msgContent;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String openid;
        private String nickname;
        // 余额，单位分
        private int amount;
        /**
         * gold, integral, sumIntegral and sumAmount are plain int counters; only amount's unit is
         * stated.
         */
        private int gold;
        private int integral;
        private int sumIntegral;
        private int sumAmount;
        private int rank;
        // 2 = 封禁
        private int state;
        private String createTime;
        private String bannedContent;
        private TipsExchange tipsExchange;

        public int getId() {
            return id;
        }

        public String getOpenid() {
            return openid;
        }

        public String getNickname() {
            return nickname;
        }

        public int getAmount() {
            return amount;
        }

        public int getGold() {
            return gold;
        }

        public int getIntegral() {
            return integral;
        }

        public int getSumIntegral() {
            return sumIntegral;
        }

        public int getSumAmount() {
            return sumAmount;
        }

        public int getRank() {
            return rank;
        }

        public int getState() {
            return state;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getBannedContent() {
            return bannedContent;
        }

        /**
         * The only setter in this class, so bannedContent can be replaced after parsing, such as
         * with a local message.
         */
        public void setBannedContent(String bannedContent) {
            this.bannedContent = bannedContent;
        }

        /**
         * Null when the response has no tipsExchange object.
         */
        public TipsExchange getTipsExchange() {
            return tipsExchange;
        }
    }
}
