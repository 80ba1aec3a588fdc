package com.obrorix.player.radio.fm.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapters of the playing episode, in start order, with the chapter artwork if the file has
 * one.
 */
public class ChapterList {
    private final List<Segment> chapters = new ArrayList<>();
    private String imageUrl;

    public void add(Segment chapter) {
        chapters.add(chapter);
    }

    public List<Segment> getAll() {
        return chapters;
    }

    public boolean hasChapters() {
        return !chapters.isEmpty();
    }

    public Segment getChapterAtTime(int timeMs) {
        for (Segment chapter : chapters) {
            if (chapter.contains(timeMs)) {
                return chapter;
            }
        }
        return null;
    }

    /** The chapter before the one playing at this time, or null at the first. */
    public Segment findPreviousChapter(int timeMs) {
        int index = chapters.indexOf(getChapterAtTime(timeMs));
        return index > 0 ? chapters.get(index - 1) : null;
    }

    /** The first chapter that starts after this time, or null when none is left. */
    public Segment findNextChapter(int timeMs) {
        for (Segment chapter : chapters) {
            if (chapter.getStart() > timeMs) {
                return chapter;
            }
        }
        return null;
    }

    public boolean isFirst(Segment chapter) {
        return !chapters.isEmpty() && chapters.get(0).equals(chapter);
    }

    public boolean isLast(Segment chapter) {
        return !chapters.isEmpty() && chapters.get(chapters.size() - 1).equals(chapter);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
