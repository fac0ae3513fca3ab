/*
 * Report component that stores one bursting schema's settings as named Jet properties and serves
 * them through both BurstingSchema and BurstingRecipientSchema, returning itself as its own
 * recipient schema. The getters normalise stored values: empty mapping strings become null, the
 * key and recipient column vectors are zipped into RecipientMappingIdentifierImpl pairs, and the
 * group, role and user settings each become a BurstingRecipientServerInformationImpl only when
 * that level's mapping is set. Shared data sets are derived from the enclosing report's used data
 * sets minus the bursting ones. A static map gives each property name a fixed index, and afterInit
 * renames instances that carry the old class-name prefix.
 */
package jet.report.bursting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.ClassType;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

/**
 * 分发方案组件。
 */
public class JetRptBurstingSchema extends JetRptObject
      implements BurstingSchema, BurstingRecipientSchema
{
  /**
   * 当前分发方案是否被默认选中 
   */
  public JetBoolean selectedDefaultly = new JetBoolean( this, "SelectedDefaultly", true );

  /**
   * 分发数据集名称数组 
   */
  public JetVector burstingDataSets = new JetVector( this, "BurstingDataSets" );

  /* 通过以下属性指定收件人 */
  /**
   *  收件人数据源名称 
   */
  public JetString recipientDatasourceName = new JetString( this, "RecipientDatasourceName" );
  /**
   * 收件人查询语句名称 
   */
  public JetString recipientQueryName = new JetString( this, "RecipientQueryName" );
  /**
   * 磁盘映射 
   */
  public JetString recipientMappingDisk = new JetString( this, "RecipientMappingDisk" );
  /**
   * FTP映射 
   */
  public JetString recipientMappingFTP = new JetString( this, "RecipientMappingFTP" );
  /**
   * 邮箱映射 
   */
  public JetString recipientMappingMail = new JetString( this, "RecipientMappingMail" );
  /**
   * 收件人版本号系统 
   */
  public JetString recipientMappingServerVersionSystem = new JetString( this,
      "RecipientMappingSerVerSys" );

  /**
   * 分发关键字列 
   */
  public JetVector burstingKeyColumns = new JetVector( this, "BurstingKeyColumns" );
  /**
   * 收件人列 
   */
  public JetVector recipientColumns = new JetVector( this, "RecipientColumns" );
  /**
   * 用户组映射 
   */
  public JetString recipientMappingGroup = new JetString( this, "RecipientMappingGroup" );
  /**
   * 用户组邮箱 
   */
  public JetBoolean userMailGroup = new JetBoolean( this, "UserMailGroup" );
  /**
   * 用户组是否设置专有文件夹 
   */
  public JetBoolean usePrivateFolderGroup = new JetBoolean( this, "UsePrivateFolderGroup" );
  /**
   * 用户组专有文件夹 
   */
  public JetString privateFolderGroup = new JetString( this, "PrivateFolderGroup" );
  /**
   * 角色映射 
   */
  public JetString recipientMappingRole = new JetString( this, "RecipientMappingRole" );
  /**
   * 角色邮箱
   */
  public JetBoolean userMailRole = new JetBoolean( this, "UserMailRole" );
  /**
   * 角色是否设置专有文件夹 
   */
  public JetBoolean usePrivateFolderRole = new JetBoolean( this, "UsePrivateFolderRole" );
  /**
   * 角色专有文件夹 
   */
  public JetString privateFolderRole = new JetString( this, "PrivateFolderRole" );
  /**
   * 用户映射 
   */
  public JetString recipientMappingUser = new JetString( this, "RecipientMappingUser" );
  /**
   * 用户邮箱 
   */
  public JetBoolean userMailUser = new JetBoolean( this, "UserMailUser" );
  /**
   * 用户是否设置专有文件夹 
   */
  public JetBoolean usePrivateFolderUser = new JetBoolean( this, "UsePrivateFolderUser" );
  /**
   * 用户专有文件夹 
   */
  public JetString privateFolderUser = new JetString( this, "PrivateFolderUser" );

  public JetRptBurstingSchema()
  {
    super();
    // Most properties are marked as not changeable by others; burstingDataSets,
    // burstingKeyColumns, recipientColumns and the three UsePrivateFolder flags are not touched
    // here, so they keep whatever setting the Jet property classes give them.
    selectedDefaultly.setCanChangeByOthers( false );
    recipientDatasourceName.setCanChangeByOthers( false );
    recipientQueryName.setCanChangeByOthers( false );
    recipientMappingDisk.setCanChangeByOthers( false );
    recipientMappingFTP.setCanChangeByOthers( false );
    recipientMappingMail.setCanChangeByOthers( false );
    recipientMappingServerVersionSystem.setCanChangeByOthers( false );

    recipientMappingGroup.setCanChangeByOthers( false );
    userMailGroup.setCanChangeByOthers( false );
    privateFolderGroup.setCanChangeByOthers( false );

    recipientMappingRole.setCanChangeByOthers( false );
    userMailRole.setCanChangeByOthers( false );
    privateFolderRole.setCanChangeByOthers( false );

    recipientMappingUser.setCanChangeByOthers( false );
    userMailUser.setCanChangeByOthers( false );
    privateFolderUser.setCanChangeByOthers( false );
  }

  /* 
   * 将旧式实例名前缀替换为当前类标签前缀 
   */
  public void afterInit()
  {
    // The rename and the base initialisation run only while isAfterInit() reports false.
    if ( !isAfterInit() )
    {
      String oldInstName = getInstName();
      // Example: an old name "jet_report_bursting_JetRptBurstingSchema3" keeps the suffix "3" and
      // becomes getInstancePrefix() followed by "3"; names without the old prefix are left
      // unchanged.
      if ( oldInstName.startsWith( "jet_report_bursting_JetRptBurstingSchema" ) )
      {
        String suffix = oldInstName
            .substring( "jet_report_bursting_JetRptBurstingSchema".length() );
        setInstName( getInstancePrefix().concat( suffix ) );
      }
      // The rename happens before super.afterInit is called, so the base initialisation runs with
      // the updated name.
      super.afterInit();
    }
  }

  //////////////////////////////////////////////////////////////////////////////////////
  /* 实现接口规定的所有函数 */
  public String[] getBurstingDataSetNames()
  {
    // Names come back in the order they are stored in the burstingDataSets vector.
    String[] result = this.burstingDataSets.toStringArray();
    return result;
  }

  public BurstingRecipientSchema getBurstingRecipientSchema()
  {
    // The same object serves both interfaces, so every recipient-schema getter reads this
    // component's own properties.
    return this;
  }

  public String[] getSharedDataSetNames()
  {
    // When no JetRptReport ancestor is found, the list stays empty and an empty array is returned
    // rather than null.
    JetObject report = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(
        this, "jet.reportset.JetRptReport" );
    List dataSetNames = new ArrayList();
    if ( report != null && report instanceof JetRptReport )
    {
      // Each used data set whose instance name is not in burstingDataSets is kept; for example,
      // used sets A, B, C with bursting set B give [A, C], in the order getUsedDataSet returns
      // them.
      List dataSets = ObjectLogicFactory.getReportLogic().getUsedDataSet( (JetRptReport) report );
      for ( Iterator iter = dataSets.iterator(); iter.hasNext(); )
      {
        JetRptDataSet ds = (JetRptDataSet) iter.next();
        String dsName = ds.getInstName();
        if ( !burstingDataSets.get().contains( dsName ) )
        {
          dataSetNames.add( dsName );
        }
      }
    }
    String[] result = (String[]) dataSetNames.toArray( new String[0] );
    return result;
  }

  public String getDatasourceName()
  {
    // Unlike the mapping getters, the data source and query names are returned as stored, so an
    // empty string is not turned into null.
    String result = recipientDatasourceName.get();
    return result;
  }

  public String getQueryName()
  {
    String result = recipientQueryName.get();
    return result;
  }

  /**
   * Null and the empty string both yield null, so callers need only a null check to know that no
   * disk mapping is set; the FTP, mail and version getters below follow the same rule.
   */
  public String getRecipientMappingDisk()
  {
    String result = recipientMappingDisk.get();
    if ( result == null || result.length() == 0 )
    {
      result = null;
    }
    return result;
  }

  public String getRecipientMappingFTP()
  {
    String result = recipientMappingFTP.get();
    if ( result == null || result.length() == 0 )
    {
      result = null;
    }
    return result;
  }

  /**
   * The two vectors are paired by position and the loop stops at the shorter length; a position
   * where either name is null or empty is skipped rather than ending the loop.
   */
  public RecipientMappingIdentifier[] getRecipientMappingIdentifiers()
  {
    Vector burstingKeys = this.burstingKeyColumns.get();
    Vector recipients = this.recipientColumns.get();
    Vector recipientMappingIdentifiers = new Vector();
    // Example: keys [k1, "", k3] with recipients [r1, r2] give one identifier {k1,r1}, because
    // index 1 has an empty key and k3 has no partner.
    for ( int i = 0; i < Math.min( burstingKeys.size(), recipients.size() ); i++ )
    {
      // The casts require both vectors to hold Strings; any other element type throws
      // ClassCastException.
      String burstingKeyColumn = (String) burstingKeys.get( i );
      String recipientColumn = (String) recipients.get( i );
      if ( burstingKeyColumn != null && burstingKeyColumn.length() > 0 && recipientColumn != null
          && recipientColumn.length() > 0 )
      {
        recipientMappingIdentifiers.add( new RecipientMappingIdentifierImpl( burstingKeyColumn,
            recipientColumn ) );
      }
    }
    RecipientMappingIdentifier[] result = (RecipientMappingIdentifier[]) recipientMappingIdentifiers
        .toArray( new RecipientMappingIdentifier[0] );
    return result;
  }

  public String getRecipientMappingMail()
  {
    String result = recipientMappingMail.get();
    if ( result == null || result.length() == 0 )
    {
      result = null;
    }
    return result;
  }

  public String getRecipientMappingServerVersionSystem()
  {
    String result = recipientMappingServerVersionSystem.get();
    if ( result == null || result.length() == 0 )
    {
      result = null;
    }
    return result;
  }

  /**
   * Returns null when the group mapping is null or empty, ignoring the group's mail and folder
   * settings in that case; otherwise the four group values are copied into an immutable object, so
   * later property changes do not show in an instance already returned.
   */
  public BurstingRecipientServerInformation getRecipientServerInformationGroup()
  {
    String recipientMapping = recipientMappingGroup.get();
    BurstingRecipientServerInformation result = null;
    if ( recipientMapping != null && recipientMapping.length() != 0 )
    {
      result = new BurstingRecipientServerInformationImpl( recipientMapping, userMailGroup.get(),
          usePrivateFolderGroup.get(), privateFolderGroup.get() );
    }
    return result;
  }

  /**
   * Same rule as the group variant, applied to the role properties.
   */
  public BurstingRecipientServerInformation getRecipientServerInformationRole()
  {
    String recipientMapping = recipientMappingRole.get();
    BurstingRecipientServerInformation result = null;
    if ( recipientMapping != null && recipientMapping.length() != 0 )
    {
      result = new BurstingRecipientServerInformationImpl( recipientMapping, userMailRole.get(),
          usePrivateFolderRole.get(), privateFolderRole.get() );
    }
    return result;
  }

  /**
   * Same rule as the group variant, applied to the user properties.
   */
  public BurstingRecipientServerInformation getRecipientServerInformationUser()
  {
    String recipientMapping = recipientMappingUser.get();
    BurstingRecipientServerInformation result = null;
    if ( recipientMapping != null && recipientMapping.length() != 0 )
    {
      result = new BurstingRecipientServerInformationImpl( recipientMapping, userMailUser.get(),
          usePrivateFolderUser.get(), privateFolderUser.get() );
    }
    return result;
  }

  /**
   * 各属性Name的位置索引
   */
  private static final HashMap propertyIndexMap = new HashMap( 76 );
  /**
   * Indices are handed out from 0 in insertion order, so each name's position depends on the order
   * of these puts: AnchorDispValue is 0, BurstingDataSets 4 and SelectedDefaultly 25, across 26
   * entries. Inserting a name in the middle shifts the index of every later entry.
   */
  static
  {
    int index = 0;
    // These first four names are not among the properties declared in this class, yet they take
    // indices 0 to 3.
    propertyIndexMap.put( "AnchorDispValue", new Integer( index++ ) );
    propertyIndexMap.put( "TOCAnchor", new Integer( index++ ) );
    propertyIndexMap.put( "StyleName", new Integer( index++ ) );
    propertyIndexMap.put( "DisplayName", new Integer( index++ ) );

    propertyIndexMap.put( "BurstingDataSets", new Integer( index++ ) );
    propertyIndexMap.put( "RecipientDatasourceName", new Integer( index++ ) );
    propertyIndexMap.put( "RecipientQueryName", new Integer( index++ ) );
    propertyIndexMap.put( "RecipientMappingDisk", new Integer( index++ ) );
    propertyIndexMap.put( "RecipientMappingFTP", new Integer( index++ ) );
    propertyIndexMap.put( "RecipientMappingMail", new Integer( index++ ) );
    propertyIndexMap.put( "RecipientMappingSerVerSys", new Integer( index++ ) );

    propertyIndexMap.put( "BurstingKeyColumns", new Integer( index++ ) );
    propertyIndexMap.put( "RecipientColumns", new Integer( index++ ) );

    propertyIndexMap.put( "RecipientMappingGroup", new Integer( index++ ) );
    propertyIndexMap.put( "UserMailGroup", new Integer( index++ ) );
    propertyIndexMap.put( "PrivateFolderGroup", new Integer( index++ ) );

    propertyIndexMap.put( "RecipientMappingRole", new Integer( index++ ) );
    propertyIndexMap.put( "UserMailRole", new Integer( index++ ) );
    propertyIndexMap.put( "PrivateFolderRole", new Integer( index++ ) );

    propertyIndexMap.put( "RecipientMappingUser", new Integer( index++ ) );
    propertyIndexMap.put( "UserMailUser", new Integer( index++ ) );
    propertyIndexMap.put( "PrivateFolderUser", new Integer( index++ ) );

    // The three UsePrivateFolder flags and SelectedDefaultly come after all other entries rather
    // than beside their groups; moving them would change indices 22 to 25.
    propertyIndexMap.put( "UsePrivateFolderGroup", new Integer( index++ ) );
    propertyIndexMap.put( "UsePrivateFolderRole", new Integer( index++ ) );
    propertyIndexMap.put( "UsePrivateFolderUser", new Integer( index++ ) );
    propertyIndexMap.put( "SelectedDefaultly", new Integer( index++ ) );
  }

  public HashMap getIndecialMap()
  {
    // Every instance returns the same static map object, so a caller that modifies it changes the
    // map for all instances.
    return propertyIndexMap;
  }

  /**
   * Builds a multi-line dump that lists the name and default flag, the comma-separated bursting
   * data set names, then the recipient settings; unset mappings print as "null" because the
   * getters turn empty values into null.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append( "schema name: " ).append( this.getName() );
    sb.append( " [" );
    sb.append( "isSelectedDefaultly: " ).append( this.isSelectedDefaultly() );
    sb.append( "]" );
    sb.append( "\n" );
    sb.append( "{BurstingDataSetNames:[" );
    // The dump reads values through the interface methods, so it shows the normalised results
    // (nulls, zipped identifiers) rather than the raw properties.
    BurstingSchema bs = this;
    String[] bsNames = bs.getBurstingDataSetNames();
    for ( int i = 0; i < bsNames.length; i++ )
    {
      sb.append( bsNames[i] );
      if ( i < bsNames.length - 1 )
      {
        sb.append( "," );
      }
    }
    sb.append( "]" );
    sb.append( "\n" );
    BurstingRecipientSchema brs = bs.getBurstingRecipientSchema();
    sb.append( " BurstingRecipientSchema:{datasource:" ).append( brs.getDatasourceName() );
    sb.append( "; " ).append( "query: " ).append( brs.getQueryName() );
    sb.append( ";\n" );
    sb.append( "\t RecipientMappingIdentifiers: [" );
    RecipientMappingIdentifier[] ids = brs.getRecipientMappingIdentifiers();
    for ( int i = 0; i < ids.length; i++ )
    {
      sb.append( ids[i] );
      if ( i < ids.length - 1 )
      {
        sb.append( "," );
      }
    }
    sb.append( "];" );
    sb.append( "\n" );
    sb.append( "\t " ).append( "disk: " ).append( brs.getRecipientMappingDisk() );
    sb.append( ";" );
    sb.append( "\n" );
    sb.append( "\t " ).append( "ftp: " ).append( brs.getRecipientMappingFTP() );
    sb.append( ";" );
    sb.append( "\n" );
    sb.append( "\t " ).append( "mail: " ).append( brs.getRecipientMappingMail() );
    sb.append( ";" );
    sb.append( "\n" );
    sb.append( "\t " ).append( "version: " ).append( brs.getRecipientMappingServerVersionSystem() );
    sb.append( ";" );
    sb.append( "\n" );
    // Group, role and user print through BurstingRecipientServerInformationImpl.toString, or as
    // "null" when that level has no mapping.
    sb.append( "\t " ).append( "group: " ).append( brs.getRecipientServerInformationGroup() );
    sb.append( ";" );
    sb.append( "\n" );
    sb.append( "\t " ).append( "role: " ).append( brs.getRecipientServerInformationRole() );
    sb.append( ";" );
    sb.append( "\n" );
    sb.append( "\t " ).append( "user: " ).append( brs.getRecipientServerInformationUser() );
    sb.append( "}}" );
    return sb.toString();
  }

  public boolean canBeBrowse()
  {
    return false;
  }

  public boolean isSelectedDefaultly()
  {
    // The property is constructed with true, so a new schema reports itself as selected by default
    // until set otherwise.
    return selectedDefaultly.booleanValue();
  }

  public String getName()
  {
    // The schema name and the instance name are the same value, so renaming through either path
    // changes both.
    return getInstName();
  }
  
  public void setName( String name )
  {
    // Trees whose root is JetRootable go through setInstName; any other root uses
    // setInstNameDirectly.
    if (getRoot( this ) instanceof JetRootable)
    {
      setInstName( name );
    }
    else
    {
      setInstNameDirectly( name );
    }
  }

  public String getInstancePrefix()
  {
    // The tag is looked up from the runtime class name, so a subclass gets its own prefix;
    // afterInit puts this prefix in place of the old one.
    return ClassType.getClassTagByClassName( this.getClass().getName() );
  }

  public void setSelectedDefaultly( boolean b )
  {
    // This writes the property directly, even though the constructor marked it as not changeable
    // by others.
    this.selectedDefaultly.set( b );
  }

}
