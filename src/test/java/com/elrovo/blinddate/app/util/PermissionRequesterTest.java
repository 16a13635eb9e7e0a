package com.elrovo.blinddate.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;


import com.elrovo.blinddate.app.activity.RequestPermissionsHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {
    private final String[] permissions = {Manifest.permission.CAMERA};
    private final StringBuilder calls = new StringBuilder();
    private final PermissionRequester.PermissionCallback callback = new PermissionRequester.PermissionCallback() {
        @Override
        public void onGranted() {
            calls.append("granted");
        }

        @Override
        public void onDenied() {
            calls.append("denied");
        }
    };

    private RequestPermissionsHelpActivity request() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionRequester.requestPermissions(app, permissions, callback);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestPermissionsHelpActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RequestPermissionsHelpActivity.class, intent).setup().get();
    }

    @Test
    public void grantedPermissionCallsOnGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        RequestPermissionsHelpActivity activity = request();
        assertEquals("granted", calls.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPermissionCallsOnDenied() {
        RequestPermissionsHelpActivity activity = request();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied", calls.toString());
        assertTrue(activity.isFinishing());
    }
}
