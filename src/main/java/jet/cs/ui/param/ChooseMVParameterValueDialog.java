package jet.cs.ui.param;

import guitools.swing.dialog.CommonContainer;
import guitools.swing.dialog.ShowMessageDialog;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jet.JDesgResource;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.util.JHelp;

/**
 * This class provided a dialog for modifying multiple-value parameter 's values.
 * <pre>
 * Example:
 *
 * ...
 * ChooseMVParameterValueDialog dialog;
 * dialog = new ChooseMVParameterValueDialog(JOptionPane.getFrameForComponent(null),
 *                                           (ParamDesc)param,
 *										   locale);
 * if (dialog.isOk())
 * {
 *    ............
 * }
 * ...
 * </pre>
 */
public class ChooseMVParameterValueDialog extends CommonContainer implements ActionListener,CaretListener, ListSelectionListener{
	
	protected JDialog dialog = null;
	
	protected JLabel enterValueLabel = null;
	protected JLabel userFormatLabel = null;
	protected JCheckBox allCkBox = null;
	protected JScrollPane availableValueSPane = null;
	protected JList availableValueList = null;
	protected DefaultListModel availabelValueListModel = null;
	
	protected JScrollPane selectedValueSPane = null;
	protected JList selectedValueList = null;
	protected DefaultListModel selectedValueListModel = null;
	
	protected JButton addBtn = null;
	protected JButton addAllBtn = null;
	protected JTextField enterValueText = null;
	protected JButton enterValueBtn = null;
	protected JButton removeBtn = null;
	protected JButton removeAllBtn = null;
	
	protected JButton okBtn = null;
	protected JButton cancelBtn = null;
	protected JButton helpBtn = null;
	
	protected ParamDesc param = null;
	
	protected Locale locale;
	
	protected boolean isOk = false;
	
	protected Vector mulValues = new Vector();
	
	/**
	 * Create an Instance of jet.cs.ui.param.ChooseMVParameterValueDialog and show it.
	 * @param dlg Container Parent container.
	 * @param param ParamDesc Parameter object.
	 * @param locale Locale
	 */
	public ChooseMVParameterValueDialog(Container dlg,ParamDesc param,Locale locale)
	{
		super(dlg);
		this.param = param;
		this.locale = locale;
		initComponents();
		// The constructor blocks here until the dialog closes, so by the time it returns isOk()
		// and getValues() already reflect the user's choice.
		simpleContainer.showDialog();
	}
	
