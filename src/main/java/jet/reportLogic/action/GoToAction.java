package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;

/**
 * Undoable navigation over a report's sections: before changing anything it records each section's
 * suppressed and invisible flags, then applies the new show/hide pattern and the new GoToInfo.
 * Undo restores both.
 */
public class GoToAction extends AtomicAction implements Editable,UndoRedoable
{
    public static final int EDIT_GODOWN = 126;
    public static final int EDIT_GOUP = 127;
    public static final int EDIT_GOTO = 128;
    public static final int EDIT_GOTODETAIL = 129;
    public static final int EDIT_LINKTODETAIL = 130;
	
	private JetRptDataContainer container;
	private JetRptObject anchor;
	private Hashtable nodes;
	private Hashtable savedStates;
	private GoToInfoCenter infoCenter;
	private GoToInfo previousInfo;
	private GoToInfo newInfo;
	private int goToType;
	private boolean undoable;
	private boolean redoable;

	public GoToAction()
	{
		super(-1);
	}

    /**
     * Each prepare call starts from a state where neither undo nor redo is offered, until the
     * action has actually run.
     */
    private void setActionType(int actionType)
    {
        this.actionType = actionType;
		redoable = false;
		undoable = false;
    }
    
    /**
     * Shared set-up for every prepare method. It resolves the container's sections in the initial
     * view, adds every section under the report page, and snapshots their flags.
     */
    private void actionType(int goToType,Object container,Object anchor,ReportViewCenter reportView,GoToInfoCenter infoCenter)
    {
		setActionType(4);
		this.goToType = goToType;
		this.container = (JetRptDataContainer)container;
		this.anchor = (JetRptObject)anchor;
		this.infoCenter = infoCenter;
		this.nodes = new Hashtable();
		savedStates = new Hashtable();
		// Section objects are looked up by instance name under this root, so a section with no
		// match here is skipped and never changed by this action.
		JetObject root = JetObject.getRoot((JetObject)this.container);
		Vector sections;
		if(this.container instanceof JetRptSectionObject)
			sections = ((JetRptSectionObject)JetObject.getRoot(reportView.getInitialView()).nameToObject
					(this.container.getInstName())).getSections();
		else
			sections = ((JetRptNewTable)JetObject.getRoot(reportView.getInitialView()).nameToObject
					(this.container.getInstName())).getSections();
		JetRptPagePanel page = JetRptReport.getReport((JetRptObject)this.container).getPage();
		Vector temp = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(page,JetRptSection.class,temp);
		// The page sections are appended to the vector that getSections returned, so whether that
		// list itself grows depends on that method.
		sections.addAll(temp);
		for(int i=0;i<sections.size();i++)
		{
			JetObject section = (JetObject)sections.get(i);
			JetObject obj = root.nameToObject(section.getInstName());
			if(obj != null)
			{
				// For EDIT_GOTO, savedStates keys the live object to the flags of the initial-view
				// section. This is the state applyGoTo puts back, not the current one.
				if(goToType == GoToAction.EDIT_GOTO)
				{
					saveSectionState(this.savedStates,obj,section);
				}
				else if(goToType == GoToAction.EDIT_GOUP&&this.anchor.getChildren().contains(obj))
					saveSectionState(this.savedStates,obj,section);
				// nodes always holds the live flags before the edit. Every undo path restores from
				// it, and its keys are the full set of sections the apply methods touch.
				saveSectionState(this.nodes,obj,obj);
			}
		}
	}
    
    /**
	 * prepare the go to action
	 * @param context not used
	 * @param container container that contains a section which is the anchor of the drilling
	 * @param anchor section that is the start of the drilling action
	 * @param infoCenter store the navigation states of the report items
	 * @param position position of the record in the result set
	 * @param value field names and their values
	 */
	public void prepareToGoTo(Object context,Object container,Object anchor,ReportViewCenter reportView,
								GoToInfoCenter infoCenter,int[] position,DbValue[] value)
    {
        actionType(GoToAction.EDIT_GOTO,container,anchor,reportView,infoCenter);
		this.previousInfo = infoCenter.getGoToInfo(this.container.getInstName());
		if(this.previousInfo == null)
			this.previousInfo = new GoToInfo();
		// A position of length 0 or 1, or null, counts as no record and gives an empty GoToInfo.
		if(position != null && position.length > 1)
			this.newInfo = new GoToInfo(position,value,false);
		else
			this.newInfo = new GoToInfo();
	}

