// Stands in for the app's backend: accounts, mili, equipment, the mili market, team, certification,
// volunteer and merchant entry, all kept in memory; fixed catalogues come from seed.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * serve routes each path by prefix. It returns stored uploads, generated images, HTML pages built
 * from seed.json, or JSON from api; any other path gets a 404. The test hooks and serve are
 * synchronized on the instance, so one request at a time changes the in-memory maps and lists. In
 * api, dictionary, login, captcha, SMS, register, password reset and unbind need no token. Every
 * other call first runs expireTrades, then maps the token to a user, or answers 401. Market orders
 * move from 1 (listed) to 2 (matched), 3 (paid) and 4 (done), or to -1 (withdrawn). A matched
 * order past its deadline returns to 1 unless a complaint is open.
 */
class Backend {

    static class Req {
        final Map<String, String> params = new HashMap<>();
        String token;
        byte[] file;
        String fileName;
    }

    static class Resp {
        int status = 200;
        String contentType = "application/json;charset=UTF-8";
        byte[] body;
    }

    static class User {
        String id, mobile, password, payPassword = "", nickName, avatar = "", usercode, referrerId;
        String realName = "", stepNum = "0", untying = "0", lastExchangeDay = "";
        int sex;
        double money, active;
        long registerTime, talentSince;
    }

    static class Order {
        String id, orderNum, uid, targetId, path = "", complaintStatus, fee;
        int type, status;
        double price, held;
        long num, createTime, bingoTime, deadTime, payTime, gatheringTime;
    }

    final String base;
    private final JSONObject seed, config;
    private final SecureRandom random = new SecureRandom();
    private long seq = 1000;

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> photoCodes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<JSONObject> owned = new ArrayList<>();
    private final List<JSONObject> miliLog = new ArrayList<>();
    private final List<JSONObject> vitalityLog = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<JSONObject> complaints = new ArrayList<>();
    private final List<JSONObject> addresses = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> payments = new ArrayList<>();
    private final Map<String, JSONObject> certs = new HashMap<>();
    private final Map<String, String> certBiz = new HashMap<>();
    private final Map<String, JSONObject> volunteers = new HashMap<>();
    private final Map<String, JSONObject> shops = new HashMap<>();

