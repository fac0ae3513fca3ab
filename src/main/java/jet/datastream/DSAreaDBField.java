/*
 * Acts as a report field that also holds child result objects, draws itself through its render
 * with optional zoom, and builds display text from its data value. Children are owned in insertion
 * order; each gets this field as parent on add. The read, write and length methods share one
 * layout after the inherited properties: an int count, then each child's own data. Property lookup
 * can redirect a template property to a column named by that property, taking the value from the
 * parent area's level values or the current record. getText formats the value, then applies data
 * mapping and encoding conversion.
 */
package jet.datastream;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.util.Converter;
import jet.util.DbValueFormat;
import jet.util.JFieldValueNLSManager;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;
import jet.util.VersionControlable;

/**
 * A data-bound field that is also a container of JRObjectResult children, serialized and cloned
 * together with the field.
 */
public class DSAreaDBField extends DSOtherField
        implements DSContainable {

    /**
     * Read only by paint, where it selects the rotated drawing path; nothing shown here sets it.
     */
    private boolean rotated = false;

    /**
     * Passed to DSPage.createJRObjectResult when children are read and to ReportFormat in getText;
     * copied by dup.
     */
    Locale locale;
    /**
     * Passed to child creation on read and copied by dup, but getText overwrites it with the JVM
     * default zone before formatting.
     */
    TimeZone timeZone;
    // 缩放属性
    private double zoomX = 1;

    /**
     * Applied together with zoomX through Graphics2D.scale just before the render paints the
     * content.
     */
    private double zoomY = 1;

    /**
     * Holds JRObjectResult elements; vector order is the order children are written, measured and
     * dumped.
     */
    Vector children = new Vector<>(10);

    /**
     * A null result is ignored; duplicates are not checked, so the same object can appear twice.
     */
    public void add(JRObjectResult result) {
        if (result == null) return;

        children.addElement(result);
        result.setParent(this);
    }

    /**
     * Removes only the first occurrence, and clears the parent link only when the result was
     * found.
     */
    public void remove(JRObjectResult result) {
        int pos = children.indexOf(result);
        if (pos >= 0) {
            children.removeElementAt(pos);
            result.setParent(null);
        }
    }

    /**
     * Walks from the end so removing an element does not shift the indices still to be visited.
     */
    public void removeAll() {
        for (int i = children.size() - 1; i >= 0; i--) {
            JRObjectResult result = (JRObjectResult) children.elementAt(i);
            children.removeElementAt(i);
            result.setParent(null);
        }
    }

    /**
     * Returns the live vector, so changes made by the caller affect this field directly.
     */
    public Vector getChildren() {
        return children;
    }

    /**
     * The factors scale only the content painted by render.paint; background and border are drawn
     * before the scale is applied.
     */
    public void setZoom(double scaleX, double scaleY) {
        zoomX = scaleX;
        zoomY = scaleY;
    }


    /**
     * The render's paint-called-by-field flag is set for the whole call and cleared at the end,
     * around one of three drawing paths.
     */
    public void paint(Graphics g) {
        Render render = getRender();
        render.setPaintCalledByField(true);
        double rotation = render.getRotation();
        if (rotated) {
            // The toolkit may return null, in which case drawing falls back to the given graphics
            // directly.
            BufferedImage image = RenderGraphicsToolkit.convertGraphicsToGraphics2D(g, getBounds());
            Graphics2D g2d = null;

            if (image != null)
                g2d = (Graphics2D) image.getGraphics();
            else
                g2d = (Graphics2D) g;

            // Rotation is about the render's own rotation point and covers background and border;
            // it is undone after the content is painted.
            g2d.rotate(rotation, render.getRotationX(), render.getRotationY());
            render.paintFieldBackground(g2d);
            render.paintFieldBorder(g2d);
            Graphics2D g2d1 = (Graphics2D) g;
            g2d1.scale(zoomX, zoomY);
            render.paint(g2d1);
            g2d.rotate(-rotation, render.getRotationX(), render.getRotationY());

            if (image != null) {
                g.drawImage(image, 0, 0, null);
            }
        } else if (render instanceof RenderBarCode && !rotated) {
            Rectangle rect = new Rectangle(0, 0, 1, 1);
            // A non-positive width gives a 1x1 rectangle at the origin instead of the field
            // bounds; for example width 0 yields Rectangle(0,0,1,1).
            if (getWidth() <= 0)
                rect.setBounds(0, 0, 1, 1);
            else
                rect = getBounds();
            BufferedImage image = RenderGraphicsToolkit.convertGraphicsToGraphics2D(g, rect);
            Graphics2D g2d = null;
            if (image != null)
                g2d = (Graphics2D) image.getGraphics();
            else
                g2d = (Graphics2D) g;
            render.paintFieldBackground(g2d);
            render.paintFieldBorder(g2d);
            Graphics2D g2d1 = (Graphics2D) g;
            g2d1.scale(zoomX, zoomY);
            render.paint(g2d1);

            if (image != null) {
                g.drawImage(image, 0, 0, null);
            }
        } else {
            render.paintFieldBackground(g);
            render.paintFieldBorder(g);
            Graphics2D g2d = (Graphics2D) g;
            g2d.scale(zoomX, zoomY);
            render.paint(g2d);
        }

        render.setPaintCalledByField(false);
    }

    /**
     * The stream must implement VersionControlable, since the cast is unconditional; locale and
     * timeZone should be set first, because each child is created with them.
     */
    protected void readProperties(DataInput din, DSDataStreamable aStream) throws IOException, JRStopEngineException {
        super.readProperties(din, aStream);

        int ver = ((VersionControlable) din).getVersion();
        // A non-zero version below 262416 has no child block after the inherited properties, so
        // reading stops; 262415 returns here, while 262416 or 0 continue.
        if (ver < 262416 && ver != 0)
            return;

        int len = din.readInt();
        for (int i = 0; i < len; i++) {
            // Each child is stored as an int type code followed by its own data; add then links it
            // to this field.
            JRObjectResult result = DSPage.createJRObjectResult(din.readInt(), locale, timeZone);
            result.read(din, aStream);
            add(result);
        }
    }

    /**
     * Mirrors readProperties: the count, then each child in vector order.
     */
    protected void writeProperties(DataOutput dos) throws IOException {
        super.writeProperties(dos);
        int len = children.size();
        dos.writeInt(len);
        for (int i = 0; i < len; i++)
            ((JRObjectResult) children.elementAt(i)).write(dos);
    }

    /**
     * Adds 4 bytes for the int count plus each child's own length; for two children of 10 and 12
     * bytes this adds 26. The total must match what writeProperties emits.
     */
    protected int propLength() {
        int size = super.propLength();

        size += 4;
        int len = children.size();
        for (int i = 0; i < len; i++)
            size += ((JRObjectResult) children.elementAt(i)).length();

        return size;
    }


    /**
     * Prints only the children, not this field's inherited properties.
     */
    public void dump(PrintStream out) {
        int len = children.size();
        for (int i = 0; i < len; i++)
            ((JRObjectResult) children.elementAt(i)).dump(out);
    }


    public void setLocale(Locale name) {
        locale = name;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setTimeZone(TimeZone zone) {
        timeZone = zone;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }


    /**
     * The copy is built as a new DSAreaLabel filled through dup.
     */
    public Object clone() {
        return dup(new DSAreaLabel());
    }

    /**
     * Each child is cloned, so the copy does not share child objects; add makes the owner their
     * parent.
     */
    public DSAreaLabel dup(DSAreaLabel owner) {
        super.dup(owner);

        for (int i = 0; i < children.size(); i++) {
            JRObjectResult result = (JRObjectResult) children.elementAt(i);
            owner.add((JRObjectResult) result.clone());
        }

        owner.locale = locale;
        owner.timeZone = timeZone;

        return owner;
    }

    /**
     * These link getters require the parent to be a DSArea; with no parent or another type the
     * cast or call throws.
     */
    public int getLinkCondition() {
        return ((DSArea) getParent()).getLinkCondition();
    }

    public int getLinkPage() {
        return ((DSArea) getParent()).getLinkPage();
    }

    public int getLinkComm() {
        return ((DSArea) getParent()).getLinkComm();
    }

    public Record getSynRecord() {
        return ((DSArea) getParent()).getSynRecord();
    }

    /**
     * Returns the template property, or rebuilds it from data when it carries the
     * changed-by-format, changed-by-other or changed-by-business-logic flag. The flagged source
     * (unified object, then plain object, then the business-logic value, in that priority) is
     * upper-cased into a column name. The parent's level values win when they hold that name; a
     * format-flagged property with no record is returned as is; otherwise the record's cell, or
     * null without a record, feeds initialProperty. Exceptions are logged and the property as
     * resolved so far is returned.
     */
    public Propertiable getPropertyByName(String key, Record rd) {
        Propertiable prop = null;
        // 标识变量信息;
        boolean othersign = false;
        // 标识复合格式信息;
        boolean chagneByFmttsign = false;
        // 标识业务逻辑信息;
        boolean changeByBLsign = false;
        // 转换复合格式和其它形式信息;
        Object changeByFmtt = null;
        // 变量中的键名（源文中为变量的值）;
        String cellname = "";

        // The UseDefault value is unboxed from Boolean, so a non-Boolean or null object there
        // throws.
        if ((Boolean) template.getPropertyByName("UseDefault").getObject()) {

            if (template.getBasedMapDBField() != null) {
                // Geometry keys and UseDefault itself skip the based field and resolve through the
                // superclass.
                if (!key.equals("X") && !key.equals("Y") && !key.equals("Width") && !key.equals("Height")
                        && !key.equals("UseDefault")) {
                    prop = template.getBasedMapDBField().getPropertyByName(key);
                    // A missing property on the based field is returned as null.
                    if (prop != null) {
                        othersign = prop.isChangeByOther();
                        chagneByFmttsign = prop.isChagneByFmtt();
                        changeByBLsign = prop.isChangeByBL();

                        if (!othersign && !chagneByFmttsign && !changeByBLsign)
                            return prop;

                        changeByFmtt = null;

                        if (chagneByFmttsign)
                            changeByFmtt = prop.getUnifiedObject();
                        else if (othersign)
                            changeByFmtt = prop.getObject();
                        else
                            changeByFmtt = prop.getChangeByBL();

                        try {
                            // 键名一律转换为大写;
                            cellname = changeByFmtt.toString().toUpperCase();
                            // Example: a property flagged by other with object "total" gives
                            // "TOTAL"; if the parent's level values contain TOTAL, the value comes
                            // from there and not from the record.
                            DSArea aParent = (DSArea) getParent();
                            if (aParent != null && aParent.compLevelValues != null) {
                                if ((aParent.compLevelValues.size() > 0) && (aParent.compLevelValues.containsKey(cellname))) {
                                    prop = resolvePropertyInResult(key, aParent, prop);
                                    return prop;
                                }
                            }
                            if (chagneByFmttsign) {
                                if (rd == null)
                                    return prop;
                            }
                            DbValue dbVlue = null;
                            if (dbVlue == null)
                                if (rd != null)
                                    // 从当前record中取值;
                                    dbVlue = rd.getCell(cellname);

                            prop = initialProperty(key, cellname, prop, dbVlue);
                        } catch (Exception e) {
                            if (JRLog.isError(2))
                                JRLog.error(2, e);
                        }
                    }
                    return prop;
                }
                prop = super.getPropertyByName(key, rd);
            } else {
                // Without a based field the template's own property is used, and unflagged
                // properties go to the superclass.
                prop = template.getPropertyByName(key);

                othersign = prop.isChangeByOther();
                chagneByFmttsign = prop.isChagneByFmtt();
                changeByBLsign = prop.isChangeByBL();

                if (!othersign && !chagneByFmttsign && !changeByBLsign)
                return super.getPropertyByName(key, rd);

                changeByFmtt = null;

                if (chagneByFmttsign)
                    changeByFmtt = prop.getUnifiedObject();
                else if (othersign)
                    changeByFmtt = prop.getObject();
                else
                    changeByFmtt = prop.getChangeByBL();

                try {
                    // 键名一律转换为大写;
                    cellname = changeByFmtt.toString().toUpperCase();
                    DSArea aParent = (DSArea) getParent();
                    if (aParent != null && aParent.compLevelValues != null) {
                        if ((aParent.compLevelValues.size() > 0) && (aParent.compLevelValues.containsKey(cellname))) {
                            prop = resolvePropertyInResult(key, aParent, prop);
                            return prop;
                        }
                    }
                    if (chagneByFmttsign) {
                        if (rd == null)
                            return prop;
                    }
                    DbValue dbVlue = null;
                    if (dbVlue == null)
                        if (rd != null)
                            // 从当前record中取值;
                            dbVlue = rd.getCell(cellname);
                    prop = initialProperty(key, cellname, prop, dbVlue);
                } catch (Exception e) {
                    if (JRLog.isError(2))
                        JRLog.error(2, e);
                }

            }
        } else {
            // With UseDefault off the template's own property is used, handled as in the branch
            // without a based field.
            prop = template.getPropertyByName(key);
            othersign = prop.isChangeByOther();
            chagneByFmttsign = prop.isChagneByFmtt();
            changeByBLsign = prop.isChangeByBL();

            if (!othersign && !chagneByFmttsign && !changeByBLsign)
            return super.getPropertyByName(key, rd);

            changeByFmtt = null;

            if (chagneByFmttsign)
                changeByFmtt = prop.getUnifiedObject();
            else if (othersign)
                changeByFmtt = prop.getObject();
            else
                changeByFmtt = prop.getChangeByBL();

            try {
                // 键名一律转换为大写;
                cellname = changeByFmtt.toString().toUpperCase();
                DSArea aParent = (DSArea) getParent();
                if (aParent != null && aParent.compLevelValues != null) {
                    if ((aParent.compLevelValues.size() > 0) && (aParent.compLevelValues.containsKey(cellname))) {
                        prop = resolvePropertyInResult(key, aParent, prop);
                        return prop;
                    }
                }
                if (chagneByFmttsign) {
                    if (rd == null)
                        return prop;
                }
                DbValue dbVlue = null;
                if (dbVlue == null)
                    if (rd != null)
                        // 从当前record中取值;
                        dbVlue = rd.getCell(cellname);
                prop = initialProperty(key, cellname, prop, dbVlue);
            } catch (Exception e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }

        }

        return prop;
    }


    /**
     * Recomputes the column name from getObject() regardless of which flag chose the source in the
     * caller; if that name is absent from the level values, the property comes back unchanged.
     */
    private Propertiable resolvePropertyInResult(String key, JRVisiableResult aParent, Propertiable prop) {
        Propertiable aProp = prop;
        String cellname = "";
        cellname = aProp.getObject().toString().toUpperCase();
        try {
            if (aParent.compLevelValues.containsKey(cellname))
                aProp = aParent.initialProperty(key, cellname, aProp, (DbValue) aParent.getCompLevelValue(cellname));
        } catch (Exception e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        return aProp;
    }

    /**
     * Builds display text in three stages: base text from the value, an optional mapping lookup,
     * then an optional encoding conversion.
     */
    public String getText() {
        String text=null;

        // 判断是否采用变量的默认格式信息 (UseDefault);

        DbValue dbValue = getValue();
        // A null value uses the template's display-null text, or "NULL" when that is null or
        // throws.
        if (dbValue == null || dbValue.isNull()) {
            try {
                if (getTemplate().getDisplayNull(this) == null)
                    text = "NULL";
                else
                    text = getTemplate().getDisplayNull(this);
            } catch (Exception _ex) {
                if (JRLog.isError(2))
                    JRLog.error(2, _ex);
            }
            if (text == null)
                text = "NULL";
        } else {
            String lFormat = null;
            // With UseDefault on, the based field's format takes precedence over the template's
            // own format.
            if ((Boolean) template.getPropertyByName("UseDefault").getObject()) {

                if (getTemplate().getBasedMapDBField() != null)
                    lFormat = getTemplate().getBasedMapDBField().getFormat(this);
                else
                    lFormat = getTemplate().getFormat(this);
            } else {
                lFormat = getTemplate().getFormat(this);
            }
            // An empty format falls back to the default for the SQL type; a null format from the
            // template shows the value's own toString below.
            if ("".equals(lFormat)) {
                lFormat = DataTypeUtils.getDefaultFormat(dbValue.getSqlType());
            }

            // A format spelled "null" in any case is treated the same as no format.
            if (lFormat == null || lFormat.equals("") || lFormat.equalsIgnoreCase("null"))
                text = dbValue.toString();
            else {
                DbValueFormat dbvf = null;
               // 使时区为本地时区
                timeZone = TimeZone.getTimeZone(TimeZone.getDefault().getID());

                try {
                   // If no formatter can be built for the SQL type and pattern, the value's own
                   // toString is used.
                   dbvf = ReportFormat.getOneFormat(dbValue.getSqlType(), lFormat,getLocale(),timeZone) ;
                }catch(Exception _ex) {
                	dbvf=null;
                }

                // Array values are joined with the ValueDelimiter property after passing it
                // through UpdLFString.
                if (dbValue instanceof DbArray) {
                    String delimiter = UpdLFString.getUpdString((String) getPropertyByName("ValueDelimiter").getObject());
                    text = dbvf != null ? dbvf.format(dbValue, delimiter) : dbValue.toString();
                }else
                text = (dbvf != null) ? dbvf.format(dbValue) : dbValue.toString();
            }
        }

        String lookup = null;
        // A resource-bundle callback takes precedence over the data mapping file; found
        // translations are recorded in the manager when one exists.
        if (nlsBundle != null) {
            // use nls resource bundle callback to perform nls mapping
            lookup = nlsBundle.getDataMapped(text);
            // if a translation was found then store the mapping
            // in the manager
            if ((lookup != null) && (nlsManager != null)) {
                nlsManager.putSelfDefinedMapping(text, lookup);
            }
        } else {
            // 数据映射的功能
            Propertiable propMappingFile = getPropertyByName("DataMappingFile");
            String mFile = null;
            if (propMappingFile != null) {
                mFile = (String) propMappingFile.getObject();
            }
            if (mFile != null) {
                // The field's own manager is consulted even for an empty file name; the
                // communicator's manager is used only for a non-empty name and when a parent
                // exists.
                if (nlsManager != null) {
                    lookup = nlsManager.getFieldBindNLSValue(mFile, text);
                } else if (mFile.length() != 0) {
                    if (getParent() != null) {
                        Communicator acom = getCommunicator();
                        JFieldValueNLSManager fmgr = acom.getFieldNLSManager();
                        if (fmgr != null) {
                            lookup = fmgr.getFieldBindNLSValue(mFile, text);
                        }
                    }
                }
            }
        }
        if (lookup != null) {
            text = lookup;
        }

        // In runtime-convert mode the stored encodings are reused; otherwise they are refreshed
        // from the communicator on each call. A value of -1 for either one disables conversion.
        if (isRuntimeConvert) {
            if (fromEncoding != -1 && toEncoding != -1) {
                text = Converter.convertString(text, fromEncoding, toEncoding);
            }
        } else {
            Communicator comm = getCommunicator();
            fromEncoding = comm.getFromEncoding();
            toEncoding = comm.getToEncoding();
            if (fromEncoding != -1 && toEncoding != -1) {
                text = Converter.convertString(text, fromEncoding, toEncoding);
            }
        }
        return text;
    }
}
