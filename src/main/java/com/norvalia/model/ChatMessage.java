/*
 * Plain holder for one chat message's text, sender side, delivery status and time. The no-argument
 * constructor leaves the object fields null and the time zero until the setters fill them, and the
 * status can be set but not read back here.
 */
package com.norvalia.model;

/** One message of the chat list. */
public class ChatMessage {

    private String messageText;
    private UserType userType;
    private Status messageStatus;
    private long messageTime;

    public ChatMessage() {
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public void setMessageStatus(Status messageStatus) {
        this.messageStatus = messageStatus;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }
}
