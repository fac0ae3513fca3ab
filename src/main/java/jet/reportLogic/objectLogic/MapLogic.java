package jet.reportLogic.objectLogic;

import jet.report.JetRptArea;
import jet.report.JetRptMap;
import jet.reportLogic.objectInfo.AreaInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.MapInfo;

/**
 * The logic of maps (an image with hot areas, grouped on a field of the data) and their areas.
 */
public interface MapLogic {
	/**
	 * This map is made without a MapInfo. formatMap can give it settings afterwards.
	 */
	public JetRptMap createMapObject();

	public JetRptMap createMapObject(MapInfo info);

	/** Gives map the settings of info. */
	public JetRptMap formatMap(JetRptMap map, MapInfo info);

	/** The description of map as it stands. */
	public MapInfo getMapInfo(JetRptMap map);

	/** How map groups the records. */
	public GroupInfo getGroupInfo(JetRptMap map);

	/**
	 * The area is made from info alone. No map is passed, so it belongs to none here.
	 */
	public JetRptArea createAreaObject(AreaInfo info);
}
