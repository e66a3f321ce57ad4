// Stand-in for the app's backend (user/group service, SMS code service, voice message service, SIP web
// API, push service and the elders' terminals), which can't be had: a small working REST server on
// the JDK's HTTP server, data in memory, optionally seeded from a JSON file (see stubs/backend-seed.json).
// It also stands in for the SMS gateway: each code it sends is printed to the console.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalvolio.children.bean.FailCodeEnum;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Usage: {@code Backend b = new Backend(seedFileOrNull); String base = b.start(0); ... b.stop();}
 * or {@code java stubs.backend.Backend <port> [seed file]}. Requests are handled one at a time on
 * the server's dispatcher thread, so the data needs no locking.
 */
public class Backend {

    /** SIP port handed out with the SIP account and the server list (the SDK's default port). */
    private static final String SIP_PORT = "5066";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private HttpServer server;

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Terminal> terminals = new LinkedHashMap<>();
    private final Map<Integer, Elder> elders = new LinkedHashMap<>();
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    private final List<Info> infos = new ArrayList<>();
    private final List<Help> helps = new ArrayList<>();
    private final Map<String, String[]> codes = new HashMap<>();      // key -> {phone, code}
    private final Map<String, Integer> tokens = new HashMap<>();      // access token -> user id
    private final Map<String, StoredFile> files = new HashMap<>();    // image name -> file
    private final Map<String, List<String>> pushQueues = new HashMap<>(); // alias -> messages
    private int nextId = 1;
    private long lastInfoTime;

    static class User {
        int id;
        String phone, name, birthday = "", address = "", imageUrl = "";
        int sex;
        String sipPassword;
    }

    static class Terminal {
        int index, online;
        String sn, sipName, alias;
        Integer groupId, elderId;
        List<String[]> devices = new ArrayList<>();                    // {id, alias, type}
    }

    static class Elder {
        int id;
        String terminalSn, name, birthday = "", description = "", imageUrl = "";
        int sex;
    }

    static class Group {
        int id, managerId;
        String name;
        List<Integer> userIds = new ArrayList<>();
        List<String> terminalSns = new ArrayList<>();
    }

    static class Info {
        int id, groupId, userId, userType, timeLength, playCount;
        String fileName;
        byte[] data;
        Date addTime;
    }

    static class Help {
        int id, state;
        String terminalSn, name, time;
    }

    static class StoredFile {
        String name, contentType;
        byte[] data;
    }

    /** Thrown by a handler to answer with a FailCodeEnum failure. */
    static class Fail extends RuntimeException {
        final FailCodeEnum code;

        Fail(FailCodeEnum code) {
            super(code.getReasonStr());
            this.code = code;
        }
    }

    /**
     * @param seedFile JSON file with "users", "terminals", "help_records" and "groups" (each optional), or null
     */
    public Backend(String seedFile) throws IOException {
        if (seedFile != null) {
            try (Reader reader = new FileReader(seedFile)) {
                seed(new JsonParser().parse(reader).getAsJsonObject());
            }
        }
    }