	/**
	 * Looks up the dialog's components and initializes their state.
	 */
	private void initComponents()
	{
		dialog = simpleContainer.getDialog();
    	allCkBox = (JCheckBox)simpleContainer.getElement("allCkBox");
    	allCkBox.addActionListener(this);
    	allCkBox.setVisible(param.isAllowAll());
    	allCkBox.setSelected(param.isAllowAll() && param.isAllSelected());
    	
    	availableValueSPane = (JScrollPane)simpleContainer.getElement("availableValueSPane");
    	availabelValueListModel = new DefaultListModel();
    	Vector v;
    	// When getBeColumn() is 4 the list is filled from getShowValues() instead of the
    	// locale-dependent display values.
    	if (param.getBeColumn() == 4)
    	{
    		v = param.getShowValues();
    	}
    	else
    	{
			v = param.getDisplayValues(locale);
    	}
		if (v!=null)
		{
			for (int i=0; i<v.size(); i++)
			{
				availabelValueListModel.addElement(v.elementAt(i));
			}
		}
		availableValueList = new JList(availabelValueListModel);
		availableValueList.addListSelectionListener(this);
		availableValueList.setEnabled(!allCkBox.isSelected());
		availableValueSPane.setViewportView(availableValueList);
		
		selectedValueSPane = (JScrollPane)simpleContainer.getElement("selectedValueSPane");
		selectedValueListModel = new DefaultListModel();
		String[] s = param.getMultiDisplayValue(((fArray)param.getValue()), locale);
		// When "all" is checked the selected list starts empty even if the parameter holds values,
		// so the saved values are not shown while "all" applies.
		if (!allCkBox.isSelected() && s.length > 0)
		{
			for (int i = 0; i<s.length ; i++)
			{
				selectedValueListModel.addElement((String)s[i]);
			}
		}
		selectedValueList = new JList(selectedValueListModel);
		selectedValueList.addListSelectionListener(this);
		selectedValueList.setEnabled(!allCkBox.isSelected());
		selectedValueSPane.setViewportView(selectedValueList);
		
		addBtn = (JButton)simpleContainer.getElement("addBtn");
		addBtn.addActionListener(this);
		addBtn.setEnabled(false);
		
		addAllBtn = (JButton)simpleContainer.getElement("addAllBtn");
		addAllBtn.addActionListener(this);
		// Add All starts disabled when the parameter is already "all selected" or there is nothing
		// to add; a null or empty value list counts as nothing to add.
		addAllBtn.setEnabled(!param.isAllSelected()
							&& v!=null&&v.size()>0);
		
		enterValueText = (JTextField)simpleContainer.getElement("enterValueTField");
		enterValueText.setEnabled(!allCkBox.isSelected());
		enterValueText.addCaretListener(this);
		
		enterValueBtn = (JButton)simpleContainer.getElement("addValueBtn");
		enterValueBtn.setEnabled(false);
		enterValueBtn.addActionListener(this);
		
		enterValueLabel = (JLabel)simpleContainer.getElement("enterValueLabel");
		userFormatLabel = (JLabel)simpleContainer.getElement("userFormatLabel");
		
		String formatStr = "";
		
		if (param.getType().equalsIgnoreCase("String"))
			formatStr = param.stringFormat;
		else 
			formatStr = param.getFormat();
		
		// With a format, the format text carries the trailing colon; without one, the colon is
		// appended to the entry label instead, so exactly one of the two labels ends with it.
		if (formatStr.length() > 0)
		{
			userFormatLabel.setText("(" + formatStr + "):");
		}
		else
		{
			enterValueLabel.setText(enterValueLabel.getText() + ":");
		}
		// Typing in is hidden when the parameter disallows it or when getBeColumn() is 3; the
		// available list is then resized to take the freed space.
		if (!param.isAllowTypeIn()
				|| param.getBeColumn() == 3)
		{
			enterValueText.setVisible(false);
			enterValueBtn.setVisible(false);
			availableValueSPane.setSize(180,184);
		}
		
		removeBtn = (JButton)simpleContainer.getElement("removeBtn");
		removeBtn.setEnabled(false);
		removeBtn.addActionListener(this);
		
		removeAllBtn = (JButton)simpleContainer.getElement("removeAllBtn");
		removeAllBtn.setEnabled(selectedValueListModel.getSize() > 0);
		removeAllBtn.addActionListener(this);
		
		okBtn = (JButton)simpleContainer.getElement("okBtn");
		okBtn.addActionListener(this);
		
		cancelBtn = (JButton)simpleContainer.getElement("cancelBtn");
		cancelBtn.addActionListener(this);
		
		helpBtn = (JButton)simpleContainer.getElement("helpBtn");
		helpBtn.addActionListener(this);
	}
	
