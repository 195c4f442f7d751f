/*
 * WebView subclass that tracks whether its content is scrolled to the very top. Every scroll
 * change updates the public isScrollTop flag, which other code can read.
 */
package cn.brasanex.rednews.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebView4Scroll extends WebView {

    /**
     * Silences lint's API-level check for the four-argument WebView super constructor.
     */
    @SuppressLint("NewApi")
    public WebView4Scroll(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WebView4Scroll(Context context, AttributeSet attrs, int defStyleAttr,
                          boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    public WebView4Scroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebView4Scroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView4Scroll(Context context) {
        super(context);
    }

    /**
     * Stays false until the first scroll event, since no constructor sets it; after that it is
     * true exactly when the vertical offset is 0.
     */
    public boolean isScrollTop;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Prints every scroll step to standard output.
        System.out.println("Webview Scroll Y:" + getScrollY());
        // getScrollY is read after the super call, so the flag reflects the new offset t.
        if (getScrollY() == 0) {
            isScrollTop = true;
        } else {
            isScrollTop = false;
        }
    }

}
