package jet.rptservice.design;
import com.mirevo.util.JRLog;

import java.io.File;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.bean.JREngine;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSubLink;
import jet.report.JetRptView;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.DbValueComparer;
import jet.util.RuntimeInfo;

public class DesignServiceImpl implements DesignService
{
	private final int DBFIELD = 3;
	// report set engines keyed by report set id
	private Hashtable DETAILINFO = new Hashtable();
	private int NAME_TYPE_DBFIELD = 0;
	// break points keyed by scene id
	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();
	private static int NAME_TYPE_DIMENSION = 0;
	private JBusinessLogic NAME_TYPE_DYNAMIC_FORMULA = null;

	/**
	 * Target names are chosen by report set type: type 1 takes them from the link info, type 2
	 * from the master-detail info, and any other type returns null. Each name is resolved in the
	 * original report view and mapped to its query data container. Names without a container are
	 * skipped, so the result can be shorter than the target list, or empty.
	 */
	private String[] NAME_TYPE_DYNAMIC_FORMULA(JRptSetEngine rptSet, String rpt_name, String rv_name, LinkInfo info, MasterDetailInfo mdinfo)
	{
		JReportEngine engine = rptSet.getReportViewEngine(rpt_name, rv_name);
		String[] type = null;
		if (rptSet.getType() == 1)
		{
			type = NAME_TYPE_FORMULA(info);
		}
		else if (rptSet.getType() == 2)
		{
			type = NAME_TYPE_DYNAMIC_MEASURE(mdinfo);
		}

		// Null here covers both an unknown set type and an absent target vector.
		if (null == type)
		{
			return null;
		}

		Vector result = new Vector();
		ReportViewCenter view_center = engine.getReportViewCenter();
		JetRptDataContainer container;
		for (int i = 0; i < type.length; i++)
		{
			container = view_center.getQueryDataContainer((JetRptObject)(view_center.getOriReportView().nameToObject(type[i])));
			if (null != container)
			{
				result.addElement(container.getInstName());
			}
		}
		return (String[])result.toArray(new String[result.size()]);
	}


	/**
	 * A null vector is passed on as null, not as an empty array.
	 */
	private String[] NAME_TYPE_DYNAMIC_MEASURE(MasterDetailInfo info)
	{
		Vector targetCompName = info.getTargetCompName();
		return targetCompName == null ? null : (String[])targetCompName.toArray(new String[targetCompName.size()]);
	}


	/**
	 * A null vector is passed on as null, not as an empty array.
	 */
	private String[] NAME_TYPE_FORMULA(LinkInfo info)
	{
		Vector targetName = info.getTargetName();
		return targetName == null ? null : (String[])targetName.toArray(new String[targetName.size()]);
	}


	// open link report, param keys: rpt_set_id, rpt_name, link_info, connection_info_provider, engine_keyword, runtime_info
	public ReportRst openLinkReport(Hashtable param)
	{

      if( JRLog.isTrace(6))
      {
         JRLog.trace(6,"DesignService.openLinkReport()..., params = "+DBFIELD(param));
      }

      String rptSetId = (String)param.get("rpt_set_id");
		String rptName = (String)param.get("rpt_name");
		ActionWithValueInfo info = (ActionWithValueInfo)param.get("link_info");
		String linkObjectName = info.getObjectName();
		List columns = info.getAvailableValues();
		// A null value list is allowed, and this loop only writes trace output.
		for(int i = 0; columns!=null&&i < columns.size(); i++)
		{
			DbValueComparer compare = (DbValueComparer)columns.get(i);

			if( JRLog.isTrace(6))
			{
				JRLog.trace(6,"col: "+compare.columnName+" value: "+compare.getValue());
			}
		}

		JREngine engine = (JREngine)DETAILINFO.get(rptSetId);
      ConnectionInfoProvider provider = (ConnectionInfoProvider)param.get("connection_info_provider");

      if( JRLog.isTrace(6))
      {
         JRLog.trace(6,"DesignService.openLinkReport()..., getConnectionInfoProvider = "+provider);
      }

      
		// The provider is replaced only when one is given, so otherwise the engine keeps its
		// current one.
		if (provider != null)
		{
			engine.setConnectionInfoProvider(provider);
		}

		String key = (String)param.get("engine_keyword");

    ReportViewCenter vc = null;
		try
		{
			vc = clearFET(clearEngine(rptSetId, rptName), key);
		}
		catch (JRSInvalidParameterException e)
		{
			// On an invalid id, name or keyword, a status 3 result carrying code 250004 is
			// returned, with the three values joined by commas.
			JRSInvalidParameterException e2 = new JRSInvalidParameterException(250004, new String[]{rptSetId+","+rptName+","+key}, null);
			return new ReportRst(rptSetId, rptName, null, 3,e2, this);
		}

		JRptSetEngine rptSetEngine = vc.getReportViewEngine().getReportSetCenter().getRptSetEngine();
		JReportEngine rpt_engine = vc.getReportViewEngine();
		JetRptObject link_obj = (JetRptObject)rpt_engine.getReport().nameToObject(linkObjectName);
		JetLink link = null;
		Vector compName = null;

		if (link_obj == null)
		{
			JRLog.error(2,"object of "+linkObjectName+" doesn't exist!");
			JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[]{linkObjectName}, null);
			return new ReportRst(rptSetId, rptName, null, 3,e, this);
		}

