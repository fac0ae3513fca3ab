/*
 * A ruler cursor that draws TabButton's tab-stop glyph for the status fixed at construction,
 * scaled to its own bounds with no frame or inset. TabRuler creates one for clicks in its lower
 * half.
 */
package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Graphics;

public class TabCursor extends RulerCursor {

	int tabStatus;

	public TabCursor( int status ){
		super(1);
		tabStatus = status;
	}

	public void paint(Graphics g){
		Dimension dm = getSize();
		// Width and height become the last pixel coordinates. For an 8x8 cursor they are 7, so the
		// LEFT stroke is at x 2 and 3 and its foot runs from x 4 to 6 on y 5 and 6.
		--dm.width;
		--dm.height;

		switch( tabStatus ){
		case TabButton.LEFT:
			int cx = ((dm.width) >> 1)-1;
			int cy = 0;
			int cyc = dm.height-1;
			g.drawLine(cx,cy,cx, cyc);
			g.drawLine(cx+1,cy,cx+1, cyc);

			cx += 2;
			cy = cyc;
			cyc = dm.width-1;
			g.drawLine(cx,cy,cyc,cy);
			g.drawLine(cx,cy-1,cyc,cy-1);
			break;
		case TabButton.CENTER:
			cx = 0;
			cy = dm.height-1;
			cyc = dm.width-1 ;
			g.drawLine(cx,cy,cyc,cy);
			g.drawLine(cx,cy-1,cyc,cy-1);

			cx = (dm.width >> 1);
			cy = 0;
			cyc = dm.height-1;
			g.drawLine(cx-1,cy+1,cx-1, cyc);
			g.drawLine(cx,cy,cx, cyc);
			g.drawLine(cx+1,cy+1,cx+1, cyc);

			break;
		case TabButton.RIGHT:
			cx = ((dm.width) >> 1)+1;
			cy = 0;
			cyc = dm.height-1;
			g.drawLine(cx,cy,cx, cyc);
			g.drawLine(cx-1,cy,cx-1, cyc);

			cx -= 2;
			cy = cyc;
			cyc = 0;
			g.drawLine(cx,cy,cyc,cy);
			g.drawLine(cx,cy-1,cyc,cy-1);
			break;
		case TabButton.DOTALIGN:
			cx = 0;
			cy = dm.height-1;
			cyc = dm.width-1;
			g.drawLine(cx,cy,cyc,cy);
			g.drawLine(cx,cy-1,cyc,cy-1);

			cx = (dm.width >> 1);
			cy = 0;
			cyc = dm.height-1;
			g.drawLine(cx-1,cy+1,cx-1, cyc);
			g.drawLine(cx,cy,cx, cyc);
			g.drawLine(cx+1,cy+1,cx+1, cyc);

			g.drawLine( cx+4, cyc-5, cx+4, cyc-4);
			g.drawLine( cx+5, cyc-5, cx+5, cyc-4);
			break;
		}

	}

	public int getTabStatus(){
		return tabStatus;
	}

	public void attachment(int i){}
	public String toString(){
		return "TabCursor@"+hashCode();
	}

}
