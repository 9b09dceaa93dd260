package com.alivc.live.pusher.event.report;

import android.content.Context;

import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushConstants;
import com.alivc.live.pusher.ILivePusher;

import java.util.Map;

import org.webrtc.utils.AlivcLog;

/** Reports the pusher's events. There is no report server here: each event is one log line. */
public class LiveEventReporter {
    private static final String TAG = "LiveEventReporter";

    public LiveEventReporter(Context context, ILivePusher pusher, AlivcLivePushConfig config) {
    }

    public void report(AlivcLivePushConstants.EventType type, String name, Map<String, String> params) {
        AlivcLog.i(TAG, "event type=" + type + ", name=" + name + ", params=" + params);
    }
}
