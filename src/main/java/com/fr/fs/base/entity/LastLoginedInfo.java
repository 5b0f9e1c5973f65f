package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;
import com.fr.general.ComparatorUtils;

import java.util.Date;

/**
 * Where and when a user last signed in, kept in LASTLOGINEDINFO.
 */
public class LastLoginedInfo extends DAOBean {

    /**
     * Stays -1 until a user is set.
     */
    private long userId = -1;
    private String lastLoginedIp;
    private String city;
    private Date lastLoginedAt;

    public LastLoginedInfo() {
    }

    public LastLoginedInfo(long userId, String lastLoginedIp, String city, Date lastLoginedAt) {
        this.userId = userId;
        this.lastLoginedIp = lastLoginedIp;
        this.city = city;
        this.lastLoginedAt = lastLoginedAt;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getLastLoginedIp() {
        return lastLoginedIp;
    }

    public void setLastLoginedIp(String lastLoginedIp) {
        this.lastLoginedIp = lastLoginedIp;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Date getLastLoginedAt() {
        return lastLoginedAt;
    }

    public void setLastLoginedAt(Date lastLoginedAt) {
        this.lastLoginedAt = lastLoginedAt;
    }

    protected int hashCode4Properties() {
        // The sum is worked out in long and then cut to int. For example, id 2 and user 5 give 62
        // + 5 = 67. The ip, city and time are left out of the hash.
        return (int) (id * 31 + userId);
    }

    public boolean equals4Properties(Object obj) {
        if (!(obj instanceof LastLoginedInfo)) {
            return false;
        }
        LastLoginedInfo other = (LastLoginedInfo) obj;
        // Unlike most entities here, the id is compared along with every stored field.
        return other.id == id && other.userId == userId && ComparatorUtils.equals(other.lastLoginedIp, lastLoginedIp)
                && ComparatorUtils.equals(other.city, city) && ComparatorUtils.equals(other.lastLoginedAt, lastLoginedAt);
    }
}
