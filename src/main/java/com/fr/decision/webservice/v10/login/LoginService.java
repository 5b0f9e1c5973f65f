package com.fr.decision.webservice.v10.login;

import com.fr.decision.webservice.exception.user.UserNotExistException;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.log.FineLoggerFactory;
import com.fr.security.JwtUtils;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Tells who signed in: a signed-in request carries the sign-in token (see {@link JwtUtils}) in
 * its {@code Authorization: Bearer} header or in the {@code fine_auth_token} cookie.
 */
public class LoginService {

    public static final String TOKEN_COOKIE = "fine_auth_token";
    private static final String BEARER = "Bearer ";

    private static final LoginService INSTANCE = new LoginService();

    public static LoginService getInstance() {
        return INSTANCE;
    }

    /**
     * The name of the user the request's token names, or null when it carries no valid token.
     */
    public String getUserNameFromRequest(HttpServletRequest req) {
        String token = null;
        String header = req.getHeader("Authorization");
        // The header wins: the cookie is read only when there is no Authorization header starting
        // with "Bearer " (case-sensitive, with the space).
        if (header != null && header.startsWith(BEARER)) {
            token = header.substring(BEARER.length()).trim();
        } else if (req.getCookies() != null) {
            // Every cookie is scanned, so when the name repeats the last one's value is kept.
            for (Cookie cookie : req.getCookies()) {
                if (TOKEN_COOKIE.equals(cookie.getName())) {
                    token = cookie.getValue();
                }
            }
        }
        if (token == null || token.isEmpty()) {
            return null;
        }
        // Any failure to parse the token is logged and read as no sign-in, so callers get null,
        // never an exception.
        try {
            return JwtUtils.parseJWT(token).getSubject();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("Invalid sign-in token: " + e.getMessage());
            return null;
        }
    }

    /**
     * The signed-in user of a valid token from the terminal.
     *
     * @throws Exception when the token is missing, invalid or expired, or names no user
     */
    public LoginClientBean loginStatusValid(String token, TerminalHandler terminal) throws Exception {
        if (token == null || token.isEmpty()) {
            throw new Exception("Not signed in");
        }
        // Unlike getUserNameFromRequest, a token that fails to parse throws to the caller here.
        // The terminal plays no part in the check.
        String userName = JwtUtils.parseJWT(token).getSubject();
        String userId = UserService.getInstance().getCurrentUserId(userName);
        // A token that parses but names a user no longer known ends here.
        if (userId == null) {
            throw new UserNotExistException();
        }
        return new LoginClientBean(userId);
    }
}
