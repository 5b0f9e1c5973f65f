package com.fr.schedule.output;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;

/**
 * Uploads the output files to a folder of an FTP server named by the task.
 */
public class FTPTransmission extends AbstractOutputFileAction {

    private static final long serialVersionUID = 1L;
    public static final String TABLE_NAME = "fr_schedule_ftp";
    public static final String JSON_TAG = "ftpTransmission";
    private static final int DEFAULT_PORT = 21;

    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(
            FTPTransmission.class, new Table(TABLE_NAME),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                    new CommonFieldColumnMapper("serverAddress", Types.VARCHAR, new ColumnSize(255), true),
                    new CommonFieldColumnMapper("port", Types.INTEGER, new ColumnSize(10), true),
                    new CommonFieldColumnMapper("username", Types.VARCHAR, new ColumnSize(255), true),
                    new CommonFieldColumnMapper("password", Types.VARCHAR, new ColumnSize(255), true),
                    new CommonFieldColumnMapper("savePath", Types.VARCHAR, new ColumnSize(1023), true)
            }, 0);

    private String serverAddress;
    private int port = DEFAULT_PORT;
    private String username;
    private String password;
    private String savePath;

    public ObjectTableMapper objectTableMapper2Register() {
        return OBJECT_MAPPER;
    }

    public String getJsonTag() {
        return JSON_TAG;
    }

    /**
     * The password is included so that analyzeJSON can rebuild an action able to sign in.
     */
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("id", getId());
        jo.put("serverAddress", serverAddress);
        jo.put("port", port);
        jo.put("username", username);
        jo.put("password", password);
        jo.put("savePath", savePath);
        return jo;
    }

    public OutputFileAction analyzeJSON(JSONObject jo) {
        FTPTransmission action = new FTPTransmission();
        action.setServerAddress(jo.optString("serverAddress"));
        // A missing port falls back to 21, the standard FTP control port.
        action.setPort(jo.optInt("port", DEFAULT_PORT));
        action.setUsername(jo.optString("username"));
        action.setPassword(jo.optString("password"));
        action.setSavePath(jo.optString("savePath"));
        return action;
    }

    /**
     * Signs in, makes the save folder where it is missing and stores each file in it by its name,
     * in binary mode.
     */
    public void doFileAction(File[] fileArray) throws Exception {
        FTPClient client = new FTPClient();
        try {
            client.connect(serverAddress, port);
            // connect throws only on a socket failure; a refusal comes back as a reply code, so
            // the code is checked here.
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                throw new IOException("FTP server refused connection: " + client.getReplyString());
            }
            // login returns false rather than throwing when the credentials are refused.
            if (!client.login(username, password)) {
                throw new IOException("FTP login failed: " + client.getReplyString());
            }
            // Must come after connect, since connecting resets the client to active mode. In
            // passive mode the client opens the data connections.
            client.enterLocalPassiveMode();
            // Binary, so the exported bytes are not altered by the line-ending conversion of ASCII
            // mode.
            client.setFileType(FTP.BINARY_FILE_TYPE);
            changeToSavePath(client);
            for (File file : fileArray) {
                InputStream in = new FileInputStream(file);
                try {
                    // storeFile returns false rather than throwing. A failed upload stops the
                    // remaining files, and files already sent stay on the server.
                    if (!client.storeFile(file.getName(), in)) {
                        throw new IOException("FTP upload of " + file.getName() + " failed: " + client.getReplyString());
                    }
                } finally {
                    in.close();
                }
            }
            // Logout runs only on success. The finally block below disconnects in every case.
            client.logout();
        } finally {
            // The guard covers the case where connect itself threw.
            if (client.isConnected()) {
                client.disconnect();
            }
        }
    }

    /**
     * Walks savePath one folder at a time, making each missing one. Example: "/a/b" goes to the
     * root, then into a, then into b; "a/b" starts from the login folder.
     */
    private void changeToSavePath(FTPClient client) throws IOException {
        if (StringUtils.isBlank(savePath)) {
            return;
        }
        if (savePath.startsWith("/")) {
            client.changeWorkingDirectory("/");
        }
        for (String folder : savePath.split("/")) {
            // Empty pieces from a leading, doubled or trailing slash are skipped.
            if (folder.length() == 0) {
                continue;
            }
            if (!client.changeWorkingDirectory(folder)) {
                // Makes the folder only where entering it failed. A failed make, or a change that
                // still fails, stops the action before any file is sent.
                if (!client.makeDirectory(folder) || !client.changeWorkingDirectory(folder)) {
                    throw new IOException("FTP folder " + savePath + " cannot be made: " + client.getReplyString());
                }
            }
        }
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
