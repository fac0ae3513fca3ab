/*
 * Three String constants, each equal to its own field name.
 */
package com.mirevo.dataservice.expression.context.implement;

public class KeyWords {
  public static final String ATT_CONTAINER = "ATT_CONTAINER";
  public static final String JAVA_FORMULA = "JAVA_FORMULA";

  public static final String SPECIAL_FIELDS = "SPECIAL_FIELDS";
}
