/*
 * Resolves, formats and serializes a report field bound to a data column. getValue takes the value
 * from a stored value first, then from a page-level lookup for certain section types, then from a
 * record cell named by the column name. getText and getDisplayText turn that value into text
 * through formatValueToString, an optional data-mapping lookup and an optional encoding
 * conversion. readProperties and writeProperties move a flag byte, an optional string override and
 * an optional saved value through the stream; beforeWrite must set the flag bits before
 * writeProperties runs so that the flags match what follows them. getRecord walks up the container
 * chain to choose which record supplies cells.
 */
package jet.datastream;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.util.Converter;
import jet.util.DbValueFormat;
import jet.util.JFieldValueNLSManager;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;
import jet.util.VersionControlable;

public class DSDBField extends DSField implements ActionWithValueInfo
{
  /**
   * When set, overrides all computed text in getText and getText(JRecord); it is serialized when
   * non-null and signalled by flag bit 0x01.
   */
  private String stringValue = null;
  protected DbValue value = null;
  /**
   * Version of the stream this field was read from; it stays 0 when not read from a versioned
   * stream, and 0 takes the same path as the newest versions in both getValue and readProperties.
   */
  private int fileVersion = 0;
  /**
   * When true, value travels with the field: dup clones it, and writeProperties and readProperties
   * carry it, signalled by flag bit 0x02.
   */
  private boolean canBeSaveDbValue = false;
  private boolean paragraphSplitField = false;
  protected DbValue previousValue = null;
  
  /**
   * Bits 0x01, 0x02 and 0x04 record stringValue presence, canBeSaveDbValue and
   * paragraphSplitField; beforeWrite leaves any higher bits as they were.
   */
  protected byte flagDsDb = 0;

  /**
   * A stored value wins; otherwise the column name is resolved, the page level is tried for four
   * section object types, and then rec is asked for the cell.
   */
  public DbValue getValue(JRecord rec){
	Object value ;
	if(this.value != null){
	  return (DbValue)this.value;
	}
	else{
	  String name;
	  // Nonzero versions below 262145 take the template's column name; version 0 and newer ones
	  // evaluate the RuntimeColumnName property, here against rec.
	  if( fileVersion < 262145 && fileVersion != 0){
		name = getTemplate().getColumnName(this);
	  }
	  else{
		final Propertiable pName = getPropertyByName("RuntimeColumnName", rec);
		name = (String)pName.getObject();
	  }

	  value = null;

	  int type = 0;
	  // The section is looked up once and cached; its object type decides whether the page-level
	  // lookup is tried.
	  if( cachedSection == null)
            cachedSection = this.getSection();
	  if( cachedSection != null)
	    type = cachedSection.getObjectType();

	  // some field types take their value from the page level
	  if(type == 517 ||
		 type == 514 ||
                 type == 2564 ||
                 type == 2563)
	  {
				value = getPagelevel(name, type);
	  }
	  if(value != null)
		return (DbValue)value;

	  // When rec yields null for the column, the record chosen by getRecord is tried as a
	  // fallback.
	  DbValue dbValue = (DbValue) rec.getCell(name);
	  if(dbValue == null){
            JRecord ownRecord = this.getRecord();
            if(ownRecord != null)
              dbValue = ownRecord.getCell(name);
          }
	  return dbValue;
	}
  }


  /**
   * Same resolution as getValue(JRecord), but RuntimeColumnName is evaluated without a record, and
   * only getRecord's record is read, giving null when there is none.
   */
  public DbValue getValue(){
	Object value ;
	if(this.value != null){
          return (DbValue)this.value;
	}
	else{
	  String name;
	  if( fileVersion < 262145 && fileVersion != 0){
            name = getTemplate().getColumnName(this);
          }
	  else{
	    final Propertiable pName = getPropertyByName("RuntimeColumnName");
	    name = (String)pName.getObject();
          }

	  value = null;

	  int type = 0;
	  if( cachedSection == null)
            cachedSection = this.getSection();
	  if( cachedSection != null)
            type = cachedSection.getObjectType();

	  // some field types take their value from the page level
	  if(type == 517 ||
	     type == 514 ||
             type == 2564 ||
             type == 2563)
	  {
            value = getPagelevel(name, type);
	  }
	  if(value != null)
            return (DbValue)value;

	  JRecord record = this.getRecord();
	  return record == null ? null : record.getCell(name);
	}
  }

  public void setStringValue(String value){
	stringValue = value;
  }

