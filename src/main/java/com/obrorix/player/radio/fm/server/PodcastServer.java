package com.obrorix.player.radio.fm.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PagedResult;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.data.StartingEpisode;
import com.obrorix.player.radio.fm.service.PocketCastsSyncException;

import au.com.cytera.util2.FormatUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the podcast server: the directory, podcast lookup and refresh, episode pages, show
 * notes, share links, OPML import, accounts, sync, stats and the licence check. Every answer is
 * JSON, {"status":"ok","result":...} or {"status":"error","code":n,"message":"..."}.
 * Called on the main thread, a request runs in the background and its callback is posted back to
 * the main thread; called on any other thread (a service or a background task), it runs at once
 * and calls back on that thread before returning. A false allowCache asks for a fresh answer.
 */
public class PodcastServer {
    static final String BASE_URL = "https://api.podcasts.example";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient httpClient;
    private final Settings2 settings;
    private final PocketcastsApplication application;

    public PodcastServer(OkHttpClient httpClient, Settings2 settings, PocketcastsApplication application) {
        this.httpClient = httpClient;
        this.settings = settings;
        this.application = application;
    }

    /** Reads the "result" of an answer. */
    private interface Parser<T> {
        T parse(JSONObject answer) throws JSONException;
    }

    //
    // Directory
    //

    public void fetchFeaturedPodcasts(ResultCallback<List<Podcast2>> callback) {
        send(get(url("/discover/featured").build(), true), a -> FeedParser.toPodcasts(a.getJSONArray("result")), callback);
    }

    /** Trending podcasts, the same in every region. */
    public void fetchFirstSection(ResultCallback<List<Podcast2>> callback) {
        send(get(url("/discover/trending").build(), true), a -> FeedParser.toPodcasts(a.getJSONArray("result")), callback);
    }

    /** The top podcasts of the chosen region in a language. */
    public void fetchSecondSection(String language, ResultCallback<List<Podcast2>> callback) {
        send(get(regional("/discover/top", language), true), a -> FeedParser.toPodcasts(a.getJSONArray("result")), callback);
    }

    /** The newest podcasts of the chosen region in a language. */
    public void fetchThirdSection(String language, ResultCallback<List<Podcast2>> callback) {
        send(get(regional("/discover/new", language), true), a -> FeedParser.toPodcasts(a.getJSONArray("result")), callback);
    }

    public void fetchNetworks(ResultCallback<List<Network>> callback) {
        send(get(url("/discover/networks").build(), true), a -> FeedParser.toNetworks(a.getJSONArray("result")), callback);
    }

    public void fetchNetworkPodcasts(Network network, Context context, ResultCallback<List<Podcast>> callback) {
        HttpUrl url = url("/discover/network").addQueryParameter("uuid", network.getUuid()).build();
        send(get(url, true), a -> FeedParser.toTypedPodcasts(a.getJSONArray("result")), callback);
    }

    /** The categories that have podcasts in the chosen region. */
    public void fetchCategories(ResultCallback<List<Category>> callback) {
        HttpUrl url = url("/discover/categories").addQueryParameter("country", settings.getCountry()).build();
        send(get(url, true), a -> FeedParser.toCategories(a.getJSONArray("result")), callback);
    }

    public void fetchPodcasts(String country, String category, ResultCallback<List<com.obrorix.player.radio.fm.server.Episode>> callback) {
        HttpUrl url = url("/discover/category").addQueryParameter("country", country).addQueryParameter("category", category).build();
        send(get(url, true), a -> FeedParser.toListings(a.getJSONArray("result")), callback);
    }

    /** Podcasts whose title or author holds the term. */
    public Call searchPodcasts(String term, ResultCallback<List<com.obrorix.player.radio.fm.server.Episode>> callback) {
        HttpUrl url = url("/discover/search").addQueryParameter("q", term).build();
        return send(get(url, true), a -> FeedParser.toListings(a.getJSONArray("result")), callback);
    }

    //
    // Podcasts and episodes
    //

