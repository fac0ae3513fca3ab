/*
 * Holds one table entry: a keyword, the name it maps to and an integer id, set by the public
 * constructor and read through getters.
 */
package jet.textobj;

/**
 * FlagPropTbl中的一项：关键字、映射名及其id。
 */
class FlagPropTblItem {
	String kwd;
	String mappingName;
	int id;

	private FlagPropTblItem() {
	}

	public FlagPropTblItem(String kwd, String mappingName, int id) {
		this.kwd = kwd;
		this.mappingName = mappingName;
		this.id = id;
	}

	public String getKwd() {
		return kwd;
	}

	public String getMappingName() {
		return mappingName;
	}

	public int getId() {
		return id;
	}
}
