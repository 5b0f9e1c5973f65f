/*
 * Runs a one-time background check on one shared thread to find another process on this machine
 * that uses the same file-based, non-trial license. The process that binds the fixed local port
 * waits for a single connection, reads the encoded license the peer sends, and writes "failure"
 * back when it matches its own. If the server role throws, for example because the port is already
 * bound, the process connects as a client instead. The client sends its own encoded license and
 * stops its license when the reply is "failure". The static server socket also marks the check as
 * done, and a servlet stop listener releases it.
 */
package com.fr.report.module;

import com.fr.base.FRContext;
import com.fr.base.regist.LicenseConfigManager;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONObject;
import com.fr.regist.FRCoreContext;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.ServletContext;
import com.fr.stable.web.ServletContextAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class CheckMultiLicThread extends Thread {

    public static final int LIC_CHECK_PORT = 51377;

    /**
     * Class-wide state that becomes non-null after the port is bound, or when an unbound socket is
     * assigned in checkMultiLic or multiLicAsClient; any non-null value makes startCheck return
     * early.
     */
    private static ServerSocket server;

    private static CheckMultiLicThread licThread;

    static {
        // Registered once when the class loads, so stopping the servlet context closes the socket
        // and clears the singleton.
        ServletContext.addServletContextListener(new ServletContextAdapter() {
            @Override
            public void onServletStop() {
                CheckMultiLicThread.releaseSocket();
            }
        });
    }

    /**
     * releaseSocket sets licThread back to null after closing the socket, so a later call builds a
     * new Thread object; this matters because a Thread can be started only once.
     */
    public static CheckMultiLicThread getInstance() {
        if(licThread == null) {
            licThread = new CheckMultiLicThread();
        }
        return licThread;
    }

    private CheckMultiLicThread() {

    }

    /**
     * Precondition: getInstance has already run, since this reads the static licThread rather than
     * this. Returns without starting if a socket already exists or the thread is still alive.
     */
    public void startCheck() {
        if(server != null) {
            return;
        }
        if(licThread.isAlive()) {
            return;
        }
        licThread.start();
    }

    @Override
    public void run() {
        checkMultiLic();
    }

    /**
     * An empty string means a trial, non-file or missing license, and no check runs. Errors from
     * the client role are swallowed.
     */
    private void checkMultiLic() {
        String licAsStr = getLicAsStr();

        if(StringUtils.isEmpty(licAsStr)) {
            return;
        }

        try {
            if (checkConfig(licAsStr)) {
                server = new ServerSocket();

            } else {
                multiLicAsServer(licAsStr);
            }
        } catch (Exception e) {
            // the port is already taken by another instance, so act as its client
            try {
                multiLicAsClient(licAsStr);
            } catch (Exception e2) {
            }
        }
    }

    private String getLicAsStr() {
        if (FRCoreContext.currentLicense().isOnTrial()) {
            return "";
        }

        if (!LicenseConfigManager.getInstance().isUseFile()) {
            return "";
        }

        JSONObject jsonObject = FRCoreContext.currentLicense().getJSONObject();
       if(jsonObject != null) {
           return jsonObject.toString();
       }
        return "";
    }

    /**
     * Returns true when a socket is already set or the license is empty; checkMultiLic has already
     * returned on an empty license, so here it only reports whether a socket exists.
     */
    private boolean checkConfig(String licAsStr) {
        if(server != null || StringUtils.isEmpty(licAsStr)) {
            return true;
        }
        return false;
    }

    /**
     * Blocks in accept and examines only that one peer. The peer's bytes are compared with the
     * passwordEncode form of this license, so both sides must encode the same way.
     */
    private void multiLicAsServer(String licAsStr) throws Exception {
        server = new ServerSocket(LIC_CHECK_PORT);
        Socket socket = server.accept();
        InputStream in = socket.getInputStream();
        byte[] buf = new byte[32768];
        in.read(buf);
        String clientLicAsStr = new String(buf,"UTF-8").trim();
        // another instance is running with the same license
        if(ComparatorUtils.equals(clientLicAsStr, CodeUtils.passwordEncode(licAsStr))) {
            OutputStream out = socket.getOutputStream();
            byte[] bytes = "failure".getBytes();
            out.write(bytes);
            out.close();
        }
        in.close();
        return;
    }

    /**
     * getInstance may create a new thread just to stop it. If the socket is absent or already
     * closed, the method returns before licThread is cleared.
     */
    private static void releaseSocket() {
        getInstance().stop();
        if(server == null || server.isClosed()) {
            return;
        }
        try {
            server.close();
            server = null;
            licThread = null;
        } catch (IOException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }

    }

    /**
     * Sends the encoded license as UTF-8 and reads up to 1024 bytes of reply; stopLicense is
     * called only when the trimmed reply equals "failure". Any other reply, or any exception,
     * leaves the license running.
     */
    private void multiLicAsClient(String licAsStr) throws Exception {
        try {
            Socket socket = new Socket("127.0.0.1", LIC_CHECK_PORT);
            server = new ServerSocket();
            OutputStream out = socket.getOutputStream();
            out.write(CodeUtils.passwordEncode(licAsStr).getBytes("UTF-8"));
            InputStream in = socket.getInputStream();
            byte[] buf = new byte[1024];
            in.read(buf);
            String checkResult = new String(buf, "UTF-8").trim();
            if(ComparatorUtils.equals(checkResult, "failure")) {
                FRCoreContext.stopLicense();
            }
            in.close();
            out.close();
        }catch (Exception e){
        }
    }

}