    /**
     * A podcast with its latest episodes, by uuid or feed URL (the server takes either, so
     * idIsUuid only says what the caller holds).
     */
    public void fetchPodcast(String uuidOrUrl, boolean idIsUuid, boolean allowCache, Context context, ResultCallback<Podcast2> callback) {
        findPodcast(uuidOrUrl, idIsUuid, allowCache, context, callback);
    }

    public Call findPodcast(String uuidOrUrl, boolean idIsUuid, boolean allowCache, Context context, ResultCallback<Podcast2> callback) {
        HttpUrl url = url("/podcast").addQueryParameter("id", uuidOrUrl).build();
        return send(get(url, allowCache), a -> FeedParser.toPodcast(a.getJSONObject("result")), callback);
    }

    public void loadPodcast(String feedUrl, boolean idIsUuid, boolean allowCache, Context context, ResultCallback<Podcast2> callback) {
        findPodcast(feedUrl, idIsUuid, allowCache, context, callback);
    }

    /** A feed link (itpc://, pcast://, feed://, rss:// or feed:http://...) is looked up as the http address it stands for. */
    public Call loadPodcastFromUrl(String feedUrl, Context context, boolean allowCache, ResultCallback<Podcast2> callback) {
        String url = feedUrl.replaceFirst("(?i)^(itpc|pcast|feed|rss):(?=//)", "http:").replaceFirst("(?i)^(itpc|pcast|feed|rss):", "");
        return findPodcast(url, false, allowCache, context, callback);
    }

    /** One page (from 1) of a podcast's episodes, newest first, and the number of pages. */
    public Call loadEpisodes(String podcastUuid, int page, int pageSize, boolean allowCache, Context context, ResultCallback<PagedResult<Episode>> callback) {
        HttpUrl url = url("/podcast/episodes").addQueryParameter("uuid", podcastUuid)
                .addQueryParameter("page", String.valueOf(page)).addQueryParameter("size", String.valueOf(pageSize)).build();
        return send(get(url, allowCache), a -> {
            JSONObject result = a.getJSONObject("result");
            return new PagedResult<>(FeedParser.toEpisodes(result.getJSONArray("items"), podcastUuid), result.getInt("page_count"));
        }, callback);
    }

