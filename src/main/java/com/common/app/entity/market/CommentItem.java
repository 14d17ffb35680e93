/*
 * Holds one comment record and its replies as a plain serializable bean. Each field has a matching
 * setter and getter with no checks, and each getter returns exactly what was last set. Replies are
 * kept as a list of ChildCommentEntity, which carries the same fields except the reply list, so a
 * tree built from these types has at most two levels.
 */
package com.common.app.entity.market;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every field here, including the reply list and its elements. The List
 * object held in child_comment must itself be serializable, or writing fails with
 * NotSerializableException.
 */
public class CommentItem implements Serializable {

    private String face;
    private String uname;
    private int topid;
    private String comment;
    private long time;
    private int comment_id;
    /**
     * Stays null until setChild_comment is called. The getter hands back this same list reference,
     * so changes made through it are seen by this object.
     */
    private List<ChildCommentEntity> child_comment;
    private String device;

    public void setFace(String face) {
        this.face = face;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setTopid(int topid) {
        this.topid = topid;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public void setChild_comment(List<ChildCommentEntity> child_comment) {
        this.child_comment = child_comment;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getFace() {
        return face;
    }

    public String getUname() {
        return uname;
    }

    public int getTopid() {
        return topid;
    }

    public String getComment() {
        return comment;
    }

    public long getTime() {
        return time;
    }

    public int getComment_id() {
        return comment_id;
    }

    public List<ChildCommentEntity> getChild_comment() {
        return child_comment;
    }

    public String getDevice() {
        return device;
    }

    /**
     * As a static nested type, its instances need no enclosing CommentItem. It mirrors the
     * parent's fields but has no child list of its own.
     */
    public static class ChildCommentEntity implements Serializable {

        private String face;
        private String uname;
        private int topid;
        private String comment;
        private long time;
        private int comment_id;
        private String device;

        public void setFace(String face) {
            this.face = face;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public void setTopid(int topid) {
            this.topid = topid;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setComment_id(int comment_id) {
            this.comment_id = comment_id;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getFace() {
            return face;
        }

        public String getUname() {
            return uname;
        }

        public int getTopid() {
            return topid;
        }

        public String getComment() {
            return comment;
        }

        public long getTime() {
            return time;
        }

        public int getComment_id() {
            return comment_id;
        }

        public String getDevice() {
            return device;
        }
    }
}
