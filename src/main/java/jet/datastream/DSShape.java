/*
 * Holds the geometry of one drawn shape and paints it from its template's styling. Bounds come
 * either from setBounds or, for lines, from setCoordinates, which stores both endpoints and widens
 * the box to the line's pixel width. One of the two must be called before painting, because both
 * paint methods read rect. paintInterior fills the shape with the template background, and
 * paintShape draws its outline, choosing arc, box, oval, round box or line by object type. Beyond
 * the superclass fields, only the two attach indices are read and written.
 */
package jet.datastream;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.util.Containable;

public class DSShape extends JRObjectResult {
	int topAttachIndex = -1;
	int bottomAttachIndex = -1;
	/**
	 * Line width in pixels, computed in setCoordinates; -1 until then.
	 */
	int cUnitToPixel = -1;
	Rectangle rect = null;
	/**
	 * The first endpoint is (p1, p2) and the second is (p3, p4), as passed to setCoordinates.
	 */
	int p1 = -1;
	int p2 = -1;
	int p3 = -1;
	int p4 = -1;

	boolean isInv = true;
	public DSShape() {
	}

	public void setTopAttachIndex(int index) {
		topAttachIndex = index;
	}

	public int getTopAttachIndex() {
		return topAttachIndex;
	}

	public void setBottomAttachIndex(int index) {
		bottomAttachIndex = index;
	}

	public int getBottomAttachIndex() {
		return bottomAttachIndex;
	}

	protected void readProperties(DataInput comm,DSDataStreamable dataInfo) throws IOException, JRStopEngineException {
		super.readProperties(comm, dataInfo);
		topAttachIndex = comm.readInt();
		bottomAttachIndex = comm.readInt();
	}

	protected void writeProperties(DataOutput comm) throws IOException {
		super.writeProperties(comm);
		comm.writeInt(topAttachIndex);
		comm.writeInt(bottomAttachIndex);
	}

	protected int propLength() {
		// Counts the two attach-index ints, 4 bytes each.
		int length = 8;
		return length;
	}

    public final int getResolution() {
        DSPage page = null;
        Containable containable = this;
        // Climbs the parent chain to the nearest page; without one, the global unit resolution is
        // used.
        while (( (containable = ( (JRObjectResult) containable).getParent())) !=
               null) {
            if (containable instanceof DSPage) {
                page = (DSPage) containable;
                break;
            }
        }
        if (page == null) {
            return Unit.getResolution();
        }
        return page.dataStream.getCommunicator().getResolution();
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		DSShape result = new DSShape();
		return dup(result);
	}

	public DSShape dup(DSShape obj) {
		super.dup(obj);
		obj.topAttachIndex = topAttachIndex;
		obj.bottomAttachIndex = bottomAttachIndex;
		return obj;
	}

	public final void paintShape(Graphics g) {
		Color linecolor = null;
		Color fillcolor = null;
		int lineWidth = -1;
		int border = -1;
		int startAngle = 0;
		int arcAngle = 0;
		int lineStyle = -1;

		int type = getObjectType();
		// Non-line shapes take their outline colour, style and pixel width from the template's
		// border settings. Lines use the template's line colour and style, and the width stored by
		// setCoordinates.
		if (type != 22) {
			fillcolor = getTemplate().getBorderColor(this);
			int borderWidth = getTemplate().getBorderWidth(this);
			border = getTemplate().getBorderStyle(this);
			lineWidth = Unit.convertUnitToPixel(borderWidth, getResolution());
		}
		else {
			linecolor = getTemplate().getLineColor(this);
			lineStyle = getTemplate().getLineStyle(this);
		}

		switch (type) {
			case 18:
				startAngle = getTemplate().getStartAngle(this);
				arcAngle = getTemplate().getArcAngle(this);
				Painter.drawArc(g,0,0, rect.width,rect.height, null, fillcolor, lineWidth, border, startAngle, arcAngle);
				break;
			case 23:
				Painter.drawBox(g, 0, 0, rect.width,rect.height, null, fillcolor, lineWidth, border);
				break;
			case 19:
				Painter.drawOval(g,0,0, rect.width,rect.height, null, fillcolor, lineWidth, border);
				break;
			case 22:
				// Endpoints are shifted into the shape's own coordinates, because drawing starts
				// at the rect origin.
				Painter.drawLine(g, p1 - rect.x, p2 - rect.y, p3 - rect.x, p4 - rect.y, linecolor, cUnitToPixel, lineStyle);
				break;
			case 20:
				// The corner factor is converted to pixels at the same resolution as the border
				// width.
				int round = Unit.convertUnitToPixel(getTemplate().getCornerFactor(this), getResolution());
				Painter.drawRoundBox(g,0,0, rect.width,rect.height, null, fillcolor, lineWidth, border, round);
				break;
		}
	}

