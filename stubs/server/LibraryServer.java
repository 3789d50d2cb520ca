import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the library's servers (library.example and opac.example), which can't be had here:
 * a small HTTPS server, JDK only, answering login, auto-login and the member code from
 * members.tsv beside this file. The test run starts it; alone: {@code java
 * stubs/server/LibraryServer.java [port]} from the project folder, as root for port 443. It makes
 * its certificate and the clients' trust store in target/stub with keytool.
 */
public class LibraryServer {

    static final String PASSWORD = "stubstub";
    static final Map<String, String[]> members = new HashMap<>();
    static final Map<String, String> devices = new ConcurrentHashMap<>();
    static final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    static final SecureRandom random = new SecureRandom();
    static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
    }

    public static synchronized void start(int port) throws Exception {
        if (server != null) {
            return;
        }
        Path dir = Path.of("target", "stub");
        for (String line : Files.readAllLines(Path.of("stubs", "server", "members.tsv"))) {
            if (!line.startsWith("#")) {
                String[] member = line.split("\t", -1);
                members.put(member[0], member);
            }
        }
        File keys = dir.resolve("server.p12").toFile();
        if (!keys.exists()) {
            Files.createDirectories(dir);
            keytool("-genkeypair", "-keyalg", "RSA", "-alias", "server", "-dname", "CN=library.example",
                    "-ext", "SAN=dns:library.example,dns:opac.example,dns:localhost", "-validity", "3650", "-keypass", PASSWORD,
                    "-keystore", keys.getPath());
            keytool("-exportcert", "-alias", "server", "-keystore", keys.getPath(), "-file", dir.resolve("server.crt").toString());
            keytool("-importcert", "-noprompt", "-alias", "server", "-file", dir.resolve("server.crt").toString(),
                    "-keystore", dir.resolve("trust.p12").toString());
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        // made now, before a test framework puts another security provider first
        tls.createSSLEngine();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/liberty.api/app_login_json.mir", LibraryServer::login);
        server.createContext("/liberty.api/app_login_auto_json.mir", LibraryServer::loginAuto);
        server.createContext("/liberty.api/member_code_json.mir", LibraryServer::memberCode);
        server.start();
        System.out.println("library server stand-in on port " + port);
    }

    static void keytool(String... args) throws Exception {
        List<String> command = new java.util.ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        command.addAll(List.of(args));
        command.addAll(List.of("-storepass", PASSWORD));
        if (new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() != 0) {
            throw new IOException("keytool failed: " + command);
        }
    }

    /** Checks id, password and login type; on success opens a session and remembers the device. */
    static void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String[] member = members.get(form.get("srchID"));
        if (member == null || !member[1].equals(form.get("srchPW")) || !member[2].equals(form.get("login_type"))) {
            reply(exchange, "mobile-liberty-procLogin", "N", "아이디 또는 비밀번호가 올바르지 않습니다.", "", "{}");
            return;
        }
        String session = HexFormat.of().formatHex(random.generateSeed(16));
        sessions.put(session, member);
        devices.put(member[0], form.getOrDefault("deviceID", ""));
        exchange.getResponseHeaders().add("Set-Cookie", "LIBERTY_SESSION=" + session + "; Path=/");
        reply(exchange, "mobile-liberty-procLogin", "Y", "", "", "{\"user_id\": " + json(member[0])
                + ", \"user_member_id\": " + json(member[3]) + ", \"user_web_id\": " + json(member[4])
                + ", \"user_name\": " + json(member[5]) + ", \"user_uloc_name\": " + json(member[6])
                + ", \"user_dept_name\": " + json(member[7]) + ", \"user_pos_name\": " + json(member[8])
                + ", \"user_picture_uri\": " + json(member[9]) + "}");
    }

    /** "Y" only for the user and device of an earlier login; the key is the device id then the user id. */
    static void loginAuto(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String user = form.getOrDefault("srchUserID", "");
        String device = form.getOrDefault("deviceID", "");
        if (device.isEmpty() || !device.equals(devices.get(user))) {
            reply(exchange, "mobile-liberty-procLoginAuto", "N", "자동 로그인 정보가 없습니다.", "", "{}");
            return;
        }
        reply(exchange, "mobile-liberty-procLoginAuto", "Y", "", device + user,
                "{\"auto_user_id\": " + json(user) + ", \"auto_device_id\": " + json(device) + "}");
    }

    /** A fresh code for the member of a live session cookie. */
    static void memberCode(HttpExchange exchange) throws IOException {
        form(exchange);
        String[] member = null;
        for (String cookie : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String pair : cookie.split(";\\s*")) {
                if (pair.startsWith("LIBERTY_SESSION=")) {
                    member = sessions.get(pair.substring("LIBERTY_SESSION=".length()));
                }
            }
        }
        if (member == null) {
            reply(exchange, "mobile-liberty-mirQRCode", "N", "로그인이 필요합니다.", "", "{}");
            return;
        }
        String code = member[3] + "-" + System.currentTimeMillis() + "-" + HexFormat.of().formatHex(random.generateSeed(4));
        reply(exchange, "mobile-liberty-mirQRCode", "Y", "", code, "{}");
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void reply(HttpExchange exchange, String mode, String resultYN, String message, String data, String metadata) throws IOException {
        String body = "{\"liberty\": {\"@mode\": " + json(mode) + ", \"result\": {\"resultYN\": " + json(resultYN)
                + ", \"resultMessage\": " + json(message) + ", \"resultData\": " + json(data) + "}, \"metadata\": " + metadata + "}}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String json(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
