/*
 * Holds one database value for a report field and turns it into display text and into a stream
 * form. Both getText methods run the same steps. First they pick the null display text or a format
 * pattern, then they apply an optional data mapping through an NLS bundle or a mapping file, then
 * an optional encoding conversion whose encodings are cached in fields. readValue, writeValue and
 * valueLength share one byte layout: a null flag and the SQL type, then for non-null values a
 * column-name flag, the optional name and the value's text.
 */
package jet.datastream;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.TimeZone;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.Converter;
import jet.util.DbValueFormat;
import jet.util.JFieldValueNLSManager;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;

public class DSOtherField extends DSDBField
{
    public DSOtherField()
    {
    }
    
    /**
     * The argument is cloned, so later changes to the caller's object do not reach this field; a
     * null argument throws on the clone call.
     */
    public DSOtherField(DbValue value)
    {
        this.value = (DbValue)value.clone();
    }
    
    public DbValue getValue() 
    {
        return value;
    }
    
    public void setValue(final DbValue value) 
    {
        // Null is stored as is; any other value is cloned, as in the constructor.
        this.value = (value == null) ? value : (DbValue)value.clone();
    }
    
    /**
     * Builds the display text with record-aware template and property lookups, so the display-null
     * text, the format and the DataMappingFile property can differ per jrRecord.
     */
    public String getText(final JRecord jrRecord) 
    {
        String result;
        final DbValue value = this.getValue();
        if (value == null || value.isNull()) {
            result = null;
            // The template's display-null text is used when present; if it is null, or the lookup
            // throws and the error is logged, the literal NULL is shown.
            try {
                if (this.getTemplate().getDisplayNull(this, jrRecord) == null) {
                    result = "NULL";
                }
                else {
                    result = this.getTemplate().getDisplayNull(this, jrRecord);
                }
            }
            catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
            if (result == null) {
                result = "NULL";
            }
        }
        else {
            // An empty template format falls back to the default pattern for the value's SQL type.
            // A null or empty pattern, or one equal to null in any case, skips formatting and uses
            // toString.
            final String toFormat = this.getTemplate().getFormat(this, jrRecord);
            if (!toFormat.equals("")) {
                result = toFormat;
            }
            else {
                result = DataTypeUtils.getDefaultFormat(value.getSqlType());
            }
            if (result != null && !result.equals("") && !result.equalsIgnoreCase("null")) {
                // The time zone is rebuilt from the JVM default on every call and kept in the
                // field before the formatter is built.
                this.timezone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
                DbValueFormat format = null;
                // A failure to build a formatter is swallowed, leaving format null so that the
                // value's toString is used.
                try {
                    format = ReportFormat.getOneFormat(value.getSqlType(), result, this.getLocale(), this.timezone);
                }
                catch (Exception ex) {}
                if (value instanceof DbArray) {
                    // Array values pass the ValueDelimiter property text, after
                    // UpdLFString.getUpdString, to the formatter.
                    final Propertiable p = this.getPropertyByName("ValueDelimiter");
                    final String delimiter = UpdLFString.getUpdString((String)p.getObject());
                    result = ((format != null) ? format.format(value, delimiter) : value.toString());
                }
                else {
                    result = ((format != null) ? format.format(value) : value.toString());
                }
            }
            else {
                result = value.toString();
            }
        }
        // With an NLS bundle, the mapped text comes from it and is also recorded in nlsManager.
        // Otherwise the DataMappingFile property is resolved through nlsManager, or through the
        // communicator's manager when the file name is non-empty and the field has a parent. A
        // null mapping keeps the formatted text.
        String data = null;
        if (nlsBundle != null) {
            data = nlsBundle.getDataMapped(result);
            if (data != null && nlsManager != null) {
                nlsManager.putSelfDefinedMapping(result, data);
            }
        }
        else {
            Propertiable p = this.getPropertyByName("DataMappingFile", jrRecord);
            String mappingFile = null;
            if (p != null) {
                mappingFile = (String)p.getObject();
            }
            if (mappingFile != null) {
                if (nlsManager != null) {
                    data = nlsManager.getFieldBindNLSValue(mappingFile, result);
                }
                else if (mappingFile.length() != 0 && this.getParent() != null) {
                    final JFieldValueNLSManager manger = this.getCommunicator().getFieldNLSManager();
                    if (manger != null) {
                        data = manger.getFieldBindNLSValue(mappingFile, result);
                    }
                }
            }
        }
        if (data != null) {
            result = data;
        }
        // When isRuntimeConvert is false, the encodings are reloaded from the communicator and
        // stored in the fields. In either branch, -1 for either encoding turns conversion off.
        if (isRuntimeConvert) {
            if (fromEncoding != -1 && toEncoding != -1) {
                result = Converter.convertString(result, fromEncoding, toEncoding);
            }
        }
        else {
            final Communicator comm = this.getCommunicator();
            fromEncoding = comm.getFromEncoding();
            toEncoding = comm.getToEncoding();
            if (fromEncoding != -1 && toEncoding != -1) {
                result = Converter.convertString(result, fromEncoding, toEncoding);
            }
        }
        return result;
    }
    
