/*
 * Builds a horizontal bottom navigation bar that is set up by chained setters and addItem, then
 * laid out by build(). addItem appends to four parallel lists, and build adds an equal-width
 * icon-over-title view for each item plus matching view entries and a null fragment slot, so index
 * i means the same item in every list. select switches fragments inside the activity's container
 * in one transaction: it creates an item's fragment the first time that item is selected and hides
 * the others. setContainer must be called before build, because build selects item 0 at once and
 * select uses the activity.
 */
package cn.brasanex.rednews.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：每项上图下字，点击显示该项的fragment（只创建一次），隐藏其他项
 */
public class BottomBar extends LinearLayout {
    /**
     * Host whose support fragment manager select uses; it stays null until setContainer is called.
     */
    private FragmentActivity activity;
    private int containerId;
    /**
     * Title size in sp, read only in build, so changing it after build does not resize titles that
     * already exist.
     */
    private int titleSize = 12;
    private int colorBefore = Color.GRAY;
    private int colorAfter = Color.RED;
    /**
     * Parallel lists filled by addItem in call order; an item's position in them is its index for
     * select and getItemFragment.
     */
    private final List<Class<? extends Fragment>> classes = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<Integer> icons = new ArrayList<>();
    private final List<Integer> selectedIcons = new ArrayList<>();
    /**
     * One slot per item, null until that item is first selected.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<ImageView> iconViews = new ArrayList<>();
    private final List<TextView> titleViews = new ArrayList<>();

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    public BottomBar setContainer(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
        return this;
    }

    public BottomBar setTitleSize(int sp) {
        titleSize = sp;
        return this;
    }

    //未选中和选中时的文字颜色
    public BottomBar setTitleBeforeAndAfterColor(String before, String after) {
        // An unparseable string makes Color.parseColor throw IllegalArgumentException; if only the
        // second string fails, colorBefore has already been changed.
        colorBefore = Color.parseColor(before);
        colorAfter = Color.parseColor(after);
        return this;
    }

    public BottomBar addItem(Class<? extends Fragment> cls, String title, int icon, int selectedIcon) {
        classes.add(cls);
        titles.add(title);
        icons.add(icon);
        selectedIcons.add(selectedIcon);
        return this;
    }

    public void build() {
        // Converts 24dp to pixels for the screen density, e.g. 72 px at density 3.0.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        for (int i = 0; i < classes.size(); i++) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            ImageView iv = new ImageView(getContext());
            item.addView(iv, new LayoutParams(iconSize, iconSize));
            TextView tv = new TextView(getContext());
            tv.setText(titles.get(i));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
            tv.setGravity(Gravity.CENTER);
            item.addView(tv);
            final int index = i;
            item.setOnClickListener(v -> select(index));
            // Width 0 with weight 1 gives every item an equal share of the bar's width.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            iconViews.add(iv);
            titleViews.add(tv);
            // Placeholder that keeps fragments the same length as classes, so select can get and
            // set by index.
            fragments.add(null);
        }
        // With no items added, select's loop does nothing and commits an empty transaction.
        select(0);
    }

    private void select(int index) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < classes.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (fragment == null) {
                    //第一次点击时创建，并告诉它是第几项
                    Bundle args = new Bundle();
                    args.putInt("index", i);
                    // Created by reflection from the class name, with args attached, so the
                    // fragment class needs a public no-argument constructor.
                    fragment = Fragment.instantiate(activity, classes.get(i).getName(), args);
                    fragments.set(i, fragment);
                    // Added instead of replaced, so fragments created earlier stay alive while
                    // hidden and keep their state.
                    ft.add(containerId, fragment);
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
            // Every item is repainted on each call, so only the selected one shows its selected
            // icon and colorAfter.
            iconViews.get(i).setImageResource(i == index ? selectedIcons.get(i) : icons.get(i));
            titleViews.get(i).setTextColor(i == index ? colorAfter : colorBefore);
        }
        ft.commit();
    }

    //未创建时返回null
    public Fragment getItemFragment(int index) {
        // Before build, fragments is empty, so any index throws IndexOutOfBoundsException.
        return fragments.get(index);
    }
}
