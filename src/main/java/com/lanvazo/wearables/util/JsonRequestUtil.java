/*
 * Wraps two maps into one JSON object with a Header and a Body member, each serialized by the Gson
 * instance of a lazily created singleton.
 */
package com.lanvazo.wearables.util;

import com.google.gson.Gson;

import java.util.Map;

public class JsonRequestUtil {

	private static JsonRequestUtil instance;
	private Gson gson =  new Gson();
	
	public static JsonRequestUtil getInstance(){
		
		if(instance==null){
			
			instance = new JsonRequestUtil();
		}
		
		return instance;
	}
	
	public String executeJson(Map<String,Object> header,Map<String,Object> body){
		
	
		StringBuffer sbr= new StringBuffer();
		
		sbr.append("{");
		sbr.append(" \"Header\": ");
		sbr.append(gson.toJson(header));
		sbr.append(", ");
		sbr.append(" \"Body\"" +":");
		sbr.append(gson.toJson(body));
		sbr.append("}");
		
		return sbr.toString();
	}
	
}
