package com.fr.fs.cache;

import com.fr.fs.device.UserDevice;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders users' devices by user name, alphabetically in the language given.
 */
public class AlphabetUserDeviceComparator implements Comparator<UserDevice> {

    private final Collator collator;

    public AlphabetUserDeviceComparator(Locale locale) {
        this.collator = Collator.getInstance(locale);
    }

    public int compare(UserDevice device1, UserDevice device2) {
        // String.valueOf turns a null user name into the word "null", which is then sorted as a
        // name.
        return collator.compare(String.valueOf(device1.getUsername()), String.valueOf(device2.getUsername()));
    }
}
