/*
 * Bmob table row for one like: username is the user who liked and targetName the user who was
 * liked. faceDetailId and videoDetailId hold the string ids of the liked face post and video.
 */
package com.elrovo.blinddate.app.bmobObject;

import cn.bmob.v3.BmobObject;

/**
 * Describe: 人脸点赞列表数据表
 */
public class PraiseLists extends BmobObject {
    private String username;        //点赞人
    private String faceDetailId;    //对于的人脸帖子
    /**
     * Lets the same table record likes on videos as well as on face posts.
     */
    private String videoDetailId;   //对于的视频id
    private String targetName;      //对于的人（被赞的人）

    public String getVideoDetailId() {
        return videoDetailId;
    }

    public void setVideoDetailId(String videoDetailId) {
        this.videoDetailId = videoDetailId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFaceDetailId() {
        return faceDetailId;
    }

    public void setFaceDetailId(String faceDetailId) {
        this.faceDetailId = faceDetailId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
