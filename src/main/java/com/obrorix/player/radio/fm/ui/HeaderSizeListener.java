/*
 * Passes each size change of the frame layout on to the given episodes fragment's
 * onHeaderSizeChanged, with the new width and height unchanged.
 */
package com.obrorix.player.radio.fm.ui;

import com.obrorix.player.radio.fm.ui.component.FrameLayoutWithSizeListener;

final class HeaderSizeListener implements FrameLayoutWithSizeListener.SizeChangeListener {

	private final PodcastEpisodesFragment fragment;

	private HeaderSizeListener(PodcastEpisodesFragment fragment) {
		this.fragment = fragment;
	}

	public static FrameLayoutWithSizeListener.SizeChangeListener of(PodcastEpisodesFragment fragment) {
		return new HeaderSizeListener(fragment);
	}

	@Override
	public void onSizeChange(int w, int h) {
		fragment.onHeaderSizeChanged(w, h);
	}
}
