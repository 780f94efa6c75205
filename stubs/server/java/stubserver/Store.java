// Local stand-in for the app's server: the in-memory state behind the /newapi calls (users, sessions,
// shops, favourites, contacts, remarks, dial records, uploads, and the chat SDK's messages and blacklists),
// loaded fresh from seed.json.
package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    static class City { String id, name; }
    static class Sort { String pid, name, logo; }
    static class User { String uid, uname, upass, nickname, logo, phone; int kind; }
    static class Shop {
        String sid, uid, city, name, logo, cover, prod, tel, phone, number, addr, intro;
        List<String> bids, truck, tool, refine;

        boolean inGroup(String group, String id) {
            List<String> ids = "car".equals(group) ? bids : "truck".equals(group) ? truck
                    : "tool".equals(group) ? tool : refine;
            return ids != null && ids.contains(id);
        }
    }
    static class Seed {
        List<City> cities;
        List<Sort> truck, tool, refine;
        Map<String, List<String>> banners;
        List<User> users;
        List<Shop> shops;
    }
    static class Remark { String remark; int isDelivery; long time; }
    static class Dial { String uid, uname, utel, sid, suid, name, calltype; long time; }
    static class Chat { long id; String from, to, text; long time; boolean blocked; }

    private final Seed seed;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Shop> shops = new LinkedHashMap<String, Shop>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, LinkedHashSet<String>> favours = new HashMap<String, LinkedHashSet<String>>();
    private final Map<String, Remark> remarks = new LinkedHashMap<String, Remark>(); // key uid/sid
    private final Map<String, LinkedHashMap<String, Boolean>> contacts = new HashMap<String, LinkedHashMap<String, Boolean>>(); // shop owner's uid -> the buyers who contacted him, each with its hidden flag
    private final List<Dial> dials = new ArrayList<Dial>();
    private final List<Chat> chats = new ArrayList<Chat>();
    private final Map<String, LinkedHashSet<String>> blacks = new HashMap<String, LinkedHashSet<String>>(); // the chat SDK's blacklists
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private int nextUid;

    public Store() {
        Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8);
        seed = new Gson().fromJson(in, Seed.class);
        for (User u : seed.users) users.put(u.uid, u);
        for (Shop s : seed.shops) shops.put(s.sid, s);
        for (String uid : users.keySet()) nextUid = Math.max(nextUid, Integer.parseInt(uid));
        for (Shop s : shops.values()) nextUid = Math.max(nextUid, Integer.parseInt(s.uid));
        nextUid++;
    }

    /** Answers one /newapi call; p holds the merged query and form parameters. */
    public synchronized Map<String, Object> call(String api, Map<String, String> p) {
        String uid = p(p, "uid");
        switch (api == null ? "" : api) {
            case "car_top": return index("car", p, false);
            case "truck_index": return index("truck", p, true);
            case "tool_index": return index("tool", p, true);
            case "refine_index": return index("refine", p, true);
            case "car_list": return groupList("car", p(p, "bid"), p);
            case "truck_list": return groupList("truck", p(p, "pid"), p);
            case "tool_list": return groupList("tool", p(p, "pid"), p);
            case "refine_list": return groupList("refine", p(p, "pid"), p);
            case "shop_find": return shopFind(p(p, "keyword"), uid);
            case "shop_info": return shopInfo(p(p, "sid"), uid);
            case "shop_remark": return shopRemark(uid, p(p, "sid"), p(p, "is_delivery"), p(p, "remark"));
            case "login": return login(p(p, "uname"), p(p, "upass"));
            case "reg": return reg(p(p, "uname"), p(p, "nickname"), p(p, "phone"), p(p, "upass"));
            case "pwd_mod": return pwdMod(uid, p(p, "oldpass"), p(p, "upass"));
            case "user_mod": return userMod(uid, p(p, "kind"), p(p, "value"));
            case "shop_collect": return collect(uid, p(p, "sid"), true);
            case "shop_cancel": return collect(uid, p(p, "sid"), false);
            case "shop_collect_list": return collectList(uid);
            case "contact_add": return contactAdd(uid, p(p, "fid"));
            case "contact_lists": return contactList(uid);
            case "contact_hide": return contactHide(uid, p(p, "fid"), p(p, "status"));
            case "dial": return dial(p);
            case "history_list": return historyList(uid, p(p, "sid"));
            case "call_history": return callHistory(uid, p(p, "sid"), p(p, "kind"));
            case "get_area_list": return cityList();
            case "chat_send": return chatSend(uid, p(p, "to"), p(p, "text"));
            case "chat_fetch": return chatFetch(uid, p(p, "since"));
            case "black_list": return blackList(uid);
            case "black_add": return black(uid, p(p, "fid"), true);
            case "black_del": return black(uid, p(p, "fid"), false);
            default: return reply(1, "未知接口");
        }
    }

    /** The uid a calling-service token was issued to at login/reg, or null. */
    public synchronized String uidForToken(String token) {
        return tokens.get(token);
    }

    /** Keeps uploaded bytes; returns their server-relative path "upload/n.ext". */
    public synchronized String saveUpload(String ext, byte[] bytes) {
        String path = "upload/" + (uploads.size() + 1) + "." + ext;
        uploads.put(path, bytes);
        return path;
    }

    public synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    // ---- shops and categories

    private Map<String, Object> index(String group, Map<String, String> p, boolean withSorts) {
        Map<String, Object> r = reply(0, "成功");
        List<Map<String, Object>> top = new ArrayList<Map<String, Object>>();
        for (String sid : seed.banners.get(group)) {
            Shop s = shops.get(sid);
            if (inCity(s, p)) top.add(row(s, p(p, "uid")));
        }
        r.put("top", top);
        if (withSorts) {
            r.put("list", "truck".equals(group) ? seed.truck : "tool".equals(group) ? seed.tool : seed.refine);
        }
        return r;
    }

    private Map<String, Object> groupList(String group, String id, Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Shop s : shops.values()) {
            if (s.inGroup(group, id) && inCity(s, p)) list.add(row(s, p(p, "uid")));
        }
        return list(list);
    }

    private boolean inCity(Shop s, Map<String, String> p) {
        String cityID = p(p, "cityID");
        return cityID.isEmpty() || cityID.equals(s.city);
    }

    private Map<String, Object> shopFind(String keyword, String uid) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Shop s : shops.values()) {
            if (s.name.contains(keyword.trim())) list.add(row(s, uid));
        }
        return list(list);
    }

    private Map<String, Object> shopInfo(String sid, String uid) {
        Shop s = shops.get(sid);
        if (s == null) return reply(1, "商家不存在");
        Map<String, Object> r = reply(0, "成功");
        r.putAll(row(s, uid));
        return r;
    }

    /** One shop as the app's ShopBean sees it, with this user's favourite, remark and last call. */
    private Map<String, Object> row(Shop s, String uid) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("sid", s.sid);
        m.put("id", s.sid);
        m.put("uid", s.uid);
        m.put("suid", s.uid);
        m.put("name", s.name);
        m.put("logo", s.logo);
        m.put("cover", s.cover);
        m.put("tel", s.tel);
        m.put("phone", s.phone);
        m.put("number", s.number);
        m.put("addr", s.addr);
        m.put("intro", s.intro);
        m.put("prod", s.prod);
        Dial last = null;
        for (Dial d : dials) {
            if (d.uid.equals(uid) && d.sid.equals(s.sid)) last = d;
        }
        m.put("lastphone", last == null ? 0L : last.time);
        m.put("calltype", last == null ? "" : last.calltype);
        LinkedHashSet<String> fav = favours.get(uid);
        m.put("isfavor", fav != null && fav.contains(s.sid) ? 1 : 0);
        Remark rm = remarks.get(uid + "/" + s.sid);
        m.put("remark", rm == null ? "" : rm.remark);
        m.put("is_delivery", rm == null ? 0 : rm.isDelivery);
        return m;
    }

    private Map<String, Object> shopRemark(String uid, String sid, String isDelivery, String remark) {
        if (!users.containsKey(uid)) return reply(1, "请先登录");
        if (!shops.containsKey(sid)) return reply(1, "商家不存在");
        Remark r = new Remark();
        r.remark = remark;
        r.isDelivery = "1".equals(isDelivery) ? 1 : 0;
        r.time = now();
        remarks.remove(uid + "/" + sid);
        remarks.put(uid + "/" + sid, r);
        return reply(0, "保存成功");
    }

    // ---- users

    private Map<String, Object> login(String uname, String upass) {
        for (User u : users.values()) {
            if (u.uname.equals(uname) && u.upass.equalsIgnoreCase(upass)) return session(u, "登录成功");
        }
        return reply(1, "用户名或密码错误");
    }

    private Map<String, Object> reg(String uname, String nickname, String phone, String upass) {
        if (uname.isEmpty()) return reply(1, "用户名不能为空");
        for (User u : users.values()) {
            if (u.uname.equals(uname)) return reply(1, "用户名已存在");
        }
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.uname = uname;
        u.upass = upass.toLowerCase();
        u.nickname = nickname.isEmpty() ? uname : nickname;
        u.logo = "";
        u.phone = phone;
        u.kind = 1;
        users.put(u.uid, u);
        return session(u, "注册成功");
    }

    private Map<String, Object> session(User u, String desc) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.uid);
        Map<String, Object> r = reply(0, desc);
        r.put("uid", u.uid);
        r.put("nickname", u.nickname);
        r.put("logo", u.logo);
        r.put("kind", u.kind);
        r.put("phone", u.phone);
        r.put("yxtoken", token);
        return r;
    }

    private Map<String, Object> pwdMod(String uid, String oldpass, String upass) {
        User u = users.get(uid);
        if (u == null) return reply(1, "请先登录");
        if (!u.upass.equalsIgnoreCase(oldpass)) return reply(1, "原密码错误");
        u.upass = upass.toLowerCase();
        return reply(0, "修改成功");
    }

    private Map<String, Object> userMod(String uid, String kind, String value) {
        User u = users.get(uid);
        if (u == null) return reply(1, "请先登录");
        if ("1".equals(kind) && !value.trim().isEmpty()) {
            u.nickname = value.trim();
        } else if ("2".equals(kind)) {
            u.logo = value;
        } else {
            return reply(1, "参数错误");
        }
        return reply(0, "修改成功");
    }

    // ---- favourites and contacts

    private Map<String, Object> collect(String uid, String sid, boolean add) {
        if (!users.containsKey(uid)) return reply(1, "请先登录");
        if (!shops.containsKey(sid)) return reply(1, "商家不存在");
        LinkedHashSet<String> fav = favours.get(uid);
        if (fav == null) favours.put(uid, fav = new LinkedHashSet<String>());
        if (add) {
            fav.add(sid);
            return reply(0, "收藏成功");
        }
        fav.remove(sid);
        return reply(0, "已取消收藏");
    }

    private Map<String, Object> collectList(String uid) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        LinkedHashSet<String> fav = favours.get(uid);
        if (fav != null) {
            for (String sid : fav) list.add(0, row(shops.get(sid), uid)); // newest first
        }
        return list(list);
    }

    /** A buyer (uid) contacted the shop owner fid: the buyer joins the owner's customers. */
    private Map<String, Object> contactAdd(String uid, String fid) {
        if (!users.containsKey(uid)) return reply(1, "请先登录");
        if (fid.isEmpty() || fid.equals(uid)) return reply(1, "参数错误");
        LinkedHashMap<String, Boolean> customers = contacts.get(fid);
        if (customers == null) contacts.put(fid, customers = new LinkedHashMap<String, Boolean>());
        customers.putIfAbsent(uid, false);
        return reply(0, "添加成功");
    }

    /** The buyers who contacted uid's shop, with their own names, logos and phones. */
    private Map<String, Object> contactList(String uid) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        LinkedHashMap<String, Boolean> customers = contacts.get(uid);
        if (customers != null) {
            for (Map.Entry<String, Boolean> c : customers.entrySet()) {
                if (c.getValue()) continue;
                User u = users.get(c.getKey());
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("uid", u.uid);
                m.put("name", u.nickname);
                m.put("logo", u.logo);
                m.put("phone", u.phone);
                list.add(m);
            }
        }
        return list(list);
    }

    private Map<String, Object> contactHide(String uid, String fid, String status) {
        LinkedHashMap<String, Boolean> customers = contacts.get(uid);
        if (customers == null || !customers.containsKey(fid)) return reply(1, "联系人不存在");
        customers.put(fid, "1".equals(status));
        return reply(0, "操作成功");
    }

    // ---- calls and history

    private Map<String, Object> dial(Map<String, String> p) {
        if (!users.containsKey(p(p, "uid"))) return reply(1, "请先登录");
        Shop s = shops.get(p(p, "sid"));
        if (s == null) return reply(1, "商家不存在");
        Dial d = new Dial();
        d.uid = p(p, "uid");
        d.uname = p(p, "uname");
        d.utel = p(p, "utel");
        d.sid = s.sid;
        d.suid = p(p, "suid").isEmpty() ? s.uid : p(p, "suid");
        d.name = p(p, "name").isEmpty() ? s.name : p(p, "name");
        d.calltype = p(p, "calltype");
        d.time = now();
        dials.add(d);
        return reply(0, "成功");
    }

    /** kind 2, the only one asked for: the shops this user left a remark for, newest first (lastphone = remark time). */
    private Map<String, Object> historyList(String uid, String sid) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, Remark> e : remarks.entrySet()) {
            String[] key = e.getKey().split("/");
            if (!key[0].equals(uid) || !matchesSid(sid, key[1])) continue;
            Map<String, Object> m = row(shops.get(key[1]), uid);
            m.put("lastphone", e.getValue().time);
            m.put("calltype", "0");
            list.add(0, m);
        }
        return list(list);
    }

    /** kind 3: calls this user made; kind 4: calls made to this user's shop (suid == uid). Newest first. */
    private Map<String, Object> callHistory(String uid, String sid, String kind) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Dial d : dials) {
            if (!matchesSid(sid, d.sid)) continue;
            if ("3".equals(kind) && d.uid.equals(uid)) {
                Map<String, Object> m = row(shops.get(d.sid), uid);
                m.put("suid", d.suid);
                m.put("lastphone", d.time);
                m.put("calltype", d.calltype);
                list.add(0, m);
            } else if ("4".equals(kind) && d.suid.equals(uid)) {
                list.add(0, caller(d));
            }
        }
        return list(list);
    }

    /** A received call as a row: the caller, with their shop's sid if they own one, else "". */
    private Map<String, Object> caller(Dial d) {
        User u = users.get(d.uid);
        String callerSid = "";
        for (Shop s : shops.values()) {
            if (s.uid.equals(d.uid)) callerSid = s.sid;
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("sid", callerSid);
        m.put("id", callerSid);
        m.put("uid", d.uid);
        m.put("suid", d.uid);
        m.put("name", !d.uname.isEmpty() ? d.uname : u.nickname);
        m.put("logo", u.logo);
        m.put("tel", "");
        m.put("phone", !d.utel.isEmpty() ? d.utel : u.phone);
        m.put("number", "");
        m.put("lastphone", d.time);
        // the caller's "out" types seen from the receiving side: 1 phone → 3, 2 network → 4
        m.put("calltype", "1".equals(d.calltype) ? "3" : "4");
        m.put("isfavor", 0);
        return m;
    }

    // ---- chat SDK stand-in: messages and blacklists, kept per user

    /** A message from someone on the recipient's blacklist is kept for the sender only. */
    private Map<String, Object> chatSend(String uid, String to, String text) {
        if (!users.containsKey(uid)) return reply(1, "请先登录");
        Chat c = new Chat();
        c.id = chats.size() + 1;
        c.from = uid;
        c.to = to;
        c.text = text;
        c.time = System.currentTimeMillis();
        LinkedHashSet<String> black = blacks.get(to);
        c.blocked = black != null && black.contains(uid);
        chats.add(c);
        Map<String, Object> r = reply(0, "发送成功");
        r.put("id", c.id);
        r.put("time", c.time);
        return r;
    }

    /** The messages to or from this user after id since, oldest first. */
    private Map<String, Object> chatFetch(String uid, String since) {
        long after = Long.parseLong(since);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Chat c : chats) {
            if (c.id <= after || !(c.from.equals(uid) || c.to.equals(uid) && !c.blocked)) continue;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", c.id);
            m.put("from", c.from);
            m.put("to", c.to);
            m.put("text", c.text);
            m.put("time", c.time);
            list.add(m);
        }
        return list(list);
    }

    private Map<String, Object> blackList(String uid) {
        Map<String, Object> r = reply(0, "成功");
        LinkedHashSet<String> black = blacks.get(uid);
        r.put("list", black == null ? new ArrayList<String>() : new ArrayList<String>(black));
        return r;
    }

    private Map<String, Object> black(String uid, String fid, boolean add) {
        if (!users.containsKey(uid)) return reply(1, "请先登录");
        LinkedHashSet<String> black = blacks.get(uid);
        if (black == null) blacks.put(uid, black = new LinkedHashSet<String>());
        if (add) black.add(fid); else black.remove(fid);
        return reply(0, "操作成功");
    }

    private static boolean matchesSid(String filter, String sid) {
        return "0".equals(filter) || filter.equals(sid);
    }

    private Map<String, Object> cityList() {
        Map<String, Object> r = reply(0, "成功");
        r.put("list", seed.cities);
        return r;
    }

    // ---- helpers

    static Map<String, Object> reply(int status, String desc) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("status", status);
        r.put("desc", desc);
        return r;
    }

    private static Map<String, Object> list(List<Map<String, Object>> list) {
        Map<String, Object> r = reply(0, "成功");
        r.put("list", list);
        return r;
    }

    private static String p(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
