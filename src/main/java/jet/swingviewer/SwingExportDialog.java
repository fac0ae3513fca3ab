/*
 * A modal Swing dialog that collects report export settings for eight formats: result file, HTML,
 * PDF, Excel, text, RTF, XML and PostScript. A check list on the left drives everything. Checking
 * or unchecking an entry reaches itemStateChanged, which shows that format's options panel through
 * showPanel, enables or disables its controls through the matching set...Enabled method, and
 * records the choice in a ...Selected flag. Merely selecting an entry reaches
 * checkListValueChanged and only swaps the visible panel. Pressing OK validates the PDF password,
 * turns each chosen format's file field into a file name with collectFileNames, and disposes the
 * dialog. Callers then read isOk and the getters, which mostly read the widgets directly.
 */
package jet.swingviewer;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import jet.JViewResource;
import jet.cs.CSUtil;
import jet.cs.ui.schedule.CheckListSelectionListener;
import jet.cs.ui.schedule.ExcelPanel;
import jet.util.JHelp;

/**
 * The dialog listens to its own buttons, to the format list's check toggles and selection, and to
 * the delimited and user-density check boxes; each listener role is dispatched by event source or
 * item type inside one shared method.
 */
public class SwingExportDialog extends JDialog implements ActionListener, ItemListener, CheckListSelectionListener
{
	/**
	 * Bit flags combined with | and passed to setStatus, one bit per format; for example
	 * EXPORTTOHTML | EXPORTTOPDF is 0x0C and enables only the HTML and PDF controls.
	 */
	public static final int EXPORTTORESULT = 0x02;
	public static final int EXPORTTOHTML = 0x04;
	public static final int EXPORTTOPDF = 0x08;
	public static final int EXPORTTOTEXT = 0x10;
	public static final int EXPORTTOPS = 0x20;
	public static final int EXPORTTOXLS = 0x40;
	public static final int EXPORTTORTF = 0x80;
	public static final int EXPORTTOXML = 0x0100;

	/**
	 * Stays null until initLayout builds it, so nothing that touches the list may run earlier.
	 */
	private CheckList formatList = null;
	private JButton okButton = new JButton("OK");
	private JButton cancelButton = new JButton("Cancel");
	private JButton helpButton = new JButton("Help");

	private JLabel resultFileLabel = new JLabel("Result File Name:");
	private JTextField resultFileField = new JTextField();

	//xml panel
	private JLabel xmlFileLabel = new JLabel("XML File Name:");
	private JLabel baseXsdLabel = new JLabel("Base xsd:");
	private JTextField baseXsdField = new JTextField();
	private JCheckBox onlyDataCheckBox = new JCheckBox("Only Data");
	private JTextField xmlFileField = new JTextField();

	//excel panel
	private JLabel excelFileLabel = new JLabel("Excel File Name:");
	private JTextField excelFileField = new JTextField();

	/**
	 * Created inside createExcelPanel; the Excel getters and setExcelEnabled dereference it, so
	 * they depend on buildPanels having run first.
	 */
	private ExcelPanel excelPanel = null;

	//html panel
	private JLabel htmlFileLabel = new JLabel("HTML File Name:");
	private JLabel useChartLabel = new JLabel("Use Chart:");
	private JLabel browserLabel = new JLabel("Browser:");
	private JLabel textOverflowLabel = new JLabel("Text Overflow:");
	private JLabel resolutionLabel = new JLabel("Resolution:");
	private JCheckBox htmlNoMarginCheckBox = new JCheckBox("No Margin");
	private JComboBox browserComboBox = new JComboBox();
	private JCheckBox absoluteCheckBox = new JCheckBox("Absolute");
	private JComboBox overflowComboBox = new JComboBox();
	private JRadioButton appletChartRadio = new JRadioButton("Applet Chart");
	private JRadioButton imageChartRadio = new JRadioButton("Image Chart");
	private JComboBox chartFormatComboBox = new JComboBox();
	private JCheckBox hyperlinkCheckBox = new JCheckBox("Hyperlink");
	private JCheckBox drilldownFileCheckBox = new JCheckBox("Drilldown File");
	private JCheckBox singleFileCheckBox = new JCheckBox("Single File");
	private JTextField resolutionField = new JTextField();
	private JCheckBox pageNumberCheckBox = new JCheckBox("Page Number");

	private JTextField htmlFileField = new JTextField();

    //pdf panel
	private JLabel pdfFileLabel = new JLabel("PDF File Name:");
	private JRadioButton vectorChartRadio = new JRadioButton("Generate charts and barcodes using vector graphics");

	JTextField compressValueField = new JTextField();
	JLabel percentLabel = new JLabel("%");

	private JCheckBox pdfNoMarginCheckBox = new JCheckBox("No Margin");
	private JRadioButton pdfImageChartRadio =  new JRadioButton("Generate charts and barcodes using images (recommended)");
	private JCheckBox compressImageCheckBox = new JCheckBox("Compress Image");
	JSlider compressSlider = new JSlider();
	private JCheckBox tocCheckBox = new JCheckBox("TOC");
	private JCheckBox drilldownCheckBox = new JCheckBox("Drilldown");
	private JTextField pdfFileField = new JTextField();
	public JCheckBox chkPdfPassword = new JCheckBox("Encrypt", false);
	public JLabel labPdfPassword = new JLabel("Enter Password ");
	public JLabel labPdfConPassword = new JLabel("Confirm Password ");
	public JPasswordField vePdfPassword = new JPasswordField();
	public JPasswordField vePdfConPassword = new JPasswordField();

	//psPanel
	private JLabel psFileLabel = new JLabel("PS File Name:");
	private JCheckBox psNoMarginCheckBox = new JCheckBox("No Margin");
	private JTextField psFileField = new JTextField();

	//txt panel
	private JLabel textFileLabel = new JLabel("Text File Name:");
	private JLabel horizontalDensityLabel = new JLabel("Horizontal Density:");
	private JLabel verticalDensityLabel = new JLabel("Vertical Density:");
	private JLabel formatLabel = new JLabel("Format:");
	JLabel delimiterLabel = new JLabel("Delimiter:");
	JComboBox delimiterComboBox = new JComboBox();
	JTextField delimiterField = new JTextField();
	private JTextField textFileField = new JTextField();
	private JCheckBox headerFooterCheckBox = new JCheckBox("Header and Footer");
	private JCheckBox delimitedCheckBox = new JCheckBox("Delimited Format");
	private JCheckBox userDensityCheckBox = new JCheckBox("User Define Density");
	private JCheckBox keepQuoteCheckBox = new JCheckBox("Keep Quote Mark");
	private JCheckBox compressTextCheckBox = new JCheckBox("Compress");
	private JTextField charHeightField = new JTextField();
	private JTextField charWidthField = new JTextField();
	private JCheckBox repeatLastColumnCheckBox = new JCheckBox("Repeat Last Column Value If Null");
	private JRadioButton windowsEolRadio = new JRadioButton("Windows End-of-line (CR-LF)");
	private JRadioButton unixEolRadio = new JRadioButton("Unix End-of-line (LF)");
	private JPanel unstandardPanel = new JPanel();
	private JPanel standardPanel = new JPanel();
	//rtf panel
	private JLabel rtfFileNameLabel = new JLabel("RTF File Name:");
	private JCheckBox rtfNoMarginCheckBox = new JCheckBox("No Margin");

