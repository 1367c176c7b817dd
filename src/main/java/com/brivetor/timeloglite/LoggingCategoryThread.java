/*
 * Ticks a Handler once per second on a background thread by sending empty message 0 until stopped.
 * It also carries the log start time and the elapsed seconds as public fields for its owner.
 * Create it with a Handler, call one of the onStart overloads to set the start time, and stop it
 * with onStop.
 */
package com.brivetor.timeloglite;

import android.os.Handler;
import android.util.Log;

import java.util.Calendar;

public class LoggingCategoryThread extends Thread {
    /**
     * Volatile so the loop sees the write that onStop makes from another thread.
     */
    public volatile boolean isTimerRunning;
    public boolean isYesterdayPresented;
    
    public int mElapsedTime;
    
    public Calendar mStartLogDateCal;
    public Calendar mPausedLogDateCal;
    
    Handler mHandler;

    @Override
    public void run() {
        // tick the handler once per second while the timer runs
        while (isTimerRunning == true) {
                mHandler.sendEmptyMessage(0);
                
                // An interrupt from onStop ends the sleep early; the loop then rechecks the flag
                // and exits.
                try {
                    sleep(1000);
                    
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        }
    }
    
    public LoggingCategoryThread(Handler handler) {
        super();
        Log.i("timerservice", "LoggingCategoryThread");
        mHandler = handler;
        isTimerRunning = true;
        isYesterdayPresented = false;
        mElapsedTime = 0;
    }
    
    public void onStart() {
        Log.i("timerservice", "onStart");
        mStartLogDateCal = Calendar.getInstance();
    }
    
    /**
     * Resumes from a stored start time in milliseconds. For example, a start 90,500 ms ago gives
     * 90.
     */
    public void onStart(Long startLogTime) {
        Log.i("timerservice", "onStart, setTime in Mills");
        
        mStartLogDateCal = Calendar.getInstance();
        mStartLogDateCal.setTimeInMillis(startLogTime);
        
        // set mElapsedTime
        Calendar currentTimeCal = Calendar.getInstance();
        mElapsedTime = (int)((currentTimeCal.getTime().getTime() - mStartLogDateCal.getTime().getTime()) / 1000);
    }
    
    public void onStop() {
        Log.i("timerservice", "onStop");
        isTimerRunning = false;
        interrupt();
    }
    
}
