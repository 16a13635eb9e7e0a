/*
 * Exercises the face tab's main screen and the screens it opens. Clicks go through a helper that
 * finds a view by its string-resource text and performs its click, and picker and camera answers
 * are delivered with receiveResult. A polling helper idles the main looper while worker threads
 * finish. setUp stores a user name so the login gate lets features through, and clears the
 * FileProvider root cache between tests. Result-screen tests build activities from hand-made
 * intents and drive their lifecycle through ActivityController to check dialogs, the free use, the
 * payment popup and broadcast receivers.
 */
package com.elrovo.blinddate.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.constants.GlobalInfo;

import faceapi.FaceApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 颜值页：登录拦截、选图变脸、换年龄、人脸融合、同步、结果页的免费/付费、底部标签 */
@RunWith(RobolectricTestRunner.class)
public class FaceTabTest {
    /**
     * The order is camera, then the two storage permissions; the result arrays in
     * permissionHelperDeniedThenGranted line up with it.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FaceApiServer.ensureStarted();
        // A non-empty user name passes the login gate; loginGateSendsLoggedOutUserToLogin sets it
        // back to "".
        GlobalInfo.setUserName(app, "tom");
        // FileProvider按authority缓存根目录，Robolectric每个测试的目录却不同
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void loginGateSendsLoggedOutUserToLogin() {
        GlobalInfo.setUserName(app, "");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.string.main_be_man);
        assertStarted(LoginActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Denying only the camera, the first entry, is enough for the helper to finish and show the
     * settings hint dialog. On a second attempt, with the permissions really granted, the source
     * popup appears. The request code is read back from the helper's last request, so it matches
     * whatever code the helper used.
     */
    @Test
    public void permissionHelperDeniedThenGranted() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RequestPermissionsHelpActivity help = askPermissions(main);
        help.onRequestPermissionsResult(shadowOf(help).getLastRequestedPermission().requestCode,
                PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertTrue(help.isFinishing());
        assertEquals("很抱歉，使用该功能需要您的相机和读写SD卡权限，请到应用信息-权限，开启对应权限",
                dialogText(ShadowDialog.getLatestDialog()));

        help = askPermissions(main);
        // Granting first makes the app's permission state agree with the all-granted result array
        // passed next.
        shadowOf(app).grantPermissions(PERMISSIONS);
        help.onRequestPermissionsResult(shadowOf(help).getLastRequestedPermission().requestCode,
                PERMISSIONS, new int[]{0, 0, 0});
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void albumPhotoOpensAttributeChangeWithItsType() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.string.main_be_old);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Tapping the album item must close the popup before the picker is answered.
        popup.getContentView().findViewById(R.id.album_item).performClick();
        assertFalse(popup.isShowing());
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                picked(photo("album.jpg", Color.RED)));
        Intent edit = nextStarted(main);
        assertStarted(FaceEditattrResultActivity.class, edit);
        // The be-old button must carry the type "TO_OLD", and the picked photo must arrive as a
        // non-empty file.
        assertEquals("TO_OLD", edit.getStringExtra("PREFERENCES_GLOBAL_FACE_CHANGE_TYPE"));
        assertTrue(new File(edit.getStringExtra("PREFERENCES_GLOBAL_EDITATTR_IMAGE")).length() > 0);
    }

    /**
     * Ages must be 1 to 85. An empty field and 90 both close the dialog, show the range toast and
     * open no popup. An age of 30 opens the source popup and reaches the edit screen as V2_AGE
     * with target age 30.
     */
    @Test
    public void changeAgeRefusesEmptyAndNinetyThenTakesCameraPhotoWithAge() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertFalse(enterAge(main, "").isShowing());
        assertEquals("请输入年龄(1-85岁)", ShadowToast.getTextOfLatestToast());
        assertFalse(enterAge(main, "90").isShowing());
        assertEquals("请输入年龄(1-85岁)", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getLatestPopupWindow());

        enterAge(main, "30");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.camera_item).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written through the content resolver to the FileProvider URI from
        // EXTRA_OUTPUT, as a camera app would.
        try (OutputStream out = app.getContentResolver().openOutputStream(
                (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            bitmap(Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Intent edit = nextStarted(main);
        assertEquals("V2_AGE", edit.getStringExtra("PREFERENCES_GLOBAL_FACE_CHANGE_TYPE"));
        assertEquals(30, edit.getIntExtra("PREFERENCES_GLOBAL_FACE_CHANGE_TYPE_TARGETAGE", 0));
        assertTrue(new File(edit.getStringExtra("PREFERENCES_GLOBAL_EDITATTR_IMAGE")).length() > 0);
    }

    /**
     * Three pages are built from the same intent: one closed while still loading, one that shows
     * the free result, and one that must show the pay popup instead.
     */
    @Test
    public void attributeChangeFreeOnceThenPayPopupAndUnpaidStaysHidden() throws Exception {
        Intent intent = new Intent(app, FaceEditattrResultActivity.class)
                .putExtra("PREFERENCES_GLOBAL_EDITATTR_IMAGE", photo("face.jpg", Color.GREEN))
                .putExtra("PREFERENCES_GLOBAL_FACE_CHANGE_TYPE", "TO_FEMALE");
        // 加载中按返回关掉页面：加载框随页面关掉，迟到的结果也不占用免费的一次
        ActivityController<FaceEditattrResultActivity> loading =
                Robolectric.buildActivity(FaceEditattrResultActivity.class, intent).create();
        while (ShadowDialog.getLatestDialog() == null) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // 只走到加载框弹出，结果还排在后面
        }
        loading.get().finish();
        loading.destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // resultJson is polled by reflection to know the worker has finished, even though its page
        // is already gone.
        waitFor(() -> ReflectionHelpers.getField(loading.get(), "resultJson") != null);
        assertTrue(GlobalInfo.getFirstLogin(app));

        ActivityController<FaceEditattrResultActivity> firstPage =
                Robolectric.buildActivity(FaceEditattrResultActivity.class, intent).setup();
        final ImageView first = firstPage.get().findViewById(R.id.img_preview_button);
        waitFor(() -> first.getDrawable() != null);
        // The first page must show its image, the free use, before it is torn down.
        firstPage.pause().stop().destroy();

        ActivityController<FaceEditattrResultActivity> nextPage =
                Robolectric.buildActivity(FaceEditattrResultActivity.class, intent).setup();
        FaceEditattrResultActivity next = nextPage.get();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow pay = shadowOf(app).getLatestPopupWindow();
        assertTrue(pay.isShowing());
        // Tapping the pay button only closes the popup. After 500 ms and an idle, the preview is
        // still empty because no payment came through.
        pay.getContentView().findViewById(R.id.lty_gotopay).performClick();
        assertFalse(pay.isShowing());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ImageView) next.findViewById(R.id.img_preview_button)).getDrawable());

        // 页面多次回到前台，微信支付结果也只处理一次；页面关掉后不再接收
        nextPage.pause().resume();
        // The toast count is taken before the broadcast. errCode -2 must add exactly one toast
        // after pause and resume, so resuming must not leave a second receiver registered.
        int toasts = ShadowToast.shownToastCount();
        Intent payResult = new Intent("com.elrovo.blinddate.app.weixinpay").putExtra("errCode", -2);
        app.sendBroadcast(payResult);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        nextPage.pause().stop().destroy();
        // Once the page is destroyed, no receiver may match the pay-result action.
        assertTrue(shadowOf(app).getReceiversForIntent(payResult).isEmpty());
    }

    /**
     * For a logged-in user, two entries open the merge and animation screens directly, and the
     * hair entry opens an ACTION_VIEW web link.
     */
    @Test
    public void loggedInUserOpensMergeAnimationAndHairPages() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.string.main_merge_face);
        assertStarted(CeMergeActivity.class, shadowOf(main).getNextStartedActivity());
        click(main, R.string.main_animation_face);
        assertStarted(CeHSAnimationActivity.class, shadowOf(main).getNextStartedActivity());
        click(main, R.string.main_faxing);
        Intent hair = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, hair.getAction());
        assertEquals("app.fxwapp.com", hair.getData().getHost());
    }

    /**
     * Merge needs two photos: one path gives a toast and starts nothing, while two paths start the
     * result screen, whose image2 must receive a drawable. Reusing "one.jpg" rewrites the same
     * file.
     */
    @Test
    public void mergeFaceNeedsTwoPhotosThenShowsMergedImage() throws Exception {
        CeMergeActivity merge = Robolectric.setupActivity(CeMergeActivity.class);

        click(merge, R.string.facemerge_select);
        shadowOf(merge).receiveResult(shadowOf(merge).getNextStartedActivity(), Activity.RESULT_OK,
                picked(photo("one.jpg", Color.RED)));
        assertEquals(merge.getString(R.string.facemerge_select_two), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(merge).getNextStartedActivity());

        click(merge, R.string.facemerge_select);
        shadowOf(merge).receiveResult(shadowOf(merge).getNextStartedActivity(), Activity.RESULT_OK,
                picked(photo("one.jpg", Color.RED), photo("two.jpg", Color.BLUE)));
        Intent result = shadowOf(merge).getNextStartedActivity();
        assertStarted(FaceMergeResultActivity.class, result);
        final ImageView merged = Robolectric.buildActivity(FaceMergeResultActivity.class, result)
                .setup().get().findViewById(R.id.image2);
        waitFor(() -> merged.getDrawable() != null);
    }

    /**
     * Starting MainActivity runs a sync that turns the flag on. The three later answers (null,
     * non-JSON, error_code 1) must each leave it true.
     */
    @Test
    public void syncStoresIsShowAdsAndKeepsItOnBadAnswers() throws Exception {
        GlobalInfo.setIsShowADs(app, false);
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> GlobalInfo.getIsShowADs(app));
        GlobalInfo.saveSyncResult(app, null);
        GlobalInfo.saveSyncResult(app, "<html>");
        GlobalInfo.saveSyncResult(app, "{\"error_code\":1,\"error_msg\":\"x\",\"result\":{\"is_show_ads\":false}}");
        assertTrue(GlobalInfo.getIsShowADs(app));
    }

    @Test
    public void tabIndicatorColoursFollowTheTab() {
        // Robolectric 的 TabHost 只记下标签页，指示视图从 TabSpec 取
        MainTabActivity tabs = Robolectric.setupActivity(MainTabActivity.class);
        // Each indicator's background ColorDrawable must take the selected colour when its tab is
        // current, and switch back when the tab changes.
        TabHost host = tabs.findViewById(R.id.tab_host);
        View face = shadowOf(shadowOf(host).getSpecByTag("FACE")).getIndicatorAsView();
        View mine = shadowOf(shadowOf(host).getSpecByTag("MINE")).getIndicatorAsView();
        int selected = tabs.getResources().getColor(R.color.tab_selected);
        int notSelected = tabs.getResources().getColor(R.color.tab_not_selected);
        assertEquals(selected, ((ColorDrawable) face.getBackground()).getColor());
        assertEquals(notSelected, ((ColorDrawable) mine.getBackground()).getColor());
        host.setCurrentTabByTag("MINE");
        assertEquals(notSelected, ((ColorDrawable) face.getBackground()).getColor());
        assertEquals(selected, ((ColorDrawable) mine.getBackground()).getColor());
        host.setCurrentTabByTag("FACE");
        assertEquals(selected, ((ColorDrawable) face.getBackground()).getColor());
    }

    /** 无权限时点击功能：说明框点确定，启动权限申请界面 */
    private RequestPermissionsHelpActivity askPermissions(MainActivity main) {
        // Needs the permissions not to be granted: the explanation dialog's right button must
        // start the helper screen.
        click(main, R.string.main_be_man);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertStarted(RequestPermissionsHelpActivity.class, intent);
        return Robolectric.buildActivity(RequestPermissionsHelpActivity.class, intent).setup().get();
    }

    /**
     * The dialog is returned even when the input is rejected, so the caller can check it closed.
     */
    private static Dialog enterAge(MainActivity main, String age) {
        click(main, R.string.main_change_age);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_age)).setText(age);
        dialog.findViewById(R.id.btn_age_confirm).performClick();
        return dialog;
    }

    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString();
    }

    private static void assertStarted(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** 点击界面上写着该文字的视图（布局里的 android:onClick） */
    private static void click(Activity activity, int text) {
        // Fails when no view with that text handled the click.
        assertTrue(click(activity.getWindow().getDecorView(), activity.getString(text)));
    }

    private static boolean click(View view, String text) {
        // performClick returns true only when a click listener ran. When a matching view has none,
        // the search goes on to later siblings, depth first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Intent picked(String... paths) {
        return new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(paths)));
    }

    private static Bitmap bitmap(int color) {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** 测试自己生成的照片 */
    private String photo(String name, int color) throws Exception {
        // The file sits in the external files dir under the given name, so a reused name
        // overwrites the earlier photo.
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap(color).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** 等待工作线程把结果送到主线程 */
    private static Intent nextStarted(Activity activity) throws Exception {
        // Peeking waits without consuming the intent; getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Runs up to 200 rounds of a 25 ms sleep plus an idle, about 5 seconds. The final
        // assertTrue calls done once more, so a condition that is still false fails the test.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
