/*
 * Builds or reuses a cached PNG mosaic of podcast artwork for the navigation drawer header, then
 * shows it in an ImageView. doInBackground decides whether the cached file can be reused and, if
 * needed, draws a new bitmap through drawMosaic and writes it to the shared file. drawMosaic gets
 * its tiles from loadRandomEpisodes, which collects rows through EpisodeListFilter. onPostExecute
 * loads the resulting path with Glide only while the fragment is still attached. clearCache
 * deletes the same file, so the next run has to regenerate it.
 */
package com.obrorix.player.radio.fm.ui.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;

import au.com.cytera.license.UiUtils;
import au.com.cytera.logging.AppLog;
import au.com.cytera.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NavigationArtworkTask extends AsyncTask<String, Integer, String> {
    private final PlaylistStore episodeDatabase;
    private final ImageView imageView;
    /**
     * When true, the image is redrawn even if a recent cached file exists.
     */
    private final boolean forceRegenerate;
    /**
     * The fragment provides the context, resources and Glide lifecycle, and it must still be added
     * for the result to be shown.
     */
    private final Fragment fragment;
    private final Settings2 settings;

    /**
     * A null context does nothing, and a missing file is left alone.
     */
    public static void clearCache(Context context) {
        if (context != null) {
            File artworkFile = getArtworkFile(context);
            if (artworkFile.exists()) {
                artworkFile.delete();
            }
        }
    }

    /**
     * Reading, writing and clearing all go through this one path in the app's internal files
     * directory.
     */
    public static File getArtworkFile(Context context) {
        return new File(context.getFilesDir(), "navigation_drawer.png");
    }

    public NavigationArtworkTask(ImageView imageView, boolean forceRegenerate, PlaylistStore episodeDatabase, Settings2 settings, Fragment fragment) {
        this.imageView = imageView;
        this.forceRegenerate = forceRegenerate;
        this.episodeDatabase = episodeDatabase;
        this.settings = settings;
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {
        String path = null;
        // A detached fragment has no context, so the path stays null and nothing is loaded
        // afterwards.
        Context context = fragment.getContext();
        if (context != null) {
            // With no playlist items that are both non-folder and non-deleted, the task returns
            // null and neither draws nor reads any file.
            int episodeCount = episodeDatabase.countPlaylistItems("is_folder = 0 AND is_deleted = 0");
            if (episodeCount != 0) {
                File file = getArtworkFile(context);
                // the cached image is reused for a week unless regeneration is forced or there are only a few podcasts
                if (forceRegenerate || !file.exists() || file.lastModified() <= System.currentTimeMillis() - (DateUtils.DAY_IN_MILLIS * 7) || episodeCount <= 3) {
                    DisplayMetrics dm = fragment.getResources().getDisplayMetrics();
                    // At density 2.0 this gives a 640 x 344 pixel bitmap.
                    int width = (int)(320 * dm.density);
                    int height =(int)(172 * dm.density);
                    try {
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        drawMosaic(canvas);
                        // The output stream overwrites any existing file, and the finally block
                        // closes it even if compress throws.
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } finally {
                            fos.close();
                        }
                        // The path is set only after a successful write, so any exception leaves
                        // it null and nothing is displayed.
                        path = file.getAbsolutePath();
                    } catch (Exception e) {
                        AppLog.logError(e);
                    }
                }
                else {
                    // A fresh enough cached file is reused without drawing anything.
                    path = file.getAbsolutePath();
                }
            }
        }

        return path;
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        // The fragment may have been detached while the background work ran, so the image is
        // loaded only if it is still added and the path is not blank.
        if (imageView != null && StringUtils.isNotBlank(path) && fragment.isAdded()) {
            // Both Glide caches are bypassed, so a regenerated file at the same path is read fresh
            // rather than served from an earlier cached copy.
            Glide.with(fragment)
                    .load(new File(path))
                    .thumbnail(0.1f)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .into(imageView);
        }
    }

    // Draws greyscale podcast artwork as tiles rotated by 45 degrees and covers them with the primary colour
    private void drawMosaic(Canvas canvas) {
        DisplayMetrics dm = fragment.getResources().getDisplayMetrics();
        // At density 2.0, size is 180, the diagonal is about 254.56 and halfDiagonal is about
        // 127.28.
        int size = (int) (90 * dm.density);
        float diagonal = (float)Math.sqrt((float)(size * size) + (float)(size * size));
        float halfDiagonal = diagonal / 2;

        Paint paint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        // Zero saturation turns every tile grey.
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        paint.setColorFilter(filter);

        Context context = fragment.getContext();
        int foregroundColor = UiUtils.getThemeColor(R.attr.colorPrimary, context);
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(foregroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        // An alpha of 237 out of 255 lets the grey artwork show faintly through the colour
        // overlay.
        backgroundPaint.setAlpha(237);

        Paint rectColorPaint = new Paint();
        rectColorPaint.setColor(foregroundColor);
        rectColorPaint.setStyle(Paint.Style.FILL);

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // With a 640 x 344 canvas and a diagonal of about 254.56, columns is ceil(2.51) = 3 and
        // rows is ceil(2.70) + 1 = 4, so 12 random items are requested.
        int columns = (int)Math.ceil(width / diagonal);
        int rows = (int)Math.ceil(height / (diagonal / 2)) + 1;

        List<Podcast2> episodes = loadRandomEpisodes(columns * rows);
        // The query may return fewer items than there are tiles. With one item or none, no tiles
        // are drawn and the overlay becomes fully opaque instead.
        if (episodes.size() > 1) {
            Matrix matrixTransform = new Matrix();
            // The first row starts half a diagonal to the left, so its first tile is partly off
            // the canvas.
            float left = -halfDiagonal;
            float top = 0;
            int episodePosition = 0;

            ArtworkLoader artworkLoader = new ArtworkLoader(settings, context);

            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {
                    Podcast2 episode = episodes.get(episodePosition);
                    Bitmap bitmap = artworkLoader.getArtworkBitmap(episode, size);
                    // A missing bitmap leaves a gap, but the position still advances, so later
                    // tiles keep their order.
                    if (bitmap != null) {
                        // Scaling uses only the bitmap width, so the tile becomes size pixels
                        // wide. It is then rotated and moved so its origin sits at (left, top).
                        float scale = (float) size / bitmap.getWidth();
                        matrixTransform.reset();
                        matrixTransform.postScale(scale, scale);
                        matrixTransform.postRotate(-45);
                        matrixTransform.postTranslate(left, top);
                        canvas.drawBitmap(bitmap, matrixTransform, paint);
                    }

                    left += diagonal;

                    episodePosition++;
                    // The index wraps to the start, so when fewer items are returned the list
                    // repeats across the grid.
                    if (episodePosition >= episodes.size()) {
                        episodePosition = 0;
                    }
                }

                top += halfDiagonal;
                // Each row steps down by half a diagonal and alternates its starting x between 0
                // and -halfDiagonal. The rotated tiles of neighbouring rows therefore sit offset
                // from each other.
                left = (row % 2 == 0) ? 0 : -halfDiagonal;
            }
        }
        else {
            backgroundPaint.setAlpha(255);
        }
        // The overlay covers the whole canvas and is drawn last, on top of every tile.
        canvas.drawRect(0, 0, width, height, backgroundPaint);
    }

    private List<Podcast2> loadRandomEpisodes(int count) {
        final List episodes = new ArrayList();
        // The clause carries its own random ordering and limit, so each call can pick a different
        // set of at most count items.
        String where = "is_deleted = 0 AND is_folder = 0 ORDER BY RANDOM() LIMIT " + String.valueOf(count);
        episodeDatabase.filterPlaylists(where, EpisodeListFilter.of(episodes));

        return episodes;
    }
}
