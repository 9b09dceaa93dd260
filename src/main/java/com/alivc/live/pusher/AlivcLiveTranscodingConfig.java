/*
 * A plain mutable holder whose defaults are no stream list, background 0 and Crop fitting; its
 * setters accept any value, null included, without checks.
 */
package com.alivc.live.pusher;

import java.util.ArrayList;

/**
 * Mix transcoding request; no mix streams means the own stream is relayed alone.
 */
public class AlivcLiveTranscodingConfig {
    /**
     * The list is null, not empty, until set; the getter and setter pass the same list reference,
     * so later edits by the caller change this config.
     */
    private ArrayList<AlivcLiveMixStream> mixStreams = null;
    private int backgroundColor = 0;
    private AlivcLiveTranscodingCropModeEnum cropMode = AlivcLiveTranscodingCropModeEnum.Crop;

    public ArrayList<AlivcLiveMixStream> getMixStreams() {
        return mixStreams;
    }

    public void setMixStreams(ArrayList<AlivcLiveMixStream> mixStreams) {
        this.mixStreams = mixStreams;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public AlivcLiveTranscodingCropModeEnum getCropMode() {
        return cropMode;
    }

    public void setCropMode(AlivcLiveTranscodingCropModeEnum cropMode) {
        this.cropMode = cropMode;
    }

    @Override
    public String toString() {
        return "AlivcLiveTranscodingConfig{mixStreams=" + mixStreams + ", backgroundColor="
                + backgroundColor + ", cropMode=" + cropMode + '}';
    }
}
