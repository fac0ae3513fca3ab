package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.FieldAction;

/**
 *
 * Generates a list of <code>FieldAction</code> object based on the given type, name,
 * dataSetName and detail level.
 */
public class CreateFieldActionBuilder extends CreatingActionBuilder {
  public static final int OBJECT_TYPE_DBFIELD = 26;
  public static final int OBJECT_TYPE_SYSFIELD = 30;
  public static final int OBJECT_TYPE_PARAMFIELD = 31;
  public static final int OBJECT_TYPE_LABEL = 37;
  public static final int OBJECT_TYPE_MAPDBFIELD = 28;
  public static final int OBJECT_TYPE_MAPTEXTFIELD = 29;
  public static final int OBJECT_TYPE_MAPADDTEXTFIELD = 70;

  private int objectType;
  private String name;
  private String source;
  private int detail;

  /**
   * Constructor for fieldAction,
   * @param objectType      The type of the Field object.
   * @param name            The name of the Field object.
   * @param source          The name of the data set.
   * @param detail    The detail level of the label, which depended on
   *                  the <code>source</code>.
   */
  public CreateFieldActionBuilder(int objectType, String name, String source, int detail) {
    // Only the seven listed type codes are accepted; anything else throws before any field is set.
    switch (objectType) {
      case OBJECT_TYPE_DBFIELD:
      case OBJECT_TYPE_SYSFIELD:
      case OBJECT_TYPE_PARAMFIELD:
      case OBJECT_TYPE_LABEL:
      case OBJECT_TYPE_MAPADDTEXTFIELD:
      case OBJECT_TYPE_MAPDBFIELD:
      case OBJECT_TYPE_MAPTEXTFIELD:
        this.objectType = objectType;
        this.name = name;
        this.source = source;
        this.detail = detail;
        break;
      default:
        throw new ActionBuilderException(new ClassCastException());
    }
  }

  /**
   * Constructor for special fieldAction usage in crosstab, here
   * "detailNum" must not be greater than 0 for a dynamic summary field.
   * @param objectType      The type of the Field object.
   * @param name            The name of the Field object.
   * @param source          The name of the data set.
   * @param detail          The detail level of the label, which depended on
   *                        the <code>source</code>.
   * @param isDynamic       If is dynamic summary field
   * @param detailNum       The detail number pulled from the detail formula.
   */
  public CreateFieldActionBuilder(int objectType, String name, String source, int detail,
                                  boolean isDynamic, int detailNum) {
    this(objectType, name, source, detail);
    // A dynamic summary needs detailNum of 0 or less; for example, detailNum 1 with isDynamic true
    // is rejected, while a static field accepts any value.
    if (isDynamic && detailNum > 0) {
      throw new ActionBuilderException(
          "The value of group by in dynamic summary must be <=0");
    }
  }

  /**
   * Implement the functionality of the abstract method defined in
   * <code>ActionBuilder</code>.
   *
   * @return  An object of <code>CreatingActionBuilder.getAction()</code> which is a list of
   * <code>FieldAction</code> objects.
   *
   */
  public Action build() {
    FieldAction fieldAction = null;
    // The constructor already restricts objectType to the seven cases, so fieldAction is never
    // left null here.
    switch (objectType) {
      case OBJECT_TYPE_DBFIELD:
        fieldAction = new FieldAction();
        // Each case passes the same arguments; only the type code differs.
        fieldAction.prepareToCreate(OBJECT_TYPE_DBFIELD, name, source, detail);
        break;

      case OBJECT_TYPE_SYSFIELD:
        fieldAction = new FieldAction();
        fieldAction.prepareToCreate(OBJECT_TYPE_SYSFIELD, name, source, detail);
        break;

      case OBJECT_TYPE_PARAMFIELD:
        fieldAction = new FieldAction();
        fieldAction.prepareToCreate(OBJECT_TYPE_PARAMFIELD, name, source, detail);
        break;

      case OBJECT_TYPE_LABEL:
        fieldAction = new FieldAction();
        fieldAction.prepareToCreate(OBJECT_TYPE_LABEL, name, source, detail);
        break;

      case OBJECT_TYPE_MAPDBFIELD:
        fieldAction = new FieldAction();
        fieldAction.prepareToCreate(OBJECT_TYPE_MAPDBFIELD, name, source, detail);
        break;

      case OBJECT_TYPE_MAPTEXTFIELD:
        fieldAction = new FieldAction();
        fieldAction.prepareToCreate(OBJECT_TYPE_MAPTEXTFIELD, name, source, detail);
        break;
        
      case OBJECT_TYPE_MAPADDTEXTFIELD:
        fieldAction = new FieldAction();
        fieldAction.prepareToCreate(OBJECT_TYPE_MAPADDTEXTFIELD, name, source, detail);
        break;
    }

    getAction().addAtomicAction(fieldAction);
    return getAction();
  }
}
