/*
 * Stand-in for the app's backend server, which can't be had: the router and the endpoints the app
 * calls (paths as in ApiService, ApiServiceResume and ApiServiceChat), each answered from State.
 * Also the OSS bucket (PUT/GET of objects), seed placeholders under static/, resume exports and
 * WeChat's two sign-in calls (sns/..., which the app sends here when yingba.wechat is set).
 */
package com.pellemex.yingba.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static com.pellemex.yingba.stub.server.BackendServer.*;
import static com.pellemex.yingba.stub.server.State.*;

final class Api {
    /** A refusal: answered as an envelope with this code and message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        /**
         * A refusal with the general FAIL code; the other constructor carries codes such as
         * TOKEN_OUTTIME or ACCOUNT_REG.
         */
        Fail(String msg) {
            this(FAIL, msg);
        }

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * A route handler: gets the request and returns the answer, or throws Fail to refuse.
     */
    interface H {
        Object on(Req r);
    }

    /**
     * des uses its UTF-8 bytes cut or zero-padded to 8, the DES key length; the app must decrypt
     * with the same value.
     */
    private static final String OSS_DES_KEY = "OSS_DES_KEY_PLACEHOLDER";
    /**
     * Indexed by an application's status code. A new application starts at 7, status() reports 9
     * for an unanswered invitation past its time, and index 0 has no label.
     */
    private static final String[] STATUS = {"", "已查看", "有意向", "已邀约", "不合适", "已接受", "已拒绝", "待查看", "已过期", "已失效"};

    private final State st;
    private final Map<String, H> routes = new HashMap<>();

    Api(State st) {
        this.st = st;
        account();
        settings();
        jobs();
        companies();
        records();
        resume();
        messages();
        dictionaries();
        wechat();
    }

    /**
     * A later registration of the same path replaces the earlier handler, so each path belongs to
     * one group only.
     */
    private void on(String path, H h) {
        routes.put(path, h);
    }

    Object dispatch(Req r) {
        String p = r.path;
        // Any PUT is taken as an OSS upload, whatever its path.
        if ("PUT".equals(r.method)) return ossPut(r);
        // These prefixes are matched before the route table, so a route whose path starts with one
        // of them would never run.
        if (p.startsWith(BUCKET + "/")) return ossGet(p.substring(BUCKET.length() + 1));
        // 7 is the length of "static/": "static/logo.png" asks for "logo.png".
        if (p.startsWith("static/")) return placeholder(p.substring(7));
        if (p.startsWith("export/")) return export(p);
        H h = routes.get(p);
        // An unknown path gets a 404 whose body has the envelope's shape, sent as is.
        if (h == null) return new Raw(404, "application/json;charset=UTF-8", "{\"code\":404,\"msg\":\"not found\",\"data\":null}".getBytes(StandardCharsets.UTF_8));
        return h.on(r);
    }

    // ---------------------------------------------------------------- helpers

    private static Fail fail(String msg) {
        return new Fail(msg);
    }

    /** The user of the accessToken header; TOKEN_OUTTIME when missing, unknown or expired. */
    private User user(Req r) {
        User u = guest(r);
        if (u == null) throw new Fail(TOKEN_OUTTIME, "登录已过期，请重新登录");
        return u;
    }

    /** The user of the accessToken header, or null (endpoints a guest may call). */
    private User guest(Req r) {
        String t = r.header("accessToken");
        // Token entries are {user id, issue time}, as issueToken stores them; the casts rely on
        // that order.
        Object[] tk = t == null ? null : st.tokens.get(t);
        if (tk == null) return null;
        // A token lasts TOKEN_LIFE from its issue and use never extends it; an expired one is
        // dropped when first seen.
        if (st.now() - (Long) tk[1] > TOKEN_LIFE) {
            st.tokens.remove(t);
            return null;
        }
        return st.users.get((Integer) tk[0]);
    }

    private static String need(Req r, String k, String label) {
        String v = r.s(k);
        // Whitespace alone counts as missing, and the value comes back trimmed: " a " gives "a".
        if (v == null || v.trim().isEmpty()) throw fail("请输入" + label);
        return v.trim();
    }

