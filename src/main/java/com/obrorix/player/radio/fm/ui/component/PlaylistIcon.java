/*
 * Maps an icon id to one of SHAPES.length * TINTS.length shape-and-tint pairs: the shape is the id
 * divided by the tint count and the tint is the remainder. getIcon, applyTo and toBitmap all build
 * on that one mapping.
 */
package com.obrorix.player.radio.fm.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

import com.obrorix.player.radio.fm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The icon of a filter or playlist, stored as its icon id: a shape and a tint. Ids run through
 * every tint of the first shape, then of the second; an unknown id shows the first icon.
 */
public class PlaylistIcon {
    private static final int[] SHAPES = {R.drawable.playlist_icon_circle, R.drawable.playlist_icon_square};
    private static final int[] TINTS = {0xFFF44336, 0xFFFF9800, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0};

    private final int iconId;

    public PlaylistIcon(int iconId) {
        // Ids out of range, negative or 10 and above with two shapes and five tints, become 0, so
        // getTint and getIcon never index past their arrays.
        this.iconId = (iconId < 0 || iconId >= SHAPES.length * TINTS.length) ? 0 : iconId;
    }

    public static List<PlaylistIcon> getAllIcons() {
        List<PlaylistIcon> icons = new ArrayList<>();
        for (int i = 0; i < SHAPES.length * TINTS.length; i++) {
            icons.add(new PlaylistIcon(i));
        }
        return icons;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTint() {
        return TINTS[iconId % TINTS.length];
    }

    public Drawable getIcon(Context context) {
        // Id 7 gives shape 7 / 5 = 1 and tint 7 % 5 = 2; mutate keeps the tint off other drawables
        // loaded from the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, SHAPES[iconId / TINTS.length]).mutate());
        DrawableCompat.setTint(drawable, getTint());
        return drawable;
    }

    public void applyTo(ImageView imageView) {
        imageView.setImageDrawable(getIcon(imageView.getContext()));
    }

    public Bitmap toBitmap(Context context) {
        Drawable drawable = getIcon(context);
        // 24 dp in pixels, so density 2 gives a 48 px square.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