	/**
	 * This method implements from ActionListener.<br>
	 * If event source is okBtn: invoke addActionListener method.
	 * If event source is cancelBtn: dispose this dialog.
	 * If event source is helpBtn: invoke helpLink method.
	 * If event source is addBtn: add the chosen available values to the selected list.
	 * If event source is addAllBtn: add all available values to the selected list.
	 * If event source is removeBtn: remove the chosen values from the selected list.
	 * If event source is removeAllBtn: clear the selected list.
	 * If event source is enterValueBtn: invoke clickEnterValueBtn method.
	 * If event source is allCkBox: update the components' enabled state and the parameter's "all" flag.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okBtn)
		{
			addActionListener();
		}
		else if (e.getSource() == cancelBtn)
		{			
			// Cancel disposes the dialog without setting isOk, but a change to the "all" checkbox
			// has already been written to the parameter.
			dialog.dispose();
		}
		else if (e.getSource() == helpBtn)
		{
			JHelp.helpLink(30021);
		}
		else if (e.getSource() == addBtn)
		{
			Object[] select = availableValueList.getSelectedValues();
			for (int i=0; i<select.length; i++)
			{
				Object o = select[i];
				// Values already in the selected list are skipped, so adding never creates
				// duplicates.
				if (!selectedValueListModel.contains(o))
					selectedValueListModel.addElement(o);
			}
			// Remove All is enabled even when every chosen value was already present, because the
			// list cannot be empty after an add.
			removeAllBtn.setEnabled(true);
		}
		else if (e.getSource() == addAllBtn)
		{
			Enumeration en = availabelValueListModel.elements();
			while (en.hasMoreElements())
			{
				Object o = en.nextElement();
				if (!selectedValueListModel.contains(o))
					selectedValueListModel.addElement(o);
			}
			removeAllBtn.setEnabled(true);
		}
		else if (e.getSource() == removeBtn)
		{
			Object[] select = selectedValueList.getSelectedValues();
			for (int i=0; i<select.length; i++)
			{
				Object o = select[i];
				// Removing can empty the list without disabling Remove All; pressing it then on an
				// empty list changes nothing.
				selectedValueListModel.removeElement(o);
			}
		}
		else if (e.getSource() == removeAllBtn)
		{
			selectedValueListModel.removeAllElements();
			removeAllBtn.setEnabled(false);
		}
		else if (e.getSource() == enterValueBtn)
		{
			clickEnterValueBtn();
		}
		else if (e.getSource() == allCkBox)
		{
			availableValueList.setEnabled(!allCkBox.isSelected());
			addBtn.setEnabled(!allCkBox.isSelected()
						&& availableValueList.getSelectedIndex() != -1);
			addAllBtn.setEnabled(!allCkBox.isSelected()
						&& availabelValueListModel.getSize() > 0);
			selectedValueList.setEnabled(!allCkBox.isSelected());
			removeBtn.setEnabled(!allCkBox.isSelected()
						&& selectedValueList.getSelectedIndex() != -1);
			removeAllBtn.setEnabled(!allCkBox.isSelected()
						&& selectedValueListModel.getSize() > 0);
			enterValueText.setEnabled(!allCkBox.isSelected());
			enterValueBtn.setEnabled(!allCkBox.isSelected()
							&& enterValueText.getText().length() > 0);
		}
	}
	
	/**
	 * Process selected value.
	 */
	protected void clickEnterValueBtn()
	{
		// The text is trimmed before validation and before the duplicate check, so "  5" and "5"
		// are treated as the same entry.
		String s = enterValueText.getText().trim();
		try
		{
			// The type names are compared ignoring case. A type not listed here gets no check, and
			// its text is added as entered.
			if (param.getType().equalsIgnoreCase("Integer"))
				ParameterTools.checkIntergerParam(s,param.getFormat());
			else
			if (param.getType().equalsIgnoreCase("Number"))
				ParameterTools.checkNumberParam(s,param.getFormat());
			else
			if (param.getType().equalsIgnoreCase("String"))
				ParameterTools.checkStringParam(s,param.getFormat());
			else
			if (param.getType().equalsIgnoreCase("Currency"))
				ParameterTools.checkCurrencyParam(s,param.getFormat());
			else
			if (param.getType().equalsIgnoreCase("Boolean"))
				ParameterTools.checkBooleanParam(s,param.getFormat());
			else
			if (param.getType().equalsIgnoreCase("Date"))
				ParameterTools.checkDateTimeParam(s,param.getFormat(),5);
			else
			if (param.getType().equalsIgnoreCase("Time"))
				ParameterTools.checkDateTimeParam(s,param.getFormat(),6);
			else
			if (param.getType().equalsIgnoreCase("DateTime"))
				ParameterTools.checkDateTimeParam(s,param.getFormat(),7);
			else
			if (param.getType().equalsIgnoreCase("Parameters"))
				ParameterTools.checkParametersParam(s);
		}
		catch(InvalidParameterException e1)
		{
			enterValueText.requestFocus();
			enterValueText.selectAll();
			ShowMessageDialog.showMessageDialog(dialog,e1.getMessage());
			return;
		}
		
		// A duplicate is not added again; the existing entry is selected and scrolled into view
		// instead.
		if (selectedValueListModel.contains(s))
		{
			int index = selectedValueListModel.indexOf(s);
			selectedValueList.setSelectedIndex(index);
			selectedValueList.ensureIndexIsVisible(index);
		}
		else
		{
			selectedValueListModel.addElement(s);
			selectedValueList.setSelectedIndex(selectedValueListModel.getSize()-1);
			selectedValueList.ensureIndexIsVisible(selectedValueListModel.getSize()-1);
		}
		enterValueText.setText("");
	}
	
	/**
	 * This method implements from CaretListener.<br>
	 * If the entered text is not blank then enable enterValueBtn.<br>
	 * Otherwise disable enterValueBtn.
	 */
	public void caretUpdate(CaretEvent e)
	{
		// Text made only of whitespace keeps the button disabled, matching the trim done when the
		// value is entered.
		enterValueBtn.setEnabled(enterValueText.getText()!=null
				&& enterValueText.getText().trim().length() > 0);
	}
	
	/**
	 * This method implements from ListSelectionListener.<br>
	 * If event source is availableValueList then enabled addBtn.<br>
	 * If event source is selectedValueList then enabled removeBtn.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		if (e.getSource()==availableValueList)
		{
			addBtn.setEnabled(availableValueList.getSelectedValue()!=null);
		}
		else if (e.getSource()==selectedValueList)
		{
			removeBtn.setEnabled(selectedValueList.getSelectedValue()!=null);
		}
	}
	
	/**
	 * Return true if "OK" was pressed, false if "Cancel" was pressed
	 * or dialog was closed in another way.
	 * @return boolean True if "OK" was pressed, false if "Cancel" was pressed
	 * or dialog was closed in another way. 
	 */
	public boolean isOk()
	{
		return isOk;
	}
	
