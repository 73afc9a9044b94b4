/*
 * Menu tree for the DHTML viewer, written out as JavaScript statements. Each `Menu` holds its
 * display fields and a list of child menus. The `addMenuItem` overloads build a child and append
 * it. `toDhtml` walks the tree depth-first and writes one function call per item. Message
 * resources are loaded lazily for the menu's language and are transient, so they are not
 * serialized.
 */
package jet.web.dhtml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jet.ReportEnv;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class Menu
    implements Serializable {
    public final static long serialVersionUID = 1000221;

    /**
     * Type codes written out as the item's type argument.
     */
    public final static int TYPE_HAS_SUBMENU = 0;
    public final static int TYPE_NORMAL = 1;
    public final static int TYPE_CAN_CHECKED = 2;
    public final static int TYPE_SPLITLINE = 3;

    private String id;
    private String text;
    private String tip;
    private String icon;
    private String action;

    private int type;
    private boolean enabled;
    private boolean checked;
    private List subMenu;
    private String language;

    /**
     * Transient, so it is null after deserialization and is reloaded by getResources.
     */
    private transient
        PropertyMessageResourcesFactory resources = null;

    public Menu() {
        this("EN");
    }

    /**
     * Root form: all strings are empty and the item is normal, enabled and unchecked.
     */
    public Menu(String language) {
        this.language = language;
        id = "";
        text = "";
        tip = "";
        icon = "";
        action = "";
        type = TYPE_NORMAL;
        enabled = true;
        checked = false;
        subMenu = new ArrayList();
    }

    /**
     * Single quotes in id, text and tip get a backslash in front, so "it's" becomes "it\'s";
     * action and icon are kept as given, and nulls become empty strings. This constructor leaves
     * language null, so getResources on a child passes null.
     */
    public Menu(String id, String text, String tip, String action, String icon,
                int type, boolean enabled, boolean checked)
    {

        this.id = id != null ? id.replaceAll("'", "\\\\'") : "";
        this.text = text != null ? text.replaceAll("'", "\\\\'") : "";
        this.tip = tip != null ? tip.replaceAll("'", "\\\\'") : "";
        this.action = action != null ? action : "";
        this.icon = icon != null ? icon : "";

        this.type = type;
        this.enabled = enabled;
        this.checked = checked;

        subMenu = new ArrayList();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void addMenuItem(Menu item) {
        subMenu.add(item);
    }

    /**
     * Forms without an enabled argument pass false, so the items they create are disabled; they
     * are also unchecked and have no icon.
     */
    public Menu addMenuItem(int id, String text, String tip, String action,
                           int type)
    {
        return addMenuItem(String.valueOf(id), text, tip, action, type, false);
    }

    public Menu addMenuItem(String id, String text, String tip, String action,
                           int type)
    {
        return addMenuItem(id, text, tip, action, type, false);
    }

    public Menu addMenuItem(String id, String text, String tip, String action,
                           int type, boolean enabled)
    {
        return addMenuItem(id, text, tip, action, type, enabled, false);
    }

    public Menu addMenuItem(String id, String text, String tip, String action,
                           String icon, int type, boolean enabled)
    {

        return addMenuItem(id, text, tip, action, icon, type, enabled, false);
    }

    public Menu addMenuItem(String id, String text, String tip, String action,
                           int type, boolean enabled, boolean checked)
    {
        return addMenuItem(id, text, tip, action, "", type, enabled, checked);
    }

    public Menu addMenuItem(String id, String text, String tip, String action,
                           String icon, int type, boolean enabled,
                           boolean checked)
    {

        Menu item = new Menu(id, text, tip, action, icon, type, enabled,
                             checked);
        subMenu.add(item);

        return item;
    }

    /**
     * A split line is an item of type TYPE_SPLITLINE with empty strings that copies this menu's
     * enabled and checked flags.
     */
    public void addSplitLine() {
        subMenu.add(new Menu("", "", "", "", "", TYPE_SPLITLINE, this.enabled,
                             this.checked));
    }

    public void removeMenuItem(int idx) {
        subMenu.remove(idx);
    }

    public int size() {
        return subMenu.size();
    }

    public List getSubMenu() {
        return subMenu;
    }

    public Menu getSubMenu(int idx) {
        return (Menu) subMenu.get(idx);
    }

    /**
     * With prefix "m", func "add" and level 0, a child with id "1", text "Open", type 1, enabled
     * and unchecked produces: m1=add(m0,"1","Open","","","1",false,true,"");
     */
    public String toDhtml(String prefix, String func, int level) {
        StringBuffer buffer = new StringBuffer(4096);
        appendItems(this, buffer, prefix, func, level);
        return buffer.toString();
    }

    public boolean isWebAdHoc() {
        return ReportEnv.isWebAdHoc();
    }

    PropertyMessageResourcesFactory getResources() {
        if (resources == null) {
            resources = DHTMLToolkitImpl.getMessageResources(language);
        }

        return resources;
    }

    private void appendItems(Menu menu, StringBuffer buffer, String prefix,
                             String func, int level)
    {

        Menu item;
        for (int i = 0; i < menu.size(); i++) {
            item = menu.getSubMenu(i);
            buffer.append(prefix)
                .append(level + 1)
                .append("=")
                .append(func)
                .append("(")
                .append(prefix)
                .append(level)
                .append(",\"")
                .append(item.id)
                .append("\",\"")
                .append(item.text)
                .append("\",\"")
                .append(item.tip)
                .append("\",\"")
                .append(item.action)
                .append("\",\"")
                .append(item.type)
                .append("\",")
                .append(item.checked)
                .append(",")
                .append(item.enabled)
                .append(",\"")
                .append(item.icon)
                .append("\");\n");

            // Children are written right after their parent and refer to variable
            // prefix+(level+1). That variable names the most recently written item at that level,
            // which is their parent.
            if (item.size() > 0) {
                appendItems(item, buffer, prefix, func, (level + 1));
            }
        }
    }

}
