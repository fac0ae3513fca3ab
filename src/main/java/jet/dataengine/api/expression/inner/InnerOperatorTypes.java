/*
 * Integer codes for operator kinds, built by packing one-bit flags into an int and adding a small
 * ordinal in the low bits. Flags from bit 24 to bit 31 give the family and operand count, and bits
 * 20 to 23 give the boolean subkinds. Bits 17 to 30 give a second set of categories for relational
 * work. A concrete code such as UNION sums its flags with an ordinal below 1 << 17, so masking
 * with a flag tells whether the code carries it.
 */
package jet.dataengine.api.expression.inner;

/**
 * operator types for inner using
 */
public final class InnerOperatorTypes
{
	//primary operator types
	public static final int TUPLE_OPERATOR = 1 << 24;
	public static final int SET_OPERATOR = 1 << 25;
	public static final int CALCULATE_OPERATOR = 1 << 26;
	public static final int RELATION_OPERATOR = 1 << 27;
	public static final int SINGLE_OPERATOR = 1 << 28;
	public static final int BINARY_OPERATOR = 1 << 29;
	public static final int TRIPLE_OPERATOR = 1 << 30;
	/**
	 * 1 << 31 lands in the sign bit, so this and each code built from it, such as
	 * MULTI_LOGIC_OPERATOR, is negative.
	 */
	public static final int MULTI_OPERATOR = 1 << 31;
	//boolean operator types
	public static final int BOOLEAN_OPERATOR = 1 << 20;
	/**
	 * 3 << 20 sets bits 20 and 21, so it includes the BOOLEAN_OPERATOR bit; LOGIC_OPERATOR, 5 <<
	 * 20, sets bits 20 and 22.
	 */
	public static final int CONDITION_OPERATOR = 3 << 20;
	public static final int LOGIC_OPERATOR = 5 << 20;
	/**
	 * 8 << 20 is the lone bit 23 and does not include the BOOLEAN_OPERATOR bit.
	 */
	public static final int UNCHECKED_OPERTAOR = 8 << 20;
	//advanced operator types
	public static final int SINGLE_RELATION_OPERATOR = SINGLE_OPERATOR
			| RELATION_OPERATOR;
	/**
	 * Combined kinds are bitwise ORs, so each flag can still be tested on its own; for example,
	 * this equals (1 << 29) | (1 << 27).
	 */
	public static final int BINARY_RELATION_OPERATOR = BINARY_OPERATOR
			| RELATION_OPERATOR;
	public static final int SINGLE_CAL_OPERATOR = CALCULATE_OPERATOR
			| SINGLE_OPERATOR;
	public static final int BINARY_CAL_OPERATOR = CALCULATE_OPERATOR
			| BINARY_OPERATOR;
	public static final int TRIPLE_CAL_OPERATOR = CALCULATE_OPERATOR
			| TRIPLE_OPERATOR;
	public static final int SINGLE_TUPLE_OPERATOR = TUPLE_OPERATOR
			| SINGLE_OPERATOR;
	public static final int BINARY_TUPLE_OPERATOR = TUPLE_OPERATOR
			| BINARY_OPERATOR;
	public static final int TRIPLE_TUPLE_OPERATOR = TUPLE_OPERATOR
			| TRIPLE_OPERATOR;
	public static final int MULTI_TUPLE_OPERATOR = TUPLE_OPERATOR
			| MULTI_OPERATOR;
	/**
	 * Holds the single-operand and tuple bits plus bits 20 and 21 from CONDITION_OPERATOR.
	 */
	public static final int SINGLE_CONDITION_OPERATOR = SINGLE_TUPLE_OPERATOR
			| CONDITION_OPERATOR;
	public static final int BINARY_CONDITION_OPERATOR = BINARY_TUPLE_OPERATOR
			| CONDITION_OPERATOR;
	public static final int TRIPLE_CONDITION_OPERATOR = TRIPLE_TUPLE_OPERATOR
			| CONDITION_OPERATOR;
	public static final int SINGLE_LOGIC_OPERATOR = SINGLE_TUPLE_OPERATOR
			| LOGIC_OPERATOR;
	public static final int BINARY_LOGIC_OPERATOR = BINARY_TUPLE_OPERATOR
			| LOGIC_OPERATOR;
	public static final int MULTI_LOGIC_OPERATOR = MULTI_TUPLE_OPERATOR
			| LOGIC_OPERATOR;

