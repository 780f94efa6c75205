/*
 * Formats millisecond timestamps as "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" strings, or as relative
 * Chinese phrases for times less than a day old.
 */
package com.raldazo.jnlibs.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Format:
 *      yyyy-MM-dd
 *      yyyy-MM-dd HH:mm:ss  24小时制
 */
public class JnDateUtils {
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String TIME_FORMAT  = "yyyy-MM-dd HH:mm:ss";

    //当前时间戳
    public static long getTs(){
        return System.currentTimeMillis();
    }

    //根据时间戳获取指定格式的时间
    public static String getFormatString(long ts, String dateFormat){
        // A new SimpleDateFormat is made on each call, using the default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(new Date(ts));
    }

    //根据时间戳获取日期
    public static String getDateString(long ts){
        return getFormatString(ts, DATE_FORMAT);
    }

    //根据时间戳获取时间
    public static String getTimeString(long ts){
        return getFormatString(ts, TIME_FORMAT);
    }

    public static String getIntervalString(long ts, String pattern){
        String interval = "";
        //周期时间(秒)
        long second = (System.currentTimeMillis() - ts) / 1000;
        // The ranges are 0–9 s for "just now", 10–59 s, 60–3599 s in minutes, and 3600–86399 s in
        // hours. For example, 5400 s gives 5400 / 60 = 90, which fails the minutes test, then 5400
        // / 3600 = 1, giving "1 hour ago".
        if(second < 10 && second >= 0){//10秒内
            interval = "刚刚";
        }else if(second < 60 && second >= 10){//1分钟内
            int se = (int) (second % 60);
            interval =  se + "秒前";
        }else if(second / 60 < 60 && second / 60 > 0){//60分钟内
            // Below 3600 s, this equals second / 60. For example, 150 s gives 2 minutes.
            int m = (int) ((second % 3600) / 60);
            interval = m + "分钟前";
        }else if(second / 3600 < 24 && second / 3600 > 0){//24小时内
            int h = (int) (second / 3600);
            interval = h + "小时前";
        }else {
            // Reached at 86400 s or more, or for negative elapsed time. The timestamp is then
            // formatted with the given pattern.
            interval = getFormatString(ts, pattern);
        }
        return interval;
    }

    public static String getIntervalDateString(long ts){
        return getIntervalString(ts, DATE_FORMAT);
    }

    public static String getIntervalTimeString(long ts){
        return getIntervalString(ts, TIME_FORMAT);
    }

    public static String getNowTimeString(){
        return getTimeString(new Date().getTime());
    }

    public static String getNowDateString(){
        return getDateString(new Date().getTime());
    }
}
