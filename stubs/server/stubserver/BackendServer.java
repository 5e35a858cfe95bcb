/*
 * Stands in for the app's backend (the server at ApiService.DOMAIN), which cannot be had here: an
 * in-memory HTTP server on 127.0.0.1 answering the routes of retrofit/ApiService.java.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 后端替身：数据全在内存里，reset() 时从 seed.json 重新载入。
 * 成功回 {code:200, msg, ...}，拒绝回 {code:500, msg}，未登录回 HTTP 401。
 */
public class BackendServer implements HttpHandler {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static BackendServer running;

    private final HttpServer server;
    private JSONArray accounts;
    /** 未建项目（种子顺序）与已建项目（新建在前） */
    private List<JSONObject> noCreated;
    private List<JSONObject> created;
    /** 构件、进度、隐蔽工程新建在前；RFID 按绑定先后 */
    private List<JSONObject> elements;
    private List<JSONObject> rfids;
    private List<JSONObject> progress;
    private List<JSONObject> conceals;
    /** token -> 用户名 */
    private Map<String, String> tokens;
    private Map<String, byte[]> fileBytes;
    private Map<String, String> fileNames;
    private int seq;

    /** 拒绝：以 code 500 和 msg 回给应用 */
    private static class Refusal extends RuntimeException {
        Refusal(String msg) {
            super(msg);
        }
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        reset();
        server.start();
    }

