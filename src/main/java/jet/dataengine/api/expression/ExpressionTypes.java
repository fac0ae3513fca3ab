/*
 * Defines int codes for kinds of expression and maps many of them to display names. Most codes are
 * sums of single-bit values: for example SINGLE_UNCHECKED_EXPRESSION is 4194304 + 131072 =
 * 4325376, and BINARY_RELATION_EXPRESSION is 262144 + 65536 = 327680. Small low values tell apart
 * kinds that share the same bits: REFERENCE, CONSTANT, FORMULA, PARAMETER and VARIABLELIST are
 * 32768 plus 1, 2, 4, 8 and 16. getExpressionName matches exact values only, and what it does with
 * a value it does not know depends on the assertion setting of this class.
 */
package jet.dataengine.api.expression;

public class ExpressionTypes {
	public static final int TUPLE_EXPRESSION = 4096;
	public static final int SET_EXPRESSION = 8192;
	public static final int CALCULATE_EXPRESSION = 16384;
	public static final int VARIABLE_EXPRESSION = 32768;
	public static final int RELATION_EXPRESSION = 65536;
	public static final int SINGLE_EXPRESSION = 131072;
	public static final int BINARY_EXPRESSION = 262144;
	public static final int TRIPLE_EXPRESSION = 524288;
	public static final int MULTI_EXPRESSION = 2097152;
	public static final int UNCHECKED_EXPRESSION = 4194304;
	public static final int SINGLE_UNCHECKED_EXPRESSION = 4325376;
	public static final String nSingle_Unchecked_Exp = "Single Unchecked Exp";
	public static final int BINARY_UNCHECKED_EXPRESSION = 4456448;
	public static final String nBinary_Unchecked_Exp = "Binary Unchecked Exp";
	public static final int TRIPLE_UNCHECKED_EXPRESSION = 4718592;
	public static final String nTriple_Unchecked_Exp = "Triple Unchecked Exp";
	public static final int MULTI_UNCHECKED_EXPRESSION = 6291456;
	public static final String nMulti_Unchecked_Exp = "Multi Unchecked Exp";
	/**
	 * BOOLEAN_EXPRESSION is 1048576 + 4096; LOGIC_EXPRESSION and CONDITION_EXPRESSION add 1 and 2.
	 * The logic and condition variants then add the arity bit, so BINARY_LOGIC_EXPRESSION is
	 * 1052673 + 262144 = 1314817.
	 */
	public static final int BOOLEAN_EXPRESSION = 1052672;
	public static final int LOGIC_EXPRESSION = 1052673;
	public static final int SINGLE_LOGIC_EXPRESSION = 1183745;
	public static final String nSingle_Logic_Exp = "Single Logic Exp";
	public static final int BINARY_LOGIC_EXPRESSION = 1314817;
	public static final String nBinary_Logic_Exp = "Binary Logic Exp";
	public static final int MULTI_LOGIC_EXPRESSION = 3149825;
	public static final String nMulti_Logic_Exp = "Multi Logic Exp";
	public static final int CONDITION_EXPRESSION = 1052674;
	public static final int SINGLE_CONDITION_EXPRESSION = 1183746;
	public static final String nSingle_Condition_Exp = "Single Condition Exp";
	public static final int BINARY_CONDITION_EXPRESSION = 1314818;
	public static final String nBinary_Condition_Exp = "Binary Condition Exp";
	public static final int TRIPLE_CONDITION_EXPRESSION = 1576962;
	public static final String nTriple_Condition_Exp = "Triple Condition Exp";
	/**
	 * These two have the same values as BOOLEAN_EXPRESSION and CONDITION_EXPRESSION, so a switch
	 * or equality test cannot tell them apart.
	 */
	public static final int BOOLEAN_TUPLE_EXPRESSION = 1052672;
	public static final int CONDITION_TUPLE_EXPRESSION = 1052674;
	public static final int SINGLE_TUPLE_EXPRESSION = 1183744;
	public static final int BINARY_TUPLE_EXPRESSION = 1314816;
	public static final int TRIPLE_TUPLE_EXPRESSION = 1576960;
	/**
	 * SORTER_EXPRESSION is 131072 + 8192 + 1 = 139265, and TOPN_EXPRESSION adds 2 where this adds
	 * 1.
	 */
	public static final int SORTER_EXPRESSION = 139265;
	public static final String nSort_Exp = "Sort Exp";
	public static final int TOPN_EXPRESSION = 139266;
	public static final String nTopN_Exp = "TopN Exp";
	public static final int SINGLE_CALCULATE_EXPRESSION = 147456;
	public static final String nSingle_Calculate_Exp = "Single Calculate Exp";
	public static final int BINARY_CALCULATE_EXPRESSION = 278528;
	public static final String nBinary_Calculate_Exp = "Binary Calculate Exp";
	public static final int TRIPLE_CALCULATE_EXPRESSION = 540672;
	public static final String nTriple_Calculate_Exp = "Triple Calculate Exp";
	public static final int SINGLE_RELATION_EXPRESSION = 196608;
	public static final String nSingle_Relation_Exp = "Single Relation Exp";
	public static final int BINARY_RELATION_EXPRESSION = 327680;
	public static final String nBinary_Relation_Exp = "Binary Relation Exp";
	public static final int REFERENCE = 32769;
	public static final String nReference = "Reference";
	public static final int CONSTANT = 32770;
	public static final String nConstant = "Constant";
	public static final int FORMULA = 32772;
	public static final String nFormula = "Formula";
	public static final int PARAMETER = 32776;
	public static final String nParameter = "NormalParameter";
	public static final int VARIABLELIST = 32784;
	public static final String nVariableList = "Variable List";
	/**
	 * RELATIONMODELEXP is 131072 + 65536 + 32768 = 229376; the RDB and XML variants add 32 and 64.
	 */
	public static final int RELATIONMODELEXP = 229376;
	public static final String nRelationModelExp = "RelationModel Exp";
	public static final int RDBRELATIONMODELEXP = 229408;
	public static final String nRDBRelationModelExp = "RDB RelationModel Exp";
	public static final int XMLRELATIONMODELEXP = 229440;
	public static final String nXMLRelationModelExp = "XML RelationModel Exp";
	/**
	 * 4194304 + 32768 + 128 = 4227200.
	 */
	public static final int UNCHECKEDVARABLE = 4227200;
	public static final String nUnCheckedVarable = "Unchecked Varable";
	/**
	 * Set once in the static block from desiredAssertionStatus, so turning assertions on or off
	 * after the class is initialized has no effect here.
	 */
	static final boolean assertionsDisabled;

