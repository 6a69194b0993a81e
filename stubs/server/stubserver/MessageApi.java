/* Stand-in backend for tests and local runs: the merchant's messages (service notices, announcements, activities), their pages and read marks. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class MessageApi {
    private MessageApi() {}

    static void install(StubServer s, Store st) {
        s.onSession("message/query/service/notify", call -> page(call, Message.SERVICE));

        s.onSession("message/query/placard/activity", call -> page(call, call.intParam("messageType", null)));

        // The home screen's ticker: the merchant's activities, newest first.
        s.onSession("message/query/hot/events", call -> {
            JsonArray list = new JsonArray();
            for (Message m : newestFirst(call.merchant, Message.ACTIVITY)) list.add(sysMsg(m));
            return list;
        });

        s.onSession("message/upd/read", call -> {
            int type = call.intParam("messageType", null);
            for (Message m : call.merchant.messages) if (m.messageType == type) m.read = true;
            return null;
        });

        // The newest unread message of any kind (blank when none), with unreadNo = all unread messages.
        s.onSession("message/query/unread/message", call -> {
            List<Message> unread = new ArrayList<>();
            for (Message m : newestFirst(call.merchant, null)) if (!m.read) unread.add(m);
            return userMsg(unread.isEmpty() ? new Message("", 0, "", "", "") : unread.get(0), unread.size());
        });
    }

    /** MsgPageBean: {pageData: {data, dataTotal}, unreadNo} for page pageIndex (from 1) of pageSize messages of type. */
    private static JsonObject page(Call call, int type) throws ApiError {
        List<Message> all = newestFirst(call.merchant, type);
        int unread = 0;
        for (Message m : all) if (!m.read) unread++;
        List<JsonObject> items = new ArrayList<>();
        for (Message m : all) items.add(type == Message.SERVICE ? userMsg(m, unread) : sysMsg(m));
        JsonObject r = new JsonObject();
        r.add("pageData", call.page(items));
        r.addProperty("unreadNo", unread);
        return r;
    }

    /** The merchant's messages of type (all when null), newest first. */
    private static List<Message> newestFirst(Merchant merchant, Integer type) {
        List<Message> r = new ArrayList<>();
        for (int i = merchant.messages.size() - 1; i >= 0; i--) {
            Message m = merchant.messages.get(i);
            if (type == null || m.messageType == type) r.add(m);
        }
        return r;
    }

    /** The app's SysMsgBean. */
    private static JsonObject sysMsg(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("title", m.title);
        o.addProperty("content", m.content);
        o.addProperty("pushTime", m.pushTime);
        return o;
    }

    /** The app's UserMsgBean; unreadNo is the caller's count. */
    private static JsonObject userMsg(Message m, int unreadNo) {
        JsonObject o = new JsonObject();
        o.addProperty("msgType", m.messageType);
        o.addProperty("bgPicUrl", "");
        o.addProperty("isTop", false);
        o.addProperty("isRead", m.read);
        o.addProperty("personalMsgId", m.id);
        o.addProperty("title", m.title);
        o.addProperty("pushTime", m.pushTime);
        o.addProperty("content", m.content);
        o.addProperty("summary", m.content);
        o.addProperty("unreadNo", unreadNo);
        return o;
    }
}
