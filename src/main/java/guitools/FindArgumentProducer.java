package guitools;

// ..... this interface defines the access functions
// ..... of a find-and-replace dialog, as a
// ..... general definition for any such dialog class.
public interface FindArgumentProducer
{
    /**
     * Only the accessors are defined here; how each value is gathered from the user is left to the
     * implementing dialog.
     */
    public boolean isCaseSensitive (              );
    public boolean matchWholeWord  (              );
    public boolean getDirection    (              );
    public String  getFindString   (              );
    public String  getReplaceString(              );
}
