package com.fr.page.web;

import com.fr.stable.fun.impl.NoOPService;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers the "email" op: hands each request to the mail command its {@code cmd} names.
 */
public class EmailService extends NoOPService {

    /**
     * Built once for each service and shared by all requests; the dispatcher runs the one whose
     * command matches the request's cmd.
     */
    private final RequestCMDReceiver[] actions = new RequestCMDReceiver[]{
            new EmailSentAction(),
            new EmailDealWithAction(),
            new EmailGetContactsNameAction(),
            new EmailGetRolesAction(),
            new EmailGetDepartmentsAction()
    };

    @Override
    public String actionOP() {
        // Requests must carry op=email to come here.
        return "email";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, actions);
    }
}
