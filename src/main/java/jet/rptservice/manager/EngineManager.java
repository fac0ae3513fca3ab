package jet.rptservice.manager;

import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;

/**
 * The EngineManager class creates engine for sub-report and linked-report
 *
 */
public class EngineManager {

		/**
		 * Resolves the export style destination:
		 * If the UseDefault property of the area object is true, the based area is the destination.
		 * Otherwise the area object is the destination.
		 *
		 * @param   area An area object.
		 * @return  The destination for exporting the area style.
		 */
		private static JetRptArea resolveArea(JetRptArea area) {
				// Throws if the UseDefault property is missing or not a JetBoolean.
				return ((JetBoolean)area.getPropertyByName("UseDefault")).booleanValue() ? (JetRptArea)area.getBasedArea() : area;
		}


		/**
		 * Creates a detail report engine.
		 *
		 * @param   rptSet The catalog of the detail report.
		 * @param   mainViewEngine The current report view engine.
		 * @param   mainViewId The ID of the current report view engine.
		 * @param   masterDetailInfo The master-detail information of the detail report.
		 * @param   engineInfo The settings for the detail report engine.
		 * @return  If successful the function returns a report engine object of the detail report. Otherwise, returns null.
		 */
		public static JREngine createDetailReportEngine(
      JetRptReportSet rptSet, JReportEngine mainViewEngine, String mainViewId,
      MasterDetailInfo masterDetailInfo,  Hashtable engineInfo) {
      JRLog.trace(6, "EngineManager.createDetailReportEngine()..., rptSet: "+rptSet+" mainViewEngine: "+mainViewEngine+" masterDetailInfo: "+masterDetailInfo );
			// The new engine inherits identity, key, caller id, driver config and cache setting
			// from the engine behind the main view.
			JRptSetEngine srcEngine = (mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter()).getRptSetEngine();
			EngineProperties engineProperties =  new EngineProperties( srcEngine.getUID(),
																										srcEngine.getKey(),
																										srcEngine.getCallerId(),
																										srcEngine.getJdbcDriversCfg(),
																										srcEngine.isCacheZip()
																									);
			JREngine newEngine = new JREngine( engineProperties );
			newEngine.setReportSet( rptSet );
			newEngine.setUniverse( (mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter()).getRptSetEngine().getUniverse() );
			addDetailReportEngine( newEngine, srcEngine, engineInfo);
			// A blank detail report name falls back to the current report of rptSet; this must be
			// resolved before the view name, which is looked up by report name.
			if ( masterDetailInfo.getDetailRptName()==null || masterDetailInfo.getDetailRptName().trim().equals("") ) {
				masterDetailInfo.setDetailRptName( rptSet.getCurReportId() );
			}
			if ( masterDetailInfo.getDetailViewName()==null || masterDetailInfo.getDetailViewName().trim().equals("") ) {
				masterDetailInfo.setDetailViewName( rptSet.getReport( masterDetailInfo.getDetailRptName() ).getCurViewName() );
			}

		  //prepare runtime information
			RuntimeInfo thisRuntimeInfo = (RuntimeInfo)engineInfo.get("runtime_info");
			if (thisRuntimeInfo != null)
			  newEngine.setRuntimeInfo( masterDetailInfo.getDetailRptName(), thisRuntimeInfo );

			// On failure the new engine is exited before returning null, so callers never receive
			// a half-built engine.
			if ( newEngine.createDetailReportEngine( masterDetailInfo, mainViewEngine )==false ) {
				newEngine.exit();
				return null;
			}
			JReportEngine viewEngine = (newEngine.getRptSetEngine()).getReportViewEngine( masterDetailInfo.getDetailRptName(), masterDetailInfo.getDetailViewName() );
			viewEngine.getReportViewCenter().setMasterDetailInfo( masterDetailInfo );
			viewEngine.setDetailInfo(masterDetailInfo);

			// Registered with the main view only after creation succeeded.
			mainViewEngine.getReportViewCenter().addDetailReportEngine( mainViewId, newEngine );
			JRLog.trace(6, "End of EngineManager.createDetailReportEngine()..." );
			return newEngine;
		}

