package com.alivc.component.custom;

/** The app's own filter on the local camera texture (e.g. beauty). */
public interface AlivcLivePushCustomFilter {
    /** glContext: the render context the texture lives in. */
    void customFilterCreate(long glContext);

    /** Returns the texture id to use in place of inputTexture. */
    int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, float[] matrix, boolean isOES, long extra);

    void customFilterDestroy();
}
