package cn.brasanex.rednews.bean;

/**
 * 任务
 */
public class TaskBean {
}
