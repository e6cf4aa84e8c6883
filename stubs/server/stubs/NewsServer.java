// Stand-in for the app's news server: a small in-process replacement for tests and the start command.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;

@SuppressWarnings({"unchecked", "rawtypes"})
public class NewsServer {
    private final HttpServer http;
    private final String base;
    private final Path images;
    private final List<Object> channels;
    private final Map<String, Map<String, Object>> items = new LinkedHashMap<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final Map<String, Set<String>> likes = new HashMap<>(), sent = new HashMap<>(), thumbs = new HashMap<>();
    private final Set<String> asked = new HashSet<>();
    private final List<String> dislikes = new ArrayList<>();
    private final Map<String, Integer> reads = new HashMap<>();
    private long nextComment, nextImp;

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    public static NewsServer start(String dataFile) throws IOException { return new NewsServer(Paths.get(dataFile)); }

    private NewsServer(Path data) throws IOException {
        images = data.toAbsolutePath().getParent().resolve("images");
        Map<String, Object> root = (Map) new Parser(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).val();
        long now = System.currentTimeMillis();
        channels = (List) root.get("channels");
        for (Object o : (List) root.get("items")) {
            Map<String, Object> d = (Map) o;
            d.put("t", now - (long) (((Number) d.get("age_hours")).doubleValue() * 3600000));
            for (String k : new String[] {"dtype", "ctype", "tag", "like"}) d.putIfAbsent(k, 0L);
            for (String k : new String[] {"title", "content", "source"}) d.putIfAbsent(k, "");
            items.put((String) d.get("docid"), d);
        }
        for (Object o : (List) root.get("comments")) {
            Map<String, Object> c = (Map) o;
            c.put("t", now - (long) (((Number) c.get("age_hours")).doubleValue() * 3600000));
            comments.add(c);
            nextComment = Math.max(nextComment, num(c.get("id")));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String baseUrl() { return base; }
    public void stop() { http.stop(0); }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), type = "application/json; charset=utf-8";
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String p : raw.split("&")) {
            int e = p.indexOf('=');
            if (e > 0) q.put(URLDecoder.decode(p.substring(0, e), "UTF-8"), URLDecoder.decode(p.substring(e + 1), "UTF-8"));
        }
        byte[] body;
        int status = 200;
        try {
            if (path.startsWith("images/")) {
                Path f = images.resolve(Paths.get(path).getFileName());
                if (!Files.isRegularFile(f)) throw new Fail(404, "no such image");
                body = Files.readAllBytes(f);
                type = "image/png";
            } else if (path.equals("page")) {
                Map<String, Object> d = doc(q.get("docid"));
                body = ("<html><head><meta charset=\"utf-8\"><title>" + d.get("title") + "</title></head><body><h1>" + d.get("title")
                        + "</h1><p>" + d.get("content") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Map<String, Object> r = map("code", 0);
                api(path, q, r);
                body = json(r, new StringBuilder()).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            int code = e instanceof Fail ? ((Fail) e).code : 1;
            if (path.startsWith("images/") || "unknown path".equals(e.getMessage())) status = 404;
            body = ("{\"code\":" + code + ",\"message\":" + json(String.valueOf(e.getMessage()), new StringBuilder()) + "}").getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private void api(String path, Map<String, String> q, Map<String, Object> r) {
        String u = q.getOrDefault("userid", "0");
        switch (path) {
            case "news/list": {
                String c = q.getOrDefault("channelid", "-1"), k = q.getOrDefault("keywords", "");
                List<Map<String, Object>> all = new ArrayList<>();
                for (Map<String, Object> d : items.values())
                    if ((c.equals("-1") || c.equals(d.get("channel"))) && ((String) d.get("title")).contains(k)) all.add(d);
                all.sort((a, b) -> Long.compare(num(b.get("t")), num(a.get("t"))));
                int s = Integer.parseInt(q.getOrDefault("start", "0")), n = Integer.parseInt(q.getOrDefault("count", "10")), fresh = 0;
                Set<String> seen = sent.computeIfAbsent(u + "|" + c, x -> new HashSet<>());
                List<Object> page = new ArrayList<>();
                for (int i = s; i < Math.min(all.size(), s + n); i++) {
                    if (seen.add((String) all.get(i).get("docid"))) fresh++;
                    page.add(item(all.get(i), u));
                }
                r.put("result", page);
                if (s == 0) r.put("new_count", fresh);
                r.put("total", all.size());
                break;
            }
            case "news/detail": {
                List<Object> docs = new ArrayList<>();
                for (String id : q.getOrDefault("docids", "").split(",")) docs.add(item(doc(id), u));
                r.put("documents", docs);
                break;
            }
            case "news/like": {
                Map<String, Object> d = doc(q.get("docid"));
                Set<String> ls = likes(d);
                boolean on = !ls.remove(u);
                if (on) ls.add(u);
                r.putAll(map("like_count", num(d.get("like")) + ls.size(), "is_like", on));
                Map<String, Object> qu = (Map) d.get("question");
                if (on && qu != null && asked.add(u + "|" + qu.get("id"))) r.put("question", qu);
                break;
            }
            case "news/dislike":
                dislikes.add(doc(q.get("docid")).get("docid") + "|" + u + "|" + q.get("option"));
                break;
            case "report/read":
                r.put("reads", reads.merge((String) doc(q.get("docid")).get("docid"), 1, Integer::sum));
                break;
            case "sync":
                r.putAll(map("server_time", System.currentTimeMillis(), "channels", channels));
                break;
            case "comment/list": {
                List<Map<String, Object>> cs = commentsOf(doc(q.get("docid"))), hot = new ArrayList<>();
                for (Map<String, Object> c : cs) if (num(c.get("likes")) >= 3) hot.add(c);
                hot.sort((a, b) -> Long.compare(num(b.get("likes")), num(a.get("likes"))));
                long last = Long.parseLong(q.getOrDefault("last", "0"));
                int from = 0, n = Integer.parseInt(q.getOrDefault("count", "20"));
                if (last > 0) from = cs.indexOf(comment(String.valueOf(last))) + 1;
                List<Object> h = new ArrayList<>(), page = new ArrayList<>();
                for (Map<String, Object> c : hot.subList(0, Math.min(3, hot.size()))) h.add(cjson(c));
                for (Map<String, Object> c : cs.subList(Math.min(from, cs.size()), Math.min(cs.size(), from + n))) page.add(cjson(c));
                r.putAll(map("hot", h, "comments", page, "total", cs.size()));
                break;
            }
            case "comment/add": {
                Map<String, Object> d = doc(q.get("docid"));
                if (Long.parseLong(u) == 0) throw new Fail(401, "请先登录");
                String text = q.getOrDefault("text", "").trim();
                if (text.isEmpty()) throw new Fail(1, "评论不能为空");
                Map<String, Object> c = map("id", ++nextComment, "docid", d.get("docid"), "userid", Long.parseLong(u),
                        "nickname", q.getOrDefault("nickname", "游客"), "text", text, "t", System.currentTimeMillis(), "likes", 0L);
                comments.add(c);
                r.put("comment", cjson(c));
                break;
            }
            case "comment/delete": {
                Map<String, Object> c = comment(q.get("commentid"));
                if (num(c.get("userid")) != Long.parseLong(u)) throw new Fail(403, "not yours");
                comments.remove(c);
                break;
            }
            case "comment/thumbup": {
                Map<String, Object> c = comment(q.get("commentid"));
                if (thumbs.computeIfAbsent(String.valueOf(c.get("id")), x -> new HashSet<>()).add(u)) c.put("likes", num(c.get("likes")) + 1);
                r.put("likes", c.get("likes"));
                break;
            }
            default:
                throw new Fail(404, "unknown path");
        }
    }

    private Map<String, Object> doc(String id) {
        Map<String, Object> d = items.get(id);
        if (d == null) throw new Fail(404, "no such docid");
        return d;
    }

    private Map<String, Object> comment(String id) {
        for (Map<String, Object> c : comments) if (String.valueOf(c.get("id")).equals(id)) return c;
        throw new Fail(404, "no such commentid");
    }

    private List<Map<String, Object>> commentsOf(Map<String, Object> d) {
        List<Map<String, Object>> cs = new ArrayList<>();
        for (Map<String, Object> c : comments) if (c.get("docid").equals(d.get("docid"))) cs.add(c);
        cs.sort((a, b) -> Long.compare(num(b.get("t")), num(a.get("t"))));
        return cs;
    }

    private Set<String> likes(Map<String, Object> d) { return likes.computeIfAbsent((String) d.get("docid"), x -> new HashSet<>()); }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static long num(Object o) { return ((Number) o).longValue(); }

    private static String date(Object t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(num(t))); }

    private String img(Object name) { return base + "images/" + name; }

    private Map<String, Object> cjson(Map<String, Object> c) {
        return map("id", c.get("id"), "docid", c.get("docid"), "userid", c.get("userid"), "nickname", c.get("nickname"),
                "text", c.get("text"), "date", date(c.get("t")), "likes", c.get("likes"));
    }

    private Map<String, Object> item(Map<String, Object> d, String u) {
        Map<String, Object> o = map("docid", d.get("docid"), "impid", d.get("docid") + "-" + ++nextImp, "dtype", d.get("dtype"),
                "ctype", d.get("ctype"), "title", d.get("title"), "content", d.get("content"), "source", d.get("source"), "date", date(d.get("t")));
        if (d.get("image") != null) o.put("image", img(d.get("image")));
        if (d.get("images") != null) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List) d.get("images")) l.add(img(x));
            o.put("images", l);
        }
        o.putAll(map("like", num(d.get("like")) + likes(d).size(), "is_like", likes(d).contains(u), "comment_count", commentsOf(d).size(), "tag", d.get("tag")));
        if (d.get("also_like") != null) o.put("also_like", d.get("also_like"));
        o.put("channel", d.get("channel"));
        if (d.get("extra") == null) return o;
        Map<String, Object> e = new LinkedHashMap<>((Map) d.get("extra"));
        for (String k : new String[] {"news", "jokes"}) if (e.get(k) != null) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List) e.get(k)) l.add(item(doc((String) x), u));
            e.put(k, l);
        }
        if (e.get("slides") != null) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List) e.get("slides")) {
                Map s = (Map) x;
                l.add(map("title", s.get("title"), "image", img(s.get("image")), "url", base + "page?docid=" + s.get("docid")));
            }
            e.put("slides", l);
        }
        o.put("extra", e);
        return o;
    }

    private static StringBuilder json(Object v, StringBuilder b) {
        if (v instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                json(String.valueOf(e.getKey()), b.append(sep)).append(':');
                json(e.getValue(), b);
                sep = ",";
            }
            return b.append(sep.equals("{") ? "{}" : "}");
        }
        if (v instanceof Collection) {
            String sep = "[";
            for (Object x : (Collection<?>) v) { json(x, b.append(sep)); sep = ","; }
            return b.append(sep.equals("[") ? "[]" : "]");
        }
        if (!(v instanceof String)) return b.append(v);
        b.append('"');
        for (char ch : ((String) v).toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"');
    }

    private static class Parser {
        final String s;
        int i;

        Parser(String s) { this.s = s; }
        Object val() {
            ws();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                boolean obj = c == '{';
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == (obj ? '}' : ']')) i++;
                else do {
                    if (obj) { String k = (String) val(); ws(); i++; m.put(k, val()); } else l.add(val());
                    ws();
                } while (s.charAt(i++) == ',');
                return obj ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                i++;
                while ((c = s.charAt(i++)) != '"') {
                    if (c == '\\') {
                        c = s.charAt(i++);
                        if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                        else if (c == 'n') c = '\n';
                        else if (c == 't') c = '\t';
                    }
                    b.append(c);
                }
                return b.toString();
            }
            for (String w : new String[] {"true", "false", "null"})
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            int st = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    }
}
