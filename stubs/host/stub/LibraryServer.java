// Stand-in for the library's servers, which can't be had here (README, "Stand-ins").
package stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the library's servers (library.example and opac.example), which can't be had here:
 * a small HTTPS server, JDK only, answering login, auto-login, the member code and the members'
 * pictures from members.tsv and photo/ beside this file. The test run starts it; alone: {@code java
 * stubs/host/stub/LibraryServer.java [port]} from the project folder, as root for port 443. It makes
 * its certificate and the clients' trust store in target/stub with keytool.
 */
public class LibraryServer {

    static final String PASSWORD = "stubstub";
    static final Map<String, String[]> members = new HashMap<>();
    static final Map<String, String> devices = new ConcurrentHashMap<>();
    static final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    static final SecureRandom random = new SecureRandom();
    static Thread acceptor;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        acceptor.join();
    }

    public static synchronized void start(int port) throws Exception {
        if (acceptor != null) {
            return;
        }
        Path dir = Path.of("target", "stub");
        for (String line : Files.readAllLines(Path.of("stubs", "host", "stub", "members.tsv"))) {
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
        ServerSocket server = tls.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        System.out.println("library server stand-in on port " + port);
    }

    static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        command.addAll(List.of(args));
        command.addAll(List.of("-storepass", PASSWORD));
        if (new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() != 0) {
            throw new IOException("keytool failed: " + command);
        }
    }

    /** One HTTP/1.1 request a connection; header names are sent as written ("Set-Cookie"). */
    static void serve(Socket socket) {
        try (socket) {
            InputStream in = socket.getInputStream();
            String path = line(in).split(" ")[1];
            Map<String, String> headers = new HashMap<>();
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                int colon = header.indexOf(':');
                headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
            }
            // Only Content-Length gives the body here; a chunked request body, which HTTP/1.1
            // servers accept, is read as empty.
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
            List<String> setCookies = new ArrayList<>();
            String json = switch (path) {
                case "/liberty.api/app_login_json.mir" -> login(form, setCookies);
                case "/liberty.api/app_login_auto_json.mir" -> loginAuto(form);
                case "/liberty.api/member_code_json.mir" -> memberCode(headers.getOrDefault("cookie", ""));
                default -> null;
            };
            String type = "application/json; charset=UTF-8";
            byte[] bytes = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
            // the members' pictures, as members.tsv names them
            Path photo = Path.of("stubs", "host", "stub", "photo").resolve(Path.of(path).getFileName().toString());
            if (path.startsWith("/liberty.api/photo/") && Files.exists(photo)) {
                type = "image/png";
                bytes = Files.readAllBytes(photo);
            }
            StringBuilder head = new StringBuilder(bytes == null ? "HTTP/1.1 404 Not Found\r\n" : "HTTP/1.1 200 OK\r\n");
            bytes = bytes == null ? new byte[0] : bytes;
            // Every answer closes the connection, where HTTP/1.1 keeps it open for further
            // requests by default.
            head.append("Content-Type: ").append(type).append("\r\nConnection: close\r\n");
            for (String cookie : setCookies) {
                head.append("Set-Cookie: ").append(cookie).append("\r\n");
            }
            head.append("Content-Length: ").append(bytes.length).append("\r\n\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            System.err.println("library server stand-in: " + e);
        }
    }

    static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /** Checks id, password and login type; on success opens a session and remembers the device. */
    static String login(Map<String, String> form, List<String> setCookies) {
        String[] member = members.get(form.get("srchID"));
        if (member == null || !member[1].equals(form.get("srchPW")) || !member[2].equals(form.get("login_type"))) {
            return reply("mobile-liberty-procLogin", "N", "아이디 또는 비밀번호가 올바르지 않습니다.", "", "{}");
        }
        String session = hex(16);
        sessions.put(session, member);
        devices.put(member[0], form.getOrDefault("deviceID", ""));
        setCookies.add("LIBERTY_SESSION=" + session + "; Path=/");
        return reply("mobile-liberty-procLogin", "Y", "", "", "{\"user_id\": " + json(member[0])
                + ", \"user_member_id\": " + json(member[3]) + ", \"user_web_id\": " + json(member[4])
                + ", \"user_name\": " + json(member[5]) + ", \"user_uloc_name\": " + json(member[6])
                + ", \"user_dept_name\": " + json(member[7]) + ", \"user_pos_name\": " + json(member[8])
                + ", \"user_picture_uri\": " + json(member[9]) + "}");
    }

    /** "Y" only for the user and device of an earlier login; the key is the device id then the user id. */
    static String loginAuto(Map<String, String> form) {
        String user = form.getOrDefault("srchUserID", "");
        String device = form.getOrDefault("deviceID", "");
        if (device.isEmpty() || !device.equals(devices.get(user))) {
            return reply("mobile-liberty-procLoginAuto", "N", "자동 로그인 정보가 없습니다.", "", "{}");
        }
        return reply("mobile-liberty-procLoginAuto", "Y", "", device + user,
                "{\"auto_user_id\": " + json(user) + ", \"auto_device_id\": " + json(device) + "}");
    }

    /** A fresh code for the member of a live session cookie. */
    static String memberCode(String cookies) {
        String[] member = null;
        for (String pair : cookies.split(";\\s*")) {
            if (pair.startsWith("LIBERTY_SESSION=")) {
                member = sessions.get(pair.substring("LIBERTY_SESSION=".length()));
            }
        }
        if (member == null) {
            return reply("mobile-liberty-mirQRCode", "N", "로그인이 필요합니다.", "", "{}");
        }
        String code = member[3] + "-" + System.currentTimeMillis() + "-" + hex(4);
        return reply("mobile-liberty-mirQRCode", "Y", "", code, "{}");
    }

    static String hex(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static String reply(String mode, String resultYN, String message, String data, String metadata) {
        return "{\"liberty\": {\"@mode\": " + json(mode) + ", \"result\": {\"resultYN\": " + json(resultYN)
                + ", \"resultMessage\": " + json(message) + ", \"resultData\": " + json(data) + "}, \"metadata\": " + metadata + "}}";
    }

    static String json(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
