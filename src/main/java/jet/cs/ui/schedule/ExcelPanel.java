/*
 * Swing panel of Excel output options, placed with fixed coordinates. Three grouped radio buttons
 * pick a formatting mode and copy the choice into the hidden check boxes chkExcelLayout and
 * chkExcel2000, while a More/Less Options button toggles the hidden chkAdvanced box. Each change
 * ends in setEnabled(true), which derives every control's enabled state from those hidden boxes
 * and then calls updateOptions to show or hide the advanced fields and relabel the button. The
 * constructor flag widens some positions and gives the Print Gridlines box a place.
 */
package jet.cs.ui.schedule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jet.JCliResource;
import jet.cs.util.APIConst;

public class ExcelPanel extends JPanel implements ActionListener
{
	/**
	 * The button's current text doubles as its state: its click handler compares it with
	 * moreOptionText to decide which way to toggle.
	 */
	private String moreOptionText = "More Options";
	private String lessOptionText = "Less Options";
	/**
	 * Keys passed to JCliResource.getImage for the button icons.
	 */
	private String moreOptionIcon = "moreOption";
	private String lessOptionIcon = "lessOption";
	
	public JLabel labWordWrap = new JLabel(JCliResource.getMessage("CS_MSG_198"));
	public JComboBox cbbWordWrap = new JComboBox();
	/**
	 * Kept hidden, like chkExcelLayout and chkAdvanced; these three boxes hold the state that the
	 * radios and option button set and that setEnabled reads.
	 */
	public JCheckBox chkExcel2000 = new JCheckBox(JCliResource.getMessage("CS_MSG_217"), false);
	public JCheckBox chkHasShapes = new JCheckBox(JCliResource.getMessage("CS_MSG_239"), false);
	public JCheckBox chkExcelLayout = new JCheckBox("Preserve Report Formatting", false);
	public JCheckBox chkAdvanced = new JCheckBox("Advanced", false);
	public JTextField tfPrintHeader = new JTextField();
	public JTextField tfPrintFooter = new JTextField();
	public JLabel labPrintHeader = new JLabel("Print Page Header:");
	public JLabel labPrintFooter = new JLabel("Print Page Footer:");
	
	/**
	 * Grouping the three radios keeps at most one of them selected.
	 */
	public ButtonGroup excelRadioGroup = new ButtonGroup();
	public JRadioButton radioExcelLayout = new JRadioButton("Preserve Report Formatting", false);
	public JRadioButton radioExcel2000 = new JRadioButton(JCliResource.getMessage("CS_MSG_217"), false);
	public JRadioButton radioExcelNormal = new JRadioButton("Normal Formatting", false);
	/**
	 * Starts hidden; updateOptions shows it only while chkAdvanced is enabled.
	 */
	public JButton optionButton = new JButton(moreOptionText, new ImageIcon(JCliResource.getImage(moreOptionIcon)));
	public JCheckBox chkHasGridlines = new JCheckBox("Print Gridlines",false);
	// When set, the layout makes room for the "Print Gridlines" option.
	private boolean addItem = false;
	
	public ExcelPanel()
	{
		init();
	}
	
	public ExcelPanel(boolean add)
	{
		addItem = add;
		init();
	}
	
