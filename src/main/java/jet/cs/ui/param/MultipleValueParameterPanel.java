package jet.cs.ui.param;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jet.formula.ParamDesc;
import jet.formula.fArray;

public class MultipleValueParameterPanel extends JPanel implements ActionListener 
{
	private static final long serialVersionUID = 7758377413225875540L;
	private JTextField valueField = new JTextField();
	private JButton browseButton = new JButton("...");
	private Container parent = null;
	private ParamDesc paramDesc = null;
	private Locale locale = Locale.getDefault();
	private String[] selectedValues = null;
	private ParamTabChangeListener changeListener = null;
	public MultipleValueParameterPanel(Container parent, ParamDesc paramDesc , Locale locale, ParamTabChangeListener listener)
	{
		this.parent = parent;
		this.paramDesc = paramDesc;
		this.locale = locale;
		this.changeListener = listener;
		initLayout();
	}

	private void initLayout()
	{
		setLayout(null);
		valueField.setBounds(0, 0, 414, 23);
		valueField.setEnabled(false);
		valueField.setEditable(false);
		if (paramDesc.isAllowAll() && paramDesc.isAllSelected())
			valueField.setText("<ALL>");
		else
		{
			String[] values = paramDesc.getMultiDisplayValue((fArray)paramDesc.getValue(), locale);
			valueField.setText(joinValues(values));
		}
		add(valueField);
		
		browseButton.setBounds(417, 0, 23, 23);
		browseButton.addActionListener(this);
		add(browseButton);
		
		this.setPreferredSize(new Dimension(480,23));
	}

	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == browseButton)
		{
			ChooseMVParameterValueDialog dialog = new ChooseMVParameterValueDialog(parent,paramDesc, locale);
			if (dialog.isOk())
			{
				selectedValues = dialog.getValues();
				paramDesc = dialog.getParam();
				if (paramDesc.isAllowAll() && paramDesc.isAllSelected())
					valueField.setText("<ALL>");
				else
					valueField.setText(joinValues(selectedValues));
				if (changeListener != null && paramDesc.isReferedBy())
				{
					if (paramDesc.isAllowAll() && paramDesc.isAllSelected())
						changeListener.ParamChange(paramDesc, "\u0007");
					else
						changeListener.ParamChange(paramDesc, selectedValues);
				}
			}
		}
	}

	public String[] getMultipleValues()
	{
		return paramDesc.getMultiDisplayValue((fArray)paramDesc.getValue(), locale);
	}

	public ParamDesc getParam()
	{
		return paramDesc;
	}

	private String joinValues(String[] value)
	{
		String result = "";
		if (value != null)
		{
			for (int i = 0; i < value.length; i++)
			{
				if (i == value.length - 1)
				{
					result += value[i];
				}
				else
				{
					result += value[i] + ", ";
				}
			}
			return result;
		}
		
		return result;
	}
}
