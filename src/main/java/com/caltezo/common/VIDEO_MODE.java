/*
 * Holds the two string values that name a kind of video. The private constructor means it is never
 * instantiated.
 */
package com.caltezo.common;

/**
 * Which of the order's videos is meant: the full video or the highlight video (the values of the
 * VIDEO_MODE extra).
 */
public final class VIDEO_MODE {
    public static final String FULL = "full";
    public static final String HIGHLIGHT = "highlight";

    private VIDEO_MODE() {
    }
}
