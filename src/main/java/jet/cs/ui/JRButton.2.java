package jet.cs.ui;

import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class JRButton extends JButton {
	JButton button = null;

	public JRButton() {
		super();
	}

	public JRButton(Icon icon) {
		super(icon);
	}

	public JRButton(String text) {
		super(text);
	}

	public JRButton(String text, Icon icon) {
		super(text, icon);
	}

	private boolean isMotifLookAndFeel() {
		LookAndFeel lf = UIManager.getLookAndFeel();
		if (lf != null && lf.getName().equalsIgnoreCase("CDE/Motif"))
			return true;
		return false;
	}

	/**
	 * Under the Motif look and feel the button is grown 5 pixels taller and moved up 5, so its
	 * bottom edge stays put. Narrow buttons also widen by 5. For example, (10, 20, 30, 25) becomes
	 * (10, 15, 35, 30).
	 */
	public void setBounds(int x, int y, int width, int height) {
		if (isMotifLookAndFeel()) {
			height += 5;
			y -= 5;
			if (width < 40)
				width += 5;
		}
		super.setBounds(x, y, width, height);
	}

	/**
	 * This changes the caller's Rectangle in place under Motif.
	 */
	public void setBounds(Rectangle rc) {
		if (isMotifLookAndFeel()) {
			rc.height += 5;
			if (rc.width < 40)
				rc.width += 5;
		}
		super.setBounds(rc);
	}
}
