/*
 * Defines the integer operator codes together with their display names and expression symbols, and
 * maps a code to its name or its symbol. Codes in one group share their upper bits, which
 * OperatorToolKit tests, and differ in low bits that tell the operators apart. getOpTypeName
 * covers relation, join, sort, condition and logic codes, while getOpTypeValue covers only
 * condition and logic codes. convertOpType folds two alternate codes onto AND and OR.
 */
package jet.dataengine.api.expression;

public final class OperatorTypes {
	/**
	 * The four single-relation codes share bits 0x18000000 and differ in one low bit each, which
	 * isSelect, isRelationSort, isProject and isExtend check.
	 */
	public static final int SELECT = 0x18000001;
	public static final String nSELECT = "SELECT";
	public static final int SORT = 0x18000002;
	public static final String nRELATIONSORT = "RELATION SORT";
	public static final int PROJECT = 0x18000004;
	public static final String nPROJECT = "PROJECT";
	public static final int EXTEND = 0x18000008;
	public static final String nEXTEND = "EXTEND";

	/**
	 * Every join code contains the bits 0x28000800 except CARTESTIAN, so isJoin accepts the outer
	 * joins and THETA_JOIN; isThetaJoin(LEFT_OUTJOIN) computes 0x28000800 and is false.
	 */
	public static final int CARTESTIAN = 0x28000400;
	public static final String nCARTESIAN = "CARTESIAN";
	public static final int JOIN = 0x28000800;
	public static final String nJOIN = "JOIN";
	public static final int THETA_JOIN = 0x28000801;
	public static final String nTHETA_JOIN = "THETA JOIN";
	public static final int LEFT_OUTJOIN = 0x28000802;
	public static final String nLEFT_OUTJOIN = "LEFT OUT JOIN";
	public static final int RIGHT_OUTJOIN = 0x28000804;
	public static final String nRIGHT_OUTJOIN = "RIGHT OUT JOIN";
	public static final int FULL_OUTJOIN = 0x28000808;
	public static final String nFULL_OUTJOIN = "FULL OUT JOIN";

	/**
	 * The arithmetic codes have no name or symbol, so both lookup methods fall to their default
	 * branch for them.
	 */
	public static final int ADD = 0x24000001;
	public static final int SUB = 0x24000002;
	public static final int MULTIPLY = 0x24000004;
	public static final int DIVISION = 0x24000008;
	public static final int DIV = 0x24000010;
	public static final int MOD = 0x24000020;
	public static final int POWER = 0x24000040;
	public static final int ROUND = 0x24000080;


	public static final int SORT_OPERATOR = 0x12000001;
	public static final String nSORT = "SORT";
	public static final int TOPN_OPERATOR = 0x12000002;
	public static final String nTOPN = "TOP N";

	/**
	 * Null checks share 0x11300000; isNull and isNotNull tell them apart by the low bit.
	 */
	public static final int ISNULL = 0x11300001;
	public static final String nISNULL = "ISNULL";
	public static final int NOT_ISNULL = 0x11300002;
	public static final String nNOT_ISNULL = "NOT ISNULL";

	/**
	 * Two-operand conditions share 0x21300000, and each has its own low bit, so the value sets of
	 * the is-methods in OperatorToolKit do not overlap.
	 */
	public static final int IN = 0x21300001;
	public static final String nIN = "IN";
	public static final int NOT_IN = 0x21300002;
	public static final String nNOT_IN = "NOT IN";
	public static final int LIKE = 0x21300004;
	public static final String nLIKE = "LIKE";
	public static final int NOT_LIKE = 0x21300008;
	public static final String nNOT_LIKE = "NOT LIKE";
	public static final int EQUALS = 0x21300010;
	public static final String nEQUALS = "EQUALS";
	public static final int NOT_EQUALS = 0x21300020;
	public static final String nNOT_EQUALS = "NOT EQUALS";
	public static final int MORE_THAN = 0x21300040;
	public static final String nMORE_THAN = "MORE THAN";
	public static final int MORE_THAN_EUQALS = 0x21300080;
	public static final String nMORE_THAN_EQUALS = "MORE THAN EQUALS";
	public static final int LESS_THAN = 0x21300100;
	public static final String nLESS_THAN = "LESS THAN";
	public static final int LESS_THAN_EQUALS = 0x21300200;
	public static final String nLESS_THAN_EQUALS = "LESS THAN EQUALS";
	/**
	 * Same value as the mask of OperatorToolKit.isAggregationOperator; neither lookup method has a
	 * case for it.
	 */
	public static final int UNCHECKED_OPERTAOR = 0x00800000;
	public static final int BETWEEN = 0x41300001;
	public static final String nBETWEEN = "BETWEEN";
	public static final int NOT_BETWEEN = 0x41300002;
	public static final String nNOT_BETWEEN = "NOT BETWEEN";

	/**
	 * AND and OR set the sign bit, so both codes are negative ints.
	 */
	public static final int NOT = 0x11500001;
	public static final String nNOT = "NOT";
	public static final int AND = 0x81500002;
	public static final String nAND = "AND";
	public static final int OR = 0x81500004;
	public static final String nOR = "OR";

