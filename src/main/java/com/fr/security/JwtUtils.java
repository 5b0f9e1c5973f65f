package com.fr.security;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Date;

/**
 * Makes and reads the signed tokens that name a signed-in user. The signing key comes from the
 * setting {@code fr.jwt.secret}; when that is not set, a random key is made at start.
 */
public class JwtUtils {

    /**
     * The key is made once per class load. Tokens signed with it stop parsing after a restart, or
     * in any other JVM.
     */
    private static final byte[] FALLBACK_KEY = randomKey();

    private static byte[] randomKey() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    private static byte[] key() {
        // The setting is read on each call, so changing it changes the key for both new and
        // existing tokens.
        String secret = System.getProperty("fr.jwt.secret");
        // A copy is returned so that callers cannot change the shared key.
        return secret != null ? secret.getBytes(StandardCharsets.UTF_8) : FALLBACK_KEY.clone();
    }

    /**
     * A token whose subject is the user name, valid for the milliseconds given.
     */
    public static String createDefaultJWT(String subject, long validMillis) {
        long now = System.currentTimeMillis();
        // A validMillis of zero or less gives a token that has already expired. A very large value
        // overflows the sum.
        return Jwts.builder().setSubject(subject).setIssuedAt(new Date(now))
                .setExpiration(new Date(now + validMillis))
                .signWith(SignatureAlgorithm.HS256, key()).compact();
    }

    /**
     * The claims of the token; a token that is not signed with the key, or has expired, is
     * refused with an exception.
     */
    public static Claims parseJWT(String token) {
        return Jwts.parser().setSigningKey(key()).parseClaimsJws(token).getBody();
    }
}
