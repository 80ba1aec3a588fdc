/*
 * Turns podcasts, episodes and playlists into media items for a car browse tree, and draws their
 * icons. Episodes become playable items and podcasts become browsable ones, both with artwork
 * fetched through ArtworkLoader at a small or large size. Playlist icons and the two fixed section
 * icons are padded with a transparent border that scales with screen density. The section icons
 * are tinted one of two ways: PNG assets through a colour filter, and vector drawables through
 * DrawableCompat before they are rasterised.
 */
package com.obrorix.player.radio.fm.auto;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;

import au.com.cytera.license.UiUtils;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;

/**
 * Helpers that turn podcasts, episodes and playlists into Android Auto media items.
 */
public class AutoMediaItems {

    public static MediaBrowserCompat.MediaItem episodeMediaItem(
            Episode episode,
            Podcast2 podcast,
            String mediaId,
            Settings2 imageLoader,
            Context context
    ) {
        // The podcast must not be null, because its title is read here before loadArtwork's null
        // check can act. The title has the podcast's own title stripped as a prefix, and the icon
        // uses the small artwork.
        MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                .setDescription(episode.getDescription())
                .setTitle((CharSequence) episode.getTitleWithoutPrefix(podcast.getTitle()))
                .setMediaId(mediaId)
                .setIconBitmap(loadArtwork(podcast, true, imageLoader, context))
                .build();
        // FLAG_PLAYABLE lets the browser start playback directly with this mediaId.
        return new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    public static MediaBrowserCompat.MediaItem podcastMediaItem(Podcast2 podcast, Settings2 imageLoader, Context context) {
        // The podcast uuid becomes the media id, and loadChildren later resolves it through
        // findPodcastByUuid to list the podcast's episodes.
        MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                .setTitle((CharSequence) podcast.getTitle())
                .setMediaId(podcast.getUuid())
                .setIconBitmap(loadArtwork(podcast, true, imageLoader, context))
                .build();
        return new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
    }

    /**
     * Returns null for a null podcast. Otherwise a new ArtworkLoader is built on every call and
     * asked for a square size.
     */
    public static Bitmap loadArtwork(Podcast2 podcast, boolean small, Settings2 imageLoader, Context context) {
        if(podcast==null)
        {
            return null;
        }

        // small=true asks for 200 px and small=false for 800 px; both media item builders pass
        // true.
        int size = small ? 200 : 800;
        ArtworkLoader loader = new ArtworkLoader(imageLoader, context);
        Bitmap bitmap = loader.loadBitmap(podcast, size);

        return bitmap;
    }

    /**
     * Playlist icon with padding.
     */
    public static Bitmap loadGroupArtwork(Playlist item, Context context) {
        if(item==null){
            return null;
        }

        // If the icon's bitmap is null, addPadding passes the null on, so the item shows no icon.
        Bitmap icon = item.getIcon().toBitmap(context);
        Bitmap bitmap = addPadding(icon, context);
        return bitmap;
    }

    public static Bitmap createPodcastsIcon(Context context) {
        // createTintedIcon yields null for drawables that are neither BitmapDrawable nor
        // VectorDrawable, and addPadding passes that null through.
        Bitmap bitmap = createTintedIcon(R.drawable.grid_white_24dp, -769226, context);
        return addPadding(bitmap, context);
    }

    public static Bitmap createDownloadsIcon(Context context) {
        // Uses the same fixed tint value as the Podcasts icon, so both section icons share one
        // colour.
        Bitmap bitmap = createTintedIcon(R.drawable.navigation_downloads, -769226, context);
        return addPadding(bitmap, context);
    }

    private static Bitmap createTintedIcon(int drawableId, int color, Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            // PNG assets
            BitmapDrawable bmapDrawable = (BitmapDrawable) drawable.mutate();
            Paint paint = new Paint();
            // LightingColorFilter multiplies each RGB channel by the tint, so white pixels take
            // the tint colour while alpha is kept.
            paint.setColorFilter(new LightingColorFilter(color, 1));

            Bitmap src = bmapDrawable.getBitmap();
            bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, paint);
        } else if (drawable instanceof VectorDrawable) {
            // Vector drawables
            VectorDrawable vectorDrawable = (VectorDrawable) drawable;
            // Tints the vector first, then rasterises it at its intrinsic size.
            tintDrawable(vectorDrawable, color);
            bitmap = vectorToBitmap(vectorDrawable);
        }

        return bitmap;
    }

    /**
     * mutate() stops the tint from reaching other drawables loaded from the same resource. SRC_IN
     * keeps the drawable's alpha shape and replaces its colour with the tint.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrappedDrawable, color);
        DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);
        return wrappedDrawable;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Bitmap vectorToBitmap(VectorDrawable drawable) {
        // Width and height come from the vector's intrinsic dp size as resolved for the display.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable with empty bounds draws nothing, so the bounds are stretched to the whole
        // canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Add padding to a bitmap
     */
    static public Bitmap addPadding(Bitmap bitmap, Context context)
    {
        if(bitmap==null || context==null)
        {
            return null;
        }

        int border = 6;
        // The 6 dp border is converted to pixels. At density 2.0, borderSized is 12, so a 48x48
        // icon becomes 72x72.
        int borderSized = (int) (border * UiUtils.getDensity(context));

        Bitmap outputBitmap = Bitmap.createBitmap(
                bitmap.getWidth() + borderSized*2,
                bitmap.getHeight() + borderSized*2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        // Clears the canvas to fully transparent, so the border shows whatever lies behind the
        // icon.
        canvas.drawARGB(0, 0, 0, 0);
        // Offsetting by borderSized on both axes leaves an equal margin on all four sides.
        canvas.drawBitmap(bitmap, borderSized, borderSized, new Paint(Paint.FILTER_BITMAP_FLAG));

        return outputBitmap;
    }
}
