/*
 * Stand-in for the app's backend server, which can't be had: its in-memory state (users, tokens,
 * codes, resumes, collections, applications, messages, uploaded objects, WeChat sign-ins) and the
 * catalogue it reads from seed.json (cities, companies, jobs, dictionaries, banners), with the
 * look-ups the endpoints share.
 */
package com.pellemex.yingba.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {
    static final long HOUR = 3600000L, DAY = 24 * HOUR;
    static final long TOKEN_LIFE = 7 * DAY, REAPPLY = 7 * DAY, REMIND_GAP = 2 * HOUR;
    static final int PAGE = 10; // ConstNet.REQUEST_PAGE_LENGTH
    static final String BUCKET = "yingba-oss", FOLDER = "yingba";

    final String base, ossEndpoint;
    final long started = System.currentTimeMillis();
    final SecureRandom random = new SecureRandom();
    private int nextId = 10001;

    // catalogue (seed)
    final JsonObject seed;
    final Map<Integer, JsonObject> cities = new LinkedHashMap<>(), companies = new LinkedHashMap<>(),
            jobs = new LinkedHashMap<>(), landmarks = new LinkedHashMap<>(), hrs = new LinkedHashMap<>();
    private final Map<String, Map<Integer, JsonObject>> dicts = new HashMap<>();

    // state
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Object[]> tokens = new HashMap<>(); // token -> {userId, issued}
    final Map<String, String> smsCodes = new HashMap<>(), emailCodes = new HashMap<>(), captchas = new HashMap<>();
    final Map<String, Long> ossTokens = new HashMap<>(); // STS security token -> expiry
    final Set<String> wxCodes = new HashSet<>();          // WeChat sign-in codes not yet exchanged
    final Set<String> challenges = new HashSet<>();       // Geetest challenges not yet validated
    final Set<String> captchaPassed = new HashSet<>();    // ctokens whose picture captcha passed while Geetest is on
    final Map<String, String> wxTokens = new HashMap<>(); // WeChat access token -> openid
    final Map<String, byte[]> objects = new HashMap<>();  // OSS object key -> bytes
    final List<JsonObject> applies = new ArrayList<>(), rooms = new ArrayList<>(),
            feedback = new ArrayList<>(), reports = new ArrayList<>();

    static final class User {
        final JsonObject info = new JsonObject(); // id, username, phone, email, isValid, avatar, password, hx..., qq/wx/wb
        JsonObject resume;                         // the ResumeTxtBean, null until created
        final Map<Integer, Long> collected = new LinkedHashMap<>(), shielded = new LinkedHashMap<>();
        final List<JsonObject> seeMe = new ArrayList<>(), notices = new ArrayList<>(), history = new ArrayList<>();

        int id() {
            return info.get("id").getAsInt();
        }
    }

    State(String base, String ossEndpoint) {
        this.base = base;
        this.ossEndpoint = ossEndpoint;
        String text;
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json is not on the class path");
            text = new String(BackendServer.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        seed = new JsonParser().parse(text.replace("{base}", base)).getAsJsonObject();
        index(cities, seed.getAsJsonArray("cities"));
        index(companies, seed.getAsJsonArray("companies"));
        index(jobs, seed.getAsJsonArray("jobs"));
        index(landmarks, seed.getAsJsonArray("landmarks"));
        for (JsonObject c : companies.values()) hrs.put(i(c.getAsJsonObject("hr"), "id"), c);
        for (String d : new String[]{"industries", "occupations", "professionals", "salaries", "educations", "languages", "workLives"}) {
            Map<Integer, JsonObject> m = new LinkedHashMap<>();
            for (JsonObject top : list(seed.getAsJsonArray(d))) {
                m.put(i(top, "id"), top);
                if (top.has("children")) for (JsonObject ch : list(top.getAsJsonArray("children"))) {
                    ch.addProperty("pid", i(top, "id"));
                    m.put(i(ch, "id"), ch);
                }
            }
            dicts.put(d, m);
        }
    }

    private static void index(Map<Integer, JsonObject> into, JsonArray a) {
        for (JsonObject o : list(a)) into.put(i(o, "id"), o);
    }

    int newId() {
        return nextId++;
    }

    long ahead; // how far the server's clock runs ahead of the machine's (BackendServer.clockAhead)

    long now() {
        return System.currentTimeMillis() + ahead;
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < bytes; k++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    // ---------------------------------------------------------------- json helpers

    /** A JsonObject from key/value pairs; values become json (null stays null). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], json(kv[k + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof String) return new JsonPrimitive((String) v);
        return BackendServer.GSON.toJsonTree(v);
    }

    static JsonArray arr(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) a.add(e);
        return a;
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static long l(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Page pageNum (1-based) of PAGE items. */
    static <T> List<T> page(List<T> all, int pageNum) {
        int from = Math.max(0, (Math.max(pageNum, 1) - 1) * PAGE);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    // ---------------------------------------------------------------- catalogue look-ups

    JsonObject dict(String d, int id) {
        return dicts.get(d).get(id);
    }

    String name(String d, int id) {
        JsonObject o = dict(d, id);
        return o == null ? "" : s(o, "name");
    }

    /** Top level entries of a dictionary, each with its childList. */
    List<JsonObject> tree(String d) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject top : list(seed.getAsJsonArray(d))) {
            List<JsonObject> ch = new ArrayList<>();
            for (JsonObject c : list(top.getAsJsonArray("children"))) ch.add(o("id", i(c, "id"), "name", s(c, "name")));
            out.add(o("id", i(top, "id"), "name", s(top, "name"), "childList", arr(ch)));
        }
        return out;
    }

    List<JsonObject> children(String d, int fatherId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject top : list(seed.getAsJsonArray(d))) {
            if (fatherId == 0) out.add(o("id", i(top, "id"), "name", s(top, "name")));
            else if (i(top, "id") == fatherId)
                for (JsonObject c : list(top.getAsJsonArray("children"))) out.add(o("id", i(c, "id"), "name", s(c, "name")));
            else for (JsonObject c : list(top.getAsJsonArray("children")))
                if (i(c, "id") == fatherId) out.add(o("id", fatherId, "name", s(c, "name"))); // the catalogue's second level is its last: a leaf is its own only child
        }
        return out;
    }

    String cityName(int id) {
        return s(cities.get(id), "area");
    }

    /** The id and every parent id of a city, district or province. */
    List<Integer> lineage(int id) {
        List<Integer> l = new ArrayList<>();
        for (JsonObject c = cities.get(id); c != null && l.size() < 5; c = cities.get(i(c, "pid"))) l.add(i(c, "id"));
        return l;
    }

    /** The city (level 2) a city, district or province id stands for; 0 for a province. */
    int cityOf(int id) {
        for (int x : lineage(id)) if (i(cities.get(x), "level") == 2) return x;
        return 0;
    }

    JsonObject company(int id) {
        JsonObject c = companies.get(id);
        if (c == null) throw new Api.Fail("公司不存在");
        return c;
    }

    JsonObject job(int id) {
        JsonObject j = jobs.get(id);
        if (j == null) throw new Api.Fail("职位不存在");
        return j;
    }

    int jobCity(JsonObject job) {
        return cityOf(i(company(i(job, "companyId")), "districtId"));
    }

    boolean inCity(JsonObject company, int cityId) {
        return cityId == 0 || lineage(i(company, "districtId")).contains(cityId);
    }

    String industryName(JsonObject company) {
        return name("industries", i(company, "industryId"));
    }

    String workSite(JsonObject company) {
        int d = i(company, "districtId");
        return cityName(cityOf(d)) + " " + cityName(d) + " " + s(company, "address");
    }

    String salary(JsonObject job) {
        return name("salaries", i(job, "salaryId"));
    }

    String education(JsonObject job) {
        return name("educations", i(job, "educationId"));
    }

    String workLife(JsonObject job) {
        return name("workLives", i(job, "workingLife"));
    }

    long jobCreated(JsonObject job) {
        return started - i(job, "createDays") * DAY;
    }

    /** A job is open when it is shown (isShow 0), not paused (state 1) and not overdue. */
    static boolean open(JsonObject job) {
        return i(job, "isShow") == 0 && i(job, "state") == 1 && i(job, "overdue") == 0;
    }

    // ---------------------------------------------------------------- per-user look-ups

    User userByAccount(String account) {
        if (account == null || account.isEmpty()) return null;
        for (User u : users.values())
            if (account.equals(s(u.info, "phone")) || account.equals(s(u.info, "email")) || account.equals(s(u.info, "username")))
                return u;
        return null;
    }

    /** The application of this user for this job made within the last 7 days, or null. */
    JsonObject recentApply(User u, int jobId) {
        for (JsonObject a : applies)
            if (i(a, "userId") == u.id() && i(a, "jobId") == jobId && now() - l(a, "createTime") < REAPPLY) return a;
        return null;
    }

    boolean hasVideoResume(User u) {
        return u.resume != null && u.resume.has("resumeVideo") && !s(u.resume.getAsJsonObject("resumeVideo"), "videoResume").isEmpty();
    }
}
