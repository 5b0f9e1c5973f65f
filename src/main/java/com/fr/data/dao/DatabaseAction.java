package com.fr.data.dao;

/**
 * How a session writes beans: NORMAL gives new beans fresh ids, TRANSFER keeps the ids they bring.
 */
public enum DatabaseAction {
    NORMAL, TRANSFER
}
