/*
 * Handles the result of loading an ActivitysInfo for a NavActivity by changing that activity's
 * views and showing its popups. On success it stores the info on the activity and picks the
 * message-button icon by comparing the announcement id with the one saved under "bulletinId". It
 * may also show a clickable small image, and it shows an activity popup either on every load or up
 * to a stored count. On failure it only shows a network toast. Every UI change goes through the
 * NavActivity given to the constructor, so mBtnRight and mNavSmallImg must already be set on it.
 */
package cn.brasanex.rednews;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.bean.ActivitysInfo;
import cn.brasanex.rednews.listener.CallBack;
import cn.brasanex.rednews.utils.OneClickUtil;
import cn.brasanex.rednews.utils.SharedPreferencesUtil;
import cn.brasanex.xiangshua.R;

import com.bumptech.glide.Glide;

class ActivitysCallBack implements CallBack<ActivitysInfo> {
    final NavActivity navActivity;

    ActivitysCallBack(NavActivity navActivity) {
        this.navActivity = navActivity;
    }

    @Override
    public void loadSuc(ActivitysInfo mActivitysInfo) {
        // The info is stored before the null check, so a null result also replaces any earlier
        // info on the activity.
        this.navActivity.mActivitysInfo = mActivitysInfo;
        if (mActivitysInfo != null) {
            // Only a status of zero or more counts as success; a negative status leaves the icon,
            // the small image and the popups untouched.
            if (mActivitysInfo.getStatus() >= 0) {
                // 有未读公告时，右上角消息按钮显示带红点的图标
                Drawable drawable = this.navActivity.getResources().getDrawable(R.drawable.icon_msg);
                // -1 comes back when no announcement has been marked read. Because the next check
                // requires an id above 0, a stored -1 never matches: id 5 with nothing stored
                // shows icon_msg1, and id 5 with 5 stored keeps icon_msg.
                int readBulletinId = (int) SharedPreferencesUtil.getData(NavActivity.thisActivity, "bulletinId", -1);
                if (this.navActivity.mActivitysInfo.getData().getBulletinId() > 0 && this.navActivity.mActivitysInfo.getData().getBulletinId() != readBulletinId) {
                    drawable = this.navActivity.getResources().getDrawable(R.drawable.icon_msg1);
                }
                // setCompoundDrawables draws with the bounds already on the drawable, so they are
                // set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                this.navActivity.mBtnRight.setCompoundDrawables(null, null, drawable,// 右
                        null);
                if (mActivitysInfo.getData().getDisplay()) {
                    this.navActivity.smallActivityTag = 1;
                    this.navActivity.mNavSmallImg.setVisibility(View.VISIBLE);
                    Glide.with(navActivity).load(mActivitysInfo.getData().getPicUrl()).into(navActivity.mNavSmallImg);
                    // Repeat clicks caught by OneClickUtil.check() are dropped, and a user with an
                    // empty openId is sent to login instead of the link.
                    navActivity.mNavSmallImg.setOnClickListener(clickView  -> {
                        if (OneClickUtil.check()) {
                            return;
                        }
                        if (TextUtils.isEmpty(MyApplication.openId)) {
                            this.navActivity.showLogin();
                            return;
                        }
                        this.navActivity.openWebUrl(mActivitysInfo.getData().getLinkUrl());
                    });
                }
                ActivitysInfo.DataBean.ActivityBean activity = mActivitysInfo.getData().getActivity();
                if (activity != null) {
                    int alcertCount = activity.getAlcertCount();
                    // A count of -1 shows the popup on every load and keeps no counter; any other
                    // value caps how often this activity id is shown.
                    if (alcertCount == -1) {
                        if (!TextUtils.isEmpty(activity.getPicUrl())) {
                            navActivity.showPopupWindow(activity.getPicUrl(), activity.getLinkUrl(), activity.getCloseType());
                        } else if (!TextUtils.isEmpty(activity.getDescribe())) {
                            navActivity.showTextActivity(activity.getDescribe(), activity.getLinkUrl(), activity.getCloseType());
                        }
                    } else {
                        // The key includes the activity id, so each activity is counted on its
                        // own; id 12 uses "alertid12".
                        String activityKey = "alertid" + activity.getId();
                        Integer haveShowCount = (Integer) SharedPreferencesUtil.getData(navActivity, activityKey, 0);
                        // The counter is saved before anything is shown, so it rises even when
                        // both picture and description are empty. With alcertCount 2 the popup
                        // shows on the first two loads (stored 0 to 1, then 1 to 2) and never
                        // after; a count of 0 never shows it.
                        if (haveShowCount < alcertCount) {
                            SharedPreferencesUtil.saveData(navActivity, activityKey, haveShowCount + 1);
                            // A picture URL takes priority, and the description is only used when
                            // there is no picture.
                            if (!TextUtils.isEmpty(activity.getPicUrl())) {
                                navActivity.showPopupWindow(activity.getPicUrl(), activity.getLinkUrl(), activity.getCloseType());
                            } else if (!TextUtils.isEmpty(activity.getDescribe())) {
                                navActivity.showTextActivity(activity.getDescribe(), activity.getLinkUrl(), activity.getCloseType());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void loadFail(String error) {
        navActivity.toastS("请检查网络后，重试");
    }
}
