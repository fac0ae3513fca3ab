package jet.textobj;

import java.awt.Color;
import java.awt.Font;

import jet.util.CharBuf;

/**
 * Holds a word: the run of non-space characters of a ChrObj from startPos. A word wider than
 * its line is cut by the line (chrSize set before the layout keeps the cut). expandWidth is the
 * width the line added to the word when it justified the text.
 */
public class CharsHolder extends TextHolder {
	int expandWidth = 0;

	public int getExpandWidth() {
		return expandWidth;
	}

	public void setExpandWidth(int w) {
		expandWidth = w;
	}

	/** The characters of the run of chr, or an empty buffer. */
	CharBuf getChars() {
		// chr must be a DLLBufable, or the cast throws.
		Obj head = (Obj) ((DLLBufable) chr).getHead();
		if (head instanceof CharsObj)
			return ((CharsObj) head).getText();
		// Any other head gives a new empty buffer, so the holder has no text.
		return new CharBuf();
	}

	/** The text of this holder. */
	public String getText() {
		CharBuf cb = getChars();
		// Held to the buffer: startPos 4, chrSize 10 and a buffer of 8 give characters 4 to 7.
		int end = Math.min(cb.size(), startPos + chrSize);
		if (startPos >= end)
			return "";
		String s = new String(cb.toCharArray(), startPos, end - startPos);
		// Caps changes only the text given out, not chrSize, so widths are measured on the upper
		// case.
		return metrics != null && metrics.caps ? s.toUpperCase() : s;
	}

	/**
	 * Position 1 is a word that ends at a space or at the end of the run; position 2 a word the
	 * line has cut.
	 */
	public void doLayout() {
		visible = true;
		CharBuf cb = getChars();
		int strlen = cb.size();
		// With no size set, the word runs to the first space: "hello world" from startPos 6 gives
		// chrSize 5.
		if (chrSize <= 0) {
			int i = startPos;
			while (i < strlen && !isSpace(cb.charAt(i)))
				i++;
			chrSize = i - startPos;
			position = 1;
		}
		else
			position = startPos + chrSize < strlen && !isSpace(cb.charAt(startPos + chrSize)) ? 2 : 1;
		// The justification width is added after measuring the text.
		width = metrics.stringWidth(getText()) + expandWidth;
		// The height never shrinks here.
		height = Math.max(height, metrics.height);
		// A holder that starts at a space gets chrSize 0 and is not laid out.
		layoutOk = chrSize > 0;
	}

	/** The number of characters from startPos that fit in the width (at least one). */
	int fit(int maxWidth) {
		CharBuf cb = getChars();
		int n = 1;
		// At least one character is given even when the first is wider than maxWidth, so a line
		// always takes one. Each step measures from startPos.
		while (n < chrSize && metrics.stringWidth(new String(cb.toCharArray(), startPos, n + 1)) <= maxWidth)
			n++;
		return n;
	}

	public void paint(ExtGraphics g) {
		// With no foreground value, colour index 0 is used; a null colour falls back to the
		// default.
		Color fcolor = metrics.getColor(chr.hasValue("chrfmt.cf") ? chr.getIntValue("chrfmt.cf") : 0);
		if (fcolor == null)
			fcolor = Holder.defaultColor;
		Color bcolor = null;
		if (chr.hasValue("chrfmt.cb"))
			bcolor = metrics.getColor(chr.getIntValue("chrfmt.cb"));
		if (bcolor == null)
			bcolor = norBkground;
		if (dirty) {
			// A dirty holder is drawn inverted. If the two colours come out equal, the text takes
			// the complement of the background so it can still be read.
			bcolor = Holder.defaultColor.equals(bcolor) ? Holder.getComplementaryColor(bcolor) : Holder.defaultColor;
			fcolor = Holder.getComplementaryColor(fcolor);
			if (bcolor.equals(fcolor))
				fcolor = Holder.getComplementaryColor(bcolor);
		}
		drawBkground(g, bcolor, x, y, width, height);
		g.setFont(metrics.font);
		g.setColor(fcolor);
		String text = getText();
		g.drawString(text, x, y + baseline);
		// The lines are as wide as the text alone, without expandWidth.
		int w = metrics.stringWidth(text);
		if (chr.hasValue("chrfmt.ul") && chr.getBooleanValue("chrfmt.ul"))
			g.fillRect(x, y + baseline + 1, w, Math.max(1, underlineWidth));
		if (chr.hasValue("chrfmt.strike") && chr.getBooleanValue("chrfmt.strike"))
			g.fillRect(x, getStrikeline(), w, Math.max(1, getStrikelineWidth() / 2));
	}

	void locateCaret(Caret caret) {
		CharPoint cp = caret.getLeftCharPointTemp();
		// A left character in another run puts the caret at the start. Otherwise n counts up to
		// and including that character: objPos 5 and startPos 3 give 3.
		int n = cp == null || cp.getObj() != chr ? 0 : cp.getObjPos() + 1 - startPos;
		if (n < 0)
			n = 0;
		if (n > chrSize)
			n = chrSize;
		CharBuf cb = getChars();
		int xr = x + metrics.stringWidth(new String(cb.toCharArray(), startPos, n));
		int xx = xr;
		// Italic slants the top by a quarter of the height, at least 1: a height of 16 moves the
		// top 4 to the right.
		if ((metrics.font.getStyle() & Font.ITALIC) != 0)
			xx += Math.max(1, metrics.height / 4);
		// The top is the ascent above the baseline, and the bottom the descent below it, less one.
		caret.setPos(xx, y + baseline - metrics.maxAscent, xr, y + baseline + metrics.maxDescent - 1);
	}
}
