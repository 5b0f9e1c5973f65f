package com.fr.decision.webservice.v10.login;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Where a request carries its sign-in token.
 */
public enum TokenResource {

    /**
     * The {@link LoginService#TOKEN_COOKIE} cookie.
     */
    COOKIE {
        @Override
        public String getToken(HttpServletRequest req) {
            // getCookies gives null when the request carries no cookies. The first cookie of the
            // name wins, whereas LoginService keeps the last.
            if (req.getCookies() != null) {
                for (Cookie cookie : req.getCookies()) {
                    if (LoginService.TOKEN_COOKIE.equals(cookie.getName())) {
                        return cookie.getValue();
                    }
                }
            }
            return null;
        }
    };

    /**
     * The sign-in token of the request, or null when it carries none.
     */
    public abstract String getToken(HttpServletRequest req);
}
