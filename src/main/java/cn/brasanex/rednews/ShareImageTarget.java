/*
 * Turns a bitmap delivered by Glide into a share action. onResourceReady picks the path by whether
 * navActivity is non-null. Each constructor fills only the fields its path reads and leaves the
 * others null or zero, so an instance can serve one path only.
 */
package cn.brasanex.rednews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.utils.FileProvider7Utils;
import cn.brasanex.rednews.utils.Util;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;

/**
 * Glide target with two behaviours, chosen by the constructor.
 * From NavActivity: shares the loaded bitmap through an ACTION_SEND intent pinned to one explicit
 * component, so no app chooser appears.
 * From MainActivity: shares the full bitmap as a WeChat image message, with a separate thumbnail
 * scaled to 120 px wide.
 */
class ShareImageTarget extends SimpleTarget<Bitmap> {
    /**
     * Non-null only when built by the NavActivity constructor; onResourceReady uses it to choose
     * between the two paths.
     */
    final NavActivity navActivity;

    final MainActivity activity;
    final String title;
    final String desc;
    /**
     * Copied unchanged into the WeChat request; zero when built for NavActivity, where it is never
     * read.
     */
    final int scene;

    ShareImageTarget(NavActivity thisActivity) {
        this.navActivity = thisActivity;
        this.activity = null;
        this.title = null;
        this.desc = null;
        this.scene = 0;
    }

    public ShareImageTarget(MainActivity activity,  String title, String desc, int scene){
        this.navActivity = null;
        this.activity = activity;
        this.title = title;
        this.desc = desc;
        this.scene = scene;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        if (navActivity != null) {
            shareToTimeline(resource);
        } else {
            shareToWx(resource);
        }
    }

    private void shareToTimeline(Bitmap resource) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setType("image/*");
        // When resource is null, the NavActivity supplies a Uri from getImage instead of a saved
        // file.
        if (resource == null) {
            intent.putExtra(Intent.EXTRA_STREAM, navActivity.getImage());
        } else {
            // The bitmap goes to a fixed file name, so each share overwrites the last one;
            // FileProvider7Utils turns the file into a Uri before it is handed to the other app.
            String mSaveImagePath = NavActivity.cardPath + "/jsshare.jpg";
            navActivity.SaveImage(resource, mSaveImagePath);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider7Utils.getUriForFile(navActivity, new File(mSaveImagePath)));
        }
        navActivity.startActivity(intent);
    }

    private void shareToWx(Bitmap bitmap) {
        // 微信分享
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //设置标题
        msg.title = title;
        //设置描述
        msg.description = desc;

        //按宽度120等比缩放生成缩略图
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newwidth = 120;
        // The height keeps the aspect ratio using integer division; for example, 600x400 gives
        // 120*400/600 = 80, and a zero-width bitmap would throw ArithmeticException here.
        int newheight = newwidth * height / width;
        Bitmap redimBitmap = Bitmap.createScaledBitmap(bitmap, newwidth, newheight, true);
        byte[] img = Util.bmpToByteArray(redimBitmap, true); // 设置分享的显示图片
        msg.thumbData = img;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = activity.buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        // Sent through the application-wide WXapi, which must already exist when this runs.
        MyApplication.WXapi.sendReq(req);
    }
}
