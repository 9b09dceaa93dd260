/*
 * Plain holder of one mix entry: a userId plus the x, y, width, height rectangle and zOrder, each
 * with its own getter and setter. No setter checks its value, so negative or zero numbers and a
 * null userId are stored unchanged. Fields start at null and zero, and toString prints all six for
 * logging.
 */
package com.alivc.live.pusher;

/**
 * One user's camera stream placed in the mix: position, size and layer in the output frame.
 */
public class AlivcLiveMixStream {
    private String userId;
    private int x;
    private int y;
    private int width;
    private int height;
    private int zOrder;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    @Override
    public String toString() {
        return "AlivcLiveMixStream{userId=" + userId + ", x=" + x + ", y=" + y + ", width=" + width
                + ", height=" + height + ", zOrder=" + zOrder + '}';
    }
}
