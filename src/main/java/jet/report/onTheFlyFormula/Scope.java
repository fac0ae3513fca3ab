/*
 * Binds a report to one data source, query and business-logic name, and manages the fly formulas
 * and fly measures kept for that triple in a measure set among the report's children. Names
 * resolve first through the business logic of the matching queriable, then through the measure
 * set. Adding or changing a formula first checks its grammar alone with the check-only container
 * and converts it to a native expression through this scope as name converter. All fly formulas of
 * the set are then recompiled into one generated class, which replaces the set's previous class.
 * As compiler listener, any compile error is raised as an Error.
 */
package jet.report.onTheFlyFormula;

import java.util.UUID;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaCompiler;
import jet.formula.FormulaCompilerListener;
import jet.formula.FormulaExpressionConvertor;
import jet.formula.INameConvertor;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.report.conditionalFormatting.JetRptUFormula;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUFileQuery;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * It's a context in which fly formulas or fly measures are compiled.
 */
public class Scope implements INameConvertor, FormulaCompilerListener {
    private final JetRptReport report;    
    private final JetUUniverse universe;
    /**
     * Both constructors turn a null name into "", so findOrCreateMeasureSet can call
     * equalsIgnoreCase on all three names.
     */
    private String dataSourceName = "";
    private String queryName = "";
    private String rcName = "";
    public static final String CLASSNAME_PREFIX = "FYC_";

	public JBusinessLogic getBusinessLogic(){
		// The queriable is found by data source and query name. A null result or any kind other
		// than the four below reaches the else branch and throws.
		JetUQueriable cp = universe.getQueriableByResourceName(dataSourceName,queryName);
		if (cp instanceof JetUQuery){
			return ((JetUQuery)cp).getBL();
		} else if (cp instanceof JetUProcedure){
			return ((JetUProcedure)cp).getBL();
		} else if (cp instanceof JetUFileQuery){
			return ((JetUFileQuery)cp).getBL();
		} else if (cp instanceof JetUUserDataSource){
			return ((JetUUserDataSource)cp).getBL();
		} else { 
			throw new RuntimeException("Does not support JetUHDSTable");
		}		
	}

    /**
     * Returns the catalog used by this scope.
     * @return the catalog used by this scope
     */
    public JetUUniverse getCatalog() {
        return universe;
    }

    /**
     * Returns a JetRptReport.
     * @return a JetRptReport.
     */
    public JetRptReport getReport() {
        return report;
    }

	public String getRCName(){
		return rcName;
	}
	/**
	 * Returns a database source name to which the scope points.
	 * @return a database source name to which the scope points.
	 */
	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

    public Scope(JetRptReport report, JetUUniverse universe, String dataSourceName, String queryName, String rcName) {
        this.report = report;
        this.queryName = queryName == null ? "" : queryName;
        this.universe = universe;
        this.dataSourceName = dataSourceName == null ? "" : dataSourceName;
        this.rcName = rcName == null ? "" : rcName;
    }

    /**
     * Constructs
     * @param report JetRptReport
     * @param ds JetRptDataSet
     */
    public Scope(JetRptReport report, JetRptDataSet ds) {
        // Universe, data source and query come from the data set; rcName is the name of the data
        // set's business logic, or "" when there is none.
        JetUUniverse universe = ds.getCurrentUniverse();
        String dsn = ds.getDataSourceName();
        String queryName = ds.getQueryName();
        String rcName="";
        JBusinessLogic bs = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(universe, dsn, queryName);
        if (bs != null) {
            rcName = bs.getName();
        }
        this.report = report;
        this.queryName = queryName == null ? "" : queryName;
        this.universe = universe;
        this.dataSourceName = dsn == null ? "" : dsn;
        this.rcName = rcName;

    }

    /**
     * Only returns the displayName.
     */
    public String getQualifiedDisplayName(String displayName) {
    	return displayName;
    }

