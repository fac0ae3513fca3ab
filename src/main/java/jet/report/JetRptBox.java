/*
 * Defines the border and shadow properties shared by boxed report objects, in two forms: editable
 * property objects, which setEditable creates, and plain primitive fields that are read while
 * rendering. Incoming property names go through the static code table, so toPrimitive, setInt,
 * setPrimUnit and setChangeBy all switch on the same codes: 29 for shadow, 31 for border width, 33
 * to 36 for the four lines, 42 for border color and 96 for shadow color. toPrimitive copies
 * editable values into the primitives, and the set methods load the primitives directly. writePrim
 * serializes the primitives, and the getters resolve shadow and the colors against a result when a
 * change-by name is set, otherwise returning the fixed value.
 */
package jet.report;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.util.HashVector;
import jet.util.MiscTools;

/**
 * Subclasses inherit both forms of each property; the padding objects exist from construction,
 * while the border and shadow objects appear only after setEditable.
 */
public abstract class JetRptBox extends JRObjectTemplate implements PainterConstants
{
    public static int SHADOW_WIDTH = 3;
    /**
     * Editable property objects; these eight stay null until setEditable calls initDefaults, which
     * is why toPrimitive and the ChangeByType methods check for null.
     */
    public JetRptLineWidth borderWidth;
    public JetRptBorderStyle top;
    public JetRptBorderStyle bottom;
    public JetRptBorderStyle left;
    public JetRptBorderStyle right;
    public JetColor borderColor;
    public JetColor shadowColor;
    public JetBoolean drawShadow;
    /**
     * Primitive copies used at run time: iN and bN hold fixed values, cN fixed colors, bF whether
     * a change-by name applies and cF that name; toPrimitive fills them, as do setInt, setPrimUnit
     * and setChangeBy.
     */
    public int iNBorderWidth;
    public int iNTopLine;
    public int iNBottomLine;
    public int iNLeftLine;
    public int iNRightLine;
    public boolean bNShadow;
    public boolean bFShadow;
    public boolean bFBorderColor;
    public boolean bFShadowColor;
    public String cFShadow;
    public String cFBorderColor;
    public String cFShadowColor;
    public Color cNBorderColor;
    public Color cNShadowColor;
    /**
     * Guards getPrimProp so that the parent's table is extended only once per instance.
     */
    private boolean primPropsLoaded;
    private Hashtable propTable;
    /**
     * Despite its name, maps each of the eight property names to the switch code used throughout
     * the class; all instances share it, and the static initializer fills it.
     */
    private static Hashtable _mapStringToColor = new Hashtable();
    public JetUnitNumber topPadding;
    public JetUnitNumber bottomPadding;
    public JetUnitNumber leftPadding;
    public JetUnitNumber rightPadding;
    /**
     * Index map that getIndecialMap builds lazily; being static, every instance then shares it.
     */
    private static java.util.HashMap addPrimByF;
    

    public JetRptBox()
    {
      // The default border width is one pixel, stored in the toolkit's unit.
      this.iNBorderWidth = Unit.convertPixelToUnit(1);

      this.bNShadow = false;
      this.bFShadow = false;
      this.bFBorderColor = false;
      this.bFShadowColor = false;
      this.cNBorderColor = Color.black;
      this.cNShadowColor = Color.black;
      this.primPropsLoaded = false;
      this.propTable = new Hashtable();

      // Padding objects are made here, unlike the border and shadow objects, which wait for
      // setEditable.
      initPadding();

      // Adds eight to the inherited primProSize, one for each property this class writes in
      // writePrim.
      this.primProSize += 8;

      // Each side starts at style index 1, the same value initDefaults gives the editable line
      // objects.
      this.iNTopLine = 1;
      this.iNBottomLine = 1;
      this.iNLeftLine = 1;
      this.iNRightLine = 1;

      this.cNShadowColor = Color.black;
    }

