/*
 * Message formats, each tied to a fixed integer code.
 */
package com.galbevo.rtjb.entity;

public enum MsgType {

    /**
     * 富文本格式
     */
    HTML(100),
    /**
     * 动态h5交互链接
     */
    URL(200),
    /**
     * 文字格式
     */
    TEXT(300),
    /**
     * 软件交互页面
     */
    NATIVE(400);


    private final int value;

    private MsgType(int value) {
        this.value = value;
    }

    /**
     * Returns the code given in the constant's declaration, such as 300 for TEXT.
     */
    public final int getValue() {
        return this.value;
    }

}
