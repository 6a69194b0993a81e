/*
 * Wraps a server reply as a code, a message and a payload; callers such as the login and message
 * screens check isSuccessResult before reading data. An unset code is 0, which counts as success.
 */
package com.galbevo.commonbusiness.entity;

/**
 * 接口统一返回结构。code 为 0 表示成功。
 * Java 类，Kotlin 调用方既可写 isSuccessResult() 也可写 isSuccessResult，data 为平台类型。
 */
public class ResponseInfo<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * 是否成功（code == 0）
     */
    public boolean isSuccessResult() {
        return code == 0;
    }
}
