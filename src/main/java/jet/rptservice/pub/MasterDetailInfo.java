/*
 * Gathers the master-detail link settings of one report object (a field, an area or a picture)
 * into a single snapshot. The constructor reads every property through the read helpers, which
 * pick the right typed property by the object's runtime type; an area flagged UseDefault is read
 * through its based area instead. Comparison operators and logic words are turned into the numeric
 * codes below. The join operator is kept as an int, while the operator and logic vectors hold
 * those codes as decimal strings. Callers then read the results through the getters, and may later
 * overwrite the detail report and view names.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.report.JetRptArea;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.Tools;

public class MasterDetailInfo {
    /**
     * Operator codes as produced by parseOpCode; OP_INVALID_VALUE is only used for a missing join
     * operator.
     */
    public final static int OP_INVALID_VALUE = -1;
    public final static int OP_MORE_THAN = 0;
    public final static int OP_MORE_EQUAL = 1;
    public final static int OP_LESS_THAN = 2;
    public final static int OP_LESS_EQUAL = 3;
    public final static int OP_NOT_EQUAL = 4;
    public final static int OP_EQUAL = 5;
    // logic code
    public final static int LOGIC_INVALID_VALUE = -1;
    public final static int LOGIC_AND = 0;
    public final static int LOGIC_OR = 1;
    public final static int LOGIC_END = 2;

    /**
     * Never filled by the constructor; it stays null until setParentQueryDCName is called.
     */
    private String parentComponentName = null;
    private String parentQueryDCName = null;
    private String rptSetName;
    private String rptName;
    private String viewName;
    private String masterJoin;
    private int joinOp;
    private String detailJoin;

    private Vector masterCols;
    /**
     * After construction this holds String forms of the OP_ codes, such as "5", not the operator
     * symbols read from the object.
     */
    private Vector ops;
    private Vector detailCols;
    /**
     * Holds String forms of the LOGIC_ codes, such as "0" for AND.
     */
    private Vector logics;
    private Vector paraInMaster;
    private Vector paraInDetail;
    private Vector targetComponentName;
    /**
     * Package-private, unlike the other fields.
     */
    boolean sameEncoding;

    /**
     * Reads every property from the object in a fixed order. Any failure while parsing an operator
     * or a logic word is rethrown as error 220003, so callers never see the 220017 error that
     * parseLogicCodes raises for an unknown logic word. The object must be a JetRptField, a
     * JetRptArea or a JetRptPicture.
     */
    public MasterDetailInfo(JetRptObject jet) throws JRScheduleException {
        String detailRptStr;
        // The name is taken from the object itself, even when an area's other settings come from
        // its based area.
        this.parentComponentName = jet.getInstName();
        detailRptStr = this.readDetailRpt(jet);
        String[] strs = JetRptField.parseRptName(detailRptStr); // rptset/rptname/viewname
        this.rptSetName = strs[0];
        this.rptName = strs[1];
        this.viewName = strs[2];
        this.masterJoin = this.readMasterJoin(jet);
        String joinOpStr = this.readJoinOp(jet);

        try {
            // A missing join operator is not an error; it is stored as OP_INVALID_VALUE (-1). An
            // unknown one, such as "!=", raises the exception handled below.
            this.joinOp = (joinOpStr == null) ? OP_INVALID_VALUE : this.parseOpCode(joinOpStr);
        } catch (JRScheduleException e) {
            throw new JRScheduleException(220003);
        }
        this.detailJoin = this.readDetailJoin(jet);

        this.masterCols = this.readMasterCols(jet);
        Vector vector = this.readOps(jet);

        try {
            this.ops = this.parseOpCodes(vector);
        } catch (JRScheduleException e) {
            throw new JRScheduleException(220003);
        }
        this.detailCols = this.readDetailCols(jet);
        vector = this.readLogics(jet);

        try {
            // The specific 220017 error and its offending word are replaced here by the generic
            // 220003.
            this.logics = this.parseLogicCodes(vector);
        } catch (JRScheduleException e) {
            throw new JRScheduleException(220003);
        }

        this.paraInMaster = this.readParaValInMaster(jet);
        this.paraInDetail = this.readParaInDetail(jet);
        this.targetComponentName = this.readTargetCompInst(jet);
        this.sameEncoding = this.readSameEncoding(jet);
    }

    /**
     * Returns the based area when the area is set to use defaults, otherwise the area itself.
     */
    private JetRptArea resolveDefaultArea(JetRptArea jra) {
        // The UseDefault property must be a JetBoolean and getBasedArea must return a JetRptArea,
        // or the casts fail. Only one level is resolved: the based area's own UseDefault flag is
        // not checked.
        return (((JetBoolean) jra.getPropertyByName("UseDefault")).booleanValue()) ? ((JetRptArea)jra.getBasedArea()):jra;
    }
    
    /**
     * Each read helper follows the same pattern: a field and a picture are read directly, an area
     * through resolveDefaultArea. Any object that is neither a field nor an area is cast to
     * JetRptPicture, which throws ClassCastException for other types.
     */
    private String readDetailRpt(JetRptObject jet) {
        return (jet instanceof JetRptField)?((JetRptField)jet).detailRpt.get():
        	(jet instanceof JetRptArea)?(this.resolveDefaultArea((JetRptArea)jet)).detailRpt.get():
        		((JetRptPicture)jet).detailRpt.get();
    }

    private String readMasterJoin(JetRptObject jet) {
        return (jet instanceof JetRptField)?((JetRptField)jet).masterJoin.get():
        	(jet instanceof JetRptArea)?(this.resolveDefaultArea((JetRptArea)jet)).masterJoin.get():
        		((JetRptPicture)jet).masterJoin.get();
    }

    private String readJoinOp(JetRptObject jet) {
        return (jet instanceof JetRptField)?((JetRptField)jet).joinOp.get():
        	(jet instanceof JetRptArea)?(this.resolveDefaultArea((JetRptArea)jet)).joinOp.get():
        		((JetRptPicture)jet).joinOp.get();
    }

    private String readDetailJoin(JetRptObject jet) {
        return (jet instanceof JetRptField)?((JetRptField)jet).detailJoin.get():
        	(jet instanceof JetRptArea)?(this.resolveDefaultArea((JetRptArea)jet)).detailJoin.get():
        		((JetRptPicture)jet).detailJoin.get();
    }

    private Vector readMasterCols(JetRptObject jet) {
        return (jet instanceof JetRptField)?((JetRptField)jet).masterCols.get():
        	(jet instanceof JetRptArea)?(this.resolveDefaultArea((JetRptArea)jet)).masterCols.get():
        		((JetRptPicture)jet).masterCols.get();
    }

    private Vector readOps(JetRptObject jet) {
        return (jet instanceof JetRptField)?((JetRptField)jet).ops.get():
        	(jet instanceof JetRptArea)?(this.resolveDefaultArea((JetRptArea)jet)).ops.get():
        		((JetRptPicture)jet).ops.get();
    }

    private Vector readDetailCols(JetRptObject jet) {
        return (jet instanceof JetRptField)?((JetRptField)jet).detailCols.get():
        	(jet instanceof JetRptArea)?(this.resolveDefaultArea((JetRptArea)jet)).detailCols.get():
        		((JetRptPicture)jet).detailCols.get();
    }

    private Vector readLogics(JetRptObject jet) {
        return (jet instanceof JetRptField)?((JetRptField)jet).logics.get():
        	(jet instanceof JetRptArea)?(this.resolveDefaultArea((JetRptArea)jet)).logics.get():
        		((JetRptPicture)jet).logics.get();
    }

    private Vector readTargetCompInst(JetRptObject jet) {
        return (jet instanceof JetRptField)?((JetRptField)jet).detailTargetCompInst.get():
        	(jet instanceof JetRptArea)?(this.resolveDefaultArea((JetRptArea)jet)).detailTargetCompInst.get():
        		((JetRptPicture)jet).detailTargetCompInst.get();
    }

    /**
     * Unlike the other helpers, this one returns a primitive, so sameEncoding always has a value.
     */
    private boolean readSameEncoding(JetRptObject jet) {
        return (jet instanceof JetRptField)?((JetRptField)jet).sameEnc.get():
        	(jet instanceof JetRptArea)?(this.resolveDefaultArea((JetRptArea)jet)).sameEnc.get():
        		((JetRptPicture)jet).sameEnc.get();
    }

    private Vector readParaValInMaster(JetRptObject jet) {
        return (jet instanceof JetRptField)?((JetRptField)jet).paraValInMaster.get():
        	(jet instanceof JetRptArea)?(this.resolveDefaultArea((JetRptArea)jet)).paraValInMaster.get():
        		((JetRptPicture)jet).paraValInMaster.get();
    }

    private Vector readParaInDetail(JetRptObject jet) {
        return (jet instanceof JetRptField)?((JetRptField)jet).paraInDetail.get():
        	(jet instanceof JetRptArea)?(this.resolveDefaultArea((JetRptArea)jet)).paraInDetail.get():
        		((JetRptPicture)jet).paraInDetail.get();
    }

    // The operator code is stored from the opposite side of the comparison,
    // so ">=" maps to OP_LESS_EQUAL, "<" to OP_MORE_THAN and so on.
    private int parseOpCode(String op) throws JRScheduleException {
        // The comparison is exact and case-sensitive, so a value with spaces, such as " = ",
        // matches nothing and falls through to the error branch.
        int opVal = OP_INVALID_VALUE;
        if (op.equals(">="))
            opVal = OP_LESS_EQUAL;
        else if (op.equals(">"))
            opVal = OP_LESS_THAN;
        else if (op.equals("<="))
            opVal = OP_MORE_EQUAL;
        else if (op.equals("<"))
            opVal = OP_MORE_THAN;
        else if (op.equals("<>"))
            opVal = OP_NOT_EQUAL;
        else if (op.equals("="))
            opVal = OP_EQUAL;
        else {
            // The bad operator is logged before the exception is thrown, because the exception
            // itself carries no code or message.
            JRLog.error(1, "trace master detail op: " + op);
            throw new JRScheduleException();
        }
        return opVal;
    }

    /**
     * Converts a symbol into the decimal text of its code; for example "<" maps to OP_MORE_THAN
     * and yields "0", and "<>" yields "4".
     */
    private String formatOpCode(String op) throws JRScheduleException {
        return String.valueOf(this.parseOpCode(op));
    }

    /**
     * A null input gives null and an empty one gives an empty vector. Every element must be a
     * String. The first bad operator aborts the loop, so no partial result is returned.
     */
    private Vector parseOpCodes(Vector ops) throws JRScheduleException {
        if (ops == null)
            return null;

        Vector ret = new Vector();
        for (int i = 0; i < ops.size(); i++)
            ret.addElement(this.formatOpCode((String) ops.elementAt(i)));

        return ret;
    }

    /**
     * Maps each word case-insensitively, so "and" gives "0", "Or" gives "1" and "END" gives "2". A
     * null input returns null, and any other word throws error 220017 naming the word.
     */
    private Vector parseLogicCodes(Vector logics) throws JRScheduleException {
        if (logics == null)
            return null;

        Vector ret = new Vector();
        for (int i = 0; i < logics.size(); i++) {
            String logic = (String) logics.elementAt(i);
            // This default never reaches the result, because the final else throws instead.
            String logicCode = String.valueOf(LOGIC_INVALID_VALUE);

            if (logic.equalsIgnoreCase("AND"))
                logicCode = String.valueOf(LOGIC_AND);
            else if (logic.equalsIgnoreCase("OR"))
                logicCode = String.valueOf(LOGIC_OR);
            else if (logic.equalsIgnoreCase("END"))
                logicCode = String.valueOf(LOGIC_END);
            else
                throw new JRScheduleException(
                    220017,
                    new String[] { logic },
                    null);
            ret.addElement(logicCode);
        }
        return ret;
    }

    public String getParentComponentName() {
        return this.parentComponentName;
    }

    public String getDetailRptSetName() {
        return this.rptSetName;
    }

    /**
     * Overwrites the report name parsed from the detail report string. The report set name has no
     * setter and keeps its parsed value.
     */
    public void setDetailRptName(String rptName) {
        this.rptName = rptName;
    }

    public String getDetailRptName() {
        return this.rptName;
    }

    public void setDetailViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getDetailViewName() {
        return this.viewName;
    }

    public String getMasterJoin() {
        return this.masterJoin;
    }

    /**
     * Returns one of the OP_ codes, or OP_INVALID_VALUE when the object defined no join operator.
     */
    public int getJoinOp() {
        return this.joinOp;
    }

    public String getDetailJoin() {
        return this.detailJoin;
    }

    public Vector getMasterCols() {
        return this.masterCols;
    }

    /**
     * Elements are decimal strings of the OP_ codes, so a caller must parse them before comparing
     * them with the constants.
     */
    public Vector getOps() {
        return this.ops;
    }

    public Vector getDetailCols() {
        return this.detailCols;
    }

    public Vector getLogics() {
        return this.logics;
    }

    public Vector getParaInMaster() {
        return this.paraInMaster;
    }

    public Vector getParaInDetail() {
        return this.paraInDetail;
    }

    public Vector getTargetCompName() {
        return this.targetComponentName;
    }

    public boolean isSameEncoding() {
        return this.sameEncoding;
    }

    public void setParentQueryDCName(String parentQueryDCName) {
        this.parentQueryDCName = parentQueryDCName;
    }

    public String getParentQueryDCName() {
        return this.parentQueryDCName;
    }

    /**
     * Entries are joined with no separator, so each label follows the previous value directly,
     * e.g. "parentComponentName: nullparentQueryDCName: null". The vectors are rendered through
     * Tools.toString.
     */
    public String toString() {
        String str = "";
        str += "parentComponentName: " + this.parentComponentName;
        str += ("parentQueryDCName: " + this.parentQueryDCName);
        str += ("rptSetName: " + this.rptSetName);
        str += ("rptName: " + this.rptName);
        str += ("viewName: " + this.viewName);
        str += ("masterJoin: " + this.masterJoin);
        str += ("joinOp: " + this.joinOp);
        str += ("detailJoin: " + this.detailJoin);
        str += ("masterCols: " + Tools.toString(this.masterCols));
        str += ("ops: " + Tools.toString(this.ops));
        str += ("detailCols: " + Tools.toString(this.detailCols));
        str += ("logics: " + Tools.toString(this.logics));
        str += ("paraInMaster: " + Tools.toString(this.paraInMaster));
        str += ("paraInDetail: " + Tools.toString(this.paraInDetail));
        str += ("targetComponentName: " + Tools.toString(this.targetComponentName));
        str += ("sameEncoding: " + this.sameEncoding);
        return str;
    }
}
