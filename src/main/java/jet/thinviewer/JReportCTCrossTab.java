/*
 * Paints a cross tab: grid cell fills and borders first, then its child components on top.
 * setProperty records the border color, whether borders are drawn, and the cross tab's grid info
 * rows. paint uses these together with the inherited resolution and startY.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportCTCrossTab extends JReportContainer
{
  Color borderColor = null;
  boolean hasBorder;
  List bgRect = null;
  public JReportCTCrossTab()
  {
    this.setLayout( null );
    this.setEraser( false );
  }

  public void setProperty( PropertySetable ps )
  {
    super.setProperty( ps );
    JRObjectResult vo = ( JRObjectResult )ps;

    borderColor  = this.getColorPropertyByName( vo, "BorderColor" );
    // Borders are drawn only when a border color exists and Hasborder is true.
    hasBorder = borderColor != null && this.getBooleanPropertyByName( vo, "Hasborder" );
    // A list of rows, each of which is a list of CTGridInfo cells.
    bgRect = ( ( DSCrossTab )ps ).getGridInfos();
  }

  private void paintGridCells(Graphics g )
  {
    Dimension size = getSize();
    if( this.hasEraser() ){
      g.setColor( this.getBackground() );
      g.fillRect( 0, 0, size.width - 1, size.height - 1 );
    }

    // Without grid info, only the background fill is done.
    if( this.bgRect == null ) return;
    CTGridInfo info1;

    int m = this.bgRect.size();
    List l;
    for( int i = 0; i < m; i++ )
    {
      l = ( List )this.bgRect.get( i );
      int n = l.size();
      for( int j = 0; j < n; j++ )
      {
        info1 = ( CTGridInfo )l.get( j );
        // the top-left cell is skipped when it has no children
        if( !( i == 0 && j == 0 && info1.getChildren().size() == 0 ) )
        {
          Rectangle r = new Rectangle();
          r.x = ( int )Unit.convertUnitToPixel( info1.bgRect.x, resolution );
          r.y = ( int )Unit.convertUnitToPixel( info1.bgRect.y, resolution );
          // Width and height come from converting both edges and subtracting, so neighboring cells
          // that share an edge land on the same pixel even after rounding.
          r.width = ( int )Unit.convertUnitToPixel( info1.bgRect.x + info1.bgRect.width, resolution ) - r.x;
          r.height = ( int )Unit.convertUnitToPixel( info1.bgRect.y + info1.bgRect.height, resolution ) - r.y;
          // Cells are moved up by the startY offset taken from the data object.
          r.y -= startY;
          if( info1.fillColor != null ){
            g.setColor( info1.fillColor );
            g.fillRect( r.x, r.y, r.width, r.height );
          }
          if( hasBorder ){
            g.setColor( borderColor );
            // The outline is clipped to the component. For example, with width 100, x 80 and cell
            // width 30, the drawn width is min(30, 19) = 19, ending on pixel column 99.
            g.drawRect( r.x, r.y,
            Math.min( r.width, size.width - r.x - 1 ), Math.min( r.height, size.height - r.y - 1 ) ); 
          }
        }
      }
    }
  }

  public void paint( Graphics g )
  {
    paintGridCells( g );
    super.paint( g );
  }

}
