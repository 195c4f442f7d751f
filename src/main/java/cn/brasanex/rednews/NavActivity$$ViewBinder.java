/*
 * Connects NavActivity's view fields to the views in its layout by id, and makes clicks on iv_back
 * and nav_tixian call the activity methods of the same name. bind must run before the activity
 * reads these fields. unbind sets every field back to null. findRequiredView throws when an id is
 * missing from the layout, and the quoted text names the field in that error. Both click handlers
 * go through DebouncingOnClickListener, which ignores a click that follows another one too
 * closely.
 */
package cn.brasanex.rednews;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.brasanex.xiangshua.R;

public class NavActivity$$ViewBinder<T extends NavActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // layout_splash is kept as a plain View, so there is no castView step.
        view = finder.findRequiredView(source, R.id.layout_splash, "field 'layout_splash'");
        target.layout_splash = view;
        view = finder.findRequiredView(source, R.id.bottom_bar, "field 'mBottomBar'");
        // castView casts to the field's declared type. The id and description are passed so that a
        // type mismatch reports which field failed.
        target.mBottomBar = finder.castView(view, R.id.bottom_bar, "field 'mBottomBar'");
        view = finder.findRequiredView(source, R.id.btn_navbtn_box, "field 'mNavbtnBox'");
        target.mNavbtnBox = finder.castView(view, R.id.btn_navbtn_box, "field 'mNavbtnBox'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.btn_right, "field 'mBtnRight'");
        target.mBtnRight = finder.castView(view, R.id.btn_right, "field 'mBtnRight'");
        view = finder.findRequiredView(source, R.id.tv_right, "field 'mTvRight'");
        target.mTvRight = finder.castView(view, R.id.tv_right, "field 'mTvRight'");
        view = finder.findRequiredView(source, R.id.nav_small_img, "field 'mNavSmallImg'");
        target.mNavSmallImg = finder.castView(view, R.id.nav_small_img, "field 'mNavSmallImg'");
        view = finder.findRequiredView(source, R.id.rl_reward, "field 'mRlReward'");
        target.mRlReward = finder.castView(view, R.id.rl_reward, "field 'mRlReward'");
        view = finder.findRequiredView(source, R.id.tv_reward_time, "field 'mTvRewardTime'");
        target.mTvRewardTime = finder.castView(view, R.id.tv_reward_time, "field 'mTvRewardTime'");
        view = finder.findRequiredView(source, R.id.iv_receive, "field 'mIvRewardImg'");
        target.mIvRewardImg = finder.castView(view, R.id.iv_receive, "field 'mIvRewardImg'");
        // The description names both the field and nav_back because this one view gets a click
        // handler as well.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'nav_back'");
        target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
        // The listener holds the target passed to bind, so a click calls nav_back on that activity
        // instance.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.nav_back();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_receive, "field 'mTvRewardText'");
        target.mTvRewardText = finder.castView(view, R.id.tv_receive, "field 'mTvRewardText'");
        // The view is looked up once and used both for the nav_tixian field and for the click
        // handler below.
        view = finder.findRequiredView(source, R.id.nav_tixian, "field 'nav_tixian' and method 'nav_tixian'");
        target.nav_tixian = finder.castView(view, R.id.nav_tixian, "field 'nav_tixian'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.nav_tixian();
            }
        });
    }

    /**
     * Only the fields are cleared; the click listeners set in bind stay on the views.
     */
    @Override public void unbind(T target) {
        target.layout_splash = null;
        target.mBottomBar = null;
        target.mNavbtnBox = null;
        target.mTitle = null;
        target.mBtnRight = null;
        target.mTvRight = null;
        target.mNavSmallImg = null;
        target.mRlReward = null;
        target.mTvRewardTime = null;
        target.mIvRewardImg = null;
        target.iv_back = null;
        target.mTvRewardText = null;
        target.nav_tixian = null;
    }
}
