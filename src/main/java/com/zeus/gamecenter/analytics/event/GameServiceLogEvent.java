package com.zeus.gamecenter.analytics.event;

import com.zeus.core.ZeusSDK;

import java.util.Map;

/**
 * The game center's events, handed to the core SDK's event reporting.
 */
public class GameServiceLogEvent {
    /**
     * Name and values go unchanged to the core SDK; nothing is checked here.
     */
    public static void LogEvent(String eventName, Map<String, String> values) {
        ZeusSDK.getInstance().onEvent(eventName, values);
    }
}
