package com.solberix.helpers;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.solberix.utils.CommonUtils;
import com.solberix.utils.Logger;
import com.solberix.utils.SessionData;
import com.solberix.utils.StaticMembers;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Runs one form-encoded POST off the main thread. When a Handler is given, it reports back with
 * what set to 200, to 404 (any other status or any exception) or to -1 (no connection). As an
 * AsyncTask, an instance can be executed only once.
 */
public class AjaxHelper extends AsyncTask<Void, Void, Void> {

	/**
	 * Caller parameters must be added before execute. The fixed fields are appended in
	 * doInBackground, so they come after the caller's in the body.
	 */
	private ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	private String url;
	private Handler handler = null;
	private boolean callbackEnabled = true;
	/** The session as it is when the request is made, even if it ends before the request is sent. */
	private String baseData = SessionData.getInstance().getBaseData();

	/**
	 * Constructor - used to pass URL to this helper, but there will be no
	 * callback for this request.
	 * @param url
	 */
	public AjaxHelper(String url){
		this.url = url;
	}

	/**
	 * Use this constructor when you need to receive callback from this request.
	 * @param url - end-point to which this request has to be exectued
	 * @param handler - handler instance, with handleMessage implemented to
	 * parse the response.
	 */
	public AjaxHelper(String url, Handler handler){
		this.handler  = handler;
		this.url  = url;
	}

