/*
 * Stand-in for the Xiaomi MiPush SDK message (MiPushMessage), which no registry serves:
 * a plain holder of the payload, the topic or alias it was sent to, and the title, description
 * and id of the notification the SDK shows for it.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Keeps only these six fields, whereas the SDK's MiPushMessage also carries others, such as its
 * message id and extra map.
 */
public class MiPushMessage implements Serializable {

    private String content;
    private String topic;
    private String alias;
    private String title;
    private String description;
    private int notifyId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }
}