	private JTextField rtfFileNameField = new JTextField();

	/**
	 * The output names, filled only by collectFileNames when OK is accepted; a format that was not
	 * checked, or a cancelled dialog, leaves its name null.
	 */
	private String rstFileName;
	private String htmlFileName;
	private String pdfFileName;
	private String textFileName;
	private String psFileName;
	private String xlsFileName;
	private String rtfFileName; 
	/**
	 * Groups the two PDF mode radios in initLayout; the HTML radios use a separate local group of
	 * the same name built in createHtmlPanel.
	 */
	private ButtonGroup chartButtonGroup = new ButtonGroup();
	private String xmlFileName;
		
	/**
	 * Becomes true only when OK is pressed and the PDF password check passes.
	 */
	private boolean ok;

	/**
	 * Current text delimiter; starts as a comma and is rewritten by the delimiter combo box
	 * listener and by DelimiterDocument when a single character is typed.
	 */
	char delimiter;
	/**
	 * These three flags are ANDed to decide whether the compression and password widgets are
	 * enabled, so a widget is live only when the PDF format is checked and its own option flag is
	 * on.
	 */
	boolean pdfPanelEnabled;
	boolean compressEnabled;
	int compressValue;
	private String password;
	boolean passwordEnabled;

	/**
	 * The Help button is added to the content pane only when this flag is false.
	 */
	boolean showHelp = false;
	private boolean rstSelected=false;
	private boolean htmlSelected=false;
	private boolean pdfSelected=false;
	private boolean textSelected=false;
	private boolean psSelected=false;
	private boolean excelSelected=false;
	private boolean rtfSelected=false;
	private boolean xmlSelected=false;

	/**
	 * Because the dialog is modal, show() blocks until dispose is called from actionPerformed, so
	 * by the time the constructor returns the user has already answered and isOk and the getters
	 * hold the final values.
	 */
	public SwingExportDialog(JFrame parent, boolean pShowHelp)
	{
		super(parent);
		setModal(true);
		showHelp = pShowHelp;
		compressEnabled = true;
		passwordEnabled = true;
		pdfPanelEnabled = false;
		ok = false;
		delimiter=',';
		// buildPanels must precede initLayout, which adds the panels to the content pane and calls
		// disableAll, and disableAll reaches excelPanel.
		buildPanels();
		initLayout();
		// Starts the modal loop; control comes back here only after OK or Cancel disposes the
		// dialog.
		show();
	}

	// 设置导出文件格式类型(用以启动或禁用相应的导出格式选项),
	// 包括：'RST','HTML','PDF','TEXT','PS','EXCEL','RTF','XML'。
	// 使用的公共静态成语量：
	// EXPORTTOHTML	导出到HTML
	// EXPORTTOPDF ＞ 导出到PDF
	// EXPORTTOTEXT 导出到Text
	// EXPORTTOPS 导出到PS
	// EXPORTTOXLS 导出到Excel
	// EXPORTTORTF 导出到RTF
	// EXPORTTOXML 导出到XML
	// EXPORTTORESULT 导出到报表结果格式
	public void setStatus(int nStatus)
	{
		// Each format is enabled or disabled by testing its own bit, so any flag missing from
		// nStatus turns that format off; passing 0 disables all eight.
		setResultEnabled((nStatus&EXPORTTORESULT) != 0);
		setHtmlEnabled((nStatus&EXPORTTOHTML) != 0);
		setPdfEnabled((nStatus&EXPORTTOPDF) != 0);
		setTextEnabled((nStatus&EXPORTTOTEXT) != 0);
		setPostScriptEnabled((nStatus&EXPORTTOPS) != 0);
		setExcelEnabled((nStatus&EXPORTTOXLS) != 0);
		setRtfEnabled((nStatus&EXPORTTORTF) != 0);
		setXmlEnabled((nStatus&EXPORTTOXML) != 0);

	}
	// 指示导出到HTML文件时此报表内容是否显示页号。
	public boolean isShowPageNumber(){return pageNumberCheckBox.isSelected();}
	// 此属性与Repeat Last Column Value If Null选项相联系。
	// 如果该属性为真，则在产生分隔符文本文件时将重复最后一个数据列值。
	public boolean doRepeat() {return repeatLastColumnCheckBox.isSelected();}
	// 指示导出到非分隔符文本文件时文件是否需要压缩。
	public boolean bTxtCompress(){return compressTextCheckBox.isSelected();}
	// 设置是否使用自动换行。
	public int isXlsWordWrap(){ return excelPanel.cbbWordWrap.getSelectedIndex(); }
	// 导出到HTML文件时图片分辨率。
	public int getHtmlResolution() {
	    try {
	        // An empty or non-numeric field throws inside parseInt and yields -1; "96" yields 96.
	        return Integer.parseInt(resolutionField.getText());
	    } catch (Exception e) {
	        return -1;
	    }
	}
	// 导出到HTML文件时是否将所有内容放入单个文件。
	public boolean isSingleFile() {return singleFileCheckBox.isSelected();}
	// 当导出到分隔符文本文件时换行符是否为windows格式
	public boolean forWindows() {return windowsEolRadio.isSelected();}
	// 此属性与Keep Quote Mark选项相联系。
	public boolean isQuoteMark() {return keepQuoteCheckBox.isSelected();}
	// 导出到非分隔符文本文件时当前字符高度。
	public int getCharHeight() {
		// The typed height is used only while User Define Density is checked; otherwise, or when
		// the text does not parse, the result is -1.
		if(userDensityCheckBox.isSelected()) {
			try {
		    	return Integer.parseInt(charHeightField.getText());
    	 	} catch (Exception e) {return -1;}
		} else {
		    return -1;
		}
	}
	// 导出到非分隔符文本文件时当前字符宽度。
	public int getCharWidth() {
		if(userDensityCheckBox.isSelected()) {
			try {
				return Integer.parseInt(charWidthField.getText());
			} catch (Exception e) {return -1;}
		} else {
			return -1;
		}
	}
	// 指示导出到非分隔符文本文件时是普通文本格式还是分隔文本格式。
	public boolean isNormalText() {return !delimitedCheckBox.isSelected();}
	// 指示导出到HTML文件时是否生成钻取文件。
	public boolean isDrilldown(){return drilldownFileCheckBox.isSelected();}
	// 指示导出到HTML文件时此报表内容是否有超链接功能。
	public boolean isShowHyperlink(){return hyperlinkCheckBox.isSelected();}
    public boolean isRtfNoMargin(){return rtfNoMarginCheckBox.isSelected();}
	public boolean isGifTrans() { return false;}
	public char getDelimiter() {return delimiter;}

	// 指示导出到PDF文件时此报表内容是否有钻取功能。
	public boolean isDrilldownPdf(){return drilldownCheckBox.isSelected();}
	// 指示导出到PDF文件时此报表内容是否有目录。
	public boolean isTocPdf(){return tocCheckBox.isSelected();}
	/**
	 * Returns the slider value, which starts at 20 and lies in JSlider's default 0 to 100 range,
	 * when Compress Image is checked, and -1 when it is not.
	 */
	public int isPdfCompressImage(){ if(compressImageCheckBox.isSelected()){return compressSlider.getValue(); } return -1;}

