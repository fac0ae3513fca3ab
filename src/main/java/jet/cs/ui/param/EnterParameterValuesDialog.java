package jet.cs.ui.param;

import guitools.swing.dialog.CommonContainer;
import guitools.toolkit.JDebug;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jet.JDesgResource;
import jet.cs.Param;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;

public class EnterParameterValuesDialog extends CommonContainer implements ActionListener, ParamTabChangeListener
{
	protected JScrollPane sPane = null;
	protected JDialog dialog = null;

	protected JButton okBtn = null;
	protected JButton defaultBtn = null;
	protected JButton cancelBtn = null;
	protected JButton helpBtn = null;

	protected boolean isOk = true;
	protected boolean isDefault = false;
	protected Locale locale = Locale.getDefault();
	protected Vector allParameterPages = new Vector();

	protected boolean isDef = false;
	
	protected ParameterChangedListener paramListener;

	// display values of parameters that take the current date
	protected Hashtable dynamicalValues = new Hashtable();

	protected boolean isShowDialog = true;

	protected Hashtable paramsHashtable;
	protected Hashtable tempHS = new Hashtable();
	protected Vector vSortParameters = null;
	protected Hashtable rptProps;
	public EnterParameterValuesDialog(Container parent, Hashtable params, Vector names, Locale locale, ParameterChangedListener _paramListener,Hashtable rptProps)
	{
		super(parent);
		this.paramsHashtable = params;
		Enumeration enumeration = paramsHashtable.keys(); 
		while (enumeration.hasMoreElements()) 
		{ 
			ParamDesc param = (ParamDesc)paramsHashtable.get(enumeration.nextElement());
			if (param.isMultipleValue() && param.isAllowAll())
				param.setAllSelected(true);
		}
		
		if (locale != null)
			this.locale = locale;
		
		paramListener = _paramListener;
		
		this.rptProps = rptProps;
		
		if (names != null)
			this.vSortParameters = names.size() == 0 ? null : names;
		tempHS = (Hashtable)params.clone();
		initComponents(ParamDesc.changedHashToVector(this.paramsHashtable));
		if (isShowDialog)
			simpleContainer.showDialog();
	}

	private void initComponents(Vector params)
	{
		dialog = simpleContainer.getDialog();

		sPane = (JScrollPane) simpleContainer.getElement("sPane");
		sPane.setBorder(BorderFactory.createEmptyBorder());

		okBtn = (JButton) simpleContainer.getElement("okBtn");
		okBtn.addActionListener(this);

		defaultBtn = (JButton) simpleContainer.getElement("defaultBtn");
		defaultBtn.addActionListener(this);

		cancelBtn = (JButton) simpleContainer.getElement("cancelBtn");
		cancelBtn.addActionListener(this);

		helpBtn = (JButton) simpleContainer.getElement("helpBtn");
		helpBtn.addActionListener(this);
		
		buildPages(groupParams(params));
	}

	private void buildPages(Vector v) 
	
	{
		JPanel pageHolder = new JPanel();
		pageHolder.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		int py = 0;
		allParameterPages.removeAllElements();
		for (int i = 0; i < v.size(); i++) 
		{
			Vector params = (Vector) v.elementAt(i);
			ParameterPage page = new ParameterPage(dialog,params,Locale.getDefault(),this);
			if (!page.isHidden())
			{
				allParameterPages.addElement(page);
				if (page.getParameter() != null && (page.getParameter().isUseCurrentDate() || page.getParameter().isUseCurrentDateWhenBlank()))
				{
					dynamicalValues.put(page.getParameter().getName(),page.getDisplayText());
				}
			}
		}
		
		isShowDialog = allParameterPages.size()>0;

		Vector vCurPages = (Vector)allParameterPages.clone();
		if (vCurPages.size() > 0)
		{
			// pages named in the sort list come first, in that order
			int len = vSortParameters == null ? 0 : vSortParameters.size();
			for (int i = 0; i < len; i++)
			{
				String sortName = (String)vSortParameters.elementAt(i);
				for (int j = 0; j < vCurPages.size(); j++)
				{
					ParameterPage page = (ParameterPage)vCurPages.elementAt(j);
					if (sortName.equalsIgnoreCase(((ParamDesc)page.getParams().get(0)).name))
					{
						page.setParamTabChangeListener(this);
						pageHolder.add(page);
						py += page.getPreferredSize().getHeight();
						vCurPages.remove(j);
						break;
					}
				}
			}
			
			for (int i = 0; i < vCurPages.size(); i++)
			{
				ParameterPage page = (ParameterPage)vCurPages.elementAt(i);
				page.setParamTabChangeListener(this);
				pageHolder.add(page);
				py += page.getPreferredSize().getHeight() * vCurPages.size();
			}
		}
		
		pageHolder.setPreferredSize(new Dimension(400, py));
		sPane.setViewportView(pageHolder);

	}
	