  /**
   * Inside a DSParagraph, a dirty-field manager is created on the communicator if none exists, and
   * it may supply the true text; any exception while consulting it falls back to formattedText.
   */
  public String getText(){
	 if(stringValue != null)
	  return stringValue;
	 try{
           if((getParent() != null) && (getParent() instanceof DSParagraph)){
             DirtyFieldInParagraphManager manager = getCommunicator().getDirtyFieldInParagraphLayoutManager();
             if(manager == null){
               manager = new DirtyFieldInParagraphManager();
               getCommunicator().setDirtyFieldInParagraphLayoutManager(manager);
             }
             if(manager.isDirtyFInP(this)){
                return manager.getTrueText(this);
             }
           }
         }catch(Exception e){
           return formattedText();
         }
         return formattedText();
  }

  /**
   * Same as getText, except that failures are traced at level 3 and the text comes from
   * getDisplayText for the given record.
   */
  public String getText(JRecord rec){
    if(stringValue != null)
      return stringValue;
    try{
      if((getParent() != null) && (getParent() instanceof DSParagraph)){
        DirtyFieldInParagraphManager manager = getCommunicator().getDirtyFieldInParagraphLayoutManager();
        if(manager == null){
          manager = new DirtyFieldInParagraphManager();
          getCommunicator().setDirtyFieldInParagraphLayoutManager(manager);
        }
        if(manager.isDirtyFInP(this)){
           return manager.getTrueText(this);
        }
      }
    }catch(Exception e){
      if(JRLog.isError(3))
        JRLog.trace(3, e);
    }
    return getDisplayText(rec);
  }

  public String getDirtyTextInParagraph(){
    return this.formattedText();
  }

  /**
   * Formats the value and maps it through nlsBundle if present, otherwise through the
   * DataMappingFile property; a mapping result replaces the text only when it is non-null.
   */
  private String getDisplayText(JRecord rec){
    String text = formatValueToString(this, getValue(rec));
    String nlsValue = null;

    if(nlsBundle!= null){
      nlsValue = nlsBundle.getDataMapped(text);
    }
    else{

    Propertiable pDataMappingFile = getPropertyByName("DataMappingFile");
    String dataMappingFile = null;
    if(pDataMappingFile != null)
      dataMappingFile = (String) getPropertyByName("DataMappingFile").getObject();

    if( dataMappingFile != null){
        if(nlsManager != null){
          nlsValue = nlsManager.getFieldBindNLSValue(dataMappingFile, text);
        }
        else{
          // An empty mapping file name skips the communicator's manager, but nlsManager is still
          // asked with it.
          if(dataMappingFile.length() != 0){
            JFieldValueNLSManager manager = getCommunicator().getFieldNLSManager();
            if(manager != null){
              nlsValue = manager.getFieldBindNLSValue(dataMappingFile, text);
            }
          }
        }
      }
    }
	// using nlsValue if exist
	if (nlsValue != null){
	  text = nlsValue;
	}

   // Without runtime conversion, the encodings are reloaded from the communicator on every call
   // and kept in the fields; text is converted only when neither encoding is -1.
   if(isRuntimeConvert){
     if(fromEncoding != -1 && toEncoding != -1){
       text = Converter.convertString(text, fromEncoding, toEncoding);
     }
   }
   else{
     Communicator comm = getCommunicator();
     fromEncoding = comm.getFromEncoding();
     toEncoding = comm.getToEncoding();
     if(fromEncoding != -1 && toEncoding != -1){
       text = Converter.convertString(text, fromEncoding, toEncoding);
     }
   }
   return text;
  }

  /**
   * Same pipeline as getDisplayText, but the value comes from getValue() with no record.
   */
  private String formattedText(){
	String text = formatValueToString(this, getValue());
	String nlsValue = null;

    if(nlsBundle!= null){
      nlsValue = nlsBundle.getDataMapped(text);
    }
    else{
    	// get nls values
    	Propertiable pDataMappingFile = getPropertyByName("DataMappingFile");
    	String dataMappingFile = null;
    	if(pDataMappingFile != null)
    		dataMappingFile = (String) getPropertyByName("DataMappingFile").getObject();

    	if( dataMappingFile != null){
    		if(nlsManager != null){
    			nlsValue = nlsManager.getFieldBindNLSValue(dataMappingFile, text);
    		}
    		else{
    			if(dataMappingFile.length() != 0){
    				JFieldValueNLSManager manager = getCommunicator().getFieldNLSManager();
    				if(manager != null){
    					nlsValue = manager.getFieldBindNLSValue(dataMappingFile, text);
    				}
    			}
    		}
    	}
    }
	// using nlsValue if exist
	if (nlsValue != null){
	  text = nlsValue;
	}

   if(isRuntimeConvert){
     if(fromEncoding != -1 && toEncoding != -1){
       text = Converter.convertString(text, fromEncoding, toEncoding);
     }
   }
   else{
     Communicator comm = getCommunicator();
     fromEncoding = comm.getFromEncoding();
     toEncoding = comm.getToEncoding();
     if(fromEncoding != -1 && toEncoding != -1){
       text = Converter.convertString(text, fromEncoding, toEncoding);
     }
   }
	  return text;
  }