		if (link_obj instanceof JetRptField)
		{
			JetRptField field = (JetRptField)link_obj;
			link = field.link;
			compName = field.linkTargetCompInst.get();
		}
		else if (link_obj instanceof JetRptPicture)
		{
			JetRptPicture picture = (JetRptPicture)link_obj;
			link = picture.link;
			compName = picture.linkTargetCompInst.get();
		}
		else if (link_obj instanceof JetRptArea)
		{
			JetRptArea area = (JetRptArea)link_obj;
			// A non-default area whose UseDefault flag is set takes its link and targets from its
			// based area instead of its own.
			if (!area.isDefaultTypeArea() && ((JetBoolean)area.getPropertyByName("UseDefault")).booleanValue())
			{
				area = ((JetRptArea)area.getBasedArea());
				link = area.link;
				compName = area.linkTargetCompInst.get();
			}
			else
			{
				link = area.link;
				compName = area.linkTargetCompInst.get();
			}
		}
		else
		{
			// Objects other than fields, pictures and areas get the same 250010 code as a missing
			// object.
			JRLog.error(2,"link report only support on field and picture, object is "+link_obj);
			JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[]{linkObjectName}, null);
			return new ReportRst(rptSetId, rptName, null, 3, e, this);
		}

		String linkReportName = link.getReportName();

		// Parts of the parsed name: index 0 is the sub report set file, 1 the report name and 2
		// the report view name.
		String[] rptName_rvName = JetRptField.parseRptName(linkReportName);
		String subReport = rptName_rvName[0];
		String linkedRptName = rptName_rvName[1];
		String rpt_dimension = rptName_rvName[2];//though this name is dim, but it actually shows report view name

		JetRptReportSet rpt_link = null;
		JREngine reportViewEngine = null;
		boolean isNewEngine2 = true;
		// One linked engine is kept per link object name, and a new one is built only when none is
		// found.
		reportViewEngine = vc.getLinkReportEngine(linkObjectName);

		if (reportViewEngine == null)
		{
			isNewEngine2 = true;
         
			try
         {
            String path = rptSetEngine.getReportSet().getPath();
            // The separator is added only when it is missing, so "dir" and "dir/" both give "dir/"
            // plus the sub report name.
            if( !path.endsWith(File.separator))
            {
               path = path + File.separator;
            }
            path = path + subReport;
            rpt_link = ReportTools.loadReportSet(path,"",false,rptSetEngine.getUniverse());
         }
         catch( ReadFailureException rfe )
         {
            JRLog.error(1, "",rfe);
            // A read failure returns null rather than a ReportRst, so callers must handle null.
            return null;
         }
         

         RuntimeInfo runtime_info = (RuntimeInfo)param.get("runtime_info");
			// From here on rptSetId names the linked report set, not the source set, so every
			// result below carries the linked id.
			rptSetId = getReportId();

			Hashtable hcfg = new Hashtable();
         if(provider != null)
         {
            hcfg.put("connection_info_provider" , provider );            
         }
			
         reportViewEngine = EngineManager.createLinkedReportEngine(rpt_link, rpt_engine, linkObjectName,
						 link, compName, runtime_info,hcfg);

			DETAILINFO.put(rptSetId, reportViewEngine);
			reportViewEngine.setReportName(subReport);
		}
		else//already exists
		{
			isNewEngine2 = false;
			rpt_link = reportViewEngine.getRptSetEngine().getReportSet();
			rptSetId = NAME_TYPE_DIMENSION(reportViewEngine);
		}

		// An empty report name falls back to the linked set's current report, and an empty view
		// name to that report's current view.
		if (linkedRptName == null || linkedRptName.equals(""))
		{
			linkedRptName = rpt_link.getCurReportId();
		}
		if( rpt_dimension==null || rpt_dimension.equals(""))
		{
			rpt_dimension = rpt_link.getReport(linkedRptName).getCurViewName();
		}

		String[] rpt_names = new String[1];
		rpt_names[0] = linkedRptName;
		Vector[] rv_names = new Vector[1];
		rv_names[0] = new Vector();
		rv_names[0].addElement(rpt_dimension);

		JSubLinkContainer sublinkContainer = new JSubLinkContainer();
		sublinkContainer.setReportEngine(rpt_engine);
		try
		{
			sublinkContainer.initialSubLinks(link, compName, info.getAvailableValues());
		}
		catch( JRScheduleException jrse )
		{
			// A schedule failure while building the sub links is returned as status 3.
			return new ReportRst(rptSetId, linkedRptName, rpt_dimension, 3, jrse, this );
		}

		if( linkedRptName != rpt_link.getCurReportId())
		{
			//clear rv_focus
			String[] rpt_set_names = rpt_link.getAllReportsName();
			// The chosen report gets status 0 and every other report 1. A view gets status 0 in
			// every report whose view name matches, not only in the chosen report.
			for (int j = 0;j<rpt_set_names.length;j++)
			{
				String[] focus_rv_names = rpt_link.getAllRptViewNames(rpt_set_names[j]);
				JetRptReport rpt_link2 = rpt_link.getReport(rpt_set_names[j]);
				if (linkedRptName.equals(rpt_set_names[j]))
				{
					rpt_link2.setStatus(0);
				}
				else
				{
					rpt_link2.setStatus(1);
				}

				for (int i = 0;i<focus_rv_names.length;i++)
				{
					JetRptView rpt_view = rpt_link2.getViewObject(focus_rv_names[i]);
					if (rpt_dimension != null && rpt_dimension.equals(focus_rv_names[i]))
					{
						rpt_view.setStatus(0);
					}
					else
					{
						rpt_view.setStatus(1);
					}
				}
			}
         
			rpt_link.setCurReportId(linkedRptName);
		}

		if (isNewEngine2)//the initial setting must be done before initRun
		{
			RuntimeInfo runtime_Info = null;
			JRptSetEngine rptSetEngine2 = reportViewEngine.getRptSetEngine();
			ParamDesc[] params = rptSetEngine2.getInteractParameters();
			ParamDesc[] all_params = null;

			// Interactive parameters whose name matches a sub link's sub column, ignoring case,
			// are filled by the link and dropped. Only the rest are asked for.
			if (params != null && params.length>0) //have interactive params inside link report
			{
				boolean[] param_provided = new boolean[params.length];
				for(int i = 0;i<param_provided.length;i++)
				{
					param_provided[i] = false;
				}
				Vector sub_links = link.getLink().links;
				if (sub_links !=null && sub_links.size()>0)
				{
					for(int i=0;i<sub_links.size();i++)
					{
						Object o = sub_links.elementAt(i);
						if (o instanceof JetRptSubLink)
						{
							String sub_column = ((JetRptSubLink)o).sNSubColumn.toUpperCase();
							for (int k = 0;k<param_provided.length;k++)
							{
								if (sub_column.equalsIgnoreCase(params[k].getName()))
								{
									param_provided[k] = true;
									break;
								}
							}
						}
					}
				}

				Vector parameters2 = new Vector();
				for (int i = 0;i<params.length;i++)
				{
					if (!param_provided[i])
					{
						parameters2.addElement(params[i]);
					}
				}
				params = (ParamDesc[])parameters2.toArray(new ParamDesc[parameters2.size()]);

				// If parameters are still unfilled, the run stops here. Choice values are loaded,
				// and the state is kept as a BreakPoint under the scene id string. A status 5
				// result is returned whose interaction exception carries that same scene id.
				if( params != null && params.length > 0 )
				{
					all_params = rptSetEngine2.getAllParameters(params);

					Vector parameters2_2 = rptSetEngine2.getParameters();
					int tag = getSceneId();
					Hashtable pdMap = new Hashtable();
					Hashtable parameters = new Hashtable();
					// Names are upper-cased in both maps so lookups ignore case.
					for (int i = 0; i < parameters2_2.size(); i++)
					{
						ParamDesc pd = (ParamDesc)parameters2_2.get(i);
						parameters.put(pd.getName().toUpperCase(),  pd);
					}
					for (int i = 0; i < all_params.length; i++)
					{
						pdMap.put(all_params[i].getName().toUpperCase(), all_params[i]);
					}
               
					RelatedParamManager manager = new RelatedParamManager(rptSetEngine2, parameters, pdMap);
					JRScheduleException exception = null;
					try
					{
						manager.setChoiceValues(rptSetEngine.getJdbcDriversCfg());
					}
					catch (SQLException e)
					{
						exception = new JRScheduleException(220052, new String[]{e.getMessage()}, e);
					}
					catch (ClassNotFoundException e)
					{
						exception = new JRScheduleException(220014, e);
					}
					catch(InvalidParameterException e)
					{
						exception = new JRScheduleException(220014, e);
					}

					// A SQL failure maps to code 220052. A missing class or an invalid parameter
					// maps to 220014. Any of them returns status 3 before a break point is stored.
					if( exception != null )
					{
						return new ReportRst(rptSetId, linkedRptName, rpt_dimension, 3, exception, null);
					}

					JRInteractionException ije = new JRInteractionException(1, all_params, manager);
					ije.setSceneId(tag);
               
					String[] rpt_set_names = NAME_TYPE_PARAMETER(rptSetEngine2.getAllDataSetName());
					Vector[] rpt_rv_names = new Vector[1];
					Vector rv_names2 = new Vector();
					rv_names2.addElement(rpt_dimension);
					rpt_rv_names[0] = rv_names2;
					BreakPoint bp = new BreakPoint(rpt_set_names, 0, new String[]{linkedRptName}, rpt_rv_names, linkedRptName, rpt_dimension, runtime_Info);
					bp.setRptSetId(rptSetId);
					bp.setLinkReportInfo(link, compName, info, rpt_engine);
					NAME_TYPE_DETAILINFO.put(String.valueOf(tag), bp);
					
					Tools.logTrace(6,"need parameter for link report, link rpt set id: "+rptSetId);
					return new ReportRst(rptSetId, linkedRptName, rpt_dimension, 5, ije, this);
				}
				
				// Every parameter is filled by the link. Each one takes a clone of the first sub
				// link value with a matching column name. If setting a value fails, it is logged
				// and the next match is tried.
				ParamDesc[] parameters = (ParamDesc[])rptSetEngine2.getParameters().toArray(new ParamDesc[0]);
				List values = sublinkContainer.getSubLinks();
				boolean isFillingParam = false;

				if (values != null && values.size()>0)
				{
					for (int i = 0;i<parameters.length;i++)
					{
						for (int k = 0;k<values.size();k++)
						{
							DbValueComparer dvc = (DbValueComparer)values.get(k);
							if (parameters[i].getName().equalsIgnoreCase(dvc.columnName))
							{
								try
								{
									parameters[i].setValue((DbValue)dvc.value.clone(),rptSetEngine2.getLocale());
									isFillingParam = true;
									break;
								}
								catch (InvalidParameterException e)
								{
									Tools.logTrace(4,e);
								}
							}
						}
					}
				}

				// The report view is re-initialised only when at least one parameter value was
				// set.
				if (isFillingParam)//re-execute!
				{
					JReportEngine rve = rptSetEngine2.getReportViewEngine(linkedRptName, rpt_dimension);
					rve.initRun();
					rptSetEngine2.getReportSetCenter().refreshDataSetCenter(rve.getReportViewCenter());
				}
			}
		}

		runReport(rptSetId, linkedRptName, rpt_dimension, sublinkContainer, null, isNewEngine2);

		// A thread error is only logged. The result still depends on the engine error code alone.
		if (reportViewEngine.getThreadError() != null)
		{
			reportViewEngine.getThreadError().printStackTrace();
			JRLog.error(1, "", reportViewEngine.getThreadError());
			JRLog.error(1, "run report failed.");
		}

		int error_code = reportViewEngine.getEngineErrorCode(linkedRptName);
		Throwable e1 = null;
		// The throwable is built only for a non-zero error code, and stays null on success.
		if (error_code!=0)
		{
			e1 = NAME_TYPE_DBFIELD(rptSetId, linkedRptName, rpt_dimension);
		}

		fromBl(reportViewEngine.getRptSetEngine(),rpt_names,rv_names);

		ReportRst result = new ReportRst(rptSetId, linkedRptName, rpt_dimension, error_code, e1, this);
      Tools.logTrace(6,"End of DesignService.openLinkReport(), return: "+result);
      return result;
	}
}
