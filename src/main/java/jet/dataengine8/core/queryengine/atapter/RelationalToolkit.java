/*
 * Copies one row of values between the data service's tuple form and the connect layer's Record
 * form, in either direction. refreshTuple2Record takes column types from the relation metadata and
 * writes each tuple column into the record's existing DbValue objects; refreshRecord2Tuple walks
 * the record cells and hands each one to an AAdditionTuple through its typed put methods. Both
 * choose the conversion from a numeric type code, cast to the Db class that code implies, and
 * throw DSException 8668 for any code not listed. Columns are 1-based on the tuple and metadata
 * side and 0-based on the record side.
 */
package jet.dataengine8.core.queryengine.atapter;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;

public class RelationalToolkit {
	
	// index 0 is unused so that the array lines up with 1-based column numbers
	private int[] readDataTypes(JRelationMetaData metaData) throws DSException{
		int[] types = new int[metaData.getColumnCount() + 1];
		for(int i = 1;i <= metaData.getColumnCount(); i++){
			types[i] = metaData.getAttribute(i).getDataType();
		}
		return types;
	}
	
	/**
	 * Overwrites the record's value objects in place, so position i-1 must already hold a DbValue
	 * of the class the column's type code implies, or the cast throws ClassCastException. For
	 * example, column 1 with code 4 is read with tuple.getInt(1) and stored through values[0] cast
	 * to DbInteger.
	 */
	public void refreshTuple2Record(JRelationMetaData metaData,ITuple tuple,Record record) throws DSException{
		DbValue[] values = record.getValueArray();
		int[] types = readDataTypes(metaData);
		for(int i =1;i<=metaData.getColumnCount();i++){
			switch(types[i]){
				case 5:
					((DbSmallInt)values[i-1]).set(tuple.getShort(i));break;
				case -6:
					((DbTinyInt)values[i-1]).set(tuple.getByte(i));break;
				case -7:
					((DbBit)values[i-1]).set(tuple.getBoolean(i));break;
				case 4:
					((DbInteger)values[i-1]).set(tuple.getInt(i));break;
				case -5:
					((DbBigInt)values[i-1]).set(tuple.getLong(i));break;
				case -4:
				case -2:
					((DbBinary)values[i-1]).set(tuple.getBytes(i));break;
				case 2004:
					// When the Blob is null the slot keeps its previous bytes unless
					// tuple.wasNull() below reports the column null; otherwise the whole blob is
					// read from position 1, its length cast to int.
					Blob blob = tuple.getBlob(i);
					if(blob != null)
						((DbBinary)values[i-1]).set(blob.getBytes(1,(int)blob.length()));
					break;
				case -1:
				case 1:
				case 12:
					((DbChar)values[i-1]).set(tuple.getString(i));break;
				case 2005:
					// Same pattern as the blob case: the full text is read from position 1 with
					// the length cast to int, and a null Clob leaves the old value in place.
					Clob clob = tuple.getClob(i);
					if(clob != null)
						((DbChar)values[i-1]).set(clob.getSubString(1,(int)clob.length()));
					break;
				case 8:
					((DbDouble)values[i-1]).set(tuple.getDouble(i));break;
				case 2:
				case 3:
					((DbDecimal)values[i-1]).set(tuple.getBigDecimal(i));break;
				case 91:
					// Only the millisecond value of the returned date is stored in the DbDate.
					if(tuple.getDate(i) != null)
						((DbDate)values[i-1]).set(tuple.getDate(i).getTime());
					break;
				case 92:
					if(tuple.getTime(i) != null)
						((DbTime)values[i-1]).set(tuple.getTime(i).getTime());
					break;
				case 93:
					// The millisecond time and the nanosecond part are stored by two separate
					// calls, so sub-millisecond precision survives.
					if(tuple.getTimeStamp(i) != null){
						((DbTimestamp)values[i-1]).set(tuple.getTimeStamp(i).getTime());
						((DbTimestamp)values[i-1]).setNanos(tuple.getTimeStamp(i).getNanos());
					}
					break;
				case 6:
				case 7:
					((DbReal)values[i-1]).set(tuple.getFloat(i));break;
				case 2003:
					// The slot receives both the element base type code and the element array
					// taken from the tuple's array.
					if(tuple.getArray(i) != null)
						((DbArray)values[i-1]).set(tuple.getArray(i).getBaseType(),tuple.getArray(i).getArray());
					break;
				default: 
					// The message names the type code and column alias; columns earlier in this
					// row have already been overwritten when this is thrown.
					throw new DSException(8668, new Object[]{"not support data type: "+metaData.getAttribute(i).getDataType()+" in col: " + metaData.getAttribute(i).getAliasName()});
			}
			// Checked after every typed read, so a column the tuple reports as null ends up null
			// in the record whatever value the typed read just stored.
			if(tuple.wasNull()){
				values[i-1].setNull();
			}
		}
	}
	
