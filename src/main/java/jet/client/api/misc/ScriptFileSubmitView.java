/*
 * Reads a script file of tag-delimited sections, expands each task section and submits it to the
 * report server, and builds a per-task report in outMessage. The constructor runs the whole
 * pipeline. readFile loads the text, and parseTasks splits it into a Hashtable keyed by tag name,
 * with task bodies stored as task0, task1 and so on. processTasks then passes each task in numeric
 * order through buildTaskBody, which inlines do<name> references, and executeTask, which validates
 * the task, checks permission and submits it. The fields success, taskNumber and outMessage carry
 * state between these steps, and callers read the result afterwards through getOutMessage.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.JCliResource;
import jet.client.api.JRClient;
import jet.cs.CSUtil;

public class ScriptFileSubmitView{
   
   public static final String TASK_START =  "task";
   public static final String TASK_END = "/";
   public static final String TAG_START = "<";
   public static final String TAG_END = ">";
   public static final String DO_ADD ="do";
   /**
    * Static, so each new instance overwrites the content seen by all instances.
    */
   private static String fileContent="" ;
   /**
    * One-based count of executeTask calls, used as the number in every "Task[n]" message line,
    * whether or not the task was accepted.
    */
   int taskNumber=0;
   
   public static final String COMPART_STR = "/:;,?|";
   String baseUrl=null;
   String userName = null;
   String outMessage = null;
   String fileName= null;
   
   /**
    * Cleared by parseTasks when a tag's opening or closing form can't be located; when it is
    * false, no task is run and only CS_MSG_177 is reported.
    */
   boolean success=true;

   /**
    * All work happens here, so the outcome is available from getOutMessage as soon as construction
    * returns.
    */
   public ScriptFileSubmitView(File file, String user, String url) {
 
       baseUrl=url;
        if(!url.endsWith("/")){
            url = new StringBuffer().append(url).append("/").toString();
        }
        userName = user;
        fileName= file.toString();
        Hashtable tasks= new  Hashtable();
        fileContent=readFile(file);
        tasks=parseTasks(fileContent);
        if(success){
        processTasks(tasks, fileContent);
        }
        else{
          outMessage=JCliResource.getMessage("CS_MSG_177");
        }
       
     
   }//end constructor
   
   /**
    * Reads one byte at a time and widens each byte to a char, so no character-set decoding
    * happens. Reading stops at end of stream or at the first zero byte; on IOException the text
    * read so far, possibly empty, is returned after logging.
    */
   private String readFile(File fileName){
		String ret = "";
		int c = 0;
		try
       {
            InputStream ByteReader = new FileInputStream(fileName);
             c = ByteReader.read();
			while
    		  		(c > 0)
    	   	{
              ret = new StringBuffer().append(ret).append((char)c).toString();
              c = ByteReader.read();
        	}
       	}
    	catch
	    	(IOException e2)
    	{
           JDebug.WARNING(e2);
		}
		 return ret;
    
	}
   /**
    * Returns the index of the first '<', or -1 when the text is null, blank or has no '<'.
    */
   private int findOpenTag(String stringBuffer) {
      String calltree ="";
      if((stringBuffer==null) || (stringBuffer.trim().length()<1)){
          return -1;
          }        
      int in = stringBuffer.indexOf(TAG_START);
            
      if(in>=0 && in<stringBuffer.length()){
            return in;
      }
      return -1;
   }
  
   /**
    * Returns the index of the first '>', or -1 when the text is null, blank or has no '>'.
    */
   private int findCloseTag(String stringBuffer) {
      String calltree ="";
      if((stringBuffer==null) || (stringBuffer.trim().length()<1)){
          return -1;
          }        
      int in = stringBuffer.indexOf(TAG_END);
            
      if(in>=0  ){
            return in;
      }
      return -1;
   }
 
  
   /**
    * Repeatedly takes the first tag name in the remaining text, cuts the text past that tag, and
    * for non-do tags stores everything up to the matching closing tag. The text shrinks with each
    * stored section until no '<...>' is left.
    */
   private Hashtable parseTasks(String content){
        String stringBuffer = content;
        String stringCompare = null;
        String remain = null;
        int taskCount=0;
      
        Hashtable tasks  =new Hashtable();
        int startIndex=0;
        int endIndex=0;
        while(extractTagName(stringBuffer)!=null){
            String tagName=extractTagName(stringBuffer);
            // Case-insensitive search for "<tagName>", where tagName is the text between the first
            // '<' and the next '>'.
            startIndex = findTagIndex(stringBuffer, tagName );
            // tag not found
            if(startIndex<0){
                stringBuffer=null;
                success=false;
                continue;
            }
            
            // remove leading stuff
            stringBuffer=stringBuffer.substring(startIndex + tagName.trim().length()+3);
            // need to save the info
            if(tagName.startsWith(DO_ADD)){
                    // At top level only the opening tag of a do<name> reference is consumed; the
                    // reference is resolved later inside a task body by buildTaskBody.
                    continue;
                }
            endIndex = findTagIndex(stringBuffer, "/" + tagName);
            if(endIndex >0 ){
                //save the info into a hashtable
                String taskBody=stringBuffer.substring(0, endIndex-1);
                if(tagName.equalsIgnoreCase(TASK_START)){
                   tagName+=Integer.toString(taskCount);//append a count so that more than one task can be added.
                   taskCount++;
                }
                if (tagName.toLowerCase().startsWith("email") ||
                    tagName.toLowerCase().startsWith("mail")) {
                    // Turns a multi-line mail section into a single line of '&'-joined entries
                    // when buildTaskBody later inlines it into a task.
                    taskBody = taskBody.replace('\n','&');
                }

                // Hashtable.put replaces an earlier body stored under the same key, so only the
                // last of repeated non-task sections with the same name is kept.
                tasks.put(tagName, taskBody);
                stringBuffer=stringBuffer.substring(endIndex + ("/" + tagName).length()+1);
            } else{
                // No closing tag was found after the opening tag, or it sits at position 0.
                success=false;
            }
        }
        return tasks;
        
   }
   
   /**
    * Case-insensitive, so "<TASK>" matches the name "task"; returns the first match or -1.
    */
   private int findTagIndex(String stringBuffer, String tagName){
      int in = -1;
      
      if(stringBuffer.toLowerCase().indexOf((TAG_START+tagName+TAG_END)
      .toLowerCase()) >=0){
         in= stringBuffer.toLowerCase().indexOf
         ((TAG_START+tagName+ TAG_END).toLowerCase());
      }
      
      return in;
      
   }

   
   /**
    * Returns the text between the first '<' and the next '>' after it. For example, "x<task>y"
    * gives "task". It returns null when there is no '<', no following '>', or the pair is empty as
    * in "<>".
    */
   private String extractTagName(String stringBuffer) {
          String tag =null;
          
          if ((stringBuffer==null)||(stringBuffer.trim().length()<=0)){
             return tag;   
            }
          
          int openTag=findOpenTag(stringBuffer);
          
          int closeTag = -1;
          if (openTag>=0){
            stringBuffer=stringBuffer.substring(openTag+1); 
            closeTag=findCloseTag(stringBuffer);
            if((closeTag>0)&&(closeTag<=stringBuffer.length())){                
                  tag=stringBuffer.substring(0, closeTag);
            }
             
          }
          
          return tag;
   }
    
  /**
   * Runs one task per key that begins with "task", case-insensitively, and reports CS_MSG_177 if
   * there is none.
   */
  private void processTasks(Hashtable tasks, String stringBuffer){
      
      int count=0;
      String tempBuffer=null;
      Enumeration keyEnum = tasks.keys();
      String keyValue=null;
      boolean found=false;
      while(keyEnum.hasMoreElements()){
         keyValue=(String)keyEnum.nextElement();
         if(keyValue.toLowerCase().startsWith(TASK_START.toLowerCase())){
             found=true;
             // Looks up "task"+count instead of using the enumerated key, so tasks run as task0,
             // task1 and so on regardless of the Hashtable's enumeration order.
             tempBuffer = (String)tasks.get(keyValue.substring(0, TASK_START.length())
             +Integer.toString(count));
             tempBuffer=buildTaskBody(tasks, tempBuffer);
             executeTask(tempBuffer);
             count++;
         }
      }
      if((!found) ){
            outMessage=JCliResource.getMessage("CS_MSG_177");
       }
  }
   
   /**
    * Copies the body while removing every tag; a do<name> tag whose name is a stored key is
    * replaced by that key's body. For example, "a=1\n<domail>\nb=2" with mail stored as "x=1&y=2"
    * becomes "a=1\nx=1&y=2\nb=2". It returns null for a null or blank body.
    */
   private String buildTaskBody(Hashtable tasks, String stringBuffer){
      
      String stringCompare = null;
      String remain = null;
      String NewBuffer = null;
      int startIndex=-1;
      if((stringBuffer==null)||(stringBuffer.trim().length()<1)){
          return null;
          }
      while(extractTagName(stringBuffer)!=null){
            //get the tag name 
            String tagName=extractTagName(stringBuffer);
            
            int index = findTagIndex(stringBuffer, tagName );
             // substring never returns null, so NewBuffer is non-null from the first tag on, which
             // the += below relies on.
             if(stringBuffer.substring(0, index)!=null){
               if(NewBuffer!=null){
                   NewBuffer+= stringBuffer.substring(0, index);
               }
               else{
                   NewBuffer = stringBuffer.substring(0, index);
               }
            }
             // Skips "<name>", which is the name length plus 2 characters.
             stringBuffer=stringBuffer.substring(index + tagName.trim().length()+2);
            
             // a do<name> tag is replaced by the body stored under <name>
             if(tagName.toLowerCase().startsWith(DO_ADD.toLowerCase())
                     && tasks.get(tagName.substring(DO_ADD.length()))!=null){
                 NewBuffer+=(String)tasks.get(tagName.substring(DO_ADD.length()));
             }
              
      }// end while
       // Appends the text that follows the last tag.
       if(stringBuffer !=null){
        if(NewBuffer!=null){   
            NewBuffer+=stringBuffer;
        }
        else{
            NewBuffer=stringBuffer; 
        }
     }
   
            
      return NewBuffer;
      
   }
   
   
      /**
       * Turns an expanded task body into properties, checks them, and submits the task. Every path
       * appends exactly one "Task[n]" line to outMessage, or two lines on a successful submit.
       */
      private void executeTask(String tempBuffer){
        taskNumber++;
        String taskBody ="";
        String keyStr="";
        String uid="";
        String errMsg="";
        Properties prop = new Properties();
        prop=CSUtil.parseQueryWithTag(tempBuffer,CSUtil.LINE);
        // Any task id in the script is dropped, and the task is submitted as the user passed to
        // the constructor.
        prop.remove("jrs.task_id");
        prop.put("jrs.uid",userName);
        String taskClass=(String)prop.get("jrs.task_class");
        String catalog=(String)prop.get("jrs.catalog");
        // Spaces in catalog and report are encoded as %20 because both become part of the request
        // URL.
        catalog=CSUtil.replaceSubstrings(catalog, " ", "%20");
        String report=(String)prop.get("jrs.report") ;
        report=CSUtil.replaceSubstrings(report, " ", "%20");
        String LaunchType=(String)prop.get("jrs.launch_type");
         // A task missing any of the class, catalog, report or launch type is not submitted and is
         // reported with CS_MSG_177.
         if((taskClass==null || (taskClass.trim().length()<1))||
        (catalog == null || (catalog.trim().length()<1)) ||
                (report == null || (report.trim().length()<1)) ||
                    (LaunchType == null || (LaunchType.trim().length()<1))){
           if(outMessage==null){        
                outMessage=("Task[" + taskNumber + "] "+ JCliResource.getMessage("CS_MSG_177")+"\n");
           }    
           else{
            outMessage+= ("Task[" + taskNumber + "] "+JCliResource.getMessage("CS_MSG_177") + "\n");
           } 
         }
         else if(!(taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.UpdateRptTask") ||
        	(taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PublishToDiskTask")) ||
        	(taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.SendJRMailTask")) ||
        	(taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PrintRptTask")) ||
        	(taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.ValueTriggerTask")) ||
        	(taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.SendMailTask")) ||
        	(taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PublishRptTask")))){
           if(outMessage== null){ 
                outMessage=new StringBuffer().append("Task[").append(taskNumber).append("] ").append(
                     JCliResource.getMessage("CS_MSG_177")).append("\n").toString();
            }
           else{
             outMessage+= new StringBuffer().append("Task[").append(taskNumber).append("] ").append(
                     JCliResource.getMessage("CS_MSG_177")).append("\n").toString();
           }    
              
         }

        else{
         boolean reportPermission=false;
         try{
            // Any exception from the permission check counts as no permission, reported with
            // CS_MSG_178.
            reportPermission=JRClient.hasPermissionOk(null, baseUrl, catalog, report);
            }catch (Exception e){
              reportPermission=false;
            }
			
         if(!reportPermission){
                errMsg= ("Task[" + taskNumber + "] in " + fileName + "\n" +
                       JCliResource.getMessage("CS_MSG_178") + "\n");
                if(outMessage==null){        
                    outMessage=errMsg;
                 }    
                 else{
                     outMessage+= errMsg;
                 }
           }
          
           else{
             try{
                String taskID="";
                // The trailing slash keeps catalog and report as separate path segments in baseUrl
                // + catalog + report.
                if(!catalog.endsWith("/")){
                        catalog = new StringBuffer().append(catalog).append("/").toString();
                        
                    }
                taskID=JRClient.submitTask(null, baseUrl + catalog + report, prop);
                if(outMessage==null){
                     outMessage= new StringBuffer().append("Task[").append(taskNumber).append
                                             ("] Task ID:").append(taskID).append("\n").toString();
                       
                      }
                    else{
                     outMessage+= new StringBuffer().append("Task[").append(taskNumber).append
                                             ("] Task ID:").append(taskID).append("\n").toString();
                    }
                // outMessage is already non-null here, so += appends to it. An empty task id is
                // reported as not loaded.
                if(taskID.trim().length() > 0){
                    outMessage+= new StringBuffer().append("Task[").append(taskNumber).append("] in ").append(fileName)
                                             .append(" has been loaded successful.").append("\n").toString();
                   }
                    else{
                     outMessage+= new StringBuffer().append("Task[").append(taskNumber).append("] in ").append(fileName)
                                             .append(" has not been loaded .").append("\n").toString();
                    }
                   
             }catch (Exception e){
                   // A failed submit is reported as not loaded instead of being propagated, so
                   // later tasks still run.
                   if(outMessage==null){   
	                outMessage =new StringBuffer().append("Task[").append(taskNumber).append("] in ").append(fileName)
						.append(" has not been loaded .").append("\n").toString();
					}
                   else{  
	                   outMessage+=new StringBuffer().append("Task[").append(taskNumber).append("] in ").append(fileName)
						.append(" has not been loaded .").append("\n").toString();
                 	}
             }// end catch
         }// end else

      }
      
}
   
   /**
    * Returns the newline-separated report built during construction, one or more "Task[n]" lines
    * per task or a single CS_MSG_177 message.
    */
   public String getOutMessage(){
       return outMessage;
       }
   
}
