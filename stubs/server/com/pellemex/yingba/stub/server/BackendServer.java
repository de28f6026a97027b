/*
 * Stand-in for the app's backend server, which can't be had. It listens on 127.0.0.1 (a free
 * port), answers the app's endpoints (see Api) from in-memory state (see State) and a small seed
 * file, and also plays the Aliyun OSS bucket the app uploads to. Started by the launcher and the
 * tests; no framework, only the JDK's HTTP server and gson.
 *
 * Error codes (the app's CodeError holds the same values, FAIL aside):
 *
 *   name                  value  meaning
 *   SUC                   12000  success
 *   SMS_SEND_SUC          12001  SMS code sent (a success: CodeError.isSuc accepts it)
 *   SUC_PHONE_REGISTERED  12002  register SMS asked for a phone that already has an account
 *                                (a success: CodeError.isSuc accepts it); no code is sent
 *   FAIL                  14000  any other refusal; msg says why
 *   TOKEN_OUTTIME         14001  missing, unknown, revoked or expired accessToken
 *   JOB_UP                14002  api/job/details of a job that was taken down
 *   ERROR_FIND_PWD        14003  api/user/changepassword with a wrong old password
 *   ACCOUNT_REG           14004  api/user/verify_account (and register/bind): account exists
 *
 * Business answers are always HTTP 200 with the envelope {code, msg, data}; unknown paths are 404.
 */
