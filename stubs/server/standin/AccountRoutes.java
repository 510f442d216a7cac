/*
 * Part of the stand-in for the app's servers (see StandInServer): the sign-in service, the points tasks
 * and the feedback desk, which can't be reached here. Accounts start from accounts.json (with points, a
 * check-in streak and finished tasks) and live in memory for the run: registering, signing in
 * (passwords arrive as the app's MD5), third-party sign-in, profile, avatar, third-party binding,
 * binding a phone and resetting a password. SMS codes are random; smsCode(phone) reads the last one
 * sent, as the phone's owner would. Points follow the task rules in accounts.json (once only, or a
 * number of times a day). Answers carry the shapes the app parses: Signin/in -> {status, msg,
 * user_info, token}, Mobile/third_login -> {status, info, token}, PointTask/check -> IntegralBean,
 * pointTask/add -> {code, data:[{msg, points}]}, feedback -> {code}.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.WeatherData.map;

public final class AccountRoutes {

    private static final Set<String> HOSTS = Set.of("accounts.example", "api.weatherapp.example",
            "api.points.example", "records.example", "data.weatherapp.example");
    private static final Set<String> THIRD = Set.of("QQ", "WX", "WB");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private static final class Account {
        String uid;
        String account = "";
        String pwd = "";
        String nick = "";
        String sex = "";
        String birth = "";
        String email = "";
        String photo = "";
        String photoName = "";
        int points;
        final Map<String, String> third = new HashMap<>();
        final Set<String> done = new HashSet<>();
        final Map<String, Integer> today = new HashMap<>();
        LocalDate day;
        LocalDate lastSign;
        int streak;
    }

    private final JsonObject tasks;
    private final JsonObject rules;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> refs = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Random random = new Random();
    private int nextUid = 20001;

    AccountRoutes() {
        JsonObject data;
        try (InputStream in = AccountRoutes.class.getResourceAsStream("/standin/accounts.json")) {
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (Exception e) {
            throw new IllegalStateException("missing test resource /standin/accounts.json", e);
        }
        tasks = data.getAsJsonObject("tasks");
        rules = data.getAsJsonObject("rules");
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.uid = o.get("uid").getAsString();
            a.account = o.get("account").getAsString();
            a.pwd = o.get("pwd").getAsString();
            a.nick = o.get("nick").getAsString();
            a.sex = o.get("sex").getAsString();
            a.birth = o.get("birth").getAsString();
            a.email = o.get("email").getAsString();
            a.points = o.get("points").getAsInt();
            a.streak = o.get("streak").getAsInt();
            a.lastSign = LocalDate.now().minusDays(o.get("signed_days_ago").getAsInt());
            o.getAsJsonArray("done").forEach(done -> a.done.add(done.getAsString()));
            accounts.put(a.uid, a);
        }
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    /** The answer for an account, points or feedback request, or null when host and path are not these. */
    synchronized Object route(String host, String path, String rawQuery, String body) {
        if (!HOSTS.contains(host) || path == null) {
            return null;
        }
        Map<String, String> p = params(rawQuery, body);
        switch (path.toLowerCase(Locale.ROOT)) {
            case "/signup/send_reg_sms":
                return sendCode("reg", p.get("mobile"), false);
            case "/signup/sure_code":
                return checkCode("reg", p);
            case "/signup/sure_pwd":
                return register(p);
            case "/signin/in":
                return signIn(p);
            case "/mobile/third_login":
                return thirdLogin(p);
            case "/edit/select":
                return select(p);
            case "/edit/update":
                return update(p);
            case "/edit/uploads":
                return upload(p);
            case "/mobile/bind_third":
                return bindThird(p);
            case "/mobile/unbind_third":
                return unbindThird(p);
            case "/mobile/send_reg_sms":
                return sendCode("bind", p.get("account"), false);
            case "/mobile/sure_code":
                return checkCode("bind", p);
            case "/mobile/reg_info":
                return bindPhone(p);
            case "/forget/send_reset":
                return sendCode("reset", p.get("account"), true);
            case "/forget/check_code":
                return checkCode("reset", p);
            case "/forget/check_pwd":
                return resetPassword(p);
            case "/pointtask/check":
                return taskState(p);
            case "/pointtask/html":
                return rule(p.get("id"));
            case "/pointtask/add":
                return addPoints(p);
            case "/signin/newtoken":
                return renewToken(p);
            case "/api/feedback/index":
                return feedback(p);
            default:
                return null;
        }
    }

    private Object sendCode(String purpose, String phone, boolean mustExist) {
        if (phone == null || !MOBILE.matcher(phone).matches()) {
            return fail("请输入正确手机号码");
        }
        boolean exists = byPhone(phone) != null;
        if (mustExist && !exists) {
            return fail("该手机号未注册");
        }
        if (!mustExist && exists) {
            return fail("该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + phone, code);
        verified.remove(purpose + phone);
        sms.put(phone, code);
        return ok("验证码已发送");
    }

    private Object checkCode(String purpose, Map<String, String> p) {
        String key = purpose + p.get("account");
        String code = codes.get(key);
        if (code == null || !code.equals(p.get("code"))) {
            return fail("验证码错误");
        }
        verified.add(key);
        return ok("验证成功");
    }

    private Object register(Map<String, String> p) {
        String phone = p.get("mobile");
        Object refused = checkNewPassword("reg" + phone, p);
        if (refused != null) {
            return refused;
        }
        if (byPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        Account a = newAccount();
        a.account = phone;
        a.pwd = p.get("pwd");
        verified.remove("reg" + phone);
        return ok("注册成功", "account", phone, "id", a.uid);
    }

    private Object signIn(Map<String, String> p) {
        Account a = byPhone(p.get("account"));
        if (a == null) {
            return fail("账号不存在");
        }
        if (!a.pwd.equals(p.get("pwd"))) {
            return fail("密码错误");
        }
        return ok("登录成功", "user_info", userInfo(a), "token", newToken(a));
    }

    private Object thirdLogin(Map<String, String> p) {
        String type = p.get("third_type");
        String code = p.get("unique_code");
        if (!THIRD.contains(type) || code == null || code.isEmpty()) {
            return fail("第三方账号无效");
        }
        Account a = byThird(type, code);
        if (a == null) {
            a = newAccount();
            a.third.put(type, code);
        }
        return ok("登录成功", "info", userInfo(a), "token", newToken(a));
    }

    private Object select(Map<String, String> p) {
        Account a = accounts.get(p.get("uid"));
        return a == null ? fail("用户不存在") : ok("", "info", userInfo(a));
    }

    private Object update(Map<String, String> p) {
        Account a = accounts.get(p.get("uid"));
        if (a == null) {
            return fail("用户不存在");
        }
        if (p.containsKey("nick") && p.get("nick").trim().isEmpty()) {
            return fail("昵称不能为空");
        }
        a.nick = p.getOrDefault("nick", a.nick);
        a.sex = p.getOrDefault("sex", a.sex);
        a.birth = p.getOrDefault("birth", a.birth);
        a.email = p.getOrDefault("email", a.email);
        return ok("修改成功");
    }

    private Object upload(Map<String, String> p) {
        Account a = accounts.get(p.get("uid"));
        if (a == null) {
            return fail("用户不存在");
        }
        if (!p.containsKey("file")) {
            return fail("请选择图片");
        }
        a.photoName = a.uid + ".png";
        a.photo = "http://api.weatherapp.example/uploads/" + a.photoName;
        return ok("上传成功", "info", map("photo", a.photo, "photo_name", a.photoName));
    }

    private Object bindThird(Map<String, String> p) {
        Account a = accounts.get(p.get("uid"));
        String type = p.get("third_type");
        String code = p.get("unique_code");
        if (a == null || !THIRD.contains(type) || code == null || code.isEmpty()) {
            return fail("绑定失败");
        }
        Account other = byThird(type, code);
        if (other != null && other != a) {
            return fail("该账号已绑定其他用户");
        }
        a.third.put(type, code);
        return ok("绑定成功", "info", map("user_info", userInfo(a)));
    }

    private Object unbindThird(Map<String, String> p) {
        Account a = accounts.get(p.get("uid"));
        String type = p.get("third_type");
        if (a == null || a.third.get(type) == null || !a.third.get(type).equals(p.get("unique_code"))) {
            return fail("未绑定该账号");
        }
        a.third.remove(type);
        return ok("解绑成功");
    }

    private Object bindPhone(Map<String, String> p) {
        String phone = p.get("account");
        Account a = accounts.get(p.get("uid"));
        Object refused = checkNewPassword("bind" + phone, p);
        if (refused != null || a == null) {
            return refused != null ? refused : fail("用户不存在");
        }
        if (byPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        a.account = phone;
        a.pwd = p.get("pwd");
        verified.remove("bind" + phone);
        return ok("绑定成功", "info", map("account", phone));
    }

    private Object resetPassword(Map<String, String> p) {
        String phone = p.get("account");
        Object refused = checkNewPassword("reset" + phone, p);
        if (refused != null) {
            return refused;
        }
        byPhone(phone).pwd = p.get("pwd");
        verified.remove("reset" + phone);
        return ok("密码已重置");
    }

    /** null when the phone behind key passed its code and pwd matches pwd2, else the refusal. */
    private Object checkNewPassword(String key, Map<String, String> p) {
        if (!verified.contains(key)) {
            return fail("请先验证手机号");
        }
        String pwd = p.get("pwd");
        if (pwd == null || pwd.isEmpty() || !pwd.equals(p.get("pwd2"))) {
            return fail("两次输入的密码不一致");
        }
        return null;
    }

    /** IntegralBean: each group's first list item and task; an unknown token gets no groups. */
    private Object taskState(Map<String, String> p) {
        Account a = byToken(p.get("token"));
        if (a == null) {
            return map();
        }
        LocalDate today = rollDay(a);
        boolean signed = today.equals(a.lastSign);
        int streak = signed || today.minusDays(1).equals(a.lastSign) ? a.streak : 0;
        Map<String, Object> state = map("login_continue", map(
                "list", List.of(map("count", "" + streak)), "tasks", List.of(map("claimed", !signed))));
        for (String flag : new String[]{"read_home_news", "share"}) {
            int count = a.today.getOrDefault(flag, 0);
            boolean full = count >= tasks.getAsJsonObject(flag).get("daily").getAsInt();
            state.put(flag, map("list", List.of(map("count", "" + count)), "tasks", List.of(map("done", full))));
        }
        for (String flag : new String[]{"read_first", "share_first", "login_first", "feedback_first"}) {
            boolean done = a.done.contains(flag);
            state.put(flag, map("list", List.of(map("done", done)), "tasks", List.of(map("done", done))));
        }
        return state;
    }

    /** The rule page of task id, as HTML text. */
    private Object rule(String id) {
        JsonArray rule = id == null ? null : rules.getAsJsonArray(id);
        if (rule == null) {
            return null;
        }
        return "<html><body><h3>" + rule.get(0).getAsString() + "</h3><p>" + rule.get(1).getAsString()
                + "</p></body></html>";
    }

    private Object addPoints(Map<String, String> p) {
        Account a = byToken(p.get("token"));
        if (a == null) {
            return map("code", "401", "msg", "登录已过期");
        }
        String flag = p.get("flag");
        JsonObject task = flag == null ? null : tasks.getAsJsonObject(flag);
        if (task == null) {
            return map("code", "400", "msg", "没有这个任务");
        }
        LocalDate today = rollDay(a);
        if (task.has("once") && a.done.contains(flag)) {
            return map("code", "201", "msg", "任务已完成");
        }
        int count = a.today.getOrDefault(flag, 0);
        if (task.has("daily") && count >= task.get("daily").getAsInt()) {
            return map("code", "201", "msg", "今日已完成");
        }
        int points = "haze_gift".equals(flag) ? Integer.parseInt(p.getOrDefault("point", "0")) : task.get("points").getAsInt();
        a.points += points;
        a.done.add(flag);
        a.today.put(flag, count + 1);
        if ("login_continue".equals(flag)) {
            a.streak = today.minusDays(1).equals(a.lastSign) ? a.streak % 7 + 1 : 1;
            a.lastSign = today;
        }
        return map("code", "200", "msg", "ok", "data", List.of(map("msg", task.get("msg").getAsString(), "points", "" + points)));
    }

    private Object renewToken(Map<String, String> p) {
        String old = p.get("token");
        Account a = byToken(old);
        if (a == null || !refs.get(old).equals(p.get("ref"))) {
            return fail("令牌无效");
        }
        tokens.remove(old);
        Map<String, Object> answer = newToken(a);
        answer.put("status", true);
        return answer;
    }

    /** Code 0 when the text and a category (type 1-4) are there. */
    private Object feedback(Map<String, String> p) {
        String content = p.get("content");
        if (content == null || content.trim().isEmpty() || !p.getOrDefault("type", "").matches("[1-4]")) {
            return map("code", 1, "msg", "反馈内容不完整");
        }
        return map("code", 0, "msg", "提交成功");
    }

    private Account newAccount() {
        Account a = new Account();
        a.uid = "" + nextUid++;
        accounts.put(a.uid, a);
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!a.account.isEmpty() && a.account.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private Account byThird(String type, String code) {
        for (Account a : accounts.values()) {
            if (code.equals(a.third.get(type))) {
                return a;
            }
        }
        return null;
    }

    private Account byToken(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? null : accounts.get(uid);
    }

    private Map<String, Object> newToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String ref = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.uid);
        refs.put(token, ref);
        return map("token", token, "ref", ref);
    }

    /** Clears a's daily counts when the day has changed; returns today. */
    private static LocalDate rollDay(Account a) {
        LocalDate today = LocalDate.now();
        if (!today.equals(a.day)) {
            a.today.clear();
            a.day = today;
        }
        return today;
    }

    private static Map<String, Object> userInfo(Account a) {
        return map("uid", a.uid, "account", a.account, "nick", a.nick, "photo", a.photo, "photo_name", a.photoName,
                "sex", a.sex, "birth", a.birth, "email", a.email, "QQ", a.third.getOrDefault("QQ", ""),
                "WX", a.third.getOrDefault("WX", ""), "WB", a.third.getOrDefault("WB", ""),
                "points", "" + a.points, "points_valid", "" + a.points);
    }

    private static Map<String, Object> ok(String msg, Object... more) {
        Map<String, Object> answer = map(more);
        answer.put("status", true);
        answer.put("msg", msg);
        return answer;
    }

    private static Map<String, Object> fail(String msg) {
        return map("status", false, "msg", msg);
    }

    /** Query and form fields, or the parts of a multipart body (a file part's value is its raw text). */
    private static Map<String, String> params(String rawQuery, String body) {
        Map<String, String> p = new HashMap<>();
        decode(rawQuery, p);
        if (body.startsWith("--") && body.indexOf("\r\n") > 0) {
            String boundary = body.substring(0, body.indexOf("\r\n"));
            for (String part : body.split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
                if (name.find()) {
                    p.put(name.group(1), part.substring(head + 4, Math.max(head + 4, part.length() - 2)));
                }
            }
        } else {
            decode(body, p);
        }
        return p;
    }

    private static void decode(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
