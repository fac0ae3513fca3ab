/*
 * Shows a TopableComp in its own top-level window and lets the user switch that window between two
 * forms: a non-modal, resizable Dialog owned by a parent Frame (always-on-top mode) or a
 * standalone Frame. Switching mode, or changing the parent while in Dialog mode, disposes the
 * window and builds a new one at the same bounds, moving the same content, checkbox and popup menu
 * into it through setupWindow. The checkbox and the popup's menu item both report to
 * itemStateChanged, which applies the mode and tells registered TopableContainerListeners; a
 * window-closing event is forwarded to them too. While the container is hidden, parent and content
 * changes are recorded in a ParentFrameStatus and applied when setVisible(true) next shows the
 * window.
 */
package guitools;

import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import jet.JViewResource;

public class TopableContainer implements WindowListener, MouseListener,
ActionListener, ItemListener
{
    private String title;
    /**
     * The live Dialog or Frame; it is replaced on each rebuild, so code holding an old reference
     * would hold a disposed window.
     */
    private Window window = null;
    private Vector listeners;
    private boolean alwaysOnTop = false;
    /**
     * The requested visibility; setters read it to decide whether to act at once or record the
     * change for the next show.
     */
    private boolean visible = false;
    private ParentFrameStatus pendingStatus = new ParentFrameStatus();

    private PopupMenu popupMenu = new PopupMenu();
    private CheckboxMenuItem alwaysOnTopMenuItem = new CheckboxMenuItem(JViewResource.getDlgText("TopableContainer", "AlwaysOnTop"));
    /**
     * Package-visible because TopableContainerLayout reads its size and places it.
     */
    Checkbox alwaysOnTopCheckbox = new Checkbox(JViewResource.getDlgText("TopableContainer", "AlwaysOnTop"));

    Frame parentFrame;
    /**
     * Cast to Component wherever it is added or laid out, so the TopableComp must also be an AWT
     * Component.
     */
    TopableComp content;

    public TopableContainer(Frame parent, Rectangle bound, boolean alwaysOnTop, String title, TopableComp comp)
    {
        this.alwaysOnTop = alwaysOnTop;
        this.parentFrame = parent;
        this.content = comp;
        this.title = title;

        Font font = UIResource.getFont("Control Font");
        FontMetrics fm = alwaysOnTopCheckbox.getFontMetrics(font);
        // The checkbox is sized by hand because the layout uses its size as is: a label 80 px wide
        // in a font 15 px high gives 105 x 17.
        alwaysOnTopCheckbox.setSize(fm.stringWidth(alwaysOnTopCheckbox.getLabel()) + 25, fm.getHeight() + 2);
        alwaysOnTopCheckbox.setFont(font);
        alwaysOnTopCheckbox.addItemListener(this);
        alwaysOnTopCheckbox.setState(alwaysOnTop);

        // On Solaris the checkbox is hidden and the popup menu stays empty, so neither control can
        // change the mode there.
        if (TopableContainer.isSolaris())
            alwaysOnTopCheckbox.setVisible(false);

        if (!TopableContainer.isSolaris())
            addPopupMenuItem();

        // The initial mode picks the window type; only a Dialog is given the parent as owner.
        if (alwaysOnTop)
        {
            window = new Dialog(parent, title, false);
            ((Dialog) window).setResizable(true);
        }
        else
            window = new Frame(title);

        setupWindow(bound);
        window.setVisible(true);
        // The window is shown straight away, so pending changes only arise after a later
        // setVisible(false).
        visible = true;
    }

    private static boolean isSolaris()
    {
        return System.getProperty("os.name").equals("Solaris");
    }

    public Frame getParent()
    {
        return parentFrame;
    }

    public void setTitle(String title)
    {
        if (window != null)
            window.setName(title);
        // The stored title is passed to every Dialog or Frame built later by reparentWindow or
        // recreateWindow.
        this.title = title;
    }

    public void contentChanged(Frame needUpdateParent)
    {
        // When shown, the content is refreshed only if the change concerns the current parent;
        // when hidden, the frame is recorded in pendingStatus for the next show.
        if (visible)
        {
            if (parentFrame == needUpdateParent)
                refreshContent();
        }
        else
            pendingStatus.setContentChanged(needUpdateParent);
    }

    public void setParent(Frame newParent)
    {
        if (visible)
        {
            // When shown, the rebuild happens at once; when hidden, parentFrame is updated now and
            // pendingStatus notes the change so the next show rebuilds with the new owner.
            if (parentFrame != newParent)
                reparentWindow(newParent);
        }
        else
        {
            pendingStatus.setParent(newParent);
            parentFrame = newParent;
        }

    }

    public void setAlwaysOnTop(boolean top)
    {
        // When shown, the window is rebuilt only if the mode really changes; when hidden, only the
        // field changes and applyPendingStatus rebuilds on the next show.
        if (visible)
        {
            if (alwaysOnTop != top)
                recreateWindow(top);
        }
        else
            alwaysOnTop = top;
    }

    private void reparentWindow(Frame newParent)
    {
        // A Dialog's owner is fixed when it is constructed, so only Dialog mode needs a new
        // window; in Frame mode only the field and the content change.
        if (alwaysOnTop)
        {
            Rectangle rect = window.getBounds();

            window.setVisible(false);
            // The shared children are detached before dispose so setupWindow can add them to the
            // new window.
            window.remove((Component) content);
            window.remove(popupMenu);
            window.remove(alwaysOnTopCheckbox);
            window.dispose();

            window = new Dialog(newParent, title, false);
            setupWindow(rect);
            ((Dialog) window).setResizable(true);
            // Called from applyPendingStatus, visible is still false here, so the new window stays
            // hidden until setVisible shows it.
            window.setVisible(visible);

            if (visible)
            {
                window.invalidate();
                window.validate();
            }
        }
        this.parentFrame = newParent;
        refreshContent();
    }

    private void recreateWindow(boolean newAlwaysOnTop)
    {
        // The old bounds are kept so the rebuilt window appears at the same place and size.
        Rectangle rect = window.getBounds();

        window.setVisible(false);
        window.remove((Component) content);
        window.remove(popupMenu);
        window.remove(alwaysOnTopCheckbox);
        window.dispose();

        if (newAlwaysOnTop)
        {
            window = new Dialog(parentFrame, title, false);
            ((Dialog) window).setResizable(true);
        }
        else
            window = new Frame(title);

        setupWindow(rect);
        window.setVisible(visible);
        // The field is updated after the rebuild; setting the checkbox and menu item states by
        // code fires no item event in AWT, so this does not call back into itemStateChanged.
        alwaysOnTop = newAlwaysOnTop;
        alwaysOnTopMenuItem.setState(newAlwaysOnTop);
        alwaysOnTopCheckbox.setState(newAlwaysOnTop);
    }

    private void refreshContent()
    {
        content.update(this.parentFrame);
    }

    /**
     * A mode change is applied first, with or without a new parent. A parent change goes through
     * reparentWindow, which refreshes the content itself, so the content flag is only checked
     * otherwise.
     */
    private void applyPendingStatus()
    {
        if (!pendingStatus.isUnchanged())
        {
            // alwaysOnTop already holds the requested mode, so the rebuild uses it; a parent
            // change is handled next, after the window type is settled.
            if (pendingStatus.isAlwaysOnTopChanged(alwaysOnTop))
                recreateWindow(alwaysOnTop);
            if (pendingStatus.isParentChanged())
                reparentWindow(parentFrame);
            else if (pendingStatus.isContentChanged())
                refreshContent();
            // Clearing here lets a second call do nothing until the status is set up again.
            pendingStatus.clear();
        }
    }

    public void addContainerListener(TopableContainerListener listener)
    {
        // The listener list is created on first registration, and a listener already present is
        // not added twice.
        if (listeners == null)
            listeners = new Vector(1);
        synchronized (listeners)
        {
            if (!listeners.contains(listener))
                listeners.addElement(listener);
        }
    }

    public void removeContainerListener(TopableContainerListener listener)
    {
        if (listeners != null)
            synchronized (listeners)
            {
                if (listeners.contains(listener))
                    listeners.removeElement(listener);
            }
    }

    public boolean isAlwaysOnTop()
    {
        return alwaysOnTop;
    }

    public void setVisible(boolean vis)
    {
        // Work is done only when the real window state differs, so repeated calls with the same
        // value just update the flag.
        if (vis != window.isVisible())
        {
            if (vis)
            {
                applyPendingStatus();
                pendingStatus.clear();
            }
            else
                pendingStatus.init(parentFrame, alwaysOnTop);

            window.setVisible(vis);
        }
        // Assigned last, so rebuilds during applyPendingStatus still see the container as hidden.
        this.visible = vis;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void dispose()
    {
        // Only the window is released; the content and listener list stay attached to this object.
        window.dispose();
    }

    public Rectangle getBounds()
    {
        return window.getBounds();
    }

    private void addPopupMenuItem()
    {
        popupMenu.add(alwaysOnTopMenuItem);
        alwaysOnTopMenuItem.addItemListener(this);
    }

    /**
     * Must run after each new window is created: it installs the layout, the listeners and the
     * three children, then sets the bounds.
     */
    private void setupWindow(Rectangle rect)
    {
        window.setBackground(UIResource.getColor("Control Background"));
        window.setLayout(new TopableContainerLayout(this));
        window.setBounds(rect);

        window.addWindowListener(this);
        window.addMouseListener(this);
        // The empty constraint strings are passed to the layout, whose addLayoutComponent ignores
        // them.
        window.add((Component) content, "");
        window.add(alwaysOnTopCheckbox, "");
        window.add(popupMenu);
    }

    public void windowClosing(WindowEvent e)
    {
        // Listeners are only told about the close; this class neither hides nor disposes the
        // window itself.
        if (listeners != null)
            synchronized (listeners)
            {
                int len = listeners.size();
                for (int i = 0; i < len; i++)
                {
                    TopableContainerListener l = (TopableContainerListener) listeners.elementAt(i);
                    l.closing(this);
                }
            }

    }

    public void windowOpened(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    public void mouseReleased(java.awt.event.MouseEvent e)
    {
        Component c = e.getComponent();
        // The menu item is synced to the current mode before showing, so it reflects changes made
        // through the checkbox.
        if (e.isPopupTrigger())
        {
            alwaysOnTopMenuItem.setState(alwaysOnTop);
            if (c instanceof Container)
            {
                Insets in = ((Container) c).getInsets();
                // The point is shifted by the window insets: a release at (50, 40) with left inset
                // 4 and top inset 23 shows the menu at (46, 17).
                popupMenu.show(c, e.getX() - in.left, e.getY() - in.top);
            }
            else
                popupMenu.show(c, e.getX(), e.getY());
        }
    }

    public void mouseClicked(java.awt.event.MouseEvent e)
    {
    }

    public void mousePressed(java.awt.event.MouseEvent e)
    {
    }

    public void mouseEntered(java.awt.event.MouseEvent e)
    {
    }

    public void mouseExited(java.awt.event.MouseEvent e)
    {
    }

    public void itemStateChanged(ItemEvent e)
    {
        // SELECTED means always on top and DESELECTED means not, whether the event came from the
        // checkbox or the menu item.
        boolean top = e.getStateChange() == ItemEvent.SELECTED;
        setAlwaysOnTop(top);

        if (listeners != null)
            synchronized (listeners)
            {

                // Listeners get the new mode after setAlwaysOnTop, so the window has already been
                // rebuilt when they run.
                int len = (listeners == null) ? 0 : listeners.size();
                for (int i = 0; i < len; i++)
                {
                    TopableContainerListener l = (TopableContainerListener) listeners.elementAt(i);
                    l.alwaysOnTopChanged(this, top);
                }
            }
    }

    public void actionPerformed(ActionEvent evt)
    {
        Object source = evt.getSource();
    }

}