	public static final int EXTEND_OPERATOR = 1 << 17;
	public static final int LOCALRELATION_OPERATOR = 1 << 19;
	public static final int REFERENCE_OPERATOR = 1 << 21;
	public static final int AGGREGATION_OPERATOR = 1 << 23;
	/**
	 * These categories reuse bit positions of the primary flags: GROUP_OPERATOR equals
	 * TUPLE_OPERATOR, and JOIN_OPERATOR equals TRIPLE_OPERATOR.
	 */
	public static final int GROUP_OPERATOR = 1 << 24;
	public static final int INFOMATON_OPERATOR = 1 << 25;
	public static final int PROJECT_OPERATOR = 1 << 26;
	public static final int SELECTION_OPERATOR = 1 << 28;
	public static final int DATA_DESCRIPTION_OPERATOR = 1 << 29;
	public static final int JOIN_OPERATOR = 1 << 30;
	
	//summary aggregation operator
	public static final int SUMMARY =  AGGREGATION_OPERATOR + 500;
	//count
	public static final int COUNT = AGGREGATION_OPERATOR + 501;
	//distinctCount
	public static final int DISTINCT_COUNT = AGGREGATION_OPERATOR + 502;
	//average
	public static final int AVERAGE = AGGREGATION_OPERATOR + 503;
	//min
	public static final int MIN = AGGREGATION_OPERATOR + 504;
	//max
	public static final int MAX = AGGREGATION_OPERATOR + 505;
	//var
	public static final int VAR = AGGREGATION_OPERATOR + 506;
	//pvar
	public static final int PVAR = AGGREGATION_OPERATOR + 507;
	//std
	public static final int STD = AGGREGATION_OPERATOR + 508;
	//pstd
	public static final int PSTD = AGGREGATION_OPERATOR + 509 ;
	//binary set operator
	public static final int UNION = BINARY_RELATION_OPERATOR + LOCALRELATION_OPERATOR + 100;
	/**
	 * The flags summed here occupy distinct bits, so + acts like |; UNION works out to 0x28000000
	 * + 0x80000 + 100 = 0x28080064, and APPEND differs only in its ordinal.
	 */
	public static final int APPEND = BINARY_RELATION_OPERATOR + LOCALRELATION_OPERATOR + 101;
	/**
	 * Adds the JOIN_OPERATOR bit on top, giving 0x40000000 + 0x28000000 + 0x80000 + 110 =
	 * 0x6808006E.
	 */
	public static final int THETA_JOIN = JOIN_OPERATOR + BINARY_RELATION_OPERATOR + LOCALRELATION_OPERATOR + 110;
	public static final int LEFT_OUTER_JOIN = JOIN_OPERATOR + BINARY_RELATION_OPERATOR + LOCALRELATION_OPERATOR + 120;
	public static final int RIGHT_OUTER_JOIN = JOIN_OPERATOR + BINARY_RELATION_OPERATOR + LOCALRELATION_OPERATOR + 121;
	public static final int FULL_OUTER_JOIN = JOIN_OPERATOR + BINARY_RELATION_OPERATOR + LOCALRELATION_OPERATOR + 122;
	public static final int NATURAL_JOIN = JOIN_OPERATOR + BINARY_RELATION_OPERATOR + LOCALRELATION_OPERATOR + 130;
	public static final int INTERSECTION = BINARY_RELATION_OPERATOR + LOCALRELATION_OPERATOR + 131;
	public static final int DIFFERENCE = BINARY_RELATION_OPERATOR + LOCALRELATION_OPERATOR + 132;
	public static final int CARTESIAN = BINARY_RELATION_OPERATOR + LOCALRELATION_OPERATOR + 133;
	public static final int GROUP_EXTEND = SINGLE_RELATION_OPERATOR + GROUP_OPERATOR + 700;
	public static final int GROUP = SINGLE_RELATION_OPERATOR + GROUP_OPERATOR + 701;
	/**
	 * Sums three category flags with the ordinal: 0x18000000 + 0x04000000 + 0x20000 + 900 =
	 * 0x1C020384.
	 */
	public static final int EXTEND_PROJECT = SINGLE_RELATION_OPERATOR + PROJECT_OPERATOR + EXTEND_OPERATOR + 900;
	public static final  int EXTEND = SINGLE_RELATION_OPERATOR + EXTEND_OPERATOR + 901;
	public static final  int PROJECT = SINGLE_RELATION_OPERATOR + PROJECT_OPERATOR + 902;
	/**
	 * Carries no category flag, only SINGLE_RELATION_OPERATOR plus the ordinal 920.
	 */
	public static final  int SELECT_SORT_TOPN = SINGLE_RELATION_OPERATOR + 920;
}
