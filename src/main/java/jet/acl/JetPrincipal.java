/*
 * Base type for users and roles: it declares how subclasses compare themselves and report their
 * source, and it converts between the source codes 1 and 2 and their stored names "Server" and
 * "UserDefined".
 */
package jet.acl;

import jet.controls.JetObject;

public abstract class JetPrincipal extends JetObject
{
	/**
	 * 来源类型：来自服务器用户
	 */
	public final static int SERVER_SOURCE = 1;
	/**
	 * 来源类型：来自设计者用户
	 */
	public final static int DESIGNER_SOURCE = 2;


	public final static String SERVER_SOURCE_STR = "Server" ;

	public final static String DESIGNER_SOURCE_STR = "UserDefined";


	/**
	 * 判断两个主题是否相等
	 */
	public abstract boolean equalsTo(JetPrincipal user);


	public abstract int getSourceType();

	public abstract void setSourceType(int sourceType);


	/**
	 * 根据来源类型的字串返回类型值
	 */
	public int getSourceType(String sourceName)
	{
		// An unknown name gives -1, the value subclasses start with. A null name throws
		// NullPointerException.
		if(sourceName.equals(SERVER_SOURCE_STR))
		{
			return SERVER_SOURCE ;
		}
		else if(sourceName.equals(DESIGNER_SOURCE_STR))
		{
			return DESIGNER_SOURCE ;
		}
		else
		{
			return -1 ;
		}
	}
	/**
	 * 获得某个来源类型的字串内容
	 */
	public String getSourceName(int sourceType)
	{
		// Any other code, including -1, maps to an empty string.
		switch(sourceType)
		{
		case SERVER_SOURCE :
			return SERVER_SOURCE_STR ;
		case DESIGNER_SOURCE:
			return DESIGNER_SOURCE_STR ;
		default :
			return "" ;
		}
	}
}
