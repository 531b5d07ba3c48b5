/*
 * Stand-in of the shop's server, for tests and for running the app against something; NOT the real
 * server. It answers the paths of ApiStore (person/data/source/remote/ApiStore.kt) with the JSON
 * shapes the app's callers parse, keeps what the app sends, and starts empty (no shop data).
 * The paid plan always stays unpaid. SMS codes are written to System.out (there is no SMS gateway).
 *
 * Start:  java -cp target/classes:$(cat cp.txt) stubs.server.ShopServer [port]
 *         (cp.txt from: mvn -q -o dependency:build-classpath -Dmdep.outputFile=cp.txt)
 * It prints its base URL; the app reads it from the system property zsy.baseUrl.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class ShopServer {

    /** Paths answered without a session. */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList(
            "account/login", "account/regcode", "yd/valregcode", "yd/reg", "yd/forgetcode", "yd/valforgetcode",
            "yd/retps", "account/app/latest/jiaand", "wx/wxApplogin/wx/user", "account/wxLinkCheck",
            "account/wxLinkToCustomer"));

    /** Path prefixes of the server's own catalogues (versions, price lists, industries, templates, articles, poster backgrounds):
     *  shared by all accounts, empty at start, filled only through {@link #addRecord}. */
    private static final List<String> CATALOGUES = Arrays.asList("account/app/latest", "account/biz/package",
            "account/category", "account/config", "km/", "pur/partner", "yd/store/paytype", "ysb/signIn/background", "ysb/m/temp", "scrm/m/ai/push/temp", "ysb/m/crm/fission/templete",
            "yd/skuspec");

    /** Verbs that take the record key as the path's last segment. */
    private static final Set<String> KEYED = new HashSet<>(Arrays.asList("get", "viewsku", "viewskuByCode", "detail",
            "delete", "cancle", "enabled", "disabled", "submit", "cancel", "confirm", "sign", "finish", "invalid",
            "close", "writeOff", "confirmApp", "bill", "openbill", "newPayable", "newReceivable", "log", "sku", "spec",
            "track", "getPickupDetails", "query", "obtain2", "industryJoin", "integral", "recharge", "pay"));

    /** Families read or written under another path. */
    private static final Map<String, String> ALIAS = new HashMap<>();
    /** Whole paths that are another path of the generic rule. */
    private static final Map<String, String> PATHS = new HashMap<>();
    /** Per family: "verb=status ... | status:desc ..." (key "": the default of the marketing families, ysb/... and scrm/m/...;
     *  other families keep whatever status the app sends). */
    private static final Map<String, String> STATUS = new HashMap<>();
    /** Marketing families summarised by ysb/m/op/gate/summary, by module code. */
    private static final String[][] MODULES = {{"1", "ysb/m/group", "拼团"}, {"2", "ysb/m/seckill", "秒杀"},
            {"3", "ysb/m/crm/fission", "会员裂变"}, {"4", "scrm/m/ai/push", "短信营销"}, {"5", "ysb/m/redPack", "红包"},
            {"6", "ysb/m/rec/gift", "推荐有礼"}, {"7", "ysb/m/yhj", "优惠券"}, {"8", "ysb/m/op/share", "一键发圈"}};

    static {
        ALIAS.put("ysb/yhj", "ysb/m/yhj");
        ALIAS.put("yd/sku/upgrade", "yd/m/sku/upgrade");
        ALIAS.put("yd/msku/list", "yd/m/sku/upgrade");
        ALIAS.put("yd/sku/list", "yd/m/sku/upgrade");
        ALIAS.put("yd/transfer", "yd/mtransfer");
        ALIAS.put("yd/cycle", "yd/mcyclecount");
        ALIAS.put("scrm/crmlevel", "scrm/mcrmlevel");
        ALIAS.put("scrm/crm", "scrm/mcrm");
        ALIAS.put("yd/crm", "scrm/mcrm");
        ALIAS.put("order/mgt/order", "order/mgt/morder");
        ALIAS.put("ysb/bus/sec", "ysb/m/seckill");   // SeckillAddAct saves the seckills SeckillAct lists
        PATHS.put("yd/skuspec/add/spec", "yd/skuspec/add");
        PATHS.put("scrm/mdata/recharge", "scrm/mrecharge/query");
        PATHS.put("scrm/crm/data/recharge", "scrm/mrecharge/query");
        PATHS.put("yd/transfer/ware", "yd/store/query");
        PATHS.put("order/mgt/morder/app/query", "order/mgt/morder/query");
        PATHS.put("ysb/bus/rule/app/all", "ysb/bus/rule/all");
        PATHS.put("ysb/bus/rule/enter", "ysb/bus/rule/query");   // the shop's own packages
        PATHS.put("pur/po/sku/detail", "yd/m/sku/upgrade/query");   // a scanned code looked up among the goods
        PATHS.put("ysb/bus/order/allOrder", "ysb/bus/order/query");   // the package orders the shop placed
        STATUS.put("", "enabled=2 disabled=9 new=2 | 1:未开始 2:进行中 9:已停止");
        STATUS.put("ysb/m/yhj", "enabled=1 disabled=3 writeOff=5 new=1 | 1:进行中 3:已停用 5:已核销 9:已过期");
        STATUS.put("ysb/redPack", STATUS.get("ysb/m/yhj"));
        STATUS.put("scrm/mcrmlevel", "enabled=1 disabled=99 new=1 | 1:启用 99:停用");
        STATUS.put("scrm/mrechargea", STATUS.get("scrm/mcrmlevel"));
        STATUS.put("yd/m/sku/upgrade", "enabled=1 disabled=3 new=0 | 0:未上架 1:已上架 3:已下架");
        STATUS.put("yd/mtransfer", "submit=15 sign=99 confirm=99 cancel=19 new=1 | 1:待提交 15:待签收 19:已作废 99:已签收");   // the codes SpdbDetailAct reads
        STATUS.put("yd/mrequisition", "submit=15 sign=18 cancel=99 new=1 | 1:未提交 15:已提交 16:已确认 17:已调拨 18:已完成 19:已拒绝 99:已取消");
        STATUS.put("yd/mcyclecount", "submit=3 new=12 | 12:待盘点 3:已提交 88:已通过 99:已驳回");
        STATUS.put("order/order", "submit=10 addSubmit=10 disabled=79 new=1 | 1:草稿 2:待提交 10:进行中 79:关闭");
        STATUS.put("pur/po/info", "submit=15 confirm=19 invalid=99 cancel=99 new=1 | 1:待提交 15:已提交 19:已完成 99:已作废");
        STATUS.put("tms/wh/receipt", "finish=19 new=1 | 1:待收货 19:已收货");
        // the codes OrderDetailAct reads; a sale the app enters itself (sel) is paid at the till: finished
        STATUS.put("order/mgt/morder", "confirmApp=50 waybill=30 close=79 new=50 | 1:待支付 10:待发货 23:待发货 35:待自提 15:待使用 30:已发货 50:已完成 7:待成团 79:已取消 99:已失效");
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String baseUrl;

    /**
     * Accounts, sessions, codes, records and uploaded files live only in these in-memory maps.
     * Nothing is written to disk, so everything is lost after stop() or when the process ends, and
     * each start begins with no accounts.
     */
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();   // by name (the phone number)
    private final Map<String, String> sessions = new HashMap<>();             // token -> account name
    private final Map<String, String> codes = new HashMap<>();                // "reg:name" / "forget:name" -> code
    private final Map<String, String> wechat = new HashMap<>();               // token of a WeChat log in no account holds -> its identity
    private final Map<String, Map<String, List<JsonObject>>> stores = new HashMap<>(); // owner ("" = catalogues) -> family -> records
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private int seq = 1000;

    private ShopServer(int port) throws IOException {
        // Unlike the shop's real server, which the app reaches over the network, this one listens
        // on the loopback address only, so only programs on the same machine can reach it.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Starts a stand-in on 127.0.0.1; port 0 picks a free port. */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    /** Makes an account directly (the app itself can only register plain shop accounts): group = a group
     *  (chain head) account, which the app opens as ZsyActivity. Returns the account as the app sees it. */
    public synchronized JsonObject createAccount(String name, String password, boolean group) {
        if (accounts.containsKey(name)) throw new IllegalArgumentException("account exists: " + name);
        int id = seq++;
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("name", name);
        a.addProperty("mobile", name);
        a.addProperty("nickName", name);
        a.addProperty("trueName", "");
        a.addProperty("logo", "");
        a.addProperty("ownerId", "O" + id);
        a.addProperty("password", password);
        a.addProperty("group", group);
        JsonObject store = new JsonObject();   // the account's own store, named once the enterprise is entered
        store.addProperty("name", "");
        store.addProperty("logo", "");
        a.addProperty("userSelf01", add(a, "yd/store", store).get("id").getAsInt());
        accounts.put(name, a);
        return user(a, null);
    }

    /** Adds a record to one of the server's own catalogues (see CATALOGUES), e.g. family "account/app/latest"
     *  with {"versionCode":..,"versionName":..,"url":..}, or "account/biz/package/app" with a price list. */
    public synchronized JsonObject addRecord(String family, String json) {
        JsonObject r = JsonParser.parseString(json).getAsJsonObject();
        if (!r.has("id")) r.addProperty("id", seq++);
        list("", family).add(r);
        return r;
    }

    /** Adds a record to an account's data that others make, through no call of the app: a store of its chain, a member
     *  level or a stock-check task set up by its head office, an order a customer placed in the mini program. */
    public synchronized JsonObject addRecord(String account, String family, String json) {
        return add(accounts.get(account), family, JsonParser.parseString(json).getAsJsonObject());
    }

    // ------------------------------------------------------------------------------------------ HTTP

    private static final class Req {
        String method, path, auth, contentType;
        List<String> segs;
        Map<String, String> q;
        byte[] body;

        JsonElement json() {
            if (body.length == 0 || contentType == null || !contentType.contains("json")) return JsonNull.INSTANCE;
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.segs = new ArrayList<>();
            for (String s : ex.getRequestURI().getRawPath().split("/")) if (!s.isEmpty()) r.segs.add(decode(s));
            r.path = String.join("/", r.segs);
            r.q = new LinkedHashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            r.body = readAll(ex.getRequestBody());
            r.auth = ex.getRequestHeaders().getFirst("Authorization");
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            // form fields (the login's) are read like query parameters
            if (r.contentType != null && r.contentType.startsWith("application/x-www-form-urlencoded"))
                raw = (raw == null ? "" : raw + "&") + new String(r.body, StandardCharsets.UTF_8);
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) r.q.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
            if (r.segs.size() == 2 && r.segs.get(0).equals("files")) {
                byte[] data;
                String type;
                synchronized (this) {
                    data = files.get(r.segs.get(1));
                    type = fileTypes.get(r.segs.get(1));
                }
                send(ex, data == null ? 404 : 200, type == null ? "application/octet-stream" : type, data == null ? new byte[0] : data);
                return;
            }
            JsonObject answer;
            synchronized (this) {
                answer = route(r);
            }
            send(ex, 200, "application/json;charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------------------------------ answers

    private static JsonObject answer(int status, String errorMessage, JsonElement rows) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("errorMessage", errorMessage);
        o.add("rows", rows == null ? JsonNull.INSTANCE : rows);
        return o;
    }

    private static JsonObject ok(JsonElement rows) {
        return answer(200, null, rows);
    }

    private static JsonObject fail(String message) {
        return answer(201, message, null);
    }

    private static JsonObject lapsed() {
        return answer(403, "登录已失效，请重新登录", null);
    }

    // ------------------------------------------------------------------------------------------ routing

    private JsonObject route(Req r) {
        if (PUBLIC.contains(r.path)) return account(r);
        String name = r.auth == null ? null : sessions.get(r.auth);
        JsonObject acc = name == null ? null : accounts.get(name);
        if (acc == null) return lapsed();
        String p = r.path;
        switch (p) {
            case "yd/logout":
                sessions.remove(r.auth);
                return ok(null);
            case "account/getInfo":
                return user(acc, r.auth);
            case "account/customer/update":
                for (Map.Entry<String, JsonElement> e : r.json().getAsJsonObject().entrySet())
                    if (!Arrays.asList("id", "uid", "name", "password", "ownerId", "group", "userSelf01").contains(e.getKey()))
                        acc.add(e.getKey(), e.getValue());
                return ok(null);
            case "account/customer/updatePush":
                acc.addProperty("clientId", r.q.get("name"));
                return ok(null);
            case "account/enter": return enter(acc, r.json().getAsJsonObject());
            case "account/enterprise/view": return ok(first(acc, "account/enterprise"));
            case "account/customer/query": return page(filter(staff(acc), r.q), r.q);
            case "account/enterprise/update": {
                JsonObject ent = first(acc, "account/enterprise");
                if (ent == null) return fail("请先完善企业信息");
                merge(ent, r.json().getAsJsonObject());
                return ok(ent);
            }
            case "account/enterprise/bindingBankAcc": {
                JsonObject ent = first(acc, "account/enterprise");
                if (ent == null) return fail("请先完善企业信息");
                ent.addProperty("bankNum", r.q.get("bnkNum"));
                ent.addProperty("bankCardholder", r.q.get("bnkCardholder"));
                ent.addProperty("bankIssuing", r.q.get("issuingBnk"));
                return ok(null);
            }
            case "account/customer/app/indate": {
                JsonObject rows = new JsonObject();   // the paid plan is never opened here
                rows.addProperty("appStatus", "none");
                rows.add("appCustomer", JsonNull.INSTANCE);
                return ok(rows);
            }
            case "account/biz/order/unifiedOrder":
            case "account/biz/order/reqPay":
            case "account/biz/recharge/unifiedOrder":
            case "ysb/bus/order/ysbPay":
                return payOrder(acc, r);
            case "account/biz/order/payQuery": {
                for (JsonObject o : list(key(acc), "account/biz/order"))
                    if (o.get("ordNo").getAsString().equals(r.q.get("orderNo"))) return ok(o);
                return fail("订单不存在");
            }
            case "account/biz/op/payStatus": {
                JsonObject rows = new JsonObject();   // the tool is never bought here
                rows.addProperty("status", 0);
                rows.addProperty("days", r.q.get("days"));
                return ok(rows);
            }
            case "account/image/upload":
            case "yd/file/action/upload":
            case "yd/file/action/upload/image":
                return upload(r);
            case "account/baidu/aip/unionOCR":
            case "account/baidu/aip/bankcard":
                return ocr(acc);
            case "rep/m/main/index": return index(acc);
            case "rep/m/crm/digit": return memberIndex(acc);
            case "account/config/sysListDetail": {   // a system list by its key, e.g. the carriers: names (codes) and values (labels)
                List<JsonObject> lists = filter(list("", p), r.q);
                return one(lists.isEmpty() ? null : lists.get(0));
            }
            case "order/mgt/morder/app/orderSummary": return orderSummary(acc);
            case "order/mgt/morder/app/query": {   // OrderListAct's filter codes (0 = all) to the orders' status codes
                String[] codes = {"0", "", "5", "1", "22", "35", "6", "10", "13", "15", "20", "7", "8", "50", "7", "30"};
                if ("0".equals(r.q.get("orderType"))) r.q.remove("orderType");
                if ("24".equals(r.q.get("searchType"))) {   // 已失效: the cancelled (79) and the expired (99)
                    List<JsonObject> gone = new ArrayList<>();
                    for (JsonObject o : list(key(acc), "order/mgt/morder")) if (num(o, "status") == 79 || num(o, "status") == 99) gone.add(o);
                    r.q.remove("searchType");
                    return page(filter(gone, r.q), r.q);
                }
                for (int i = 0; i < codes.length; i += 2) if (codes[i].equals(r.q.get("searchType"))) { r.q.put("searchType", codes[i + 1]); break; }
                break;
            }
            case "order/mgt/morder/app/data/trade/list": return orderTrade(acc, r.q.get("customDateRange"));
            case "order/mgt/morder/waybill": return ship(acc, r.json().getAsJsonObject());
            case "yd/mtransfer/queryCount":
            case "yd/mtransfer/inboundCount":
            case "yd/mtransfer/outboundCount":
                return counts(transfers(acc, p), "allTransfer", null, "waitSubmit", "1", "waitSign", "15", "hasSign", "99", "cancleTransfer", "19");
            case "yd/mtransfer/inbound":
            case "yd/mtransfer/outbound":
                return page(transfers(acc, p), r.q);
            case "yd/cycle/cycleCount":
            case "yd/mcyclecount/cycleCount":
                return counts(list(key(acc), "yd/mcyclecount"), "allCycle", null, "waitCycle", "12", "submitCycle", "3", "passCycle", "88", "backCycle", "99");
            case "yd/mrequisition/requisitionSummary":
                return counts(list(key(acc), "yd/mrequisition"), "totalQty", null, "pendingSubmitQty", "1", "submitQty", "15", "confirmedQty", "16",
                        "allocatedQty", "17", "finishedQty", "18", "rejectedQty", "19", "canceledQty", "99");
            case "ysb/m/op/gate/summary": return market(acc, r.q);
            case "order/mgt/morder/app/fs/summary": return cashFlow(acc, r.q);
            case "yd/m/sku/upgrade/viewskuByCode/app":
            case "yd/sku/upgrade/viewskuByCode/app":
                return skuStock(acc, r.q.get("skuCode"));
            case "ysb/m/sceneMarket/check": {
                JsonObject rows = new JsonObject();
                for (int i = 1; i <= 7; i++) rows.addProperty("userDef0" + i, false);
                for (JsonObject s : list(key(acc), "ysb/m/sceneMarket"))
                    if (s.has("type")) rows.addProperty("userDef0" + s.get("type").getAsString(), true);
                return ok(rows);
            }
            case "ysb/m/union/show": return ok(first(acc, "ysb/m/union"));
            case "yd/setting/nows": return one(first(acc, "yd/store"));
            case "ysb/card/visitingCard": return one(first(acc, "ysb/card"));
            case "ysb/card/update": return upsert(acc, "ysb/card", r.json().getAsJsonObject());
            case "account/sms/enter/get/sign": return ok(sms(acc));
            case "account/sms/enter/update/sign":
                sms(acc).addProperty("signName", r.q.get("sign"));
                return ok(sms(acc));
            case "ysb/m/live/store/live/now": {   // the running live's figures: viewers and orders come from buyers' phones, none here
                JsonObject rows = new JsonObject();
                for (String f : new String[]{"crmCount", "orderCount", "orderAmount"}) rows.addProperty(f, 0);
                return ok(rows);
            }
            case "ysb/m/live/store/liveStoreCount": {   // the lives the shop shares; what they earn comes from buyers, none here
                JsonObject rows = new JsonObject();
                rows.addProperty("count", list(key(acc), "ysb/m/live/store/store/live").size());
                rows.addProperty("amount", 0);
                return ok(rows);
            }
            case "ysb/bus/info/saveAllianceId":   // the business circles and member types of the shop, kept with its enterprise ("-1": skipped)
            case "ysb/bus/info/saveMembershipId": {
                JsonObject ent = find(list(key(acc), "account/enterprise"), r.q.get("id"), "account/enterprise");
                if (ent == null) return fail("数据不存在");
                for (String f : new String[]{"allianceIds", "membershipIds"})
                    if (r.q.containsKey(f) && !r.q.get(f).matches("-1|back")) ent.addProperty(f, r.q.get(f));
                return ok(null);
            }
            case "ysb/bus/rule/recomm/industry": {   // the merchants of other shops in the business circles asked for
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject a : accounts.values()) {
                    JsonObject ent = a == acc ? null : first(a, "account/enterprise");
                    if (ent == null || !ent.has("allianceIds")) continue;
                    if (Collections.disjoint(Arrays.asList(ent.get("allianceIds").getAsString().split(",")), Arrays.asList(String.valueOf(r.q.get("id")).split(",")))) continue;
                    JsonObject m = new JsonObject();
                    m.add("ownerId", a.get("ownerId"));
                    m.add("ent_name", ent.get("entName"));
                    for (String f : new String[]{"logo", "industry"}) m.add(f, ent.has(f) ? ent.get(f) : JsonNull.INSTANCE);
                    m.addProperty("distance", 0);
                    found.add(m);
                }
                return page(found, r.q);
            }
            case "yd/m/sku/upgrade/skuList":   // goods are listed with their stock at hand
                for (JsonObject g : list(key(acc), "yd/m/sku/upgrade")) g.addProperty("netInvQty", (long) num(g, "inventory"));
                break;
            case "scrm/crm/drm/agentByMobile": {   // a distributor record exists only if the shop made one
                List<JsonObject> agents = filter(list(key(acc), "scrm/crm/drm"), r.q);
                return agents.isEmpty() ? fail("您还不是分销员") : ok(agents.get(0).get("id"));   // the distributor's id
            }
            default:
        }
        if (p.startsWith("yd/mtransfer/requisition/sign/") || p.startsWith("yd/transfer/requisition/sign/"))
            return transition(acc, "yd/mrequisition", "sign", r.segs.get(r.segs.size() - 1));
        if (p.startsWith("ysb/m/live/store/bind/sku/")) {   // goods put in the shop's live room, by sku code
            for (String code : String.valueOf(r.q.get("code")).split(",")) {
                JsonObject sku = find(list(key(acc), "yd/m/sku/upgrade"), code, "yd/m/sku/upgrade");
                if (sku != null && find(list(key(acc), "ysb/m/live/sku"), code, "ysb/m/live/sku") == null) add(acc, "ysb/m/live/sku", sku.deepCopy());
            }
            return ok(null);
        }
        if (p.startsWith("order/mgt/morder/confirmApp/")) {   // a pickup is written off only with the order's pickup code
            JsonObject o = find(list(key(acc), "order/mgt/morder"), r.segs.get(4), "order/mgt/morder");
            if (o != null && o.has("pickupCode") && !o.get("pickupCode").getAsString().equals(r.q.get("pickupCode"))) return fail("提货码错误");
        }
        if (p.startsWith("order/mgt/morder/get/") && find(list(key(acc), "order/mgt/morder"), r.segs.get(4), "order/mgt/morder") == null) {
            JsonObject d = find(list(key(acc), "scrm/mrecharge"), r.segs.get(4), "scrm/mrecharge");   // a top-up opened from its history
            if (d != null) return ok(topUpOrder(d));
        }
        if (p.startsWith("ysb/m/live/store/sku/")) return page(list(key(acc), "ysb/m/live/sku"), r.q);
        if (p.startsWith("ysb/m/live/store/start/sku/") || p.startsWith("ysb/m/live/store/end/sku/")) {   // presenting a goods item of the room, or no more
            JsonObject sku = find(list(key(acc), "ysb/m/live/sku"), r.q.get("code"), "ysb/m/live/sku");
            if (sku == null) return fail("数据不存在");
            sku.addProperty("showStatus", r.segs.get(4).equals("start") ? 1 : 0);
            return ok(null);
        }
        if (p.startsWith("ysb/m/live/store/bind/coupon/")) {   // coupons handed out in the shop's live room, by coupon id
            for (String id : String.valueOf(r.q.get("code")).split(",")) {
                JsonObject coupon = find(list(key(acc), "ysb/m/yhj"), id, "ysb/m/yhj");
                JsonObject bound = coupon == null ? null : add(acc, "ysb/m/live/coupon", coupon.deepCopy());
                if (bound != null) for (String[] f : new String[][]{{"couponId", "id"}, {"activity", "type"}, {"skuName", "name"}, {"qty", "allCount"}}) bound.add(f[0], coupon.get(f[1]));
            }
            return ok(null);
        }
        if (p.startsWith("ysb/m/live/store/unbund/coupon/")) {
            list(key(acc), "ysb/m/live/coupon").removeIf(c -> c.get("couponId").getAsString().equals(r.q.get("code")));
            return ok(null);
        }
        if (p.startsWith("ysb/m/live/store/coupon/")) return page(list(key(acc), "ysb/m/live/coupon"), r.q);
        if (p.startsWith("ysb/bus/rule/industryJoin/")) {   // joining the picked merchants of other industries (their ownerIds; "-1": skipped)
            JsonObject ent = first(acc, "account/enterprise");
            if (ent == null) return fail("请先完善企业信息");
            if (!r.segs.get(4).matches("-1|back")) ent.addProperty("industryJoin", r.segs.get(4));
            return ok(null);
        }
        if (p.startsWith("ysb/m/op/share/delete/") && acc.get("group").getAsBoolean())   // a group account's materials are its shared library
            return remove(key(acc), "ysb/share", r.segs.get(5));
        if (p.startsWith("yd/sku/upgrade/spec/")) return skuSpecs(acc, r.segs.get(r.segs.size() - 1));
        if (p.startsWith("account/customer/close/")) {
            if (!acc.get("id").getAsString().equals(r.segs.get(3))) return fail("只能注销本账号");
            accounts.remove(acc.get("name").getAsString());
            sessions.values().removeAll(Collections.singleton(acc.get("name").getAsString()));
            stores.remove(key(acc));
            return ok(null);
        }
        return generic(acc, r);
    }

    // ------------------------------------------------------------------------------------------ accounts

    private JsonObject account(Req r) {
        String name = r.q.get("name");
        JsonObject acc = name == null ? null : accounts.get(name);
        switch (r.path) {
            case "account/login": {
                JsonObject a = accounts.get(r.q.get("username"));
                if (a == null || !a.get("password").getAsString().equals(r.q.get("password"))) return fail("用户名或密码错误");
                return login(a);
            }
            case "account/regcode":
                if (acc != null) return fail("该手机号已注册");
                return code("reg:", name);
            case "yd/forgetcode":
                if (acc == null) return fail("该手机号未注册");
                return code("forget:", name);
            case "yd/valregcode":
                return r.q.get("code") != null && r.q.get("code").equals(codes.get("reg:" + name)) ? ok(null) : fail("验证码错误");
            case "yd/valforgetcode":
                return r.q.get("code") != null && r.q.get("code").equals(codes.get("forget:" + name)) ? ok(null) : fail("验证码错误");
            case "yd/reg":
                return register(name, r.q.get("code"), r.q.get("password"));
            case "yd/retps": {
                if (acc == null) return fail("该手机号未注册");
                if (r.q.get("code") == null || !r.q.get("code").equals(codes.remove("forget:" + name))) return fail("验证码错误");
                acc.addProperty("password", r.q.get("password"));
                return ok(null);
            }
            case "account/app/latest/jiaand": {
                JsonObject newest = null;
                for (JsonObject v : list("", "account/app/latest"))
                    if (newest == null || v.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) newest = v;
                return newest == null ? fail("当前已是最新版本") : ok(newest);
            }
            case "account/wxLinkToCustomer": {   // binding a WeChat login to an account: type 0 registers with a code, 1 logs in
                if ("0".equals(r.q.get("type"))) {
                    JsonObject made = register(name, r.q.get("code"), r.q.get("password"));
                    if (made.get("status").getAsInt() != 200) return made;
                } else if (acc == null || !acc.get("password").getAsString().equals(r.q.get("password"))) return fail("用户名或密码错误");
                String wx = wechat.remove(String.valueOf(r.auth));   // the WeChat identity logged in with is kept on the account
                if (wx != null) for (String f : new String[]{"openid", "unionid"}) accounts.get(name).addProperty(f, wx);
                return login(accounts.get(name));
            }
            case "wx/wxApplogin/wx/user": {   // no WeChat to ask here: the code WXEntryActivity hands on stands for the identity
                // The code handed on by the app is compared directly with a stored unionid. No
                // call goes to WeChat, so the same code always leads back to the same account once
                // it has been bound.
                for (JsonObject a : accounts.values())
                    if (a.has("unionid") && a.get("unionid").getAsString().equals(r.q.get("code"))) return login(a);
                JsonObject row = new JsonObject();   // an identity no account holds: named by it until a phone is bound
                // With WeChat's own login, the app's code is exchanged for an openid and a unionid
                // that differ from it and from each other. Here all three fields take the code
                // itself, so an unbound login named "abc" comes back with name, openid and unionid
                // all "abc".
                for (String f : new String[]{"name", "openid", "unionid"}) row.addProperty(f, r.q.get("code"));
                row.addProperty("uid", UUID.randomUUID().toString().replace("-", ""));
                wechat.put(row.get("uid").getAsString(), r.q.get("code"));
                return ok(row);
            }
            default:   // WeChat link check: this stand-in has no WeChat to ask
                return fail("微信授权无效");
        }
    }

    private JsonObject code(String kind, String name) {
        if (name == null || name.trim().isEmpty()) return fail("请输入手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(kind + name, code);
        System.out.println("[ShopServer] " + (kind.startsWith("reg") ? "register" : "reset") + " code for " + name + ": " + code);
        return ok(null);
    }

    private JsonObject register(String name, String code, String password) {
        if (name == null || accounts.containsKey(name)) return fail("该手机号已注册");
        if (code == null || !code.equals(codes.get("reg:" + name))) return fail("验证码错误");
        if (password == null || password.length() < 6) return fail("密码6-16位");
        codes.remove("reg:" + name);
        createAccount(name, password, false);
        return ok(null);
    }

    private JsonObject login(JsonObject a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, a.get("name").getAsString());
        return user(a, token);
    }

    /** The UserBean shape: rows = the user (uid = the session token), mdAdminFlag = group account. */
    private JsonObject user(JsonObject a, String token) {
        JsonObject row = a.deepCopy();
        row.remove("password");
        row.remove("group");
        row.addProperty("uid", token);
        for (String k : new String[]{"openid", "unionid", "defaultLogisticsPartner"}) if (!row.has(k)) row.add(k, JsonNull.INSTANCE);
        JsonObject o = ok(row);
        o.addProperty("mdAdminFlag", a.get("group").getAsBoolean());
        return o;
    }

    /** The shop's staff (guides): the accounts of its owner; the stand-in makes no staff besides the account itself. */
    private List<JsonObject> staff(JsonObject acc) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : accounts.values())
            if (a.get("ownerId").equals(acc.get("ownerId"))) {
                JsonObject row = a.deepCopy();
                row.remove("password");
                row.remove("group");
                out.add(row);
            }
        return out;
    }

    private JsonObject enter(JsonObject acc, JsonObject body) {
        if (first(acc, "account/enterprise") != null) return fail("企业信息已登记");
        JsonObject ent = body.deepCopy();
        if (body.has("enterName")) ent.add("entName", body.get("enterName"));
        add(acc, "account/enterprise", ent);
        JsonObject store = first(acc, "yd/store");
        for (String[] f : new String[][]{{"name", "entName"}, {"logo", "logo"}, {"address", "address"}, {"phone", "phone"}})
            if (store != null && ent.has(f[1])) store.add(f[0], ent.get(f[1]));
        return ok(ent);
    }

    private JsonObject sms(JsonObject acc) {
        JsonObject s = first(acc, "account/sms/enter");
        if (s != null) return s;
        s = new JsonObject();   // SMS credits are only bought through WeChat Pay, which never completes here
        s.addProperty("smsCount", 0);
        s.addProperty("signName", "");
        return add(acc, "account/sms/enter", s);
    }

    // ------------------------------------------------------------------------------------------ pay, files, OCR

    /** Keeps the order unpaid (status 1) and answers with WeChat Pay prepay data for sendReq. */
    private JsonObject payOrder(JsonObject acc, Req r) {
        JsonElement body = r.json();
        JsonObject order = body.isJsonObject() ? body.getAsJsonObject().deepCopy() : new JsonObject();
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", random.nextInt(1000000));
        order.addProperty("ordNo", no);
        order.addProperty("orderNo", no);
        order.addProperty("status", 1);
        order.addProperty("statusDesc", "待支付");
        add(acc, "account/biz/order", order);
        JsonObject pay = new JsonObject();
        pay.add("appId", order.has("subAppid") ? order.get("subAppid") : JsonNull.INSTANCE);
        pay.addProperty("partnerid", "stand-in");
        pay.addProperty("appPrepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("package", "Sign=WXPay");
        pay.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.addProperty("sign", "unsigned");
        pay.addProperty("ordNo", no);
        JsonObject rows = new JsonObject();
        rows.addProperty("ordNo", no);
        rows.addProperty("orderNo", no);
        rows.addProperty("status", 1);
        rows.add("payData", pay);
        return ok(rows);
    }

    private JsonObject upload(Req r) {
        String ct = r.contentType == null ? "" : r.contentType;
        int b = ct.indexOf("boundary=");
        if (b < 0) return fail("请选择文件");
        byte[] sep = ("--" + ct.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        JsonArray saved = new JsonArray();
        int at = indexOf(r.body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2, next = indexOf(r.body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(r.body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(r.body, headEnd + 4, next - 2);
                String original = field(head, "filename=\"");
                if (original != null) {
                    String type = field(head, "Content-Type: ");
                    saved.add(saveFile(original, type == null || type.endsWith("/") ? guessType(original) : type, data));
                }
            }
            at = next;
        }
        return saved.size() == 0 ? fail("请选择文件") : ok(saved.get(0));
    }

    private static String field(String head, String prefix) {
        int i = head.indexOf(prefix);
        if (i < 0) return null;
        int s = i + prefix.length(), e = s;
        while (e < head.length() && head.charAt(e) != '"' && head.charAt(e) != '\r' && head.charAt(e) != ';') e++;
        return head.substring(s, e).trim();
    }

    private static String guessType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private JsonObject saveFile(String original, String type, byte[] data) {
        String ext = original.lastIndexOf('.') >= 0 ? original.substring(original.lastIndexOf('.')) : "";
        String stored = UUID.randomUUID().toString().replace("-", "") + ext.replaceAll("[^.A-Za-z0-9]", "");
        files.put(stored, data);
        fileTypes.put(stored, type);
        JsonObject f = new JsonObject();
        f.addProperty("url", baseUrl + "files/" + stored);
        f.addProperty("name", original);
        f.addProperty("size", data.length);
        return f;
    }

    /** A PNG whose pattern is drawn from the bits of the text (a share code or poster of that record). */
    private String poster(String text) {
        byte[] bits = text.getBytes(StandardCharsets.UTF_8);
        int cells = 24, cell = 10;
        BufferedImage img = new BufferedImage(cells * cell, cells * cell, BufferedImage.TYPE_INT_RGB);
        // The image is not a QR code and a scanner reads nothing from it. Each of the 576 cells
        // takes one bit of the text's bytes, and the bytes repeat once they run out. For example,
        // a 3-byte text fills every 24-cell row with the same 24 bits, so the same text always
        // draws the same picture.
        for (int i = 0; i < cells * cells; i++) {
            boolean dark = ((bits[(i / 8) % bits.length] >> (i % 8)) & 1) == 1;
            for (int y = 0; y < cell; y++)
                for (int x = 0; x < cell; x++) img.setRGB((i % cells) * cell + x, (i / cells) * cell + y, dark ? 0x000000 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return saveFile("poster.png", "image/png", out.toByteArray()).get("url").getAsString();
    }

    /** Recognises only what the shop has entered before: the bank card it bound. */
    private JsonObject ocr(JsonObject acc) {
        // The uploaded picture is never read, because the request is not even passed in. Baidu's
        // OCR services read the card or document in the image; here any picture gives back the
        // bank number and issuing bank bound to the enterprise, or the SDK102 failure when no
        // number is bound.
        JsonObject ent = first(acc, "account/enterprise");
        JsonObject rows = new JsonObject();
        if (ent == null || !ent.has("bankNum") || ent.get("bankNum").isJsonNull()) {
            rows.addProperty("err_code", "SDK102");
            rows.addProperty("err_msg", "识别失败");
            return ok(rows);
        }
        JsonObject result = new JsonObject();
        result.add("bank_card_number", ent.get("bankNum"));
        result.add("bank_name", ent.get("bankIssuing"));
        JsonObject ocr = new JsonObject();
        ocr.add("result", result);
        rows.add("ocrResult", ocr);
        return ok(rows);
    }

    // ------------------------------------------------------------------------------------------ summaries

    private JsonObject index(JsonObject acc) {
        JsonObject rows = new JsonObject();
        rows.addProperty("crmTotal", list(key(acc), "scrm/mcrm").size());
        double month = 0, charged = 0;
        for (JsonObject o : list(key(acc), "order/mgt/morder"))
            if (num(o, "status") == 50 && sameMonth(num(o, "createTime"))) month += amount(o);
        for (JsonObject d : list(key(acc), "scrm/mrecharge")) charged += num(d, "amount");
        rows.addProperty("totalNowMonthAmount", month);
        rows.addProperty("chargeAmount", String.format("%.2f", charged));
        return ok(rows);
    }

    private JsonObject memberIndex(JsonObject acc) {
        long day = 86400000L, today = startOfDay(0);
        int total = 0, todayNum = 0, yes = 0, seven = 0, monthNum = 0, silent = 0, runoff = 0;
        Set<String> visited = new HashSet<>();
        for (JsonObject c : list(key(acc), "scrm/mcrm/consum"))
            if (sameMonth(num(c, "createTime")) && c.has("crmId")) visited.add(c.get("crmId").getAsString());
        for (JsonObject m : list(key(acc), "scrm/mcrm")) {
            long t = (long) num(m, "createTime");
            total++;
            if (t >= today) todayNum++;
            if (t >= today - day && t < today) yes++;
            if (t >= today - 6 * day) seven++;
            if (sameMonth(t)) monthNum++;
            if (t < today - 90 * day) runoff++;
            else if (t < today - 30 * day) silent++;
        }
        JsonObject rows = new JsonObject();
        rows.addProperty("crmTotal", total);
        rows.addProperty("todayNum", todayNum);
        rows.addProperty("yesAddNum", yes);
        rows.addProperty("pastSevenNum", seven);
        rows.addProperty("monthNum", monthNum);
        rows.addProperty("monthVisit", visited.size());
        rows.addProperty("silentCrm", silent);
        rows.addProperty("runoffCrm", runoff);
        return ok(rows);
    }

    private JsonObject orderSummary(JsonObject acc) {
        return counts(list(key(acc), "order/mgt/morder"), "allOrderQty", null, "unWaybillOrderQty", "10", "unPickupQty", "35",
                "unUsedQty", "15", "finishedOrderQty", "50", "unPayOrderQty", "1", "unSpellQty", "7", "waybillOrderQty", "30", "cancelledQty", "79");
    }

    /** Ships the waybills' orders (30), keeping the carrier code and waybill number; the shipment is the first trace of the
     *  order's track (order/mgt/order/track/{orderNo} answers the order: shipperCode, logisticCode, traces). */
    private JsonObject ship(JsonObject acc, JsonObject body) {
        String f = "order/mgt/morder";
        for (JsonElement e : body.getAsJsonArray("waybillList")) {
            JsonObject w = e.getAsJsonObject(), o = find(list(key(acc), f), w.get("orderId").getAsString(), f);
            if (o == null) return fail("数据不存在");
            o.addProperty("status", newStatus(f, "waybill"));
            o.addProperty("statusDesc", desc(f, o.get("status").getAsString()));
            o.add("shipperCode", w.get("logisticsCorpCode"));
            o.add("logisticCode", w.get("recordNo"));
            // No carrier is asked for tracking, so this single trace made at shipping is the only
            // one the order ever gets. Its station text is the order's status description, not a
            // place reported by a logistics service.
            JsonObject trace = new JsonObject();
            trace.addProperty("createTime", System.currentTimeMillis());
            trace.addProperty("acceptTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            trace.add("acceptStation", o.get("statusDesc"));
            JsonArray traces = new JsonArray();
            traces.add(trace);
            o.add("traces", traces);
        }
        return ok(null);
    }

    /** Finished orders per day over the range the dashboard asks for ("2" a week, "4" two weeks, "5" four weeks). */
    private JsonObject orderTrade(JsonObject acc, String range) {
        int days = "4".equals(range) ? 14 : "5".equals(range) ? 28 : 7;
        JsonArray rows = new JsonArray();
        for (int i = days - 1; i >= 0; i--) {
            long from = startOfDay(-i), to = startOfDay(-i + 1);
            int n = 0;
            for (JsonObject o : list(key(acc), "order/mgt/morder"))
                if (num(o, "status") == 50 && num(o, "createTime") >= from && num(o, "createTime") < to) n++;
            JsonObject d = new JsonObject();
            d.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(from)));
            d.addProperty("shortDate", new SimpleDateFormat("MM-dd").format(new Date(from)));
            d.addProperty("finishedOrderNum", n);
            rows.add(d);
        }
        return ok(rows);
    }

    /** counts(records, totalField, null, field, status, field, status ...): how many records have each status. */
    private static JsonObject counts(List<JsonObject> records, String... spec) {
        JsonObject rows = new JsonObject();
        rows.addProperty(spec[0], records.size());
        for (int i = 2; i < spec.length; i += 2) {
            int n = 0;
            for (JsonObject o : records) if (o.has("status") && o.get("status").getAsString().equals(spec[i + 1])) n++;
            rows.addProperty(spec[i], n);
        }
        return ok(rows);
    }

    /** Transfers into this shop's store (inbound), the others (outbound), or all. */
    private List<JsonObject> transfers(JsonObject acc, String path) {
        List<JsonObject> out = new ArrayList<>();
        String store = acc.get("userSelf01").getAsString();
        for (JsonObject t : list(key(acc), "yd/mtransfer")) {
            boolean in = t.has("toWarehouseId") && t.get("toWarehouseId").getAsString().equals(store);
            if (path.contains("inbound") ? in : !path.contains("outbound") || !in) out.add(t);
        }
        return out;
    }

    /** "My campaigns": the marketing records of all kinds, as MyMarketAct lists them. */
    private JsonObject market(JsonObject acc, Map<String, String> q) {
        List<JsonObject> all = new ArrayList<>();
        for (String[] m : MODULES)
            for (JsonObject r : list(key(acc), m[1])) {
                JsonObject e = new JsonObject();
                e.add("id", r.get("id"));
                e.addProperty("module", m[0]);
                e.addProperty("moduleDesc", m[2]);
                for (String t : new String[]{"title", "actName", "name", "content", "skuName"})
                    if (!e.has("title") && r.has(t)) e.add("title", r.get(t));
                if (!e.has("title")) e.addProperty("title", m[2]);   // a record with none of them (the member-fission plan): its module's name
                for (String f : new String[]{"status", "statusDesc", "mainPhoto", "couponId", "createTime", "orderCount", "viewCount"})
                    e.add(f, r.has(f) ? r.get(f) : f.endsWith("Count") ? new JsonPrimitive(0) : JsonNull.INSTANCE);
                all.add(e);
            }
        all.sort((a, b) -> Double.compare(num(a, "createTime"), num(b, "createTime")));
        return page(filter(all, q), q);
    }

    /** Cash flow (流水) by day, newest first: each cashier bill (order/order) and each bill of 开单 (order/mgt/morder, with its payments) is income of its day. */
    private JsonObject cashFlow(JsonObject acc, Map<String, String> q) {
        Map<String, JsonObject> days = new LinkedHashMap<>();
        List<JsonObject> bills = new ArrayList<>(list(key(acc), "order/order"));
        for (JsonObject o : list(key(acc), "order/mgt/morder")) if (o.has("bills")) bills.add(o);
        bills.sort((a, b) -> Double.compare(num(b, "id"), num(a, "id")));   // newest first
        double total = 0;
        for (JsonObject b : bills) {
            Date t = new Date((long) num(b, "createTime"));
            String day = new SimpleDateFormat("yyyy-MM-dd").format(t);
            JsonObject d = days.get(day);
            if (d == null) {
                d = new JsonObject();
                d.addProperty("fsDate", t.getTime());
                d.addProperty("dayIn", 0);
                d.addProperty("dayEx", 0);
                d.add("fsList", new JsonArray());
                days.put(day, d);
            }
            d.addProperty("dayIn", num(d, "dayIn") + amount(b));
            d.add("dayAmt", d.get("dayIn"));   // OpenBillWaterAct reads the day's total as dayAmt, WaterAct as dayIn
            total += amount(b);
            JsonObject e = new JsonObject();
            e.addProperty("type", "1");
            e.addProperty("amount", amount(b));
            e.add("orderNo", b.get("orderNo"));
            e.addProperty("fsDate", day);
            e.addProperty("fsTime", new SimpleDateFormat("HH:mm:ss").format(t));
            List<String> names = new ArrayList<>();   // the bill's goods
            if (b.has("details") && b.get("details").isJsonArray())
                for (JsonElement g : b.getAsJsonArray("details"))
                    if (g.getAsJsonObject().get("skuName") instanceof JsonPrimitive) names.add(g.getAsJsonObject().get("skuName").getAsString());
            e.addProperty("skuNameDesc", String.join(",", names));
            d.getAsJsonArray("fsList").add(e);
        }
        List<JsonObject> all = new ArrayList<>(days.values());
        Collections.reverse(all);   // page() lists newest first
        JsonObject o = page(all, q);
        JsonObject rows = new JsonObject();
        rows.add("timeList", o.get("rows"));
        rows.addProperty("totalAmt", total);
        rows.addProperty("totalCount", all.size());   // OpenBillWaterAct reads it in rows, WaterAct beside them
        o.add("rows", rows);
        o.addProperty("totalCount", all.size());
        return o;
    }

    /** A goods item's stock, one row per spec (one row without specs), in the shop's store. */
    private JsonObject skuStock(JsonObject acc, String skuCode) {
        List<JsonObject> rows = new ArrayList<>();
        JsonObject sku = skuCode == null ? null : find(list(key(acc), "yd/m/sku/upgrade"), skuCode, "yd/m/sku/upgrade");
        if (sku != null) {
            JsonArray specs = sku.has("attributeList") && sku.get("attributeList").isJsonArray() ? sku.getAsJsonArray("attributeList") : new JsonArray();
            if (specs.size() == 0) specs.add(sku);
            for (JsonElement e : specs) {
                JsonObject s = e.getAsJsonObject(), row = new JsonObject();
                row.add("spec", s.has("spec") ? s.get("spec") : JsonNull.INSTANCE);
                row.addProperty("price", num(s, "price"));
                row.addProperty("inventory", (long) num(s, "inventory"));
                row.add("warehouseName", first(acc, "yd/store").get("name"));
                rows.add(row);
            }
        }
        Collections.reverse(rows);   // page() lists newest first
        return page(rows, Collections.emptyMap());
    }

    /** The spec groups of a goods item, from the specs it was saved with ("红+S": one value of each group). */
    private JsonObject skuSpecs(JsonObject acc, String skuCode) {
        JsonObject sku = find(list(key(acc), "yd/m/sku/upgrade"), skuCode, "yd/m/sku/upgrade");
        if (sku == null) return fail("商品不存在");
        List<JsonObject> groups = new ArrayList<>();
        JsonArray specs = sku.has("attributeList") && sku.get("attributeList").isJsonArray() ? sku.getAsJsonArray("attributeList") : new JsonArray();
        for (JsonElement e : specs) {
            String[] parts = e.getAsJsonObject().has("spec") ? e.getAsJsonObject().get("spec").getAsString().split("\\+") : new String[0];
            for (int i = 0; i < parts.length; i++) {
                if (groups.size() <= i) {
                    JsonObject g = new JsonObject();
                    g.addProperty("name", specGroupOf(parts[i]));
                    g.add("detailVos", new JsonArray());
                    groups.add(g);
                }
                JsonArray values = groups.get(i).getAsJsonArray("detailVos");
                if (!values.toString().contains(gson.toJson(parts[i]))) {
                    JsonObject v = new JsonObject();
                    v.addProperty("name", parts[i]);
                    values.add(v);
                }
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonObject g : groups) rows.add(g);
        return ok(rows);
    }

    /** The name of the spec group (yd/skuspec) holding the value; "规格" when none does. */
    private String specGroupOf(String value) {
        for (JsonObject g : list("", "yd/skuspec"))
            if (g.has("detailVos") && g.get("detailVos").isJsonArray())
                for (JsonElement v : g.getAsJsonArray("detailVos"))
                    if (v.getAsJsonObject().has("name") && value.equals(v.getAsJsonObject().get("name").getAsString()))
                        return g.get("name").getAsString();
        return "规格";
    }

    // ------------------------------------------------------------------------------------------ the generic store

    /**
     * Generic rule: the path is FAMILY/VERB or FAMILY/VERB/KEY. add → a new record (id assigned, status the
     * family's "new"); query/list/others without key → the family's records, filtered by the query's fields
     * and paged; get/detail/… with key → that record; update → merged; delete → removed; enabled, disabled,
     * submit, cancel, sign … → the status the family gives that verb; share codes and posters → a PNG URL.
     */
    private JsonObject generic(JsonObject acc, Req r) {
        List<String> s = r.segs;
        if (PATHS.containsKey(r.path)) s = Arrays.asList(PATHS.get(r.path).split("/"));
        int n = s.size();
        if (n < 2) return fail("未知接口");
        boolean keyed = n >= 3 && KEYED.contains(s.get(n - 2));
        String verb = keyed ? s.get(n - 2) : s.get(n - 1);
        String key = keyed ? s.get(n - 1) : null;
        String family = family(String.join("/", s.subList(0, keyed ? n - 2 : n - 1)));
        String owner = catalogue(r.path) ? "" : key(acc);
        boolean share = s.get(n - 1).equals("code");   // share codes, mini-program QR codes and posters
        for (String seg : s) share |= seg.matches("wxaqr\\w*|poster|qrCode|qr|entPoster|w\\w*qrcode");
        // WeChat mini-program codes and posters are not requested from WeChat. They are drawn
        // locally from the path, the query and the account id, saved among the uploaded files, and
        // answered as their URL under files/.
        if (share) return ok(new JsonPrimitive(poster(r.path + "?" + r.q + "#" + acc.get("id"))));
        if ("DELETE".equals(r.method) || verb.equals("cancle")) return remove(owner, family, key);
        if (verb.equals("add") || verb.equals("addSubmit") || verb.equals("sel")) {
            JsonElement body = r.json();
            JsonObject rec = body.isJsonObject() ? body.getAsJsonObject().deepCopy() : fromQuery(r.q);
            if (verb.equals("addSubmit")) rec.addProperty("status", newStatus(family, "addSubmit"));
            if (family.equals("ysb/m/crm/fission"))   // the app sends the pickers' labels ("1日", "3月"): kept as their numbers
                for (String f : new String[]{"sendTime", "validityTime"})
                    if (rec.has(f) && rec.get(f).isJsonPrimitive()) rec.addProperty(f, Integer.parseInt("0" + rec.get(f).getAsString().replaceAll("\\D", "")));
            if (family.equals("ysb/m/crm/fission"))   // the plan's picture: the member-fission template's (module 3), else one of its own
                for (JsonObject t : list("", "ysb/m/temp")) if (num(t, "module") == 3 && !rec.has("mainPhoto")) rec.add("mainPhoto", t.get("mainPhoto"));
            if (family.equals("ysb/m/crm/fission") && !rec.has("mainPhoto")) rec.addProperty("mainPhoto", poster(family + "#" + acc.get("id")));
            JsonObject edited = family.equals("ysb/bus/bargain") && rec.has("id") ? find(list(owner, family), rec.get("id").getAsString(), family) : null;
            if (edited != null) { merge(edited, rec); return ok(edited); }   // a bargain's edit is an add with its id: that bargain replaced, its status kept
            add(acc, owner, family, rec);
            if (family.equals("scrm/mrecharge")) deposit(acc, rec);
            if (family.equals("pur/po/info")) purchaseOrder(rec);
            if (family.equals("order/order")) salesOrder(acc, rec);
            return ok(rec);
        }
        boolean changes = !"GET".equals(r.method) || keyed;
        if (changes && spec(family).matches("(.*\\s)?" + verb + "=.*") && !verb.equals("new")) {
            JsonElement body = r.json();
            if (!keyed) key = body.isJsonObject() ? idOf(body.getAsJsonObject()) : body.isJsonPrimitive() ? body.getAsString() : r.q.get("id");
            JsonObject done = transition(acc, family, verb, key);
            if (family.equals("pur/po/info") && verb.equals("submit") && done.get("status").getAsInt() == 200)
                receiptOf(acc, find(list(key(acc), family), key, family));
            return done;
        }
        if (verb.equals("update") && family.equals("tms/wh/receipt")) {   // 确认收货: the receipt of the record number sent is received
            JsonElement no = r.json().isJsonObject() ? r.json().getAsJsonObject().get("recordNo") : null;
            for (JsonObject rc : list(owner, family))
                if (no != null && no.equals(rc.get("recordNo"))) {   // received in full: each line its quantity, and the receipt's total
                    long total = 0;
                    for (JsonElement g : rc.getAsJsonArray("detailVoList")) {
                        g.getAsJsonObject().add("receiptQty", g.getAsJsonObject().get("qty"));
                        total += (long) num(g.getAsJsonObject(), "qty");
                    }
                    rc.addProperty("totalReceiptQty", total);
                    return transition(acc, family, "finish", rc.get("id").getAsString());
                }
            return fail("数据不存在");
        }
        if (verb.equals("update") || verb.equals("addRemark") || verb.startsWith("save")) {
            JsonElement body = r.json();
            JsonObject b = body.isJsonObject() ? body.getAsJsonObject() : fromQuery(r.q);
            JsonObject rec = find(list(owner, family), body.isJsonPrimitive() ? body.getAsString() : idOf(b), family);
            if (rec == null) return fail("数据不存在");
            merge(rec, b);
            if (family.equals("yd/mrequisition")) requisition(rec);
            if (rec.has("status") && !rec.get("status").isJsonNull()) rec.addProperty("statusDesc", desc(family, rec.get("status").getAsString()));
            return ok(rec);
        }
        if (keyed && verb.equals("newPayable") && family.equals("pur/po/info")) {   // a payable: the order's amount paid so far
            JsonObject po = find(list(owner, family), key, family);
            JsonElement body = r.json();
            if (po == null) return fail("数据不存在");
            if (body.isJsonObject() && body.getAsJsonObject().has("receivedAmount")) po.add("paidAmount", body.getAsJsonObject().get("receivedAmount"));
            return ok(po);
        }
        if (keyed && verb.equals("bill") && family.equals("order/order")) {   // a receivable: what is received so far
            JsonObject so = find(list(owner, family), key, family);
            JsonElement body = r.json();
            if (so == null) return fail("数据不存在");
            if (body.isJsonObject()) so.addProperty("receivedAmount", num(so, "receivedAmount") + num(body.getAsJsonObject(), "payAmount"));
            return ok(so);
        }
        if (keyed && verb.equals("newReceivable") && family.equals("order/order")) {   // a registered receipt: kept on the order as sent
            JsonObject so = find(list(owner, family), key, family);
            if (so == null) return fail("数据不存在");
            so.add("receivable", r.json());
            return ok(so);
        }
        if (keyed && verb.equals("openbill") && family.equals("order/order")) {   // an invoice request: kept on the order as sent
            JsonObject so = find(list(owner, family), key, family);
            JsonElement body = r.json();
            if (so == null || !body.isJsonObject()) return fail(so == null ? "数据不存在" : "请填写发票信息");
            so.add("bill", body);
            return ok(so);
        }
        if (keyed && verb.equals("spec") && family.equals("yd/m/sku/upgrade")) return specs(find(list(owner, family), key, family));
        if (keyed && !verb.equals("query")) {
            if (key.equals("app")) return page(filter(list(owner, family), r.q), r.q);
            JsonObject rec = find(list(owner, family), key, family);
            return rec == null ? fail("数据不存在") : ok(rec);
        }
        if (verb.equals("get") && !keyed) return one(list(owner, family).isEmpty() ? null : list(owner, family).get(0));
        List<JsonObject> records = list(owner, verb.matches("query|list|skuList|all") ? family : family(String.join("/", s)));
        if (keyed) {   // a list under a parent, e.g. yd/crmaddress/query/{crmId}
            List<JsonObject> under = new ArrayList<>();
            for (JsonObject o : records) if (o.has("crmId") && o.get("crmId").getAsString().equals(key)) under.add(o);
            records = under;
        }
        return page(filter(records, r.q), r.q);
    }

    /** A goods' spec groups ({name, detailVos: [{name}]}), from the specs it was added with. */
    private static JsonObject specs(JsonObject sku) {
        if (sku == null) return fail("数据不存在");
        JsonArray values = new JsonArray();
        if (sku.has("attributeList") && sku.get("attributeList").isJsonArray())
            for (JsonElement a : sku.getAsJsonArray("attributeList")) {
                JsonElement spec = a.getAsJsonObject().get("spec");
                if (spec == null || !spec.isJsonPrimitive() || spec.getAsString().isEmpty()) continue;
                JsonObject v = new JsonObject();
                v.add("name", spec);
                values.add(v);
            }
        JsonArray rows = new JsonArray();
        if (values.size() > 0) {
            JsonObject group = new JsonObject();
            group.addProperty("name", "规格");
            group.add("detailVos", values);
            rows.add(group);
        }
        return ok(rows);
    }

    private JsonObject transition(JsonObject acc, String family, String verb, String keys) {
        boolean found = false;
        for (String k : String.valueOf(keys).split(",")) {
            JsonObject rec = find(list(key(acc), family), k, family);
            if (rec == null) continue;
            found = true;
            rec.addProperty("status", newStatus(family, verb));
            rec.addProperty("statusDesc", desc(family, rec.get("status").getAsString()));
        }
        return found ? ok(null) : fail("数据不存在");
    }

    private JsonObject remove(String owner, String family, String keys) {
        boolean found = false;
        for (String k : String.valueOf(keys).split(",")) found |= list(owner, family).remove(find(list(owner, family), k, family));
        return found ? ok(null) : fail("数据不存在");
    }

    /** A purchase order as it is kept: a record number, the arrival date (sent as yyyy-MM-dd) in millis, no attachments yet. */
    private static void purchaseOrder(JsonObject po) {
        po.addProperty("recordNo", "CG" + po.get("id").getAsString());
        if (!po.has("attachs") || po.get("attachs").isJsonNull()) po.addProperty("attachs", "");
        toMillis(po, "etdDate");
    }

    /** A group sales order as it is kept: an order number, the amount receivable, the delivery date (sent as yyyy-MM-dd) in millis, the customer's mobile. */
    private void salesOrder(JsonObject acc, JsonObject so) {
        JsonObject crm = so.has("crmId") && so.get("crmId").isJsonPrimitive() ? find(list(key(acc), "scrm/mcrm"), so.get("crmId").getAsString(), "scrm/mcrm") : null;
        if (crm != null) so.add("mobile", crm.get("mobile"));   // the app sends the customer's id only
        if (!so.has("orderNo") || so.get("orderNo").isJsonNull() || so.get("orderNo").getAsString().isEmpty())
            so.addProperty("orderNo", "XS" + so.get("id").getAsString());
        if (!so.has("amount")) so.addProperty("amount", num(so, "totalPrice"));   // the amount receivable
        toMillis(so, "deliveryDate");
    }

    /** A date field the app sends as yyyy-MM-dd, kept in millis as the server answers it (0: none). */
    private static void toMillis(JsonObject o, String f) {
        try {
            o.addProperty(f, o.has(f) && o.get(f).isJsonPrimitive() ? new SimpleDateFormat("yyyy-MM-dd").parse(o.get(f).getAsString()).getTime() : 0);
        } catch (java.text.ParseException e) {
            o.addProperty(f, 0);
        }
    }

    /** A submitted purchase order is to be received: a receipt of its goods at its store. */
    private void receiptOf(JsonObject acc, JsonObject po) {
        JsonObject rc = new JsonObject();
        for (String f : new String[]{"recordNo", "supplierName", "deliverWarehouseName", "deliverName", "deliverMobile", "totalQty", "remark"})
            if (po.has(f)) rc.add(f, po.get(f));
        rc.addProperty("totalReceiptQty", 0);
        rc.addProperty("deliveryDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date((long) num(po, "etdDate"))));
        JsonArray goods = new JsonArray();
        if (po.has("detailVoList") && po.get("detailVoList").isJsonArray())
            for (JsonElement e : po.getAsJsonArray("detailVoList")) {
                JsonObject d = e.getAsJsonObject(), g = new JsonObject();
                g.add("skuCode", d.get("skucode"));
                g.add("skuName", d.get("skuName"));
                g.addProperty("spec", "");
                g.add("qty", d.get("qty"));
                g.addProperty("receiptQty", 0);
                goods.add(g);
            }
        rc.add("detailVoList", goods);
        add(acc, "tms/wh/receipt", rc);
    }

    /** A member top-up raises the member's stored balance and points; the top-up keeps the member's mobile and new balance. */
    private void deposit(JsonObject acc, JsonObject d) {
        JsonObject m = d.has("crmId") ? find(list(key(acc), "scrm/mcrm"), d.get("crmId").getAsString(), "scrm/mcrm") : null;
        if (m == null) return;
        m.addProperty("chargeMoney", num(m, "chargeMoney") + num(d, "amount") + num(d, "giftAmount"));
        m.add("yhje", m.get("chargeMoney"));
        m.addProperty("dqjf", (long) (num(m, "dqjf") + num(d, "giftIntegral")));
        d.add("mobile", m.get("mobile"));   // the record shows whose it is and the balance it left
        d.add("chargeMoney", m.get("chargeMoney"));
    }

    /** A member top-up as the order detail reads it: paid at the shop (finished, nothing to deliver), no goods. */
    private static JsonObject topUpOrder(JsonObject d) {
        JsonObject o = d.deepCopy();
        o.addProperty("orderNo", "CZ" + d.get("id").getAsString());
        o.addProperty("status", 50);
        o.addProperty("statusDesc", "已完成");
        o.addProperty("recordType", "WEB");
        o.addProperty("deliveryType", 1);
        o.add("name", d.get("crmName"));
        o.addProperty("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((long) num(d, "createTime"))));
        o.add("details", new JsonArray());
        return o;
    }

    /** A stock request's totals, from its lines: how many pieces, and their amount at the goods' price. */
    private static void requisition(JsonObject rec) {
        long qty = 0;
        double amount = 0;
        if (rec.has("detailList") && rec.get("detailList").isJsonArray())
            for (JsonElement e : rec.getAsJsonArray("detailList")) {
                qty += (long) num(e.getAsJsonObject(), "qty");
                amount += num(e.getAsJsonObject(), "qty") * num(e.getAsJsonObject(), "price");
            }
        rec.addProperty("reqQty", qty);
        rec.addProperty("totalAmount", amount);
    }

    private JsonObject upsert(JsonObject acc, String family, JsonObject body) {
        JsonObject rec = first(acc, family);
        if (rec == null) return ok(add(acc, family, body.deepCopy()));
        merge(rec, body);
        return ok(rec);
    }

    private JsonObject add(JsonObject acc, String family, JsonObject rec) {
        return add(acc, key(acc), family, rec);
    }

    private JsonObject add(JsonObject acc, String owner, String family, JsonObject rec) {
        int id = seq++;
        rec.addProperty("id", id);
        if (family.equals("yd/m/sku/upgrade") && !rec.has("groupId")) rec.addProperty("groupId", "G" + id);
        if (family.equals("order/mgt/morder") && !rec.has("orderNo")) rec.addProperty("orderNo", "SO" + id);
        if (family.equals("yd/m/sku/upgrade") && !rec.has("unit")) rec.addProperty("unit", "");   // goods are added without a unit
        if (family.equals("yd/m/sku/upgrade") && !rec.has("attributeList")) rec.add("attributeList", new JsonArray());   // goods without specs: an empty list
        if (family.equals("scrm/mcrm") && !rec.has("code")) rec.addProperty("code", "M" + id);   // the member number
        if (family.equals("order/order") && !rec.has("orderNo")) rec.addProperty("orderNo", "XS" + id);
        if (family.equals("yd/mtransfer")) rec.addProperty("recordNo", "DB" + id);   // the transfer's number
        if (family.equals("yd/mrequisition")) {
            rec.addProperty("recordNo", "YH" + id);
            rec.addProperty("recordDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            rec.add("reqWarehouseName", first(acc, "yd/store").get("name"));
            requisition(rec);
        }
        if (family.equals("order/order") && !rec.has("amount") && rec.has("totalPrice")) rec.add("amount", rec.get("totalPrice"));   // the amount due
        if (!rec.has("ownerId")) rec.add("ownerId", acc.get("ownerId"));
        if (!rec.has("creatorId")) rec.add("creatorId", acc.get("id"));
        if (!rec.has("creator")) rec.add("creator", acc.get("name"));
        if (family.equals("scrm/mcrm")) for (String f : new String[]{"xfje", "xfcs"}) if (!rec.has(f)) rec.addProperty(f, 0);   // a new member has bought nothing yet
        if (family.equals("scrm/mcrm")) rec.addProperty("yhje", num(rec, "chargeMoney"));   // the balance, also under the name the top-up form reads
        rec.addProperty("createTime", System.currentTimeMillis());
        if (family.equals("ysb/m/rec/gift")) toMillis(rec, "beginTime");   // the start day picked on the form
        if (family.equals("ysb/m/rec/gift") && num(rec, "beginTime") == 0) rec.add("beginTime", rec.get("createTime"));   // none picked: it starts when made
        // a bean's unset int status arrives as 0: the server gives the family's own "new" status
        boolean unset = !rec.has("status") || rec.get("status").isJsonNull()
                || rec.get("status").getAsString().equals("0") && desc(family, "0") == null;
        if (unset && spec(family).contains("new="))
            rec.addProperty("status", newStatus(family, "new"));
        if (rec.has("status") && !rec.get("status").isJsonNull()) rec.addProperty("statusDesc", desc(family, rec.get("status").getAsString()));
        list(owner, family).add(rec);
        return rec;
    }

    private static void merge(JsonObject rec, JsonObject changes) {
        for (Map.Entry<String, JsonElement> e : changes.entrySet())
            if (!e.getKey().equals("id") && !e.getValue().isJsonNull()) rec.add(e.getKey(), e.getValue());
    }

    private static String idOf(JsonObject o) {
        for (String f : new String[]{"id", "orderId", "orderNo"})
            if (o.has(f) && o.get(f).isJsonPrimitive()) return o.get(f).getAsString();
        return null;
    }

    private static JsonObject fromQuery(Map<String, String> q) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : q.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    private static JsonObject one(JsonObject rec) {
        return rec == null ? fail("未创建") : ok(rec);
    }

    /** The record whose id (or other identifying field; scenes: their type) is key; null key = the first. */
    private static JsonObject find(List<JsonObject> records, String key, String family) {
        if (key == null) return records.isEmpty() ? null : records.get(0);
        String[] fields = family.equals("ysb/m/sceneMarket") ? new String[]{"id", "type"}
                : new String[]{"id", "groupId", "skuCode", "barCode", "barcode", "code", "orderNo", "pickupCode"};
        for (String f : fields)
            for (JsonObject o : records)
                if (o.has(f) && o.get(f).isJsonPrimitive() && same(o.get(f).getAsString(), key)) return o;
        return null;
    }

    private static final Set<String> PAGING = new HashSet<>(Arrays.asList("offset", "page", "pageNo", "rows", "pageSize", "length", "limit", "keyword", "appId", "uid"));

    /** Keeps the records whose fields equal the query's, or lie within its range bounds fooF/fooT/fooE, numbers or
     *  yyyy-MM-dd dates (a field a record lacks does not filter it; -1 or "" means all). */
    private static List<JsonObject> filter(List<JsonObject> records, Map<String, String> q) {
        List<JsonObject> out = new ArrayList<>();
        String keyword = q.get("keyword");
        next:
        for (JsonObject o : records) {
            for (Map.Entry<String, String> e : q.entrySet()) {
                String f = e.getKey().equals("searchType") ? "status" : e.getKey(), v = e.getValue();
                if (PAGING.contains(f) || v == null || v.isEmpty() || v.equals("-1")) continue;
                JsonElement have = o.get(f);
                String base = have == null && f.matches(".+[FTE]") ? f.substring(0, f.length() - 1) : null;   // range bounds, e.g. xfjeF..xfjeE
                if (base != null && o.has(base) && v.matches("-?\\d+(\\.\\d+)?")) {
                    if (f.endsWith("F") ? num(o, base) < Double.parseDouble(v) : num(o, base) > Double.parseDouble(v)) continue next;
                    continue;
                }
                if (base != null && o.get(base) instanceof JsonPrimitive && v.matches("\\d{4}-\\d{2}-\\d{2}")) {   // date bounds (yyyy-MM-dd), day by day
                    String day = o.get(base).getAsString();
                    day = day.substring(0, Math.min(10, day.length()));
                    if (f.endsWith("F") ? day.compareTo(v) < 0 : day.compareTo(v) > 0) continue next;
                    continue;
                }
                if (have != null && have.isJsonPrimitive() && !same(have.getAsString(), v)) continue next;
            }
            if (keyword != null && !keyword.isEmpty() && !o.toString().contains(keyword)) continue;
            out.add(o);
        }
        return out;
    }

    private static JsonObject page(List<JsonObject> records, Map<String, String> q) {
        List<JsonObject> sorted = new ArrayList<>(records);
        Collections.reverse(sorted);   // newest first
        int page = Math.max(1, intOf(q, 1, "offset", "page", "pageNo"));
        int size = Math.max(1, intOf(q, 10, "length", "pageSize", "limit", "rows"));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(sorted.size(), page * size); i++) rows.add(sorted.get(i));
        JsonObject o = ok(rows);
        o.addProperty("total", sorted.size());
        o.addProperty("offset", page);
        o.addProperty("pageSize", size);
        return o;
    }

    private static int intOf(Map<String, String> q, int dflt, String... names) {
        for (String n : names)
            if (q.get(n) != null && q.get(n).matches("\\d+")) return Integer.parseInt(q.get(n));
        return dflt;
    }

    private List<JsonObject> list(String owner, String family) {
        return stores.computeIfAbsent(owner, k -> new HashMap<>()).computeIfAbsent(family, k -> new ArrayList<>());
    }

    private JsonObject first(JsonObject acc, String family) {
        List<JsonObject> l = list(key(acc), family);
        return l.isEmpty() ? null : l.get(0);
    }

    private static String key(JsonObject acc) {
        return acc.get("id").getAsString();
    }

    private static String family(String f) {
        return ALIAS.getOrDefault(f, f);
    }

    private static boolean catalogue(String path) {
        for (String c : CATALOGUES) if (path.startsWith(c)) return true;
        return false;
    }

    private static String spec(String family) {
        return STATUS.getOrDefault(family, family.startsWith("ysb/") || family.startsWith("scrm/m/") ? STATUS.get("") : " | ");
    }

    private static int newStatus(String family, String verb) {
        for (String t : spec(family).split("\\|")[0].trim().split(" "))
            if (t.startsWith(verb + "=")) return Integer.parseInt(t.substring(verb.length() + 1));
        return 1;
    }

    private static String desc(String family, String status) {
        for (String t : spec(family).split("\\|")[1].trim().split(" "))
            if (t.startsWith(status + ":")) return t.substring(status.length() + 1);
        return null;
    }

    private static boolean same(String a, String b) {
        if (a.equals(b)) return true;
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static double num(JsonObject o, String f) {
        try {
            return o.has(f) && o.get(f).isJsonPrimitive() ? o.get(f).getAsDouble() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double amount(JsonObject o) {
        for (String f : new String[]{"payAmount", "totalAmount", "orderAmount", "amount", "totalPrice"}) if (o.has(f)) return num(o, f);
        return 0;
    }

    private static long startOfDay(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return c.getTimeInMillis();
    }

    private static boolean sameMonth(double millis) {
        Calendar now = Calendar.getInstance(), t = Calendar.getInstance();
        t.setTimeInMillis((long) millis);
        return now.get(Calendar.YEAR) == t.get(Calendar.YEAR) && now.get(Calendar.MONTH) == t.get(Calendar.MONTH);
    }
}
