package com.obrorix.player.radio.fm.ui.helper;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats show notes HTML for the player: every time stamp in the text, such as "12:34" or
 * "1:02:03", becomes a link to http://localhost/#playerJumpTo=&lt;time&gt;, which the player's
 * show notes page turns into a seek. Tags, and text that is already inside a link, are left as
 * they are.
 */
public class HtmlTextFormatter {
    private static final Pattern TAG = Pattern.compile("<[^>]*>");
    private static final Pattern TIME_STAMP = Pattern.compile("\\b((?:\\d{1,2}:)?\\d{1,2}:\\d{2})\\b");

    public static String format(String html) {
        if (html == null) {
            return null;
        }

        StringBuilder formatted = new StringBuilder();
        boolean inLink = false;
        int textStart = 0;
        Matcher tags = TAG.matcher(html);
        while (tags.find()) {
            formatted.append(linkTimeStamps(html.substring(textStart, tags.start()), inLink));

            String tag = tags.group().toLowerCase(Locale.US);
            if (tag.startsWith("<a ") || tag.equals("<a>")) {
                inLink = true;
            } else if (tag.startsWith("</a")) {
                inLink = false;
            }
            formatted.append(tags.group());
            textStart = tags.end();
        }
        formatted.append(linkTimeStamps(html.substring(textStart), inLink));

        return formatted.toString();
    }

    private static String linkTimeStamps(String text, boolean inLink) {
        return inLink ? text : TIME_STAMP.matcher(text).replaceAll("<a href=\"http://localhost/#playerJumpTo=$1\">$1</a>");
    }
}
