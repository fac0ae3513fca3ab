package jet.rptengine;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import jet.datastream.RecordLocation;
import jet.formula.JavaFormula;
import jet.jetc.ReadFailureException;
import jet.report.JetRptDataContainer;
import jet.report.conditionalFormatting.JetRptReportFormulaClass;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;

/**
 * Resolves resources, formulas and generated formula classes for report containers from the
 * report, its universe and its view center, and logs timings at trace level 5.
 */
public class JEngineInitializer implements EngineInitializer, RecordLocation {
	
	protected JetRptReport rptReport;
	protected JetUUniverse universe;
	protected ReportViewCenter rptViewCenter;

	Hashtable table = new Hashtable();
	
	/***
	 * The name of the object.
	 */
	private String addDimIndex = "JEngineInitializer: ";
	
	/***
	 * Get a resource entity by its name for the given container: first from the universe, then from the
	 * report's universe formulas, and finally from the on the fly formulas.
	 * 
	 * @param container  The container info holding the DataSource, UQuery and BL name to look in.
	 * @param resourceName The name of the resource, which might be a datafield name, a universe formula name.
	 * @param forFormulas  A flag passed on to the universe lookup; when true, on the fly formulas are searched too.
	 * @return The entity for the resourceName, or null if none is found.
	 */
	protected Object getResourceEntity(ContainerInfo container, String resourceName, boolean forFormulas) {
		Object resourceEntity = null;
		// With an unknown data set type, the universe is not consulted and the search starts at
		// the report's formulas.
		if (container.dataSetType != ContainerInfo.DATASET_UNKNOWN) {
			resourceEntity = ReportTools.getResourceEntity(universe, 
					container.dataSourceName, container.uQueryName, resourceName, container.getBLName(), forFormulas);
		}
		if (resourceEntity == null) {
			// The cache is keyed by the upper-case name, so the lookup upper-cases too;
			// resourceName must therefore be non-null. A cache hit returns at once and skips the
			// on the fly formula search.
			resourceEntity = container.rptUFmls.get(resourceName.toUpperCase());
			if (resourceEntity != null) {
				return resourceEntity;
			}

			// look up the report's universe formulas of the data source.
			JetRptReportUFormulaSet universeFormulaSet = rptReport.getUFormulaSet(container.dataSourceName);
			if (universeFormulaSet != null) {
				Vector uFmls = universeFormulaSet.getChildren();
				for (int i = 0; i < uFmls.size(); i++) {
					Object tempfml = (Object) uFmls.get(i);
					if (tempfml instanceof JetUFormula) {
						if (((JetUFormula) tempfml).getResourceName().equalsIgnoreCase(resourceName)) {
							// Cache the found JetUFormula, keyed by its upper-case resource name.
							container.rptUFmls.put(((JetUFormula) tempfml).getResourceName().toUpperCase(), tempfml);
							resourceEntity = tempfml;
							break;
						}
					}
				}
			}
		}		
		if (resourceEntity == null && forFormulas) {
			Scope scope = new Scope(rptReport, universe, container.dataSourceName, 
						container.uQueryName, container.blName);
			
			resourceEntity = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic()
			    .getBLNodeByBLQualifyName(scope, resourceName);
		}
		return resourceEntity;
	}
	
	/**
	 * Load the measure for the on the fly formula mapping name.
	 *
	 * @param container The given container info
	 * @param onTheFlyFormulaMappingn  The given MappingName for the target on the fly formula.
	 * @return The loaded JetRptFlyFormula instance.
	 */
	protected JetRptFlyFormula getOnTheFlyFormulaByMappingName(ContainerInfo container, String onTheFlyFormulaMappingn) {
		Scope scope = new Scope(rptReport, universe, container.dataSourceName, 
				container.uQueryName, container.blName);
		return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getOnTheFlyFormulaByMappingName(scope,onTheFlyFormulaMappingn);
	}
		
	/**
	 * Look up a resource entity by its name for the given container.
	 * 
	 * @param container The given container info from which the resource entity is going to be selected.
	 * @param resourceClassName The name of the resource, which might be a datafield name, a universe formula name or a bl name.
	 *
	 * @return The resource entity, or null if it is not found.
	 */
	private Object bytesToClass(ContainerInfo container, String resourceClassName) {
		// The search order is: universe entity, then the container's cached report formulas, then
		// the on the fly formula with this mapping name. The first non-null result wins.
		Object cls = null;

		if (container.dataSetType != ContainerInfo.DATASET_UNKNOWN) {
			cls = ReportTools.getResourceEntity(universe, 
				container.dataSourceName, container.uQueryName, resourceClassName, container.getBLName(), false);
		}

		// then, look in the report's universe formulas.
		if (cls == null) {
			// This lookup uses the name exactly as given, while getResourceEntity caches under the
			// upper-case name.
			cls = container.rptUFmls.get(resourceClassName);
		}

		// then, look for an on the fly formula.
		if (cls == null) {
			JetRptFlyFormula jrff = (JetRptFlyFormula) getOnTheFlyFormulaByMappingName(container, resourceClassName);
			if (jrff != null) {
				cls = jrff.getJetUFormula();
			}
		}

		return cls;
	}
	
