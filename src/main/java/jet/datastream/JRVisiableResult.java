package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.util.Containable;

/**
 * A result that takes room on a page. Its bounds are kept in report units, relative to its
 * parent; x and y default to the template's. A result that is split over pages starts at
 * startYPos of its whole height on the page it is on.
 */
public class JRVisiableResult extends JRObjectResult {

	/**
	 * Integer.MIN_VALUE marks a bound as unset, and the getter then asks the template for it.
	 */
	protected int x = Integer.MIN_VALUE;
	protected int y = Integer.MIN_VALUE;
	protected int width = Integer.MIN_VALUE;
	protected int height = Integer.MIN_VALUE;

	/** The part of this result's height that lies on earlier pages. */
	protected int startYPos = 0;

	/** Whether y and height are still to be fitted to the page (see DSContainer.paint). */
	protected boolean needAd = false;

	/** Values of the component (group, cross tab) level, by upper-case column name. */
	Hashtable compLevelValues;

	public JRVisiableResult() {
	}

	public int getX() {
		if (x == Integer.MIN_VALUE)
			return template == null ? 0 : template.getX(this);
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		if (y == Integer.MIN_VALUE)
			return template == null ? 0 : template.getY(this);
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		if (width == Integer.MIN_VALUE)
			return template == null ? 0 : template.getWidth(this);
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		if (height == Integer.MIN_VALUE)
			return template == null ? 0 : template.getHeight(this);
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * The bounds in pixels at the resolution of the page.
	 */
	public Rectangle getBounds() {
		int res = getResolution();
		return new Rectangle(Unit.convertUnitToPixel(getX(), res), Unit.convertUnitToPixel(getY(), res),
				Unit.convertUnitToPixel(getWidth(), res), Unit.convertUnitToPixel(getHeight(), res));
	}

	public int getStartYPos() {
		return startYPos;
	}

	public void setStartYPos(int startYPos) {
		this.startYPos = startYPos;
	}

	public boolean isNeedAd() {
		return needAd;
	}

	public void setAd(boolean needAd) {
		this.needAd = needAd;
	}

	public void setCompLevelValues(Hashtable values) {
		compLevelValues = values;
	}

	public Hashtable getCompLevelValues() {
		return compLevelValues;
	}

	/**
	 * Sets the component level values of this result and of every result in it.
	 */
	public void setAllCompLevelValues(Hashtable values) {
		compLevelValues = values;
		java.util.Vector children = getChildren();
		if (children != null)
			for (int i = 0; i < children.size(); i++)
				if (children.elementAt(i) instanceof JRVisiableResult)
					((JRVisiableResult) children.elementAt(i)).setAllCompLevelValues(values);
	}

	/**
	 * The bounds in report units.
	 */
	public Rectangle getUnitBounds() {
		return new Rectangle(getX(), getY(), getWidth(), getHeight());
	}

	public Object getCompLevelValue(String name) {
		if (compLevelValues == null || name == null)
			return null;
		return compLevelValues.get(name.toUpperCase());
	}

	/**
	 * Paints the background and the border that the template gives.
	 */
	public void paint(Graphics g) {
		Rectangle r = getBounds();
		Color bg = template == null ? null : template.getBackground(this);
		if (bg != null) {
			g.setColor(bg);
			// The fill starts at 0,0 and has the result's own size.
			g.fillRect(0, 0, r.width, r.height);
		}
		if (template != null && template.getShowBorder(this)) {
			Color c = template.getBorderColor(this);
			g.setColor(c == null ? Color.black : c);
			// Width and height less one keep the border inside r.width by r.height pixels.
			g.drawRect(0, 0, r.width - 1, r.height - 1);
		}
	}

	/**
	 * The x of this result on its page, in report units.
	 */
	public int getAbsoluteX() {
		int ax = getX();
		Containable c = getParent();
		// Offsets of parents are added up to, but not including, the page; the walk stops at any
		// parent that is not a visible result.
		while (c instanceof JRVisiableResult && !(c instanceof DSPage)) {
			ax += ((JRVisiableResult) c).getX();
			c = ((JRVisiableResult) c).getParent();
		}
		return ax;
	}

	/**
	 * The y of this result on its page, in report units.
	 */
	public int getAbsoluteY() {
		int ay = getY();
		Containable c = getParent();
		while (c instanceof JRVisiableResult && !(c instanceof DSPage)) {
			ay += ((JRVisiableResult) c).getY();
			c = ((JRVisiableResult) c).getParent();
		}
		return ay;
	}

	/**
	 * After the template's properties: a flag byte (bit 1: own bounds follow), the bounds, and
	 * startYPos.
	 */
	protected void readProperties(DataInput in, DSDataStreamable dataInfo) throws IOException, JRStopEngineException {
		super.readProperties(in, dataInfo);
		byte hasBounds = in.readByte();
		if ((hasBounds & 0x01) != 0) {
			x = in.readInt();
			y = in.readInt();
			width = in.readInt();
			height = in.readInt();
		}
		startYPos = in.readInt();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		// Once any one bound is set, all four are written through the getters, so unset ones are
		// stored as the template's values and read back as fixed.
		boolean hasBounds = x != Integer.MIN_VALUE || y != Integer.MIN_VALUE || width != Integer.MIN_VALUE
				|| height != Integer.MIN_VALUE;
		out.writeByte(hasBounds ? 0x01 : 0);
		if (hasBounds) {
			out.writeInt(getX());
			out.writeInt(getY());
			out.writeInt(getWidth());
			out.writeInt(getHeight());
		}
		out.writeInt(startYPos);
	}

	protected int propLength() {
		// This adds the flag byte and startYPos, plus 16 bytes when bounds are written. It must
		// match writeProperties.
		int len = super.propLength() + 1 + 4;
		if (x != Integer.MIN_VALUE || y != Integer.MIN_VALUE || width != Integer.MIN_VALUE
				|| height != Integer.MIN_VALUE)
			len += 16;
		return len;
	}

	public Object clone() {
		return dup(new JRVisiableResult());
	}

	public JRVisiableResult dup(JRVisiableResult result) {
		super.dup(result);
		result.x = x;
		result.y = y;
		result.width = width;
		result.height = height;
		result.startYPos = startYPos;
		result.needAd = needAd;
		// The copy shares the same table of component level values.
		result.compLevelValues = compLevelValues;
		return result;
	}
}
