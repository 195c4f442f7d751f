/*
 * Declares a call that reports a unionid with a location and returns no result.
 */
package cn.brasanex.rednews.model;

/**
 * 上报信息
 */
public interface ReportDeviceInfoModel {
    public void reportDeviceInfo(String unionid, double lantitude, double longtitude);
}