    private void seed(JsonObject root) {
        for (JsonElement e : array(root, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("phone").getAsString());
            u.name = text(o, "name", u.name);
            u.sex = o.has("sex") ? o.get("sex").getAsInt() : 0;
            u.birthday = text(o, "birthday", "");
            u.address = text(o, "address", "");
        }
        for (JsonElement e : array(root, "terminals")) {
            JsonObject o = e.getAsJsonObject();
            Terminal t = new Terminal();
            t.index = nextId++;
            t.sn = o.get("sn").getAsString();
            t.sipName = text(o, "sip_name", terminalId(t.sn));
            t.online = o.has("online") ? o.get("online").getAsInt() : 0;
            for (JsonElement d : array(o, "devices")) {
                JsonObject dev = d.getAsJsonObject();
                t.devices.add(new String[]{text(dev, "id", ""), text(dev, "alias", ""), text(dev, "type", "")});
            }
            terminals.put(t.sn, t);
        }
        for (JsonElement e : array(root, "help_records")) {
            JsonObject o = e.getAsJsonObject();
            addHelp(o.get("terminal_sn").getAsString(), text(o, "name", "紧急求助"),
                    text(o, "time", timeFormat.format(new Date())), o.has("state") ? o.get("state").getAsInt() : 0);
        }
        for (JsonElement e : array(root, "groups")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, String> q = new HashMap<>();
            q.put("terminal_sn", text(o, "terminal_sn", null));
            q.put("terminal_alias", text(o, "terminal_alias", null));
            q.put("group_name", text(o, "name", null));
            createGroup(userByPhone(o.get("manager").getAsString()), q);
            Group g = groups.get(terminals.get(q.get("terminal_sn")).groupId);
            for (JsonElement m : array(o, "members")) {
                g.userIds.add(userByPhone(m.getAsString()).id);
            }
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String text(JsonObject o, String key, String def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    /** Starts listening on 127.0.0.1:port (0 = a free port) and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 1 ? args[1] : null);
        String base = backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend listening on port " + backend.server.getAddress().getPort() + " (" + base + ")");
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath().substring(1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String[] p = path.split("/");
            Object payload;
            if (path.startsWith("files/") && "GET".equals(method)) {
                StoredFile f = files.get(path.substring(6));
                if (f == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
                } else {
                    send(ex, 200, f.contentType, f.data, null);
                }
                return;
            } else if (path.equals("api/getserverlist.jsp") && "GET".equals(method)) {
                send(ex, 200, "application/json; charset=utf-8", serverList(ex), null);
                return;
            } else if (path.equals("push/pull") && "GET".equals(method)) {
                List<String> queue = pushQueues.remove(q.get("alias"));
                send(ex, 200, "application/json; charset=utf-8",
                        gson.toJson(queue == null ? new ArrayList<String>() : queue).getBytes(StandardCharsets.UTF_8), null);
                return;
            } else if (path.startsWith("carercominfo/api/v1/groups/") && p.length == 6 && p[5].equals("info_download")
                    && "GET".equals(method)) {
                download(ex, num(p[4]), q);
                return;
            } else if (path.startsWith("carercominfo/api/v1/groups/") && p.length == 6 && p[5].equals("info_upload")
                    && "POST".equals(method)) {
                payload = upload(ex, num(p[4]), multipart(ex, body));
            } else if (path.startsWith("carercominfo/api/v1/groups/") && p.length == 6 && p[5].equals("infos")
                    && "GET".equals(method)) {
                payload = infoList(ex, num(p[4]), q);
            } else if (path.equals("terminal/voice") && "POST".equals(method)) {
                payload = terminalVoice(q, multipart(ex, body));
            } else if (path.equals("api/v1/send_verify_code") && "POST".equals(method)) {
                payload = sendVerifyCode(q);
            } else if (path.equals("api/v1/login") && "POST".equals(method)) {
                payload = login(ex, q);
            } else if (path.startsWith("api/v1/")) {
                payload = userApi(ex, method, path.substring(7), q, body);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            result(ex, 1, "成功", payload);
        } catch (Fail f) {
            result(ex, f.code.getCode(), f.code.getReasonStr(), null);
        } catch (NumberFormatException e) {
            result(ex, FailCodeEnum.PARAMETER_ERR.getCode(), FailCodeEnum.PARAMETER_ERR.getReasonStr(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            result(ex, FailCodeEnum.SERVER_FAIL.getCode(), FailCodeEnum.SERVER_FAIL.getReasonStr(), null);
        }
    }

    /** The endpoints under api/v1/ that need an access token. */
    private Object userApi(HttpExchange ex, String method, String path, Map<String, String> q, byte[] body) {
        User me = users.get(tokens.get(ex.getRequestHeaders().getFirst("access_token")));
        if (me == null) {
            throw new Fail(FailCodeEnum.NO_ROLE_ERR);
        }
        String route = method + " " + (path.startsWith("groups/") ? "groups/{id}" : path);
        switch (route) {
            case "POST logout":
                tokens.remove(ex.getRequestHeaders().getFirst("access_token"));
                return null;
            case "GET me":
                return map("name", me.name, "sex", me.sex, "birthday", me.birthday, "address", me.address,
                        "image_url", me.imageUrl);
            case "PUT me":
                modifyMe(ex, me, multipart(ex, body));
                return null;
            case "POST join_group":
                return joinGroup(me, q);
            case "POST leave_group":
                leaveGroup(me, q);
                return null;
            case "GET terminal_elder":
                return elderObj(findElder(me, q.get("elder_id"), q.get("terminal_sn")));
            case "PUT terminal_elder":
                modifyElder(ex, me, multipart(ex, body));
                return null;
            case "GET elders":
                return contacts(me);
            case "GET help_records":
                return helpRecords(me, q);
            case "GET groups":
                List<Object> list = new ArrayList<>();
                for (Group g : groups.values()) {
                    if (g.userIds.contains(me.id)) {
                        list.add(map("group_id", g.id, "group_name", g.name));
                    }
                }
                return map("groups", list);
            case "POST groups":
                return createGroup(me, q);
            case "GET groups/{id}":
                return members(member(me, path.substring(7)), q.get("type"));
            case "PUT groups/{id}":
                Group renamed = managed(me, path.substring(7));
                if (q.get("group_name") == null || q.get("group_name").isEmpty()) {
                    throw new Fail(FailCodeEnum.PARAMETER_ERR);
                }
                renamed.name = q.get("group_name");
                return null;
            case "DELETE groups/{id}":
                deleteGroup(managed(me, path.substring(7)));
                return null;
            default:
                throw new Fail(FailCodeEnum.UNFIND);
        }
    }

    // ---------------------------------------------------------------- login and account

    private Object sendVerifyCode(Map<String, String> q) {
        String phone = q.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail(FailCodeEnum.PARAMETER_ERR);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String key = randomHex(16);
        codes.put(key, new String[]{phone, code});
        System.out.println("[SMS] " + phone + " 验证码: " + code);
        return map("verify_code_key", key);
    }

    private Object login(HttpExchange ex, Map<String, String> q) {
        String phone = q.get("phone");
        String[] sent = codes.get(q.get("verify_code_key"));
        if (sent == null || !sent[0].equals(phone) || !sent[1].equals(q.get("verify_code"))) {
            throw new Fail(FailCodeEnum.PARAMETER_ERR);
        }
        codes.remove(q.get("verify_code_key"));
        User u = userByPhone(phone);
        if (u == null) {
            u = newUser(phone);
        }
        JsonObject token = new JsonObject();
        token.addProperty("user_id", u.id);
        token.addProperty("key", randomHex(16));
        tokens.put(token.toString(), u.id);
        return map("access_token", token.toString(),
                "sip_info", map("user_name", u.phone, "password", u.sipPassword,
                        "ip", ex.getLocalAddress().getAddress().getHostAddress(), "port", SIP_PORT),
                "alias", alias(u.id));
    }

    private User newUser(String phone) {
        User u = new User();
        u.id = nextId++;
        u.phone = phone;
        u.name = phone;
        u.sipPassword = randomHex(8);
        users.put(u.id, u);
        return u;
    }

    private User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static String alias(int userId) {
        return "user_" + userId;
    }

    private void modifyMe(HttpExchange ex, User me, Map<String, Part> parts) {
        if (parts.containsKey("sex")) {
            me.sex = num(partText(parts, "sex", null));
        }
        me.name = partText(parts, "name", me.name);
        me.birthday = partText(parts, "birthday", me.birthday);
        me.address = partText(parts, "address", me.address);
        if (parts.containsKey("image")) {
            me.imageUrl = storeImage(ex, parts.get("image"));
        }
    }

    // ---------------------------------------------------------------- groups

    private Object createGroup(User me, Map<String, String> q) {
        Terminal t = terminals.get(q.get("terminal_sn"));
        if (t == null) {
            throw new Fail(FailCodeEnum.UNFIND);
        }
        if (t.groupId != null) {
            throw new Fail(FailCodeEnum.BIND_ELDER_ERR);
        }
        String alias = q.get("terminal_alias");
        String name = q.get("group_name");
        if (alias == null || alias.isEmpty() || name == null || name.isEmpty()) {
            throw new Fail(FailCodeEnum.PARAMETER_ERR);
        }
        Group g = new Group();
        g.id = nextId++;
        g.name = name;
        g.managerId = me.id;
        g.userIds.add(me.id);
        g.terminalSns.add(t.sn);
        groups.put(g.id, g);
        Elder e = new Elder();
        e.id = nextId++;
        e.terminalSn = t.sn;
        e.name = alias;
        elders.put(e.id, e);
        t.alias = alias;
        t.groupId = g.id;
        t.elderId = e.id;
        return elderObj(e);
    }

    private void deleteGroup(Group g) {
        for (String sn : g.terminalSns) {
            Terminal t = terminals.get(sn);
            elders.remove(t.elderId);
            t.elderId = null;
            t.groupId = null;
            t.alias = null;
        }
        infos.removeIf(i -> i.groupId == g.id);
        groups.remove(g.id);
    }

    /** The group of that id, when the user is a member of it. */
    private Group member(User me, String groupId) {
        Group g = groups.get(num(groupId));
        if (g == null) {
            throw new Fail(FailCodeEnum.UNFIND_GROUD);
        }
        if (!g.userIds.contains(me.id)) {
            throw new Fail(FailCodeEnum.NO_ROLE_ERR);
        }
        return g;
    }

    /** The group of that id, when the user is its manager. */
    private Group managed(User me, String groupId) {
        Group g = member(me, groupId);
        if (g.managerId != me.id) {
            throw new Fail(FailCodeEnum.ROLE_ERR);
        }
        return g;
    }

    private Object members(Group g, String type) {
        if ("1".equals(type)) {
            List<Object> list = new ArrayList<>();
            for (String sn : g.terminalSns) {
                Terminal t = terminals.get(sn);
                List<Object> devices = new ArrayList<>();
                for (int i = 0; i < t.devices.size(); i++) {
                    String[] d = t.devices.get(i);
                    devices.add(map("index", i + 1, "device_id", d[0], "devices_alias", d[1], "device_type", d[2]));
                }
                list.add(map("index", t.index, "online", t.online, "terminal_id", terminalId(t.sn),
                        "terminal_sn", t.sn, "terminal_alias", t.alias, "devices", devices));
            }
            return map("terminals", list);
        }
        List<Object> elderList = new ArrayList<>();
        for (String sn : g.terminalSns) {
            Elder e = elders.get(terminals.get(sn).elderId);
            elderList.add(map("elder_id", e.id, "name", e.name, "image_url", e.imageUrl));
        }
        List<Object> userList = new ArrayList<>();
        for (int id : g.userIds) {
            User u = users.get(id);
            userList.add(map("user_id", u.id, "name", u.name, "image_url", u.imageUrl, "role", id == g.managerId ? 1 : 0));
        }
        return map("elders", elderList, "users", userList);
    }

    /** Joins a user, by id (group QR code) or by phone number (added by a member), to a group. */
    private Object joinGroup(User me, Map<String, String> q) {
        Group g = groups.get(num(q.get("group_id")));
        if (g == null) {
            throw new Fail(FailCodeEnum.UNFIND_GROUD);
        }
        User joiner = q.containsKey("account") ? userByPhone(q.get("account")) : users.get(num(q.get("user_id")));
        if (joiner == null) {
            throw new Fail(FailCodeEnum.UNFIND);
        }
        int op = num(q.get("op_user_id"));
        if (!g.userIds.contains(op) || (me.id != op && me.id != joiner.id)) {
            throw new Fail(FailCodeEnum.NO_ROLE_ERR);
        }
        if (g.userIds.contains(joiner.id)) {
            throw new Fail(FailCodeEnum.EXIST_GROUD);
        }
        g.userIds.add(joiner.id);
        return g.name;
    }

    private void leaveGroup(User me, Map<String, String> q) {
        Group g = groups.get(num(q.get("group_id")));
        if (g == null) {
            throw new Fail(FailCodeEnum.UNFIND_GROUD);
        }
        int userId = num(q.get("user_id"));
        if (num(q.get("op_user_id")) != me.id) {
            throw new Fail(FailCodeEnum.NO_ROLE_ERR);
        }
        if (!g.userIds.contains(userId)) {
            throw new Fail(FailCodeEnum.UNFIND);
        }
        if (userId == me.id && g.managerId == me.id) {
            throw new Fail(FailCodeEnum.DEL_MEMBER_ERR);
        }
        if (userId != me.id && g.managerId != me.id) {
            throw new Fail(FailCodeEnum.ROLE_ERR);
        }
        g.userIds.remove(Integer.valueOf(userId));
    }

    // ---------------------------------------------------------------- elders, contacts, help records

    /** The elder by id when one above 0 is given, otherwise the elder of the terminal. */
    private Elder findElder(User me, String elderId, String terminalSn) {
        Elder e = null;
        if (elderId != null && !elderId.isEmpty() && num(elderId) > 0) {
            e = elders.get(num(elderId));
        } else if (terminals.containsKey(terminalSn)) {
            e = elders.get(terminals.get(terminalSn).elderId);
        }
        if (e == null) {
            throw new Fail(FailCodeEnum.UNFIND);
        }
        member(me, "" + terminals.get(e.terminalSn).groupId);
        return e;
    }

    private Object elderObj(Elder e) {
        return map("elder_id", e.id, "group_name", groups.get(terminals.get(e.terminalSn).groupId).name,
                "name", e.name, "sex", e.sex, "birthday", e.birthday, "description", e.description,
                "image_url", e.imageUrl);
    }

    private void modifyElder(HttpExchange ex, User me, Map<String, Part> parts) {
        Elder e = findElder(me, partText(parts, "id", null), partText(parts, "terminal_sn", null));
        if (parts.containsKey("sex")) {
            e.sex = num(partText(parts, "sex", null));
        }
        e.name = partText(parts, "name", e.name);
        e.birthday = partText(parts, "birthday", e.birthday);
        e.description = partText(parts, "des", e.description);
        if (parts.containsKey("image")) {
            e.imageUrl = storeImage(ex, parts.get("image"));
        }
    }

    private Object contacts(User me) {
        List<Object> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.userIds.contains(me.id)) {
                for (String sn : g.terminalSns) {
                    Terminal t = terminals.get(sn);
                    Elder e = elders.get(t.elderId);
                    list.add(map("name", e.name, "sip_user_name", t.sipName, "image_url", e.imageUrl));
                }
            }
        }
        return map("contacts", list);
    }

    private Object helpRecords(User me, Map<String, String> q) {
        Group g = member(me, q.get("group_id"));
        int page = num(q.get("page"));
        int size = num(q.get("page_size"));
        if (page < 1 || size < 1) {
            throw new Fail(FailCodeEnum.PARAMETER_ERR);
        }
        List<Help> list = new ArrayList<>();
        for (Help h : helps) {
            if (g.terminalSns.contains(h.terminalSn)) {
                list.add(h);
            }
        }
        // newest first
        list.sort((a, b) -> a.time.equals(b.time) ? b.id - a.id : b.time.compareTo(a.time));
        List<Object> records = new ArrayList<>();
        for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
            Help h = list.get(i);
            Terminal t = terminals.get(h.terminalSn);
            records.add(map("id", h.id, "name", h.name, "time", h.time,
                    "terminal_name", t.alias != null ? t.alias : t.sn, "state", h.state));
        }
        return map("total_count", list.size(), "records", records);
    }

