package com.fr.report.module;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import org.junit.jupiter.api.Test;

import java.net.ServerSocket;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

class CheckMultiLicThreadTest {

    @Test
    void unlicensedServerRunsNoMultiLicenceCheck() throws Exception {
        // Kept so the licence can be checked afterwards to be the very same object.
        License license = FRCoreContext.currentLicense();
        CheckMultiLicThread thread = CheckMultiLicThread.getInstance();
        thread.startCheck();
        // join returns after 5000 ms at most, so the isAlive check is what proves the thread
        // ended.
        thread.join(5000);
        assertFalse(thread.isAlive());
        // The check neither listens on its port nor stops the licence.
        try (ServerSocket port = new ServerSocket(CheckMultiLicThread.LIC_CHECK_PORT)) {
            assertSame(license, FRCoreContext.currentLicense());
        }
    }
}