    public Hashtable getPrimProp()
    {
      // Only the first call builds the table; later calls return the cached one.
      if (!this.primPropsLoaded) {
        this.primPropsLoaded = true;

        // The parent's table is taken and extended, so the result holds the parent's names plus
        // these eight, with the same codes as the static table.
        this.propTable = super.getPrimProp();
        this.propTable.put(PropertyNameConstant.getNameByID(1522), new Integer(29));
        this.propTable.put(PropertyNameConstant.getNameByID(525), new Integer(31));
        this.propTable.put(PropertyNameConstant.getNameByID(1718), new Integer(33));
        this.propTable.put(PropertyNameConstant.getNameByID(532), new Integer(34));
        this.propTable.put(PropertyNameConstant.getNameByID(1198), new Integer(35));
        this.propTable.put(PropertyNameConstant.getNameByID(1461), new Integer(36));
        this.propTable.put(PropertyNameConstant.getNameByID(522), new Integer(42));
        this.propTable.put(PropertyNameConstant.getNameByID(1523), new Integer(96));
      }

      return this.propTable;
    }

    /**
     * Calls the parent first and then creates the editable objects; toPrimitive does nothing until
     * this has run.
     */
    public void setEditable()
    {
      super.setEditable();
      initDefaults();
    }

    /**
     * Copies one editable property into its primitive form. It returns at once while shadowColor
     * is null, that is before setEditable, and then not even the parent sees the name. Names
     * outside the table go to the parent. For shadow and the two colors it also copies the
     * change-by name and sets the matching flag.
     */
    public void toPrimitive(String propName) { if (this.shadowColor == null) {
        return;
      }
      int index = 0;
      String key = null;
      boolean processed = false;

      Integer hashcode = (Integer)_mapStringToColor.get(propName);
      if (hashcode == null)
      {
        super.toPrimitive(propName);
        return;
      }
      index = hashcode.intValue();

      switch (((Integer)_mapStringToColor.get(propName)).intValue()) {
      case 29:
        this.bNShadow = this.drawShadow.get();
        this.cFShadow = ((String)this.drawShadow.getChangeByObject());
        this.bFShadow = (this.cFShadow != null);
        if (this.bFShadow) key = this.cFShadow;
        processed = true;
        break;
      case 31:
        this.iNBorderWidth = this.borderWidth.getUnit();
        processed = true;
        break;
      case 33:
        this.iNTopLine = this.top.intValue();
        processed = true;
        break;
      case 34:
        this.iNBottomLine = this.bottom.intValue();
        processed = true;
        break;
      case 35:
        this.iNLeftLine = this.left.intValue();
        processed = true;
        break;
      case 36:
        this.iNRightLine = this.right.intValue();
        processed = true;
        break;
      case 42:
        this.cNBorderColor = this.borderColor.get();
        this.cFBorderColor = ((String)this.borderColor.getChangeByObject());
        this.bFBorderColor = (this.cFBorderColor != null);
        if (this.bFBorderColor) key = this.cFBorderColor;
        processed = true;
        break;
      case 96:
        this.cNShadowColor = this.shadowColor.get();
        this.cFShadowColor = ((String)this.shadowColor.getChangeByObject());
        this.bFShadowColor = (this.cFShadowColor != null);
        if (this.bFShadowColor) key = this.cFShadowColor;
        processed = true;
      }
      // key stays null in the width and line cases, so only shadow and the colors, and only when
      // they have a change-by name, reach addPrimByF with their code.
      if (key != null)
        addPrimByF(key, index); }

    /**
     * Without a change-by name the fixed value is returned; with one, res resolves the name, and
     * bNShadow is passed as the fallback.
     */
    public boolean getShadow(JRObjectResult res)
    {
      if (this.bFShadow)
      {
        return res.getBoolean(this.cFShadow, this.bNShadow);
      }
      return this.bNShadow;
    }

