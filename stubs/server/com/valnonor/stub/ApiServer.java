/*
 * Serves every call over HTTP on 127.0.0.1. handle reads the path and the form-encoded body and
 * records the path in calls. It answers 403 when the form's uid differs from the state's uid;
 * otherwise it asks answer for a reply under the server's lock and gives 404 for an unknown path.
 * answer reads and changes the one JsonObject loaded from seed.json, which tests also read and
 * change through state(), along with the codes and orders maps. Replies mostly use fields a, b and
 * c, built through ab and c, and lists are paged by the state's pageSize.
 */
package com.valnonor.stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.*;

/**
 * Stand-in for the platform's API server: answers every ApiClient call on 127.0.0.1 from in-memory
 * state seeded from stubs/server/seed.json, pages its lists and changes the state on the calls that
 * write. It is a billing stand-in too: a pay order stays unpaid until a test's own markPaid call.
 * Verification codes are "sent" by keeping them and printing them to the console.
 * Run alone: mvn test-compile exec:java@server -Dport=8090
 */
public class ApiServer {
    private final HttpServer server;
    private final JsonObject state;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The paths asked for, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public ApiServer(int port) throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.parseInt(args.length > 0 ? args[0] : "8090"));
        System.out.println("stand-in API server at " + server.baseUrl() + " for uid " + server.state.get("uid").getAsString());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public JsonObject state() {
        return state;
    }

    public String codeFor(String phone) {
        return codes.get(phone);
    }

    /** Marks a pay order paid, as the payment provider would; only tests call it. */
    public synchronized void markPaid(String orderId) {
        JsonObject order = orders.get(orderId);
        if (order != null && !order.get("paid").getAsBoolean()) {
            order.addProperty("paid", true);
            JsonObject balance = state.getAsJsonObject("balance");
            balance.addProperty("platform", String.valueOf(balance.get("platform").getAsInt() + order.get("amount").getAsInt()));
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        calls.add(path);
        int status = 200;
        Object reply;
        if (!state.get("uid").getAsString().equals(form.get("uid"))) {
            status = 403;
            reply = ab(0, "未登录");
        } else {
            synchronized (this) {
                reply = answer(path, form);
            }
            if (reply == null) {
                status = 404;
                reply = ab(0, "no such call: " + path);
            }
        }
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, String> form) {
        JsonObject user = state.getAsJsonObject("user");
        JsonObject quickPay = state.getAsJsonObject("quickPay");
        String name = form.getOrDefault("name", "").trim();
        String phone = form.getOrDefault("phone", "");
        String code = form.get("code");
        int page = Integer.parseInt(form.getOrDefault("page", "1"));
        boolean first = "1".equals(form.get("s"));
        switch (path) {
            case "window/info":
                return c(map("uinfo", user, "quickpayInfo", quickPay));
            case "window/num":
                return c(map("welfareNum", String.valueOf(filter("tasks.daily", "status", 1).size() + filter("tasks.growth", "status", 1).size()),
                        "rebateNum", String.valueOf(filter("rebates", "applied", false).size()),
                        "systemMsgNum", String.valueOf(filter("messages", "read", false).size())));
            case "balance":
                return c(map("money", state.getAsJsonObject("balance").get(form.get("type"))));
            case "quickpay/config":
                return c(quickPay);
            case "quickpay/set":
                if (!quickPay.getAsJsonArray("config").contains(new JsonPrimitive(form.get("money")))) {
                    return ab(0, "额度不可用");
                }
                quickPay.addProperty("isQuickPay", Integer.parseInt(form.get("open")));
                quickPay.addProperty("quickPayMoney", Integer.parseInt(form.get("money")));
                return ab(1, "1".equals(form.get("open")) ? "快捷支付已开启" : "快捷支付已关闭");
            case "user/nickname":
                String nickname = form.getOrDefault("nickname", "").trim();
                if (nickname.isEmpty() || nickname.length() > 12) {
                    return ab(0, "昵称须为1到12个字");
                }
                user.addProperty("nicename", nickname);
                return ab(1, "昵称修改成功");
            case "user/switch":
                return ab(1, "已退出登录");
            case "user/auth":
                if (name.isEmpty() || !form.getOrDefault("idcard", "").matches("\\d{17}[\\dXx]")) {
                    return ab(0, "身份证号格式不正确");
                }
                user.addProperty("auth", "1");
                return ab(1, "认证成功");
            case "user/code":
                if (!phone.matches("1\\d{10}")) {
                    return ab(0, "手机号格式不正确");
                }
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                System.out.println("code for " + phone + ": " + codes.get(phone));
                return ab(1, "验证码已发送");
            case "user/bind":
            case "user/password":
                if (code == null || !code.equals(codes.get(phone))) {
                    return ab(0, "验证码错误");
                }
                if (path.equals("user/bind")) {
                    user.addProperty("mobile", phone);
                    codes.remove(phone);
                    return ab(1, "绑定成功");
                }
                if (form.getOrDefault("password", "").length() < 6) {
                    return ab(0, "密码至少6位");
                }
                state.addProperty("password", form.get("password"));
                codes.remove(phone);
                return ab(1, "密码修改成功");
            case "sub/list":
                return map("code", 1, "data", state.get("subAccounts"));
            case "sub/add":
                JsonArray subs = state.getAsJsonArray("subAccounts");
                if (name.isEmpty() || subs.size() >= 10) {
                    return map("code", 0, "data", subs);
                }
                int id = 1;
                for (JsonElement sub : subs) {
                    id = Math.max(id, sub.getAsJsonObject().get("id").getAsInt() + 1);
                }
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                subs.add(new Gson().toJsonTree(map("id", id, "isdefault", 0, "name", name, "loginTime", time,
                        "sign", Integer.toHexString((id + time).hashCode()))));
                return map("code", 1, "data", subs);
            case "sub/rename":
                JsonObject renamed = find("subAccounts", form.get("id"));
                if (renamed == null || name.isEmpty()) {
                    return ab(0, "小号名不能为空");
                }
                renamed.addProperty("name", name);
                return ab(1, "修改成功");
            case "sub/default":
                if (!form.get("id").isEmpty() && find("subAccounts", form.get("id")) == null) {
                    return map("a", 0, "b", "小号不存在", "code", "0");
                }
                for (JsonElement sub : state.getAsJsonArray("subAccounts")) {
                    sub.getAsJsonObject().addProperty("isdefault", sub.getAsJsonObject().get("id").getAsString().equals(form.get("id")) ? 1 : 0);
                }
                return map("a", 1, "b", "设置成功", "code", "1");
            case "sub/switch":
                return find("subAccounts", form.get("id")) == null ? ab(0, "小号不存在") : ab(1, "切换成功");
            case "pay/alipay":
            case "pay/wxpay":
                int amount = form.getOrDefault("amount", "").matches("\\d{1,6}") ? Integer.parseInt(form.get("amount")) : 0;
                if (amount < 1 || amount > 5000) {
                    return map("a", "0", "b", "单笔充值须在1到5000元之间");
                }
                String orderId = "o" + (orders.size() + 1);
                orders.put(orderId, new Gson().toJsonTree(map("amount", amount, "paid", false)).getAsJsonObject());
                String payUrl = baseUrl() + "pay/page?order=" + orderId;
                return map("a", "1", "b", "下单成功", "c", path.equals("pay/alipay")
                        ? map("alipaydata", payUrl) : map("paydata", map("mweb_url", payUrl)));
            case "voucher/list":
                return c(page(filter("vouchers", "valid", first), page));
            case "record/list":
                return c(page(filter("records", null, null), page));
            case "rebate/list":
                return c(page(filter("rebates", "applied", !first), page));
            case "rebate/apply":
                JsonObject rebate = find("rebates", form.get("id"));
                if (rebate == null || rebate.get("applied").getAsBoolean()) {
                    return ab(0, "该返利不可申请");
                }
                rebate.addProperty("applied", true);
                rebate.addProperty("note", "审核中");
                return ab(1, "申请已提交");
            case "message/list":
                return c(page(filter("messages", null, null), page));
            case "message/read":
                JsonObject message = find("messages", form.get("id"));
                if (message == null) {
                    return ab(0, "消息不存在");
                }
                message.addProperty("read", true);
                message.addProperty("note", "已读");
                return ab(1, "");
            case "deal/list":
                return c(page(filter("deals", "mine", !first), page));
            case "schedule/list":
                return page(filter("schedules", "type", Integer.parseInt(form.get("type"))), page);
            case "strategy/list":
                Map<String, Object> strategies = page(filter("strategies", null, null), page);
                return map("list", strategies.get("data"), "current", page, "pageCount", strategies.get("last_page"));
            case "task/types":
                return state.get("welfareOpen").getAsBoolean() ? map("a", "1", "b", "", "c", state.get("taskTypes"))
                        : map("a", "0", "b", "福利活动未开启");
            case "task/list":
                return c(map("key", state.get("welfareCoins").getAsInt() + "福利币",
                        "taskList", state.getAsJsonObject("tasks").get(form.get("type"))));
            default:
                return null;
        }
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ab(int a, String b) {
        return map("a", a, "b", b);
    }

    private static Map<String, Object> c(Object c) {
        return map("a", 1, "b", "", "c", c);
    }

    private JsonArray array(String dottedName) {
        JsonObject parent = state;
        String[] names = dottedName.split("\\.");
        for (int i = 0; i < names.length - 1; i++) {
            parent = parent.getAsJsonObject(names[i]);
        }
        JsonArray array = parent.getAsJsonArray(names[names.length - 1]);
        return array == null ? new JsonArray() : array;
    }

    /** The rows of a list whose field equals value; all rows when field is null. */
    private List<JsonObject> filter(String list, String field, Object value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : array(list)) {
            if (field == null || new Gson().toJsonTree(value).equals(row.getAsJsonObject().get(field))) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    private JsonObject find(String list, String id) {
        for (JsonObject row : filter(list, null, null)) {
            if (row.get("id").getAsString().equals(id)) {
                return row;
            }
        }
        return null;
    }

    private Map<String, Object> page(List<JsonObject> rows, int page) {
        int size = state.get("pageSize").getAsInt();
        int lastPage = Math.max(1, (rows.size() + size - 1) / size);
        int from = Math.min(rows.size(), (page - 1) * size);
        return map("data", rows.subList(from, Math.min(rows.size(), from + size)), "current_page", page, "last_page", lastPage);
    }
}
