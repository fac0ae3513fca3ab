/*
 * Draws a small button showing one of four tab-stop glyphs and advances to the next on each mouse
 * click, passing the new state to an optional TabListener. The status field picks the glyph drawn
 * by paint. Clicks cycle it LEFT, CENTER, RIGHT, DOTALIGN and back to LEFT, while setStatus jumps
 * to a state without notifying the listener.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class TabButton extends Component implements MouseListener {

	public final static int LEFT = 0;
	public final static int CENTER = 1;
	public final static int RIGHT = 2;
	public final static int DOTALIGN = 3;
	/**
	 * Number of states, used as the modulus when clicking.
	 */
	public final static int STATES = 4;
	
	int status = LEFT;
	TabListener drawLine;
	public TabButton(){
		setBackground( Color.lightGray );
		addMouseListener( this );
	}

	public void paint( Graphics g ){
		Rectangle dm = getBounds();
		g.setColor( getBackground() );
		g.fillRect(0, 0, dm.width, dm.height );
		
		// The frame is inset 2 pixels and drawn twice, gray and then white one pixel lower-right.
		// For a 20x20 button these are (2,2,14,14) and (3,3,14,14), and the glyph then uses x and
		// y 3 with width and height 13.
		dm.x = 2;
		dm.y = 2;
		dm.width -= 6;
		dm.height -= 6;

		g.setColor( Color.gray );
		g.drawRect( dm.x, dm.y, dm.width, dm.height );
		g.setColor( Color.white );
		g.drawRect( ++dm.x, ++dm.y, dm.width, dm.height );
		
		--dm.width;
		--dm.height;
		
		g.setColor( getForeground() );
		switch( status ){
		case LEFT:
			int dx = dm.width - dm.x;
			// In the 20x20 example dx is 10, so the stroke sits at x 7 and 8 from y 7 to 12, and
			// its foot runs from x 9 to 12.
			int cx = dm.x + (dx%2==0?dx/2-1:dx/2) ;
			int cy = dm.y + 4;
			int cyc = dm.y + dm.height-4;
			g.drawLine(cx,cy,cx, cyc);
			g.drawLine(cx+1,cy,cx+1, cyc);
			
			cx += 2;
			cy = cyc;
			cyc = dm.x + dm.width  -4;
			g.drawLine(cx,cy,cyc,cy);
			g.drawLine(cx,cy-1,cyc,cy-1);
			break;
		case CENTER:
			cx = dm.x + 3;
			cy = dm.y + dm.height-3;
			cyc = dm.x + dm.width-3 ;
			g.drawLine(cx,cy,cyc,cy);
			g.drawLine(cx,cy-1,cyc,cy-1);
			
			dx = dm.width - dm.x;
			cx = dm.x + (dx%2==0?dx/2+1:dx/2);
			cy = dm.y + 4;
			cyc = dm.y + dm.height-5;
			g.drawLine(cx-1,cy+1,cx-1, cyc);
			g.drawLine(cx,cy,cx, cyc);
			g.drawLine(cx+1,cy+1,cx+1, cyc);
			
			break;
		case RIGHT:
			dx = dm.width - dm.x;
			cx = dm.x + (dx%2==0?dx/2+4:dx/2+3);
			cy = dm.y + 4;
			cyc = dm.y + dm.height-3;
			g.drawLine(cx,cy,cx, cyc);
			g.drawLine(cx-1,cy,cx-1, cyc);
			
			cx -= 2;
			cy = cyc;
			cyc = dm.x +4;
			g.drawLine(cx,cy,cyc,cy);
			g.drawLine(cx,cy-1,cyc,cy-1);
			break;
		case DOTALIGN:
			cx = dm.x + 3;
			cy = dm.y + dm.height-4;
			cyc = dm.x + dm.width-3 ;
			g.drawLine(cx,cy,cyc,cy);
			g.drawLine(cx,cy-1,cyc,cy-1);
			
			dx = dm.width - dm.x;
			cx = dm.x + (dx%2==0?dx/2+1:dx/2);
			cy = dm.y + 4;
			cyc = dm.y + dm.height-5;
			g.drawLine(cx-1,cy+1,cx-1, cyc);
			g.drawLine(cx,cy,cx, cyc);
			g.drawLine(cx+1,cy+1,cx+1, cyc);
			
			g.drawLine( cx+4, cyc-5, cx+4, cyc-4);
			g.drawLine( cx+5, cyc-5, cx+5, cyc-4);
			
			break;
		}
		
	}
	public void mouseClicked( MouseEvent e ){
		// After DOTALIGN it wraps back to LEFT.
		status = ( (status+1) % STATES);
		repaint();
		if( drawLine != null )
			drawLine.tabChanged(status);
	}
	public void mousePressed( MouseEvent e ){
	}
	public void mouseReleased( MouseEvent e ){
	}
	public void mouseEntered( MouseEvent e ){
	}
	public void mouseExited( MouseEvent e ){
	}
	
	public int getStatus(){
		return status;
	}
	
	public void setStatus( int type ){
		// Out-of-range or unchanged values are ignored, and unlike a click this does not call the
		// listener.
		if( status != type && type >=0 && type < STATES ){
			status = type;
			repaint();
		}
	}
	
	public void setTabListener( TabListener dl ){
		drawLine = dl;
	}
		
}
