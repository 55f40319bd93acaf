/*
 * Converts between date strings, Unix times and readable durations. The parsers take "yyyy-MM-dd"
 * or "yyyy-MM-dd HH:mm:ss" text in the device's default time zone. The formatters take Unix
 * seconds as a string and multiply by 1000. Parse failures are swallowed and give null, 0 or the
 * initial value, while non-numeric input to the seconds-based methods throws
 * NumberFormatException. getStandardDate turns a timestamp's age into a relative label.
 */
package com.app.shippingcity.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * 时间换算工具类
 */
public class TimeChangeUtils {
	
	private static TimeChangeUtils timer;
	
	private TimeChangeUtils(){}
	
	public static TimeChangeUtils getInstance(){
		if(timer == null){
			timer = new TimeChangeUtils();
		}
		return timer;
	}
	
	/**
	 * Parses a date at local midnight and keeps the first ten digits of its epoch milliseconds;
	 * this equals epoch seconds while the millisecond value has exactly 13 digits, e.g.
	 * 1577836800000 gives "1577836800". A parse failure returns null.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getTime(String user_time){
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
		    String str = String.valueOf(l);
	        re_time = str.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}
	
	/**
	 * Same parse as getTime, but returns the full milliseconds, or 0 when the text does not parse.
	 */
	public long getTimes(String user_time){
		long times = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d;
		try {
		    d = sdf.parse(user_time);
			times = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return times;
	}
	
	
	/**
	 * Formats Unix seconds as month, day, hour and minute with no year; the 1000L factor turns
	 * seconds into the milliseconds Date expects.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getStrTime(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		String re_StrTime = null;
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}
	
	/**
	 * Same seconds input as getStrTime, formatted as a date only.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getDeline(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc_time = Long.valueOf(time);
		return sdf.format(new Date(lcc_time * 1000L));
	}
	
	/**获取当前时间*/
	@SuppressLint("SimpleDateFormat")
	public String getCurTime(){
		// Uses the pattern that culateTiem parses, so this output can be passed straight back in.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}
	
	/**计算两个时间的间隔*/
	@SuppressLint("SimpleDateFormat")
	public String culateTiem(String str1,String str2){
		// diff is str1 minus str2 in milliseconds. Whole days are taken first, then the leftover
		// whole hours, so 26.5 hours gives "1天2小时". Minutes are dropped, a negative diff gives
		// negative parts, and any parse error returns null.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = null;
		try {
			Date d1 = df.parse(str1);
			Date d2 = df.parse(str2);
			long diff = d1.getTime() - d2.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff - days * (1000 * 60 * 60 * 24))/ (1000 * 60 * 60); 
			time =  days+ "天" +hours+"小时";
		} catch (Exception e) {
		}
		return time;
	}
	
	/**计算两个时间的间隔*/
	@SuppressLint("SimpleDateFormat")
	public int culateTiemHours(String str1,String str2){
		// Returns only the hour remainder after whole days, so 26.5 hours yields 2, not 26; a
		// parse error yields 0.
		int deadhour = 0;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = df.parse(str1);
			Date d2 = df.parse(str2);
			long diff = d1.getTime() - d2.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff - days * (1000 * 60 * 60 * 24))/ (1000 * 60 * 60); 
			deadhour =  (int) hours;
		} catch (Exception e) {
		}
		return deadhour;
	}
	
	
	
	/**
	 * timeStr is Unix seconds and time is its age in milliseconds. Units are rounded up and
	 * checked from days down, and the first one above 1 wins; e.g. 90 minutes is 5400000 ms, day
	 * rounds to 1, hour to 2, so the result is "2小时前".
	 */
	public String getStandardDate(String timeStr) {

        StringBuffer sb = new StringBuffer();

        long t = Long.parseLong(timeStr);
        long time = System.currentTimeMillis() - t*(1000);
        // time / 1000 is long division, so seconds are truncated before ceil and never rounded up.
        long mill = (long) Math.ceil(time / 1000);//秒前  
        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前  
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时  
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前  
        if (day - 1 > 0) {  
                sb.append(day + "天");  
        } else if (hour - 1 > 0) {  
                // An age just under a day, e.g. 23.5 hours, rounds to hour 24 but day 1, so it is
                // shown as one day.
                if (hour >= 24) {  
                        sb.append("1天");  
                } else {  
                        sb.append(hour + "小时");  
                }  
        } else if (minute - 1 > 0) {  
                // An age between 59 and 60 minutes rounds up to minute 60 while hour is still 1,
                // so it is labelled as one hour.
                if (minute == 60) {  
                        sb.append("1小时");  
                } else {  
                        sb.append(minute + "分钟");  
                }  
        } else if (mill - 1 > 0) {  
                if (mill == 60) {  
                        sb.append("1分钟");  
                } else {  
                        sb.append(mill + "秒");  
                }  
        } else {  
                // Ages where mill is 1 or less, including negative ages from future timestamps,
                // give "刚刚" alone.
                sb.append("刚刚");  
        }  
        // Every label except "刚刚" gets the "前" suffix.
        if (!sb.toString().equals("刚刚")) {  
                sb.append("前");  
        }  
        return sb.toString();  
}

}
