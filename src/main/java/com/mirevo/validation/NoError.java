package com.mirevo.validation;

/**
 * Represents a validation result meaning no error during validation.
 */
public final class NoError extends ValidationError {

  /**
   * Creates the instance of <samp>NoError</samp>.
   */
  private NoError() {
    // The message is fixed; this is the only place it is set.
    this.errorMessage = "No Error";
  }

  private static NoError instance;

  /**
   * Creates the shared instance if it does not exist yet.
   */
  private static synchronized void createInstance() {
    if (NoError.instance == null) {
      NoError.instance = new NoError();
    }
  }

  /**
   * Gets the instance of <samp>NoError</samp>.
   * 
   * @return instance
   */
  public static NoError getInstance() {
    // The null check outside the lock skips synchronization once the instance exists;
    // createInstance checks again under the lock so only one instance is built.
    if (NoError.instance == null) {
      NoError.createInstance();
    }
    // The service compares results to this object by identity, so there must be only one.
    return NoError.instance;
  }
}
