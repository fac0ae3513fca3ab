package jet.connect;

/**
 * A node in a binary tree of filter sub-expressions.
 */
class FilterNode
{
    boolean open = true;
    int lastIndex = -1;
    StringBuffer text;
    FilterNode left;
    FilterNode right;
    // counter and node number for debug info
    public static int totalNum = 0;
    public int  iNo= 0;
	FilterNode( String subExpr )
    {
        this.text = new StringBuffer( subExpr );
        // totalNum is shared by all nodes and is not reset here, so numbers keep growing.
        iNo = totalNum++;
    }
}