	/**
	 * Get all the container's name involved.
	 *
	 * @return The names for data containers.
	 */
	protected String[] getAllDataContainerNodes() {
		return rptViewCenter.getAllDataContainerNames();
	}
	
	/**
	 * Retrieve all the DataContainer instances from the inner ReportViewCenter.
	 *
	 * @return The DataContainer instances involved in current processing.
	 */
	protected JetRptDataContainer[] getAllDataContainerInCenter() {
		String[] allContainerNames = getAllDataContainerNodes();
		// The result has one slot per container name. A slot stays null when the center does not
		// hold that container or has no info for it. Null names give an empty array.
		JetRptDataContainer[] retDataContainerANode = new JetRptDataContainer[allContainerNames == null ? 0 : allContainerNames.length];
		for (int i = 0; i < retDataContainerANode.length; i++) {
			String containerName = allContainerNames[i];
			if (rptViewCenter.containDataContainer(containerName) 
					&& rptViewCenter.getContainerInfo(containerName) != null) {
				retDataContainerANode[i] = rptViewCenter.getContainerInfo(containerName).container;
			}
		}
		return retDataContainerANode;
	}
	
	/**
	 * Load the Java formula of the given data source.
	 *
	 * @param dataSourceName The name of given DataSource.
	 * @return The loaded JavaFormula for the dataSourceName.
	 * @exception JRScheduleException if the formula cannot be loaded
	 */
	protected JavaFormula loadJavaFormula(String dataSourceName) throws JRScheduleException {
		// t0 is set only when trace level 5 is on, and the elapsed time is logged only under the
		// same check.
		long t0 = 0L;
		if (JRLog.isTrace(5)) {
			t0 = System.currentTimeMillis();
		}

		JavaFormula retFormula = null;
		Throwable cause = null;
        try {
			retFormula = universe.loadJavaFormula(dataSourceName);
        } catch (GenerateFormulasCodeException e) {
        	cause = e;
        } catch (ReadFailureException e) {
        	cause = e;
        } catch (ClassNotFoundException e) {
        	cause = e;
        } catch (FileNotFoundException e) {
        	cause = e;
        } catch (IOException e) {
        	cause = e;
        } catch (InstantiationException e) {
        	cause = e;
        } catch (IllegalAccessException e) {
        	cause = e;
        } catch (LoadJavaFormulaException e) {
        	cause = e;
        } catch (Throwable e) {
        	cause = e;
        } finally {
        	if (retFormula == null) {
        		throw new JRScheduleException(225010, new String[] {dataSourceName}, cause);
			}
        }
        if (JRLog.isTrace(5)) {
           // get target of this call
			String theTarget = name();
			long t1 = System.currentTimeMillis();
			JRLog.trace(5, theTarget + ", rptEngine load JavaFormula for dataSource: " + dataSourceName +
				", [ELAPSED]: " + new Long(t1 - t0).toString() + " ms.");
		}
		
		return retFormula;
	}
	
	/**
	 * Load the java class for the on the fly formula measure of the given scope.
	 * 
	 * @param scope
	 *            The Scope instance that hosts the querying on the fly formula measure.
	 * @return the java class for the on the fly formula measure, or null if the scope has none.
	 * @throws JRScheduleException if the class cannot be defined
	 */

	protected Class loadOnTheFlyJavaFormulaClass(Scope scope) throws JRScheduleException {
		long t0 = 0L;
		if (JRLog.isTrace(5)) {
			t0 = System.currentTimeMillis();
		}

		Class jetFormulaClass = null;
		JetRptFlyFormulaClass jetRptFlyFormulaClass = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic()
				.getJetRptFlyFormulaClass(scope);
		Throwable cause = null;
		if (jetRptFlyFormulaClass != null) {
			try {
				jetFormulaClass = DynamicClassManager.getInstance().bytesToClass(
						jetRptFlyFormulaClass.getClassName(), jetRptFlyFormulaClass.getClassBytes());
			} catch (Throwable t) {
				cause = t;
			} finally {
				// Any failure to define the class, or a null class, is reported as 225030 for this
				// scope. A scope with no fly formula class skips this block and the method returns
				// null.
				if (jetFormulaClass == null) {
					String datasrcName = scope.toString();
					throw new JRScheduleException(225030, new String[] {datasrcName}, cause);
				}
			}
		}

		if (JRLog.isTrace(5)) {
			// get target of this call
			String theTarget = name();
			long t1 = System.currentTimeMillis();
			JRLog.trace(5, theTarget + ", rptEngine get JavaFormula for on the fly formula: " +
					"dataSourceName = " + scope.getDataSourceName() + ", uQueryName = " + scope.getQueryName()
					+ ", blName = " + scope.getRCName() + ", [ELAPSED]: " + new Long(t1 - t0).toString() + " ms.");
		}

		return jetFormulaClass;
	}
	
