/*
 * Bmob table row for one comment on a face post. It ties the commenter's username and avatar URL,
 * the post's id and the name of the user being commented on to the comment text.
 */
package com.elrovo.blinddate.app.bmobObject;

import cn.bmob.v3.BmobObject;

/**
 * Describe: 人脸评论列表数据表
 */

public class CommentLists extends BmobObject {
    private String username;            //评论人
    /**
     * Holds the post's id as a plain string rather than an object reference.
     */
    private String faceDetailId;        //对于评论的id
    private String commentContent;      //评论的内容
    private String targetName;          //对于的人（被评论的人）
    /**
     * Stored on the comment row itself, so a comment list can show avatars from this table alone.
     */
    private String commenterHeadUrl;    //评论人头像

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

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getCommenterHeadUrl() {
        return commenterHeadUrl;
    }

    public void setCommenterHeadUrl(String commenterHeadUrl) {
        this.commenterHeadUrl = commenterHeadUrl;
    }
}
