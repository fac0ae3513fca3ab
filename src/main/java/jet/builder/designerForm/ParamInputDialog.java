/*
 * Modal dialog that shows one tab per parameter description, lets the user pick or type each
 * value, and records whether the user confirmed, chose defaults or cancelled. Each constructor
 * looks up the tab pane and four buttons from the inherited container, wires them to
 * actionPerformed, makes the dialog modal, builds the pages through buildTabs, and can show the
 * dialog. A page whose combo changes for a linked parameter calls ParamChange, which fetches a
 * fresh parameter set and rebuilds every tab. Callers read ok, useDefault and the static isRun
 * flag afterwards.
 */
package jet.builder.designerForm;

import guitools.swing.dialog.CommonContainer;
import guitools.swing.dialog.ShowMessageDialog;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jet.JDesgResource;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.util.JHelp;
import jet.util.ParameterChangedListener;

/**
 * <p/>
 * Title: Parameters Input Dialog
 * </p>
 * Description: the dialog to let user input parameters
 */

public class ParamInputDialog extends CommonContainer implements ActionListener, ChangeListener, ParamTabChangeListener {
    // table of the parameters (with name as key)
    Hashtable parameters;
    // TabbedPane
    JTabbedPane tabbedPane;
    // 参数名字的排序列表。
    Vector orderedNames = null;
    // Button
    JButton okButton;
    /**
     * Swing dialog taken from simpleContainer; every modality, resize, dispose and message-parent
     * call goes through it.
     */
    private JDialog dialog = null;
    /**
     * Listener passed to the three-argument constructor; it is stored only after the delegated
     * constructor has already built, and possibly shown, the dialog.
     */
    private ActionListener windowListener;
    JButton cancelButton;
    JButton defaultButton;
    JButton helpButton;
    // true if the default values are to be used
    boolean useDefault = true;
    // OK status (FALSE means cancelled)
    boolean ok = true;
    // is check the requied param
    boolean checkReqValue = false;

    /**
     * With lastName and currentValue, tracks across ParamChange calls which parameter changed last
     * and its previous value; a repeated change on the same name takes the previous value as
     * currentDefault.
     */
    private Object currentDefault;
    private String lastName;
    private Object currentValue;
    /**
     * Descriptions gathered by the latest buildTabs call; ParamChange and getParamDescs rebuild
     * the name-keyed table from it.
     */
    private Vector elementList;
    /**
     * Parameter from the latest ParamChange, used to find and reselect its tab after the rebuild.
     */
    private ParamDesc changedParam;
    /**
     * Supplies recalculated parameter sets when a linked value changes; when null, tabs are
     * rebuilt from elementList only.
     */
    private ParameterChangedListener changeListener;
    //locale
    Locale locale = Locale.getDefault();
    TimeZone timeZone = TimeZone.getDefault();

    /**
     * Static, so shared by every dialog instance: set true on Cancel or window close and false on
     * OK or Default, and read through getisRun.
     */
    public static boolean isRun = false;

    // true if some parameter refers to or is referred by another one
    private boolean referred;

    public static void setisRun(boolean value) {
        isRun = value;
    }

    public static boolean getisRun() {
        return isRun;
    }

    /*
     * @param Container 父窗口
     * @param Hashtable parameters 参数列表
     * @param actionListener
     */
    public ParamInputDialog(Container parent, Hashtable params, ActionListener actionListener) {
        // Delegates with show set to true and no order, so the dialog is built and shown before
        // windowListener is assigned.
        this(parent, params, true, null);

        windowListener = actionListener;
    }

    /*
     * @param Container 父窗口
     * @param Hashtable parameters 参数列表
     * @param boolean show 是否显示
     */
    public ParamInputDialog(Container parent, Hashtable params, boolean show, Vector vOrderedNames) {
        this(parent, params, show, vOrderedNames, Locale.getDefault(), null);
    }

