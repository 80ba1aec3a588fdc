package com.obrorix.player.radio.fm.ui.helper;

import android.content.Context;
import android.text.format.DateFormat;

import com.obrorix.player.radio.fm.data.Episode;

import java.util.Date;

/**
 * Formats an episode's details for display.
 */
public class EpisodeMetadataFormatter {

    /**
     * The published date in the device's long date format, for example "March 12, 2017", or "" for
     * an episode without one.
     */
    public static String format(Episode episode, Context context) {
        Date published = episode.getPublishedDate();
        return published == null ? "" : DateFormat.getLongDateFormat(context).format(published);
    }
}
