/*
 * Forwards analytics events to the Umeng MobclickAgent, using the application-wide context from
 * ContextHolder so callers need none. Event identifiers are exposed as forty public string
 * constants, each resolved once through StringDecoder.decode when the class is initialised.
 * Callers pass one of them as eventId to a logEvent overload. The three overloads differ only in
 * what travels with the event: nothing, a single label, or a map of values.
 */
package com.daldedex.video.notification;

import com.StringDecoder;
import com.daldedex.video.common.ContextHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Holds no state of its own; every member is static, and each call reads the context from
 * ContextHolder at the moment of logging.
 */
public final class EventTracker {

    /**
     * The keys are computed in declaration order during class initialisation; if decode throws for
     * any of them, initialisation fails and every later use of EventTracker, logEvent included,
     * raises NoClassDefFoundError.
     */
    public static final String eventKey01 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey02 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey03 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey04 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey05 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey06 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey07 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey08 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey09 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey10 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey11 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey12 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey13 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey14 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey15 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey16 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey17 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey18 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey19 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey20 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey21 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey22 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey23 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey24 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey25 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey26 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey27 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey28 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey29 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey30 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey31 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey32 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey33 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey34 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey35 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey36 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey37 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey38 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey39 = StringDecoder.decode(new byte[]{},
            "");

    public static final String eventKey40 = StringDecoder.decode(new byte[]{},
            "");

    /**
     * Records the bare event with no extra data; eventId is passed on unchanged, so whatever
     * string the caller gives reaches MobclickAgent as given.
     */
    public static void logEvent(String eventId) {
        MobclickAgent.onEvent(ContextHolder.getContext(), eventId);
    }


    /**
     * Adds one label string to the event, letting occurrences of the same id be told apart in the
     * collected data.
     */
    public static void logEvent(String eventId, String label) {
        MobclickAgent.onEvent(ContextHolder.getContext(), eventId, label);
    }


    /**
     * Sends the map as the event's attributes; with the raw Map type nothing here checks its key
     * or value types, and the caller's map reference is handed straight to MobclickAgent.
     */
    public static void logEvent(String eventId, Map value) {
        MobclickAgent.onEvent(ContextHolder.getContext(), eventId, value);
    }

}