	// 校验PDF密码
	public boolean checkPdfPW()
	{
		// Both password fields are read before the Encrypt test, but they only matter when Encrypt
		// is checked; with it unchecked the method returns true and leaves password as it was.
		String strPass = vePdfPassword.getText();
		String strConPass = vePdfConPassword.getText();
		if(chkPdfPassword.isSelected())
		{
			// Matching entries are stored in password; a mismatch such as "abc" against "abd"
			// shows an error box and returns false, which keeps the dialog open in
			// actionPerformed.
			if(strPass.equals(strConPass))
				password = strPass;
			else{JOptionPane.showMessageDialog(new Frame(),"Please confirm password.","Warning",JOptionPane.ERROR_MESSAGE);return false;}
		}
		return true;
	}
	/**
	 * Runs the confirmation check again, so a mismatch here also shows the warning; returns null
	 * whenever Encrypt is unchecked or the entries differ.
	 */
	public String getPdfPassword(){if(chkPdfPassword.isSelected() && checkPdfPW())return password; return null;}

	public boolean isChartApplet(){return appletChartRadio.isSelected();}
	// 导出到Html文件时图表引用格式。
	public int getHtmlChartFormat(){
		// The index follows the order of CSUtil.CHART_FORMAT_TYPE, because createHtmlPanel fills
		// the combo box from that array in sequence.
		return chartFormatComboBox.getSelectedIndex();
	}

	// 导出到HTML文件时文本溢出方式。
	public int getOverflow() {return overflowComboBox.getSelectedIndex();}
	public boolean hasHeadFoot() {return headerFooterCheckBox.isSelected();}
	public boolean getAbsolute() {return absoluteCheckBox.isSelected();}
	public boolean isDataOnly() {return onlyDataCheckBox.isSelected();}

	/**
	 * Index 0 is "IE" and 1 is "Firefox", in the order createHtmlPanel adds them; likewise
	 * getOverflow gives 0 for VISIBLE and 1 for HIDDEN.
	 */
	public int getBrowser() {return browserComboBox.getSelectedIndex();}
	public int getResolution() { return -1;}

	public boolean isOk() { return ok; }
	public boolean isDhtml() { return false;}
	public boolean isHtmlNoMargin(){return htmlNoMarginCheckBox.isSelected();}
	public boolean isPdfNoMargin(){return pdfNoMarginCheckBox.isSelected();}
	public boolean isPdfSimPrintMode(){return pdfImageChartRadio.isSelected();}
	public boolean isPsNoMargin(){return psNoMarginCheckBox.isSelected();}

    public String getPsFileName() {return psFileName;}
    public String getRstFileName() {return rstFileName;}
	public String getXlsFileName() {return xlsFileName;}
	public String getHtmlFileName() { return htmlFileName; }
	public String getPdfFileName() { return pdfFileName; }
	/**
	 * Reads the base xsd field as typed, with no extension handling and whether or not XML is
	 * checked, unlike the XML file name.
	 */
	public String getXSFileName() {return baseXsdField.getText();}
	/**
	 * These Excel options are read straight from the embedded ExcelPanel widgets rather than
	 * copied at OK time.
	 */
	public boolean isExcel2000(){ return excelPanel.chkExcel2000.isSelected(); }
	public boolean isExcelLayout(){ return excelPanel.chkExcelLayout.isSelected(); }
	public boolean hasShapes(){ return excelPanel.chkHasShapes.isSelected(); }
	public boolean isExcelAdvanced(){ return excelPanel.chkAdvanced.isSelected(); }
	//打印时页眉。
	public String printPageHeader(){ return excelPanel.tfPrintHeader.getText();}
	//打印时页脚。
	public String printPageFooter(){ return excelPanel.tfPrintFooter.getText(); }
	public boolean printGridlines(){ return excelPanel.chkHasGridlines.isSelected(); }

    public String getTextFileName() {return textFileName;}
    public String getRtfFileName() {return rtfFileName;}
    public String getXMLFileName() {return xmlFileName;}

	/**
	 * Called once from initLayout so that every format's controls start disabled until the user
	 * checks that format.
	 */
	private void disableAll()
	{
		setTextEnabled(false);
		setResultEnabled(false);
		setHtmlEnabled(false);
		setPdfEnabled(false);
		setPostScriptEnabled(false);
        setExcelEnabled(false);
        setRtfEnabled(false);
        setXmlEnabled(false);
	}
	
    /**
     * Besides enabling, this resets several choices: Keep Quote Mark follows the delimited state,
     * and Header and Footer and Windows line endings are selected whenever the text format is
     * turned on and cleared when it is turned off.
     */
    private void setTextEnabled(boolean bl)
    {
		textFileLabel.setEnabled(bl);
		textFileField.setEnabled(bl);
		delimitedCheckBox.setEnabled(bl);
    	// User-defined density only applies to the fixed-width layout, so it stays disabled while
    	// Delimited Format is checked.
    	userDensityCheckBox.setEnabled(bl && (!(delimitedCheckBox.isSelected())));
		compressTextCheckBox.setEnabled(bl);
		textFileField.requestFocus();
		boolean bDelimited = bl && (delimitedCheckBox.isSelected());
		repeatLastColumnCheckBox.setEnabled(bDelimited);
		// Re-enabling text with Delimited Format checked also re-selects Keep Quote Mark,
		// overwriting the user's earlier choice.
		keepQuoteCheckBox.setSelected(bDelimited);
		keepQuoteCheckBox.setEnabled(bDelimited);
		headerFooterCheckBox.setEnabled(bl);
		// Because the two line-ending radios share a ButtonGroup, selecting Windows here deselects
		// Unix each time the format is enabled.
		headerFooterCheckBox.setSelected(bl);
        windowsEolRadio.setEnabled(bl);
        windowsEolRadio.setSelected(bl);
        unixEolRadio.setEnabled(bl);

		formatLabel.setEnabled(bDelimited);
		delimiterComboBox.setEnabled(bDelimited);
		// Index 2 is the custom delimiter entry, the only one that needs the free-text field.
		if (bDelimited) {
			if (delimiterComboBox.getSelectedIndex() != 2) {
				delimiterField.setEnabled(false);
				delimiterLabel.setEnabled(false);
			} else {
				delimiterField.setEnabled(true);
				delimiterLabel.setEnabled(true);
			}
		}
		// bl is reused to mean "density fields active": both the density check box must be
		// enabled, which excludes delimited mode, and checked.
		bl = userDensityCheckBox.isEnabled() && userDensityCheckBox.isSelected();
		charHeightField.setEnabled(bl);
		charWidthField.setEnabled(bl);
		horizontalDensityLabel.setEnabled(bl);
        verticalDensityLabel.setEnabled(bl);
    }

