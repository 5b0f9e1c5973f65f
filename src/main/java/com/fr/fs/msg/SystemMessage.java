package com.fr.fs.msg;

import java.util.Date;

/**
 * A message of the platform's message box: to whom, its text, title and link, its type, and who
 * sent it when.
 */
public class SystemMessage {

    private long id;
    private String username;
    private String message;
    private String url;
    private String title;
    private long type;
    /**
     * The creator is kept as a number, while the addressee is a user name.
     */
    private long creator;
    /**
     * The constructor leaves it null; only setCreateTime sets it.
     */
    private Date createTime;

    public SystemMessage(long id, String username, String message, String url, String title, long type, long creator) {
        this.id = id;
        this.username = username;
        this.message = message;
        this.url = url;
        this.title = title;
        this.type = type;
        this.creator = creator;
    }

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public long getType() {
        return type;
    }

    public long getCreator() {
        return creator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
