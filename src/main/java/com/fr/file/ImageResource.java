package com.fr.file;

/**
 * A cell value that stands for an image kept somewhere else.
 */
public interface ImageResource {
}
