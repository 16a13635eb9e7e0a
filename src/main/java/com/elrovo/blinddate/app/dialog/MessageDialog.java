/*
 * Builds and shows a dialog without a title bar, made of a message and two buttons from
 * dialog_message. It returns the dialog so callers can dismiss it later. Each button gets its text
 * from a string resource id, plus either the caller's listener or a default that just closes the
 * dialog.
 */
package com.elrovo.blinddate.app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrovo.blinddate.app.R;

/**
 * Describe: 提示框：一段文字，两个按钮
 */
public class MessageDialog {
    /**
     * 显示提示框，listener为null的按钮只关闭对话框
     */
    public static BaseDialog show(Context context, String message,
                                  View.OnClickListener leftListener, int leftText,
                                  View.OnClickListener rightListener, int rightText) {
        final BaseDialog dialog = new BaseDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        ((TextView) view.findViewById(R.id.tv_dialog_message)).setText(message);
        bindButton(dialog, view.findViewById(R.id.btn_dialog_left), leftListener, leftText);
        bindButton(dialog, view.findViewById(R.id.btn_dialog_right), rightListener, rightText);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    private static void bindButton(final BaseDialog dialog, Button button,
                                   View.OnClickListener listener, int text) {
        button.setText(text);
        // A listener from the caller replaces the default, so that listener must dismiss the
        // dialog itself if the dialog should close.
        button.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