    private void addHelp(String terminalSn, String name, String time, int state) {
        Help h = new Help();
        h.id = nextId++;
        h.terminalSn = terminalSn;
        h.name = name;
        h.time = time;
        h.state = state;
        helps.add(h);
    }

    // ---------------------------------------------------------------- voice messages

    private Object upload(HttpExchange ex, int groupId, Map<String, Part> parts) {
        Group g = groups.get(groupId);
        if (g == null) {
            throw new Fail(FailCodeEnum.UNFIND_GROUD);
        }
        int userId = num(partText(parts, "user_id", null));
        if (!g.userIds.contains(userId)) {
            throw new Fail(FailCodeEnum.NO_ROLE_ERR);
        }
        Info info = addInfo(g, userId, 0, parts);
        return infoObj(ex, info, userId);
    }

    private Object terminalVoice(Map<String, String> q, Map<String, Part> parts) {
        Terminal t = terminals.get(q.get("terminal_sn"));
        if (t == null) {
            throw new Fail(FailCodeEnum.UNFIND);
        }
        if (t.groupId == null) {
            throw new Fail(FailCodeEnum.UNFIND_GROUD);
        }
        return map("id", addInfo(groups.get(t.groupId), t.elderId, 1, parts).id);
    }

    /**
     * Stores a voice message from the multipart parts "time_length" and "file", then queues a push
     * message (type 1) for every other app user of the group.
     */
    private Info addInfo(Group g, int userId, int userType, Map<String, Part> parts) {
        Part file = parts.get("file");
        if (file == null || file.filename == null) {
            throw new Fail(FailCodeEnum.PARAMETER_ERR);
        }
        Info info = new Info();
        info.timeLength = num(partText(parts, "time_length", null));
        info.id = nextId++;
        info.groupId = g.id;
        info.userId = userId;
        info.userType = userType;
        info.data = file.data;
        // Add times are whole seconds and strictly increasing, so "newer than the mark" never
        // misses a message stored in the same second as the mark.
        long now = System.currentTimeMillis() / 1000 * 1000;
        lastInfoTime = Math.max(now, lastInfoTime + 1000);
        info.addTime = new Date(lastInfoTime);
        info.fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(info.addTime) + "_" + info.id + ".mp3";
        infos.add(info);

        JsonObject object = new JsonObject();
        object.addProperty("groupIndex", g.id);
        object.addProperty("infoIndex", info.id);
        object.addProperty("infoTime", timeFormat.format(info.addTime));
        object.addProperty("userID", userId);
        object.addProperty("userType", userType);
        JsonObject message = new JsonObject();
        message.addProperty("type", 1);
        message.add("object", object);
        for (int member : g.userIds) {
            if (userType != 0 || member != userId) {
                pushQueues.computeIfAbsent(alias(member), k -> new ArrayList<>()).add(message.toString());
            }
        }
        return info;
    }

