package jet.textobj.rtf;

import jet.textobj.Kwd;

/**
 * A control word or control symbol: its keyword as written, its parameter if it has one, the
 * binary data that follows \binN, and its entry in the keyword table (null when unknown).
 */
public class KwdToken extends Token {
	private static final long serialVersionUID = 1L;

	/** the keyword as written, without the backslash */
	String img;
	public boolean hasParam = false;
	public int param = 0;
	/** the data after \binN, one char a byte */
	public String bdata = null;
	Kwd kwd;

	public KwdToken(int kind, String img) {
		// The image keeps the backslash so error messages show the keyword as written.
		super(kind, "\\" + img);
		this.img = img;
		// An unknown keyword gets null. Its name then falls back to img, its id to -1 and its
		// owner to 0.
		this.kwd = Kwd.getKwd(img);
	}

	public KwdToken(int kind, String img, int param) {
		this(kind, img);
		this.hasParam = true;
		this.param = param;
		// The image includes the parameter, for example "\li-360".
		this.image = "\\" + img + param;
	}

	public Kwd getKwd() {
		return kwd;
	}

	public boolean isKnown() {
		return kwd != null;
	}

	public String getImg() {
		return img;
	}

	/** The prop or template name the keyword sets. */
	public String getName() {
		return kwd == null ? img : kwd.getName();
	}

	public int getId() {
		return kwd == null ? -1 : kwd.getId();
	}

	public int getParam() {
		return param;
	}

	public int getOwner() {
		return kwd == null ? 0 : kwd.getOwner();
	}

	public boolean hasOwner(int owner) {
		return getOwner() == owner;
	}

	public boolean isType(int type) {
		return kwd != null && kwd.isType(type);
	}

	public String toString() {
		return image;
	}
}
