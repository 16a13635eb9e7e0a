/*
 * Runs one parameterized suite over four style screens. Each row gives the screen, its type button
 * and album item ids, the type extra's key and value, the result screen, a service call that
 * reproduces the expected answer, and three pairs of ad container and close-label ids. pickPhoto
 * builds the screen, taps the type by its text, picks the album item from the popup, and answers
 * the picker request with one path. The tests then poll the main looper until the next screen or a
 * toast appears.
 */
package com.elrovo.blinddate.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.api.ApiHelper;
import com.elrovo.blinddate.app.constants.GlobalInfo;
import com.elrovo.blinddate.app.util.ImageUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameter;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

import faceapi.FaceApiServer;

/**
 * The four style screens: a type button and a photo from the popup's album open the result screen
 * with the service's image for that type; a photo that does not decode ends at the toast with the
 * service's reason; the ads follow GlobalInfo.getIsShowADs, and a closed GDT ad leaves its container.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CeHSStyleTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Column order must match the @Parameter indices 0 to 7. The emoticon type is the Integer
        // 2, so its extra has to be stored as an int: assertEquals compares with equals, and a
        // String "2" would not match.
        return Arrays.asList(new Object[][]{
                {CeHSAnimationActivity.class, R.string.style_ani_hkcartoon, R.id.id_menu_album, "PREFERENCES_GLOBAL_HS_ANIMATION_TYPE", "hkcartoon",
                        FaceHSAnimationResultActivity.class, (BiFunction<Context, String, JSONObject>) (c, p) -> ApiHelper.cartoonFace(c, p, "hkcartoon"),
                        new int[]{R.id.hscartoon_ad_view, R.id.hscartoon_ad_close, R.id.gendercartoon_ad_view, R.id.gendercartoon_ad_close, R.id.id_home_gdt_adlayout, R.id.ad_close}},
                {CeHSEmoticonEditActivity.class, R.string.style_ee_2, R.id.albumItem, "PREFERENCES_GLOBAL_HS_EMOTICONEDIT_TYPE", 2,
                        FaceHSEmoticonEditResultActivity.class, (BiFunction<Context, String, JSONObject>) (c, p) -> ApiHelper.editEmoticon(c, p, 2),
                        new int[]{R.id.ad_container, R.id.tv_pub, R.id.express_ad_container, R.id.tv_pl_ca_pub, R.id.ad_native_container, R.id.tvShangSheHuoBan}},
                {CeHSHairStyleActivity.class, R.string.style_hair_1, R.id.layout_album, "PREFERENCES_GLOBAL_HS_HAIR_TYPE", "1",
                        FaceHSHairStyleResultActivity.class, (BiFunction<Context, String, JSONObject>) (c, p) -> ApiHelper.changeHairStyle(c, p, "1"),
                        new int[]{R.id.feedAdContainer, R.id.adFloatView, R.id.expressAdFrameLayout, R.id.adFloatView2, R.id.nativeAdContainer, R.id.adLoadingFrameLayout}},
                {CeHSPotraitEffectActivity.class, R.string.style_pe_angel, R.id.album_and_camera_popup_menu_album_item, "PREFERENCES_GLOBAL_HS_POTRAITEFFECT_TYPE", "angel",
                        FaceHSPotraitEffectResultActivity.class, (BiFunction<Context, String, JSONObject>) (c, p) -> ApiHelper.portraitEffect(c, p, "angel"),
                        new int[]{R.id.xianshi_app_8_id, R.id.xianshiApp8CloseId, R.id.banner_container, R.id.xianshiApp7CloseId, R.id.xianshi_app_7_id, R.id.xianshi_app_close_id_2}},
        });
    }

    @Parameter(0) public Class<? extends Activity> screen;
    @Parameter(1) public int button;
    @Parameter(2) public int albumItem;
    @Parameter(3) public String typeKey;
    @Parameter(4) public Object type;
    @Parameter(5) public Class<? extends Activity> resultScreen;
    @Parameter(6) public BiFunction<Context, String, JSONObject> service;
    @Parameter(7) public int[] ads; // 容器与其关闭标签，成对

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FaceApiServer.ensureStarted();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The result screen's bitmap must equal, pixel for pixel via sameAs, the image decoded from a
     * fresh call to the same service with the same photo path. So the service has to answer
     * repeated calls with the same image.
     */
    @Test
    public void typeAndPhotoOpenTheResultWithTheServicesImage() throws Exception {
        Intent next = waitForStart(pickPhoto(photo(true)));
        assertEquals(resultScreen.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getExtras().get(typeKey));

        ImageView image = Robolectric.buildActivity(resultScreen, next).setup().get().findViewById(R.id.img_hs_result);
        waitFor(() -> image.getDrawable() != null);
        JSONObject answer = service.apply(app, next.getStringExtra("PREFERENCES_GLOBAL_ANIMATION_IMAGE"));
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(ImageUtils.decodeBitmap(answer.getJSONObject("result").getString("image"))));
    }

    @Test
    public void photoThatDoesNotDecodeEndsAtTheToastWithTheServicesReason() throws Exception {
        // The bad file holds plain text under a .jpg name.
        String bad = photo(false);
        Activity activity = pickPhoto(bad);
        // Every screen except animation runs the compliance check itself and toasts there. The
        // expected reason comes from calling ApiHelper.checkImage directly on the same file.
        boolean checks = screen != CeHSAnimationActivity.class;
        if (!checks) { // 动漫页不做合规检测：结果页给出服务的错误
            activity = Robolectric.buildActivity(resultScreen, waitForStart(activity)).setup().get();
        }
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String reason = ApiHelper.checkImage(app, bad).getString("error_msg");
        assertEquals((checks ? "图片不合规，请重试！" : "失败_") + reason, ShadowToast.getTextOfLatestToast());
        // Nothing further may start, so the flow has to end at the toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * For each setting, each container holds exactly one child when ads are on and none when off,
     * with its close label VISIBLE or GONE to match. The screen is rebuilt after each setIsShowADs
     * call, so the flag is read when the screen is created.
     */
    @Test
    public void adsFillTheirContainersOnlyWhileShownAndGdtCloseRemovesItsAd() {
        for (boolean show : new boolean[]{true, false}) {
            GlobalInfo.setIsShowADs(app, show);
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < ads.length; i += 2) {
                assertEquals(show ? 1 : 0, ((ViewGroup) activity.findViewById(ads[i])).getChildCount());
                assertEquals(show ? View.VISIBLE : View.GONE, activity.findViewById(ads[i + 1]).getVisibility());
            }
        }
        // 关掉 GDT 广告（第三对）：广告离开容器，标签隐藏
        GlobalInfo.setIsShowADs(app, true);
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // ads[4] and ads[5] are the third pair. The close control is found by its "×" text inside
        // the container, so it must live there.
        ViewGroup gdt = activity.findViewById(ads[4]);
        findByText(gdt, "×").performClick();
        assertEquals(0, gdt.getChildCount());
        assertEquals(View.GONE, activity.findViewById(ads[5]).getVisibility());
    }

    /** 一张小 JPEG，或不能解码的文件 */
    private String photo(boolean decodes) throws Exception {
        // The flag is part of the file name, so the good and the bad file never overwrite each
        // other in the external files dir.
        File file = new File(app.getExternalFilesDir(null), "photo_" + decodes + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (decodes) {
                Bitmap bitmap = Bitmap.createBitmap(80, 100, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.rgb(200, 150, 120));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write("not an image".getBytes());
            }
        }
        return file.getPath();
    }

    /** Taps the type button, then the popup's album item, and hands back the picker's answer. */
    private Activity pickPhoto(String path) {
        // The picker request must use request code 1002. getNextStartedActivity then drops the
        // same picker intent from the plain start queue, so a later waitForStart sees only what
        // starts after the answer.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        findByText(activity.getWindow().getDecorView(), activity.getString(button)).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(albumItem).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1002, picker.requestCode);
        shadowOf(activity).getNextStartedActivity();
        ArrayList<String> items = new ArrayList<>(Arrays.asList(path));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", items));
        return activity;
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        // Peeking waits without consuming; the intent is taken only once it is there.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** 空转主线程，等工作线程，最多 20 秒 */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms and returns quietly after 20 s, so a timeout shows up as the caller's
        // next assertion failing.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static View findByText(View view, String text) {
        // contentEquals compares the String with any CharSequence, so styled text still matches.
        // The search is depth first, returns the first match in child order, and yields null when
        // nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findByText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
