package jet.dataengine.groupengine.group;

import jet.dataengine.api.DSException;
import jet.dataengine.api.group.MContextInfo;
import jet.dataengine.api.group.MOpenExecutor;
import jet.dataengine.api.group.MastDetailExeFactory;
import jet.dataengine.api.group.MastDetailExecutor;

/**
* <p>Title: MstDetlExeConcreteFactory.java </p>
 *
 * <p>Description: <br>Mast/Detail的具体工厂类 </p>
*/

public class MstDetlExeConcreteFactory extends MastDetailExeFactory {

	/**
	 * build the executor for the open mode
	 * @param aContextInfo the object of MContextInfo
	 * @return  MOpenExecutor
	 * @throws DSException  exception
	 */
	protected MOpenExecutor buildMOpen(MContextInfo aContextInfo) throws DSException {

		// Open mode walks the live group trees and keeps no copy of records.
		return new MOpenExecutorImpl(aContextInfo);
	}

	/**
	 * build the executor for the close mode
	 * @param aContextInfo the object of MContextInfo 
	 * @return  MastDetailExecutor
	 * @throws DSException  exception
	 */
	protected MastDetailExecutor buildMClose(MContextInfo aContextInfo) throws DSException {
	
		// Close mode copies the records into a buffer when built, so later changes to the groups
		// are not seen.
		return new MastDetailExecutorImpl(aContextInfo);
	}
}