    /**
     * The business logic is searched before the measure set, so a business-logic node hides a fly
     * formula or measure with the same display name. The set is never created by a lookup.
     */
    public BLNode getBLNodeByQualifiedDisplayName(String displayName) {
    	BLNode blNode = null;
    	JBusinessLogic bs = getBusinessLogic();
    	if (bs != null){
    		blNode = getBusinessLogic().getByDisplayName(displayName);
    	}
    	if (blNode == null){
        	JetRptFlyFormulaMeasureSet set = findOrCreateMeasureSet(false);
			if (set != null){
        		blNode = set.getBLNodeByQualifiedDisplayName(displayName);
        	}        	
    	}
		return blNode;
    }
    
    /**
     * Same two-stage lookup as above, but keyed by the business-logic qualified name.
     */
    public BLNode getBLNodeByBLQualifyName(String blQualifyName){
    	BLNode blNode = null;
    	JBusinessLogic bs = getBusinessLogic();
    	if (bs != null){
    		blNode = bs.get(blQualifyName);
    	}
    	if (blNode == null){
        	JetRptFlyFormulaMeasureSet set = findOrCreateMeasureSet(false);
			if (set != null){
        		blNode = set.getBLNodeByBLQualifyName(blQualifyName);
        	}        	
    	}
    	return blNode;
    }

    public String convertDbFieldName(String displayName) {
    	// Maps a data element's display name to its mapping name; an unknown name throws
    	// IllegalArgumentException.
    	DataElementInfo bs = (DataElementInfo) getBusinessLogic().getByDisplayName(displayName); 
        if (bs == null){
            throw new IllegalArgumentException("Can't find the DataElementInfo which name is: " + displayName);
        }
        return bs.getRefMappingName();
    }

    public String convertFormulaName(String formulaName) {
    	// Maps a fly formula's display name to its mapping name; an unknown name throws
    	// IllegalArgumentException.
    	JetRptFlyFormulaMeasureSet set = findOrCreateMeasureSet(false);
        JetRptFlyFormula ff = set.getFlyFormulaByQualifiedDisplayName(formulaName);        
        if (ff == null){
            throw new IllegalArgumentException("Can't find the JetRptFlyFormula which name is: " + formulaName);
        }
        return ff.getMappingName();
    }

    /**
     * Compiles fly formulas.
     */
	private synchronized void recompileFlyFormulas(){
		JetRptFlyFormulaMeasureSet set = findOrCreateMeasureSet(false);

		if (set == null){
			return;
		}
        Vector dynamicFormulas = new Vector();
        // The container gets the same vector that the loop fills, so each formula compiled against
        // it can see the others.
        OnTheFlyFormulaContainer env = new OnTheFlyFormulaContainer(this, dynamicFormulas);
        
        Vector v = set.getChildren();
        Hashtable newFormulaMap = new Hashtable();
        for (int i = 0; i < v.size(); i++) {
            Object o = v.get(i);
            if (o instanceof JetRptFlyFormula) {
                JetRptFlyFormula f = (JetRptFlyFormula) o;
                // Each formula is named by its mapping name and built from the native expression
                // stored in its catalog formula, not the display expression.
                JetRptFormula rptFormula = new JetRptFormula(f.getMappingName(), f.getJetUFormula().getExpression(), env);
                newFormulaMap.put(f, rptFormula);
                dynamicFormulas.add(rptFormula);
            }
        }

        JetRptFlyFormulaClass original = getJetRptFlyFormulaClass();
        if (original != null){
        	// The set's current class is removed before the new one is added below.
        	ObjectLogicFactory.getBasicComponentLogic().remove(original);//删除原有FLY类
        }

		FormulaCompiler compiler = new FormulaCompiler(this);
		// A random UUID with '-' replaced by '_' keeps the generated class name a valid Java
		// identifier.
		String cName = CLASSNAME_PREFIX + UUID.randomUUID().toString().replace('-', '_');
		String classBody = compiler.compileFormulas(dynamicFormulas,cName, env);//编译多个公式，生成多个方法
        // After compiling, each formula's parse info, parse status, SQL type and precision are
        // copied back into its catalog formula.
        Enumeration en = newFormulaMap.keys();
		while (en.hasMoreElements()){
        	JetRptFlyFormula f = (JetRptFlyFormula) en.nextElement();
        	JetRptFormula ff = (JetRptFormula) newFormulaMap.get(f);
        	JetRptUFormula jetUFormula = (JetRptUFormula)f.getJetUFormula();
        	jetUFormula.formulainfo.setByteArray(ff.formulainfo.toByteArray());
			jetUFormula.setParsedOK(ff.formulainfo.parseOK);
            f.getJetUFormula().setSqlType(ff.getColDesc().sqlType);
            f.getJetUFormula().setPrecision(ff.getColDesc().precision);
        }
        // the class is in the package of the formula classes (as the conditional formats' class)
        JetRptFlyFormulaClass c=new JetRptFlyFormulaClass(JavaFormula.FROMULA_PACKAGE + cName,classBody);
        ObjectLogicFactory.getBasicComponentLogic().add(set,c);//添加公式类
    }

