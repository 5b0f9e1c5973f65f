package com.fr.fs.event;

import com.fr.fs.control.UserDataControl;

/**
 * Told when the platform switches its user back-end: before the new one starts, and after.
 */
public interface UserControlChangeListener {

    void change(UserDataControl control);

    void afterChange(UserDataControl control);
}
