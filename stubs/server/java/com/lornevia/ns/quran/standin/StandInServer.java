// Test code, not shipped: replaces the app's web hosts on this machine (see the class comment).
package com.lornevia.ns.quran.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.sqlite.SQLiteConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Replaces the app's web hosts on this machine (test code only, not shipped): the tafseer web
 * service (quran-app.example), the per-sura tafseer JSON (backend.example), the tafseer book zips
 * (books.example), the reciters' sura zips (quran-audio.example), the aya streams (audio.example)
 * and the art/blue theme zips (the theme host in Art/BlueDownloadService). It listens on
 * 127.0.0.1 only, HTTPS on 443 and HTTP on 80, and answers every host alike from its data folder
 * (stubs/server/data, made by make-data.py). The app reaches it through the JVM's settings alone:
 * jdk.net.hosts.file maps the host names to 127.0.0.1 and javax.net.ssl.trustStore trusts the
 * self-signed certificate build-res.sh makes for them (target/stand-in). Anything else gets 404.
 *
 * Start by hand (as root, for the ports): java -cp target/test-classes:GSON:SQLITE_JDBC
 * com.lornevia.ns.quran.standin.StandInServer [dataFolder [keystore]]
 */
public final class StandInServer {

    private static final char[] PASSWORD = "stand-in".toCharArray();
    private static final Pattern BOOK = Pattern.compile("/TafseerApp/books/(\\d+)\\.zip");
    private static final Pattern STREAM = Pattern.compile("/folder3455/moshaf/hafs/(\\w+)/(\\d{3})/(\\d{3})\\.mp3");
    private static final Pattern THEME = Pattern.compile("/Theme/(art|blue)\\.zip");
    private static final Pattern PARAGRAPH = Pattern.compile("<p>(.*?)</p>", Pattern.DOTALL);

    private static HttpsServer https;
    private static HttpServer http;

    private final File data;

    private StandInServer(File data) {
        this.data = data;
    }

