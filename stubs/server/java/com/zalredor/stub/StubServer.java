package com.zalredor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the maker's backend (its servlet gateway, upload servlet and file host) and for
 * the outside weather service the app called: a JDK HttpServer on the port and paths of
 * assets/ServerConfig.properties over an in-memory H2 database loaded from seed.sql.
 */
public class StubServer {
    private static final String DB = "jdbc:h2:mem:drwgh;DB_CLOSE_DELAY=-1";
    private static final Path FILES = Paths.get("target", "stub-files");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final String UTF8 = "UTF-8";
    private static HttpServer server;
    private static Connection conn;
    private static String addr;

    public static void main(String[] args) {
        start();
        System.out.println("StubServer serving " + addr);
    }

    /** Starts the server once in this process, with the database loaded from the seed. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            Properties pro = new Properties();
            pro.load(StubServer.class.getResourceAsStream("/assets/ServerConfig.properties"));
            addr = pro.getProperty("Server.Address_Manage");
            conn = db();
            String seed = new String(read(StubServer.class.getResourceAsStream("/seed.sql")), UTF8);
            conn.createStatement().execute(seed.replace("${ADDR}", addr));
            makeFiles();
            URL gateway = new URL(pro.getProperty("Server.Servlet_Gateway"));
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", gateway.getPort()), 0);
            s.createContext(gateway.getPath(), StubServer::gateway);
            s.createContext(new URL(pro.getProperty("Server.UploadServlet_Manage")).getPath(), StubServer::upload);
            s.createContext(new URL(pro.getProperty("Server.Weather_Service")).getPath(), StubServer::weather);
            s.createContext("/", StubServer::files);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
            server = s;
        } catch (java.net.BindException e) {
            System.out.println("StubServer: port in use, using the stand-in already listening there");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new connection to the stand-in's database. */
    public static Connection db() throws SQLException {
        return new org.h2.Driver().connect(DB, new Properties());
    }

