package com.mirevo.security.api;

/**
 * Adds storage and memory control on top of the per-resource permission API.
 */
public interface CubeAuthorizeManager extends AuthorizeManager{
	//Save into cube directly
	public void saveToAuth(String principalId,String authName)throws Exception;
	
	//Clear the data in memory.
	public void clearMem();
	
	// Reload the data from storage.
	public void reload()throws Exception;
}
