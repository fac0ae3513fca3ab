package jet.export.html;

/**
 * This class is designed to carry to viewers the page-level security information
 * It contains userName/pageList pairs.
 *
 */
public class HtmlPlsParameter
{
   protected int[] plsViewPageList;    //The allowable pageNo in current user
   protected String userName;

   /**
    * Sets the viewable page list for current user.
    *
    * setplsViewPageList
    * @param intArray    the list of all viewable pageNo for current user.
    */
   public void setplsViewPageList(int[] intArray)
   {
      this.plsViewPageList = intArray;
   }

   /**
    * Gets the viewable page list for current user.
    *
    * getplsViewPageList
    * @return    the viewable page list of current user.
    */
   public int[] getplsViewPageList()
   {
      return this.plsViewPageList;
   }

   /**
    * Sets the name of current user.
    *
    * setUserName
    * @param name    the user name who logined.
    */
   public void setUserName(String name)
   {
      this.userName = name;
   }

   /**
    * Gets the name of current user.
    *
    * getUserName
    * @return the user name who logined.
    */
   public String getUserName()
   {
      return this.userName;
   }
}
