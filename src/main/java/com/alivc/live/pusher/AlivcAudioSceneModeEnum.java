package com.alivc.live.pusher;

/** Audio scene: music mode keeps music quality over voice processing. */
public enum AlivcAudioSceneModeEnum {
    AUDIO_SCENE_DEFAULT_MODE,
    AUDIO_SCENE_MUSIC_MODE
}