    /** 启动（port 0 取任一空闲端口）；本 JVM 已有一个在运行时直接返回它 */
    public static synchronized BackendServer start(int port) {
        if (running == null) {
            try {
                running = new BackendServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** 所有数据回到种子状态（登录也全部失效） */
    public synchronized void reset() {
        String text;
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
        accounts = seed.getJSONArray("accounts");
        noCreated = new ArrayList<>();
        for (int i = 0; i < seed.getJSONArray("projects").size(); i++) {
            noCreated.add(seed.getJSONArray("projects").getJSONObject(i));
        }
        created = new ArrayList<>();
        elements = new ArrayList<>();
        rfids = new ArrayList<>();
        progress = new ArrayList<>();
        conceals = new ArrayList<>();
        tokens = new HashMap<>();
        fileBytes = new HashMap<>();
        fileNames = new HashMap<>();
        seq = 0;
    }

    public void stop() {
        synchronized (BackendServer.class) {
            server.stop(0);
            if (running == this) {
                running = null;
            }
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18766);
        System.out.println(s.baseUrl());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "application/json;charset=UTF-8";
        JSONObject out = null;
        byte[] bytes = null;
        synchronized (this) {
            try {
                if ("GET".equals(method) && path.startsWith("/zps/file/")) {
                    // 图片由 Glide 直接取，不带 token
                    String id = path.substring("/zps/file/".length());
                    bytes = fileBytes.get(id);
                    if (bytes == null) {
                        status = 404;
                        out = reply(404, "文件不存在");
                    } else {
                        String guess = URLConnection.guessContentTypeFromName(fileNames.get(id));
                        type = guess == null ? "application/octet-stream" : guess;
                    }
                } else {
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    String user = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
                    if (user == null && !"/login".equals(path)) {
                        status = 401;
                        out = reply(401, "登录状态已过期，请重新登录");
                    } else {
                        out = route(method, path, query(ex.getRequestURI().getRawQuery()), body,
                                ex.getRequestHeaders().getFirst("Content-Type"), user);
                        if (out == null) {
                            status = 404;
                            out = reply(404, "接口不存在");
                        }
                    }
                }
            } catch (Refusal r) {
                out = reply(500, r.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                out = reply(500, "服务器内部错误：" + e.getMessage());
            }
            // 行里是存着的记录本身，须在锁内写成文本
            if (out != null) {
                bytes = JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private JSONObject route(String m, String p, Map<String, String> q, byte[] body, String ctype, String user) {
        switch (m + " " + p) {
            case "POST /login":
                return login(obj(body));
            case "GET /getInfo":
                return getInfo(user);
            case "POST /zps/file/uploadZpsFile":
                return upload(body, ctype);
            case "GET /zps/project/listNoCreateProject":
                return page(noCreated, q);
            case "GET /zps/project/listCreatedProject":
                return page(created, q);
            case "POST /prefabricated/project/submitContractInfo":
                return submitContract(obj(body));
            case "POST /zps/element":
            case "PUT /zps/element":
                return saveElement(obj(body), "POST".equals(m));
            case "GET /zps/element/list":
                return page(filter(elements, q, "projectId=productionId", "intoInspectFlag", "superviseInspectFlag"), q);
            case "POST /zps/rfid/addRfids":
                return addRfids(JSON.parseArray(new String(body, StandardCharsets.UTF_8)));
            case "GET /zps/rfid/list":
                return page(filter(rfids, q, "elementId", "intoCheck", "superviseCheck"), q);
            case "GET /zps/rfid/getElementInfo":
                return getElementInfo(q);
            case "POST /zps/rfid/auditOK":
                return auditOK(obj(body));
            case "POST /zps/progress":
            case "PUT /zps/progress":
                return saveProgress(obj(body), "POST".equals(m), user);
            case "GET /zps/progress/list":
                return progressList(q, user);
            case "POST /zps/conceal":
            case "PUT /zps/conceal":
                return saveConceal(obj(body), "POST".equals(m), user);
            case "GET /zps/conceal/list":
                return concealList(q);
            default:
                break;
        }
        String[] s = p.substring(1).split("/");
        if (s.length == 3 && "DELETE".equals(m) && p.startsWith("/zps/element/")) {
            return deleteElement(s[2]);
        } else if (s.length == 4 && "DELETE".equals(m) && p.startsWith("/zps/rfid/remove/")) {
            return removeRfids(s[3]);
        } else if (s.length == 5 && "POST".equals(m) && p.startsWith("/zps/rfid/spotCheck/")) {
            return spotCheck(s[3], s[4]);
        } else if (s.length == 3 && "DELETE".equals(m) && p.startsWith("/zps/progress/")) {
            return deleteProgress(s[2], user);
        } else if (s.length == 3 && "GET".equals(m) && p.startsWith("/zps/conceal/")) {
            return ok().fluentPut("data", concealOut(found(conceals, s[2], "隐蔽工程不存在")));
        } else if (s.length == 3 && "DELETE".equals(m) && p.startsWith("/zps/conceal/")) {
            conceals.remove(found(conceals, s[2], "隐蔽工程不存在"));
            return ok();
        }
        return null;
    }

    // ---------- 账号 ----------

    private JSONObject login(JSONObject b) {
        JSONObject a = account(b.getString("username"));
        check(a != null && a.getString("password").equals(b.getString("password")), "用户不存在/密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.getString("userName"));
        return ok().fluentPut("token", token);
    }

    private JSONObject getInfo(String user) {
        JSONObject a = account(user);
        JSONObject u = new JSONObject(true).fluentPut("userName", user).fluentPut("nickName", a.getString("nickName"));
        return ok().fluentPut("roles", Arrays.asList(a.getString("role"))).fluentPut("user", u);
    }

    private JSONObject account(String userName) {
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.getJSONObject(i).getString("userName").equals(userName)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    // ---------- 文件 ----------

    /** 取 multipart 中名为 file 的部分 */
    private JSONObject upload(byte[] body, String ctype) {
        int b = ctype == null ? -1 : ctype.indexOf("boundary=");
        check(b >= 0, "请选择上传文件");
        byte[] delim = ("\r\n--" + ctype.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = null;
        String name = null;
        // 正文以 "--boundary" 开头，补上前面的换行便于统一查找
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        int start = indexOf(all, delim, 0);
        while (data == null && start >= 0 && start + delim.length + 2 <= all.length && all[start + delim.length] != '-') {
            int head = start + delim.length + 2;
            int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int end = headEnd < 0 ? -1 : indexOf(all, delim, headEnd + 4);
            if (end < 0) {
                break;
            }
            String headers = new String(all, head, headEnd - head, StandardCharsets.UTF_8);
            if (headers.contains("name=\"file\"")) {
                Matcher fm = FILE_NAME.matcher(headers);
                name = fm.find() ? fm.group(1) : "file";
                data = Arrays.copyOfRange(all, headEnd + 4, end);
            }
            start = end;
        }
        check(data != null, "请选择上传文件");
        String id = next();
        fileBytes.put(id, data);
        fileNames.put(id, name);
        return ok().fluentPut("data", new JSONObject(true).fluentPut("fileName", name).fluentPut("fileId", id));
    }

    private String fileUrl(String fileId) {
        return baseUrl() + "zps/file/" + fileId;
    }

    // ---------- 项目 ----------

    private JSONObject submitContract(JSONObject b) {
        JSONObject p = find(noCreated, b.getString("prjId"));
        check(p != null, "项目不存在或已创建");
        check(!isEmpty(b.getString("contractNo")), "请输入合同号");
        String file = b.getString("contractFile");
        check(isEmpty(file) || fileBytes.containsKey(file), "合同文件不存在");
        noCreated.remove(p);
        p.put("contractNo", b.getString("contractNo"));
        p.put("contractFile", file);
        p.put("status", 1);
        created.add(0, p);
        return ok();
    }

    // ---------- 构件 ----------

    private JSONObject saveElement(JSONObject b, boolean add) {
        Integer num = null;
        if (b.get("num") != null) {
            try {
                num = Integer.valueOf(b.getString("num").trim());
            } catch (NumberFormatException e) {
                throw new Refusal("数量须为整数");
            }
        }
        JSONObject e;
        if (add) {
            JSONObject p = find(noCreated, b.getString("projectId"));
            p = p != null ? p : find(created, b.getString("projectId"));
            check(p != null, "项目不存在");
            e = new JSONObject(true);
            e.put("id", next());
            e.put("code", String.format("GJ%06d", seq));
            e.put("num", 0);
            e.put("productionId", p.getString("id"));
            e.put("productionName", p.getString("jsUnitName"));
            e.put("createTime", now());
            e.put("intoInspectFlag", 0);
            e.put("superviseInspectFlag", 0);
            e.put("outInspectFlag", 0);
            elements.add(0, e);
        } else {
            e = found(elements, b.getString("id"), "构件不存在");
        }
        for (String k : new String[] {"batchCode", "contractNo", "name", "scale", "square", "flow"}) {
            if (b.containsKey(k)) {
                e.put(k, b.getString(k));
            }
        }
        if (num != null) {
            e.put("num", num);
        }
        return ok();
    }

    private JSONObject deleteElement(String id) {
        elements.remove(found(elements, id, "构件不存在"));
        rfids.removeIf(r -> id.equals(r.getString("elementId")));
        return ok();
    }

    // ---------- RFID ----------

    private JSONObject addRfids(JSONArray list) {
        check(list != null && !list.isEmpty(), "请选择RFID");
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject t = list.getJSONObject(i);
            String rfId = t.getString("rfId");
            check(!isEmpty(rfId), "RFID不能为空");
            found(elements, t.getString("elementId"), "构件不存在");
            check(!seen.contains(rfId) && tag(rfId, null) == null, "RFID " + rfId + " 已绑定构件");
            seen.add(rfId);
        }
        for (int i = 0; i < list.size(); i++) {
            JSONObject t = list.getJSONObject(i);
            JSONObject r = new JSONObject(true);
            r.put("id", next());
            r.put("rfId", t.getString("rfId"));
            r.put("elementId", t.getString("elementId"));
            r.put("scanTime", isEmpty(t.getString("scanTime")) ? now() : t.getString("scanTime"));
            r.put("intoCheck", 0);
            r.put("superviseCheck", 0);
            r.put("intoSpotCheck", 0);
            r.put("superviseSpotCheck", 0);
            rfids.add(r);
        }
        return ok();
    }

    private JSONObject removeRfids(String ids) {
        List<JSONObject> gone = new ArrayList<>();
        for (String id : ids.split(",")) {
            gone.add(found(rfids, id.trim(), "RFID不存在"));
        }
        rfids.removeAll(gone);
        return ok();
    }

    private JSONObject getElementInfo(Map<String, String> q) {
        String elementId = q.get("elementId");
        check(tag(q.get("rfId"), elementId) != null, "该RFID未绑定此构件");
        JSONObject e = found(elements, elementId, "构件不存在");
        JSONObject d = new JSONObject(true);
        for (String k : new String[] {"name", "scale", "square", "flow"}) {
            d.put(k, e.get(k));
        }
        return ok().fluentPut("data", d);
    }

    /** unitType 1 进场（施工方），2 监理 */
    private String unit(String unitType) {
        check("1".equals(unitType) || "2".equals(unitType), "单位类型错误");
        return "1".equals(unitType) ? "into" : "supervise";
    }

    private JSONObject auditOK(JSONObject b) {
        String u = unit(b.getString("unitType"));
        String elementId = b.getString("elementId");
        JSONObject e = found(elements, elementId, "构件不存在");
        JSONArray list = b.getJSONArray("zpsRfidElements");
        check(list != null && !list.isEmpty(), "请勾选RFID");
        List<JSONObject> tags = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String rfId = list.getJSONObject(i).getString("rfId");
            JSONObject r = tag(rfId, elementId);
            check(r != null, "RFID " + rfId + " 未绑定此构件");
            tags.add(r);
        }
        for (JSONObject r : tags) {
            r.put(u + "Check", 1);
        }
        e.put(u + "InspectFlag", 1);
        return ok();
    }

    private JSONObject spotCheck(String rfId, String unitType) {
        String u = unit(unitType);
        JSONObject r = tag(rfId, null);
        check(r != null, "该RFID未绑定构件");
        r.put(u + "SpotCheck", 1);
        return ok();
    }

    /** 绑定的标签；elementId 为 null 时不限构件 */
    private JSONObject tag(String rfId, String elementId) {
        for (JSONObject r : rfids) {
            if (r.getString("rfId").equals(rfId) && (elementId == null || elementId.equals(r.getString("elementId")))) {
                return r;
            }
        }
        return null;
    }

    // ---------- 施工进度 ----------

    private JSONObject saveProgress(JSONObject b, boolean add, String user) {
        JSONObject r;
        if (add) {
            r = new JSONObject(true);
            r.put("id", next());
            r.put("createTime", now());
            r.put("createBy", user);
            progress.add(0, r);
        } else {
            r = found(progress, b.getString("id"), "进度不存在");
            check(user.equals(r.getString("createBy")), "只能修改自己提报的进度");
        }
        for (String k : new String[] {"buildingNo", "floor", "content"}) {
            if (b.containsKey(k)) {
                r.put(k, b.getString(k));
            }
        }
        return ok();
    }

    private JSONObject deleteProgress(String id, String user) {
        JSONObject r = found(progress, id, "进度不存在");
        check(user.equals(r.getString("createBy")), "只能删除自己提报的进度");
        progress.remove(r);
        return ok();
    }

    /** editFlag：提问的账号写的为 0，否则 1 */
    private JSONObject progressList(Map<String, String> q, String user) {
        JSONObject out = page(progress, q);
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : out.getJSONArray("rows")) {
            JSONObject r = new JSONObject(new LinkedHashMap<>((JSONObject) o));
            r.put("editFlag", user.equals(r.getString("createBy")) ? 0 : 1);
            rows.add(r);
        }
        return out.fluentPut("rows", rows);
    }

    // ---------- 隐蔽工程 ----------

    private JSONObject saveConceal(JSONObject b, boolean add, String user) {
        JSONArray files = b.getJSONArray("fileIdList");
        files = files == null ? new JSONArray() : files;
        for (int i = 0; i < files.size(); i++) {
            check(fileBytes.containsKey(files.getString(i)), "图片不存在");
        }
        JSONObject c;
        if (add) {
            c = new JSONObject(true);
            c.put("id", next());
            c.put("createTime", now());
            c.put("createBy", user);
            conceals.add(0, c);
        } else {
            c = found(conceals, b.getString("id"), "隐蔽工程不存在");
        }
        for (String k : new String[] {"type", "buildingNo", "content"}) {
            if (b.containsKey(k)) {
                c.put(k, b.getString(k));
            }
        }
        c.put("fileIdList", files);
        return ok();
    }

    private JSONObject concealList(Map<String, String> q) {
        JSONObject out = page(conceals, q);
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : out.getJSONArray("rows")) {
            rows.add(concealOut((JSONObject) o));
        }
        return out.fluentPut("rows", rows);
    }

    /** 附上 fileInfoList：每张图的 fileId 和本服务上的地址 */
    private JSONObject concealOut(JSONObject c) {
        JSONObject r = new JSONObject(new LinkedHashMap<>(c));
        List<JSONObject> infos = new ArrayList<>();
        for (Object id : c.getJSONArray("fileIdList")) {
            infos.add(new JSONObject(true).fluentPut("fileId", id).fluentPut("fileUrlPath", fileUrl(id.toString())));
        }
        return r.fluentPut("fileInfoList", infos);
    }

    // ---------- 工具 ----------

    private static JSONObject reply(int code, String msg) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg);
    }

    private static JSONObject ok() {
        return reply(200, "操作成功");
    }

    private static void check(boolean cond, String msg) {
        if (!cond) {
            throw new Refusal(msg);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static JSONObject obj(byte[] body) {
        JSONObject o = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        return o == null ? new JSONObject() : o;
    }

    private static JSONObject find(List<JSONObject> list, String id) {
        for (JSONObject o : list) {
            if (o.getString("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject found(List<JSONObject> list, String id, String msg) {
        JSONObject o = find(list, id);
        check(o != null, msg);
        return o;
    }

    /** 每个键 "查询键" 或 "查询键=字段"：查询里给了才按它筛 */
    private static List<JSONObject> filter(List<JSONObject> list, Map<String, String> q, String... keys) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) {
            boolean keep = true;
            for (String k : keys) {
                String[] kv = k.split("=");
                String want = q.get(kv[0]);
                keep &= isEmpty(want) || want.equals(String.valueOf(o.get(kv[kv.length - 1])));
            }
            if (keep) {
                out.add(o);
            }
        }
        return out;
    }

    /** 按 pageNum/pageSize 分页，给出 rows 与 total */
    private static JSONObject page(List<JSONObject> list, Map<String, String> q) {
        int num = Math.max(1, intOr(q.get("pageNum"), 1));
        int size = Math.max(1, intOr(q.get("pageSize"), 10));
        int from = (int) Math.min((long) (num - 1) * size, list.size());
        int to = Math.min(from + size, list.size());
        return ok().fluentPut("rows", new ArrayList<>(list.subList(from, to))).fluentPut("total", list.size());
    }

    private static int intOr(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
