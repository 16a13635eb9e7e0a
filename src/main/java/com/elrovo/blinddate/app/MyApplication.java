/*
 * Keeps the application context in a static field for code that has no Context of its own, and
 * starts the Bmob client once when the process starts.
 */
package com.elrovo.blinddate.app;

import android.app.Application;
import android.content.Context;

import cn.bmob.v3.Bmob;

public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        //初始化Bmob
        Bmob.initialize(this, "YOUR_BMOB_APP_ID");
    }

    /**
     * Returns null until onCreate has run, because the static field has not been set before then.
     */
    public static Context getContext() {
        return context;
    }
}
