package com.fr.decision.webservice.annotation;

import com.fr.decision.webservice.v10.login.TokenResource;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a request handler that needs a signed-in user, whose token is read from where the
 * token resource says.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LoginStatusChecker {

    /**
     * Runtime retention lets the checks read this value by reflection while handling a request.
     */
    TokenResource tokenResource();
}
