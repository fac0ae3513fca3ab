/*
 * Builds and places the result of one report field. The constructor wraps the field template in a
 * JFieldCreater and sets its encodings and NLS handling. With a communicator NLS bundle, the field
 * always gets the NLS manager, and it also gets the bundle when usage bit 0x200 is set. Without a
 * bundle, a manager is set only for a non-empty DataMappingFile property when the environment
 * needs NLS. init records the parent layout manager and forces a fresh DSField, which doLayout
 * builds once from the parent's current record and returns whole or split by page. Every created
 * result gets its link set and is tagged with the index of its form through the communicator's
 * FormCreator.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.JCommunicator;
import jet.rptengine.JFieldCreater;
import jet.rptengine.JReportEngine;
import jet.rptengine.SplittableDSField;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.Propertiable;

public class JFieldCreator extends ContainerCreator
{
	private LayoutManager parentLayoutManager = null;
	private JetRptField rptField = null;
	private JFieldCreater fieldCreater = null;
	private DSField dsField = null;
	private JReportEngine reportEngine = null;		
	private boolean needCreate = true;
	private boolean absolute = false;
	private Integer splitIndex = null;
	/**
	 * Height of the field that is still to be placed; createVerticalSplitDSObject subtracts each
	 * returned piece.
	 */
	private int currentHeight = 0;
	/**
	 * Cleared once the field is found to belong to no form, after which bindFormIndex skips every
	 * form lookup.
	 */
	private boolean formAllowed = true;
	private JFieldValueNLSManager nlsManager = null;
	private NLSBundleInfo nlsBundle = null;
	private boolean containerHeightUsed = false;
	
	public JFieldCreator(JRObjectTemplate p,ExecuteEnv env)
	{			
		this.rptField = (JetRptField)p;
		this.fieldCreater = new JFieldCreater(this.rptField);
		this.fieldCreater.setBeSave(true);
		this.env = env;
		this.reportEngine = env.engine;
		this.layoutManager = new BasicFlowLayoutManager();
		this.fieldCreater.setHighPrecision(env.isHighPrecision());
		//judge whether need support the NLS.
		this.nlsBundle = reportEngine.communicator.getNlsBundle();
		if(nlsBundle!=null)
		{
			this.nlsManager = reportEngine.communicator.getFieldNLSManager(); 
			fieldCreater.setNlsManager(nlsManager);
			if(JRLog.isTrace(6))
				JRLog.trace(6,6300051,nlsBundle);
			// 0x200 equals 512, so this holds whenever that bit is set in the usage flags,
			// whatever the other bits are.
			if((nlsBundle.getBundleUsage()&0x200)
					==512)
			{
				//pass the bundle on to the field creater
				fieldCreater.setNlsBundle(nlsBundle);			
				if(JRLog.isTrace(6))
					JRLog.trace(6,6300052);
			}
		}
		else
		{
			Object mappingTemplate = null;
			Propertiable p2 = p.getPropertyByName("DataMappingFile");
			if(p2==null||!env.isNeedNLS())
				fieldCreater.setNlsManager(null);
			else
			{
				// The property value is cast to JetString, so a property of another type throws
				// ClassCastException.
				String url = (String) ((JetString)p2).getObject();
				if(url!=null&&url.length()!=0)
				{
					nlsManager = reportEngine.communicator.getFieldNLSManager(); 
					fieldCreater.setNlsManager(nlsManager);
				}
			}
		}
		this.fieldCreater.setFromEncoding(reportEngine.communicator.getFromEncoding());
		this.fieldCreater.setToEncoding(reportEngine.communicator.getToEncoding());	
	}
	
	public JRVisiableResult doLayout(boolean breakable) throws JRStopEngineException
	{
		// parentLayoutManager is only set by init, so init must run before doLayout.
		JRecord r = parentLayoutManager.getCurrentRecord();
		int rStartX = 0,rStartY=0;
		int availableWidth =
			layoutManager.spaceManager.getContainerWidth();
		int availableHeight = 
			layoutManager.spaceManager.getContainerHeight();
		// A field inside a paragraph replace element gets unlimited height, so it is never refused
		// or split for lack of height.
		if(rptField.getParent() instanceof JetRptParaReplaceElement)
			availableHeight = Integer.MAX_VALUE;
		absolute = FlowPropertyProcessor.isAbsolute(this.rptField);			
		if(needCreate)
		{					
			// The form index is passed as -1 here because bindFormIndex sets the real index on the
			// result afterwards.
			dsField = (DSField) createJRObjectResult(reportEngine,(JRecord)r,-1,availableWidth);	
			if(dsField==null)
			{
				stateCode = 0;
				return null;
			}
			// In breakable mode a field taller than the space is refused with state 3, and
			// needCreate stays true so the next call rebuilds it; for example, a field 120 high
			// with 100 available returns null.
			if(breakable&&dsField.getHeight()>availableHeight)
			{
				stateCode = 3;
				return null;
			}
		    needCreate = false;
		    currentHeight = dsField.getHeight();
		}
		if(dsField==null)
		{
			this.stateCode = 0;
			return null;
		}
		int spaceX = layoutManager.spaceManager.getX();
		int spaceY = layoutManager.spaceManager.getY();
		// A null splitIndex sends the field to the split path; otherwise the whole field is placed
		// at the current point, always accepted when absolute and otherwise only if both its width
		// and its height fit.
		if(this.splitIndex==null||splitIndex.intValue()==0&&rStartY==0)
				return createVerticalSplitDSObject(dsField,availableHeight,breakable, spaceX, spaceY);	
		else
		{
			dsField.setX(spaceX);
			dsField.setY(spaceY);
			if(absolute)
			{
				stateCode = 0;
				return dsField;
			}
			if(availableWidth>=dsField.getWidth()&&availableHeight>=dsField.getHeight())
			{
				this.stateCode = 0;
				return dsField;
			}
			else
			{
				this.stateCode = 3;
				return null;
			}
		}
	}
	
	public DSField createVerticalSplitDSObject(DSField dsf,
			int availableHeight,boolean breakable, int spaceX,int spaceY)throws JRStopEngineException
	{
		// The field splits when it is too tall or when earlier pieces have already been placed.
		// For example, for a field 250 high with 100 available, if the first piece is 100 high
		// then currentHeight becomes 150, and since 150 differs from 250 the next call also takes
		// the split path for the next page.
		if(dsf.getHeight()>availableHeight||currentHeight!=dsf.getHeight())
		{
			// Splitting and fetching the piece both use the current page number, so each page gets
			// its own piece.
			int curPageNum = ((JCommunicator)this.reportEngine.getCommunicator()).getCurPage().getPageNum();
			// Split failures are reported to the report listener, if one is set, and the page's
			// piece is still fetched afterwards.
			try {
				((SplittableDSField) dsf).split(curPageNum,availableHeight,breakable);
			} catch (DSException e){
				if(env.getRptListener()!=null)
					env.getRptListener().noteError(
						Thread.currentThread(),e,0,e.getMessage());
			}catch(JRScheduleException e){
				if(env.getRptListener()!=null)
					env.getRptListener().noteError(
						Thread.currentThread(),e,0,e.getMessage());
			} catch (UserException e){
				if(env.getRptListener()!=null)
					env.getRptListener().noteError(
							Thread.currentThread(),e,0,e.getMessage());
			}
			DSField retValue = (DSField) ((SplittableDSField) dsf)
					.getSplittedComponentInPage(curPageNum);
			// A zero-height piece is given the smaller of the available and remaining heights, so
			// that currentHeight still decreases.
			if(retValue.getHeight()==0)
				retValue.setHeight(Math.min(availableHeight,currentHeight));
			if(retValue.getHeight()==0)
				retValue.setHeight(Math.min(availableHeight,currentHeight));
			// The link is copied from the whole field so that each piece keeps the same link.
			retValue.setLink(dsf.getLinkComm(), dsf.getLinkPage(), dsf.getLinkCondition());
			retValue.setX(spaceX);
			retValue.setY(spaceY);
			currentHeight -= retValue.getHeight();
			// State 0 is set only once the remaining height is used up; otherwise stateCode is
			// left as it was.
			if(currentHeight<=0)
				this.stateCode = 0;
			return retValue;
		}		
		else
		{
			stateCode = 0;
			dsf.setX(spaceX);
			dsf.setY(spaceY);
			return dsf;	
		}
	}

	/**
	 * Forces doLayout to build a new DSField from the parent's current record instead of reusing
	 * the previous one.
	 */
	public void init(LayoutManager p) throws JRScheduleException 
	{
		this.parentLayoutManager = p;
		needCreate = true;
	}

	public JFieldCreater getJFeildCreater() 
	{
		return this.fieldCreater;
	}
	
	public final JRObjectResult createJRObjectResult(JReportEngine re,JRecord r
			,int formIndex) throws JRStopEngineException
	{
		JRObjectResult result = fieldCreater.createJRObjectResult(re,env,r, formIndex,-1);
		setLinkReport((JRVisiableResult)result,env,r);
		return bindFormIndex(result, re.communicator);		
	}
	
	/**
	 * The Record is cast to JRecord and form index 0 is used, so a Record of any other type throws
	 * ClassCastException.
	 */
	public final JRObjectResult createJRObjectResult(JReportEngine re,Record r)
				throws JRStopEngineException
	{
		return createJRObjectResult(re, (JRecord)r, 0);
	}
	
	public JRObjectTemplate getTemplate()
	{
		return this.rptField;
	}
	
	public void initField()
	{
		
	}
	
	public TOCNode getTOCNode() 
	{	
		return fieldCreater.getTOCNode();
	}
	
	public void setBeSave(boolean b)
	{
		fieldCreater.setBeSave(b);
	}
	
	public final JRObjectResult createJRObjectResult(JReportEngine re,JRecord r
			,int formIndex,int availableWidth) throws JRStopEngineException
	{
		JRObjectResult result = this.fieldCreater.createJRObjectResult(re,env,r,formIndex,availableWidth);
		setLinkReport((JRVisiableResult)result,env,r);
		return bindFormIndex(result, re.communicator);
	}

	/**
	 * Looks the field up in the FormCreator first; on a miss, form logic finds the owning form,
	 * the pair is registered, and the form's DSForm index is read. The index stays -1 when that
	 * form has no DSForm yet, and then the result is left untouched.
	 */
	private JRObjectResult bindFormIndex(JRObjectResult result, JCommunicator com) 
	{
		int formIndex = -1;
		if(formAllowed)
		{
			FormCreator formCreator = com.getFormCreator();
			if(formCreator.isContainRpt(this.rptField))
				formIndex = formCreator.getDSFormIndex(this.rptField);
			else
			{
				JetRptForm f = ObjectLogicFactory.getFormLogic().getObjectBelongFrom(this.rptField);
				if(f==null)
					this.formAllowed = false;
				else
				{
					formCreator.addRpt(this.rptField, f);
					formIndex = formCreator.getDSFormIndex(f);
				}
			}
			if(formIndex!=-1&&result!=null)
				((DSField)result).setFormIndex(formIndex);
		}
		return result;
	}

	public void setNoBuffer(boolean b) 
	{
		fieldCreater.setNoBuffer(b);
	}
	
	public boolean getNoBuffer()
	{
		return fieldCreater.getNoBuffer();
	}
	
	public boolean canBeSaveDbValue()
	{
		return fieldCreater.canBeSavedDbValue();
	}
	
	public boolean canBeSaved()
	{
		return fieldCreater.canBeSaved();
	}
	
	/**
	 * Creates a label with the given text and binds its link and form index in the same way as a
	 * normal field result.
	 */
	public JRObjectResult createMapAreaLabel(JReportEngine re,JRecord r
			,int formIndex,int availableWidth,String text) throws JRStopEngineException
	{
		JRObjectResult result = this.fieldCreater.createMapAreaLabel(re, env, r, formIndex, availableWidth, text);
		setLinkReport((JRVisiableResult)result,env,r);
		return bindFormIndex(result, re.communicator);	
	}

}