	/**
	 * Enabling the format re-derives the dependent controls from the current Single File and Image
	 * Chart states; disabling clears Page Number and Hyperlink.
	 */
	private void setHtmlEnabled(boolean bl)
	{
		htmlFileField.setEnabled(bl);
		singleFileCheckBox.setEnabled(bl);
		if(bl)
		{

			// Page Number and Hyperlink are offered only for single-file output, matching the
			// Single File listener in createHtmlPanel.
			if(singleFileCheckBox.isSelected())
			{
				pageNumberCheckBox.setSelected(true);
				pageNumberCheckBox.setEnabled(true);
				hyperlinkCheckBox.setEnabled(true);
				hyperlinkCheckBox.setSelected(true);
			}
			else
			{
				pageNumberCheckBox.setSelected(false);
				pageNumberCheckBox.setEnabled(false);
				hyperlinkCheckBox.setEnabled(false);
				hyperlinkCheckBox.setSelected(false);
			}

			// The chart format list applies only to image charts, so it is disabled when Applet
			// Chart is chosen.
			if(imageChartRadio.isSelected()){
				chartFormatComboBox.setEnabled(true);
			}
			else chartFormatComboBox.setEnabled(false);
		}
		else
		{
			pageNumberCheckBox.setSelected(bl);
			pageNumberCheckBox.setEnabled(bl);
			hyperlinkCheckBox.setEnabled(bl);
			hyperlinkCheckBox.setSelected(bl);
			chartFormatComboBox.setEnabled(bl);
		}
		drilldownFileCheckBox.setEnabled(bl);
		appletChartRadio.setEnabled(bl);
		// Turning HTML on selects Applet Chart, which through the shared group deselects Image
		// Chart; the image-chart listener then disables the format list.
		appletChartRadio.setSelected(bl);

		imageChartRadio.setEnabled(bl);

		// Absolute is forced to match the format's state, so each enable turns it on.
		absoluteCheckBox.setSelected(bl);
		absoluteCheckBox.setEnabled(bl);
		browserComboBox.setEnabled(bl);
		htmlNoMarginCheckBox.setEnabled(bl);
		overflowComboBox.setEnabled(bl);
		resolutionField.setEnabled(bl);

	    useChartLabel.setEnabled(bl);
	    htmlFileLabel.setEnabled(bl);
	    browserLabel.setEnabled(bl);
	    textOverflowLabel.setEnabled(bl);
	    resolutionLabel.setEnabled(bl);

		if(bl)htmlFileField.requestFocus();
	}
	
	private void setPostScriptEnabled(boolean bl)
	{
		psFileLabel.setEnabled(bl);
		psFileField.setEnabled(bl);
		psNoMarginCheckBox.setEnabled(bl);
		if(bl)psFileField.requestFocus();
	}
	
	/**
	 * Stores the enabled state in pdfPanelEnabled before the dependent widgets are updated,
	 * because every dependent test reads that field.
	 */
	private void setPdfEnabled(boolean bl)
	{
		pdfFileLabel.setEnabled(bl);

		tocCheckBox.setEnabled(bl);
		compressImageCheckBox.setEnabled(bl);
		drilldownCheckBox.setEnabled(bl);
		pdfNoMarginCheckBox.setEnabled(bl);
		pdfFileField.setEnabled(bl);
		pdfImageChartRadio.setEnabled(bl);
		vectorChartRadio.setEnabled(bl);
		// Must be set before the branches below, which compute their enable states from it.
		pdfPanelEnabled = bl;
		chkPdfPassword.setEnabled(bl);

		if(bl)
		{
			pdfFileField.requestFocus();
			// Each enable resets the mode to image charts, and the shared group deselects the
			// vector option.
			pdfImageChartRadio.setSelected(true);

			compressSlider.setEnabled(compressEnabled && pdfPanelEnabled);
			compressValueField.setEnabled(compressEnabled && pdfPanelEnabled);
			percentLabel.setEnabled(compressEnabled && pdfPanelEnabled);
			vePdfPassword.setEnabled(passwordEnabled && pdfPanelEnabled);
			vePdfConPassword.setEnabled(passwordEnabled && pdfPanelEnabled);
			labPdfPassword.setEnabled(passwordEnabled && pdfPanelEnabled);
			labPdfConPassword.setEnabled(passwordEnabled && pdfPanelEnabled);
		}
		else
		{
			// Both branches compute the same expressions; with pdfPanelEnabled false every
			// dependent widget ends up disabled here.
			compressSlider.setEnabled(compressEnabled && pdfPanelEnabled);
			compressValueField.setEnabled(compressEnabled && pdfPanelEnabled);
			percentLabel.setEnabled(compressEnabled && pdfPanelEnabled);
			vePdfPassword.setEnabled(passwordEnabled && pdfPanelEnabled);
			vePdfConPassword.setEnabled(passwordEnabled && pdfPanelEnabled);
			labPdfPassword.setEnabled(passwordEnabled && pdfPanelEnabled);
			labPdfConPassword.setEnabled(passwordEnabled && pdfPanelEnabled);
		}
	}

	private void setXmlEnabled(boolean bl)
	{
		onlyDataCheckBox.setEnabled(bl);
		xmlFileLabel.setEnabled(bl);
		xmlFileField.setEnabled(bl);
		baseXsdLabel.setEnabled(bl);
		baseXsdField.setEnabled(bl);
		if(bl){xmlFileField.requestFocus();}
	}

	private void setRtfEnabled(boolean bl)
	{
		rtfFileNameLabel.setEnabled(bl);
		rtfFileNameField.setEnabled(bl);
		rtfNoMarginCheckBox.setEnabled(bl);
		if(bl){rtfFileNameField.requestFocus();}
	}

	private void setResultEnabled(boolean bl)
	{
		resultFileLabel.setEnabled(bl);
		resultFileField.setEnabled(bl);
		if(bl){resultFileField.requestFocus();}
	}
	
	private void setExcelEnabled(boolean bl)
	{
		excelFileLabel.setEnabled(bl);
		excelFileField.setEnabled(bl);
		if(bl){excelFileField.requestFocus();}
		// Enables the ExcelPanel container itself; whether its child controls follow depends on
		// ExcelPanel.
		excelPanel.setEnabled(bl);
	}
	
	/**
	 * Runs only on an accepted OK, after the password check, so the names reflect the final field
	 * contents.
	 */
	private void collectFileNames()
	{
		// Every name is cleared first so that a format unchecked since an earlier run reports null
		// rather than a stale name.
		rstFileName = null;
		htmlFileName = null;
		pdfFileName = null;
		textFileName = null;
		psFileName = null;
		xlsFileName = null;
		rtfFileName = null;
		xmlFileName = null;

		// Each checked format's field text is passed with its extension to CSUtil.checkExt; for
		// example an HTML field of "report" is handed over together with "html".
		if(rstSelected)
		{
			rstFileName = resultFileField.getText();
			rstFileName = CSUtil.checkExt(rstFileName, "rst");
		}

		if(htmlSelected)
		{
			htmlFileName = htmlFileField.getText();
			htmlFileName = CSUtil.checkExt(htmlFileName, "html");
		}

		if(pdfSelected)
		{
			pdfFileName = pdfFileField.getText();
			pdfFileName = CSUtil.checkExt(pdfFileName, "pdf");
		}

		if(textSelected)
		{
			textFileName = textFileField.getText();
			textFileName = CSUtil.checkExt(textFileName, "txt");
		}

		if(psSelected)
		{
			psFileName = psFileField.getText();
			psFileName = CSUtil.checkExt(psFileName, "ps");
		}

		if(excelSelected)
		{
			xlsFileName = excelFileField.getText();
			xlsFileName = CSUtil.checkExt(xlsFileName, "xls");
		}

		if(rtfSelected)
		{
			rtfFileName = rtfFileNameField.getText();
			rtfFileName = CSUtil.checkExt(rtfFileName, "rtf");
		}

		if(xmlSelected)
		{
			xmlFileName= xmlFileField.getText();
			xmlFileName = CSUtil.checkExt(xmlFileName, "xml");
		}
	}

