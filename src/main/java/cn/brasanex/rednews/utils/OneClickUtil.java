/*
 * Rejects repeat clicks: check returns true within 1000 ms of the last accepted call, and rejected
 * calls don't reset that time.
 */
package cn.brasanex.rednews.utils;

import java.util.Calendar;

public class OneClickUtil {
    private static long lastClickTime;
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    public static boolean check(){
        boolean flag = false;
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
        }else{
            flag = true;
        }
        return flag;
    }
}
