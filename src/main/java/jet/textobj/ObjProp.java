package jet.textobj;

/**
 * A property whose value is an Obj made from the template of the same name. With a default,
 * an instance of that template (made once, when the prop is built) is the default; an Obj
 * hands out a copy of it on the first read.
 */
public class ObjProp extends Prop {

	public ObjProp(String name, String description, int inspType, int updateControl) {
		// Type code 8 marks an Obj value.
		super(name, description, 8, inspType, updateControl);
	}

	public ObjProp(String name, String description, int inspType, int updateControl, boolean hasDefault) {
		// The template of this name must be makeable when the prop is built, since the default is
		// made here.
		super(name, description, 8, inspType, updateControl, hasDefault ? ObjTmpl.makeInst(name) : null);
	}
}
