/*
 * Classifies an integer operator code by testing it against fixed bit masks, and each method
 * returns true only when every bit of its mask is set in the code. Many masks equal codes defined
 * in OperatorTypes. A family test such as isJoin therefore also accepts codes with extra bits,
 * while an exact test such as isEquals rejects a sibling code that lacks its distinguishing low
 * bit. The methods keep no state, so calls can come in any order.
 */
package jet.dataengine.api.expression;

/**
 * Static predicates only, each a single mask comparison on the passed code.
 */
public class OperatorToolKit {
	public static boolean isBooleanOperator(int op) {
		return ((op & 0x00100000) == 0x00100000);
	}

	public static boolean isLogicOperator(int op) {
		// Mask 0x00500000 rejects condition codes: EQUALS gives 0x21300010 & 0x00500000 =
		// 0x00100000, so the result is false, while AND gives 0x00500000, so it is true.
		return ((op & 0x00500000) == 0x00500000);
	}

	public static boolean isRelationOperator(int op) {
		return ((op & 0x08000000) == 0x08000000);
	}

	public static boolean isSingleRelationOperator(int op) {
		return ((op & 0x18000000) == 0x18000000);
	}

	public static boolean isBinaryRelationOperator(int op) {
		return ((op & 0x28000000) == 0x28000000);
	}

	public static boolean isSelect(int op) {
		return ((op & 0x18000001) == 0x18000001);
	}

	public static boolean isRelationSort(int op) {
		return ((op & 0x18000002) == 0x18000002);
	}

	public static boolean isProject(int op) {
		return ((op & 0x18000004) == 0x18000004);
	}

	public static boolean isExtend(int op) {
		return ((op & 0x18000008) == 0x18000008);
	}

	public static boolean isCartesian(int op) {
		return ((op & 0x28000400) == 0x28000400);
	}

	/**
	 * Tests a subset of bits, so isJoin is also true for THETA_JOIN and the outer joins
	 * (0x28000802 & 0x28000800 = 0x28000800), whereas isCartesian on JOIN yields 0x28000000 and is
	 * false.
	 */
	public static boolean isJoin(int op) {
		return ((op & 0x28000800) == 0x28000800);
	}

	public static boolean isThetaJoin(int op) {
		return ((op & 0x28000801) == 0x28000801);
	}

	public static boolean isTupleOperator(int op) {
		return ((op & 0x01000000) == 0x01000000);
	}

	/**
	 * isSingleOperator and the three isSingle variants below test the same bit 0x10000000 and
	 * always agree; the binary and ternary variant groups likewise each share one bit.
	 */
	public static boolean isSingleOperator(int op) {
		return ((op & 0x10000000) == 0x10000000);
	}

	public static boolean isSingleConditionOperator(int op) {
		return ((op & 0x10000000) == 0x10000000);
	}

	public static boolean isSingleLogicOperator(int op) {
		return ((op & 0x10000000) == 0x10000000);
	}

	public static boolean isSingleBooleanOperator(int op) {
		return ((op & 0x10000000) == 0x10000000);
	}

	public static boolean isBinaryOperator(int op) {
		return ((op & 0x20000000) == 0x20000000);
	}

	/**
	 * The two checks together equal one test of mask 0x20300000: AND fails the first check, while
	 * IN passes both.
	 */
	public static boolean isBinaryConditionOperator(int op) {
		if ((op & 0x20000000) != 0x20000000)
			return false;
		return (op & 0x00300000) == 0x00300000;
	}

	public static boolean isBinaryLogicOperator(int op) {
		return ((op & 0x20000000) == 0x20000000);
	}

	public static boolean isBinaryBooleanOperator(int op) {
		return ((op & 0x20000000) == 0x20000000);
	}

	public static boolean isTernaryOperator(int op) {
		return ((op & 0x40000000) == 0x40000000);
	}

