package com.fr.privilege.providers;

import com.fr.general.GeneralUtils;
import com.fr.privilege.Authentication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Checks credentials with a remote sign-in service: it posts the form fields {@code username} and
 * {@code password} to the URL and accepts when the service answers 200 with the body "true".
 */
public class HttpAuthenticationProvider {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean authenticate(Authentication authentication) throws Exception {
        // Both fields are URL-encoded, so an "&" or "=" in a name or password can't split or add
        // form fields.
        String form = "username=" + URLEncoder.encode(GeneralUtils.objectToString(authentication.getPrincipal()), "UTF-8")
                + "&password=" + URLEncoder.encode(GeneralUtils.objectToString(authentication.getCredentials()), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 rejects, without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(body);
            }
            // The body is trimmed and compared ignoring case, so "TRUE\n" is accepted too.
            return "true".equalsIgnoreCase(body.toString("UTF-8").trim());
        } finally {
            // The connection is released whether the check passes, fails or throws.
            connection.disconnect();
        }
    }
}
