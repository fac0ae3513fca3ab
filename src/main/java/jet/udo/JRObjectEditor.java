/*
 * Editor contract that keeps a template as its report peer and fills an AWT popup menu, returning
 * a boolean.
 */
package jet.udo;

import java.awt.PopupMenu;

import jet.report.JRObjectTemplate;

/**
 * User-defined object editor.
 */
public interface JRObjectEditor {
    public abstract void setReportPeer(JRObjectTemplate report);
    public abstract JRObjectTemplate getReportPeer();
    public abstract boolean setupPopupMenu(java.awt.PopupMenu popupmenu);
}
