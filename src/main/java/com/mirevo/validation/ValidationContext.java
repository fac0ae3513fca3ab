package com.mirevo.validation;

/**
 * The context of validation services.
 * 
 */
public interface ValidationContext {
}