		/**
		 * Creates a linked report engine.
		 *
		 * @param   rptSet The catalog of the linked report.
		 * @param   srcEngine The current report engine.
		 * @param   rptName The current report name of current report view engine.
		 * @param   viewName The current view name of current report view engine.
		 * @param   exploreSide The name of the object holding the link.
		 * @param   link The linked -report target definition.
		 * @param   paramValues The parameter-map of linked-report
		 * @param   runtimeInfo The runtime information for the current report.
		 * @return  If successful the function returns a report engine object of the linked report. Otherwise, returns null.
		 */
		public static JREngine createLinkedReportEngine(JetRptReportSet rptSet, JREngine srcEngine, String rptName, String viewName,
			String exploreSide, JetLink link, Vector paramValues, RuntimeInfo runtimeInfo ) {
			Hashtable engineInfo = new Hashtable();
			return createLinkedReportEngine(rptSet
				, srcEngine.getRptSetEngine().getReportViewEngine(rptName, viewName)
				, exploreSide, link, paramValues, runtimeInfo, engineInfo);
		}

    /**
     * Copies settings from the source engine onto a new engine; entries in engineInfo override
     * encoding, conversion, connections, listeners and connection provider.
     */
    private static void addDetailReportEngine( JREngine newEngine, JRptSetEngine srcEngine, Hashtable engineInfo){
			JRLog.trace(6, "EngineManager.prepareEngineInfo()..., dest = "+newEngine+" src = "+srcEngine );
			newEngine.setCatalogBean( null );
			newEngine.setUniverse( srcEngine.getUniverse() );
			newEngine.setUserName( srcEngine.getUserName() );
			// The priority is set to -1 here, and setThreadPriority below also copies the source
			// engine's priority.
			newEngine.setPriority( -1 );
			newEngine.setSingleThread( srcEngine.isSingleThread() );
			newEngine.setLocale( Locale.getDefault() );
			newEngine.setTimeZone( TimeZone.getDefault() );
			newEngine.setTemplatePath( "" );
			newEngine.setReportHome( "" );
			newEngine.setDHTML( srcEngine.isDHTML() );
			newEngine.setIsDHtmlPipe( srcEngine.isDhtmlPipeline() );
			newEngine.setOnDemandReport(srcEngine.isOnDemandReport());
			newEngine.setParamValues( srcEngine.getParamValues() );
			newEngine.setParamFile( srcEngine.getParamFile() );
			newEngine.setParamProperties( srcEngine.getParamProperty() );

			String thisEncoding = (String)engineInfo.get("encoding");
		  if (thisEncoding == null)
			  newEngine.setEncoding( srcEngine.getEncoding() );
	    else
			  newEngine.setEncoding( thisEncoding );

			String thisFromEncoding = (String)engineInfo.get("convert_from_encoding");
			String thisToEncoding = (String)engineInfo.get("convert_to_encoding");
		  // Both conversion keys must be present to override; they are parsed as integers, so a
		  // non-numeric string throws NumberFormatException.
		  if ( thisFromEncoding != null && thisToEncoding != null)
			  newEngine.setConvertEncoding(Integer.parseInt(thisFromEncoding),
                      Integer.parseInt(thisToEncoding));
	    else
			  newEngine.setConvertEncoding(srcEngine.getConvertFromEncoding(),
                      srcEngine.getConvertToEncoding());

			Map userPassword = (Map)engineInfo.get("user_password");
			if ( userPassword != null && !userPassword.isEmpty() )	{
				for ( Iterator itor=userPassword.keySet().iterator(); itor.hasNext(); ) {
					String connectionKey = (String)itor.next();
					String[] arrUserPwd = (String[])userPassword.get( connectionKey );
					// Each value must be a String array with at least the user at index 0 and the
					// password at index 1.
					newEngine.setConnection( connectionKey, arrUserPwd[0], arrUserPwd[1] );
				}
			}
			newEngine.setDhtmlInteract(srcEngine.isDhtmlInteract());
			newEngine.setThreadPriority(srcEngine.getPriority());
			newEngine.setSortMemorySize(srcEngine.getSortMemorySize());

			//Sets up the engine error listeners
			EngineErrorListener[] listeners = (EngineErrorListener[])engineInfo.get("engine_error_listener");
			if (listeners != null) {
        for (int i=0; listeners != null && i < listeners.length; i++) {
          newEngine.addEngineListener(listeners[i]);
        }
      }
			ConnectionInfoProvider connectInfoProvider = (ConnectionInfoProvider)engineInfo.get("connection_info_provider");
      if (connectInfoProvider != null)
        newEngine.setConnectionInfoProvider(connectInfoProvider);

			JRLog.trace(6, "End of EngineManager.prepareEngineInfo()." );
    }

