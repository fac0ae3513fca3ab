/*
 * Describes one column-like attribute: its name, alias, SQL-style type details, nullability,
 * read-only state, character encodings and an optional constant value. Several other interfaces
 * here extend it, so field mappings, data fields and relation metadata all share these getters.
 */
package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.DSEnvironmentConstant;

public interface JAttribute {
   /**
    * isNullable returns an int, so it can carry a third, unknown state; these three codes are its
    * values.
    */
   int NULL_NULLABLE = 1;
   int NULL_NOTNULL = 0;
   int NULL_UNKNOWN = 2;
   int ENCODING_AUTO = 0;
   int ENCODING_YES = 1;
   int ENCODING_NO = 2;
   /**
    * Each encoding code is copied from DSEnvironmentConstant, so the two always hold the same
    * numbers.
    */
   int UNKNOWN = DSEnvironmentConstant.UNKNOWN;
   int GB2312 = DSEnvironmentConstant.GB2312;
   int GBK = DSEnvironmentConstant.GBK;
   int BIG5 = DSEnvironmentConstant.BIG5;
   int CNS11643 = DSEnvironmentConstant.CNS11643;
   int TYPES = DSEnvironmentConstant.TYPES;

   String getAttributeName();

   boolean isCaseSensitive();

   boolean isCurrency();

   int isNullable();

   String getTypeName();

   int getDataType();

   int getPrecision();

   int getScale();

   int getLength();

   boolean isReadOnly();

   /**
    * Redeclaring Object.equals adds no obligation, because every class already has it.
    */
   boolean equals(Object obj);

   void dump();

   void setAliasName(String aliasName);

   String getAliasName();

   int getFromEncoding();

   void setFromEncoding(int encoding);

   int getUseEncodingType();

   void setUseEncodingType(int encodingType);

   void setToEncoding(int encoding);

   int getToEncoding();

   int getBaseType();

   void setBaseType(int baseType);

   boolean isConstant();

   Object getConstant();

   void setConstant(Object constant);
}