	public void actionPerformed(ActionEvent e) 
	{
		if (e.getSource() == okBtn)
			clickOk();
		else if (e.getSource() == defaultBtn) 
			clickDefault();
		else if (e.getSource() == helpBtn)
			onClickHelp();
		else 
		{
			isOk = false;
			isDefault = false;
			dialog.dispose();
		}
	}

	protected void clickOk()
	{
		
	}

	protected void clickDefault()
	{
		
	}

	protected void onClickHelp()
	{
		
	}
	public boolean isOk() { return isOk; }
	public boolean isDefault() { return isDefault; }

	protected boolean checkReqValue()
	{
		int n = allParameterPages.size();
		Vector vs = new Vector();

		for (int i = 0; i < n; i++) 
		{
			ParameterPage page = (ParameterPage) allParameterPages.elementAt(i);
			Vector ps = page.getParams();
			for (int j = 0; j < ps.size(); j++)
			{
				ParamDesc pd = (ParamDesc) ps.elementAt(j);
				if (pd.getPrompt().endsWith("*") && isDef && pd.getDefaultValues().size() > 0) 
				{
					try
					{
						pd.setValue((String)pd.getDefaultValues().lastElement(), locale);
					}
					catch (InvalidParameterException e)
					{
						JDebug.WARNING(e);
					}
				}
				if (pd.isRequired() || pd.getPrompt().endsWith("*")) 
				{
					boolean showMsg = false;
					if (!isDef && (page.getValue() == null || page.getValue().length() <= 0)) 
						showMsg = true;
					if (isDef && pd.getDefaultValues().size() <= 0) 
						showMsg = true;
					if (showMsg) 
					{
						JOptionPane.showMessageDialog(dialog,JDesgResource.getMessage("ERROR_MESSAGE_PARAMETER_REQUIRED_VALUE", pd.getName()));
						return false;
					}
				}
			}
		}
		return true;
	}
	
	protected String serverValidateParam()
	{
		return null;
	}
	
	protected boolean validateParam()
	{
		boolean result = false;
		if (checkReqValue() && getParamValue())
		{
			String msg = serverValidateParam();
			if (msg != null)
			{
				JOptionPane.showMessageDialog(dialog.getParent(), msg,JDesgResource.getMessage("WARNING"),JOptionPane.WARNING_MESSAGE);
				result = false;
			}
			else
			{
				result = true;
			}
		}
		
		return result;
	}
	
	public Hashtable getParamDescs()
	{
		if (isDefault())
			return paramsHashtable;
		
		Hashtable hs = new Hashtable();
		for (int i = 0; i < allParameterPages.size(); i++) 
		{
			ParameterPage page = (ParameterPage) allParameterPages.elementAt(i);
			for (int j = 0; j < page.getParams().size(); j++)
			{
				ParamDesc pd = (ParamDesc) page.getParams().elementAt(j);
				hs.put(pd.name, pd);
			}
		}
		return hs;
	}

	public boolean getParamValue() 
	{
		int pageCount = allParameterPages.size();
		boolean result = true;
		for (int i = 0; i < pageCount; i++) 
		{
			ParameterPage page = (ParameterPage) allParameterPages.elementAt(i);
			Vector ps = page.getParams();
			for (int j = 0; j < ps.size(); j++) 
			{
				ParamDesc pd = (ParamDesc) ps.elementAt(j);
				try {
					if (pd.isMultipleValue() && !pd.isAllSelected())
						pd.setValue(page.getSelectedValues(pd),locale);
					else
						pd.check(page.getParameterValue(pd),locale);
				}
				catch (InvalidParameterException e) 
				{
					result = false;
					JOptionPane.showMessageDialog(dialog.getParent(), pd.name + ": \n" + e.getMessage(),JDesgResource.getMessage("WARNING"),JOptionPane.WARNING_MESSAGE);
				}
				catch (NullPointerException e) 
				{
					if (checkReqValue()) 
					{
						isOk = false;
						isDefault = true;
						dialog.dispose();
					}
				}
			}
		}  
		
		return result;
	}

