/*
 * Mutable start/end range with a title, summary, language, source and creation and modification
 * times, where an end of -1 marks a range with no end. contains and isEndedBy test a time in
 * milliseconds against the range.
 */
package com.obrorix.player.radio.fm.data;

public class Segment {
    private String title;
    private String summary;
    private int start;
    private int end;
    private String language;
    private long createdTime;
    private long modifiedTime;
    private String source;

    public Segment() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * Start is inclusive and end is exclusive. With start 1000 and end 5000, the times 1000 and
     * 4999 are contained but 5000 is not. With end -1, every time from 1000 on is contained.
     */
    public boolean contains(int timeMillis) {
        return (timeMillis >= start && timeMillis < end) || (timeMillis >= start && end == -1);
    }

    public boolean isEndedBy(int timeMillis) {
        // True once timeMillis reaches end, in line with contains treating end as exclusive: with
        // end 5000, a time of 5000 gives true. An end of -1 is never reached.
        return end <= timeMillis && end != -1;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCreatedTime(long timeMillis) {
        createdTime = timeMillis;
    }

    public void setModifiedTime(long createdTimeMillis) {
        modifiedTime = createdTimeMillis;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Segment segment = (Segment) o;

        if (start != segment.start) return false;
        if (end != segment.end) return false;
        if (createdTime != segment.createdTime) return false;
        if (modifiedTime != segment.modifiedTime) return false;
        if (title != null ? !title.equals(segment.title) : segment.title != null) return false;
        if (summary != null ? !summary.equals(segment.summary) : segment.summary != null)
            return false;
        if (source != null ? !source.equals(segment.source) : segment.source != null) return false;
        return language != null ? language.equals(segment.language) : segment.language == null;

    }

    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + start;
        result = 31 * result + end;
        result = 31 * result + (int) (createdTime ^ (createdTime >>> 32));
        result = 31 * result + (int) (modifiedTime ^ (modifiedTime >>> 32));
        return result;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
