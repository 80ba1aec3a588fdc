package com.obrorix.player.radio.fm.ui.discover;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTask;

import java.util.HashSet;

/**
 * What the Discover lists share: the spoken description of a row, and, while a screen reader
 * explores by touch (the ticks are hidden from it), a dialog that subscribes from the row itself.
 */
public class DiscoverViews {

    private DiscoverViews() {
    }

    /** True while touch exploration is on, when a row tap asks to subscribe instead of opening. */
    public static boolean needsSubscribeDialog(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /** The featured tiles act like the rows: a tile tap asks to subscribe while exploring by touch. */
    public static boolean isCompactLayout(Context context) {
        return needsSubscribeDialog(context);
    }

    public static void bindRow(Podcast2 podcast, View rowButton, boolean subscribed, String rank, Context context) {
        bindRow(podcast.getAuthor(), podcast.getDescription(), podcast.getTitle(), rowButton, subscribed, rank, context);
    }

    /** Reads as "rank. title by author. Subscribed. description". */
    public static void bindRow(String author, String description, String title, View rowButton, boolean subscribed, String rank, Context context) {
        StringBuilder text = new StringBuilder();
        if (rank != null) {
            text.append(rank).append(". ");
        }
        text.append(title == null ? "" : title);
        if (author != null && author.length() > 0) {
            text.append(" by ").append(author);
        }
        text.append(subscribed ? ". Subscribed." : ". Not subscribed.");
        if (description != null && description.length() > 0) {
            text.append(' ').append(description);
        }
        rowButton.setContentDescription(text.toString());
    }

    public static void bindPodcastRow(String author, String description, String title, View rowButton, boolean subscribed, String rank, Context context) {
        bindRow(author, description, title, rowButton, subscribed, rank, context);
    }

    public static void bindButton(Podcast2 podcast, View button, boolean subscribed, String rank, Context context) {
        bindRow(podcast.getAuthor(), null, podcast.getTitle(), button, subscribed, rank, context);
    }

    /** A featured tile: asks to subscribe, then shows its tick. */
    public static void handleSubscribeClick(Podcast2 podcast, HashSet<String> subscribedIds, final ImageView tick, View view, Context context, Runnable onOpen) {
        showSubscribeDialog(podcast, subscribedIds, onOpen, view, context, new Runnable() {
            @Override
            public void run() {
                tick.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void showSubscribeDialog(Podcast2 podcast, HashSet<String> subscribedIds, Runnable onOpen, View view, Context context, Runnable onSubscribed) {
        showSubscribeDialog(podcast.getUuid(), podcast.getTitle(), subscribedIds, onOpen, view, context, onSubscribed);
    }

    /**
     * Offers to subscribe to the podcast with this uuid (or feed address), or says it is
     * subscribed already. onOpen, when given, adds a button that opens the podcast instead. The
     * dialog belongs to the row's screen, so it is built on the view's context.
     */
    public static void showSubscribeDialog(final String id, String title, final HashSet<String> subscribedIds, final Runnable onOpen, View view, Context context, final Runnable onSubscribed) {
        final Context appContext = context.getApplicationContext();
        String name = title == null ? "this podcast" : title;
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        if (id != null && subscribedIds.contains(id)) {
            builder.setMessage("You are subscribed to " + name + ".").setPositiveButton("OK", null);
        } else {
            builder.setMessage("Subscribe to " + name + "?")
                    .setNegativeButton("Cancel", null)
                    .setPositiveButton("Subscribe", (dialog, which) -> {
                        if (id == null) {
                            return;
                        }
                        subscribedIds.add(id);
                        SubscribeToPodcastTask.subscribe(id, appContext);
                        if (onSubscribed != null) {
                            onSubscribed.run();
                        }
                    });
        }
        if (onOpen != null) {
            builder.setNeutralButton("Open", (dialog, which) -> onOpen.run());
        }
        builder.show();
    }
}
