/*
 * Root object of a report's object tree. It keeps the report-level settings in two forms: editable
 * property objects, built by createProperties only in edit mode, and plain fields that run time
 * reads. toPrimitive copies the property objects into the plain fields, setInt, setPrimUnit and
 * setChangeBy fill them while a report is loaded, and writePrim serializes them. The rest walks
 * the child tree for sections, group panels, fields and fonts, and loads sub report files to
 * gather their fields and fonts too. Level bits mark what must be rebuilt, and a reference count
 * frees memory once the last user lets go.
 */
package jet.report;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.report.chart.JetRptChartPlatform;
import jet.bean.DetailsField;
import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.controls.JetAttachable;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetMultiSel;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetURLCommand;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.ie.WriterTool;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportset.DataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.udos.JHyperLinkTmpl;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

public class JetRptReportPanel extends JetRptGroupPanel implements JetRootable {
	/**
	 * Set to the same value again by afterInit; setVersion can overwrite it.
	 */
	private int version=65553;
    public String errorMsg = "";
	private String path =null;
    public static final String PRINT = "print";
    public static final String PREVIEW = "preview";
    public static final String VIEWER = "viewer";
    public static final String PAGING = "paging";
    public static final String DATABUFFER = "databuffer";
    public static final String FETCHENGINE = "fetchengine";


    /**
     * Bit flags for level. PAINT is zero, so ORing it into level adds nothing.
     */
    public static final int PAINT = 0x00;

    public static final int RECREATE_DATASTREAM = 0x01;

    public static final int RELOAD_DATASOURCE = 0x02;

	public static final int DATASOURCE_ERROR = 0x04;

    /**
     * Starts with the RELOAD_DATASOURCE bit set, so a new panel reports a pending reload until
     * clearLevel runs.
     */
    int level = RELOAD_DATASOURCE;
    private static JRLogger logger = JRLogger.getLogger(JetRptReportPanel.class.getName());
    /**
     * Set by setDataSource, or by add when a JetRptDataSource child arrives; stays null until
     * then. isBundled, saveParamDesc and getPath (when no path is set) dereference it, and so does
     * isHDS when no data set applies.
     */
    private JetRptDataSource primaryDataSource = null;
    /**
     * Set by add when a JetRptPagePanel child is added, or by setPage. getGroupPanels and
     * getParallelGroupPanels read its children, so they need it to be non-null.
     */
    protected JetRptPagePanel page = null;
    /**
     * JetAttachable objects given to add are kept here rather than in children.
     */
    private Vector guidelines = new Vector(3);
    private Hashtable newTreeMap = null;
    /**
     * Both tables can be replaced wholesale through their setters; destory clears both of them.
     */
    private Hashtable namingTable = new Hashtable();
    private Hashtable namingCount = new Hashtable();
    Hashtable paramOuter;
    boolean standAlone = false;
    /**
     * Read and changed only inside the synchronized refer, free and getRefCount.
     */
    private int refCount = 0;
    private boolean cached = false;
    /**
     * Static, so every report panel shares one list; changeStyleEditor replaces its contents.
     */
    static Vector styleGroups = new Vector(10);

	/**
	 * Editable property objects. createProperties builds them, and setEditable calls it, so
	 * outside edit mode they stay null.
	 */
	public JetString universeName;
	public JetTemplateProperty templateName;
	public JetStringList dataDriver;
	public JetString noRecordTip;
	public JetString tplName;
	public JetString groupID;
	public JetString itemID;
	public JetString rootLabel;
	public JetString colWidthList;
	
	public JetBoolean compressIfNoRecord;	
	public JetUnitNumber appletWidth;
	public JetUnitNumber	appletHeight;	
	public JetBoolean zipResult;
	public JetBoolean horizontal;
	public JetBoolean showSubHeaderFooter;
	
	public JetNumber recordsPerPage;
	public JetNumber maxPageNumber;
	public JetNumber resultBufferSize;
	public JetNumber excelBufferSize;
	public JetNumber rowsPerSheet;
	public JetNumber key;
	public JetNumber restrict;
	public JetNumber	maxRecords;
	public JetBoolean       paraListAuto;

	/**
	 * Plain values that run time reads. toPrimitive, setInt or setPrimUnit fill them, and
	 * writePrim saves them.
	 */
	public boolean bNCompressIfNoRecord;
	public boolean bNZipResult;
	public boolean bNHorizontal;
	public boolean bNShowSubHeaderFooter;


	/**
	 * A bF flag is true when the value comes from a formula. The formula text is held in the
	 * matching cF field.
	 */
	public boolean bFNoRecordTip=false;
	public boolean bFCompressIfNoRecord=false;
	public boolean bFZipResult=false;
	public boolean bFShowSubHeaderFooter=false;
	public boolean bNParaListAuto=true;
	public boolean bFParaListAuto=false;

	public int  iNAppletWidth;
    public int  iNAppletHeight;
	/**
	 * The -1, 4 and 1 defaults here match the defaults passed to the JetNumber objects in
	 * createProperties.
	 */
	public int iNRecordsPerPage=-1;
	public int iNMaxPageNumber=-1;
	public int iNResultBufferSize=4;
	public int iNExcelBufferSize=1;
	public int iNRowsPerSheet=-1;
	public int iNKey;
	public int iNRestrict;
	public int iNMaxRecords=-1;
	public String sNCatalogName="";
	public String sNTemplate="";
	public String sNDataDriver="";
	public String sNNoRecordTip="";
	public String sNTplName="";
	public String sNGroupID="";
	public String sNItemID="";
	public String sNRootLabel="";
	public String sNColWidthList="";
	
	public String cFNoRecordTip;
	public String cFCompressIfNoRecord;
	public String cFZipResult;
	public String cFShowSubHeaderFooter;
	public String cFParaListAuto;
	/**
	 * Each listener is told of a change by setLevel when RELOAD_DATASOURCE is requested.
	 */
	Vector changeListeners = new Vector();
	/**
	 * Filled by getGroupbys and keyed by each group's group-by string. When two groups share a
	 * string, the later one replaces the earlier.
	 */
	Hashtable allGroups = new Hashtable();
	
 /**
  * initProperties builds the property objects every report has. The report-specific ones wait for
  * createProperties, so the plain defaults set here are what run time reads until a load or
  * toPrimitive overwrites them.
  */
 public JetRptReportPanel() {
  initProperties();
  primProSize += 21;
 	bNCompressIfNoRecord=false;
  	sNNoRecordTip = "There is no record fetched."; //$NON-NLS-1$
  	sNTemplate ="Normal"; //$NON-NLS-1$
    sNRootLabel ="Report"; //$NON-NLS-1$
     // The default applet size of 500 by 300 pixels is converted into the internal unit that the
     // plain fields hold.
     iNAppletWidth = Unit.convertPixelToUnit(500);
    iNAppletHeight = Unit.convertPixelToUnit(300);
 }

    /**
     * Guards getPrimProp, so the name-to-id table is built once for each instance.
     */
    private boolean primPropsBuilt = false;

	private Hashtable primProps = new Hashtable();

	/**
	 * Static map from property name to numeric id. It drives the switches in toPrimitive, setInt,
	 * setPrimUnit and setChangeBy, and a name missing from it is passed to the superclass.
	 */
	private static Hashtable propertyIds = new Hashtable();

	static {
		propertyIds.put("CatalogName", new Integer(125)); //$NON-NLS-1$

		propertyIds.put("Template", new Integer(141)); //$NON-NLS-1$

		propertyIds.put("DataDriver", new Integer(126)); //$NON-NLS-1$

		propertyIds.put("NoRecordTip", new Integer(127)); //$NON-NLS-1$

		propertyIds.put("tplName", new Integer(128)); //$NON-NLS-1$

		propertyIds.put("groupID", new Integer(129)); //$NON-NLS-1$

		propertyIds.put("itemID", new Integer(130)); //$NON-NLS-1$
		
		// Both spellings map to 146, so "rootLabel" and "RootLabel" reach the same field.
		propertyIds.put("rootLabel", new Integer(146)); //$NON-NLS-1$

		propertyIds.put("RootLabel", new Integer(146)); //$NON-NLS-1$

		propertyIds.put("CompressIfNoRecord", new Integer(131)); //$NON-NLS-1$
		
		
		propertyIds.put("ZipResult", new Integer(132)); //$NON-NLS-1$

		propertyIds.put("Horizontal", new Integer(133)); //$NON-NLS-1$

		propertyIds.put("ShowSubHeaderFooter", new Integer(134)); //$NON-NLS-1$

		propertyIds.put("AppletWidth", new Integer(135)); //$NON-NLS-1$

		propertyIds.put("AppletHeight", new Integer(136)); //$NON-NLS-1$

		propertyIds.put("RecordsPerPage", new Integer(79)); //$NON-NLS-1$

		propertyIds.put("MaxPageNumber", new Integer(80)); //$NON-NLS-1$

		propertyIds.put("ResultBufferSize", new Integer(137)); //$NON-NLS-1$

		propertyIds.put("ExcelBufferSize", new Integer(147)); //$NON-NLS-1$

		propertyIds.put("RowsPerSheet", new Integer(150)); //$NON-NLS-1$

        propertyIds.put("ColumnWidthList", new Integer(153)); //$NON-NLS-1$

		propertyIds.put("key", new Integer(138)); //$NON-NLS-1$

		propertyIds.put("restrict", new Integer(139)); //$NON-NLS-1$

		propertyIds.put("MaxRecords", new Integer(140)); //$NON-NLS-1$

                propertyIds.put("ParaListAuto", new Integer(142)); //$NON-NLS-1$
	}

