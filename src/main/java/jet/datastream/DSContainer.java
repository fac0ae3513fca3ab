/*
 * Keeps an ordered list of child results and keeps each child's parent link in step as children
 * are added, removed or cloned. Reading decodes a count and then each child by type code, adding
 * each through add so its parent is set; writing always uses a 4-byte count, and propLength must
 * count the same bytes. The locale and time zone should be set before readProperties, since new
 * children are created with them. Painting walks the children from last to first, places shapes
 * from their region, adjusts children flagged as needing it, then paints each visible one in its
 * own clipped graphics.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.VersionControlable;

/** A result that holds child results.
 */
public class DSContainer extends JRVisiableResult implements DSContainable {
	Vector children = new Vector(10);
	
	Locale locale;
	TimeZone timeZone;

  /**
   * Null is ignored, but duplicates are not checked, so the same result can be added twice.
   */
  public void add(JRObjectResult result) {
		if(result == null) return;
		children.addElement(result);
		result.setParent(this);
	}

	/**
	 * Only the first occurrence is removed, and the parent is cleared only when the result was
	 * found.
	 */
	public void remove(JRObjectResult result) {
		int idx = children.indexOf(result);
		if(idx >= 0) {
			children.removeElementAt(idx);
			result.setParent(null);
		}
	}

  public void removeAll() {
		JRObjectResult result;
		// Going from the end keeps the remaining indices valid while elements are removed.
		for (int i = children.size()-1; i >= 0; --i) {
			result = (JRObjectResult)children.elementAt(i);
			children.removeElementAt(i);
			result.setParent(null);
		}
	}

	/**
	 * This is the live vector, so changing it directly skips the parent updates done by add and
	 * remove.
	 */
	public Vector getChildren() {
		return children;
	}

	protected void readProperties(DataInput in, DSDataStreamable docRef)
		throws IOException, JRStopEngineException {
		super.readProperties(in, docRef);
		int len;
		// Version 0 is read like the newest format; for example, version 200000 reads a short
		// count but int type codes.
		int version = ((VersionControlable)in).getVersion();
		if (version < 262160  && version != 0)
			len = in.readShort();
		else
			len = in.readInt();
		int type;
		JRObjectResult object;
		for (int i = 0; i < len; i++) {
			if (version < 131097  && version != 0)
				type = in.readShort();
			else
				type = in.readInt();

			// Types with bit 0x1000 set are user drawn objects.
			if ((type & 0x1000) == 0) {
				// A child is built from its type code with this container's locale and time zone,
				// so these must already be set.
				object = DSPage.createJRObjectResult(type, locale, timeZone);
				object.read(in, docRef);
			} else
				object = DSPage.readUDO(in, docRef);
			add(object);
		}
	}

	protected void writeProperties(DataOutput out)
		throws IOException {
		super.writeProperties(out);
		int len = children.size();
		// A count above Short.MAX_VALUE is only traced; the full int is still written.
		if (len > java.lang.Short.MAX_VALUE && JRLog.isTrace(5))
			JRLog.trace(5,
									5300028,
									new Object[]{this, new Integer(len)});
		out.writeInt(len);
		for (int i = 0; i < len; i++)
			((JRObjectResult)children.elementAt(i)).write(out);
	}
    
	protected int propLength() {
		int len = super.propLength();
		// The 4 bytes match the writeInt count in writeProperties; each child then adds its own
		// full length.
		len += 4;
		int childrenSize = children.size();
		for (int i = 0; i < childrenSize; i++) {
			len += ((JRObjectResult)children.elementAt(i)).length();
		}
		return len;
	}
	