	public void ParamChange(ParamDesc pd, Object obj) 
	{
		Vector vParams = new Vector();
		if (paramListener != null && (pd.IsParameters() || pd.isReferedBy()))
		{
			Vector ps = new Vector();
			if (pd.isMultipleValue())
			{
				if (pd.isAllowAll() && pd.isAllSelected())
					ps = paramListener.paramValueChanged(pd.name,new String[]{"\u0007"});
				else
					ps = paramListener.paramValueChanged(pd.name,(String[])obj);
			}
			else
			{
				ps = paramListener.paramValueChanged(pd.name,obj.toString());
			}
			Vector vReferedBy = null;
			for (int i = 0; i < ps.size(); i++)
			{
				Param p = (Param)ps.elementAt(i);
				vParams.addElement(Param.toParamDesc(p,locale));
				if (pd.getName().equals(p.getName()))
				{
					vReferedBy = p.getReferedBy();
				}
			}
			
			Hashtable htParamDesc = getParamDescs();
			
			if (vReferedBy == null) vReferedBy = new Vector();
			
			for (int i = 0; i < vParams.size(); i++)
			{
				ParamDesc p = (ParamDesc)vParams.get(i);
				if (pd.getName().equals(p.getName()))
					continue;
				if (vReferedBy.contains(p.getName()))
				{
					if (p.isMultipleValue() && p.isAllowAll())
						p.setAllSelected(true);
					continue;
				}
				ParamDesc t = (ParamDesc)htParamDesc.get(p.getName());
				if (t == null)
					continue;
				if (p.isMultipleValue())
				{
					p.setAllSelected(t.isAllSelected());
					if (!p.isAllSelected())
					{
						try
						{
							p.setValue(t.getMultiStrValue(), locale);
						}
						catch (InvalidParameterException e)
						{
							JDebug.WARNING(e);
						}
					}
				}
				else
				{
					try
					{
						p.setValue(t.getValue(), locale);
					}
					catch (InvalidParameterException e)
					{
						JDebug.WARNING(e);
					}
				}
			}
			
			sPane.getViewport().removeAll();
			tempHS = Param.changedVectorToHash(vParams);
			Vector v = groupParams(vParams);
			buildPages(v);
		}
	}
	private Vector groupParams(Vector vParams)
	{
		Vector result = new Vector();
		if(vParams == null)
			return result;
		for(int i = 0; i < vParams.size(); i++)
		{
			ParamDesc pd = (ParamDesc)vParams.elementAt(i);
			
			if (tempHS.get(pd.getName()) == null)
				continue;
			
			if (pd.isCascading())
			{
				Vector v = new Vector();
				String topLevelName = getTopLevelName(pd);
				ParamDesc topPD = (ParamDesc)tempHS.get(topLevelName);
				v.addElement(topPD);
				tempHS.remove(topLevelName);
				String nextLevel = topPD.getNextLevel();
				while(nextLevel != null && !nextLevel.equals(""))
				{
					ParamDesc nextPD = (ParamDesc)tempHS.get(nextLevel);
					if (nextPD == null)
						break;
					v.addElement(nextPD);
					tempHS.remove(nextLevel);
					nextLevel = nextPD.getNextLevel();
				}
				result.addElement(v);
			}
			else
			{
				Vector v = new Vector();
				v.addElement(pd);
				tempHS.get(pd.getName());
				result.addElement(v);
			}
		}
		return result;
	}
	private String getTopLevelName(ParamDesc p)
	{
		String perLevel = p.getPreviousLevel();
		if (perLevel != null && !perLevel.equals(""))
			return getTopLevelName((ParamDesc)tempHS.get(perLevel));
		else
			return p.getName();
	}
}
