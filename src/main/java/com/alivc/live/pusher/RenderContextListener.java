package com.alivc.live.pusher;

/** Listener for the pusher's render context; the interactive mode keeps none and calls nothing. */
public interface RenderContextListener {
}
