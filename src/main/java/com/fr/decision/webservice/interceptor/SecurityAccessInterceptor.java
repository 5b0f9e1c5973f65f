package com.fr.decision.webservice.interceptor;

import com.fr.decision.webservice.interceptor.security.QueryStringIntercept;
import org.springframework.web.servlet.HandlerInterceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stops the requests that a registered query-string rule intercepts: the first rule that claims a
 * request answers it, and its handler never runs.
 */
public class SecurityAccessInterceptor implements HandlerInterceptor {

    /**
     * Copy-on-write lets rules be registered or removed while requests iterate the list.
     */
    private static final List<QueryStringIntercept> INTERCEPTS = new CopyOnWriteArrayList<QueryStringIntercept>();

    public static void registerQueryStringIntercept(QueryStringIntercept intercept) {
        INTERCEPTS.add(intercept);
    }

    public static void removeQueryStringIntercept(QueryStringIntercept intercept) {
        INTERCEPTS.remove(intercept);
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // Rules are asked in the order they were registered, and the first to claim a request
        // answers it.
        for (QueryStringIntercept intercept : INTERCEPTS) {
            if (intercept.needIntercept(request)) {
                intercept.errorHandler(request, response);
                // Returning false stops Spring's handler chain; the rule's error handler has
                // already written the answer.
                return false;
            }
        }
        return true;
    }
}
