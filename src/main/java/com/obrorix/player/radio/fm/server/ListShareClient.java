/*
 * Talks to the list-sharing web services. createShare signs a podcast list and posts it as JSON,
 * then reports back a share link. fetchSharedList downloads a shared list by id and turns it into
 * a ShareList, and getShareId pulls that id out of a link. Both network calls run asynchronously
 * on the injected OkHttpClient, and each outcome is posted to the main looper, so the callbacks
 * run on the UI thread. The helpers for signing, payload building and response parsing are static
 * and hold no state, and the parsers report any failure as null rather than throwing.
 */
package com.obrorix.player.radio.fm.server;

import android.os.Handler;
import android.os.Looper;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Podcast2;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import au.com.cytera.logging.AppLog;
import au.com.cytera.util.StringUtils;
import crash.reporting.CrashReporter;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListShareClient implements ShareServer {
    /**
     * Builds a fourteen-digit timestamp from year through second; Locale.US keeps the digits ASCII
     * whatever the device locale is.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    private OkHttpClient httpClient;
    private Settings2 preferences;
    private PocketcastsApplication application;

    public ListShareClient(OkHttpClient httpClient, Settings2 preferences, PocketcastsApplication application) {
        this.httpClient = httpClient;
        this.preferences = preferences;
        this.application = application;
    }

    @Override
    public void createShare(String title, String description, final List<Podcast2> podcasts, final ShareCallback callback) {
        try {
            // The timestamp is formatted once and used for both the signature and the datetime
            // field; formatting it twice could straddle a second and send a datetime that doesn't
            // match its hash.
            final String dateString = dateFormat.format(new Date());
            String signature = computeSignature(dateString);

            String json = buildPayload(title, description, podcasts, dateString, signature);

            RequestBody postBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Request request = new Request.Builder()
                    .url("https://sharing.pocketcasts.com/share/list")
                    .post(postBody)
                    .build();

            // enqueue returns at once and runs the call on OkHttp's threads, so both outcomes are
            // handed to the main looper before callback is touched.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException exp) {
                    // Only transport errors land here; an HTTP error status still reaches
                    // onResponse and is judged by parsing its body.
                    AppLog.logException(exp);
                    new Handler(Looper.getMainLooper()).post(() -> callback.onShareFailed());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    String jsonResult = body.string();

                    // parseShareUrl yields null for bad JSON, a status other than ok, or a missing
                    // share_url; blank or null counts as failure below.
                    String url = parseShareUrl(jsonResult);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (StringUtils.isBlank(url)) {
                            callback.onShareFailed();
                        } else {
                            callback.onShareReady(url);
                        }
                    });
                }
            });
        } catch (JSONException exp) {
            // Only buildPayload throws this, so unlike the network outcomes, this failure is
            // reported synchronously on the caller's thread.
            AppLog.logException(exp);
            callback.onShareFailed();
        }
    }

    @Override
    public void fetchSharedList(String id, final ListCallback callback) {
        // The id becomes the file name; for example, id abc fetches abc.json from the lists host.
        String url = String.format("https://lists.pocketcasts.com/%s.json", id);
        Request request = new Request.Builder()
                .url(url)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exp) {
                AppLog.logException(exp);
                new Handler(Looper.getMainLooper()).post(() -> callback.onListFailed());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String jsonResult = body.string();

                // Null means the body was not a JSON object or one podcasts entry was not an
                // object; either way the listener gets onListFailed.
                ShareList shareList = parseShareList(jsonResult);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (shareList == null)  {
                        callback.onListFailed();
                    } else {
                        // getPodcasts is null, not an empty list, when the response had no
                        // podcasts array or an empty one.
                        callback.onListLoaded(shareList.getTitle(), shareList.getDescription(), shareList.getPodcasts());
                    }
                });
            }
        });
    }

    @Override
    public String getShareId(String url) {
        // Null comes back as null. For example, a full link ending in /abc.html loses its host,
        // then everything up to the last slash, then .html, leaving abc; a bare abc is returned
        // unchanged.
        if (url == null) {
            return null;
        }

        // Whatever host serves the link (a path alone included), the id is its last segment.
        return url.replace("https://lists.pocketcasts.com/", "")
                .replace("http://lists.pocketcasts.com/", "")
                .replace("/lists.pocketcasts.com/", "")
                .replaceFirst("^.*/", "")
                .replace(".html", "");
    }

    /**
     * Appends a fixed suffix to the timestamp and hashes the result with HashUtil; buildPayload
     * sends it as h next to datetime.
     */
    static String computeSignature(String dateString) {
        return HashUtil.hash(dateString + "SHARE_SIGNATURE_SALT");
    }

    /**
     * The title is always put, and the description only when non-null. Each podcast becomes an
     * object holding its uuid, plus its title and author when present. An empty podcasts list
     * sends an empty array. JSONObject.put with a null value drops the key, so a null title or
     * uuid is simply left out.
     */
    static String buildPayload(String title, String description, List<Podcast2> podcasts, String dateString, String signature) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("title", title);
        if (description != null) {
            payload.put("description", description);
        }

        JSONArray jsonPodcasts = new JSONArray();
        for (Podcast2 podcast : podcasts) {
            JSONObject jsonPodcast = new JSONObject();
            jsonPodcast.put("uuid", podcast.getUuid());
            if (podcast.getTitle() != null) {
                jsonPodcast.put("title", podcast.getTitle());
            }
            if (podcast.getAuthor() != null) {
                jsonPodcast.put("author", podcast.getAuthor());
            }
            jsonPodcasts.put(jsonPodcast);
        }
        payload.put("podcasts", jsonPodcasts);

        payload.put("datetime", dateString);
        payload.put("h", signature);

        return payload.toString();
    }

    /**
     * Accepts only a response shaped like {"status":"ok","result":{"share_url":...}}. Any other
     * shape returns null, and so does any exception, which is first sent to CrashReporter.
     */
    static String parseShareUrl(String json) {
        try {
            String url = null;
            JSONObject jsonResult = new JSONObject(json);
            if (jsonResult != null) {
                String status = jsonResult.optString("status", null);
                if ((status != null) && status.equals("ok")) {
                    JSONObject jsonTokens = jsonResult.optJSONObject("result");
                    if (jsonTokens != null) {
                        url = jsonTokens.optString("share_url", null);
                    }
                }
            }
            return url;
        } catch (Exception e) {
            CrashReporter.logException(e);
            return null;
        }
    }

    /**
     * Reads title and description from the top level and turns each podcasts element into an
     * Episode, storing the podcast uuid through setUrl. One malformed element makes getJSONObject
     * throw, so the whole list is dropped and null returned rather than a partial list.
     */
    static ShareList parseShareList(String json) {
        try {
            ShareList shareList = null;
            JSONObject jsonResult = new JSONObject(json);
            if (jsonResult != null) {
                shareList = new ShareList();
                shareList.setTitle(JsonFields.getString(jsonResult, "title"));
                shareList.setDescription(JsonFields.getString(jsonResult, "description"));

                JSONArray jsonPodcasts = jsonResult.optJSONArray("podcasts");
                if (jsonPodcasts != null) {
                    for (int i = 0; i < jsonPodcasts.length(); i++) {
                        Episode episode = new Episode();

                        JSONObject jsonPodcast = jsonPodcasts.getJSONObject(i);
                        episode.setUrl(JsonFields.getString(jsonPodcast, "uuid"));
                        episode.setTitle(JsonFields.getString(jsonPodcast, "title"));
                        episode.setAuthor(JsonFields.getString(jsonPodcast, "author"));

                        shareList.addPodcast(episode);
                    }
                }
            }
            return shareList;
        } catch (Exception e) {
            CrashReporter.logException(e);
            return null;
        }
    }

    /**
     * Holds the parsed list handed to ListCallback. podcasts is created lazily by addPodcast, so
     * it stays null until the first add, and getPodcasts then exposes the live list.
     */
    static class ShareList {
        private String title;
        private String description;
        private List<Episode> podcasts;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<Episode> getPodcasts() {
            return podcasts;
        }

        public void addPodcast(Episode podcast) {
            if (this.podcasts == null) {
                this.podcasts = new ArrayList<>();
            }

            podcasts.add(podcast);
        }
    }
}
