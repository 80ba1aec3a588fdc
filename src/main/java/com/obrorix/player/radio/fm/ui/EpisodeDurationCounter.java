/*
 * Counts the episodes that are not yet downloaded and adds up their byte sizes, writing both
 * totals into caller-owned single-slot arrays.
 */
package com.obrorix.player.radio.fm.ui;

import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.EpisodeFilter;

/**
 * It never rejects an episode. Every call adds to durations[0] and counts[0], so each caller
 * passes new arrays set to zero. An episode with a null size is counted, but it adds nothing to
 * the size total.
 */
final class EpisodeDurationCounter implements EpisodeFilter {

	private final long[] durations;
	private final long[] counts;

	private EpisodeDurationCounter(long[] durations, long[] counts) {
		this.durations = durations;
		this.counts = counts;
	}

	public static EpisodeFilter of(long[] durations, long[] counts) {
		return new EpisodeDurationCounter(durations, counts);
	}

	@Override
	public boolean test(Object object) {
		Episode e = ((Episode) object);
		if (!e.isDownloaded()) {
			if (e.getSizeInBytes() != null) {
				durations[0] += e.getSizeInBytes();
			}
			counts[0]++;
		}
		return true;
	}
}
