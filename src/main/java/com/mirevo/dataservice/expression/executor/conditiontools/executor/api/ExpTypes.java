/*
 * Gives every expression kind an int code made of category bit flags plus a small offset, and
 * offers static predicates that each test one flag with a mask. The flags sit in bits 12 to 31,
 * and every offset used here is at most 920, so a code's low 12 bits hold the offset and never
 * spill into a flag. Adding flags works like a bitwise OR because each flag is a distinct bit. The
 * isXxx methods read the flag part back, and the offset tells codes within one category apart.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

public class ExpTypes {
   // Category bit flags; the concrete type codes below combine these flags with an offset.
   public static final int BOOLEAN_EXPRESSION         = 1 << 12;
   public static final int LOGIC_EXPRESSION           = 1 << 13;
   public static final int SINGLE_EXPRESSION          = 1 << 14;
   public static final int BINARY_EXPRESSION          = 1 << 15;
   public static final int TERNARY_EXPRESSION         = 1 << 16;
   /**
    * Bit 31 is the sign bit, so this equals Integer.MIN_VALUE and every code built on it (AND, OR)
    * is negative; mask tests still work, but ordering comparisons on codes put these first.
    */
   public static final int MULTI_EXPRESSION           = 1 << 31;
   public static final int EXTEND_EXPRESSION          = 1 << 17;  
   public static final int CONDITION_EXPRESSION       = 1 << 18;
   
   public static final int LOCALRELATION_EXPRESSION   = 1 << 19;
   public static final int SORT_EXPRESSION            = 1 << 20;
   public static final int REFERENCE_EXPRESSION       = 1 << 21;
   public static final int VARIABLE_EXPRESSION        = 1 << 22;
   public static final int AGGREGATION_EXPRESSION     = 1 << 23;
   public static final int GROUP_EXPRESSION           = 1 << 24;
   public static final int INFOMATION_EXPRESSION      = 1 << 25;
   public static final int PROJECT_EXPRESSION         = 1 << 26;
   public static final int SET_EXPRESSION		      = 1 << 27; 
   public static final int SELECTION_EXPRESSION       = 1 << 28; 
   public static final int DATA_DESCRIPTION_EXPRESSION = 1 << 29; 
   /**
    * With this flag every bit from 12 through 31 is taken, so a further category has no free bit
    * left in an int.
    */
   public static final int Variable_List_EXPRESSION   = 1 << 30;  

   /**
    * Offset 0, so NOT = 16384 + 8192 + 4096 = 28672, and isSingleEXP, isLogicEXP and isBooleanEXP
    * all return true for it.
    */
   public static final int NOT                        = SINGLE_EXPRESSION + LOGIC_EXPRESSION + BOOLEAN_EXPRESSION;
   /**
    * With the sign bit set, AND = -2147483648 + 8192 + 4096 + 1 = -2147471359; OR differs only by
    * its offset.
    */
   public static final int AND                        = MULTI_EXPRESSION + LOGIC_EXPRESSION + BOOLEAN_EXPRESSION + 1;
   public static final int OR                         = MULTI_EXPRESSION + LOGIC_EXPRESSION + BOOLEAN_EXPRESSION + 2;
   
   /**
    * MORE_THAN = 32768 + 262144 + 4096 + 10 = 299018. The comparison codes below add offsets to
    * it, so they share its flags, and only the full value tells EQUALS (299020) from LIKE
    * (299021).
    */
   public static final int MORE_THAN                  = BINARY_EXPRESSION + CONDITION_EXPRESSION + BOOLEAN_EXPRESSION + 10;
   public static final int MORE_THAN_EUQALS           = MORE_THAN + 1;
   public static final int EQUALS                     = MORE_THAN + 2;
   public static final int LIKE                       = MORE_THAN + 3;
   public static final int NOT_LIKE                   = MORE_THAN + 13;
   public static final int IN                         = MORE_THAN + 4;
   public static final int NOT_IN                     = MORE_THAN + 11;
   /**
    * Carries the same condition and boolean flags as the comparisons, but with the ternary bit in
    * place of the binary one: 65536 + 262144 + 4096 + 15 = 331791.
    */
   public static final int BETWEEN                    = TERNARY_EXPRESSION + CONDITION_EXPRESSION + BOOLEAN_EXPRESSION + 15;
   public static final int NOT_BETWEEN                = TERNARY_EXPRESSION + CONDITION_EXPRESSION + BOOLEAN_EXPRESSION + 22;

   public static final int ISNULL                     =   SINGLE_EXPRESSION + CONDITION_EXPRESSION + BOOLEAN_EXPRESSION + 16;       
   public static final int ISNOTNULL                  =   SINGLE_EXPRESSION + CONDITION_EXPRESSION + BOOLEAN_EXPRESSION + 17;   
   /**
    * These continue MORE_THAN's offsets at +8, +9 and +10, between IN (+4) and NOT_IN (+11), so
    * the offsets 0 to 13 used with MORE_THAN stay distinct.
    */
   public static int LESSTHAN					     =   MORE_THAN + 8;
   public static int LESSTHANEQUALS					 =   LESSTHAN + 1; 
   public static int NOTEQUALS						 =   MORE_THAN + 10;
   
   /**
    * The relation-combining codes carry no boolean bit, so isBooleanEXP is false for them; UNION =
    * 524288 + 32768 + 100 = 557156 still passes isBinaryEXP.
    */
   public static final int UNION                      = LOCALRELATION_EXPRESSION + BINARY_EXPRESSION + 100;
   public static final int APPEND                     = LOCALRELATION_EXPRESSION + BINARY_EXPRESSION + 101;
   public static final int THETA_JOIN                 = LOCALRELATION_EXPRESSION + BINARY_EXPRESSION + 110;
   public static final int LEFT_OUTER_JOIN            = LOCALRELATION_EXPRESSION + BINARY_EXPRESSION + 120;
   public static final int RIGHT_OUTER_JOIN           = LOCALRELATION_EXPRESSION + BINARY_EXPRESSION + 121;
   public static final int FULL_OUTER_JOIN            = LOCALRELATION_EXPRESSION + BINARY_EXPRESSION + 122;
   public static final int NATURAL_JOIN               = LOCALRELATION_EXPRESSION + BINARY_EXPRESSION + 130;
   public static final int INTERSECTION               = LOCALRELATION_EXPRESSION + BINARY_EXPRESSION + 131;
   public static final int DIFFERENCE                 = LOCALRELATION_EXPRESSION + BINARY_EXPRESSION + 132;
   public static final int CARTESIAN                  = LOCALRELATION_EXPRESSION + BINARY_EXPRESSION + 133;
  
   /**
    * TOP_N and TOP_PERCENT carry the set bit, so isSetEXP accepts them along with SORT.
    */
   public static final int TOP_N                      = SET_EXPRESSION + SINGLE_EXPRESSION + 200;
   public static final int TOP_PERCENT			      = TOP_N + 1;
   
   /**
    * REFERENCE and PARAMETER carry both the variable bit and the reference bit. CONSTANT has only
    * the variable bit, so isReferenceEXP rejects it, while isVariable accepts all four codes in
    * this group.
    */
   public static final int REFERENCE                  = VARIABLE_EXPRESSION + REFERENCE_EXPRESSION + 300;
   public static final int PARAMETER				  = VARIABLE_EXPRESSION + REFERENCE_EXPRESSION + 301;
   public static final int CONSTANT                   = VARIABLE_EXPRESSION + 400;
   /**
    * 1073741824 + 4194304 + 401 = 1077936529, so this code passes both isVariableListExp and
    * isVariable.
    */
   public static final int VARIABLE_NODE_SET  		  = Variable_List_EXPRESSION + VARIABLE_EXPRESSION + 401;
  
   /**
    * The aggregation codes count up from SUMMARY = 8388608 + 500 = 8389108, so COUNT is 8389109
    * and PSTD is 8389117.
    */
   public static final int SUMMARY                  =   AGGREGATION_EXPRESSION + 500;
   public static final int COUNT                  =   SUMMARY  + 1;
   public static final int DISTINCT_COUNT 			= SUMMARY + 2;
   public static final int AVERAGE               	 =   SUMMARY  + 3;
   public static final int MIN              	   =   SUMMARY  + 4;
   public static final int MAX                   =   SUMMARY  + 5;
   public static final int VAR              	     =   SUMMARY  + 6;      
   public static final int PVAR               	   =   SUMMARY  + 7;
   public static final int STD              	     =   SUMMARY  + 8;      
   public static final int PSTD               	   =   SUMMARY  + 9;
   
   
   
   /**
    * Sets three flags at once, 134217728 + 1048576 + 16384 + 602 = 135283290, so isSetEXP,
    * isSortEXP and isSingleEXP all return true for it.
    */
   public static final int SORT                  =   SET_EXPRESSION + SORT_EXPRESSION + SINGLE_EXPRESSION + 602;
   public static final int GROUP                 =   GROUP_EXPRESSION + SINGLE_EXPRESSION + 700;
   public static final int TOP_INFOMATION        =   INFOMATION_EXPRESSION    + 800;
   public static final int SORT_INFORMATION_COLLECTION        =   INFOMATION_EXPRESSION    + 801;
   public static final int SORT_INFORMATION      =   INFOMATION_EXPRESSION    + 802;
   
   public static final int EXTEND_PROJECT        =   PROJECT_EXPRESSION + EXTEND_EXPRESSION + 900;
   
   public static final int EXTEND                =   EXTEND_EXPRESSION + SINGLE_EXPRESSION + 901;
   public static final int PROJECT               =   PROJECT_EXPRESSION + SINGLE_EXPRESSION + 902;
   
   public static final int DS_XML_EXPRESSION     =   DATA_DESCRIPTION_EXPRESSION + 910;
   public static final int DS_RDB_EXPRESSION     =   DATA_DESCRIPTION_EXPRESSION + 911;
   /**
    * Has only the single bit, 16384 + 920 = 17304, so the only predicates here that accept it are
    * isSingleEXP, isSingleConditionEXP and isSingleLogicEXP.
    */
   public static final int SELECT           =   SINGLE_EXPRESSION + 920;
   
   
   
   /**
    * Each predicate masks one flag and compares the result with that flag, so other bits and the
    * offset are ignored; for example, EQUALS (299020) & 4096 = 4096, which gives true.
    */
   public static boolean isBooleanEXP(int type) {
      return (type & BOOLEAN_EXPRESSION)==BOOLEAN_EXPRESSION;
   }
   
   public static boolean isLogicEXP(int type) {
      return (type & LOGIC_EXPRESSION)==LOGIC_EXPRESSION;
   }
   
   public static boolean isSingleEXP(int type) {
      return (type & SINGLE_EXPRESSION)==SINGLE_EXPRESSION;
   }
   
   /**
    * Tests only the single bit, the same as isSingleEXP, so both ISNULL and NOT pass here and in
    * isSingleLogicEXP.
    */
   public static boolean isSingleConditionEXP(int type) {
      return (type & SINGLE_EXPRESSION)==SINGLE_EXPRESSION;
   }
   
   public static boolean isSingleLogicEXP(int type) {
      return (type & SINGLE_EXPRESSION)==SINGLE_EXPRESSION;
   }
   
   public static boolean isBinaryEXP(int type) {
      return (type & BINARY_EXPRESSION)==BINARY_EXPRESSION;
   }
   
   /**
    * Works even though the flag is the sign bit: for OR, type & Integer.MIN_VALUE equals
    * Integer.MIN_VALUE, so the method returns true.
    */
   public static boolean isMultiEXP(int type) {
      return (type & MULTI_EXPRESSION)==MULTI_EXPRESSION;
   }
   
   /**
    * Tests only the binary bit, like isBinaryEXP, so UNION (557156) passes even though it carries
    * no condition flag.
    */
   public static boolean isBinaryConditionEXP(int type) {
      return (type & BINARY_EXPRESSION)==BINARY_EXPRESSION;
   }
   
   public static boolean isBinaryLogicEXP(int type) {
      return (type & BINARY_EXPRESSION)==BINARY_EXPRESSION;
   }
   
   /**
    * Needs both bits: AND and OR pass, while NOT fails because it lacks the multi bit.
    */
   public static boolean isMultiLogicEXP(int type) {
      return isLogicEXP(type) && isMultiEXP(type);
   }
   
   public static boolean isTernaryEXP(int type) {
      return (type & TERNARY_EXPRESSION)==TERNARY_EXPRESSION;
   }
   
   /**
    * Tests only the ternary bit, the same as isTernaryEXP; among the codes here, only BETWEEN and
    * NOT_BETWEEN carry it.
    */
   public static boolean isTernaryConditonEXP(int type) {
      return (type & TERNARY_EXPRESSION)==TERNARY_EXPRESSION;
   }
   
   public static boolean isConditionEXP(int type) {
      return (type & CONDITION_EXPRESSION)==CONDITION_EXPRESSION;
   }
   
   public static boolean isSortEXP(int type) {
      return (type & SORT_EXPRESSION)==SORT_EXPRESSION;
   }
   
   public static boolean isReferenceEXP(int type) {
      return (type & REFERENCE_EXPRESSION)==REFERENCE_EXPRESSION;
   }
   
   public static boolean isVariableListExp(int type){
	   return (type & Variable_List_EXPRESSION) == Variable_List_EXPRESSION;
   }
    
   public static boolean isVariable(int type) {
      return (type & VARIABLE_EXPRESSION)==VARIABLE_EXPRESSION;
   }
   
   public static boolean isAggregationEXP(int type) {
      return (type & AGGREGATION_EXPRESSION)==AGGREGATION_EXPRESSION;
   }
   
   public static boolean isGroupEXP(int type) {
      return (type & GROUP_EXPRESSION)==GROUP_EXPRESSION;
   }

   public static boolean isInformationEXP(int type) {
      return (type & INFOMATION_EXPRESSION)==INFOMATION_EXPRESSION;
   }
   
public boolean isJoinEXPRESSION(int type) {
   return false;
}

public static boolean isSetEXP(int type) {
	return  (type & SET_EXPRESSION)==SET_EXPRESSION;
}   
}
