/*
 * Hands the text typed into an edit dialog back to the caller.
 */
package com.elrovo.blinddate.app.appInterface;

public interface EditDialogCallBack
{
    // 定义回调方法
    void getEditText(String editText);
}