    /** The message as InfoDetail, with a download URL for the user who asks. */
    private Object infoObj(HttpExchange ex, Info info, int forUserId) {
        String url = base(ex) + "carercominfo/api/v1/groups/" + info.groupId + "/info_download?user_id="
                + forUserId + "&id=" + info.id;
        return map("id", info.id, "group_id", info.groupId, "user_id", info.userId, "user_type", info.userType,
                "time_length", info.timeLength, "play_time", info.playCount, "file_name", info.fileName,
                "download_url", url, "add_time", timeFormat.format(info.addTime));
    }

    /** The group's messages newer than "time" (all without it); markTime is the next "time". */
    private Object infoList(HttpExchange ex, int groupId, Map<String, String> q) {
        Group g = groups.get(groupId);
        if (g == null) {
            throw new Fail(FailCodeEnum.UNFIND_GROUD);
        }
        int userId = num(q.get("user_id"));
        if (!g.userIds.contains(userId)) {
            throw new Fail(FailCodeEnum.NO_ROLE_ERR);
        }
        Date mark = new Date(0);
        if (q.get("time") != null) {
            try {
                mark = timeFormat.parse(q.get("time"));
            } catch (ParseException e) {
                throw new Fail(FailCodeEnum.PARAMETER_ERR);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Info info : infos) {
            if (info.groupId == groupId && info.addTime.after(mark)) {
                list.add(infoObj(ex, info, userId));
                mark = info.addTime;
            }
        }
        return map("count", list.size(), "list", list, "markTime", timeFormat.format(mark));
    }

    private void download(HttpExchange ex, int groupId, Map<String, String> q) throws IOException {
        Group g = groups.get(groupId);
        int id = num(q.get("id"));
        for (Info info : infos) {
            if (info.id == id && info.groupId == groupId && g != null && g.userIds.contains(num(q.get("user_id")))) {
                info.playCount++;
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Disposition", "attachment; fileName=" + info.fileName);
                send(ex, 200, "audio/mp3", info.data, headers);
                return;
            }
        }
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
    }

    // ---------------------------------------------------------------- terminal side, SIP web API

    /** The SIP server list in the form ParseVoipList reads: this machine, TCP. */
    private byte[] serverList(HttpExchange ex) {
        Map<String, Object> answer = map("errno", 0, "server", Arrays.asList(
                map("ip", ex.getLocalAddress().getAddress().getHostAddress(), "port", SIP_PORT, "type", "tcp")));
        return gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- helpers

    /** The terminal id: the third dash-separated segment of the serial number (SNUtils reads it so). */
    private static String terminalId(String sn) {
        return sn.length() >= 26 ? sn.substring(18, 26) : sn;
    }

    private String storeImage(HttpExchange ex, Part part) {
        StoredFile f = new StoredFile();
        String ext = part.filename != null && part.filename.contains(".")
                ? part.filename.substring(part.filename.lastIndexOf('.')) : ".jpg";
        f.name = randomHex(12) + ext;
        f.contentType = part.contentType != null ? part.contentType : "image/jpeg";
        f.data = part.data;
        files.put(f.name, f);
        return base(ex) + "files/" + f.name;
    }

    private static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = ex.getLocalAddress().getAddress().getHostAddress() + ":" + ex.getLocalAddress().getPort();
        }
        return "http://" + host + "/";
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** Throws NumberFormatException (answered as a parameter error) for a missing or bad number. */
    private static int num(String s) {
        return Integer.parseInt(s);
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private void result(HttpExchange ex, int code, String msg, Object payload) throws IOException {
        send(ex, 200, "application/json; charset=utf-8",
                gson.toJson(map("result", code, "msg", msg, "response", payload)).getBytes(StandardCharsets.UTF_8), null);
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body, Map<String, String> headers)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- multipart/form-data

    static class Part {
        String filename, contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static String partText(Map<String, Part> parts, String name, String def) {
        return parts.containsKey(name) ? parts.get(name).text() : def;
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static Map<String, Part> multipart(HttpExchange ex, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/") || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= data.length || (data[start] == '-' && data[start + 1] == '-')) {
                break;
            }
            start += 2;
            int next = indexOf(data, delimiter, start);
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            Part part = new Part();
            String name = null;
            for (String line : new String(data, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher m = NAME.matcher(line.substring(line.indexOf(':') + 1));
                    name = m.find() ? m.group(1) : null;
                    Matcher f = FILENAME.matcher(line);
                    part.filename = f.find() ? f.group(1) : null;
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            part.data = Arrays.copyOfRange(data, headerEnd + 4, next);
            if (name != null) {
                parts.put(name, part);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
