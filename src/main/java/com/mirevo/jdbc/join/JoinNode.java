/*
 * Holds one join between two table nodes, plus flags that JoinEngine reads to pick its strategy.
 * The constructor stores the node with the lower tableIndex as left, so getJoinTable, equals and
 * isSameTables do not depend on argument order.
 */
package com.mirevo.jdbc.join;

import jet.log.JRLogger;

public class JoinNode {
  TableNode left, right;
  boolean orderJoin = false;
  /**
   * Lets JoinEngine swap sides so the smaller result is the left one.
   */
  boolean preferSmaller = true;
  boolean append = false;

  private static JRLogger log = JRLogger.getLogger(JoinNode.class.getName());

  public JoinNode(TableNode left, TableNode right, boolean isOrder) {
    if (left.tableIndex <= right.tableIndex) {
      this.left = left;
      this.right = right;
    }
    else {
      this.left = right;
      this.right = left;
    }

    this.orderJoin = isOrder;
  }

  public TableNode[] getTableNode() {
    return new TableNode[] {
        left, right};
  }

  public int[] getJoinTable() {
    return new int[] {
        left.tableIndex, right.tableIndex};
  }

  /**
   * Takes a JoinNode, so it overloads rather than overrides Object.equals, and collections that
   * call equals(Object) do not use it.
   */
  public boolean equals(JoinNode node) {
    return (left.equals(node.left) && right.equals(node.right));
  }

  public boolean isSameTables(TableNode table0, TableNode table1) {
    int[] indexes = getJoinTable();
    return (indexes[0] == table0.tableIndex && indexes[1] == table1.tableIndex)
        || (indexes[1] == table0.tableIndex && indexes[0] == table1.tableIndex);
  }

  /**
   * If this.left does not accept the given left node, the pair is tried crossed;
   * this.right.addIfSameTable(left) runs only when this.left accepts right.
   */
  public void addRelation(TableNode left, TableNode right) {
    if (this.left.addIfSameTable(left)) {
      this.right.addIfSameTable(right);
    }
    else {
      boolean crossed = false;
      crossed = this.left.addIfSameTable(right)
          && this.right.addIfSameTable(left);
    }
  }

  /**
   * Returns left's index whenever it differs from the given one, even if the table is on neither
   * side; -1 comes only when both sides share its index.
   */
  public int getRelatedTable(TableNode table) {
    if (left.tableIndex != table.tableIndex) {
      return left.tableIndex;
    }
    else if (right.tableIndex != table.tableIndex) {
      return right.tableIndex;
    }
    return -1;
  }

  public boolean isOrderJoin() {
    return orderJoin;
  }

  public String toString() {
    return left + "=" + right + "_" + orderJoin;
  }

}
