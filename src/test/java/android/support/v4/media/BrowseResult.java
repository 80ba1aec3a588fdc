package android.support.v4.media;

import java.util.List;

/**
 * The car's side of one browse: what a media browser service sends for a parent id. In the
 * support library's package, as its constructor is package-private.
 */
public class BrowseResult extends MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> {
    private volatile List<MediaBrowserCompat.MediaItem> items;

    public BrowseResult() {
        super("car");
    }

    @Override
    void onResultSent(List<MediaBrowserCompat.MediaItem> result) {
        items = result;
    }

    /** The items sent, or null while the service is still loading them. */
    public List<MediaBrowserCompat.MediaItem> items() {
        return items;
    }
}
