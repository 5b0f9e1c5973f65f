package com.fr.decision.record;

import com.fr.log.message.AbstractMessage;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * An audit record of an operation on the platform: what kind of thing was operated on, which one,
 * the operation, who did it, the detail and the IP it came from.
 */
@Entity
@Table(name = "fine_record_operate")
public class OperateMessage extends AbstractMessage {

    /**
     * These fields have no setters; only build fills them.
     */
    @Column(name = "type")
    private String type;

    @Column(name = "item")
    private String item;

    @Column(name = "resource")
    private String resource;

    @Column(name = "operate")
    private String operate;

    @Column(name = "username")
    private String username;

    @Column(name = "detail")
    private String detail;

    @Column(name = "ip")
    private String ip;

    /**
     * Arguments go in the order of the columns: type, item, resource, operate, username, detail,
     * ip.
     */
    public static OperateMessage build(String type, String item, String resource, String operate, String username, String detail, String ip) {
        OperateMessage message = new OperateMessage();
        message.type = type;
        message.item = item;
        message.resource = resource;
        message.operate = operate;
        message.username = username;
        message.detail = detail;
        message.ip = ip;
        return message;
    }

    public String getType() {
        return type;
    }

    public String getItem() {
        return item;
    }

    public String getResource() {
        return resource;
    }

    public String getOperate() {
        return operate;
    }

    public String getUsername() {
        return username;
    }

    public String getDetail() {
        return detail;
    }

    public String getIp() {
        return ip;
    }
}
