package com.fr.report.entity;

import com.fr.stable.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A stored remote-design authority: a path of the reportlets folder (a folder when pathType is
 * true) that a user may design.
 */
@Entity
@Table(name = "fine_remote_design_authority")
public class RemoteDesignAuthorityEntity extends BaseEntity {

    @Column(name = "userId")
    private String userId;

    @Column(name = "userName")
    private String userName;

    @Column(name = "path")
    private String path;

    @Column(name = "pathType")
    private boolean pathType;

    /**
     * These setters return this so one chain can fill an authority. There are no plain setters, so
     * only these change the fields.
     */
    public RemoteDesignAuthorityEntity id(String id) {
        setId(id);
        return this;
    }

    public RemoteDesignAuthorityEntity userId(String userId) {
        this.userId = userId;
        return this;
    }

    public RemoteDesignAuthorityEntity userName(String userName) {
        this.userName = userName;
        return this;
    }

    /**
     * The path is stored as given, with no normalizing here.
     */
    public RemoteDesignAuthorityEntity path(String path) {
        this.path = path;
        return this;
    }

    public RemoteDesignAuthorityEntity pathType(boolean pathType) {
        this.pathType = pathType;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

    public boolean getPathType() {
        return pathType;
    }
}