	/**
	 * On the first call it takes the superclass table and adds this class's names, then caches the
	 * result. Unlike propertyIds, it registers only the lower-case "rootLabel" spelling.
	 */
	@Override
    public Hashtable getPrimProp() {
		if (!primPropsBuilt) {
			primPropsBuilt = true;
			primProps = super.getPrimProp();

			primProps.put("CatalogName", new Integer(125)); //$NON-NLS-1$

			primProps.put("Template", new Integer(141)); //$NON-NLS-1$

			primProps.put("DataDriver", new Integer(126)); //$NON-NLS-1$

			primProps.put("NoRecordTip", new Integer(127)); //$NON-NLS-1$

			primProps.put("tplName", new Integer(128)); //$NON-NLS-1$

			primProps.put("groupID", new Integer(129)); //$NON-NLS-1$

			primProps.put("itemID", new Integer(130)); //$NON-NLS-1$

			primProps.put("CompressIfNoRecord", new Integer(131)); //$NON-NLS-1$

			primProps.put("ZipResult", new Integer(132)); //$NON-NLS-1$

			primProps.put("Horizontal", new Integer(133)); //$NON-NLS-1$

			primProps.put("ShowSubHeaderFooter", new Integer(134)); //$NON-NLS-1$

			primProps.put("AppletWidth", new Integer(135)); //$NON-NLS-1$

			primProps.put("AppletHeight", new Integer(136)); //$NON-NLS-1$

			primProps.put("RecordsPerPage", new Integer(79)); //$NON-NLS-1$

			primProps.put("MaxPageNumber", new Integer(80)); //$NON-NLS-1$

			primProps.put("ResultBufferSize", new Integer(137)); //$NON-NLS-1$

			primProps.put("ExcelBufferSize", new Integer(147)); //$NON-NLS-1$

			primProps.put("rootLabel", new Integer(146)); //$NON-NLS-1$

			primProps.put("ColumnWidthList", new Integer(153)); //$NON-NLS-1$

			primProps.put("RowsPerSheet", new Integer(150)); //$NON-NLS-1$
			
			primProps.put("key", new Integer(138)); //$NON-NLS-1$

			primProps.put("restrict", new Integer(139)); //$NON-NLS-1$

			primProps.put("MaxRecords", new Integer(140)); //$NON-NLS-1$
            primProps.put("ParaListAuto", new Integer(142)); //$NON-NLS-1$

		}
		return primProps;
	}

	@Override
    public boolean isEditable() {
		return bEditable;
	}

	/**
	 * Calls super first, then builds the report property objects. After this, toPrimitive does its
	 * work and add sets edit flags on sections, because both rely on those objects.
	 */
	@Override
    public void setEditable() {
        super.setEditable();
        createProperties();
	}

	/**
	 * Copies the current value of one editable property object into its plain field, used at run
	 * time. paraListAuto stands in for the whole set: it is only non-null after createProperties
	 * has run, so nothing is copied while the property objects do not exist. For the five
	 * formula-capable properties, the change-by object is also captured and then registered
	 * through addPrimByF.
	 */
	@Override
    public void toPrimitive(String propName) {
		if (paraListAuto != null) {
			int id = 0;
			String byF = null;
			int r = 0;
			// Names this class does not know go to the superclass, which then handles all copying
			// for that name.
			Integer Ii = (Integer) propertyIds.get(propName);
			if (Ii == null) {
				super.toPrimitive(propName);
				return;
			}
			id = Ii.intValue();
			switch (id) {
			case 125:
				sNCatalogName = universeName.get();
				r = 1;
				break;
			case 141:
				sNTemplate = templateName.get();
				r = 1;
				break;
			case 126:
				sNDataDriver = dataDriver.get();
				r = 1;
				break;
			case 127:
				sNNoRecordTip = noRecordTip.get();
				cFNoRecordTip = (String) noRecordTip.getChangeByObject();
				bFNoRecordTip = cFNoRecordTip != null;
				if (bFNoRecordTip) {
					byF = cFNoRecordTip;
				}
				r = 1;
				break;
			case 128:
				sNTplName = tplName.get();
				r = 1;
				break;
			case 129:
				sNGroupID = groupID.get();
				r = 1;
				break;
			case 130:
				sNItemID = itemID.get();
				r = 1;
				break;
			case 146:
				sNRootLabel = rootLabel.get();
				r = 1;
				break;
			case 153:
				sNColWidthList = colWidthList.get();
				r = 1;
				break;				
			case 131:
				bNCompressIfNoRecord = compressIfNoRecord.get();
				cFCompressIfNoRecord = (String) (compressIfNoRecord
						.getChangeByObject());
				bFCompressIfNoRecord = cFCompressIfNoRecord != null;
				if (bFCompressIfNoRecord) {
					byF = cFCompressIfNoRecord;
				}
				r = 1;
				break;
			case 132:
				bNZipResult = zipResult.get();
				cFZipResult = (String) (zipResult.getChangeByObject());
				bFZipResult = cFZipResult != null;
				if (bFZipResult) {
					byF = cFZipResult;
				}
				r = 1;
				break;
			case 133:
				bNHorizontal = horizontal.get();
				r = 1;
				break;
			case 134:
				bNShowSubHeaderFooter = showSubHeaderFooter.get();
				cFShowSubHeaderFooter = (String) (showSubHeaderFooter
						.getChangeByObject());
				bFShowSubHeaderFooter = cFShowSubHeaderFooter != null;
				if (bFShowSubHeaderFooter) {
					byF = cFShowSubHeaderFooter;
				}
				r = 1;
				break;
			case 135:
				// The applet sizes are unit numbers, so getUnit is read rather than a plain
				// number.
				iNAppletWidth = appletWidth.getUnit();
				r = 1;
				break;
			case 136:
				iNAppletHeight = appletHeight.getUnit();
				r = 1;
				break;
			case 79:
				iNRecordsPerPage = recordsPerPage.get();
				r = 1;
				break;
			case 80:
				iNMaxPageNumber = maxPageNumber.get();
				r = 1;
				break;
			case 137:
				iNResultBufferSize = resultBufferSize.get();
				r = 1;
				break;
			case 147:
				iNExcelBufferSize = excelBufferSize.get();
				r = 1;
				break;
			case 150:
				iNRowsPerSheet = rowsPerSheet.get();
				r = 1;
				break;
			case 138:
				iNKey = key.get();
				r = 1;
				break;
			case 139:
				iNRestrict = restrict.get();
				r = 1;
				break;
			case 140:
				iNMaxRecords = maxRecords.get();
				r = 1;
				break;
			case 142:
	                            bNParaListAuto=paraListAuto.get();
	                            cFParaListAuto = (String) (paraListAuto.getChangeByObject());
	                            bFParaListAuto = cFParaListAuto != null;
	                            if (bFParaListAuto) {
	                                byF = cFParaListAuto;
	                            }
	                            r=1;
	                            break;
			}
			// byF is set only when one of the five formula-capable properties has a change-by
			// object, so other properties register nothing here.
			if (byF != null)
				addPrimByF(byF, id);
		}
	}

	/**
	 * Refreshes the list from the primary data source first and returns a clone of the Vector.
	 * Adding or removing entries in the result leaves the stored list unchanged.
	 */
	public Vector getSortParameters( ) {
		this.refreshSortParameters();
		Vector v = sortParameter.get();
		return (Vector) v.clone();
	}

	public void setSortParameters(Vector v) {
		sortParameter.set(v);
	}

	/**
	 * indexOf matches by equals, so a name is added only once and case matters: "Year" and "YEAR"
	 * are different entries.
	 */
	public void addParameter(String pName) {
		Vector pList = sortParameter.get();
		if (pList.indexOf(pName)==-1) {
			sortParameter.add(pName);
		}
	}

	public void removeParameter(String pName) {
		sortParameter.remove(pName);
	}


