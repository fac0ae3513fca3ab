/*
 * Holds the shared logic for text exporters. It reads a TextParameter into flags, waits for the
 * communicator, then opens a PrintWriter over the output stream in the communicator's encoding. It
 * walks page objects, resolves reference chains and filters each object through canExportToCSV
 * before passing sections and bodies to the abstract subclass writers. Helpers turn paragraphs
 * into strings, escape values and append line breaks. The later helpers read the flags that
 * getParameters sets, so the field defaults apply if it has not run first.
 */
package jet.export.text;

import com.mirevo.util.JRLog;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;
import java.util.StringTokenizer;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.DSBody;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.util.Propertiable;

abstract class SDFTextBase extends AbstractExporter
{
  public static final String EXP = ".txt";
  protected static final String CSV = ".csv";

  /**
   * Filled from the line.separator system property in the static initializer, and used only while
   * setForWin has not been called.
   */
  protected static String lineSeparator;
  protected char delimiter = ' ';
  protected char quoteMark = '"';

  protected boolean forWin;
  protected boolean hasHeadFoot = true;
  /**
   * Becomes true once setForWin runs, which tells addLineSeparator to ignore lineSeparator.
   */
  protected boolean hasSetSystem;
  protected boolean isCompress;
  protected boolean isRepeat;
  protected boolean isCSV;
  protected boolean useQuoteMark = true;
  protected boolean useDelimiter;

  protected PrintWriter textwriter;

  protected void getParameters(TextParameter parameter){
    setForWin(parameter.isForWinExport());
    hasHeadFoot = parameter.isHasHeadFoot();
    isCompress = parameter.isCompress();
    isRepeat = parameter.isRepeat();
    this.useDelimiter = parameter.isUseDelimiter();
    // The delimiter, and with it isCSV for a comma, changes only when useDelimiter is true;
    // otherwise the space default stays.
    if (useDelimiter)
      setDelimiter(parameter.getDelimiter());
    this.useQuoteMark = parameter.isUseQuoteMark();

     if (JRLog.isTrace(5)) {
       JRLog.indent("sdf text parameters");
       JRLog.trace(5, 5402101, parameter.isHasHeadFoot() + "");
       JRLog.trace(5, 5402102, parameter.isForWinExport() + "");
       JRLog.trace(5, 5402103, parameter.getResolution() + "");
       JRLog.trace(5, 5402104, parameter.isUseQuoteMark() + "");
       JRLog.trace(5, 5402105, parameter.isCompress() + "");
       JRLog.trace(5, 5402106, parameter.getDelimiter() + "flag("+useDelimiter+")");
       JRLog.trace(5, 5402107, parameter.isRepeat() + "");
       JRLog.deIndent("sdf text parameters");
     }
  }

  protected void free() {}

  protected void setDelimiter(char d)
  {
    this.delimiter = d;
    if (delimiter == ',') isCSV = true;
  }

  private void setForWin(boolean forWin)
  {
    this.forWin = forWin;
    hasSetSystem = true;
  }

