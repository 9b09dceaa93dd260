package com.alivc.component.custom;

/** The app's own audio filter; the interactive mode registers the engine's audio observers for it. */
public interface AlivcLivePushCustomAudioFilter {
}
