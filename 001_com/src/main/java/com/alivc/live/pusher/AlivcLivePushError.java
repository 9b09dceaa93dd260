package com.alivc.live.pusher;

/** An error reported to AlivcLivePushErrorListener: a code and its message. */
public class AlivcLivePushError {
    public static final AlivcLivePushError ALIVC_COMMON_RETURN_SUCCESS = new AlivcLivePushError(0, "success");

    private int code;
    private String msg;

    public AlivcLivePushError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /** A new error for the code (callers set code and message on it). */
    public static AlivcLivePushError getErrorByCode(int code) {
        return new AlivcLivePushError(code, code == 0 ? ALIVC_COMMON_RETURN_SUCCESS.msg : "unknown error");
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "AlivcLivePushError{code=" + code + ", msg=" + msg + "}";
    }
}
