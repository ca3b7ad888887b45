/*
 * Performs a blocking HTTP GET on a base URL with an accumulated URL-encoded query string and
 * reads the whole response body into a string. Callers add pairs with AddParam, call loadData off
 * the main thread, then read hasSucceeded and getProcessedData. loadData clears both fields before
 * each request, so they describe only the latest call. processData is the step that turns the
 * response stream into the stored result.
 */
package com.jalvador.library.notifications;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

public class LoadFromNet {
	
	/**
	 * When true, every full request URL is logged, parameter values included.
	 */
	public static boolean NET_DEBUG = false;
	public static String GET = "GET";

    String baseUrl;
    String params;

	boolean success = false;
	Object processedData;
	public Object getProcessedData() {
		return processedData;
	}
	public boolean hasSucceeded() {
		return success;
	}

	public LoadFromNet(String baseUrl, String params) {
		this.baseUrl = baseUrl;
		this.params = params;
	}
	
    public LoadFromNet(String baseUrl) {
        this.baseUrl = baseUrl;
        this.params = "";
    }

    public void AddParam(String name, int value) {
        AddParam(name, Integer.toString(value));
    }
    public void AddParam(String name, String value) {
        try {
            // The ampersand goes in only after an existing pair, so adding APP=5 and then TOKEN=ab
            // yields APP=5&TOKEN=ab.
            if (params.length()!=0) params+="&";
            params+= URLEncoder.encode(name, "utf-8")+"="+URLEncoder.encode(value, "utf-8");
        }
        catch(Exception e) {

        }
    }

	// You should put this off the main thread
    public boolean loadData() {

        processedData = null;
        success = false;

        InputStream is = null;
    	HttpURLConnection conn = null;
    	 
    	try {
    	    // Build URL and optional parameters
    		String urlstr = baseUrl;
    		if (params!=null && params.trim().length()!=0) {
    			// A millisecond timestamp t is always added, so each request URL differs, for
    			// example base?APP=5&t=123 or base?t=123 with no parameters.
    			urlstr += "?"+params+"&t="+Long.toString(new Date().getTime() );
    		}
    		else  urlstr += "?t="+Long.toString(new Date().getTime() );
    		
    		if (NET_DEBUG) {
    			Log.e("URL Conn",urlstr);
    		}
    		
    		URL url = new URL(urlstr);
    		// Set up HTTP connection
    		conn = (HttpURLConnection) url.openConnection();
    		conn.setRequestMethod(GET);
    		
    		int response = conn.getResponseCode();
    		// Any status other than 200 jumps to the catch block, which returns false with
    		// processedData still null.
    		if (response!=HttpURLConnection.HTTP_OK) throw new Exception();
        	
    		// Process answer
    		if (conn instanceof HttpURLConnection) {
    			is = conn.getInputStream();
	            
    			// Process inputstream
    			processedData = processData(is);
    			
    			if (is!=null) {
    				is.close();
    				is = null;
    			}
    		}
    	}
		catch (Exception e) {
			try {
				if (is!=null) is.close();
			}catch (Exception e2) {
				
			}
			try {
		    	if (conn!=null) {
		    		conn.disconnect();
		    	}
			}catch (Exception e2) {}
			success = false;
			return false;
		}
		// This is reached only without an exception; the failure path disconnects and returns on
		// its own.
		try {
	    	if (conn!=null) {
	    		conn.disconnect();
	    	}
		}catch (Exception e2) {}
    	
		success = true;
		return true;
    }
    
    public Object processData(InputStream is) throws IOException {
    	
    	// The reader uses the platform default charset and reads one character at a time.
    	InputStreamReader isr = new InputStreamReader(is);
    	StringBuilder sb=new StringBuilder();
    	int read;
    	while ((read=isr.read()) != -1) {
    		// Newlines are dropped, so a two-line body "a\nb" comes back as "ab"; carriage returns
    		// are kept.
    		if (read!='\n') sb.append((char) read);
    	}

    	Object data = sb.toString();
    	
    	success = true;
    	isr.close();
    	
    	return data;
    }

}
