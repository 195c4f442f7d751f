/*
 * When Glide delivers a bitmap, saves it as jsshare.jpg under MainActivity.cardPath and sends it
 * in an ACTION_SEND intent addressed to one explicit component in the com.tencent.mm package, so
 * no chooser is shown.
 */
package cn.brasanex.rednews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.brasanex.rednews.utils.FileProvider7Utils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

class ShareTimelineTarget extends SimpleTarget<Bitmap> {
    ShareTimelineTarget(MainActivity activity){
        this.activity = activity;
    }
    final MainActivity activity;
    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        //实例化一个Intent对象，传入发送的动作
        Intent intent = new Intent(Intent.ACTION_SEND);
        //设置分享的组件，也就是微信的某一个页面
        intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        //设置分享类型，注意图片类型是"image/*"
        intent.setType("image/*");

        //需要分享的图片
        String photoPath;
        Uri imgUri;
        //拿到图片就先保存到本地再分享
        if(bitmap == null){
            // A null bitmap falls back to the Uri from the activity's getImage.
            imgUri = activity.getImage();
        }else{
            photoPath = MainActivity.cardPath + "/" + "jsshare" + ".jpg";
            activity.SaveImage(bitmap, photoPath);
            // The fixed file name means each share replaces the previous file before
            // FileProvider7Utils exposes it as a Uri.
            imgUri = FileProvider7Utils.getUriForFile(activity, new File(photoPath));
        }
        //添加分享的图片
        intent.putExtra(Intent.EXTRA_STREAM, imgUri);
        //启动分享对话框
        activity.startActivity(intent);
    }
}