	/**
	 * Invoke when clicked ok button.<br>
	 * If this parameter allow type in then invoke detectInvalidValues method
	 * of ParamDesc.<br>
	 * Then invoke setValue method of ParamDesc. 
	 */
	private void addActionListener()
	{
		// mulValues is rebuilt on every OK press, so a press that fails validation and is retried
		// does not keep values from the earlier attempt.
		mulValues.clear();
		if (param.isAllowTypeIn())
		{
    		if (!allCkBox.isSelected())
    		{
				String[] allValue = new String[selectedValueListModel.getSize()];
    			for (int i=0; i<selectedValueListModel.getSize(); i++)
				{
    				mulValues.addElement(selectedValueListModel.getElementAt(i)
    							.toString());
    				allValue[i] = selectedValueListModel.getElementAt(i).toString();
				}
    			
    			try
    			{
    				String[] invalidValues = param.detectInvalidValues(allValue,locale);
	    			if (invalidValues != null && invalidValues.length > 0)
	    			{
	    				// getWhenOutOfRange() selects the handling of values not in the allowed
	    				// set: 1 keeps them, 2 falls back to the parameter's current value, and 3
	    				// warns and keeps the dialog open.
	    				if (param.getWhenOutOfRange() == 1)
	    				{
	    					// The merged items vector is built here but never used afterwards; the
	    					// typed values already in mulValues are submitted unchanged.
	    					Vector items = new Vector();
	    		  			for (int i=0;i<availabelValueListModel.getSize();i++)
	        					{
	        						items.addElement(availabelValueListModel
	        											.getElementAt(i).toString());
	        					}
	    		  			for (int i=0;i<invalidValues.length;i++)
	    		  			{
	    		  				items.addElement(invalidValues[i]);
	    		  			}
	    				}
	    				else if (param.getWhenOutOfRange() == 2)
	    				{
	    					// Every selected value is discarded, including the valid ones, and
	    					// replaced by the value the parameter held before the dialog opened.
	    					mulValues.clear();
	    					String[] values = param.getMultiDisplayValue(
	    									((fArray)param.getValue()), locale);
	    		  			for (int i=0; i<values.length; i++)
	    		  			{
	    		  				mulValues.addElement(values[i]);
	    		  			}
	    				}
	    				else if (param.getWhenOutOfRange()
	    									== 3)
	    				{
	    					String s = "";
	    					// The invalid values are joined with ", " and no trailing separator;
	    					// for example, "a" and "b" become "a, b".
	    					for (int i=0; i<invalidValues.length; i++)
	    					{
	    						if (i == invalidValues.length-1)
	    							s += invalidValues[i];
	    						else
	    							s += invalidValues[i]+", ";
	    					}
	    					ShowMessageDialog.showMessageDialog(
	    							dialog.getParent(),
	        						JDesgResource.getMessage("PARAMETER_VALIDATE",s),
	        						JDesgResource.getMessage("WARNING"),
	        						2);
	    					// Returning before setValue leaves the parameter unchanged and the
	    					// dialog open, so the user can correct the list.
	    					return;
	    				}
	    			}
    			}
    			catch(InvalidParameterException ex)
    			{
    				ShowMessageDialog.showMessageDialog(dialog,ex.getMessage());
    				return;
    			}
    		}
    		else
    		{
    			// With "all" checked, mulValues stays empty, so setValue receives an empty array
    			// and the "all" flag carries the meaning.
    			param.setAllSelected(true);
    		}
		}
		else
		{
			if (!allCkBox.isSelected())
    		{
    			for (int i=0; i<selectedValueListModel.getSize(); i++)
				{
    				mulValues.addElement(selectedValueListModel.getElementAt(i)
    							.toString());
				}
    		}
    		else
    		{
    			param.setAllSelected(true);
    		}
		}
		
		try
		{
			param.setValue(getValues(), locale);
			// The "all" flag is set again after setValue, so it reflects the checkbox even if
			// setValue changed it.
			param.setAllSelected(allCkBox.isSelected());
		}
		catch (InvalidParameterException ex)
		{
			ShowMessageDialog.showMessageDialog(dialog,ex.getMessage());
			return;
		}
		// isOk is set only after setValue succeeds, so a failed save leaves isOk false and the
		// dialog open.
		isOk = true;
		dialog.dispose();
	}
	
	/**
	 * Return the values chosen in this dialog.
	 * @return String[] Values chosen in this dialog.
	 */
	public String[] getValues()
	{
		// An empty selection gives a zero-length array rather than null.
		if (mulValues.size() == 0)
			return new String[]{};
		
		String[] s = new String[mulValues.size()];
    	for (int i=0; i<mulValues.size(); i++)
    	{
    			s[i] = mulValues.elementAt(i).toString();
    	}
    	return s;
	}
	
	/**
	 * return the parameter object of this class
	 * @return ParamDesc Parameter object
	 */
	public ParamDesc getParam()
	{
		return param;
	}
}