	public static boolean isTernaryConditonOperator(int op) {
		return ((op & 0x40000000) == 0x40000000);
	}

	public static boolean isTernaryBooleanOperator(int op) {
		return ((op & 0x40000000) == 0x40000000);
	}

	public static boolean isMultiLogicOperator(int op) {
		// 0x80000000 is the int sign bit, so the test is true exactly for negative codes, such as
		// AND and OR.
		return ((op & 0x80000000) == 0x80000000);
	}

	public static boolean isConditionOperator(int op) {
		return ((op & 0x00300000) == 0x00300000);
	}

	public static boolean isSortOperator(int op) {
		return ((op & 0x12000001) == 0x12000001);
	}

	/**
	 * Condition codes carry 0x00300000, which includes this bit, so condition codes such as EQUALS
	 * also pass here.
	 */
	public static boolean isReferenceOperator(int op) {
		return ((op & 0x00200000) == 0x00200000);
	}

	/**
	 * Tests the same value as OperatorTypes.UNCHECKED_OPERTAOR.
	 */
	public static boolean isAggregationOperator(int op) {
		return ((op & 0x00800000) == 0x00800000);
	}

	/**
	 * Uses the same bit as isTupleOperator, so both always agree; codes such as IN and AND carry
	 * it.
	 */
	public static boolean isGroupOperator(int op) {
		return ((op & 0x01000000) == 0x01000000);
	}

	public static boolean isSetOperator(int op) {
		return ((op & 0x02000000) == 0x02000000);
	}

	public static boolean isIn(int op) {
		return ((op & 0x21300001) == 0x21300001);
	}

	public static boolean isNotIn(int op) {
		return ((op & 0x21300002) == 0x21300002);
	}

	public static boolean isLike(int op) {
		return ((op & 0x21300004) == 0x21300004);
	}

	public static boolean isNotLike(int op) {
		return ((op & 0x21300008) == 0x21300008);
	}

	/**
	 * BETWEEN and IN share low bit 1 but differ in 0x40000000 versus 0x20000000, so isIn(BETWEEN)
	 * computes 0x01300001 and is false.
	 */
	public static boolean isBetween(int op) {
		return ((op & 0x41300001) == 0x41300001);
	}

	public static boolean isNotBetween(int op) {
		return ((op & 0x41300002) == 0x41300002);
	}

	public static boolean isTopNOperator(int op) {
		return ((op & 0x12000002) == 0x12000002);
	}

	public static boolean isAnd(int op) {
		return ((op & 0x81500002) == 0x81500002);
	}

	public static boolean isOr(int op) {
		return ((op & 0x81500004) == 0x81500004);
	}

	/**
	 * AND gives 0x81500002 & 0x11500001 = 0x01500000, so isNot is false for it.
	 */
	public static boolean isNot(int op) {
		return ((op & 0x11500001) == 0x11500001);
	}

	public static boolean isNull(int op) {
		return ((op & 0x11300001) == 0x11300001);
	}

	public static boolean isNotNull(int op) {
		return ((op & 0x11300002) == 0x11300002);
	}

	/**
	 * Exact tests rely on the low bit: NOT_EQUALS gives 0x21300020 & 0x21300010 = 0x21300000, so
	 * isEquals is false for it.
	 */
	public static boolean isEquals(int op) {
		return ((op & 0x21300010) == 0x21300010);
	}

	public static boolean isNotEquals(int op) {
		return ((op & 0x21300020) == 0x21300020);
	}

	public static boolean isLessThan(int op) {
		return ((op & 0x21300100) == 0x21300100);
	}

	public static boolean isLessThanEquals(int op) {
		return ((op & 0x21300200) == 0x21300200);
	}

	public static boolean isMoreThan(int op) {
		return ((op & 0x21300040) == 0x21300040);
	}

	public static boolean isMoreThanEquals(int op) {
		return ((op & 0x21300080) == 0x21300080);
	}
}
