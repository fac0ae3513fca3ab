/*
 * Holds Object values keyed by name in three separate groups (initial relation info, extend
 * function executors and properties), each with its own getter and setter.
 */
package jet.dataengine8.resource.api.resource;

public interface JConnectionSpec
{
    Object getInitialRelationInfo(String name);
    
    void setInitialRelationInfo(String name, Object value);
    
    Object getExtendFunctionExecutor(String name);
    
    void setExtendFunctionExecutor(String name, Object value);
    
    Object getProperty(String name);
    
    void setProperty(String name, Object value);
}
