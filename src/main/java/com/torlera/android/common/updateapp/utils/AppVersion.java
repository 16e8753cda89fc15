/*
 * Plain holder for a remote version record, read and written only through paired getters and
 * setters; it checks nothing, so each field keeps whatever value was last set.
 */
package com.torlera.android.common.updateapp.utils;

/**
 * 版本信息: the "result" object of the remote version file as this update screen reads it.
 */
public class AppVersion {

    private int code;
    private String md5;
    private String content;
    private String name;
    private String url;
    /**
     * Fields left unset keep Java defaults: isForce is false and code is 0, so an empty record
     * reads as an optional update with version 0.
     */
    private boolean isForce;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getIsForce() {
        return isForce;
    }

    public void setIsForce(boolean isForce) {
        this.isForce = isForce;
    }
}
