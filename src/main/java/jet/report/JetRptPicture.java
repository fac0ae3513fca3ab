/*
 * Defines a picture whose image comes from one of three places, checked in order by getImg: an
 * image handed in at run time through setImg, bytes embedded with setEmbedImage, or a file named
 * by getText. The name is the static PictureName unless a formula is attached, either through the
 * property's change-by object in toPrimitive or through setChangeBy. In that case each result
 * supplies the name. The other properties describe a link to a detail report and are indexed by
 * getIndecialMap.
 */
package jet.report;

import java.awt.Image;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetBytes;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;

/**
 * A picture: an image file named by pictureName (a formula may give the name), or an image
 * embedded in the report. Like a field, it may link to a detail report.
 */
public class JetRptPicture extends JetRptBox {
	public JetString pictureName;
	public JetBoolean bEmbed;
	public JetBytes embedImage;
	public JetBoolean autosize;

	public JetLink link;
	public JetString detailRpt;
	public JetString detailJoin;
	public JetString joinOp;
	public JetColumnName masterJoin;
	public JetVector detailCols;
	public JetVector ops;
	public JetColumnVector masterCols;
	public JetVector logics;
	public JetColumnVector paraValInMaster;
	public JetBoolean sameEnc;
	public JetVector paraInDetail;
	public JetVector linkTargetCompInst;
	public JetVector detailTargetCompInst;
	public JetEnumeration linkURLTargetFrame;
	public JetBoolean transferStyle;

	public String sNPictureName = "";
	public boolean bFPictureName = false;
	public String cFPictureName;

	/** an image handed in at run time, with its name */
	private transient Image img;
	/**
	 * Both run-time fields are transient, so default Java serialization leaves them out.
	 */
	private transient String imgName;

	public JetRptPicture() {
		super();
		setObjectType(128); // a picture (DSPage.newResult: DSPicture; 0x21 is a sub report)
		style.setDefault(JRObjectTemplate.IMAGE_STL);
		if (style.getList() == null) {
			java.util.Vector v = new java.util.Vector();
			v.add(JRObjectTemplate.IMAGE_STL);
			style.setList(v);
		}
		pictureName = new JetString(this, "PictureName", "");
		bEmbed = new JetBoolean(this, "Embed", false);
		embedImage = new JetBytes(this, "EmbedImage");
		autosize = new JetBoolean(this, "AutoSize", false);
		link = new JetLink(this, "Link");
		detailRpt = new JetString(this, "DetailReport");
		detailJoin = new JetString(this, "DetailJoin");
		joinOp = new JetString(this, "JoinOP");
		masterJoin = new JetColumnName(this, "MasterJoin");
		detailCols = new JetVector(this, "DetailCols");
		ops = new JetVector(this, "Operators");
		masterCols = new JetColumnVector(this, "MasterCols");
		logics = new JetVector(this, "Logics");
		paraValInMaster = new JetColumnVector(this, "ParaValueInMaster");
		sameEnc = new JetBoolean(this, "SameEncode", true);
		paraInDetail = new JetVector(this, "ParaInDetail");
		linkTargetCompInst = new JetVector(this, "LinkTargetComponent");
		detailTargetCompInst = new JetVector(this, "DetailTargetComponent");
		linkURLTargetFrame = new JetEnumeration(this, "LinkURLTargetFrame", 65);
		linkURLTargetFrame.set(new Integer(4));
		transferStyle = new JetBoolean(this, "TransferStyle");
		detailRpt.setEditorType(JetString.DETAIL_REPORT_EDITOR);
	}

	public String getInstancePrefix() {
		return "Image";
	}

	/**
	 * Embeds the image bytes in the report; the picture no longer needs its file.
	 */
	public void setEmbedImage(byte[] bytes) {
		embedImage.set(bytes);
		// Passing null bytes turns embedding off, so getImg falls back to the file name.
		bEmbed.set(bytes != null);
	}

	public byte[] getEmbedImage() {
		return embedImage.get();
	}

	/**
	 * Hands the picture an image made at run time (as for the pictures of a text object).
	 */
	public void setImg(String name, Image image) {
		imgName = name;
		img = image;
		// The name also becomes the static picture name, so getText returns it when no formula is
		// set.
		sNPictureName = name;
	}

	/**
	 * The image handed in at run time, else the embedded image, else the file the picture names.
	 */
	public Image getImg(JRObjectResult res) {
		if (img != null)
			return img;
		// An IOException from either read gives null, and ImageIO.read itself returns null when no
		// installed reader knows the format. If embedding is on but no bytes are stored, the file
		// name is used instead.
		try {
			if (bEmbed.get() && embedImage.get() != null)
				return javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(embedImage.get()));
			String name = getText(res);
			// The name is used as a file path; a null or empty name gives no image rather than an
			// error.
			return name == null || name.length() == 0 ? null : javax.imageio.ImageIO.read(new java.io.File(name));
		} catch (java.io.IOException e) {
			return null;
		}
	}

	public void toPrimitive(String propName) {
		if ("PictureName".equals(propName)) {
			sNPictureName = pictureName.get();
			// A non-null change-by object means a formula gives the name; it is recorded and
			// registered through addPrimByF.
			cFPictureName = (String) pictureName.getChangeByObject();
			bFPictureName = cFPictureName != null;
			if (bFPictureName)
				addPrimByF(cFPictureName, 60);
		} else
			super.toPrimitive(propName);
	}

	public void setPrimUnit(String name, String value) {
		if ("PictureName".equals(name))
			sNPictureName = value;
		else
			super.setPrimUnit(name, value);
	}

	/**
	 * Attaches a formula to PictureName directly, with the same effect as a change-by object found
	 * in toPrimitive. Other names go to the superclass.
	 */
	public void setChangeBy(String name, String expr) {
		if ("PictureName".equals(name)) {
			bFPictureName = true;
			cFPictureName = expr;
			addPrimByF(expr, 60);
		} else
			super.setChangeBy(name, expr);
	}

	/**
	 * With a formula, the result is asked for its value, and sNPictureName is passed along with
	 * it; without one, the static name is returned for every result.
	 */
	public String getText(JRObjectResult res) {
		return bFPictureName ? res.getString(cFPictureName, sNPictureName) : sNPictureName;
	}

	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		int i = parent.size();
		// Twenty names follow the box's entries in this order; for a parent map of n names,
		// PictureName gets n and TransferStyle gets n+19.
		String[] names = { "PictureName", "Embed", "EmbedImage", "AutoSize", "Link", "DetailReport",
				"DetailJoin", "JoinOP", "MasterJoin", "DetailCols", "Operators", "MasterCols", "Logics",
				"ParaValueInMaster", "SameEncode", "ParaInDetail", "LinkTargetComponent", "DetailTargetComponent",
				"LinkURLTargetFrame", "TransferStyle" };
		for (int k = 0; k < names.length; k++)
			map.put(names[k], new Integer(i++));
		indecialMap = map;
		return indecialMap;
	}
}
