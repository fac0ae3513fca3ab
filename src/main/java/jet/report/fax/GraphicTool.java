/*
 * Draws text onto a Graphics with wrapping. renderString stores the pen position and font metrics
 * in fields, drawWrapped places each token or splits one that is wider than the margin, and
 * newLine returns x to the start and moves y down one line height.
 */
package jet.report.fax;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;

public class GraphicTool {

	private Graphics graphics;
	private Font font;
	private FontRenderContext frc;
	private double wrapWidth;
	private double lineHeight;
	private int startX, x, y;

	public GraphicTool() {
	}

	/**
	 * rightMargin acts as an absolute x limit, because the wrap test compares x plus the width
	 * with it; null text, null graphics or a zero margin draws nothing.
	 */
	public void renderString(Graphics graphics, String text, int initial_x,
			int initial_y, double rightMargin) {
		if ((null == text) || (null == graphics) || (0 == rightMargin))
			return;
	
		this.graphics = graphics;
		font = graphics.getFont();
		frc = new FontRenderContext(font.getTransform(), false, false);

		wrapWidth = rightMargin;
		startX = x = initial_x;
		y = initial_y;
		lineHeight = font.getStringBounds(text, frc).getHeight() * 1.0;

		JStringTokenizer tok = new JStringTokenizer(text);
		while (tok.hasNext()) {
			String rawWord = tok.nextToken();
			if (rawWord.endsWith("\n")) {
				String word = rawWord.substring(0, rawWord.length() - 1);
				drawWrapped(word);
				newLine();
			} else
				drawWrapped(rawWord);
		}

	}

	private void drawWrapped(String str) {
		double strW = stringWidth(str);

		if (strW <= wrapWidth) {
			if (x + strW > wrapWidth)
				newLine();

			graphics.drawString(str, x, y);

			x += strW;
		} else {
			// truncate string
			int idx = (int) (((double) str.length() * (wrapWidth - startX))
					/ strW);
			if (idx < 1)
				idx = 1;
			newLine();
			graphics.drawString(str.substring(0, idx), x, y);
			// draw rest of string
			newLine();
			drawWrapped(str.substring(idx, str.length()));
		}
	}

	private double stringWidth(String str) {
		return font.getStringBounds(str, frc).getWidth();
	}

	private void newLine() {
		x = startX;
		y += lineHeight;
	}
}
