/*
 * Lays out and paints a tab character, filling its width with a repeated leader string (dots,
 * dashes, underscores, equals signs or spaces), and places the caret at its left or right edge.
 * doLayout gives position 4 and keeps the width only when the next default tab stop lies past the
 * line's end; otherwise it sets position 12 and zero width. leaderType picks the leader and starts
 * at 0, which yields spaces.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;

import jet.util.ObjBuf;

public class ChrTabHolder extends TextHolder {
	int leaderType=0;
	public void doLayout() {
		visible = true;
		height = Math.max(height,metrics.height);
		
		position = isDefaultTabPastLineEnd() ? 4 : 12;
		if(position!=4) {
			width = 0;
		}
		chrSize = 1;
		layoutOk = true;
	}
	/**
	 * Any explicit tab stop at or right of x gives false. Otherwise the next default stop is the
	 * next multiple of deftab above x plus margl, with deftab defaulting to 720 twips. For
	 * example, deftab 48, x 100 and margl 10 give (100/48+1)*48+10 = 154, which is then compared
	 * with the line's right end.
	 */
	private boolean isDefaultTabPastLineEnd() {
		TabHolder tab = (TabHolder) getParent();
		Obj par = tab.source.getPar();
		Obj doc = par.getOwner().getOwner();
		int deftab=(int)( doc.hasValue("docfmt.deftab") ? Holder.twipToScreen(doc.getIntValue("docfmt.deftab")):
																					Holder.twipToScreen(720));
		int margl = Holder.twipToScreen(doc.getIntValue("docfmt.margl"));
		ObjVect parfmt = (ObjVect) par.getObjValue("parfmt.tabdefs");
		ObjBuf vect = parfmt.getSubObjs();
		
		for (int i=0;i<vect.size();i++) {
			Obj tbl = (Obj) vect.objAt(i);
			int pos = Holder.twipToScreen(tbl.getFlagValue("tabstyle")) + margl;
			if (pos>=x) return false;
		}
		int defpos = (int) ( (x / deftab + 1) * deftab + margl);
		// check whether the next default tab stop lies past the end of the line
		LineHolder line = (LineHolder) tab.getParent();
		int end = line.x + line.width;
		return defpos >= end;
	}
	public void paint(ExtGraphics g) {
		Color fcolor = metrics.getColor(chr.getIntValue("chrfmt.cf"));
		Color bcolor = null;
		if (chr.hasValue("chrfmt.cb")) {
			bcolor = metrics.getColor(chr.getIntValue("chrfmt.cb"));
		}
		if (bcolor==null) bcolor = norBkground;
		// When dirty, the background is swapped for the highlight and the text color is
		// complemented. If that matches the background, it becomes the complement of the
		// background so the text stays visible.
		if (dirty) {
			if (Holder.defaultColor.equals(bcolor)) {
				bcolor = Holder.getComplementaryColor(bcolor);
			}
			else bcolor = Holder.defaultColor;
			fcolor = Holder.getComplementaryColor(fcolor);
			if (bcolor.equals(fcolor)) {
				fcolor = Holder.getComplementaryColor(bcolor);
			}
		}
		drawBkground(g,bcolor,x,y,width,height);
		g.setFont(metrics.font);
		g.getFontMetrics();
		g.setColor(fcolor);

		g.drawString(getPrintText(),x,y+baseline);
	}
	void locateCaret(Caret caret) {
		int toRight=0;
		// The caret goes to the right edge (width-1) when it is at this holder's tail, and to the
		// left edge otherwise.
		if (caret.isHolderTail(this)) {
			toRight = width -1;
		}
		int xx = x+toRight;
		int xr = x+toRight;
		if (( metrics.font.getStyle() & Font.ITALIC)!=0) {
			// italic: shift the upper end of the caret
			xx += Math.max(1,metrics.height / 4);
		}
		caret.setPos(xx,y+baseline-metrics.maxAscent,xr,y+baseline+metrics.maxDescent-1);
	}
	/**
	 * <PRE>
	 * leader type
	 * 1 dotted, 2 dashed, 3 underlined, 5 equal sign, others none
	 * </PRE>
	 */
	public String getLeaderString() {
	  String str = "";
	  
	  switch(leaderType) {
	      case 0 :
	      case 4 :
	      break;
	      
	      case 6 :
	        break;

	      case 1 :
	        str=".";
	      break;
	      
	      case 2 : 
	        str="-";
	      break;
	      case 3 : 
	        str="_";
	      break;
	      
	      case 5 : 
	        str="=";
	      break;
	  }
	  return str;
	}	
	/**
	 * Repeats the leader enough times to cover the holder's width: width 39 with a 4-pixel leader
	 * gives (39+1)/4 = 10 copies. An empty leader is replaced by a space so that a zero-length
	 * string is never measured.
	 */
	public String getPrintText(){
	  String str=new String("");
	  String leadstr = getLeaderString();
	  if (leadstr==null || leadstr.length()==0) leadstr = " ";
	  int width = metrics.stringWidth(leadstr);
	  int repeats = (this.width+1) / width;
		for (int i=0;i<repeats;i++) {
			str = str + leadstr;
		}	  
		return str;
	}

	
}
