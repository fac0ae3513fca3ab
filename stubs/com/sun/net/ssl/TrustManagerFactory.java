/*
 * Stand-in for the old com.sun.net.ssl API (removed from the JDK): hands on to
 * javax.net.ssl.TrustManagerFactory and gives its X.509 trust managers in the old form.
 */
package com.sun.net.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class TrustManagerFactory
{
	private final javax.net.ssl.TrustManagerFactory factory;

	private TrustManagerFactory(javax.net.ssl.TrustManagerFactory factory)
	{
		this.factory = factory;
	}

	/**
	 * The old algorithm name SunX509 is the JDK's default X.509 algorithm now.
	 */
	public static TrustManagerFactory getInstance(String algorithm, String provider)
		throws NoSuchAlgorithmException, NoSuchProviderException
	{
		// provider is ignored here, so NoSuchProviderException is never thrown.
		String alg = "SunX509".equals(algorithm) ? javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm() : algorithm;
		return new TrustManagerFactory(javax.net.ssl.TrustManagerFactory.getInstance(alg));
	}

	public void init(KeyStore ks) throws KeyStoreException
	{
		factory.init(ks);
	}

	public TrustManager[] getTrustManagers()
	{
		javax.net.ssl.TrustManager[] tms = factory.getTrustManagers();
		TrustManager[] result = new TrustManager[tms.length];
		for (int i = 0; i < tms.length; i++)
			result[i] = tms[i] instanceof javax.net.ssl.X509TrustManager
				? new X509Adapter((javax.net.ssl.X509TrustManager) tms[i]) : (TrustManager) new TrustManager() {};
		return result;
	}

	/** An X.509 trust manager of javax.net.ssl in the old form. */
	static class X509Adapter implements X509TrustManager
	{
		private final javax.net.ssl.X509TrustManager tm;

		X509Adapter(javax.net.ssl.X509TrustManager tm)
		{
			this.tm = tm;
		}

		public boolean isClientTrusted(X509Certificate[] chain)
		{
			try
			{
				tm.checkClientTrusted(chain, chain[0].getPublicKey().getAlgorithm());
				return true;
			}
			catch (CertificateException e)
			{
				return false;
			}
		}

		public boolean isServerTrusted(X509Certificate[] chain)
		{
			try
			{
				tm.checkServerTrusted(chain, chain[0].getPublicKey().getAlgorithm());
				return true;
			}
			catch (CertificateException e)
			{
				return false;
			}
		}

		public X509Certificate[] getAcceptedIssuers()
		{
			return tm.getAcceptedIssuers();
		}
	}
}
