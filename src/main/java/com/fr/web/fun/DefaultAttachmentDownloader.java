package com.fr.web.fun;

import com.fr.stable.fun.AttachmentDownloader;

/**
 * Downloads an attachment by opening its address in the page's window.
 */
public class DefaultAttachmentDownloader implements AttachmentDownloader {

    private static final DefaultAttachmentDownloader INSTANCE = new DefaultAttachmentDownloader();

    public static DefaultAttachmentDownloader getInstance() {
        return INSTANCE;
    }

    @Override
    public String createDownloadScript(String url) {
        // Backslashes are escaped before quotes; the other way round would double the backslash
        // added before each quote. it's becomes it\'s.
        return "window.location.href='" + url.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }
}
