/*
 * Stand-in: the app's own podcast server, which cannot be had (the directory, podcast lookup and
 * refresh, episode pages, show notes, share links and shared lists, OPML import, accounts, sync,
 * stats, the licence check, artwork colours and the media files). One JDK HTTP server on
 * 127.0.0.1 at an ephemeral port, serving the data files of stubs/server/data (on the test class
 * path under stub-server/) and computing every answer from the request; accounts, lists, links and
 * synced data live as long as the server. Licence verification always refuses.
 * The media files are 2 s 440/660 Hz tones, 8 kHz 8-bit mono WAV (the app refuses files under 15 KB).
 * In a test: StubServer server = StubServer.start(); point the app's "serverUrl" setting (default
 * shared preferences) at server.url(); server.stop() at the end.
 * Alone: javac -d /tmp/stub stubs/server/java/stubserver/*.java
 *        java -cp /tmp/stub stubserver.StubServer stubs/server/data   (prints its URL)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every request enters handle, which serves media, colour metadata and shared-list files by path
 * and hands the rest to answer, keyed by method and path; results are wrapped as status ok, a
 * Failure thrown anywhere below becomes an error body sent with HTTP 200, and other runtime
 * exceptions become HTTP 500. Directory answers read the parsed podcasts.json, while accounts,
 * lists and links sit in concurrent maps, and sync and stats lock the Account so each sync number
 * is given out once.
 */
@SuppressWarnings("unchecked")
public class StubServer {
    /** A podcast looked up comes with this many of its newest episodes; older ones are paged. */
    private static final int RECENT_EPISODES = 2;
    private static final String SHARE_SALT = "SHARE_SIGNATURE_SALT";

    private final HttpServer http;
    private final Function<String, byte[]> files;
    private final Map<String, Object> data;
    private final Map<String, Object> colors;
    private final Map<String, Map<String, Object>> lists = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> links = new ConcurrentHashMap<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();

    public static StubServer start() throws IOException {
        return new StubServer(name -> {
            try (InputStream in = StubServer.class.getResourceAsStream("/stub-server/" + name)) {
                return in == null ? null : in.readAllBytes();
            } catch (IOException e) {
                return null;
            }
        });
    }

    public static void main(String[] args) throws IOException {
        String dir = args.length > 0 ? args[0] : "stubs/server/data";
        System.out.println(new StubServer(name -> {
            try {
                return Files.readAllBytes(Paths.get(dir, name));
            } catch (IOException e) {
                return null;
            }
        }).url());
    }

    private StubServer(Function<String, byte[]> files) throws IOException {
        this.files = files;
        this.data = (Map<String, Object>) Json.parse(new String(files.apply("podcasts.json"), StandardCharsets.UTF_8));
        this.colors = (Map<String, Object>) Json.parse(new String(files.apply("colors.json"), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** An error answer: {"status":"error","code":code,"message":message}. */
    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            Map<String, Object> body = "POST".equals(method)
                    ? (Map<String, Object>) Json.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : null;
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/media/")) {
                media(exchange, path.substring("/media/".length()));
            } else if (path.startsWith("/discover/images/metadata/")) {
                raw(exchange, colors.get(lastSegment(path, ".json")));
            } else if ("GET".equals(method) && path.endsWith(".json")) {
                raw(exchange, lists.get(lastSegment(path, ".json"))); // a shared list
            } else {
                send(exchange, 200, answer(method + " " + path, query, body, base));
            }
        } catch (Failure failure) {
            send(exchange, 200, error(failure.code, failure.getMessage()));
        } catch (RuntimeException e) {
            send(exchange, 500, error(500, String.valueOf(e)));
        }
    }