	private void init()
	{
		// A null layout uses each setBounds value as given, so every control below must be placed
		// by hand.
		this.setLayout(null);
		excelRadioGroup.add(radioExcelLayout);
		excelRadioGroup.add(radioExcel2000);
		excelRadioGroup.add(radioExcelNormal);
		
		// With addItem the radios move from x=165 to x=185, clearing the wider word-wrap label and
		// combo (70+110=180 rather than 60+100=160).
		if(addItem)
		{
			// Arrange the positions with the additional item "Print Gridlines" in mind
			radioExcelLayout.setBounds(185, 0, 205, 20);
			radioExcelNormal.setBounds(185, 20, 160, 20);
			radioExcel2000.setBounds(185, 40, 100, 20);
			optionButton.setBounds(0, 40, 150, 20);
		}
		else
		{
			radioExcelLayout.setBounds(165, 0, 210, 20);
			radioExcelNormal.setBounds(165, 20, 120, 20);
			radioExcel2000.setBounds(165, 40, 100, 20);
			optionButton.setBounds(0, 40, 120, 20);
		}
		
		optionButton.setVisible(false);
		optionButton.setHorizontalTextPosition(SwingConstants.LEFT);
		
		// chkExcel2000 is cleared before setEnabled runs, because setEnabled reads both hidden
		// boxes to decide what to enable.
		radioExcelLayout.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				chkExcelLayout.setSelected(radioExcelLayout.isSelected());
				chkExcel2000.setSelected(false);
				setEnabled(true);
			}
		});
		
		// Normal mode clears both hidden boxes, so neither layout nor Excel 2000 rules apply.
		radioExcelNormal.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				if(radioExcelNormal.isSelected()) 
				{
					chkExcelLayout.setSelected(false);
					chkExcel2000.setSelected(false);
					setEnabled(true);
				}
			}
		});
		
		// setEnabled disables chkAdvanced here since chkExcel2000 is selected; clearing
		// chkAdvanced and resetting the button afterwards means the advanced options come back
		// collapsed when another mode is chosen.
		radioExcel2000.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				chkExcel2000.setSelected(radioExcel2000.isSelected());
				chkExcelLayout.setSelected(false);
				setEnabled(true);
				optionButton.setText(moreOptionText);
				optionButton.setIcon(new ImageIcon(JCliResource.getImage(moreOptionIcon)));
				chkAdvanced.setSelected(false);
			}
		});
		
		// Flips chkAdvanced according to the button text, then setEnabled shows or hides the
		// advanced fields to match.
		optionButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				if(optionButton.getText().equals(moreOptionText))
				{
					optionButton.setText(lessOptionText);
					optionButton.setIcon(new ImageIcon(JCliResource.getImage(lessOptionIcon)));
					chkAdvanced.setSelected(true);
				}
				else
				{
					optionButton.setText(moreOptionText);
					optionButton.setIcon(new ImageIcon(JCliResource.getImage(moreOptionIcon)));
					chkAdvanced.setSelected(false);
				}
				setEnabled(true);
			}
		});
		
		// All start hidden; from here on updateOptions decides the visibility of the advanced
		// controls.
		chkExcel2000.setVisible(false);
		chkExcelLayout.setVisible(false);
		chkAdvanced.setVisible(false);
		chkHasShapes.setVisible(false);
		labPrintHeader.setVisible(false);
		tfPrintHeader.setVisible(false);
		labPrintFooter.setVisible(false);
		tfPrintFooter.setVisible(false);
		chkHasGridlines.setVisible(false);
		// With addItem the fields shift to x=130, and the gridlines box sits at y=145, just below
		// the footer row (120+20).
		if(addItem)
		{
			labWordWrap.setBounds(0, 0, 70, 20);
			cbbWordWrap.setBounds(70, 0, 110, 20);
			chkHasShapes.setBounds(0, 70, 220, 20);
			labPrintHeader.setBounds(5, 95, 120, 20);
			tfPrintHeader.setBounds(130, 95, 150, 20);
			labPrintFooter.setBounds(5, 120, 120, 20);
			tfPrintFooter.setBounds(130, 120, 150, 20);
			// Arrange the positions with the additional item "Print Gridlines" in mind
			chkHasGridlines.setBounds(0, 145, 148, 20);
		}
		else
		{
			labWordWrap.setBounds(0, 0, 60, 20);
			cbbWordWrap.setBounds(60, 0, 100, 20);
			chkHasShapes.setBounds(0, 70, 148, 20);
			labPrintHeader.setBounds(5, 95, 100, 20);
			tfPrintHeader.setBounds(110, 95, 150, 20);
			labPrintFooter.setBounds(5, 120, 100, 20);
			tfPrintFooter.setBounds(110, 120, 150, 20);
		}

		// Any action on these boxes re-derives the enabled state through actionPerformed.
		chkExcelLayout.addActionListener(this);
		chkExcel2000.addActionListener(this);
		chkAdvanced.addActionListener(this);

		// Fills the word-wrap choices in the order of APIConst.WordWrapID.
		for(int i=0; i<APIConst.WordWrapID.length; i++)
			cbbWordWrap.addItem(APIConst.WordWrapID[i]);

		add(labWordWrap);
		add(cbbWordWrap);
		add(chkExcel2000);
		add(chkHasShapes);
		add(chkExcelLayout);
		add(chkAdvanced);
		add(labPrintHeader);
		add(tfPrintHeader);
		add(labPrintFooter);
		add(tfPrintFooter);

		add(radioExcelLayout);
		add(radioExcel2000);
		add(radioExcelNormal);
		add(optionButton);

		// Added in both layouts, but it gets bounds only when addItem is set; otherwise it keeps
		// zero size under the null layout.
		add(chkHasGridlines);
		resetDefaults();
	}

	/**
	 * Setting a radio with setSelected fires no ActionEvent, so the matching hidden box is set by
	 * hand here, giving layout mode with the advanced options collapsed.
	 */
	private void resetDefaults()
	{
		chkExcelLayout.setSelected(true);
		chkAdvanced.setSelected(false);
		radioExcelLayout.setSelected(true);
		setEnabled(true);
	}

	/**
	 * Overrides the JPanel method and sets only the child controls, deriving each from the hidden
	 * boxes.
	 */
	public void setEnabled(boolean enable)
	{
		labWordWrap.setEnabled(enable);
		cbbWordWrap.setEnabled(enable);
		radioExcelLayout.setEnabled(enable);
		radioExcel2000.setEnabled(enable);
		radioExcelNormal.setEnabled(enable);
		// The chkAdvanced state is set before the fields below read it, so this order matters.
		chkExcel2000.setEnabled(enable && !chkExcelLayout.isSelected());
		chkHasShapes.setEnabled(enable && !chkExcel2000.isSelected());
		chkAdvanced.setEnabled(enable && !chkExcel2000.isSelected());
		chkExcelLayout.setEnabled(enable && !chkExcel2000.isSelected());
		// The header, footer and gridlines fields are enabled only when chkAdvanced is both
		// selected and enabled; e.g. in Excel 2000 mode chkAdvanced is disabled, so they are all
		// disabled.
		labPrintHeader.setEnabled(enable && chkAdvanced.isSelected()&&chkAdvanced.isEnabled());
		tfPrintHeader.setEnabled(enable && chkAdvanced.isSelected()&&chkAdvanced.isEnabled());
		labPrintFooter.setEnabled(enable && chkAdvanced.isSelected()&&chkAdvanced.isEnabled());
		tfPrintFooter.setEnabled(enable && chkAdvanced.isSelected()&&chkAdvanced.isEnabled());
		chkHasGridlines.setEnabled(enable && chkAdvanced.isSelected()&&chkAdvanced.isEnabled());
		updateOptions();
	}

	/**
	 * Every source is handled alike.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		ae.getSource();
		setEnabled(true);
	}
	
	/**
	 * The button is visible only while chkAdvanced is enabled, i.e. outside Excel 2000 mode; its
	 * text and icon follow chkAdvanced's selection.
	 */
	private void updateOptions()
	{
		optionButton.setVisible(chkAdvanced.isEnabled());
		if(chkAdvanced.isSelected())
		{
			optionButton.setText(lessOptionText);
			optionButton.setIcon(new ImageIcon(JCliResource.getImage(lessOptionIcon)));
		}
		else
		{
			optionButton.setText(moreOptionText);
			optionButton.setIcon(new ImageIcon(JCliResource.getImage(moreOptionIcon)));
		}
		// Each of the six advanced controls is visible only when chkAdvanced is both enabled and
		// selected.
		chkHasShapes.setVisible(chkAdvanced.isEnabled()&&chkAdvanced.isSelected());
		labPrintHeader.setVisible(chkAdvanced.isEnabled()&&chkAdvanced.isSelected());
		tfPrintHeader.setVisible(chkAdvanced.isEnabled()&&chkAdvanced.isSelected());
		labPrintFooter.setVisible(chkAdvanced.isEnabled()&&chkAdvanced.isSelected());
		tfPrintFooter.setVisible(chkAdvanced.isEnabled()&&chkAdvanced.isSelected());
		// "Print Gridlines" is shown only together with the advanced options
		chkHasGridlines.setVisible(chkAdvanced.isEnabled()&&chkAdvanced.isSelected());
	}
}
