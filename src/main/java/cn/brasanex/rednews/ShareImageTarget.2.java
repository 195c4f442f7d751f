package cn.brasanex.rednews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.brasanex.rednews.utils.FileProvider7Utils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Glide target that shares the loaded bitmap through an ACTION_SEND intent pinned to one explicit
 * component, so no app chooser appears.
 */
class ShareImageTarget extends SimpleTarget<Bitmap> {
    final NavActivity navActivity;

    ShareImageTarget(NavActivity thisActivity) {
        this.navActivity = thisActivity;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setType("image/*");
        if (resource == null) {
            intent.putExtra(Intent.EXTRA_STREAM, navActivity.getImage());
        } else {
            // Each share overwrites the same file, which is then passed as a content Uri rather
            // than a raw path.
            String mSaveImagePath = NavActivity.cardPath + "/jsshare.jpg";
            navActivity.SaveImage(resource, mSaveImagePath);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider7Utils.getUriForFile(navActivity, new File(mSaveImagePath)));
        }
        navActivity.startActivity(intent);
    }
}
