package jet.table;

/**
 * A mark left where a group's rows are repeated on the next page; row is the row the repetition
 * stands for, which TableGroupInfo moves to the group's footer row once that is known.
 */
class RepeatSign {
	/**
	 * Written directly within the package.
	 */
	int row;
}
