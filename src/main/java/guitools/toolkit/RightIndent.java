/*
 * Draws the right-indent marker of a ParagraphRuler as a shaded five-sided outline with an apex at
 * the top, and passes its mouse events to the ruler. When added, it casts its parent to
 * ParagraphRuler and registers that ruler as its mouse and motion listener; removeNotify undoes
 * this, so the marker may only be placed inside a ParagraphRuler. getPolygon builds the outline
 * from the current size, and paint fills and edges it.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;

public class RightIndent extends Component{

	public void addNotify(){

		super.addNotify();
		// Any parent that is not a ParagraphRuler fails this cast.
		ParagraphRuler ruler = (ParagraphRuler)getParent();
		addMouseListener(ruler);
		addMouseMotionListener(ruler);
	}

	public void removeNotify(){

		// The same ruler is unregistered before super.removeNotify runs.
		ParagraphRuler ruler = (ParagraphRuler)getParent();
		removeMouseListener(ruler);
		removeMouseMotionListener(ruler);
		super.removeNotify();
	}

	public void paint(Graphics g){

		// The polygon's five points give the edges: the two roof edges are gray and the right
		// side, bottom and left side are black, followed by white and gray inner lines.
		Polygon p = getPolygon();

		g.setColor(Color.lightGray);
		g.fillPolygon(p);

		g.setColor(Color.gray);
		g.drawLine(p.xpoints[3],p.ypoints[3],p.xpoints[4],p.ypoints[4]);
		g.drawLine(p.xpoints[4],p.ypoints[4],p.xpoints[0],p.ypoints[0]);

		g.setColor(Color.black);
		for (int i = 0; i < 3; i++) g.drawLine(p.xpoints[i],p.ypoints[i],p.xpoints[i+1],p.ypoints[i+1]);

		g.setColor(Color.white);
		g.drawLine(p.xpoints[0]+1,p.ypoints[0],p.xpoints[1]+1,p.ypoints[1]+2);
		g.drawLine(p.xpoints[1]+1,p.ypoints[1]+1,p.xpoints[2]-2,p.ypoints[2]+1);

		g.setColor(Color.gray);
		g.drawLine(p.xpoints[2]-1,p.ypoints[2]+1,p.xpoints[3]-1,p.ypoints[3]-1);
		g.drawLine(p.xpoints[3]-1,p.ypoints[3],p.xpoints[4],p.ypoints[4]-1);
	}
	
	protected Polygon getPolygon(){
	
		Dimension d = getSize();
		
		Polygon p = new Polygon();
		int middleH, middleV;
		int height;
		// middleH uses the full width, while middleV uses the width minus one. For a 9x9 marker
		// the points are (8,4), (8,8), (0,8), (0,4) and the apex (4,0).
		middleH = d.width >> 1;
		d.width--;
		d.height--;
		middleV = d.width >> 1;
		height  = d.height-middleV;

		//points start at the right edge
		//clockwise
		p.addPoint(d.width,height);
		p.addPoint(d.width,d.height);
		p.addPoint(0,d.height);
		p.addPoint(0,height);
		p.addPoint(middleH,0);
		
		return p;
	}	
}