    /**
     * Width and the four line styles never take a change-by name, so res is ignored and the fixed
     * value is returned; the matching ChBy methods return false.
     */
    public int getBorderWidth(JRObjectResult res)
    {
      return this.iNBorderWidth;
    }

    public int getTopLine(JRObjectResult res)
    {
      return this.iNTopLine;
    }

    public int getBottomLine(JRObjectResult res)
    {
      return this.iNBottomLine;
    }

    public int getLeftLine(JRObjectResult res)
    {
      return this.iNLeftLine;
    }

    public int getRightLine(JRObjectResult res)
    {
      return this.iNRightLine;
    }

    public Color getBorderColor(JRObjectResult res)
    {
      if (this.bFBorderColor)
      {
        return res.getColor(this.cFBorderColor, this.cNBorderColor);
      }
      return this.cNBorderColor;
    }

    public Color getShadowColor(JRObjectResult res)
    {
      if (this.bFShadowColor) {
        return res.getColor(this.cFShadowColor, this.cNShadowColor);
      }
      return this.cNShadowColor;
    }

    /**
     * Works like the one-argument form but resolves the name against the given record.
     */
    public boolean getShadow(JRObjectResult res, Record rec)
    {
      if (this.bFShadow)
      {
        return res.getBoolean(this.cFShadow, rec, this.bNShadow);
      }
      return this.bNShadow;
    }

    public Color getBorderColor(JRObjectResult res, Record rec)
    {
      if (this.bFBorderColor)
      {
        return res.getColor(this.cFBorderColor, rec, this.cNBorderColor);
      }
      return this.cNBorderColor;
    }

    public Color getShadowColor(JRObjectResult res, Record rec)
    {
      if (this.bFShadowColor)
      {
        return res.getColor(this.cFShadowColor, rec, this.cNShadowColor);
      }
      return this.cNShadowColor;
    }

    /**
     * The ChBy methods report whether a getter depends on res; only shadow and the two colors can.
     */
    public boolean getShadowChBy()
    {
      return this.bFShadow;
    }

    public boolean getBorderWidthChBy()
    {
      return false;
    }

    public boolean getTopLineChBy() {
      return false;
    }
    public boolean getBottomLineChBy() {
      return false;
    }
    public boolean getLeftLineChBy() {
      return false;
    }
    public boolean getRightLineChBy() {
      return false;
    }
    public boolean getBorderColorChBy() {
      return this.bFBorderColor;
    }
    public boolean getShadowColorChBy() {
      return this.bFShadowColor;
    }

    /**
     * Only shadow, where any nonzero value means true, and border width, converted from the given
     * unit by Unit.upgrade, are set here. Other names in the table are ignored, and names outside
     * it go to the parent.
     */
    public void setInt(String attr, int value, int unit) {
      boolean processed = false;
      if (_mapStringToColor.get(attr) == null)
      {
        if (!(processed))
          super.setInt(attr, value, unit); 
        return;
      }
      switch (((Integer)_mapStringToColor.get(attr)).intValue()) {
      case 29:
        this.bNShadow = (value != 0);
        processed = true;
        break;
      case 31:
        this.iNBorderWidth = Unit.upgrade(value, unit, true);
        processed = true;
      }
    }