    /** JSON of its own, not the envelope. */
    private static Raw raw(JsonObject o) {
        // Always status 200 with no envelope; used for the Geetest and WeChat answers, which have
        // shapes of their own.
        return new Raw(200, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject list(List<? extends JsonElement> l) {
        return o("list", arr(l));
    }

    /**
     * Takes repeated values and comma lists alike and skips blanks: ["1,2", " 3", ""] gives [1, 2,
     * 3]. A part that is not a number throws NumberFormatException.
     */
    private static List<Integer> ints(List<String> vals) {
        List<Integer> l = new ArrayList<>();
        for (String v : vals) for (String x : v.split(",")) if (!x.trim().isEmpty()) l.add(Integer.valueOf(x.trim()));
        return l;
    }

    /**
     * Every sign-in adds a token; the user's earlier tokens stay valid until they expire or are
     * logged out.
     */
    private String issueToken(User u) {
        String t = st.hex(16);
        st.tokens.put(t, new Object[]{u.id(), st.now()});
        return t;
    }

    /**
     * Issues a fresh token on each call, so it belongs only in the sign-in and registration
     * answers.
     */
    private JsonObject userInfo(User u) {
        JsonObject i = u.info;
        JsonObject user = o("id", u.id(), "username", s(i, "username"), "phone", s(i, "phone"), "email", s(i, "email"),
                "avatar", s(i, "avatar"), "hxName", s(i, "hxName"), "hxPwd", s(i, "hxPwd"));
        return o("accessToken", issueToken(u), "user", user);
    }

    private User newUser(String username, String phone, String password) {
        User u = new User();
        int id = st.newId();
        u.info.add("id", json(id));
        // Without a name, the user is called 用户 plus the last 4 characters of the phone: a phone
        // ending 5678 gives 用户5678.
        u.info.addProperty("username", username == null || username.isEmpty() ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : username);
        u.info.addProperty("phone", phone);
        u.info.addProperty("email", "");
        u.info.addProperty("isValid", 0);
        u.info.addProperty("avatar", "");
        u.info.addProperty("password", password);
        u.info.addProperty("hxName", "u" + id);
        u.info.addProperty("hxPwd", st.hex(6));
        // "0" means not bound; the unbind routes refuse a field that still holds it.
        for (String t : new String[]{"qq", "wx", "wb"}) u.info.addProperty(t, "0");
        // Each new user starts with one unread welcome notice that links to a placeholder page
        // under static/.
        u.notices.add(o("id", st.newId(), "companyId", 0, "jobId", 0, "isRead", 0, "skipLink", st.base + "static/notice_welcome.html",
                "noticeType", 1, "title", "欢迎加入", "content", "新手指南：如何找到心仪的工作", "createTime", st.now()));
        st.users.put(id, u);
        return u;
    }

    private static void checkPassword(String p) {
        // 6 to 12 ASCII letters or digits, and null is refused: "abc12" fails, "abc123" passes.
        if (p == null || !p.matches("[0-9A-Za-z]{6,12}")) throw fail("密码为6-12位字母或数字");
    }

    /** Consumes the SMS code the server sent to this phone; refuses a wrong or missing one. */
    private void useSms(String phone, String code, boolean consume) {
        String sent = st.smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) throw fail("短信验证码错误");
        if (consume) st.smsCodes.remove(phone);
    }

    private boolean geetest() {
        return st.seed.get("geetest").getAsBoolean();
    }

    /**
     * With Geetest on, a second step needs the validation the Geetest SDK posts for a challenge this
     * server gave (seccode repeats validate), or a picture captcha passed for its ctoken (GeetestUtil's
     * fallback); a missing or wrong one is refused.
     */
    private void human(Req r) {
        // A picture-captcha pass is spent by its first check. With Geetest off nothing is checked
        // and nothing is spent.
        if (!geetest() || st.captchaPassed.remove(r.str("ctoken"))) return;
        String validate = r.str("geetest_validate");
        // The challenge is removed before validate is looked at, so a failed attempt also spends
        // it; each challenge serves one request.
        if (!st.challenges.remove(r.str("geetest_challenge")) || validate.isEmpty() || !validate.equals(r.str("geetest_seccode")))
            throw fail("安全验证失败");
    }

    private void useEmailCode(String email, String code) {
        String sent = st.emailCodes.get(email);
        if (sent == null || !sent.equals(code)) throw fail("邮箱验证码错误");
        st.emailCodes.remove(email);
    }

    /**
     * Formats in the JVM's default time zone; Locale.CHINA only sets the language of the pattern's
     * text parts.
     */
    private String date(long t, String fmt) {
        return new SimpleDateFormat(fmt, Locale.CHINA).format(new Date(t));
    }

    // ---------------------------------------------------------------- account, codes, password

    private void account() {
        on("api/geetest_app/geetest_app_aptcha", r -> {
            if (!geetest()) throw fail("极验验证未开启"); // the app then falls back to the image captcha
            String challenge = st.hex(16);
            // Kept so that human() accepts exactly one validation for this challenge.
            st.challenges.add(challenge);
            return o("success", 1, "challenge", challenge, "gt", "yingba");
        });
        on("api/geetest_validate/doBefore_app_reg", r -> {
            human(r);
            return raw(o("status", "success")); // Geetest's own answer, which GeetestUtil accepts
        });
        on("api/captcha_app/image_app", r -> {
            String code = st.digits(4);
            // A new image for the same ctoken replaces the earlier code.
            st.captchas.put(r.str("ctoken"), code);
            return new Raw(200, "image/png", digitsPng(code));
        });
        on("api/sms/captcha_api", r -> {
            String sent = st.captchas.get(r.str("ctoken"));
            // A wrong answer leaves the code in place, so the user can retry the same image; only
            // a right one removes it.
            if (sent == null || !sent.equals(r.str("captcha").trim())) throw fail("图形验证码错误");
            st.captchas.remove(r.str("ctoken"));
            // With Geetest on, this pass stands in for the Geetest step once, for this ctoken (see
            // human).
            if (geetest()) st.captchaPassed.add(r.str("ctoken"));
            return "";
        });
        on("api/sms/sms_app_send", r -> {
            human(r);
            String phone = need(r, "phone", "手机号");
            // 11 digits starting with 1.
            if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
            boolean reg = r.i("flag", 0) == 0; // 0 register, 1 other
            User u = st.userByAccount(phone);
            // An already registered phone gets SUC_PHONE_REGISTERED, and no code is sent.
            if (reg && u != null) return new Reply(SUC_PHONE_REGISTERED, "该手机号已注册", null);
            if (!reg && u == null) throw fail("手机号未注册");
            // A new code replaces any earlier one for this phone.
            st.smsCodes.put(phone, st.digits(6));
            return new Reply(SMS_SEND_SUC, "验证码已发送", null);
        });
        on("api/user/sendEmail", r -> {
            String email = need(r, "email", "邮箱");
            if (!email.contains("@")) throw fail("邮箱格式不正确");
            boolean reg = r.i("flag", 0) == 1; // 1 register, 0 other
            // Only registration checks the address; for other uses a code goes to any address,
            // registered or not.
            if (reg && st.userByAccount(email) != null) throw fail("该邮箱已注册");
            st.emailCodes.put(email, st.digits(6));
            return "验证码已发送";
        });
        on("api/user/verify_account", r -> {
            if (st.userByAccount(need(r, "account", "账号")) != null) throw new Fail(ACCOUNT_REG, "账号已注册");
            return "";
        });
        on("api/user/app_register", r -> {
            String phone = need(r, "phone", "手机号");
            if (st.userByAccount(phone) != null) throw new Fail(ACCOUNT_REG, "该手机号已注册");
            checkPassword(r.s("password"));
            // The SMS code is used up only after the phone and password checks pass, so a refused
            // password leaves it usable.
            useSms(phone, r.str("smsCode"), true);
            User u = newUser(r.s("userName"), phone, r.s("password"));
            u.info.addProperty("userType", r.i("userType", 0));
            return userInfo(u);
        });
        on("api/user/app_login", r -> {
            User u = st.userByAccount(need(r, "account", "账号"));
            // One message for both an unknown account and a wrong password; passwords are compared
            // as stored.
            if (u == null || !s(u.info, "password").equals(r.str("password"))) throw fail("账号或密码错误");
            return userInfo(u);
        });
        on("api/user/forget_reset_password", r -> {
            String phone = need(r, "phone", "手机号");
            User u = st.userByAccount(phone);
            if (u == null) throw fail("手机号未注册");
            useSms(phone, r.str("smsCode"), false);
            JsonObject b = u.resume == null ? null : u.resume.getAsJsonObject("resumeBasicInfo");
            // Name and birthday come from the resume's basic info when there is some; otherwise
            // the username is shown.
            return o("name", b == null ? s(u.info, "username") : s(b, "name"), "birthday", s(b, "birthday"), "phone", phone);
        });
        on("api/user/update_reset_password", r -> {
            String phone = need(r, "phone", "手机号");
            User u = st.userByAccount(phone);
            if (u == null) throw fail("手机号未注册");
            checkPassword(r.s("password"));
            useSms(phone, r.str("smsCode"), true);
            u.info.addProperty("password", r.s("password"));
            return "";
        });
        on("api/user/update_email_password", r -> {
            String email = need(r, "email", "邮箱");
            User u = st.userByAccount(email);
            if (u == null) throw fail("邮箱未注册");
            checkPassword(r.s("password"));
            useEmailCode(email, r.str("emailCode"));
            u.info.addProperty("password", r.s("password"));
            return "";
        });
        on("api/user/app_logout", r -> {
            user(r);
            // Only this token is dropped; the user's other tokens stay valid.
            st.tokens.remove(r.header("accessToken"));
            return "";
        });
    }

    private static String third(Req r) {
        String t = r.str("type");
        if (!Arrays.asList("qq", "wx", "wb").contains(t)) throw fail("不支持的第三方类型");
        return t;
    }

    // ---------------------------------------------------------------- WeChat's sign-in server

    /** WeChat's two sign-in calls, with only the fields the app's beans read; a refusal has no access_token or openid. */
    private void wechat() {
        on("sns/oauth2/access_token", r -> {
            String code = r.str("code");
            // A code is accepted once, since it is removed on use. An unknown or reused code gets
            // an empty object: no access_token, no openid.
            if (!st.wxCodes.remove(code)) return raw(o());
            // The openid is "o" plus the first 27 characters of md5Hex(appid + code), 28 in all;
            // the same pair always gives the same openid.
            String token = st.hex(16), openId = "o" + md5Hex((r.str("appid") + code).getBytes(StandardCharsets.UTF_8)).substring(0, 27);
            st.wxTokens.put(token, openId);
            return raw(o("access_token", token, "openid", openId));
        });
        on("sns/userinfo", r -> {
            String openId = st.wxTokens.get(r.str("access_token"));
            if (openId == null || !openId.equals(r.str("openid"))) return raw(o());
            // unionid is "u" plus the first 27 characters of md5Hex(openid), so one openid always
            // maps to one unionid.
            return raw(o("openid", openId, "unionid", "u" + md5Hex(openId.getBytes(StandardCharsets.UTF_8)).substring(0, 27)));
        });
    }

    // ---------------------------------------------------------------- settings, bindings, privacy, shield

    private void settings() {
        on("api/user/setting_info", r -> {
            JsonObject i = user(r).info;
            return o("settingInfo", o("username", s(i, "username"), "email", s(i, "email"), "isValid", i(i, "isValid"), "avatar", s(i, "avatar")));
        });
        on("api/user/update_avatar", r -> {
            User u = user(r);
            u.info.addProperty("avatar", need(r, "avatarUrl", "头像"));
            return s(u.info, "avatar");
        });
        on("api/user/changepassword", r -> {
            User u = user(r);
            // A wrong old password is refused with ERROR_FIND_PWD rather than FAIL.
            if (!s(u.info, "password").equals(r.str("password"))) throw new Fail(ERROR_FIND_PWD, "原密码错误");
            checkPassword(r.s("newPassword"));
            if (!r.str("newPassword").equals(r.str("confirmPassword"))) throw fail("两次输入的密码不一致");
            u.info.addProperty("password", r.s("newPassword"));
            return "修改成功";
        });
        on("api/user/changephone", r -> {
            User u = user(r);
            String phone = need(r, "phone", "手机号");
            User other = st.userByAccount(phone);
            // Entering one's own phone again passes; only another user's phone is refused.
            if (other != null && other != u) throw new Fail(ACCOUNT_REG, "该手机号已注册");
            useSms(phone, r.str("smsCode"), true);
            u.info.addProperty("phone", phone);
            return "修改成功";
        });
        // Changing the email also marks it valid, since the code sent to that address was just
        // used.
        H changeEmail = r -> {
            User u = user(r);
            String email = need(r, "email", "邮箱");
            User other = st.userByAccount(email);
            if (other != null && other != u) throw new Fail(ACCOUNT_REG, "该邮箱已注册");
            useEmailCode(email, r.str("emailCode"));
            u.info.addProperty("email", email);
            u.info.addProperty("isValid", 1);
            return "";
        };
        on("api/user/changeemail", changeEmail);
        on("api/user/validate_email", r -> {
            User u = user(r);
            String email = need(r, "email", "邮箱");
            // Only the address already on the account can be validated.
            if (!email.equals(s(u.info, "email"))) throw fail("邮箱与当前账号不符");
            useEmailCode(email, r.str("emailCode"));
            u.info.addProperty("isValid", 1);
            return "";
        });
        on("api/user/verify_and_change_send_email", r -> {
            user(r);
            String email = need(r, "email", "邮箱");
            if (!email.contains("@")) throw fail("邮箱格式不正确");
            // Sends a code to any address, registered or not; a new code replaces the earlier one.
            st.emailCodes.put(email, st.digits(6));
            return "";
        });
        on("api/user/add_feedback", r -> {
            User u = user(r);
            String c = need(r, "content", "反馈内容");
            // Length is counted after trimming, in UTF-16 units, so 200 Chinese characters still
            // pass.
            if (c.length() > 200) throw fail("反馈内容不能超过200字");
            st.feedback.add(o("userId", u.id(), "content", c, "createTime", st.now()));
            return "提交成功";
        });
        on("api/user/get_third_party_info", r -> {
            JsonObject i = user(r).info;
            return o("qq", s(i, "qq"), "wx", s(i, "wx"), "wb", s(i, "wb"));
        });
        on("api/user/binding_third_party", r -> {
            User u = user(r);
            String type = third(r), openId = need(r, "openId", "openId");
            // An openId may be bound to only one user per type; binding the user's own openId
            // again passes.
            for (User x : st.users.values())
                if (x != u && openId.equals(s(x.info, type))) throw fail("该账号已绑定其他用户");
            // Replaces any earlier binding of this type without asking.
            u.info.addProperty(type, openId);
            return "绑定成功";
        });
        // Route path and binding field for each unbind route; the paths are kept exactly as the
        // app calls them.
        String[][] unbind = {{"api/user/unbind_wechat", "wx"}, {"api/user/unbin_qq", "qq"}, {"api/user/unbind_weibo", "wb"}};
        for (String[] ub : unbind)
            on(ub[0], r -> {
                User u = user(r);
                if ("0".equals(s(u.info, ub[1]))) throw fail("尚未绑定");
                u.info.addProperty(ub[1], "0");
                return "解绑成功";
            });
        on("api/resume/find_resume_privacy", r -> {
            JsonObject res = resumeOf(user(r));
            return o("isShow", i(res, "isShow"), "isEntrust", i(res, "isEntrust"), "entrustType", i(res, "entrustType"), "resumeName", s(res, "resumeName"));
        });
        on("api/resume/public_resume", r -> {
            JsonObject res = resumeOf(user(r));
            // Any type other than 1 hides the resume. Hiding also ends entrusting, so isEntrust 1
            // only ever stands on a shown resume.
            int type = r.i("type", 1) == 1 ? 1 : 0;
            res.addProperty("isShow", type);
            if (type == 0) {
                res.addProperty("isEntrust", 0);
                res.addProperty("entrustType", 0);
            }
            return type == 1 ? "简历已公开" : "简历已隐藏";
        });
        on("api/resume/entrust_resume", r -> {
            JsonObject res = resumeOf(user(r));
            int type = r.i("type", 0) == 1 ? 1 : 0, et = r.i("entrustType", 0);
            // Entrusting needs a shown resume; any type other than 1 cancels it.
            if (type == 1 && i(res, "isShow") == 0) throw fail("请先公开简历");
            // entrustType must be 1 to 3 when entrusting; cancelling stores 0.
            if (type == 1 && (et < 1 || et > 3)) throw fail("请选择委托时长");
            res.addProperty("isEntrust", type);
            res.addProperty("entrustType", type == 1 ? et : 0);
            return type == 1 ? "委托成功" : "已取消委托";
        });
        on("api/resume/update_resume_name", r -> {
            JsonObject res = resumeOf(user(r));
            String name = need(r, "resumeName", "简历名称");
            if (name.length() > 20) throw fail("简历名称不能超过20字");
            res.addProperty("resumeName", name);
            return "修改成功";
        });
        on("api/company/get_shield_company", r -> {
            User u = user(r);
            List<JsonObject> l = new ArrayList<>();
            for (int cid : u.shielded.keySet()) {
                JsonObject c = st.company(cid);
                l.add(o("id", cid, "name", s(c, "name"), "companyNature", s(c, "nature"), "companyScale", s(c, "scale"),
                        "shield", 1, "industyName", st.industryName(c), "hasVideo", s(c, "video").isEmpty() ? 0 : 1));
            }
            return o("shieldList", arr(l));
        });
        on("api/company/cancel_shield", r -> {
            User u = user(r);
            // remove gives the stored block time, or null when the company was not blocked.
            if (u.shielded.remove(r.i("companyId", 0)) == null) throw fail("该公司未被屏蔽");
            return o("shieldList", new JsonArray());
        });
        on("api/company/shield_company", r -> {
            User u = user(r);
            int cid = r.i("companyId", 0);
            JsonObject c = st.company(cid);
            // The company is looked up before the check, so an id st.company refuses is never
            // stored.
            if (u.shielded.containsKey(cid)) throw fail("该公司已屏蔽");
            u.shielded.put(cid, st.now());
            return list(Arrays.asList(shieldNext(u, c)));
        });
        on("api/company/search_company", r -> {
            User u = user(r);
            // An empty keyword matches every company, since contains("") is true.
            String kw = r.str("keyWord").trim();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : st.companies.values())
                if (s(c, "name").contains(kw) || s(c, "referred").contains(kw)) l.add(shieldNext(u, c));
            return list(page(l, r.i("pageNum", 1)));
        });
    }

    private JsonObject shieldNext(User u, JsonObject c) {
        return o("id", i(c, "id"), "name", s(c, "name"), "industyName", st.industryName(c), "companyNature", s(c, "nature"),
                "companyScale", s(c, "scale"), "shield", u.shielded.containsKey(i(c, "id")) ? 1 : 0);
    }

    // ---------------------------------------------------------------- jobs and search

