/*
 * Wraps a status code and a data object describing a bulletin and an optional activity popup. Only
 * getters exist, so instances are read-only once filled.
 */
package cn.brasanex.rednews.bean;

/**
 * 活动信息
 */
public class ActivitysInfo {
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
        private int bulletinId;
        /**
         * Exposed through getDisplay rather than isDisplay, so callers must use that name.
         */
        private boolean display;
        private String picUrl;
        private String linkUrl;
        private String imgUrl;
        private ActivityBean activity;

        public int getBulletinId() {
            return bulletinId;
        }

        public boolean getDisplay() {
            return display;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public ActivityBean getActivity() {
            return activity;
        }

        /**
         * Popup content: image, link, text, a count of how many times to show it, and a close
         * mode.
         */
        public static class ActivityBean {
            private int id;
            // -1 = 每次都显示
            private int alcertCount;
            private String picUrl;
            private String linkUrl;
            private String describe;
            /**
             * The close mode is a plain int; its values are not defined in this class.
             */
            private int closeType;

            public int getId() {
                return id;
            }

            public int getAlcertCount() {
                return alcertCount;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getDescribe() {
                return describe;
            }

            public int getCloseType() {
                return closeType;
            }
        }
    }
}
