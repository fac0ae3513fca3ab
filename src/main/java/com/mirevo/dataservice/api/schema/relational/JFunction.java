/*
 * Describes an extension function with its syntax kind, name, literal text and executable
 * IExtendFunction. It also lists the fields it depends on and keeps its own result type settings.
 */
package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.expression.IExtendFunction;

public interface JFunction {
   /**
    * The values accepted by setFunctionSyntaxType; only 1, 2 and 3 are defined.
    */
   int EXTEND_JREPORTFORMULA_FUNCTION = 1;
   int EXTEND_NATIVE_JAVA_FUNCTION = 2;
   int EXTEND_RELATION_FUNTION = 3;

   void setFunctionSyntaxType(int syntaxType);

   int getFunctionSyntaxType();

   void setExtendFunctionName(String functionName);

   String getExtendFunctionName();

   void setLiteralExtendFunction(String literalFunction);

   String getLiteralExtendFunction();

   /**
    * Beside the name and literal text, the function object can also be held directly.
    */
   void setExtendFunction(IExtendFunction extendFunction);

   IExtendFunction getExtendFunction();

   JDataField[] getDependentDataFields();

   /**
    * JFunction does not extend JAttribute, so it declares its own type getters and setters with
    * the same names and types.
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
}
