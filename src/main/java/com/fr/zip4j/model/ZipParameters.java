package com.fr.zip4j.model;

/**
 * The parameters zip4j writes an entry with: its name, compression and source.
 */
public class ZipParameters extends net.lingala.zip4j.model.ZipParameters {
}
