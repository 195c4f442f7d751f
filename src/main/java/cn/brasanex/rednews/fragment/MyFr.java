/*
 * Shows the personal center. A logged-in user whose data has loaded sees the user block and no
 * login button; anyone else sees the reverse. Views are looked up once in onCreateView.
 * initUserInfo reads MyApplication's static user state each time the page is created or shown
 * again. Each of those times the host NavActivity is also asked to set its header, so this
 * fragment must live inside a NavActivity.
 */
package cn.brasanex.rednews.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brasanex.rednews.MainActivity;
import cn.brasanex.rednews.NavActivity;
import cn.brasanex.rednews.WelComeActivity;
import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.bean.UserInfo;
import cn.brasanex.rednews.utils.UrlUtils;
import cn.brasanex.xiangshua.R;

import com.bumptech.glide.Glide;

/**
 * 个人中心：已登录显示头像、昵称、余额和金币，未登录显示登录入口
 */
public class MyFr extends Fragment {
    private View llUser;
    private ImageView ivHead;
    private TextView tvNickname;
    private TextView tvMoney;
    private TextView tvGold;
    private Button btnLogin;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        llUser = view.findViewById(R.id.ll_user);
        ivHead = view.findViewById(R.id.iv_head);
        tvNickname = view.findViewById(R.id.tv_nickname);
        tvMoney = view.findViewById(R.id.tv_money);
        tvGold = view.findViewById(R.id.tv_gold);
        btnLogin = view.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(v -> startActivity(new Intent(getActivity(), WelComeActivity.class)));
        //收入记录
        view.findViewById(R.id.tv_income).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            // MainActivity gets the same path twice: as showType, and inside the url that
            // UrlUtils.getFunctionSignUrl builds for it to load.
            intent.putExtra("showType", "activity/incomeRecord");
            intent.putExtra("url", UrlUtils.getFunctionSignUrl("activity/incomeRecord"));
            startActivity(intent);
        });
        ((NavActivity) getActivity()).setMyHead();
        initUserInfo();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the page is shown, because the login state may have changed while it
        // was hidden.
        if (!hidden) {
            ((NavActivity) getActivity()).setMyHead();
            initUserInfo();
        }
    }

    //刷新用户信息
    public void initUserInfo() {
        UserInfo.DataBean data = MyApplication.userInfo == null ? null : MyApplication.userInfo.getData();
        // Either check failing shows the login state, so a logged-in flag with no user data yet
        // still shows the login button.
        if (!MyApplication.isLogin() || data == null) {
            llUser.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
            return;
        }
        llUser.setVisibility(View.VISIBLE);
        btnLogin.setVisibility(View.GONE);
        Glide.with(this).load(MyApplication.headImageUrl).into(ivHead);
        tvNickname.setText(data.getNickname());
        // amount is in hundredths, so 1234 shows as 12.34.
        tvMoney.setText(String.format("%.2f", data.getAmount() / 100.0));
        tvGold.setText(String.valueOf(data.getGold()));
    }
}
