/*
 * Declares a request for a system configuration by configId, answered through a CallBack.
 */
package cn.brasanex.rednews.model;

import cn.brasanex.rednews.bean.SystemConfig;
import cn.brasanex.rednews.listener.CallBack;

/**
 * 获取系统配置
 */
public interface SystemConfigModel {
    public void getSystemConfig(String configId, CallBack<SystemConfig> callBack);
}
