/*
 * Applies a registration result on the UI thread. On success it stores the new object id,
 * username, phone, default head image URL and non-member flag through GlobalInfo, shows a toast
 * and closes the registration screen. On failure it only shows a toast.
 */
package com.elrovo.blinddate.app.activity;

import android.widget.Toast;

import cn.bmob.v3.exception.BmobException;

import com.elrovo.blinddate.app.constants.GlobalInfo;

class RegisterSaveResultRunnable implements Runnable {
    final RegisterSaveListener listener;
    final BmobException exception;
    final String objectId;

    RegisterSaveResultRunnable(RegisterSaveListener listener, BmobException e,
                               String objectId) {
        this.listener = listener;
        this.exception = e;
        this.objectId = objectId;
    }

    @Override
    public void run() {
        if (exception == null) {
            GlobalInfo.setUserObjectId(listener.activity, objectId);
            GlobalInfo.setUserName(listener.activity, listener.username);
            GlobalInfo.setHeadImageUrl(listener.activity, "https://i.loli.net/2019/10/23/VeWcIkbnGlr3tQU.jpg");
            GlobalInfo.setUserPhone(listener.activity, listener.phone);
            GlobalInfo.setMember(listener.activity, false);
            Toast.makeText(listener.activity, "注册成功", Toast.LENGTH_SHORT).show();
            listener.activity.finish();
        } else {
            // A server message containing "duplicate" is treated as a username or phone number
            // that is already taken. Any other error gets a generic message.
            if (exception.getMessage().contains("duplicate")) {
                Toast.makeText(listener.activity, "注册失败：用户名或手机号已被注册，请修改！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(listener.activity, "注册失败：请联系客服！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
