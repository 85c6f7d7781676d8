/*
 * Ends the app process, either at once or after running the application's termination hook and
 * waiting one second on a background thread.
 */
package com.solrano.daquan.information.framework.util;

import android.content.Context;

public class ThreadUtils {

    /**
     * 强制关闭程序
     */
    public static void exitKill(){
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 退出系统
     * @param context
     */
    public static void exitProcess(Context context) {
        MyApplication.getApp().onTerminate();
        new Thread(){
            @Override
            public void run() {
                ThreadUtils.sleep(1000L);
                exitKill();
            }
        }.start();
    }
    /**
     * 线程沉睡
     * @param mm
     */
    public static void sleep(long mm){
        try {
            Thread.sleep(mm);
        } catch (InterruptedException e) {
                e.printStackTrace();
        }
    }

}
