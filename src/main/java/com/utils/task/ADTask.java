package com.utils.task;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One-shot task that schedules itself on its own Timer as soon as it is constructed.
 */
public class ADTask extends TimerTask {
    public String slotID;

    private ADTaskCallBack callback;  //设置回调
    private Timer timer = null;

    //定时任务1
    public ADTask(int delay, ADTaskCallBack callback) {
        this.callback = callback;
        // Delay is in seconds here and converted to milliseconds for the Timer.
        setTimer(delay*1000);
    }
    //带 slotID 的定时任务
    public ADTask(String slotID,int delay, ADTaskCallBack callback) {
        this.slotID = slotID;
        this.callback = callback;
        setTimer(delay*1000);
    }
    public void run() {
        callback.execute();
        // One-shot: its Timer's thread ends once the task has run.
        timer.cancel();
    }

    public void setTimer(int delay){//单位MS
        timer = new Timer();
        // A TimerTask can be scheduled only once, so calling setTimer again on the same task
        // throws IllegalStateException.
        timer.schedule(this, delay);//开始启动timerTask
    }

    public void close(){
      // Cancels the whole Timer, dropping the task if it has not fired yet.
      timer.cancel();
    }


}
