package jet.textobj;

/**
 * A property whose value is a run of characters (jet.util.CharBuf): the text of a chars
 * object, the data of a picture, a font or file name.
 */
public class CharsProp extends Prop {

	public CharsProp(String name, String description, int inspType, int updateControl) {
		// Type code 16 marks a chars value; ObjProp passes 8 for an Obj value.
		super(name, description, 16, inspType, updateControl);
	}
}
