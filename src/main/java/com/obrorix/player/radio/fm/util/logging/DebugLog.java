package com.obrorix.player.radio.fm.util.logging;

/**
 * The name the database code uses for {@link AppLog}'s category logs (logSql).
 */
public class DebugLog extends AppLog {
}