	/**
	 * Only one options panel is visible at a time; all share the same bounds, so this hides the
	 * current one before showing the new one.
	 */
	void showPanel(String label)
	{
		if(currentPanel != null)
		{
			currentPanel.setVisible(false);
		}
		// The labels must match the CheckData strings in createFormatList exactly; an unknown
		// label leaves every panel hidden while currentPanel still points at the hidden one.
		if(label.equals("Text"))
		{
			textPanel.setVisible(true);
			currentPanel = textPanel;
		}
		else if(label.equals("JReport Result"))
		{
			reportPanel.setVisible(true);
			currentPanel = reportPanel;
		}
		else if(label.equals("HTML"))
		{
			htmlPanel.setVisible(true);
			currentPanel = htmlPanel;
		}
		else if(label.equals("PDF"))
		{
			pdfPanel.setVisible(true);
			currentPanel = pdfPanel;
		}
		else if(label.equals("PostScript"))
		{
			psPanel.setVisible(true);
			currentPanel = psPanel;
		}
		else if(label.equals("Excel"))
		{
            excelOptionsPanel.setVisible(true);
			currentPanel = excelOptionsPanel;
		}
		else if(label.equals("RTF"))
		{
            rtfPanel.setVisible(true);
			currentPanel = rtfPanel;
		}
		else if(label.equals("XML"))
		{
            xmlPanel.setVisible(true);
			currentPanel = xmlPanel;
		}
	}

	/**
	 * Assigns the panel fields declared at the end of the class; createExcelPanel also creates
	 * excelPanel here.
	 */
	private void buildPanels()
	{
	    reportPanel = createResultPanel();
	    htmlPanel = createHtmlPanel();
	    pdfPanel = createPdfPanel();
	    textPanel = createTextPanel();
	    psPanel = createPsPanel();
        excelOptionsPanel = createExcelPanel();
        rtfPanel = createRtfPanel();
        xmlPanel = createXmlPanel();
  	}
	
	/**
	 * Uses absolute positioning throughout: a 560 by 460 dialog with the format list at the left,
	 * an options area from x 130, and the buttons along the bottom.
	 */
	private void initLayout()
	{
		this.setTitle("Export Dialog");
	
		this.setResizable(false);
		
		setBounds(100, 100, 560, 460);
		
		okButton.setBounds(295, 370, 75, 24);
		getContentPane().add(okButton);
		
		cancelButton.setBounds(376, 370, 75, 24);
		getContentPane().add(cancelButton);
		
		helpButton.setBounds(457, 370, 75, 24);
		// The Help button is given bounds either way, but it is placed on the dialog only when
		// showHelp is false.
		if(!showHelp) getContentPane().add(helpButton);
	
		getRootPane().setDefaultButton(okButton);
		
		//Layout managed by user
		getContentPane().setLayout(null);
	
		// All eight panels are added at once and overlap; visibility, controlled by showPanel,
		// decides which one is seen.
		getContentPane().add(textPanel);
		getContentPane().add(reportPanel);
		getContentPane().add(htmlPanel);
		getContentPane().add(pdfPanel);
		getContentPane().add(psPanel);
		getContentPane().add(excelOptionsPanel);
		getContentPane().add(rtfPanel);
		getContentPane().add(xmlPanel);
	
		formatList = createFormatList();
		formatList.setBounds(10, 15, 110, 340);
		getContentPane().add(formatList);
		
		// Runs after the panels and list exist, since each set...Enabled touches widgets on those
		// panels and on excelPanel.
		disableAll();
		
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		delimitedCheckBox.addItemListener(this);
		userDensityCheckBox.addItemListener(this);
	
		// The image option is selected before the vector option joins the group, so the group
		// begins with image charts chosen.
		chartButtonGroup.add(pdfImageChartRadio);
		pdfImageChartRadio.setSelected(true);
		chartButtonGroup.add(vectorChartRadio);
		vectorChartRadio.setSelected(false);
		
		// Shows the first list entry's panel so that the options area is not empty when the dialog
		// opens.
		showPanel(((CheckData)formatList.getValue(0)).getLabel());
	}
	
	private CheckList createFormatList()
	{
		// The order here is the order shown in the list, and the first entry is the panel shown at
		// start-up; each label must match the strings tested in showPanel and itemStateChanged.
		Object[] values = {new CheckData("JReport Result"), new CheckData("HTML"),new CheckData("PDF"), new CheckData("Excel"),new CheckData("Text"),new CheckData("RTF"),new CheckData("XML"),new CheckData("PostScript")};
	
		CheckList checkList = new CheckList(values);
		// Registers the dialog twice: check toggles arrive at itemStateChanged and plain selection
		// changes arrive at checkListValueChanged.
		checkList.addCheckItemListener(this);
		checkList.addCheckListSelectionListener(this);
		return checkList;
	}
	
