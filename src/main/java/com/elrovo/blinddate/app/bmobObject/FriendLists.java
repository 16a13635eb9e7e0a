/*
 * Bmob table row recording one follow: username is the follower, addFriendName the followed user
 * and focusFriendImage that user's avatar URL.
 */
package com.elrovo.blinddate.app.bmobObject;

import cn.bmob.v3.BmobObject;

/**
 * Describe: 存储关注的人的数据表（收藏）
 */

public class FriendLists extends BmobObject {
    /**
     * Both sides of the follow are matched by username strings, not object ids.
     */
    private String username;        //关注人的username
    private String addFriendName;   //被关注人username
    /**
     * Kept with the follow, so a list of followed users can show their avatars without reading
     * another table.
     */
    private String focusFriendImage;//被关注人头像URL

    public String getAddFriendName() {
        return addFriendName;
    }

    public void setAddFriendName(String addFriendName) {
        this.addFriendName = addFriendName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFocusFriendImage() {
        return focusFriendImage;
    }

    public void setFocusFriendImage(String focusFriendImage) {
        this.focusFriendImage = focusFriendImage;
    }
}
