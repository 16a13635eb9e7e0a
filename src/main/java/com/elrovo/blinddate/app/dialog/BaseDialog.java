/*
 * Dialog that removes the title bar in its constructor, before any content view is set, which is
 * when requestWindowFeature has to be called.
 */
package com.elrovo.blinddate.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Describe: 无标题的对话框
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
