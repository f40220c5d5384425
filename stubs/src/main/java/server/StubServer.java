// Stands in for the app's backend server: a small in-memory HTTP server (JDK com.sun.net.httpserver) that
// serves every path in the app's util/MyUrl, plus the pages, images and uploads those answers point to.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a JDK HttpServer on the loopback address, with daemon threads from a cached pool, and sends
 * every path through handle to Backend.serve. handle builds a Backend.Req from the query string,
 * the body and a token. A JSON, urlencoded or multipart body goes into the same params map as the
 * query, so a body field overwrites a query field of the same name. In a multipart body, the first
 * part with a filename becomes the upload. The token comes from a Bearer header, or else from an
 * access_token param. Any exception is answered as HTTP 200 with JSON whose success is false and
 * code is "500". The public helpers let a test read or change Backend state directly.
 */
public class StubServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        backend = new Backend("http://127.0.0.1:" + http.getAddress().getPort());
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return backend.base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this mobile for this business type (REGISTER, FIND_LOGIN_PASSWORD, ...), or null. */
    public String lastSmsCode(String mobile, String businessType) {
        return backend.lastSmsCode(mobile, businessType);
    }

    /** The login image code last made for this mobile, or null. */
    public String photoCode(String mobile) {
        return backend.photoCode(mobile);
    }

    /** Marks the user's pending payment for productCode (REAL_NAME_VERIFIED, SHOP_SETTLED) as paid. */
    public boolean confirmPayment(String mobile, String productCode) {
        return backend.confirmPayment(mobile, productCode);
    }

    /** Credits mili to a user as an operator top-up (written to the mili ledger), so a test can fund market trades. */
    public void addMili(String mobile, double amount) {
        backend.topUp(mobile, amount);
    }

    /** Rejects the user's merchant entry application (status -1), as an operator's review would. */
    public void rejectShop(String mobile) {
        backend.rejectShop(mobile);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Backend.Req req = new Backend.Req();
            parseUrlencoded(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            parseBody(type == null ? "" : type, body, req);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) {
                req.token = auth.substring(7).trim();
            } else if (req.params.containsKey("access_token")) {
                req.token = req.params.get("access_token");
            }
            Backend.Resp resp = backend.serve(path, req);
            send(ex, resp.status, resp.contentType, resp.body);
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject r = new JSONObject(true);
            r.put("success", false);
            r.put("code", "500");
            r.put("msg", "服务器内部错误");
            send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlencoded(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            if (!k.isEmpty()) {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseBody(String type, byte[] body, Backend.Req req) {
        if (body.length == 0) {
            return;
        }
        String lower = type.toLowerCase();
        if (lower.startsWith("multipart/")) {
            parseMultipart(type, body, req);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (lower.contains("json") || text.startsWith("{")) {
            JSONObject o = JSON.parseObject(text);
            for (Map.Entry<String, Object> e : o.entrySet()) {
                req.params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        } else {
            parseUrlencoded(text, req.params);
        }
    }

    /** Fields go to params; the first part with a filename is the uploaded file. */
    private static void parseMultipart(String type, byte[] body, Backend.Req req) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so the part bytes survive the string search unchanged.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int pos = all.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int next = all.indexOf("\r\n" + boundary, start);
            if (next < 0) {
                break;
            }
            String part = all.substring(start, next);
            int sep = part.indexOf("\r\n\r\n");
            if (sep >= 0) {
                Map<String, String> disp = new HashMap<>();
                for (String line : part.substring(0, sep).split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-disposition:")) {
                        for (String item : line.substring(20).split(";")) {
                            int eq = item.indexOf('=');
                            if (eq > 0) {
                                disp.put(item.substring(0, eq).trim(), item.substring(eq + 1).trim().replace("\"", ""));
                            }
                        }
                    }
                }
                String content = part.substring(sep + 4);
                if (disp.containsKey("filename")) {
                    if (req.file == null) {
                        req.file = content.getBytes(StandardCharsets.ISO_8859_1);
                        req.fileName = new String(disp.get("filename").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    }
                } else if (disp.containsKey("name")) {
                    req.params.put(disp.get("name"), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }
}