    /**
     * Adds a new fly measure.
     */
    public JetRptFlyMeasure addDynamicMeasure(String mappingName, String displayName, String formulaDisplayName) throws
        DisplayNameAlreadyExistsException {
        // The new measure's display name must not already name a business-logic node, fly formula
        // or fly measure.
        if (checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(displayName)) {
            throw new DisplayNameAlreadyExistsException(displayName);
        }
        String formulaName;
        // A fly formula reference is stored by its formula mapping name; any other name is treated
        // as a data element and mapped by convertDbFieldName.
        BLNode obj = getBLNodeByQualifiedDisplayName(formulaDisplayName);
        if (obj instanceof JetRptFlyFormula) {
            formulaName = convertFormulaName(formulaDisplayName);
        } else {
            formulaName = convertDbFieldName(formulaDisplayName);
        }
        JetRptFlyMeasure measure = new JetRptFlyMeasure(mappingName, displayName, formulaDisplayName, formulaName);
		// The set is created if the scope has none yet.
		JetRptFlyFormulaMeasureSet set = findOrCreateMeasureSet(true);
        ObjectLogicFactory.getBasicComponentLogic().add(set, measure);
        return measure;
    }

    /**
     * Deletes a fly formula that is specified by an qualified display name.
     */
    public synchronized void delFlyFormulaByQualifiedDisplayName(String formulaQualifiedDisplayName) {
        JetRptFlyFormulaMeasureSet set = findOrCreateMeasureSet(false);
        // The set must already exist here. Recompiling afterwards drops the deleted formula's
        // method from the generated class.
        JetRptFlyFormula formula = set.getFlyFormulaByQualifiedDisplayName(formulaQualifiedDisplayName);
        ObjectLogicFactory.getBasicComponentLogic().remove(formula);
        recompileFlyFormulas();
    }

    /**
     * Deletes a fly measure.
     */
    public synchronized void delDynamicMeasureByQualifiedDisplayName(String measureQualifiedDisplayName) {
		JetRptFlyFormulaMeasureSet set = findOrCreateMeasureSet(false);
        // No recompile is needed, because recompileFlyFormulas compiles only JetRptFlyFormula
        // children, never measures.
        JetRptFlyMeasure measure = set.getDynamicMeasureByQualifiedDisplayName(measureQualifiedDisplayName);
        ObjectLogicFactory.getBasicComponentLogic().remove(measure);
    }

    public synchronized JetRptFlyFormula addOnTheFlyFormula(String formulaName, String formulaExpression) throws DisplayNameAlreadyExistsException, ParseFormulaFailedException {

        if (checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(formulaName)) {
            throw new DisplayNameAlreadyExistsException(formulaName);
        }
		JetRptFlyFormulaMeasureSet set = findOrCreateMeasureSet(true);

        // The check-only container resolves names against this scope without touching the
        // generated class.
        JetRptFormula jrf = new JetRptFormula(formulaName, formulaExpression, new OnTheFlyFormulaContainerForCheckOnly(this));
        FormulaCompiler compiler = new FormulaCompiler(this);
        Vector v = new Vector(1);
        v.add(jrf);
        // Compile one formula for grammar checking.
        compiler.checkFormulas(v);
        // The converter gets this scope as its name converter, which maps display names to mapping
        // names.
        String nativeExpression = new FormulaExpressionConvertor(this).convert(jrf);
        JetRptFlyFormula f = new JetRptFlyFormula(this, formulaName, formulaExpression, nativeExpression);
		// The formula is added to the set before recompiling, so it is part of the new class.
		ObjectLogicFactory.getBasicComponentLogic().add(set, f);

        // Compile all formulas.
        recompileFlyFormulas();

        return f;
    }

