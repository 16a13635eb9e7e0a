/*
 * Shows a page without a title bar that holds the app name and the installed version name, which
 * it reads from the package manager.
 */
package com.elrovo.blinddate.app.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.elrovo.blinddate.app.R;

/**
 * Describe: 关于页，显示应用名和版本号
 */
public class AboutAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_my);
        ((TextView) findViewById(R.id.tv_about_name)).setText(R.string.app_name);
        // Looking up this app's own package is not expected to fail. If it does, the version text
        // keeps whatever the layout set, and only a stack trace is printed.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
