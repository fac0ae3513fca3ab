/*
 * Panel in the system control colour that can draw a flat, raised or sunk 3D border around its
 * edge; setExterior changes the style and redraws the edge at once.
 */
package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.SystemColor;


public class Controlbar extends Panel {

    public static final int FLAT=0;
    public static final int RAISED=1;
    public static final int SUNK=2;
    protected int border;
    Controlbar(){
	this(FLAT);	
    }
	
    Controlbar(int internal){
	super();
	setBackground(SystemColor.control);
	border=internal;
    }

    public int getBorderStyle(){
	return border;    	
    }

    public void paint(Graphics g){
	if(border!=FLAT){
	    Dimension d=getSize();
	    g.setColor(getBackground());
	    g.draw3DRect(0,0,d.width-1,d.height-1,(border==RAISED));
	}
	super.paint(g);
    }

    public void setExterior(int brd){
	// Out-of-range or unchanged styles are ignored. For FLAT, a plain rectangle in the control
	// colour is drawn over the old bevel. getGraphics may return null while the panel is not
	// displayed, and any graphics it returns is disposed in finally.
	if(brd<0|| brd>2||border==brd) return;
	border=brd;
	Graphics g=getGraphics();
	if(g!=null){
	    try{
			Dimension d=getSize();
			d.width--;
			d.height--;
			g.setColor(SystemColor.control);
			if(border!=FLAT)
				g.draw3DRect(0,0,d.width,d.height,(border==RAISED));
			else
				g.drawRect(0,0,d.width,d.height);
	    } finally{
			g.dispose();
	    }
	}
    }
    
    public int getExterior(){
		return this.border;
    }
}
