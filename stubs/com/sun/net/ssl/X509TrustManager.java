/*
 * Stand-in for the old com.sun.net.ssl API (removed from the JDK): an X.509 trust manager that
 * answers whether a chain is trusted, handed on to javax.net.ssl by SSLContext.
 */
package com.sun.net.ssl;

import java.security.cert.X509Certificate;

public interface X509TrustManager extends TrustManager
{
	public boolean isClientTrusted(X509Certificate[] chain);

	public boolean isServerTrusted(X509Certificate[] chain);

	public X509Certificate[] getAcceptedIssuers();
}
