/*
 * Displays a user-defined browser object by copying its result's properties onto the inherited
 * browser component. Property names must match those registered by the browser template, including
 * the capital C in Content. Link actions are run as URLs, and child containers are built by a
 * container helper that wraps this component.
 */
package jet.udos;

import guitools.toolkit.Unit;

import html.JBrowser;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jet.connect.Record;
import jet.datastream.DSContainer;
import jet.thinviewer.JRContainerImpl;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.JURL;
import jet.util.PropertySetable;

public class JBrowserRndr extends JBrowser implements JRObjectRender, ActionListener{

   public void actionPerformed(ActionEvent e) {
      // The action command carries the link URL, and launch errors are only printed.
      String url = e.getActionCommand();
      try {
         new JURL(url).exec();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

	public void createChildren(DSContainer container){
		JRContainerImpl impl = new JRContainerImpl(this);
		impl.createChildren(container);
	}
    
    public void setProperty(PropertySetable propertySet){
		// The property set must be a JBrowserRslt. Any exception in the detailed setter ends it
		// there, so the properties after the failing one keep their previous values.
		JBrowserRslt result = (JBrowserRslt)propertySet;
        try {
            setProperty(propertySet,result.getRecord());
        } catch (Exception e) {
        }
    }

    public void setProperty(PropertySetable r,Record record) throws Exception{
        JBrowserRslt result = (JBrowserRslt)r;
        
        // Each value is cast to a fixed type, so enabled and visible must hold Booleans and the
        // two bar sizes must hold Integers.
        this.setEnabled(((Boolean)r.getPropertyByName("enabled").getObject()).booleanValue());
        String content=(String)r.getPropertyByName("Content").getObject();
        String urls=(String)r.getPropertyByName("url").getObject();
        // Non-empty content is shown from its UTF-8 bytes together with the url; otherwise the
        // page is loaded from the url alone.
        if(content!=null && content.length()!=0){
			try {
					setUrl(urls, new java.io.ByteArrayInputStream(content.getBytes("UTF-8")));
			} catch(Exception e) {
			}
        }else{
            setUrl(urls);
        }
        this.setForeground((Color)r.getPropertyByName("foreground").getObject());
        this.setHBarHeight(((Integer)r.getPropertyByName("HBarHeight").getObject()).intValue());
        this.setVBarWidth(((Integer)r.getPropertyByName("VBarWidth").getObject()).intValue());
        this.setVisible(((Boolean)r.getPropertyByName("visible").getObject()).booleanValue());
        this.setBackground((Color)r.getPropertyByName("background").getObject());

        int styles = 0;
        String fontFace=(String)r.getPropertyByName("fontFace").getObject();
        if (((Boolean)r.getPropertyByName("fontBold").getObject()).booleanValue()) styles |= Font.BOLD;
        if (((Boolean)r.getPropertyByName("fontItalic").getObject()).booleanValue()) styles |= Font.ITALIC;
        int fontSize = ((Integer)r.getPropertyByName("fontSize").getObject()).intValue();
        // The font size is stored in report units and is converted to pixels at the result's
        // resolution.
        fontSize=Unit.convertUnitToPixel(fontSize,result.getResolution());
        Font font = FontSets.getFont(fontFace,styles,fontSize);
        this.setFont(font);
        this.setName((String)r.getPropertyByName("name").getObject());
    }
    
}
