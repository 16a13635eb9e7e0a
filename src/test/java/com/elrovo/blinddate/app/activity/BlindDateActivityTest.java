/*
 * Drives the home screen's flows end to end under Robolectric. A helper taps an entry, passes the
 * permission helper screen and the source popup, and writes a generated JPEG where the camera
 * intent asked for it. It then returns the activity the home screen starts next, once background
 * work reaches the main looper. That intent is fed to the result screen, whose text is checked
 * against the service JSON it carries. Polling helpers idle the main looper between short sleeps
 * so worker threads can finish, and a camera shadow replaces the hardware and records the
 * parameters the capture screen settles on.
 */
package com.elrovo.blinddate.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.constants.GlobalInfo;
import com.elrovo.blinddate.app.util.ImageUtils;

import faceapi.FaceApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BlindDateActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Consent is stored as given so the first-run dialog stays away; firstRunPromptUntilConsent
     * turns it off again for its own check.
     */
    @Before
    public void setUp() {
        FaceApiServer.ensureStarted();
        // FileProvider 按 authority 缓存目录，每个测试的临时目录不同
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        GlobalInfo.setAgreePrivacyPolicy(app, true);
        // All three permissions are granted up front, yet takePhoto still builds the permission
        // helper screen from the intent the entry starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The beauty page shows the score plus 25 and the age, both as integers cut from the service's
     * doubles. For example, a beauty of 61.7 becomes "86分" and an age of 23.9 becomes "23岁". The
     * expected values come from the same JSON extra the page receives, so the test follows
     * whatever the service answers.
     */
    @Test
    public void photoGoesToBeautyPageWithServiceFigures() throws Exception {
        BlindDateActivity home = Robolectric.buildActivity(BlindDateActivity.class).setup().get();
        Intent next = takePhoto(home, R.id.release_date_layout, FaceBeautyActivity.class, Color.rgb(230, 180, 150));
        JSONObject face = new JSONObject(next.getStringExtra("PREFERENCES_GLOBAL_FACE_RECOGN"))
                .getJSONObject("result").getJSONArray("face_list").getJSONObject(0);

        // Clearing recorded dialogs here means the final assertNull only sees dialogs the beauty
        // page itself opened.
        ShadowDialog.reset();
        FaceBeautyActivity page = Robolectric.buildActivity(FaceBeautyActivity.class, next).setup().get();
        assertEquals(((int) face.getDouble("beauty") + 25) + "分", text(page, R.id.beauty_number_textView));
        assertEquals((int) face.getDouble("age") + "岁", text(page, R.id.age_textView));
        assertTrue(text(page, R.id.beauty_textView).length() > 2);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * A dark-gray oval on a dark-gray background gives a one-colour image, so the service finds no
     * face and the dialog's right button closes the page.
     */
    @Test
    public void photoWithoutFaceGetsNoFaceDialog() throws Exception {
        BlindDateActivity home = Robolectric.buildActivity(BlindDateActivity.class).setup().get();
        Intent next = takePhoto(home, R.id.release_date_layout, FaceBeautyActivity.class, Color.DKGRAY); // 纯色照片
        FaceBeautyActivity page = Robolectric.buildActivity(FaceBeautyActivity.class, next).setup().get();

        assertEquals("没有识别到人脸，请重试！", dialogText(R.id.tv_dialog_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        assertTrue(page.isFinishing());

        // 结果里人脸列表是空的：页面不崩，保持默认显示
        Intent empty = new Intent(app, FaceBeautyActivity.class)
                .putExtra("PREFERENCES_GLOBAL_FACE_RECOGN", "{\"result\":{\"face_list\":[]}}");
        assertFalse(Robolectric.buildActivity(FaceBeautyActivity.class, empty).setup().get().isFinishing());
    }

    /**
     * The spouse entry opens the image picker by class name. One selected path is refused with a
     * toast. Two paths lead to the similarity page, whose score line must be the string resource
     * formatted with the service's score.
     */
    @Test
    public void twoPhotosGoToComparePageOneIsRefused() throws Exception {
        BlindDateActivity home = Robolectric.buildActivity(BlindDateActivity.class).setup().get();
        home.findViewById(R.id.spouse_image_layout).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals("com.lcw.library.imagepicker.ImagePickerActivity", picker.getComponent().getClassName());

        // The same picker intent is answered twice; the first answer must start nothing, so the
        // second is the only one that reaches FaceSimilarActivity.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, picked(photo("one", Color.RED)));
        assertEquals("请选择二张需要对比的图片", ShadowToast.getTextOfLatestToast());

        shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                picked(photo("a", Color.RED), photo("b", Color.BLUE)));
        Intent next = waitForStart(home, FaceSimilarActivity.class);
        double score = new JSONObject(next.getStringExtra("PREFERENCES_GLOBAL_SIMILAR_RESULT"))
                .getJSONObject("result").getDouble("score");
        assertTrue(new File(next.getStringExtra("PREFERENCES_GLOBAL_SIMILAR_IMAGE1")).exists());

        FaceSimilarActivity page = Robolectric.buildActivity(FaceSimilarActivity.class, next).setup().get();
        assertEquals(page.getString(R.string.blind_similar_score, score), text(page, R.id.similar_score_textView));
    }

    /**
     * After one cartoon result the stored merge count is polled until it reads 2, and the result
     * image must hold a drawable.
     */
    @Test
    public void cartoonFaceUsesOneCount() throws Exception {
        BlindDateActivity home = Robolectric.buildActivity(BlindDateActivity.class).setup().get();
        Intent next = takePhoto(home, R.id.face_animation_layout, AnimationResultActivity.class, Color.rgb(230, 180, 150));

        AnimationResultActivity page = Robolectric.buildActivity(AnimationResultActivity.class, next).setup().get();
        waitFor(() -> GlobalInfo.getMergeCount(app) == 2);
        assertNotNull(((ImageView) page.findViewById(R.id.img_hs_result)).getDrawable());
    }

    /**
     * With no count left, the animation entry shows the payment popup instead of starting
     * anything. Tapping the amount ends at the "支付失败" toast, and the count stays at 0, so a failed
     * payment grants nothing.
     */
    @Test
    public void noCountLeftOpensPayAndFailedPaymentKeepsCount() throws Exception {
        GlobalInfo.setMergeCount(app, 0); // 替身云里有服务方配好的 AliPayInfo 私钥
        BlindDateActivity home = Robolectric.buildActivity(BlindDateActivity.class).setup().get();

        home.findViewById(R.id.face_animation_layout).performClick();
        PopupWindow pay = shadowOf(app).getLatestPopupWindow();
        assertTrue(pay.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        pay.getContentView().findViewById(R.id.select_pay_money_layout).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, GlobalInfo.getMergeCount(app));
    }

    /**
     * Without consent the home screen shows the first-run dialog, and its right button opens the
     * privacy policy page. That page's agree button stores consent, so a freshly built home screen
     * opens with no dialog.
     */
    @Test
    public void firstRunPromptUntilConsent() {
        GlobalInfo.setAgreePrivacyPolicy(app, false);
        BlindDateActivity home = Robolectric.buildActivity(BlindDateActivity.class).setup().get();
        assertEquals("首次登录请查看《隐私政策》及《用户协议》", dialogText(R.id.tv_dialog_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());

        Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get()
                .findViewById(R.id.btn_ppc_agree).performClick();
        ShadowDialog.reset();
        Robolectric.buildActivity(BlindDateActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Build.BRAND is rewritten between clicks without rebuilding the home screen, so the store
     * link is chosen from the brand at click time, not at creation. Each brand maps to its own
     * store URI.
     */
    @Test
    public void recommendedAppOpensTheBrandsStore() {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "HUAWEI");
        BlindDateActivity home = Robolectric.buildActivity(BlindDateActivity.class).setup().get();
        home.findViewById(R.id.apps_pzfy_iv).performClick();
        assertEquals(Uri.parse("http://appstore.huawei.com/app/C100343273"),
                shadowOf(home).getNextStartedActivity().getData());

        ReflectionHelpers.setStaticField(Build.class, "BRAND", "vivo");
        home.findViewById(R.id.apps_pzsw_iv).performClick();
        assertEquals(Uri.parse("http://info.appstore.vivo.com.cn/detail/2044825"),
                shadowOf(home).getNextStartedActivity().getData());
    }

    /**
     * The capture screen must end with a picture size the camera lists (320 wide, the first
     * entry), focus on the tapped point, and return the saved photo's path with RESULT_OK.
     */
    @Test
    @Config(shadows = JpegCamera.class)
    public void cameraWithoutTheSizeStillPreviewsFocusesWhereTappedAndReturnsThePhoto() throws Exception {
        TakePictureActivity camera = Robolectric.buildActivity(TakePictureActivity.class).setup().get();
        SurfaceView surface = camera.findViewById(R.id.surfaceView);
        // The test waits until the activity has registered at least one surface callback, then
        // calls surfaceCreated on each by hand.
        waitFor(() -> !shadowOf(surface).getFakeSurfaceHolder().getCallbacks().isEmpty());
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertEquals(320, JpegCamera.accepted.getPictureSize().width); // 相机列出的第一个尺寸

        // 点在预览正中，对焦区域就在相机坐标（-1000..1000）的正中
        camera.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                surface.getWidth() / 2f, surface.getHeight() / 2f, 0));
        // The area is a 600-unit square around (0,0), running from -300 to 300 on both axes.
        assertEquals(new Rect(-300, -300, 300, 300), JpegCamera.accepted.getFocusAreas().get(0).rect);

        camera.findViewById(R.id.takepicture).performClick();
        // Idling the main looper lets work posted from the picture callback run before the result
        // code and intent are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // 200x112 的前置摄像头照片转 270 度后存成 112x200 的文件
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(camera).getResultIntent()
                .getStringExtra("PREFERENCES_GLOBAL_COMMON_RESULT_IMAGE"));
        assertEquals(112, saved.getWidth());
        assertEquals(200, saved.getHeight());
    }

    /** 相机硬件：只接受它列出的拍照尺寸（320x240、640x480、800x600），预览中才能拍，拍照交回一张 200x112 的 JPEG */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * The last Parameters object that passed the size check. It is static, so it keeps its
         * value from earlier tests until the next accepted setParameters.
         */
        static Camera.Parameters accepted;

        /**
         * Parameters whose picture size is absent from the supported list throw RuntimeException,
         * so the activity has to pick a listed size. Only accepted parameters reach the base
         * shadow and the accepted field.
         */
        @Implementation
        protected void setParameters(Camera.Parameters params) {
            if (!params.getSupportedPictureSizes().contains(params.getPictureSize())) {
                throw new RuntimeException("setParameters failed");
            }
            super.setParameters(params);
            accepted = params;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            // Taking a picture outside preview throws, so the activity must have started preview
            // before the shutter button works. Only the jpeg callback receives data; the shutter
            // and raw callbacks are never called, and the camera argument is null.
            if (!isPreviewing()) {
                throw new RuntimeException("takePicture failed");
            }
            Bitmap bitmap = Bitmap.createBitmap(200, 112, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GREEN);
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            jpeg.onPictureTaken(bytes.toByteArray(), null);
        }
    }

    /** 权限、选择框、相机拍一张有 face 色椭圆的照片，返回首页随后启动的页面 */
    private Intent takePhoto(BlindDateActivity home, int entry, Class<?> expected, int face) throws Exception {
        // After the entry click, the started intent builds the helper screen, and a popup must
        // then be showing; its camera item must start ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT
        // URI.
        home.findViewById(entry).performClick();
        Robolectric.buildActivity(RequestPermissionsHelpActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.select_from_camera_layout).performClick();

        Intent capture = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI is turned back into a file path and its parent directory is created,
        // because the test itself writes the photo there.
        File shot = new File(ImageUtils.getPathFromUri(app, output));
        shot.getParentFile().mkdirs();
        writeJpeg(shot, face);
        // The result data is null, so the home screen has to read the photo from the output
        // location it handed out.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        return waitForStart(home, expected);
    }

    private Intent waitForStart(Activity home, Class<?> expected) throws Exception {
        // A one-element array lets the lambda keep the intent it polled. Each poll consumes an
        // intent, so any other start that comes before the expected one is taken and then fails
        // the class check.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /**
     * Polls every 50 ms for up to 20 000 ms, about 400 rounds, idling the main looper each round
     * so posted results are delivered. Running out of time fails with "timed out".
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Paths go under "selectItems", the extra the picker result is read from.
     */
    private Intent picked(String... paths) {
        return new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(paths)));
    }

    /**
     * The file sits in the cache dir under the given name, so reusing a name overwrites the
     * earlier photo.
     */
    private String photo(String name, int color) throws IOException {
        File file = new File(app.getCacheDir(), name + ".jpg");
        writeJpeg(file, color);
        return file.getPath();
    }

    /** 一张带椭圆“脸”的小照片 */
    private static void writeJpeg(File file, int color) throws IOException {
        // The 120x160 bitmap gets a dark-gray background and an oval from (20,20) to (100,140),
        // which is 80 by 120 pixels centred at (60,80), in the given colour. Passing Color.DKGRAY
        // leaves the whole image one colour. The bitmap is saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(color);
        canvas.drawOval(20, 20, 100, 140, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * The id must name a TextView in the activity, or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads from the most recently shown dialog, so a dialog must have been shown before the call.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