	private JPanel createResultPanel()
	{
		JPanel pnl = new JPanel();
		pnl.setLayout(null);
		pnl.setBounds(130, 10, 415, 348);
		pnl.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));
		
		resultFileLabel.setBounds(12, 22, 105, 20);
		resultFileField.setBounds(121, 22, 270, 20);
		pnl.add(resultFileLabel);
		pnl.add(resultFileField);
		
		pnl.setVisible(false);
		return pnl;
	}
	
	private JPanel createHtmlPanel()
	{
		JPanel pnl = new JPanel();

		pnl.setLayout(null);
		pnl.setBounds(130, 10, 415, 348);
		pnl.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));
		htmlFileLabel.setBounds(12, 22, 105, 20);
		htmlFileField.setBounds(121, 22, 270, 20);
		
		htmlNoMarginCheckBox.setBounds(121, 53, 100, 20);
		singleFileCheckBox.setBounds(250, 53, 100, 20);
		hyperlinkCheckBox.setBounds(121, 76, 100, 20);
		pageNumberCheckBox.setBounds(250, 76, 120, 20);
		absoluteCheckBox.setBounds(121, 99, 100, 20);
		drilldownFileCheckBox.setBounds(250, 99, 120, 20);
		useChartLabel.setBounds(12, 122, 100, 20);
		appletChartRadio.setBounds(121, 122, 100, 20);
		imageChartRadio.setBounds(121, 152, 100, 20);

		// A local group, separate from the chartButtonGroup field, makes the applet and image
		// chart radios mutually exclusive.
		ButtonGroup chartButtonGroup = new ButtonGroup();
		chartButtonGroup.add(appletChartRadio);
		chartButtonGroup.add(imageChartRadio);

		// Filling from CSUtil.CHART_FORMAT_TYPE in order is what lets getHtmlChartFormat return an
		// index into that array.
		for(int i=0;i<CSUtil.CHART_FORMAT_TYPE.length;i++)
		{
			chartFormatComboBox.addItem(CSUtil.CHART_FORMAT_TYPE[i]);
		}
		chartFormatComboBox.setBounds(250, 152, 100, 20);

		browserLabel.setBounds(12, 181 , 98, 20);
		textOverflowLabel.setBounds(12, 212, 98, 20);
		resolutionLabel.setBounds(12, 243, 98, 20);
		// The add order fixes the indexes returned by getBrowser and getOverflow.
		browserComboBox.addItem("IE");
		browserComboBox.addItem("Firefox");

		browserComboBox.setBounds(121, 181, 120, 20);
		overflowComboBox.addItem("VISIBLE");
		overflowComboBox.addItem("HIDDEN");

		overflowComboBox.setBounds(121, 212, 120, 20);
		resolutionField.setBounds(121, 243, 120, 20);

		pnl.add(useChartLabel);
		pnl.add(htmlFileLabel);
		pnl.add(browserLabel);
		pnl.add(textOverflowLabel);
		pnl.add(resolutionLabel);

		pnl.add(htmlFileField);
		pnl.add(resolutionField);
		pnl.add(appletChartRadio);
		pnl.add(imageChartRadio);
		pnl.add(chartFormatComboBox);

		pnl.add(singleFileCheckBox);
		pnl.add(hyperlinkCheckBox);
		pnl.add(pageNumberCheckBox);
		pnl.add(absoluteCheckBox);
		pnl.add(drilldownFileCheckBox);
        pnl.add(htmlNoMarginCheckBox);

		pnl.add(browserComboBox);
		pnl.add(overflowComboBox);

		pnl.setVisible(false);
		// Keeps Page Number and Hyperlink in step with Single File while the user toggles it, the
		// same rule setHtmlEnabled applies when the format is switched on.
		singleFileCheckBox.addItemListener( new ItemListener()
		{
			public void itemStateChanged(ItemEvent event)
			{
				if(singleFileCheckBox.isSelected())
				{
					hyperlinkCheckBox.setEnabled(true);
					hyperlinkCheckBox.setSelected(true);
					pageNumberCheckBox.setEnabled(true);
					pageNumberCheckBox.setSelected(true);
				}
				else
				{
					hyperlinkCheckBox.setEnabled(false);
					hyperlinkCheckBox.setSelected(false);
					pageNumberCheckBox.setEnabled(false);
					pageNumberCheckBox.setSelected(false);
				}
			}
		});

		// Enables the chart format list only while image charts are chosen; it fires on both
		// selection and deselection, so choosing Applet Chart disables the list.
		imageChartRadio.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent event)
			{
				if(imageChartRadio.isSelected()){
        			chartFormatComboBox.setEnabled(true);
				}
				else chartFormatComboBox.setEnabled(false);
			}
        });

        return pnl;
    }

	private JPanel createPdfPanel()
	{
		JPanel pnl = new JPanel();
		JPanel radioGroupPanel = new JPanel();
		pnl.setLayout(null);
		pnl.setBounds(130, 10, 415, 348);
		pnl.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));
		pdfFileLabel.setBounds(12, 22, 98, 20);
		pdfFileField.setBounds(121, 22, 270, 20);

		radioGroupPanel.setBorder(BorderFactory.createTitledBorder(" Mode "));
		radioGroupPanel.setBounds(12, 53, 395, 85);
		radioGroupPanel.setLayout(null);

		pdfImageChartRadio.setBounds(11, 23, 380, 20);
		vectorChartRadio.setBounds(11, 45, 380, 20);
		pdfNoMarginCheckBox.setBounds(270, 143, 100, 20);
		drilldownCheckBox.setBounds(121, 143, 140, 20);
		tocCheckBox.setBounds(270, 166, 100, 20);
		compressImageCheckBox.setBounds(121, 166, 140, 20);
		// set Slider
		compressSlider.setPaintLabels(true);
		// The slider and the text field both start at 20 so that the two displays agree before any
		// change event fires.
		compressSlider.setValue(20);
		compressSlider.setMajorTickSpacing(50);
		compressSlider.setBounds(130, 189, 140, 45);

		chkPdfPassword.setBounds(121, 235, 140, 20);
		labPdfPassword.setBounds(121, 258, 140, 20);
		labPdfConPassword.setBounds(121, 281, 140, 20);
		vePdfPassword.setBounds(230,258,140,20);
		vePdfConPassword.setBounds(230,281,140,20);
		compressValueField.setBounds(275, 189, 40, 20);
		// The document is installed before the initial text, so "20" already passes through the 0
		// to 100 input filter.
		compressValueField.setDocument(new CompressValueDocument());
		// setText inserts the whole string at once; "20" parses as 20, within range, into an empty
		// document, so it is accepted.
		compressValueField.setText("20");
		percentLabel.setBounds(320, 189, 40, 20);

		pnl.add(pdfFileLabel);
		pnl.add(pdfFileField);
		pnl.add(radioGroupPanel);
		radioGroupPanel.add(pdfImageChartRadio);
		radioGroupPanel.add(vectorChartRadio);
        pnl.add(pdfNoMarginCheckBox);
		pnl.add(drilldownCheckBox);
		pnl.add(tocCheckBox);
		pnl.add(compressImageCheckBox);
		//  Slider
		pnl.add(compressSlider);
		pnl.add(compressValueField);
		pnl.add(percentLabel);

		pnl.add(chkPdfPassword);
		pnl.add(labPdfPassword);
		pnl.add(labPdfConPassword);
		pnl.add(vePdfPassword);
		pnl.add(vePdfConPassword);
		pnl.setVisible(false);

		// compressImageCheckBox listener
		compressImageCheckBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				compressEnabled = ((JCheckBox)e.getSource()).isSelected();
				// The compression value is taken from the text field when the box is checked and
				// set to -1 when it is unchecked; the slider and field are then enabled only if
				// the PDF panel is also enabled.
				compressValue = compressEnabled ? Integer.parseInt(compressValueField.getText()): -1;
				compressSlider.setEnabled(compressEnabled && pdfPanelEnabled);
				compressValueField.setEnabled(compressEnabled && pdfPanelEnabled);
				percentLabel.setEnabled(compressEnabled && pdfPanelEnabled);
			}
		});
		// password listener
		chkPdfPassword.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				// Records the Encrypt state so setPdfEnabled can combine it with pdfPanelEnabled
				// later; the password widgets follow both flags immediately.
				passwordEnabled = ((JCheckBox)e.getSource()).isSelected();
				labPdfPassword.setEnabled(passwordEnabled && pdfPanelEnabled);
				labPdfConPassword.setEnabled(passwordEnabled && pdfPanelEnabled);
				vePdfPassword.setEnabled(passwordEnabled && pdfPanelEnabled);
				vePdfConPassword.setEnabled(passwordEnabled && pdfPanelEnabled);
			}
		});
		// slider listener
		compressSlider.addChangeListener( new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				// Each slider move copies the value into the text field; 55 becomes "55", which
				// CompressValueDocument accepts as a single in-range insertion into the cleared
				// field.
				compressValue = ((JSlider)e.getSource()).getValue();
				compressValueField.setText(String.valueOf(compressValue));
			}
		});
		return pnl;
	}

	private JPanel createTextPanel()
	{
		JPanel pnl = new JPanel();
		pnl.setLayout(null);
		pnl.setBounds(130, 10, 415, 348);
		pnl.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));
		textFileLabel.setBounds(12, 22, 98, 20);
		textFileField.setBounds(121, 22, 270, 20);

		compressTextCheckBox.setBounds(121, 53, 120, 20);
		headerFooterCheckBox.setBounds(121, 84, 180, 20);
		windowsEolRadio.setBounds(121, 107, 240, 20);
		unixEolRadio.setBounds(121, 130, 240, 20);
		// Groups the two line-ending radios so that exactly one can be chosen; setTextEnabled
		// selects the Windows one on enable.
		ButtonGroup eolGroup = new ButtonGroup();
		eolGroup.add(windowsEolRadio);
		eolGroup.add(unixEolRadio);
		delimitedCheckBox.setBounds(121, 153, 180, 20);
		// The Unstandard and Standard panels share a position; itemStateChanged shows one or the
		// other depending on Delimited Format.
		unstandardPanel.setBorder(BorderFactory.createTitledBorder(" Unstandard "));
        unstandardPanel.setBounds(121, 182, 250, 120);
        unstandardPanel.setLayout(null);
        userDensityCheckBox.setBounds(11, 23, 180, 20);
		horizontalDensityLabel.setBounds(12, 46, 110, 20);
		verticalDensityLabel.setBounds(12, 77, 110, 20);
		charHeightField.setBounds(131, 46, 60, 20);
        charWidthField.setBounds(131, 77, 60, 20);
        standardPanel.setBorder(BorderFactory.createTitledBorder(" Standard "));
        standardPanel.setBounds(121, 182, 250, 170);
        standardPanel.setLayout(null);         
        repeatLastColumnCheckBox.setBounds(11, 23, 200, 20); 
        keepQuoteCheckBox.setBounds(11, 46, 150, 20);                	
        formatLabel.setBounds(12, 75, 60, 20);
        delimiterLabel.setBounds(12, 106, 60, 20);
        // Entries are indexed 0 for comma, 1 for tab and 2 for custom; the listener below and
        // setTextEnabled depend on that order.
        delimiterComboBox.addItem(JViewResource.getDlgText("ExportDialog","CSVDelim"));
        delimiterComboBox.addItem(JViewResource.getDlgText("ExportDialog","TabDelim"));
        delimiterComboBox.addItem(JViewResource.getDlgText("ExportDialog","CustomDelim"));
        delimiterComboBox.setBounds(76, 75, 140, 20);
        delimiterField.setBounds(76, 106, 140, 20);
		// Routes every edit of the custom delimiter field through DelimiterDocument, which keeps
		// it to one character and updates delimiter.
		delimiterField.setDocument(new DelimiterDocument());
		pnl.add(textFileLabel);
		pnl.add(textFileField); 
		pnl.add(compressTextCheckBox);   
		pnl.add(windowsEolRadio);
		pnl.add(unixEolRadio);    
		pnl.add(headerFooterCheckBox); 
		pnl.add(delimitedCheckBox); 
        pnl.add(unstandardPanel);    
        unstandardPanel.add(userDensityCheckBox);
		unstandardPanel.add(horizontalDensityLabel);
        unstandardPanel.add(verticalDensityLabel);
        unstandardPanel.add(charHeightField);
        unstandardPanel.add(charWidthField);
		pnl.add(standardPanel);  
		standardPanel.add(repeatLastColumnCheckBox);
        standardPanel.add(keepQuoteCheckBox);
        standardPanel.add(formatLabel);
        standardPanel.add(delimiterLabel);
        standardPanel.add(delimiterComboBox);
        standardPanel.add(delimiterField);
		// Delimited Format starts unchecked, so the fixed-width Unstandard panel is the one shown
		// first.
		standardPanel.setVisible(false); 
		delimiterComboBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent event)
            {
            	// Choosing custom seeds the field with ';' and selects it so typing replaces it;
            	// that setText passes through DelimiterDocument, which accepts the single
            	// character and keeps delimiter as ';'.
            	int i = delimiterComboBox.getSelectedIndex();
                if(i == 2){
                    delimiter = ';';
                    delimiterField.setText("" + delimiter);
                    delimiterField.selectAll();
                    delimiterField.setEnabled(true);
                    delimiterField.setEnabled(true);
                    delimiterLabel.setEnabled(true);
                } else{
					// Index 1 gives a tab and index 0 a comma; clearing the field removes text
					// without inserting any, so delimiter keeps the value just set.
					delimiter = i != 0 ? '\t' : ',';
                    delimiterField.setText("");
                    delimiterField.setEnabled(false);
                    delimiterLabel.setEnabled(false);
				}
            }
        });
        pnl.setVisible(false);
		return pnl;
	}


	private JPanel createPsPanel()
	{
		JPanel pnl = new JPanel();
		pnl.setLayout(null);
		pnl.setBounds(130, 10, 415, 348);
		pnl.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));

		psFileLabel.setBounds(12, 22, 98, 20);
		psFileField.setBounds(121, 22, 270, 20);

		psNoMarginCheckBox.setBounds(121, 53, 140, 20);

		pnl.add(psFileLabel);
		pnl.add(psFileField);
		pnl.add(psNoMarginCheckBox);

		pnl.setVisible(false);
		return pnl;
	}
	
	private JPanel createExcelPanel()
	{
		JPanel pnl = new JPanel();

		pnl.setLayout(null);
		pnl.setBounds(130, 10, 415, 348);
		pnl.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));
		excelFileLabel.setBounds(12, 22, 98, 20);
		excelFileField.setBounds(121, 22, 270, 20);
		// Passes true to the ExcelPanel constructor; the fields it exposes, such as cbbWordWrap
		// and chkExcel2000, are what the Excel getters read.
		excelPanel = new ExcelPanel(true);
		excelPanel.setBounds(12, 53, 395, 250);

		pnl.add(excelFileLabel);
		pnl.add(excelFileField);
		pnl.add(excelPanel);
		pnl.setVisible(false);

		return pnl;
	}

	private JPanel createRtfPanel()
	{
		JPanel pnl = new JPanel();
		pnl.setLayout(null);
		pnl.setBounds(130, 10, 415, 348);
		pnl.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));
		rtfFileNameLabel.setBounds(12, 22, 98, 20);
		rtfFileNameField.setBounds(121, 22, 270, 20);
        rtfNoMarginCheckBox.setBounds(121, 53, 140, 20);
		
		pnl.add(rtfFileNameLabel);
		pnl.add(rtfFileNameField);
        pnl.add(rtfNoMarginCheckBox);

		pnl.setVisible(false);
		return pnl;
	}

	private JPanel createXmlPanel()
	{
		JPanel pnl = new JPanel();
		pnl.setLayout(null);
		pnl.setBounds(130, 10, 415, 348);
		pnl.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));
		xmlFileLabel.setBounds(12, 22, 98, 20);
		xmlFileField.setBounds(121, 22, 270, 20);
        baseXsdLabel.setBounds(12, 53, 98, 20);
		baseXsdField.setBounds(121, 53, 270, 20);
        onlyDataCheckBox.setBounds(121, 84, 120, 20);

		pnl.add(xmlFileLabel);
		pnl.add(xmlFileField);
		pnl.add(baseXsdLabel);
		pnl.add(baseXsdField);
        pnl.add(onlyDataCheckBox);

		pnl.setVisible(false);
		return pnl;
	}

