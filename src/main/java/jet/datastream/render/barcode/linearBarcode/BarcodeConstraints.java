package jet.datastream.render.barcode.linearBarcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * This class implements constraints of the properties of a bar.
 *
 */
public class BarcodeConstraints extends JComponent
{
    /**
     * 0=UPC-A, 1=UPC-E, 2=EAN-13, 3=EAN-8, 4=Code 39, 5=Code 128, 6=Codabar; createBarcode
     * switches on this value.
     */
    private int symbology;
    private String widthData = new String();
    private String barMessage = new String();

    protected BarcodeObject barcodes[];
    public boolean runtime = true;

    public short barHeight=72;
    private int barNarrowWidth = 1;
    private String barSupplement;
    private Color background;
    private Color foreground;
    private boolean barCheckEnable=true;
    private Font barHRFont;
    private short barQuietZone;
    /**
     * Written together with barQuietZone but never read here.
     */
    private short quietZoneCopy;
    /**
     * Kept as an int, so a fractional ratio such as 2.5 is stored as 2.
     */
    private int barRatio=(int)2;
    private boolean barHRDisplay=true;

    private int centerX;
    private int centerY;

    private int bar128Type=3;
    private int barScaleMode=2;
    private boolean barTransparent;
    private int barOrientation;
    private double radians;
    private Dimension barDimension = new Dimension();
    /**
     * setUnit stores a hundredth of its argument, so 100 gives a scale of 1.0.
     */
    private float unit = 1.0f;
    private boolean exportToPDF;

    /**
     * the default constructor
     */
    public BarcodeConstraints()
    {
    }

    /**
     * constructor
     * @param symbology the barType, such as code39, upca and so on
     * @param barMessage	the raw data
     */
    public BarcodeConstraints(int symbology, String barMessage)
    {
        this.symbology = symbology;
        this.barMessage = barMessage;
        init();
    }

    /**
     * locate Bar center position
     */
    public void locate()
    {
    	// The centre is taken from the component bounds, so setCenterXY values are overwritten by
    	// every init().
    	centerX = getBounds().width / 2;
    	centerY = getBounds().height / 2;
    }

    /**
     *according bar type to initial bar
     */
    public void init()
    {
		// Orientation is in degrees; 90 becomes pi/2 radians.
		radians = barOrientation * Math.PI / 180.0;
        // A new barcode object is built on every init, so paint and calculateWidth always see the
        // current settings.
        barcodes = new BarcodeObject[1];
        createBarcode(symbology, barMessage);
        locate();
    }

    /**
     * according to barType to create appropriate bar
     * @param symbology the barType, such as code39, upca and so on
     * @param barMessage	the raw data
     */
    private void createBarcode(int symbology, String barMessage)
    {
        // A symbology outside 0..6 leaves the slot null, so the init call below throws
        // NullPointerException.
        switch (symbology)
        {
            case 0:
                barcodes[0] = new BarcodeUPCA(this);
                break;

            case 1:
                barcodes[0] = new BarcodeUPCE(this);
                break;

            case 2:
                barcodes[0] = new BarcodeEAN13(this);
                break;

            case 3:
                barcodes[0] = new BarcodeEAN8(this);
                break;

            case 4:
                barcodes[0] = new Barcode39(this);
                break;

            case 5:
                barcodes[0] = new Barcode128(this);
                break;

			case 6:
				barcodes[0] = new BarcodeCodabar(this);
				break;
        }
        barcodes[0].init();
    }

    /**
     * initialize the barcode, rotate by the orientation
     * and call its paint to draw the barcode
     * @param g2d the Graphics2d
     */
    public void paint(Graphics2D g2d)
    {
        init();
        // The rotation is about the bar centre. It is undone afterwards
        // so later drawing on g2d is not rotated; an exception in paint would skip the undo.
        g2d.rotate(radians, centerX, centerY);
		barcodes[0].paint(g2d);
		g2d.rotate(-radians, centerX, centerY);
    }

   /**
     * initialize the barcode, rotate by the orientation
     * and call its paint to draw the barcode
     * @param g the Graphics
     */
    public void paint(Graphics g)
    {
        // Requires a Graphics2D at runtime; any other Graphics throws ClassCastException.
        paint((Graphics2D) g);
    }

