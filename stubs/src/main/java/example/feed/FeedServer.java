// Stand-in for the feed server behind https://feed.example (and the other *.example hosts the app
// calls: api.example settings, static.example scripts). A JDK HTTP server on loopback, any free
// port, serving the data set in example/feed/data.json. Subscriptions, collections and read counts
// live in memory for as long as the server runs.
//
// Replies use the app's JSON names: R<T> = {code, data} (code 0 = success, else errInfo holds the
// message), D<T> = {code, data}, pages P<X> = {count, page_count, list[, banner][, key_words]}.
// "offset" is a 0-based page index; search's "article_page" counts from 1.
//
// Images: the data set names them as https://feed.example/img/NAME; replies carry them as this
// server's own address (http://127.0.0.1:PORT/img/NAME), which serves example/feed/img/NAME, a
// plain placeholder. Other .png paths (site icon fallbacks) get example/feed/image.png.
//
// Video: /v1/reader/movieToken answers {ret:0, data:{playAuthToken}}; the token is a query string
// "vid=...&token=...". GET /?vid=...[&token=...] (the request the player builds, sent here by the
// engine stand-in) answers the video model the engine stand-in reads: {duration: ms, streams:
// [{definition, width, height, codec, file_hash}]}, one stream per definition (360p, 480p, 720p).
//
// Updates: /index.php?r=app/version answers the latest app version, data.json's app_version.
//
// Account (api-account.example): POST /v2/w/avatar/ (form "file" base64, "checksum" its md5 hex)
// keeps the logged-in user's picture and answers {code:0, data:{url}}, the address it is served
// at; POST /passport/user/logout/ (form "ticket") ends that session at the sign-in stand-in.
package example.feed;

