/*
 * Hosts one web-page tab of NavActivity, chosen by the "index" argument: 0 loads the activity home
 * url, 1 the invite url and any other value the task url. The same index picks which header
 * NavActivity shows. JavaScript is on, and each finished page load asks NavActivity to update its
 * back status. Full-screen video from the page is moved into fullVideo, and its callback is kept
 * in fullCallBack.
 */
package cn.brasanex.rednews.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.brasanex.rednews.NavActivity;
import cn.brasanex.rednews.utils.UrlUtils;
import cn.brasanex.xiangshua.R;

/**
 * 网页标签页：第0项任务、第1项收徒、第2项签到
 */
public class ShoutuFr extends Fragment {
    public WebView mWebView;
    //全屏视频的容器
    public FrameLayout fullVideo;
    public WebChromeClient.CustomViewCallback fullCallBack;
    private int index;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shoutu, container, false);
        mWebView = view.findViewById(R.id.web_view);
        fullVideo = view.findViewById(R.id.full_video);
        // The fragment must be created with arguments, or this line throws; a missing "index" key
        // reads as 0.
        index = getArguments().getInt("index");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ((NavActivity) getActivity()).setBackStatus();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The page's own full-screen view is placed in the frame over the page, and its
                // callback is kept until the page hides it.
                fullVideo.addView(view);
                fullVideo.setVisibility(View.VISIBLE);
                fullCallBack = callback;
            }

            @Override
            public void onHideCustomView() {
                // Clears the frame and the callback together, so fullCallBack is non-null only
                // between a show and its hide.
                fullVideo.removeAllViews();
                fullVideo.setVisibility(View.GONE);
                fullCallBack = null;
            }
        });
        if (index == 0) {
            mWebView.loadUrl(UrlUtils.getActivityHomeUrl());
        } else if (index == 1) {
            mWebView.loadUrl(UrlUtils.getActivityInviteUrl());
        } else {
            mWebView.loadUrl(UrlUtils.getActivityTaskUrl());
        }
        setHead();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // All the tabs share NavActivity's header, so each tab sets it again when it comes back
        // into view.
        if (!hidden) {
            setHead();
        }
    }

    //设置NavActivity的标题栏
    private void setHead() {
        NavActivity activity = (NavActivity) getActivity();
        if (index == 0) {
            activity.setHomeHead();
        } else if (index == 1) {
            activity.setShoutuFrHead();
        } else {
            activity.setTaskFrHead();
        }
    }
}
