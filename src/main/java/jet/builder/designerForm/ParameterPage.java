/*
 * One tab page for a single parameter: optional prompt and format labels stacked above a combo box
 * of the parameter's values, all placed at absolute positions. When getBeColumn() returns 4, the
 * combo lists getShowValues(), while getValue() maps the selected index into
 * getDisplayValues(locale), so the two lists are read as parallel. Selections for parameters that
 * are parameter sets or are referred to go to the ParamTabChangeListener, which rebuilds the
 * dialog.
 */
package jet.builder.designerForm;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jet.JDesgResource;
import jet.formula.ParamDesc;

public class ParameterPage extends JPanel implements ActionListener
{

    private Container owner;
    private ParamDesc param;
    private JComboBox valueCombo;
    private Vector options;
    private String originalValue = null;
    private String oldValue;
    private Locale locale;
    private ParamTabChangeListener tabChangeListener;

    ParameterPage(Container aOwner, ParamDesc aParam, Locale aLoc)
    {
        setLayout(null);

        owner = aOwner;
        param = aParam;
        locale = aLoc;
        options = (aParam.getBeColumn() == 4) ? aParam.getShowValues() : aParam.getDisplayValues(aLoc);

        layoutComponents();
    }

    /**
     * Each label that is present moves Y down by 25. Example: with both prompt and format set, the
     * combo sits at y 60, bottom is 95, and the page is sized 310 by 140.
     */
    void layoutComponents()
    {
        Font font;
        int X = 10, Y = 10, initFormatWidth = 25, comboHeight = 25,
                initFormatHeight = 25;

        String promptText = param.promptText;
        if (promptText.length() > 0)
        {
            JLabel promptLabel = new JLabel(promptText);
            promptLabel.setBounds(X, Y, comboHeight * 12, initFormatHeight);
            this.add(promptLabel);
            Y = Y + initFormatHeight;
        }

        if (param.type.equals("String"))
        {
            if (param.stringFormat.length() > 0)
            {
                JLabel fLabel = new JLabel(JDesgResource.getDlgText("ParamInputDialog", "Format") + param.stringFormat);
                fLabel.setBounds(X, Y, comboHeight * 12, initFormatHeight);
                this.add(fLabel);
                Y = Y + initFormatHeight;
            }
        }
        else
        {
            if (param.getFormat().length() > 0)
            {
                JLabel fLabel = new JLabel(JDesgResource.getDlgText("ParamInputDialog", "Format") + param.getFormat());
                fLabel.setBounds(X, Y, comboHeight * 12, initFormatHeight);
                this.add(fLabel);
                Y = Y + initFormatHeight;
            }
        }

        //Margin
        int bottom = Y + initFormatWidth + 10;

        String value = param.getDisplayValue(param.getValue(), locale);

        // An empty display value falls back to the default value only when there are options to
        // choose from.
        if (value == "" || value.length() == 0)
        {
            if (options.size() > 0)
            {
                value = param.getDefaultValue();
            }
        }

        valueCombo = new JComboBox(options);
        valueCombo.setEditable(!param.isColumnCal());
        if (options.size() > 0)
        {
            if (value.trim().length() == 0)
            {
                valueCombo.setSelectedIndex(0);
            }
            else
            {
                // A value missing from the display list gives index -1, which leaves nothing
                // selected and lets the editable branch below take over.
                valueCombo.setSelectedIndex(param.getDisplayValues(locale).indexOf(value));
            }
            valueCombo.requestFocus();
        }
        // An editable combo shows a value that is not listed as its text, so the value is kept.
        if (valueCombo.getSelectedIndex() == -1 && valueCombo.isEditable() && value.length() > 0)
        {
            valueCombo.setSelectedItem(value);
        }
        // originalValue is the baseline that isModified compares against, ignoring case.
        originalValue = (param.getBeColumn() == 4 || valueCombo.getSelectedItem() != null) ? getValue() : value;
        oldValue = originalValue;
        valueCombo.addActionListener(this);
        font = valueCombo.getFont();
        valueCombo.setBounds(X, Y, comboHeight * 12, getFontMetrics(font).getHeight() + 3);
        this.add(valueCombo);

        this.setSize(comboHeight * 12 + 10, bottom + initFormatHeight + 20);

    }

    /**
     * For other parameters this returns the selected item's text, so it needs a selected item. In
     * the getBeColumn() 4 case with nothing selected, it returns the display value computed for
     * null.
     */
    public String getValue()
    {
        if (param.getBeColumn() == 4)
        {
            int selectedIndex = valueCombo.getSelectedIndex();
            String value;
            if (selectedIndex == -1)
            {
                value = (valueCombo.getSelectedIndex() > 0) ? param.getDisplayValue(param.getValue(), Locale.getDefault()) : param.getDisplayValue(null, Locale.getDefault());
            }
            else
            {
               value = (String)param.getDisplayValues(locale).elementAt(selectedIndex);
            }
            return value;
        }
        return valueCombo.getSelectedItem().toString();
    }

    public ParamDesc getParameter()
    {
        return param;
    }

    public void gotActive()
    {
        valueCombo.requestFocus();
    }

    /**
     * if modified
     * @return 　if is modified
     */
    public boolean isModified()
    {
        if (getValue().equalsIgnoreCase(originalValue))
        {
            return false;
        }

        return true;
    }

    /**
     * puts the old value back into the options and removes the new one
     * @param aValue the new value
     */
    public void valueChanged(String aValue)
    {
        // Compares ignoring case; on a change, the previous value goes back into options and the
        // new one is taken out.
        if (!oldValue.equalsIgnoreCase(aValue))
        {
            options.addElement(oldValue);
            options.removeElement(aValue);
            oldValue = aValue;
        }
    }

    public void setValue(String aValue)
    {
        valueCombo.setSelectedItem(aValue);
    }

    public void setParamTabChangeListener(ParamTabChangeListener listener)
    {
        tabChangeListener = listener;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource().equals(valueCombo))
        {
            // Only parameter sets or parameters referred to, and only with a listener set, trigger
            // a rebuild; other edits stay on the page until read through getValue.
            if ((param.isReferedBy() || param.IsParameters()) && tabChangeListener != null)
            {
                Object item = valueCombo.getSelectedItem();
                if (param.getBeColumn() == 4)
                {
                    int selectedIndex = valueCombo.getSelectedIndex();
                    if (selectedIndex == -1)
                    {
                        // In the getBeColumn() 4 case the forwarded item is a display value, and
                        // with nothing selected it falls back to the parameter's current value.
                        item = param.getDisplayValue(param.getValue(), Locale.getDefault());
                    }
                    else
                    {
                        item = (String)param.getDisplayValues(locale).elementAt(selectedIndex);
                    }
                }
                tabChangeListener.ParamChange(param, item);
            }
        }
    }
}
