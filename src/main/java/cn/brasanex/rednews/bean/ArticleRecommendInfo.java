/*
 * Recommended articles, held as a plain list of id, title and cover string; only data has a
 * getter.
 */
package cn.brasanex.rednews.bean;

import java.util.List;

/**
 * 推荐文章
 */
public class ArticleRecommendInfo {
    private int status;
    private String msgContent;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String coverImgList;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverImgList() {
            return coverImgList;
        }
    }
}