	/**
	 * Initializes the raw data query of each used data set in order; the first schedule failure is
	 * logged and the remaining data sets are skipped.
	 */
	private static void addEngineListener( JREngine newEngine ) {
		JRptSetEngine rptsetEngine = newEngine.getRptSetEngine();
		String[] dataSetNames = rptsetEngine.getUsedDataSetNames();
		if ( dataSetNames!=null ) {
			for ( int j = 0; j < dataSetNames.length; j++ ) {
				try {
					rptsetEngine.initRawDataQuery( rptsetEngine.getReportSetCenter().getDataSetCenter( dataSetNames[j] ) );
				} catch ( JRScheduleException jrse ) {
					JRLog.error(6, jrse.getMessage(), jrse );
					JRLog.trace(4, "run data set failed, dataSetName = " + dataSetNames[j] );
					return;
				}
			}
		}
	}

  /**
   * Collects the client-side connection infos of the dynamic JDBC queries of the engine.
   *
   * @param engine JRptSetEngine engine
   *
   * @return a ConnectionInfoProvider, or null if there is no such connection info
   */

  private static ConnectionInfoProvider getConnectionInfo( JRptSetEngine engine) {
    //created only when a data source takes its connection info from the client side
    ConnectionInfoProviderImpl cInfo = null;
    JetUUniverse universe = engine.getUniverse();

    String databaseName;
    Vector alldatabaseName = universe.getAllDatabaseNames();

    for (int i=0; i<alldatabaseName.size(); i++) {
      databaseName = (String)alldatabaseName.get(i);

      //get dynamic query info of the datasource, determine whether it is provided by client side.
      DynamicQueryInfo theDynamicQueryInofs = engine.getDynamicQueryInfo(databaseName);
      if ( theDynamicQueryInofs != null && theDynamicQueryInofs.getQueryType() == 4){
        if ( theDynamicQueryInofs.getConnection() == null ) {
          if (cInfo == null) {
            cInfo = new ConnectionInfoProviderImpl();
          }
          cInfo.storeConnectionInfo(universe, databaseName,theDynamicQueryInofs.getConnectionInfo());
        }
      }

    }
    return cInfo;
  }


		/**
		 * Creates a linked report engine.
		 *
		 * @param   rptSet The catalog of the linked report.
		 * @param   mainViewEngine The current report engine.
		 * @param   mainViewId The name of the object holding the link.
		 * @param   link The linked -report target definition.
		 * @param   paramValues The parameter-map of linked-report
		 * @param   info The runtime information for the current report.
		 * @return  If successful the function returns a report engine object of the linked report. Otherwise, returns null.
		 */
		public static JREngine createLinkedReportEngine(JetRptReportSet rptSet, JReportEngine mainViewEngine, String mainViewId,
		JetLink link, Vector paramValues, RuntimeInfo info) {
      // The provider is passed under the key DYNAMIC_QUERY_INFO, which doCreateLinkedReportEngine
      // reads back.
      Hashtable engineInfo = new Hashtable();
      //First, get the DynamicQueryInfo from srcEngine.  cInfo is a mini ConnectionInfoProviderImpl;
      ConnectionInfoProvider cInfo = EngineManager.getConnectionInfo(mainViewEngine.getRptSetEngine());

			//save the ConnectionInfoProvider to engineInfo
			if (cInfo != null)
        engineInfo.put("DYNAMIC_QUERY_INFO", cInfo);

      JREngine jrEngine = createLinkedReportEngine( rptSet, mainViewEngine, mainViewId, link, paramValues, info, engineInfo);

      return jrEngine;
	}

