package au.com.cytera.common.graphics.color;

/**
 * Colour helpers.
 */
public class ColorUtils {

    /**
     * The colour with its alpha replaced by the given opacity, from 0 (clear) to 1 (opaque).
     */
    public static int withAlpha(int color, float alpha) {
        return android.support.v4.graphics.ColorUtils.setAlphaComponent(color, Math.round(alpha * 255));
    }
}
