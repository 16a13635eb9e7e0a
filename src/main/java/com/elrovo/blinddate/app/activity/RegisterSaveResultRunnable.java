package com.elrovo.blinddate.app.activity;

import android.widget.Toast;

import cn.bmob.v3.exception.BmobException;

import com.elrovo.blinddate.app.prefs.UserPrefs;

class RegisterSaveResultRunnable implements Runnable {
    final RegisterSaveListener listener;
    final BmobException e;
    final String objectId;

    RegisterSaveResultRunnable(RegisterSaveListener listener, BmobException e,
                               String objectId) {
        this.listener = listener;
        this.e = e;
        this.objectId = objectId;
    }

    @Override
    public void run() {
        if (e == null) {
            UserPrefs.setObjectId(listener.activity, objectId);
            UserPrefs.setUsername(listener.activity, listener.username);
            UserPrefs.setAvatarUrl(listener.activity, "https://i.loli.net/2019/10/23/VeWcIkbnGlr3tQU.jpg");
            UserPrefs.setPhone(listener.activity, listener.phone);
            UserPrefs.setMember(listener.activity, false);
            Toast.makeText(listener.activity, "注册成功", Toast.LENGTH_SHORT).show();
            listener.activity.finish();
        } else {
            if (e.getMessage().contains("duplicate")) {
                Toast.makeText(listener.activity, "注册失败：用户名或手机号已被注册，请修改！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(listener.activity, "注册失败：请联系客服！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
