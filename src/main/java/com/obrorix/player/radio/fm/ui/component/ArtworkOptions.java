package com.obrorix.player.radio.fm.ui.component;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * How artwork tiles look before and over their images: a muted colour per grid position while the
 * image loads, and white titles on a dark band that keeps them readable on any artwork.
 */
public class ArtworkOptions {
    private static final int[] CELL_COLORS = {0xFF5C6BC0, 0xFF26A69A, 0xFF8D6E63, 0xFF78909C, 0xFFAB47BC, 0xFF66BB6A};
    private static final int TITLE_BAND_COLOR = 0xB3000000;
    private static final int PLACEHOLDER_COLOR = 0xFF9E9E9E;

    /** The colour of this grid position; neighbouring cells differ. */
    public static int getCellColor(int position) {
        return CELL_COLORS[Math.abs(position) % CELL_COLORS.length];
    }

    public static Drawable getPlaceholder(int position) {
        return new ColorDrawable(getCellColor(position));
    }

    public static int getPlaceholderColor() {
        return PLACEHOLDER_COLOR;
    }

    public static int getTitleColor() {
        return 0xFFFFFFFF;
    }

    public static int getTextColor() {
        return getTitleColor();
    }

    /** The band behind a tile's title. */
    public static Drawable getBackground(int position) {
        return new ColorDrawable(TITLE_BAND_COLOR);
    }
}
