/*
 * A lightweight button built on GuiComponent that tracks its own pressed state from raw mouse
 * events instead of registered mouse listeners. A press sets the pressed flag, and a release
 * inside the bounds while it is set fires doClick, which sends one ActionEvent to every listener
 * chained by AWTEventMulticaster. Leaving the button clears the flag, so a press that is dragged
 * out and back in never fires. Paint reads the same flag to swap the bevel colours and shift the
 * label one pixel, making the button look pushed in.
 */
package guitools;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * A lightweight push button with a raised border, that can be used where a heavyweight Button
 * would cover others. The label is placed by an alignment of Painter.drawText (1..9: top,
 * center, bottom rows of left, center, right); the default is 5, centred.
 */
public class DefaultButton extends GuiComponent
{
    private String label;
    /**
     * Null until set; getActionCommand then falls back to the label.
     */
    private String actionCommand;
    private int labelAlignment = 5;
    /**
     * True from a press until the release or until the pointer leaves; read by paint.
     */
    private boolean pressed = false;
    /**
     * Null until the first listener is added, which doClick checks before firing.
     */
    private ActionListener actionListener;

    public DefaultButton()
    {
        // An empty label rather than null, since getPreferredSize measures the label with
        // stringWidth.
        this("");
    }

    public DefaultButton(String label)
    {
        this.label = label;
        // Without this mask processMouseEvent would receive no events, as the button registers no
        // mouse listener of its own.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setActionCommand(String command)
    {
        actionCommand = command;
    }

    public String getActionCommand()
    {
        return actionCommand == null ? label : actionCommand;
    }

    public void setLabelAlignment(int alignment)
    {
        labelAlignment = alignment;
        repaint();
    }

    public synchronized void addActionListener(ActionListener l)
    {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        // Paint draws the label grey when disabled, so the look must be refreshed.
        repaint();
    }

    public Dimension getPreferredSize()
    {
        Font f = getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 12);
        FontMetrics fm = getFontMetrics(f);
        // Six pixels are added on each side and four above and below: a label 40 pixels wide in a
        // font 15 high gives 52 by 23.
        return new Dimension(fm.stringWidth(label) + 12, fm.getHeight() + 8);
    }

    /** Presses the button as a click would. */
    public void doClick()
    {
        // Disabled, or with no listener, a click does nothing.
        if (isEnabled() && actionListener != null)
            actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
    }

    protected void processMouseEvent(MouseEvent e)
    {
        if (isEnabled()) {
            switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                pressed = true;
                repaint();
                break;
            case MouseEvent.MOUSE_RELEASED:
                // The press must have been on this button and the pointer must still be inside at
                // release.
                if (pressed && contains(e.getX(), e.getY()))
                    doClick();
                pressed = false;
                repaint();
                break;
            case MouseEvent.MOUSE_EXITED:
                if (pressed) {
                    pressed = false;
                    repaint();
                }
                break;
            }
        }
        // Always passed on, even when disabled, so any registered mouse listeners still receive
        // the event.
        super.processMouseEvent(e);
    }

    public void paint(Graphics g)
    {
        Dimension d = getSize();
        g.setColor(getBackground() != null ? getBackground() : Color.lightGray);
        g.fillRect(0, 0, d.width, d.height);
        // Top and left edges light and bottom and right edges dark; pressing swaps them.
        g.setColor(pressed ? Color.gray : Color.white);
        g.drawLine(0, 0, d.width - 1, 0);
        g.drawLine(0, 0, 0, d.height - 1);
        g.setColor(pressed ? Color.white : Color.darkGray);
        g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
        g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
        Font f = getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 12);
        Color fg = isEnabled() ? (getForeground() != null ? getForeground() : Color.black) : Color.gray;
        int shift = pressed ? 1 : 0;
        // The label is inset three pixels at the sides and two at top and bottom, shifted one more
        // when pressed, clipped, and neither wrapped nor underlined.
        Painter.drawText(g, new Rectangle(3 + shift, 2 + shift, d.width - 6, d.height - 4), label, f, fg,
                         false, false, true, labelAlignment);
    }
}
