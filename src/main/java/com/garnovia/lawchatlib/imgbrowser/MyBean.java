/*
 * Public-field holder for one entry: id, name, avator, time, content and an array of URLs.
 */
package com.garnovia.lawchatlib.imgbrowser;

public class MyBean {
    public int id;
    public String name;
    public String avator;
    public String time;
    public String content;
    public String[] urls;
}