    /**
	 * prepare the go to detail action
	 * @param context not used
	 * @param container container that contains a section which is the anchor of the drilling
	 * @param anchor group panel or section that is the start of the drilling action
	 * @param infoCenter store the navigation states of the report items
	 * @param position position of the record in the result set
	 * @param value field names and their values
	 */
	public void prepareToGoToDetail(Object context,Object container,Object anchor,ReportViewCenter reportView,
								GoToInfoCenter infoCenter,int[] position,DbValue[] value)
    {
		// When a whole section object is the anchor, drilling starts from its page, so the page's
		// children become the sections that get hidden.
		if(anchor instanceof JetRptSectionObject)
			anchor = ((JetRptSectionObject)anchor).getPage();
        actionType(GoToAction.EDIT_GOTODETAIL,container,anchor,reportView,infoCenter);
		this.previousInfo = infoCenter.getGoToInfo(this.container.getInstName());
		if(this.previousInfo == null)
			this.previousInfo = new GoToInfo();
		this.newInfo = new GoToInfo(position,value,true);
	}

	/**
	 * prepare the go down action
	 * @param context not used
	 * @param container container that contains a section which is the anchor of the drilling
	 * @param anchor group panel that is the start of the drilling action
	 * @param infoCenter store the navigation states of the report items
	 * @param position position of the record in the result set
	 * @param value field names and their values
	 */
	public void prepareToGoDown(Object context,Object container,Object anchor,ReportViewCenter reportView,
								GoToInfoCenter infoCenter,int[] position,DbValue[] value)
	{
		actionType(GoToAction.EDIT_GODOWN,container,anchor,reportView,infoCenter);
		this.previousInfo = infoCenter.getGoToInfo(this.container.getInstName());
		if(this.previousInfo == null)
			this.previousInfo = new GoToInfo();
		this.newInfo = new GoToInfo(position,value,true);
	}

	/**
	 * prepare the go up action
	 * @param context not used
	 * @param container container that contains a section which is the anchor of the drilling
	 * @param anchor group panel that is the start of the drilling action
	 * @param infoCenter store the navigation states of the report items
	 * @param position position of the record in the result set
	 * @param value field names and their values
	 */
	public void prepareToGoUp(Object context,Object container,Object anchor,ReportViewCenter reportView,
								GoToInfoCenter infoCenter,int[] position,DbValue[] value)
	{
		actionType(GoToAction.EDIT_GOUP,container,anchor,reportView,infoCenter);
		this.previousInfo = infoCenter.getGoToInfo(this.container.getInstName());
		if(this.previousInfo == null)
			this.previousInfo = new GoToInfo();
		this.newInfo = new GoToInfo(position,value,true);
	}
	
	/**
	 * prepare the link to detail action
	 * @param context not used
	 * @param container container that contains a section which is the anchor of the drilling
	 * @param reportView report view state
	 * @param infoCenter store the navigation states of the report items
	 * @param position position of the record in the result set, the last entry is the group index
	 * @param value field names and their values
	 */
	public void prepareToLinkToDetail(Object context,Object container,ReportViewCenter reportView,GoToInfoCenter infoCenter,int[] position,DbValue[] value)
	{
		// On either engine failure the method returns before actionType runs, so the fields keep
		// whatever the last prepare left.
		Object anchor = null;
		Group rootNode = null;
		try
		{
			rootNode = reportView.getReportViewEngine().getGroupTree((JetRptDataContainer)container,0);
		}
		catch(JRScheduleException e)
		{
			JRLog.trace(5,e);  
			return;       
		}	                    
		catch(JRStopEngineException e)
		{
			JRLog.trace(5,e);  
			return;       
		}
		// The last position entry is taken as the group index. An empty array throws here.
		anchor = findGroupPanel(rootNode,position[position.length - 1]);
		actionType(GoToAction.EDIT_LINKTODETAIL,container,anchor,reportView,infoCenter);
		this.previousInfo = infoCenter.getGoToInfo(this.container.getInstName());
		if(this.previousInfo == null)
			this.previousInfo = new GoToInfo();
		this.newInfo = new GoToInfo(position,value,false);
	}
	
