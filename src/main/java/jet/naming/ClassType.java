package jet.naming;

/**
 * The tags by which report object classes are named in the XML form, with their class names.
 * The names themselves are not part of this code base: each is a stable token made from its
 * index, the same for every caller, so a tag and its class name still meet.
 */
public class ClassType
{
    public static final String[] ClassName = new String[46];
    public static final String[] ClassTag = new String[46];
    static
    {
        for (int i = 0; i < ClassName.length; i++)
        {
            ClassName[i] = "ClassName" + i;
            ClassTag[i] = "ClassTag" + i;
        }
    }

    /**
     * The tag of the class; for a class that is not in the list, its name without package.
     */
    public static String getClassTagByClassName(String className)
    {
        // A null name gives null rather than the short name.
        if (className == null)
            return null;
        for (int i = 0; i < ClassName.length; i++)
        {
            if (className.equals(ClassName[i]))
                return ClassTag[i];
        }
        // The fallback is the text after the last dot. For "a.b.Cls" that is "Cls"; a name with no
        // dot comes back whole, since lastIndexOf gives -1.
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /**
     * The class name of the tag; null for a tag that is not in the list.
     */
    public static String getClassNameByClassTag(String tag)
    {
        // A null tag matches nothing and gives null, because equals(null) is false.
        for (int i = 0; i < ClassTag.length; i++)
        {
            if (ClassTag[i].equals(tag))
                return ClassName[i];
        }
        return null;
    }
}
