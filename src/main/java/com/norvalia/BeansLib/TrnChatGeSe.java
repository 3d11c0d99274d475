/*
 * Holds one chat message as strings that are set field by field. The text and the date can be read
 * back.
 */
package com.norvalia.BeansLib;

/** One chat message from the server: text and date. */
public class TrnChatGeSe {

    /**
     * Null until setMsg runs, because the constructor leaves every field unset.
     */
    private String msg;
    private String msgDate;
    private String msgId;

    public TrnChatGeSe() {
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }
}
