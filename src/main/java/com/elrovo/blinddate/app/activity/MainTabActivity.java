/*
 * Builds a two-tab screen on ActivityGroup: the "FACE" tab runs MainActivity and the "MINE" tab
 * runs PersonalCenterActivity, each inside this window through the local activity manager. The
 * current tab is shown by its indicator's background colour, and onTabChanged swaps the two
 * colours.
 */
package com.elrovo.blinddate.app.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import com.elrovo.blinddate.app.R;

public class MainTabActivity extends ActivityGroup implements TabHost.OnTabChangeListener{


    private TabHost tabHost = null;

    private View faceTabIndicator;
    private View mineTabIndicator;

    /**创建Tabs**/
    private void setupTabs() {
        this.tabHost = findViewById(R.id.tab_host);
        this.tabHost.setup();
        // Intent-based tab content needs the local activity manager passed to setup; the tags
        // "FACE" and "MINE" must match the ones compared in onTabChanged.
        this.tabHost.setup(getLocalActivityManager());

        Intent faceIntent = new Intent(this, MainActivity.class);
        this.faceTabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_item_face, null);
        // Initial colours are set here because the listener is registered after setCurrentTab(0),
        // so it does not fire for the first tab.
        this.faceTabIndicator.setBackgroundColor(getResources().getColor(R.color.tab_selected));
        this.tabHost.addTab(this.tabHost.newTabSpec("FACE").setIndicator(this.faceTabIndicator)
                .setContent(faceIntent));

        Intent mineIntent = new Intent(this, PersonalCenterActivity.class);
        this.mineTabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_item_mine, null);
        this.mineTabIndicator.setBackgroundColor(getResources().getColor(R.color.tab_not_selected));
        this.tabHost.addTab(this.tabHost.newTabSpec("MINE").setIndicator(this.mineTabIndicator)
                .setContent(mineIntent));

        this.tabHost.setCurrentTab(0);
        this.tabHost.setOnTabChangedListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_tab);
        setupTabs();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onTabChanged(String tabId) {
        Log.i("MainTabActivity", tabId);
        // A tag other than the two used in setupTabs leaves both colours unchanged.
        if (tabId.equals("FACE")) {
            faceTabIndicator.setBackgroundColor(getResources().getColor(R.color.tab_selected));
            mineTabIndicator.setBackgroundColor(getResources().getColor(R.color.tab_not_selected));
        } else if (tabId.equals("MINE")){
            faceTabIndicator.setBackgroundColor(getResources().getColor(R.color.tab_not_selected));
            mineTabIndicator.setBackgroundColor(getResources().getColor(R.color.tab_selected));
        }

    }

    private void initData(){

    }

}
