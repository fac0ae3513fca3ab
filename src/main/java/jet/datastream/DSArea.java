/*
 * Holds the data of one shaped area (a rectangle, circle or polygon) with its name, alt text,
 * link, colours and boundary style, moves it to and from a versioned data stream, and paints it.
 * readProperties, writeProperties and propLength must list the same fields in the same order,
 * since propLength predicts the byte count that writeProperties emits. paint turns stored unit
 * coordinates into pixels and scales them to the current bounds. When the template uses defaults
 * from a based area, getPropertyByName takes most properties from that area and may re-evaluate
 * them against a record or the page-level values.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.Propertiable;
import jet.util.VersionControlable;

import util.RenderToolkit;

public class DSArea extends DSContainer {

  String name = "";

  String alt = "";

  String link = "";

  int fillColor = -1;

  // 3: polygon, 2: circle, otherwise rectangle
  int shapeType = 0;

  int boundaryWidth = 0;

  int boundaryColor = -1;

  int boundaryStyle = -1;

  /**
   * Vertices as [x, y] pairs in units; every shape reads and writes them, but paint uses them only
   * when shapeType is 3.
   */
  int[][] polygon = new int[0][2];

  int pageNum;
  
  boolean fillColorTrans = false;

  boolean boundaryColorTrans = false;
  
  /**
   * Two parallel rows of equal length, streamed as pairs (groupPath[0][i], groupPath[1][i]); the
   * default has zero entries, so a fresh area writes a path count of 0.
   */
  int[][] groupPath = new int[2][0];

  public boolean isFillColorTrans() {
    return fillColorTrans;
  }

  public void setFillColorTrans(boolean fillColorTrans) {
    this.fillColorTrans = fillColorTrans;
  }

  public boolean isBoundaryColorTrans() {
    return boundaryColorTrans;
  }

  public void setBoundaryColorTrans(boolean boundaryColorTrans) {
    this.boundaryColorTrans = boundaryColorTrans;
  }

  public void setGrouppathindex(int[][] groupPath) {
    this.groupPath = groupPath;
  }

  public int[][] getPolygon() {
    return polygon;
  }

  public void setPolygon(int[][] polygon) {
    this.polygon = polygon;
  }

  public int getFillColor() {
    return fillColor;
  }

  /**
   * Returns null when the fill is marked transparent, which makes paint skip the fill; otherwise
   * java.awt.Color keeps only the low 24 RGB bits, so the default -1 gives opaque white.
   */
  public Color getFillColorValue() {
    Color color = null;
    if (!fillColorTrans) {
      color = new Color(fillColor);
    }
    return color;
  }

  public void setFillColor(int fillColor) {
    this.fillColor = fillColor;
  }

  /**
   * Same rule as the fill: null when transparent, which suppresses the boundary in paint.
   */
  public Color getBoundaryColorValue() {
    Color color = null;
    if (!boundaryColorTrans) {
      color = new Color(boundaryColor);
    }
    return color;
  }

  public int getBoundaryColor() {
    return boundaryColor;
  }

  public void setBoundaryColor(int boundaryColor) {
    this.boundaryColor = boundaryColor;
  }

  public int getBoundaryStyle() {
    return boundaryStyle;
  }

  public void setBoundaryStyle(int boundaryStyle) {
    this.boundaryStyle = boundaryStyle;
  }

  public int getShapeType() {
    return shapeType;
  }

  public void setShapeType(int shapeType) {
    this.shapeType = shapeType;
  }

  public int getBoundaryWidth() {
    return boundaryWidth;
  }

  public void setPageNum(int pageNum) {
    this.pageNum = pageNum;
  }

  public int getPageNum() {
    return pageNum;
  }

  public void setBoundaryWidth(int boundaryWidth) {
    this.boundaryWidth = boundaryWidth;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAlt() {
    return alt;
  }

  public void setAlt(String alt) {
    this.alt = alt;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }

  protected void readProperties(DataInput stream, DSDataStreamable parent)
      throws IOException, JRStopEngineException {
    // The parent's fields come first; the order below must mirror writeProperties exactly, or
    // every later field is misread.
    super.readProperties(stream, parent);

    name = stream.readUTF();
    alt = stream.readUTF();
    link = stream.readUTF();
    fillColor = stream.readInt();
    boundaryWidth = stream.readInt();
    boundaryStyle = stream.readInt();
    boundaryColor = stream.readInt();
    shapeType = stream.readInt();
    int vertex = stream.readInt();
    polygon = new int[vertex][2];
    int i;
    for (i = 0; i < vertex; i++) {
      polygon[i][0] = stream.readInt();
      polygon[i][1] = stream.readInt();
    }

    pageNum = stream.readInt();

    // The stream must implement VersionControlable or this cast throws ClassCastException; version
    // 0 is treated like a newer version, so every optional block is read.
    int ver = ( (VersionControlable) stream).getVersion();
    if (ver >= 262176 || ver == 0) {
      byte flag = stream.readByte();
      // A flag byte of 1 means an anchor string follows; any other value leaves anchor as it was.
      if (flag == 1) {
        anchor = stream.readUTF();
      }
    }
    
    // For older versions groupPath and both transparency flags keep their current values.
    if (ver >= 262416 || ver == 0) {
      int pathnum = stream.readInt();
      groupPath = new int[2][pathnum];
      for (i = 0; i < pathnum; i++) {
        groupPath[0][i] = stream.readInt();
        groupPath[1][i] = stream.readInt();
      }
      
      fillColorTrans = stream.readBoolean();
      boundaryColorTrans = stream.readBoolean();
    }
  }

  /**
   * Always writes the full layout, including the anchor flag, group path and transparency flags
   * that readProperties accepts only from newer or zero versions.
   */
  protected void writeProperties(DataOutput stream) throws IOException {
    super.writeProperties(stream);

    stream.writeUTF(name);
    stream.writeUTF(alt);
    stream.writeUTF(link);
    stream.writeInt(fillColor);
    stream.writeInt(boundaryWidth);
    stream.writeInt(boundaryStyle);
    stream.writeInt(boundaryColor);
    stream.writeInt(shapeType);
    int vertex = polygon.length;
    stream.writeInt(vertex);
    int i;
    for (i = 0; i < vertex; i++) {
      stream.writeInt(polygon[i][0]);
      stream.writeInt(polygon[i][1]);
    }
    stream.writeInt(pageNum);

    stream.writeByte( (anchor == null) ? 0 : 1);
    if (anchor != null) {
      stream.writeUTF(anchor);
    }

    vertex = 0;
    // A null groupPath is written as a count of 0 with no pairs.
    if (groupPath != null) {
      vertex = groupPath[0].length;
    }
    stream.writeInt(vertex);
    for (i = 0; i < vertex; i++) {
      stream.writeInt(groupPath[0][i]);
      stream.writeInt(groupPath[1][i]);
    }
    
    stream.writeBoolean(fillColorTrans);
    stream.writeBoolean(boundaryColorTrans);
  }

  /**
   * Must equal the bytes writeProperties emits. With three vertices, no anchor and no group path,
   * this adds the three strings' UTFLength values plus 6 + 28 + 24 + 1 + 4 + 2 = 65 bytes to the
   * parent's length.
   */
  protected int propLength() {
    int len = super.propLength();

    // string: name, alt, link
    len += JRObjectResult.UTFLength(name) + JRObjectResult.UTFLength(alt)
        + JRObjectResult.UTFLength(link);
    len += 2 * 3; // string length prefixes
    len += 4 * 7; // fill color, boundary width, boundary style,
    // boundary color, shape type, vertex, page num

    len += (4 * 2) * polygon.length;

    len += 1; // anchor flag (byte)
    if (anchor != null) {
      // 2 for the length prefix that writeUTF puts before the anchor.
      len += 2 + JRObjectResult.UTFLength(anchor);
    }

    len += 4; // path num
    if (groupPath != null) {
      len += (4 * 2) * groupPath[0].length;
    }
    len += 1 * 2; // boolean

    return len;
  }

  public Object clone() {
    DSArea dup = new DSArea();
    return dup(dup);
  }

  /**
   * The parent copies its fields first; polygon and groupPath are assigned, not copied, so both
   * objects share those arrays and a change to one shows in the other.
   */
  public DSArea dup(DSArea dup) {
    super.dup(dup);
    dup.name = name;
    dup.alt = alt;
    dup.link = link;
    dup.fillColor = fillColor;
    dup.boundaryWidth = boundaryWidth;
    dup.boundaryStyle = boundaryStyle;
    dup.boundaryColor = boundaryColor;
    dup.shapeType = shapeType;
    dup.polygon = polygon;
    dup.pageNum = pageNum;
    dup.groupPath = groupPath;
    dup.fillColorTrans = fillColorTrans;
    dup.boundaryColorTrans = boundaryColorTrans;
    return dup;
  }

  /**
   * Draws relative to the origin of g in pixels: fill first, then the boundary, then the
   * container's children through super.paint, so children appear on top.
   */
  public void paint(Graphics g) {
    Rectangle bounds = getBounds();

    Color fillColor = getFillColorValue();
    Color boundaryColor = getBoundaryColorValue();

    int[] xPoints = null;
    int[] yPoints = null;
    int nPoints = 0;

    double resizeFactor = 1d;
    // Vertices go from units to pixels and are scaled so the polygon's bounding width matches
    // bounds.width; bounds.width 200 and a polygon 100 pixels wide give a factor of 2.0, doubling
    // each point, while a factor within 3% of 1 leaves the points as they are.
    if (shapeType == 3) {
      nPoints = polygon.length;
      xPoints = new int[nPoints];
      yPoints = new int[nPoints];

      for (int i = 0; i < nPoints; i++) {
        xPoints[i] = guitools.toolkit.Unit.convertUnitToPixel(polygon[i][0]);
        yPoints[i] = guitools.toolkit.Unit.convertUnitToPixel(polygon[i][1]);
      }

      Polygon poly = new Polygon(xPoints, yPoints, nPoints);
      Rectangle rect = poly.getBounds();

      resizeFactor = (double) bounds.width / rect.width;
      if (Math.abs(resizeFactor - 1d) > 0.03) {
        for (int i = 0; i < nPoints; i++) {
          xPoints[i] = (int) Math.round(xPoints[i] * resizeFactor);
          yPoints[i] = (int) Math.round(yPoints[i] * resizeFactor);
        }
      }
    }
    else {
      // Rectangles and circles take their size from the comma-separated Coordinates property; only
      // the third value feeds the factor, which here scales just the boundary width, since these
      // shapes are drawn to fill bounds.
      Propertiable coordProp = getPropertyByName("Coordinates");
      String coordStr = (String) coordProp.getObject();
      int[] coord = parseCoordinates(coordStr);

      if (shapeType == 2) {
        // For a circle the third value is doubled: bounds.width 100 and coord[2] 50 give a factor
        // of 1.0.
        resizeFactor = (double) bounds.width / (coord[2] * 2);
      }
      else {
        resizeFactor = (double) bounds.width / coord[2];
      }
    }

    int boundaryWidth = this.boundaryWidth;
    // Same 3% threshold: a width of 2 with factor 1.5 becomes 3, while factor 1.02 keeps 2.
    if (Math.abs(resizeFactor - 1d) > 0.03) {
      boundaryWidth = (int) Math.round(boundaryWidth * resizeFactor);
    }

    // fill
    if (fillColor != null) {
      g.setColor(fillColor);

      if (shapeType == 3) {
        g.fillPolygon(xPoints, yPoints, nPoints);
      }
      else if (shapeType == 2) {
        // Oval and rectangle fill the whole bounds, so they follow the area's size rather than the
        // coordinates.
        g.fillOval(0, 0, bounds.width, bounds.height);
      }
      else {
        g.fillRect(0, 0, bounds.width - 1, bounds.height - 1);
      }
    }

    // draw boundary line
    if (boundaryWidth > 0 && boundaryColor != null
        && boundaryStyle != 0) {

      // Reached only when the width is above 0, the boundary is not transparent and the style is
      // not 0; polygon edges join consecutive points, then a closing edge joins the last point
      // back to the first.
      if (shapeType == 3) {
        for (int i = 0; i < nPoints - 1; i++) {
          RenderToolkit.drawLine(g, xPoints[i], yPoints[i],
              xPoints[i + 1], yPoints[i + 1], boundaryColor, boundaryWidth,
              boundaryStyle);
        }
        RenderToolkit.drawLine(g, xPoints[0], yPoints[0],
            xPoints[nPoints - 1], yPoints[nPoints - 1], boundaryColor,
            boundaryWidth, boundaryStyle);
      }
      else {
        if (shapeType == 2) {
          RenderToolkit.drawOval(g, 0f, 0f, (float) bounds.width,
              (float) bounds.height, null, boundaryColor, boundaryWidth,
              boundaryStyle);
        }
        else {
          RenderToolkit.drawBox(g, 0f, 0f, bounds.width - 1, bounds.height - 1,
              null, boundaryColor, boundaryWidth, boundaryStyle);
        }
      }
    }

    super.paint(g);
  }

  /**
   * Splits on commas, trims each token and converts it from units to pixels; on a non-numeric
   * token the error is logged and that entry and all after it stay 0, so "10,x,30" gives converted
   * 10, then 0, 0.
   */
  int[] parseCoordinates(String coordStr) {
    StringTokenizer tokens = new StringTokenizer(coordStr, new String(","));
    int numTokens = tokens.countTokens();
    int[] values = new int[numTokens];

    String token;
    try {
      for (int i = 0; i < numTokens; i++) {
        token = tokens.nextToken();
        values[i] = guitools.toolkit.Unit.convertUnitToPixel(new Integer(token
            .trim()).intValue());
      }

    }
    catch (NumberFormatException ex) {
      if (JRLog.isError(2)) {
        JRLog.error(2, ex);
      }
    }

    return values;
  }
  
  /**
   * Wraps the page-level values as a record, or returns null when there are none, so callers must
   * handle null.
   */
  public Record getSynRecord() {
    RecordWithFakeCursor synRecord = null;
    Hashtable fieldTable = pageLevelValues;
    if (fieldTable != null && pageLevelValues.size() != 0)
      synRecord = new RecordWithFakeCursor(fieldTable);
    return synRecord;
  }

  public int[][] getGroupPath() {
    return groupPath;
  }

  /**
   * With UseDefault set on the template and a based area present, each property except Name,
   * Coordinates and UseDefault comes from the based area; otherwise the parent's lookup is used.
   * UseDefault must hold a Boolean, or the unboxing fails.
   */
  public Propertiable getPropertyByName(String propertyName,Record record) {
    Propertiable pInfo = null;
    boolean changebyother = false;
    boolean changebyFmtt = false;
    boolean changeByBL = false;
    //保存上层template对应的PropertyInfo
    Propertiable basePInfo = null;
    if( (Boolean) template.getPropertyByName("UseDefault").getObject() &&
        template.getBasedArea() != null 
        && !propertyName.equals("Name") && !propertyName.equals("Coordinates") && !propertyName.equals("UseDefault") ) {
      basePInfo = template.getBasedArea().getPropertyByName(propertyName);
      
	  if (basePInfo!=null){
		  changebyother = basePInfo.isChangeByOther();
		  changebyFmtt = basePInfo.isChagneByFmtt();
		  changeByBL = basePInfo.isChangeByBL();
		  
	      // Only a base property marked as changed is re-evaluated; the column name comes from the
	      // unified object for Fmtt, else the object itself, else the BL value.
	      if (changebyother||changebyFmtt|| changeByBL) {
	    	  Object o = null;
	    	  if (changebyFmtt)
	    	    o = basePInfo.getUnifiedObject();
	    	  else if (changebyother)
	    		o = basePInfo.getObject();
	    	  else
	    		o = basePInfo.getChangeByBL();
	    	  try {
	    	    // Upper-cased before lookup, so page-level keys and record cells are matched by
	    	    // upper-case names.
	    	    String columnLabel = o.toString().toUpperCase();
	    	    
	    	    Hashtable fieldTable = pageLevelValues;
	    	    boolean isSys = false;
	    	    if (fieldTable != null && fieldTable.size() > 0 && fieldTable.containsKey(columnLabel) )
	    	    	isSys = true;
	    	    // A label found in the page-level values is resolved by the parent lookup instead
	    	    // of the based area.
	    	    if (isSys) {
	    	      pInfo = super.getPropertyByName(propertyName, record);
	    	      return pInfo;
	    	    }
	    	    
	    	    Record synRecord = record;
	    	    if (synRecord == null)
	    	      synRecord = getSynRecord();    
	    	      
	    	    // A Fmtt-changed property with no record to evaluate against is returned unchanged
	    	    // from the based area.
	    	    if (changebyFmtt && synRecord == null) {
	    	      pInfo = basePInfo;
	    	      return pInfo;
	    	    }	    	      
	    	    
	    	    DbValue dbVal = null;
	    	    int objectType = 0;
	    	    
	    	    // The section is looked up once and then cached.
	    	    if (section == null) {
	    	      section = getSection();
	    	    }
	    	    
	    	    if (section != null)
	    	      objectType = section.getObjectType();

	    	    // page level options
	    	    if (objectType == 517
	    	        || objectType == 514
	    	        || objectType == 2564
	    	        || objectType == 2563) {
	    	      // For these section types the page-level value is tried first, and the record
	    	      // cell is used only when that gives null.
	    	      dbVal = getPagelevel(columnLabel, objectType);
	    	    }
	    	    if (dbVal == null)
	    	      dbVal = synRecord.getCell(columnLabel);
	    	    
	    	    basePInfo = initialProperty(propertyName,columnLabel,basePInfo,dbVal); //创建property副本,并按record修改值
                  
	    	  }
	    	  catch (Exception ex) {
	    	    // Any failure during evaluation is logged and the based area's property is
	    	    // returned as it was, not the parent's.
	    	    if (JRLog.isError(2)) {
	    	      JRLog.error(2, ex);
	    	    }
	    	  }
	      }
	    }
      return basePInfo;
    }
    else
      return super.getPropertyByName(propertyName, record);
  }

}
