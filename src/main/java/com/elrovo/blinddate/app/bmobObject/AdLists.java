/*
 * Bmob table row for one advertisement, holding its image URL, id and description as plain strings
 * read and written through getters and setters.
 */
package com.elrovo.blinddate.app.bmobObject;

import cn.bmob.v3.BmobObject;

/**
 * Describe: 广告数据表
 */
public class AdLists extends BmobObject {
    private String AdImageUrl;  //广告url
    /**
     * Kept apart from the objectId that BmobObject supplies for the row itself.
     */
    private String AdId;       //广告id
    private String AdDescribe;  //广告描述

    public String getAdImageUrl() {
        return AdImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        AdImageUrl = adImageUrl;
    }

    public String getAdId() {
        return AdId;
    }

    public void setAdId(String adId) {
        AdId = adId;
    }

    public String getAdDescribe() {
        return AdDescribe;
    }

    public void setAdDescribe(String adDescribe) {
        AdDescribe = adDescribe;
    }
}
