package com.fr.js;

/**
 * A script that runs another script when its work is done.
 */
public interface Callback {

    void setCallBack(JavaScript callBack);

    /**
     * Returns the script to run once this one's work is done.
     */
    JavaScript getCallBack();
}
