/*
 * Binds WelComeActivity's back, agreement and privacy views by id into its fields on bind, and
 * clears them on unbind. findRequiredView makes a missing id an error at bind time rather than
 * leaving a null field.
 */
package cn.brasanex.rednews;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.brasanex.xiangshua.R;

public class WelComeActivity$$ViewBinder <T extends WelComeActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The description string names the target field in the error raised when the view is
        // absent or castView can't convert it.
        target.btnBack = finder.castView(finder.findRequiredView(source, R.id.welcome_navbtn_back, "field 'btnBack'"), R.id.welcome_navbtn_back,
                "field 'btnBack'");
        target.btnAgree = finder.castView(finder.findRequiredView(source, R.id.welcome_btn_agreement, "field 'btnAgree'"), R.id.welcome_btn_agreement,
                "field 'btnAgree'");
        target.btnPrivacy = finder.castView(finder.findRequiredView(source, R.id.welcome_btn_privacy, "field 'btnPrivacy'"), R.id.welcome_btn_privacy,
                "field 'btnPrivacy'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to the views after unbinding.
        target.btnBack = null;
        target.btnAgree = null;
        target.btnPrivacy = null;
    }
}
