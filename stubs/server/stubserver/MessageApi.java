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

        s.onSession("message/query/placard/activity", call -> page(call, intParam(call, "messageType", null)));

        // The home screen's ticker: the merchant's activities, newest first.
        s.onSession("message/query/hot/events", call -> {
            JsonArray list = new JsonArray();
            for (Message m : newestFirst(call.merchant, Message.ACTIVITY)) list.add(sysMsg(m));
            return list;
        });

        s.onSession("message/upd/read", call -> {
            int type = intParam(call, "messageType", null);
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
        int pageIndex = intParam(call, "pageIndex", 1), pageSize = intParam(call, "pageSize", 10);
        if (pageIndex < 1 || pageSize < 1) throw new ApiError(1000, "分页参数错误");
        List<Message> all = newestFirst(call.merchant, type);
        int unread = 0;
        for (Message m : all) if (!m.read) unread++;
        JsonArray data = new JsonArray();
        long from = (long) (pageIndex - 1) * pageSize;
        for (long i = from; i < all.size() && i < from + pageSize; i++) {
            Message m = all.get((int) i);
            data.add(type == Message.SERVICE ? userMsg(m, unread) : sysMsg(m));
        }
        JsonObject pageData = new JsonObject();
        pageData.add("data", data);
        pageData.addProperty("dataTotal", all.size());
        JsonObject r = new JsonObject();
        r.add("pageData", pageData);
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

    /** The body field as an int; def when absent (ApiError 1000 "缺少参数：key" when def is null), ApiError 1000 when not a number. */
    private static int intParam(Call call, String key, Integer def) throws ApiError {
        String v = call.str(key);
        if (v == null || v.isEmpty()) {
            if (def == null) throw new ApiError(1000, "缺少参数：" + key);
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(1000, "参数错误：" + key);
        }
    }
}
