/*
 * Renders a barcode report field. setProperty must run before paint: it takes the DSBarcode,
 * builds a new BarcodeConstraints and copies the barcode's named properties, colors and message
 * into it. paint sizes the component from the Width and Height properties and scales the
 * constraints to the viewer resolution. It then measures the barcode, draws the inherited field,
 * and paints the barcode at an offset chosen by the alignment. The PDF flag set through
 * setIsExportToPDF is handed to the constraints at each paint.
 */
package jet.thinviewer;

import barcode.linearBarcode.BarcodeConstraints;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.DSBarcode;
import jet.util.PropertySetable;

public class JReportBarcode extends JReportField
{
  DSBarcode barcode = null;
  /**
   * Rebuilt on every setProperty call, so settings from an earlier data object never carry over.
   */
  BarcodeConstraints constraints = null;
  boolean black = true;
  public JReportBarcode()
  {
  }

  public void setProperty( PropertySetable ps )
  {
    super.setProperty( ps );
    barcode =  ( DSBarcode )ps;
    constraints = new BarcodeConstraints();

    applyBarcodeProperties();
  }

  private void applyBarcodeProperties()
  {
    // Each named property must exist and hold the type it is cast to (Number, Boolean or String);
    // otherwise the call or cast throws and the remaining settings are not applied.
    constraints.setBarOrientation( ( ( Number )barcode.getPropertyByName( "Orientation" ).getObject() ).intValue() );
    constraints.setBarHRFont( this.getFont() );
    constraints.setBar128Type( ( ( Number )barcode.getPropertyByName( "Bar128Type" ).getObject() ).intValue() );
    constraints.setBarCheckEnable( ( Boolean )barcode.getPropertyByName( "CheckEnable" ).getObject() );
    constraints.setBarNarrowWidth( ( ( Number )barcode.getPropertyByName( "NarrowWidth" ).getObject() ).shortValue() );

    boolean useDefaultMessage = ( ( Boolean )barcode.getPropertyByName( "UseDefaultMessage" ).getObject() ).booleanValue();
    // When UseDefaultMessage is set, the encoded text is the fixed Message property; otherwise it
    // is the data object's current value as a string.
    if( useDefaultMessage ) constraints.setBarMessage( ( String )barcode.getPropertyByName( "Message" ).getObject() );
    else  constraints.setBarMessage( barcode.getValue().toString() );

    constraints.setBarQuietZone( ( ( Number )barcode.getPropertyByName( "QuietZone" ).getObject() ).shortValue() );
    constraints.setBarRatio( ( ( Number )barcode.getPropertyByName( "Ratio" ).getObject() ).floatValue() );
    constraints.setBarScaleMode( ( ( Number )barcode.getPropertyByName( "ScaleMode" ).getObject() ).intValue() );
    constraints.setBarSupplement( ( String )barcode.getPropertyByName( "Supplement" ).getObject() );
    constraints.setBarSymbology( ( ( Number )barcode.getPropertyByName( "Symbology" ).getObject() ).intValue() );
    constraints.setBarHeight( ( ( Number )barcode.getPropertyByName( "BarHeight" ).getObject() ).shortValue() );
    constraints.setBarHRDisplay( ( Boolean )barcode.getPropertyByName( "HRDisplay" ).getObject() );

    Color c = getColorPropertyByName( barcode, "Background" );
    // A missing background color leaves the barcode transparent; a missing foreground falls back
    // to black.
    if( c == null ) constraints.setBarTransparent( true );
    else
    {                       
      constraints.setBackground( c );
      constraints.setBarTransparent( false );
    }
    c = getColorPropertyByName( barcode, "Foreground" );
    if( c != null )
    {            
      constraints.setForeground( c );          
    }
    else constraints.setForeground( Color.black );
    // The encoded text is held by the constraints, so the inherited text is emptied.
    this.text = "";
  }

  public void paint( Graphics g )
  {
    Dimension d = new Dimension();
    // Size comes from the Width and Height properties, not from the current bounds, and setBounds
    // below applies it while keeping the current x and y.
    d.width = ( int )Unit.convertUnitToPixel( this.getIntPropertyByName( barcode, "Width" ) );
    d.height = ( int )Unit.convertUnitToPixel( this.getIntPropertyByName( barcode, "Height" ) );
    // The scale is 100 (1.0) at 96 dpi, as the engine and designer draw barcodes, in step with the resolution.
    constraints.setUnit( this.resolution * 100F / 96F );
    try
    {
      constraints.calculateWidth( g );
    }
    catch(Exception ex)// nothing is painted if the barcode width cannot be calculated
    {
      // Returning here also skips super.paint, so not even the field background is drawn.
      return;
    }
    Dimension prefDim = constraints.getPreferredSize();
    super.setBounds( super.getBounds().x, super.getBounds().y, d.width, d.height );
    super.paint( g );
    int baseX = 0;
    int baseY = 0;
    // baseX and baseY become the origin that constraints.paint draws from: half the preferred size
    // in from the chosen edge, or the middle of the field. Cases 1 to 9 run top-left to
    // bottom-right, row by row; 10, 11 and 12 repeat the left-column cases 1, 4 and 7; any other
    // value leaves the origin at 0,0. For example, with a field 200 wide and a barcode 120 wide,
    // case 3 gives baseX = 200 - 60 = 140.
    switch( this.align )
    {
      case 1:
        baseX = prefDim.width / 2;
        baseY = prefDim.height / 2;
        break;
      case 2:
        baseX = d.width / 2;
        baseY = prefDim.height / 2;
        break;
      case 3:
        baseX = d.width - prefDim.width / 2;
        baseY = prefDim.height / 2;
        break;
      case 4:
        baseX = prefDim.width / 2;
        baseY = d.height / 2;
        break;
      case 5:
        baseX = d.width / 2;
        baseY = d.height / 2;
        break;
      case 6:
        baseX = d.width - prefDim.width / 2;
        baseY = d.height / 2;
        break;
      case 7:
        baseX = prefDim.width / 2;
        baseY = d.height - prefDim.height / 2;
        break;
      case 8:
        baseX = d.width / 2;
        baseY = d.height - prefDim.height / 2;
        break;
      case 9:
        baseX = d.width - prefDim.width / 2;
        baseY = d.height - prefDim.height / 2;
        break;
      case 10:
        baseX = prefDim.width / 2;
        baseY = prefDim.height / 2;
        break;
      case 11:
        baseX = prefDim.width / 2;
        baseY = d.height / 2;
        break;
      case 12:
        baseX = prefDim.width / 2;
        baseY = d.height - prefDim.height / 2;
        break;
    }
    constraints.setIsExportToPDF(black);
    // Translating back afterwards restores the Graphics origin for whatever is painted after this
    // field.
    g.translate( baseX, baseY );
    constraints.paint( g );
    g.translate( -baseX, -baseY );
  }
  /**
   * The flag is only stored here; it reaches the constraints at the next paint.
   */
  public void setIsExportToPDF(boolean black)
  {
     this.black = black;
  }
}
