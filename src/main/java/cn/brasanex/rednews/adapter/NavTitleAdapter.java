/*
 * Pages one ArticleListFragment per navigation entry in a ViewPager, passing each entry's id as a
 * string argument and using its name, clipped, as the tab title. setList replaces the entries and
 * notifies the pager to rebuild.
 */
package cn.brasanex.rednews.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.brasanex.rednews.bean.NavTitleInfo;
import cn.brasanex.rednews.fragment.ArticleListFragment;

import java.util.ArrayList;
import java.util.List;

public class NavTitleAdapter extends FragmentPagerAdapter{
    private List<NavTitleInfo.DataBean> datas = new ArrayList<>();
    public List<ArticleListFragment> fragments = new ArrayList<>();

    public NavTitleAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setList(List<NavTitleInfo.DataBean> list){
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle bundle = new Bundle();
        // The id is concatenated into a string and stored under the key id.
        bundle.putString("id",""+datas.get(position).getId());
        fragment.setArguments(bundle);
        // Every fragment this method creates is appended here for outside access; this class never
        // removes entries.
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String name=datas.get(position).getName();
        if (name==null){
            name="";
        }
        // Names over 15 characters keep their first 15 plus an ellipsis, so a 20-character name
        // becomes 18 characters.
        if(name.length()>15){
            name=name.substring(0,15)+"...";
        }
        return name;
    }
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        //不调用父类实现，保留已缓存的fragment
    }

}
