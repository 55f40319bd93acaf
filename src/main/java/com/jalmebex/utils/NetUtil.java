/*
 * Static helpers that send blocking HTTP GET, POST, PUT and DELETE requests with the Apache
 * HttpClient and return the response body as a string, plus a connectivity check. Each public
 * request method first checks that the URL is not null or empty. It then attaches its parameters:
 * a query string for GET, a UTF-8 form body for POST and PUT, or HttpParams for DELETE. Finally it
 * hands the request to getRespose, which returns the body only on status 200. isConnnected and the
 * POST overload that takes a Context read the static context, so init must run before either is
 * used. A null result means an empty URL, a non-200 status or, for that POST overload, no
 * connected network.
 */
package com.jalmebex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalmebex.custom.MyToast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.NameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 网络操作工具类
 * 
 * 
 */
public class NetUtil {
	
	/**
	 * Set by init and read by isConnnected to reach the connectivity service; it stays null until
	 * init is called.
	 */
	private static Context sContext;
	private NetUtil(){
	}
	
	public static void init(Context context){
		sContext = context;
	}

	/**
	 * Returns true at the first network whose state is CONNECTED. Otherwise it shows a toast
	 * before returning false, so callers need not show their own message.
	 */
	public static boolean isConnnected(){
		ConnectivityManager connectivityManager= (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager!=null) {
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo!=null) {
				for (NetworkInfo info : networkInfo) {//如果网络连接返回true
					if (info.getState()==NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}			
		}
		// Reached when there is no connectivity manager, no network list, or no connected entry in
		// it.
		MyToast.show("网络不给力");
		return false;
	}
	/**
	 * 执行get请求
	 * @param strURL 请求的URL
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 * @throws URISyntaxException 
	 */
	public static String getResponseForGet(String strURL,List<? extends NameValuePair> params) throws URISyntaxException, ClientProtocolException, IOException {
		// Stays null for a null or empty URL, so that case yields null rather than an exception.
		String respose = null;
		if (strURL  != null && !"".equals(strURL)) {
			HttpUriRequest request;
			if(params!=null && params.size()!=0){
				strURL = strURL+"?"+ URLEncodedUtils.format(params, "utf-8");
				// Parsing through URI makes a malformed result surface to the caller as
				// URISyntaxException.
				request = new HttpGet(new URI(strURL));
			}else{
				request = new HttpGet(strURL);
			}
			respose = getRespose(request);
		}
		return respose;
	}
	/**
	 * 执行post请求,默认不加任何参数
	 * @param strURI 请求的URL
	 * @param context 
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	public static String getResponseForPost(String strURI, List<? extends NameValuePair> params, Context context) throws ClientProtocolException, IOException{
		// Uses the Context given to init. When nothing is connected, the toast has already been
		// shown and null is returned without sending a request.
		boolean isConnnected = isConnnected();//调用检查网络的方法
        if(isConnnected){//返回true的时候执行
        	return getResponseForPost(strURI, params);
        }else{
       	 return null;
        }
	}

	/**
	 * 执行post请求
	 * @param strURI
	 * @param params 参数为键值对集合
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	public static String getResponseForPost(String strURI,
			List<? extends NameValuePair> params) throws ClientProtocolException, IOException {
		String respose = null;
		if (strURI != null && !"".equals(strURI)) {
			HttpPost request = new HttpPost(strURI);
			UrlEncodedFormEntity encodedFormEntity;
			try {
				// Without parameters the POST is sent with no body.
				if (params != null && params.size() != 0) {
					// Example: pairs (name, Li) and (age, 3) become the body name=Li&age=3, and
					// the entity also sets the form-urlencoded content type.
					encodedFormEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					request.setEntity(encodedFormEntity);
				}
				respose = getRespose(request);
			} catch (UnsupportedEncodingException e1) {
				// An unsupported charset is only logged, and the method then returns null.
				e1.printStackTrace();
			}
		}
		
		return respose;
	}
	/**
	 * 执行put请求
	 * @param strURI
	 * @param params 参数为键值对集合
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	public static String getResponseForPut(String strURI,
			List<? extends NameValuePair> params) throws ClientProtocolException, IOException {
		String respose = null;
		if (strURI != null && !"".equals(strURI)) {
			// Same flow as the two-argument POST, but sent with the PUT method.
			HttpPut request = new HttpPut(strURI);
			UrlEncodedFormEntity encodedFormEntity;
			try {
				if (params != null && params.size() != 0) {
					encodedFormEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					request.setEntity(encodedFormEntity);
				}
				respose = getRespose(request);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		
		return respose;
	}

	public static String getResponseForDelete(String strURI, HttpParams params) throws ClientProtocolException, IOException {
		String respose = null;
		if (strURI != null && !"".equals(strURI)) {
			HttpDelete request = new HttpDelete(strURI);
			try {
				// These HttpParams are protocol settings that replace the request's own; nothing
				// is added to the URL or body.
				if (params != null) {
					request.setParams(params);
				}
				respose = getRespose(request);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		return respose;
	}
	
	/**
	 * DELETE with no extra settings; it otherwise follows the overload above.
	 */
	public static String getResponseForDelete(String strURI) throws ClientProtocolException, IOException {
		String respose = null;
		if (strURI != null && !"".equals(strURI)) {
			HttpDelete request = new HttpDelete(strURI);
			try {
				respose = getRespose(request);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		return respose;
	}

	/**
	 * 执行http请求,并获取请求结果
	 * @param request
	 * @return
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	private static String getRespose(HttpUriRequest request) throws ClientProtocolException, IOException{
		// Each call builds its own client and shuts down that client's connection manager after
		// reading, so no connection is reused between calls.
		String respose = null;
		DefaultHttpClient client = new DefaultHttpClient();
		// Allows 25000 ms to connect and 25000 ms of silence while reading; exceeding either
		// throws an IOException to the caller.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 25000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 25000);
		HttpResponse httpResponse = client.execute(request);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		// Any other status, including 201 or 204, leaves null. The body is decoded with the
		// charset the response declares, or UTF-8 when none is given.
		if(HttpStatus.SC_OK == statusCode){
			respose = EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8);
		}
		client.getConnectionManager().shutdown();
		return respose;
	}
}
