package com.obrorix.player.radio.fm.ui.colors;

import java.io.Serializable;

/**
 * The colours taken from a podcast's artwork: read from the artwork colour metadata by
 * DownloadArtworkColorsJob, cached in ColorManager by podcast uuid, and sent to open views with
 * IMAGE_COLOURS_UPDATED.
 */
public class ArtworkColors implements Serializable {
    public String podcastUuid;
    public int background;
    public int tintForLightBg;
    public int tintForDarkBg;
    public int fabForLightBg;
    public int fabForDarkBg;
    public int linkForLightBg;
    public int linkForDarkBg;
}
