package com.galbevo.message;

/**
 * 友盟推送自定义消息（UMessage.custom 的 JSON）。字段为 public，调用方直接读取。
 */
public class MessageBean {

    /** 消息类型，如 "200" */
    public String msg_type;

    /** 消息内容，如 "msg_personal" */
    public String content;
}
