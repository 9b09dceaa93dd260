package com.alivc.live.annotations;

/**
 * The live mode a pusher or player works in.
 */
public enum AlivcLiveMode {
    AlivcLiveBasicMode("basic"),
    AlivcLiveInteractiveMode("interactive");

    private final String name;

    AlivcLiveMode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