	/**
	 * Looks for the group panel whose group index matches. Each node of the combined
	 * children-then-siblings list is tested and descended into in turn until a match is found. A
	 * leaf with neither list returns null.
	 */
	private JetRptGroupPanel findGroupPanel(Group rootNode,int position)
	{
		Vector children = rootNode.getChildren();
		Vector siblings = rootNode.getSiblings();
		Vector nodes = new Vector();
		if(children != null)
			nodes.addAll(children);
		if(siblings != null)
			nodes.addAll(siblings);
		int size = nodes.size();
		for(int i=0;i<size;i++)
		{
			Group node = (Group)nodes.get(i);
			if(node.getGroupModel().getGroupIndex() == position)
				return (JetRptGroupPanel)node.getGroupModel().getModelCreater();
			JetRptGroupPanel found = findGroupPanel(node,position);
			if(found != null)
				return found;
		}
		return null;
	}
	
	/**
	 * Returns the container so callers can refresh the view that holds it.
	 */
	protected Object doAtomicAction()
	{
		edit();
		this.undoable = true;
		return container;
	}

	protected void export()
	{
		
	}

	public void edit()
	{
		// The new navigation info is stored before the sections change, and undo swaps the
		// previous info back the same way.
		this.infoCenter.setGoToInfo(this.container.getInstName(),this.newInfo);
		switch(this.goToType)
		{
		case EDIT_GOTO:
			applyGoTo();
			break;
		case EDIT_GOTODETAIL:
			applyGoToDetail();
			break;
		case EDIT_GODOWN:
			applyGoDown();
			break;
		case EDIT_GOUP:
			applyGoUp();
			break;
		case EDIT_LINKTODETAIL:
			applyLinkToDetail();
			break;
		default:
			break;
		}
	}

	public Object undo()
	{
		this.infoCenter.setGoToInfo(this.container.getInstName(),this.previousInfo);
		switch(this.goToType)
		{
		case EDIT_GOTO:
			restoreStates();
			break;
		case EDIT_GOTODETAIL:
			undoGoToDetail();
			break;
		case EDIT_GODOWN:
			undoGoDown();
			break;
		case EDIT_GOUP:
			undoGoUp();
			break;
		case EDIT_LINKTODETAIL:
			undoLinkToDetail();
			break;
		default:
			break;
		}
		this.undoable = false;
		this.redoable = true;
		return container;
	}

	public Object redo()
	{
		edit();
		this.undoable = true;
		this.redoable = false;
		return container;
	}

	/**
	 * No converse action exists. Undo and redo are handled inside this object.
	 */
	public AtomicAction getConverse()
	{
		return null;
	}
	
	public boolean isUndoable()
	{
		return this.undoable;
	}
	
	public boolean isRedoable()
	{
		return this.redoable;
	}
	
	private void applyGoTo()
	{
		// With no anchor, every section recorded from the initial view gets those flags back.
		// Sections without a snapshot keep their current state.
		if(this.anchor == null)
		{
			Enumeration keys = this.savedStates.keys();
			while(keys.hasMoreElements())
			{
				JetRptSection section = (JetRptSection)keys.nextElement();
				boolean[] states = (boolean[])this.savedStates.get(section);
				setSectionFlags(section,states[0],states[1]);
			}
			return;
		}
		Vector allSections = new Vector();
		collectSections(allSections,this.anchor);
		Enumeration keys = this.nodes.keys();
		while(keys.hasMoreElements())
		{
			JetRptSection section = (JetRptSection)keys.nextElement();
			// The anchor's direct children are hidden. Deeper sections go back to their
			// initial-view state, and everything outside the anchor is suppressed and made
			// invisible.
			if(this.anchor.getChildren().contains(section))
				setSectionFlags(section,false,false);
			else if(allSections.contains(section))
			{
				// This needs a savedStates entry, which is only filled for EDIT_GOTO and only when
				// the initial view had a JetRptSection of that name. Otherwise states is null and
				// this throws.
				boolean[] states = (boolean[])this.savedStates.get(section);
				setSectionFlags(section,states[0],states[1]);
			}
			else
				setSectionFlags(section,true,true);
		}
	}
	
	private void restoreStates()
	{
		Enumeration keys = this.nodes.keys();
		while(keys.hasMoreElements())
		{
			JetRptSection section = (JetRptSection)keys.nextElement();
			boolean[] states = (boolean[])this.nodes.get(section);
			setSectionFlags(section,states[0],states[1]);
		}
	}
	