    /**
     * The episodes published after each podcast's latest known one: sent {uuid,
     * last_episode_uuid, last_episode_date}, answered [{uuid, episodes (newest first)}].
     */
    public void refreshPodcasts(List<Podcast2> podcasts, Context context, ResultCallback<EpisodeCache> callback) {
        JSONArray list = new JSONArray();
        try {
            for (Podcast2 podcast : podcasts) {
                list.put(new JSONObject().put("uuid", podcast.getUuid())
                        .put("last_episode_uuid", podcast.getLatestEpisodeUuid())
                        .put("last_episode_date", podcast.getLatestEpisodeDate() == null ? null : podcast.getLatestEpisodeDate().getTime()));
            }
            send(post("/podcasts/refresh", new JSONObject().put("podcasts", list)), a -> {
                EpisodeCache cache = new EpisodeCache();
                JSONArray result = a.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    String uuid = result.getJSONObject(i).getString("uuid");
                    cache.putEpisodes(uuid, FeedParser.toEpisodes(result.getJSONObject(i).getJSONArray("episodes"), uuid));
                }
                return cache;
            }, callback);
        } catch (JSONException e) {
            callback.onFailure(0, e.getMessage());
        }
    }

    public Call fetchShowNotes(String episodeUuid, Context context, boolean allowCache, ResultCallback<String> callback) {
        HttpUrl url = url("/episode/show_notes").addQueryParameter("uuid", episodeUuid).build();
        return send(get(url, allowCache), a -> a.getString("result"), callback);
    }

    //
    // OPML
    //

    public void importOpml(String opml, Context context, ResultCallback<OpmlImporter.ImportResult> callback) {
        sendJson("/opml/import", "opml", opml, a -> FeedParser.toImportResult(a.getJSONObject("result")), callback);
    }

    public void importOpmlUrls(List<String> urls, Context context, ResultCallback<OpmlImporter.ImportResult> callback) {
        sendJson("/opml/poll", "urls", new JSONArray(urls), a -> FeedParser.toImportResult(a.getJSONObject("result")), callback);
    }

    /** The feed address of each of these podcasts, as {uuid: address}, for an OPML export. */
    public void fetchFeedUrls(List<String> uuids, Context context, ResultCallback<Map<String, String>> callback) {
        sendJson("/opml/export", "uuids", new JSONArray(uuids), a -> {
            JSONObject result = a.getJSONObject("result");
            Map<String, String> feedUrls = new java.util.HashMap<>();
            for (java.util.Iterator<String> keys = result.keys(); keys.hasNext(); ) {
                String uuid = keys.next();
                feedUrls.put(uuid, result.getString(uuid));
            }
            return feedUrls;
        }, callback);
    }

    //
    // Share links
    //

    /** A link to a podcast, or to an episode and a position in seconds in it. */
    public Call createShareLinkRequest(String podcastUuid, String episodeUuid, Double position, Context context, ResultCallback<String> callback) {
        try {
            JSONObject body = new JSONObject().put("podcast", podcastUuid).put("episode", episodeUuid).put("position", position);
            return send(post("/share/link", body), a -> a.getJSONObject("result").getString("url"), callback);
        } catch (JSONException e) {
            callback.onFailure(0, e.getMessage());
            return null;
        }
    }

    /** Opens a share link by its path: {podcast, episode?, position?}. */
    public Call loadShare(String path, Context context, ResultCallback<StartingEpisode> callback) {
        HttpUrl url = url("/share/open").addQueryParameter("path", path).build();
        return send(get(url, false), a -> {
            JSONObject result = a.getJSONObject("result");
            Podcast2 podcast = FeedParser.toPodcast(result.getJSONObject("podcast"));
            Episode episode = result.has("episode") ? FeedParser.toEpisode(result.getJSONObject("episode"), podcast.getUuid()) : null;
            if (episode != null) {
                podcast.addEpisode(episode); // subscribing from the shared episode's card stores it with the podcast
            }
            return new StartingEpisode(podcast, episode, result.has("position") ? result.getDouble("position") : null);
        }, callback);
    }

    //
    // Account, sync, stats and licence
    //

    /** Answers the account's uuid. */
    public Call signUp(String email, String password, Context context, ResultCallback<String> callback) {
        return send(post("/user/register", credentials(email, password)), a -> a.getJSONObject("result").getString("uuid"), callback);
    }

    /** Answers a sync token; error code 2 is a wrong password. */
    public Call signIn(String email, String password, Context context, ResultCallback<String> callback) {
        return send(post("/user/login", credentials(email, password)), a -> a.getJSONObject("result").getString("token"), callback);
    }

    public Call sendPasswordReset(String email, Context context, ResultCallback<String> callback) {
        return send(post("/user/forgot", credentials(email, null)), a -> a.getString("result"), callback);
    }

    /** Whether the signed-in account holds a licence; the reason tells why the store check failed. */
    public void verifyLicense(String email, String password, String reason, ResultCallback<Boolean> callback, Context context) {
        try {
            send(post("/user/license", credentials(email, password).put("reason", reason)), a -> a.getJSONObject("result").getBoolean("valid"), callback);
        } catch (JSONException e) {
            callback.onFailure(0, e.getMessage());
        }
    }

    /** The listening stats the account has synced, in seconds. */
    public Call fetchStats(Context context, ResultCallback<Map<String, Long>> callback) {
        return send(post("/sync/stats", credentials(settings.getSyncEmail(), settings.getSyncPassword())), a -> FeedParser.toLongs(a.getJSONObject("result")), callback);
    }

    /**
     * Sends this device's changes for the signed-in account and answers what other devices
     * changed since lastModified. Runs on the calling thread, which must not be the main thread.
     */
    public JSONObject sync(JSONObject changes) throws PocketCastsSyncException {
        try {
            changes.put("email", settings.getSyncEmail()).put("password", settings.getSyncPassword())
                    .put("device", FormatUtils.getDeviceId(application)).put("last_modified", settings.getLastModified());
            try (Response response = httpClient.newCall(post("/sync/update", changes)).execute()) {
                JSONObject answer = new JSONObject(response.body().string());
                if (!"ok".equals(answer.optString("status"))) {
                    throw new PocketCastsSyncException(answer.optString("message", "Sync failed, HTTP " + response.code()));
                }
                return answer.getJSONObject("result");
            }
        } catch (IOException | JSONException e) {
            throw new PocketCastsSyncException(e);
        }
    }

    //
    // HTTP
    //

    private HttpUrl.Builder url(String path) {
        return HttpUrl.parse(BASE_URL + path).newBuilder();
    }

    private HttpUrl regional(String path, String language) {
        return url(path).addQueryParameter("country", settings.getCountry()).addQueryParameter("lang", language).build();
    }

    private Request get(HttpUrl url, boolean allowCache) {
        return new Request.Builder().url(url).cacheControl(allowCache ? new CacheControl.Builder().build() : CacheControl.FORCE_NETWORK).build();
    }

    private Request post(String path, JSONObject body) {
        return new Request.Builder().url(url(path).build()).post(RequestBody.create(JSON, body.toString())).build();
    }

    private JSONObject credentials(String email, String password) {
        try {
            return new JSONObject().put("email", email).put("password", password);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private <T> void sendJson(String path, String name, Object value, Parser<T> parser, ResultCallback<T> callback) {
        try {
            send(post(path, new JSONObject().put(name, value)), parser, callback);
        } catch (JSONException e) {
            callback.onFailure(0, e.getMessage());
        }
    }

    private <T> Call send(Request request, final Parser<T> parser, final ResultCallback<T> callback) {
        Call call = httpClient.newCall(request);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Outcome<T> outcome;
            try (Response response = call.execute()) {
                outcome = read(response, parser);
            } catch (IOException e) {
                outcome = new Outcome<>(0, e.getMessage());
            }
            outcome.deliver(callback);
            return call;
        }

        final Handler mainHandler = new Handler(Looper.getMainLooper());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    Outcome<T> outcome = new Outcome<>(0, e.getMessage());
                    mainHandler.post(() -> outcome.deliver(callback));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                Outcome<T> outcome;
                try {
                    outcome = read(response, parser);
                } catch (IOException e) {
                    outcome = new Outcome<>(0, e.getMessage());
                } finally {
                    response.close();
                }
                final Outcome<T> result = outcome;
                if (!call.isCanceled()) {
                    mainHandler.post(() -> result.deliver(callback));
                }
            }
        });
        return call;
    }

    private static <T> Outcome<T> read(Response response, Parser<T> parser) throws IOException {
        String body = response.body().string();
        try {
            JSONObject answer = new JSONObject(body);
            if ("ok".equals(answer.optString("status"))) {
                return new Outcome<>(parser.parse(answer));
            }
            return new Outcome<>(answer.optInt("code", response.code()), JsonFields.getString(answer, "message"));
        } catch (JSONException e) {
            return new Outcome<>(response.code(), response.isSuccessful() ? e.getMessage() : response.message());
        }
    }

    /** A result or an error, read before any callback runs. */
    private static class Outcome<T> {
        private final T result;
        private final int errorCode;
        private final String errorMessage;
        private final boolean success;

        Outcome(T result) {
            this.result = result;
            this.errorCode = 0;
            this.errorMessage = null;
            this.success = true;
        }

        Outcome(int errorCode, String errorMessage) {
            this.result = null;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.success = false;
        }

        void deliver(ResultCallback<T> callback) {
            if (success) {
                callback.onSuccess(result);
            } else {
                callback.onFailure(errorCode, errorMessage);
            }
        }
    }
}