    Backend(String base) {
        this.base = base;
        try (InputStream in = Backend.class.getResourceAsStream("/server/seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            seed = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8).replace("{base}", base));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        config = seed.getJSONObject("config");
    }

    // ---------------------------------------------------------------- test access

    synchronized String lastSmsCode(String mobile, String businessType) {
        return smsCodes.get(mobile + "|" + businessType);
    }

    synchronized String photoCode(String mobile) {
        return photoCodes.get(mobile);
    }

    synchronized boolean confirmPayment(String mobile, String productCode) {
        boolean found = false;
        for (JSONObject p : payments) {
            User u = users.get(p.getString("uid"));
            if (u.mobile.equals(mobile) && p.getString("productCode").equals(productCode) && !p.getBooleanValue("paid")) {
                p.put("paid", true);
                found = true;
            }
        }
        return found;
    }

    synchronized void topUp(String mobile, double amount) {
        addMili(byMobile(mobile), amount, "后台充值");
    }

    synchronized void rejectShop(String mobile) {
        shop(byMobile(mobile)).put("status", -1);
    }

    // ---------------------------------------------------------------- dispatch

    synchronized Resp serve(String path, Req req) {
        Resp resp = new Resp();
        if (path.startsWith("/upload/") && uploads.containsKey(path)) {
            resp.contentType = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
            resp.body = uploads.get(path);
        } else if (path.startsWith("/img/")) {
            resp.contentType = path.endsWith(".gif") ? "image/gif" : "image/png";
            resp.body = images.computeIfAbsent(path, Images::make);
        } else if (path.startsWith("/page/")) {
            resp.contentType = "text/html;charset=UTF-8";
            resp.body = page(path.substring(6), req.params.get("code")).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/api/")) {
            Object r = api(path.substring(5), req);
            resp.body = JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8);
        } else {
            resp.status = 404;
            resp.contentType = "text/plain;charset=UTF-8";
            resp.body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        return resp;
    }

    private String page(String name, String code) {
        JSONObject p = seed.getJSONObject("pages").getJSONObject(name);
        if (p == null) {
            return "<html><body>页面不存在</body></html>";
        }
        String body = p.getString("body");
        if (code != null) {
            body += "<p>邀请码：" + code.replace("<", "&lt;") + "</p>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + p.getString("title") + "</title></head><body><h3>"
                + p.getString("title") + "</h3>" + body + "</body></html>";
    }

    private Object api(String name, Req q) {
        Map<String, String> p = q.params;
        if (name.startsWith("getdictionary/")) {
            return dictionary(name.substring(14));
        }
        switch (name) {
            case "login": return login(p);
            case "getphotocode": return photo(p);
            case "getsmscode": return sms(p);
            case "register": return register(p);
            case "chongzhimima": return resetLoginPassword(p);
            case "unbinddevice": return unbind(p);
            default:
        }
        expireTrades();
        User u = q.token == null ? null : users.get(tokens.get(q.token));
        if (u == null) {
            return fail("401", "请先登录");
        }
        switch (name) {
            case "getpersoninfo": return ok(new JSONObject().fluentPut("user", personInfo(u)));
            case "getrecommendinfo": return u.referrerId == null ? ok(null, "暂无推荐人") : ok(personInfo(users.get(u.referrerId)));
            case "editinfo": return editInfo(u, p);
            case "uploadfile": return upload(q);
            case "getmilirate": return ok(rate(u));
            case "exchangerice": return exchange(u, p);
            case "getequiplist": return page(catalogue(), p);
            case "getmyequip": return page(myEquip(u, false), p);
            case "getexpireequip": return page(myEquip(u, true), p);
            case "buyequip": return buyEquip(u, p);
            case "getactivity": return page(notices("4"), p);
            case "getnotice": return page(notices("1"), p);
            case "getbuysellstat": return ok(stat());
            case "getbuyselllist": return page(market(p), p);
            case "publishsellbuy": return publish(u, p);
            case "sellbuytrade": return take(u, p);
            case "getmytrade": return page(myTrades(u, p), p);
            case "getmytradeing": return page(myTradesInProgress(u), p);
            case "cancelmytrade": return cancel(u, p);
            case "confirmpaymytrade": return confirm(u, p);
            case "applycomplain": return complain(u, p);
            case "getcomplainmy": return page(mine(complaints, u), p);
            case "getmililist": return page(mine(miliLog, u), p);
            case "getvitalitylist": return page(mine(vitalityLog, u), p);
            case "getuserlevel": return ok(seed.getJSONArray("userLevels"));
            case "getmyteamactiveinfo": return ok(teamActive(u));
            case "getmyteam": return page(team(u), p);
            case "gethelplist": return page(list(seed.getJSONArray("help")), p);
            case "getactivitymymessage": return page(mine(messages, u), p);
            case "gettalentlevel": return ok(seed.getJSONArray("talentLevels"));
            case "gettalentdayinfo": return ok(talentDays(u));
            case "volunteerstatus": return ok(volunteer(u));
            case "applyvolunteer": return applyVolunteer(u, p);
            case "getcertstatus": return ok(cert(u));
            case "topaycost": return payCost(u, p);
            case "getcerttoken": return certToken(u, p);
            case "tocert": return toCert(u, p);
            case "entershopstatus": return ok(shop(u));
            case "addentershop": return applyShop(u, p);
            case "getmyaddress": return page(mine(addresses, u), p);
            case "setdefaultaddress": return setDefaultAddress(u, p);
            case "deletemyaddress": return deleteAddress(u, p);
            case "addeditmyaddress": return saveAddress(u, p);
            case "editloginpassword": return editLoginPassword(u, p);
            case "editpaypassword": return editPayPassword(u, p);
            case "resetpaypassword": return resetPayPassword(u, p);
            default: return fail("404", "接口不存在");
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject ok(Object data) {
        return ok(data, "操作成功");
    }

    private static JSONObject ok(Object data, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("success", true);
        r.put("code", "200");
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    private static JSONObject fail(String msg) {
        return fail("400", msg);
    }

    private static JSONObject fail(String code, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("success", false);
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", null);
        return r;
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static String time(long ms) {
        return ms == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static double round(double v, int places) {
        double f = Math.pow(10, places);
        return Math.round(v * f) / f;
    }

    private static String money2(double v) {
        return String.format("%.2f", v);
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static int toInt(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static double toDouble(String v, double def) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static boolean isMobile(String m) {
        return m.matches("1\\d{10}");
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** Checks and uses up the SMS code sent to this mobile for this business type. */
    private boolean useSms(String mobile, String type, String code) {
        String key = mobile + "|" + type;
        if (code.isEmpty() || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    private JSONObject page(List<JSONObject> all, Map<String, String> p) {
        int size = Math.max(1, toInt(s(p, "size"), 10));
        int current = Math.max(1, toInt(s(p, "current"), 1));
        int from = Math.min(all.size(), (current - 1) * size);
        JSONObject r = new JSONObject(true);
        r.put("records", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        r.put("total", all.size());
        r.put("size", size);
        r.put("current", current);
        r.put("pages", (all.size() + size - 1) / size);
        return ok(r);
    }

    /** The user's rows, newest first. */
    private static List<JSONObject> mine(List<JSONObject> rows, User u) {
        List<JSONObject> r = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (u.id.equals(rows.get(i).getString("uid"))) {
                r.add(rows.get(i));
            }
        }
        return r;
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> r = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) {
            r.add(a.getJSONObject(i));
        }
        return r;
    }

    private JSONObject row(User u) {
        JSONObject r = new JSONObject(true);
        r.put("id", nextId());
        r.put("uid", u.id);
        r.put("createTime", time(System.currentTimeMillis()));
        return r;
    }

    private void addMili(User u, double amount, String remark) {
        u.money = round(u.money + amount, 4);
        JSONObject r = row(u);
        r.put("money", round(amount, 4));
        r.put("remark", remark);
        r.put("opMoney", u.money);
        miliLog.add(r);
    }

    private void addVitality(User u, double amount, String remark) {
        u.active = round(u.active + amount, 2);
        JSONObject r = row(u);
        r.put("active", round(amount, 2));
        r.put("remark", remark);
        vitalityLog.add(r);
    }

    private void message(User u, String title, String content) {
        JSONObject r = row(u);
        r.put("title", title);
        r.put("content", content);
        r.put("mobile", u.mobile);
        messages.add(r);
    }

    // ---------------------------------------------------------------- accounts

    private Object login(Map<String, String> p) {
        String mobile = s(p, "username");
        String code = photoCodes.remove(mobile);
        if (code == null || !code.equals(s(p, "login_code"))) {
            return fail("400", "验证码错误");
        }
        User u = byMobile(mobile);
        if (u == null || !u.password.equals(s(p, "password"))) {
            JSONObject r = new JSONObject(true);
            r.put("error", "invalid_grant");
            r.put("error_description", "用户名或密码错误");
            return r;
        }
        String token = "tok-" + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u.id);
        JSONObject r = new JSONObject(true);
        r.put("access_token", token);
        r.put("token_type", "bearer");
        r.put("refresh_token", "ref-" + Long.toHexString(random.nextLong()));
        r.put("expires_in", 7200);
        r.put("scope", "all");
        r.put("account", u.mobile);
        r.put("user_id", u.id);
        r.put("user_name", u.mobile);
        r.put("nick_name", u.nickName);
        r.put("avatar", u.avatar);
        r.put("client_id", "app");
        r.put("tenant_id", config.getString("tenantId"));
        r.put("role_name", "user");
        r.put("role_id", "1");
        r.put("dept_id", "1");
        r.put("jti", nextId());
        return r;
    }

    private Object photo(Map<String, String> p) {
        String mobile = s(p, "userName");
        if (!isMobile(mobile)) {
            return fail("请输入正确的手机号");
        }
        String code = digits(4);
        photoCodes.put(mobile, code);
        JSONObject d = new JSONObject(true);
        d.put("code", code);
        d.put("expireTime", time(System.currentTimeMillis() + 5 * 60_000L));
        return ok(d);
    }

    private Object sms(Map<String, String> p) {
        String mobile = s(p, "mobile"), type = s(p, "businessType");
        if (!isMobile(mobile)) {
            return fail("请输入正确的手机号");
        }
        if (!type.matches("REGISTER|FIND_LOGIN_PASSWORD|UNBINDDEVICE|UPDATE_PAY_PASSWORD")) {
            return fail("业务类型错误");
        }
        boolean exists = byMobile(mobile) != null;
        if (type.equals("REGISTER") && exists) {
            return fail("该手机号已注册");
        }
        if (!type.equals("REGISTER") && !exists) {
            return fail("该手机号未注册");
        }
        String code = digits(6);
        smsCodes.put(mobile + "|" + type, code);
        System.out.println("[sms] " + mobile + " " + type + " " + code);
        JSONObject d = new JSONObject(true);
        d.put("mobile", mobile);
        d.put("businessType", type);
        return ok(d, "验证码已发送");
    }

    private Object register(Map<String, String> p) {
        String mobile = s(p, "mobile"), password = s(p, "password"), invite = s(p, "userCode");
        if (!isMobile(mobile)) {
            return fail("请输入正确的手机号");
        }
        if (byMobile(mobile) != null) {
            return fail("该手机号已注册");
        }
        if (password.length() < 6) {
            return fail("密码不能少于6位");
        }
        User referrer = null;
        if (!invite.isEmpty()) {
            for (User x : users.values()) {
                if (x.usercode.equalsIgnoreCase(invite)) {
                    referrer = x;
                }
            }
            if (referrer == null) {
                return fail("邀请码不存在");
            }
        }
        if (!useSms(mobile, "REGISTER", s(p, "smsCode"))) {
            return fail("短信验证码错误");
        }
        User u = new User();
        u.id = nextId();
        u.mobile = mobile;
        u.password = password;
        u.nickName = mobile.substring(0, 3) + "****" + mobile.substring(7);
        u.usercode = "Y" + u.id;
        u.referrerId = referrer == null ? null : referrer.id;
        u.registerTime = System.currentTimeMillis();
        users.put(u.id, u);
        String gift = config.getString("giftCoatId");
        if (gift != null) {
            own(u, equip(gift), 1, "0");
        }
        message(u, "注册成功", "欢迎加入，已赠送新手装备一件。");
        return ok(null, "注册成功");
    }

    private Object resetLoginPassword(Map<String, String> p) {
        User u = byMobile(s(p, "account"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        String np = s(p, "newPassword");
        if (np.length() < 6 || !np.equals(s(p, "newPassword1"))) {
            return fail("两次密码不一致或少于6位");
        }
        if (!u.realName.isEmpty() && !s(p, "realName").isEmpty() && !u.realName.equals(s(p, "realName"))) {
            return fail("姓名与实名信息不符");
        }
        if (!useSms(u.mobile, "FIND_LOGIN_PASSWORD", s(p, "smsCode"))) {
            return fail("短信验证码错误");
        }
        u.password = np;
        return ok(null, "密码重置成功");
    }

    private Object unbind(Map<String, String> p) {
        User u = byMobile(s(p, "account"));
        if (u == null || !u.password.equals(s(p, "password"))) {
            return fail("账号或密码错误");
        }
        if (!useSms(u.mobile, "UNBINDDEVICE", s(p, "smsCode"))) {
            return fail("短信验证码错误");
        }
        u.untying = "1";
        return ok(null, "解绑成功");
    }

    private Object editLoginPassword(User u, Map<String, String> p) {
        if (!u.password.equals(s(p, "oldPassword"))) {
            return fail("原密码错误");
        }
        String np = s(p, "newPassword");
        if (np.length() < 6 || !np.equals(s(p, "newPassword1"))) {
            return fail("两次密码不一致或少于6位");
        }
        u.password = np;
        return ok(null, "修改成功");
    }

    /** A first-time set sends payPassword empty (SetPayPasswordActivity); a change sends the old one. */
    private Object editPayPassword(User u, Map<String, String> p) {
        if (!u.payPassword.equals(s(p, "payPassword"))) {
            return fail(u.payPassword.isEmpty() ? "尚未设置支付密码" : "原支付密码错误");
        }
        return setPayPassword(u, p);
    }

    private Object setPayPassword(User u, Map<String, String> p) {
        String np = s(p, "newPayPassword");
        if (!np.matches("\\d{6}") || !np.equals(s(p, "newPayPassword1"))) {
            return fail("支付密码须为两次一致的6位数字");
        }
        u.payPassword = np;
        return ok(null, "支付密码设置成功");
    }

    private Object resetPayPassword(User u, Map<String, String> p) {
        if (!s(p, "userId").isEmpty() && !s(p, "userId").equals(u.id)) {
            return fail("用户信息不符");
        }
        if (!u.realName.isEmpty() && !u.realName.equals(s(p, "userName"))) {
            return fail("姓名与实名信息不符");
        }
        if (!useSms(u.mobile, "UPDATE_PAY_PASSWORD", s(p, "smsCode"))) {
            return fail("短信验证码错误");
        }
        return setPayPassword(u, p);
    }

    private boolean payPasswordOk(User u, Map<String, String> p) {
        return !u.payPassword.isEmpty() && u.payPassword.equals(s(p, "payPassword"));
    }

    private JSONObject personInfo(User u) {
        JSONObject r = new JSONObject(true);
        r.put("id", u.id);
        r.put("account", u.mobile);
        r.put("mobile", u.mobile);
        r.put("phone", u.mobile);
        r.put("nickName", u.nickName);
        r.put("avatar", u.avatar);
        r.put("usercode", u.usercode);
        r.put("sex", u.sex);
        r.put("vipLevels", level(u).getIntValue("level"));
        r.put("vipTalent", talent(u));
        r.put("money", u.money);
        r.put("active", u.active);
        r.put("teamNum", String.valueOf(descendants(u).size()));
        r.put("teamActive", sumActive(descendants(u)));
        r.put("fee", level(u).getString("fee"));
        r.put("miliToRmb", config.getDoubleValue("miliToRmb"));
        r.put("credit", credit(u));
        r.put("payPassword", u.payPassword.isEmpty() ? "" : "******");
        r.put("recommendUrl", base + "/page/download?code=" + u.usercode);
        r.put("realName", u.realName);
        r.put("isAuth", cert(u).getIntValue("status") == 1 ? "1" : "0");
        r.put("stepNum", u.stepNum);
        r.put("untying", u.untying);
        r.put("tenantId", config.getString("tenantId"));
        r.put("registerTime", time(u.registerTime));
        return r;
    }

    /** Takes nickName, gender (read back as sex) and avatar; every other field the app echoes is ignored. */
    private Object editInfo(User u, Map<String, String> p) {
        if (p.containsKey("gender")) {
            int g = toInt(s(p, "gender"), -1);
            if (g < 0 || g > 2) {
                return fail("性别参数错误");
            }
            u.sex = g;
        }
        if (p.containsKey("nickName")) {
            if (s(p, "nickName").isEmpty()) {
                return fail("昵称不能为空");
            }
            u.nickName = s(p, "nickName");
        }
        if (p.containsKey("avatar")) {
            u.avatar = s(p, "avatar");
        }
        return ok(null, "修改成功");
    }

    private Object upload(Req q) {
        if (q.file == null || q.file.length == 0) {
            return fail("未收到文件");
        }
        String name = q.fileName == null ? "" : q.fileName.toLowerCase();
        String ext = name.endsWith(".png") ? ".png" : name.endsWith(".gif") ? ".gif" : ".jpg";
        String path = "/upload/" + nextId() + ext;
        uploads.put(path, q.file);
        JSONObject d = new JSONObject(true);
        d.put("link", base + path);
        d.put("name", path.substring(8));
        return ok(d);
    }

    private Object dictionary(String code) {
        JSONArray r = new JSONArray();
        for (JSONObject d : list(seed.getJSONArray("dictionary"))) {
            if (d.getString("code").equals(code)) {
                r.add(d);
            }
        }
        return ok(r);
    }

    // ---------------------------------------------------------------- levels and team

    private JSONObject level(User u) {
        JSONObject best = null;
        for (JSONObject l : list(seed.getJSONArray("userLevels"))) {
            if (u.active >= l.getDoubleValue("minActive") && (best == null || l.getIntValue("level") > best.getIntValue("level"))) {
                best = l;
            }
        }
        return best;
    }

    private List<User> children(User u) {
        List<User> r = new ArrayList<>();
        for (User x : users.values()) {
            if (u.id.equals(x.referrerId)) {
                r.add(x);
            }
        }
        r.sort((a, b) -> Long.compare(b.registerTime, a.registerTime));
        return r;
    }

    private List<User> descendants(User u) {
        List<User> r = new ArrayList<>();
        for (User c : children(u)) {
            r.add(c);
            r.addAll(descendants(c));
        }
        return r;
    }

    private static double sumActive(List<User> list) {
        double sum = 0;
        for (User x : list) {
            sum += x.active;
        }
        return round(sum, 2);
    }

    /** Direct-push, whole team, and the "small area": the team without its largest branch. */
    private JSONObject teamActive(User u) {
        double direct = sumActive(children(u)), team = sumActive(descendants(u)), largest = 0;
        for (User c : children(u)) {
            largest = Math.max(largest, c.active + sumActive(descendants(c)));
        }
        JSONObject r = new JSONObject(true);
        r.put("directPushActive", direct);
        r.put("teamActive", team);
        r.put("percentActive", round(team - largest, 2));
        return r;
    }

    private List<JSONObject> team(User u) {
        List<JSONObject> r = new ArrayList<>();
        for (User c : children(u)) {
            JSONObject t = new JSONObject(true);
            t.put("mobile", c.mobile);
            t.put("isValidate", cert(c).getIntValue("status") == 1);
            t.put("activity", c.active);
            t.put("teamActivity", sumActive(descendants(c)));
            t.put("registerTime", time(c.registerTime));
            r.add(t);
        }
        return r;
    }

    /** Highest talent level whose direct-push count and team figures are met, else -1. */
    private int talent(User u) {
        JSONObject ta = teamActive(u);
        int best = -1;
        for (JSONObject t : list(seed.getJSONArray("talentLevels"))) {
            if (children(u).size() >= toInt(t.getString("directPushNum"), Integer.MAX_VALUE)
                    && ta.getDoubleValue("teamActive") >= toDouble(t.getString("teamActivity"), Double.MAX_VALUE)
                    && ta.getDoubleValue("percentActive") >= toDouble(t.getString("percentActivity"), Double.MAX_VALUE)) {
                best = Math.max(best, t.getIntValue("level"));
            }
        }
        if (best < 0) {
            u.talentSince = 0;
        } else if (u.talentSince == 0) {
            u.talentSince = System.currentTimeMillis();
        }
        return best;
    }

    /** Days the user has been a talent, counting today. */
    private String talentDays(User u) {
        if (talent(u) < 0) {
            return "0";
        }
        return String.valueOf((System.currentTimeMillis() - u.talentSince) / 86_400_000L + 1);
    }

    /** 0 no finished trades yet, 1 good, lowered by upheld complaints against the user. */
    private int credit(User u) {
        int done = 0;
        for (Order o : orders) {
            if (o.status == 4 && (u.id.equals(o.uid) || u.id.equals(o.targetId))) {
                done++;
            }
        }
        if (done == 0) {
            return 0;
        }
        int upheld = 0;
        for (JSONObject c : complaints) {
            if (u.id.equals(c.getString("beUserUid")) && c.getIntValue("status") == 1) {
                upheld++;
            }
        }
        return Math.min(5, 1 + upheld);
    }

    // ---------------------------------------------------------------- equipment and mili

    private JSONObject equip(String id) {
        for (JSONObject e : list(seed.getJSONArray("equipment"))) {
            if (e.getString("id").equals(id)) {
                return e;
            }
        }
        return null;
    }

    private List<JSONObject> catalogue() {
        return list(seed.getJSONArray("equipment"));
    }

    private void own(User u, JSONObject e, int num, String isGive) {
        long now = System.currentTimeMillis();
        JSONObject o = new JSONObject(true);
        o.putAll(e);
        o.put("coatId", e.getString("id"));
        o.put("uid", u.id);
        o.put("num", num);
        o.put("isGive", isGive);
        o.put("createTime", time(now));
        o.put("expireMs", now + e.getIntValue("indate") * 86_400_000L);
        o.put("expireTime", time(now + e.getIntValue("indate") * 86_400_000L));
        owned.add(o);
    }

    private List<JSONObject> myEquip(User u, boolean expired) {
        long now = System.currentTimeMillis();
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : mine(owned, u)) {
            if ((o.getLongValue("expireMs") <= now) == expired) {
                r.add(o);
            }
        }
        return r;
    }

    /** Follows from the equipment in use: daily mili = getMili / indate, the step target and vitality add up. */
    private JSONObject rate(User u) {
        double mili = 0, active = 0;
        int steps = 0;
        for (JSONObject o : myEquip(u, false)) {
            int n = o.getIntValue("num");
            mili += o.getDoubleValue("getMili") / Math.max(1, o.getIntValue("indate")) * n;
            active += o.getDoubleValue("active") * n;
            steps += o.getIntValue("taskStep") * n;
        }
        JSONObject r = new JSONObject(true);
        r.put("ratio", config.getDoubleValue("ratio"));
        r.put("active", round(active, 2));
        r.put("miliNum", round(mili, 4));
        r.put("maxStep", config.getIntValue("maxStep"));
        r.put("maxCoatStep", steps);
        r.put("maxBuyCoatStep", steps);
        return r;
    }

    private Object exchange(User u, Map<String, String> p) {
        JSONObject rate = rate(u);
        int target = rate.getIntValue("maxBuyCoatStep");
        if (target <= 0) {
            return fail("你还没有装备");
        }
        String today = LocalDate.now().toString();
        if (today.equals(u.lastExchangeDay)) {
            return fail("今日米粒已存入，请明天再来");
        }
        int step = Math.min(toInt(s(p, "step"), 0), rate.getIntValue("maxStep"));
        double cap = rate.getDoubleValue("miliNum");
        double allowed = step >= target ? cap : step * cap / target;
        double mili = round(Math.min(toDouble(s(p, "mili"), 0), allowed), 4);
        if (step <= 0 || mili <= 0) {
            return fail("今日暂无可存入的米粒");
        }
        u.lastExchangeDay = today;
        u.stepNum = String.valueOf(step);
        addMili(u, mili, "运动存入米粒（" + step + "步）");
        addVitality(u, rate.getDoubleValue("active"), "装备活跃度");
        return ok(null, "存入成功，获得" + String.format("%.4f", mili) + "米粒");
    }

    private Object buyEquip(User u, Map<String, String> p) {
        JSONObject e = equip(s(p, "coatId"));
        int num = toInt(s(p, "num"), 0);
        if (e == null) {
            return fail("装备不存在");
        }
        if (num < 1) {
            return fail("请输入正确的数量");
        }
        int have = 0;
        for (JSONObject o : myEquip(u, false)) {
            if (o.getString("coatId").equals(e.getString("id"))) {
                have += o.getIntValue("num");
            }
        }
        if (have + num > e.getIntValue("amount")) {
            return fail("该装备最多同时拥有" + e.getString("amount") + "件");
        }
        double cost = e.getDoubleValue("mili") * num;
        if (u.money < cost) {
            return fail("米粒不足");
        }
        addMili(u, -cost, "兑换装备：" + e.getString("name") + "×" + num);
        own(u, e, num, "1");
        return ok(null, "兑换成功");
    }

    private List<JSONObject> notices(String type) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject n : list(seed.getJSONArray("notices"))) {
            if (type.equals(n.getString("type"))) {
                r.add(n);
            }
        }
        return r;
    }

    // ---------------------------------------------------------------- market

    private double lastPrice() {
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).status == 4) {
                return orders.get(i).price;
            }
        }
        return config.getDoubleValue("price");
    }

    private JSONObject stat() {
        double low = config.getDoubleValue("priceLow"), high = config.getDoubleValue("priceHigh"), start = config.getDoubleValue("price");
        long volume = 0, since = System.currentTimeMillis() - 86_400_000L;
        int buyOrders = 0;
        for (Order o : orders) {
            if (o.status == 4) {
                low = Math.min(low, o.price);
                high = Math.max(high, o.price);
                if (o.gatheringTime >= since) {
                    volume += o.num;
                }
            }
            if (o.status == 1 && o.type == 1) {
                buyOrders++;
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("historyLow", money2(low));
        r.put("histroyHeight", money2(high));
        r.put("current", money2(lastPrice()));
        r.put("volume", String.valueOf(volume));
        r.put("currentBuyOrder", String.valueOf(buyOrders));
        r.put("riseAndFall", money2((lastPrice() - start) / start * 100));
        return r;
    }

    private long volume30(User u) {
        long since = System.currentTimeMillis() - 30 * 86_400_000L, n = 0;
        for (Order o : orders) {
            if (o.status == 4 && o.gatheringTime >= since && (u.id.equals(o.uid) || u.id.equals(o.targetId))) {
                n += o.num;
            }
        }
        return n;
    }

    private static String shownName(User u) {
        return u.realName.isEmpty() ? u.nickName : u.realName;
    }

    private JSONObject orderJson(Order o) {
        User owner = users.get(o.uid), taker = o.targetId == null ? null : users.get(o.targetId);
        JSONObject r = new JSONObject(true);
        r.put("id", o.id);
        r.put("orderNum", o.orderNum);
        r.put("uid", o.uid);
        r.put("belongUserId", o.uid);
        r.put("belongUserName", owner.nickName);
        r.put("type", o.type);
        r.put("status", o.status);
        r.put("price", money2(o.price));
        r.put("num", String.valueOf(o.num));
        r.put("total", money2(o.price * o.num));
        r.put("fee", o.fee);
        r.put("credit", credit(owner));
        r.put("currentTransaction", String.valueOf(volume30(owner)));
        r.put("avatar", owner.avatar);
        r.put("realName", shownName(owner));
        r.put("userName", owner.nickName);
        r.put("account", owner.mobile);
        r.put("mobile", owner.mobile);
        r.put("alipay", cert(owner).getString("alipay"));
        if (taker != null) {
            r.put("targetId", taker.id);
            r.put("targetUserName", taker.nickName);
            r.put("targetRealName", shownName(taker));
            r.put("targetAccount", taker.mobile);
            r.put("targetMobile", taker.mobile);
            r.put("targetAlipay", cert(taker).getString("alipay"));
        }
        r.put("createTime", time(o.createTime));
        r.put("bingoTime", time(o.bingoTime));
        r.put("deadTime", o.deadTime);
        r.put("payTime", time(o.payTime));
        r.put("gatheringTime", time(o.gatheringTime));
        r.put("path", o.path);
        r.put("complaintStatus", o.complaintStatus);
        return r;
    }

    private List<JSONObject> market(Map<String, String> p) {
        int type = toInt(s(p, "type"), 0);
        String mobile = s(p, "mobile");
        double min = toDouble(s(p, "priceMin"), 0), max = toDouble(s(p, "priceMax"), Double.MAX_VALUE);
        List<Order> hits = new ArrayList<>();
        for (Order o : orders) {
            if (o.status == 1 && o.type == type && o.price >= min && o.price <= max
                    && (mobile.isEmpty() || users.get(o.uid).mobile.contains(mobile))) {
                hits.add(o);
            }
        }
        // buy orders best (highest) price first, sell orders lowest first
        hits.sort((a, b) -> type == 1 ? Double.compare(b.price, a.price) : Double.compare(a.price, b.price));
        List<JSONObject> r = new ArrayList<>();
        for (Order o : hits) {
            r.add(orderJson(o));
        }
        return r;
    }

    private Order order(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    private String tradeCheck(User u, Map<String, String> p) {
        if (u.payPassword.isEmpty()) {
            return "请先设置支付密码";
        }
        if (!payPasswordOk(u, p)) {
            return "支付密码错误";
        }
        if (level(u).getIntValue("level") <= 0) {
            return "当前等级不可进行置换";
        }
        return null;
    }

    private Object publish(User u, Map<String, String> p) {
        String err = tradeCheck(u, p);
        if (err != null) {
            return fail(err);
        }
        int type = toInt(s(p, "type"), 0);
        double price = toDouble(s(p, "price"), -1);
        long num = toInt(s(p, "num"), 0);
        JSONObject st = stat();
        if (type != 1 && type != 2) {
            return fail("类型错误");
        }
        if (price < toDouble(st.getString("current"), 0) || price > toDouble(st.getString("histroyHeight"), 0)) {
            return fail("请输入单价" + st.getString("current") + "-" + st.getString("histroyHeight"));
        }
        if (num < 1) {
            return fail("请输入正确的数量");
        }
        Order o = new Order();
        o.id = nextId();
        o.orderNum = "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        o.uid = u.id;
        o.type = type;
        o.price = price;
        o.num = num;
        o.fee = level(u).getString("fee");
        o.status = 1;
        o.createTime = System.currentTimeMillis();
        if (type == 2) {
            o.held = round(num * (1 + toDouble(o.fee, 0) / 100), 4);
            if (u.money < o.held) {
                return fail("米粒不足（含手续费需" + o.held + "）");
            }
            addMili(u, -o.held, "挂卖冻结：" + o.orderNum);
        }
        orders.add(o);
        return ok(null, "发布成功");
    }

    private Object take(User u, Map<String, String> p) {
        String err = tradeCheck(u, p);
        if (err != null) {
            return fail(err);
        }
        Order o = order(s(p, "id"));
        if (o == null || o.status != 1 || !o.uid.equals(s(p, "belongUserId"))) {
            return fail("订单不存在或已被匹配");
        }
        if (o.uid.equals(u.id)) {
            return fail("不能与自己交易");
        }
        // "1": buy from a sell order; "2": sell to a buy order
        int want = toInt(s(p, "type"), 0) == 1 ? 2 : 1;
        if (o.type != want) {
            return fail("订单类型不符");
        }
        if (o.type == 1) {
            double hold = round(o.num * (1 + toDouble(level(u).getString("fee"), 0) / 100), 4);
            if (u.money < hold) {
                return fail("米粒不足（含手续费需" + hold + "）");
            }
            addMili(u, -hold, "卖出冻结：" + o.orderNum);
            o.held = hold;
        }
        long now = System.currentTimeMillis();
        o.status = 2;
        o.targetId = u.id;
        o.bingoTime = now;
        o.deadTime = now + config.getIntValue("payMinutes") * 60_000L;
        message(users.get(o.uid), "订单匹配成功", "订单" + o.orderNum + "已匹配，请在时限内完成付款。");
        return ok(null, "匹配成功");
    }

    private User buyer(Order o) {
        return users.get(o.type == 1 ? o.uid : o.targetId);
    }

    private User seller(Order o) {
        return users.get(o.type == 2 ? o.uid : o.targetId);
    }

    /** Matched orders left unpaid past the deadline go back to the book; a taker-seller gets the held mili back. */
    private void expireTrades() {
        long now = System.currentTimeMillis();
        for (Order o : orders) {
            if (o.status == 2 && o.deadTime < now && !"0".equals(o.complaintStatus)) {
                if (o.type == 1) {
                    addMili(users.get(o.targetId), o.held, "超时撤单退回：" + o.orderNum);
                    o.held = 0;
                }
                message(users.get(o.uid), "订单超时取消", "订单" + o.orderNum + "超时未付款，已重新挂单。");
                o.status = 1;
                o.targetId = null;
                o.bingoTime = 0;
                o.deadTime = 0;
            }
        }
    }

    private Object cancel(User u, Map<String, String> p) {
        Order o = order(s(p, "id"));
        if (o == null || !o.uid.equals(u.id)) {
            return fail("订单不存在");
        }
        if (o.status != 1) {
            return fail("只有挂单中的订单可以撤单");
        }
        if (o.type == 2) {
            addMili(u, o.held, "撤单退回：" + o.orderNum);
        }
        o.status = -1;
        return ok(null, "撤单成功");
    }

    private Object confirm(User u, Map<String, String> p) {
        Order o = order(s(p, "id"));
        if (o == null || !(u.id.equals(o.uid) || u.id.equals(o.targetId))) {
            return fail("订单不存在");
        }
        if (!payPasswordOk(u, p)) {
            return fail(u.payPassword.isEmpty() ? "请先设置支付密码" : "支付密码错误");
        }
        int type = toInt(s(p, "type"), 0);
        if (type == 1) {
            if (o.status != 2 || buyer(o) != u) {
                return fail("当前订单不能确认付款");
            }
            if (s(p, "path").isEmpty()) {
                return fail("请上传付款凭证");
            }
            o.status = 3;
            o.path = s(p, "path");
            o.payTime = System.currentTimeMillis();
            message(seller(o), "对方已付款", "订单" + o.orderNum + "对方已付款，请确认收款。");
            return ok(null, "确认付款成功");
        }
        if (type == 2) {
            if (o.status != 3 || seller(o) != u) {
                return fail("当前订单不能确认收款");
            }
            if ("0".equals(o.complaintStatus)) {
                return fail("订单申诉中");
            }
            o.status = 4;
            o.gatheringTime = System.currentTimeMillis();
            addMili(buyer(o), o.num, "置换买入：" + o.orderNum);
            message(buyer(o), "交易完成", "订单" + o.orderNum + "已完成，米粒已到账。");
            return ok(null, "确认收款成功");
        }
        return fail("类型错误");
    }

    /** type: the user's own orders of that kind; status 3: the user's completed trades. */
    private List<JSONObject> myTrades(User u, Map<String, String> p) {
        int type = toInt(s(p, "type"), 0), status = toInt(s(p, "status"), 0);
        List<JSONObject> r = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            boolean hit = type != 0 ? o.uid.equals(u.id) && o.type == type && o.status > 0
                    : status == 3 && o.status == 4 && (u.id.equals(o.uid) || u.id.equals(o.targetId));
            if (hit) {
                r.add(orderJson(o));
            }
        }
        return r;
    }

    private List<JSONObject> myTradesInProgress(User u) {
        List<JSONObject> r = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if ((o.status == 2 || o.status == 3) && (u.id.equals(o.uid) || u.id.equals(o.targetId))) {
                r.add(orderJson(o));
            }
        }
        return r;
    }

    private Object complain(User u, Map<String, String> p) {
        Order o = order(s(p, "orderId"));
        if (o == null || !(u.id.equals(o.uid) || u.id.equals(o.targetId)) || (o.status != 2 && o.status != 3)) {
            return fail("订单不存在或不可申诉");
        }
        if (o.complaintStatus != null) {
            return fail("该订单已申诉");
        }
        if (s(p, "content").isEmpty()) {
            return fail("请填写申诉内容");
        }
        JSONObject c = row(u);
        c.put("orderId", o.id);
        c.put("beUserUid", s(p, "beUserUid"));
        c.put("tel", s(p, "tel"));
        c.put("content", s(p, "content"));
        c.put("img", s(p, "img"));
        c.put("status", 0);
        complaints.add(c);
        o.complaintStatus = "0";
        return ok(null, "申诉已提交");
    }

    // ---------------------------------------------------------------- certification, volunteer, shop

    private boolean paid(User u, String productCode) {
        for (JSONObject p : payments) {
            if (p.getString("uid").equals(u.id) && p.getString("productCode").equals(productCode) && p.getBooleanValue("paid")) {
                return true;
            }
        }
        return false;
    }

    private JSONObject cert(User u) {
        JSONObject c = certs.computeIfAbsent(u.id, k -> {
            JSONObject n = new JSONObject(true);
            n.put("id", "c" + u.id);
            n.put("uid", u.id);
            n.put("status", 0);
            n.put("alipay", "");
            return n;
        });
        c.put("isPay", paid(u, "REAL_NAME_VERIFIED") ? 1 : 0);
        c.put("realName", u.realName);
        return c;
    }

    private Object payCost(User u, Map<String, String> p) {
        String product = s(p, "productCode");
        JSONObject fee = config.getJSONObject("fees").getJSONObject(product);
        if (fee == null) {
            return fail("产品不存在");
        }
        if (paid(u, product)) {
            return fail("10001", "已支付，无需重复支付");
        }
        JSONObject pay = new JSONObject(true);
        pay.put("orderNo", "P" + System.currentTimeMillis() + nextId());
        pay.put("uid", u.id);
        pay.put("productCode", product);
        pay.put("paid", false);
        payments.add(pay);
        return ok("out_trade_no=" + pay.getString("orderNo") + "&product_code=" + product
                + "&total_amount=" + fee.getString("amount") + "&subject=" + fee.getString("subject"));
    }

    private Object certToken(User u, Map<String, String> p) {
        if (cert(u).getIntValue("status") == 1) {
            return fail("已实名认证");
        }
        if (!paid(u, "REAL_NAME_VERIFIED")) {
            return fail("请先支付认证费用");
        }
        if (s(p, "bizId").isEmpty()) {
            return fail("bizId不能为空");
        }
        certBiz.put(s(p, "bizId"), u.id);
        return ok("rp-" + Long.toHexString(random.nextLong()));
    }

    private Object toCert(User u, Map<String, String> p) {
        if (!u.id.equals(certBiz.get(s(p, "bizId")))) {
            return fail("认证信息不存在");
        }
        if (s(p, "alipayNumber").isEmpty()) {
            return fail("请输入支付宝账号");
        }
        JSONObject c = cert(u);
        c.put("status", 1);
        c.put("alipay", s(p, "alipayNumber"));
        c.put("address", s(p, "area") + s(p, "address"));
        c.put("passTime", time(System.currentTimeMillis()));
        certBiz.remove(s(p, "bizId"));
        return ok(null, "实名认证成功");
    }

    private JSONObject volunteer(User u) {
        JSONObject v = volunteers.get(u.id);
        return v != null ? v : new JSONObject().fluentPut("state", 3);
    }

    private Object applyVolunteer(User u, Map<String, String> p) {
        int state = volunteer(u).getIntValue("state");
        if (state == 0 || state == 1) {
            return fail("已提交过申请");
        }
        if (s(p, "img").isEmpty() || !isMobile(s(p, "tel"))) {
            return fail("请上传照片并填写正确的手机号");
        }
        JSONObject v = row(u);
        v.put("realName", shownName(u));
        v.put("state", 0);
        v.put("img", s(p, "img"));
        v.put("tel", s(p, "tel"));
        volunteers.put(u.id, v);
        return ok(null, "申请已提交，请等待审核");
    }

    private JSONObject shop(User u) {
        JSONObject fees = config.getJSONObject("fees").getJSONObject("SHOP_SETTLED");
        JSONObject s = shops.computeIfAbsent(u.id, k -> {
            JSONObject n = new JSONObject(true);
            n.put("id", "s" + u.id);
            n.put("uid", u.id);
            n.put("status", 0);
            n.put("aliPay", true);
            n.put("aliPayMsg", "支付" + fees.getString("amount") + "元");
            n.put("miliPay", true);
            n.put("miliPayMsg", "支付" + fees.getString("mili") + "米粒");
            n.put("payMoney", fees.getString("amount"));
            n.put("miliPayMoney", fees.getString("mili"));
            return n;
        });
        s.put("isPay", paid(u, "SHOP_SETTLED") ? 1 : 0);
        return s;
    }

    private Object applyShop(User u, Map<String, String> p) {
        JSONObject s = shop(u);
        if (s.getIntValue("status") == 1 || s.getIntValue("status") == 2) {
            return fail("已提交过入驻申请");
        }
        for (String k : new String[]{"contacts", "contactsPhone", "shopName", "address", "detailAddress", "customerPhone"}) {
            if (s(p, k).isEmpty()) {
                return fail("请填写完整的入驻信息");
            }
        }
        String payType = s(p, "payType");
        if (payType.equals("1")) {
            if (!paid(u, "SHOP_SETTLED")) {
                return fail("请先完成支付");
            }
        } else if (payType.equals("0")) {
            double cost = s.getDoubleValue("miliPayMoney");
            if (u.money < cost) {
                return fail("米粒不足");
            }
            addMili(u, -cost, "商家入驻费用");
        } else {
            return fail("支付方式错误");
        }
        for (String k : new String[]{"contacts", "contactsPhone", "shopName", "address", "detailAddress", "customerPhone"}) {
            s.put(k, s(p, k));
        }
        s.put("payType", toInt(payType, 0));
        s.put("status", 1);
        s.put("createTime", time(System.currentTimeMillis()));
        return ok(null, "入驻申请已提交，请等待审核");
    }

    // ---------------------------------------------------------------- addresses

    private JSONObject address(User u, String id) {
        for (JSONObject a : addresses) {
            if (a.getString("id").equals(id) && a.getString("uid").equals(u.id)) {
                return a;
            }
        }
        return null;
    }

    private Object saveAddress(User u, Map<String, String> p) {
        if (s(p, "consignee").isEmpty() || !isMobile(s(p, "phone")) || s(p, "area").isEmpty() || s(p, "address").isEmpty()) {
            return fail("请填写完整的收货信息");
        }
        JSONObject a;
        if (!s(p, "id").isEmpty()) {
            a = address(u, s(p, "id"));
            if (a == null) {
                return fail("地址不存在");
            }
        } else {
            a = row(u);
            a.put("status", mine(addresses, u).isEmpty() ? 1 : 0);
            addresses.add(a);
        }
        for (String k : new String[]{"consignee", "phone", "area", "address"}) {
            a.put(k, s(p, k));
        }
        return ok(null, "保存成功");
    }

    private Object setDefaultAddress(User u, Map<String, String> p) {
        JSONObject a = address(u, s(p, "id"));
        if (a == null) {
            return fail("地址不存在");
        }
        for (JSONObject x : mine(addresses, u)) {
            x.put("status", x == a ? 1 : 0);
        }
        return ok(null, "设置成功");
    }

    private Object deleteAddress(User u, Map<String, String> p) {
        int n = 0;
        for (String id : s(p, "ids").split(",")) {
            JSONObject a = address(u, id.trim());
            if (a != null) {
                addresses.remove(a);
                n++;
            }
        }
        if (n == 0) {
            return fail("地址不存在");
        }
        List<JSONObject> left = mine(addresses, u);
        boolean hasDefault = false;
        for (JSONObject x : left) {
            hasDefault |= x.getIntValue("status") == 1;
        }
        if (!hasDefault && !left.isEmpty()) {
            left.get(0).put("status", 1);
        }
        return ok(null, "删除成功");
    }
}
