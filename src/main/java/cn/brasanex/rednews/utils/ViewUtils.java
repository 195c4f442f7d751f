/*
 * Clears a view and then every descendant, recursively. A null view is ignored, and get always
 * returns the one shared instance.
 */
package cn.brasanex.rednews.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * 页面销毁时释放其视图：图片、监听和背景
 */
public class ViewUtils {
    private static final ViewUtils instance = new ViewUtils();

    public static ViewUtils get() {
        return instance;
    }

    public void gcViews(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        // AdapterView 不允许设置点击监听
        if (!(view instanceof AdapterView)) {
            view.setOnClickListener(null);
        }
        view.setOnLongClickListener(null);
        view.setOnTouchListener(null);
        view.setBackground(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order; the tree itself is not changed, so the child
            // count stays fixed during the loop.
            for (int i = 0; i < group.getChildCount(); i++) {
                gcViews(group.getChildAt(i));
            }
        }
    }
}
