/*
 * Stand-in for the app's backend, which can't be had here. A small HTTP server on port 80 of this machine
 * serving every /api/*.php call that the app makes, whatever the host name (stubs/hosts maps the
 * app's *.example hosts to this machine), and the images that its answers name. It keeps its data
 * in memory and computes each answer from the requests it has had; countries, the social-media
 * catalogue (its first entry is the spinner's prompt), the home and contact texts and the one
 * placeholder ad are its seed data.
 *
 * Calls for tests only, plain Java: start() and stop(); mailedCode(email), the last code "mailed"
 * (registration or password reset); setPurchased(email), the only way to make a user paid;
 * addQr(email, tagUrl, featured), since QR codes are made on web pages the app doesn't hold;
 * user(email) and feedback(), to look at what the backend holds.
 */
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {
    static final String BASE = "http://qrcodes.example";
    static final String[][] COUNTRIES = {{"1", "Egypt", "مصر"}, {"2", "Saudi Arabia", "السعودية"}, {"3", "United Arab Emirates", "الإمارات"}};
    static final String[] MEDIA = {"Add Social Media", "Facebook", "Twitter", "Instagram"};
    /** Each medium's logo colour, by media id (0 is the prompt). */
    static final int[] LOGO_COLORS = {0x757575, 0x1565C0, 0x29B6F6, 0xC2185B};

    public static class User {
        public String id, email, password, username, name = "", nameAr = "", country = "", phone = "", website = "", status = "";
        public String purchased = "0", pnStatus = "1", emailStatus = "1", gpsStatus = "0";
        public boolean verified;
        public byte[] picture;
        public final Map<String, String> phones = new LinkedHashMap<>();
        public final Map<Integer, String> media = new LinkedHashMap<>();
        public final Map<String, String[]> qrs = new LinkedHashMap<>();
        String otp;
    }

    private static HttpServer server;
    private static ExecutorService executor;
    private static final SecureRandom random = new SecureRandom();
    private static final List<User> users = new ArrayList<>();
    private static final Map<String, String> mailed = new HashMap<>();
    private static final Map<String, User> resetCodes = new HashMap<>();
    private static final List<Map<String, String>> feedback = new ArrayList<>();
    private static int nextId;

    public static synchronized void start() throws IOException {
        stop();
        users.clear();
        mailed.clear();
        resetCodes.clear();
        feedback.clear();
        nextId = 100;
        // Listens where stubs/hosts (the JVM's hosts file) sends the app's host names
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("qrcodes.example"), 80), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", Backend::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static synchronized String mailedCode(String email) {
        return mailed.get(email);
    }

    public static synchronized void setPurchased(String email) {
        find(email).purchased = "1";
    }

    public static synchronized String addQr(String email, String tagUrl, boolean featured) {
        String qrId = String.valueOf(nextId++);
        find(email).qrs.put(qrId, new String[]{tagUrl, featured ? "1" : "0"});
        return qrId;
    }

    public static synchronized User user(String email) {
        return find(email);
    }

    public static synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    private static User find(String email) {
        for (User user : users) {
            if (user.email.equalsIgnoreCase(email) || user.username.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private static User byId(String id) {
        for (User user : users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    private static String code() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                params.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
        }
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/api/")) {
                synchronized (Backend.class) {
                    body = api(path.substring(5).replace(".php", ""), params).getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("/img/")) {
                type = path.endsWith(".jpg") ? "image/jpeg" : "image/png";
                body = image(path.substring(5));
            } else {
                body = null;
            }
        } catch (JSONException | WriterException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Connection", "close");
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, List<String>> parse(String query) {
        Map<String, List<String>> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    private static String msg(String msg) throws JSONException {
        return new JSONArray().put(new JSONObject().put("msg", msg)).toString();
    }

    private static String api(String call, Map<String, List<String>> params) throws JSONException {
        Map<String, String> p = new HashMap<>();
        params.forEach((key, values) -> p.put(key, values.get(0)));
        User user = p.containsKey("userid") ? byId(p.get("userid")) : null;
        switch (call) {
            case "login": {
                User u = find(p.getOrDefault("username", ""));
                if (u == null || !u.password.equals(p.get("password"))) {
                    return msg("0");
                }
                return new JSONArray().put(new JSONObject().put("msg", "1").put("userid", u.id).put("name", u.name)
                        .put("name_ar", u.nameAr).put("email", u.email).put("username", u.username)
                        .put("purchased_status", u.purchased)).toString();
            }
            case "register": {
                String email = p.getOrDefault("email", "");
                User u = find(email);
                if (u != null) {
                    return new JSONArray().put(new JSONObject().put("msg", "2").put("userid", u.id)).toString();
                }
                u = new User();
                u.id = String.valueOf(nextId++);
                u.email = email;
                u.username = email.split("@")[0];
                u.password = p.getOrDefault("password", "");
                u.otp = code();
                mailed.put(email, u.otp);
                users.add(u);
                return new JSONArray().put(new JSONObject().put("msg", "1").put("userid", u.id)).toString();
            }
            case "verify":
                if (user == null || !user.otp.equals(p.get("otp"))) {
                    return msg("0");
                }
                user.verified = true;
                return msg("1");
            case "forgot_password": {
                User u = find(p.getOrDefault("email", ""));
                if (u == null) {
                    return msg("0");
                }
                String code = code();
                resetCodes.put(code, u);
                mailed.put(u.email, code);
                return msg("1");
            }
            case "reset_password": {
                User u = resetCodes.remove(p.getOrDefault("code", ""));
                if (u == null) {
                    return msg("0");
                }
                u.password = p.getOrDefault("pwd", "");
                return msg("1");
            }
            case "change_password":
                if (user == null || !user.password.equals(p.get("oldpsss"))) {
                    return msg("2");
                }
                user.password = p.getOrDefault("pwd", "");
                return msg("1");
            case "change_email": {
                String email = p.getOrDefault("email", "");
                if (user == null || !user.password.equals(p.get("pwd")) || email.isEmpty() || (find(email) != null && find(email) != user)) {
                    return msg("0");
                }
                user.email = email;
                return msg("1");
            }
            case "ads":
                return new JSONObject().put("msg", "1").put("url", "qrsite.example/ad.html").put("logo", BASE + "/img/ad.png").toString();
            case "home":
                return new JSONObject().put("title", "Welcome to Social Code").put("ANdescription", "Share who you are with one QR code.")
                        .put("title_ar", "مرحبا بك في سوشيال كود").put("ANdescription_ar", "شارك من أنت برمز واحد.").toString();
            case "contact":
                return new JSONObject().put("title", "Social Code Office").put("description", "12 Example Street, Cairo")
                        .put("title_ar", "مكتب سوشيال كود").put("description_ar", "١٢ شارع المثال، القاهرة").toString();
            case "feedback": {
                Map<String, String> message = new HashMap<>(p);
                for (String key : new String[]{"name", "email", "subject", "message"}) {
                    if (message.getOrDefault(key, "").isEmpty()) {
                        return msg("2");
                    }
                }
                feedback.add(message);
                return msg("1");
            }
            case "country": {
                JSONArray countries = new JSONArray();
                for (String[] c : COUNTRIES) {
                    countries.put(new JSONObject().put("id", c[0]).put("country", c[1]).put("country_ar", c[2]));
                }
                return countries.toString();
            }
            case "search": {
                String text = p.getOrDefault("search", "").toLowerCase();
                JSONArray found = new JSONArray();
                for (User u : users) {
                    if (!text.isEmpty() && !u.name.isEmpty() && u.name.toLowerCase().contains(text)) {
                        for (Map.Entry<String, String[]> qr : u.qrs.entrySet()) {
                            found.put(new JSONObject().put("name", u.name).put("qr", BASE + "/img/qr/" + qr.getKey() + ".png")
                                    .put("link", qr.getValue()[0]).put("link_ar", arabic(qr.getValue()[0])));
                        }
                    }
                }
                return found.toString();
            }
        }
        if (user == null) {
            return msg("0");
        }
        return userApi(call, user, p, params);
    }

    private static String userApi(String call, User user, Map<String, String> p, Map<String, List<String>> params) throws JSONException {
        switch (call) {
            case "profile": {
                String countryAr = "";
                for (String[] c : COUNTRIES) {
                    if (c[0].equals(user.country)) {
                        countryAr = c[2];
                    }
                }
                return new JSONArray().put(new JSONObject().put("name", user.name).put("cid", user.country).put("country_ar", countryAr)
                        .put("phone_number", user.phone).put("email", user.email).put("website_link", user.website)
                        .put("status_text", user.status).put("purchased_status", user.purchased)
                        .put("profile_pic", user.picture == null ? "" : BASE + "/img/profile/" + user.id + ".jpg")
                        .put("pn_status", user.pnStatus).put("email_status", user.emailStatus).put("gps_status", user.gpsStatus)).toString();
            }
            case "update_profile": {
                user.status = p.getOrDefault("status_text", "");
                user.email = p.getOrDefault("email", user.email);
                user.phone = p.getOrDefault("phone_number", "");
                user.name = p.getOrDefault("name", "");
                user.website = p.getOrDefault("website_link", "");
                String country = p.getOrDefault("country", "");
                user.country = country.matches("[1-9][0-9]*") ? country : "";
                return msg("1");
            }
            case "change_number_status":
                user.pnStatus = "1".equals(p.get("status")) ? "0" : "1";
                return msg("1");
            case "change_email_status":
                user.emailStatus = "1".equals(p.get("status")) ? "0" : "1";
                return msg("1");
            case "change_gpsstatus":
                user.gpsStatus = "1".equals(p.get("status")) ? "0" : "1";
                return msg("1");
            case "add_profile_pic":
                user.picture = Base64.getMimeDecoder().decode(p.getOrDefault("encoded_string", ""));
                return msg("1");
            case "list_phonenumber": {
                JSONArray phones = new JSONArray();
                for (Map.Entry<String, String> phone : user.phones.entrySet()) {
                    phones.put(new JSONObject().put("number", phone.getValue()).put("id", phone.getKey()));
                }
                return phones.toString();
            }
            case "addnumbers": {
                List<String> ids = params.getOrDefault("numberID[]", new ArrayList<>());
                List<String> numbers = params.getOrDefault("number[]", new ArrayList<>());
                for (int i = 0; i < ids.size() && i < numbers.size(); i++) {
                    String id = ids.get(i).equals("0") ? String.valueOf(nextId++) : ids.get(i);
                    user.phones.put(id, numbers.get(i));
                }
                return msg("1");
            }
            case "deletenumber":
                return msg(user.phones.remove(p.getOrDefault("numberID", "")) != null ? "1" : "0");
            case "list_socialmedia": {
                JSONArray media = new JSONArray();
                for (int id = 0; id < MEDIA.length; id++) {
                    if (!user.media.containsKey(id)) {
                        media.put(new JSONObject().put("title", MEDIA[id]).put("logo", BASE + "/img/logo/" + id + ".png").put("media_id", id));
                    }
                }
                return media.toString();
            }
            case "list_socialform": {
                JSONArray media = new JSONArray();
                for (Map.Entry<Integer, String> medium : user.media.entrySet()) {
                    media.put(new JSONObject().put("title", medium.getValue()).put("logo", BASE + "/img/logo/" + medium.getKey() + ".png")
                            .put("media_id", medium.getKey()));
                }
                return media.toString();
            }
            case "addusermedia": {
                int id = Integer.parseInt(p.getOrDefault("media_id", "0"));
                if (id <= 0 || id >= MEDIA.length || user.media.containsKey(id)) {
                    return msg("2");
                }
                user.media.put(id, "");
                return msg("1");
            }
            case "addsocialmedia_profile": {
                List<String> ids = params.getOrDefault("media_id[]", new ArrayList<>());
                List<String> titles = params.getOrDefault("title[]", new ArrayList<>());
                for (int i = 0; i < ids.size() && i < titles.size(); i++) {
                    Integer id = Integer.valueOf(ids.get(i));
                    if (user.media.containsKey(id)) {
                        user.media.put(id, titles.get(i));
                    }
                }
                return msg("1");
            }
            case "delete_usermedia":
                return msg(user.media.remove(Integer.valueOf(p.getOrDefault("media_id", "0"))) != null ? "1" : "2");
            case "user_qr_listing": {
                if (user.qrs.isEmpty()) {
                    return "null";
                }
                JSONArray qrs = new JSONArray();
                for (Map.Entry<String, String[]> qr : user.qrs.entrySet()) {
                    qrs.put(new JSONObject().put("qr_id", qr.getKey()).put("qr", BASE + "/img/qr/" + qr.getKey() + ".png")
                            .put("featured", qr.getValue()[1]).put("tag_url", qr.getValue()[0]).put("tag_url_ar", arabic(qr.getValue()[0])));
                }
                return qrs.toString();
            }
            case "delete-qr":
                return msg(user.qrs.remove(p.getOrDefault("qr_id", "")) != null ? "1" : "0");
        }
        return msg("0");
    }

    // The Arabic page of a tag URL lives under /ar/ on the same host
    private static String arabic(String url) {
        return url.replaceFirst("(https?://[^/]+)/", "$1/ar/");
    }

    private static byte[] image(String name) throws IOException, WriterException {
        BufferedImage image;
        synchronized (Backend.class) {
            if (name.startsWith("profile/")) {
                User user = byId(name.substring(8).replace(".jpg", ""));
                return user == null ? null : user.picture;
            }
            String qrId = name.startsWith("qr/") ? name.substring(3).replace(".png", "") : null;
            String text = null;
            for (User user : users) {
                if (qrId != null && user.qrs.containsKey(qrId)) {
                    text = user.qrs.get(qrId)[0];
                }
            }
            if (qrId != null && text == null) {
                return null;
            }
            if (text != null) {
                BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 250, 250);
                image = new BufferedImage(250, 250, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 250; x++) {
                    for (int y = 0; y < 250; y++) {
                        image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                    }
                }
            } else {
                image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Color color = name.startsWith("ad") ? new Color(0xE65100)
                        : name.startsWith("logo/") ? new Color(LOGO_COLORS[Math.floorMod(Integer.parseInt(name.substring(5).replace(".png", "")), LOGO_COLORS.length)])
                        : new Color(0x1565C0);
                for (int x = 0; x < 64; x++) {
                    for (int y = 0; y < 64; y++) {
                        image.setRGB(x, y, color.getRGB());
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
