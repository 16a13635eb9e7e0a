/*
 * Builds a non-cancelable, title-less loading dialog showing the given message; the caller shows
 * it and must dismiss it itself.
 */
package com.elrovo.blinddate.app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elrovo.blinddate.app.R;

/**
 * Describe: 加载框
 */
public class DialogUtils {
    /**
     * 创建一个带文字的加载框，由调用者show
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.tv_loading_msg)).setText(msg);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither the back key nor a tap outside will close it, so every path that shows it needs
        // its own dismiss.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        return dialog;
    }
}