     /**
     * initialize the barcode and call its calculateWidth
     * to get the bound of the barcode
     */
    public void calculateWidth()
    {
        init();
		barcodes[0].calculateWidth();

    }

    /**
     * set barType
     * @param symbology the barType
     */
    public void setType(int symbology)
    {
        this.symbology = symbology;

    }

    /**
     *  get barType
     */
    public int getType()
    {
        return symbology;

    }

    /**
     *  set original data
     * @param 	data the raw data
     */
    public void setBodeCodeData(String data)
    {
        this.barMessage = data;
    }

    /**
     *  get original data
     * @return 	data the raw data
     */
    public String getBodeCodeData()
    {
        return barMessage;
    }


    /**
     * returns null, no copy is made
     */
    public Object clone()
    {
      // Callers get null, not a copy.
      return null;
    }

    /**
     * does nothing
     */
    public void updateProperties()
    {
    }

	/**
	 * does nothing
	 */
	public void updateBounds()
	{
	}

    /**
     * set orientation of bar
     * @param barOrientation orientation
     */
    public void setBarOrientation(int barOrientation)
    {
        this.barOrientation = barOrientation;
    }

    /**
     * get orientation of bar
     * @return barOrientation orientation
     */
    public int getBarOrientation()
    {
        return barOrientation;
    }

    /**
     * set font of original data display
     * @param barHRFont font
     */
    public void setBarHRFont(Font barHRFont)
    {
        this.barHRFont = barHRFont;
    }

    /**
     *	get font of original data display
     * @return barHRFont font
     */
    public Font getBarHRFont()
    {
        return barHRFont;
    }

    /**
     *	set subType of code 128
     * @param bar128Type subtype
     */
    public void setBar128Type(int bar128Type)
    {
        this.bar128Type = bar128Type;
    }

    /**
     * get subType of code 128
     * @return the bar128Type subType
     */
    public int getBar128Type()
    {
        return bar128Type;
    }

		/**
     * set boolean of check or not
     * @param barCheckEnable check enable
     */
    public void setBarCheckEnable(boolean barCheckEnable)
    {
        this.barCheckEnable = barCheckEnable;
    }

    /**
     * get boolean of check or not
     * @return the barCheckEnable the barCheckEnable
     */
    public boolean getBarCheckEnable()
    {
        return barCheckEnable;
    }

    /**
     *  set basic unit of the bar
     * @param barNarrowWidth	the basic unit of the bar
     */
    public void setBarNarrowWidth(short barNarrowWidth)
    {
		this.barNarrowWidth = barNarrowWidth;
    }

		/**
     *  get basic unit of the bar
     * @return the barNarrowWidth	the basic unit of the bar
     */
    public short getBarNarrowWidth()
    {
        // Narrowed to short, so widths above Short.MAX_VALUE wrap.
        return (short) barNarrowWidth;
    }


    /**
     * set original message
     * @param barMessage	the original data
     */
    public void setBarMessage(String barMessage)
    {
        this.barMessage = barMessage;
    }

    /**
     *  get original message
     * @return message	the original data
     */
    public String getBarMessage()
    {
        return barMessage;
    }

    /**
     * set starting quiet zone length
     * @param barQuietZone the start Quiet Zone length
     */
    public void setBarQuietZone(short barQuietZone)
    {
        this.barQuietZone = barQuietZone;
        quietZoneCopy = barQuietZone;
    }

    /**
     * get starting quiet zone length
     * @return barQuietZone	the start Quiet Zone length
     */
    public short getBarQuietZone()
    {
        return barQuietZone;
    }

    /**
     *  set the ratio of the wide bar width to the narrow bar width
     * @param barRatio	the wide to narrow ratio, stored as an integer
     */
    public void setBarRatio(float barRatio)
    {
		this.barRatio = (int)barRatio;      		
    }

    /**
     * get the ratio of the wide bar width to the narrow bar width
     * @return barRatio	the wide to narrow ratio
     */
    public float getBarRatio()
    {
        return barRatio;
    }

    /**
     * set scale mode
     * @param barScaleMode scale mode
     */
    public void setBarScaleMode(int barScaleMode)
    {
        this.barScaleMode = barScaleMode;
    }

