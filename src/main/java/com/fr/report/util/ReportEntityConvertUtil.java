/*
 * Copies the five fields (id, user id, user name, path and path type) between
 * RemoteDesignAuthority and RemoteDesignAuthorityEntity through their chained setters, in either
 * direction. A null input gives null.
 */
package com.fr.report.util;

import com.fr.report.data.RemoteDesignAuthority;
import com.fr.report.entity.RemoteDesignAuthorityEntity;

public class ReportEntityConvertUtil {

    public static RemoteDesignAuthority toAuthority(RemoteDesignAuthorityEntity entity) {
        if (entity == null) {
            return null;
        }
        // Values are passed on exactly as the getters return them, with no conversion or
        // validation.
        return new RemoteDesignAuthority()
                .id(entity.getId())
                .userId(entity.getUserId())
                .userName(entity.getUserName())
                .path(entity.getPath())
                .pathType(entity.getPathType());
    }

    public static RemoteDesignAuthorityEntity toAuthorityEntity(RemoteDesignAuthority authority) {
        if (authority == null) {
            return null;
        }
        return new RemoteDesignAuthorityEntity()
                .id(authority.getId())
                .userId(authority.getUserId())
                .userName(authority.getUserName())
                .path(authority.getPath())
                .pathType(authority.getPathType());
    }
}