  /**
   * The three field bits are cleared and then set from the current state before each write.
   */
  protected void beforeWrite(){

	super.beforeWrite();

	// Clearing the three low bits first keeps stale flags from surviving; for example, if
	// stringValue was set to null after a read, bit 0x01 drops and the reader will not expect a
	// string.
	flagDsDb &= ~0x07;
	flagDsDb |=  (stringValue != null ? 0x01: 0x00);
	flagDsDb |=  (canBeSaveDbValue ? 0x02: 0x00);
	flagDsDb |= (paragraphSplitField ? 0x04: 0x00);

  }

  /**
   * Null or SQL-null values use the template's display-null text, or "NULL" when that is null or
   * throws; binary values give "". Other values use the template format, falling back to the SQL
   * type's default format when it is empty.
   */
  public static String formatValueToString(DSField df, DbValue value){
	String fldValue = null;

	if(value != null && !value.isNull())
	{
	  if(value instanceof DbBinary)
		fldValue = "";
	  else
	  {
	   String fstr = df.getTemplate().getFormat(df);
	   if(fstr.equals(""))
		fstr = DataTypeUtils.getDefaultFormat(value.getSqlType());
	   // An empty format or "null" in any case means no formatter, so toString is used.
	   if( fstr != null && !fstr.equals("") && !fstr.equalsIgnoreCase("null")){
		 DbValueFormat fmt = null;
		 try{
		   // If building the format fails, the error is logged and fmt stays null, so the value's
		   // toString is used.
		   fmt = ReportFormat.getOneFormat(value.getSqlType(), fstr, df.getLocale(), df.getTimeZone());
		 }catch(Exception e){
		   if(JRLog.isError(3))
		     JRLog.error( 3, e);
		 }
		 // Arrays are joined with the ValueDelimiter property after passing it through
		 // UpdLFString.
		 if(value instanceof DbArray){
		   String delimiter = (String) df.getPropertyByName("ValueDelimiter").getObject();
		   delimiter = UpdLFString.getUpdString(delimiter);
		   fldValue = fmt != null ? fmt.format(value, delimiter) : value.toString();
		 }
		 else
		   fldValue = fmt != null ? fmt.format(value) : value.toString();
	   }
	   else
		fldValue = value.toString();
	  }
	}
	else{
	  try{
		if(df.getTemplate().getDisplayNull(df) == null)
		  fldValue = "NULL";
		else
		  fldValue = df.getTemplate().getDisplayNull(df);
	  }catch(Exception e){
		if(JRLog.isError(2))
		  JRLog.error(2, e);
	  }
	  if(fldValue == null)
		fldValue = "NULL";
	}
	return fldValue;
  }

  public Object clone(){
    return dup(new DSDBField());
  }

  /**
   * The value is cloned only when it is saved with the field; otherwise the copy keeps whatever
   * value x already had.
   */
  public DSDBField dup(DSDBField x){
	super.dup(x);
	x.canBeSaveDbValue = canBeSaveDbValue;
	if(canBeSaveDbValue){
	  x.value = (DbValue)value.clone();
	}
	return x;
  }

  /**
   * Reads only the base properties, skipping this class's flag byte, string and saved value.
   */
  protected void readPorpertiesForV8ParameterField(DataInput inStream, DSDataStreamable container)
	throws JRStopEngineException, IOException{
	super.readProperties(inStream, container);
  }

  /**
   * Versions 131094 to 262160 put a boolean before the string, and false means a string follows;
   * versions 262145 to 262160 use explicit booleans for the saved value and paragraph split.
   * Version 0 and versions above 262160 read a flag byte and take all three from its bits. A
   * stream that is not VersionControlable, or an older version, reads none of them.
   */
  protected void readProperties(DataInput inStream, DSDataStreamable container)
	throws IOException, JRStopEngineException
  {
	super.readProperties(inStream, container);
        if(inStream instanceof VersionControlable){
        int fileVersion = ((VersionControlable)inStream).getVersion();

	this.fileVersion = fileVersion;

        if(fileVersion > 262160 || fileVersion == 0)
	  flagDsDb = inStream.readByte();

        if( fileVersion >= 131094 && fileVersion <= 262160){
	  if(!inStream.readBoolean())
		stringValue = inStream.readUTF();
	}
	else if((fileVersion > 262160 || fileVersion == 0) && ((flagDsDb & 0x01) != 0)){
	  stringValue = inStream.readUTF();
	}
        if( fileVersion >= 262145 && fileVersion <= 262160){
	  canBeSaveDbValue = inStream.readBoolean();
	  // Read with DSOtherField.readValue, mirroring DSOtherField.writeValue in writeProperties.
	  if(canBeSaveDbValue)
		value = DSOtherField.readValue(inStream);
	  paragraphSplitField = inStream.readBoolean();
	}
        else if((fileVersion > 262160 || fileVersion == 0)){
	  canBeSaveDbValue = (flagDsDb & 0x02) != 0;
	  if(canBeSaveDbValue)
		value = DSOtherField.readValue(inStream);
	  paragraphSplitField = (flagDsDb & 0x04) != 0;
	}
  }
  }

