package com.fr.privilege.finegrain;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The roles for which a widget differs from its design: a visible widget keeps the roles that may
 * not see it (invisible) or use it (unusable); a hidden or disabled one keeps the roles that may
 * (visible, usable). A user with several roles gets what any one of them is granted.
 */
public class WidgetPrivilegeControl implements XMLable {

    public static final String XML_TAG = "PrivilegeControl";

    private static final String INVISIBLE = "invisible";
    private static final String UNUSABLE = "unusable";
    private static final String VISIBLE = "visible";
    private static final String USABLE = "usable";

    /**
     * Linked sets, so roles are written back in the order they were read or added.
     */
    private Set<String> invisibleRoles = new LinkedHashSet<String>();
    private Set<String> unusableRoles = new LinkedHashSet<String>();
    private Set<String> visiableRoles = new LinkedHashSet<String>();
    private Set<String> usableRoles = new LinkedHashSet<String>();

    public boolean checkInvisible(String role) {
        return invisibleRoles.contains(role);
    }

    public boolean checkUnusable(String role) {
        return unusableRoles.contains(role);
    }

    public boolean checkVisiable(String role) {
        return visiableRoles.contains(role);
    }

    public boolean checkUsable(String role) {
        return usableRoles.contains(role);
    }

    public void addInvisibleRole(String role) {
        invisibleRoles.add(role);
    }

    public void removeInvisibleRole(String role) {
        invisibleRoles.remove(role);
    }

    public void addUnusableRole(String role) {
        unusableRoles.add(role);
    }

    public void removeUnusableRole(String role) {
        unusableRoles.remove(role);
    }

    public void addVisiableRole(String role) {
        visiableRoles.add(role);
    }

    public void removeVisiableRole(String role) {
        visiableRoles.remove(role);
    }

    public void addUsableRole(String role) {
        usableRoles.add(role);
    }

    public void removeUsableRole(String role) {
        usableRoles.remove(role);
    }

    /**
     * True when no role changes the widget from its design.
     */
    public boolean isEmpty() {
        return invisibleRoles.isEmpty() && unusableRoles.isEmpty() && visiableRoles.isEmpty() && usableRoles.isEmpty();
    }

    /**
     * Whether the widget is hidden from a user of the roles: a visible widget only when every role
     * is denied it, a hidden one unless some role is granted it.
     */
    public boolean isInvisible(boolean visible, String[] roles) {
        // For example, a visible widget with roles {a,b} and invisible {a} stays visible, because
        // b is not denied.
        return visible ? allIn(roles, invisibleRoles) : !anyIn(roles, visiableRoles);
    }

    /**
     * Whether the widget is disabled for a user of the roles, by the same rule as visibility.
     */
    public boolean isDisable(boolean enabled, String[] roles) {
        return enabled ? allIn(roles, unusableRoles) : !anyIn(roles, usableRoles);
    }

    /**
     * No roles means not all denied, so a user without roles gets the design as it is.
     */
    private static boolean allIn(String[] roles, Set<String> set) {
        for (String role : roles) {
            if (!set.contains(role)) {
                return false;
            }
        }
        return roles.length > 0;
    }

    /**
     * False for no roles.
     */
    private static boolean anyIn(String[] roles, Set<String> set) {
        for (String role : roles) {
            if (set.contains(role)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only Role children are read; any other tag is passed over.
        if (reader.isChildNode() && "Role".equals(reader.getTagName())) {
            // A missing name is kept as the empty role, and an unknown type is dropped.
            String type = reader.getAttrAsString("type", "");
            String name = reader.getAttrAsString("name", "");
            if (INVISIBLE.equals(type)) {
                invisibleRoles.add(name);
            } else if (UNUSABLE.equals(type)) {
                unusableRoles.add(name);
            } else if (VISIBLE.equals(type)) {
                visiableRoles.add(name);
            } else if (USABLE.equals(type)) {
                usableRoles.add(name);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Each role is written with its type, so reading back puts it in the same set.
        writer.startTAG(XML_TAG);
        writeRoles(writer, INVISIBLE, invisibleRoles);
        writeRoles(writer, UNUSABLE, unusableRoles);
        writeRoles(writer, VISIBLE, visiableRoles);
        writeRoles(writer, USABLE, usableRoles);
        writer.end();
    }

    private static void writeRoles(XMLPrintWriter writer, String type, Set<String> roles) {
        for (String role : roles) {
            writer.startTAG("Role").attr("type", type).attr("name", role).end();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The sets are copied so that the clone and the original never share changes.
        WidgetPrivilegeControl clone = (WidgetPrivilegeControl) super.clone();
        clone.invisibleRoles = new LinkedHashSet<String>(invisibleRoles);
        clone.unusableRoles = new LinkedHashSet<String>(unusableRoles);
        clone.visiableRoles = new LinkedHashSet<String>(visiableRoles);
        clone.usableRoles = new LinkedHashSet<String>(usableRoles);
        return clone;
    }
}
