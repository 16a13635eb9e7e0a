/*
 * Shows a dialog for entering an age, built from dialog_change_age. Cancel runs the caller's
 * listener. Confirm runs the caller's listener and then passes the raw typed text to
 * AgeInputListener. The dialog is kept in a field so that dismiss can close it later.
 */
package com.elrovo.blinddate.app.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.listener.AgeInputListener;

/**
 * Describe: 输入目标年龄的对话框
 */
public class ChangeAgeDialog {
    private BaseDialog dialog = null;

    /**
     * 显示对话框；确定时把输入的年龄交给ageInputListener
     */
    public void show(Activity activity, View.OnClickListener cancelListener,
                     final View.OnClickListener confirmListener, final AgeInputListener ageInputListener) {
        // Each call to show builds a new dialog and replaces the field, so dismiss reaches only
        // the most recent one.
        dialog = new BaseDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_change_age, null);
        final EditText ageEdit = view.findViewById(R.id.et_age);
        view.findViewById(R.id.btn_age_cancel).setOnClickListener(cancelListener);
        view.findViewById(R.id.btn_age_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm listener runs first, then the text goes to the callback unvalidated,
                // possibly empty. Nothing here closes the dialog, so a listener has to do that
                // itself.
                confirmListener.onClick(v);
                ageInputListener.onAgeInput(ageEdit.getText().toString());
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Does nothing before show has been called or once the dialog is already closed.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