import com.bytedance.sdk.account.c.UserStore;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class FeedServer {

    /** The featured channel's id (the app's nice_select_cid): every article, newest first. */
    static final String FEATURED_CID = "0";
    static final String VIDEO_CID = "4";
    /** The visitor home's channel: the data set's visitor_articles. */
    static final String VISITOR_CID = "999";

    private static FeedServer running;

    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNodeFactory nodes = JsonNodeFactory.instance;
    private final HttpServer server;
    private final List<ObjectNode> categories = new ArrayList<>();
    private final List<ObjectNode> sites = new ArrayList<>();
    private final List<ObjectNode> articles = new ArrayList<>();
    private final List<ObjectNode> visitorArticles = new ArrayList<>();
    private final ObjectNode settings;
    private final ObjectNode appVersion;

    // Per-run state of the one user this stand-in serves: id -> sort id.
    private final Map<String, Integer> subscriptions = new LinkedHashMap<>();
    private final Map<String, Integer> collections = new LinkedHashMap<>();
    private final Map<String, Integer> readCounts = new HashMap<>();
    private final Set<String> playTokens = new HashSet<>();
    // Uploaded avatars: path -> {type, bytes}.
    private final Map<String, Object[]> avatars = new ConcurrentHashMap<>();
    private int nextSortId = 1;
    private int settingsFetches;

    /**
     * Starts the server (once per process) and points the app's network client at it through the
     * system property reader.server. Returns the base URL, e.g. http://127.0.0.1:41234.
     */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = new FeedServer();
            } catch (IOException e) {
                throw new IllegalStateException("feed server did not start", e);
            }
        }
        String base = running.baseUrl();
        System.setProperty("reader.server", base);
        return base;
    }

    /** Stops the server; the next start() begins with fresh subscriptions and collections. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
            System.clearProperty("reader.server");
        }
    }

    private FeedServer() throws IOException {
        JsonNode data = mapper.readTree(resource("data.json"));
        for (JsonNode n : data.get("categories")) categories.add((ObjectNode) n);
        for (JsonNode n : data.get("sites")) sites.add((ObjectNode) n);
        for (JsonNode n : data.get("articles")) {
            articles.add((ObjectNode) n);
            readCounts.put(n.get("id").asText(), n.get("read_count").asInt());
        }
        Collections.sort(articles, (a, b) -> Long.compare(b.get("sort").asLong(), a.get("sort").asLong()));
        Set<String> visitorIds = new HashSet<>();
        for (JsonNode id : data.get("visitor_articles")) visitorIds.add(id.asText());
        for (ObjectNode a : articles) if (visitorIds.contains(a.get("id").asText())) visitorArticles.add(a);
        settings = (ObjectNode) data.get("settings");
        appVersion = (ObjectNode) data.get("app_version");
        // The demo user starts with three subscriptions.
        for (String sid : Arrays.asList("101", "103", "105")) subscriptions.put(sid, nextSortId++);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "feed-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(query(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (path.equals("/index.php")) {
                JsonNode reply;
                synchronized (this) {
                    reply = route(q.containsKey("r") ? q.get("r") : "", q);
                }
                if (reply == null) {
                    send(ex, 404, "text/plain", "no such route".getBytes(StandardCharsets.UTF_8));
                } else {
                    sendJson(ex, reply);
                }
            } else if (path.startsWith("/v1/article/") && path.endsWith("/list")) {
                String cid = path.substring("/v1/article/".length(), path.length() - "/list".length());
                synchronized (this) {
                    sendJson(ex, ok(array(page(channel(cid), q).list)));
                }
            } else if (path.equals("/v1/reader/movieToken")) {
                sendJson(ex, movieToken(q.get("vid")));
            } else if (path.equals("/v1/reader/push") || path.equals("/v1/reader/share")) {
                sendJson(ex, nodes.objectNode().put("ret", 0));
            } else if (path.startsWith("/service/settings/v3")) {
                sendJson(ex, settings());
            } else if (path.equals("/reader/js/app.js") || path.equals("/reader/js/image-android.js")) {
                send(ex, 200, "application/javascript", resource(path.substring("/reader/js/".length())));
            } else if (path.startsWith("/article/") && path.endsWith(".html")) {
                articlePage(ex, path.substring("/article/".length(), path.length() - ".html".length()));
            } else if (path.equals("/v2/w/avatar/")) {
                sendJson(ex, uploadAvatar(q, ex.getRequestHeaders().getFirst("X-File-Type")));
            } else if (path.equals("/passport/user/logout/")) {
                sendJson(ex, UserStore.endSession(q.get("ticket")) ? ok(nodes.objectNode())
                        : error(1, "ticket", "No session for this ticket"));
            } else if (avatars.containsKey(path)) {
                Object[] avatar = avatars.get(path);
                send(ex, 200, (String) avatar[0], (byte[]) avatar[1]);
            } else if (path.endsWith(".png")) {
                boolean own = path.startsWith("/img/") && FeedServer.class.getResource("/example/feed" + path) != null;
                send(ex, 200, "image/png", resource(own ? path.substring(1) : "image.png"));
            } else if (path.equals("/") && q.containsKey("vid")) {
                ObjectNode model = videoModel(q);
                if (model == null) {
                    send(ex, 404, "text/plain", "no such video".getBytes(StandardCharsets.UTF_8));
                } else {
                    sendJson(ex, model);
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonNode route(String r, Map<String, String> q) {
        switch (r) {
            case "userLine/show":
                return ok(pageNode(page(bySites(subscriptions.keySet()), q)));
            case "line/show":
                return ok(pageNode(page(articles, q)));
            case "visitor/getList":
                return ok(pageNode(page(bySites(csv(q.get("site_ids"))), q)));
            case "article/getList":
                return ok(pageNode(page(bySites(Collections.singleton(q.get("site_id"))), q)));
            case "article/getInfoById": {
                ObjectNode a = article(q.get("art_id"));
                return a == null ? error(10001, "art_id", "article not found") : ok(articleJson(a));
            }
            case "article/getExtraInfo": {
                ObjectNode a = article(q.get("art_id"));
                if (a == null) return error(10001, "art_id", "article not found");
                String sid = a.get("site_id").asText();
                ObjectNode info = nodes.objectNode();
                info.put("id", a.get("id").asText());
                info.put("is_collect", collections.containsKey(a.get("id").asText()) ? "1" : "0");
                info.put("site_id", sid);
                info.putObject("site_info").put("id", sid).put("is_sub", subscriptions.containsKey(sid) ? "1" : "0");
                return ok(info);
            }
            case "article/addRead": {
                ObjectNode a = article(q.get("art_id"));
                if (a == null) return error(10001, "art_id", "article not found");
                String id = a.get("id").asText();
                int count = readCounts.get(id) + 1;
                readCounts.put(id, count);
                return ok(nodes.numberNode(count));
            }
            case "myCollect/collect": {
                ObjectNode a = article(q.get("art_id"));
                if (a == null) return error(10001, "art_id", "article not found");
                return ok(nodes.numberNode(collect(a.get("id").asText())));
            }
            case "myCollect/batchCollect":
                for (String id : csv(q.get("art_ids"))) if (article(id) != null) collect(id);
                return ok(nodes.nullNode());
            case "myCollect/concelCollect":
                if (collections.remove(q.get("art_id")) == null) return error(10002, "art_id", "article not collected");
                return ok(nodes.nullNode());
            case "myCollect/CollectList":
                return ok(pageNode(collectList(q)));
            case "myCollect/myCount": {
                ObjectNode counts = nodes.objectNode();
                counts.put("collect", collections.size());
                counts.put("sub", subscriptions.size());
                return ok(counts);
            }
            case "site/search":
                if (q.containsKey("name")) {
                    String word = q.get("name");
                    Page<ObjectNode> p = page(matchingSites(word), q);
                    ObjectNode page = pageNode(p);
                    page.putArray("key_words").add(word);
                    return ok(page);
                }
                return ok(pageNode(page(sitesOf(q.get("cate_id")), q)));
            case "site/GetInfoById": {
                ObjectNode s = site(q.get("site_id"));
                return s == null ? error(10001, "site_id", "site not found") : ok(siteJson(s));
            }
            case "mySub/sub": {
                String sid = q.get("site_id");
                if (site(sid) == null) return error(10001, "site_id", "site not found");
                if (subscriptions.containsKey(sid)) return error(10003, "site_id", "already subscribed");
                subscriptions.put(sid, nextSortId++);
                return ok(nodes.numberNode(subscriptions.get(sid)));
            }
            case "mySub/batchSub":
                for (String sid : csv(q.get("site_ids"))) {
                    if (site(sid) != null && !subscriptions.containsKey(sid)) subscriptions.put(sid, nextSortId++);
                }
                return ok(nodes.nullNode());
            case "mySub/cancelSub":
                if (subscriptions.remove(q.get("site_id")) == null) return error(10000, "site_id", "not subscribed");
                return ok(nodes.nullNode());
            case "mySub/subList":
                return ok(pageNode(subList(q)));
            case "myCenter/newShow": {
                ObjectNode info = nodes.objectNode();
                ArrayNode cate = info.putArray("cate");
                for (ObjectNode c : categories) cate.add(c.deepCopy());
                ArrayNode site = info.putArray("site");
                Iterable<String> ids = q.containsKey("site_ids") ? csv(q.get("site_ids")) : subscriptions.keySet();
                for (String sid : ids) {
                    if (site(sid) != null) site.add(siteJson(site(sid)));
                }
                return ok(info);
            }
            case "myCenter/recommendList": {
                List<ObjectNode> recommended = new ArrayList<>();
                for (ObjectNode s : sites) if ("1".equals(s.get("is_recommend").asText())) recommended.add(s);
                return ok(pageNode(page(recommended, q)));
            }
            case "find/getInterestList": {
                ArrayNode list = nodes.arrayNode();
                for (ObjectNode c : categories) list.add(c.deepCopy());
                return ok(list);
            }
            case "find/GetCateList": {
                ArrayNode list = nodes.arrayNode();
                List<String> ids = new ArrayList<>();
                if (q.containsKey("cate_ids")) ids.addAll(csv(q.get("cate_ids")));
                else for (ObjectNode c : categories) ids.add(c.get("cid").asText());
                for (String cid : ids) {
                    ObjectNode c = category(cid);
                    if (c == null) continue;
                    ObjectNode entry = list.addObject();
                    entry.set("cate_info", c.deepCopy());
                    List<ObjectNode> first = channel(cid);
                    entry.set("list", array(first.subList(0, Math.min(3, first.size()))));
                }
                return ok(list);
            }
            case "find/GetArticleList": {
                ObjectNode page = pageNode(page(channel(q.get("cate_id")), q));
                ArrayNode banner = page.putArray("banner");
                for (ObjectNode a : channel(q.get("cate_id"))) if (a.has("banner")) banner.add(articleJson(a));
                return ok(page);
            }
            case "recommend/list": {
                ArrayNode list = nodes.arrayNode();
                for (ObjectNode a : articles) {
                    if (!a.has("sns_video") || a.get("id").asText().equals(q.get("article_id"))) continue;
                    ObjectNode item = list.addObject();
                    item.put("id", a.get("id").asText());
                    item.put("title", a.get("title").asText());
                    item.put("site_name", site(a.get("site_id").asText()).get("name").asText());
                    item.put("is_recommend", a.get("is_recommend").asInt());
                    item.set("sns_video", a.get("sns_video").deepCopy());
                }
                return ok(list);
            }
            case "search/v1":
                return ok(search(q.get("site"), q));
            case "app/version":
                return ok(appVersion.deepCopy());
            default:
                return null;
        }
    }

    private ObjectNode uploadAvatar(Map<String, String> q, String type) throws IOException {
        long userId = UserStore.loggedInUserId();
        if (userId == 0) {
            return error(1, "user", "Not logged in");
        }
        byte[] picture = Base64.getDecoder().decode(q.get("file"));
        String checksum;
        try {
            checksum = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(picture)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        if (!checksum.equals(q.get("checksum"))) {
            return error(2, "checksum", "The picture was damaged on the way");
        }
        String path = "/avatar/" + userId + "/" + checksum;
        avatars.put(path, new Object[] {type == null ? "application/octet-stream" : type, picture});
        ObjectNode data = nodes.objectNode();
        data.put("url", baseUrl() + path);
        return ok(data);
    }

    // ---------------------------------------------------------------- replies

    private ObjectNode ok(JsonNode data) {
        ObjectNode reply = nodes.objectNode();
        reply.put("code", 0);
        reply.set("data", data);
        return reply;
    }

    private ObjectNode error(int code, String key, String message) {
        ObjectNode reply = nodes.objectNode();
        reply.put("code", code);
        reply.putObject("errInfo").put(key, message);
        return reply;
    }

    private ObjectNode articleJson(ObjectNode a) {
        ObjectNode json = a.deepCopy();
        String id = a.get("id").asText();
        json.put("read_count", readCounts.get(id));
        if (collections.containsKey(id)) json.put("sort_id", collections.get(id));
        ObjectNode s = site(a.get("site_id").asText());
        if (s != null) json.set("site_info", siteJson(s));
        return json;
    }

    private ObjectNode siteJson(ObjectNode s) {
        ObjectNode json = s.deepCopy();
        String sid = s.get("id").asText();
        json.put("is_sub", subscriptions.containsKey(sid) ? "1" : "0");
        if (subscriptions.containsKey(sid)) json.put("sort_id", String.valueOf(subscriptions.get(sid)));
        ArrayNode cats = json.putArray("categories");
        for (JsonNode cid : s.get("categories")) {
            ObjectNode c = category(cid.asText());
            if (c != null) cats.add(c.deepCopy());
        }
        return json;
    }

    private ArrayNode array(List<ObjectNode> list) {
        ArrayNode array = nodes.arrayNode();
        for (ObjectNode a : list) array.add(a.has("title") ? articleJson(a) : siteJson(a));
        return array;
    }

    private ObjectNode pageNode(Page<ObjectNode> p) {
        ObjectNode page = nodes.objectNode();
        page.put("count", p.count);
        page.put("page_count", p.pageCount);
        page.set("list", array(p.list));
        return page;
    }

    private ObjectNode settings() {
        ObjectNode reply = nodes.objectNode();
        reply.put("message", "success");
        ObjectNode data = reply.putObject("data");
        data.set("settings", settings.deepCopy());
        data.putObject("vid_info");
        synchronized (this) {
            data.put("ctx_infos", "ctx-" + (++settingsFetches));
        }
        return reply;
    }

    private synchronized ObjectNode movieToken(String vid) {
        ObjectNode reply = nodes.objectNode();
        if (videoArticle(vid) == null) {
            reply.put("ret", 1);
            return reply;
        }
        String token = "vid=" + vid + "&token=" + UUID.randomUUID().toString().replace("-", "");
        playTokens.add(token);
        reply.put("ret", 0);
        reply.putObject("data").put("playAuthToken", token);
        return reply;
    }

    /** The video model of a known vid, or null; a token, when sent, must be one handed out. */
    private synchronized ObjectNode videoModel(Map<String, String> q) {
        ObjectNode a = videoArticle(q.get("vid"));
        if (a == null || (q.containsKey("token") && !playTokens.contains("vid=" + q.get("vid") + "&token=" + q.get("token")))) {
            return null;
        }
        JsonNode video = a.get("sns_video");
        ObjectNode model = nodes.objectNode();
        model.put("duration", video.get("duration").asInt());
        ArrayNode streams = model.putArray("streams");
        int[][] sizes = {{640, 360}, {854, 480}, {1280, 720}};
        for (int[] wh : sizes) {
            ObjectNode stream = streams.addObject();
            stream.put("definition", wh[1] + "p");
            stream.put("width", wh[0]);
            stream.put("height", wh[1]);
            stream.put("codec", "h264");
            stream.put("file_hash", Integer.toHexString((video.get("vid").asText() + wh[1]).hashCode()));
        }
        return model;
    }

    private ObjectNode search(String word, Map<String, String> q) {
        String w = word == null ? "" : word.toLowerCase(Locale.ROOT);
        List<ObjectNode> siteHits = matchingSites(word);
        List<ObjectNode> articleHits = new ArrayList<>();
        for (ObjectNode a : articles) {
            if (contains(a, "title", w) || contains(a, "summary", w)) articleHits.add(a);
        }
        Map<String, String> paging = new HashMap<>();
        paging.put("offset", String.valueOf(number(q.get("article_page"), 1) - 1));
        paging.put("page_size", "20");
        Page<ObjectNode> p = page(articleHits, paging);
        ObjectNode payload = nodes.objectNode();
        payload.putObject("count").put("site_count", siteHits.size()).put("article_count", articleHits.size());
        ObjectNode data = payload.putObject("data");
        data.set("site_list", array(siteHits));
        data.putArray("site_key_words").add(word);
        ArrayNode list = data.putArray("article_list");
        for (ObjectNode a : p.list) {
            ObjectNode json = articleJson(a);
            ObjectNode keys = json.putObject("key_words");
            ArrayNode title = keys.putArray("title");
            ArrayNode summary = keys.putArray("summary");
            if (contains(a, "title", w)) title.add(word);
            if (contains(a, "summary", w)) summary.add(word);
            keys.putArray("keywords").add(word);
            keys.putArray("words").add(word);
            list.add(json);
        }
        return payload;
    }

    private void articlePage(HttpExchange ex, String id) throws IOException {
        ObjectNode a;
        synchronized (this) {
            a = article(id);
        }
        if (a == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.get("title").asText()
                + "</title></head><body><h1>" + a.get("title").asText() + "</h1>" + local(a.get("content").asText())
                + "<script src=\"https://static.example/reader/js/app.js\"></script></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- data

    private ObjectNode article(String id) {
        for (ObjectNode a : articles) if (a.get("id").asText().equals(id)) return a;
        return null;
    }

    private ObjectNode videoArticle(String vid) {
        for (ObjectNode a : articles) {
            if (a.has("sns_video") && a.get("sns_video").get("vid").asText().equals(vid)) return a;
        }
        return null;
    }

    private ObjectNode site(String id) {
        for (ObjectNode s : sites) if (s.get("id").asText().equals(id)) return s;
        return null;
    }

    private ObjectNode category(String cid) {
        for (ObjectNode c : categories) if (c.get("cid").asText().equals(cid)) return c;
        return null;
    }

    private List<ObjectNode> bySites(Iterable<String> siteIds) {
        Set<String> ids = new HashSet<>();
        for (String id : siteIds) ids.add(id);
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode a : articles) if (ids.contains(a.get("site_id").asText())) list.add(a);
        return list;
    }

    /** The articles of a channel: every article for the featured one, the visitor's, else the category's own. */
    private List<ObjectNode> channel(String cid) {
        if (FEATURED_CID.equals(cid)) return articles;
        if (VISITOR_CID.equals(cid)) return visitorArticles;
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode a : articles) {
            if (VIDEO_CID.equals(cid) ? a.has("sns_video") : a.get("cate_id").asText().equals(cid)) list.add(a);
        }
        return list;
    }

    private List<ObjectNode> sitesOf(String cid) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode s : sites) {
            for (JsonNode c : s.get("categories")) if (c.asText().equals(cid)) list.add(s);
        }
        return list;
    }

    private List<ObjectNode> matchingSites(String word) {
        String w = word == null ? "" : word.toLowerCase(Locale.ROOT);
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode s : sites) {
            if (contains(s, "name", w) || contains(s, "keyword", w) || contains(s, "brief", w)) list.add(s);
        }
        return list;
    }

    private static boolean contains(JsonNode n, String field, String lowerWord) {
        return !lowerWord.isEmpty() && n.has(field) && n.get(field).asText().toLowerCase(Locale.ROOT).contains(lowerWord);
    }

    private int collect(String aid) {
        collections.remove(aid);
        collections.put(aid, nextSortId++);
        return collections.get(aid);
    }

    /** Collected articles, newest collection first; sort_id (when > 0) is the last one seen. */
    private Page<ObjectNode> collectList(Map<String, String> q) {
        List<ObjectNode> list = new ArrayList<>();
        List<String> ids = new ArrayList<>(collections.keySet());
        Collections.reverse(ids);
        for (String id : ids) list.add(article(id));
        return cursorPage(list, q, collections, "id");
    }

    private Page<ObjectNode> subList(Map<String, String> q) {
        List<ObjectNode> list = new ArrayList<>();
        List<String> ids = new ArrayList<>(subscriptions.keySet());
        Collections.reverse(ids);
        for (String id : ids) list.add(site(id));
        return cursorPage(list, q, subscriptions, "id");
    }

    private Page<ObjectNode> cursorPage(List<ObjectNode> list, Map<String, String> q, Map<String, Integer> sortIds, String key) {
        int cursor = number(q.get("sort_id"), -1);
        if (cursor <= 0) return page(list, q);
        List<ObjectNode> after = new ArrayList<>();
        for (ObjectNode n : list) if (sortIds.get(n.get(key).asText()) < cursor) after.add(n);
        int size = Math.max(1, number(q.get("page_size"), 20));
        Page<ObjectNode> p = new Page<>();
        p.count = list.size();
        p.pageCount = (list.size() + size - 1) / size;
        p.list = after.subList(0, Math.min(size, after.size()));
        return p;
    }

    /** One page of list: after the art_id article when one is given, else page "offset". */
    private Page<ObjectNode> page(List<ObjectNode> list, Map<String, String> q) {
        int size = Math.max(1, number(q.get("page_size"), 20));
        int from = Math.max(0, number(q.get("offset"), 0)) * size;
        String artId = q.get("art_id");
        if (artId != null && !artId.isEmpty() && !"null".equals(artId)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).get("id").asText().equals(artId)) {
                    from = i + 1;
                    break;
                }
            }
        }
        Page<ObjectNode> p = new Page<>();
        p.count = list.size();
        p.pageCount = (list.size() + size - 1) / size;
        p.list = from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
        return p;
    }

    static final class Page<T> {
        int count;
        int pageCount;
        List<T> list;
    }

    // ---------------------------------------------------------------- HTTP helpers

    private static List<String> csv(String value) {
        List<String> list = new ArrayList<>();
        if (value == null) return list;
        for (String part : value.split(",")) {
            if (!part.trim().isEmpty()) list.add(part.trim());
        }
        return list;
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(decode(key), decode(value));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void sendJson(HttpExchange ex, JsonNode reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", local(mapper.writeValueAsString(reply)).getBytes(StandardCharsets.UTF_8));
    }

    /** The data set's image addresses pointed at this server. */
    private String local(String text) {
        return text.replace("https://feed.example/img/", baseUrl() + "/img/");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = FeedServer.class.getResourceAsStream("/example/feed/" + name);
        if (in == null) throw new IOException("missing resource " + name);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