    public synchronized JetRptFlyFormula modifyFlyFormula(String oldFormulaQualifiedDisplayName, String displayName, String formulaExpression) throws
        DisplayNameAlreadyExistsException,
        ParseFormulaFailedException {
        // The rename check is skipped when the old and new names differ only in case.
        if (!oldFormulaQualifiedDisplayName.equalsIgnoreCase(displayName)) {
            if (checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(displayName)) {
                throw new DisplayNameAlreadyExistsException(displayName);
            }
        }

        JetRptFlyFormulaMeasureSet set = findOrCreateMeasureSet(false);
        JetRptFlyFormula f = set.getFlyFormulaByQualifiedDisplayName(oldFormulaQualifiedDisplayName);
        // An expression that differs only in case (a text "a" made "A") is an edit as well.
        if (!f.getFormulaExpression().equals(formulaExpression)) {
            JetRptFormula jrf = new JetRptFormula(displayName, formulaExpression, new OnTheFlyFormulaContainerForCheckOnly(this));
            FormulaCompiler compiler = new FormulaCompiler(this);
            Vector v = new Vector(1);
            v.add(jrf);
            // Compile one formula for grammar checking.
            compiler.checkFormulas(v);
            String nativeExpression = new FormulaExpressionConvertor(this).convert(jrf);
            f.modify(displayName, formulaExpression, nativeExpression);
        } else {
        	// With the same expression and a name differing at most in case, nothing changes and
        	// nothing is recompiled. For example, renaming "Sum" to "SUM" returns the formula as
        	// it was.
        	if(oldFormulaQualifiedDisplayName.equalsIgnoreCase(displayName))
        		return f;
        	// For a rename only, the stored display and native expressions are reused without a
        	// grammar check.
        	f.modify(displayName, f.getFormulaExpression(), f.getJetUFormula().getExpression());
        }
        recompileFlyFormulas();
        return f;
    }

    public synchronized Vector getOnTheFlyFormulaList() {
        // An empty vector is returned when no set exists; this never creates one.
        JetRptFlyFormulaMeasureSet set = findOrCreateMeasureSet(false);
		if (set != null){
			return set.getOnTheFlyFormulaList();
		}else {
			return new Vector(0);	
		}
    }

    public Vector getDynamicMeasureList() {
        JetRptFlyFormulaMeasureSet set = findOrCreateMeasureSet(false);
		if (set != null){
			return set.getDynamicMeasureList(); 
		}else {
			return new Vector(0);
		}
    }

    public synchronized JetRptFlyFormulaClass getJetRptFlyFormulaClass() {
		JetRptFlyFormulaMeasureSet set = findOrCreateMeasureSet(false);
		if (set != null){
			return set.getFormulaClass();
		}else{
			return null;
		}
    }

	/**
	 * A set matches when its three names equal the scope's names, ignoring case, and the first
	 * match is returned. A new set is made and added to the report only when isCreate is true;
	 * otherwise the result is null.
	 */
	private synchronized JetRptFlyFormulaMeasureSet findOrCreateMeasureSet(boolean isCreate){
		String dataSourceName = getDataSourceName();
		String rcName = getRCName();
		String queryName = getQueryName();
		Vector v = getReport().getChildren();
        for (int i = 0; i < v.size(); i++) {
            Object o = v.get(i);
            if (o instanceof JetRptFlyFormulaMeasureSet) {
                JetRptFlyFormulaMeasureSet set = (JetRptFlyFormulaMeasureSet)o;
                if( set.getRCName().equalsIgnoreCase(rcName) &&
                	set.getQueryName().equalsIgnoreCase(queryName) &&
                	set.getDatasourceName().equalsIgnoreCase(dataSourceName)){
                	return set;
                }
            }
        }        
        if (isCreate){
        	JetRptFlyFormulaMeasureSet set = new JetRptFlyFormulaMeasureSet(dataSourceName,queryName,rcName);
        	ObjectLogicFactory.getBasicComponentLogic().add(getReport(),set);
        	return set;			        	
        }
        return null;
	}

