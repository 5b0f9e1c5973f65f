package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.Date;

/**
 * A user of the platform, kept in FR_S_USER.
 */
public class User extends DAOBean {

    private String username;
    private String password;
    private String realname;
    private String mobile;
    private String email;
    private Date birthday;
    private boolean male;
    private String workphone;

    public User() {
    }

    public User(long id) {
        this.id = id;
    }

    public User(String username, String password, String realname) {
        this.username = username;
        this.password = password;
        this.realname = realname;
    }

    /**
     * A user as the old organisation tables gave it; picture, sex and birthday are not kept.
     */
    public User(String username, String password, String email, byte[] image, boolean male, String realname, Date birthday, String mobile) {
        // Only name, password, mail, real name and mobile are stored; image, male and birthday are
        // dropped, so male stays false and birthday null.
        this.username = username;
        this.password = password;
        this.email = email;
        this.realname = realname;
        this.mobile = mobile;
    }

    /**
     * A user with personal details, as the root manager is described.
     */
    public User(String username, String password, String realname, Date birthday, boolean male, String mobile, String workphone, String email) {
        // Delegates first, so the three base fields are set the same way as in the short
        // constructor.
        this(username, password, realname);
        this.birthday = birthday;
        this.male = male;
        this.mobile = mobile;
        this.workphone = workphone;
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The birthday; kept for the root manager only, not stored.
     */
    public Date getBirthday() {
        return birthday;
    }

    /**
     * Birthday, sex and work phone have no setters; only the personal-details constructor fills
     * them.
     */
    public boolean isMale() {
        return male;
    }

    public String getWorkphone() {
        return workphone;
    }

    /**
     * The user's details that may not be edited where the user is listed: {"username",
     * "realname"}.
     */
    public JSONObject createUnEditInfoJSONConfig() throws JSONException {
        // Gives username and realname exactly as the fields hold them.
        return JSONObject.create().put("username", username).put("realname", realname);
    }

    protected int hashCode4Properties() {
        // Only the id and the user name count; for id 7 and a null name the hash is 217.
        return (int) (id ^ (id >>> 32)) * 31 + (username == null ? 0 : username.hashCode());
    }

    public boolean equals4Properties(Object obj) {
        // Password, mail and the other details play no part, so two users with the same id and
        // name are equal however those differ.
        return obj instanceof User && ((User) obj).id == id && ComparatorUtils.equals(((User) obj).username, username);
    }

    public String toString() {
        // Shows the user by name, so this is null while no name is set.
        return username;
    }
}
