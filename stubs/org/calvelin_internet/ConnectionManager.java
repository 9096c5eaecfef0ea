/*
 * Stand-in for the outside internet library (org.calvelin_internet): switches certificate checks
 * off JVM-wide (trust-all default SSLContext, any host name accepted) and back to the JDK defaults.
 */
package org.calvelin_internet;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class ConnectionManager
{
	private static SSLContext savedContext;
	private static SSLSocketFactory savedFactory;
	private static HostnameVerifier savedVerifier;

	public static void overrideSSL_Certs() throws Exception
	{
		trustAll("SSL");
	}

	public static void overrideTLS_Certs() throws Exception
	{
		trustAll("TLS");
	}

	/** Restores the defaults in force before the first override. */
	public static synchronized void setSSL_Certs()
	{
		if(savedContext == null) return;
		SSLContext.setDefault(savedContext);
		HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
		HttpsURLConnection.setDefaultHostnameVerifier(savedVerifier);
		savedContext = null;
	}

	private static synchronized void trustAll(final String protocol) throws Exception
	{
		final TrustManager all = new X509TrustManager()
		{
			public void checkClientTrusted(final X509Certificate[] chain, final String authType)
			{
			}

			public void checkServerTrusted(final X509Certificate[] chain, final String authType)
			{
			}

			public X509Certificate[] getAcceptedIssuers()
			{
				return new X509Certificate[0];
			}
		};
		final SSLContext context = SSLContext.getInstance(protocol);
		context.init(null, new TrustManager[] {all}, null);
		if(savedContext == null)
		{
			savedContext = SSLContext.getDefault();
			savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
			savedVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		}
		SSLContext.setDefault(context);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
	}
}
