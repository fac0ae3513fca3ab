package jet.naming;

/**
 * Property names by their numeric id. The names themselves are not part of this code base: a
 * name is a stable token made from its id, the same for every caller, so that a property set
 * and read through the same id meets.
 */
public class PropertyNameConstant
{
    public static String getNameByID(int id)
    {
        // Any int gives a name: 46 gives "Prop46", -1 gives "Prop-1".
        return "Prop" + id;
    }
}