	/**
	 * Each returned literal equals the matching name constant above. A value with no case, such as
	 * 229376, 1052672 or any single flag, falls through the switch.
	 */
	public static String getExpressionName(int expressionType) {
		switch (expressionType) {
			case 32769:
				return "Reference";

			case 32770:
				return "Constant";

			case 32772:
				return "Formula";

			case 32776:
				return "NormalParameter";

			case 32784:
				return "Variable List";

			case 139265:
				return "Sort Exp";

			case 139266:
				return "TopN Exp";

			case 147456:
				return "Single Calculate Exp";

			case 196608:
				return "Single Relation Exp";

			case 229408:
				return "RDB RelationModel Exp";

			case 229440:
				return "XML RelationModel Exp";

			case 278528:
				return "Binary Calculate Exp";

			case 327680:
				return "Binary Relation Exp";

			case 540672:
				return "Triple Calculate Exp";

			case 1183745:
				return "Single Logic Exp";

			case 1183746:
				return "Single Condition Exp";

			case 1314817:
				return "Binary Logic Exp";

			case 1314818:
				return "Binary Condition Exp";

			case 1576962:
				return "Triple Condition Exp";

			case 3149825:
				return "Multi Logic Exp";

			case 4227200:
				return "Unchecked Varable";

			case 4325376:
				return "Single Unchecked Exp";

			case 4456448:
				return "Binary Unchecked Exp";

			case 4718592:
				return "Triple Unchecked Exp";

			case 6291456:
				return "Multi Unchecked Exp";
		}
		// With assertions enabled for this class an unknown code throws AssertionError; otherwise
		// the method returns the fallback text.
		if (!assertionsDisabled) {
			throw new AssertionError("expression type error");
		}
		return "UNKNOWN EXP name";
	}

	static Class class$jet$dataengine$api$expression$ExpressionTypes;

	static {
		assertionsDisabled = !(class$jet$dataengine$api$expression$ExpressionTypes == null
				? (class$jet$dataengine$api$expression$ExpressionTypes = class$(
						"jet.dataengine.api.expression.ExpressionTypes"))
				: class$jet$dataengine$api$expression$ExpressionTypes).desiredAssertionStatus();
	}

	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
