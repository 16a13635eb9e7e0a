/*
 * Round-trips a WeiBoLoginUserInfo through GlobalInfo with Robolectric's application context and
 * checks that the uid, screen name and expiry come back equal. It then checks that getMergeCount
 * gives 3 before setMergeCount is called and gives the set value afterwards.
 */
package com.elrovo.blinddate.app.constants;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.elrovo.blinddate.app.model.WeiBoLoginUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void weiboAccountReadsBackThroughJson() {
        WeiBoLoginUserInfo info = new WeiBoLoginUserInfo();
        info.setUid("5521");
        info.setScreenName("小明");
        info.setExpiresTime(1700000000L);
        GlobalInfo.setWeiBoAccount(context, info);

        WeiBoLoginUserInfo read = GlobalInfo.getWeiBoAccount(context);
        assertEquals("5521", read.getUid());
        assertEquals("小明", read.getScreenName());
        assertEquals(1700000000L, read.getExpiresTime());
    }

    @Test
    public void mergeCountStartsAtThreeUntilStored() {
        // Expecting the default 3 means the test relies on no count having been stored in this
        // context before it runs.
        assertEquals(3, GlobalInfo.getMergeCount(context));
        GlobalInfo.setMergeCount(context, 1);
        assertEquals(1, GlobalInfo.getMergeCount(context));
    }
}
