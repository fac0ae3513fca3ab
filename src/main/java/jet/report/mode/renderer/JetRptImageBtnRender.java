/*
 * Defines an image-button renderer that adds typed properties to the button renderer it extends,
 * each built with this renderer and a name from PropertyNameConstant. The constructor also gives
 * three enumerations their starting values. makeImageResourceEmbed copies the current image into
 * the image property's embedded slot, but only when embedding is on and the image has not been
 * changed. A static table maps property names to consecutive positions; it is built once when the
 * class loads and getIndecialMap returns it.
 */
package jet.report.mode.renderer;

import java.awt.Image;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;

//ImageButton
public class JetRptImageBtnRender extends JetRptButtonRender
{
	/**
	 * Protected, unlike the other properties, so subclasses can reach it. It is created in the
	 * constructor with 50 as its third argument and then set to 0.
	 */
	protected JetEnumeration btnType;
	private JetUnitNumber unitValue = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1069), 0);
	private JetUnitNumber imageUnit = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1068), 0);
	/**
	 * Defaults to true, while checkedFlag and embedEnabled default to false.
	 */
	private JetBoolean enabledFlag = new JetBoolean(this, PropertyNameConstant.getNameByID(1307), true);
	private JetBoolean checkedFlag = new JetBoolean(this, PropertyNameConstant.getNameByID(593), false);
	/**
	 * Only when this is true does makeImageResourceEmbed try to embed anything.
	 */
	private JetBoolean embedEnabled = new JetBoolean(this,PropertyNameConstant.getNameByID(813), false);
	private JetImgProperty imageProperty = new JetImgProperty(this, PropertyNameConstant.getNameByID(1581));
	private JetEnumeration layoutType;
	private JetDoubleNumber scaleValue;
	private JetEnumeration selectionState;

	/**
	 * Field initializers run before this body, so the inline properties already exist when these
	 * four are built in this order. The set calls then choose starting values 0, 1 and 2.
	 */
	public JetRptImageBtnRender()
	{
		btnType = new JetEnumeration(this, PropertyNameConstant.getNameByID(1070), 50);
		layoutType = new JetEnumeration(this, PropertyNameConstant.getNameByID(1489), 86);
		scaleValue = new JetDoubleNumber(this, PropertyNameConstant.getNameByID(1261), -1);
		selectionState = new JetEnumeration(this, PropertyNameConstant.getNameByID(1269), 69);
		btnType.set(new Integer(0));
		layoutType.set(new Integer(1));
		selectionState.set(new Integer(2));
	}

	public int getRenderType()
	{
		return 10;
	}

	public String getInstancePrefix()
	{
		return "RenderImageButton";
	}

	/**
	 * The change flags are checked first, so a changed image is never reported as embedded, even
	 * if an embedded copy exists. An image that is already embedded returns true without being
	 * copied again. Example: with embedding on, no change flags, no embedded copy and an image
	 * loaded, the image is copied and the method returns true. If getObject gives null, it returns
	 * false.
	 */
	public boolean makeImageResourceEmbed()
	{
		if (embedEnabled.booleanValue())
		{
			if (imageProperty.isChagneByFmtt() || imageProperty.isChangeByBL()
					|| imageProperty.isChangeByOther())
				return false;
			if (imageProperty.isImageEmbed())
				return true;
			// The cast requires getObject to return an Image or null; any other type throws
			// ClassCastException.
			Image img = (Image)imageProperty.getObject();
			if (img != null)
			{
				imageProperty.setEmbedImage(img);
				// Stores the type from getImageType beside the copied image, so the embedded copy
				// carries it.
				imageProperty.setEmbedImageType(imageProperty.getImageType());
				return true;
			}
		}
		return false;
	}
	/**
	 * Static, so every instance shares one table. It holds 25 names, some of which have no field
	 * in this class.
	 */
	private static final HashMap indexMap = new HashMap(25);
	static{
		// Because index is post-incremented, the first key gets 0 and the last (ID 1822) gets 24.
		// Inserting or moving an entry shifts every later position. A repeated name would
		// overwrite its earlier position and leave a gap.
		int index = 0;
		indexMap.put(PropertyNameConstant.getNameByID(1069),
				new Integer(index++));
		indexMap.put(PropertyNameConstant.getNameByID(1640),
				new Integer(index++));
		indexMap.put(PropertyNameConstant.getNameByID(1265),
				new Integer(index++));
		indexMap.put(PropertyNameConstant.getNameByID(1261),
				new Integer(index++));
		indexMap.put(PropertyNameConstant.getNameByID(1070),
				new Integer(index++));
		indexMap.put(PropertyNameConstant.getNameByID(577),
				new Integer(index++));
		indexMap.put(PropertyNameConstant.getNameByID(1753),
				new Integer(index++));
		indexMap.put(PropertyNameConstant.getNameByID(636),
				new Integer(index++));
		indexMap.put(PropertyNameConstant.getNameByID(813),
				new Integer(index++));
		indexMap.put(PropertyNameConstant.getNameByID(1557),
				new Integer(index++));
		indexMap.put(PropertyNameConstant.getNameByID(1581),
				new Integer(index++));
		indexMap.put(PropertyNameConstant.getNameByID(1068),
				new Integer(index++));
		indexMap.put(PropertyNameConstant.getNameByID(1194),
				new Integer(index++));
		indexMap.put(PropertyNameConstant.getNameByID(1307),
				new Integer(index++));
		indexMap.put(PropertyNameConstant.getNameByID(593),
				new Integer(index++));
		indexMap.put(PropertyNameConstant.getNameByID(1975),
				new Integer(index++));
		indexMap
				.put(PropertyNameConstant.getNameByID(1424), new Integer(index++));

		indexMap.put(PropertyNameConstant.getNameByID(1277),
				new Integer(index++));

		indexMap.put(PropertyNameConstant.getNameByID(4),
				new Integer(index++));

		indexMap.put(PropertyNameConstant.getNameByID(8),
				new Integer(index++));

		indexMap.put(PropertyNameConstant.getNameByID(1269),
				new Integer(index++));

		indexMap.put(PropertyNameConstant.getNameByID(1489),
				new Integer(index++));

		indexMap.put(
				PropertyNameConstant.getNameByID(1744),
				new Integer(index++));
		indexMap.put(PropertyNameConstant.getNameByID(634),
				new Integer(index++));

		indexMap.put(PropertyNameConstant.getNameByID(1822),
				new Integer(index++));
	}
	
	
	/**
	 * Returns the shared static map itself, so any change a caller makes affects every instance.
	 */
	public HashMap getIndecialMap()
	{
		return indexMap;
	}
}