  protected void publish(BufferedOutputStream ios) throws IOException, JRStopEngineException
  {
    // The communicator must finish before its encoding is read.
    waitCommunicator();

    String encoding = _commu.getEncoding();
    // A null encoding falls back to UTF-8.
    if (encoding == null) {
      encoding = "UTF-8";
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, 5402006);
      }
    }

    textwriter = new PrintWriter(new OutputStreamWriter(ios, encoding));
  }

  protected void writePage(DSPage page, boolean flag)
  {
    int cnt = page.size();
    for (int i=0; i<cnt; i++){
      JRObjectResult obj = page.getObject(i);
      // References are resolved first, so the filter and the type test below see the real object.
      obj = getFactOject(obj);
      int objType = obj.getObjectType();
      if (!canExportToCSV(obj)) continue;
      // Types with bit 0x0200 set go to writeSection and type 0x40021 goes to writeBody, both at
      // level 0 with the caller's flag; other types are skipped.
      if ((objType & 0x0200) == 0x0200){
        writeSection((DSSection)obj, 0, flag);
      }else if (objType == 0x40021){
        writeBody((DSBody)obj, 0, flag);
      }
    }
  }


  protected final JRObjectResult getFactOject(JRObjectResult obj)
  {
    JRObjectResult edge = obj;
    int type = obj.getObjectType();
    // Follows DSReference links until it reaches a non-reference type, so a chain of several
    // references yields its final target.
    while (type == 0x2000){
      edge = ((DSReference)edge).getRefData();
      type = edge.getObjectType();
    }
    return edge;
  }

  protected abstract void writeSection(DSSection section, int level, boolean flag);

  protected abstract void writeBody(DSBody body, int level, boolean flag);

  protected String getParagraphValue(DSParagraph paragph)
  {
    // Children are joined in list order, because zOrder returns the list unchanged. Only paragraph
    // text and RenderText fields add text, and null text adds nothing, so an empty paragraph gives
    // an empty string.
    List objects = zOrder(paragph.getChildren());
    int cnt = objects.size();
    String rtn = "";
    if (cnt > 0){
      JRObjectResult obj;
      for (int i=0; i<cnt; i++){
        obj = (JRObjectResult)objects.get(i);
        if (!canExportToCSV(obj)) continue;

        if (obj instanceof DSParagraphText){
          String str = ((DSParagraphText)obj).getText();
          if (str != null) rtn += str;
        }else if (obj instanceof DSField){
          DSField field = (DSField)obj;
          if (field.getRender() instanceof RenderText){
            String str = field.toString();
            if (str != null) rtn += str;
          }
        }
      }
    }
    return rtn;
  }

  protected final boolean canExportToCSV(JRObjectResult obj) {
    // Only visible results can pass. Types 40, 128 and 71 are rejected outright, and the rest must
    // not be Invisible and must have ExportToCSV set.
    boolean export = (obj instanceof JRVisiableResult);
    if (export){
      int objType = obj.getObjectType();
      if(objType == 40) {
        return false;
      }
      if (objType == 128) {
        return false;
      }
      if (objType == 71) {
        return false;
      }
      export = (!getBooleanProperty(obj, "Invisible") && getBooleanProperty(obj, "ExportToCSV"));
      if(export) {
        if(obj.getObjectType() == 262178) { //in this case the width and height have no meaning, they can be 0
          export = true;
        } else if(((JRVisiableResult)obj).getWidth() <= 0 || ((JRVisiableResult)obj).getHeight() <= 0) {
          if(JRLog.isError(2)) {
            JRLog.error(2, 2402104, String.valueOf(((JRVisiableResult)obj).getObjectType()));
            JRLog.error(2, 2402105, ((JRVisiableResult)obj).getWidth() + "*" + ((JRVisiableResult)obj).getHeight());
          }
          export = false;
        }
      }
      if (export) {
        switch (objType)
        {
        case 33:
        case 37:
          // Types 33 and 37 are cast to DSSubReport and export only when the subreport is not in
          // error.
          DSSubReport subReport = (DSSubReport) obj;
          export = !subReport.isError();
          break;
        case 264:
          export = false;
          break;
        case 513:
        case 514:
        case 515:
        case 516:
        case 517:
        case 518:
        case 2561:
        case 2562:
        case 2563:
        case 2564:
          // Header and footer types follow the hasHeadFoot flag.
          export = hasHeadFoot;
          break;
        default:
          break;
        }
      }
    }
    return export;
  }

  protected final String prepareText(String value)
  {
    boolean requireQuotes = false;
    String rtn = "";
    // Null or empty input returns an empty string.
    if (value != null && value.length() > 0){
      if(useDelimiter && value.indexOf(delimiter)>=0) {
        requireQuotes = true;
      }
      StringBuffer escaped = new StringBuffer();
      // With delimiters returned as tokens, each double quote is doubled, so a"b becomes a""b. Any
      // comma or quote, or the configured delimiter when useDelimiter is on, marks the value as
      // needing quotes.
      StringTokenizer tokens = new StringTokenizer(value, ",\"", true);
      String token = null;
      while(tokens.hasMoreTokens()) {
        token = tokens.nextToken();
        if(",".equals(token)) {
          requireQuotes = true;
          escaped.append(",");
        } else if("\"".equals(token)) {
          requireQuotes = true;
          escaped.append("\"\"");
        } else {
          escaped.append(token);
        }
      }

      rtn = escaped.toString();
      // The value is wrapped in quoteMark only when requireQuotes is set and useQuoteMark is
      // false.
      if (requireQuotes && !useQuoteMark) {
        rtn = quoteMark + rtn + quoteMark;
      }
    }
    return rtn;
  }

  protected final void addLineSeparator(StringBuffer paragraph)
  {
    // An explicit forWin choice gives \r\n or \n; without one, the platform separator is appended.
    if (hasSetSystem){
      if (forWin)
        paragraph.append("\r\n");
      else paragraph.append("\n");
    }else paragraph.append(lineSeparator);
  }

  protected final List zOrder(List objects)
  {
    return objects;
  }



  private boolean getBooleanProperty(JRObjectResult obj, String property) {
    return CCUtil.getBooleanPropertyByName(obj, property);
  }

  protected boolean isTextField(DSField field)
  {
    // A missing renderType counts as text; otherwise only values 0 and 4 do, and the property
    // object is cast to Integer.
    Propertiable prop = field.getPropertyByName("renderType");
    if (prop != null)
    {
      int rtype = ((Integer)prop.getObject()).intValue();
      if (rtype == 0 || rtype == 4)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    else
    {
      return true;
    }
  }

  protected void waitCommunicator()
  {
    // Blocks until the communicator finishes, then traces the elapsed milliseconds when level-4
    // tracing is enabled.
    long start = System.currentTimeMillis();
    _commu.waitFinished();
    long end = System.currentTimeMillis();
    if (JRLog.isTrace(4)) {
      JRLog.trace(2,"Wait communicator times:(" + (end - start) + ")");
    }
  }

  static { lineSeparator = System.getProperty("line.separator");}
}