    public JetRptFlyMeasure modifyDynamicMeasure(String measureMappingName, String oldMeasureQualifiedDisplayName, String measureDisplayName, String formulaQualifiedDisplayName) throws
        DisplayNameAlreadyExistsException {
        if (!oldMeasureQualifiedDisplayName.equalsIgnoreCase(measureDisplayName)) {
            if (checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(measureDisplayName)) {
                throw new DisplayNameAlreadyExistsException(measureDisplayName);
            }
        }

        // The old name must resolve to a fly measure, because the result is cast without a check.
        JetRptFlyMeasure m = (JetRptFlyMeasure) getBLNodeByQualifiedDisplayName(oldMeasureQualifiedDisplayName);

        String formulaName;
        // The referenced name is resolved as in addDynamicMeasure: a fly formula's mapping name,
        // otherwise a data element's mapping name.
        BLNode obj = getBLNodeByQualifiedDisplayName(formulaQualifiedDisplayName);
        if (obj instanceof JetRptFlyFormula) {
            formulaName = convertFormulaName(formulaQualifiedDisplayName);
        } else {
            formulaName = convertDbFieldName(formulaQualifiedDisplayName);
        }
        m.modify(measureMappingName, measureDisplayName, formulaQualifiedDisplayName, formulaName);
        return m;
    }

    /**
     * Implementation of FormulaCompilerListener interface.
     */
    public void translateComplete(Vector errors){
        // An empty error list returns normally. Otherwise the first error is thrown as an Error,
        // so later errors are never reported.
        for (int i=0;i<errors.size();i++){
            FormulaSyntaxErrorException err= (FormulaSyntaxErrorException)errors.get(i);
            throw new Error("OnTheFlyFormula Compile Formula Error: "+err.getErrorStr());
        }        
    }

    /**
     * Verifies if the specified qualified display name exists in the scope, that is, whether it
     * names a node of the business logic used by the scope, an already defined fly formula
     * or an already defined fly measure.
     * @return Returns whether the specified qualified display name exists in the scope.
     */
    public boolean checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(String displayName) {
        return getBLNodeByQualifiedDisplayName(displayName) != null;
    }

    public void checkOnTheFlyFormulaGrammar(String formulaExpression) throws ParseFormulaFailedException {
        // "CHECK" is only a name for the formula being checked. Nothing is stored and nothing is
        // recompiled.
        JetRptFormula jrf = new JetRptFormula("CHECK", formulaExpression, new OnTheFlyFormulaContainerForCheckOnly(this));
        FormulaCompiler compiler = new FormulaCompiler(this);
        Vector v = new Vector(1);
        v.add(jrf);
        // Compile one formula for grammar checking.
        compiler.checkFormulas(v);
    }

    /**
     * 通过mappingName获取FlyFormula,只是非名称在列表中搜索
     * @param mappingName String
     * @return JetRptFlyFormula
     */
    public JetRptFlyFormula getOnTheFlyFormulaByMappingName(String mappingName) {
		// Case-insensitive linear search over the set's fly formulas; returns null when none
		// matches or no set exists.
		Vector v = getOnTheFlyFormulaList();
		JetRptFlyFormula ff;
		for (int i = 0; i < v.size(); i++) {
			ff = (JetRptFlyFormula) v.get(i);
			if (ff.getMappingName().equalsIgnoreCase(mappingName)) {
				return ff;
			}
		}
        return null;
    }
}
