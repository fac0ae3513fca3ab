/*
 * Holds one row of column text as strings, one slot per attribute, built up by setValue,
 * appendValue and trimValue. impToRecord converts the row into a Record by column type and then
 * clears it for reuse. The modified flag, read by hasContent, tells whether any set or append
 * happened since the last clear.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Record;

import java.sql.Types;

import jet.dataengine.api.DSException;

public class TempXMLTuple {
  private String values[];
  private JAttribute attributes[];
  private int size = 0;
  private boolean modified = false;

  public TempXMLTuple(JAttribute[] attributes) {
    this.attributes = attributes;
    size = attributes.length;
    values = new String[size];
    for (int i = 0; i < size; i++)
      values[i] = "";
  }

  public void setValue(int index, String value) {
    values[index] = value;
    modified = true;
  }

  public void appendValue(int index, String value) {
    // Adds onto the slot's current text, so text arriving in several chunks builds up: "12" then
    // "3" gives "123".
    values[index] = new StringBuffer().append(values[index]).append(value).toString();
    modified = true;
  }

  /**
   * Trims a value once it is complete; modified is left as it is.
   */
  public void trimValue(int index) {
    values[index] = values[index].trim();
  }

  public String getValue(int node) {
    return values[node];
  }

  public JAttribute getAttribute(int node) {
    return attributes[node];
  }

  public void impToRecord(Record record) throws DSException {
    if (record == null) {
      return;
    }

    JRelationMetaData metatData = record.getMetaData();
    // Record columns count from 1 and slots from 0, hence getValue(i - 1); the tuple needs at
    // least as many slots as the metadata has columns, or getValue throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 1; i <= metatData.getColumnCount(); i++) {
      int type = metatData.getColumnType(i);
      String str = getValue(i - 1);
      // Empty text, including a slot never set, becomes a typed null and never reaches a parser.
      if (str.equals("")) {
        record.putNull(type);
        continue;
      }

      // Bad text such as "abc" in an INTEGER column throws NumberFormatException before clearValue
      // runs, so the row is not cleared; parseBoolean never throws and gives true only for "true"
      // in any case.
      switch (type) {
        case Types.BIT:
          record.putBoolean(Boolean.parseBoolean(str));
          break;

        case Types.INTEGER:
          record.putInt(Integer.parseInt(str));
          break;

        case Types.BIGINT:
          record.putLong(Long.parseLong(str));
          break;

        case Types.FLOAT:
          record.putFloat(Float.parseFloat(str));
          break;

        case Types.DOUBLE:
          record.putDouble(Double.parseDouble(str));
          break;

        case Types.VARCHAR:
          record.putString(str);
          break;

        // DATE columns are written as a null of the column's type.
        case Types.DATE:
          record.putNull(type);
          break;

        default:
          record.putNull(type);
      }
    }

    // Runs only when every column converted.
    clearValue();
  }

  public boolean hasContent() {
    return modified;
  }

  public void clearValue() {
    for (int i = 0; i < size; i++)
      values[i] = "";
    modified = false;
  }
}
