/*
 * Paints a small alignment icon of six horizontal lines inside a bevelled frame and steps through
 * LEFT, CENTER, RIGHT and JUSTIFY on each mouse click. The button listens to its own mouse events,
 * repaints after each change and then reports the new value to its one AlignListener.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;


public class AlignButton extends Component implements MouseListener {

	public static final int LEFT=0;
	public static final int CENTER=1;
	public static final int RIGHT=2;
	public static final int JUSTIFY=3;
	public static final int STATES=4;

	int align=LEFT;
	AlignListener alignChanged;
	
	public AlignButton(){
		
		super();
		setBackground(Color.lightGray);
    	addMouseListener(this);
		
	}
	
	public void paint(Graphics g){
		Rectangle r=getBounds();
		g.setColor(getBackground());
		g.fillRect(0,0,r.width,r.height);

		r.x=2;
    	r.y=2;
		r.width-=6;
		r.height-=6;
    	g.setColor(Color.gray);
    	g.drawRect(r.x,r.y,r.width,r.height);
    	g.setColor(Color.white);
    	r.x++;
    	r.y++;
    	g.drawRect(r.x,r.y,r.width,r.height);
    	
		g.setColor(getForeground());
		r.width--;
		r.height--;
		// Centres the 11-pixel-high block of six lines spaced 2 apart: for a height of 30, r.y is
		// 3 and r.height is 23, so y = 3 + round(4.5) + 2 = 10.
		int y=r.y+Math.round((float)((r.height-r.y-11)/2.0))+2;
		switch(align){
			case LEFT: {
				int x=r.x+3;
			    	for(int i=0;i<6;i++){
			    		// Even rows run the full width and odd rows stop 2 pixels short.
			    		if(i%2==0) g.drawLine(x,y,r.width,y);
			    		else g.drawLine(x,y,r.width-2,y);
			    		y+=2;
			    	}
			}; break;
			case CENTER: {
				for(int i=0;i<6;i++){
			    		if(i%2==0) g.drawLine(r.x+3,y,r.width,y);
			    		else g.drawLine(r.x+5,y,r.width-2,y);
			    		y+=2;
			    	}
			}; break;
			case RIGHT: {
				int x=r.width;
				for(int i=0;i<6;i++){
			    		if(i%2==0) g.drawLine(r.x+3,y,x,y);
			    		else g.drawLine(r.x+5,y,x,y);
			    		y+=2;
			    	}
			}; break;
			case JUSTIFY: {
				int x=r.x+3;
				for(int i=0;i<6;i++){
			    		g.drawLine(x,y,r.width,y);
			    		y+=2;
			    	}
			}; break;
		}
	}
	public void mouseClicked(MouseEvent evt){
		// Wraps after JUSTIFY: 3 + 1 = 4, and 4 % STATES is 0, which is LEFT.
		align=++align%STATES;
		repaint();
		if(alignChanged!=null) {alignChanged.alignChanged(align);}
	}
	public void mousePressed(MouseEvent evt){}
	public void mouseReleased(MouseEvent evt){}
	public void mouseEntered(MouseEvent evt){}
	public void mouseExited(MouseEvent evt){}
	public int getAlign(){
		return align;
	}
	public void setAlign(int n){
		// Values outside LEFT..JUSTIFY, or equal to the current one, are ignored and no listener
		// is told.
		if(align!=n&&n>=LEFT&&n<STATES){ align=n; repaint();}
	}
	public void setAlignListener(AlignListener l) {
		alignChanged=l;
	}
}
