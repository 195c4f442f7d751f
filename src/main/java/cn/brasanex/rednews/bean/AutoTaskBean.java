/*
 * Holds one public counter, read and written directly with no accessor.
 */
package cn.brasanex.rednews.bean;

/**
 * 自动任务的记录
 */
public class AutoTaskBean {
    public int currentTaskNumRecord;
}