    private JsonObject jobBrief(JsonObject j) {
        JsonObject c = st.company(i(j, "companyId"));
        return o("id", i(j, "id"), "companyId", i(c, "id"), "name", s(j, "name"), "companyName", s(c, "name"),
                "companyNature", s(c, "nature"), "education", st.education(j), "hireNum", i(j, "hireNum"),
                "workingLifeName", st.workLife(j), "salary", st.salary(j), "workSite", st.workSite(c), "createTime", st.jobCreated(j));
    }

    /** Open jobs most recent first, without the companies this user blocked. */
    private List<JsonObject> openJobs(User u) {
        List<JsonObject> l = new ArrayList<>();
        // A guest (u null) sees every open job; a user does not see jobs of companies they
        // blocked.
        for (JsonObject j : st.jobs.values())
            if (open(j) && (u == null || !u.shielded.containsKey(i(j, "companyId")))) l.add(j);
        // Smaller createDays first; List.sort is stable, so ties keep map order.
        l.sort(Comparator.comparingInt(j -> i(j, "createDays")));
        return l;
    }

    /** 1 when applied within 7 days; result lists send 2 for "not applied", which select-all looks for. */
    private int yetApply(User u, JsonObject j) {
        return u != null && st.recentApply(u, i(j, "id")) != null ? 1 : 0;
    }

