/*
 * Converts the podcast server's JSON into the app's podcast, episode, listing, network, category
 * and import objects, one static method per shape. Each list method walks its array in order and
 * hands every element to the single-item converter, so a non-object element or a missing required
 * array stops the whole call with a JSONException. String fields go through JsonFields.getString,
 * and optional numbers are read only when their key is present. toTypedPodcasts and matchesPodcast
 * work over a shared result list and a map of podcasts seen by their first url.
 */
package com.obrorix.player.radio.fm.server;

import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Podcast2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the podcast server's JSON into the app's objects. A podcast is {uuid, title, author,
 * description, url (its feed), website, image, episodes?}; an episode is {uuid, title,
 * description, published (epoch ms), duration (s), size (bytes), url (the media file), type (MIME
 * type)}.
 */
final class FeedParser {
    /**
     * The class has only static converters, and the private constructor keeps it from being
     * instantiated.
     */
    private FeedParser() {
    }

    static Podcast2 toPodcast(JSONObject json) throws JSONException {
        Podcast2 podcast = new Podcast2();
        podcast.setUuid(JsonFields.getString(json, "uuid"));
        podcast.setTitle(JsonFields.getString(json, "title"));
        podcast.setAuthor(JsonFields.getString(json, "author"));
        podcast.setDescription(JsonFields.getString(json, "description"));
        podcast.setUrl(JsonFields.getString(json, "url"));
        podcast.setImageUrl(JsonFields.getString(json, "image"));
        podcast.setWebsiteUrl(JsonFields.getString(json, "website"));
        if (json.has("episodes")) {
            // The episodes take the podcast's uuid, so it must be set above before this call; a
            // podcast without an episodes key keeps whatever Podcast2 starts with.
            podcast.setEpisodes(toEpisodes(json.getJSONArray("episodes"), podcast.getUuid()));
        }
        return podcast;
    }