    /**
     *	get scale mode
     * @return the barScaleMode	scale mode
     */
    public int getBarScaleMode()
    {
      return barScaleMode;
    }

    /**
     * set the supplement of the bar
     * @param barSupplement the supplement
     */
    public void setBarSupplement(String barSupplement)
    {
        this.barSupplement = barSupplement;
    }

    /**
     *  get the supplement of the bar
     * @return the barSupplement the supplement
     */
    public String getBarSupplement()
    {
        return barSupplement;
    }

    /**
     * set barType (Symbology): (0=UPC-A/1=UPC-E/2=EAN-13 /
     * 3=EAN-8/4=Code 39/5=Code128/6=Codabar)
     * @param symbology	the symbology
     */
    public void setBarSymbology(int symbology)
    {
        this.symbology = symbology;
    }

    /**
     *  get barType (Symbology): (0=UPC-A/1=UPC-E/2=EAN-13 /
     * 3=EAN-8/4=Code 39/5=Code128/6=Codabar)
     * @return the symbology
     */
    public int getBarSymbology()
    {
        return symbology;
    }

    /**
     * set bar height
     * @param barHeight height
     */
    public void setBarHeight(short barHeight)
    {
        this.barHeight = barHeight;
    }

    /**
     * get bar height
     * @return barHeight height
     */
    public short getBarHeight()
    {
        return barHeight;
    }


    /**
     * set boolean show the original message of the bar
     * @param barHRDisplay	show original message or not
     */
    public void setBarHRDisplay(boolean barHRDisplay)
    {
        this.barHRDisplay = barHRDisplay;
    }

    /**
     * get whether to show the original message of the bar
     * @return barHRDisplay	show original message or not
     */
    public boolean getBarHRDisplay()
    {
        return barHRDisplay;
    }

    /**
     * set whether background of bar is transparent
     * @param barTransparent	whether background of bar is transparent
     */
    public void setBarTransparent(boolean barTransparent)
    {
        this.barTransparent = barTransparent;
    }

    /**
     * get whether background of bar is transparent
     * @return barTransparent	whether background of bar is transparent
     */
    public boolean getBarTransparent()
    {
        return this.barTransparent;
    }

    /**
     * set the back color of the bar
     * @param backColor	the back color of the bar
     */
    public void setBackground(Color backColor)
    {
        this.background = backColor;
    }

    /**
     * get the back color of the bar
     * @return backColor	the back color of the bar
     */
    public Color getBackground()
    {
        return background;
    }

    /**
     *  set the fore color of the bar
     * @param fore	the fore color of the bar
     */
    public void setForeground(Color fore)
    {
        this.foreground = fore;
    }

    /**
     * get the forecolor of the bar
     * @return foreColor	the forecolor of the bar
     */
    public Color getForeground()
    {
        return foreground;
    }

		/**
     * set the centre of the bar
     * @param x the center x of the bar
     * @param y the center y of the bar
     */
    public void setCenterXY(int x, int y)
    {
        this.centerX = x;
        this.centerY = y;
    }

    /**
     * get the centreX of the bar
     * @return centreX	the centreX of the bar
     */
    public int getCenterX()
    {
        return this.centerX;
    }

	    /**
     * get the centreY of the bar
     * @return centreY	the centreY of the bar
     */
    public int getCenterY()
    {
        return this.centerY;
    }

		/**
     * get the PreferredSize of the bar
     * @return the PreferredSize of the bar
     */
    public Dimension getPreferredSize()
    {
        // Shares the same Dimension instance the barcode resized, not a copy.
        return barDimension;
    }

	/**
     * set the BarDimension of the bar
     * @param d	the Dimension of the bar
     */
    public void setBarDimension(Dimension d)
    {
        barDimension = d;
    }

	/**
     * set unit
     */
	public void setUnit(float u)
	{
		// The value is divided by 100, so this takes a percentage.
		unit = u / 100;
	}
	
	/**
     * get unit
     */
	public float getUnit()
	{
		return unit;
	}

	/**
     * set export to PDF
     */
	public void setIsExportToPDF(boolean pdf)
	{
		this.exportToPDF = pdf;
	}

	/**
     * get export to PDF
     */
	public boolean getIsExportToPDF()
	{
		return exportToPDF;
	}
}
