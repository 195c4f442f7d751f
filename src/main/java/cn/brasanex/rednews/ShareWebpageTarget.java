/*
 * Builds a WeChat webpage share once Glide has loaded the thumbnail source. The link, title and
 * description fixed at construction go into a WXWebpageObject message, and the loaded bitmap
 * becomes its thumbnail. The request then goes out through the shared MyApplication.WXapi with the
 * scene given to the constructor.
 */
package cn.brasanex.rednews;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.utils.Util;
import cn.brasanex.xiangshua.R;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

class ShareWebpageTarget extends SimpleTarget<Bitmap> {

    final MainActivity activity;
    final String link;
    final String title;
    final String desc;
    final int scene;

    public ShareWebpageTarget(MainActivity activity, String link, String title, String desc, int scene){
        this.activity = activity;
        this.link = link;
        this.title = title;
        this.desc = desc;
        this.scene = scene;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        Bitmap thumbBitmap;
        //没拿到图片就用应用图标，拿到图片就压缩
        if(bitmap == null){
            // Without a bitmap, the launcher icon is decoded and used as the thumbnail, so the
            // message always carries an image.
            thumbBitmap= BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        }else{
            thumbBitmap = Util.compressBitmap(bitmap);
        }
        //获取网页分享对象，并设置link
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        //获取WXMediaMessage分享实体对象，设置内容
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.setThumbImage(thumbBitmap);
        //通过BaseReq实体子类SendMessageToWX.Req请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, so two requests sent within the
        // same millisecond carry the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        MyApplication.WXapi.sendReq(req);
    }
}
