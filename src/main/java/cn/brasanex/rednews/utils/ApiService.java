/*
 * Declares the app's HTTP calls for Retrofit with RxJava 2. Each method returns an Observable that
 * sends its request only when subscribed. GET parameters go in the query string and POST
 * parameters go as form fields. The two WeChat calls take a complete url instead of a path
 * relative to the base url.
 */
package cn.brasanex.rednews.utils;

import cn.brasanex.rednews.bean.AccessTokenAndOpenId;
import cn.brasanex.rednews.bean.ActivitysInfo;
import cn.brasanex.rednews.bean.ArticleDetils;
import cn.brasanex.rednews.bean.ArticleList;
import cn.brasanex.rednews.bean.ArticleRecommendInfo;
import cn.brasanex.rednews.bean.NavTitleInfo;
import cn.brasanex.rednews.bean.Reward;
import cn.brasanex.rednews.bean.SystemConfig;
import cn.brasanex.rednews.bean.UploadUserInfo;
import cn.brasanex.rednews.bean.UserInfo;
import cn.brasanex.rednews.bean.WxUserInfo;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The app server's calls, relative to Constants.BASE_URL. Every call also carries the signed
 * common parameters that HttpManager's interceptor adds, which tell the server who asks.
 */
public interface ApiService {
    @GET("system/config")
    Observable<SystemConfig> getSysConfig(@Query("configId") String configId, @Query("unionid") String unionid);

    @GET("user/info")
    Observable<UserInfo> getUserInfo();

    @GET("user/reward")
    Observable<Reward> getReward();

    @GET("activity/info")
    Observable<ActivitysInfo> getActicityInfo();

    @GET("article/navTitle")
    Observable<NavTitleInfo> getNavTitle();

    @GET("article/list")
    Observable<ArticleList> getArticleList(@Query("fid") String fid, @Query("page") int page);

    @GET("article/commend")
    Observable<ArticleRecommendInfo> getArticleCommendInfo(@Query("type") String type);

    @GET("article/detail")
    Observable<ArticleDetils> getArticleDetils(@Query("id") String id);

    @FormUrlEncoded
    @POST("share/save")
    Observable<Object> shareSave(@Field("type") String type, @Field("app_secret") String appSecret,
                                 @Field("articleID") String articleID, @Field("channel") String channel);

    /**
     * The eleven String fields are positional, so swapping two of them would still compile but
     * send the wrong values.
     */
    @FormUrlEncoded
    @POST("user/upload")
    Observable<UploadUserInfo> uploadUserInfo(@Field("unionid") String unionid, @Field("nickname") String nickname,
                                              @Field("sex") String sex, @Field("country") String country,
                                              @Field("province") String province, @Field("city") String city,
                                              @Field("headimgurl") String headimgurl, @Field("pastweiddmm") String pastweiddmm,
                                              @Field("refereeid") String refereeid, @Field("androidid") String androidid,
                                              @Field("softwareversion") String softwareversion);

    /**
     * The coordinates are sent as the text of each double, for example 39.9.
     */
    @FormUrlEncoded
    @POST("user/report")
    Observable<Object> reportDeviceInfo(@Field("unionid") String unionid, @Field("latitude") double latitude,
                                        @Field("longitude") double longitude);

    /**
     * WeChat's sign-in API: url is the whole address that Login builds.
     */
    @GET
    Observable<AccessTokenAndOpenId> getAccessTokenAndOpenId(@Url String url);

    /**
     * As with the token call, the url is absolute and points away from the app server's host, so
     * HttpManager's interceptor adds no signed parameters.
     */
    @GET
    Observable<WxUserInfo> getWxLoginUserInfo(@Url String url);
}
