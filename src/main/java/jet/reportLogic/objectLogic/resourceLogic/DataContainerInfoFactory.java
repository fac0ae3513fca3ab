/*
 * Builds a DataContainerInfo tree for a report data container or grid cell by delegating to the
 * single ResourceUtil held by each factory instance. Each build calls initialize, then
 * parseContainer, then clear on that helper, and returns its root info. The overloads differ only
 * in how the data container and its WP container are found and in which flags are passed on.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class DataContainerInfoFactory {
	ResourceUtil resourceUtil = null;
	/**
	 * Private, so instances come from newInstance, each with its own ResourceUtil.
	 */
	private DataContainerInfoFactory() {
		this.resourceUtil = new ResourceUtil();
	}

	public DataContainerInfo createDataContainerInfo(JetRptDataContainer dataContainer) {
		return createDataContainerInfo(dataContainer, true);
	}
	
	public DataContainerInfo createDataContainerInfo(JetRptDataContainer dataContainer, 
			boolean includeSubDC) {
		// The shorter overloads default includeSubDC to true and includeDependedParam to false.
		return createDataContainerInfo(dataContainer, includeSubDC, false);
	}
	
	public DataContainerInfo createDataContainerInfo(JetRptDataContainer dataContainer, 
			boolean includeSubDC, boolean includeDependedParam) {
		resourceUtil.initialize();		
		
		// Looks up the WP container for this data container; when the same object comes back, null
		// is passed on instead.
		JetRptDataContainer wpDataContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer(dataContainer, true);
		
		if (wpDataContainer == dataContainer) {
			wpDataContainer = null;//datacontainer is itself, no WP dataContainer
		}
		resourceUtil.parseContainer(wpDataContainer, dataContainer, includeSubDC, includeDependedParam);		
		resourceUtil.clear();
		
		return resourceUtil.getRootInfo();
	}	
	
	public DataContainerInfo createDataContainerInfo(JetRptDataContainer ownerDataContainer, 
			JetRptDataContainer wpDataContainer, boolean includeSubDC, boolean includeDependedParam, boolean startWithDC) {
		resourceUtil.initialize();

		// The caller supplies both containers; the WP container is passed both as the container
		// and as the object the parse starts from.
		resourceUtil.parseContainer(ownerDataContainer, wpDataContainer, wpDataContainer, includeSubDC, includeDependedParam, startWithDC);
		resourceUtil.clear();
		
		return resourceUtil.getRootInfo();
	}
	
	public DataContainerInfo createDataContainerInfo(JetRptObject gridCell, boolean includeSubDC, boolean includeDependedParam) {
		return createDataContainerInfo(gridCell, includeSubDC, includeDependedParam, false);
	}	
	
	public DataContainerInfo createDataContainerInfo(JetRptObject gridCell, 
			boolean includeSubDC, boolean includeDependedParam, boolean startWithDC) {
		// A null cell yields null before the helper is initialized.
		if (gridCell == null) {
			return null;
		}
		
		resourceUtil.initialize();

		JetRptDataContainer wpDataContainer = null;
		
		JetRptDataContainer dataContainer = null;
	
		if (gridCell instanceof JetRptDataContainer) {
			dataContainer = (JetRptDataContainer) gridCell;
		} else {
			dataContainer = (JetRptDataContainer) ObjectLogicFactory.getDataContainerLogic().getDataContainer(gridCell, true);
		}

		// A WP container is looked up only when the cell is itself a data container; for any other
		// cell, wpDataContainer stays null.
		if (dataContainer == gridCell) {
			wpDataContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer(dataContainer, true);
			if (wpDataContainer == dataContainer) {
				wpDataContainer = null;//datacontainer is itself, no WP dataContainer
			}
		}

		resourceUtil.parseContainer(wpDataContainer, dataContainer, gridCell, includeSubDC, includeDependedParam, startWithDC);
		resourceUtil.clear();
		
		return (DataContainerInfo) resourceUtil.getRootInfo();
	}

	public static DataContainerInfoFactory newInstance() {
		return new DataContainerInfoFactory();
	}

	public ResourceUtil getResourceUtil() {
		return resourceUtil;
	}
}
