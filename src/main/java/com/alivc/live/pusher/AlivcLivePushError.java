package com.alivc.live.pusher;

/** An error reported to AlivcLivePushErrorListener: a code and its message. */
public class AlivcLivePushError {
    public static final AlivcLivePushError ALIVC_COMMON_RETURN_SUCCESS = new AlivcLivePushError(0, "success");

    private int code;
    private String msg;

    private AlivcLivePushError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /** A new error with the code; the caller sets its message. */
    public static AlivcLivePushError getErrorByCode(int code) {
        return new AlivcLivePushError(code, null);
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
