/*
 * Shows the article list for one navigation id in a RecyclerView and adds a page each time the
 * user scrolls to the last item. loadPage guards itself with loading and noMore so that repeated
 * scroll events start at most one request. A successful non-empty page is appended to the shared
 * list and advances page. An error, a status below 0, or an empty page sets noMore and stops
 * further loads for good.
 */
package cn.brasanex.rednews.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brasanex.rednews.adapter.ArticleListAdapter;
import cn.brasanex.rednews.bean.ArticleList;
import cn.brasanex.rednews.listener.CallBack;
import cn.brasanex.rednews.model.ArticleListModelImp;
import cn.brasanex.xiangshua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个导航标题下的文章列表，滑到底部加载下一页
 */
public class ArticleListFragment extends Fragment {
    /**
     * One list instance is shared with the adapter, so addAll followed by notifyDataSetChanged
     * updates the screen without a new adapter.
     */
    private final List<ArticleList.DataBean.ListBean> list = new ArrayList<>();
    private ArticleListAdapter adapter;
    private String id;
    /**
     * Next page to request. It starts at 1 and moves up only after a non-empty page is added.
     */
    private int page = 1;
    /**
     * Set while a request is outstanding, so scroll callbacks during it do nothing.
     */
    private boolean loading = false;
    /**
     * Once true it never resets, so this fragment loads nothing further.
     */
    private boolean noMore = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_list, container, false);
        // Requires arguments with an "id" entry; missing arguments throw here.
        id = getArguments().getString("id");
        RecyclerView rv = view.findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(manager);
        adapter = new ArticleListAdapter(list);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                //滑到最后一条时加载下一页
                if (!list.isEmpty() && manager.findLastVisibleItemPosition() >= list.size() - 1) {
                    loadPage();
                }
            }
        });
        // Loads the first page as soon as the view is created.
        loadPage();
        return view;
    }

    private void loadPage() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        new ArticleListModelImp().getArticleList(id, page, new CallBack<ArticleList>() {
            @Override
            public void loadSuc(ArticleList articleList) {
                loading = false;
                // Each failure case ends paging, including a status below 0. A network error goes
                // to loadFail instead and leaves paging open.
                if (articleList.getStatus() < 0 || articleList.getData() == null
                        || articleList.getData().getList() == null || articleList.getData().getList().isEmpty()) {
                    noMore = true;
                    return;
                }
                list.addAll(articleList.getData().getList());
                adapter.notifyDataSetChanged();
                // Advanced only after a successful append, so a failed request retries the same
                // page.
                page++;
            }

            @Override
            public void loadFail(String errorStr) {
                // Only the loading flag is reset, so the next scroll to the end asks for the same
                // page again.
                loading = false;
            }
        });
    }
}
