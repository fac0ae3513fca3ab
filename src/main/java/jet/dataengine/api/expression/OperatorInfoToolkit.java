package jet.dataengine.api.expression;

/**
 * The <code>OperatorInfoToolkit</code> class's objects represent the tool's collective
 * for  operatorInformation that is involved in operating.
 * 
 */
public class OperatorInfoToolkit {
   
    /**
     * Whether the information is selectInformation?
     * 
     * @param value
     *          the information's type
     * @return
     *          <code>true</code> if the argument value is SELECT_INFO value.
     *          <code>false</code> if the argument value is not SELECT_INFO value.
     */
    public static boolean isSelectInformation(int value) {
        // Exact match only. Join and theta-join types use bit masks instead; see
        // isJoinInformation.
        return value ==  OperatorInfoTypes.SELECT_INFO;
    }
    /**
     * Whether the information is relationSortInformation?
     * 
     * @param value
     *          the information's type
     * @return
     *          <code>true</code> if the argument value is RELATION_SORT_INFO value.
     *          <code>false</code> if the argument value is not RELATION_SORT_INFO value.
     */
    public static boolean isRelationSortInformation(int value) {
        // RELATION_SORT_INFO and SORT_INFO_COLLECTOR are both 0x00002000, so this returns the same
        // answer as isSortInformationCollector for every value.
        return value ==  OperatorInfoTypes.RELATION_SORT_INFO;
    }
    /**
     * Whether the information is projectInformation?
     * 
     * @param value
     *          the information's type
     * @return
     *          <code>true</code> if the argument value is PROJECT_INFO value.
     *          <code>false</code> if the argument value is not PROJECT_INFO value.
     */
    public static boolean isProjectInformation(int value) {
        // Exact comparison against PROJECT_INFO.
        return value == OperatorInfoTypes.PROJECT_INFO;
    }
    
    /**
     * Whether the information is extendInformation?
     * 
     * @param value
     * @return
     */
    public static boolean isExtendInformation(int value)
    {
        // Exact comparison against EXTEND_INFO.
        return value == OperatorInfoTypes.EXTEND_INFO;
    }
    /**
     * Whether the information is cartesianInformation?
     * 
     * @param value
     *          the information's type
     * @return
     *          <code>true</code> if the argument value is CARTESIAN_INFO value.
     *          <code>false</code> if the argument value is not CARTESIAN_INFO value.
     */
    public static boolean isCartesianInformation(int value) {
        // Exact comparison. 0x01024000 shares no bits with JOIN_INFO, so a cartesian value is
        // never also reported as a join.
        return value == OperatorInfoTypes.CARTESIAN_INFO;
    }
    
    /**
     * Whether the information is joinInformation?
     * 
     * @param value
     *              the information's type
     * @return
     *              <code>true</code> if the argument value is JOIN_INFO value.
     *              <code>false</code> if the argument value is not JOIN_INFO value.
     */
    public static boolean isJoinInformation(int value) {
        //when information is joinInfo
               return (value & OperatorInfoTypes.JOIN_INFO) == OperatorInfoTypes.JOIN_INFO;
    }
    /**
     * Whether the information is thetaJoinInformation?
     * 
     * @param value
     *              the information's type
     * @return
     *              <code>true</code> if the argument value is THETA_JOIN_INFO value.
     *              <code>false</code> if the argument value is not THETA_JOIN_INFO value.
     */
    public static boolean isThetaJoinInformation(int value) {
        //when information is thetaJoinInfo
               return (value & OperatorInfoTypes.THETA_JOIN_INFO) == OperatorInfoTypes.THETA_JOIN_INFO;
    }
    
    /**
     * Whether the information is sortInformationCollector?
     * 
     * @param value
     * 
     * @return
     *              <code>true</code> if the argument value is SORT_INFO_COLLECTOR value.
     *              <code>false</code> if the argument value is not SORT_INFO_COLLECTOR value.
     */
    public static boolean isSortInformationCollector(int value) {
        // Also true for RELATION_SORT_INFO, because the two constants are equal.
        return value ==  OperatorInfoTypes.SORT_INFO_COLLECTOR;
    }
    
    /**
     * Whether the information is sortInformation？
     * 
     * @param value
     *          the information's type
     * @return
     *          <code>true</code> if the argument value is SORT_INFO value.
     *          <code>false</code> if the argument value is not SORT_INFO value.
     */
    
    public static boolean isSortInformation(int value) {
        // Exact comparison against SORT_INFO (0x00001000).
        return value == OperatorInfoTypes.SORT_INFO; 
    }
    /**
     * Whether the information is topNInformation？
     * 
     * @param value
     *          the information's type
     * @return
     *          <code>true</code> if the argument value is TOPN_INFO value.
     *          <code>false</code> if the argument value is not TOPN_INFO value.
     */
    public static boolean isTopNInformation(int value) {
        // Exact comparison against TOPN_INFO (0x00004000).
        return value ==  OperatorInfoTypes.TOPN_INFO;
    }
    /**
     * Whether the information is sort information's type
     * 
     * @param type
     *          the orietnation value 
     * @return 
     *           <code>true</code> if the argument type is right.
     *           <code>false</code> if the argument type is wrong.
     */
    public static boolean isSortType(int type)
    {
        // valid sort types are 0, 1 and 2
        if(type!=1 && type!=2  && type != 0)
            return false;
        // Any value outside 0, 1 and 2 has already returned false above.
        return true;
    }
    
    
    /**
     * Whether the information is topN information's type
     * 
     * @param type
     *          the type value 
     * @return 
     *           <code>true</code> if the argument type is right.
     *           <code>false</code> if the argument type is wrong.
     */
    public static boolean isTopNType(int type)
    {
        // valid topN types are 0 to 3
        if(type!=0  &&type!=1 &&
           type!=2 && type!=3)
            return false;
        // Any value outside the range 0 to 3 has already returned false above.
        return true;
    }
    }
