/*
 * Time-slot reward response: status, message, and data with the reward amount and the next claim
 * time.
 */
package cn.brasanex.rednews.bean;

/**
 * 时段奖励
 */
public class Reward {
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
        // 单位分
        private int amount;
        // 下次可领取的时间（毫秒）
        private String next_stamp;

        public int getAmount() {
            return amount;
        }

        public String getNext_stamp() {
            return next_stamp;
        }
    }
}
