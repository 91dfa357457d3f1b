/*
 * Holds a delFlag int and a LocalFile body for a remotely replied file message, with the same two
 * fields as ReplyMsgBody but no reply head.
 */
package com.sj.hichat88.bean.msg;

/**
 * 远程回复文件消息内容
 */

public class RemoteReplyFileInfoVO{

    private int delFlag;
    private LocalFile fileInfoBody;

    public int getDelFlag() {
        return delFlag;
    }

    public LocalFile getFileInfoBody() {
        return fileInfoBody;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setFileInfoBody(LocalFile fileInfoBody) {
        this.fileInfoBody = fileInfoBody;
    }
}
