// Stand-in for the gas utility's servers (the main app server AppConfig.SERVICEURL, the card server
// and the download address): an HTTP server on the JDK that keeps users, meters, messages and the
// rest in memory, seeded from stubs/server-data.json, and answers each path the app posts to in the
// envelope the app reads: {"responseCode":"100000","message":...,"result":...}. The app keeps its
// own addresses; the JVM's proxy settings bring its requests here and the path picks the answer.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    public static final String SUCCESS = "100000";

    /** One request as the handlers see it. */
    public static class Request {
        public String host;
        public String path;
        public Map<String, String> headers = new HashMap<>();
        public Map<String, String> params = new LinkedHashMap<>();
        public Map<String, byte[]> files = new HashMap<>();
        public Map<String, String> fileNames = new HashMap<>();

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String header(String name) {
            String value = headers.get(name.toLowerCase());
            return value == null ? "" : value;
        }
    }

    /** A business failure: answered with its code and message. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A raw answer (a page, an image, a download) instead of the JSON envelope. */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public final JSONObject state;
    /** Every request received, in order: "host path". */
    public final List<String> log = new ArrayList<>();
    /** Uploaded files, by the address they are served back at ("host/path"). */
    public final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer server;

    public StandInServer(JSONObject state) {
        this.state = state;
        Api.register(this);
        Account.register(this);
        Home.register(this);
        Mine.register(this);
        Invoice.register(this);
        Service.register(this);
        Meter.register(this);
        Card.register(this);
        Pay.register(this);
        Bills.register(this);
        BankCard.register(this);
        Orders.register(this);
    }

    /** Loads the seed data from stubs/server-data.json and listens on a free loopback port. */
    public static StandInServer start() throws IOException {
        File data = new File("stubs/server-data.json");
        StandInServer stand = new StandInServer(JSON.parseObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)));
        stand.listen();
        return stand;
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The handler that answers this path now, for a test that wraps it. */
    public Handler handler(String path) {
        return handlers.get(path);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.host = exchange.getRequestURI().getHost();
        request.path = exchange.getRequestURI().getPath();
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = request.header("Content-Type");
        if (contentType.startsWith("multipart/form-data")) {
            Multipart.parse(body, contentType, request);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        if (exchange.getRequestURI().getRawQuery() != null) {
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        }
        synchronized (log) {
            log.add(request.host + " " + request.path);
        }
        Object answer;
        synchronized (this) {
            answer = answer(request);
        }
        if (answer instanceof Raw) {
            Raw raw = (Raw) answer;
            exchange.getResponseHeaders().set("Content-Type", raw.type);
            send(exchange, raw.body == null ? 404 : 200, raw.body == null ? new byte[0] : raw.body);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            send(exchange, 200, JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(Request request) {
        String path = request.path.startsWith("/") ? request.path.substring(1) : request.path;
        Handler handler = handlers.get(path);
        if (handler == null) {
            handler = handlers.get(request.host + "/" + path);
        }
        if (handler == null) {
            return Api.file(this, request);
        }
        if (!signed(request)) {
            return envelope("100001", "签名错误", null);
        }
        try {
            Object result = handler.handle(request);
            return result instanceof Raw ? result : envelope(SUCCESS, "成功", result);
        } catch (Fail fail) {
            return envelope(fail.code, fail.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            return envelope("999999", "服务器错误", null);
        }
    }

    /** The app signs each request with MD5(name + pwd + timeStap). */
    private boolean signed(Request request) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((request.header("name") + request.header("pwd") + request.header("timeStap"))
                    .getBytes(StandardCharsets.UTF_8));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                sign.append(String.format("%02X", b & 0xff));
            }
            return sign.toString().equals(request.header("sign"));
        } catch (Exception e) {
            return false;
        }
    }

    static JSONObject envelope(String code, String message, Object result) {
        JSONObject json = new JSONObject(true);
        json.put("responseCode", code);
        json.put("message", message);
        json.put("result", result);
        return json;
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