	private void applyGoToDetail()
	{
		Vector allSections = new Vector();
		collectSections(allSections,this.anchor);
		Enumeration keys = this.nodes.keys();
		while(keys.hasMoreElements())
		{
			JetRptSection section = (JetRptSection)keys.nextElement();
			if(this.anchor.getChildren().contains(section))
				setSectionFlags(section,false,false);
			else if(allSections.contains(section))
			{
				// Below the anchor, only detail panels are hidden. Other nested sections keep
				// their current flags.
				if(section instanceof JetRptDetailPanel)
					setSectionFlags(section,false,false);
			}
			else
				setSectionFlags(section,true,true);
		}
	}

	private void undoGoToDetail()
	{
		restoreStates();
	}
	
	private void applyGoDown()
	{
		Vector allSections = new Vector();
		collectSections(allSections,this.anchor);
		Enumeration keys = this.nodes.keys();
		while(keys.hasMoreElements())
		{
			JetRptSection section = (JetRptSection)keys.nextElement();
			if(this.anchor.getChildren().contains(section))
				setSectionFlags(section,false,false);
			else if(allSections.contains(section))
			{
				// deeper sections keep their current state
			}
			else
				setSectionFlags(section,true,true);
		}
	}
	
	private void undoGoDown()
	{
		restoreStates();
	}
	
	private void applyGoUp()
	{
		Vector allSections = new Vector();
		// Sections are collected one level higher, because going up shows the parent's children
		// instead of the anchor's.
		collectSections(allSections,(JetObject)this.anchor.getParent());
		Enumeration keys = this.nodes.keys();
		while(keys.hasMoreElements())
		{
			JetRptSection section = (JetRptSection)keys.nextElement();
			if(this.anchor.getParent().getChildren().contains(section))
				setSectionFlags(section,false,false);
			else if(this.anchor.getChildren().contains(section))
			{
				// The anchor's own children return to their initial-view flags, taken in
				// actionType only for the go up case.
				boolean[] states = (boolean[])this.savedStates.get(section);
				setSectionFlags(section,states[0],states[1]);
			}
			else if(allSections.contains(section))
			{
				// deeper sections keep their current state
			}
			else
				setSectionFlags(section,true,true);
		}
	}


	private void undoGoUp()
	{
		restoreStates();
	}
	
	private void applyLinkToDetail()
	{
		Vector allSections = new Vector();
		collectSections(allSections,this.anchor);
		Enumeration keys = this.nodes.keys();
		while(keys.hasMoreElements())
		{
			JetRptSection section = (JetRptSection)keys.nextElement();
			if(this.anchor.getChildren().contains(section))
				setSectionFlags(section,false,false);
			else if(allSections.contains(section))
			{
				// Unlike go-to-detail, every nested section under the anchor is hidden, not only
				// detail panels.
				setSectionFlags(section,false,false);
			}
			else
				setSectionFlags(section,true,true);
		}
	}

	private void undoLinkToDetail()
	{
		restoreStates();
	}
	/**
	 * Stored as a pair {suppressed, invisible}. A non-section object is not recorded.
	 */
	private void saveSectionState(Hashtable store,JetObject key,JetObject section)
	{
		if(section instanceof JetRptSection)
			store.put(key,new boolean[]{((JetRptSection)section).suppressed.booleanValue(),
							((JetRptSection)section).invisible.booleanValue()});
	}

	/**
	 * Each flag is set and then pushed through the view logic, so the view sees the change and not
	 * just the field.
	 */
	private void setSectionFlags(JetRptSection section, boolean suppressed, boolean invisible)
	{
		section.suppressed.set(suppressed);
		section.invisible.set(invisible);
		ObjectLogicFactory.getViewLogic().setProperty(section,section.suppressed);
		ObjectLogicFactory.getViewLogic().setProperty(section,section.invisible);
	}

	/**
	 * Walks nested group panels recursively, collecting the sections at any depth. Objects of
	 * other types are not descended into.
	 */
	private void collectSections(Vector target,JetObject group)
	{
		Vector temp = group.getChildren();
		for(int i=0;i<temp.size();i++)
		{
			JetObject obj = (JetObject)temp.get(i);
			if(obj instanceof JetRptSection)
				target.add(obj);
			else if(obj instanceof JetRptGroupPanel)
				collectSections(target,obj);
		}
	}
}