    private Map<String, Object> answer(String request, Map<String, String> query, Map<String, Object> body, String base) {
        String country = query.getOrDefault("country", "");
        String lang = query.getOrDefault("lang", "");
        switch (request) {
            case "GET /discover/featured":
                return ok(podcastList(named("featured"), base));
            case "GET /discover/trending":
                return ok(podcastList(named("trending"), base));
            case "GET /discover/top": {
                List<Map<String, Object>> top = regional(country, lang);
                top.sort(Comparator.comparingLong(p -> number(p, "rank")));
                return ok(podcastList(top, base));
            }
            case "GET /discover/new": {
                List<Map<String, Object>> newest = regional(country, lang);
                newest.sort(Comparator.comparingLong(p -> -published(episodes(p).get(0))));
                return ok(podcastList(newest, base));
            }
            case "GET /discover/networks": {
                List<Object> networks = new ArrayList<>();
                for (Map<String, Object> network : maps(data, "networks")) {
                    networks.add(fields(network, "uuid", "title", "description"));
                }
                return ok(networks);
            }
            case "GET /discover/network": {
                List<Object> typed = new ArrayList<>();
                for (Map<String, Object> network : maps(data, "networks")) {
                    if (network.get("uuid").equals(query.get("uuid"))) {
                        for (Object uuid : (List<Object>) network.get("podcasts")) {
                            Map<String, Object> podcast = podcast((String) uuid);
                            Map<String, Object> json = fields(podcast, "title", "author");
                            json.put("types", List.of(Map.of("name", "Audio", "url", podcast.get("url"), "uuid", podcast.get("uuid"))));
                            typed.add(json);
                        }
                    }
                }
                return ok(typed);
            }
            case "GET /discover/categories": {
                Set<Object> categories = new LinkedHashSet<>();
                for (Map<String, Object> podcast : regional(country, "")) {
                    categories.add(podcast.get("category"));
                }
                return ok(new ArrayList<>(categories));
            }
            case "GET /discover/category": {
                List<Object> listings = new ArrayList<>();
                for (Map<String, Object> podcast : regional(country, "")) {
                    if (podcast.get("category").equals(query.get("category"))) {
                        listings.add(fields(podcast, "uuid", "title", "author", "description", "url"));
                    }
                }
                return ok(listings);
            }
            case "GET /discover/search": {
                String term = query.getOrDefault("q", "").trim().toLowerCase();
                List<Object> listings = new ArrayList<>();
                for (Map<String, Object> podcast : maps(data, "podcasts")) {
                    String text = (podcast.get("title") + " " + podcast.get("author")).toLowerCase();
                    if (!term.isEmpty() && text.contains(term)) {
                        listings.add(fields(podcast, "uuid", "title", "author", "description", "url"));
                    }
                }
                return ok(listings);
            }
            case "GET /podcast":
                return ok(podcastJson(find(query.get("id")), RECENT_EPISODES, base));
            case "GET /podcast/episodes": {
                List<Map<String, Object>> all = episodes(podcast(query.get("uuid")));
                int size = Math.max(1, Integer.parseInt(query.getOrDefault("size", "100")));
                int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
                List<Object> items = new ArrayList<>();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    items.add(episodeJson(all.get(i), base));
                }
                return ok(map("items", items, "page_count", Math.max(1, (all.size() + size - 1) / size)));
            }
            case "POST /podcasts/refresh":
                return ok(refresh(maps(body, "podcasts"), base));
            case "GET /episode/show_notes":
                return ok(episode(query.get("uuid")).get("notes"));
            case "POST /opml/import": {
                List<Object> urls = new ArrayList<>();
                Matcher matcher = Pattern.compile("xmlUrl=\"([^\"]+)\"").matcher(String.valueOf(body.get("opml")));
                while (matcher.find()) {
                    urls.add(matcher.group(1).replace("&amp;", "&"));
                }
                return ok(opml(urls));
            }
            case "POST /opml/poll":
                return ok(opml((List<Object>) body.get("urls")));
            case "POST /opml/export": {
                // the feed address of each podcast asked for that the directory knows
                Map<String, Object> feeds = new LinkedHashMap<>();
                for (Map<String, Object> podcast : maps(data, "podcasts")) {
                    if (((List<Object>) body.get("uuids")).contains(podcast.get("uuid"))) {
                        feeds.put((String) podcast.get("uuid"), podcast.get("url"));
                    }
                }
                return ok(feeds);
            }
            case "POST /share/link": {
                Map<String, Object> podcast = podcast((String) body.get("podcast"));
                if (body.get("episode") != null && !podcast.equals(podcastOf((String) body.get("episode")))) {
                    throw new Failure(404, "No such episode of this podcast");
                }
                String id = newId();
                links.put(id, body);
                return ok(map("url", base + "/s/" + id));
            }
            case "GET /share/open": {
                Map<String, Object> link = links.get(lastSegment(query.getOrDefault("path", ""), ""));
                if (link == null) {
                    throw new Failure(404, "No such share link");
                }
                Map<String, Object> result = map("podcast", podcastJson(podcast((String) link.get("podcast")), 0, base));
                if (link.get("episode") != null) {
                    result.put("episode", episodeJson(episode((String) link.get("episode")), base));
                }
                if (link.get("position") != null) {
                    result.put("position", link.get("position"));
                }
                return ok(result);
            }
            case "POST /share/list": {
                if (!sha1(body.get("datetime") + SHARE_SALT).equals(body.get("h"))) {
                    throw new Failure(401, "Bad signature");
                }
                if (body.get("title") == null || maps(body, "podcasts").isEmpty()) {
                    throw new Failure(400, "A list needs a title and podcasts");
                }
                String id = newId();
                Map<String, Object> list = map("title", body.get("title"), "description", body.get("description"));
                list.put("podcasts", body.get("podcasts"));
                lists.put(id, list);
                return ok(map("share_url", base + "/" + id + ".html"));
            }
            case "POST /user/register": {
                String email = (String) body.get("email");
                if (email == null || !email.contains("@") || body.get("password") == null) {
                    throw new Failure(3, "An email and a password are needed");
                }
                Account account = new Account((String) body.get("password"));
                if (accounts.putIfAbsent(email.toLowerCase(), account) != null) {
                    throw new Failure(1, "An account with this email already exists");
                }
                return ok(map("uuid", account.uuid));
            }
            case "POST /user/login":
                return ok(map("token", login(body).uuid));
            case "POST /user/forgot":
                if (body.get("email") == null || !accounts.containsKey(((String) body.get("email")).toLowerCase())) {
                    throw new Failure(1, "No account with this email");
                }
                return ok("Reset instructions sent to " + body.get("email"));
            case "POST /user/license":
                return ok(map("valid", false)); // the licence stand-in always refuses
            case "POST /sync/update":
                return ok(sync(login(body), body));
            case "POST /sync/stats": {
                Account account = login(body);
                synchronized (account) {
                    return ok(new LinkedHashMap<>(account.stats));
                }
            }
            default:
                throw new Failure(404, "Not found: " + request);
        }
    }

    //
    // Podcasts
    //

    private List<Map<String, Object>> named(String listName) {
        List<Map<String, Object>> podcasts = new ArrayList<>();
        for (Object uuid : (List<Object>) data.get(listName)) {
            podcasts.add(podcast((String) uuid));
        }
        return podcasts;
    }

    /** The podcasts of a country (all for "" or an unknown one) in a language (any for ""). */
    private List<Map<String, Object>> regional(String country, String lang) {
        boolean knownCountry = false;
        for (Map<String, Object> known : maps(data, "countries")) {
            knownCountry |= known.get("code").equals(country.toLowerCase());
        }
        if (!knownCountry) {
            country = ""; // a region the directory does not cover gets every podcast
        }
        List<Map<String, Object>> podcasts = new ArrayList<>();
        for (Map<String, Object> podcast : maps(data, "podcasts")) {
            if ((country.isEmpty() || ((List<Object>) podcast.get("countries")).contains(country.toLowerCase()))
                    && (lang.isEmpty() || lang.equalsIgnoreCase((String) podcast.get("language")))) {
                podcasts.add(podcast);
            }
        }
        return podcasts;
    }

    private Map<String, Object> podcast(String uuid) {
        for (Map<String, Object> podcast : maps(data, "podcasts")) {
            if (podcast.get("uuid").equals(uuid)) {
                return podcast;
            }
        }
        throw new Failure(404, "No such podcast: " + uuid);
    }

    /** By uuid or by feed URL. */
    private Map<String, Object> find(String id) {
        for (Map<String, Object> podcast : maps(data, "podcasts")) {
            if (podcast.get("uuid").equals(id) || podcast.get("url").equals(id)) {
                return podcast;
            }
        }
        throw new Failure(404, "No podcast found at " + id);
    }

    private Map<String, Object> podcastOf(String episodeUuid) {
        for (Map<String, Object> podcast : maps(data, "podcasts")) {
            for (Map<String, Object> episode : maps(podcast, "episodes")) {
                if (episode.get("uuid").equals(episodeUuid)) {
                    return podcast;
                }
            }
        }
        throw new Failure(404, "No such episode: " + episodeUuid);
    }

    private Map<String, Object> episode(String uuid) {
        for (Map<String, Object> episode : maps(podcastOf(uuid), "episodes")) {
            if (episode.get("uuid").equals(uuid)) {
                return episode;
            }
        }
        throw new Failure(404, "No such episode: " + uuid);
    }

    /** Newest first. */
    private List<Map<String, Object>> episodes(Map<String, Object> podcast) {
        List<Map<String, Object>> episodes = new ArrayList<>(maps(podcast, "episodes"));
        episodes.sort(Comparator.comparingLong(e -> -published(e)));
        return episodes;
    }

    private List<Object> podcastList(List<Map<String, Object>> podcasts, String base) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> podcast : podcasts) {
            list.add(podcastJson(podcast, 0, base));
        }
        return list;
    }

    private Map<String, Object> podcastJson(Map<String, Object> podcast, int episodeCount, String base) {
        Map<String, Object> json = fields(podcast, "uuid", "title", "author", "description", "url", "website");
        if (episodeCount > 0) {
            List<Object> episodes = new ArrayList<>();
            for (Map<String, Object> episode : episodes(podcast).subList(0, Math.min(episodeCount, maps(podcast, "episodes").size()))) {
                episodes.add(episodeJson(episode, base));
            }
            json.put("episodes", episodes);
        }
        return json;
    }

    private Map<String, Object> episodeJson(Map<String, Object> episode, String base) {
        Map<String, Object> json = fields(episode, "uuid", "title", "description", "duration");
        json.put("published", published(episode));
        json.put("url", base + "/media/" + episode.get("file"));
        json.put("size", (long) files.apply("media/" + episode.get("file")).length);
        json.put("type", "audio/wav");
        return json;
    }

    /** The episodes of each podcast published after the last one the app has. */
    private List<Object> refresh(List<Map<String, Object>> sent, String base) {
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> known : sent) {
            Map<String, Object> podcast;
            try {
                podcast = podcast((String) known.get("uuid"));
            } catch (Failure unknown) {
                continue;
            }
            List<Object> newer = new ArrayList<>();
            for (Map<String, Object> episode : episodes(podcast)) {
                Object lastDate = known.get("last_episode_date");
                boolean isNewer = (lastDate == null) ? newer.size() < RECENT_EPISODES : published(episode) > ((Number) lastDate).longValue();
                if (isNewer && !episode.get("uuid").equals(known.get("last_episode_uuid"))) {
                    newer.add(episodeJson(episode, base));
                }
            }
            if (!newer.isEmpty()) {
                result.add(map("uuid", podcast.get("uuid"), "episodes", newer));
            }
        }
        return result;
    }

    /** Feeds found (answered by uuid) and feeds not found; the stub reads no feed later. */
    private Map<String, Object> opml(List<Object> urls) {
        List<Object> found = new ArrayList<>();
        int failed = 0;
        for (Object url : urls) {
            try {
                found.add(find((String) url).get("uuid"));
            } catch (Failure notFound) {
                failed++;
            }
        }
        Map<String, Object> result = map("podcast_urls", found, "pending_urls", new ArrayList<>());
        result.put("failed", failed);
        return result;
    }

    private void media(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = name.contains("/") ? null : files.apply("media/" + name);
        if (bytes == null) {
            send(exchange, 404, error(404, "No such file"));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    //
    // Accounts and sync
    //

    /** An account and what its devices synced, each change stamped with the sync that made it. */
    private static class Account {
        final String uuid = UUID.randomUUID().toString();
        final String password;
        long lastSync;
        final Map<String, Change> podcasts = new LinkedHashMap<>();
        final Map<String, Change> episodes = new LinkedHashMap<>();
        final Map<String, Change> playlists = new LinkedHashMap<>();
        Change upNext;
        Map<String, Object> stats = new LinkedHashMap<>();

        Account(String password) {
            this.password = password;
        }
    }

    private static class Change {
        final Object value;
        final long sync;
        final String device;

        Change(Object value, long sync, String device) {
            this.value = value;
            this.sync = sync;
            this.device = device;
        }
    }

    /** Code 1: no such account; code 2: wrong password. */
    private Account login(Map<String, Object> body) {
        Account account = body.get("email") == null ? null : accounts.get(((String) body.get("email")).toLowerCase());
        if (account == null) {
            throw new Failure(1, "No account with this email");
        }
        if (!account.password.equals(body.get("password"))) {
            throw new Failure(2, "Wrong password");
        }
        return account;
    }

    /**
     * Answers what other devices changed after the sync named by last_modified, then stores what
     * this device sent (episode fields merge into what was known).
     */
    private Map<String, Object> sync(Account account, Map<String, Object> body) {
        synchronized (account) {
            String device = (String) body.get("device");
            Object lastModified = body.get("last_modified");
            long since = (lastModified == null || lastModified.toString().isEmpty()) ? 0 : Long.parseLong(lastModified.toString());
            long sync = ++account.lastSync;
            Map<String, Object> result = map("last_modified", String.valueOf(sync), "podcasts", changes(account.podcasts, since, device));
            result.put("episodes", changes(account.episodes, since, device));
            result.put("playlists", changes(account.playlists, since, device));
            if (account.upNext != null && account.upNext.sync > since && !Objects.equals(account.upNext.device, device)) {
                result.put("up_next", account.upNext.value);
            }

            for (Map<String, Object> podcast : maps(body, "podcasts")) {
                account.podcasts.put((String) podcast.get("uuid"), new Change(podcast, sync, device));
            }
            for (Map<String, Object> episode : maps(body, "episodes")) {
                Change known = account.episodes.get(episode.get("uuid"));
                Map<String, Object> fields = known == null ? new LinkedHashMap<>() : new LinkedHashMap<>((Map<String, Object>) known.value);
                fields.putAll(episode);
                account.episodes.put((String) episode.get("uuid"), new Change(fields, sync, device));
            }
            for (Map<String, Object> playlist : maps(body, "playlists")) {
                account.playlists.put((String) playlist.get("uuid"), new Change(playlist, sync, device));
            }
            if (body.containsKey("up_next")) {
                account.upNext = new Change(body.get("up_next"), sync, device);
            }
            if (body.containsKey("stats")) {
                account.stats = (Map<String, Object>) body.get("stats");
            }
            return result;
        }
    }

    private static List<Object> changes(Map<String, Change> changes, long since, String device) {
        List<Object> list = new ArrayList<>();
        for (Change change : changes.values()) {
            if (change.sync > since && !Objects.equals(change.device, device)) {
                list.add(change.value);
            }
        }
        return list;
    }

    //
    // Helpers
    //

    private String newId() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    private static long published(Map<String, Object> episode) {
        return Instant.parse((String) episode.get("published")).toEpochMilli();
    }

    private static long number(Map<String, Object> map, String name) {
        return map.get(name) == null ? Long.MAX_VALUE : ((Number) map.get(name)).longValue();
    }

    private static List<Map<String, Object>> maps(Map<String, Object> map, String name) {
        Object list = (map == null) ? null : map.get(name);
        return list == null ? new ArrayList<>() : (List<Map<String, Object>>) list;
    }

    private static Map<String, Object> fields(Map<String, Object> from, String... names) {
        Map<String, Object> json = new LinkedHashMap<>();
        for (String name : names) {
            if (from.get(name) != null) {
                json.put(name, from.get(name));
            }
        }
        return json;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(Object result) {
        return map("status", "ok", "result", result);
    }

    private static Map<String, Object> error(int code, String message) {
        return map("status", "error", "code", code, "message", message);
    }

    /** The last segment of a path, without the given ending. */
    private static String lastSegment(String path, String ending) {
        String segment = path.substring(path.lastIndexOf('/') + 1);
        return segment.endsWith(ending) ? segment.substring(0, segment.length() - ending.length()) : segment;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A static file (a shared list, colour metadata): a missing one is a plain 404 page, as a file host answers. */
    private static void raw(HttpExchange exchange, Object json) throws IOException {
        if (json == null) {
            byte[] page = "Not found".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(404, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        } else {
            send(exchange, 200, json);
        }
    }

    private static void send(HttpExchange exchange, int status, Object json) throws IOException {
        byte[] bytes = Json.write(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
