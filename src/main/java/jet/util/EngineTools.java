/*
 * Gathers engine-side helpers for parameters, universes and report files. getBVs and
 * isPortletReportSet are static, load their own universe and free it when done. The instance
 * methods use the JREngine given at construction, chiefly its catalog. For cascading parameters,
 * ParamValueChanged sets the changed parameter's value, then refreshParamValues re-runs the import
 * queries of the parameters that refer to it.
 */
package jet.util;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.ReportEnv;
import jet.bean.JREngine;
import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ParameterTools;
import jet.rptservice.util.ReportTools;
import jet.universe.DataCollection;
import jet.universe.JetUFileQuery;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.JBusinessLogic;

/**server engine tools.
 * Import information engine,general tool for main control.
 * 
 */
public class EngineTools {

	// only use this instance in this class, not visible outside
	private JREngine engine;

	public EngineTools(JREngine engine) {
		this.engine = engine;
	}

	// get BVs in this universe
	public static Vector getBVs(String universeName) {
		Vector retV = new Vector();
		JetUUniverse universe = null;
		ReportEnv.checkEnv(new Object(), null, 1);
		// On a load failure the trace is printed and an empty Vector is returned.
		try {
			universe = JetUUniverse.LoadNoCache(universeName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (universe != null) {
			Vector databases = universe.getAllDatabaseNames();
			for (int dbItr = 0; dbItr < databases.size(); dbItr++) {
				Vector bvs = new Vector();
				bvs = universe.getQueriables((String) databases.elementAt(dbItr));
				// A database without queriables yields null here, which the loop condition skips;
				// only queriables with non-null business logic add a name.
				for (int bvItr = 0; bvs != null && bvItr < bvs.size(); bvItr++) {
					JBusinessLogic logic = getBusinessLogic(
							(JetUQueriable) bvs.elementAt(bvItr));
					if (logic != null)
						retV.add(logic.getName());

				}
			}
			universe.free();
			universe = null;
			return retV;
		} else
			return retV;
	}

	/**
	 * Only the four queriable kinds below carry business logic; null or any other kind gives null.
	 */
	private static JBusinessLogic getBusinessLogic(JetUQueriable queriable) {
		if (queriable == null)
			return null;
		if (queriable instanceof JetUQuery)
			return ((JetUQuery) queriable).getBL();
		if (queriable instanceof JetUProcedure)
			return ((JetUProcedure) queriable).getBL();
		if (queriable instanceof JetUFileQuery)
			return ((JetUFileQuery) queriable).getBL();
		if (queriable instanceof JetUUserDataSource)
			return ((JetUUserDataSource) queriable).getBL();
		return null;

	}

	/**
	 * @param catalogName
	 * @param queryName
	 * @return Params array with values
	 */
	public ParamDesc[] getQueryParams(String catalogName, String queryName)
			throws Exception {
		return getQueryParams(catalogName, queryName, null);
	}

	/**
	 * @param catalogName
	 * @param queryName
	 * @param ldc
	 *            JDBC drivers config
	 * @return Params array with values
	 */
	public ParamDesc[] getQueryParams(String catalogName, String queryName,
			JdbcDriversConfig ldc) throws Exception {
		// Without an engine there is no catalog, so null is returned.
		if (engine != null) {
			ParameterTools paraT = ParameterTools.getInstance();
			// Parameters from the engine's catalog are sorted, then have their show values filled
			// in place before that same array is returned.
			ParamDesc[] originalParams = paraT.sort(
					ParameterTools.getInstance().getParamsInQuery(engine.getCatalog(),
							catalogName, queryName));
			paraT.getShowValue(originalParams, engine.getCatalog(),
					catalogName, queryName, ldc);
			return originalParams;
		} else {
			return null;
		}
	}

	// Param values changed pass them to refelatedParams we will return
	// Params after refresh.
	public ParamDesc[] ParamValueChanged(String paramName, String newValue,
			ParamDesc[] originalParams) {
		ParamDesc paramDesc = null;
		// A null paramName leaves paramDesc null, in which case there are no related
		// parameters and null is returned.
		if (paramName != null) {
			boolean hasFound = false;
			// Name matching ignores case; originalParams must be non-null whenever paramName is.
			for (int i = 0; i < originalParams.length; i++) {
				if (originalParams[i].name.equalsIgnoreCase(paramName)) {
					paramDesc = originalParams[i];
					hasFound = true;
					break;
				}
			}
			if (!hasFound)
				return null;
		}
		if (newValue == null && paramDesc != null) {
			newValue = paramDesc.getDefaultValue();
		}
		Vector refelatedPa = paramDesc != null ? paramDesc.getReferedBy() : null;
		// Without referrers nothing is set and null is returned, even though newValue may have
		// been resolved.
		if (refelatedPa != null && !refelatedPa.isEmpty()) {
			try {
				// The value is set before the refresh because paramDesc is one of originalParams,
				// which refreshParamValues uses as its lookup table. A failure here is printed and
				// the refresh runs with the old value.
				paramDesc.setValue(newValue, null);
			} catch (Exception pe) {
				pe.printStackTrace();
			}
			ParamDesc[] refelatedParams = new ParamDesc[refelatedPa.size()];
			for (int i = 0; i < refelatedPa.size(); i++) {
				refelatedParams[i] = (ParamDesc) refelatedPa.get(i);
			}
			refelatedParams = ParameterTools.getInstance().sort(refelatedParams);
			refreshParamValues(refelatedParams, paramDesc, originalParams);

			return refelatedParams;
		} else
			return null;
	}

	// Refresh showValues and values
	private void refreshParamValues(ParamDesc[] refelatedParams,
			ParamDesc paramDesc, ParamDesc[] originalParams) {
		Vector[] resultSet = new Vector[2];
		DataCollection dataColl = new DataCollection();
		Hashtable paramHashtable = new Hashtable();
		for (int i = 0; i < originalParams.length; i++) {
			// Keyed by upper-cased name, this table of every parameter is what getResultSet
			// receives.
			paramHashtable.put(originalParams[i].getName().toUpperCase(), originalParams[i]);
		}
		for (int i = 0; i < refelatedParams.length; i++) {
			ParamDesc paramDes = refelatedParams[i];
			// Called from ParamValueChanged, paramDesc is never null, so every referring parameter
			// is refreshed; with null, only those with empty values would be.
			if (paramDesc != null || !paramDes.isValuesNotEmpty()) {
				// An exception for one parameter is ignored and the loop moves to the next, which
				// may leave that parameter partly updated.
				try {
					String valuesImportSQL = paramDes.getImportSql();
					// Only column-based parameters with non-blank import SQL are re-queried;
					// others keep their current lists.
					if (paramDes.isColumn() && valuesImportSQL != null
							&& valuesImportSQL.trim().length() != 0) {
						Vector columns = paramDes.getColumns();
						String[] columnsS = new String[(columns == null ? 0
								: columns.size())];
						int k = columnsS.length;
						while (--k >= 0)
							columnsS[k] = (String) columns.elementAt(k);
						resultSet = dataColl.getResultSet(engine
								.getCatalog(), paramDes, paramHashtable);
						paramDes.setValues(resultSet[0], Locale.getDefault());
						// The first result Vector supplies the values and the second, when
						// present, the shown text; otherwise the values themselves are shown.
						paramDes
								.setShowValues(resultSet.length > 1 ? resultSet[1]
										: resultSet[0]);
						// An empty result clears the value; a non-empty one selects its first
						// entry as default.
						if (resultSet[0].isEmpty()) {
							paramDes.setValue("", Locale.getDefault());
						}
						if (resultSet[0] != null && !resultSet[0].isEmpty())
							paramDes.setDefaultIndex(0);
					}
				} catch (Exception te) {
				}
			}
		}
	}

	public Date getModifyDate() {
		// Uses the catalog file when a catalog name is set and non-empty, else the report file.
		// File.lastModified gives 0 for a missing file, so the date is then the epoch.
		return new Date(new File(
				engine.getCatName() != null
						&& engine.getCatName().length() != 0 ? engine.getCatName()
						: engine.getReportName()).lastModified());
	}

	public static boolean isPortletReportSet(String universeName,
			String rptSetName) throws Exception {
		JetUUniverse universe = ReportTools.loadUniverse(universeName);
		JetRptReportSet rptSet = ReportTools.loadReportSet(rptSetName, null, true,
				universe);
		boolean retV = (ObjectLogicFactory.getReportSetLogic().isPortletReportSet(rptSet));
		// Both loaded objects are freed after the check and before the result is returned.
		universe.free();
		universe = null;
		rptSet.free();
		rptSet = null;
		return retV;
	}

}
