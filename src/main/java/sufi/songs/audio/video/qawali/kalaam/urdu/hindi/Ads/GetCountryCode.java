/*
 * Runs a country lookup off the main thread: the address comes from a native method, the reply is
 * fetched through JsonClass.Getresponse2 with 15, and its countryCode field is kept in a static
 * string. Each branch of onPostExecute then starts PopUpTask with the same context.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

public class GetCountryCode extends AsyncTask<String, Void, JSONObject> {
	Context mcontext;
 String url=CountryCodeurl();
	public static String CountryCode="";
	
	SharedPreference sharedPreference;
	public GetCountryCode(Context context){
		this.mcontext=context;
	}
	@Override
	protected  void onPreExecute() {
	}
	@Override
	protected JSONObject doInBackground(String... args) {
		JsonClass jc=new JsonClass();
		JSONObject  obj=null;
		try {
			 obj=jc.Getresponse2(url, mcontext, 15);	
			 // A null reply makes this throw; the catch keeps the old CountryCode.
			 CountryCode=obj.getString("countryCode");
		
				
			}
			   catch (Exception e){
					 
			   } catch (UnsatisfiedLinkError e) {

			   }
		return  obj;
	}
	@Override
	protected void onPostExecute(final JSONObject obj) {
	super.onPostExecute(obj);	
	   if(obj!=null){
		 try{
			 
			 PopUpTask v= new PopUpTask(mcontext);
			 	v.execute();
		 }
		 catch(Exception ex){
			 PopUpTask v= new PopUpTask(mcontext);
			 	v.execute();
		 }
		  }
	    else{
	    	PopUpTask v= new PopUpTask(mcontext);
		 	v.execute();
	    }
}	
	  private native String CountryCodeurl();  
}
