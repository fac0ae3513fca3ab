/*
 * Lays out a StdWindow's children by carving its inner area from the outside in. Visible
 * statusbars are placed first along the bottom, then docked visible toolbars claim their attached
 * edges, and the client gets whatever rectangle is left. The free rectangle is kept in x, y and
 * size, which each step shrinks.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * Layout manager for a StdWindow: statusbars at the bottom, toolbars
 * along their attached edges and the client in the remaining area.
 */
public class StdWinLayout implements LayoutManager {
	public void addLayoutComponent(String name, Component comp) {}
	public void removeLayoutComponent(Component comp) {}
	/**
	 * Both size queries report zero, so this layout never asks for space and only divides the size
	 * the window already has.
	 */
	public Dimension minimumLayoutSize(Container target) {
		return new Dimension(0, 0);
	}
	public Dimension preferredLayoutSize(Container target) {
		return new Dimension(0, 0);
	}
	public void layoutContainer(Container comp) {
		StdWindow cont = (StdWindow)comp;
		Insets ins = comp.getInsets();
		Dimension size = comp.getSize();
		int h = Statusbar.getDefHeight();
		int x = ins.left, y = ins.top;
				
		// size becomes the free area inside the insets; x and y track its top-left corner as bars
		// claim space.
		size.width -= ins.left + ins.right;
		size.height -= ins.top + ins.bottom;

		// Statusbars stack upward from the bottom in list order, each h high; with a 300-high free
		// area and h of 20, the first sits at y 280 and 280 remains.
		for(int i = 0; i < cont.getStatusbarCount(); i++) {
			Statusbar cstatusbar = cont.getStatusbar(i);
			if(cstatusbar.isVisible()) {
				Rectangle rect = cstatusbar.getBounds();
				rect.x = x;
				rect.y = y + size.height - h;
				rect.width =  size.width;
				rect.height = h;
				size.height -= h;
				cstatusbar.setBounds(rect);
			}
		}

		// Toolbars claim edges in list order, so an earlier top or bottom bar spans the full width
		// while a later left or right bar spans only the height still left.
		for(int i = 0; i < cont.getToolbarCount(); i++) {
			Toolbar ctoolbar = cont.getToolbar(i);
			if(ctoolbar.floating || !ctoolbar.isVisible()) {
				continue;
			}
			Dimension psize = ctoolbar.getPreferredSize();
			int pw = psize.width;
			int ph = psize.height;
			Rectangle rect = ctoolbar.getBounds();
			switch(ctoolbar.getAttach()) {
			   case 0:
			   	   // top attach
				   rect.x = x;
				   rect.y = y;
				   rect.width = size.width;
				   rect.height = ph;
				   y += ph;
				   size.height -= ph;	 
			   	   break;  
			   case 2:
			   	 // bottom attach
				   rect.x = x;
				   rect.y = y + size.height - ph;
				   rect.width = size.width;
				   rect.height = ph;
				   size.height -= ph;				 	  	
			   	   break;
			   case 1:
			   	   // left attach
				   rect.x = x;
				   rect.y = y;
				   rect.width = pw;
				   rect.height = size.height;
				   x += pw;
				   size.width -= pw;
			   	   break;
			   case 3:
			   	   // right attach
				   rect.x = x + size.width - pw;
				   rect.y = y;
				   rect.width = pw;
				   rect.height = size.height;
				   size.width -= pw;	 
			   	   break;  
			}
			ctoolbar.setBounds(rect);
		}

		// The client fills exactly the rectangle left after all bars; it is never given a
		// negative-free check, so tiny windows can yield zero or negative sizes.
		Component client = cont.getClient();
		if(client != null) {
			client.setBounds(x, y, size.width, size.height);
		}
	}

	public String toString() {
		return getClass().getName();
	}
}
