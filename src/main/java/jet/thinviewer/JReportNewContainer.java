/*
 * A container with separate borders for each side and an optional shadow. setProperty reads line
 * styles, widths (converted to pixels), colours and shadow settings into four-element arrays
 * ordered top, bottom, left, right, which go straight to ViewerTools.drawBorders. If reading
 * throws a NullPointerException, the error is logged and valid becomes false, which stops borders
 * being drawn. paint fills the background (except for sections), paints the children through the
 * superclass with the clip restored afterwards, then draws the borders.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Shape;

import jet.datastream.DSContainer;
import jet.util.PropertySetable;

class JReportNewContainer extends JReportContainer {

  /**
   * Uses the same top, bottom, left, right index order as borderWidths and borderColors.
   */
  int[] borderLines = new int[4];

  int[] borderWidths = new int[4]; // top,bottom,left,right

  Color[] borderColors = new Color[4];

  boolean shadowShown = false;

  Color shadowColor = null;
  
  /**
   * Nothing in this code sets it back to true after a failed setProperty.
   */
  boolean valid = true;

  int shadowWidth = 0;

  public void setProperty(PropertySetable ps) {
    super.setProperty(ps);
    
    // The shadow width is a fixed default converted with the resolution set by super.setProperty,
    // so that call has to come first.
    shadowWidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, resolution);
    
    DSContainer container;
    try {
      container = (DSContainer) ps;
 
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

      shadowShown = getBooleanPropertyByName(container, "Shadow");
      shadowColor = getColorPropertyByName(container, "ShadowColor");
    } catch (NullPointerException e) {
    	
      if (JRLog.isError(2)) 
      	JRLog.error(2, 2401520, ps, e);
      
      valid = false;
    }
  }

  public void paint(Graphics g) {
    // Sections are painted without this background fill.
    if (!(this instanceof JReportSection)) {
      drawBackGround(g);
    }
    // The clip is saved because super.paint may change it, and restored so the borders are drawn
    // over the full area.
    Shape oldclip = g.getClip();
    super.paint(g);
    g.setClip(oldclip);
    if (valid) {
      // The background colour is passed to drawBorders only while the eraser is on.
      ViewerTools.drawBorders(g, 
                              getSize(), 
                              hasEraser() ? getBackground() : null, 
                              borderLines, 
                              borderWidths, 
                              borderColors, 
                              shadowShown, 
                              shadowShown, 
                              shadowShown, 
                              shadowShown, 
                              shadowColor, 
                              shadowWidth);
    }
  }
  
  protected void drawBackGround(Graphics g) {
    Dimension size = getSize();
    Color bgndColor = getBackground();
    if ((bgndColor != null) && hasEraser()) {
      int width, height;
      g.setColor(bgndColor);

      width = size.width;
      height = size.height;

      // The shadow strip is left unfilled: a 100x50 container with shadowWidth 3 gets a 97x47
      // fill.
      if (shadowShown) {
        width -= shadowWidth;
        height -= shadowWidth;
      }
      g.fillRect(0, 0, width, height);
    }
  }
}
