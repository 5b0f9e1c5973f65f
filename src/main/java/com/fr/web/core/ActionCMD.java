package com.fr.web.core;

import com.fr.stable.web.RequestCMDReceiver;

/**
 * A command that works on a session: it is answered with the id of the session it belongs to.
 */
public interface ActionCMD extends RequestCMDReceiver {
}
