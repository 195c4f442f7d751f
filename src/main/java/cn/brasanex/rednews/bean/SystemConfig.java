/*
 * System configuration response with a string status and data about a module switch and app
 * upgrades.
 */
package cn.brasanex.rednews.bean;

/**
 * 系统配置
 */
public class SystemConfig {
    // "0" = 正常
    private String status;
    private String msgContent;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Kept as a string; its accepted values are not fixed here.
         */
        private String modSwitch;
        // 0 无更新，1 可选更新，2 强制更新
        private int upgradeVersions;
        private String url;
        private String description;

        public String getModSwitch() {
            return modSwitch;
        }

        public int getUpgradeVersions() {
            return upgradeVersions;
        }

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }
    }
}