 /**
 * Creates a linked report engine.
 *
 * @param rptSet JetRptReportSet
 * @param mainViewEngine JReportEngine
 * @param mainViewId String -- exploreSide
 * @param link JetLink
 * @param paramValues Vector
 * @param info RuntimeInfo
 * @param engineInfo Hashtable
 * @return JREngine
 */

		public static JREngine createLinkedReportEngine(JetRptReportSet rptSet,
                                                    JReportEngine mainViewEngine, String mainViewId,
                                                    JetLink link, Vector paramValues, RuntimeInfo info,
                                                    Hashtable engineInfo) {
		JRptSetEngine srcEngine = (mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter()).getRptSetEngine();

		//Lock object for creating the engine; there is none in DHTML interactive mode
        Object modeLockObject = (srcEngine.isDhtmlInteract())? null : srcEngine.getPriorityLocker();

        // In DHTML interactive mode creation runs unlocked; otherwise it is serialized on the
        // source engine's priority locker.
        if (modeLockObject == null)
          return doCreateLinkedReportEngine(rptSet, mainViewEngine, mainViewId, link, paramValues,
        	  info, engineInfo);
        return addLinkReportEngine(rptSet, mainViewEngine, mainViewId, link, paramValues,
        	  info, modeLockObject, engineInfo);
		}

