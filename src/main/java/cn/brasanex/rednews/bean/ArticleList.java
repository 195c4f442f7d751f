/*
 * One page of an article list with a status code. ArticleListFragment appends each non-empty page.
 * It treats a status below 0, missing data, or a null or empty list as the end.
 */
package cn.brasanex.rednews.bean;

import java.util.List;

/**
 * 文章列表（一页）
 */
public class ArticleList {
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
        // 空列表 = 没有更多
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String title;
            private String label;
            /**
             * A single string, not a list, despite the name.
             */
            private String coverImgList;
            // 单位分
            private int viewPrice;
            /**
             * Integer field alongside viewPrice; its unit is not stated here.
             */
            private int maxViewPrice;
            private int type;
            // 本地记录是否已打开，服务器不返回
            private boolean open;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getLabel() {
                return label;
            }

            public String getCoverImgList() {
                return coverImgList;
            }

            public int getViewPrice() {
                return viewPrice;
            }

            public int getMaxViewPrice() {
                return maxViewPrice;
            }

            public int getType() {
                return type;
            }

            public boolean isOpen() {
                return open;
            }

            /**
             * The only setter, so open is the only field changed after parsing.
             */
            public void setOpen(boolean open) {
                this.open = open;
            }
        }
    }
}
