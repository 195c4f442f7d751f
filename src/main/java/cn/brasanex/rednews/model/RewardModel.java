/*
 * Declares one request for reward data, answered through a CallBack.
 */
package cn.brasanex.rednews.model;

import cn.brasanex.rednews.bean.Reward;
import cn.brasanex.rednews.listener.CallBack;

/**
 * 获取奖励数据
 */
public interface RewardModel {
    public void getReward(CallBack<Reward> callBack);
}
