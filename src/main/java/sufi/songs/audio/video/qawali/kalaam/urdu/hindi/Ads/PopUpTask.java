/*
 * Fetches ad and app settings as JSON in the background from an address returned by a native
 * method, copies the fields of its result object into static fields, Agent among them used by
 * JsonClass, and saves the domain and agent to preferences. It then checks which listed packages
 * are not installed to set the start flag, and launches MainActivity with the raw JSON and that
 * flag before finishing the calling context, which must therefore be an Activity.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.MainActivity;

public class PopUpTask extends	AsyncTask<String, Void, JSONObject> {

	    ProgressDialog pd;
	    public String url=popupurl();
	    public static int cacheRefreshTime=168;
	    
	    boolean flag=false;
	    
	    public static String status_start,status_end,Adcolony_Appid,Adcolony_Zoneid,Dev_id,App_id;
	    public static String   Admob_banner, Admob_interstitial,Facebook_banner,Facebook_intesterial,Notification_Url="";
	    public static String[] Interestitial_Ratio,Banner_Ratio;
	    public static String Rate_url;
	    /**
	     * Comma-separated packages from the server that are not installed; starts as a single
	     * space and is rebuilt only when a status is true and the list is non-empty.
	     */
	    public static String not_installed_packs=" ";
	    public static AdmobAds ad;
	    public static String Domain_Url="";
	    public static String Agent="";
	    /**
	     * Static, so each new task replaces the context used by all of them.
	     */
	    static Context mcontxt;
	    public static String Email_id;
	    public static String btn_text;
	    public PopUpTask(Context ctxt)
	    {
	        mcontxt = ctxt;
	    }

	    @Override
		protected void onPreExecute()
	    {
	    }
	    @Override
	    protected JSONObject doInBackground(String... params)
	    {
	       JsonClass jc= new JsonClass();
	       JSONObject  obj=null;
			try {
				 // Errors are swallowed and give a null obj, which onPostExecute treats as no
				 // connection.
				 obj=jc.Getresponse2(url, mcontxt,0);	
				
					
				}
				   catch (Exception e){
						 
				   } catch (UnsatisfiedLinkError e) {

				   }
			return  obj;
	    }
	    @Override
	    protected void onPostExecute(JSONObject obj)
	    {
	    super.onPostExecute(obj);	
		   if(obj!=null){
			 try{
				  Helping2 hp=new Helping2(mcontxt);  
				 // Each getString throws if its key is missing; the catch then leaves that and all
				 // later fields with their previous values, but the code after the try still
				 // starts MainActivity.
				 JSONObject main_obj= obj.getJSONObject("result");
				 status_start=main_obj.getString("status_start");
				 status_end=main_obj.getString("status_end");
				 Admob_banner=main_obj.getString("admob_banner");
				 Admob_interstitial=main_obj.getString("admob_intesterial");
				 Adcolony_Appid=main_obj.getString("adcolony_appid");
				 Adcolony_Zoneid=main_obj.getString("adcolony_zoneid");
				 Facebook_banner=main_obj.getString("facebook_banner");
				 Facebook_intesterial=main_obj.getString("facebook_intesterial");
				 Notification_Url=main_obj.getString("notification_url");
				 Dev_id=main_obj.getString("startapp_developer");
				 App_id=main_obj.getString("startapp_appid");
				 // Domain and agent pass through Helping2.convert before use; the agent lands in
				 // default preferences, where SharedPreference.getAgent reads it.
				 Domain_Url=Helping2.convert(main_obj.getString("domain"));
				 
				 // The domain goes to its own preferences file, domain_url, under key url.
				 SharedPreferences sharedPreferences_url = mcontxt.getSharedPreferences("domain_url", Context.MODE_PRIVATE); 
				 SharedPreferences.Editor editor1 = sharedPreferences_url.edit();  
				 editor1.putString("url",Domain_Url);   				// keep the domain url for later use 
				 editor1.apply();
				 
				 Agent= Helping2.convert(main_obj.getString("agent"));
				 SharedPreference.SaveString("agent",Agent, mcontxt);
				 /////////////////////////set ratio of admob and other ads...../////////////////////
				 Banner_Ratio=main_obj.getString("banner_ratio").split(",");
				 // Both ratios are split on commas into string arrays, so 1,2 becomes two entries.
				 Interestitial_Ratio=main_obj.getString("intesterial_ratio").split(",");
				 //////////////////////////check rate our app///////////////////////////////
				 Rate_url=main_obj.getString("rate_url");
				 ///////////////////////// feed back setting//////////////////////////////
				 Email_id=main_obj.getString("email");
				 btn_text=main_obj.getString("btn_text");
				////////////////////////////get packages//////////////////////////////////// 
				 String package_install=main_obj.getString("packages");
				 // Installed packages are checked only when either status is true. Example:
				 // packages a,b with only b installed leaves not_installed_packs as a.
				 if(status_start.equals("true") || status_end.equals("true")){
				 		if(!package_install.equals("")){
				 			not_installed_packs="";
				 			String packages[]=package_install.split(",");
				 			for(int i=0;i<packages.length;i++)
				 			{
				 				boolean app_installed=false;
				 				app_installed=appInstalledOrNot(packages[i]);
				 				if(!app_installed){
				 					if(not_installed_packs.equals(""))
				 					not_installed_packs=packages[i];
				 					else
					 				not_installed_packs=not_installed_packs+","+packages[i];

				 				}
				 			
				 			}
				 		}
				 // flag becomes true only when status_start is true and not_installed_packs is
				 // non-empty.
				 if(status_start.equals("true")){
					 if(!not_installed_packs.equals("")){
						 
						 	flag=true;
						}
				 }
						
		 }
		 }
		 catch(Exception ex){
			 Log.d("POPUPTASK", "onPostExecute: "+ex);
			 }
		
		  }
	    else
	    	  Toast.makeText(mcontxt, "Couldn't connect to server...", Toast.LENGTH_SHORT).show();
	    	// Only the Toast belongs to the else; the intent is built and started whether or not
	    	// obj is null, with an empty Result when it is.
	    	Intent intent=new Intent(mcontxt,MainActivity.class);
	    	if(obj!=null)
	    	intent.putExtra("Result",obj.toString());
	    	else
	    		intent.putExtra("Result","");
	    	intent.putExtra("StartFlag",flag);
	   		mcontxt.startActivity(intent);
	   		((Activity) mcontxt).finish();
	   }	
	   /**
	    * Returns true when PackageManager knows the package name, false when it throws
	    * NameNotFoundException.
	    */
	   public boolean appInstalledOrNot(String uri) {
		
		    PackageManager pm = mcontxt.getPackageManager();
		    boolean app_installed=false;
		    try {
		       pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
		       app_installed = true;
		       }
		       
		    catch (PackageManager.NameNotFoundException e) {
		    	app_installed = false;
		    
		    }
		    return app_installed ;
		}

		public native String popupurl();		   
}
