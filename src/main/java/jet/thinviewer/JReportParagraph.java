/*
 * A container for a DSParagraph. setProperty takes the component bounds from the paragraph and
 * reads per-side border styles, pixel widths and colours into arrays ordered top, bottom, left,
 * right; a NullPointerException while reading is logged and turns border drawing off.
 * createChildren rebuilds the child components from a copy of the container's child list, skipping
 * invisible ones and logging any that fail to be created. paint fills the background over the size
 * given by setActualSize, paints the children, then draws the borders with no shadow. paint reads
 * that size, so setActualSize must have been called before painting.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.DSContainer;
import jet.datastream.DSParagraph;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * Usual container for other components is implemented. Container
 * also implements border lines managment.
 */
public class JReportParagraph extends JReportContainer 
{
    /**
     * Separate from the component bounds; it is set only by setActualSize and gives the area for
     * the background and borders.
     */
    private Rectangle bounds; // actual size used for painting
    int[] borderLines = new int[4];
    int[] borderWidths = new int[4];
    Color[] borderColors = new Color[4];
    /**
     * True until reading the border properties throws; paint draws borders only while it is true.
     */
    private boolean error = true;

    public void setProperty(PropertySetable propertysetable)
    {
        super.setProperty(propertysetable);
    	// The component bounds come from the paragraph before any border property is read.
    	setBounds(((DSParagraph) propertysetable).getBounds());
    	
    	DSContainer container;
    	
    	try 
    	{
    	      container = (DSContainer) propertysetable;
     
    	      this.borderLines[0] = getIntPropertyByName(container, "TopLine"); 
    	      this.borderLines[1] = getIntPropertyByName(container, "BottomLine"); 
    	      this.borderLines[2] = getIntPropertyByName(container, "LeftLine"); 
    	      this.borderLines[3] = getIntPropertyByName(container, "RightLine");
    	                                           
    	      borderWidths[0] = Unit.convertUnitToPixel(
    	            		getIntPropertyByName(container, "border-top-width"), resolution);
    	      borderWidths[1] = Unit.convertUnitToPixel(
    	            		getIntPropertyByName(container, "border-bottom-width"), resolution);
    	      borderWidths[2] = Unit.convertUnitToPixel(
    	            		getIntPropertyByName(container, "border-left-width"), resolution);
    	      borderWidths[3] = Unit.convertUnitToPixel(
    	            		getIntPropertyByName(container, "border-right-width"), resolution);
    	      
    	      borderColors[0] = getColorPropertyByName(container, "border-top-color");
    	      borderColors[1] = getColorPropertyByName(container, "border-bottom-color");
    	      borderColors[2] = getColorPropertyByName(container, "border-left-color");
    	      borderColors[3] = getColorPropertyByName(container, "border-right-color");

    	    } 
    	catch (NullPointerException e) 
    	    {
    	      	if (JRLog.isError(2)) 
    	      		JRLog.error(2, 2401520, propertysetable, e);
    	      
    	      	error = false;
    	    }         
    }

    protected void setActualSize(Rectangle rectangle)
    {
        bounds = rectangle;
    }
    
    public void createChildren(DSContainer container){
		// Existing children are removed first, so repeated calls do not add duplicates.
		removeAll();
	
		// The loop runs over a copy of the container's child list.
		List children = ViewerTools.copyList(container.getChildren());
	
		int size = children.size();
	
		for(int i = 0 ; i < size; ++i)
		{
	    	
			JRObjectResult jors = (JRObjectResult) children.get(i);	
			JRObjectRender render = null;
			
			// Invisible children get no component at all.
			if(getBooleanPropertyByName(jors,"Invisible"))
	    		continue;
	    	
			// A child that fails to be created is logged and skipped, and the loop continues.
			try{ render = createComponent(jors); }
			catch(Exception e){ ViewerTools.logError(2401507,e); }
			
			if(render != null)
	    		add((Component) render);
		} 	
    }
    
    private void drawBackground(Graphics g){
        Color bgndColor = this.getBackground();
        if ((bgndColor != null) && hasEraser()) {
          g.setColor(bgndColor);
          g.fillRect(0, 0, this.bounds.width, this.bounds.height);
        }
    }
    
    public void paint(Graphics g){
		// The background and borders use the actual-size width and height, not getSize().
		drawBackground(g);
		super.paint(g);
		// Borders are drawn with all shadows off and a zero shadow width.
		if(error)
			ViewerTools.drawBorders(g,new Dimension(bounds.width,bounds.height), hasEraser() ? this.getBackground() : null ,borderLines,borderWidths, borderColors, false, false, false, false, null, 0);

    }
}
