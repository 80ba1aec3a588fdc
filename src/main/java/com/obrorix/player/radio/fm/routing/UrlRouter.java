package com.obrorix.player.radio.fm.routing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.obrorix.player.radio.fm.ui.MainActivity;
import com.obrorix.player.radio.fm.ui.PodcastsFragment;
import com.obrorix.player.radio.fm.ui.discover.DiscoverFragment;
import com.obrorix.player.radio.fm.ui.discover.PodcastSectionFragment;
import com.obrorix.player.radio.fm.ui.sync.SyncSetupFragment;

/**
 * The app's own links and where they lead. MainActivity opens them from a VIEW intent, and show
 * notes hand every tapped link here.
 * <ul>
 * <li>{@code obrorixfm://discover/<section>}: a Discover section page</li>
 * <li>{@code obrorixfm://open/<podcasts|discover|search|sync>}: a main screen</li>
 * <li>{@code obrorixfm://sharelist/<id>} and {@code http(s)://lists.<host>/<id>.html}: a shared
 * list of podcasts</li>
 * <li>{@code obrorixfm://share/<path>}: a shared podcast or episode</li>
 * </ul>
 */
public class UrlRouter {
    public static final String SCHEME = "obrorixfm";

    private static final String HOST_PAGE = "discover";
    private static final String HOST_FRAGMENT = "open";
    private static final String HOST_SHARE_LIST = "sharelist";
    private static final String HOST_SHARE = "share";

    public static boolean isPageLink(Intent intent) {
        return isAppLink(intent.getData(), HOST_PAGE) && section(intent.getData()) >= 0;
    }

    public static Fragment createPageFragment(Intent intent) {
        return PodcastSectionFragment.newInstance(section(intent.getData()));
    }

    public static boolean isFragmentLink(Intent intent) {
        return isAppLink(intent.getData(), HOST_FRAGMENT);
    }

    public static Fragment createFragment(Intent intent) {
        String page = intent.getData().getLastPathSegment();
        if ("discover".equals(page)) {
            return DiscoverFragment.newInstance(false);
        } else if ("search".equals(page)) {
            return DiscoverFragment.newInstance(true);
        } else if ("sync".equals(page)) {
            return new SyncSetupFragment();
        }
        return new PodcastsFragment();
    }

    public static boolean isShareListLink(Intent intent) {
        return isAppLink(intent.getData(), HOST_SHARE_LIST);
    }

    public static boolean isShareListWebLink(Intent intent) {
        return isShareListWebLink(intent.getData());
    }

    public static boolean isSharePodcastLink(Intent intent) {
        return isAppLink(intent.getData(), HOST_SHARE);
    }

    /**
     * Opens a link tapped in show notes. App links, shared lists and feed links go to the main
     * screen; any other link opens in the app that handles it. Returns false when nothing could
     * open it, so the web view loads it itself.
     */
    public static boolean handleUrl(String url, Context context) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();

        Intent intent;
        if (scheme.equals(SCHEME) || isShareListWebLink(uri) || scheme.equals("rss") || scheme.equals("feed") || scheme.equals("pcast") || scheme.equals("itpc")) {
            intent = new Intent(Intent.ACTION_VIEW, uri, context, MainActivity.class);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static boolean isAppLink(Uri uri, String host) {
        return uri != null && SCHEME.equalsIgnoreCase(uri.getScheme()) && host.equalsIgnoreCase(uri.getHost());
    }

    private static boolean isShareListWebLink(Uri uri) {
        if (uri == null || uri.getHost() == null || uri.getPath() == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && uri.getHost().toLowerCase().startsWith("lists.") && uri.getPath().endsWith(".html");
    }

    /** The section number of a Discover page link, or -1. */
    private static int section(Uri uri) {
        try {
            return Integer.parseInt(uri.getLastPathSegment());
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }
}
