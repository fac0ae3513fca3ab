/*
 * Defines integer codes for relation kinds: flag bits from 2^24 to 2^28 plus a small sequence
 * number below them, so a single int carries both the kind and its traits.
 */
package com.mirevo.dataservice.relational;

public class RelationTypes {

	public static final int BASE = 0;

	/**
	 * Each flag is a distinct power of two above the sequence numbers, so it can be read back with
	 * a bitwise AND; SWAP_CUBE_RELATION, for instance, has both SWAP_FLAG and CUBE_FLAG set.
	 */
	public static final int SWAP_FLAG = 16777216;

	public static final int CUBE_FLAG = 33554432;
	public static final int DEPENDENT_FLAG = 67108864;
	public static final int INDEX_FLAG = 134217728;
	public static final int LAZY_FLAG = 268435456;
	public static final int RID_ROWDATASET_RELATION = 1;
	public static final int SWAP_ROWDATASET_RELATION = BASE + SWAP_FLAG + 2;
	public static final int SWAP_RELATION = BASE + SWAP_FLAG + 3;
	public static final int CUBE_RELATION = BASE + CUBE_FLAG + 4;
	public static final int SWAP_CUBE_RELATION = BASE + SWAP_FLAG + CUBE_FLAG
			+ 5;
	public static final int RID_RELATION = BASE + DEPENDENT_FLAG + 6;
	public static final int INDEX_RELATION = BASE + DEPENDENT_FLAG + INDEX_FLAG
			+ 7;
	/**
	 * Codes built by adding 1 keep the flags of the code they start from, so COLUMN_INDEX_RELATION
	 * is DEPENDENT_FLAG + INDEX_FLAG + 8.
	 */
	public static final int COLUMN_INDEX_RELATION = INDEX_RELATION + 1;
	public static final int EXPRESSION_INDEX_RELATION = COLUMN_INDEX_RELATION + 1;
	public static final int EXTEND_PROJECT_RELATION = BASE + DEPENDENT_FLAG
			+ 10;
	public static final int LOCAL_TEMP_RELATION = EXTEND_PROJECT_RELATION + 1;
	public static final int LAZY_FILTER_RELATION = LOCAL_TEMP_RELATION + 1;
	public static final int SET_ACTION_RELATION = LAZY_FILTER_RELATION + 1;
	public static final int RELATION_RESULTSET_ADAPTER = SET_ACTION_RELATION + 1;
	public static final int CARTESIAN_RELATION = RELATION_RESULTSET_ADAPTER + 1;
	public static final int EXTEND_RELATION = CARTESIAN_RELATION + 1;
	public static final int PROJECT_RELATION = EXTEND_RELATION + 1;
	public static final int STREAM_REALTION = LAZY_FLAG + 15;

}