    private void jobs() {
        on("api/job/popular_recommend", r -> {
            Map<Integer, List<JsonObject>> byIndustry = new LinkedHashMap<>();
            // A group is made for every top-level industry first, so groups come out in dictionary
            // order; empty ones are dropped below.
            for (JsonObject top : st.children("industries", 0)) byIndustry.put(i(top, "id"), new ArrayList<>());
            for (JsonObject j : st.jobs.values()) {
                if (i(j, "hot") != 1) continue;
                JsonObject c = st.company(i(j, "companyId"));
                // Relies on each company's industryId being a child of a top-level industry, whose
                // pid keys a group made above.
                byIndustry.get(i(st.dict("industries", i(c, "industryId")), "pid")).add(o("type", 0, "companyId", i(c, "id"),
                        "jobId", i(j, "id"), "companyName", s(c, "name"), "logo", s(c, "logo"), "jobName", s(j, "name"),
                        "salary", st.salary(j), "jobCreateTimeFormat", date(st.jobCreated(j), "MM-dd"),
                        "isShow", i(j, "isShow"), "state", i(j, "state")));
            }
            List<JsonObject> groups = new ArrayList<>();
            for (Map.Entry<Integer, List<JsonObject>> e : byIndustry.entrySet()) {
                if (e.getValue().isEmpty()) continue;
                JsonObject top = st.dict("industries", e.getKey());
                groups.add(o("id", e.getKey(), "industryName", s(top, "name"), "icon", s(top, "icon"), "hotJobs", arr(e.getValue())));
            }
            return o("appRecommend", arr(groups));
        });
        H details = r -> {
            User u = guest(r);
            JsonObject j = st.job(r.i("id", 0));
            // isShow 1 means the job is taken down; companyJobs keeps only isShow 0.
            if (i(j, "isShow") == 1) throw new Fail(JOB_UP, "该职位已下架");
            JsonObject c = st.company(i(j, "companyId"));
            List<JsonObject> similar = new ArrayList<>();
            for (JsonObject x : similarJobs(u, j)) similar.add(jobBrief(x));
            JsonObject d = jobBrief(j);
            // yetApply and isApply carry the same value: 1 when applied within 7 days, else 0.
            int applied = yetApply(u, j);
            d.add("depict", json(s(j, "depict")));
            d.add("professionalId", json(String.valueOf(i(j, "occupationId"))));
            d.add("welfare", j.get("welfare"));
            d.add("companyScale", json(s(c, "scale")));
            d.add("industry", json(st.industryName(c)));
            d.add("isVideo", json(s(c, "video").isEmpty() ? 0 : 1));
            d.add("logo", json(s(c, "logo")));
            // Only the first page of similar jobs is sent with the details.
            d.add("pageInfo", list(page(similar, 1)));
            d.add("email", json(s(c, "email")));
            d.add("yetApply", json(applied));
            d.add("isApply", json(applied));
            d.add("isCollection", json(u != null && u.collected.containsKey(i(j, "id")) ? 1 : 0));
            d.add("jobType", json(i(j, "jobType")));
            for (String k : new String[]{"language", "weekLengthName", "monthLengthName"}) d.add(k, json(s(j, k)));
            d.add("jobProfessional", json(s(j, "professional")));
            return d;
        };
        on("api/job/details", details);
        on("api/job/recommend", r -> {
            User u = guest(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : similarJobs(u, st.job(r.i("jobId", 0)))) {
                JsonObject b = jobBrief(x);
                // Result lists send 2, not 0, for not applied (see yetApply).
                b.add("yetApply", json(yetApply(u, x) == 1 ? 1 : 2));
                l.add(b);
            }
            return list(page(l, r.i("pageNum", 1)));
        });
        on("api/job/job_collection", r -> {
            User u = user(r);
            List<Integer> ids = ints(r.all("id[]"));
            if (ids.isEmpty()) throw fail("请选择职位");
            // Every id goes through st.job before any is stored, so if one is refused nothing is
            // collected.
            for (int id : ids) st.job(id);
            // Collecting again keeps the first collection time.
            for (int id : ids) if (!u.collected.containsKey(id)) u.collected.put(id, st.now());
            return "收藏成功";
        });
        on("api/job/delete_collect", r -> {
            User u = user(r);
            List<Integer> ids = ints(r.all("id[]"));
            if (ids.isEmpty()) throw fail("请选择职位");
            // Ids that were not collected are ignored.
            for (int id : ids) u.collected.remove(id);
            return "取消成功";
        });
        on("api/job/get_collection", r -> {
            User u = user(r);
            List<JsonObject> l = new ArrayList<>();
            List<Map.Entry<Integer, Long>> es = new ArrayList<>(u.collected.entrySet());
            // Newest collection time first.
            es.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            for (Map.Entry<Integer, Long> e : es) {
                JsonObject j = st.job(e.getKey()), c = st.company(i(j, "companyId"));
                l.add(o("jobId", i(j, "id"), "jobName", s(j, "name"), "companyId", i(c, "id"), "companyName", s(c, "name"),
                        "companyNature", s(c, "nature"), "lowestEducation", st.education(j), "hireNum", i(j, "hireNum"),
                        "workingLife", st.workLife(j), "salary", st.salary(j), "city", st.cityName(st.jobCity(j)),
                        "createTime", e.getValue(), "overdue", i(j, "overdue"), "delivery", yetApply(u, j),
                        "isShow", i(j, "isShow"), "state", i(j, "state")));
            }
            return list(page(l, r.i("pageNum", 1)));
        });
        on("api/job/save_apply_record", r -> {
            User u = user(r);
            // Duplicates are dropped and the first order kept, so "3,3" applies once and counts
            // once toward the 20 limit.
            List<Integer> ids = new ArrayList<>(new LinkedHashSet<>(ints(r.all("id[]"))));
            if (ids.isEmpty()) throw fail("请选择职位");
            if (ids.size() > 20) throw fail("一次最多申请20个职位");
            JsonObject res = u.resume == null ? null : u.resume;
            // Needs basic info, job intentions and at least one education entry.
            if (res == null || !res.has("resumeBasicInfo") || !res.has("resumeJobIntentions") || res.getAsJsonArray("resumeEducationExperience").size() == 0)
                throw fail("请先完善简历");
            // All jobs are checked before any is applied, so a single refusal leaves no
            // application recorded.
            for (int id : ids) {
                JsonObject j = st.job(id);
                if (i(j, "isShow") == 1) throw fail("「" + s(j, "name") + "」已下架");
                if (i(j, "state") == 2) throw fail("「" + s(j, "name") + "」已暂停招聘");
                if (i(j, "overdue") == 1) throw fail("「" + s(j, "name") + "」已过期");
                // The same job can be applied for again only after 7 days (see recentApply).
                if (st.recentApply(u, id) != null) throw fail("「" + s(j, "name") + "」7天内已申请过");
            }
            for (int id : ids) apply(u, st.job(id));
            return o("isVideo", st.hasVideoResume(u) ? 1 : 0);
        });
        on("api/job/search_job", r -> {
            User u = guest(r);
            int type = r.i("type", 1), pageNum = r.i("pageNum", 1);
            String kw = r.str("keyword").trim();
            Integer city = r.iOrNull("cityId"), industry = r.iOrNull("industyId"), landmark = r.iOrNull("cityLandMarkId"),
                    metro = r.iOrNull("cityMetroId"), lower = r.iOrNull("lowerMonth"), upper = r.iOrNull("upperMonth"),
                    life = r.iOrNull("workingLife"), edu = r.iOrNull("lowestEducationId");
            // History is kept only for a signed-in user, a nonblank keyword and the first page, so
            // paging does not record the search again.
            if (u != null && !kw.isEmpty() && pageNum == 1) remember(u, type, kw);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject j : openJobs(u)) {
                JsonObject c = st.company(i(j, "companyId")), sal = st.dict("salaries", i(j, "salaryId"));
                int ind = i(c, "industryId");
                // The keyword is looked for in the job name, company name, referred, industry,
                // parent industry and occupation names, joined with spaces.
                String text = s(j, "name") + " " + s(c, "name") + " " + s(c, "referred") + " " + st.name("industries", ind) + " "
                        + st.name("industries", i(st.dict("industries", ind), "pid")) + " " + st.name("occupations", i(j, "occupationId"));
                // Type 2 keeps only companies with a video and matches the keyword against name
                // and referred alone; an empty keyword matches all of them.
                if (type == 2 && (s(c, "video").isEmpty() || !(s(c, "name") + s(c, "referred")).contains(kw))) continue;
                if (type == 3 && i(j, "jobType") != 3) continue;
                if (type != 2 && !kw.isEmpty() && !text.contains(kw)) continue;
                if (city != null && !st.inCity(c, city)) continue;
                // Matches the company's own industry or its parent.
                if (industry != null && ind != industry && i(st.dict("industries", ind), "pid") != industry) continue;
                if (landmark != null && i(j, "landmarkId") != landmark) continue;
                if (metro != null && !j.getAsJsonArray("stations").contains(json(metro))) continue;
                // Keeps a salary range that overlaps the asked one: its high must exceed lower
                // and, with upper given, its low must be under upper. With lower 8 and upper 12, a
                // range of 6 to 9 stays and 12 to 15 goes. An entry without low is dropped
                // whenever lower is given, and upper alone filters nothing.
                if (lower != null && (!sal.has("low") || i(sal, "high") <= lower || (upper != null && i(sal, "low") >= upper))) continue;
                if (life != null && i(j, "workingLife") != life) continue;
                if (edu != null && i(j, "educationId") != edu) continue;
                int d = i(c, "districtId");
                l.add(o("id", i(j, "id"), "companyId", i(c, "id"), "name", s(j, "name"), "hireNum", i(j, "hireNum"),
                        "salaryName", st.salary(j), "workingLifeName", st.workLife(j), "tag", i(c, "tag"),
                        "updateTime", st.jobCreated(j), "companyName", s(c, "name"), "city", st.cityName(st.cityOf(d)),
                        "salaryTypeId", i(sal, "pid"), "province", st.cityName(i(st.cities.get(st.cityOf(d)), "pid")),
                        "companyNatureName", s(c, "nature"), "educationName", st.education(j), "logo", s(c, "logo"),
                        "industyName", st.name("industries", ind), "companyVideoCover", s(c, "cover"), "companyVideo", s(c, "video"),
                        "yetApply", yetApply(u, j) == 1 ? 1 : 2, "jobType", i(j, "jobType")));
            }
            return list(page(l, pageNum));
        });
        on("api/job/match_keyword", r -> {
            String kw = r.str("keyword").trim();
            int city = r.i("cityId", 0);
            // Keeps the first id for each distinct name, in list order, so two jobs sharing a name
            // show once.
            Map<String, Integer> hits = new LinkedHashMap<>();
            if (!kw.isEmpty())
                for (JsonObject j : openJobs(guest(r))) {
                    JsonObject c = st.company(i(j, "companyId"));
                    if (!st.inCity(c, city)) continue;
                    if (r.i("type", 1) == 2) {
                        if (s(c, "name").contains(kw)) hits.putIfAbsent(s(c, "name"), i(c, "id"));
                    } else if (s(j, "name").contains(kw)) hits.putIfAbsent(s(j, "name"), i(j, "id"));
                }
            List<JsonObject> l = new ArrayList<>();
            for (Map.Entry<String, Integer> e : hits.entrySet()) l.add(o("id", e.getValue(), "content", e.getKey()));
            return o("jobSearchMatchDtos", arr(l));
        });
        on("api/search_history/get", r -> {
            User u = guest(r);
            List<JsonObject> l = new ArrayList<>();
            // A guest gets an empty list.
            if (u != null) for (JsonObject h : u.history) if (i(h, "type") == r.i("type", 1)) l.add(h);
            return o("searchHistories", arr(l));
        });
        on("api/search_history/delete", r -> {
            User u = user(r);
            Integer id = r.iOrNull("id");
            // Without id the whole history is cleared; an unknown id is refused.
            if (id == null) u.history.clear();
            else if (!u.history.removeIf(h -> i(h, "id") == id)) throw fail("记录不存在");
            return "删除成功";
        });
        on("api/job/reason_list", r -> list(State.list(st.seed.getAsJsonArray("reportReasons"))));
        on("api/job/report", r -> {
            User u = user(r);
            if (r.i("type", 1) == 1) st.job(r.i("jobId", 0)); // type 2: a company video, its id in jobId
            st.reports.add(o("userId", u.id(), "jobId", r.i("jobId", 0), "type", r.i("type", 0),
                    "reasonId", r.i("reasonId", 0), "content", r.str("content"), "createTime", st.now()));
            return "举报成功";
        });
        on("api/banner/get_list", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject b : State.list(st.seed.getAsJsonArray("banners")))
                if (i(b, "bannerType") == r.i("bannerType", 1)) l.add(b);
            return o("bannerList", arr(l));
        });
        on("api/banner/get_android_banner", r -> {
            for (JsonObject a : State.list(st.seed.getAsJsonArray("startApps")))
                if (i(a, "type") == r.i("type", 2)) return o("startApp", a);
            return o("startApp", null);
        });
        on("api/hot_search_keywords/get", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject k : State.list(st.seed.getAsJsonArray("hotKeywords")))
                if (i(k, "versions") == r.i("version", 1)) l.add(o("id", i(k, "id"), "content", s(k, "content"), "versions", i(k, "versions"), "isDel", 0));
            return list(l);
        });
        on("api/oss/upgrade", r -> {
            JsonObject up = st.seed.getAsJsonObject("upgrade");
            // Link and forceUpdate only when projectName matches and the app's versionCode is
            // lower; otherwise the link is empty and forceUpdate 0.
            boolean newer = s(up, "projectName").equals(r.str("projectName")) && r.i("versionCode", 0) < i(up, "versionCode");
            return newer ? o("link", s(up, "link"), "forceUpdate", i(up, "forceUpdate"), "versionCode", i(up, "versionCode"))
                    : o("link", "", "forceUpdate", 0, "versionCode", i(up, "versionCode"));
        });
        on("api/oss/get_oss_token", r -> {
            // Only the security token is kept; ossPut checks nothing else, so the key id and
            // secret are random and never checked.
            String ak = "STS." + st.hex(8), sk = st.hex(16), token = st.hex(24);
            // The token is valid for HOUR from issue; ossPut refuses it after that.
            long exp = st.now() + HOUR;
            st.ossTokens.put(token, exp);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            // UTC, to match the literal Z in the pattern; in the default zone the text would be
            // labelled Z but be wrong.
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            // All four OSS values go out encrypted with des.
            return o("endpoint", st.ossEndpoint, "folder", FOLDER, "buckname", BUCKET, "domain", st.base + BUCKET,
                    "oss", o("accessKeyId", des(ak), "accessKeySecret", des(sk), "securityToken", des(token), "expiration", des(f.format(new Date(exp)))));
        });
    }

    /** Open jobs of the same industry or company, the job itself left out. */
    private List<JsonObject> similarJobs(User u, JsonObject j) {
        int ind = i(st.company(i(j, "companyId")), "industryId");
        List<JsonObject> l = new ArrayList<>();
        // The job itself is left out by id.
        for (JsonObject x : openJobs(u))
            if (i(x, "id") != i(j, "id") && (i(x, "companyId") == i(j, "companyId") || i(st.company(i(x, "companyId")), "industryId") == ind)) l.add(x);
        return l;
    }

    private void remember(User u, int type, String kw) {
        // A repeated keyword moves to the front with a new id instead of appearing twice.
        u.history.removeIf(h -> i(h, "type") == type && s(h, "content").equals(kw));
        // At most 20 entries per user across all types; the oldest fall off the end.
        u.history.add(0, o("id", st.newId(), "type", type, "content", kw));
        while (u.history.size() > 20) u.history.remove(u.history.size() - 1);
    }

    /** DES/ECB/PKCS5 with the first 8 bytes of the key, Base64: what the app's DESUtil.decryptECB undoes. */
    private static String des(String plain) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // copyOf cuts the key bytes to 8 or pads them with zeros, since DES takes exactly 8.
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(OSS_DES_KEY.getBytes(StandardCharsets.UTF_8), 8), "DES"));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- companies (and the video feed)

    private JsonObject companyInfo(JsonObject c, User u) {
        List<JsonObject> imgs = new ArrayList<>();
        JsonArray a = c.getAsJsonArray("images");
        // Image ids are made from the company id: company 12's images get 1201, 1202 and so on,
        // unique while a company has fewer than 100.
        for (int k = 0; k < a.size(); k++) imgs.add(o("id", i(c, "id") * 100 + k + 1, "image", a.get(k).getAsString()));
        int downloads = 0;
        // downloadNum counts every application to the company, by any user.
        for (JsonObject ap : st.applies) if (i(ap, "companyId") == i(c, "id")) downloads++;
        return o("id", i(c, "id"), "referred", s(c, "referred"), "name", s(c, "name"), "logo", s(c, "logo"),
                "contacts", s(c, "contacts"), "position", s(c, "position"), "phone", s(c, "phone"), "address", s(c, "address"),
                "email", s(c, "email"), "zipCode", s(c, "zipCode"), "brandName", s(c, "brandName"), "website", s(c, "website"),
                "introduction", s(c, "introduction"), "isAttest", 1, "downloadNum", downloads, "smsNum", 0, "paper", "",
                "isVideo", s(c, "video").isEmpty() ? 0 : 1, "tag", i(c, "tag"), "industyName", st.industryName(c),
                "companyNature", s(c, "nature"), "companyScale", s(c, "scale"), "companyImageList", arr(imgs),
                "city", st.cityName(st.cityOf(i(c, "districtId"))), "shield", u != null && u.shielded.containsKey(i(c, "id")) ? 1 : 0);
    }

    /** The company's jobs that are not taken down, most recent first. */
    private List<JsonObject> companyJobs(JsonObject c) {
        List<JsonObject> l = new ArrayList<>();
        // Unlike openJobs, only isShow is checked, and blocks are not applied.
        for (JsonObject j : st.jobs.values()) if (i(j, "companyId") == i(c, "id") && i(j, "isShow") == 0) l.add(j);
        l.sort(Comparator.comparingInt(j -> i(j, "createDays")));
        return l;
    }

    private void companies() {
        // A guest may call this; shield is then 0.
        on("api/company/get_company", r -> companyInfo(st.company(r.i("id", 0)), guest(r)));
        on("api/company/get_company_job", r -> {
            JsonObject c = st.company(r.i("id", 0));
            Integer city = r.iOrNull("cityId"), jobId = r.iOrNull("jobId"), salaryId = r.iOrNull("salaryId");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject j : companyJobs(c)) {
                // && binds tighter than ||, so each filter applies only when given. The city
                // filter tests the company's location, so it keeps all of a company's jobs or
                // none.
                if (city != null && !st.inCity(c, city) || jobId != null && i(j, "id") != jobId || salaryId != null && i(j, "salaryId") != salaryId) continue;
                l.add(o("id", i(j, "id"), "name", s(j, "name"), "hireNum", i(j, "hireNum"), "salaryId", i(j, "salaryId"),
                        "salaryName", st.salary(j), "isCustomize", 0, "createTime", st.jobCreated(j), "city", st.cityName(st.jobCity(j)),
                        "education", st.education(j), "salary", st.salary(j), "workingLifeName", st.workLife(j)));
            }
            JsonObject info = companyInfo(c, guest(r));
            info.remove("isVideo");
            info.add("jobList", list(page(l, r.i("pageNum", 1))));
            return info;
        });
        on("api/job/get_search", r -> {
            JsonObject c = st.company(r.i("companyId", 0));
            Map<Integer, String> opts = new LinkedHashMap<>();
            for (JsonObject j : companyJobs(c)) {
                int t = r.i("typeId", 1);
                // Options are keyed by id, so two jobs in one city give one city option.
                if (t == 1) opts.put(st.jobCity(j), st.cityName(st.jobCity(j)));
                else if (t == 2) opts.put(i(j, "id"), s(j, "name"));
                else opts.put(i(j, "salaryId"), st.salary(j));
            }
            List<JsonObject> l = new ArrayList<>();
            for (Map.Entry<Integer, String> e : opts.entrySet()) l.add(o("id", e.getKey(), "name", e.getValue()));
            return o("search", arr(l));
        });
        on("api/company/get_company_video", r -> {
            JsonObject c = st.company(r.i("id", 0));
            return o("video", o("id", i(c, "id"), "companyVideo", s(c, "video"), "cover", s(c, "cover")));
        });
        on("api/company/recommend", r -> {
            User u = guest(r);
            int city = r.i("cityId", 0);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : st.companies.values()) {
                // Leaves out companies without a video, outside the city, or blocked by the user.
                if (s(c, "video").isEmpty() || !st.inCity(c, city) || u != null && u.shielded.containsKey(i(c, "id"))) continue;
                List<JsonObject> js = companyJobs(c);
                l.add(o("companyId", i(c, "id"), "companyVideo", s(c, "video"), "cover", s(c, "cover"), "companyName", s(c, "name"),
                        "natureName", s(c, "nature"), "industryName", st.industryName(c), "tag", i(c, "tag"),
                        "jobName", js.isEmpty() ? "" : s(js.get(0), "name"), "logo", s(c, "logo"), "isJob", js.isEmpty() ? 0 : 1));
            }
            return list(page(l, r.i("pageNum", 1)));
        });
        on("api/industy/company", r -> {
            int city = r.i("cityId", 0);
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject top : State.list(st.seed.getAsJsonArray("industries"))) {
                List<JsonObject> cs = new ArrayList<>();
                for (JsonObject c : st.companies.values()) {
                    // Groups companies under the parent of their own industry.
                    if (!st.inCity(c, city) || i(st.dict("industries", i(c, "industryId")), "pid") != i(top, "id")) continue;
                    List<JsonObject> js = companyJobs(c);
                    cs.add(o("id", i(c, "id"), "name", s(c, "name"), "referred", s(c, "referred"), "videoIntro", s(c, "video").isEmpty() ? null : s(c, "video"),
                            "cover", s(c, "cover"), "logo", s(c, "logo"), "activity", i(c, "activity"),
                            "jobPublishTime", js.isEmpty() ? 0 : st.jobCreated(js.get(0))));
                }
                // Industries without a company in the city are left out.
                if (!cs.isEmpty())
                    groups.add(o("icon", s(top, "icon"), "industyId", i(top, "id"), "industyName", s(top, "name"), "companyDtos", arr(cs)));
            }
            return o("industyDtos", arr(groups));
        });
    }

    // ---------------------------------------------------------------- applications, records, invitations

    /** Records the application, then lets the company answer as its seed says. */
    private void apply(User u, JsonObject j) {
        JsonObject c = st.company(i(j, "companyId"));
        long t = st.now();
        int id = st.newId();
        // A new application starts at 7 (待查看); a job without a reply leaves it there.
        JsonObject a = o("id", id, "userId", u.id(), "jobId", i(j, "id"), "companyId", i(c, "id"), "status", 7,
                "createTime", t, "viewTime", 0, "contactTime", 0, "inviteTime", 0, "refuseTime", 0, "overdueTime", 0,
                "interviewId", 0, "remindTime", 0, "interviewRead", 0, "denialReason", new JsonArray());
        st.applies.add(a);
        JsonObject reply = j.getAsJsonObject("reply");
        if (reply == null) return;
        int status = i(reply, "status");
        // A seeded reply takes effect at once, and every reply counts as viewed now.
        a.addProperty("status", status);
        a.addProperty("viewTime", t);
        if (status == 2) a.addProperty("contactTime", t);
        if (status == 3 || status == 4) a.addProperty("inviteTime", t);
        if (status == 3) {
            // The interview is set two days out; overdueTime is the same moment, after which
            // status() reports 9.
            long when = t + 2 * DAY;
            // The interview id is the application's own id, so myApply finds the record by either.
            a.addProperty("interviewId", id);
            a.addProperty("jobInterviewTime", when);
            a.addProperty("overdueTime", when);
            a.addProperty("interviewPlace", st.workSite(c));
            a.addProperty("contacts", s(c, "contacts"));
            a.addProperty("phone", s(c, "phone"));
            a.addProperty("remarks", s(reply, "remarks"));
        }
        int ind = i(c, "industryId");
        // Every reply adds a who-saw-me entry and a notice, both at the front, so the newest comes
        // first.
        u.seeMe.add(0, o("id", st.newId(), "name", s(c, "name"), "logo", s(c, "logo"), "natureId", 0, "companyId", i(c, "id"),
                "address", st.workSite(c), "scaleId", 0, "industy", ind, "isRead", 0, "readTime", "", "nature", s(c, "nature"),
                "scale", s(c, "scale"), "industyChild", st.name("industries", ind),
                "industyFather", st.name("industries", i(st.dict("industries", ind), "pid")), "companyVideo", s(c, "video"), "createTime", t));
        // status must be 1 to 9 to index STATUS: a reply of 4 reads 您投递的「…」不合适.
        u.notices.add(0, o("id", st.newId(), "companyId", i(c, "id"), "jobId", i(j, "id"), "isRead", 0, "skipLink", "",
                "noticeType", 0, "title", "投递进展", "content", "您投递的「" + s(j, "name") + "」" + STATUS[status], "createTime", t));
        if (reply.has("message")) {
            JsonObject hr = c.getAsJsonObject("hr");
            // room() reuses any room with this HR whatever its jobId, so this job id is stored
            // only when the room is new.
            JsonObject room = room(u, i(hr, "id"), i(j, "id"));
            addMessage(room, "s" + st.newId(), i(hr, "id"), u.id(), s(reply, "message"), 0, null, t);
        }
    }

    /** An invitation past its interview time without an answer has expired (9, as the app lists it). */
    private int status(JsonObject a) {
        int s = i(a, "status");
        return s == 3 && st.now() > l(a, "jobInterviewTime") ? 9 : s;
    }

    private JsonObject myApply(User u, int id) {
        // The id != 0 guard keeps an id of 0 from matching every application without an interview,
        // whose interviewId is 0.
        for (JsonObject a : st.applies) if (i(a, "userId") == u.id() && (i(a, "id") == id || i(a, "interviewId") == id && id != 0)) return a;
        throw fail("记录不存在");
    }

    private List<JsonObject> myApplies(User u, Integer status, boolean invitesOnly) {
        List<JsonObject> l = new ArrayList<>();
        // Walks backwards so the newest applications come first.
        for (int k = st.applies.size() - 1; k >= 0; k--) {
            JsonObject a = st.applies.get(k);
            // Filters by status(), so asking for 9 finds invitations that have run out.
            if (i(a, "userId") != u.id() || (invitesOnly && i(a, "interviewId") == 0) || (status != null && status(a) != status)) continue;
            l.add(a);
        }
        return l;
    }

    private JsonObject record(JsonObject a) {
        JsonObject j = st.job(i(a, "jobId")), c = st.company(i(a, "companyId"));
        // second is the number of seconds before another reminder is allowed, 0 if never reminded
        // or the gap has passed. With a two-hour gap, a reminder 30 minutes ago leaves 5400.
        long left = REMIND_GAP - (st.now() - l(a, "remindTime"));
        return o("id", i(a, "id"), "interviewId", i(a, "interviewId"), "companyId", i(c, "id"), "jobId", i(j, "id"),
                "status", status(a), "state", STATUS[status(a)], "jobName", s(j, "name"), "companyName", s(c, "name"),
                "companyNature", s(c, "nature"), "lowestEducation", st.education(j), "hireNum", i(j, "hireNum"),
                "workingLife", st.workLife(j), "salary", st.salary(j), "city", st.cityName(st.jobCity(j)),
                "createTime", l(a, "createTime"), "inviteTime", l(a, "inviteTime"), "refuseTime", l(a, "refuseTime"),
                "overdueTime", l(a, "overdueTime"), "viewTime", l(a, "viewTime"), "contactTime", l(a, "contactTime"),
                "isShow", i(j, "isShow"), "jobState", i(j, "state"), "second", l(a, "remindTime") == 0 || left <= 0 ? 0 : (int) (left / 1000));
    }

    private JsonObject chatJob(JsonObject j, JsonObject c) {
        return o("companyName", s(c, "name"), "natureName", s(c, "nature"), "name", s(j, "name"), "hireNum", i(j, "hireNum"),
                "workingLifeName", st.workLife(j), "lowestEducation", st.education(j), "salary", st.salary(j), "workSite", st.workSite(c));
    }

    private Object answerInvite(User u, int id, int operate, List<String> reasons) {
        JsonObject a = myApply(u, id);
        if (i(a, "interviewId") == 0) throw fail("没有面试邀请");
        // Only a pending invitation (status 3) can be answered; otherwise the message names its
        // state, such as 该邀请已失效 for 9.
        if (status(a) != 3) throw fail("该邀请" + STATUS[status(a)]);
        if (operate != 5 && operate != 6) throw fail("操作错误");
        if (operate == 6 && reasons.isEmpty()) throw fail("请选择拒绝原因");
        // The answer becomes the status: 5 accepted, 6 refused.
        a.addProperty("status", operate);
        a.addProperty("refuseTime", st.now());
        a.addProperty("interviewRead", 1);
        JsonArray rs = new JsonArray();
        // Reasons are kept only on refusal; accepting stores an empty list.
        if (operate == 6) for (String x : reasons) rs.add(x);
        a.add("denialReason", rs);
        return operate == 5 ? "已接受邀请" : "已拒绝邀请";
    }

    private void records() {
        on("api/remind/get_remind", r -> {
            User u = user(r);
            Integer status = r.iOrNull("status");
            List<JsonObject> l = new ArrayList<>();
            // Without status only invitations are listed; with one, all applications in that
            // status.
            for (JsonObject a : myApplies(u, status, status == null)) l.add(record(a));
            return list(page(l, r.i("pageNum", 1)));
        });
        on("api/remind/save_remind", r -> {
            User u = user(r);
            JsonObject a = myApply(u, r.i("applyId", 0));
            // The job id must match the application too.
            if (i(a, "jobId") != r.i("jobId", 0)) throw fail("记录不存在");
            if (status(a) != 7) throw fail("对方已查看您的简历");
            // remindTime starts at 0, so the first reminder always passes this check.
            if (st.now() - l(a, "remindTime") < REMIND_GAP) throw fail("两小时后再次提醒");
            a.addProperty("remindTime", st.now());
            return list(Arrays.asList(record(a)));
        });
        on("api/remind/get_invite", r -> {
            User u = user(r);
            JsonObject a = myApply(u, r.i("applyId", 0));
            if (i(a, "interviewId") == 0) throw fail("没有面试邀请");
            // Opening an invitation marks it read for the countInterview badge.
            a.addProperty("interviewRead", 1);
            JsonObject j = st.job(i(a, "jobId")), c = st.company(i(a, "companyId"));
            return o("jobInterviewTime", l(a, "jobInterviewTime"), "interviewPlace", s(a, "interviewPlace"), "contacts", s(a, "contacts"),
                    "phone", s(a, "phone"), "remarks", s(a, "remarks"), "createTime", l(a, "inviteTime"), "chatJobDto", chatJob(j, c),
                    "denialReason", a.get("denialReason"));
        });
        on("api/remind/get_reason", r -> o("reason", arr(State.list(st.seed.getAsJsonArray("refuseReasons")))));
        on("api/msg_resume/operate_invite", r -> answerInvite(user(r), r.i("interviewId", 0), r.i("operate", 0), r.all("denyReason[]")));
        on("api/msg_resume/get_interview_record", r -> {
            User u = user(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : myApplies(u, r.iOrNull("status"), true)) {
                JsonObject j = st.job(i(a, "jobId")), c = st.company(i(a, "companyId"));
                l.add(o("id", i(a, "interviewId"), "companyId", i(c, "id"), "hireNum", i(j, "hireNum"), "state", i(j, "state"),
                        "isDel", 0, "jobId", i(j, "id"), "company", s(c, "name"), "companyNature", s(c, "nature"),
                        "jobName", s(j, "name"), "salary", st.salary(j), "status", status(a), "isShow", i(j, "isShow"),
                        "isCshow", 0, "overdue", i(j, "overdue"), "workingLifeName", st.workLife(j), "inviteTime", l(a, "inviteTime"),
                        "refuseTime", l(a, "refuseTime"), "companyScale", s(c, "scale"), "city", st.cityName(st.jobCity(j)),
                        "lowestEducation", st.education(j)));
            }
            return list(page(l, r.i("pageNum", 1)));
        });
        on("api/msg_resume/set_all_interview_read", r -> {
            User u = user(r);
            for (JsonObject a : myApplies(u, null, true)) a.addProperty("interviewRead", 1);
            return "";
        });
    }

    // ---------------------------------------------------------------- resume

    /** A resume section: its key in ResumeTxtBean, and which of its form fields are numbers. */
    private static final class Sec {
        final String key;
        final Set<String> ints;

        Sec(String key, String ints) {
            this.key = key;
            // Every section treats id and resumeId as numbers. new Sec(k, "") gives {id,
            // resumeId}, since split drops the trailing empty part.
            this.ints = new LinkedHashSet<>(Arrays.asList(("id,resumeId," + ints).split(",")));
        }
    }

    /**
     * Keys are the route suffixes (find_, save_, edit_, del_ + key) and the case names derive()
     * switches on.
     */
    private static final Map<String, Sec> SECTIONS = new LinkedHashMap<>();

    static {
        SECTIONS.put("work_experience", new Sec("resumeWorkExperience", "industyId,jobType,salaryType,salaryId,overseasExperience,hasExperience"));
        SECTIONS.put("education_experience", new Sec("resumeEducationExperience", "professionalId,overseasExperience,education,isUnified"));
        SECTIONS.put("project_experience", new Sec("resumeProjectExperience", ""));
        SECTIONS.put("training_experience", new Sec("resumeTrainingExperience", ""));
        SECTIONS.put("school_practice", new Sec("resumeSchoolPractice", ""));
        SECTIONS.put("language_skills", new Sec("resumeLanguageSkills", "languageId,englishLevel,listeningSpeaking,readingWriting"));
        SECTIONS.put("award_certificate", new Sec("resumeAwardCertificate", ""));
        SECTIONS.put("extra_info", new Sec("resumeExtraInfo", "type"));
    }

    /**
     * Single objects with routes of their own, so they are not in SECTIONS.
     */
    private static final Sec BASIC = new Sec("resumeBasicInfo", "sex,homeCityId,cityId,workYears,nowIncome,maritalStatus");
    private static final Sec INTENT = new Sec("resumeJobIntentions", "nature,salaryId,workStatus");
    /**
     * Stored in resumeVideo; fill never copies them into other items.
     */
    private static final Set<String> VIDEO_FIELDS = new LinkedHashSet<>(Arrays.asList("videoResume", "surfacePlot"));

    /** The Resume row of the user's resume; refused when there is none yet. */
    private JsonObject resumeOf(User u) {
        if (u.resume == null) throw fail("请先创建简历");
        return u.resume.getAsJsonObject("resume");
    }

    private JsonObject ensureResume(User u, Req r) {
        // A resumeId of none or 0 means the user's only resume; any other id must match it.
        Integer asked = r.iOrNull("resumeId");
        if (u.resume == null) {
            long t = st.now();
            u.resume = o("resume", o("id", st.newId(), "userId", u.id(), "userResumeId", u.id(), "resumeName", "我的简历", "isShow", 1,
                    "isEntrust", 0, "entrustType", 0, "defaultValue", 1, "isDel", 0, "createTime", t, "updateTime", t, "refreshTime", t));
            // The first save creates the resume with every section array present and empty.
            for (Sec s : SECTIONS.values()) u.resume.add(s.key, new JsonArray());
        }
        JsonObject res = u.resume.getAsJsonObject("resume");
        if (asked != null && asked != 0 && asked != i(res, "id")) throw fail("简历不存在");
        // Every save or edit that goes through here moves updateTime, even one that is then
        // refused.
        res.addProperty("updateTime", st.now());
        return res;
    }

    /** Copies the request's form fields named in `only` (or all of them) into the item. */
    private static void fill(JsonObject item, Sec sec, Req r, Set<String> only) {
        for (Map.Entry<String, List<String>> e : r.form.entrySet()) {
            // Only the first value of each field is used.
            String k = e.getKey(), v = e.getValue().get(0);
            // id and array fields are never copied, so an edit cannot change an item's id. Without
            // only, video fields are left for video().
            if ((only != null && !only.contains(k)) || (only == null && VIDEO_FIELDS.contains(k)) || k.equals("id") || k.endsWith("[]")) continue;
            if (sec.ints.contains(k)) {
                try {
                    // A blank number field becomes 0; a non-number is refused and named:
                    // salaryId=abc gives 参数错误：salaryId.
                    item.addProperty(k, v.trim().isEmpty() ? 0 : Integer.parseInt(v.trim()));
                } catch (NumberFormatException x) {
                    throw fail("参数错误：" + k);
                }
            } else item.addProperty(k, v);
        }
    }

    private List<String> names(String dict, String csv) {
        List<String> l = new ArrayList<>();
        for (int id : ints(Arrays.asList(csv))) l.add(st.name(dict, id));
        return l;
    }

    /** Fills the display names the app shows but never computes. */
    private void derive(String sec, JsonObject it) {
        switch (sec) {
            case "work_experience":
                it.addProperty("industy", st.name("industries", i(it, "industyId")));
                it.addProperty("jobTypeName", st.name("occupations", i(it, "jobType")));
                // A salaryType that is 0 or absent takes the pid of the chosen salary entry.
                if (i(it, "salaryType") == 0) it.addProperty("salaryType", i(st.dict("salaries", i(it, "salaryId")), "pid"));
                // "salary/type" as the edit screen reads it: "8K-12K/月" shows 8K-12K and 月薪
                it.addProperty("workExperienceSalary", st.name("salaries", i(it, "salaryId")) + "/" + st.name("salaries", i(it, "salaryType")).replace("薪", ""));
                break;
            case "education_experience":
                it.addProperty("educationName", st.name("educations", i(it, "education")));
                it.addProperty("professional", st.name("professionals", i(it, "professionalId")));
                // Added only when absent, so an edit without test keeps the earlier value.
                if (!it.has("test")) it.addProperty("test", "");
                break;
            case "language_skills":
                it.addProperty("language", st.name("languages", i(it, "languageId")));
                break;
            case "basic":
                it.addProperty("homeCity", st.cityName(i(it, "homeCityId")));
                it.addProperty("city", st.cityName(i(it, "cityId")));
                break;
            case "intent":
                List<String> places = new ArrayList<>();
                // Each city id is shown as its parent's area and its own, joined by "-"; an id
                // with no entry, or with no parent entry, shows cityName alone.
                for (int id : ints(Arrays.asList(s(it, "workPlace")))) {
                    JsonObject c = st.cities.get(id);
                    JsonObject p = c == null ? null : st.cities.get(i(c, "pid"));
                    places.add(p == null ? st.cityName(id) : s(p, "area") + "-" + s(c, "area"));
                }
                it.add("expectationCity", json(places));
                it.add("expectationIndusty", json(names("industries", s(it, "industyId"))));
                it.add("ability", json(names("occupations", s(it, "abilityId"))));
                // salaryType and rangId are always taken from salaryId, whatever the form sent for
                // them.
                int type = i(st.dict("salaries", i(it, "salaryId")), "pid");
                it.addProperty("salaryType", type);
                it.addProperty("rangId", i(it, "salaryId"));
                it.addProperty("expectationSalaryType", st.name("salaries", type));
                it.addProperty("expectationSalary", st.name("salaries", i(it, "salaryId")));
                break;
            default:
        }
    }

    private void video(User u, JsonObject res, Req r) {
        // Does nothing unless the form has videoResume or surfacePlot; only fields that are sent
        // are overwritten.
        if (r.s("videoResume") == null && r.s("surfacePlot") == null) return;
        JsonObject v = u.resume.has("resumeVideo") ? u.resume.getAsJsonObject("resumeVideo") : o("videoResume", "", "surfacePlot", "");
        v.addProperty("resumeId", i(res, "id"));
        for (String k : VIDEO_FIELDS) if (r.s(k) != null) v.addProperty(k, r.s(k));
        u.resume.add("resumeVideo", v);
    }

    private void resume() {
        on("api/resume/find_resume", r -> {
            User u = user(r);
            // A copy, so later changes to the answer leave the stored resume as is.
            return u.resume == null ? new JsonObject() : u.resume.deepCopy();
        });
        on("api/resume/refresh_resume", r -> {
            JsonObject res = resumeOf(user(r));
            res.addProperty("refreshTime", st.now());
            return "刷新成功";
        });
        // Answers a download link for the resume, not its content; the file is served by export().
        on("api/resume/import_resume", r -> exportUrl(user(r), ".doc"));
        on("api/resume/export_resume_pdf", r -> exportUrl(user(r), ".pdf"));
        on("api/resume/save_base_info", r -> {
            User u = user(r);
            // Checked before ensureResume, so a refusal creates no resume.
            need(r, "name", "姓名");
            need(r, "phone", "手机号");
            JsonObject res = ensureResume(u, r);
            // Existing basic info is updated in place and keeps its id.
            JsonObject b = u.resume.has("resumeBasicInfo") ? u.resume.getAsJsonObject("resumeBasicInfo") : o("id", st.newId(), "resumeId", i(res, "id"));
            fill(b, BASIC, r, null);
            derive("basic", b);
            u.resume.add("resumeBasicInfo", b);
            video(u, res, r);
            return b;
        });
        on("api/resume/edit_base_info", r -> {
            User u = user(r);
            JsonObject res = ensureResume(u, r);
            Integer bid = r.iOrNull("basicInfoId");
            JsonObject b = u.resume.getAsJsonObject("resumeBasicInfo");
            // Only fields other than the ids and video fields count as basic-info edits.
            Set<String> only = new LinkedHashSet<>(r.form.keySet());
            only.removeAll(Arrays.asList("basicInfoId", "resumeVideoId", "resumeId"));
            only.removeAll(VIDEO_FIELDS);
            // A request with only video fields skips the basic-info check, so the video can change
            // before basic info exists.
            if (!only.isEmpty() || bid != null) {
                if (b == null || (bid != null && bid != i(b, "id"))) throw fail("请先填写基本信息");
                fill(b, BASIC, r, only);
                derive("basic", b);
            }
            video(u, res, r);
            return true;
        });
        on("api/resume/save_resume_video", r -> {
            User u = user(r);
            JsonObject res = ensureResume(u, r);
            if (r.str("videoResume").isEmpty()) throw fail("请上传视频");
            video(u, res, r);
            return o("resumeEducationExperienceI", i(res, "id"));
        });
        on("api/resume/edit_self_evaluation", r -> {
            User u = user(r);
            String text = r.str("selfEvaluation").trim(); // an empty text clears it, as the app lets it through
            if (text.length() > 500) throw fail("自我评价不能超过500字");
            JsonObject res = ensureResume(u, r);
            JsonObject e = u.resume.getAsJsonObject("resumeSelfEvaluation");
            Integer id = r.iOrNull("id");
            // A given id must be that of the existing evaluation; without id the one evaluation is
            // created or overwritten.
            if (id != null && (e == null || i(e, "id") != id)) throw fail("记录不存在");
            if (e == null) e = o("id", st.newId(), "resumeId", i(res, "id"), "createTime", st.now());
            e.addProperty("selfEvaluation", text);
            e.addProperty("updateTime", st.now());
            u.resume.add("resumeSelfEvaluation", e);
            return e;
        });
        on("api/resume/find_job_intentions", r -> {
            User u = user(r);
            return o("resumeJobIntentions", u.resume == null ? null : u.resume.get("resumeJobIntentions"));
        });
        on("api/resume/add_job_intentions", r -> {
            User u = user(r);
            for (String[] f : new String[][]{{"workPlace", "期望城市"}, {"industyId", "期望行业"}, {"abilityId", "期望职能"}}) need(r, f[0], f[1]);
            // At most 3 cities: "1,2,3,4" is refused.
            if (ints(Arrays.asList(r.s("workPlace"))).size() > 3) throw fail("期望城市最多选择3个");
            JsonObject res = ensureResume(u, r);
            // Only one set of intentions; later changes go through edit_job_intentions.
            if (u.resume.has("resumeJobIntentions")) throw fail("求职意向已存在");
            JsonObject it = o("id", st.newId(), "resumeId", i(res, "id"));
            fill(it, INTENT, r, null);
            derive("intent", it);
            u.resume.add("resumeJobIntentions", it);
            return it;
        });
        on("api/resume/edit_job_intentions", r -> {
            User u = user(r);
            ensureResume(u, r);
            JsonObject it = u.resume.getAsJsonObject("resumeJobIntentions");
            if (it == null || i(it, "id") != r.i("id", 0)) throw fail("记录不存在");
            // The city limit is checked only when workPlace is sent.
            if (r.s("workPlace") != null && ints(Arrays.asList(r.s("workPlace"))).size() > 3) throw fail("期望城市最多选择3个");
            fill(it, INTENT, r, null);
            derive("intent", it);
            return true;
        });
        // Each lambda captures this pass's name and sec.
        for (Map.Entry<String, Sec> e : SECTIONS.entrySet()) {
            String name = e.getKey();
            Sec sec = e.getValue();
            on("api/resume/find_" + name, r -> {
                User u = user(r);
                // Without a resume the section is an empty array.
                return o(sec.key, u.resume == null ? new JsonArray() : u.resume.get(sec.key));
            });
            on("api/resume/save_" + name, r -> {
                User u = user(r);
                JsonObject res = ensureResume(u, r);
                // extra_info needs link, which the refusal calls a picture for type 1 and a link
                // otherwise.
                if (name.equals("extra_info")) need(r, "link", r.i("type", 1) == 1 ? "图片" : "链接");
                long t = st.now();
                JsonObject it = o("id", st.newId(), "resumeId", i(res, "id"));
                // isDel and the times are added to every section except work, education and
                // project experience.
                if (!name.endsWith("_experience") || name.equals("training_experience")) {
                    it.addProperty("isDel", 0);
                    it.addProperty("createTime", t);
                    it.addProperty("updateTime", t);
                }
                fill(it, sec, r, null);
                derive(name, it);
                u.resume.getAsJsonArray(sec.key).add(it);
                // Training and school-practice saves answer the new item's id alone; the others
                // answer the item.
                return name.equals("training_experience") || name.equals("school_practice") ? o("resumeEducationExperienceI", i(it, "id")) : it;
            });
            on("api/resume/edit_" + name, r -> {
                JsonObject it = sectionItem(user(r), sec, r.i("id", 0));
                fill(it, sec, r, null);
                // updateTime moves only for items that were given one when saved.
                if (it.has("updateTime")) it.addProperty("updateTime", st.now());
                derive(name, it);
                return true;
            });
            on("api/resume/del_" + name, r -> {
                User u = user(r);
                JsonObject it = sectionItem(u, sec, r.i("id", 0));
                JsonArray a = u.resume.getAsJsonArray(sec.key);
                a.remove(it);
                return true;
            });
        }
    }

    private String exportUrl(User u, String ext) {
        int id = i(resumeOf(u), "id");
        // export/<id>/resume_<id><ext>: resume 42 as PDF gives export/42/resume_42.pdf, which
        // export() splits into 3 parts.
        return st.base + "export/" + id + "/resume_" + id + ext;
    }

    private JsonObject sectionItem(User u, Sec sec, int id) {
        if (u.resume != null)
            for (JsonElement e : u.resume.getAsJsonArray(sec.key)) if (i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        throw fail("记录不存在");
    }

    /** The resume as text lines, for the Word and PDF exports. */
    private List<String> resumeLines(JsonObject rs) {
        List<String> l = new ArrayList<>();
        JsonObject b = rs.getAsJsonObject("resumeBasicInfo"), in = rs.getAsJsonObject("resumeJobIntentions");
        l.add(s(rs.getAsJsonObject("resume"), "resumeName"));
        if (b != null) {
            // Any sex other than 1 prints as 女.
            l.add("姓名：" + s(b, "name") + "  性别：" + (i(b, "sex") == 1 ? "男" : "女") + "  生日：" + s(b, "birthday"));
            l.add("电话：" + s(b, "phone") + "  邮箱：" + s(b, "email") + "  现居：" + s(b, "city"));
        }
        if (in != null)
            l.add("求职意向：" + String.join("、", names("occupations", s(in, "abilityId"))) + "  " + s(in, "expectationSalary") + "  "
                    + String.join("、", names("industries", s(in, "industyId"))));
        for (JsonObject e : State.list(rs.getAsJsonArray("resumeEducationExperience")))
            l.add("教育经历：" + s(e, "startTime") + " - " + s(e, "endTime") + "  " + s(e, "schoolName") + "  " + s(e, "professional") + "  " + s(e, "educationName"));
        for (JsonObject e : State.list(rs.getAsJsonArray("resumeWorkExperience")))
            l.add("工作经历：" + s(e, "startTime") + " - " + s(e, "endTime") + "  " + s(e, "companyName") + "  " + s(e, "jobName"));
        for (JsonObject e : State.list(rs.getAsJsonArray("resumeProjectExperience")))
            l.add("项目经验：" + s(e, "startTime") + " - " + s(e, "endTime") + "  " + s(e, "name"));
        if (rs.has("resumeSelfEvaluation")) l.add("自我评价：" + s(rs.getAsJsonObject("resumeSelfEvaluation"), "selfEvaluation"));
        return l;
    }

    private Raw export(String path) {
        String[] p = path.split("/");
        for (User u : st.users.values()) {
            // The second path part must equal a user's resume id; the third only picks the format
            // and file name.
            if (u.resume == null || p.length != 3 || !String.valueOf(i(u.resume.getAsJsonObject("resume"), "id")).equals(p[1])) continue;
            List<String> lines = resumeLines(u.resume);
            Raw raw;
            if (p[2].endsWith(".pdf")) raw = new Raw(200, "application/pdf", pdf(lines));
            else {
                StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
                // & is escaped before <, so the &lt; just added is not escaped again.
                for (String x : lines) h.append("<p>").append(x.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
                raw = new Raw(200, "application/msword", h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
            }
            raw.headers.put("Content-Disposition", "attachment; filename=" + p[2]);
            return raw;
        }
        return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- messages and chat

    private JsonObject room(User u, int hrId, int jobId) {
        // One room per user and HR; the job id is set only when the room is made.
        for (JsonObject rm : st.rooms) if (i(rm, "userId") == u.id() && i(rm, "hrId") == hrId) return rm;
        JsonObject rm = o("roomId", st.newId(), "userId", u.id(), "hrId", hrId, "jobId", jobId, "remarks", "", "msgs", new JsonArray());
        st.rooms.add(rm);
        return rm;
    }

    private JsonObject myRoom(User u, int roomId) {
        for (JsonObject rm : st.rooms) if (i(rm, "roomId") == roomId && i(rm, "userId") == u.id()) return rm;
        throw fail("会话不存在");
    }

    private void addMessage(JsonObject room, String id, int from, int to, String content, int type, String ext, long t) {
        // Without ext, builds the extendJson from both sides' ids and hx names: whichever of from
        // and to is the room's HR is looked up in hrs, the other in users.
        if (ext == null || ext.isEmpty()) {
            String hxFrom = from == i(room, "hrId") ? s(st.hrs.get(from).getAsJsonObject("hr"), "hxName") : s(st.users.get(from).info, "hxName");
            String hxTo = to == i(room, "hrId") ? s(st.hrs.get(to).getAsJsonObject("hr"), "hxName") : s(st.users.get(to).info, "hxName");
            ext = GSON.toJson(o("id", id, "createTime", t, "content", content, "extBean", new JsonObject(), "fromId", from,
                    "toId", to, "hxFromId", hxFrom, "hxToId", hxTo, "type", type));
        }
        // Messages are appended, so the last one is the newest; "createtime" is in lower case as
        // the chat routes read it.
        room.getAsJsonArray("msgs").add(o("id", id, "fromId", from, "toId", to, "content", content, "type", type,
                "createtime", t, "roomId", i(room, "roomId"), "isRecall", 0, "extendJson", ext, "read", 0));
    }

    private JsonObject findMsg(User u, String id, boolean remove) {
        for (JsonObject rm : st.rooms) {
            // Only the user's own rooms are searched.
            if (i(rm, "userId") != u.id()) continue;
            for (Iterator<JsonElement> it = rm.getAsJsonArray("msgs").iterator(); it.hasNext(); ) {
                JsonObject m = it.next().getAsJsonObject();
                if (!s(m, "id").equals(id)) continue;
                if (remove) it.remove();
                return m;
            }
        }
        throw fail("消息不存在");
    }

    private void messages() {
        on("api/msg_resume/get_all", r -> {
            User u = user(r);
            List<JsonObject> rooms = new ArrayList<>();
            // Rooms with no messages are left out.
            for (JsonObject rm : st.rooms) if (i(rm, "userId") == u.id() && rm.getAsJsonArray("msgs").size() > 0) rooms.add(rm);
            // Newest last message first.
            rooms.sort((a, b) -> Long.compare(lastMsgTime(b), lastMsgTime(a)));
            List<JsonObject> msgList = new ArrayList<>();
            for (JsonObject rm : page(rooms, r.i("pageNum", 1))) {
                JsonArray ms = rm.getAsJsonArray("msgs");
                JsonObject last = ms.get(ms.size() - 1).getAsJsonObject();
                JsonObject c = st.hrs.get(i(rm, "hrId")), hr = c.getAsJsonObject("hr");
                int unread = 0;
                // Counts only unread messages sent to the user.
                for (JsonElement m : ms) if (i(m.getAsJsonObject(), "toId") == u.id() && i(m.getAsJsonObject(), "read") == 0) unread++;
                // The user's remarks for the room take the place of the HR's nickName, and a
                // recalled message shows as 撤回了一条消息.
                msgList.add(o("userId", u.id(), "friendMsgRecordId", s(last, "id"), "createTime", l(last, "createtime"),
                        "roomId", i(rm, "roomId"), "unreadMessageCount", unread,
                        "nickName", s(rm, "remarks").isEmpty() ? s(hr, "nickName") : s(rm, "remarks"), "avatar", s(hr, "avatar"),
                        "fromId", i(last, "fromId"), "toId", i(last, "toId"), "content", i(last, "isRecall") == 1 ? "撤回了一条消息" : s(last, "content"),
                        "type", i(last, "type"), "extendJson", s(last, "extendJson"),
                        "isShield", u.shielded.containsKey(i(c, "id")) ? 1 : 0, "chatId", s(hr, "hxName")));
            }
            int notices = 0, sees = 0, invites = 0;
            long tn = 0, ts = 0, ti = 0;
            for (JsonObject n : u.notices) {
                if (i(n, "isRead") == 0) notices++;
                tn = Math.max(tn, l(n, "createTime"));
            }
            for (JsonObject x : u.seeMe) {
                if (i(x, "isRead") == 0) sees++;
                ts = Math.max(ts, l(x, "createTime"));
            }
            for (JsonObject a : myApplies(u, null, true)) {
                if (i(a, "interviewRead") == 0) invites++;
                ti = Math.max(ti, l(a, "inviteTime"));
            }
            // The first notice is the newest, since later notices are inserted at the front.
            JsonObject above = o("countNotice", notices, "countSee", sees, "countInterview", invites, "latestTimeNotice", tn,
                    "latestTimeSee", ts, "latestTimeInterview", ti, "noticeContent", u.notices.isEmpty() ? "" : s(u.notices.get(0), "content"));
            return o("msgList", arr(msgList), "above", above);
        });
        on("api/msg_resume/get_all_msg", r -> o("msgResumeDtos", arr(page(user(r).seeMe, r.i("pageNum", 1)))));
        on("api/msg_resume/read", r -> {
            JsonObject x = byId(user(r).seeMe, r.i("id", 0));
            x.addProperty("isRead", 1);
            x.addProperty("readTime", date(st.now(), "yyyy-MM-dd HH:mm"));
            return "";
        });
        on("api/msg_resume/delete_msg_see", r -> {
            User u = user(r);
            u.seeMe.remove(byId(u.seeMe, r.i("id", 0)));
            return "";
        });
        on("api/msg_resume/delete_msgs", r -> {
            user(r).seeMe.clear();
            return "";
        });
        on("api/notice/show_notice", r -> o("noticeDtos", arr(page(user(r).notices, r.i("pageNum", 1)))));
        on("api/notice/read_notce", r -> {
            byId(user(r).notices, r.i("noticeId", 0)).addProperty("isRead", 1);
            return "";
        });
        on("api/notice/save_notice_del", r -> {
            User u = user(r);
            u.notices.remove(byId(u.notices, r.i("noticeId", 0)));
            return "";
        });
        on("api/notice/save_all_notices_del", r -> {
            user(r).notices.clear();
            return "";
        });
        on("api/chat/get_chat_info", r -> {
            User u = user(r);
            JsonObject rm = myRoom(u, r.i("roomId", 0));
            // chatTime pages backwards: only messages strictly older than it are taken.
            Long before = r.l("chatTime");
            List<JsonObject> older = new ArrayList<>();
            for (JsonObject m : State.list(rm.getAsJsonArray("msgs"))) if (before == null || l(m, "createtime") < before) older.add(m);
            List<JsonObject> batch = new ArrayList<>();
            // The newest PAGE of them, oldest first; with PAGE 20 and 50 older messages, messages
            // 31 to 50 are sent.
            for (JsonObject m : older.subList(Math.max(0, older.size() - PAGE), older.size())) {
                JsonObject c = m.deepCopy();
                // read is left out of the copies; the stored messages keep it.
                c.remove("read");
                batch.add(c);
            }
            JsonObject hr = st.hrs.get(i(rm, "hrId")).getAsJsonObject("hr");
            // A jobId of 0 means the room has no job card.
            JsonObject job = i(rm, "jobId") == 0 ? null : jobBrief(st.job(i(rm, "jobId")));
            return o("avatar", o("uid", u.id(), "myAvatar", s(u.info, "avatar"), "otherAvatar", s(hr, "avatar")), "job", job, "roomMsgRecord", arr(batch));
        });
        on("api/chat/send_msg", r -> {
            User u = user(r);
            String id = need(r, "id", "消息ID");
            int to = r.i("toId", 0), type = r.i("type", 0);
            // Messages can only be sent to an HR.
            if (!st.hrs.containsKey(to)) throw fail("对方不存在");
            if (type != 0 && type != 1 && type != 2 && type != 4) throw fail("不支持的消息类型");
            // A room made here has jobId 0.
            JsonObject rm = room(u, to, 0);
            // An id already in the room is accepted without adding it again, so a resent message
            // is stored once.
            for (JsonElement m : rm.getAsJsonArray("msgs")) if (s(m.getAsJsonObject(), "id").equals(id)) return true;
            addMessage(rm, id, u.id(), to, r.str("content"), type, r.s("extendJson"), st.now());
            return true;
        });
        on("api/chat/update_read", r -> {
            User u = user(r);
            for (JsonElement m : myRoom(u, r.i("roomId", 0)).getAsJsonArray("msgs"))
                if (i(m.getAsJsonObject(), "toId") == u.id()) m.getAsJsonObject().addProperty("read", 1);
            return "";
        });
        on("api/chat/delete_msg", r -> {
            findMsg(user(r), r.str("msgId"), true);
            return "";
        });
        on("api/chat/update_recall", r -> {
            User u = user(r);
            JsonObject m = findMsg(u, r.str("id"), false);
            // A recalled message keeps its content; get_all shows the recall text instead.
            if (i(m, "fromId") != u.id()) throw fail("只能撤回自己的消息");
            m.addProperty("isRecall", 1);
            return "";
        });
        on("api/chat/update_remarks", r -> {
            User u = user(r);
            String remarks = r.str("remarks").trim();
            if (remarks.length() > 20) throw fail("备注不能超过20字");
            myRoom(u, r.i("roomId", 0)).addProperty("remarks", remarks);
            return "";
        });
        on("api/chat/delete_msglist", r -> {
            User u = user(r);
            // Drops the whole room with its messages; a later message to that HR starts a new
            // room.
            st.rooms.remove(myRoom(u, r.i("roomId", 0)));
            return "";
        });
    }

    private static long lastMsgTime(JsonObject room) {
        JsonArray ms = room.getAsJsonArray("msgs");
        // An empty room counts as time 0.
        return ms.size() == 0 ? 0 : l(ms.get(ms.size() - 1).getAsJsonObject(), "createtime");
    }

    private static JsonObject byId(List<JsonObject> l, int id) {
        for (JsonObject x : l) if (i(x, "id") == id) return x;
        throw fail("消息不存在");
    }

    // ---------------------------------------------------------------- dictionaries, cities, filters

    private JsonObject cityBean(JsonObject c) {
        String py = s(c, "pingjian");
        // firstChar is the first character of pingjian upper-cased ("abc" gives "A"), or "#" when
        // it is empty.
        return o("id", i(c, "id"), "pid", i(c, "pid"), "area", s(c, "area"), "level", i(c, "level"),
                "pName", st.cityName(i(c, "pid")), "pingjian", py, "firstChar", py.isEmpty() ? "#" : py.substring(0, 1).toUpperCase(Locale.US));
    }

    private List<JsonObject> citiesWhere(int level, int pid) {
        List<JsonObject> l = new ArrayList<>();
        // level 0 means any level and a pid below 0 any parent.
        for (JsonObject c : st.cities.values())
            if ((level == 0 || i(c, "level") == level) && (pid < 0 || i(c, "pid") == pid)) l.add(cityBean(c));
        // Sorted by pingjian.
        l.sort(Comparator.comparing(c -> s(c, "pingjian")));
        return l;
    }

    private JsonArray hotCities() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : st.cities.values())
            if (i(c, "hot") == 1) l.add(o("id", i(c, "id"), "pid", i(c, "pid"), "area", s(c, "area"), "level", i(c, "level")));
        return arr(l);
    }

    private void dictionaries() {
        on("api/data/get_industry_two_levels", r -> st.tree("industries"));
        on("api/data/get_occupation_two_levels", r -> st.tree("occupations"));
        on("api/data/get_professional_two_levels", r -> st.tree("professionals"));
        on("api/data/industry", r -> st.children("industries", r.i("fatherId", 0)));
        on("api/data/occupation", r -> st.children("occupations", r.i("fatherId", 0)));
        on("api/data/get_professional", r -> st.children("professionals", r.i("fatherId", 0)));
        on("api/data/get_alary", r -> st.children("salaries", r.i("fatherId", 0)));
        on("api/data/get_education", r -> st.children("educations", 0));
        on("api/data/get_language", r -> st.children("languages", 0));
        on("api/city/get_city", r -> o("citys", arr(citiesWhere(2, -1)), "cityHot", hotCities()));
        on("api/city/get_city_provincial", r -> {
            JsonArray provinces = arr(citiesWhere(1, -1));
            return o("listCity", provinces, "citys", provinces, "city", new JsonArray(), "cityHot", hotCities());
        });
        on("api/city/get_city_byid", r -> {
            int id = r.i("cityId", 0);
            if (!st.cities.containsKey(id)) throw fail("城市不存在");
            // The city's children and their children, two levels down.
            List<JsonObject> kids = citiesWhere(0, id), grand = new ArrayList<>();
            for (JsonObject k : kids) grand.addAll(citiesWhere(0, i(k, "id")));
            return o("city", arr(kids), "citys", arr(grand), "listCity", new JsonArray(), "cityHot", new JsonArray());
        });
        on("api/city_landmark/get_landmark_all", r -> {
            int city = st.cityOf(r.i("cityId", 0));
            List<JsonObject> areas = new ArrayList<>();
            for (JsonObject d : st.cities.values()) {
                // A city of 0 lists no areas.
                if (i(d, "pid") != city || city == 0) continue;
                List<JsonObject> marks = new ArrayList<>();
                // The first mark of each area carries the area's own id and stands for the whole
                // area.
                marks.add(o("id", i(d, "id"), "landmarkName", "全部" + s(d, "area")));
                for (JsonObject m : st.landmarks.values())
                    if (i(m, "districtId") == i(d, "id")) marks.add(o("id", i(m, "id"), "landmarkName", s(m, "name")));
                areas.add(o("area", i(d, "id"), "name", s(d, "area"), "cityLandmarks", arr(marks)));
            }
            return o("cityLandmark", arr(areas));
        });
        on("api/metro/city_metro", r -> {
            int city = st.cityOf(r.i("cityId", 0));
            List<JsonObject> lines = new ArrayList<>();
            for (JsonObject m : State.list(st.seed.getAsJsonArray("metros")))
                if (i(m, "cityId") == city) lines.add(o("routeId", i(m, "routeId"), "routeName", s(m, "routeName"), "cityMetros", m.get("stations")));
            return o("cityMetroDtos", arr(lines));
        });
        on("api/static_resources/get", r -> {
            List<JsonObject> l = new ArrayList<>();
            int type = r.i("type", 0);
            // Type 0 lists educations, 2 work lives and 1 the children of salary entry 3, keyed
            // "low-high": low 8 and high 12 give "8-12"; any other type is refused.
            if (type == 0) for (JsonObject e : st.children("educations", 0)) l.add(o("key", s(e, "id"), "value", s(e, "name")));
            else if (type == 2) for (JsonObject w : st.children("workLives", 0)) l.add(o("key", s(w, "id"), "value", s(w, "name")));
            else if (type == 1) for (JsonObject sal : State.list(st.dict("salaries", 3).getAsJsonArray("children")))
                l.add(o("key", i(sal, "low") + "-" + i(sal, "high"), "value", s(sal, "name")));
            else throw fail("类型错误");
            return list(l);
        });
    }

    // ---------------------------------------------------------------- OSS bucket and placeholders

    /** PutObject as the OSS SDK sends it: /key (host endpoint), //key or /bucket/key (IP endpoint). */
    private Object ossPut(Req r) {
        // A key sent as bucket/key loses the bucket part; other paths are the key itself.
        String key = r.path.startsWith(BUCKET + "/") ? r.path.substring(BUCKET.length() + 1) : r.path;
        Long exp = st.ossTokens.get(r.header("x-oss-security-token"));
        // An unknown or expired token, or an empty key, gets a 403 error body in OSS's XML form.
        if (exp == null || exp < st.now() || key.isEmpty()) {
            Raw raw = new Raw(403, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>AccessDenied</Code>"
                    + "<Message>invalid security token</Message><RequestId>" + st.hex(12) + "</RequestId></Error>").getBytes(StandardCharsets.UTF_8));
            raw.headers.put("x-oss-request-id", st.hex(12));
            return raw;
        }
        // A second PUT to the same key replaces the object.
        st.objects.put(key, r.body);
        Raw raw = new Raw(200, "application/xml", new byte[0]);
        // The ETag is md5Hex of the body in double quotes.
        raw.headers.put("ETag", "\"" + md5Hex(r.body) + "\"");
        raw.headers.put("x-oss-request-id", st.hex(12));
        return raw;
    }

    private Raw ossGet(String key) {
        byte[] b = st.objects.get(key);
        if (b == null) return new Raw(404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
        // The text after the last dot, lower-cased; a key with no dot is taken whole.
        String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String[] types = {"png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "webp", "image/webp",
                "mp4", "video/mp4", "amr", "audio/amr", "mp3", "audio/mpeg"};
        // Pairs of extension and content type; anything else is sent as application/octet-stream.
        for (int k = 0; k < types.length; k += 2) if (types[k].equals(ext)) return new Raw(200, types[k + 1], b);
        return new Raw(200, "application/octet-stream", b);
    }

    private Raw placeholder(String name) {
        // .jpg names are also answered as image/png.
        if (name.endsWith(".png") || name.endsWith(".jpg")) return new Raw(200, "image/png", placeholderPng(name));
        if (name.endsWith(".mp4")) return new Raw(200, "video/mp4", placeholderMp4());
        if (name.endsWith(".html"))
            return new Raw(200, "text/html;charset=UTF-8", ("<html><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        if (name.endsWith(".apk")) return new Raw(200, "application/vnd.android.package-archive", new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }
}
