/*
 * Stand-in for the home-services (jiazheng) web portal, used for development and tests only.
 * Data lives in memory, loaded at start from stubs/portal/portal.json; answers are computed from
 * it and the request. All portal host names resolve to 127.0.0.1, so it dispatches on path only.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.imageio.ImageIO;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONArray;
import org.json.JSONObject;
import static java.nio.charset.StandardCharsets.UTF_8;

public class PortalServer {
    public static JSONObject data;
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;
    private static final Object LOCK = new Object();
    private static final String WWW = "http://www.portal.example", PHONE = "1\\d{10}";

    public static synchronized void start() {
        if (server != null) return;
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/portal/portal.json")), UTF_8));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", PortalServer::handle);
            server.start();
        } catch (Exception e) {
            throw new RuntimeException("portal stand-in failed to start", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private record Reply(int status, String type, byte[] body) {}

    private static Reply reply(int status, String type, String body) { return new Reply(status, type + "; charset=utf-8", body.getBytes(UTF_8)); }
    private static Reply text(String s) { return reply(200, "text/plain", s); }
    private static Reply json(JSONObject o) { return reply(200, "application/json", o.toString()); }
    private static Reply err(int status) { return reply(status, "text/plain", "error " + status); }
    private static Reply xml(String s) { return reply(200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><shops>" + s + "</shops>"); }

    private static Reply html(String title, String body) {
        return reply(200, "text/html", "<html><head>" + tag("title", title) + "</head><body>" + tag("h1", title) + body + "</body></html>");
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            requests.add(method + " " + path + (query == null ? "" : "?" + query) + ("POST".equals(method) ? " " + body : ""));
            Map<String, String> p = new HashMap<>();
            parse(query, p);
            parse(body, p);
            Reply r;
            try {
                synchronized (LOCK) { r = dispatch(URLDecoder.decode(path, UTF_8).toLowerCase(Locale.ROOT), p); }
            } catch (Exception e) {
                e.printStackTrace();
                r = err(500);
            }
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
            ex.getResponseBody().write(r.body());
        }
    }

    private static String arg(Map<String, String> p, String name) { return p.getOrDefault(name, "").trim(); }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static Reply dispatch(String path, Map<String, String> p) throws Exception {
        String id = arg(p, "id"), mobile = arg(p, "mobile");
        boolean byMobile = p.containsKey("mobile");
        if (path.startsWith("/apk/") && path.endsWith(".apk"))
            return new Reply(200, "application/vnd.android.package-archive", ("stand-in package " + path.substring(5)).getBytes(UTF_8));
        if (path.startsWith("/pic/") && path.endsWith(".png")) {
            JSONObject g = find("gallery", "id", path.substring(5, path.length() - 4));
            return g == null ? err(404) : new Reply(200, "image/png", png(str(g, "color")));
        }
        StringBuilder b = new StringBuilder(); // HTML/XML being built
        JSONArray a = new JSONArray(); // JSON list being built
        switch (path) {
            case "/": {
                JSONObject lists = data.optJSONObject("lists");
                for (String key : new TreeSet<>(lists.keySet())) {
                    b.append(tag("h2", str(lists, key))).append("<ul>");
                    for (JSONObject s : all("shops")) if (key.equals(str(s, "list"))) b.append(link(shopUrl(s), str(s, "tit")));
                    b.append("</ul>");
                }
                return html("成都家政服务网", b.toString());
            }
            case "/app/up_grade.asp": return text(str(data, "version"));
            case "/app/get_apk.asp": return text(str(data, "apk"));
            case "/app/shop_list.asp": {
                String list = "pe".equals(p.get("snort")) ? "pe" : arg(p, "s_id");
                for (JSONObject s : all("shops")) {
                    if (!list.equals(str(s, "list"))) continue;
                    b.append("<shop>");
                    for (String f : new String[] {"tit", "content", "logtxt", "imgtxt"}) b.append(tag(f, str(s, f)));
                    b.append(tag("wangzhi", shopUrl(s))).append(tag("address", str(s, "address"))).append("</shop>");
                }
                return xml(b.toString());
            }
            case "/shop/show.asp": {
                JSONObject s = find("shops", "id", id);
                if (s == null) return err(404);
                for (JSONObject c : all("shopComments"))
                    if (id.equals(str(c, "shop"))) b.append(tag("li", str(c, "mobile") + " " + str(c, "date") + "：" + str(c, "content")));
                return html(str(s, "tit"), tag("p", str(s, "content")) + tag("p", "地址：" + str(s, "address")) + "<h2>评论</h2><ul>" + b + "</ul>");
            }
            case "/user/replay_save.aspx": {
                String content = arg(p, "content");
                if (content.isEmpty() || find("shops", "id", id) == null) return err(400);
                data.optJSONArray("shopComments").put(obj("shop", id, "mobile", arg(p, "mobiles"), "content", content, "date", now()));
                return text("1");
            }
            case "/app/gallery.asp": {
                for (JSONObject g : all("gallery"))
                    b.append("<shop>").append(tag("title", str(g, "title"))).append(tag("picurl", picUrl(g)))
                            .append(tag("tourl", WWW + "/gallery/show.asp?id=" + str(g, "id"))).append("</shop>");
                return xml(b.toString());
            }
            case "/gallery/show.asp": {
                JSONObject g = find("gallery", "id", id);
                return g == null ? err(404) : html(str(g, "title"), "<img src=\"" + esc(picUrl(g)) + "\">");
            }
            case "/about.asp": return html("关于我们", tag("p", str(data, "about")));
            case "/s.asp": {
                String key = arg(p, "key");
                for (JSONObject s : all("shops")) if (str(s, "tit").contains(key)) return text(shopUrl(s));
                return text(WWW + "/search.asp?key=" + URLEncoder.encode(key, UTF_8));
            }
            case "/search.asp": return html("搜索", tag("p", "no result for " + arg(p, "key")));
            case "/comment/sign_out.asp": case "/comment/login_out.asp": return text("0");
            case "/comment/register.asp": return text(register(arg(p, "mobiles")));
            case "/comment/login.asp": {
                String m = arg(p, "mobiles");
                JSONObject u = find("users", "mobile", m);
                return text(!m.matches(PHONE) ? "2" : u != null && str(u, "code").equals(p.get("code")) ? "1" : "0");
            }
            case "/comment/proclass.asp": {
                for (JSONObject c : all("classes")) a.put(obj("prmclassid", str(c, "id"), "prmname", str(c, "name")));
                return json(obj("prmclass", obj("prmclasslist", a)));
            }
            case "/comment/user_article_list.asp": {
                for (JSONObject q : newest(all("questions"))) {
                    String qid = str(q, "id");
                    if (byMobile ? !mobile.equals(str(q, "mobile")) : !"0".equals(id) && !id.equals(str(q, "class"))) continue;
                    long n = all("comments").stream().filter(c -> qid.equals(str(c, "question"))).count();
                    a.put(obj("id", qid, "prmtitle", str(q, "title"), "Datetime", str(q, "date"), "pinglun", String.valueOf(n), "username", str(q, "mobile")));
                }
                return a.length() == 0 ? text("0") : json(obj("userproblem", obj("userproblemlist", a)));
            }
            case "/comment/user_center_detail.asp": {
                JSONObject q = find("questions", "id", id);
                return q == null ? err(404) : html(str(q, "title"), tag("p", str(q, "content")) + tag("p", str(q, "mobile") + " " + str(q, "date")));
            }
            case "/comment/user_center_answer.asp": {
                String content = arg(p, "AnsContent");
                if (content.isEmpty() || find("questions", "id", id) == null) return err(400);
                data.optJSONArray("comments").put(obj("id", nextId("comments"), "question", id, "mobile", mobile, "content", content, "date", now()));
                return text("1");
            }
            case "/comment/user_center_pl.asp": {
                for (JSONObject c : newest(all("comments"))) {
                    JSONObject q = find("questions", "id", str(c, "question"));
                    if (q != null && (byMobile ? mobile.equals(str(q, "mobile")) : id.equals(str(q, "id"))))
                        a.put(obj("id", str(c, "id"), "Datetime", str(c, "date"), "AnsContent", str(c, "content"), "AnsAuthor", str(c, "mobile")));
                }
                return json(obj("UserContdet", obj("UserContdetList", a)));
            }
            case "/comment/user_center_publish.asp": {
                String title = arg(p, "prmtitle"), content = arg(p, "prmcontent");
                if (title.isEmpty() || content.isEmpty() || find("users", "mobile", mobile) == null) return err(400);
                data.optJSONArray("questions").put(obj("id", nextId("questions"), "class", "0", "title", title, "content", content, "mobile", mobile, "date", now()));
                return text("1");
            }
            case "/app_recommend.asp": {
                for (JSONObject app : all("apps"))
                    b.append(link(app.has("apk") ? WWW + "/apk/" + str(app, "apk") : WWW + "/app/page.asp?id=" + str(app, "id"), str(app, "name")));
                return html("应用推荐", "<ul>" + b + "</ul>");
            }
            case "/app/page.asp": {
                JSONObject app = find("apps", "id", id);
                return app == null ? err(404) : html(str(app, "name"), tag("p", str(app, "intro")));
            }
            default: return err(404);
        }
    }

    /** Registers a new phone: creates its chat account by XMPP in-band registration, then keeps it. */
    private static String register(String m) throws Exception {
        if (!m.matches(PHONE)) return "0";
        JSONObject u = find("users", "mobile", m);
        if (u != null) return str(u, "code");
        String code = String.valueOf(100000 + new Random().nextInt(900000));
        try {
            XMPPConnection c = new XMPPConnection(new ConnectionConfiguration("portal.example", 5222));
            c.connect();
            try { c.getAccountManager().createAccount(m, code); } finally { c.disconnect(); }
        } catch (Exception e) {
            return "0";
        }
        data.optJSONArray("users").put(obj("mobile", m, "code", code));
        return code;
    }

    private static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static List<JSONObject> all(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = data.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    private static JSONObject find(String key, String field, String value) {
        for (JSONObject o : all(key)) if (str(o, field).equals(value)) return o;
        return null;
    }

    /** Newest first: by date, then by numeric id. */
    private static List<JSONObject> newest(List<JSONObject> l) {
        l.sort(Comparator.comparing((JSONObject o) -> str(o, "date")).thenComparingLong(o -> o.optLong("id")).reversed());
        return l;
    }

    private static String nextId(String key) {
        return String.valueOf(all(key).stream().mapToLong(o -> o.optLong("id")).max().orElse(0) + 1);
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }
    private static String shopUrl(JSONObject s) { return "http://m.portal.example/shop/show.asp?id=" + str(s, "id"); }
    private static String picUrl(JSONObject g) { return WWW + "/pic/" + str(g, "id") + ".png"; }
    private static String link(String url, String name) { return "<li><a href=\"" + esc(url) + "\">" + esc(name) + "</a></li>"; }
    private static String str(JSONObject o, String key) { return o.optString(key); }
    private static String tag(String name, String text) { return "<" + name + ">" + esc(text) + "</" + name + ">"; }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static byte[] png(String color) throws IOException {
        int rgb = Color.decode(color).getRGB();
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) img.setRGB(i % 64, i / 64, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