    /** Starts both servers once per JVM; a later call does nothing. */
    public static synchronized void main(String[] args) throws Exception {
        if (https != null) {
            return;
        }
        File data = new File(args.length > 0 ? args[0] : "stubs/server/data");
        File keystore = new File(args.length > 1 ? args[1] : "target/stand-in/server.p12");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, PASSWORD);
        }
        javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(
                javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        javax.net.ssl.SSLContext ssl = javax.net.ssl.SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpHandler handler = new StandInServer(data)::handle;
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", handler);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        System.err.println("stand-in server on 127.0.0.1:443 and :80, data " + data.getAbsolutePath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] body;
        String type;
        try {
            Object answer = "GET".equals(exchange.getRequestMethod())
                    ? answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery())) : null;
            if (answer == null) {
                code = 404;
                answer = "not found";
            }
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = exchange.getRequestURI().getPath().endsWith(".mp3") ? "audio/mpeg" : "application/zip";
            } else {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
                type = answer instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8";
            }
        } catch (NumberFormatException e) {
            code = 400;
            body = ("bad number: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } catch (Exception e) {
            code = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        System.err.println("stand-in " + code + " " + exchange.getRequestURI());
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply to a GET: JSON, zip or mp3 bytes; null when nothing here answers it. */
    private Object answer(String path, Map<String, String> q) throws Exception {
        Matcher m;
        if (path.equals("/TafseerApp/TafseerRestController.php") && "getPageBySuraAya".equals(q.get("view"))) {
            return tafseerPage(Integer.parseInt(q.get("bookId")), Integer.parseInt(q.get("sura")), Integer.parseInt(q.get("aya")));
        } else if (path.equals("/QuranBackend/AppController.php") && "getTafseerInfoJSONArray".equals(q.get("serviceName"))) {
            return suraTafseer(Integer.parseInt(q.get("bookNo")), Integer.parseInt(q.get("soraNo")));
        } else if (path.equals("/QuranBackend/AppController.php") && "zipMp3ForSora".equals(q.get("serviceName"))
                && "1".equals(q.get("rewayaId"))) {
            return suraAudio(Integer.parseInt(q.get("qareeId")), Integer.parseInt(q.get("soraNo")));
        } else if ((m = BOOK.matcher(path)).matches()) {
            File book = bookFile(Integer.parseInt(m.group(1)));
            return book == null ? null : zip(new String[]{book.getName()}, new byte[][]{Files.readAllBytes(book.toPath())});
        } else if ((m = STREAM.matcher(path)).matches()) {
            Properties reciters = new Properties();
            try (InputStream in = new FileInputStream(new File(data, "reciters.properties"))) {
                reciters.load(in);
            }
            String qareeId = reciters.getProperty(m.group(1));
            File mp3 = new File(data, "audio/" + qareeId + "/" + m.group(2) + "/" + m.group(3) + ".mp3");
            return qareeId != null && mp3.isFile() ? Files.readAllBytes(mp3.toPath()) : null;
        } else if ((m = THEME.matcher(path)).matches()) {
            // The theme folder wants 001.png..604.png and the landscape 001_.png, 002_.png: 606
            // files at the zip's root. Each is the theme's base page image.
            byte[] page = Files.readAllBytes(new File(data, "theme/" + m.group(1) + ".png").toPath());
            String[] names = new String[606];
            for (int p = 1; p <= 604; p++) {
                names[p - 1] = String.format("%03d.png", p);
            }
            names[604] = "001_.png";
            names[605] = "002_.png";
            byte[][] pages = new byte[606][];
            Arrays.fill(pages, page);
            return zip(names, pages);
        }
        return null;
    }

    /**
     * The rows of the book covering the aya, as {"success":..,"data":[{"TextData","TextData2"}]}.
     * webViewId and withTashkeel are the caller's own: it reads them back from its URL.
     */
    private JsonObject tafseerPage(int bookId, int sura, int aya) throws SQLException {
        JsonArray rows = new JsonArray();
        File book = bookFile(bookId);
        if (book != null) {
            try (Connection db = open(book); PreparedStatement st = db.prepareStatement("select TextData, TextData2 "
                    + "from Tafseer_Pages where BookID=? and Sura=? and AyaFrom<=? and AyaTo>=? order by ID")) {
                st.setInt(1, bookId);
                st.setInt(2, sura);
                st.setInt(3, aya);
                st.setInt(4, aya);
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("TextData", rs.getString(1));
                    row.addProperty("TextData2", rs.getString(2));
                    rows.add(row);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", rows.size() > 0);
        reply.add("data", rows);
        return reply;
    }

    /**
     * The book's rows for one sura as a JSON array of data.Response: numbers as strings, and the
     * paragraphs of TextData2, the text without tashkeel, tags removed, as detail_without_tashkeel.
     */
    private JsonArray suraTafseer(int bookId, int sura) throws SQLException {
        File book = bookFile(bookId);
        if (book == null) {
            return null;
        }
        JsonArray rows = new JsonArray();
        try (Connection db = open(book); PreparedStatement st = db.prepareStatement("select p.ID, p.AyaFrom, p.AyaTo, "
                + "b.BookName, p.PageFrom, p.PageTo, p.Part, p.TextData2 from Tafseer_Pages p "
                + "left join Books b on b.BookID=p.BookID where p.BookID=? and p.Sura=? order by p.ID")) {
            st.setInt(1, bookId);
            st.setInt(2, sura);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                JsonObject row = new JsonObject();
                row.addProperty("tafseer_id", rs.getString(1));
                row.addProperty("rewaya_no", "1");
                row.addProperty("sora_no", String.valueOf(sura));
                row.addProperty("ayat_from", rs.getString(2));
                row.addProperty("ayat_to", rs.getString(3));
                row.addProperty("book_name", rs.getString(4));
                row.addProperty("book_no", String.valueOf(bookId));
                row.addProperty("page_from", rs.getString(5));
                row.addProperty("page_to", rs.getString(6));
                row.addProperty("part", rs.getString(7));
                JsonArray paragraphs = new JsonArray();
                Matcher p = PARAGRAPH.matcher(rs.getString(8).replace("\\\"", "\"").replace("\\r\\n", ""));
                while (p.find()) {
                    paragraphs.add(p.group(1).replaceAll("<[^>]*>", "").trim());
                }
                row.add("detail_without_tashkeel", paragraphs);
                rows.add(row);
            }
        }
        return rows;
    }

    /** The reciter's mp3 files of the sura, zipped as <SSS>/<AAA>.mp3. */
    private byte[] suraAudio(int qareeId, int sura) throws IOException {
        String folder = String.format("%03d", sura);
        File[] files = new File(data, "audio/" + qareeId + "/" + folder).listFiles((dir, name) -> name.endsWith(".mp3"));
        if (files == null || files.length == 0) {
            return null;
        }
        Arrays.sort(files);
        String[] names = new String[files.length];
        byte[][] bodies = new byte[files.length][];
        for (int i = 0; i < files.length; i++) {
            names[i] = folder + "/" + files[i].getName();
            bodies[i] = Files.readAllBytes(files[i].toPath());
        }
        return zip(names, bodies);
    }

    private File bookFile(int bookId) {
        File book = new File(data, "books/" + bookId + ".sqlite");
        return book.isFile() ? book : null;
    }

    private static Connection open(File sqlite) throws SQLException {
        SQLiteConfig config = new SQLiteConfig();
        config.setReadOnly(true);
        return config.createConnection("jdbc:sqlite:" + sqlite.getPath());
    }

    private static byte[] zip(String[] names, byte[][] bodies) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new ZipEntry(names[i]));
                zip.write(bodies[i]);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
