/*
 * Declares the factory and description operations for single report components: database, text,
 * parameter, system, map and crosstab header fields, pictures, area texts and 2D geometry shapes.
 * It also covers inserting a field into a containable owner and removing it. The int constants
 * give a code to each component kind, grouped by prefix. Creators form overload ladders that add
 * label, data field name, orientation and alignment step by step, and info objects such as
 * DisplayFieldInfo, AreaTextInfo and GeometryObjInfo let a component be described and rebuilt.
 */
package jet.reportLogic.objectLogic;

import jet.controls.JetContainable;
import jet.report.JetRpt2DGeometryObject;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportset.DataSet;

public interface SimpleComponentLogic
{
  /**
   * All twenty-two codes are distinct, but they are neither contiguous nor ordered by group, so a
   * kind must be tested by equality rather than by a range, and a new code must not reuse any
   * value here.
   */
  public static final int FIELD_SIMPLE_DBFIELD = 10;
  public static final int FIELD_CROSSTABLE_AGGFIELD = 20;
  public static final int FIELD_CROSSTABLE_AGGSPECIALFIELD = 130;
  public static final int FIELD_CROSSTABLE_HDDBFIELD = 22;
  public static final int FIELD_SIMPLE_MAPDBFIELD = 60;

  public static final int FIELD_SIMPLE_PARAMETERFIELD = 45;
  public static final int FIELD_SIMPLE_SYSTEMFIELD = 37;
  public static final int FIELD_SIMPLE_TEXTFIELD = 9;
  public static final int FIELD_CROSSTABLE_HDTEXTFIELD = 43;
  public static final int FIELD_CROSSTABLE_HDDBTITLEFIELD = 131;
  public static final int FIELD_CROSSTABLE_HDLABELFIELD = 129;
  public static final int FIELD_SIMPLE_MAPTEXTFIELD = 59;
  public static final int FIELD_SIMPLE_MAPADDTEXTFIELD = 323;
  public static final int PICTURE_SIMPLE_PICTURE = 12;
  public static final int TEXT_COMPLEX_AREATEXT = 320;
  public static final int TEXT_COMPLEX_AREADBTEXT = 321;
  /**
   * The shape codes run from 3 to 7, with the polyline far off at 322, next to the area text codes
   * 320 and 321 and the map add-text code 323.
   */
  public static final int SHAPE_GEOMETRY_LINE = 5;
  public static final int SHAPE_GEOMETRY_BOX = 4;
  public static final int SHAPE_GEOMETRY_ARC = 3;
  public static final int SHAPE_GEOMETRY_OVAL = 6;
  public static final int SHAPE_GEOMETRY_ROUNDBOX = 7;
  public static final int SHAPE_GEOMETRY_POLYLINE = 322;

  public JetRptField createSimpleField(String label, int orientation);

  public JetRptField createSimpleField(String labelStr, String dataFieldName, int orientation);

  /**
   * Takes the owner as a JetContainable together with an index; removeField takes only the field,
   * so the owner is not named on removal.
   */
  public JetRptField insertField(JetContainable owner, JetRptField field, int index);

  public JetRptField removeField(JetRptField field);

  public JetRptField createCrosstableField(int dimension, int orientation);

  public JetRptField createCrosstableField(int dimension, String dataField, int orientation);

  /**
   * Takes the field's Class object, so the concrete field type is picked at run time; the raw
   * Class type does not limit it to JetRptField subclasses at compile time.
   */
  public JetRptField createField(Class fieldClass, int orientation);

  public JetRptField createField(Class fieldClass, String dataFieldName, int orientation);

  public int getSimpleComponentType(JetRptField field);

  public JetRptMultiValueContainer createMultiValueContainer(int orientation);

  /**
   * Alignment extends the label, data field and orientation ladder; the text, DB, parameter, map
   * and crosstab header creators below likewise each have a form with and without alignment.
   */
  public JetRptField createSimpleField(String labelStr, String dataFieldName, int orientation, int alignment);

  public JetRptField createSimpleField(String dataFieldName, int orientation, int alignment);

  public JetRptField createCrosstableField(int dimension);

  public JetRptSystemField createSystemField(int orientation);

  public JetRptSystemField createSystemField(int orientation, int alignment);

  public JetRptSystemField createSystemField(String fieldExp);

  public JetRptSystemField createSystemField(String label, int orientation);

  public JetRptTextField createTextField(String text);

  public JetRptTextField createTextField(String text, int alignment);

  public JetRptDBField createDBField(String dataFieldName);

  public JetRptDBField createDBField(String dataFieldName, int alignment);

  public JetRptDBField createDBField(String labelStr, String dataFieldName);

  public JetRptDBField createDBField(String labelStr, String dataFieldName, int alignment);

  public JetRptParameterField createParameterField(String paramName);

  public JetRptParameterField createParameterField(String paramName, int alignment);

  public JetRptMapDBField createMapDBField(String dataFieldName);

  public JetRptMapDBField createMapDBField(String dataFieldName, int alignment);

  public JetRptMapDBField createMapDBField(String labelStr, String dataFieldName);

  public JetRptMapDBField createMapDBField(String labelStr, String dataFieldName, int alignment);

  public JetRptMapTextField createMapTextField(String empty, int alignment);

  public JetRptMapTextField createMapTextField(String empty);

  public JetRptCTHdDBField createCTHdDBField();

  public JetRptCTHdDBField createCTHdDBField(int alignment);

  public JetRptPicture createSimplePicture(String path, int dataFieldName, int orientation);

  public JetRptPicture createSimplePicture(String labelStr);

  /**
   * Same signature as createField(DisplayFieldInfo) in SectionObjectLogic; createFieldInfo below
   * goes the other way and needs a DataSet.
   */
  public JetRptField createField(DisplayFieldInfo dispFldInfo);

  public DisplayFieldInfo createFieldInfo(JetRptField field, DataSet ds);

  public AreaTextInfo createAreaTextInfo(JetRptAreaText areaText);

  /**
   * Only the DB variant takes a DataSet, matching createAreaDBText, which also needs a data field
   * name.
   */
  public AreaTextInfo createAreaTextInfo(JetRptAreaDBText areaDBText, DataSet ds);

  public GeometryObjInfo createGeometryInfo(JetRpt2DGeometryObject geometryObj);

  public JetRptAreaText createAreaText(String text);

  public JetRptAreaText createAreaText(AreaTextInfo textInfo);

  public JetRptAreaDBText createAreaDBText(String label, String dataFieldName);

  public JetRptAreaDBText createAreaDBText(AreaTextInfo dbTextInfo);

  public JetRpt2DGeometryObject createGeometryObject(GeometryObjInfo geometryInfo);

  /**
   * Applies a GeometryObjInfo to an existing geometry object instead of making a new one as
   * createGeometryObject does.
   */
  public void resetPropertiesToGeometryObj(JetRpt2DGeometryObject geometryObj, GeometryObjInfo geometryInfo);
}
