/*
 * Builds hyperlink results and sizes them from their display text. The three-argument creator
 * stores the template, the record and the engine's high-precision flag in fields, and the sizing
 * helpers read those fields, so they work only after that call. The two-argument creator returns
 * null. Auto-fit runs before word wrap, so when both are on, the width set by word wrap replaces
 * the auto-fit width.
 */
package jet.udos;

import com.mirevo.awt.JFont;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Toolkit;
import java.util.Vector;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.rptengine.EngineInfo;
import jet.rptengine.JReportEngine;
import jet.udo.JRObjectResultCreatorExt;
import jet.util.FontSets;
import jet.util.TextBreaker;

public class JHyperLinkCrtr implements JRObjectResultCreatorExt {

    private Record record=null;
    private JRObjectTemplate template=null;
    private JRVisiableResult result = null;
    private boolean highPrecision=false;

    public JRObjectResult createJRObjectResult(JRObjectTemplate template,Record record, EngineInfo engineinfo){
        this.template=template;
        this.record=record;
        // The engine info must be a JReportEngine, whose communicator decides whether text widths
        // are measured in high precision.
        highPrecision=((JReportEngine)engineinfo).getCommunicator().isHighPrecision();
        result = new JHyperLinkRslt();
        result.setTemplate(template);
        autoFit();
        wordWrap();
        return result;
    }

    private int pixelHeight(){
        int pixelHeight = 0;
        return (int)Unit.convertUnitToPixel(template.iNHeight);
    }

	private int pixelWidth(){
        int pixelWidth = 0;
		return (int)Unit.convertUnitToPixel(template.iNWidth);
	}

    /**
     * Style flags combine by bitwise or, so bold plus italic gives BOLD|ITALIC, and the size is
     * converted from report units to pixels.
     */
    private Font font(){
        String fontName=(String)result.getPropertyByName("fontFace",record).getObject();
        boolean fontBold =((Boolean)result.getPropertyByName("fontBold",record).getObject()).booleanValue();
        boolean fontItalic =((Boolean)result.getPropertyByName("fontItalic",record).getObject()).booleanValue();
        int fontStyle = Font.PLAIN;        
        if (fontBold) fontStyle = fontStyle | Font.BOLD;
        if (fontItalic) fontStyle = fontStyle | Font.ITALIC;
        int fontSize = ((Integer)result.getPropertyByName("fontSize").getObject()).intValue();
        fontSize= (int) Unit.convertUnitToPixel(fontSize);
        return FontSets.getFont(fontName,fontStyle,fontSize);
    }

	private void wordWrap() {
		boolean wordWrap = ((Boolean)result.getPropertyByName("wordWrap",record).getObject()).booleanValue();            
		if(wordWrap==false) return;
		String displayValue=(String)result.getPropertyByName("displayValue",record).getObject();
        int width = pixelWidth();
        int height = pixelHeight();
        Font font=font();
        int w = width;
        Vector vector = new Vector();
        // Text is laid out at the template width, and the height grows to fit the lines but never
        // drops below the template height; a layout height of 45 pixels with a template height of
        // 20 gives 45.
        height =Math.max(Painter.layoutText(vector,displayValue,w,font).height,height);
		result.setWidth(Unit.convertPixelToUnit(w));
		result.setHeight(Unit.convertPixelToUnit(height));
	}

    private void autoFit(){
        boolean autoFit = ((Boolean)result.getPropertyByName("autoFit",record).getObject()).booleanValue();            
        if(autoFit==false) return;
        String displayValue=(String)result.getPropertyByName("displayValue",record).getObject();
        Font font=font();
		int width = pixelWidth();
		int height = pixelHeight();
        int tWidth = (int) TextBreaker.charsWidth(displayValue,font,highPrecision);
        // The width grows to fit the text but is capped by the room left to the parent's right
        // edge; with a template width of 100, text of 250 and a limit of 180 pixels, the width
        // becomes 180.
        int w = Math.max(tWidth,width);
        int limit = maxWidth();
        w = Math.min(w,limit);
        // JFont fonts supply their own metrics, and other fonts are measured through the AWT
        // toolkit.
        java.awt.FontMetrics fontMetrics = (font instanceof JFont)
                ? ((JFont) font).getFontMetrics()
                : java.awt.Toolkit.getDefaultToolkit().getFontMetrics(font);
        int h = fontMetrics.getHeight();
        // The height is at least one text line tall.
        int dh = Math.max(height,h);
        result.setWidth(Unit.convertPixelToUnit(w));
        result.setHeight(Unit.convertPixelToUnit(dh));
    }

	private int maxWidth() {
        int width=((JRObjectTemplate)template.getParent()).iNWidth;
        int pixelXOffset = 0;
        pixelXOffset = (int)Unit.convertUnitToPixel(template.iNX);
		// Takes the parent template's width in pixels minus this object's x position in pixels, so
		// a 300-pixel parent and an x of 120 pixels leave 180.
		int maxWidth = Unit.convertUnitToPixel(width) - pixelXOffset;
		return maxWidth;
	}

    public JRObjectResult createJRObjectResult(JRObjectTemplate reportobjecttemplate, Record record1){
        return null;
    }
        
}
