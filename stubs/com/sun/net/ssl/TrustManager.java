/*
 * Stand-in for the old com.sun.net.ssl API (removed from the JDK): a trust manager of that API.
 * SSLContext hands its trust managers on to javax.net.ssl.
 */
package com.sun.net.ssl;

public interface TrustManager
{
}
