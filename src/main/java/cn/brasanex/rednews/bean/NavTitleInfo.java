/*
 * Navigation titles, each an int id and a display name, under a status code.
 */
package cn.brasanex.rednews.bean;

import java.util.List;

/**
 * 导航标题
 */
public class NavTitleInfo {
    private int status;
    private String msgContent;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
