/*
 * Stand-in for the Bmob cloud SDK (cn.bmob.v3) and its cloud: the cloud can't be had here, so
 * the tables live in this process (see BmobObject). Only the members the app calls.
 */
package cn.bmob.v3;

import android.content.Context;

public class Bmob {
    private static Context applicationContext;

    public static void initialize(Context context, String applicationId) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
