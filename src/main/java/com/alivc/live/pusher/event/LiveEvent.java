package com.alivc.live.pusher.event;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Base of the reported events: toMap turns a params object's public fields into name → text. */
public class LiveEvent {
    public static Map<String, String> toMap(Object params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Field field : params.getClass().getFields()) {
                try {
                    map.put(field.getName(), String.valueOf(field.get(params)));
                } catch (IllegalAccessException e) {
                    map.put(field.getName(), "");
                }
            }
        }
        return map;
    }
}
