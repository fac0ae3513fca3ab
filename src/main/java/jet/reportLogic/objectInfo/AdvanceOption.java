package jet.reportLogic.objectInfo;

/**
 * The advanced options of a group or data component: which records to select (the type, how
 * many and from where, or a parameter that gives the count) and whether the records left out
 * are kept together under another name.
 */
public class AdvanceOption {
	/**
	 * No select type is set until setSelectType is called.
	 */
	private String selectType;
	/**
	 * Defaults are: no count (-1), selection from position 1, records left out not kept, and
	 * "Others" as their name. These hold until the setters change them.
	 */
	private int selectN = -1;
	private int selectStartPosition = 1;
	private String parameterNameForSelectN;
	private boolean keepOthers = false;
	private String otherName = "Others";

	public AdvanceOption() {
	}

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}

	public int getSelectN() {
		return selectN;
	}

	public void setSelectN(int selectN) {
		this.selectN = selectN;
	}

	public int getSelectStartPosition() {
		return selectStartPosition;
	}

	public void setSelectStartPosition(int selectStartPosition) {
		this.selectStartPosition = selectStartPosition;
	}

	public String getParameterNameForSelectN() {
		return parameterNameForSelectN;
	}

	/**
	 * The parameter name is kept alongside selectN. This class does not choose between the two.
	 */
	public void setParameterNameForSelectN(String name) {
		this.parameterNameForSelectN = name;
	}

	public boolean isKeepOthers() {
		return keepOthers;
	}

	public void setKeepOthers(boolean keepOthers) {
		this.keepOthers = keepOthers;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}
}