	/**
	 * Do not use this method. Use constructor and sendCallBack(boolean) method
	 * to modify the callback management.
	 */
	@SuppressLint("TrulyRandom")
	@Override
	protected Void doInBackground(Void... params) {
		HttpClient httpClient = null;
		try {
			if(CommonUtils.isConnected()){
				// These fixed fields go out with every request, whether or not a handler is
				// attached.
				nameValuePairs.add(new BasicNameValuePair("basedata", baseData));
				nameValuePairs.add(new BasicNameValuePair("callbackfn", "mobileapp"));
				nameValuePairs.add(new BasicNameValuePair("v", "1"));
				nameValuePairs.add(new BasicNameValuePair("v2", "1"));
				nameValuePairs.add(new BasicNameValuePair("v3", "1"));

				if(callbackEnabled){
					// The millisecond suffix gives each request a different callback name.
					nameValuePairs.add(new BasicNameValuePair("callback","jqcc17108543446448165930_"+System.currentTimeMillis()));
				}

				if(url.startsWith("https://")){
					SSLContext sslContext = SSLContext.getInstance("TLS");
					// Server certificates are checked by CustomX509TrustManager, which hands every
					// check to the platform's default trust manager.
					sslContext.init(null, new TrustManager[] { new CustomX509TrustManager(this)}, new SecureRandom());
					HttpClient client = new DefaultHttpClient();
					SSLSocketFactory sslSocketFactory = new CustomSSLSocketFactory(this,sslContext);
					sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
					ClientConnectionManager ccm = client.getConnectionManager();
					SchemeRegistry sr = ccm.getSchemeRegistry();
					// The scheme is registered on a throwaway client's connection manager, and a
					// new client is then built over that manager and its params. This makes
					// httpClient open every https connection through the custom factory. Port 443
					// applies when the URL names none.
					sr.register(new Scheme("https", sslSocketFactory, 443));
					httpClient = new DefaultHttpClient(ccm, client.getParams());
				}else{
					httpClient = new DefaultHttpClient();
				}

				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// After a sent request the list is null, so addNameValuePair and getAllKeyValue
				// only work before execute. If an exception is thrown earlier, the list is left as
				// it was.
				nameValuePairs.clear();
				nameValuePairs = null;

				if(handler != null){
					Message msg = handler.obtainMessage();
					// The body is read only when a handler is attached, and it is passed on
					// whatever the status.
					msg.obj = EntityUtils.toString(httpResponse.getEntity());
					if(httpResponse.getStatusLine().getStatusCode() == 200){
						msg.what = 200;
					}
					else{
						// Every status other than 200 is reported as 404, so a handler cannot tell
						// a server error or redirect from a missing page.
						msg.what = 404;
					}
					handler.sendMessage(msg);
				}
			}
			else{
				if(handler != null){
					Message msg = handler.obtainMessage();
					msg.obj = StaticMembers.PLEASE_CHECK_YOUR_INTERNET;
					msg.what = -1;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			Logger.error("Error in SendAjax: " + e.getMessage());
			e.printStackTrace();
			if(handler != null){
				Message msg = handler.obtainMessage();
				// Network, TLS and encoding failures all arrive as 404, with the exception message
				// as obj; that message may be null.
				msg.obj = e.getMessage();
				msg.what = 404;
				handler.sendMessage(msg);
			}
		} finally {
			if(httpClient != null){
				httpClient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	/**
	 * Use this method before you execute this task, to control the callback parameter.
	 * Set true (the default), to make the AjaxHelper send the request with callback.
	 * Set false, to send the request without the callback parameter.
	 * @param canBack - flag to be set true for callbacks enabled for this request
	 */
	public void sendCallBack(Boolean canBack){
		// Read in doInBackground, so a change made after execute may come too late. A null
		// argument throws when unboxed.
		callbackEnabled = canBack;
	}

	/**
	 * Adds key and value to the request to be sent to the URL that is specified in
	 * the constructor.
	 * @param key : Request parameter Name
	 * @param value : Request parameter Value
	 */
	public void addNameValuePair(String key, String value){
		nameValuePairs.add(new BasicNameValuePair(key, value));
	}

	/**
	 * Adds key and value to the request to be sent to the URL that is specified in
	 * the constructor.
	 * @param key : Request parameter Name
	 * @param value : Request parameter Value
	 */
	public void addNameValuePair(String key, Integer value){
		nameValuePairs.add(new BasicNameValuePair(key, String.valueOf(value)));
	}

	/**
	 * Logs all the key-value pairs (request params added to the request) of the request.
	 */
	public void getAllKeyValue(){
		Iterator<NameValuePair> iterator = nameValuePairs.iterator();
		while(iterator.hasNext()){
			NameValuePair keyValue = iterator.next();
			Logger.error("key : "+keyValue.getName()+" value : "+keyValue.getValue());
		}
	}

	/**
	 * Sockets come from the supplied SSLContext instead of the base class, so that context's trust
	 * manager governs https connections.
	 */
	class CustomSSLSocketFactory extends SSLSocketFactory
	{
		SSLContext sslContext = SSLContext.getInstance("TLS");
		private final AjaxHelper helper;

		public CustomSSLSocketFactory(AjaxHelper helper,KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
		{
			super(truststore);
			this.helper = helper;
			TrustManager tm = helper.new CustomX509TrustManager(helper);
			sslContext.init(null, new TrustManager[] { tm }, null);
		}

		public CustomSSLSocketFactory(AjaxHelper helper, SSLContext context) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
			// The null keystore only satisfies the base constructor, because both createSocket
			// overrides skip the base class's own context.
			super((KeyStore) null);
			this.helper = helper;
			sslContext = context;
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException
		{
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException
		{
			return sslContext.getSocketFactory().createSocket();
		}
	}

	class CustomX509TrustManager implements X509TrustManager {
		private final AjaxHelper helper;
		private final X509TrustManager defaultTrustManager;

		public CustomX509TrustManager(AjaxHelper helper) throws NoSuchAlgorithmException, KeyStoreException {
			this.helper = helper;
			// Certificate checks are delegated to the platform's default trust store
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			X509TrustManager found = null;
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					found = (X509TrustManager) manager;
					break;
				}
			}
			if (found == null) {
				throw new KeyStoreException("No X509TrustManager available");
			}
			defaultTrustManager = found;
		}
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			defaultTrustManager.checkClientTrusted(chain, authType);
		}
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			defaultTrustManager.checkServerTrusted(chain, authType);
		}
		public X509Certificate[] getAcceptedIssuers() { return defaultTrustManager.getAcceptedIssuers();	}
	}
}