	public void dump(PrintStream out) {
		int count = children.size();
		for (int i=0; i<count; i++)
			((JRObjectResult)children.elementAt(i)).dump(out);
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

  public Object clone() {
    return dup(new DSContainer());
  }

	public DSContainer dup(DSContainer result) {
		super.dup(result);
		for (int i = 0; i < children.size(); i++) {
			// Each child is cloned and added through add, so the copies belong to the new
			// container, not to this one.
			JRObjectResult jr = (JRObjectResult)((JRObjectResult)children.elementAt(i)).clone();
			result.add(jr);
		}
		result.locale = locale;
		result.timeZone = timeZone;
		return result;
	}

	/**
	 * Stops at the first dirty child; an empty container is not dirty.
	 */
	public boolean isDirty() {
		boolean isDirty = false;
		Enumeration enums = children.elements();
		while (enums.hasMoreElements()) {
			JRObjectResult result = (JRObjectResult)enums.nextElement();
			if(result.isDirty()) {
				isDirty = true;
				break;
			}
		}
		return isDirty;
	}
	
	public void paint(Graphics g) {
		int res = getResolution();
		Unit.convertUnitToPixel(getStartYPos(), res);
		int count = children.size();
		int data, len;
		JRVisiableResult obj;
		while (--count >= 0) {
			JRObjectResult result = (JRObjectResult) children.elementAt(count);
			data = -1;
			len = 0;
			boolean isRefData = true;
			
			// a shape is drawn between its attaches, as the viewer places it
			if (result instanceof DSShape) {
				Rectangle r = new jet.export.util.DSShapeRegion((DSShape) result, true).getShapeRegion();
				if (r == null)
					continue;
				DSShape shape = (DSShape) result;
				int x1 = Unit.convertUnitToPixel(r.x, res), y1 = Unit.convertUnitToPixel(r.y, res);
				int x2 = Unit.convertUnitToPixel(r.x + r.width, res), y2 = Unit.convertUnitToPixel(r.y + r.height, res);
				// Object type 22 gets the converted corner points; any other shape gets bounds
				// built from them.
				if (shape.getObjectType() == 22)
					shape.setCoordinates(x1, y1, x2, y2);
				else
					shape.setBounds(x1, y1, x2 - x1, y2 - y1);
				Rectangle b = shape.getBounds();
				Graphics shapeGraphics = g.create(b.x, b.y, b.width, b.height);
				try {
					shape.paintInterior(shapeGraphics);
					shape.paintShape(shapeGraphics);
				} finally {
					shapeGraphics.dispose();
				}
				continue;
			}
			if(result instanceof DSReference) {
				isRefData = false;
				// A reference is adjusted through its referenced data, and isRefData false makes
				// it keep that data's full height.
				obj = (JRVisiableResult)((DSReference)result).getRefData();
			}
			else
				obj = (JRVisiableResult)result;
	
			int y = obj.getY();
			if(obj.isNeedAd()) {
				// data starts at -1, so only an embedded subreport section yields a positive y;
				// for example, sectionY 500 and parentStart 200 give delta 300, so y is 300 and
				// len is min(getHeight(), obj.getHeight()).
				if( obj.getStartYPos() != 0) {
					int delta = 0;
					if (result instanceof DSSection) {
						JRObjectResult parent = (JRObjectResult)((DSSection)obj).getParent();
						// 33 is the object type of a subreport.
						if( parent.getObjectType() == 33) {
							if(((DSSubReport)parent).getTemplate().getEmbedded(parent) ) {
								int parentStart = ((DSSubReport)parent).getStartYPos();
								int sectionY = ((DSSection)obj).getY();
								delta = Math.max(0, sectionY - parentStart );
							}
						}
					}

					data = Math.max(data, delta);
					if(data > 0)
						y = data;
					else
						y = 0;
				}
				else {
					// Without a start position, y becomes relative to this container's start.
					y = y -getStartYPos();
				}

				if(isRefData && data > 0)
					len = Math.min(getHeight(), obj.getHeight());
				else if (isRefData) {
					len = Math.min(getHeight()-y, obj.getHeight());
				}
				else
					len = obj.getHeight();

				obj.setY(y);
				obj.setHeight(len);
 
				// Clearing the flag makes the adjustment happen only once.
				obj.setAd( false );
			}

			// Painting uses the child result itself; invisible children are skipped, and the child
			// graphics is disposed even when painting throws.
			if(result instanceof JRVisiableResult) {
				obj = (JRVisiableResult)result;
				boolean isNoPaint = obj.getTemplate().getInvisible(obj);
				if((isNoPaint == true)) continue;
				Rectangle rect = obj.getBounds();
				Graphics childGraphics = g.create(rect.x, rect.y, rect.width, rect.height);
				try{
					obj.paint(childGraphics);
				} finally {
					childGraphics.dispose();
				}
			}
		}
	}
}
