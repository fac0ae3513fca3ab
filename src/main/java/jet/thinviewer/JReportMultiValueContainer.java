/*
 * A container whose content is painted by a Render taken from the DSMultiValueContainer instead of
 * child components; createChildren is empty, so no child components are built. paint runs the
 * inherited container paint, then the render, then draws the borders again on top.
 */
package jet.thinviewer;

import java.awt.Graphics;

import jet.datastream.DSContainer;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.render.Render;
import jet.util.PropertySetable;

public class JReportMultiValueContainer extends JReportNewContainer {

  /**
   * Null until setProperty runs; paint skips rendering while it is null.
   */
  private Render render = null;
  private DSMultiValueContainer multiValueContainer = null;
    
  public JReportMultiValueContainer() {
    super();
  }
  
  public void setProperty(PropertySetable ps) {
    super.setProperty(ps);

    multiValueContainer = (DSMultiValueContainer) ps;
    
    render = multiValueContainer.getRender();
    
  }
      
  /**
   * Empty override: the render draws the content, so no child components are created.
   */
  public void createChildren(DSContainer container) {
  }
  
  public void paint(Graphics g) {
    super.paint(g);
    
    if(render!=null)
    	render.paint(g);
    
    //Draw the borders
    if (valid) {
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
}
