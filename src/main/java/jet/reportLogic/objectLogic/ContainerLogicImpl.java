package jet.reportLogic.objectLogic;

/**
 * Base of the logic of objects that hold other objects: it hands its subclasses the logic that
 * adds, removes and creates the basic components.
 */
abstract class ContainerLogicImpl {
	/**
	 * Each instance takes both logics from the factory when it is built, and subclasses use the
	 * fields directly.
	 */
	protected BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
	protected SimpleComponentLogic simpleComponentLogic = ObjectLogicFactory.getSimpleComponentLogic();

	ContainerLogicImpl() {
	}
}
