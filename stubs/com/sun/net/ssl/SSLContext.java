/*
 * Stand-in for the old com.sun.net.ssl API (removed from the JDK): hands on to
 * javax.net.ssl.SSLContext, with the old-form trust managers wrapped as javax.net.ssl ones.
 */
package com.sun.net.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocketFactory;

public class SSLContext
{
	private final javax.net.ssl.SSLContext context;

	private SSLContext(javax.net.ssl.SSLContext context)
	{
		this.context = context;
	}

	/**
	 * The old protocol name SSL gives the JDK's TLS context.
	 */
	public static SSLContext getInstance(String protocol) throws NoSuchAlgorithmException
	{
		return new SSLContext(javax.net.ssl.SSLContext.getInstance("SSL".equals(protocol) ? "TLS" : protocol));
	}

	public void init(KeyManager[] km, TrustManager[] tm, SecureRandom random) throws KeyManagementException
	{
		javax.net.ssl.TrustManager[] tms = null;
		if (tm != null)
		{
			tms = new javax.net.ssl.TrustManager[tm.length];
			for (int i = 0; i < tm.length; i++)
				tms[i] = new Checker((X509TrustManager) tm[i]);
		}
		context.init(km, tms, random);
	}

	public SSLSocketFactory getSocketFactory()
	{
		return context.getSocketFactory();
	}

	/** An old-form trust manager as a javax.net.ssl one. */
	static class Checker implements javax.net.ssl.X509TrustManager
	{
		private final X509TrustManager tm;

		Checker(X509TrustManager tm)
		{
			this.tm = tm;
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
			if (!tm.isClientTrusted(chain))
				throw new CertificateException("client certificate chain is not trusted");
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
			if (!tm.isServerTrusted(chain))
				throw new CertificateException("server certificate chain is not trusted");
		}

		public X509Certificate[] getAcceptedIssuers()
		{
			return tm.getAcceptedIssuers();
		}
	}
}
