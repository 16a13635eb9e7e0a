/*
 * Receives the server's result for saving a new user. It hides the registration loading dialog by
 * sending message 1001, whether the save succeeded or failed, then passes the object id or the
 * error to RegisterSaveResultRunnable on the UI thread. It keeps the activity, username and phone
 * so that runnable can store them.
 */
package com.elrovo.blinddate.app.activity;

import android.os.Message;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

class RegisterSaveListener extends SaveListener<String> {
    final RegisterActivity activity;
    final String username;
    final String phone;

    RegisterSaveListener(RegisterActivity activity,
                         String username, String phone) {
        this.activity = activity;
        this.username = username;
        this.phone = phone;
    }

    @Override
    public void done(String objectId, BmobException e) {
        Message msg = new Message();
        msg.arg1 = 1001;
        activity.uiHandler.sendMessage(msg);
        activity.runOnUiThread(new RegisterSaveResultRunnable(this, e,
                objectId));
    }

}