	public final void paintInterior(Graphics g) {
		Color fillcolor = null;
		Color linecolor = null;
		int startAngle = 0;
		int arcAngle = 0;
		int border = -1;
		int type = getObjectType();
		if (type != 22) {
			fillcolor = getTemplate().getBackground(this);
			linecolor = getTemplate().getBorderColor(this);
			border = getTemplate().getBorderStyle(this);
		}
		// Nothing is filled without a background colour, and lines have no interior case; filled
		// shapes are passed a line width of 0.
		if (fillcolor != null) {
			switch (type) {
				case 18:
					startAngle = getTemplate().getStartAngle(this);
					arcAngle = getTemplate().getArcAngle(this);
					Painter.drawArc(g,0,0, rect.width,rect.height, fillcolor, linecolor, 0, border, startAngle, arcAngle);
					break;
				case 23:
					Painter.drawBox(g, 0, 0, rect.width,rect.height, fillcolor, linecolor, 0, border);
					break;
				case 19:
					Painter.drawOval(g,0,0, rect.width,rect.height, fillcolor, linecolor, 0, border);
					break;
				case 20:
					int round = Unit.convertUnitToPixel(getTemplate().getCornerFactor(this), getResolution());
					Painter.drawRoundBox(g,0,0, rect.width,rect.height, fillcolor, linecolor, 0, border, round);
					break;
			}
		}
	}

	public void setBounds(int x,int y,int wid,int len){
		rect = new Rectangle(x,y,wid,len);
	}

	public Rectangle getBounds(){
		return rect;
	}

	public void setCoordinates(int x1,int x2,int x3,int x4){
		this.p1 = x1;
		this.p2 = x2;
		this.p3 = x3;
		this.p4 = x4;

		// The bounding box includes both endpoints: going from (10, 5) to (4, 20) gives x 4, y 5,
		// width 7 and height 16.
		rect = new Rectangle((x3 < x1) ? x3 : x1, (x4 < x2) ? x4 : x2,
							 (x3 > x1) ? (x3 - x1 + 1) : (x1 - x3 + 1), (x4 > x2) ? (x4 - x2 + 1) : (x2 - x4 + 1));

		// Needs a template; the resolution comes from the parent page if there is one.
		cUnitToPixel = this.getTemplate().getLineWidth(this);
		cUnitToPixel = Unit.convertUnitToPixel(cUnitToPixel, getResolution());
		// When the line spans less than its pixel width along an axis, the box is widened to that
		// width and centred on the line. For example, a vertical line at x 10 with width 4 gets x
		// 8 and width 4.
		if (cUnitToPixel > 1) {
			if (Math.abs(x3 - x1) < cUnitToPixel) {
				rect.x -= cUnitToPixel / 2;
				rect.width = cUnitToPixel;
			}
			if (Math.abs(x4 - x2) < cUnitToPixel) {
				rect.y -= cUnitToPixel / 2;
				rect.height = cUnitToPixel;
			}
		}

	}

	public void setInv(boolean inv){
		isInv = inv;
	}

	public boolean getInv(){
		return isInv;
	}
}