    /*
     * @param Container 父窗口
     * @param Hashtable parameters 参数列表
     * @param boolean show 是否显示
     * @param vOrderedNames 根据名字的排序
     * @param ParameterChangedListener 参数列表的变化
     * @see 构造函数之一
     */
    public ParamInputDialog(Container parent, Hashtable params, boolean show, Vector vOrderedNames, ParameterChangedListener changedListener) {
        this(parent, params, show, vOrderedNames, Locale.getDefault(), changedListener);
    }

    /*
     * @param Container 父窗口
     * @param Hashtable parameters 参数列表
     * @param boolean show 是否显示
     * @param Locale
     * @see 构造函数之一
     */
    public ParamInputDialog(Container parent, Hashtable params, boolean show, Vector vOrderedNames, Locale aLocale) {
        // Unlike the variants that take a ParameterChangedListener, this one never computes
        // referred and always builds tabs from params as given.
        super(parent);

        if (vOrderedNames != null) {
            // An empty order vector is treated like null, so buildTabs adds tabs in enumeration
            // order.
            orderedNames = vOrderedNames.size() == 0 ? null : vOrderedNames;
        }

        // set the tabbedPane
        tabbedPane = (JTabbedPane) simpleContainer.getElement("paramvalueTPane");
        // set the OK button
        okButton = (JButton) simpleContainer.getElement("okBtn");
        okButton.addActionListener(this);
        // set the default button
        defaultButton = (JButton) simpleContainer.getElement("defaultBtn");
        defaultButton.addActionListener(this);
        // set the cancel button
        cancelButton = (JButton) simpleContainer.getElement("cancelBtn");
        cancelButton.addActionListener(this);
        // set the help button
        helpButton = (JButton) simpleContainer.getElement("helpBtn");
        helpButton.addActionListener(this);
        dialog = simpleContainer.getDialog();
        setDialogModal(true);
        parameters = params;
        locale = aLocale;
        //closing listener
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                // Closing through the window frame sets the same flags as the Cancel button.
                useDefault = false;
                ok = false;
                isRun = true;
                ((JDialog) event.getSource()).dispose();
            }
        });

        // Passing true grows the dialog height by the tab header offset; see buildTabs.
        buildTabs(parameters, true);

        if (show == true)
            simpleContainer.showDialog();
    }

    /*
     * @param Container 父窗口
     * @param boolean show 是否显示
     * @param Vector 参数列表(ParamDesc)
     * @see 通过解析好的parameter跟参数列表确定paramInputDialog的构造
     */
    public ParamInputDialog(Container parent, boolean show, Vector vParams, ParameterChangedListener changedListener) {
        super(parent);

        // set the tabbedPane
        tabbedPane = (JTabbedPane) simpleContainer.getElement("paramvalueTPane");
        // set the OK button
        okButton = (JButton) simpleContainer.getElement("okBtn");
        okButton.addActionListener(this);
        // set the default button
        defaultButton = (JButton) simpleContainer.getElement("defaultBtn");
        defaultButton.addActionListener(this);
        // set the cancel button
        cancelButton = (JButton) simpleContainer.getElement("cancelBtn");
        cancelButton.addActionListener(this);
        // set the help button
        helpButton = (JButton) simpleContainer.getElement("helpBtn");
        helpButton.addActionListener(this);
        dialog = simpleContainer.getDialog();
        setDialogModal(true);
        // Keyed by getName(); a later description with the same name replaces an earlier one.
        parameters = new Hashtable();

        for (int i = 0; i < vParams.size(); i++) {
            parameters.put(((ParamDesc) vParams.get(i)).getName(), vParams.get(i));
        }

        //closing listener
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                useDefault = false;
                ok = false;
                isRun = true;
                ((JDialog) event.getSource()).dispose();
            }
        });

        // Stops at the first description that is a parameter set, is referred to or refers to
        // another; one match is enough to build the tabs from the listener's result.
        for (Enumeration e = parameters.elements(); e.hasMoreElements();) {
            ParamDesc p = (ParamDesc) e.nextElement();

            if (p.IsParameters() || p.isReferedBy() || p.isReferOther()) {
                referred = true;
                break;
            }
        }

        changeListener = changedListener;

        if (referred && changeListener != null) {
            // Passing two nulls asks the listener for the initial set; its vector becomes a
            // name-keyed table used only for display, while parameters keeps the descriptions
            // passed in.
            buildTabs(ParamDesc.changedVectorToHash(changeListener.paramValueChanged(null, null)), true);
        } else {
            buildTabs(parameters, true);
        }

        if (show == true)
            simpleContainer.showDialog();
    }

    /*
     * @param Container 父窗口
     * @param Hashtable parameters 参数列表
     * @param boolean show 是否显示
     * @param Locale
     * @see 构造函数之一
     */
    public ParamInputDialog(Container parent, Hashtable params, boolean show, Vector vOrderedNames, Locale aLocale, ParameterChangedListener changedListener) {
        super(parent);

        if (vOrderedNames != null) {
            orderedNames = vOrderedNames.size() == 0 ? null : vOrderedNames;
        }

        // set the tabbedPane
        tabbedPane = (JTabbedPane) simpleContainer.getElement("paramvalueTPane");
        // set the OK button
        okButton = (JButton) simpleContainer.getElement("okBtn");
        okButton.addActionListener(this);
        // set the default button
        defaultButton = (JButton) simpleContainer.getElement("defaultBtn");
        defaultButton.addActionListener(this);
        // set the cancel button
        cancelButton = (JButton) simpleContainer.getElement("cancelBtn");
        cancelButton.addActionListener(this);
        // set the help button
        helpButton = (JButton) simpleContainer.getElement("helpBtn");
        helpButton.addActionListener(this);
        dialog = simpleContainer.getDialog();
        setDialogModal(true);
        parameters = params;
        locale = aLocale;
        changeListener = changedListener;
        //closing listener
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                useDefault = false;
                ok = false;
                isRun = true;
                ((JDialog) event.getSource()).dispose();
            }
        });

        for (Enumeration e = parameters.elements(); e.hasMoreElements();) {
            ParamDesc p = (ParamDesc) e.nextElement();

            if (p.IsParameters() || p.isReferedBy() || p.isReferOther()) {
                referred = true;
                break;
            }
        }

        // Same choice as in the vector-based constructor: a linked parameter plus a listener means
        // the displayed set comes from the listener.
        if (referred && changeListener != null) {
            buildTabs(ParamDesc.changedVectorToHash(changeListener.paramValueChanged(null, null)), true);
        } else {
            buildTabs(parameters, true);
        }

        if (show == true)
            simpleContainer.showDialog();
    }

    /**
     * 　set the dialog modal
     * @param aModal 　if modal
     */
    private void setDialogModal(boolean aModal) {
        dialog.setModal(aModal);
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale aLocale) {
        locale = aLocale;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone aTimeZone) {
        timeZone = aTimeZone;
    }

    public Hashtable getParameters() {
        return parameters;
    }

    public boolean isOk() {
        return ok;
    }

    public boolean isDefault() {
        return useDefault;
    }

    /**
     * 　if modified
     * @return 　if modified
     */
    public boolean isModified() {
        // True as soon as any page's current value differs, ignoring case, from the value it
        // showed when built; false when there are no tabs.
        boolean result = false;

        int count = tabbedPane.getTabCount();
        for (int i = 0; i < count; i++) {
            if (((ParameterPage) tabbedPane.getComponentAt(i)).isModified()) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * build the tabs
     * @param vParams       the parameters
     * @param bShowDialog   if show the dialog
     */
    void buildTabs(Hashtable vParams, boolean bShowDialog) {
        // Without an order, pages go straight into the tab pane in enumeration order. With an
        // order, all pages are pooled first; then, for each ordered name, the first pooled page
        // whose name matches ignoring case gets a tab and leaves the pool. Names with no page are
        // only logged at debug level, and pages whose name is not listed get no tab.
        Vector vNotOrderedParameters = new Vector(10);
        // Rebuilt on every call. With no order each desc is added as its page is added.
        elementList = new Vector();

        for (Enumeration e = vParams.keys(); e.hasMoreElements();) {
            ParamDesc desc = (ParamDesc) vParams.get(e.nextElement());
            ParameterPage panel = new ParameterPage(dialog, desc, locale);
            panel.setParamTabChangeListener(this);
            panel.setFont(dialog.getFont());

            if (orderedNames == null) {
                tabbedPane.add(desc.name, panel);
                elementList.add(desc);
            } else {
                vNotOrderedParameters.addElement(panel);
            }
        }

        int iNotOrderedCount = vNotOrderedParameters.size();

        if (iNotOrderedCount != 0) {
            int iCount = orderedNames.size();
            ParameterPage panel = null;

            // Example: order [b, a] with pages a and b: the first pass scans a, then places b, and
            // the pool shrinks to [a]; the second pass places a, so the tabs read b, a.
            for (int i = 0; i < iCount; i++) {
                boolean bFound = false;
                String strNameThisTime = (String) orderedNames.elementAt(i);
                for (int iNotOrdered = 0; iNotOrdered < iNotOrderedCount; iNotOrdered++) {
                    panel = (ParameterPage) vNotOrderedParameters.elementAt(iNotOrdered);
                    ParamDesc desc = panel.getParameter();
                    elementList.add(desc);

                    if (strNameThisTime.equalsIgnoreCase(desc.name)) {
                        bFound = true;
                        tabbedPane.add(desc.name, panel);
                        break;
                    }
                }

                if (bFound) {
                    vNotOrderedParameters.removeElement(panel);
                    iNotOrderedCount--;
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug(JDesgResource.getMessage("TRACE_INFO") + "\n"+ JDesgResource.getMessage("ERROR_MESSAGE_TRACE_INFO_CANNOT_FIND",strNameThisTime));
                    }
                }
            }
        }

        if (bShowDialog) {
            // Resize height
            int iHeightDelta = (int) tabbedPane.getBoundsAt(0).getY();
            dialog.setSize(dialog.getWidth(), dialog.getHeight() + iHeightDelta);
            dialog.setResizable(false);
        }
    }

    /**
     * get the param value
     * @return the param value
     */
    public String getParamValues() {
        // Builds a comma-separated "name=value" string from every tab whose parameter is not
        // isColumnCal(), checking each page value first. A failing check shows a warning and
        // selects that tab, but the loop goes on and the page is reset to param.value. Example:
        // tabs x holding 1 and y holding 2 give "x=1,y=2".
        int count = tabbedPane.getTabCount();
        String result = "";

        for (int i = 0; i < count; i++) {
            ParameterPage panel = (ParameterPage) tabbedPane.getComponentAt(i);
            ParamDesc param = panel.getParameter();

            try {
                param.check(panel.getValue(), locale);
            } catch (InvalidParameterException e) {
                ShowMessageDialog.showMessageDialog(dialog.getParent(), param.name + ": \n" + e.getMessage(),
                        JDesgResource.getMessage("WARNING"), JOptionPane.WARNING_MESSAGE);
                tabbedPane.setSelectedIndex(i);
            } catch(NullPointerException e){
               if(checkReqValue()){
                   this.ok=false;
                   this.useDefault=true;
                   this.isRun=false;
                   dialog.dispose();
               }
            }

            // columnCal 参数不需要处理。
            if (!param.isColumnCal()) {
                panel.setValue(param.value);
                result += param.name + "=" + param.value;

                if (i < count - 1)
                    result += ",";
            }
        }

        return result;
    }

    /**
     * get the param value
     * @param bSetParamValue    if set the param value
     * @return  the param value
     */
    public boolean getParamValue(boolean bSetParamValue) {
        // Checks every tab's value against its description using the dialog's locale, and returns
        // false if any check throws InvalidParameterException, warning about and selecting each
        // failing tab in turn. With bSetParamValue true, each page is reset to the description's
        // stored value; the OK button passes false.
        int count = tabbedPane.getTabCount();
        boolean result = true;

        for (int i = 0; i < count; i++) {
            ParameterPage panel = (ParameterPage) tabbedPane.getComponentAt(i);

            ParamDesc param = panel.getParameter();

            try {
                param.check(panel.getValue(), locale);
                result=result&&true;
            } catch (InvalidParameterException e) {
                result = false;
                ShowMessageDialog.showMessageDialog(dialog.getParent(), param.name + ": \n" + e.getMessage(),JDesgResource.getMessage("WARNING"), JOptionPane.WARNING_MESSAGE);
                tabbedPane.setSelectedIndex(i);
            } catch(NullPointerException e){
               if(checkReqValue()){
                   ok=false;
                   useDefault=true;
                   isRun=false;
                   dialog.dispose();
               }
            }

            // columnCal 参数不需要处理。
            if (bSetParamValue && !param.isColumnCal()) {
                panel.setValue(param.value);
            }
        }

        return result;
    }
    /**
     * check the required value
     * @return 　if has required value
     */
    public boolean checkReqValue(){
        // Walks the tabs in order and stops at the first failure, showing a message and selecting
        // that tab. A parameter counts as required when isRequired() is true or its prompt ends
        // with "*". In the OK path (field false) a required page fails when its value is empty; in
        // the Default path (field true) it fails when it has no default values.
        int count = tabbedPane.getTabCount();
        for(int i = 0; i < count; i++){
            ParameterPage panel = (ParameterPage) tabbedPane.getComponentAt(i);
            ParamDesc param = panel.getParameter();
            boolean isCheckedFailed=false;
            // In the Default path a starred prompt with defaults first receives the last default
            // value; a value the description rejects is only logged.
            if(param.getPrompt().endsWith("*") && checkReqValue){
                if (param.getDefaultValues().size()>0){
                    try {
                        param.setValue((String) param.getDefaultValues().lastElement(), locale);
                    } catch (InvalidParameterException ex) {
                        if (logger.isErrorEnabled()) {
                            logger.error("", ex);
                        }
                    }                }
            }
             if(param.isRequired() || param.getPrompt().endsWith("*")){
                if(!checkReqValue){
                    if(panel.getValue()==null || panel.getValue().length()<=0){
                        isCheckedFailed=true;
                    }
                  }
                 if (checkReqValue && param.getDefaultValues().size()<=0){
                     isCheckedFailed=true;
                 }
                 if(isCheckedFailed){
                     ShowMessageDialog.showMessageDialog(dialog, JDesgResource.getMessage("ERROR_MESSAGE_PARAMETER_REQUIRED_VALUE", param.getName()));
                     tabbedPane.setSelectedIndex(i);
                     return false;
                    }
                }
        }
        return true;
    }

    /**
     * ActionListener
     * @param e     ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // The checkReqValue field must be set before calling checkReqValue(), because it selects
        // which required-value rule applies. Default leaves ok false and useDefault true, OK gives
        // ok true and useDefault false, and Cancel sets both false and isRun true. The dialog
        // stays open while validation fails.
        Object jButton = e.getSource();

        if (jButton == defaultButton) {
            checkReqValue=true;
            if(checkReqValue()){
                ok = false;
                useDefault = true;//use the default
                isRun = false;
                dialog.dispose();
            }
        } else if (jButton == helpButton) {
            onClickHelp();
        } else if (jButton == okButton) {
            checkReqValue=false;
            boolean bCorrectInput = getParamValue(false);
            if (bCorrectInput && checkReqValue()) {
                useDefault = false;
                ok = true;
                isRun = false;
                dialog.dispose();
            }
        } else if (jButton == cancelButton) {
            ok = false;
            useDefault = false;
            isRun = true;
            dialog.dispose();
        }
    }

    public void stateChanged(ChangeEvent e) {
    }

    public void dispose() {
        dialog.dispose();
    }

    /**
     * Called by a page when its combo changes. It takes a new description set from the listener
     * when the parameter is a parameter set or is referred to, and otherwise reuses elementList.
     * Then it stores the value on the description, clears and rebuilds all tabs without resizing,
     * reselects the changed tab and refreshes parameters. auValue must be non-null because
     * toString() is called on it.
     */
    public void ParamChange(ParamDesc aParam, Object auValue) {
        changedParam = aParam;

        // Example: changes to A and then A again: the first sets currentDefault to A's default,
        // the second to the value from the first call; a later change to B goes back to B's
        // default.
        if (lastName == null) {
            lastName = aParam.getName();
            currentDefault = aParam.getDefaultValue();
        } else if (!aParam.getName().equals(lastName)) {
            currentDefault = aParam.getDefaultValue();
        } else {
            currentDefault = currentValue;
        }

        Hashtable ht = null;

        if (changeListener != null && (aParam.IsParameters() || aParam.isReferedBy())) {
            Vector vParams = changeListener.paramValueChanged(aParam.name, auValue.toString());
            ht = ParamDesc.changedVectorToHash(vParams);
        } else {
            ht = ParamDesc.changedVectorToHash(elementList);
        }

        try {
            // A value the description rejects is only logged; the tabs are still rebuilt.
            aParam.setValue(auValue.toString(), locale);
        } catch (InvalidParameterException e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }

        tabbedPane.removeAll();
        buildTabs(ht, false);

        int selPosition = 0;

        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            ParameterPage pp = (ParameterPage) tabbedPane.getComponentAt(i);

            if (changedParam.name.equals(pp.getParameter().name)) {
                selPosition = i;
            }
        }

        // After the rebuild the first tab is already selected, so only a nonzero position needs
        // setting; if several tabs match, the last one wins.
        if (selPosition != 0) {
            tabbedPane.setSelectedIndex(selPosition);
        }

        currentValue = auValue;
        lastName = aParam.getName();
        //HashTable need update
        parameters = ParamDesc.changedVectorToHash(elementList);
    }

    /**
     * Returns a fresh name-keyed table built from the current pages' descriptions, unlike
     * getParameters, which returns the field itself.
     */
    public Hashtable getParamDescs() {
        return ParamDesc.changedVectorToHash(elementList);
    }

    public boolean isParamRefered() {
        return referred;
    }

    protected void onClickHelp() {
        try {
            // Any exception from opening the help link is shown as a message to the dialog's
            // parent instead of propagating.
            JHelp.helpLink(69);
        } catch(Exception urle) {
            ShowMessageDialog.showMessageDialog(dialog.getParent(), urle.getMessage());
        }
    }

    /**
     * get the class instance
     * @param   classname the clasas name
     * @return  the class instance
     */
    static Class classForName(String classname) {
        // Turns the checked ClassNotFoundException into NoClassDefFoundError so the method can run
        // inside the static initializer below.
        try {
            return Class.forName(classname);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    //----------------------------------------------------------------------
    //  CLASS VARIABLES
    //----------------------------------------------------------------------
    static Class paramInputDialogClass;
    /**
     * Resolves the class object once, caching it in paramInputDialogClass, and names the logger
     * after it.
     */
    private static JRLogger logger = JRLogger.getLogger((paramInputDialogClass == null ? (paramInputDialogClass = classForName("jet.builder.designerForm.ParamInputDialog")) : paramInputDialogClass).getName());
}
