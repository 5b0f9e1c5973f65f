package com.fr.stable.fun;

/**
 * Writes the script a page runs to download an attachment; a plug-in may register its own as
 * the single "AttachmentDownloader".
 */
public interface AttachmentDownloader {

    /**
     * The script that downloads the attachment at the address.
     */
    String createDownloadScript(String url);
}
