/*
 * Converts a map object's property fields to and from MapInfo, GroupInfo and AreaInfo
 * descriptions. createMapObject builds an editable map, formatMap copies settings from a MapInfo
 * into it, and createAreaObject makes each area child in list order. getMapInfo goes the other
 * way, reading properties, summary field names and areas back into a new MapInfo.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.dataengine.groupengine.GroupModel;
import jet.report.JetRptArea;
import jet.report.JetRptDBField;
import jet.report.JetRptMap;
import jet.reportLogic.objectInfo.AreaInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.MapInfo;
import jet.reportset.JetRptDataSet;

class MapLogicImpl implements MapLogic {

	public JetRptMap createMapObject() {
		JetRptMap map = new JetRptMap();
		map.setEditable();
		return map;
	}

	public JetRptMap createMapObject(MapInfo info) {
		JetRptMap map = createMapObject();
		// Settings are applied before the areas are added.
		formatMap(map, info);
		Vector areas = info.getAreas();
		for (int i = 0; areas != null && i < areas.size(); i++)
			map.add(createAreaObject((AreaInfo) areas.elementAt(i)));
		return map;
	}

	public JetRptMap formatMap(JetRptMap map, MapInfo info) {
		if (map == null || info == null)
			return map;
		// A null name or image source leaves the current value, while the boolean flags are always
		// overwritten.
		if (info.getName() != null)
			map.name.set(info.getName());
		if (info.getImageSource() != null)
			map.src.set(info.getImageSource());
		map.bEmbed.set(info.isEmbed());
		map.isData.set(info.isFromData());
		map.dataInherit.set(info.isInheritDataSet());
		// The data set is set only when not inheriting, so an inheriting map keeps whatever data
		// set it already had.
		if (!info.isInheritDataSet())
			map.dataSet.setObject(info.getDataSet());
		GroupInfo group = info.getGroupInfo();
		if (group != null) {
			map.groupBy.set(group.getGroupFieldName());
			map.groupType.set(group.getGroupType());
			// A negative sort type leaves groupOrder untouched; getGroupInfo returns -1 for group
			// type 2, so that value is skipped here when copied back.
			if (group.getSortType() >= 0)
				map.groupOrder.set(GroupModel.getStringForOrder(group.getSortType()));
		}
		return map;
	}

	public MapInfo getMapInfo(JetRptMap map) {
		MapInfo info = new MapInfo();
		info.setName(map.name.get());
		info.setImageSource(map.src.get());
		info.setEmbed(map.bEmbed.get());
		info.setFromData(map.isData.get());
		info.setInheritDataSet(map.dataInherit.get());
		// The data set is left unset in the info unless the stored object is a JetRptDataSet.
		if (map.dataSet.getObject() instanceof JetRptDataSet)
			info.setDataSet((JetRptDataSet) map.dataSet.getObject());
		info.setGroupInfo(getGroupInfo(map));
		Vector summaries = new Vector();
		JetRptDBField[] fields = map.getSummaries();
		for (int i = 0; i < fields.length; i++)
			summaries.addElement(fields[i].getInstName());
		info.setSummaries(summaries);
		Vector areas = new Vector();
		JetRptArea[] rptAreas = map.getAreas();
		for (int i = 0; i < rptAreas.length; i++) {
			AreaInfo a = new AreaInfo(((Integer) rptAreas[i].type.getObject()).intValue(), rptAreas[i].coords.get());
			a.setName(rptAreas[i].name.get());
			areas.addElement(a);
		}
		info.setAreas(areas);
		return info;
	}

	public GroupInfo getGroupInfo(JetRptMap map) {
		int type = map.groupType.get();
		// Group type 2 always gets order -1 whatever groupOrder holds; any other type turns the
		// stored order string into its int.
		int order = type == 2 ? -1 : jet.dataengine.groupengine.GroupConstant.getOrderForString(map.groupOrder.get());
		GroupInfo info = new GroupInfo(null, map.groupBy.get(), order, map.getSpecialFunction());
		info.setGroupType(type);
		return info;
	}

	public JetRptArea createAreaObject(AreaInfo info) {
		JetRptArea area = new JetRptArea();
		area.setEditable();
		// The area type is stored as an Integer object, which getMapInfo casts and unboxes.
		area.type.set(new Integer(info.getAreaType()));
		if (info.getCoords() != null)
			area.coords.set(info.getCoords());
		if (info.getName() != null)
			area.name.set(info.getName());
		return area;
	}
}
