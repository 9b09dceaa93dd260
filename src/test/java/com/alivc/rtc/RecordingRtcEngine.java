package com.alivc.rtc;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Test double: the real engine over the all_in_one stand-in, which also keeps the last mix task it
 * was given. The native side receives only the task id, so the parameters are seen nowhere else.
 */
public class RecordingRtcEngine extends AliRtcEngineImpl {
    public String lastTaskId;
    public AliRtcLiveTranscodingParam lastParam;

    private RecordingRtcEngine(Context context, String extras) {
        super(context, extras);
    }

    @Override
    public int updatePublishLiveStreamWithTaskId(String taskId, AliRtcLiveTranscodingParam param) {
        lastTaskId = taskId;
        lastParam = param;
        return super.updatePublishLiveStreamWithTaskId(taskId, param);
    }

    /** Makes a new one the engine getInstance hands out (no engine may exist); destroy ends it. */
    public static RecordingRtcEngine install(Context context, String extras) throws Exception {
        com.alivc.rtc.i.RtcInitializer.init(context, extras); // loads the native library, as getInstance would
        RecordingRtcEngine engine = new RecordingRtcEngine(context, extras);
        Field instance = AliRtcEngine.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, engine);
        return engine;
    }
}
