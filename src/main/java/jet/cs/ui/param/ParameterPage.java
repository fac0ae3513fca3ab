/*
 * A Swing page that lays out the input controls for one report parameter, or for a cascading group
 * of parameters, and reports value changes to a ParamTabChangeListener. The constructor picks the
 * mode from the first ParamDesc in the vector. A cascading page stacks one combo box or
 * multiple-value panel per parameter. Otherwise it builds a value list and chooses a checkbox, a
 * multiple-value panel or a single combo box. Every builder places children by absolute bounds,
 * moving a running y downward, and sets the preferred height from the final y. getValue,
 * getParameterValue, getSelectedValues and isModified later read back from those widgets.
 */
package jet.cs.ui.param;

import guitools.swing.dialog.ShowMessageDialog;
import guitools.toolkit.JDebug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jet.JDesgResource;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;

public class ParameterPage extends JPanel implements ActionListener {

	private static final long serialVersionUID = 6484565027317142430L;

	/**
	 * The single parameter shown in non-cascading mode; it stays null on a cascading page, so
	 * getValue, isModified and actionPerformed assume a non-cascading page.
	 */
	private ParamDesc parameter;
	/**
	 * Assigned only by buildTextPanel, so it is null on boolean, multiple-value and cascading
	 * pages; setValue and gotActive depend on it.
	 */
	private JComboBox paramCombo;
	/**
	 * Items shown by the single combo box; filled only in the non-cascading branch of the
	 * constructor and also handed to parameter.setValueList.
	 */
	private Vector valueList;
	/**
	 * Captured right after the widgets get their first value, so isModified starts out false;
	 * multiple-value and cascading pages never set it.
	 */
	private String originalValue = null;
	private java.util.Locale locale;
	private ParamTabChangeListener listener;
	/**
	 * Set only when the parameter uses the current date; otherwise it keeps the empty string.
	 */
	private String displayText = "";
	/**
	 * Decided once in the constructor; nothing in this class changes it afterwards.
	 */
	private boolean hidden = false;
	private JCheckBox booleanBox;

	// parent container, passed to value panels and used for message dialogs
	private Container parent = null;
	/**
	 * The vector passed to the constructor; element 0 decides whether the page is cascading.
	 */
	private Vector params;

	/**
	 * Copied from the first parameter and used by getParameterValue to choose between scanning
	 * child combos and reading the page's own widgets.
	 */
	private boolean cascading = false;
	
	// panel's width
	
	private final int pageWidth=500;

	/**
	 * The params vector must hold at least one element, because elementAt(0) is read before
	 * anything else.
	 */
	ParameterPage(Container parent, Vector params, java.util.Locale locale,
			ParamTabChangeListener listener) {
		this.parent = parent;
		// With a null layout every child needs explicit setBounds, and the page size comes only
		// from setPreferredSize in the builders.
		setLayout(null);
		this.locale = locale;
		this.params = params;
		this.listener = listener;
		cascading = ((ParamDesc) params.elementAt(0)).isCascading();
		if (!cascading) {
			this.parameter = (ParamDesc) params.elementAt(0);
			// get all display values for current parameter
			if (parameter.isUseCurrentDate()
					|| parameter.isUseCurrentDateWhenBlank()) {
				// The current-date options give a one-entry list: today's value turned into
				// display text, with a "NULL" result (in any case) replaced by an empty string.
				this.displayText = this.parameter
						.getDisplayValue(this.parameter.getDynamicValue(System
								.currentTimeMillis(), locale), locale);
				this.displayText = displayText.equalsIgnoreCase("NULL") ? ""
						: displayText;
				valueList = new Vector();
				valueList.addElement(this.displayText);
			} else {
				// Bean column 4 takes its items from getShowValues; every other column uses the
				// locale's display values.
				if (parameter.getBeColumn() == 4) {
					this.valueList = parameter.getShowValues();
				} else {
					this.valueList = parameter.getDisplayValues(locale);
				}
			}
			//added current value to list
			try{
				// This branch only runs when element 0 is not cascading, so the second test can
				// pass only through getBeColumn() == 4. The raw current value is then appended
				// when its display form is not among the display values, so the combo box can
				// still show it.
				if (!parameter.isMultipleValue()&&(parameter.getBeColumn() == 4 ||parameter.isCascading())
						&&parameter.getDisplayValues(locale).indexOf(parameter.getDisplayValue(parameter.getValue(), locale))==-1){
					valueList.addElement(parameter.getValue().toString());
				}
				// The list is stored whether or not anything was appended; an
				// InvalidParameterException is only printed, and construction continues.
				parameter.setValueList(valueList);
			}catch(InvalidParameterException e){
				e.printStackTrace();
			}
			// The page is marked hidden only when exactly one value exists and no other parameter
			// refers to this one or is referred to by it.
			if (parameter.isHideParameterWhenSingleValueReturn()
					&& !parameter.isReferedBy() && !parameter.isReferOther()
					&& valueList.size() == 1) {
				hidden = true;
			}

			buildPanel();
		} else {
			buildGroupPanel(params);
		}

	}