	/**
	 * Makes one put call per cell, from record.getCell(0) to getCell(columnCount-1), so the order
	 * of calls follows the record's column order. Null cells are handled first, then array cells;
	 * only the rest are switched on the column descriptor's type code.
	 */
	public void refreshRecord2Tuple(JRelationMetaData metaData,Record record,AAdditionTuple tuple) throws DSException{
		DbValue rdbTypes;
		MirevoDate date;
		MirevoTime time;
		MirevoTimeStamp timeStamp;
		for(int i=0;i<metaData.getColumnCount();i++){
			rdbTypes = record.getCell(i);
			// Tested before the array and type checks, so a null cell never reaches a cast.
			if(rdbTypes.bNull){
				tuple.putNull(0);
			}else if(rdbTypes.getColDesc().isArray()){
				// Array cells are wrapped with the cell's SQL type and raw value, whatever the
				// descriptor's type code is.
				tuple.putArray(new MirevoArrayBaseObject(rdbTypes.getSqlType(),((DbArray)rdbTypes).getValue()));
			}
			else{
				switch(rdbTypes.getColDesc().getSqlType()){
					case 5:
						tuple.putShort(((DbSmallInt)rdbTypes).get());break;
					case -6:
						tuple.putByte(((DbTinyInt)rdbTypes).byteValue());break;
					case -7:
						tuple.putBoolean(((DbBit)rdbTypes).get());break;
					case 4:
						tuple.putInt(((DbInteger)rdbTypes).get());break;
					case -5:
						tuple.putLong(((DbBigInt)rdbTypes).get());break;
					case -4:
					case -2:
						tuple.putBytes(((DbBinary)rdbTypes).get());break;
					case 2004:
						// The record holds blob and clob data in full, so it is wrapped straight
						// from the in-memory bytes or string.
						tuple.putBlob(new MirevoBlobBaseBytes(((DbBinary)rdbTypes).get()));break;
					case -1:
					case 1:
					case 12:
						tuple.putString(((DbChar)rdbTypes).get());break;
					case 2005:
						tuple.putClob(new MirevoClobBaseString(((DbChar)rdbTypes).get()));
						break;
					case 8:
						// If the direct get throws, the value is rebuilt by parsing the cell's
						// string form; a string that does not parse then throws
						// NumberFormatException.
						try{
							tuple.putDouble(((DbDouble)rdbTypes).get());
						}catch(Exception e){
							tuple.putDouble(Double.parseDouble(((DbDouble)rdbTypes).toString()));
						}
						break;
					case 2:
					case 3:
						tuple.putBigDecimal(((DbDecimal)rdbTypes).get());break;
					case 91:
						// A new MirevoDate is made for each cell and given the cell's millisecond
						// value.
						date = new MirevoDate();
						date.setTime(((DbDate)rdbTypes).get());
						tuple.putDate(date);break;
					case 92:
						time = new MirevoTime();
						time.setTime(((DbTime)rdbTypes).get());
						tuple.putTime(time);break;
					case 93:
						// Nanos are set after the time, the same order refreshTuple2Record uses.
						timeStamp = new MirevoTimeStamp();
						timeStamp.setTime(((DbTimestamp)rdbTypes).get());
						timeStamp.setNanos(((DbTimestamp)rdbTypes).getNanos());
						tuple.putTimeStamp(timeStamp);break;
					case 6:
					case 7:
						try{
							tuple.putFloat(((DbReal)rdbTypes).get());
						}catch(Exception e){
							tuple.putFloat(Float.parseFloat(((DbReal)rdbTypes).toString()));
						}
						break;
					default :
						throw new DSException(8668, new Object[]{"not support data type : " + rdbTypes.getColDesc().getSqlType()});
				}
			}
		}
	}
}
