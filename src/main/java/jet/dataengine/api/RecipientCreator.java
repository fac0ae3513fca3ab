/*
 * Turns records of bursting data into Recipient objects. The constructor reads the bursting
 * recipient schema and, for each configured delivery target, adds a type code, a column name and a
 * private folder to three parallel lists, then resolves each column name to a zero-based index by
 * a case-insensitive match against the data's metadata. createRecipient reads those columns from
 * each record.
 */
package jet.dataengine.api;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbChar;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;

/**
 * reportdeliver recipient creator
 */
public class RecipientCreator {
	/**
	 * Parallel arrays: entry i of each describes the i-th recipient created for every record.
	 */
	int[] recipientTypes;
	int[] columnIndexes;
	String[] privateFolders;

	public RecipientCreator(IRelationData data, BurstingRecipientSchema recipient) throws DSException {

		List t = new ArrayList();
		List c = new ArrayList();
		List f = new ArrayList();
		String s = recipient.getRecipientMappingDisk();
		// Entries are added disk, FTP, mail, version, group, role, user, and this is the order of
		// the returned array.
		if (s != null) {
			t.add(new Integer(Recipient.DISK));
			c.add(s);
			f.add(null);
		}
		s = recipient.getRecipientMappingFTP();
		if (s != null) {
			t.add(new Integer(Recipient.FTP));
			c.add(s);
			f.add(null);
		}
		s = recipient.getRecipientMappingMail();
		if (s != null) {
			t.add(new Integer(Recipient.MAIL));
			c.add(s);
			f.add(null);
		}
		s = recipient.getRecipientMappingServerVersionSystem();
		if (s != null) {
			t.add(new Integer(Recipient.VERSION));
			c.add(s);
			f.add(null);
		}
		BurstingRecipientServerInformation ins = recipient.getRecipientServerInformationGroup();
		if (ins != null) {
			s = ins.getRecipientMapping();
			// One mapping column can yield two entries, a mail one and a private-folder one
			// carrying the folder name.
			if (ins.isUserMail()) {
				t.add(new Integer(Recipient.GROUP_MAIL));
				c.add(s);
				f.add(null);
			}
			if (ins.isUsePrivateFolder()) {
				t.add(new Integer(Recipient.GROUP_PRIVATE_FOLDER));
				c.add(s);
				f.add(ins.getPrivateFolder());
			}
		}

		ins = recipient.getRecipientServerInformationRole();
		if (ins != null) {
			s = ins.getRecipientMapping();
			if (ins.isUserMail()) {
				t.add(new Integer(Recipient.ROLE_MAIL));
				c.add(s);
				f.add(null);
			}
			if (ins.isUsePrivateFolder()) {
				t.add(new Integer(Recipient.ROLE_PRIVATE_FOLDER));
				c.add(s);
				f.add(ins.getPrivateFolder());
			}
		}
		ins = recipient.getRecipientServerInformationUser();
		if (ins != null) {
			s = ins.getRecipientMapping();
			if (ins.isUserMail()) {
				t.add(new Integer(Recipient.USER_MAIL));
				c.add(s);
				f.add(null);
			}
			if (ins.isUsePrivateFolder()) {
				t.add(new Integer(Recipient.USER_PRIVATE_FOLDER));
				c.add(s);
				f.add(ins.getPrivateFolder());
			}
		}

		recipientTypes = new int[t.size()];
		for (int i = 0; i < recipientTypes.length; i++) {
			recipientTypes[i] = ((Integer) t.get(i)).intValue();
		}
		String[] cs = new String[c.size()];
		c.toArray(cs);
		privateFolders = new String[f.size()];
		f.toArray(privateFolders);

		JRelationMetaData meta = data.getMetaData();
		columnIndexes = new int[cs.length];
		// Metadata column names are 1-based, hence j+1, while the stored index j is zero-based; an
		// unmatched name throws RuntimeException "<name> not found".
		for (int i = 0; i < cs.length; i++) {
			boolean found = false;
			for (int j = 0, n = meta.getColumnCount(); j < n; j++) {
				if (meta.getColumnName(j + 1).equalsIgnoreCase(cs[i])) {
					columnIndexes[i] = j;
					found = true;
					break;
				}
			}
			if (!found)
				throw new RuntimeException(cs[i] + " not found");
		}
	}

	/**
	 * Builds one Recipient per configured entry; each mapped cell is cast to DbChar, so the column
	 * must hold character data.
	 */
	public Recipient[] createRecipient(JRecord record) {

		Recipient[] ans = new Recipient[recipientTypes.length];
		for (int i = 0; i < recipientTypes.length; i++) {

			DbChar dbChar = (DbChar) record.getCell(columnIndexes[i]);
			String v = dbChar.value;
			String f = privateFolders[i];
			ans[i] = new Recipient(recipientTypes[i], v, f);
		}
		return ans;
	}
}
