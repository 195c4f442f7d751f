/*
 * Article detail response: a status code, a message and the share data for one article.
 * MainActivity treats a status below 0 or a null data object as failure and shows msgContent. On
 * success it copies title, image, description, links, share type, level prices and app keys into
 * its own state.
 */
package cn.brasanex.rednews.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 文章详情
 */
public class ArticleDetils {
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
        private String id;
        private String title;
        private String desc;
        private String link;
        /**
         * Alternative link used for friend shares when non-empty.
         */
        private String linkT;
        private String imgUrl;
        /**
         * String flags: MainActivity hides the matching share entry only when the value is exactly
         * "false".
         */
        private String ifLink;
        private String ifLinkT;
        private String miniId;
        private String miniLink;
        private String ifvideo;
        // 1 用应用的 key 分享，2 系统分享，-11 保持默认
        private int shareType;
        // 各等级每次阅读的价格（分）
        private List<Integer> levelPrices;
        /**
         * Null leaves MainActivity's key lists untouched; it does not clear them.
         */
        private AppSecretsBean appSecrets;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getLink() {
            return link;
        }

        public String getLinkT() {
            return linkT;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getIfLink() {
            return ifLink;
        }

        public String getIfLinkT() {
            return ifLinkT;
        }

        public String getMiniId() {
            return miniId;
        }

        public String getMiniLink() {
            return miniLink;
        }

        public String getIfvideo() {
            return ifvideo;
        }

        public int getShareType() {
            return shareType;
        }

        public List<Integer> getLevelPrices() {
            return levelPrices;
        }

        public AppSecretsBean getAppSecrets() {
            return appSecrets;
        }

        public static class AppSecretsBean {
            /**
             * Each list entry names a package, and chooseShareApp takes the key of the first one
             * installed.
             */
            private List<TimelineKeysBean> timelineKeys;
            private List<FriendsKeysBean> friendsKeys;
            private List<FriendsKeysBean> miniKeys;

            public List<TimelineKeysBean> getTimelineKeys() {
                return timelineKeys;
            }

            public List<FriendsKeysBean> getFriendsKeys() {
                return friendsKeys;
            }

            // 朋友圈的分享应用与好友的字段相同
            public static class TimelineKeysBean extends FriendsKeysBean {
            }

            public static class FriendsKeysBean {
                /**
                 * Maps the JSON field "package", which cannot be a Java field name because it is a
                 * keyword.
                 */
                @SerializedName("package")
                private String packageX;
                private String key;
                private String name;
                private String url;

                public String getPackageX() {
                    return packageX;
                }

                public String getKey() {
                    return key;
                }

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