	/**
	 * Retrieve a target BLNode instance according to the blNodeName parameter.
	 *
	 * @param container The given container info by which the target BLNode can be retrieved.
	 * @param blNodeName The given name for the target BLNode.
	 *
	 * @return The retrieved BLNode instance.
	 */
	BLNode getBLNode(ContainerInfo container, String blNodeName) {
		return ReportTools.getBLNode(universe, container.dataSourceName, container.uQueryName, container.blName, blNodeName);
	}
	
	/** 
	 * @return The universe it has loaded.
	 */
	public JetUUniverse getUniverse() {
		return this.universe;
	}
	
	/**
     * return the hashtable of the JetUFormula objects of the on the fly formulas, key is formula mapping name. (upper case)
     **/
    public Hashtable getHtJetRptFlyFormulaCollection(ContainerInfo container) {
		long t0 = 0L;
		if(JRLog.isTrace(5)) {
			t0 = System.currentTimeMillis();
		}
    	
		Hashtable ret = new Hashtable();
    	Vector l_v_flyFormula = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(
    			new Scope(rptReport, universe, container.dataSourceName, container.uQueryName, container.blName));
    	for (int i = 0; i < l_v_flyFormula.size(); i++) {
    		JetRptFlyFormula l_fml = (JetRptFlyFormula) l_v_flyFormula.elementAt(i);
    		JetUFormula l_jfml = l_fml.getJetUFormula();
    		// Mapping names that differ only in case share one key, so the later formula replaces
    		// the earlier one. Hashtable rejects null keys and values, so every formula here needs
    		// a mapping name and a JetUFormula.
    		ret.put(l_fml.getMappingName().toUpperCase(), l_jfml);
    	}
    	if(JRLog.isTrace(5))	{
			long t1 = System.currentTimeMillis();
			//get target of this call
			String theTarget = name();
			JRLog.trace(5, theTarget + " JEngineInitializer.getHtJetRptFlyFormulaCollection is " + ret + 
				",  [ELAPSED]: " + new Long(t1 - t0).toString() + " ms");
		}
    	
    	return ret;
    }

	/**
	 * find the formula class for specified dataset.
	 * 
	 * If not found, return null;
	 * */
	protected Class loadRptFormulaClass(String dataSourceName) throws JRScheduleException {
		Class retFmClass = null;

		long t0 = 0L;
		if (JRLog.isTrace(5)) {
			t0 = System.currentTimeMillis();
		}

		JetRptReportFormulaClass ufmlClass = null;
		JetRptReportFormulaClassSet ufmlClassSet = rptReport.getConditionalFormatClassSet();
		
		if (ufmlClassSet != null) {
			Vector ufmlClasses = ufmlClassSet.getChildren();
			for (int i = 0; i < ufmlClasses.size(); i++) {
				// The first entry whose data source name matches exactly (case-sensitive) wins;
				// later entries for the same name are ignored.
				if (((JetRptReportFormulaClass) ufmlClasses.get(i)).getdataSourceName().equals(dataSourceName)) {
					ufmlClass = (JetRptReportFormulaClass) ufmlClasses.get(i);
					break;
				}
			}
		}
		Throwable cause = null;
		if (ufmlClass != null) {
			try {
				retFmClass = DynamicClassManager.getInstance().bytesToClass(ufmlClass.getClassName(),
							ufmlClass.getClassBytes());
			} catch (Throwable t) {
				cause = t;
			} finally {
				// A class that cannot be defined fails with 225010. No class set, or no entry for
				// the data source, skips this block and the method returns null.
				if (retFmClass == null) {
					throw new JRScheduleException(225010, new String[] {dataSourceName}, cause);
				}
			}
		}

		if (JRLog.isTrace(5)) {
			// get target of this call
			String theTarget = name();
			long t1 = System.currentTimeMillis();
			JRLog.trace(5, theTarget + ", rptEngine load ReportFormula for dataSource: " + dataSourceName
					+ ", [ELAPSED]: " + new Long(t1 - t0).toString() + " ms.");
		}
		return retFmClass;
	}
	
	/**
	 * Sets the name for the object.
	 *
	 * @param theName The name for current object.
	 */
	protected void setNameInfo(String theName) {
		// A null name is ignored and the previous name is kept. The default is
		// "JEngineInitializer: ".
		if(theName != null) {
			addDimIndex = theName;
		}
	}

	/**
	 * A simple util method for getting object view.
	 *
	 * @return the name of an object.
	 */
	String name() {
		// Used as the prefix of every trace line written by this class.
		return addDimIndex;
	}
}
