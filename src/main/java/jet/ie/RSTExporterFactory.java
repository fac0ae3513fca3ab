/*
 * Chooses the RSTExporter implementation from a mode constant: WHOLE_MODEL gives RSTSaveControler
 * and SEGMENT_MODEL gives RSTBlockSaveController. Both overloads behave the same, except that one
 * also passes an RST file name to the constructor.
 */
package jet.ie;

public class RSTExporterFactory {

	public static final int WHOLE_MODEL = 0;
	public static final int SEGMENT_MODEL = 1;
	
	public static RSTExporter createRSTExporter(int exportModel, String rstFileName) throws VersionException {
		RSTExporter exporter = null;
		if (exportModel == WHOLE_MODEL){
			exporter = new RSTSaveControler(rstFileName);
		}else if(exportModel == SEGMENT_MODEL){
			exporter = new RSTBlockSaveController(rstFileName);
		}else{
			// Any other mode value, e.g. 2, fails with VersionException instead of returning null.
			throw new VersionException();
		}
		
		return exporter;
	}
	
	public static RSTExporter createRSTExporter(int exportModel) throws VersionException {
		RSTExporter exporter = null;
		if (exportModel == WHOLE_MODEL){
			exporter = new RSTSaveControler();
		}else if(exportModel == SEGMENT_MODEL){
			exporter = new RSTBlockSaveController();
		}else{
			throw new VersionException();
		}
		
		return exporter;
	}

}