	/**
	 * getOpTypeValue returns these same texts as literals, so a change here must be made there
	 * too.
	 */
	public static final String opISNULL = "is null";
	public static final String opNOT_ISNULL = "is not null";
	public static final String opIN = "in";
	public static final String opNOT_IN = "not in";
	public static final String opLIKE = "like";
	public static final String opNOT_LIKE = "not like";
	public static final String opEQUALS = "=";
	public static final String opNOT_EQUALS = "!=";
	public static final String opMORE_THAN = ">";
	public static final String opMORE_THAN_EQUALS = ">=";
	public static final String opLESS_THAN = "<";
	public static final String opLESS_THAN_EQUALS = "<=";
	public static final String opAND = "And";
	public static final String opOR = "Or";
	public static final String opNOT = "Not";
	public static final String opBETWEEN = "between";
	public static final String opNOT_BETWEEN = "not between";

	
	/**
	 * Each case label must be a distinct constant, so two codes with equal values would not
	 * compile here.
	 */
	public static String getOpTypeName(int opType) throws ConditionException{
		switch(opType){
			case OperatorTypes.AND:
				return nAND;
			case OperatorTypes.OR:
				return nOR;
			case OperatorTypes.EQUALS:
				return nEQUALS;
			case OperatorTypes.NOT_EQUALS:
				return nNOT_EQUALS;
			case OperatorTypes.MORE_THAN:
				return nMORE_THAN;
			case OperatorTypes.MORE_THAN_EUQALS:
				return nMORE_THAN_EQUALS;
			case OperatorTypes.LESS_THAN:
				return nLESS_THAN;
			case OperatorTypes.LESS_THAN_EQUALS:
				return nLESS_THAN_EQUALS;
			case OperatorTypes.NOT:
				return nNOT;
			case OperatorTypes.IN:
				return nIN;
			case OperatorTypes.NOT_IN:
				return nNOT_IN;
			case OperatorTypes.LIKE:
				return nLIKE;
			case OperatorTypes.NOT_LIKE:
				return nNOT_LIKE;
			case OperatorTypes.ISNULL:
				return nISNULL;
			case OperatorTypes.NOT_ISNULL:
				return nNOT_ISNULL;
			case OperatorTypes.PROJECT:
				return nPROJECT;
			case OperatorTypes.SELECT:
				return nSELECT;
			// SORT and SORT_OPERATOR both return "SORT", so the name alone does not tell the two
			// codes apart.
			case OperatorTypes.SORT:
				return nSORT;
			case OperatorTypes.SORT_OPERATOR:
				return nSORT;
			case OperatorTypes.JOIN:
				return nJOIN;
			case OperatorTypes.LEFT_OUTJOIN:
				return nLEFT_OUTJOIN;
			case OperatorTypes.RIGHT_OUTJOIN:
				return nRIGHT_OUTJOIN;
			case OperatorTypes.FULL_OUTJOIN:
				return nFULL_OUTJOIN;
			case OperatorTypes.EXTEND:
				return nEXTEND;
			case OperatorTypes.BETWEEN:
				return nBETWEEN;
			case OperatorTypes.NOT_BETWEEN:
				return nNOT_BETWEEN;
			case OperatorTypes.THETA_JOIN:
				return nTHETA_JOIN;
			case OperatorTypes.CARTESTIAN:
				return nCARTESIAN;
			case OperatorTypes.TOPN_OPERATOR:
				return nTOPN;
			// With assertions enabled an unknown code throws AssertionError; with them disabled,
			// the JVM default, the method returns the fallback string.
			default:
				assert false:"operator type error";
			return "UNKNOWN OP TYPE";
		}
	}

	/**
	 * Returns the expression symbol for condition and logic codes; relation, join, sort and
	 * arithmetic codes reach the default branch.
	 */
	public static String getOpTypeValue(int opType)throws ConditionException{
		switch(opType){
			case AND:
				return "And";
			case OR:
				return "Or";
	
			case EQUALS:
				return "=";
			case NOT_EQUALS:
				return "!=";
			case MORE_THAN:
				return ">";
			case MORE_THAN_EUQALS:
				return ">=";
			case LESS_THAN:
				return "<";
			case LESS_THAN_EQUALS:
				return "<=";
	
			case NOT:
				return "Not";
			case IN:
				return "in";
			case NOT_IN:
				return "not in";
			case LIKE:
				return "like";
			case NOT_LIKE:
				return "not like";
			case ISNULL:
				return "is null";
			case NOT_ISNULL:
				return "is not null";
	
			case BETWEEN:
				return "between";
			case NOT_BETWEEN:
				return "not between";
	
			// Same behaviour as the default in getOpTypeName: an AssertionError under enabled
			// assertions, otherwise the fallback string.
			default:
			assert false:"operator type error";
			return "UNKNOWN OP TYPE";
		}
	}
 
	// Maps the alternate AND/OR type codes onto AND and OR; other codes pass through.
	public static int convertOpType(int opType) {
		switch (opType) {
		// 0x21500002 differs from AND (0x81500002) only in its top four bits, and 0x21500004
		// relates to OR the same way; AND and OR themselves come back unchanged.
		case 0x21500002:
			return OperatorTypes.AND;
		case 0x21500004:
			return OperatorTypes.OR;
		default:
			return opType;
		}
	}
}