	/**
	 * Re-syncs the sort list with the data source's parameters. Example: the list is [A, B] and
	 * the parameter keys are {A, C}. B has no key and is dropped, A is kept and removed from the
	 * copy, the list is rebuilt as [A], and then C's name is appended. Any exception is logged and
	 * not thrown.
	 */
	private void refreshSortParameters() {
		if (primaryDataSource != null) {
			try {
				Hashtable params = primaryDataSource.prepareParameter();
				if (params != null) {
					Vector oldS = sortParameter.get();
					// An empty list skips the filtering step, and every parameter name is appended
					// in the order the Hashtable enumerates it.
					if (sortParameter.get().size()!=0) {
						Vector vec = (Vector) oldS.clone();
						// The data source's table is cloned before keys are removed, so its own
						// table is not changed.
						params = (Hashtable) params.clone();
						// Walks backwards so that removeElementAt does not shift entries that have
						// not been visited yet.
						for (int i = vec.size(); --i >= 0;) {
							Object s = vec.elementAt(i);
							// Parameter keys are looked up and removed upper-cased.
							if (params.get(((String) s).toUpperCase())==null)
								vec.removeElementAt(i);
							else
								params.remove(((String) s).toUpperCase());
						}
						// Clears the list and re-adds through addParameter, which drops any
						// duplicates on the way.
						sortParameter.clear();
						for (int i = 0; i < vec.size(); i++) {
							String s = (String) vec.elementAt(i);
							addParameter(s);
						}
					}
					// The keys left over are parameters not yet in the list. They are added by
					// their ParamDesc name, not by the key.
					for (Enumeration e = params.keys(); e.hasMoreElements(); ) {
						Object key = e.nextElement();
						String pName = ((ParamDesc)params.get(key)).getName();
						addParameter(pName);
					}
				}
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
               logger.error("",e);
				}
			}
		}
	}  

    public void setNamingTable(Hashtable t) {
        namingTable = t;
    }

    public Hashtable getNamingTable() {
        return namingTable;
    }

    public void setNamingCount(Hashtable t) {
        namingCount = t;
    }

    public Hashtable getNamingCount() {
        // Rebuilds an empty table if setNamingCount was given null.
        if (namingCount == null)
            namingCount = new Hashtable();
        return namingCount;
    }

	/**
	 * Static: the choice list is set on JetTemplateProperty itself, so it applies to every
	 * template property.
	 */
	public static void changeTemplateEditor(Vector I) {
		JetTemplateProperty.propertyChoices = I;
	}
    
	/**
	 * An instance method, but it refills the static styleGroups, so every report panel sees the
	 * change. Each element must be a String, or the cast throws.
	 */
	public void changeStyleEditor(Vector styleGroup) {
		styleGroups.removeAllElements();
		for(int i = 0, size = styleGroup.size(); i < size; i++) {
			String name = (String)styleGroup.elementAt(i);
			styleGroups.addElement(name);
		}
	}
    /**
     * RECREATE_DATASTREAM only sets its bit. RELOAD_DATASOURCE first prepares the data source and
     * tells every listener, then sets its bit. If prepareDataSource throws, the listeners and the
     * flag are both skipped. Example: with level 0, setLevel(1) gives 1, then setLevel(2) gives 3.
     */
    public void setLevel(int l) throws UserException {
        switch (l) {
            case RECREATE_DATASTREAM :
                break;
            case RELOAD_DATASOURCE :
                if (primaryDataSource != null)
                    primaryDataSource.prepareDataSource();                
                for (int i = 0; i < changeListeners.size(); i++) {
                    JReportChangeListener listener = (JReportChangeListener) changeListeners.elementAt(i);
                    listener.reportChanged(this);
                }
                break;
            default :
                break;
        }
        setLevelWithoutNotify(l);
    }
    /**
     * Bits only build up through OR; only clearLevel resets them to zero.
     */
    public void setLevelWithoutNotify(int l) {
        level |= l;
    }
    public int getLevel() {
        return level;
    }
    public void clearLevel() {
        level = 0;
    }
    /**
     * The old source is detached first. add then records the new one and moves it to the front of
     * children. Last, each detail panel's dataSource property is pointed at the new source.
     */
    public void setDataSource(JetRptDataSource dataSource) {
        if (primaryDataSource != null)
            remove(primaryDataSource);
        primaryDataSource = dataSource;
        add(primaryDataSource);
        Vector v = new Vector();
        getDetails(v);
        for (int i = 0, size = v.size(); i < size; i++)
            ((JetRptDetailPanel) v.elementAt(i)).dataSource.set(dataSource);
    }
    /**
     * Needs a primary data source to be set.
     */
    public boolean isBundled() {
        return getDataSource().isBundled();
    }
    public JetRptDataSource getDataSource() {
        return primaryDataSource;
    }
    public JetRptPagePanel getPage() {
        return page;
    }
    public Vector getJetGuidelines() {
        return guidelines;
    }
    /**
     * Attachables go into guidelines and return at once, without super.add. Other objects go
     * through super.add, and then type-specific hooks run on the result.
     */
    public JetObject add(JetObject obj) {
        if (obj instanceof JetAttachable) {
            JetAttachable guideline = (JetAttachable) obj;
            guidelines.addElement(guideline);
            guideline.setRefObj(this);
            obj.setParent(this);
            return obj;
        }
        JetObject result = super.add(obj);
        if (obj instanceof JetRptPagePanel) {
            page = (JetRptPagePanel) obj;
            // The new page takes its orientation from the plain horizontal value, not from the
            // property object.
            page.setOrientation(bNHorizontal);
        } else if (obj instanceof JetRptDataSource) {
            primaryDataSource = (JetRptDataSource) obj;
            // keep the data source as the first child.
            Vector v = getChildren();
            v.removeElement(result);
            v.insertElementAt(result, 0);
        }
        // Adding a template object marks the data stream for rebuilding. A UserException from
        // setLevel is traced, not thrown.
        if (obj instanceof JRObjectTemplate) {
            try {
                setLevel(RECREATE_DATASTREAM);
            } catch (UserException e) {
				JRLog.trace(6, 6200001, e);
            }
        }
        // In edit mode the section size that runs along the report direction gets edit flag 2 and
        // the other gets 0, so horizontal and vertical reports swap them. This reads horizontal,
        // so createProperties must already have run.
        if (bEditable && obj instanceof JetRptSection) {
            ((JetRptSection) obj).width.setEditFlag(
            horizontal.get() ? 2 : 0);
            ((JetRptSection) obj).height.setEditFlag(
            horizontal.get() ? 0 : 2);
        }
        return result;
    }
    /**
     * Clears the parent first, then takes the object out of guidelines or straight out of
     * children, without super.remove. The page and primaryDataSource fields are left unchanged
     * here; setDataSource reassigns the latter right after calling this.
     */
    public JetObject remove(JetObject obj) {
        obj.setParent(null);
        if (obj instanceof JetAttachable) {
            JetAttachable a = (JetAttachable) obj;
            guidelines.removeElement(a);
            a.setRefObj(null);
        } else
            children.removeElement(obj);
        if (obj instanceof JRObjectTemplate) {
            try {
                setLevel(RECREATE_DATASTREAM);
            } catch (UserException e) {
				JRLog.trace(6, 6200001, e);
            }
        }
        return obj;
    }
    /**
     * Appends to children directly, so none of add's hooks run, including the page orientation
     * step. An earlier page is not removed.
     */
    public void setPage(JetRptPagePanel page) {
        this.page = page;
        children.addElement(page);
    }
    public void show(boolean b) {
    }
    public Vector getSections() {
        Vector sections = new Vector();
        collectSections(this, sections);
        return sections;
    }
    /**
     * Builds the order: this container's headers, then detail panels and nested break containers
     * in child order (each nested one sorted the same way), then this container's footers.
     * Example: children [D, H, G{GH, GD, GF}, F] give [H, D, GH, GD, GF, F].
     */
    private static void collectSections(JetRptBreakContainer obj, Vector sections) {
        Object section;

        Vector v = obj.getChildren();
        Object proxy = null;
        // To collect header firstly.
        for (int i = 0, size = v.size(); i < size; i++) {
            section = v.elementAt(i);
            if (section instanceof JetRptHeaderPanel)
                sections.addElement(section);
        }
        for (int i = 0, size = v.size(); i < size; i++) {
            section = v.elementAt(i);
            if (section instanceof JetRptBreakContainer)
                collectSections((JetRptBreakContainer) section, sections);
            else if (section instanceof JetRptDetailPanel) {
                sections.addElement(section);
            }
        }
        for (int i = 0, size = v.size(); i < size; i++) {
            section = v.elementAt(i);
            if (section instanceof JetRptFooterPanel) {
                sections.addElement(section);
            }
        }
    }
    /**
     * Returns true if any of the group panels is secure.
     */
    public boolean isSecurity() {
        // Walks the list from getGroupPanels from the end and stops at the first secure group.
        Vector v = getGroupPanels();
        for (int i = v.size(); --i >= 0;)
            if (((JetRptGroupPanel) v.elementAt(i)).isSecurity())
                return true;
        return false;
    }
    /**
     * Follows a single chain downward. When a group panel is found, the enumeration switches to
     * that panel's children, so its later siblings are never visited. Example: page [X, G1, G2]
     * with G1 holding [G3] gives [G1, G3], and G2 is skipped.
     */
    public Vector getGroupPanels() {
        Vector v = new Vector();
        Vector children = page.getChildren();
        for (Enumeration e = children.elements(); e.hasMoreElements();) {
            Object obj = e.nextElement();
            if (obj instanceof JetRptGroupPanel) {
                v.addElement(obj);
                // tranverse down.
                children = ((JetRptGroupPanel) obj).getChildren();
                e = children.elements();
            }
        }
        return v;
    }
    /**
     * Unlike getGroupPanels, this visits every group panel in pre-order. Example: page [X, G1, G2]
     * with G1 holding [G3] gives [G1, G3, G2].
     */
    public Vector getParallelGroupPanels() {
        Vector v = new Vector();
        Vector children = page.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptGroupPanel) {
                v.addElement(obj);
                getParallelGroupPanels((JetRptGroupPanel)obj, v);
            }
        }
        return v;
    }
    /**
     * The parameter named page hides the page field; the walk starts from the given group panel.
     */
    public  void getParallelGroupPanels(JetRptGroupPanel page, Vector v) {
        Vector children = page.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptGroupPanel) {
                v.addElement(obj);
                getParallelGroupPanels((JetRptGroupPanel)obj, v);
            }
        }
    }
    /**
     * Keeps only group headers and footers, in the order getSections returns them.
     */
    public Vector getGroupSecsVec() {
        Vector GroupSecsVec = new Vector();
        Object section;
        Vector sections = getSections();
        for (int i = 0, size = sections.size(); i < size; i++) {
            section = sections.elementAt(i);
            if ((section instanceof JetRptGroupFooterPanel)
                || (section instanceof JetRptGroupHeaderPanel)) {
                GroupSecsVec.addElement(section);
            }
        }
        return GroupSecsVec;
    }
    /**
     * Looks only at direct children, so geometry objects inside sections are not included.
     */
    public Vector getBodyObjects() {
        Vector vec = new Vector();
        Object obj;
        Vector vc = getChildren();
        for (int i = 0; i < vc.size(); i++) {
            obj = vc.elementAt(i);
            if (obj instanceof JetRptGeometryObject)
                vec.addElement(obj);
        }
        return vec;
    }
    /**
     * Joins each section's query components in section order.
     */
    public Vector getQueryCompnents() {
        Vector vec = new Vector();
        Vector sections = getSections();
        for (int i = 0, size = sections.size(); i < size; i++) {
            JetRptSection section = (JetRptSection) sections.elementAt(i);
            Vector queryCompoents = section.getQueryCompoents();
            for (int j = 0; j < queryCompoents.size(); j++) {
                vec.addElement(queryCompoents.elementAt(j));
            }
        }
        return vec;
    }
    /**
     * Returns the first direct child of the type, or null when there is none. getTOC below works
     * the same way.
     */
    public JetRptTable getTable() {
        Vector children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptTable) {
                return (JetRptTable) obj;
            }
        }
        return null;
    }
    public JetRptTOC getTOC() {
        Vector children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptTOC) {
                return (JetRptTOC) obj;
            }
        }
        return null;
    }

    /**
     * Returns the nearest report panel among the object and its ancestors, or null when the parent
     * chain holds none.
     */
    public static JetRptReportPanel getReportPanel(JetObject a) {
        for(JetObject obj = a; obj != null; obj = (JetObject) obj.getParent())
            if(obj instanceof JetRptReportPanel) {
                a = obj;
                break;
            }
        if(a instanceof JetRptReportPanel)
            return (JetRptReportPanel)a;
        return null;
    }

    @Override
    public String getInstancePrefix() {
        return "Report"; //$NON-NLS-1$
    }

    @Override
    public String getPrefix() {
		return JResource.getMessage("Report"); //$NON-NLS-1$
    }

    @Override
    public void afterInit() {
        super.afterInit();
        version = 65553;
        if (getTOC() == null) {
        	JetRptTOC toc = new JetRptTOC();
        	toc.setEditable();
        	add(toc, 1);
        }
    }

    /**
     * Writes four lines for each parameter: name, prompt text, type and value, in Hashtable
     * enumeration order. If there are no parameters it returns false and creates no file.
     */
    public boolean saveParamDesc(String fileName) throws IOException, UserException {
        Hashtable I = primaryDataSource.prepareParameter();
        if (I == null || I.size() == 0)
            return false;
        FileOutputStream name = new FileOutputStream(fileName);
        PrintWriter out = new PrintWriter(name);
        Enumeration e = I.elements();
        while (e.hasMoreElements()) {
            ParamDesc d = (ParamDesc) e.nextElement();
			out.println("Name:" + d.name); //$NON-NLS-1$
			out.println("PromptText:" + d.promptText); //$NON-NLS-1$
			out.println("Type:" + d.type); //$NON-NLS-1$
			out.println("Value:" + d.value); //$NON-NLS-1$
        }
        out.close();
        name.close();
        return true;
    }
    public void setParamOuter(Hashtable props) {
        paramOuter = props;
    }

    /**
     * Duplicates are allowed, so a listener added twice is told twice. removeChangeListener
     * removes only the first copy.
     */
    public void addChangeListener(JReportChangeListener listener) {
        changeListeners.addElement(listener);
    }

    public void removeChangeListener(JReportChangeListener listener) {
        changeListeners.removeElement(listener);
    }
    public void setStandAlone(boolean b) {
        standAlone = b;
    }
    public boolean isStandAlone() {
        return standAlone;
    }
    /**
     * Computes a three-int array from the instance name, the given flag and the environment uid.
     * Index 0 is compared with iNKey, and indexes 1 and 2 with iNRestrict.
     */
    private final int[] getKeyRect(boolean forSaving) {
        return JReportUtil.buildKeyRect(getInstName(), forSaving, ReportEnv.getuid());
    }
    /**
     * True when the stored key differs from the computed index 0.
     */
    public boolean ie() {
        if (getKeyRect(false)[0] == iNKey)
            return false;
        return true;
    }
    /**
     * True when the stored restrict value differs from the computed index 1.
     */
    public boolean ir() {
        if (getKeyRect(false)[1] == iNRestrict)
            return false;
        return true;
    }
    public boolean ieir() { // is key equal, ie is equal, r is not equal.
        int imp[] = getKeyRect(false);
        // Index 2 is also checked, so a restrict value equal to either slot makes this false.
        if (imp[0] == iNKey
            && ((imp[1] != iNRestrict) && (imp[2] != iNRestrict)))
            return true;
        return false;
    }
    /**
     * Recomputes key and restrict, using the flag from ReportEnv.ie(). They are written to the
     * property objects when those exist, and always to the plain fields that writePrim saves. Then
     * the sort parameter list is refreshed.
     */
    public void beforeSave() {
        int imp[] = getKeyRect(ReportEnv.ie());
        if (key != null) {
            key.set(imp[0]);
        }
        if (restrict != null) {
            restrict.set(imp[1]);
        }
        iNKey=imp[0];
        iNRestrict=imp[1];
        this.refreshSortParameters();
    }

    public void clearMem() {
        fullDestory();
    }

    /**
     * Calls the superclass teardown, then clears the naming tables.
     */
    public void destory() {
        super.destory();
        namingTable.clear();
        namingCount.clear();
    }

    public synchronized int getRefCount() {
        return refCount;
    }

    public synchronized void refer() {
        refCount++;
    }

    /**
     * The count never drops below zero. Memory is released once it reaches zero, unless the panel
     * is standalone or cached. Example: two refer calls and one free leave 1 and nothing is freed;
     * a second free gives 0 and clearMem runs. Each further free at 0 runs clearMem again.
     */
    public synchronized void free() {
        if (refCount > 0)
            refCount--;
        if (!standAlone && !cached && refCount == 0) {
            clearMem();
        }
    }

    public void setCached(boolean b) {
        cached = b;
    }
    public boolean isCached() {
        return cached;
    }

    /**
     * For each detail panel anywhere in the tree, it collects that panel's typed DB fields and
     * then loads and scans the sub reports found there. Loader failures come out as
     * ReadFailureException.
     */
    public void getDetailsFields(Vector fields) throws ReadFailureException {
        Vector details = new Vector();
        getDetails(details, this);
        for (Enumeration e = details.elements(); e.hasMoreElements();) {
            JetRptDetailPanel detailPanel = (JetRptDetailPanel) e.nextElement();
            Vector subReports = collectDetailsFields(fields, detailPanel);
            collectSubReportFields(fields, subReports);
        }
    }
    /**
     * Depth-first over containers. A detail panel is added but not entered, so nested detail
     * panels inside it are not collected.
     */
    public void getDetails(Vector details, JetContainable cont) {
        int cnt = cont.getChildren().size();
        for (int i = 0; i < cnt; i++) {
            Object c = cont.getChildren().elementAt(i);
            if (c instanceof JetRptDetailPanel) {
                details.addElement(c);
            } else if (c instanceof JetContainable)
                getDetails(details, (JetContainable)c);
        }
    }
    /**
     * Only face names that start with "*" are collected, and each one once. Fields among the
     * direct children are checked here; containers go to collectFontNames, and the sub reports
     * that returns are loaded for their own fonts.
     */
    public Stack getFontNames() throws ReadFailureException {
        Stack fontNames = new Stack();
        Vector children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptField) {
                JetRptField field = (JetRptField) obj;
                String fontName = field.sNFontFace;
                if (fontName.startsWith("*") && (fontNames.size() == 0 || fontNames.search(fontName) == -1)) //$NON-NLS-1$
                    fontNames.push(fontName);
            } else if (obj instanceof JetContainable) {
            	collectSubReportFontNames(fontNames, collectFontNames(fontNames, (JetContainable) obj));
            }
        }   
        return fontNames;
    }

    /**
     * Loads each sub report from this report's path joined with its file name. A report set
     * contributes its current report. A single report is given this report's universe. The fonts
     * of each sub report not yet in the given stack are pushed on it.
     */
    Stack collectSubReportFontNames(Stack fontNames, Vector subReports) throws ReadFailureException {
        // A report inside a report set uses the set's universe; otherwise the primary data
        // source's universe is used.
        JetUUniverse universe;
        if (this instanceof JetRptReport)
            universe = ((JetRptReport) this).getReportset().getUniverse();
        else
            universe = getDataSource().getUniverse();


        for (int i = subReports.size(); --i >= 0;) {
            String file = ((JetRptSubReport) subReports.elementAt(i)).sNReport;
            String p = getPath();
            // The path and file name are joined by plain concatenation, so any separator has to be
            // part of the value getPath returns.
            String pt = p + file;
            JetObject jetRpt = new ReportLoader(pt).loadNoInit();
            JetRptReportPanel subReport = null;
            // A report set contributes its current report, which is not given a universe here. A
            // single report gets this report's universe on its data source.
            if (jetRpt instanceof JetRptReportSet) {
                JetRptReportSet rptset = (JetRptReportSet) jetRpt;
                subReport = rptset.getCurReport();
            } else {
                subReport = (JetRptReportPanel) jetRpt;
                subReport.getDataSource().setUniverse(universe);
            }

            // The loaded tree is finished by afterNewTree before it is read. getFontNames on the
            // sub report then recurses into its own sub reports.
            afterNewTree(subReport);
            Stack subNames = subReport.getFontNames();
            for (int k = 0; k < subNames.size(); k++)
                if (fontNames.search(subNames.elementAt(k)) == -1)
                    fontNames.push(subNames.elementAt(k));

        } 
            return fontNames;   
    }

    /**
     * Adds matching fonts to the given stack and returns sub reports for the caller to load, those
     * of nested containers included.
     */
    Vector collectFontNames(Stack fontNames, JetContainable cont) {
        // Checks fields, hyperlinks, paragraph style elements and paragraphs in reverse child
        // order. New "*" names are appended to the end of the stack, the same place push would put
        // them.
        Vector subReports=new Vector();
        Vector children = cont.getChildren();
        JetUUniverse universe;
        if (this instanceof JetRptReport)
            universe = ((JetRptReport) this).getReportset().getUniverse();
        else
            universe = getDataSource().getUniverse();


        for (int i = children.size(); --i >= 0;) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptField) {
                JetRptField field = (JetRptField) obj;
                String fontName = field.sNFontFace;
                if (fontName.startsWith("*") && (fontNames.size() == 0 || fontNames.search(fontName) == -1)) //$NON-NLS-1$
                    fontNames.addElement(fontName);
            } else if (obj instanceof JHyperLinkTmpl) {
                String fontName = ((JHyperLinkTmpl) obj).fontFace.get();
                if (fontName.startsWith("*") && (fontNames.size() == 0 || fontNames.search(fontName) == -1)) { //$NON-NLS-1$
                    fontNames.addElement(fontName);
                }
            } else if (obj instanceof JetRptParaStyleElement) {
                JetRptParaStyleElement style = (JetRptParaStyleElement) obj;
                // Only style elements of type 0 are read as font names.
                if (style.getStyleType() == 0) {
                    String fontName = style.getStyleValue().getStringValue();
                    if (fontName.startsWith("*") && (fontNames.size() == 0 || fontNames.search(fontName) == -1)) { //$NON-NLS-1$
                        fontNames.addElement(fontName);
                    }
                }
            } else if (obj instanceof JetRptParagraph) {
                JetRptParagraph paragraph = (JetRptParagraph) obj;
                String fontName = paragraph.fontFace.get();
                if (fontName.startsWith("*") && (fontNames.size() == 0 || fontNames.search(fontName) == -1)) { //$NON-NLS-1$
                    fontNames.addElement(fontName);
                }
            } else if (obj instanceof JetRptSubReport) {
            	subReports.addElement(obj);
            }
            // Containers are entered, but a sub report is not, because its contents are loaded
            // from its file by the caller.
            if ((obj instanceof JetContainable) && !(obj instanceof JetRptSubReport)) {
                subReports.addAll(collectFontNames(fontNames, (JetContainable) obj));
            }
        }
        return subReports;
        
    }

    /**
     * Looks only at direct children. A column's SQL type comes from the container's data set and
     * universe when it has one; otherwise the primary data source's name and universe are used. A
     * DB field whose column has no descriptor is skipped.
     */
    Vector collectDetailsFields(Vector fields, JetContainable cont) throws ReadFailureException {
        Vector subReports = new Vector();
        Vector children = cont.getChildren();
        JetUUniverse curUniv = null;
        DataSet dataSet = ReportTools.getDataSet((JetRptObject)cont);
        if (dataSet != null)
            curUniv = dataSet.getCurrentUniverse();
        else
            curUniv = getDataSource().getUniverse();

        for (int i = children.size(); --i >= 0;) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptDBField) {
                JetRptDBField dbField = (JetRptDBField) obj;
                String columnName = dbField.sDisColumnName;
                DbColDesc dbColDesc;
                // Assumes that any data set found here is a query data set, because of the cast.
                if (dataSet != null)
                    dbColDesc = curUniv.getSQLType(
                    ((JetRptQueryDataSet) dataSet).getDsName(),
                        columnName);
                else
                    dbColDesc = curUniv.getSQLType(
                        getDataSource().sNSourceName,
                        columnName);
                if (dbColDesc == null)
                    continue;
                int sqlType = dbColDesc.getSqlType();
                fields.addElement(new DetailsField(columnName, sqlType));
            } else if (obj instanceof JetRptSubReport) {
                subReports.addElement(obj);
            }
        }
        return subReports;
    }


    /**
     * Unlike the font and DB-field loaders, this builds the path from the universe's file path and
     * the reportSet property. It also gives the universe to a report set before taking its current
     * report, then recurses through getDetailsFields.
     */
    void collectSubReportFields(Vector fields, Vector subReports) throws ReadFailureException {
        for (int i = subReports.size(); --i >= 0;) {
            JetRptSubReport subReport = (JetRptSubReport) subReports.elementAt(i);
            JetUUniverse curUniv = null;
            DataSet dataSet = ReportTools.getDataSet(subReport);
            if (dataSet != null)
                curUniv = dataSet.getCurrentUniverse();
            else
                curUniv = getDataSource().getUniverse();
            String file = subReport.reportSet.get();
            subReport.view.get();
            String report = subReport.sNReport;
            String repositoryName = curUniv.getFilePath();
            String pt = repositoryName + file;
            JetObject jetRpt = new ReportLoader(pt).loadNoInit();
            JetRptReportPanel subReport2 = null;
            if (jetRpt instanceof JetRptReportSet) {
                JetRptReportSet rptset = (JetRptReportSet) jetRpt;
                rptset.setUniverse(curUniv);
                subReport2 = rptset.getCurReport();
            } else {
                subReport2 = (JetRptReportPanel) jetRpt;
                subReport2.getDataSource().setUniverse(curUniv);
            }
            afterNewTree(subReport2);
            subReport2.getDetailsFields(fields);
            

        }
    }
    /**
     * These getters accept a result but return the stored value. Only the five formula-capable
     * settings consult the result.
     */
    public String getCatalogName(JRObjectResult result) {
        return sNCatalogName;
    }

    public String getTemplate(JRObjectResult result) {
        return sNTemplate;
    }

    public String getDataDriver(JRObjectResult result) {
        return sNDataDriver;
    }

    /**
     * With a formula set, the result evaluates cFNoRecordTip, and the plain value is passed as the
     * fallback argument.
     */
    public String getNoRecordTip(JRObjectResult result) {
    	if (!bFNoRecordTip)
    		return sNNoRecordTip;
        return result.getString(cFNoRecordTip, sNNoRecordTip);
    }

    public String getTplName(JRObjectResult result) {
        return sNTplName;
    }

    public String getGroupID(JRObjectResult result) {
        return sNGroupID;
    }

    public String getItemID(JRObjectResult result) {
        return sNItemID;
    }

    public String getRootLabel(JRObjectResult result) {
        return sNRootLabel;
    }

    public String getColWidthList(JRObjectResult result) {
        return sNColWidthList;
    }

    public boolean getCompressIfNoRecord(JRObjectResult result) {
    	if (!bFCompressIfNoRecord)
    		return bNCompressIfNoRecord;
        return result.getBoolean(cFCompressIfNoRecord,bNCompressIfNoRecord);
    }

    public boolean getZipResult(JRObjectResult result) {
    	if (!bFZipResult)
    		return bNZipResult;
      return result.getBoolean(cFZipResult,bNZipResult);
    }

    public boolean getHorizontal(JRObjectResult result) {
        return bNHorizontal;
    }

    public boolean getShowSubHeaderFooter(JRObjectResult result) {
    	if (!bFShowSubHeaderFooter)
    		return bNShowSubHeaderFooter;
        return result.getBoolean(cFShowSubHeaderFooter, bNShowSubHeaderFooter);
    }

    public int getAppletWidth(JRObjectResult result) {
        return iNAppletWidth;
    }

    public int getAppletHeight(JRObjectResult result) {
    	 return iNAppletHeight;
    }

    public int getRecordsPerPage(JRObjectResult result) {
        return iNRecordsPerPage;
    }

    public int getMaxPageNumber(JRObjectResult result) {
        return iNMaxPageNumber;
    }

    public int getResultBufferSize(JRObjectResult result) {
        return iNResultBufferSize;
    }

    public int getExcelBufferSize(JRObjectResult result) {
        return iNExcelBufferSize;
    }

    public int getRowsPerSheet(JRObjectResult result) {
        return iNRowsPerSheet;
    }

    public int getKey(JRObjectResult result) {
        return iNKey;
    }

    public int getRestrict(JRObjectResult result) {
        return iNRestrict;
    }

    public int getMaxRecords(JRObjectResult result) {
        return iNMaxRecords;
    }
    public boolean getParaListAuto(JRObjectResult result) {
        if (!bFParaListAuto)
            return bNParaListAuto;
        return result.getBoolean(cFParaListAuto, bNParaListAuto);
    }
    /**
     * These overloads do the same as the ones above but also pass the current record into the
     * evaluation.
     */
    public String getNoRecordTip(JRObjectResult result, Record data) {
    	if (!bFNoRecordTip)
    		return sNNoRecordTip;
        return result.getString(cFNoRecordTip, data, sNNoRecordTip);
    }

    public boolean getCompressIfNoRecord(JRObjectResult result, Record data) {
    	if (!bFCompressIfNoRecord)
    		return bNCompressIfNoRecord;
        return result.getBoolean(cFCompressIfNoRecord, data, bNCompressIfNoRecord);
    }

    public boolean getZipResult(JRObjectResult result, Record data) {
    	if (!bFZipResult)
    		return bNZipResult;
        return result.getBoolean(cFZipResult, data, bNZipResult);
    }

    public boolean getShowSubHeaderFooter(JRObjectResult result, Record data) {
    	if (!bFShowSubHeaderFooter)
    		return bNShowSubHeaderFooter;
        return result.getBoolean(cFShowSubHeaderFooter, data, bNShowSubHeaderFooter);
    }
    public boolean getParaListAuto(JRObjectResult result, Record data) {
        if (!bFParaListAuto)
            return bNParaListAuto;
        return result.getBoolean(cFParaListAuto, data, bNParaListAuto);
    }
	
	/**
	 * Loader entry for numeric settings. Booleans arrive as ints, where any nonzero value means
	 * true. Applet sizes are converted with Unit.upgrade using the given unit. Ids not handled
	 * here, such as the string settings, leave flag false and go to the superclass.
	 */
	public void setInt(String propName, int val, int unit) {
      boolean flag = false;
      int id = 0;
      Integer Ii = (Integer) propertyIds.get(propName);
      if (Ii != null) {
         id = Ii.intValue();
      }
      else {
         super.setInt(propName, val, unit);
      }

      switch (id) {
         case 79 :
            iNRecordsPerPage = val;
            flag = true;
            break;
         case 80 :
            iNMaxPageNumber = val;
            flag = true;
            break;
         case 137 :
            iNResultBufferSize = val;
            flag = true;
            break;
         case 147 :
            iNExcelBufferSize = val;
            flag = true;
            break;
         case 150 :
            iNRowsPerSheet = val;
            flag = true;
            break;            
          case 138 :
            iNKey = val;
            flag = true;
            break;
         case 139 :
            iNRestrict = val;
            flag = true;
            break;
         case 140 :
            iNMaxRecords = val;
            flag = true;
            break;
         case 135 :
            iNAppletWidth = Unit.upgrade(val, unit, false);
            flag = true;
            break;
         case 136 :
            iNAppletHeight = Unit.upgrade(val, unit, false);
            flag = true;
            break;
         case 131 :
            // Example: val 2 and val 1 both set this to true; only 0 gives false.
            bNCompressIfNoRecord = val != 0;
            flag = true;
            break;
         case 132 :
              bNZipResult = val != 0;
               flag = true;
               break;
          case 133 :
               bNHorizontal = val != 0;
               flag = true;
               break;
         case 134 :
            bNShowSubHeaderFooter = val != 0;
            flag = true;
            break;
          case 142 :
            bNParaListAuto = val != 0;
            flag = true;
            break;
      }
      if (!flag) {
         super.setInt(propName, val, unit);
      }
	}

	/**
	 * Loader entry for the string settings only. Any other id leaves flag false and is passed on
	 * to the superclass.
	 */
	public void setPrimUnit(String propName, String val) {
		boolean flag = false;
		int id = 0;
		Integer Ii = (Integer) propertyIds.get(propName);
		if (Ii != null) {
			id = Ii.intValue();
		} else {
			super.setPrimUnit(propName, val);
		}
		switch (id) {
		case 125:
			sNCatalogName = val;
			flag = true;
			break;
		case 141:
			sNTemplate = val;
			flag = true;
			break;
		case 126:
			sNDataDriver = val;
			flag = true;
			break;
		case 127:
			sNNoRecordTip = val;
			flag = true;
			break;
		case 128:
			sNTplName = val;
			flag = true;
			break;
		case 129:
			sNGroupID = val;
			flag = true;
			break;
		case 130:
			sNItemID = val;
			flag = true;
			break;
		case 146:
			sNRootLabel = val;
			flag = true;
			break;
		case 153:
			sNColWidthList = val;
			flag = true;
			break;							
		}
		if (!flag)
			super.setPrimUnit(propName, val);
	}

   /**
    * Only the five formula-capable settings are handled. Each one gets its flag set, its formula
    * text stored and the formula registered through addPrimByF. Other ids go to the superclass.
    */
   public void setChangeBy(String propName, String val) {
      boolean flag = false;
      int id = 0;
      Integer Ii = (Integer) propertyIds.get(propName);
      if (Ii != null) {
         id = Ii.intValue();
      }
      else {
         super.setChangeBy(propName, val);
      }
      switch (id) {
         case 127 :
            bFNoRecordTip = true;
            cFNoRecordTip = val;
            flag = true;
            break;
         case 131 :
            bFCompressIfNoRecord = true;
            cFCompressIfNoRecord = val;
            flag = true;
            break;
         case 132 :
            bFZipResult = true;
            cFZipResult = val;
            flag = true;
            break;
         case 134 :
            bFShowSubHeaderFooter = true;
            cFShowSubHeaderFooter = val;
            flag = true;
            break;
        case 142 :
            bFParaListAuto = true;
            cFParaListAuto = val;
            flag = true;
            break;
      }
      if (!flag) {
         super.setChangeBy(propName, val);
      } else {
         addPrimByF(val, id);
      }
   }
	/**
	 * Writes after the superclass fields. Each name takes its short index from the shared table,
	 * and a new index is taken from r only when the name is not there yet. The next free index is
	 * returned. Example: if super returns 40 and none of these names are in the table, CatalogName
	 * gets 40, and the 23 names written here leave 63 to return.
	 */
	public short writePrim(short index, HashVector table, DataOutput out)
			throws IOException {
		short r = super.writePrim(index, table, out);

        Short M = (Short) table.get("CatalogName"); //$NON-NLS-1$

        if (M == null) {
            M = new Short(r++);
            table.put("CatalogName", M); //$NON-NLS-1$
        }
		WriterTool.writePrimString(M, false, sNCatalogName, null, out);

        Short M2 = (Short) table.get("Template"); //$NON-NLS-1$

        if (M2 == null) {
            M2 = new Short(r++);
            table.put("Template", M2); //$NON-NLS-1$
        }
		WriterTool.writePrimString(M2, false, sNTemplate, null, out);

        Short M3 = (Short) table.get("DataDriver"); //$NON-NLS-1$

        if (M3 == null) {
            M3 = new Short(r++);
            table.put("DataDriver", M3); //$NON-NLS-1$
        }
		WriterTool.writePrimString(M3, false, sNDataDriver, null, out);

        Short M4 = (Short) table.get("NoRecordTip"); //$NON-NLS-1$

        if (M4 == null) {
            M4 = new Short(r++);
            table.put("NoRecordTip", M4); //$NON-NLS-1$
        }
		// Only the five formula-capable settings pass their flag and formula text; the others
		// write false and null.
		WriterTool
				.writePrimString(M4, bFNoRecordTip, sNNoRecordTip, 
						cFNoRecordTip, out);

        Short M5 = (Short) table.get("tplName"); //$NON-NLS-1$

        if (M5 == null) {
            M5 = new Short(r++);
            table.put("tplName", M5); //$NON-NLS-1$
        }
		WriterTool.writePrimString(M5, false, sNTplName, null, out);

        Short M6 = (Short) table.get("groupID"); //$NON-NLS-1$

        if (M6 == null) {
            M6 = new Short(r++);
            table.put("groupID", M6); //$NON-NLS-1$
        }
		WriterTool.writePrimString(M6, false, sNGroupID, null, out);

        Short M7 = (Short) table.get("itemID"); //$NON-NLS-1$

        if (M7 == null) {
            M7 = new Short(r++);
            table.put("itemID", M7); //$NON-NLS-1$
        }
		WriterTool.writePrimString(M7, false, sNItemID, null, out);

        // Written under the lower-case key "rootLabel"; both spellings map to the same id in
        // propertyIds.
        Short M8 = (Short) table.get("rootLabel"); //$NON-NLS-1$
        if (M8 == null) {
            M8 = new Short(r++);
            table.put("rootLabel", M8); //$NON-NLS-1$
        }
		WriterTool.writePrimString(M8, false, sNRootLabel, null, out);

        Short M9 = (Short) table.get("CompressIfNoRecord"); //$NON-NLS-1$

        if (M9 == null) {
            M9 = new Short(r++);
            table.put("CompressIfNoRecord", M9); //$NON-NLS-1$
        }
		WriterTool.writePrimBool(M9, bFCompressIfNoRecord,
				bNCompressIfNoRecord, cFCompressIfNoRecord, out);
		Short M10 = (Short) table.get("ZipResult"); //$NON-NLS-1$

		if (M10 == null) {
			M10 = new Short(r++);
			table.put("ZipResult", M10); //$NON-NLS-1$
		}
		WriterTool.writePrimBool(M10, bFZipResult, bNZipResult, 
				cFZipResult, out);

		Short M11 = (Short) table.get("Horizontal"); //$NON-NLS-1$

		if (M11 == null) {
			M11 = new Short(r++);
			table.put("Horizontal", M11); //$NON-NLS-1$
		}
		WriterTool.writePrimBool(M11, false, bNHorizontal, 
				null, out);

		Short M12 = (Short) table.get("ShowSubHeaderFooter"); //$NON-NLS-1$

		if (M12 == null) {
			M12 = new Short(r++);
			table.put("ShowSubHeaderFooter", M12); //$NON-NLS-1$
		}
		WriterTool.writePrimBool(M12, bFShowSubHeaderFooter,
				bNShowSubHeaderFooter, cFShowSubHeaderFooter, out);

		Short M13 = (Short) table.get("AppletWidth"); //$NON-NLS-1$

        if (M13 == null) {
            M13 = new Short(r++);
            table.put("AppletWidth", M13); //$NON-NLS-1$
        }
        // Applet sizes are written with kind 4 and the plain numbers below with kind 5. MaxRecords
        // is not written here, and its property object is marked transient.
        WriterTool
                .writePrimUnit(M13, false, iNAppletWidth, null, out, 4);


        Short M14 = (Short) table.get("AppletHeight"); //$NON-NLS-1$

        if (M14 == null) {
            M14 = new Short(r++);
            table.put("AppletHeight", M14); //$NON-NLS-1$
        }
        WriterTool
                .writePrimUnit(M14, false, iNAppletHeight, null, out, 4);


        Short M15 = (Short) table.get("RecordsPerPage"); //$NON-NLS-1$

        if (M15 == null) {
            M15 = new Short(r++);
            table.put("RecordsPerPage", M15); //$NON-NLS-1$
        }
		WriterTool.writePrimUnit(M15, false, iNRecordsPerPage, null,
				out, 5);

        Short M16 = (Short) table.get("MaxPageNumber"); //$NON-NLS-1$

        if (M16 == null) {
            M16 = new Short(r++);
            table.put("MaxPageNumber", M16); //$NON-NLS-1$
        }
		WriterTool.writePrimUnit(M16, false, iNMaxPageNumber, null,
				out, 5);

        Short M17 = (Short) table.get("ResultBufferSize"); //$NON-NLS-1$

        if (M17 == null) {
            M17 = new Short(r++);
            table.put("ResultBufferSize", M17); //$NON-NLS-1$
        }
		WriterTool.writePrimUnit(M17, false, iNResultBufferSize,
				null, out, 5);

        Short M171 = (Short) table.get("ExcelBufferSize"); //$NON-NLS-1$

        if (M171 == null) {
            M171 = new Short(r++);
            table.put("ExcelBufferSize", M171); //$NON-NLS-1$
        }
		WriterTool.writePrimUnit(M171, false, iNExcelBufferSize,
				null, out, 5);

        Short M172 = (Short) table.get("RowsPerSheet"); //$NON-NLS-1$

        if (M172 == null) {
            M172 = new Short(r++);
            table.put("RowsPerSheet", M172); //$NON-NLS-1$
        }
		WriterTool.writePrimUnit(M172, false, iNRowsPerSheet, null,
				out, 5);
				
        Short M1721 = (Short) table.get("ColumnWidthList"); //$NON-NLS-1$

        if (M1721 == null) {
            M1721 = new Short(r++);
            table.put("ColumnWidthList", M1721); //$NON-NLS-1$
        }
		WriterTool.writePrimString(M1721, false, sNColWidthList, null, out);	
				
        Short M18 = (Short) table.get("key"); //$NON-NLS-1$

        if (M18 == null) {
            M18 = new Short(r++);
            table.put("key", M18); //$NON-NLS-1$
        }
		WriterTool.writePrimUnit(M18, false, iNKey, null, out,
				5);

        Short M19 = (Short) table.get("restrict"); //$NON-NLS-1$

        if (M19 == null) {
            M19 = new Short(r++);
            table.put("restrict", M19); //$NON-NLS-1$
        }

		WriterTool.writePrimUnit(M19, false, iNRestrict, null, out,
				5);

        Short M50 = (Short) table.get("ParaListAuto"); //$NON-NLS-1$

        if (M50 == null) {
            M50 = new Short(r++);
            table.put("ParaListAuto", M50); //$NON-NLS-1$
        }
        WriterTool.writePrimBool(M50, bFParaListAuto, bNParaListAuto, cFParaListAuto, out);

		return r;

	}

	/**
	 * Copies the report without its group and detail panels. The page panel is copied shallowly
	 * and only its other children are deep-copied into it. Other children are deep-copied, and
	 * geometry objects are handled last. Instance names are kept, and namingCount is cloned, so
	 * later naming in the copy does not change this report's counts.
	 */
	public JetRptReportPanel dupWithoutGroup() {
		JetRptReportPanel report = (JetRptReportPanel) dup();
		report.namingCount = (Hashtable) namingCount.clone();
		report.setInstName(getInstName());
		Hashtable mappingArray = new Hashtable(); // source and target

		Vector geometries = new Vector(); // geometry objects are duplicated after their attachments.
		int cnt = children.size();
		for (int i = 0; i < cnt; i++) {
			JetObject obj = (JetObject) children.elementAt(i);
			if (obj instanceof JetRptPagePanel) {

				JetObject vDuped = obj.dup();
				vDuped.setInstName(obj.getInstName());
				report.add(vDuped);
				mappingArray.put(obj, vDuped);
				Vector children = ((JetRptPagePanel) obj).getChildren();
				int cnt2 = children.size();
				for (int j = 0; j < cnt2; j++) {
					JetObject cObj = (JetObject) children.elementAt(j);
					if (!((cObj instanceof JetRptGroupPanel)
							|| (cObj instanceof JetRptDetailPanel))) {
						vDuped = cObj.deepDup();
						vDuped.setInstName(cObj.getInstName());
						((JetRptPagePanel)mappingArray.get(obj)).add(vDuped);
						mappingArray.put(cObj, vDuped);
					}
				}

			} else if (obj instanceof JetRptGeometryObject) {
				geometries.addElement(obj);
			} else {
				JetObject vDuped = obj.deepDup();
				vDuped.setInstName(obj.getInstName());
				report.add(vDuped);
				mappingArray.put(obj, vDuped);
			}
		}
		// A geometry object is copied only when both of its attachments were copied. One attached
		// to a group or detail panel finds no mapping and is dropped.
		for (int i = geometries.size(); --i >= 0;) {
			JetObject vO = (JetObject) geometries.elementAt(i);
			Object topObj = mappingArray.get(((JetRptGeometryObject)vO).oNTopAttach);
			Object bottomObj = mappingArray
					.get(((JetRptGeometryObject)vO).oNBottomAttach);
			if ((topObj == null)||(bottomObj == null)) {
				continue;
			}
			JetObject vDuped = vO.deepDup();
			vDuped.setInstName(vO.getInstName());
			((JetRptGeometryObject)vDuped).oNTopAttach = topObj;
			((JetRptGeometryObject)vDuped).oNBottomAttach = bottomObj;
			report.add(vDuped);
		}
		return report;
	}
	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Returns the explicit path when one is set. Otherwise it reads the universe's file path each
	 * time, taken from the report set for a report in a set or from the primary data source.
	 */
	public String getPath() {
		if (path == null) {
			String filePath;
			if (this instanceof JetRptReport)
				filePath = ((JetRptReport) this).getReportset().getUniverse().getFilePath();
			else
				filePath = getDataSource().getUniverse().getFilePath();
			return filePath;
		}
		return path;
	}

	public void setPath(String p) {
		path = p;
	}

	/**
	 * Walks every section from getSections. mapDBFields looks only at a section's direct children.
	 */
	public Hashtable getDBFields() {
		Hashtable fields = new Hashtable();
		for (Enumeration e = getSections().elements(); e.hasMoreElements();) {
			mapDBFields(fields, (JetRptSection) e.nextElement());
		}
		return fields;
	}

	// maps each column name to the DB fields showing it.
	void mapDBFields(Hashtable fields, JetContainable cont) {
		Vector children = cont.getChildren();
		// Fields sharing a column name end up in the same vector, in reverse child order.
		for (int i = children.size(); --i >= 0;) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptDBField) {
				String columnName = ((JetRptDBField) obj).sDisColumnName;
				Vector v = (Vector) fields.get(columnName);
				if (v == null) {
					v = new Vector();
					fields.put(columnName, v);
				}
				v.addElement(obj);
			}
		}
	}

	/**
	 * The data set's names and universe are used when there is one, otherwise the primary data
	 * source's. The result is true only when the resolved queriable is a hierarchical data source;
	 * a null lookup fails the instanceof test.
	 */
	public boolean isHDS() {
		boolean hds = false;
		DataSet dataSet = ReportTools.getDataSet(this);
		JetUUniverse curUniv;
		String dsName;
		String queryName;
		if (dataSet != null) {
			curUniv = dataSet.getCurrentUniverse();
			dsName = ((JetRptQueryDataSet) dataSet).getDsName();
			queryName = ((JetRptQueryDataSet) dataSet).getQueryName();
		} else {
			curUniv = primaryDataSource.getUniverse();
			dsName = primaryDataSource.sNSourceName;
			queryName = primaryDataSource.sNQueryName;
		}
		JetUQueriable queriable = curUniv.getQueriableByResourceName(dsName, queryName);
		if (queriable != null && queriable instanceof JetUHierDataSource)
			hds = true;
		return hds;
	}

	/**
	 * For each section, it collects DB fields through nested containers and then loads that
	 * section's sub reports and collects theirs.
	 */
	public void getAllDBFields(Vector fields) throws ReadFailureException {
		for (Enumeration e = getSections().elements(); e.hasMoreElements();) {
			Vector subReports = collectDBFields(fields, (JetRptSection) e.nextElement());
			collectSubReportDBFields(fields, subReports);
		}
	}

	void collectSubReportDBFields(Vector fields, Vector subReports) throws ReadFailureException {
		JetUUniverse universe;
		if (this instanceof JetRptReport)
			universe = ((JetRptReport) this).getReportset().getUniverse();
		else
			universe = getDataSource().getUniverse();

		// Loads sub reports the same way collectSubReportFontNames does, then recurses through
		// getAllDBFields.
		for (int i = subReports.size(); --i >= 0;) {
			String file = ((JetRptSubReport) subReports.elementAt(i)).sNReport;
			String p = getPath();
			String pt = p + file;
			JetObject jetRpt = new ReportLoader(pt).loadNoInit();
			JetRptReportPanel subReport = null;
			if (jetRpt instanceof JetRptReportSet) {
				JetRptReportSet rptset = (JetRptReportSet) jetRpt;
				subReport = rptset.getCurReport();
			} else {
				subReport = (JetRptReportPanel) jetRpt;
				subReport.getDataSource().setUniverse(universe);
			}
			afterNewTree(subReport);
			subReport.getAllDBFields(fields);
		}
	}

	// collects DB fields recursively and returns the sub reports found.
	Vector collectDBFields(Vector fields, JetContainable cont) throws ReadFailureException {
		// Enters query components, sections and group panels. Sub reports are returned rather than
		// entered, so the caller can load them from file.
		Vector subReports = new Vector();
		Vector children = cont.getChildren();
		JetUUniverse universe;
		if (this instanceof JetRptReport)
			universe = ((JetRptReport) this).getReportset().getUniverse();
		else
			universe = getDataSource().getUniverse();

		for (int i = children.size(); --i >= 0;) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptDBField) {
				fields.addElement(obj);
			} else if (obj instanceof JetRptSubReport) {
				subReports.addElement(obj);
			} else if (obj instanceof JetRptQueryComponent) {
				subReports.addAll(collectDBFields(fields, (JetRptQueryComponent) obj));
			} else if (obj instanceof JetRptSection) {
				subReports.addAll(collectDBFields(fields, (JetRptSection) obj));
			} else if (obj instanceof JetRptGroupPanel) {
				subReports.addAll(collectDBFields(fields, (JetRptGroupPanel) obj));
			}
		}
		return subReports;
	}

	/**
	 * As a side effect it fills allGroups. Duplicate group-by strings appear twice in the list but
	 * only once in the map, holding the later group.
	 */
	public Vector getGroupbys() {
		Vector groupBys = new Vector();
		Vector groups = getParallelGroupPanels();
		for (int i = 0; i < groups.size(); i++) {
			JetRptGroupPanel group = (JetRptGroupPanel) groups.elementAt(i);
			String groupBy = group.sNGroupBy;
			groupBys.add(groupBy);
			allGroups.put(groupBy, group);
		}
		return groupBys;
	}

	/**
	 * Stays empty until getGroupbys has run.
	 */
	public Hashtable getAllGroups() {
		return allGroups;
	}

	/**
	 * Checks only the direct children of each section for charts or cross tabs.
	 */
	public boolean hasComplexObject() {
		Vector sections = getSections();
		for (int i = 0; i < sections.size(); i++) {
			Vector children = ((JetRptSection) sections.elementAt(i)).getChildren();
			for (int j = 0; j < children.size(); j++) {
				JetObject obj = (JetObject) children.elementAt(j);
				if (obj instanceof JetRptChartPlatform || obj instanceof JetRptCTCrossTab)
					return true;
			}
		}
		return false;
	}
	/**
	 * Called by the constructor, so these property objects exist in every mode, unlike those built
	 * by createProperties.
	 */
	private void initProperties() {
		stlGroup = new JetStringList(this, "StyleGroup"); //$NON-NLS-1$
		fastPass = new JetBoolean(this, "FastPass"); //$NON-NLS-1$
		columned = new JetBoolean(this, "Columned"); //$NON-NLS-1$
		noTempFile = new JetBoolean(this, "NoTempFile", false); //$NON-NLS-1$

		beforeRun = new JetURLCommand(this, "BeforeRun"); //$NON-NLS-1$
		afterRun = new JetURLCommand(this, "AfterRun"); //$NON-NLS-1$
		afterInitParameter = new JetURLCommand(this,"AfterInitParameter"); //$NON-NLS-1$
		background = new JetColor(this, "PageBackground", //$NON-NLS-1$
				Color.white, true);
		nationalLanguageSupport = new JetBoolean(this,"nationalLanguageSupport", true); //$NON-NLS-1$
		sortParameter = new JetVector(this, "SortParameter"); //$NON-NLS-1$
		importParamValues = new JetURLCommand(this,	"ImportParamValues"); //$NON-NLS-1$
		isOlap = new JetBoolean(this, "Olap", false); //$NON-NLS-1$

		fontNamess = new JetMultiSel(this, "EmbeddedFonts"); //$NON-NLS-1$
		importJavaScript = new JetString(this,"ImportJavaScript"); //$NON-NLS-1$
	}
	/**
	 * The defaults given here (-1, 4, 1, true, "Report") match the plain fields, so editing starts
	 * from the same values run time uses. MaxRecords is marked transient.
	 */
	private void createProperties() {
		universeName = new JetString(this, "CatalogName"); //$NON-NLS-1$
		templateName = new JetTemplateProperty(this, "Template"); //$NON-NLS-1$
		dataDriver = new JetStringList(this, "DataDriver"); //$NON-NLS-1$
		noRecordTip = new JetString(this, "NoRecordTip"); //$NON-NLS-1$
		tplName = new JetString(this, "tplName"); //$NON-NLS-1$
		groupID = new JetString(this, "groupID"); //$NON-NLS-1$
		itemID = new JetString(this, "itemID"); //$NON-NLS-1$
		compressIfNoRecord = new JetBoolean(this,"CompressIfNoRecord"); //$NON-NLS-1$
		appletWidth = new JetUnitNumber(this, "AppletWidth"); //$NON-NLS-1$
		appletHeight = new JetUnitNumber(this, "AppletHeight"); //$NON-NLS-1$
		zipResult = new JetBoolean(this, "ZipResult"); //$NON-NLS-1$
		horizontal = new JetBoolean(this, "Horizontal"); //$NON-NLS-1$
		showSubHeaderFooter = new JetBoolean(this, "ShowSubHeaderFooter"); //$NON-NLS-1$
		recordsPerPage = new JetNumber(this,"RecordsPerPage",-1); //$NON-NLS-1$
		maxPageNumber = new JetNumber(this, "MaxPageNumber", -1); //$NON-NLS-1$
		resultBufferSize = new JetNumber(this,	"ResultBufferSize", 4); //$NON-NLS-1$
		excelBufferSize = new JetNumber(this, "ExcelBufferSize", 1); //$NON-NLS-1$
		rowsPerSheet = new JetNumber(this, "RowsPerSheet", -1); //$NON-NLS-1$
		key = new JetNumber(this, "key"); //$NON-NLS-1$
		restrict = new JetNumber(this, "restrict"); //$NON-NLS-1$
		maxRecords = new JetNumber(this, "MaxRecords", -1); //$NON-NLS-1$
		paraListAuto = new JetBoolean(this, "ParaListAuto",true); //$NON-NLS-1$
        colWidthList = new JetString(this, "ColumnWidthList"); //$NON-NLS-1$
		rootLabel = new JetString(this, "RootLabel","Report"); //$NON-NLS-1$ //$NON-NLS-2$

		templateName.setEditorType(JetProperty.COMBO_EDITOR);
		dataDriver.setCanChangeByOthers(false);
		recordsPerPage.setCanChangeByOthers(false);
		maxPageNumber.setCanChangeByOthers(false);
		resultBufferSize.setCanChangeByOthers(false);
		maxRecords.setTransient(true);
		noRecordTip.set("There is no record fetched."); //$NON-NLS-1$
		templateName.set("Normal"); //$NON-NLS-1$
		appletWidth.set(500);
		appletHeight.set(300);
		stlGroup.setCanChangeByOthers(false);
		fastPass.setCanChangeByOthers(false);
		columned.setCanChangeByOthers(false);
		noTempFile.setCanChangeByOthers(false);
		importJavaScript.setCanChangeByOthers(false);
		beforeRun.setCanChangeByOthers(false);
		afterRun.setCanChangeByOthers(false);
		afterInitParameter.setCanChangeByOthers(false);
	}
	public JetStringList stlGroup;
	public JetBoolean fastPass;
	public JetBoolean columned;
	public JetBoolean noTempFile;

	public JetURLCommand beforeRun;
	public JetURLCommand afterRun;
	public JetURLCommand afterInitParameter;
	public JetURLCommand importParamValues;

	public JetColor background;
	public JetBoolean nationalLanguageSupport;

	protected JetVector sortParameter;
	public JetBoolean isOlap;
	public JetMultiSel fontNamess;
	public JetString importJavaScript;

	/**
	 * Static and built once for the class. Indexes continue after the superclass map's size: with
	 * 30 inherited entries, StyleGroup gets 30 and the 38 names added here take 30 through 67.
	 */
	private static HashMap indexMap = null;
	public HashMap getIndecialMap() {
		if (indexMap != null) return indexMap;
		indexMap = new HashMap();
		HashMap map = super.getIndecialMap();
		indexMap.putAll(map);
		int index = map.size();
		indexMap.put("StyleGroup", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("RecordsPerPage", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("restrict", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("AfterInitParameter", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("BeforeRun", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("Columned", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("Template", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("NoRecordTip", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("Horizontal", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("AppletWidth", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("FastPass", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("itemID", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("AfterRun", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("CompressIfNoRecord", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("CatalogName", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("ZipResult", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("RowsPerSheet", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("ImportJavaScript", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("MaxPageNumber", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("EmbeddedFonts", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("ExcelBufferSize", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("PageBackground", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("tplName", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("MaxRecords", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("Olap", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("ImportParamValues", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("key", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("ColumnWidthList", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("groupID", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("RootLabel", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("AppletHeight", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("NoTempFile", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("ParaListAuto", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("DataDriver", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("SortParameter", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("ShowSubHeaderFooter", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("nationalLanguageSupport", new Integer(index++)); //$NON-NLS-1$
		indexMap.put("ResultBufferSize", new Integer(index++)); //$NON-NLS-1$
		return indexMap;
	}

	/**
	 * Maps each editor group name to its property names. Some names, such as ShrinkFooter and
	 * TOCAnchor, are not declared in this class.
	 */
	private static final HashVector propGroups = new HashVector(5);
	static {
	    String groupName = "DataBuffer"; //$NON-NLS-1$
	    Vector propNames = new Vector(2);
	    String lName = "RecordsPerPage"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "MaxPageNumber"; //$NON-NLS-1$
	    propNames.add(lName);
	    propGroups.put(groupName, propNames);
	    groupName = "ResultBuffer"; //$NON-NLS-1$
	    propNames = new Vector(1);
	    lName = "ResultBufferSize"; //$NON-NLS-1$
	    propNames.add(lName);
	    propGroups.put(groupName, propNames);
	    groupName = "Others"; //$NON-NLS-1$
	    propNames = new Vector(19);
	    lName = "ShrinkFooter"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "DataDriver"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "CompressIfNoRecord"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "NoRecordTip"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "MaxRecords"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "nationalLanguageSupport"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "AppletWidth"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "AppletHeight"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "PageBackground"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "BeforeRun"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "AfterRun"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "AfterInitParameter"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "ShowSubHeaderFooter"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "ImportParamValues"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "ParaListAuto"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "EmbeddedFonts"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "StyleGroup"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "NoTempFile"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "ImportJavaScript"; //$NON-NLS-1$
	    propNames.add(lName);
	    propGroups.put(groupName, propNames);
	    groupName = "TOC"; //$NON-NLS-1$
	    propNames = new Vector(2);
	    lName = "TOCAnchor"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "AnchorDispValue"; //$NON-NLS-1$
	    propNames.add(lName);
	    propGroups.put(groupName, propNames);
	    groupName = "Excel"; //$NON-NLS-1$
	    propNames = new Vector(5);
	    lName = "ExcelBufferSize"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "RowsPerSheet"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "ColumnWidthList"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "FastPass"; //$NON-NLS-1$
	    propNames.add(lName);
	    lName = "Columned"; //$NON-NLS-1$
	    propNames.add(lName);
	    propGroups.put(groupName, propNames);
	}
            
	/**
	 * The grouping is offered only in edit mode; otherwise this returns null.
	 */
	public HashVector getPropGrpsDesc() {
	    if (bEditable) return propGroups;
	    else return null;
	}
}