    public void setPrimUnit(String s, String primUnit) {
      boolean processed = false;
      if (_mapStringToColor.get(s) == null) {
        if (!(processed))
          super.setPrimUnit(s, primUnit); 
        return;
      }
      switch (((Integer)_mapStringToColor.get(s)).intValue()) {
      // Finds primUnit's position in the style name list, and that position becomes the line
      // value: a name at position 2 gives 2, and a name not in the list gives 0. primUnit must not
      // be null while the list has entries. The bottom, left and right cases repeat this search
      // for their own side.
      case 33: {
        processed = true;
        boolean isFound = false;
        int i = 0;
        while (i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length) {
          if (primUnit.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i]))
          {
            isFound = true;
            this.iNTopLine = i;
            break;
          }
          ++i;
        }
        if (!(isFound)) {
          this.iNTopLine = 0;
        }
        break;
      }
      case 34: {
        processed = true;
        boolean isFound = false;
        int i = 0;
        while (i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length) {
          if (primUnit.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i]))
          {
            isFound = true;
            this.iNBottomLine = i;
            break;
          }
          ++i;
        }
        if (!(isFound)) {
          this.iNBottomLine = 0;
        }
        break;
      }
      case 35: {
        processed = true;
        boolean isFound = false;
        int i = 0;
        while (i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length) {
          if (primUnit.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i]))
          {
            isFound = true;
            this.iNLeftLine = i;
            break;
          }
          ++i;
        }
        if (!(isFound)) {
          this.iNLeftLine = 0;
        }
        break;
      }
      case 36: {
        processed = true;
        boolean isFound = false;
        int i = 0;
        while (i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length) {
          if (primUnit.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i]))
          {
            isFound = true;
            this.iNRightLine = i;
            break;
          }
          ++i;
        }
        if (!(isFound)) {
          this.iNRightLine = 0;
        }
        break;
      }
      // Color names become Color values through MiscTools; codes 29 and 31 are not handled here
      // and leave their fields unchanged.
      case 42:
        processed = true;
        this.cNBorderColor = MiscTools._mapStringToColor(primUnit);
        break;
      case 96:
        processed = true;
        this.cNShadowColor = MiscTools._mapStringToColor(primUnit);
      }
    }

    /**
     * Marks shadow or a color as taking its value from exper. Width and line names in the table
     * are accepted but set nothing, and names outside the table go to the parent.
     */
    public void setChangeBy(String attr, String exper)
    {
      boolean processed = false;
      int index = 0;
      if (_mapStringToColor.get(attr) != null) {
        index = ((Integer)_mapStringToColor.get(attr)).intValue();
        switch (index) {
        case 29:
          this.bFShadow = true;
          this.cFShadow = exper;
          processed = true;
          break;
        case 42:
          this.bFBorderColor = true;
          this.cFBorderColor = exper;
          processed = true;
          break;
        case 96:
          this.bFShadowColor = true;
          this.cFShadowColor = exper;
          processed = true;
        }
      }
      else if (!(processed)) {
        super.setChangeBy(attr, exper);
      }

      // Runs on every call, with index 0 when attr is not in the table.
      addPrimByF(exper, index);
    }

    /**
     * Writes the parent's primitives first, then these eight in a fixed order. Each property
     * reuses the id already in indexof for its name, or else takes the next free one and records
     * it. If the parent returns 10 and none of the eight are in indexof, they get 10 to 17 and 18
     * is returned.
     */
    public short writePrim(short startId, HashVector indexof, DataOutput stream)
      throws IOException
    {
      startId = super.writePrim(startId, indexof, stream);

      Short id = (Short)indexof.get(PropertyNameConstant.getNameByID(1522));
      if (id == null) {
        id = new Short(startId++);
        indexof.put(PropertyNameConstant.getNameByID(1522), id);
      }
      WriterTool.writePrimBool(id, this.bFShadow, this.bNShadow, this.cFShadow, stream);
      id = (Short)indexof.get(PropertyNameConstant.getNameByID(525));
      if (id == null) {
        id = new Short(startId++);
        indexof.put(PropertyNameConstant.getNameByID(525), id);
      }
      // Border width is always written without a change-by name, matching getBorderWidthChBy.
      WriterTool.writePrimUnit(id, false, this.iNBorderWidth, null, stream, 4);
      id = (Short)indexof.get(PropertyNameConstant.getNameByID(1718));
      if (id == null) {
        id = new Short(startId++);
        indexof.put(PropertyNameConstant.getNameByID(1718), id);
      }
      WriterTool.writePrimUnit(id, false, this.iNTopLine, null, stream, 3);
      id = (Short)indexof.get(PropertyNameConstant.getNameByID(532));
      if (id == null) {
        id = new Short(startId++);
        indexof.put(PropertyNameConstant.getNameByID(532), id);
      }
      WriterTool.writePrimUnit(id, false, this.iNBottomLine, null, stream, 3);
      id = (Short)indexof.get(PropertyNameConstant.getNameByID(1198));
      if (id == null) {
        id = new Short(startId++);
        indexof.put(PropertyNameConstant.getNameByID(1198), id);
      }
      WriterTool.writePrimUnit(id, false, this.iNLeftLine, null, stream, 3);
      id = (Short)indexof.get(PropertyNameConstant.getNameByID(1461));
      if (id == null) {
        id = new Short(startId++);
        indexof.put(PropertyNameConstant.getNameByID(1461), id);
      }
      WriterTool.writePrimUnit(id, false, this.iNRightLine, null, stream, 3);
      id = (Short)indexof.get(PropertyNameConstant.getNameByID(522));
      if (id == null) {
        id = new Short(startId++);
        indexof.put(PropertyNameConstant.getNameByID(522), id);
      }
      WriterTool.writePrimColor(id, this.bFBorderColor, this.cNBorderColor, this.cFBorderColor, stream);

      id = (Short)indexof.get(PropertyNameConstant.getNameByID(1523));
      if (id == null) {
        id = new Short(startId++);
        indexof.put(PropertyNameConstant.getNameByID(1523), id);
      }
      WriterTool.writePrimColor(id, this.bFShadowColor, this.cNShadowColor, this.cFShadowColor, stream);

      return startId;
    }

    /**
     * The map is built once and cached in a static field, so every later call from any instance
     * gets the same map, whatever that instance's parent returns.
     */
    public java.util.HashMap getIndecialMap()
    {
      if (addPrimByF != null) {
        return addPrimByF;
      }
      addPrimByF = new java.util.HashMap();
      java.util.HashMap pbr = super.getIndecialMap();
      addPrimByF.putAll(pbr);
      // New entries continue after the parent's; with 20 parent entries, padding-top gets 20 and
      // ShadowColor gets 31.
      int index = pbr.size();
      addPrimByF.put("padding-top", new Integer(index++));
      addPrimByF.put("padding-bottom", new Integer(index++));
      addPrimByF.put("padding-left", new Integer(index++));
      addPrimByF.put("padding-right", new Integer(index++));
      addPrimByF.put("BorderWidth", new Integer(index++));
      addPrimByF.put("TopLine", new Integer(index++));
      addPrimByF.put("BottomLine", new Integer(index++));
      addPrimByF.put("LeftLine", new Integer(index++));
      addPrimByF.put("RightLine", new Integer(index++));
      addPrimByF.put("BorderColor", new Integer(index++));
      addPrimByF.put("Shadow", new Integer(index++));
      addPrimByF.put("ShadowColor", new Integer(index++));
      return addPrimByF;
    }

    private void initPadding() {
      this.topPadding = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1963));

      this.bottomPadding = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1960));

      this.leftPadding = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1961));

      this.rightPadding = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1962));
    }

    /**
     * Creates the eight editable objects bound to this box and gives them the same defaults as the
     * constructor's primitives: style 1 on each side, no shadow and black colors.
     */
    private void initDefaults()
    {
      this.borderWidth = new JetRptLineWidth(this, PropertyNameConstant.getNameByID(525));
      this.top = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(1718));
      this.bottom = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(532));
      this.left = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(1198));
      this.right = new JetRptBorderStyle(this, PropertyNameConstant.getNameByID(1461));
      this.borderColor = new JetColor(this, PropertyNameConstant.getNameByID(522), Color.black);
      this.drawShadow = new JetBoolean(this, PropertyNameConstant.getNameByID(1522));
      this.shadowColor = new JetColor(this, PropertyNameConstant.getNameByID(1523), Color.black);

      this.top.set(new Integer(1));
      this.bottom.set(new Integer(1));
      this.left.set(new Integer(1));
      this.right.set(new Integer(1));
      this.drawShadow.set(false);
      this.shadowColor.set(Color.black);
    }

    /**
     * Returns -1 before setEditable has made top; otherwise it returns a bit set with 1 for
     * isChangeByOther, 2 for isChagneByFmtt and 4 for isChangeByBL, so the first and third
     * together give 5. The bottom, left and right versions below work the same way.
     */
    public short getTopLineChangeByType() {
      if (this.top == null) {
        return -1;
      }
      short flag = 0;
      if (this.top.isChangeByOther()) {
        flag = 1;
      }
      if (this.top.isChagneByFmtt()) {
        flag = (short)(flag | 0x2);
      }
      if (this.top.isChangeByBL()) {
        flag = (short)(flag | 0x4);
      }
      return flag;
    }

    public short getBottomLineChangeByType() {
      if (this.bottom == null) {
        return -1;
      }
      short flag = 0;
      if (this.bottom.isChangeByOther()) {
        flag = 1;
      }
      if (this.bottom.isChagneByFmtt()) {
        flag = (short)(flag | 0x2);
      }
      if (this.bottom.isChangeByBL()) {
        flag = (short)(flag | 0x4);
      }
      return flag;
    }

    public short getLeftLineChangeByType() {
      if (this.left == null) {
        return -1;
      }
      short flag = 0;
      if (this.left.isChangeByOther()) {
        flag = 1;
      }
      if (this.left.isChagneByFmtt()) {
        flag = (short)(flag | 0x2);
      }
      if (this.left.isChangeByBL()) {
        flag = (short)(flag | 0x4);
      }
      return flag;
    }

    public short getRightLineChangeByType() {
      if (this.right == null) {
        return -1;
      }
      short flag = 0;
      if (this.right.isChangeByOther()) {
        flag = 1;
      }
      if (this.right.isChagneByFmtt()) {
        flag = (short)(flag | 0x2);
      }
      if (this.right.isChangeByBL()) {
        flag = (short)(flag | 0x4);
      }
      return flag;
    }

    static { _mapStringToColor.put(PropertyNameConstant.getNameByID(1522), new Integer(29));
      // These codes must match the switch cases in toPrimitive, setInt, setPrimUnit and
      // setChangeBy, and the codes added in getPrimProp.
      _mapStringToColor.put(PropertyNameConstant.getNameByID(525), new Integer(31));
      _mapStringToColor.put(PropertyNameConstant.getNameByID(1718), new Integer(33));
      _mapStringToColor.put(PropertyNameConstant.getNameByID(532), new Integer(34));
      _mapStringToColor.put(PropertyNameConstant.getNameByID(1198), new Integer(35));
      _mapStringToColor.put(PropertyNameConstant.getNameByID(1461), new Integer(36));
      _mapStringToColor.put(PropertyNameConstant.getNameByID(522), new Integer(42));
      _mapStringToColor.put(PropertyNameConstant.getNameByID(1523), new Integer(96));

      // Left null so that getIndecialMap builds the map on first use.
      addPrimByF = null;
    }

    /**
     * The lines of the box are the properties top, bottom, left and right; a property the object
     * does not have (a font on a panel) is a detached one, so a condition setting it changes
     * nothing.
     */
    public jet.controls.JetProperty getPropertyByCFControlName(String propName)
    {
        if ("TopLine".equals(propName))
            return top;
        if ("BottomLine".equals(propName))
            return bottom;
        if ("LeftLine".equals(propName))
            return left;
        if ("RightLine".equals(propName))
            return right;
        // Any other name is looked up through nameToProperty; on a miss a new JetString is
        // returned each time, so the result is never null.
        jet.controls.JetProperty property = nameToProperty(propName);
        return property != null ? property : new jet.controls.JetString();
    }
}
