package com.umeng.message.entity;

/**
 * Stand-in for Umeng push's message (see PushAgent): the fields that the app reads.
 */
public class UMessage {
    public String title;
    public String text;
    public String after_open;
}
