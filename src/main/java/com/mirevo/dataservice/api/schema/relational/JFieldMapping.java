/*
 * Describes how one output attribute is produced: from a field, a function, a parameter, a formula
 * or another source. It also holds settable type details and a field index.
 */
package com.mirevo.dataservice.api.schema.relational;

public interface JFieldMapping extends JAttribute {
   /**
    * Eight mapping kinds, numbered 0 to 7, are the values getFieldMappingType can return.
    */
   int MAPPING_DSFIELD = 0;
   int MAPPING_DATAFIELD = 1;
   int MAPPING_FUNCTION = 2;
   int MAPPING_PARAMETER = 3;
   int MAPPING_SPECIAL_FIELD = 4;
   int MAPPING_FORMULA = 5;
   int MAPPING_IEXPRESSION = 6;
   int MAPPING_ALIAS_DATAFIELD = 7;

   int getFieldMappingType();

   JDataField[] getDependentDataFields();

   /**
    * These getters repeat ones from JAttribute. Here they sit beside setters, so a mapping's type,
    * precision, scale and length can be changed after creation.
    */
   int getDataType();

   int getPrecision();

   int getScale();

   int getLength();

   void setDataType(int dataType);

   void setPrecision(int precision);

   void setScale(int scale);

   void setLength(int length);

   void setCaseSensitive(boolean caseSensitive);

   void setIsCurrency(boolean currency);

   void setIsNullable(int nullable);

   boolean isCaseSensitive();

   boolean isCurrency();

   int isNullable();

   /**
    * The field index is plain state with a getter and a setter; nothing here ties it to dependent
    * fields.
    */
   int getFieldIndex();

   void setFieldIndex(int fieldIndex);
}