    /**
     * Same steps as getText(JRecord), but the template and property lookups take no record.
     */
    public String getText() 
    {
        String result;
        final DbValue value = this.getValue();
        if (value == null || value.isNull()) {
            result = null;
            try {
                if (this.getTemplate().getDisplayNull(this) == null) {
                    result = "NULL";
                }
                else {
                    result = this.getTemplate().getDisplayNull(this);
                }
            }
            catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
            if (result == null) {
                result = "NULL";
            }
        }
        else {
            final String toFormat = this.getTemplate().getFormat(this);
            if (!toFormat.equals("")) {
                result = toFormat;
            }
            else {
                result = DataTypeUtils.getDefaultFormat(value.getSqlType());
            }
            if (result != null && !result.equals("") && !result.equalsIgnoreCase("null")) {
                this.timezone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
                DbValueFormat format = null;
                try {
                    format = ReportFormat.getOneFormat(value.getSqlType(), result, this.getLocale(), this.timezone);
                }
                catch (Exception ex) {}
                if (value instanceof DbArray) {
                    final Propertiable p = this.getPropertyByName("ValueDelimiter");
                    final String delimiter = UpdLFString.getUpdString((String)p.getObject());
                    result = ((format != null) ? format.format(value, delimiter) : value.toString());
                }
                else {
                    result = ((format != null) ? format.format(value) : value.toString());
                }
            }
            else {
                result = value.toString();
            }
        }
        String data = null;
        if (nlsBundle != null) {
            data = nlsBundle.getDataMapped(result);
            if (data != null && nlsManager != null) {
                nlsManager.putSelfDefinedMapping(result, data);
            }
        }
        else {
            final Propertiable p = this.getPropertyByName("DataMappingFile");
            String mappingFile = null;
            if (p != null) {
                mappingFile = (String)p.getObject();
            }
            if (mappingFile != null) {
                if (nlsManager != null) {
                    data = nlsManager.getFieldBindNLSValue(mappingFile, result);
                }
                else if (mappingFile.length() != 0 && this.getParent() != null) {
                    final JFieldValueNLSManager manger = this.getCommunicator().getFieldNLSManager();
                    if (manger != null) {
                        data = manger.getFieldBindNLSValue(mappingFile, result);
                    }
                }
            }
        }
        if (data != null) {
            result = data;
        }
        if (isRuntimeConvert) {
            if (fromEncoding != -1 && toEncoding != -1) {
                result = Converter.convertString(result, fromEncoding, toEncoding);
            }
        }
        else {
            final Communicator comm = this.getCommunicator();
            fromEncoding = comm.getFromEncoding();
            toEncoding = comm.getToEncoding();
            if (fromEncoding != -1 && toEncoding != -1) {
                result = Converter.convertString(result, fromEncoding, toEncoding);
            }
        }
        return result;
    }
    
    protected void readPorpertiesForV8ParameterField(final DataInput strm, final DSDataStreamable block) throws JRStopEngineException, IOException
    {
        super.readPorpertiesForV8ParameterField(strm, block);
    }
    
    /**
     * Reads the base properties and then the value in readValue's layout. writeProperties and
     * propLength follow the same order, so all three must change together.
     */
    protected void readProperties(final DataInput strm, final DSDataStreamable block) throws IOException, JRStopEngineException
    {
        super.readProperties(strm, block);
        this.value = readValue(strm);
    }
    
    protected void writeProperties(final DataOutput strm) throws IOException
    {
        super.writeProperties(strm);
        writeValue(strm, this.value);
    }
    
    protected int propLength()
    {
        return super.propLength() + valueLength(this.value);
    }
    
    /**
     * Counts the bytes writeValue emits: 1 for the null flag and 4 for the SQL type, then for a
     * non-null value 1 for the column-name flag, 2 plus the name's UTF length if a name is
     * present, and 2 plus the text's UTF length. Example: a non-null value with no column name,
     * whose text has a UTF length of 2, gives 1+4+1+2+2 = 10.
     */
    static int valueLength(final DbValue v) 
    {
        int nLen = 0;
        boolean isNull = false;
        if (v == null) {
            isNull = true;
        }
        else {
            isNull = v.isNull();
        }
        ++nLen;
        nLen += 4;
        if (!isNull) {
            final String colName = v.desc.colName;
            final boolean hasColName = colName != null;
            ++nLen;
            if (hasColName) {
                nLen += 2 + JRObjectResult.UTFLength(colName);
            }
            final String value = v.toString();
            nLen += 2 + JRObjectResult.UTFLength((value == null) ? "" : value);
        }
        return nLen;
    }
    