    /** Writes a file for each file-host URL the seed names (news images, avatars, attachments, the APK). */
    private static void makeFiles() throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (Map<String, Object> r : Gateway.query(conn, "select IMGURL U from APP_NEWS union select URL from APP_VERSION"
                + " union select PH1 from GL_WGHJST union select FILE_URL from PRO_SJFJ")) {
            String u = (String) r.get("U");
            if (!u.startsWith(addr + "/file/")) continue;
            Path f = FILES.resolve(u.substring(addr.length() + 6));
            Files.createDirectories(f.getParent());
            if (u.endsWith(".jpg")) ImageIO.write(img, "jpg", f.toFile());
            else Files.write(f, ("stand-in file " + f.getFileName()).getBytes(UTF8));
        }
    }

    /** The request is the POST body after data=, or a GET's data query parameter. */
    @SuppressWarnings("unchecked")
    private static void gateway(HttpExchange x) throws IOException {
        String body = "GET".equals(x.getRequestMethod()) ? param(x, "data") : new String(read(x.getRequestBody()), UTF8);
        Map<String, Object> r;
        try {
            r = Gateway.call(conn, (Map<String, Object>) Json.parse(body.replaceFirst("^data=", "")));
        } catch (Exception e) {
            r = Gateway.fail(String.valueOf(e.getMessage()));
        }
        send(x, 200, "application/json;charset=UTF-8", Json.write(r).getBytes(UTF8));
    }

    /** Multipart parts file_path (folder tag) and file: saved under that folder and served back. */
    private static void upload(HttpExchange x) throws IOException {
        byte[] b = read(x.getRequestBody());
        String type = x.getRequestHeaders().getFirst("Content-Type");
        byte[] sep = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(UTF8);
        String tag = null, name = null;
        byte[] data = null;
        for (int s = indexOf(b, sep, 0), e; s >= 0 && (e = indexOf(b, sep, s + sep.length)) >= 0; s = e) {
            int h = indexOf(b, "\r\n\r\n".getBytes(UTF8), s);
            String head = new String(b, s, h - s, UTF8);
            byte[] v = Arrays.copyOfRange(b, h + 4, e - 2);
            Matcher m = FILENAME.matcher(head);
            if (head.contains("name=\"file_path\"")) tag = new String(v, UTF8);
            else if (head.contains("name=\"file\"") && m.find()) {
                name = m.group(1);
                data = v;
            }
        }
        Map<String, Object> r;
        if (tag == null || name == null) {
            r = Gateway.fail("上传失败！");
        } else {
            Path f = FILES.resolve(tag).resolve(name);
            Files.createDirectories(f.getParent());
            Files.write(f, data);
            r = Gateway.ok();
            r.put("fileName", addr + "/file/" + tag + "/" + URLEncoder.encode(name, UTF8).replace("+", "%20"));
        }
        send(x, 200, "application/json;charset=UTF-8", Json.write(r).getBytes(UTF8));
    }

    /** The weather of the city's stored days from today on. */
    private static void weather(HttpExchange x) throws IOException {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        try {
            List<Map<String, Object>> days = Gateway.query(conn, "select * from WEATHER where CITY=? and DAYNO>=?"
                    + " order by DAYNO", param(x, "city"), 0);
            if (days.isEmpty()) {
                r.put("status", 404);
                r.put("message", "没有该城市的天气数据");
            } else {
                List<Object> forecast = new ArrayList<Object>();
                for (Map<String, Object> d : days) {
                    LocalDate t = LocalDate.now().plusDays(Long.parseLong((String) d.get("DAYNO")));
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("date", t.getDayOfMonth() + "日" + t.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA));
                    for (String k : new String[]{"high", "low", "fx", "fl", "type", "notice"})
                        m.put(k, d.get(k.toUpperCase()));
                    forecast.add(m);
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("shidu", days.get(0).get("SHIDU"));
                data.put("forecast", forecast);
                r.put("status", 200);
                r.put("data", data);
            }
        } catch (SQLException e) {
            r.put("status", 500);
            r.put("message", e.getMessage());
        }
        send(x, 200, "application/json;charset=UTF-8", Json.write(r).getBytes(UTF8));
    }

    /** The file host: the news template page, notice pages, the news index and stored files. */
    private static void files(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        try {
            if (path.equals("/file/template/news_show_template.html")) {
                page(x, "select TITLE, CREATE_DATE, INTRODUCTION from APP_NEWS where HTMLURL=?", param(x, "htmlurl"));
            } else if (path.startsWith("/file/notice/")) {
                page(x, "select TITLE, CREATE_DATE, INTRODUCTION from PRO_NOTICE where HTMLURL=?", addr + path);
            } else if (path.equals("/WebNews/index_edit.html")) {
                StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>扫黑除恶</title></head><body>");
                for (Map<String, Object> n : Gateway.query(conn, "select TITLE, CREATE_DATE, HTMLURL from APP_NEWS"
                        + " where TYPE=? order by CREATE_DATE desc", "扫黑除恶"))
                    b.append("<p><a href=\"/file/template/news_show_template.html?htmlurl=").append(n.get("HTMLURL"))
                            .append("\">").append(n.get("TITLE")).append("</a> ").append(n.get("CREATE_DATE")).append("</p>");
                send(x, 200, "text/html;charset=UTF-8", b.append("</body></html>").toString().getBytes(UTF8));
            } else if (path.startsWith("/file/") && !path.contains("..")
                    && Files.isRegularFile(FILES.resolve(path.substring(6)))) {
                send(x, 200, path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream",
                        Files.readAllBytes(FILES.resolve(path.substring(6))));
            } else {
                send(x, 404, "text/plain", "not found".getBytes(UTF8));
            }
        } catch (SQLException e) {
            send(x, 500, "text/plain;charset=UTF-8", String.valueOf(e.getMessage()).getBytes(UTF8));
        }
    }

    private static void page(HttpExchange x, String sql, String key) throws IOException, SQLException {
        List<Map<String, Object>> rows = Gateway.query(conn, sql, key);
        if (rows.isEmpty()) {
            send(x, 404, "text/plain", "not found".getBytes(UTF8));
            return;
        }
        Map<String, Object> n = rows.get(0);
        send(x, 200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>" + n.get("TITLE")
                + "</title></head><body><h3>" + n.get("TITLE") + "</h3><p>" + n.get("CREATE_DATE") + "</p><p>"
                + n.get("INTRODUCTION") + "</p></body></html>").getBytes(UTF8));
    }

    private static String param(HttpExchange x, String key) throws IOException {
        String q = x.getRequestURI().getRawQuery();
        for (String kv : q == null ? new String[0] : q.split("&"))
            if (kv.startsWith(key + "=")) return URLDecoder.decode(kv.substring(key.length() + 1), UTF8);
        return null;
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        for (int i = from; i <= a.length - b.length; i++) {
            int j = 0;
            while (j < b.length && a[i + j] == b[j]) j++;
            if (j == b.length) return i;
        }
        return -1;
    }
}
