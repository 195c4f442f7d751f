/*
 * Shows the news home page as a ViewPager whose pages come from NavTitleAdapter, filled with
 * navigation titles that NavTitleModelImp loads. onCreateView creates the adapter before it calls
 * autoRef, because the load callback writes into that adapter. autoRef can be called again later
 * to reload the titles.
 */
package cn.brasanex.rednews.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brasanex.rednews.adapter.NavTitleAdapter;
import cn.brasanex.rednews.bean.NavTitleInfo;
import cn.brasanex.rednews.listener.CallBack;
import cn.brasanex.rednews.model.NavTitleModelImp;
import cn.brasanex.xiangshua.R;

/**
 * 资讯首页：导航标题，每个标题一页文章列表
 */
public class HomeFr extends Fragment {
    private NavTitleAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ViewPager vp = view.findViewById(R.id.vp);
        // Uses the child fragment manager, so the page fragments are nested under this fragment.
        adapter = new NavTitleAdapter(getChildFragmentManager());
        vp.setAdapter(adapter);
        autoRef();
        return view;
    }

    //重新加载导航标题
    public void autoRef() {
        new NavTitleModelImp().getNavTitle(new CallBack<NavTitleInfo>() {
            @Override
            public void loadSuc(NavTitleInfo navTitleInfo) {
                // A negative status or null data is treated as no answer, so the adapter keeps its
                // current titles, just as it does on failure.
                if (navTitleInfo.getStatus() >= 0 && navTitleInfo.getData() != null) {
                    adapter.setList(navTitleInfo.getData());
                }
            }

            @Override
            public void loadFail(String errorStr) {
            }
        });
    }
}
