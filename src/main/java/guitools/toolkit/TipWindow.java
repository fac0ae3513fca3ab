/*
 * A small window showing one line of text in the system tooltip colours. It is sized to the text
 * plus padding and disabled so it takes no input.
 */
package guitools.toolkit;

import guitools.UIResource;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.Window;

class TipWindow extends Window {
    int padding = 3;
    String text;
    TipWindow(Frame parent, String text) {
        super(parent);
        this.text = text;
        setEnabled(false);
        setBackground(SystemColor.info);
        setForeground(SystemColor.infoText);
        setFont(UIResource.getFont("Tip Font"));
        setSize(getPreferredSize());
    }
    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        if (text == null)
            return new Dimension();
        // With 3 pixels of padding on each side, text 40 wide in a font 16 high gives a 46x22
        // window; null text gives 0x0.
        return new Dimension(fm.stringWidth(text) + padding * 2,
                             fm.getHeight() + padding * 2);
    }
    void setText(String text) {
        this.text = text;
        setSize(getPreferredSize());
    }

    public void paint(Graphics g) {
        Dimension size = getSize();
        g.drawRect(0, 0, size.width-1, size.height-1);
        g.drawString(text, padding, size.height - padding - 3);
    }
}
