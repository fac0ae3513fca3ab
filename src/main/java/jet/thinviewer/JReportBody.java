/*
 * Builds the viewer components for a report body from its data container. createChildren walks the
 * container's children once and dispatches on each object's type code. Sections, shapes, tables
 * and subreports each get their own branch, and every other object falls back to createComponent.
 * Sections and subreports recurse into their own children, and tables get one column view per data
 * column. Painting is left to the inherited container.
 */
package jet.thinviewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportBody extends JReportNewContainer
{
    public JReportBody()
    {
    }

    public void setProperty( PropertySetable ps )
    {
        super.setProperty( ps );
    }

    public void createChildren(DSContainer c)
  {
    int sy = 0, ey;
    ey = this.getSize().height - 1;
    Vector createdSections = new Vector();
    JRObjectResult obj = null;
    List children = ViewerTools.copyList( c.getChildren() );
    for( int i = 0, n = children.size(); i < n; i++ ){
        obj = ( JRObjectResult )children.get( i );
        int type = obj.getObjectType();
        // sections
        if( ( type & 0x200 ) == 512 ){
            DSSection section = ( DSSection )obj;
                // Invisible sections are dropped with no view at all.
                if( getBooleanPropertyByName( section, "Invisible" ) ) continue;
                Rectangle r = section.getBounds();
                if( !getBooleanPropertyByName( section, "Underlay" ) )
                if( type == 514  ) sy = Math.max( sy, r.y + r.height  );
                if( type == 517  ) ey = Math.min( ey, r.y );

                // A section that fails to build is logged and skipped, and the loop goes on with
                // the next child.
                try	{
                    JReportSection sec = ( JReportSection )JReportViewer.createView( section );
                    sec.setProperty( section );
                    sec.setBounds( r );
                    sec.createChildren( section );
                    createdSections.addElement( section );
                    // Sections go in at index 0, ahead of every component added before them.
                    this.add( sec, 0 );
                }catch( Exception ex ){
                    ViewerTools.logError(2401502, ex);
                }
        }
        // shapes
        else if( type == 18 || type == 23 ||
        	type == 22 || type == 19 ||
        	type == 20 ){

            // Shape types 18, 19, 20, 22 and 23 get their view from ViewerTools at the body's
            // resolution; a null view is skipped.
            JRObjectRender shape = ViewerTools.getShapeViewObject( ( DSShape  )obj,resolution );
            if( shape != null ) this.add( ( Component )shape );
        }
        // tables
        else if( type == 16385  ){
          if( !getBooleanPropertyByName( obj, "Invisible" ) )	
          {
            DSTable pp = ( DSTable )obj;
            JReportTable r = ( JReportTable )JReportViewer.createView( pp );
            r.setProperty( pp );
            r.setBounds( pp.getBounds() );
            // Any children the new table view already holds are removed, so it ends up with
            // exactly the column views built from the table's data children.
            r.removeAll();
            Vector cols = pp.getChildren();
            for( int i1 = 0; i1 < cols.size(); i1++ ){
                DSColumn col = ( DSColumn )cols.elementAt( i1 );
                JReportColumn c1 = ( JReportColumn )JReportViewer.createView( col );
                // Columns for which no view is created are skipped.
                if( c1 != null ){
                    c1.setProperty( col );
                    c1.setBounds( col.getBounds() );
                    r.add( c1 );
                }
            }
            this.add( r ); 
          }
        }
        // subreports
        else if( type == 33 ||
                type == 37 ||type == 45)
        {
            // Subreport types 33, 37 and 45 are read as containers, so their bounds and children
            // come from the DSContainer view of the object.
            JReportSubReport field = ( JReportSubReport )JReportViewer.createView( obj );
            if( field != null ){
                field.setProperty( obj );                
                field.setBounds( ((DSContainer)obj).getBounds() );
                field.createChildren( (DSContainer)obj );
                this.add( ( Component ) field );
            }
        }
        else{
            // All other object types go through createComponent; a null result adds nothing.
            JRObjectRender sb= this.createComponent( obj );
            if( sb != null ){
                this.add( (Component) sb );
            }
        }
    }
  }

  public void paint( Graphics g )
  {
    super.paint( g );
  }

}
