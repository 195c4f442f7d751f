package cn.brasanex.rednews.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * 所有界面的基类：加载布局到 view，绑定控件，再调用 init()
 */
public abstract class BaseActivity extends FragmentActivity {
    public final String TAG = getClass().getSimpleName();
    //整个界面的根布局
    public View view;

    public abstract int getLayoutId();

    public abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(view);
        ButterKnife.bind(this);
        init();
    }

    public void toastS(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void toastL(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
