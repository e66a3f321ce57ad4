package com.zalvolio.children.download;

/**
 * State of one voice file download. The code is what DownInfo stores and what the chat list
 * switches on: only DOWN (2) shows progress and only FINISH (6) can be played.
 */
public enum DownState {
    NORMAL(0, "未下载"),         // created, not handed to the download queue yet
    WAIT(1, "等待下载"),         // queued, waiting for a free download slot
    DOWN(2, "下载中"),
    PAUSE(3, "暂停"),            // was downloading when the manager was destroyed
    STOP(4, "停止"),             // was still queued when the manager was destroyed
    ERROR(5, "下载失败"),
    FINISH(6, "下载完成");

    private final int code;
    private final String text;

    DownState(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the state with this code, or null for a code outside 0..6.
     */
    public static DownState of(int code) {
        for (DownState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return null;
    }
}
