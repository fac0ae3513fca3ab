/*
 * Declares a single accessor returning a UUID that identifies the implementing object.
 */
package com.mirevo.common;

import java.util.UUID;

public interface UniqueIdentifiable {
  UUID getUuid();
}