  /**
   * Creates a linked report engine without locking.
   */
  private static JREngine doCreateLinkedReportEngine(JetRptReportSet rptSet,
                                              JReportEngine mainViewEngine, String mainViewId,
                                              JetLink link, Vector paramValues, RuntimeInfo info,
                                              Hashtable engineInfo) {
			if ( JRLog.isTrace(6) ) {
				JRLog.trace(6, "EngineManager.createLinkedReportEngine()..., rptSet: "+rptSet+" mainViewEngine: "+mainViewEngine+" runtimeInfo: "+info );
			}
			JRptSetEngine srcEngine = (mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter()).getRptSetEngine();
			EngineProperties engineProperties =  new EngineProperties( srcEngine.getUID(),
                                                     srcEngine.getKey(),
                                                     srcEngine.getCallerId(),
                                                     srcEngine.getJdbcDriversCfg(),
                                                     srcEngine.isCacheZip()
                                                        );

			JREngine newEngine = new JREngine( engineProperties );
			newEngine.setReportSet( rptSet );
			newEngine.setUniverse( (mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter()).getRptSetEngine().getUniverse() );

			ReportViewCenter reportViewCenter = mainViewEngine.getReportViewCenter();
			//It will use the objects style or default style.
			boolean objectStyle = false;
			// The style flag comes from the object that holds the link; for an area with
			// UseDefault set, the based area's flag is used.
			JetObject obj = reportViewCenter.getReportView().nameToObject(mainViewId);
			if (obj instanceof JetRptField)
				objectStyle = ((JetRptField) obj).transferStyle.get();
			else if (obj instanceof JetRptPicture)
				objectStyle = ((JetRptPicture) obj).transferStyle.get();
			else if (obj instanceof JetRptArea)
				objectStyle = resolveArea((JetRptArea)obj).transferStyle.get();

			LinkInfo linkInfo = new LinkInfo( link, paramValues, mainViewId, objectStyle);
			// The report name is resolved before the view name, because the view lookup needs the
			// report.
			if ( linkInfo.getRptName()==null || linkInfo.getRptName().trim().equals("") ) {
				linkInfo.setRptName( rptSet.getCurReportId() );
			}
			if ( linkInfo.getViewName()==null || linkInfo.getViewName().trim().equals("") ) {
				linkInfo.setViewName( rptSet.getReport( linkInfo.getRptName() ).getCurViewName() );
			}
			// An empty table is passed, so none of the caller's engineInfo overrides apply here;
			// connection providers are applied separately below.
			addDetailReportEngine( newEngine, srcEngine, new Hashtable() );
			newEngine.setReportName( mainViewEngine.getRptPath() + linkInfo.getRptSetName() );

      //prepare dynamic query info
      ConnectionInfoProvider theDynamicQueryInofs = (ConnectionInfoProvider)engineInfo.get("DYNAMIC_QUERY_INFO");
      if (theDynamicQueryInofs != null)
        newEngine.setConnectionInfoProvider(theDynamicQueryInofs);
			// Set after DYNAMIC_QUERY_INFO, so an explicit connection_info_provider replaces the
			// dynamic one when both are present.
			ConnectionInfoProvider thisConnectionInfo = (ConnectionInfoProvider)engineInfo.get("connection_info_provider");
      if (thisConnectionInfo != null)
        newEngine.setConnectionInfoProvider(thisConnectionInfo);

      //Prepare runtime information
      if (info != null) {
				// The copy is changed, so clearing the export style group does not alter the
				// caller's runtime info.
				RuntimeInfo newInfo = EngineRuntimeInfo.createEngineRuntimeInfo(info);

				/**
				 * Remove the export style group from the copied runtime info of the new engine.
				 */
				newInfo.setExportStyleGroup("");
				newEngine.setRuntimeInfo( linkInfo.getRptName(), newInfo );

				/**
				 * If the objectStyle is used for exporting, then set the "style group" of runtime info to new engine
				 * as export style.
				 */
				if(objectStyle  && !"".equals(info.getExportStyleGroup())) {
					newEngine.setStyleGroup(info.getExportStyleGroup());
				}
			}
			// As in the detail path, a failed creation exits the new engine before returning
			// null.
			if ( newEngine.createLinkedReportEngine( linkInfo, mainViewEngine )==false ) {
				newEngine.exit();
				return null;
			}
			reportViewCenter.addLinkReportEngine( mainViewId, newEngine );
			// The universe is set on the report set again after creation, so the linked report
			// uses the source engine's universe.
			newEngine.getReportSet().setUniverse( (mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter()).getRptSetEngine().getUniverse() );
			//prepare data set
			addEngineListener( newEngine );
			JRLog.trace(6, "End of EngineManager.createLinkedReportEngine()..." );
			return newEngine;
	}

  private static JREngine addLinkReportEngine(JetRptReportSet rptSet,
                                              JReportEngine mainViewEngine, String mainViewId,
                                              JetLink link, Vector paramValues, RuntimeInfo info,
                                              Object modeLockObject,
                                              Hashtable engineInfo) {
		JREngine newEngine;
		// The whole creation runs under the lock, so link creations sharing a priority locker
		// never overlap.
		synchronized(modeLockObject) {
			newEngine = doCreateLinkedReportEngine(rptSet, mainViewEngine, mainViewId, link, paramValues,
				info, engineInfo);
		}
		return newEngine;
	}


	private static class ConnectionInfoProviderImpl implements ConnectionInfoProvider {

    /**
     * Maps a connection resource name to the client-side connection properties.
     */
    private Hashtable connectionInfos;

    private ConnectionInfoProviderImpl() {
      connectionInfos = new Hashtable();
    }

    private void storeConnectionInfo(JetUUniverse universe, String dataSourceName,Properties connectionInfo) {

      // Throws if the universe has no database with this name; a database without a connection is
      // only traced and skipped.
      JetUConnection connection = universe.getDatabase( dataSourceName ).getConnection();
      if (connection != null) {
        String connKey = connection.getResourceName();
        connectionInfos.put(connKey, connectionInfo);
      }else
        JRLog.trace(6, "Invalid data source name: ["+dataSourceName + "]");
    }

    public Properties getConnectionInfo(String connectionKey) throws
        RemoteException {
      // Returns null for keys that were never stored.
      return (Properties) connectionInfos.get(connectionKey);
    }
  }
}
