/*
 * Stand-in for the app's own server, which can't be had: a small working replacement on the JDK's
 * HTTP server. It answers the endpoints the app calls (R.string.ServerUrl + endpoint), in the
 * formats their callers send and parse, from the data in stubs/server/data and from what it is
 * sent. The membership check always refuses. The AI service behind aiFeedback and generateSheet
 * is not rebuilt: those replies are computed from the request alone. Run it alone with
 * StubServer.main (port 8917, the one R.string.ServerUrl names).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    public static final int PORT = 8917;

    private final HttpServer server;
    private final Path dataDir;
    private final JSONObject data;
    /** The version getCurrentVersion announces; read from data/server.json. */
    public int versionCode;
    /** Scores stored by submityuepubiaozhu, by title. */
    public final Map<String, String> submitted = new LinkedHashMap<>();
    /** Users stored by userRegister, by uid. */
    public final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    /** Practice records stored by addToLianxiRecord, oldest first. */
    public final List<Map<String, String>> records = new ArrayList<>();

    public StubServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataDir.resolve("server.json")), StandardCharsets.UTF_8));
            versionCode = data.getJSONObject("version").getInt("versionCode");
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public static StubServer start() throws IOException {
        StubServer stubServer = new StubServer(PORT, Paths.get("stubs", "server", "data"));
        stubServer.server.start();
        return stubServer;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("server stand-in on http://localhost:" + PORT + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        byte[] reply;
        String type = "text/plain; charset=utf-8";
        try {
            synchronized (this) {
                Object answer = answer(endpoint, form);
                if (answer == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                if (answer instanceof byte[]) {
                    reply = (byte[]) answer;
                    type = "application/octet-stream";
                } else {
                    reply = answer.toString().getBytes(StandardCharsets.UTF_8);
                    if (!(answer instanceof String)) type = "application/json; charset=utf-8";
                }
            }
        } catch (JSONException e) {
            reply = e.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private Object answer(String endpoint, Map<String, String> form) throws JSONException, IOException {
        switch (endpoint) {
            case "searchHuiyuan94":
                return refuseMembership(form);
            case "searchyuepu":
                return searchShared(form.getOrDefault("yueputitle", ""));
            case "submityuepubiaozhu":
                submitted.put(form.getOrDefault("yuepuname", ""), form.getOrDefault("yuepu", ""));
                return "提交成功";
            case "searchyuepubiaozhu":
                return submitted.getOrDefault(form.getOrDefault("title", "").trim(), "");
            case "searchkaojilianxiBytitle":
                return scoresByTitle("kaojilianxi", form.get("title"));
            case "searchkaojiqujiBytitle":
                return scoresByTitle("kaojiquji", form.get("title"));
            case "searchbanzouyuepu":
                return scoresByTitle("banzou", form.get("title"));
            case "getCurrentVersion":
                JSONObject version = data.getJSONObject("version");
                return new JSONObject().put("versionCode", versionCode).put("content", version.getString("content"))
                        .put("apkUrl", "http://localhost:" + server.getAddress().getPort() + "/" + version.getString("apkFile"));
            case "addToLianxiRecord":
                Map<String, String> record = new HashMap<>(form);
                record.put("lianxiTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                records.add(record);
                return "ok";
            case "getLianxiRecord":
                return practiceRecords(form.getOrDefault("nickname", ""));
            case "userRegister":
                users.put(form.getOrDefault("uid", ""), form);
                return "注册成功：" + form.getOrDefault("nickname", "");
            case "aiFeedback":
                return feedback(form.getOrDefault("diagnosticJson", ""));
            case "generateSheet":
                return sheet(form.getOrDefault("guidanceText", ""));
            default:
                Path file = dataDir.resolve(endpoint).normalize();
                if (file.startsWith(dataDir) && Files.isRegularFile(file)) return Files.readAllBytes(file);
                return OcrModel.file(endpoint);
        }
    }

    /** The membership server never grants use; its reply says why from what it was sent. */
    private String refuseMembership(Map<String, String> form) {
        String uid = form.getOrDefault("uid", "");
        if (uid.isEmpty()) return "未获取到用户信息，不能使用此功能";
        if (users.containsKey(uid)) return "用户" + users.get(uid).getOrDefault("nickname", "") + "尚未开通会员，请先开通会员";
        return "您还未注册，请注册后使用";
    }

    private JSONArray searchShared(String query) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray share = data.getJSONArray("share");
        for (int i = 0; i < share.length(); i++) {
            if (share.getJSONObject(i).getString("yuepuname").contains(query)) found.put(share.getJSONObject(i));
        }
        for (Map.Entry<String, String> e : submitted.entrySet()) {
            if (e.getKey().contains(query)) {
                found.put(new JSONObject().put("yuepuname", e.getKey()).put("qudiao", "D")
                        .put("yuepu", e.getValue()).put("creater", "共享"));
            }
        }
        return found;
    }

    private JSONArray scoresByTitle(String list, String title) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray scores = data.getJSONArray(list);
        for (int i = 0; i < scores.length(); i++) {
            JSONObject score = scores.getJSONObject(i);
            if (score.getString("title").equals(title)) found.put(new JSONObject().put("yuepu", score.getString("yuepu")));
        }
        return found;
    }

    private JSONArray practiceRecords(String nickname) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = records.size() - 1; i >= 0; i--) {
            Map<String, String> r = records.get(i);
            if (!nickname.isEmpty() && !nickname.equals(r.get("nickname"))) continue;
            found.put(new JSONObject().put("title", r.getOrDefault("title", "")).put("nickname", r.getOrDefault("nickname", ""))
                    .put("zhunquedu", r.getOrDefault("zhunquedu", "")).put("speed", Integer.parseInt(r.getOrDefault("speed", "0")))
                    .put("lianxiTime", r.get("lianxiTime")).put("lianxiMode", r.getOrDefault("lianxiMode", "")));
        }
        return found;
    }

    /** Feedback on a practice diagnosis (FeedbackComposer's JSON): its score and its problem notes. */
    private String feedback(String diagnosticJson) throws JSONException {
        JSONObject d = new JSONObject(diagnosticJson);
        StringBuilder text = new StringBuilder("《").append(d.optString("曲目", "未知")).append("》");
        if (d.has("总分")) text.append("总分").append(d.get("总分")).append("分。");
        JSONArray problems = d.optJSONArray("问题音");
        JSONArray missed = d.optJSONArray("漏音");
        int problemCount = problems == null ? 0 : problems.length();
        int missedCount = missed == null ? 0 : missed.length();
        if (problemCount + missedCount == 0) {
            text.append("音准良好，请继续保持。");
        } else {
            text.append("有").append(problemCount).append("个音不准，漏了").append(missedCount).append("个音，请放慢速度逐个校准。");
        }
        return text.toString();
    }

    /** A practice sheet: one numbered exercise per sentence of the guidance. */
    private String sheet(String guidanceText) {
        StringBuilder text = new StringBuilder("练习单\n");
        int n = 0;
        for (String sentence : guidanceText.split("[。；;\\n]")) {
            if (!sentence.trim().isEmpty()) text.append(++n).append(". ").append(sentence.trim()).append('\n');
        }
        return text.toString();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (body == null) return form;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
