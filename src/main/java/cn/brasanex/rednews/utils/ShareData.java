/*
 * Holds the content of the current share (links, titles, descriptions, images, invite data) in
 * static fields shared across the app, and reports finished shares to the server. Callers set
 * these fields before starting a share; the share code and the report methods read them later.
 * shareReport and goShareReport both call HttpManager.getServer().shareSave with the share type,
 * app_secret, an article id and a channel. shareReport takes the id from the static articleID and
 * goShareReport from its parameter. The request runs on the io scheduler and is observed on the
 * main thread, where the response and any error are ignored.
 */
package cn.brasanex.rednews.utils;

import android.graphics.Bitmap;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ShareData {
    /**
     * Share target codes; for the report channel only 0 counts as "friends", and any other value,
     * these codes included, reports "timeline".
     */
    public static final int SHARE_TYPE_WX = 0;
    public static final int SHARE_TYPE_WX_CIRCLE = 1;
    public static int SHARE_TYPE_WX_SYS = 2;
    public static final int SHARE_TYPE_WX_CIRCLE_SYS = 3;
    /**
     * Read by both report methods to pick the channel, so it must be set before reporting.
     */
    public static int shareChannel;
    public static String link;
    public static String linkT;
    public static String title;
    public static String timeline_title;
    public static String desc;
    public static String imgUrl;
    public static String qrBgImg;  //二维码背景图
    public static String qrCodeImg; //二维码
    public static String shareType;

    public static String getLinkT() {
        return linkT;
    }

    public static void setLinkT(String linkT) {
        ShareData.linkT = linkT;
    }

    public static Bitmap shareThumbImg; //商品的缩略图(指图片中除二维码之外的部分)
    public static Bitmap cardImg; //最终分享的海报图(包括二维码和海报背景图以及商品的缩略图)
    public static String invite_title;
    public static String invite_desc;
    public static String invite_imgUrl;
    public static String invite_link;
    public static Bitmap invite_shareThumbImg;
    public static long lastInvateTime;

    public static String getImgUrl() {
        return imgUrl;
    }

    public static void setImgUrl(String imgUrl) {
        ShareData.imgUrl = imgUrl;
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        ShareData.title = title;
    }

    public static String getDesc() {
        return desc;
    }

    public static void setDesc(String desc) {
        ShareData.desc = desc;
    }

    public static String getLink() {
        return link;
    }

    public static void setLink(String link) {
        ShareData.link = link;
    }

    /**
     * Sent with every share report; it stays null until setApp_secret is called.
     */
    private static String app_secret;

    public static String getApp_secret() {
        return app_secret;
    }

    public static void setApp_secret(String app_secret) {
        ShareData.app_secret = app_secret;
    }

    /**
     * Records the type in shareType and reports it for the article held in the static articleID.
     */
    public static void shareReport(String type) {
        String channel = (ShareData.shareChannel == 0) ? "friends" : "timeline";
        ShareData.shareType = type;
        HttpManager.getServer().shareSave(type, app_secret, articleID, channel)
                //io线程->产生事件
                .subscribeOn(Schedulers.io())
                //主线程->观察者处理
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(Object object) {

                    }
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Used only by shareReport; goShareReport takes its article id as a parameter instead.
     */
    public static String articleID;

    /**
     * The articleID parameter hides the static field, so the static value is neither read nor
     * changed here.
     */
    public static void goShareReport(String type, String articleID) {
        String channel = (ShareData.shareChannel == 0) ? "friends" : "timeline";
        ShareData.shareType = type;
        HttpManager.getServer().shareSave(type, app_secret, articleID, channel)
                //io线程->产生事件
                .subscribeOn(Schedulers.io())
                //主线程->观察者处理
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(Object object) {

                    }
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static ArrayList<String> images;
}
