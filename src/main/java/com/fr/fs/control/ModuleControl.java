package com.fr.fs.control;

import com.fr.fs.anchor.Anchor;
import com.fr.fs.anchor.impl.BiAnchor;
import com.fr.fs.anchor.impl.LookAndFeelAnchor;
import com.fr.fs.anchor.impl.ManagerAnchor;
import com.fr.fs.anchor.impl.MobileAnchor;
import com.fr.fs.anchor.impl.MonitorAnchor;
import com.fr.fs.anchor.impl.PrivilegeAnchor;
import com.fr.fs.anchor.impl.RegisterAnchor;
import com.fr.fs.anchor.impl.ReportManagerAnchor;
import com.fr.fs.anchor.impl.ScheduleAnchor;
import com.fr.fs.anchor.impl.ServerConfigAnchor;
import com.fr.fs.anchor.impl.SystemExamAnchor;
import com.fr.fs.anchor.impl.UserAnchor;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

/**
 * The platform's management modules, known by their anchors' codes.
 */
public class ModuleControl {

    /**
     * The result lists modules in this order.
     */
    private static final Anchor[] ANCHORS = {
            new ManagerAnchor(), new UserAnchor(), new PrivilegeAnchor(), new ServerConfigAnchor(),
            new ReportManagerAnchor(), new ScheduleAnchor(), new MonitorAnchor(), new RegisterAnchor(),
            new MobileAnchor(), new LookAndFeelAnchor(), new SystemExamAnchor(), new BiAnchor()};

    private static final ModuleControl INSTANCE = new ModuleControl();

    public static ModuleControl getInstance() {
        return INSTANCE;
    }

    private ModuleControl() {
    }

    /**
     * The modules the user may open, each as {"id": the anchor's code}.
     */
    public JSONArray getModuleRootShowInfo(long userId) throws Exception {
        // Empty when the user may open none of the modules.
        JSONArray array = new JSONArray();
        for (Anchor anchor : ANCHORS) {
            // The anchor's code is the module id the privilege is checked against.
            if (UserControl.getInstance().hasModulePrivilege(userId, anchor.toInt())) {
                array.put(JSONObject.create().put("id", anchor.toInt()));
            }
        }
        return array;
    }
}
