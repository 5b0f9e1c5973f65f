package com.fr.web.background;

/**
 * Shows background images in their display mode. Registered with StableFactory as a marked class.
 */
public class BackgroundImageTransfer {
}
