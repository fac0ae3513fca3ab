/*
 * Describes a join between two data fields, using a join-type code and a comparison operator.
 */
package com.mirevo.dataservice.api.schema.relational;

public interface JFieldJoin extends JRelationShip {
   /**
    * The outer types are single bits: 1, 2 and 4. OUTER_JOIN = 7 is 1|2|4, INNER_JOIN = 0 sets no
    * bit, and UNION_JOIN = 8 sits apart on its own bit.
    */
   int INNER_JOIN = 0;
   int RIGHT_OUTER_JOIN = 1;
   int FULL_OUTER_JOIN = 2;
   int LEFT_OUTER_JOIN = 4;
   int OUTER_JOIN = 7;
   int UNION_JOIN = 8;
   /**
    * The operators are kept as strings and pass through setOperator and getOperator.
    */
   String OUTER = "*";
   String LESSTHAN = "<";
   String NOMORETHAN = "<=";
   String NOTEQUAL = "<>";
   String EQUAL = "=";
   String NOLESSTHAN = ">=";
   String MORETHAN = ">";
   String CARTESIAN = "X";

   void setOperator(String operator);

   String getOperator();

   JDataField getFirstDataField();

   JDataField getSecondDataField();

   boolean isInnerJoin();

   boolean isLeftOuter();

   boolean isRightOuter();

   boolean isFullOuter();

   boolean isSelf();

   int getJoinType();

   boolean isUnionJoin();
}
