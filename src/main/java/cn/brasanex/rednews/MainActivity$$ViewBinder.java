/*
 * Wires MainActivity's layout to its fields and click handlers. bind looks up each view id in
 * source through the finder, casts the view to the target field's type and stores it. For ten of
 * the views it also installs a debounced click listener that forwards to a method on the target.
 * unbind undoes only the field half, setting the same thirty fields back to null. bind must run
 * after the layout holding these ids is present in source, and the fields stay null until it has
 * run.
 */
package cn.brasanex.rednews;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.brasanex.xiangshua.R;

/**
 * T is bounded by MainActivity, so every assignment below writes straight into that activity's
 * fields, which therefore cannot be private.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Lookups run in layout order here; if one throws, bind stops part way, leaving the earlier
     * fields set and the later ones untouched.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Holds each looked-up view that needs both a field assignment and a listener, so one
        // lookup serves both; it is reassigned before each such pair.
        View view;
        // findRequiredView throws with the description text when the id is absent, and castView
        // throws with it when the view is not of the field's type, so a layout change fails here
        // at bind time rather than later as a null field.
        target.rootLayout = finder.castView(finder.findRequiredView(source, R.id.main_root_layout, "field 'rootLayout'"), R.id.main_root_layout, "field 'rootLayout'");
        target.mWebView = finder.castView(finder.findRequiredView(source, R.id.main_webview, "field 'mWebView'"), R.id.main_webview, "field 'mWebView'");
        target.nav_title = finder.castView(finder.findRequiredView(source, R.id.main_tv_nav_title, "field 'nav_title'"), R.id.main_tv_nav_title, "field 'nav_title'");
        // The description names both the field and the handler method, because a missing view
        // breaks both.
        view = finder.findRequiredView(source, R.id.main_navbtn_back, "field 'navbtn_left' and method 'leftTopBack'");
        target.navbtn_left = finder.castView(view, R.id.main_navbtn_back, "field 'navbtn_left'");
        // DebouncingOnClickListener drops a click that arrives while another debounced click is
        // still being handled, so a fast double tap does not run leftTopBack twice; the listener
        // captures the final target, so it always calls the instance that was bound.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.leftTopBack();
            }
        });
        view = finder.findRequiredView(source, R.id.main_navbtn_x, "field 'navbtn_xx' and method 'finishAct'");
        target.navbtn_xx = finder.castView(view, R.id.main_navbtn_x, "field 'navbtn_xx'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.finishAct();
            }
        });
        view = finder.findRequiredView(source, R.id.main_navbtn_right, "field 'navbtn_rihgt' and method 'rightTopShare'");
        target.navbtn_rihgt = finder.castView(view, R.id.main_navbtn_right, "field 'navbtn_rihgt'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.rightTopShare();
            }
        });
        view = finder.findRequiredView(source, R.id.main_btn_showshare, "field 'btnShowShare' and method 'shareButton'");
        target.btnShowShare = finder.castView(view, R.id.main_btn_showshare, "field 'btnShowShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.shareButton();
            }
        });
        view = finder.findRequiredView(source, R.id.main_btn_hideShare, "field 'btnHideShare' and method 'hideShare'");
        target.btnHideShare = finder.castView(view, R.id.main_btn_hideShare, "field 'btnHideShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.hideShare();
            }
        });
        // The id names a layout rather than a button; whatever view it is, any tap on it calls
        // lever.
        view = finder.findRequiredView(source, R.id.main_share_lever_layout, "field 'leverView' and method 'lever'");
        target.leverView = finder.castView(view, R.id.main_share_lever_layout, "field 'leverView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.lever();
            }
        });
        target.shareLayout = finder.castView(finder.findRequiredView(source, R.id.main_share_layout, "field 'shareLayout'"), R.id.main_share_layout, "field 'shareLayout'");
        target.main_share_price_panel = finder.castView(finder.findRequiredView(source, R.id.main_share_price_panel, "field 'main_share_price_panel'"), R.id.main_share_price_panel, "field 'main_share_price_panel'");
        view = finder.findRequiredView(source, R.id.share_btn_weixin, "field 'btn_share_wx' and method 'wxShare'");
        target.btn_share_wx = finder.castView(view, R.id.share_btn_weixin, "field 'btn_share_wx'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.wxShare();
            }
        });
        view = finder.findRequiredView(source, R.id.share_btn_weixin_circle, "field 'btn_share_circle' and method 'wxcShare'");
        target.btn_share_circle = finder.castView(view, R.id.share_btn_weixin_circle, "field 'btn_share_circle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.wxcShare();
            }
        });
        view = finder.findRequiredView(source, R.id.share_btn_help, "field 'btn_share_help' and method 'shareHelp'");
        target.btn_share_help = finder.castView(view, R.id.share_btn_help, "field 'btn_share_help'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.shareHelp();
            }
        });
        // btn_share_report is bound as a field only; no click handler is attached to it here.
        target.btn_share_report = finder.castView(finder.findRequiredView(source, R.id.share_btn_report, "field 'btn_share_report'"), R.id.share_btn_report, "field 'btn_share_report'");
        target.tvShareTitle = finder.castView(finder.findRequiredView(source, R.id.share_view_title, "field 'tvShareTitle'"), R.id.share_view_title, "field 'tvShareTitle'");
        // The four image views and the four price text views pair up by the level number in their
        // ids.
        target.iv1 = finder.castView(finder.findRequiredView(source, R.id.main_iv_level1, "field 'iv1'"), R.id.main_iv_level1, "field 'iv1'");
        target.iv2 = finder.castView(finder.findRequiredView(source, R.id.main_iv_level2, "field 'iv2'"), R.id.main_iv_level2, "field 'iv2'");
        target.iv3 = finder.castView(finder.findRequiredView(source, R.id.main_iv_level3, "field 'iv3'"), R.id.main_iv_level3, "field 'iv3'");
        target.iv4 = finder.castView(finder.findRequiredView(source, R.id.main_iv_level4, "field 'iv4'"), R.id.main_iv_level4, "field 'iv4'");
        target.tvPrice1 = finder.castView(finder.findRequiredView(source, R.id.main_tv_level1, "field 'tvPrice1'"), R.id.main_tv_level1, "field 'tvPrice1'");
        target.tvPrice2 = finder.castView(finder.findRequiredView(source, R.id.main_tv_level2, "field 'tvPrice2'"), R.id.main_tv_level2, "field 'tvPrice2'");
        target.tvPrice3 = finder.castView(finder.findRequiredView(source, R.id.main_tv_level3, "field 'tvPrice3'"), R.id.main_tv_level3, "field 'tvPrice3'");
        target.tvPrice4 = finder.castView(finder.findRequiredView(source, R.id.main_tv_level4, "field 'tvPrice4'"), R.id.main_tv_level4, "field 'tvPrice4'");
        target.rl_circle = finder.castView(finder.findRequiredView(source, R.id.rl_circle, "field 'rl_circle'"), R.id.rl_circle, "field 'rl_circle'");
        target.rl_wx = finder.castView(finder.findRequiredView(source, R.id.rl_wx, "field 'rl_wx'"), R.id.rl_wx, "field 'rl_wx'");
        target.webviewError = finder.castView(finder.findRequiredView(source, R.id.webview_error, "field 'webviewError'"), R.id.webview_error, "field 'webviewError'");
        target.webStarted = finder.castView(finder.findRequiredView(source, R.id.web_started, "field 'webStarted'"), R.id.web_started, "field 'webStarted'");
        target.startedGif = finder.castView(finder.findRequiredView(source, R.id.started_gif, "field 'startedGif'"), R.id.started_gif, "field 'startedGif'");
        view = finder.findRequiredView(source, R.id.tv_click, "field 'tv_click' and method 'reload'");
        target.tv_click = finder.castView(view, R.id.tv_click, "field 'tv_click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.reload();
            }
        });
    }

    /**
     * Nulls the fields in the same order bind filled them, but leaves the click listeners in
     * place, so the views still reference target through them until the views themselves are
     * released.
     */
    @Override
    public void unbind(T target) {
        target.rootLayout = null;
        target.mWebView = null;
        target.nav_title = null;
        target.navbtn_left = null;
        target.navbtn_xx = null;
        target.navbtn_rihgt = null;
        target.btnShowShare = null;
        target.btnHideShare = null;
        target.leverView = null;
        target.shareLayout = null;
        target.main_share_price_panel = null;
        target.btn_share_wx = null;
        target.btn_share_circle = null;
        target.btn_share_help = null;
        target.btn_share_report = null;
        target.tvShareTitle = null;
        target.iv1 = null;
        target.iv2 = null;
        target.iv3 = null;
        target.iv4 = null;
        target.tvPrice1 = null;
        target.tvPrice2 = null;
        target.tvPrice3 = null;
        target.tvPrice4 = null;
        target.rl_circle = null;
        target.rl_wx = null;
        target.webviewError = null;
        target.webStarted = null;
        target.startedGif = null;
        target.tv_click = null;
    }
}
