/*
 * Keeps named countdown timers in a static registry, one instance per key. Each timer's start time
 * is saved in the "LOAD_TIMER" SharedPreferences under its key, so a countdown started earlier
 * resumes with the remaining seconds. Callers obtain a timer with getTimer, call
 * setCallBackInterface (which creates the Handler), then startTimer. Ticks run once per second on
 * the Handler and report to the TimerListener.
 */
package com.jalmebex.photo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TimerUtil {

	/**
	 * A timer removes its own entry on timeout, so the next getTimer with that key builds a fresh
	 * instance.
	 */
	private static Map<String, TimerUtil> timers = new HashMap<String, TimerUtil>();
	private TimerListener tl;//回调接口
	private Handler handler;
	/**
	 * -1 means idle; 0 or more means a countdown is running, which startTimer uses to refuse a
	 * second start.
	 */
	private int countDown = -1;
	/**
	 * Length of a countdown in seconds.
	 */
	private  int allTime = 59;
	private String witch;
	private static final String LOAD_TIMER = "LOAD_TIMER";
	private TimerUtil(String witchTimer){
		this.witch = witchTimer;
	} 
	private static TimerUtil createTimer(String str){
		TimerUtil t = new TimerUtil(str);
		timers.put(str, t);
		return t;
	}
	public static TimerUtil getTimer(String str) {
		TimerUtil t = timers.get(str);
		if (t == null) {
			t = createTimer(str);
		}
		return t;
	}
	public void setAllTime(int allTime) {
		this.allTime = allTime;
	}
	public int getAllTime() {
		return allTime;
	}
	public void setCallBackInterface(TimerListener tml){
		this.tl = tml;
		// The no-argument Handler binds to the calling thread's Looper, so ticks and callbacks run
		// on that thread. This call must precede startTimer, which uses the handler.
		handler = new Handler();
	}
	/**
	 * 获取当前时间(秒)
	 */
	private long getTime(){
		 Date d = new Date();
	     return d.getTime() / 1000;
	}
	
	/**
	 * 获取上次开始时间
	 * @param context
	 */
	private long getStartTime(Context context){
		SharedPreferences sp = context.getSharedPreferences(LOAD_TIMER, context.MODE_PRIVATE);
		 return sp.getLong(witch, -1);
	}
	/**
	 * 设定倒计时
	 * @param context
	 */
	private void setCountDown(Context context){
		long lastTime = getStartTime(context);
		long currTime = getTime();
		// Example with allTime 59 and a saved start of 100: at time 120 the difference is 20, so
		// countDown becomes 39. At time 200 the difference is 100, which exceeds 59, so the start
		// is re-saved as 200 and countDown becomes 59. A missing entry (-1) also restarts.
		int shicha = (int)(currTime - lastTime);
		if (shicha >allTime || lastTime ==-1) {
			saveStartTime(context);
			countDown = allTime;
		}else {
			countDown = allTime - shicha;
		}
	}
	/**
	 * 检查倒计时
	 */
	public  int checkCountDown(){
		return countDown;
	}
	/**
	 * 保存开始计时时间
	 * @param context
	 */
	private  void saveStartTime(Context context){
		SharedPreferences sp = context.getSharedPreferences(LOAD_TIMER, context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong(witch, getTime());
		edit.commit();
	}
	
	public void startTimer(final Context context){
		if (0 <= countDown) {// 正在倒计时, 不再另起一个
			return;
		}
		setCountDown(context);
		 handler.postDelayed(new Runnable(){
	            @Override
	            public void run() {
	                // handler自带方法实现定时器	                
	                if (0<countDown)
	                {
	                    countDown--;
	                    tl.onTiming(countDown);	                   
	                    handler.postDelayed(this, 1000);
	                }
	                else{
	                	countDown = -1;
	                	tl.onTimeOut();
	                	timers.remove(witch);
	                	// Timeout resets countDown to -1, so a later startTimer on this instance
	                	// is allowed again.
	                	handler.removeCallbacks(this);
	                }
	            }
	        }, 1000);   // 1000是毫秒数
	}
	public interface TimerListener{
		void onTiming(int countDown);
		void onTimeOut();
	}
}
