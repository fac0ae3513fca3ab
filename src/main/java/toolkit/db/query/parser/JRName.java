package toolkit.db.query.parser;

/**
 * A name of the report's own world written into SQL, such as @field or :parameter.
 */
public interface JRName {

    /**
     * @return the character the name is written after, such as '@'
     */
    public char getPrefix();
}