//implements ActionListener
	public void actionPerformed( ActionEvent event )
	{
		// Dispatches on the source button, since the dialog itself is the single listener for all
		// three.
		Object src = event.getSource();

		if(src == okButton)
		{
			// A password mismatch returns before ok is set, leaving the dialog open for
			// correction.
			if(checkPdfPW())
			{
				ok = true;
				// File names are collected before dispose while the fields still hold the final
				// text.
				collectFileNames();
				dispose();
			}
		}
		else if(src == cancelButton)
		{
			// Cancel leaves ok false and never calls collectFileNames, so every file name getter
			// returns null.
			dispose();
		}
		else if(src == helpButton)
		{
			// Opens help with this dialog's fixed topic id; the dialog stays open.
			JHelp.helpLink(30019);
		}
	}

//implements ItemListener
	public void itemStateChanged(ItemEvent event)
	{
		// Format list check toggles arrive with a CheckData item, while the text option check
		// boxes arrive with a JCheckBox source, so both tests are made for every event.
		Object item = event.getItem();
		if (item instanceof CheckData)
		{
			CheckData d = (CheckData) item;
			String label = d.getLabel();
			if (label != null)
			{
				showPanel(d.getLabel());
				// The result entry is handled by its own if; the remaining formats form one
				// else-if chain, so at most one of them runs for a given label.
				if(label.equals("JReport Result"))
				{
					setResultEnabled(d.isSelected());
					rstSelected=d.isSelected();
				}
				// In each branch the controls are updated first and the ...Selected flag recorded
				// next; collectFileNames later reads only those flags.
				if(label.equals("Text"))
				{
					setTextEnabled(d.isSelected());
                    textSelected=d.isSelected();
                }
				else if(label.equals("HTML"))
				{
					setHtmlEnabled(d.isSelected());
					htmlSelected=d.isSelected();
				}
				else if(label.equals("PDF"))
				{
					setPdfEnabled(d.isSelected());
					pdfSelected=d.isSelected();
					// After setPdfEnabled, the password widgets are set from the Encrypt check box
					// alone, replacing the state derived from passwordEnabled and pdfPanelEnabled.
					vePdfPassword.setEnabled(chkPdfPassword.isSelected());
					vePdfConPassword.setEnabled(chkPdfPassword.isSelected());
					labPdfPassword.setEnabled(chkPdfPassword.isSelected());
					labPdfConPassword.setEnabled(chkPdfPassword.isSelected());
				}
				else if(label.equals("PostScript"))
				{
					setPostScriptEnabled(d.isSelected());
					psSelected=d.isSelected();
				}
				else if(label.equals("Excel"))
				{
					setExcelEnabled(d.isSelected());
					excelSelected=d.isSelected();
				}
				else if(label.equals("RTF"))
				{
					setRtfEnabled(d.isSelected());
					rtfSelected=d.isSelected();
				}
				else if(label.equals("XML"))
				{
					setXmlEnabled(d.isSelected());
					xmlSelected=d.isSelected();
				}
			}
			formatList.repaint();
		}

		// This second dispatch handles the two text option check boxes, the only JCheckBoxes
		// registered with this listener in initLayout.
		Object src = event.getSource();
		if (src instanceof JCheckBox)
		{
			JCheckBox checkBox = (JCheckBox) src;
			if(checkBox == delimitedCheckBox)
			{
			    boolean bDelimited = delimitedCheckBox.isSelected();
			    // Swaps the Standard panel, shown for delimited output, with the Unstandard
			    // density panel, shown for fixed-width output.
			    standardPanel.setVisible(bDelimited);
                unstandardPanel.setVisible(!bDelimited);
				repeatLastColumnCheckBox.setEnabled(bDelimited);
				keepQuoteCheckBox.setEnabled(bDelimited);
        		keepQuoteCheckBox.setSelected(bDelimited);
        		formatLabel.setEnabled(bDelimited);
        		delimiterComboBox.setEnabled(bDelimited);
        		delimiterLabel.setEnabled(bDelimited);
        		delimiterField.setEnabled(bDelimited);
        		if(bDelimited)
        		{
    				if (delimiterComboBox.getSelectedIndex() != 2) {
    					delimiterField.setEnabled(false);
    					delimiterLabel.setEnabled(false);
    				} else {
    					delimiterField.setEnabled(true);
    					delimiterLabel.setEnabled(true);
    				}
                }
        		// Density settings apply only to fixed-width text, so the density check box is
        		// disabled whenever delimited output is on.
        		userDensityCheckBox.setEnabled(!bDelimited);
			}
			else if(checkBox == userDensityCheckBox)
			{
			    // Clearing the fields on every toggle means stale numbers are never reused; with
			    // empty fields getCharHeight and getCharWidth return -1.
			    charHeightField.setText("");
				charWidthField.setText("");
			    boolean bUser = checkBox.isSelected();
        	    horizontalDensityLabel.setEnabled(bUser);
                verticalDensityLabel.setEnabled(bUser);
        	    charHeightField.setEnabled(bUser);
                charWidthField.setEnabled(bUser);
			}
		}
	}

	/**
	 * Selection alone only switches the visible panel; enabled states stay as set by checking, so
	 * an unchecked format's panel appears with its controls disabled.
	 */
	public void checkListValueChanged(Object value)
	{
		if (value != null)
		{
			String label = ((CheckData) value).getLabel();
			if (label != null)
			{
				showPanel(label);
			}
		}
	}
	
	/**
	 * Returns true only when the os.name property exists and begins with "Windows"; a missing
	 * property yields false.
	 */
	public boolean isWindows()
	{
		String osname = System.getProperty("os.name");
		if (osname == null) return false;
		return osname.startsWith("Windows");
	}
	
    /**
     * Assigned in buildPanels and shown or hidden by showPanel.
     */
    private JPanel reportPanel;
    private JPanel htmlPanel;
    private JPanel textPanel;
    private JPanel pdfPanel;
    private JPanel psPanel;
    private JPanel excelOptionsPanel;
    private JPanel rtfPanel;
    private JPanel xmlPanel;
    /**
     * The panel currently visible; null until the first showPanel call from initLayout.
     */
    private JPanel currentPanel;

