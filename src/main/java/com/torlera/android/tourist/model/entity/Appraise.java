/*
 * Joins the reviewer's nickname and picture with one OrderCommentItem and a list of picture paths.
 * The review's text, time and ratings live in the OrderCommentItem, not here.
 */
package com.torlera.android.tourist.model.entity;

import java.util.List;

/**
 * One review of an order: the reviewer and the review with its pictures.
 */
public class Appraise {
    private String nickname;
    private String userpic;
    /**
     * Null until setOrderAppraise is called, so reading ratings through it needs a null check.
     */
    private OrderCommentItem orderAppraise;
    private List<String> files;  //评价图片路径

    public String getNickname() {
        return nickname;
    }

    public String getUserpic() {
        return userpic;
    }

    public OrderCommentItem getOrderAppraise() {
        return orderAppraise;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserpic(String userpic) {
        this.userpic = userpic;
    }

    public void setOrderAppraise(OrderCommentItem orderAppraise) {
        this.orderAppraise = orderAppraise;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show through getFiles.
     */
    public void setFiles(List<String> files) {
        this.files = files;
    }
}
