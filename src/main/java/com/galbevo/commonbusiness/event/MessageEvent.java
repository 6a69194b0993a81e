package com.galbevo.commonbusiness.event;

/**
 * The app-wide EventBus event; subscribers act on type (MainActivity: 1 select the tab held in data, 2 bind prompt,
 * 3 SVIP prompt, 5 finish; HomeFragment: 4 unread messages changed). The number it is made with is its type and
 * its data, until either is set.
 */
public class MessageEvent {

    private int type;

    private Object data;

    public MessageEvent(int type) {
        this.type = type;
        this.data = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
