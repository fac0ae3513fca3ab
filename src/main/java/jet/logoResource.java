package jet;

public class logoResource
{
//all of the value should get from resoure.
 public static String CompanyName = JResource.getMessage("COMPANYNAME") ;
 public static String ProductName = JResource.getMessage("PRODUCTNAME") ;
}