	/**
	 * Builds the cascading layout: a bold title joined from the names, a separator, then for each
	 * parameter an optional prompt label and a control, with controls 33 pixels apart.
	 */
	private void buildGroupPanel(Vector params) {
		String groupName = "";
		for (int i = 0; i < params.size(); i++) {
			ParamDesc param = (ParamDesc) params.elementAt(i);
			// Parameters not set as parameters are left out of the title only; the second loop
			// still builds controls for them.
			if (!param.isSetAsParameter()) {
				continue;
			}
			// Names are joined with slashes, e.g. A, B, C gives "A/B/C".
			if (i == params.size() - 1) {
				groupName += param.getName();
			} else {
				groupName += param.getName() + "/";
			}
		}

		JLabel lblTitle = new JLabel(groupName);
		lblTitle.setFont(new java.awt.Font("dialog", java.awt.Font.BOLD, 11));
		int width = lblTitle.getFontMetrics(lblTitle.getFont()).stringWidth(
				groupName);
		lblTitle.setBounds(10, 0, width, 17);
		this.add(lblTitle);

		javax.swing.JSeparator jSeparator1 = new javax.swing.JSeparator();
		jSeparator1.setBounds(5, 18, 455, 5);
		this.add(jSeparator1);

		// Controls start below the 17-pixel title and the separator at 18.
		int y = 25;
		for (int i = 0; i < params.size(); i++) {
			ParamDesc param = (ParamDesc) params.elementAt(i);
			String promptText = param.promptText;
			int size = promptText.length();
			if (size > 0) {
				JLabel label = new JLabel(promptText);
				int width1 = label.getFontMetrics(label.getFont())
						.stringWidth(promptText);
				label.setBounds(10, y, width1, 17);
				this.add(label);
				y += 20;
			}
			if (param.isMultipleValue()) {
				MultipleValueParameterPanel mvPanel = new MultipleValueParameterPanel(
						this.parent, param, locale, listener);
				mvPanel.setBounds(10, y, pageWidth - 60, 23);
				add(mvPanel);
				y += 33;
			} else {
				Vector values = param.getBeColumn() == 4 ? param
						.getShowValues()
						: param.getDisplayValues(locale);

				String value = param.getDisplayValue(param.getValue(), locale);
				// An empty display value falls back to the parameter's default when there are
				// items to choose from.
				if ((value == null || value == "" || value.length() == 0)
						&& values.size() > 0) {
					value = param.getDefaultValue();
				}
				//for cascading parameter, added current value to list
				if (param.getDisplayValues(locale).indexOf(param.getDisplayValue(param.getValue(), locale))==-1){
					values.addElement(param.getValue().toString());
				}

				ParameterValueComboBox paramCombo = new ParameterValueComboBox(
						values);
				try{
					// A failure here is only logged; the combo box is still built with these
					// values.
					param.setValueList(values);
				}catch(InvalidParameterException e){
					JDebug.WARNING(e);
				}

				paramCombo.setParam(param);
				
				paramCombo.setEditable(param.isAllowTypeIn());

				// Nothing typed, or a value not found, selects the first item. Otherwise the index
				// is looked up in the display values and applied to the combo's own items, so both
				// lists must share their order.
				if (values.size() > 0) {
					if (value.trim().length() == 0) {
						paramCombo.setSelectedIndex(0);
					} else {
						int ndx = param.getDisplayValues(locale).indexOf(value);
						if (ndx == -1) {
							paramCombo.setSelectedIndex(0);
						} else {
							paramCombo.setSelectedIndex(ndx);
						}
					}
					paramCombo.requestFocus();
				}
				// Reads the parameter from the event source instead of the loop variable, so a
				// single anonymous listener class serves every combo in the group.
				paramCombo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ParameterValueComboBox combo = (ParameterValueComboBox) e
								.getSource();

						ParamDesc param = combo.getParam();

						Object value = combo.getSelectedItem();
						boolean useDefault = false;
						// validate value is in range
						if (!e.getActionCommand().equalsIgnoreCase(
								"comboBoxChanged")) {
							if (param.isAllowTypeIn()) {
								try {
									String[] invalidValues = param
											.detectInvalidValues(
													new String[] { value
															.toString() },
													ParameterPage.this.locale);
									if (invalidValues != null
											&& invalidValues.length > 0) {
										// Out-of-range mode 1 keeps the typed value, 2 replaces it
										// with the default and marks useDefault, and 3 shows a
										// warning and returns before the listener is notified.
										if (param.getWhenOutOfRange() == 1) {
											value = combo.getSelectedItem();
										} else if (param.getWhenOutOfRange() == 2) {
											value = param.getDefaultValue();
											useDefault = true;
										} else if (param.getWhenOutOfRange() == 3) {
											// pop up error messagebox
											ShowMessageDialog
													.showMessageDialog(
															parent.getParent(),
															JDesgResource
																	.getMessage(
																			"PARAMETER_VALIDATE",
																			value
																					.toString()),
															JDesgResource
																	.getMessage("WARNING"),
															2);
											return;
										}
									}
								} catch (InvalidParameterException exp) {
									JDebug.WARNING(exp);
								}
							}
						}

						// With a selection, the display value at that index is passed on. When
						// nothing is selected, as with typed text, the parameter's current display
						// value in the default locale is passed. A substituted default overrides
						// both.
						int ndx = combo.getSelectedIndex();
						Object selectVal = ndx == -1 ? param.getDisplayValue(
								param.getValue(), Locale.getDefault()) : param
								.getDisplayValues(ParameterPage.this.locale)
								.elementAt(ndx);
						if (useDefault) {
							selectVal = value;
						}
						// Only parameters that others refer to notify the listener.
						if (ParameterPage.this.listener != null
								&& param.isReferedBy()) {
							ParameterPage.this.listener
									.ParamChange(param, selectVal);
						}
					}

				});
				paramCombo.setBounds(10, y, pageWidth - 60, 23);
				this.add(paramCombo);
				y += 33;
			}
		}
		// set proper page size
		Dimension size1 = new Dimension(pageWidth, 20 + y);
		setPreferredSize(size1);

	}

	/**
	 * The multiple-value check comes first, so a multi-valued Boolean parameter gets the
	 * multiple-value panel, not a checkbox.
	 */
	void buildPanel() {
		if (parameter.isMultipleValue()) {
			buildMultipleValuePanel();
		}else if(parameter.type.equalsIgnoreCase("Boolean")){
			buildBooleanPanel();
		} else {
			buildTextPanel();
		}
	}
	
	/**
	 * The checkbox is ticked only when inValue equals "TRUE" in any case; an empty, "FALSE" or any
	 * other value leaves it clear. The page height is fixed at 80.
	 */
	private void buildBooleanPanel(){
		String groupName = parameter.getName();
		JLabel lblTitle = new JLabel(groupName);
		lblTitle.setFont(new java.awt.Font("dialog", java.awt.Font.BOLD, 11));
		int width = lblTitle.getFontMetrics(lblTitle.getFont()).stringWidth(
				groupName);
		lblTitle.setBounds(10, 0, width, 17);
		this.add(lblTitle);

		javax.swing.JSeparator jSeparator1 = new javax.swing.JSeparator();
		jSeparator1.setBounds(5, 18, 455, 5);
		this.add(jSeparator1);
		
		this.booleanBox = new JCheckBox();
		this.booleanBox.setText(parameter.promptText);
		this.booleanBox.setBounds(10, 25, 300, 23);
		this.booleanBox.setFocusable(false);// exclude this field as tab
											// focusable.
		boolean selected = false;
		if(parameter.inValue.equalsIgnoreCase("")||parameter.inValue.equalsIgnoreCase("FALSE")){
			selected = false;
		}else if(parameter.inValue.equalsIgnoreCase("TRUE")){
			selected = true;
		}
		this.booleanBox.setSelected(selected);
		// Read after setSelected, so the stored text is the true or false label that getValue
		// derives from the format.
		originalValue = getValue();
		add(this.booleanBox);
		
		Dimension size = new Dimension(pageWidth, 80);
		setPreferredSize(size);
	}

	private void buildTextPanel() {
		int y = 25;
		// create group title label
		String groupName = parameter.getName();

		JLabel lblTitle = new JLabel(groupName);
		lblTitle.setFont(new java.awt.Font("dialog", java.awt.Font.BOLD, 11));
		int width = lblTitle.getFontMetrics(lblTitle.getFont()).stringWidth(
				groupName);
		lblTitle.setBounds(10, 0, width, 17);
		this.add(lblTitle);

		javax.swing.JSeparator jSeparator1 = new javax.swing.JSeparator();
		jSeparator1.setBounds(5, 18, 455, 5);
		this.add(jSeparator1);

		String promptText = parameter.promptText;
		int size = promptText.length();
		if (size > 0) {
			JLabel label = new JLabel(promptText);
			int width1 = label.getFontMetrics(label.getFont()).stringWidth(
					promptText);
			label.setBounds(10, y, width1, 17);
			this.add(label);
			y += 20;
		}
		// String parameters show stringFormat, others show getFormat(); an empty format adds no
		// line and leaves y unchanged.
		if (parameter.type.equals("String")) {
			String format = parameter.stringFormat;
			if (format.length() == 0) {
				
			} else {
				JLabel lblFormat = new JLabel(JDesgResource.getDlgText(
						"ParamInputDialog", "Format")
						+ parameter.stringFormat);
				width = lblFormat.getFontMetrics(lblFormat.getFont())
						.stringWidth(lblFormat.getText());
				lblFormat.setBounds(10, y, width, 17);
				this.add(lblFormat);
				y += 20;
			}

		} else {
			String format = parameter.getFormat();
			if (format.length() == 0) {
				
			} else {
				JLabel lblFormat = new JLabel(JDesgResource.getDlgText(
						"ParamInputDialog", "Format")
						+ parameter.getFormat());
				width = lblFormat.getFontMetrics(lblFormat.getFont())
						.stringWidth(lblFormat.getText());
				lblFormat.setBounds(10, y, width, 17);
				this.add(lblFormat);
				y += 20;
			}
		}

		String value = parameter.getDisplayValue(parameter.getValue(), locale);
		if ((value == "" || value.length() == 0) && valueList.size() > 0) {
			value = parameter.getDefaultValue();
		}
		paramCombo = new JComboBox(valueList);

		// Typing is possible only when type-in is allowed and the bean column is not 3.
		paramCombo.setEditable(parameter.isAllowTypeIn()
				&&parameter.getBeColumn()!=3  );
		if (valueList.size() > 0) {
			// Current-date parameters always select index 0, the single entry the constructor
			// built for them.
			if (value.trim().length() == 0 || parameter.isUseCurrentDate()||parameter.isUseCurrentDateWhenBlank()) {
				paramCombo.setSelectedIndex(0);
			} else {
				int ndx = parameter.getDisplayValues(locale).indexOf(value);
				if (ndx == -1) {
					paramCombo.setSelectedIndex(0);
				} else {
					paramCombo.setSelectedIndex(ndx);
				}
			}
			paramCombo.requestFocus();
		}
		// The value shown at first, which isModified compares against; a combo with nothing to
		// show keeps the parameter's value.
		originalValue = (paramCombo.isEditable() || paramCombo.getSelectedItem() != null) ? getValue() : value;
		// Registered after the initial selection, so setting the starting index does not fire
		// actionPerformed.
		paramCombo.addActionListener(this);
		paramCombo.setBounds(10, y, pageWidth - 60, 23);
		this.add(paramCombo);
		y += 33;
		// set proper page size
		Dimension size1 = new Dimension(pageWidth, 20 + y);
		setPreferredSize(size1);
	}

	/**
	 * Uses the same title, prompt and format lines as the text page, then a 23-pixel
	 * multiple-value panel. The height is y+53, e.g. 78 when there is no prompt or format.
	 */
	private void buildMultipleValuePanel() {
		// create group title label
		String groupName = parameter.getName();

		JLabel lblTitle = new JLabel(groupName);
		lblTitle.setFont(new java.awt.Font("dialog", java.awt.Font.BOLD, 11));
		int width = lblTitle.getFontMetrics(lblTitle.getFont()).stringWidth(
				groupName);
		lblTitle.setBounds(10, 0, width, 17);
		this.add(lblTitle);

		javax.swing.JSeparator jSeparator1 = new javax.swing.JSeparator();
		jSeparator1.setBounds(5, 18, 455, 5);
		this.add(jSeparator1);

		String promptText = parameter.promptText;
		int y = 25;
		int size = promptText.length();
		if (size > 0) {
			JLabel label = new JLabel(promptText);
			int width1 = label.getFontMetrics(label.getFont()).stringWidth(
					promptText);
			label.setBounds(10, y, width1, 17);
			this.add(label);
			y += 20;
		}
		if (parameter.type.equals("String")) {
			String format = parameter.stringFormat;
			if (format.length() == 0) {
				
			} else {
				JLabel lblFormat = new JLabel(JDesgResource.getDlgText(
						"ParamInputDialog", "Format")
						+ parameter.stringFormat);
				width = lblFormat.getFontMetrics(lblFormat.getFont())
						.stringWidth(lblFormat.getText());
				lblFormat.setBounds(10, y, width, 17);
				this.add(lblFormat);
				y += 20;
			}

		} else {
			String format = parameter.getFormat();
			if (format.length() == 0) {
				
			} else {
				JLabel lblFormat = new JLabel(JDesgResource.getDlgText(
						"ParamInputDialog", "Format")
						+ parameter.getFormat());
				width = lblFormat.getFontMetrics(lblFormat.getFont())
						.stringWidth(lblFormat.getText());
				lblFormat.setBounds(10, y, width, 17);
				this.add(lblFormat);
				y += 20;
			}
		}

		MultipleValueParameterPanel mvPanel = new MultipleValueParameterPanel(
				this.parent, parameter, locale, listener);
		mvPanel.setBounds(10, y, pageWidth - 60, 23);
		add(mvPanel);
		// set proper page size
		Dimension size1 = new Dimension(pageWidth, y+53);
		setPreferredSize(size1);
	}

	/**
	 * For Boolean parameters the format is split at its first slash: "Yes/No" gives "Yes" or "No",
	 * and "A/B/C" gives "A" or "B/C". Without a slash the result is "true" or "false".
	 */
	public String getValue() {
		if (parameter.type.equalsIgnoreCase("Boolean")){
			String format = parameter.getFormat();
			 String trueText = "true";
	         String falseText = "false";
	         if ( !format.equalsIgnoreCase("") && format.indexOf("/") != -1)
	         {
	          trueText = format.substring(0, format.indexOf("/"));
	          falseText = format.substring(format.indexOf("/") + 1);
	         }
			if (this.booleanBox.isSelected()){
				return trueText;
			}else{
				return falseText;
			}
		}else if (parameter.getBeColumn() == 4) {
			int ndx = paramCombo.getSelectedIndex();
			String selectVal = ndx == -1 ? (this.paramCombo.getSelectedIndex()>0?parameter.getDisplayValue(
					parameter.getValue(), Locale.getDefault()):parameter.getDisplayValue(null, Locale.getDefault())) : (String) parameter.getDisplayValues(locale)
					.elementAt(ndx);
			return selectVal;
		} else {
			// An editable combo returns its editor text, or "" when the editor holds nothing.
			if (this.paramCombo.isEditable()) {
				if (this.paramCombo.getEditor().getItem() == null)
					return ("");
				else
					return this.paramCombo.getEditor().getItem().toString();
			} else
				return this.paramCombo.getSelectedItem().toString();
		}
	}

	/**
	 * On a cascading page this finds the ParameterValueComboBox whose parameter name matches
	 * param1's, ignoring case, and returns the display value at its selected index. It returns ""
	 * when no combo matches.
	 */
	public String getParameterValue(ParamDesc param1) {
		String value = "";
		if (this.cascading) {
			for (int i = 0; i < this.getComponentCount(); i++) {
				Component component = getComponent(i);
				if (component instanceof ParameterValueComboBox) {
					ParamDesc tempParam = ((ParameterValueComboBox) component)
							.getParam();
					if (tempParam.name.equalsIgnoreCase(param1.name)) {
						int ndx = ((ParameterValueComboBox) component)
								.getSelectedIndex();
						value = ndx == -1 ? (((ParameterValueComboBox) component).getSelectedIndex()>0?parameter.getDisplayValue(
								param1.getValue(), Locale.getDefault()):
							param1.getDisplayValue(null,
									Locale.getDefault())) : (String) param1
								.getDisplayValues(locale).elementAt(ndx);
						break;
					}
				}

			}
			return value;
		} else {

			// On a single-parameter page the format and type come from param1, but the checkbox
			// and combo box are this page's own widgets.
			if (param1.type.equalsIgnoreCase("Boolean")) {
				String format = param1.getFormat();
				 String trueText = "true";
		         String falseText = "false";
		         if ( !format.equalsIgnoreCase("") && format.indexOf("/") != -1)
		         {
		          trueText = format.substring(0, format.indexOf("/"));
		          falseText = format.substring(format.indexOf("/") + 1);
		         }
				if (this.booleanBox.isSelected()){
					return trueText;
				}else{
					return falseText;
				}
			}else if (param1.getBeColumn() == 4 && param1.getColumns().size()>0) {
				int ndx = paramCombo.getSelectedIndex();
				value = ndx == -1 ? (this.paramCombo.getSelectedIndex()>0?parameter.getDisplayValue(
						parameter.getValue(), Locale.getDefault()):parameter.getDisplayValue(null, Locale.getDefault())) : (String) parameter
						.getDisplayValues(locale).elementAt(ndx);
			} else {
				if (this.paramCombo.isEditable()) {
					if (this.paramCombo.getEditor().getItem() == null)
						value = ("");
					else
						value = this.paramCombo.getEditor().getItem().toString();
				} else
					value = this.paramCombo.getSelectedItem().toString();
			}
			return value;
		}

	}

	public ParamDesc getParameter() {
		return this.parameter;
	}

	/**
	 * Moves the focus to the value combo box when this page becomes active.
	 */
	public void gotActive() {
		if (this.paramCombo != null)
			this.paramCombo.requestFocus();
	}

	/**
	 * Compares ignoring case, so changing "abc" to "ABC" does not count as a modification.
	 */
	public boolean isModified() {
		if (this.getValue().equalsIgnoreCase(originalValue)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Passes the text to the combo box; a change of selection fires actionPerformed through the
	 * registered listener.
	 */
	public void setValue(String value) {
		this.paramCombo.setSelectedItem(value);
	}

	public void setParamTabChangeListener(ParamTabChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Handles the single combo of a text page. Unlike the group listener, validation of
	 * non-"comboBoxChanged" commands runs whether or not type-in is allowed.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(paramCombo)) {
			Object value = paramCombo.getSelectedItem();
			// validate value is in range
			if (!paramCombo.getActionCommand().equals("comboBoxChanged")) {
					try {
						String[] invalidValues = parameter.detectInvalidValues(
								new String[] { value.toString() }, locale);
						if (invalidValues != null && invalidValues.length > 0) {
							if (parameter.getWhenOutOfRange() == 1) {
								value = paramCombo.getSelectedItem();
							} else if (parameter.getWhenOutOfRange() == 2) {
								value = parameter.getDefaultValue();
							} else if (parameter.getWhenOutOfRange() == 3) {
								// pop up error messagebox
								ShowMessageDialog
										.showMessageDialog(
												parent.getParent(),
												JDesgResource
														.getMessage(
																"PARAMETER_VALIDATE",
																value
																		.toString()),
												JDesgResource
														.getMessage("WARNING"),
												2);
								return;
							}
						}
					} catch (InvalidParameterException exp) {
						JDebug.WARNING(exp);
					}
			}

			// Column-4 values are turned into display values before notification. In out-of-range
			// mode 2 the index is recomputed as the position of the substituted value in
			// valueList. When that position is -1, the parameter's current display value is used.
			if (parameter.getBeColumn() == 4) {
				int ndx = paramCombo.getSelectedIndex();
				
				if (parameter.getWhenOutOfRange() == 2 ){
					ndx = valueList.indexOf(value);
				}
				
				value = ndx == -1 ? parameter.getDisplayValue(parameter
						.getValue(), Locale.getDefault()) : parameter
						.getDisplayValues(locale).elementAt(ndx);
			}
			// Notifies the listener when other parameters refer to this one or when IsParameters()
			// is true.
			if (listener != null
					&& (parameter.isReferedBy() || parameter.IsParameters())) {
				listener.ParamChange(parameter, value);
			}
		}
	}

	String getDisplayText() {
		return displayText;
	}

	boolean isHidden() {
		return this.hidden;
	}

	/**
	 * Empty handlers; the class declares only ActionListener.
	 */
	public void keyPressed(KeyEvent e) {

	}

	public void keyReleased(KeyEvent e) {

	}

	public void keyTyped(KeyEvent e) {

	}

	/**
	 * Scans the child multiple-value panels for one whose parameter name matches param1, ignoring
	 * case, and returns its values. It returns null when none matches, e.g. on a text or boolean
	 * page.
	 */
	String[] getSelectedValues(ParamDesc param1) {
		String[] values = null;
		for (int i = 0; i < this.getComponentCount(); i++) {
			Component component = getComponent(i);
			if (component instanceof MultipleValueParameterPanel) {
				ParamDesc tempParam = ((MultipleValueParameterPanel) component)
						.getParam();
				if (tempParam.name.equalsIgnoreCase(param1.name)) {
					values = ((MultipleValueParameterPanel) component)
							.getMultipleValues();
					break;
				}
			}
		}
		return values;
	}

	public Vector getParams() {
		return params;
	}

	/**
	 * Null on cascading pages, since only the non-cascading constructor branch fills it.
	 */
	public Vector getValueList() {
		return valueList;
	}

}
