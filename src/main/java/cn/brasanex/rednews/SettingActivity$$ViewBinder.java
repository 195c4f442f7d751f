/*
 * Connects SettingActivity's fields to the views in its layout by id and attaches its handlers.
 * Six clickable views call setBackClick, userAgreementClick, userPrivacyClick, aboutUs,
 * versionCheck and outLogin through DebouncingOnClickListener. Two switches pass checked changes
 * to switchSound and switchPush. ivHead, tvVersion and nav_title are bound without handlers.
 * findRequiredView throws if an id is missing from the layout. unbind nulls all eleven fields but
 * leaves every listener in place.
 */
package cn.brasanex.rednews;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.brasanex.xiangshua.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description names both field and method, so a missing view reports both of them.
        view = finder.findRequiredView(source, R.id.setting_navbtn_back, "field 'btnBack' and method 'setBackClick'");
        target.btnBack = finder.castView(view, R.id.setting_navbtn_back, "field 'btnBack'");
        // Debouncing drops a second tap that follows the first too quickly, so the back button
        // cannot call finish twice in a burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.setBackClick();
            }
        });
        // The avatar image is only bound here; SettingActivity loads the picture into it.
        view = finder.findRequiredView(source, R.id.setting_bind_iv_head, "field 'ivHead'");
        target.ivHead = finder.castView(view, R.id.setting_bind_iv_head, "field 'ivHead'");
        // The cast goes to RelativeLayout, the type of btnProtocal, while the click handler is set
        // on the same view object.
        view = finder.findRequiredView(source, R.id.setting_layout_protocol, "field 'btnProtocal' and method 'userAgreementClick'");
        target.btnProtocal = finder.castView(view, R.id.setting_layout_protocol, "field 'btnProtocal'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.userAgreementClick();
            }
        });
        view = finder.findRequiredView(source, R.id.setting_layout_privacy, "field 'btnPrivacy' and method 'userPrivacyClick'");
        target.btnPrivacy = finder.castView(view, R.id.setting_layout_privacy, "field 'btnPrivacy'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.userPrivacyClick();
            }
        });
        // Each row follows the same steps: find the view, cast it into the field, then add a
        // debounced click that calls the target method.
        view = finder.findRequiredView(source, R.id.setting_layout_about, "field 'btnAbout' and method 'aboutUs'");
        target.btnAbout = finder.castView(view, R.id.setting_layout_about, "field 'btnAbout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.aboutUs();
            }
        });
        view = finder.findRequiredView(source, R.id.setting_version_tv, "field 'tvVersion'");
        target.tvVersion = finder.castView(view, R.id.setting_version_tv, "field 'tvVersion'");
        // Clicking this row starts the network version check in versionCheck.
        view = finder.findRequiredView(source, R.id.setting_layout_version, "field 'btnVersion' and method 'versionCheck'");
        target.btnVersion = finder.castView(view, R.id.setting_layout_version, "field 'btnVersion'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.versionCheck();
            }
        });
        // The switches are not debounced. Every checked change is forwarded, including setChecked
        // calls made in code after bind runs, such as the ones in SettingActivity.init.
        view = finder.findRequiredView(source, R.id.setting_sound_switch, "field 'swSound' and method 'switchSound'");
        target.swSound = finder.castView(view, R.id.setting_sound_switch, "field 'swSound'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both the button and the new checked state are passed on unchanged.
                target.switchSound(buttonView, isChecked);
            }
        });
        // Like the sound switch, each toggle reaches switchPush, which registers or stops the push
        // service.
        view = finder.findRequiredView(source, R.id.setting_push_switch, "field 'swPush' and method 'switchPush'");
        target.swPush = finder.castView(view, R.id.setting_push_switch, "field 'swPush'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.switchPush(buttonView, isChecked);
            }
        });
        // The logout button only opens a confirmation dialog; the logout itself happens in that
        // dialog.
        view = finder.findRequiredView(source, R.id.setting_btn_login_out, "field 'btnLogout' and method 'outLogin'");
        target.btnLogout = finder.castView(view, R.id.setting_btn_login_out, "field 'btnLogout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.outLogin();
            }
        });
        // The title text is bound as a plain field with no handler.
        view = finder.findRequiredView(source, R.id.setting_tv_nav_title, "field 'nav_title'");
        target.nav_title = finder.castView(view, R.id.setting_tv_nav_title, "field 'nav_title'");
    }

    /**
     * After unbind every bound field is null, so SettingActivity code that runs later must not
     * read them.
     */
    @Override public void unbind(T target) {
        target.btnBack = null;
        target.ivHead = null;
        target.btnProtocal = null;
        target.btnPrivacy = null;
        target.btnAbout = null;
        target.tvVersion = null;
        target.btnVersion = null;
        target.swSound = null;
        target.swPush = null;
        target.btnLogout = null;
        target.nav_title = null;
    }
}
