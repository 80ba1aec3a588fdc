/*
 * Background job that downloads a podcast's artwork colour metadata as JSON over HTTP, parses it
 * into ArtworkColors and publishes the result. On success it stores the colours in the playlist
 * with colour version 1 and the current time, puts them in ColorManager's cache and posts
 * IMAGE_COLOURS_UPDATED on the event bus. Any failure ends in a thrown exception, which
 * shouldReRunOnThrowable turns into a recorded attempt time and a cancel. Its collaborators are
 * package fields filled by DownloadArtworkColorsJob_MembersInjector.
 */
package com.obrorix.player.radio.fm.ui.colors;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;
import crash.reporting.CrashReporter;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class DownloadArtworkColorsJob extends Job {
    PlaylistStore podcastManager;
    OkHttpClient httpClient;
    EventBus eventBus;
    ColorManager colorManager;

    private String podcastUuid;

    public DownloadArtworkColorsJob(String podcastUuid, boolean immediateNotify) {
        // Priority 1 and requires network. The job is persisted only when immediateNotify is
        // false, so on-demand requests from getArtworkColors are kept only in memory.
        super(new Params(1).requireNetwork().setPersistent(!immediateNotify));
        this.podcastUuid = podcastUuid;
    }

    public String getPodcastUuid() {
        return podcastUuid;
    }

    @Override
    public void onAdded() {
        AppLog.logInfo("DownloadArtworkColorsJob: onAdded");
    }

    @Override
    public void onRun() throws Throwable {
        AppLog.logInfo("DownloadArtworkColorsJob: onRun");
        ArtworkColors colors = fetchColors(podcastUuid);
        if (colors != null) {
            // update the model
            if (podcastManager.hasPlaylist(podcastUuid)) {
                podcastManager.insertPlaylist(podcastUuid, colors.background, colors.tintForLightBg, colors.tintForDarkBg, colors.fabForLightBg, colors.fabForDarkBg, colors.linkForLightBg, colors.linkForDarkBg, 1, System.currentTimeMillis());
            }

            // update any open views
            colorManager.putColors(colors);
            eventBus.sendEventWithSerializable(EventType.IMAGE_COLOURS_UPDATED, colors);
        } else {
            // Throwing routes an unparseable response into shouldReRunOnThrowable, just like a
            // network error.
            throw new Exception("No colours found for podcast " + podcastUuid);
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        AppLog.logInfo("DownloadArtworkColorsJob onCancel cancelReason: " + cancelReason);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        AppLog.logInfo("DownloadArtworkColorsJob shouldReRunOnThrowable");
        updateLastAttempt();
        return RetryConstraint.CANCEL;
    }

    private void updateLastAttempt() {
        Podcast2 podcast = podcastManager.findPodcastByUuid(podcastUuid);
        if (podcast != null) {
            podcastManager.setPlaylistTime(podcast, System.currentTimeMillis());
        }
    }

    /**
     * A non-2xx response throws IOException. The UUID is attached to the result afterwards so that
     * putColors can key the cache with it.
     */
    public ArtworkColors fetchColors(String podcastUuid) throws IOException {
        ArtworkColors colors = null;

        String artworkImageUrl = "http://static.artwork.example/discover/images/metadata/" + podcastUuid + ".json";
        Request request = new Request.Builder().url(artworkImageUrl).build();

        Response response = httpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        colors = parseColors(response.body().string());
        if (colors != null) {
            colors.podcastUuid = podcastUuid;
        }
        return colors;
    }

    // very specific to this job
    public static ArtworkColors parseColors(String json) {
        ArtworkColors colors = null;
        try {
            colors = new ArtworkColors();

            JSONObject root = new JSONObject(json);

            // get the shared values, skipping the platform entries
            JSONObject colorsJson = root.getJSONObject("colors");
            Iterator<String> iterator = colorsJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals("android") || key.equals("ios")) {
                    continue;
                }
                String value = colorsJson.optString(key, null);
                if (value != null) {
                    applyColor(key, value, colors);
                }
            }

            // now override with any android specific values
            JSONObject androidJson = root.optJSONObject("android");
            if (androidJson != null) {
                iterator = androidJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = androidJson.optString(key, null);
                    if (value != null) {
                        applyColor(key, value, colors);
                    }
                }
            }
        } catch (Exception e) {
            CrashReporter.report(e, "Problems parsing artwork colours.");
            colors = null;
        }
        return colors;
    }

    private static void applyColor(String key, String value, ArtworkColors colors) {
        // The value is parsed before the key is matched, so a bad value aborts the whole parse
        // even when its key is unknown; unknown keys are otherwise ignored.
        int intColor = parseHexColor(value);
        if (key.equals("background")) {
            colors.background = intColor;
        } else if (key.equals("tintForLightBg")) {
            colors.tintForLightBg = intColor;
        } else if (key.equals("tintForDarkBg")) {
            colors.tintForDarkBg = intColor;
        } else if (key.equals("fabForLightBg")) {
            colors.fabForLightBg = intColor;
        } else if (key.equals("fabForDarkBg")) {
            colors.fabForDarkBg = intColor;
        } else if (key.equals("linkForLightBg")) {
            colors.linkForLightBg = intColor;
        } else if (key.equals("linkForDarkBg")) {
            colors.linkForDarkBg = intColor;
        }
    }

    /**
     * Example: "#336699" has length 7, so 0x336699 gets 0xFF000000 ORed in and becomes opaque
     * 0xFF336699. A 9-character "#AARRGGBB" is kept as is. Other lengths, or no leading '#', give
     * 0, which pickColor treats as unset. Non-hex digits or an empty string throw instead, which
     * parseColors catches.
     */
    private static int parseHexColor(String color) {
        long longColor = 0;
        if (color.charAt(0) == '#') {
            longColor = Long.parseLong(color.substring(1), 16);
            if (color.length() == 7) {
                // Set the alpha value
                longColor |= 0x00000000ff000000;
            }
            else if (color.length() != 9) {
                return 0;
            }
        }
        // The cast keeps the low 32 bits, so 0xFF336699 becomes a negative int, which is the
        // normal ARGB form.
        return (int) longColor;
    }
}
