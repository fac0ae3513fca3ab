/*
 * Lays out and paints a stretch of consecutive spaces in a character run's text, starting at
 * startPos. doLayout counts the spaces to set width and chrSize. paintBetween fills the background
 * of a range of those characters, splitting it into the parts before, inside and after the
 * selection when the holder is dirty. locateCaret puts the caret after the character to its left,
 * and expandWidth is an extra horizontal offset set from outside.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;

import jet.util.CharBuf;

public class ChrSpaceHolder extends TextHolder {
	int expandWidth=0;
	public void setExpandWidth(int w) {
		expandWidth = w;
	}
	public int getExpandWidth() {
		return expandWidth;
	}
	public void doLayout() {
		int i=startPos;
		visible = false;
		// Keyword runs and runs whose head is not chars get zero width, position 10 and layoutOk
		// false.
		if (chr.isObj("kwd") || !((Obj) ((ChrObj)chr).getHead()).isObj("chars")) {
			width = 0;
			position = 10;
			layoutOk = false;
			return;	
		}
		else {
			CharBuf str = ((Obj) ((DLLBufable)chr).getHead()).getCharsValue("chars");
			int strlen = str.size();
			
			// Scans from startPos to the first non-space, setting position 10 if one is found or 9
			// if spaces reach the text's end. For example, three spaces from startPos 2 followed
			// by a letter at 5 give i 5, chrSize 3 and a width of three space widths.
			for (;i<strlen;i++) {
				if (!isSpace(str.charAt(i))) {
					position = 10;
					break;
				}
			}
			if (i>=strlen) position = 9;
			width = metrics.charWidth(' ') * (i-this.startPos);
			height = Math.max(height,metrics.height);
			chrSize = i - this.startPos;
			layoutOk = getEndPos() > this.startPos;
		}
	}
	public void paintBetween(int pos,int len,ExtGraphics g) {
		Color bcolor = null;
		if (chr.hasValue("chrfmt.cb")) {
			bcolor = metrics.getColor(chr.getIntValue("chrfmt.cb"));
		}
		if (bcolor==null) bcolor = norBkground;
		int w = metrics.charWidth(' ');
		if (dirty) {
			// markStart and markLength are in rtf coordinates
			int sel  = markStart - startPos;
			int slen = markLength;
			if (chrSize > sel + markLength) slen ++;
			// part before the selection
			int wpos=-1,wlen=-1;
			if (pos < sel) {
				wpos = pos;
			}
			if (pos+len <= sel) {
				wlen = pos + len;
			}
			else {
				wlen = sel;
			}
			if (wpos!=-1 && wlen!=-1) {
				g.setColor(bcolor);
				g.fillRect(x+wpos*w,y,(wlen-wpos)*w,height);
			}
			if (pos+len <= sel) return;
			// selected part
			wpos=-1;wlen=-1;
			if (pos<sel) wpos = sel;
			else wpos = pos;
			if (pos >= sel + slen) {
				wpos = -1;
			}
			if (pos+len <= sel+slen) {
				wlen = pos + len;
			}
			else wlen = sel + slen;
			if (wpos!=-1 && wlen!=-1) {
				g.setColor(Holder.defaultColor);
				g.fillRect(x+wpos*w+expandWidth,y,(wlen-wpos)*w,height);
			}
			// part after the selection
			wpos=-1;wlen=-1;
			if (pos<sel+slen) wpos = sel+slen;
			else wpos = pos;
			if (pos+len > sel+slen) wlen = pos+len;
			if (wpos!=-1 && wlen!=-1) {
				g.setColor(bcolor);
				g.fillRect(x+wpos*w+expandWidth,y,(wlen-wpos)*w,height);				
			}
		}
		else drawBkground(g,bcolor,x+pos*w+expandWidth,y,len*w,height);
	}
	public void paint(ExtGraphics g) {
		paintBetween(0,chrSize,g);
	}
	void locateCaret(Caret caret) {
		int w = metrics.charWidth(' ');
		// For getObjPos 4 and startPos 2, the caret sits three space widths plus expandWidth right
		// of x.
		int xr=x + w * (caret.getLeftCharPointTemp().getObjPos()+1-startPos)+expandWidth;
		int xx=xr;
		if (( metrics.font.getStyle() & Font.ITALIC)!=0) {
			// italic: shift the upper end of the caret
			xx += Math.max(1,metrics.height / 4);
		}
		caret.setPos(xx,y+baseline-metrics.maxAscent,xr,y+baseline+metrics.maxDescent-1);
	}
}