/**
 * Document for the custom delimiter field: it allows text only while the field is empty and writes
 * a single typed character into the dialog's delimiter field.
 */
class DelimiterDocument extends PlainDocument {
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		// Insertion is allowed only into an empty document, so the field never grows beyond what
		// one insertion puts there; typing a second character is rejected.
		boolean chkNum = getLength() < 1;
		if (chkNum && str.length() == 1) {
			chkNum = str.charAt(0) != '"';
		}
		// A single character other than a double quote becomes the delimiter; typing '|' into the
		// empty field sets delimiter to '|', while typing '"' is rejected outright.
		if (chkNum && str.length() == 1) {
			delimiter = str.charAt(0);
		}
		if (chkNum) {
			super.insertString(offset, str, a);
		}
	}
}

/**
 * Document for the compression percentage field that accepts only insertions which parse as
 * integers from 0 to 100, with limits on the resulting length.
 */
class CompressValueDocument extends PlainDocument{
	public void insertString(int offset, String str, AttributeSet a)throws BadLocationException{
		// Anything that does not parse, such as "a", "-5" or an empty string, falls to the catch
		// or the range test and is dropped.
		boolean chkNum = false;
		try{
			int n = Integer.parseInt(str);
			chkNum = (n >=0 && n <=100);
			// A third character is accepted only when the document already holds exactly two
			// characters; the check below also requires the first of those to be "1".
			chkNum = chkNum && getLength() < 3;

			// With two characters already present, a third is accepted only after a leading "1";
			// "10" plus "0" gives "100", while "25" plus "0" is rejected.
			if(getLength() == 2 && !getText(0,1).equals("1")) chkNum = false;
		}catch(Exception ex){chkNum = false;}

		if(chkNum)
		{
			super.insertString(offset, str, a);
		}
	}
}

};