package com.pellemex.yingba.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class BackendServer {
    public static final int SUC = 12000;
    public static final int SMS_SEND_SUC = 12001;
    public static final int SUC_PHONE_REGISTERED = 12002;
    public static final int FAIL = 14000;
    public static final int TOKEN_OUTTIME = 14001;
    public static final int JOB_UP = 14002;
    public static final int ERROR_FIND_PWD = 14003;
    public static final int ACCOUNT_REG = 14004;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final State state;
    private final Api api;

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        state = new State(baseUrl(), "http://localhost:" + http.getAddress().getPort());
        api = new Api(state);
        http.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static BackendServer start() {
        try {
            BackendServer s = new BackendServer();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    /** The app's Retrofit base URL, e.g. "http://127.0.0.1:12345/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The SMS code last sent to this phone (a test plays the user's phone), or null. */
    public String lastSmsCode(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    /** Publishes this version code as the newest app (a test plays the operators); the seed's is the app's own. */
    public void publishUpgrade(int versionCode) {
        synchronized (state) {
            state.seed.getAsJsonObject("upgrade").addProperty("versionCode", versionCode);
        }
    }

    /** Runs the server's clock this far ahead of the machine's (a test lets days pass); 0 puts it back. */
    public void clockAhead(long millis) {
        synchronized (state) {
            state.ahead = millis;
        }
    }

    /** Turns Geetest on or off (a test plays the operators); the seed has it off, so the picture captcha is the default. */
    public void geetest(boolean on) {
        synchronized (state) {
            state.seed.addProperty("geetest", on);
        }
    }

    /** A new WeChat sign-in code, as WeChat gives its app when the user agrees (a test plays WeChat). */
    public String wechatCode() {
        synchronized (state) {
            String code = state.hex(16);
            state.wxCodes.add(code);
            return code;
        }
    }

    /** The digits the last captcha picture for this ctoken shows (a test plays the user's eyes). */
    public String lastCaptcha(String ctoken) {
        synchronized (state) {
            return state.captchas.get(ctoken);
        }
    }

    // ---------------------------------------------------------------- request handling

    /** A request: path without leading slashes, query and form fields, multipart files. */
    static final class Req {
        String method, path;
        final Map<String, List<String>> query = new LinkedHashMap<>(), form = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        byte[] body;
        HttpExchange ex;

        String header(String name) {
            List<String> v = ex.getRequestHeaders().get(name);
            if (v != null) for (String s : v) if (s != null && !s.isEmpty()) return s;
            return null;
        }

        List<String> all(String k) {
            List<String> v = new ArrayList<>();
            if (form.containsKey(k)) v.addAll(form.get(k));
            if (query.containsKey(k)) v.addAll(query.get(k));
            return v;
        }

        /** First value of a form field, else of a query parameter; null when absent. */
        String s(String k) {
            List<String> v = all(k);
            return v.isEmpty() ? null : v.get(0);
        }

        String str(String k) {
            String v = s(k);
            return v == null ? "" : v;
        }

        Integer iOrNull(String k) {
            String v = s(k);
            if (v == null || v.trim().isEmpty()) return null;
            try {
                return Integer.valueOf(v.trim());
            } catch (NumberFormatException e) {
                throw new Api.Fail("参数错误：" + k);
            }
        }

        int i(String k, int def) {
            Integer v = iOrNull(k);
            return v == null ? def : v;
        }

        Long l(String k) {
            String v = s(k);
            try {
                return v == null || v.isEmpty() ? null : Long.valueOf(v.trim());
            } catch (NumberFormatException e) {
                throw new Api.Fail("参数错误：" + k);
            }
        }
    }

    /** A raw (non-envelope) answer. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** An envelope with a code other than SUC that is still a success. */
    static final class Reply {
        final int code;
        final String msg;
        final Object data;

        Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            Object out;
            synchronized (state) {
                out = api.dispatch(r);
            }
            if (out instanceof Raw) {
                send(ex, (Raw) out);
            } else if (out instanceof Reply) {
                Reply p = (Reply) out;
                sendEnvelope(ex, p.code, p.msg, p.data);
            } else {
                sendEnvelope(ex, SUC, "成功", out);
            }
        } catch (Api.Fail f) {
            sendEnvelope(ex, f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendEnvelope(ex, FAIL, "服务器错误：" + e, null);
        } finally {
            ex.close();
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        String p = ex.getRequestURI().getRawPath();
        while (p.startsWith("/")) p = p.substring(1);
        r.path = decode(p);
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.query);
        r.body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(r.body, StandardCharsets.UTF_8), r.form);
        } else if (ct != null && ct.startsWith("multipart/") && ct.contains("boundary=")) {
            String b = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            if (b.contains(";")) b = b.substring(0, b.indexOf(';'));
            parseMultipart(r, b.trim());
        }
        return r;
    }

    private static void parseUrlEncoded(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** Text parts become form fields; parts with a filename become files (by field name). */
    private static void parseMultipart(Req r, String boundary) {
        byte[] body = r.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = next - 2;
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name == null) name = "file";
            if (file != null) r.files.put(name, data);
            else r.form.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendEnvelope(HttpExchange ex, int code, String msg, Object data) throws IOException {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("msg", msg == null ? "" : msg);
        env.put("data", data instanceof JsonElement ? data : GSON.toJsonTree(data));
        send(ex, new Raw(200, "application/json;charset=UTF-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8)));
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.type);
        for (Map.Entry<String, String> h : raw.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(raw.status, head || raw.bytes.length == 0 ? -1 : raw.bytes.length);
        if (!head && raw.bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(raw.bytes);
            }
        }
    }

    // ---------------------------------------------------------------- media helpers

    static String md5Hex(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG of w x h RGB pixels (0xRRGGBB), written without AWT. */
    static byte[] png(int w, int h, int[] rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = rgb[y * w + x];
                raw.write(c >> 16 & 255);
                raw.write(c >> 8 & 255);
                raw.write(c & 255);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10}, 0, 8);
        chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }

    /** A one-colour placeholder picture, its colour taken from the name. */
    static byte[] placeholderPng(String name) {
        int w = 64, h = 64, c = 0x404040 | (name.hashCode() & 0x7F7F7F);
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, c);
        return png(w, h, px);
    }

    /** A captcha picture of the digits, drawn as seven-segment figures (no fonts needed). */
    static byte[] digitsPng(String digits) {
        int[] seg = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int w = 24 * digits.length() + 8, h = 40;
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, 0xF0F0F0);
        for (int k = 0; k < digits.length(); k++) {
            int m = seg[digits.charAt(k) - '0'], x0 = 6 + 24 * k, y0 = 4;
            int[][] rects = {{x0 + 2, y0, 12, 3}, {x0 + 14, y0 + 2, 3, 14}, {x0 + 14, y0 + 18, 3, 14},
                    {x0 + 2, y0 + 30, 12, 3}, {x0 - 1, y0 + 18, 3, 14}, {x0 - 1, y0 + 2, 3, 14}, {x0 + 2, y0 + 15, 12, 3}};
            for (int s = 0; s < 7; s++) {
                if ((m >> s & 1) == 0) continue;
                for (int y = rects[s][1]; y < rects[s][1] + rects[s][3]; y++)
                    for (int x = rects[s][0]; x < rects[s][0] + rects[s][2]; x++) px[y * w + x] = 0x1E5AA0;
            }
        }
        return png(w, h, px);
    }

    /** A short MP4 container (ftyp + empty mdat) standing for a seed video. */
    static byte[] placeholderMp4() {
        return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1', 0, 0, 0, 8, 'm', 'd', 'a', 't'};
    }

    /** A one-page PDF of the lines, in the standard Chinese font STSong-Light (not embedded). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL\n");
        for (String line : lines) {
            text.append('<');
            for (char c : line.toCharArray()) text.append(String.format("%04X", (int) c));
            text.append("> Tj T*\n");
        }
        text.append("ET");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
                "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 7 0 R >>",
                "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [0 -200 1000 900] /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 80 >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
