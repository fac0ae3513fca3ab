package jet.util;

/**
 * A property value that can be read and set, and that another object, a formatting formula or
 * business logic may drive instead of its own value (its change-by state).
 */
public interface Propertiable
{
    public Object getObject();

    public void setObject(Object o);

    public void set(String value);

    public Object getUnifiedObject();

    public Object getNormalObject();

    public int getPropType();

    public boolean isChangeByOther();

    public boolean isChagneByFmtt();

    public boolean isChangeByBL();

    public Object getChangeByBL();

    public void setChangeByObject(Object obj);

    /**
     * The String that saveFullChangeBy gives is what loadFullChangeBy takes back.
     */
    public String saveFullChangeBy();

    public void loadFullChangeBy(String s);
}
