/*
 * Holds the status code, raw body bytes and headers of one HTTP reply, built through the nested
 * Builder, and turns the body into a decoded string or JSON on demand. Every JSON accessor goes
 * through asString, so the body is decoded again on each call.
 */
package com.ralsatec.http;

import android.util.Log;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.InputStreamUtils;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse extends BaseResponse
{
	private int                responseCode;
	
	private byte[]               responseStream;
	
	private HttpHeaders headers;
	
	HttpResponse(Builder builder)
	{
		this.responseCode = builder.responseCode;
		this.responseStream = builder.responseStream;
		this.headers = builder.headers;
		
	}
	
	public int getResponseCode()
	{
		return responseCode;
	}
	
	/**
	 * Only status 200 counts as success; other 2xx codes such as 201 return false.
	 */
	public boolean isSuccess()
	{
		return responseCode == HttpURLConnection.HTTP_OK;
	}
	
	public HttpHeaders getHeaders()
	{
		return this.headers;
	}
	
	/**
	 * The bytes become a string and then go through HttpParamUtils.decodeResponse; any exception
	 * is logged and yields an empty string, so a failure looks like an empty body.
	 */
	public String asString()
	{
		try
		{
			final String rsStr = InputStreamUtils.byteToString(responseStream);
			//加密解密
			return HttpParamUtils.decodeResponse(rsStr);
		}
		catch (Exception e)
		{
			Log.e("frameLib", "ass ex:");
			ErrorUtils.printExceptionInfo(e);
		}
		
		return "";
	}
	
	public JSONObject asJsonObject() throws JSONException
	{
		// An empty string from asString makes this constructor throw JSONException.
		JSONObject jo = new JSONObject(asString());
		super.asJsonObject(jo);
		return jo;
	}
	
	public JSONArray asJsonArray() throws JSONException
	{
		// An empty body gives an empty array, but asString runs twice when the body is not empty.
		if (asString().length() == 0)
		{
			return new JSONArray();
		}
		return new JSONArray(asString());
	}
	
	
	public static class Builder
	{
		/**
		 * Stays -1 unless code is called before build.
		 */
		int responseCode = -1;
		
		byte[] responseStream;
		
		HttpHeaders headers;
		
		public Builder code(int responseCode)
		{
			this.responseCode = responseCode;
			return this;
		}
		
		public Builder responseStream(byte[] responseStream)
		{
			this.responseStream = responseStream;
			return this;
		}
		
		public Builder header(HttpHeaders headers)
		{
			this.headers = headers;
			return this;
		}
		
		
		public HttpResponse build()
		{
			return new HttpResponse(this);
		}
	}
}
