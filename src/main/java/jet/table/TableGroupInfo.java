/*
 * Describes one group of a table, kept as a tree through parent and children links: the data
 * group, its report panel, and the row numbers where it starts, has its header and footer, and
 * ends. getCascade and getGrant read the panel's security settings. When a setting is bound to a
 * field, they read the group's first available record to get the value. The root node, with no
 * parent, always counts as cascading and has no grant.
 */
package jet.table;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbBit;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.security.AncestorPrinciple;

public class TableGroupInfo {
	
	Group group;
	
	JetRptObject object;
	
	int startRow;
	
	int headerRow;
	
	int footerRow;
	
	int endRow;
	
	int rowIndex;
	
	/**
	 * Each RepeatSign's row is moved to footerRow by updateRepeatSigns, so footerRow must be set
	 * before that call.
	 */
	List repeatSigns;
	
	TableGroupInfo parent;
	
	List children;
	
	private boolean useKeepTogether = true;
	
	public TableGroupInfo(Group group, JetRptObject object) {
		this.group = group;
		this.object = object;
		repeatSigns = new ArrayList();
		children = new ArrayList();
		parent = null;
	}
	
	/**
	 * Also sets the child's parent link, which getCascade, getGrant and the breaker's ancestor
	 * walks depend on.
	 */
	void add(TableGroupInfo child) {
		children.add(child);
		child.parent = this;
	}

	void onInit() {

	}
	
	void updateRepeatSigns() {
		for (int i = 0; i < repeatSigns.size(); i++) {
			((RepeatSign) repeatSigns.get(i)).row = footerRow;
		}
	}
	
	/**
	 * Non-root groups without security also cascade; only a secured panel can return false.
	 */
	public boolean getCascade() {
		if(parent == null) {
			return true;
		}
		JetRptGroupPanel panel = (JetRptGroupPanel)object;
		boolean cascadeValue = true;
		if (panel.isSecurity()) {
			if (panel.cascade.isChangeByOther()) {
				String fieldName = ((String) panel.cascade.getChangeByObject())
						.toUpperCase();
				// The field name comes from the panel and is uppercased before lookup; the cell
				// must be a DbBit.
				JRecord frc = group.peekFirstRecord(0);
				group.peekFirstAvailRecord(frc);
				frc.refresh(false);
				try {
					cascadeValue = ((DbBit) frc.getCell(fieldName)).get();
				} catch (NullPointerException npe) {
					cascadeValue = true;
				}
			} else {
				cascadeValue = panel.cascade.get();
			}
		}
		return cascadeValue;
	}
	public void setUseKeepTogether(boolean useKeepTogether) {
		this.useKeepTogether = useKeepTogether;
	}
	
	public String getGrant() {  
		StringBuffer buf = new StringBuffer();
		String grant0 = null, roles = null, groups = null;
		
		// Each separator is "|" followed by the prefix from AncestorPrinciple.
		String groupPrefix = '|' + AncestorPrinciple.groupPrefix;
		String rolePrefix = '|' + AncestorPrinciple.rolePrefix;
		
		if (parent == null) { // the root group need not the security info
			return null;
		} 
		JetRptGroupPanel panel = (JetRptGroupPanel)object;
		// The first record is read even for panels without security, whose grant is then null.
		JRecord frc = group.peekFirstRecord(0);
		group.peekFirstAvailRecord(frc);
		frc.refresh(false);
		if(panel.isSecurity()){
			if(panel.grant.isChangeByOther()){
				grant0 = ((String) panel.grant.getChangeByObject()).toUpperCase();
				try {
					grant0 = frc.getCell(grant0).toString();
				} catch (NullPointerException npe) {
					// the field name is kept when the cell is missing
				}
			}else{
				grant0 = panel.grant.get();
			}
			if(grant0 != null && !grant0.equals("")){
				buf.append(grant0);
			}

			if(panel.getPropertyByName("Groups").isChangeByOther()){
				grant0 = panel.getPropertyByName("Groups").getObject().toString().toUpperCase();
				groups = frc.getCell(grant0).toString();
			}else{
				groups = panel.getPropertyByName("Groups").toString();
			}
			if(groups != null && !groups.equals("")){
				buf.append(groupPrefix);
				// Each "|" in the list is replaced by the prefix, so with grant "G", groups "A|B"
				// and prefix P the result is "G|PA|PB".
				buf.append(groups.replaceAll("[|]", groupPrefix));
			}

			if(panel.getPropertyByName("Roles").isChangeByOther()){
				grant0 = panel.getPropertyByName("Roles").getObject().toString().toUpperCase();
				roles = frc.getCell(grant0).toString();
			}else{
				roles = panel.getPropertyByName("Roles").toString();
			}
			if(roles != null && !roles.equals("")){
				buf.append(rolePrefix);
				buf.append(roles.replaceAll("[|]", rolePrefix));
			}
		}
			
		// No grant, groups or roles gives null, not an empty string.
		if(buf.length() == 0){
			return null;
		}else{
			return buf.toString();
		}
	}
	
	public int length() {
		return endRow - startRow;
	}
	
	public boolean isKeepTogether() {
		// Needs the flag set through setUseKeepTogether, a parent group, and the panel's
		// keep-together setting; the root never keeps together.
		return useKeepTogether && parent != null && ((JetRptGroupPanel)object).keepGroupTogether.get();
	}
}
