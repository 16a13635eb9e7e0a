/*
 * Robolectric tests for the account screens: register, login, personal center logout and account
 * cancellation, the privacy choice, feedback and the static text pages. State carries between
 * steps through GlobalInfo, which the tests write and read with the application context, and
 * through the Bmob tables, which users and suggestions query back. Screens are driven by filling
 * fields and clicking views, answering prompts through the latest dialog's right button, and
 * idling the main looper so results posted to it arrive before the asserts.
 */
package com.elrovo.blinddate.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.bmobObject.SuggestLists;
import com.elrovo.blinddate.app.bmobObject.UserInfo;
import com.elrovo.blinddate.app.constants.GlobalInfo;
import com.elrovo.blinddate.app.util.Md5Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The same application context the activities use, so GlobalInfo values set here are what the
     * screens read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void registeredUserLogsInWithThatPasswordOnly() throws Exception {
        assertTrue(register("alice", "pass1234").isFinishing());
        // The stored password is the MD5 hex of the typed one, not the plain text.
        assertEquals(Md5Utils.md5("pass1234"), users("alice").get(0).getPassword());
        // Registration leaves the user logged in (the cancel test depends on that); clearing the
        // name makes the checks below see only what login stores.
        GlobalInfo.setUserName(context, "");

        // A wrong password keeps the login screen open, shows the error toast and stores no name.
        assertFalse(login("alice", "pass9999").isFinishing());
        assertEquals("账号或密码错误，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("", GlobalInfo.getUserName(context));

        assertTrue(login("alice", "pass1234").isFinishing());
        assertEquals("alice", GlobalInfo.getUserName(context));
        // Login also stores the matched row's objectId.
        assertEquals(users("alice").get(0).getObjectId(), GlobalInfo.getUserObjectId(context));
    }

    @Test
    public void registerRefusesUntickedPrivacyPasswordNotEightLongAndTakenName() throws Exception {
        // With the box unticked the click shows the privacy toast directly, so the register button
        // is clicked without answering a dialog.
        Activity unticked = fillRegister("dave", "pass1234", false);
        unticked.findViewById(R.id.button_reg_register).performClick();
        assertEquals("请先阅读并同意隐私政策！", ShadowToast.getTextOfLatestToast());

        // pass123 has seven characters; the screen stays open, shows the length message and saves
        // no row. The asserts follow the dialog click without waiting, unlike register.
        Activity shortPassword = confirmRegister("dave", "pass123");
        assertFalse(shortPassword.isFinishing());
        assertEquals(context.getString(R.string.password_length_is_8), ShadowToast.getTextOfLatestToast());
        assertEquals(0, users("dave").size());

        assertTrue(register("frank", "pass1234").isFinishing());
        // Registering the same name again keeps the second screen open with the duplicate message,
        // and the table still holds one frank row.
        Activity taken = register("frank", "pass5678");
        assertFalse(taken.isFinishing());
        assertEquals("注册失败：用户名或手机号已被注册，请修改！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, users("frank").size());
    }

    @Test
    public void personalPageShowsUserAndLogoutClearsIt() {
        GlobalInfo.setUserName(context, "bob");
        // With a stored name, the page shows that name and the logout row.
        Activity page = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        TextView name = page.findViewById(R.id.tv_pc_username);
        assertEquals("bob", name.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_pc_logout).getVisibility());

        // Logout clears the stored name, swaps in the login prompt text and hides both the logout
        // and cancel rows.
        page.findViewById(R.id.rl_pc_logout).performClick();
        assertEquals("", GlobalInfo.getUserName(context));
        assertEquals("点击登录", name.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.rl_pc_logout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_pc_cancelaccount).getVisibility());

        // With no user, tapping the name starts LoginActivity; getNextStartedActivity pops that
        // intent from the activity's queue.
        name.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellingAccountRemovesRowSoLoginFailsAndAFailedDeleteKeepsTheLogin() throws Exception {
        // 服务器上没有这条账户，删除失败：不报成功，也不退出登录
        GlobalInfo.setUserName(context, "ghost");
        GlobalInfo.setUserObjectId(context, "gone");
        cancelAccount();
        assertEquals("注销失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
        assertEquals("ghost", GlobalInfo.getUserName(context));

        // cancelAccount takes no account argument, so this success depends on registration leaving
        // carol's name and objectId stored.
        register("carol", "pass1234");
        cancelAccount();
        assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, users("carol").size());
        assertEquals("", GlobalInfo.getUserName(context));

        // Once the row is gone, the old password fails like any wrong one.
        assertFalse(login("carol", "pass1234").isFinishing());
        assertEquals("账号或密码错误，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyScreenShowsPolicyAndStoresTheAnswer() {
        Activity agree = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertTrue(((TextView) agree.findViewById(R.id.tv_ppc_tips)).getText().toString().contains("隐私政策"));
        // Agree stores true and closes the screen.
        agree.findViewById(R.id.btn_ppc_agree).performClick();
        assertTrue(GlobalInfo.getAgreePrivacyPolicy(context));
        assertTrue(agree.isFinishing());

        Activity disagree = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // Disagree opens a dialog whose right button confirms; that stores false over the true
        // saved above and closes the screen.
        disagree.findViewById(R.id.btn_ppc_disagree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        assertFalse(GlobalInfo.getAgreePrivacyPolicy(context));
        assertTrue(disagree.isFinishing());
    }

    @Test
    public void feedbackSavesRowAndRefusesEmptyText() {
        GlobalInfo.setUserName(context, "erin");
        Activity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        // An empty field gives the prompt toast and the screen stays open.
        suggest.findViewById(R.id.btn_suggest_send).performClick();
        idle();
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        assertFalse(suggest.isFinishing());

        ((EditText) suggest.findViewById(R.id.et_suggest_content)).setText("希望多一些发型");
        suggest.findViewById(R.id.btn_suggest_send).performClick();
        idle();
        assertTrue(suggest.isFinishing());
        // Exactly one row matches both the user and the text, so the send wrote one row.
        assertEquals(1, suggestions("erin", "希望多一些发型"));
    }

    @Test
    public void agreementAndAboutScreensShowTheirText() {
        Activity conceal = Robolectric.buildActivity(UserConcealActivity.class).setup().get();
        assertTrue(((TextView) conceal.findViewById(R.id.tv_uc_content)).getText().toString().contains("用户协议"));

        Activity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        assertEquals("颜值变脸", ((TextView) about.findViewById(R.id.tv_about_name)).getText().toString());
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
    }

    /**
     * Opens a fresh personal center, taps cancel account, confirms in the prompt and drains the
     * main looper so the delete's result is handled before returning.
     */
    private void cancelAccount() {
        Activity page = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        page.findViewById(R.id.rl_pc_cancelaccount).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        idle();
    }

    /**
     * Both password fields get the same value, so a mismatched confirmation is never exercised
     * here; tick sets the privacy checkbox.
     */
    private Activity fillRegister(String name, String password, boolean tick) {
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.et_reg_username)).setText(name);
        ((EditText) reg.findViewById(R.id.et_reg_password)).setText(password);
        ((EditText) reg.findViewById(R.id.et_reg_confirm_password)).setText(password);
        ((CheckBox) reg.findViewById(R.id.cb_reg_agreeprivacy)).setChecked(tick);
        return reg;
    }

    // 注册：勾选、点注册、在提示框里同意
    private Activity confirmRegister(String name, String password) {
        Activity reg = fillRegister(name, password, true);
        reg.findViewById(R.id.button_reg_register).performClick();
        // The latest dialog is the one the register click just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        return reg;
    }

    // 注册并等工作线程保存完（成功或失败都有提示）
    private Activity register(String name, String password) throws InterruptedException {
        // Baseline toast count; a new toast shows that the worker thread's save finished.
        int toasts = ShadowToast.shownToastCount();
        Activity reg = confirmRegister(name, password);
        // Polls every 20ms for up to 5s, about 250 rounds, idling the main looper each time so
        // posted callbacks run; on timeout it returns anyway and the caller's asserts report the
        // failure.
        for (long end = System.currentTimeMillis() + 5000; ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        return reg;
    }

    private Activity login(String name, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_input)).setText(name);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        ((CheckBox) login.findViewById(R.id.privacy_checkbox)).setChecked(true);
        // Unlike register, this idles once without polling, so the login result must have been
        // delivered through the main looper by then.
        login.findViewById(R.id.login_button).performClick();
        idle();
        return login;
    }

    // 查询Bmob表（替身按监听器的类型找表，所以各写一个监听器）
    private List<UserInfo> users(String name) {
        // A list holder lets the anonymous listener pass its result out, since captured locals
        // must be effectively final.
        final List<List<UserInfo>> found = new ArrayList<>();
        BmobQuery<UserInfo> query = new BmobQuery<UserInfo>();
        query.addWhereEqualTo("username", name);
        query.findObjects(new FindListener<UserInfo>() {
            @Override
            public void done(List<UserInfo> list, BmobException e) {
                found.add(list);
            }
        });
        // Runs the queued done callback; get(0) below throws if it never ran.
        idle();
        return found.get(0);
    }

    private int suggestions(String name, String content) {
        final List<List<SuggestLists>> found = new ArrayList<>();
        BmobQuery<SuggestLists> query = new BmobQuery<SuggestLists>();
        query.addWhereEqualTo("username", name);
        // Both conditions must match, so the count covers only this user's rows with exactly this
        // text.
        query.addWhereEqualTo("suggestContent", content);
        query.findObjects(new FindListener<SuggestLists>() {
            @Override
            public void done(List<SuggestLists> list, BmobException e) {
                found.add(list);
            }
        });
        idle();
        return found.get(0).size();
    }

    private static void idle() {
        // Runs every task already queued on the main looper, including ones posted from worker
        // threads before this call.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
