package com.torlera.android.tourist.model.cateEntity;

/**
 * One rule of a cancellation policy: when, and what happens.
 */
public class BreachVo {
    private String time;
    private String content;

    public BreachVo(String time, String content) {
        this.time = time;
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
