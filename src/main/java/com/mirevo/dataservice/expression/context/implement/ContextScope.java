/*
 * Holds named, typed variables for expression evaluation in a container from
 * AContextObjectContainer, which does the storing and the lookup by name. Variables are created
 * either empty through createNullVariable, which picks a variable class from an integer data type
 * code, or already filled through the createVariable overloads, whose Java argument type picks the
 * class. Both paths register the new variable with addVariable and return it. The setVariable
 * overloads look a variable up by name and write into it only if its kind matches the argument,
 * otherwise throwing ClassCastException. destroy nulls every variable before emptying the
 * container.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.expression.context.ContextType;
import com.mirevo.dataservice.expression.context.IContextScope;
import com.mirevo.dataservice.expression.context.INumericVariable;
import com.mirevo.dataservice.expression.context.IVariable;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;

public class ContextScope extends AContextObjectContainer implements IContextScope {

  /**
   * The scope gets a null name, which is passed unchanged to the superclass.
   */
  public ContextScope() throws DSException {
    this(null);
  }

  public ContextScope(String name) throws DSException {
    super(name, ContextType.CONTEXTSCOPE);
    // VARIABLE is registered with the container in the constructor, so it is in place before any
    // create method calls addVariable.
    super.addContentType(ContextType.VARIABLE);
  }

  /**
   * Each variable is emptied with setNull before the container is cleared. Callers still holding a
   * variable from createVariable or getVariable therefore read null afterwards instead of the old
   * value.
   */
  public void destroy() throws DSException {
    IVariable[] allVariables = (IVariable[])super.getAllContentElements(new IVariable[0]);
    for (int i = 0; i < allVariables.length; i++) {
      allVariables[i].setNull();
    }
    // Clearing has to come after the loop, since the loop takes its variables from the container's
    // contents.
    super.removeAllContentElements();
  }
  
  /**
   * The cast holds for everything this class adds: each create method adds an AVariable, and
   * AVariable must implement IVariable for the returns below to compile.
   */
  public IVariable getVariable(String var_name) {
    return ((IVariable)super.getContentElement(var_name));
  }

  public IVariable[] getAllVariables() {
    return (IVariable[])super.getAllContentElements(new IVariable[0]);
  }

  public String[] getAllVariableNames() {
    return super.getAllContentElementNames();
  }

  /**
   * Builds an empty variable from an integer data type code and adds it to the scope. The codes
   * are the same ones each variable class hands to its superclass, and the ones the setVariable
   * overloads compare against. For example, 93 builds a VTimestamp and 12 a VString, so a variable
   * made here accepts the matching setVariable call later.
   */
  public IVariable createNullVariable(String var_name, int data_type) throws DSException {
    AVariable variable = null;

    switch (data_type) {
      case -7 : 
        variable = new VBoolean(var_name);
        break;
      case -6: 
        variable = new VByte(var_name);
        break;
      case 5: 
        variable = new VShort(var_name);
        break;
      case 4:
        variable = new VInteger(var_name);
        break;
      case -5:
        variable = new VLong(var_name);
        break;
      case 6: 
        variable = new VFloat(var_name);
        break;
      case 8:
        variable = new VDouble(var_name);
        break;
      case 3:
        variable = new VBigDecimal(var_name);
        break;
      case 91: 
        variable = new VDate(var_name);
        break;
      case 92: 
        variable = new VTime(var_name);
        break;
      case 93:
        variable = new VTimestamp(var_name);
        break;
      case 12:
        variable = new VString(var_name);
        break;
      case -2: 
        variable = new VBytes(var_name);
        break;
      case 2004 :
        variable = new VBlob(var_name);
        break;
      case 2005 :
        variable = new VClob(var_name);
        break;
      // 2147483645 and Integer.MAX_VALUE are distinct codes, selecting VCustomer and VRelation
      // respectively.
      case 2147483645 :
        variable = new VCustomer(var_name);
        break;
      case Integer.MAX_VALUE: 
        variable = new VRelation(var_name);
        break;
      // Any other code, such as 1, throws ClassCastException with the code in its message before
      // anything is built or added, leaving the scope unchanged.
      default : 
        throw new ClassCastException("Unsupported Data Type :" + data_type);
    }
    // The variable is returned only after addVariable completes; if addVariable throws
    // DSException, the caller gets no variable.
    super.addVariable(variable);

    return variable;
  }

  /**
   * Each createVariable overload builds the variable class that matches its Java argument type,
   * with the value already set, then registers and returns it. The compile-time type of the
   * argument picks the overload: createVariable(n, 7) picks the int overload and a VInteger, and a
   * cast such as (byte) 7 is needed to reach this one.
   */
  public IVariable createVariable(String var_name, byte value) throws DSException {
    VByte variable = new VByte(var_name, value);
    super.addVariable(variable);
    return variable;
  }
  
  public IVariable createVariable(String var_name, short value) throws DSException {
    VShort variable = new VShort(var_name, value);
    super.addVariable(variable);
    return variable;
  }
  
  public IVariable createVariable(String var_name, int value) throws DSException {
    VInteger variable = new VInteger(var_name, value);
    super.addVariable(variable);
    return variable;
  }
  
  public IVariable createVariable(String var_name, long value) throws DSException {
    VLong variable = new VLong(var_name, value);
    super.addVariable(variable);
    return variable;
  }
  
  public IVariable createVariable(String var_name, float value) throws DSException {
    VFloat variable = new VFloat(var_name, value);
    super.addVariable(variable);
    return variable;
  }
  
  public IVariable createVariable(String var_name, double value) throws DSException {
    VDouble variable = new VDouble(var_name, value);
    super.addVariable(variable);
    return variable;
  }
  
  public IVariable createVariable(String var_name, boolean value) throws DSException {
    VBoolean variable = new VBoolean(var_name, value);
    super.addVariable(variable);
    return variable;
  }
  
  public IVariable createVariable(String var_name, Date value) throws DSException {
    VDate variable = new VDate(var_name, value);
    super.addVariable(variable);
    return variable;
  }
  
  public IVariable createVariable(String var_name, Time value) throws DSException {
    VTime variable = new VTime(var_name, value);
    super.addVariable(variable);
    return variable;
  }
  
  public IVariable createVariable(String var_name, Timestamp value) throws DSException {
    VTimestamp variable = new VTimestamp(var_name, value);
    super.addVariable(variable);
    return variable;
  }
  
  /**
   * The scale is handed to VBigDecimal before the value is set, and VBigDecimal rounds half up to
   * it, so 1.005 at scale 2 is stored as 1.01.
   */
  public IVariable createVariable(String var_name,
                                  java.math.BigDecimal value,
                                  int scale) throws DSException {
    VBigDecimal variable = new VBigDecimal(var_name, value, scale);
    super.addVariable(variable);
    return variable;
  }
  
  public IVariable createVariable(String var_name, String value) throws DSException {
    VString variable = new VString(var_name, value);
    super.addVariable(variable);
    return variable;
  }
  
  public IVariable createVariable(String var_name, byte[] value) throws DSException {
    VBytes variable = new VBytes(var_name, value);
    super.addVariable(variable);
    return variable;
  }
  
  public IVariable createVariable(String var_name, Blob value) throws DSException {
    VBlob variable = new VBlob(var_name, value);
    super.addVariable(variable);
    return variable;
  }

  public IVariable createVariable(String var_name, Clob value) throws DSException {
    VClob variable = new VClob(var_name, value);
    super.addVariable(variable);
    return variable;
  }
  
  public IVariable createVariable(String var_name, IRelationData value) throws DSException {
    VRelation variable = new VRelation(var_name, value);
    super.addVariable(variable);
    return variable;
  }
  
  /**
   * Only arguments whose static type is Object, or a type with no closer overload, land here and
   * become a VCustomer. A String argument picks the String overload instead, and (Object) "x" is
   * needed to store a String as a VCustomer.
   */
  public IVariable createVariable(String var_name, Object value) throws DSException {
    VCustomer variable = new VCustomer(var_name, value);
    super.addVariable(variable);
    return variable;
  }

  /**
   * The numeric overloads accept any variable whose context type falls under ContextType.NUMERIC,
   * not only a VByte. The numeric class of the variable, not the argument, decides how the number
   * is stored.
   */
  public void setVariable(String var_name, byte src) {
    IVariable variable = this.getVariable(var_name);
    ContextType type = variable.getContextType();
    if (ContextType.NUMERIC.isTypeOfMine(type)) {
      ((INumericVariable)variable).setValue(src);
    }
    else {
      // The exception carries no message, and the non-numeric variable is left unchanged.
      throw new ClassCastException();
    }
  }

  public void setVariable(String var_name, short src) {
    IVariable variable = this.getVariable(var_name);
    ContextType type = variable.getContextType();
    if (ContextType.NUMERIC.isTypeOfMine(type)) {
      ((INumericVariable)variable).setValue(src);
    }
    else {
      throw new ClassCastException();
    }
  }

  public void setVariable(String var_name, int src) {
    IVariable variable = this.getVariable(var_name);
    ContextType type = variable.getContextType();
    if (ContextType.NUMERIC.isTypeOfMine(type)) {
      ((INumericVariable)variable).setValue(src);
    }
    else {
      throw new ClassCastException();
    }
  }

  public void setVariable(String var_name, long src) {
    IVariable variable = this.getVariable(var_name);
    ContextType type = variable.getContextType();
    if (ContextType.NUMERIC.isTypeOfMine(type)) {
      ((INumericVariable)variable).setValue(src);
    }
    else {
      throw new ClassCastException();
    }
  }

  /**
   * BigInteger has no createVariable counterpart, but it can be written into any numeric variable
   * already created.
   */
  public void setVariable(String var_name, java.math.BigInteger src) {
    IVariable variable = this.getVariable(var_name);
    ContextType type = variable.getContextType();
    if (ContextType.NUMERIC.isTypeOfMine(type)) {
      ((INumericVariable)variable).setValue(src);
    }
    else {
      throw new ClassCastException();
    }
  }

  public void setVariable(String var_name, float src) {
    IVariable variable = this.getVariable(var_name);
    ContextType type = variable.getContextType();
    if (ContextType.NUMERIC.isTypeOfMine(type)) {
      ((INumericVariable)variable).setValue(src);
    }
    else {
      throw new ClassCastException();
    }
  }

  public void setVariable(String var_name, double src) {
    IVariable variable = this.getVariable(var_name);
    ContextType type = variable.getContextType();
    if (ContextType.NUMERIC.isTypeOfMine(type)) {
      ((INumericVariable)variable).setValue(src);
    }
    else {
      throw new ClassCastException();
    }
  }

  public void setVariable(String var_name, java.math.BigDecimal src) {
    IVariable variable = this.getVariable(var_name);
    ContextType type = variable.getContextType();
    if (ContextType.NUMERIC.isTypeOfMine(type)) {
      ((INumericVariable)variable).setValue(src);
    }
    else {
      throw new ClassCastException();
    }
  }

  /**
   * The non-numeric overloads compare the exact data type code instead. A boolean is accepted only
   * by a variable with code -7, which is what createNullVariable and the boolean createVariable
   * build as VBoolean; a mismatched variable is left unchanged and ClassCastException is thrown.
   */
  public void setVariable(String var_name, boolean src) {
    IVariable variable = this.getVariable(var_name);
    if (variable.getDataTypeInfo().getDataType() == -7) {
      ((VBoolean)variable).setValue(src);
    }
    else {
      throw new ClassCastException();
    }
  }

  public void setVariable(String var_name, Date src) {
    IVariable variable = this.getVariable(var_name);
    if (variable.getDataTypeInfo().getDataType() == 91) {
      ((VDate)variable).setValue(src);
    }
    else {
      throw new ClassCastException();
    }
  }

  public void setVariable(String var_name, Time src) {
    IVariable variable = this.getVariable(var_name);
    if (variable.getDataTypeInfo().getDataType() == 92) {
      ((VTime)variable).setValue(src);
    }
    else {
      throw new ClassCastException();
    }
  }

  public void setVariable(String var_name, Timestamp src) {
    IVariable variable = this.getVariable(var_name);
    if (variable.getDataTypeInfo().getDataType() == 93) {
      ((VTimestamp)variable).setValue(src);
    }
    else {
      throw new ClassCastException();
    }
  }

  public void setVariable(String var_name, String src) {
    IVariable variable = this.getVariable(var_name);
    if (variable.getDataTypeInfo().getDataType() == 12) {
      ((VString)variable).setValue(src);
    }
    else {
      throw new ClassCastException();
    }
  }

  public void setVariable(String var_name, byte[] src) {
    IVariable variable = this.getVariable(var_name);
    if (variable.getDataTypeInfo().getDataType() == -2) {
      ((VBytes)variable).setValue(src);
    }
    else {
      throw new ClassCastException();
    }
  }

  public void setVariable(String var_name, Blob src) {
    IVariable variable = this.getVariable(var_name);
    if (variable.getDataTypeInfo().getDataType() == 2004) {
      ((VBlob)variable).setValue(src);
    }
    else {
      throw new ClassCastException();
    }
  }

  public void setVariable(String var_name, Clob src) {
    IVariable variable = this.getVariable(var_name);
    if (variable.getDataTypeInfo().getDataType() == 2005) {
      ((VClob)variable).setValue(src);
    }
    else {
      throw new ClassCastException();
    }
  }

  /**
   * Integer.MAX_VALUE is the code createNullVariable uses for VRelation.
   */
  public void setVariable(String var_name, IRelationData src) {
    IVariable variable = this.getVariable(var_name);
    if (variable.getDataTypeInfo().getDataType() == Integer.MAX_VALUE) {
      ((VRelation)variable).setValue(src);
    }
    else {
      throw new ClassCastException();
    }
  }

  /**
   * Reached only for arguments statically typed as Object or with no closer overload, and only a
   * variable with the VCustomer code 2147483645 accepts it.
   */
  public void setVariable(String var_name, Object src) {
    IVariable variable = this.getVariable(var_name);
    if (variable.getDataTypeInfo().getDataType() == 2147483645) {
      ((VCustomer)variable).setValue(src);
    }
    else {
      throw new ClassCastException();
    }
  }
}