    static List<Podcast2> toPodcasts(JSONArray array) throws JSONException {
        List<Podcast2> podcasts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            podcasts.add(toPodcast(array.getJSONObject(i)));
        }
        return podcasts;
    }

    /** New episodes are not played and not downloaded. */
    static com.obrorix.player.radio.fm.data.Episode toEpisode(JSONObject json, String podcastUuid) {
        com.obrorix.player.radio.fm.data.Episode episode = new com.obrorix.player.radio.fm.data.Episode();
        episode.setUuid(JsonFields.getString(json, "uuid"));
        episode.setPodcastId(podcastUuid);
        episode.setTitle(JsonFields.getString(json, "title"));
        episode.setDescription(JsonFields.getString(json, "description"));
        // has() guards each number, so an absent published, duration or size stays null rather
        // than becoming 0; a present value that can't be read as a number gives 0, or NaN for
        // duration.
        episode.setPublishedDate(json.has("published") ? new Date(json.optLong("published")) : null);
        episode.setDuration(json.has("duration") ? json.optDouble("duration") : null);
        episode.setSizeInBytes(json.has("size") ? json.optLong("size") : null);
        episode.setDownloadUrl(JsonFields.getString(json, "url"));
        episode.setFileType(JsonFields.getString(json, "type"));
        episode.setPlayingStatus(PlayStatus.NOT_PLAYED);
        episode.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        return episode;
    }

    static List<com.obrorix.player.radio.fm.data.Episode> toEpisodes(JSONArray array, String podcastUuid) throws JSONException {
        List<com.obrorix.player.radio.fm.data.Episode> episodes = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            episodes.add(toEpisode(array.getJSONObject(i), podcastUuid));
        }
        return episodes;
    }

    /**
     * A podcast as a directory list names it. The lists key a listed podcast by its url (they
     * match it against the subscribed uuids and subscribe with it), so the uuid goes in the url as
     * well as in the guid.
     */
    static List<Episode> toListings(JSONArray array) throws JSONException {
        // Episode here is this package's own type, not the data Episode built by toEpisode; only
        // the listing fields below are filled.
        List<Episode> listings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Episode listing = new Episode();
            listing.setGuid(JsonFields.getString(json, "uuid"));
            listing.setUrl(JsonFields.getString(json, "uuid"));
            listing.setTitle(JsonFields.getString(json, "title"));
            listing.setAuthor(JsonFields.getString(json, "author"));
            listing.setDescription(JsonFields.getString(json, "description"));
            listing.setImageUrl(JsonFields.getString(json, "image"));
            listings.add(listing);
        }
        return listings;
    }

    /**
     * A network's podcasts, each with its types ({name, url, uuid}); a podcast listed twice is kept
     * once. Like a listing, a type is keyed by its url, which takes the podcast's uuid.
     */
    static List<Podcast> toTypedPodcasts(JSONArray array) throws JSONException {
        List<Podcast> podcasts = new ArrayList<>();
        // The result list starts empty and this loop never adds to it directly: podcasts reach it
        // only through the filter built over it and the fresh map, and the filter's test result is
        // ignored.
        EpisodeFilter filter = PodcastFilter.create(podcasts, new HashMap<String, Podcast>());
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Podcast podcast = new Podcast();
            podcast.setTitle(JsonFields.getString(json, "title"));
            podcast.setAuthor(JsonFields.getString(json, "author"));
            podcast.setImageUrl(JsonFields.getString(json, "image"));
            // types is required, so a podcast without a types array throws and ends the whole
            // parse.
            JSONArray types = json.getJSONArray("types");
            for (int j = 0; j < types.length(); j++) {
                Type type = new Type();
                type.setName(JsonFields.getString(types.getJSONObject(j), "name"));
                type.setUrl(JsonFields.getString(types.getJSONObject(j), "uuid"));
                type.setUuid(JsonFields.getString(types.getJSONObject(j), "uuid"));
                podcast.addType(type);
            }
            filter.test(podcast);
        }
        return podcasts;
    }

    static boolean matchesPodcast(List items, Map seen, Podcast podcast) {
        // Map.put returns the earlier podcast for a repeated first url, so only the first one is
        // added to items and keeps its place, while the map then holds the later one. Example:
        // podcasts A, B, A' where A' shares A's first url give items [A, B].
        if (seen.put(podcast.getFirstUrl(), podcast) == null) {
            items.add(podcast);
        }
        // Returns true for every podcast, duplicate or not, so a caller using the result as a
        // keep-test never drops one.
        return true;
    }

    static List<Network> toNetworks(JSONArray array) throws JSONException {
        List<Network> networks = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Network network = new Network();
            network.setUuid(JsonFields.getString(json, "uuid"));
            network.setTitle(JsonFields.getString(json, "title"));
            network.setDescription(JsonFields.getString(json, "description"));
            network.setImageUrl(JsonFields.getString(json, "image"));
            networks.add(network);
        }
        return networks;
    }

    static List<Category> toCategories(JSONArray array) throws JSONException {
        List<Category> categories = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Category category = new Category();
            // Each string serves as both the shown title and the category key; the array holds
            // strings, not objects.
            category.setTitle(array.getString(i));
            category.setCategory(array.getString(i));
            categories.add(category);
        }
        return categories;
    }

    /** {podcast_urls, pending_urls, failed}: found feeds, feeds still being read, feeds not found. */
    static OpmlImporter.ImportResult toImportResult(JSONObject json) throws JSONException {
        OpmlImporter.ImportResult result = new OpmlImporter.ImportResult();
        // Success is set before the arrays are read, but a missing array throws, so a result is
        // only returned with success true; a missing failed count reads as 0.
        result.setSuccess(true);
        result.setPodcastUrls(toStrings(json.getJSONArray("podcast_urls")));
        result.setPendingUrls(toStrings(json.getJSONArray("pending_urls")));
        result.setExtraCount(json.optInt("failed"));
        return result;
    }

    static List<String> toStrings(JSONArray array) throws JSONException {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            strings.add(array.getString(i));
        }
        return strings;
    }

    static Map<String, Long> toLongs(JSONObject json) {
        Map<String, Long> values = new HashMap<>();
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // A value that isn't a number is stored as 0 rather than skipped, and the HashMap
            // keeps no key order.
            values.put(key, json.optLong(key));
        }
        return values;
    }
}