    /**
     * Reads the layout written by writeValue. The stream version selects older layouts, and
     * version 0, or a stream without one, is treated as current.
     */
    static DbValue readValue(final DataInput strm) throws IOException 
    {
        DbValue v = null;
        final boolean isNull = strm.readBoolean();
        final int version = versionOf(strm);
        DbColDesc c = null;
        // Non-null values always carry the SQL type. Null values carry it only from version 131084
        // or in version 0; without it, v stays null and null is returned.
        if (version >= 131084 || version == 0 || !isNull) {
            final int sqlType = strm.readInt();
            if (!isNull) {
                // The column-name flag and name exist only from version 262145 or in version 0;
                // older streams get a descriptor without a name.
                if (version >= 262145 || version == 0) {
                    if (strm.readBoolean()) {
                        final String colName = strm.readUTF();
                        c = new DbColDesc(colName, sqlType, 0, 0, 2);
                    }
                    else {
                        c = new DbColDesc(null, sqlType, 0, 0, 2);
                    }
                }
                else {
                    c = new DbColDesc(null, sqlType, 0, 0, 2);
                }
            }
            else {
                // The writer puts nothing after the type for a null value, so the descriptor here
                // has no name.
                c = new DbColDesc(null, sqlType, 0, 0, 2);
            }
            v = DbValue.makeDbValue(c);
        }
        if (!isNull) {
            String value = null;
            // In the current layout the text is one UTF string. Versions from 131094 up to below
            // 262400 store an encoding name followed by an int length and that many raw bytes.
            if (version >= 262400 || version == 0) {
                value = strm.readUTF();
            }
            else if (version >= 131094) {
                final String encodingName = strm.readUTF();
                // An encoding name starting with X is not applied to the descriptor. With no
                // encoding, the bytes are decoded with the platform default charset; an encoding
                // the JVM cannot load yields empty text.
                if (encodingName != null && encodingName != "" && !encodingName.startsWith("X")) {
                    c.setEncodingName(encodingName);
                }
                final int count = strm.readInt();
                final byte[] bb = new byte[count];
                strm.readFully(bb, 0, count);
                final String encoding = c.getEncodingName();
                if (encoding == null || encoding.equals("")) {
                    value = new String(bb);
                }
                else {
                    try {
                        value = new String(bb, encoding);
                    }
                    catch (Exception ex) {
                        value = new String();
                    }
                }
            }
            // For SQL type 3 a leading '$' is stripped from the text; empty text leaves the value null.
            if (c.getSqlType() == 3 && value.startsWith("$")) {
                value = value.substring(1);
            }
            if (v != null && (c.getSqlType() != 3 || value.length() > 0)) {
                v.setValue(value);
            }
        }
        else if (v != null) {
            // A null value that still has a type is returned as a DbValue marked null, so its SQL
            // type survives the round trip.
            v.setNull();
        }
        return v;
    }
    
    /**
     * Always writes the current layout. A null v is written as a null flag with SQL type -7, and a
     * null text is written as the empty string.
     */
    static void writeValue(final DataOutput strm, final DbValue v) throws IOException 
    {
        boolean isNull = false;
        String colName = null, value = null;
        boolean hasColName = false;
        int sqlType = -7;
        if (v == null) {
            isNull = true;
        }
        else {
            isNull = v.isNull();
            sqlType = v.getSqlType();
        }
        strm.writeBoolean(isNull);
        strm.writeInt(sqlType);
        if (!isNull) {
            colName = v.desc.colName;
            hasColName = (colName != null);
            strm.writeBoolean(hasColName);
            if (hasColName) {
                strm.writeUTF(colName);
            }
            value = v.toString();
            strm.writeUTF((value == null) ? "" : value);
        }
    }
    
    /**
     * Creates a fresh instance and copies its state through dup.
     */
    public Object clone()
    {
        return this.dup(new DSOtherField());
    }
    
    /**
     * Copies the base state, then assigns the same DbValue reference to the duplicate, so both
     * fields share one value object until setValue replaces it.
     */
    public DSOtherField dup(final DSOtherField dup)
    {
        super.dup(dup);
        dup.value = this.value;
        return dup;
    }
}