  /**
   * Always writes the newest layout: the flag byte, then the string if present, then the value if
   * saved.
   */
  protected void writeProperties(DataOutput outStream)
	throws IOException{
	super.writeProperties(outStream);

	outStream.writeByte(flagDsDb);
	if(stringValue != null)
	  outStream.writeUTF(stringValue);

	if(canBeSaveDbValue){
	  DSOtherField.writeValue(outStream, value);
	}
  }

  /**
   * Must equal the bytes writeProperties emits: 1 for the flag, 2 for writeUTF's length prefix
   * plus UTFLength for the string, plus the saved value's length. For example, a string with no
   * saved value adds 3 plus its UTFLength.
   */
  protected int propLength(){
	int ln = super.propLength();
	ln += 1;
	if( stringValue != null)
	  ln += 2 + JRObjectResult.UTFLength(stringValue);

	if(canBeSaveDbValue){
	  ln += DSOtherField.valueLength(value);
	}
	return ln;
  }

  /**
   * A null or empty format, or "null" in any case, is reported as null.
   */
  public String getFormat(){
        String fstr = getTemplate().getFormat(this);
          if( (fstr == null) || fstr.equals("") || fstr.equalsIgnoreCase("null")){
            fstr = null;
          }
	return fstr;
  }
  public void setValue( DbValue value){
	this.value = value;
  }

  /**
   * A cache record wins. Otherwise the walk climbs parents until it reaches a DSSection:
   * paragraphs, text boxes, tabulars and tabular cells are passed only when dataInherit is true
   * and yield null otherwise; object type 262182 yields null, and a DSTableCell supplies its own
   * record. Reaching a section or the top gives the base record.
   */
  public JRecord getRecord(){
	//use the cache record
	//it there is one.
	if(getCacheRecord() != null)
	  return (JRecord)getCacheRecord();

	DSContainer temp = (DSContainer) getParent();
	// a field not yet in a section (laid out in a container still being made) takes the base record
	while(temp != null && !(temp instanceof DSSection)){
	  if( temp instanceof DSParagraph || temp instanceof DSTextBox || temp instanceof DSTabular || temp instanceof DSTabularCell){
		Boolean temp_inherit = (Boolean) temp.getPropertyByName("dataInherit").getObject();
		if (!temp_inherit.booleanValue())
		  return null;
		else
		  temp = (DSContainer) temp.getParent();
	  }
	  else if(temp.getObjectType() == 262182 )
		return null;
	  else if(temp instanceof DSTableCell)
		return (((DSTableCell)temp).getRecord());
	  else
		temp = (DSContainer) temp.getParent();
	}

        return getBaseRecord();
  }

  private JRecord getBaseRecord() {
	return super.getRecord();
  }

  public String getObjectName(){
	return getTemplate().getInstName();
  }

   /**
    * Values come from the enclosing table row when there is one, otherwise from the section.
    */
   public List getAvailableValues(){
     DSTableRow row = this.getTableRow();
     if(row != null){
       return row.getAvailableValues();
     }
     else{
       return getSection().getAvailableValues();
     }
   }

   public void setCanBeSaveDbValue(boolean canBeSaveDbValue){
     this.canBeSaveDbValue = canBeSaveDbValue;
   }

   public void setIsParapraphSplitField(boolean isPSF){
     paragraphSplitField = isPSF;
   }

   public boolean isParagraphSplitField(){
     return paragraphSplitField;
   }

   public void setPreviousValue(DbValue value){
     previousValue = value;
   }

   public DbValue getPreviousValue(){
     return previousValue;
   }

   /**
    * A previous value is formatted without data mapping or encoding conversion; when none is set,
    * the current text is returned instead.
    */
   public String getPreviousText(){
     if(previousValue != null)
       return formatValueToString(this, previousValue);
     else
       return getText();
   }

   public boolean isCanBeSaveDbValue(){
     return canBeSaveDbValue;
   }
}
