package guitools.toolkit;

import guitools.GuiComponent;
import guitools.Painter;
import guitools.PainterConstants;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

/**
 * Clickable text or image that runs a HyperLinkExecutable on mouse release and shows a hand cursor
 * while hovered.
 */
public class HyperLinkField extends GuiComponent implements PainterConstants, Externalizable {
	private String displayValue, url;
	private HyperLinkExecutable executable;
	private Image displayImage;
	private boolean autoFit = false, wordwrap = false;
	/**
	 * Alignment value passed as is to Painter.drawText.
	 */
	private int alignment = 4;
	private boolean enableOnPdf = true, enableOnExcel = true, enableOnHtml = true;
	
	public HyperLinkField() {		
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		setFont(new Font("Dialog", Font.PLAIN , 12));
		setBackground(Color.white);
		setForeground(Color.blue);
	}
	
	/**
	 * Sets the text that is displayed for the hyperlink.
	 * @param displayValue
	 */
	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}
	
	public String getDisplayValue() {
		return displayValue;
	}
	
	/**
	 * Sets the image that is displayed instead of the display value.
	 * @param image
	 */
	public void setDisplayImage(Image image) {
		displayImage = image;
	}
	
	public Image getDisplayImage() {
		return displayImage;
	}
	/**
	 * Specifies whether the preferred size of this component is adjusted to hold the display image or value.
	 * 
	 * @param <code>true</code> the preferred size is the display image or value size<br>
	 * otherwise the preferred size is the current size
	 */
	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;		
	}
	
	/**
	 * Returns whether the preferred size of this component is to adjust to hold the display image or value.
	 * 
	 * @return <code>true</code> if the preferred size of this 
	 * component is to adjust to hold the display image or value; 
	 * <code>false</code> otherwise.
	 */
	public boolean getAutoFit() {
		return autoFit;
	}
	
	/**
	 * Sets the URL of the hyperlink. It is also used as the tool tip text.
	 *  
	 * @param url
	 */
	public void setURL(String url) {
		this.url = url;
		// The URL also serves as the tool tip, so a null URL clears the tip.
		setToolTipText(url);
	}
	
	public String getURL() {
		return url;
	}	
	
	public int getAlignment() {
		return alignment;
	}
	
	/**
	 * Sets the alignment used when painting the display value.
	 * @param alignment
	 */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
	
	/**
	 * Specifies whether to enabled hyperlink on PDF output. 
	 * <code>true</code> to enable this hyperlink on PDF output; otherwise, <code>false</code>.
	 * @param set
	 */
	public void setEnableHyperlinkOnPDF(boolean set) {
		enableOnPdf = set;
	}
	
	/**
	 * The argument is ignored; this only returns the stored flag, like the Excel and HTML getters.
	 */
	public boolean getEnableHyperlinkOnPDF(boolean set) {
		return enableOnPdf;
	}
	
	/**
	 * Specifies whether the display value wraps onto more than one line 
	 * when painted. The default is <code>false</code>.
	 * @param wordwrap
	 */
	public void setWordwrap(boolean wordwrap) {
		this.wordwrap = wordwrap;	
	}
	
	public void setEnableHyperlinkOnExcel(boolean set) {
		enableOnExcel = set;
	}
	
	public boolean getEnableHyperlinkOnExcel(boolean set) {
		return enableOnExcel;
	}
	
	public void setEnableHyperlinkOnHTML(boolean set) {
		enableOnHtml = set;
	}
	
	public boolean getEnableHyperlinkOnHTML(boolean set) {
		return enableOnHtml;
	}
	
	public void setHyperLinkExecutable(HyperLinkExecutable executable) {
		this.executable = executable;
	}
	
	public void paint(Graphics g) {		
		
		Rectangle r = getBounds();
		// Bounds are moved to the origin because painting uses the component's own coordinates.
		r.y = 0;
		r.x = 0;
		if(displayImage != null) {
			// The image is inset by one pixel and scaled to fill the rest.
			g.drawImage(displayImage, r.x+1, r.y+1, r.width-1, r.height-1, this);
		} else {
			Color c = getBackground();
			if(c != null) {
				g.setColor(c);
				g.fillRect(0, 0, r.width, r.height);
			}
			Painter.drawText(g, r, displayValue, getFont(), getForeground(), wordwrap, true, false, alignment);
		}
	}
	
	public Dimension getPreferredSize() {
		if(autoFit == false) {
			// Without auto fit the preferred size is simply the current size.
			return getSize();
		} else if(displayImage != null) {
			Dimension d = new Dimension();
			// Image sizes may be -1 until the image has loaded.
			d.width = displayImage.getWidth(this);
			d.height = displayImage.getHeight(this);
			
			return d;
		} else {
			// Text is laid out with a 10000-pixel width limit so it is effectively measured on one
			// line.
			return Painter.layoutText(new Vector(1), displayValue, 10000, getFont(), (char)-1);
		}		
	}
	
	protected void processMouseEvent(MouseEvent evt) {
		switch(evt.getID()) {
		case MouseEvent.MOUSE_RELEASED:
			// Only the call matters; its return value is tested but nothing is done with it.
			if(executable != null && executable.execute(this, displayValue, url) != null);
			break;
		case MouseEvent.MOUSE_ENTERED:
			this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			break;
		case MouseEvent.MOUSE_EXITED:
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			break;
		}
		
		// The event is always passed on so registered mouse listeners still receive it.
		super.processMouseEvent(evt);
	}

	/**
	 * Only size, display text and URL are stored; image, alignment, flags and the executable are
	 * not. readExternal must read the same fields in this order.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(new Integer(getSize().width));
		out.writeObject(new Integer(getSize().height));
		out.writeObject(displayValue);
		out.writeObject(url);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		setSize(((Integer)in.readObject()).intValue(), ((Integer)in.readObject()).intValue());
		displayValue = (String)in.readObject();
		url = (String)in.readObject();
	}
}
