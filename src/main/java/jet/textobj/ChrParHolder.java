/*
 * Lays out, paints and places the caret for a holder drawn as a one-space-wide block that counts
 * as one character; paint fills only its background, using a highlight color when dirty.
 * moveCaretToPoint finds the paragraph three parents up and walks its lines and tab groups to turn
 * this holder's place into caret indices.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;

class ChrParHolder extends TextHolder {
	/**
	 * Fixed one-character layout: one space wide and at least as tall as the font.
	 */
	public void doLayout() {
		visible = true;
		width = metrics.charWidth(' ');
		height = Math.max(height,metrics.height);
		position = 3;
		layoutOk = true;
		chrSize = 1;
	}
	public void paint(ExtGraphics g) {
		Color fcolor = metrics.getColor(chr.getIntValue("chrfmt.cf"));
		Color bcolor = null;
		if (chr.hasValue("chrfmt.cb")) {
			bcolor = metrics.getColor(chr.getIntValue("chrfmt.cb"));
		}
		if (bcolor==null) bcolor = norBkground;
		if (dirty) {
			if (Holder.defaultColor.equals(bcolor)) {
				bcolor = Holder.getComplementaryColor(bcolor);
			}
			else bcolor = Holder.defaultColor;
			if (bcolor.equals(Holder.getComplementaryColor(fcolor))) {
				Holder.getComplementaryColor(bcolor);
			}
		}
		drawBkground(g,bcolor,x,y,width,height);
	}
	public boolean moveCaretToPoint(int mx,int my,Caret caret) {
		if (!getBounds().contains(mx,my)) return false;
		// charIndex sums the chrSize of every holder before this one on the same line and resets
		// on each new line, while lineIndex counts the lines passed. advance() then steps past
		// this holder, and a holder missing from its paragraph throws.
		ParaHolder par = (ParaHolder)getParent().getParent().getParent();
		caret.paraIndex = par.getParent().indexOf(par);
		boolean found = false;
		LineHolder line;
		TabHolder tab;
		TextHolder sub;
		caret.lineIndex = 0;
		for (line=(LineHolder)par.getHead();!found&&line!=null;line=(LineHolder)line.getNext()) {
			caret.charIndex = 0;
			for (tab=(TabHolder)line.getHead();!found&&tab!=null;tab=(TabHolder)tab.getNext()) {
				for (sub=(TextHolder)tab.getHead();sub!=null;sub=(TextHolder)sub.getNext()) {
					if (sub==this) {
						caret.advance();
						found = true;
						break;
					}
					caret.charIndex += sub.chrSize;
				}
			}
			if (found) break;
			caret.lineIndex ++;
		}
		if (!found) throw new RuntimeException(getClass().getName()+" not found");
		locateCaret(caret);
		return true;
	}
	void locateCaret(Caret caret) {
		int xx = x;
		int xr = x;
		if (( metrics.font.getStyle() & Font.ITALIC)!=0) {
			// italic: shift the upper end of the caret
			xx += Math.max(1,metrics.height / 4);
		}
		// The caret sits at the holder's left edge and spans from maxAscent above the baseline to
		// maxDescent below it.
		caret.setPos(xx,y+baseline-metrics.maxAscent,xr,y+baseline+metrics.maxDescent-1);
	}
}
