package jet.connect;

/**
    Each object of this class represents a source for composite column.
    It contains source name and expression.
 */

public class DbCompCol
{
    /**
     * Both fields may stay null; nothing here checks them.
     */
    private String       name = null;
    private String       expression = null;
    
    /**
        Initializes a new instance of the class.
        @param name source name.
        @param expression source expression.
    */
    public DbCompCol(String name, String expression)
    {
        this.name = name;
        this.expression = expression;
    }

    /**
        Retrieves a source name.
        @return a source name.
    */
    public String getName()
    {
        return name;
    }

    /**
        Retrieves a source expression.
        @return a source expression.
    */
    public String getExpression()
    {
        return expression;
    }

    /**
        Sets a new value for a source expression.
        @param expression a source expression used.
    */
    public void setExpression(String expression)
    {
        this.expression = expression;
    }

}
