/*
 * Wraps several ways of turning a URL's reply into a JSONObject: through Cache, through a direct
 * GET carrying the stored agent and credentials, or after passing the text through
 * Helping2.convert. Every variant catches its exceptions and returns null instead of throwing, so
 * callers must check for null.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JsonClass {

	
	/**
	 * Returns null when the page cannot be read or is not a JSON object.
	 */
	public JSONObject Getresponse(String url){
		JSONObject obj=null;
		try {
			Cache c= new Cache();
			String str="";
			
					
		   str=c.getPage(url);
		  obj=new JSONObject(str);
		}
		   catch (Exception e){
				 
		   }
		
		return obj;
		
	}
	/**
	 * Sends PopUpTask.Agent as User-Agent and Helping2's admob_id and start_app_id as user name
	 * and password for any host and port.
	 */
	public JSONObject Getresponse(String url,Context con){
		JSONObject obj=null;
		try {
			String responseText="";
			 DefaultHttpClient httpclient = new DefaultHttpClient();
			  HttpGet request = new HttpGet(url);
			    httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, PopUpTask.Agent);
			    
			    httpclient.getCredentialsProvider().
			    setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
			                   new UsernamePasswordCredentials(Helping2.admob_id,Helping2.start_app_id));
			    HttpResponse response;
				
					response = httpclient.execute(request);
				
			   HttpEntity entity = response.getEntity();

					responseText = EntityUtils.toString(entity);
					obj=new JSONObject(responseText);
			
		   }
		   catch (Exception e){
			   e.printStackTrace();
		   }
		
		return obj;
		
	}
public JSONObject Getresponse(String url,boolean flag){
	JSONObject obj=null;
	try {
		Cache c= new Cache();
		String str="";
		
				
	   str=c.getPage(url);
	  // An empty page becomes {}, giving an empty object rather than null.
	  if(str.equals("")){
		  str="{}";
	  }
	  obj=new JSONObject(str);
	  
	}
	   catch (Exception e){
			 e.printStackTrace();
	   }
	
	return obj;
	
}
public JSONObject Getresponse_live(String url,boolean flag){
	JSONObject obj=null;
	try {
		Cache c= new Cache();
		String str="",response="";
		
				
	   str=c.getPage(url);
	   
	   // The page text is run through convert before parsing; an empty result again becomes {}.
	   response=Helping2.convert(str);
	   if(response.equals("")){
		   response="{}";
		  }
	   obj=new JSONObject(response);
	  
	}
	   catch (Exception e){
			 e.printStackTrace();
	   }
	
	return obj;
	
}
	public JSONObject Getresponse2(String url,Context context,int t){
		JSONObject obj=null;
		try {
			Cache c= new Cache();
			String str="";
				// t is passed unchanged to Cache; GetCountryCode passes 15, PopUpTask 0.
				str=c.getXmlFromUrl2(url, context,t);	
			  obj=new JSONObject(str);
		}
		   catch (Exception e){
				 
		   }
		return obj;
		
	}
	public String GetString(String url,Context context,int t){
		String str="";
		try {
			Cache c= new Cache();
			str=c.getXmlFromUrl2(url, context,t);
		}
		   catch (Exception e){
			 // Returns null on failure, otherwise Cache's string unchanged.
			 return null;
		   }
		return str;
		
	}

	
}
