package jet.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * This class holds info of an existing Data Engine. 
 **/

public class DataEngineInfo{

    /**
     * Any array may be null, which omits its section from toString. Null entries print as "null".
     */
    RawDataQueryInfo[] rawDataQueryInfo = null;
    GroupQueryInfo[] groupQueryInfo = null;
    CubeQueryInfo[] cubeQueryInfo = null;
    HDSQueryInfo[] hdsQueryInfo = null;

    /**
     * Set an array of RawData Queries' Info.
     * @param rawDataQueryInfo Array of RawData Queries' Info.
     */
    public void setRawDataQueryInfo(RawDataQueryInfo[] rawDataQueryInfo){
        // The array is kept by reference, so later changes to the caller's array show here.
        this.rawDataQueryInfo = rawDataQueryInfo;
    }

    /**
     * Get an array of RawData Queries' Info.
     * @return rawDataQueryInfo Array of RawData Queries' Info.
     */
    public RawDataQueryInfo[] getRawDataQueryInfo(){
        return rawDataQueryInfo;
    }

    /**
     * Set an array of Group Queries' Info.
     * @param groupQueryInfo Array of Group Queries' Info.
     */
    public void setGroupQueryInfo(GroupQueryInfo[] groupQueryInfo){
        this.groupQueryInfo = groupQueryInfo;
    }

    /**
     * Get an array of Group Queries' Info.
     * @return groupQueryInfo Array of Group Queries' Info.
     */
    public GroupQueryInfo[] getGroupQueryInfo(){
        return groupQueryInfo;
    }
    
    /**
     * Set an array of Cube Queries' Info.
     * @param cubeQueryInfo Array of Cube Queries' Info.
     */
    public void setCubeQueryInfo(CubeQueryInfo[] cubeQueryInfo){
        this.cubeQueryInfo = cubeQueryInfo;
    }

    /**
     * Get an array of Cube Queries' Info.
     * @return cubeQueryInfo Array of Cube Queries' Info.
     */
    public CubeQueryInfo[] getCubeQueryInfo(){
        return cubeQueryInfo;
    }
    
    /**
     * Set an array of HDS Queries' Info.
     * @param hdsQueryInfo Array of HDS Queries' Info.
     */
    public void setHDSQueryInfo(HDSQueryInfo[] hdsQueryInfo){
        this.hdsQueryInfo = hdsQueryInfo;
    }

    /**
     * Get an array of HDS Queries' Info.
     * @return hdsQueryInfo Array of HDS Queries' Info.
     */
    public HDSQueryInfo[] getHDSQueryInfo(){
        return hdsQueryInfo;
    }

    /**
     * Displays info of all opened Queries.
     */
    public String toString(){

        // Each section is a header followed by every entry's toString split into lines, each
        // starting with newline and tab. Only the raw-data header has no leading newline, so
        // output starts with "\n" when that section is absent.
        StringBuffer retVal = new StringBuffer();

        if(rawDataQueryInfo != null){

            retVal.append("Raw Data Queries:");

            for(int i=0; i<rawDataQueryInfo.length; i++){
                if(rawDataQueryInfo[i] == null)
                    retVal.append("\n\tnull");
                else{
                    // readLine splits on \n, \r or \r\n, so multi-line entries come out uniformly
                    // indented. Reading from a string does not do real I/O, which is why the catch
                    // is empty.
                    BufferedReader br = 
                        new BufferedReader(new StringReader(rawDataQueryInfo[i].toString()));
                    String line = null;
                    try{
                        while((line=br.readLine()) != null)
                            retVal.append("\n\t").append(line);
                    } catch(IOException e){
                        // Do nothing.
                    }
                }
            }
        }

        // Same layout as above.
        if(groupQueryInfo != null){

            retVal.append("\nGroup Queries:");

            for(int i=0; i<groupQueryInfo.length; i++){
                if(groupQueryInfo[i] == null)
                    retVal.append("\n\tnull");
                else{
                    BufferedReader br = 
                        new BufferedReader(new StringReader(groupQueryInfo[i].toString()));
                    String line = null;
                    try{
                        while((line=br.readLine()) != null)
                            retVal.append("\n\t").append(line);
                    } catch(IOException e){
                        // Do nothing.
                    }
                }
            }
        }

        // Same layout as above.
        if(cubeQueryInfo != null){

            retVal.append("\nCube Queries:");

            for(int i=0; i<cubeQueryInfo.length; i++){
                if(cubeQueryInfo[i] == null)
                    retVal.append("\n\tnull");
                else{
                    BufferedReader br = 
                        new BufferedReader(new StringReader(cubeQueryInfo[i].toString()));
                    String line = null;
                    try{
                        while((line=br.readLine()) != null)
                            retVal.append("\n\t").append(line);
                    } catch(IOException e){
                        // Do nothing.
                    }
                }
            }
        }

        // Same layout as above.
        if(hdsQueryInfo != null){

            retVal.append("\nHDS Queries:");

            for(int i=0; i<hdsQueryInfo.length; i++){
                if(hdsQueryInfo[i] == null)
                    retVal.append("\n\tnull");
                else{
                    BufferedReader br = 
                        new BufferedReader(new StringReader(hdsQueryInfo[i].toString()));
                    String line = null;
                    try{
                        while((line=br.readLine()) != null)
                            retVal.append("\n\t").append(line);
                    } catch(IOException e){
                        // Do nothing.
                    }
                }
            }
        }

        return retVal.toString();
    }

}
