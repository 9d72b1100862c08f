/*
 * Holds one download range: start and end positions are fixed at construction, while the completed
 * size can be updated through its setter.
 */
package com.privoto.def.sdk.code.bean;

/**
 * 下载任务的进度信息：起始位置、结束位置、已完成大小
 */
public class DownloadInfo {

    private int startPos;
    private int endPos;
    private int completeSize;

    public DownloadInfo(int startPos, int endPos, int completeSize) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.completeSize = completeSize;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(int completeSize) {
        this.completeSize = completeSize;
    }
}
