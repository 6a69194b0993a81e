/* Stand-in backend for tests and local runs: one message an operator sent to a merchant. */
package stubserver;

public final class Message {
    /** 300 service notice (服务通知), 100 announcement (系统公告), 200 activity (活动信息). */
    public static final int SERVICE = 300, ANNOUNCEMENT = 100, ACTIVITY = 200;

    public final String id;
    public final int messageType;
    public final String title, content;
    /** "yyyy-MM-dd HH:mm:ss". */
    public final String pushTime;
    public boolean read;

    Message(String id, int messageType, String title, String content, String pushTime) {
        this.id = id;
        this.messageType = messageType;
        this.title = title;
        this.content = content;
        this.pushTime = pushTime;
    }
}
