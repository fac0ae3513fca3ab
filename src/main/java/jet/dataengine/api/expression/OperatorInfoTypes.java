package jet.dataengine.api.expression;

/**
 * The <code>OperatorInfoTypes</code> class's objects represent the enumerated types of all 
 * operatorInformations that used in operator.
 *
 */
public final class OperatorInfoTypes {
    /** This sort information's type is 0x00001000*/
    public final static int SORT_INFO               = 0x00001000;
    /** This sort information collector's type is 0x00002000*/
    public final static int SORT_INFO_COLLECTOR     = 0x00002000;	
    /** This topN information's type is  0x00004000*/
    public final static int TOPN_INFO               = 0x00004000;
    /** This agg information's type is 0x00008000*/
    public final static int AGG_INFO                = 0x00008000;
    /** This  extend information's type is 0x00016000*/
    public final static int EXTEND_INFO             = 0x00016000;
    /** This group information's type is 0x00032000*/
    public final static int GROUP_INFO              = 0x00032000;
    /** This select information's type is 0x00128000*/
    public final static int SELECT_INFO             = 0x00128000;
    /** This relationSort information's type is 0x00002000*/
    public final static int RELATION_SORT_INFO       = 0x00002000;
    /** This project information's type is 0x00256000*/
    public final static int PROJECT_INFO            = 0x00256000;
    /** This join information's type is 0x00512000*/
    public final static int JOIN_INFO               = 0x00512000; 
    /** This theta join information's type is 0x00512001*/
    public final static int THETA_JOIN_INFO         = 0x00512001;
    /** This left outer join information's type is 0x00512002*/
    public final static int LEFT_OUTJOIN_INFO       = 0x00512002; 
    /** This right outer join information's type is 0x00512004*/
    public final static int RIGHT_OUTJOIN_INFO      = 0x00512004;
    /** This full outer join information's type is 0x00512008*/
    public final static int FULL_OUTJOIN_INFO       = 0x00512008;
    /** This cartesian information's type is 0x01024000*/
    public final static int CARTESIAN_INFO          = 0x01024000; 
}
