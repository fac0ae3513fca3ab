/*
 * An X509TrustManager whose client and server checks return without examining the chain or the
 * auth type, so no chain is rejected, and which reports an empty array of accepted issuers.
 */
package jet.net2.www.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A trust manager that accepts every certificate chain.
 */
public class FreeX509TrustManager implements X509TrustManager
{
	public void checkClientTrusted(X509Certificate[] chain, String authType)
	{
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType)
	{
	}

	public X509Certificate[] getAcceptedIssuers()
	{
		return new X509Certificate[0];
	}
}
