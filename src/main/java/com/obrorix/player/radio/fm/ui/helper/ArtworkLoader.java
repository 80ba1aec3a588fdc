package com.obrorix.player.radio.fm.ui.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.data.Segment;
import com.obrorix.player.radio.fm.data.StorageException;
import com.obrorix.player.radio.fm.server.Podcast;
import com.obrorix.player.radio.fm.server.PodcastInfo;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import com.obrorix.player.radio.fm.ui.component.ArtworkOptions;

import au.com.cytera.license.UiUtils;
import au.com.cytera.logging.AppLog;
import au.com.cytera.util2.Action;

import java.io.File;

/**
 * Loads podcast artwork with Glide. The options are set first (placeholder, fade, colours), then
 * what to load, then the view or size it goes to. Every load carries the artwork signature from
 * the settings, so refreshing all artwork (a new signature) loads every image again.
 */
public class ArtworkLoader {
    private final Settings2 settings;
    private final Context context;

    private boolean placeholder;
    private boolean cache;
    private boolean fade;
    private boolean crossFade;
    private ColorManager colors;
    private int position = -1;

    private String url;
    private Podcast2 podcast;
    private String signatureSuffix = "";
    private Action onLoaded;
    private int width;
    private int height;

    public ArtworkLoader(Settings2 settings, Context context) {
        this.settings = settings;
        this.context = context;
    }

    // ---- options ----

    /** Shows the theme's default artwork until the image arrives, and if it fails. */
    public ArtworkLoader withPlaceholder() {
        placeholder = true;
        return this;
    }

    public ArtworkLoader withDefaultArtwork() {
        return withPlaceholder();
    }

    public ArtworkLoader withDefaultArtworkSmall() {
        return withPlaceholder();
    }

    /** Keeps the original image on disk as well as the resized one. */
    public ArtworkLoader withCache() {
        cache = true;
        return this;
    }

    public ArtworkLoader withFade() {
        fade = true;
        return this;
    }

    public ArtworkLoader withCrossFade() {
        crossFade = true;
        return this;
    }

    /** Shows the podcast's colour until the image arrives. */
    public ArtworkLoader withColors(ColorManager colors) {
        this.colors = colors;
        return this;
    }

    /** Shows the colour of this grid position until the image arrives. */
    public ArtworkLoader withPosition(int position) {
        this.position = position;
        return this;
    }

    public ArtworkLoader resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ArtworkLoader prepare() {
        return withPlaceholder();
    }

    public ArtworkLoader newRequest() {
        return withPlaceholder();
    }

    public ArtworkLoader requestBuilder() {
        return withPlaceholder();
    }

    public ArtworkLoader getOptions() {
        return withPlaceholder();
    }

    public ArtworkLoader build() {
        return this;
    }

    // ---- what to load ----

    public ArtworkLoader load(Podcast2 podcast) {
        this.podcast = podcast;
        this.url = podcast == null ? null : podcast.getArtworkUrl();
        return this;
    }

    /** Runs the action once the artwork is showing. */
    public ArtworkLoader load(Podcast2 podcast, Action onLoaded) {
        this.onLoaded = onLoaded;
        return load(podcast);
    }

    /** The chapter's own image while it has one, else the podcast's artwork. */
    public ArtworkLoader load(Podcast2 podcast, String chapterImageUrl, Segment chapter) {
        load(podcast);
        String image = chapter == null || chapter.getSource() == null ? chapterImageUrl : chapter.getSource();
        if (image != null) {
            this.url = image;
            // a chapter image file can hold a picture for each chapter under one address
            this.signatureSuffix = chapter == null ? "" : "#" + chapter.getStart();
        }
        return this;
    }

    public ArtworkLoader load(Podcast podcast) {
        this.url = podcast == null ? null : podcast.getImageUrl();
        return this;
    }

    public ArtworkLoader forPodcast(Podcast2 podcast) {
        return load(podcast);
    }

    /** A podcast as a server list names it. */
    public ArtworkLoader load(PodcastInfo podcastInfo) {
        this.url = podcastInfo == null ? null : podcastInfo.getImageUrl();
        return this;
    }

    public ArtworkLoader forEpisode(PodcastInfo result) {
        return load(result);
    }

    /** The picture saved from the episode's file when the settings use it, else the artwork of the episode's podcast. */
    public ArtworkLoader forEpisode(Episode episode) {
        PocketcastsApplication application = (PocketcastsApplication) context.getApplicationContext();
        Podcast2 episodePodcast = episode == null ? null : application.getPodcastManager().findPodcastByUuid(episode.getPodcastId());
        load(episodePodcast);
        try {
            File picture = episode == null || !settings.useEmbeddedArtwork() ? null : application.getFileStorage().getEpisodeImageFile(episode);
            if (picture != null && picture.exists()) {
                url = picture.getAbsolutePath();
            }
        } catch (StorageException e) {
            AppLog.logInfo("No episode artwork: " + e.getMessage());
        }
        return this;
    }

    // ---- where it goes ----

    public void into(ImageView imageView) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url)
                .signature(new StringSignature(settings.getImageSignature() + signatureSuffix))
                .diskCacheStrategy(cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.RESULT);

        Drawable waiting = waitingDrawable();
        if (waiting != null) {
            request = request.placeholder(waiting).error(waiting);
        }
        if (crossFade) {
            request = request.crossFade(500);
        } else if (fade) {
            request = request.crossFade();
        } else {
            request = request.dontAnimate();
        }
        if (width > 0 && height > 0) {
            request = request.override(width, height).centerCrop();
        }
        if (onLoaded != null) {
            final Action action = onLoaded;
            request = request.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    action.perform();
                    return false;
                }
            });
        }
        request.into(imageView);
    }

    /** Loads the podcast's artwork at size by size pixels into the target, as a bitmap. */
    public void load(Podcast2 podcast, int size, Target<Bitmap> target) {
        load(podcast);
        Glide.with(context).load(url).asBitmap()
                .signature(new StringSignature(settings.getImageSignature()))
                .override(size, size)
                .into(target);
    }

    /**
     * The podcast's artwork at size by size pixels, or null when it cannot be had. Waits for the
     * image, so call it off the main thread.
     */
    public Bitmap loadBitmap(Podcast2 podcast, int size) {
        load(podcast);
        if (url == null) {
            return null;
        }
        try {
            return Glide.with(context).load(url).asBitmap()
                    .signature(new StringSignature(settings.getImageSignature()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(size, size).get();
        } catch (Exception e) {
            AppLog.logErrorWithCause("Unable to load the artwork of " + podcast.getTitle(), e);
            return null;
        }
    }

    public Bitmap getArtworkBitmap(Podcast2 podcast, int size) {
        return loadBitmap(podcast, size);
    }

    private Drawable waitingDrawable() {
        if (colors != null && podcast != null) {
            return new ColorDrawable(colors.getPodcastColor(podcast));
        }
        if (position >= 0) {
            return new ColorDrawable(ArtworkOptions.getCellColor(position));
        }
        if (placeholder) {
            return context.getResources().getDrawable(UiUtils.getThemeResourceId(R.attr.defaultArtworkSmall, context));
        }
        return null;
    }
}
