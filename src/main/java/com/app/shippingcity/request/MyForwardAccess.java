/*
 * Builds form fields for company and route lookups and passes them, with a fixed endpoint URL, to
 * the inherited execute method. Each public method creates a fresh NameValuePair list, so calls
 * share no state beyond what HBaseAccess keeps. The context and callback go straight to the
 * superclass constructor. Every list starts with the same mobile_access_token pair. The paged
 * calls always send a pagesize of 10, so only the page number changes from one page request to the
 * next.
 */
package com.app.shippingcity.request;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyForwardAccess<T> extends HBaseAccess<Respond<T>>{

	public MyForwardAccess(Context context,
			HRequestCallback<Respond<T>> requestCallback) {
		super(context, requestCallback);
	}

	public void getForwardAccess(String userssid,int page)
	   {
		    String baseUrl = "https://freight.example/mobile/index.php?route=company_search";
		    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		    nvps.add(new BasicNameValuePair("mobile_access_token","thekeyvalue"));
		    nvps.add(new BasicNameValuePair("userssid",userssid));
		    // page+"" gives the same decimal text as the String.valueOf(page) used by the other
		    // paged calls; for example, 3 becomes "3".
		    nvps.add(new BasicNameValuePair("page",page+""));
		    nvps.add(new BasicNameValuePair("pagesize", "10"));
		    execute(baseUrl, nvps);
	    }
	
	public void byRouteAccess(String ppt,int page)
	   {
		    String baseUrl = "http://freight.example/mobile/index.php?route=company_search";
		    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		    nvps.add(new BasicNameValuePair("mobile_access_token","thekeyvalue"));
		    // The ppt argument travels under the key name, and this call sends no userssid, unlike
		    // getForwardAccess.
		    nvps.add(new BasicNameValuePair("name",ppt));
		    nvps.add(new BasicNameValuePair("page",String.valueOf(page)));
		    nvps.add(new BasicNameValuePair("pagesize", "10"));
		    execute(baseUrl, nvps);
	    }
	public void getRouteAccess()
	   {
		    String baseUrl = "http://freight.example/mobile/index.php?route=mall_search";
		    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		    nvps.add(new BasicNameValuePair("mobile_access_token","thekeyvalue"));
		    // Only this method targets the mall_search route; it selects the lookup with action
		    // getlines and sends no paging fields.
		    nvps.add(new BasicNameValuePair("action","getlines"));
		    execute(baseUrl, nvps);
	    }
	public void getRegionAccess(String areaid)
	   {
		    String baseUrl = "http://freight.example/mobile/index.php?route=company_search";
		    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		    nvps.add(new BasicNameValuePair("mobile_access_token","thekeyvalue"));
		    // Uses the same company_search URL as byRegionAccess; the action getarea key and the
		    // absence of paging fields set this request apart from that paged areaid search.
		    nvps.add(new BasicNameValuePair("action","getarea"));
		    nvps.add(new BasicNameValuePair("areaid",areaid));
		    execute(baseUrl, nvps);
	    }
	public void byRegionAccess(String areaid,int page)
	   {
		    String baseUrl = "http://freight.example/mobile/index.php?route=company_search";
		    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		    nvps.add(new BasicNameValuePair("mobile_access_token","thekeyvalue"));
		    nvps.add(new BasicNameValuePair("areaid",areaid));
		    nvps.add(new BasicNameValuePair("page",String.valueOf(page)));
		    nvps.add(new BasicNameValuePair("pagesize", "10"));
		    execute(baseUrl, nvps);
	    }
	
	public void getForwardDetail(String companyname,String userssid)
	   {
		    String baseUrl = "https://freight.example/mobile/index.php?route=company_search";
		    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		    nvps.add(new BasicNameValuePair("mobile_access_token","thekeyvalue"));
		    // companyname is sent under the homepage key, together with the caller's userssid.
		    nvps.add(new BasicNameValuePair("homepage",companyname));
		    nvps.add(new BasicNameValuePair("userssid",userssid));
		    execute(baseUrl, nvps);
	   }

}
