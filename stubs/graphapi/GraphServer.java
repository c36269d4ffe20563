// Replacement for the Graph API server (which can't be had here): in-memory, on 127.0.0.1, for runs and tests.
package graphapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GraphServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final Map<String, List<String>> COLUMNS = new HashMap<>();
    static {
        // Each table knows only these columns, far fewer than the real FQL tables have, so
        // selecting or filtering on any other column fails with (#602) here.
        COLUMNS.put("album", Arrays.asList("object_id", "owner", "name", "visible", "photo_count", "can_upload"));
        COLUMNS.put("friend_request", Arrays.asList("uid_from", "uid_to", "time"));
        COLUMNS.put("thread", Arrays.asList("snippet_author", "snippet", "updated_time", "folder_id", "unseen"));
        COLUMNS.put("notification", Arrays.asList("title_text", "updated_time", "recipient_id", "is_unread"));
    }
    // Result sets come newest first, as the real lists do: by these columns, else newest created first.
    private static final Map<String, String> NEWEST = new HashMap<>();
    static {
        NEWEST.put("friend_request", "time");
        NEWEST.put("thread", "updated_time");
        NEWEST.put("notification", "updated_time");
    }
    private static final Pattern SELECT =
            Pattern.compile("(?is)\\s*select\\s+(.+?)\\s+from\\s+(\\w+)(?:\\s+where\\s+(.+?))?\\s*");
    private static final Pattern COND = Pattern.compile("(?s)\\s*(\\w+)\\s*(<>|=|>)\\s*(.*?)\\s*");
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))");
    private static final Pattern NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    private final String meId;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, String> users = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, List<byte[]>> photos = new HashMap<>();
    private final Set<String> ids = new HashSet<>();
    private final List<String> requests = new ArrayList<>();
    private byte[] picture;
    private long lastId = 100000;

    private GraphServer(String meId, String meName) throws IOException {
        this.meId = meId;
        for (String table : COLUMNS.keySet()) tables.put(table, new ArrayList<Map<String, Object>>());
        addUser(meId, meName);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "GraphServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    // Java API for runs and tests.
    public static GraphServer start(String meId, String meName) {
        try {
            return new GraphServer(meId, meName);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized void addUser(String id, String name) {
        ids.add(id);
        users.put(id, name);
    }

    public synchronized String addAlbum(String name, String visible, int photoCount) {
        String id = newId();
        insert("album", "object_id", id, "owner", meId, "name", name, "visible", visible,
                "photo_count", photoCount, "can_upload", true);
        photos.put(id, new ArrayList<byte[]>());
        return id;
    }

    public synchronized void addFriendRequest(String uidFrom, long time) {
        insert("friend_request", "uid_from", uidFrom, "uid_to", meId, "time", time);
    }

    public synchronized void addThread(long snippetAuthor, String snippet, long updatedTime, boolean unseen) {
        insert("thread", "snippet_author", snippetAuthor, "snippet", snippet, "updated_time", updatedTime,
                "folder_id", 0, "unseen", unseen ? 1 : 0);
    }

    public synchronized void addNotification(String titleText, long updatedTime, boolean unread) {
        insert("notification", "title_text", titleText, "updated_time", updatedTime, "recipient_id", meId,
                "is_unread", unread ? 1 : 0);
    }

    public synchronized void setPicture(byte[] png) {
        picture = png == null ? null : png.clone();
    }

    public synchronized List<byte[]> photos(String albumId) {
        List<byte[]> list = photos.get(albumId);
        return list == null ? new ArrayList<byte[]>() : new ArrayList<>(list);
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private String newId() {
        String id;
        do {
            id = String.valueOf(++lastId);
        } while (!ids.add(id));
        return id;
    }

    private void insert(String table, Object... keyValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) row.put((String) keyValues[i], keyValues[i + 1]);
        tables.get(table).add(row);
    }

    private Map<String, Object> album(String id) {
        for (Map<String, Object> row : tables.get("album")) if (row.get("object_id").equals(id)) return row;
        return null;
    }

    // HTTP: parameters from the query, a urlencoded body or a multipart body; then routing.
    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                requests.add(method + " " + path);
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> parts = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                parseMultipart(body, type, params, parts);
            } else if (body.length > 0 && (type == null || type.toLowerCase(Locale.ROOT).contains("urlencoded"))) {
                parseForm(new String(body, UTF8), params);
            }
            Object answer = route(method, path, params, parts);
            if (answer instanceof byte[]) send(ex, 200, "image/png", (byte[]) answer);
            else send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(UTF8));
        } catch (GraphException e) {
            send(ex, e.status, "application/json; charset=UTF-8", e.body().getBytes(UTF8));
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=UTF-8", new GraphException(500, "GraphMethodException",
                    String.valueOf(e)).body().getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private synchronized Object route(String method, String path, Map<String, String> p, Map<String, byte[]> parts)
            throws GraphException, JSONException {
        String token = p.get("access_token");
        // Any non-empty access_token is accepted and never checked, unlike the Graph API, which
        // validates the token and its permissions and rejects expired or unknown tokens.
        if (token == null || token.isEmpty()) {
            throw new GraphException(400, "OAuthException",
                    "An active access token must be used to query information about the current user.");
        }
        List<String> seg = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) seg.add(s);
        boolean get = method.equals("GET"), post = method.equals("POST");
        if (get && seg.size() == 1 && seg.get(0).equals("fql")) return fql(p.get("q"));
        if (post && seg.size() == 2 && isMe(seg.get(0)) && seg.get(1).equals("albums")) return createAlbum(p);
        if (get && seg.size() == 2 && isMe(seg.get(0)) && seg.get(1).equals("picture")) {
            if (picture == null) throw new GraphException(404, "GraphMethodException", "No picture.");
            // Answers with the PNG bytes and status 200, whereas the Graph API's picture edge by
            // default answers with a redirect to the image's address rather than the image itself.
            return picture.clone();
        }
        if (post && seg.size() == 2 && seg.get(1).equals("photos")) return upload(seg.get(0), parts.get("photo"));
        if (get && seg.size() == 1) return object(seg.get(0));
        throw err("Unsupported " + method + " request: " + path);
    }

    private boolean isMe(String id) {
        return id.equals("me") || id.equals(meId);
    }

    private JSONObject createAlbum(Map<String, String> p) throws GraphException, JSONException {
        String name = p.get("name");
        if (name == null || name.isEmpty()) throw err("(#100) Invalid album name");
        String value;
        try {
            value = new JSONObject(p.get("privacy")).getString("value");
        } catch (Exception e) {
            throw err("(#100) Invalid privacy: " + p.get("privacy"));
        }
        String visible = value.equals("EVERYONE") ? "everyone" : value.equals("ALL_FRIENDS") ? "friends"
                : value.equals("SELF") ? "self" : null;
        if (visible == null) throw err("(#100) Invalid privacy value: " + value);
        return new JSONObject().put("id", addAlbum(name, visible, 0));
    }

    private JSONObject upload(String albumId, byte[] photo) throws GraphException, JSONException {
        Map<String, Object> album = album(albumId);
        if (album == null) throw err("Unsupported post request. Object with ID '" + albumId + "' does not exist.");
        if (photo == null || photo.length == 0) throw err("(#324) Requires upload file");
        photos.get(albumId).add(photo);
        album.put("photo_count", (Integer) album.get("photo_count") + 1);
        return new JSONObject().put("id", newId());
    }

    private JSONObject object(String id) throws GraphException, JSONException {
        if (id.equals("me")) id = meId;
        Map<String, Object> album = album(id);
        if (album != null) {
            return new JSONObject().put("id", id).put("name", album.get("name")).put("count", album.get("photo_count"));
        }
        if (users.containsKey(id)) return new JSONObject().put("id", id).put("name", users.get(id));
        throw new GraphException(404, "GraphMethodException",
                "Unsupported get request. Object with ID '" + id + "' does not exist.");
    }

    // FQL: a multiquery of "select <cols> from <table> where <cond> and ...".
    private JSONObject fql(String q) throws GraphException, JSONException {
        JSONObject multi;
        try {
            multi = new JSONObject(q);
        } catch (Exception e) {
            throw err("(#601) Parser error: bad multiquery");
        }
        JSONArray data = new JSONArray();
        for (Iterator<String> it = multi.keys(); it.hasNext(); ) {
            String name = it.next();
            data.put(new JSONObject().put("name", name).put("fql_result_set", query(multi.getString(name))));
        }
        return new JSONObject().put("data", data);
    }

    /**
     * Only a small subset of FQL is parsed: one select/from/where per query, with conditions of =,
     * <> or > joined by AND. Real FQL also takes IN, OR, subqueries, ORDER BY, LIMIT and
     * functions, and any of these is refused here with a (#601) parser error.
     */
    private JSONArray query(String fql) throws GraphException, JSONException {
        Matcher m = SELECT.matcher(fql);
        if (!m.matches()) throw err("(#601) Parser error: " + fql);
        String table = m.group(2).toLowerCase(Locale.ROOT);
        List<String> columns = COLUMNS.get(table);
        if (columns == null) throw err("(#601) Unknown table: " + table);
        List<String> selected = new ArrayList<>();
        for (String c : m.group(1).split(",")) selected.add(column(columns, c));
        List<Object[]> conds = new ArrayList<>();
        if (m.group(3) != null) {
            for (String c : splitAnd(m.group(3))) {
                Matcher cm = COND.matcher(c);
                if (!cm.matches()) throw err("(#601) Parser error near: " + c.trim());
                conds.add(new Object[] {column(columns, cm.group(1)), cm.group(2), literal(cm.group(3))});
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>(tables.get(table));
        Collections.reverse(rows);
        String newest = NEWEST.get(table);
        if (newest != null) {
            rows.sort((a, b) -> Long.compare(((Number) b.get(newest)).longValue(), ((Number) a.get(newest)).longValue()));
        }
        JSONArray out = new JSONArray();
        for (Map<String, Object> row : rows) {
            boolean ok = true;
            for (Object[] c : conds) ok &= test(row.get((String) c[0]), (String) c[1], c[2]);
            if (!ok) continue;
            JSONObject o = new JSONObject();
            for (String s : selected) o.put(s, row.get(s));
            out.put(o);
        }
        return out;
    }

    private static String column(List<String> columns, String c) throws GraphException {
        String name = c.trim().toLowerCase(Locale.ROOT);
        if (!columns.contains(name)) throw err("(#602) Unknown column: " + c.trim());
        return name;
    }

    private static List<String> splitAnd(String s) throws GraphException {
        List<String> out = new ArrayList<>();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (quoted) {
                if (c == '\\') i++;
                else if (c == '\'') quoted = false;
            } else if (c == '\'') {
                quoted = true;
            } else if (Character.isWhitespace(c) && s.regionMatches(true, i + 1, "and", 0, 3)
                    && i + 4 < s.length() && Character.isWhitespace(s.charAt(i + 4))) {
                out.add(s.substring(start, i));
                start = i + 4;
                i += 3;
            }
        }
        if (quoted) throw err("(#601) Parser error: unterminated string");
        out.add(s.substring(start));
        return out;
    }

    private Object literal(String v) throws GraphException {
        if (v.equalsIgnoreCase("me()")) return meId;
        if (v.matches("-?\\d{1,18}")) return Long.valueOf(v);
        if (v.length() >= 2 && v.charAt(0) == '\'') {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < v.length(); i++) {
                char c = v.charAt(i);
                if (c == '\\' && i + 1 < v.length()) sb.append(v.charAt(++i));
                else if (c == '\'') return i == v.length() - 1 ? sb.toString() : null;
                else sb.append(c);
            }
        }
        throw err("(#601) Parser error: unexpected value " + v);
    }

    private static boolean test(Object v, String op, Object literal) {
        if (literal == null) return false;
        int cmp;
        if (literal instanceof String) {
            cmp = String.valueOf(v).compareTo((String) literal);
        } else {
            long a;
            if (v instanceof Number) a = ((Number) v).longValue();
            else if (v instanceof Boolean) a = (Boolean) v ? 1 : 0;
            else if (v != null && String.valueOf(v).matches("-?\\d{1,18}")) a = Long.parseLong(String.valueOf(v));
            else return false;
            cmp = Long.compare(a, (Long) literal);
        }
        switch (op) {
            case "=": return cmp == 0;
            case "<>": return cmp != 0;
            default: return cmp > 0;
        }
    }

    // Request bodies: urlencoded forms and multipart/form-data, on bytes.
    private static void parseForm(String s, Map<String, String> out) throws GraphException {
        if (s == null || s.isEmpty()) return;
        try {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        } catch (IllegalArgumentException | IOException e) {
            throw err("Malformed parameters: " + e.getMessage());
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> params,
            Map<String, byte[]> parts) throws GraphException {
        Matcher bm = BOUNDARY.matcher(type);
        if (!bm.find()) throw err("Multipart body without boundary");
        String boundary = bm.group(1) != null ? bm.group(1) : bm.group(2);
        byte[] first = ("--" + boundary).getBytes(LATIN1), next = ("\r\n--" + boundary).getBytes(LATIN1);
        byte[] crlf = {'\r', '\n'}, blank = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, first, 0);
        if (pos < 0) throw err("Malformed multipart body");
        pos += first.length;
        while (!(pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-')) {
            int lineEnd = indexOf(body, crlf, pos);
            if (lineEnd < 0) throw err("Malformed multipart body");
            int headStart = lineEnd + 2;
            int headEnd = indexOf(body, crlf, headStart) == headStart ? headStart : indexOf(body, blank, headStart);
            if (headEnd < 0) throw err("Malformed multipart body");
            int dataStart = headEnd + (headEnd == headStart ? 2 : 4);
            int dataEnd = indexOf(body, next, dataStart);
            if (dataEnd < 0) throw err("Truncated multipart body");
            String headers = new String(body, headStart, headEnd - headStart, UTF8);
            Matcher nm = NAME.matcher(headers);
            if (nm.find()) {
                byte[] data = Arrays.copyOfRange(body, dataStart, dataEnd);
                parts.put(nm.group(1), data);
                if (!FILENAME.matcher(headers).find()) params.put(nm.group(1), new String(data, UTF8));
            }
            pos = dataEnd + next.length;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static GraphException err(String message) {
        return new GraphException(400, "GraphMethodException", message);
    }

    // Error answers: {"error":{"message":..,"type":..,"code":100}}.
    private static final class GraphException extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final String type;

        GraphException(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }

        String body() {
            try {
                // Every error body carries code 100. The Graph API sets the code by the kind of
                // error (a missing token has its own), so a client that branches on a specific
                // code sees only 100 from this server.
                return new JSONObject().put("error", new JSONObject().put("message", getMessage())
                        .put("type", type).put("code", 100)).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
