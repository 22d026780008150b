/*
 * Keeps a favorites list as one JSON array string, via Gson, under a single key of the private
 * AOP_PREFS file, and offers static helpers that store ints and strings in the app's default
 * preferences. The favorites methods read the whole list, change it and write it all back, so each
 * change rewrites the stored array.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SharedPreference{

	public static final String PREFS_NAME = "AOP_PREFS";
	public static final String PREFS_KEY = "AOP_PREFS_String";
	
	Context context;

	public SharedPreference(Context context) {
		this.context = context;
	}
	
	
	 /**
	  * Starts a new list when none is stored; a song already present is added again.
	  */
	 public void addFavorite(Context context, String song) {
		
	     List<String> favorites = getFavorites(context);
	     if (favorites == null)
	         favorites = new ArrayList<String>();
	     favorites.add(song);
	     save(context, favorites);
	 }

	 public void save(Context context, List<String> favorites) {
	     SharedPreferences settings;
	     SharedPreferences.Editor editor;

	     settings = context.getSharedPreferences(PREFS_NAME,		Context.MODE_PRIVATE);
	     editor = settings.edit();

	     Gson gson = new Gson();
	     String jsonFavorites = gson.toJson(favorites);

	     editor.putString(PREFS_KEY, jsonFavorites);

	     // commit writes synchronously before returning.
	     editor.commit();
	 }

	 /**
	  * Returns the raw JSON text, or null if nothing has been saved.
	  */
	 public String getValue() {
		 SharedPreferences settings;
		 settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		 String jString = settings.getString(PREFS_KEY, null);
		 
		 return jString;
	 }
	 
	 
	 /**
	  * Clears every key in AOP_PREFS, not just the favorites.
	  */
	 public void clearSharedPreference(Context context) {
		    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = settings.edit();

		    editor.clear();
		    editor.commit();

		}
	 /**
	  * Returns null when the key is absent. The fixed-size list from Arrays.asList is copied into
	  * an ArrayList so callers can add and remove.
	  */
	 public ArrayList<String> getFavorites(Context context) {
	     SharedPreferences settings;
	     List<String> favorites;
	     if (context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).contains(PREFS_KEY))
	        {
	     		settings = context.getSharedPreferences(PREFS_NAME,
	     									Context.MODE_PRIVATE);
	     		String jsonFavorites = settings.getString(PREFS_KEY, null);
	     		Gson gson = new Gson();
	     		String[] favoriteItems = gson.fromJson(jsonFavorites,String[].class);

	     		favorites = Arrays.asList(favoriteItems);
	     		favorites = new ArrayList<String>(favorites);
	     	} 
		else
	         return null;
	     return (ArrayList<String>) favorites;
	 }


	/**
	 * Removes only the first matching entry; does nothing when no list is stored.
	 */
	public void removeFavorite(Context context, String objdItem) {
		ArrayList<String> favorites = getFavorites(context);
	    if (favorites != null) {
	    	favorites.remove(objdItem);
	        save(context, favorites);
	    }
	}

	/**
	 * Removes only the favorites key, keeping other entries in the file.
	 */
	public  void removeValue(Context cont) {
		   SharedPreferences settings;
		   settings = cont.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		   SharedPreferences.Editor editor = settings.edit();  
		   editor.remove(PREFS_KEY); 
		   editor.commit(); 	
	 }
	public static void SaveInt( String key, int val,Context cont)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(cont).edit();   
		editor.putInt(key,val);
		editor.commit();
	}
	public static void SaveString( String key, String val,Context cont)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(cont).edit();   
		editor.putString(key,val);
		editor.commit();
	}
	/**
	 * Reads the agent PopUpTask saves under agent; null when none is stored.
	 */
	public static String getAgent(Context cont) {
		 return  PreferenceManager.getDefaultSharedPreferences(cont).getString("agent" ,null);
	}
	/**
	 * Missing keys give 0 here and an empty string from getValue.
	 */
	public static int getIntValue(String key,Context cont) {
		 return  PreferenceManager.getDefaultSharedPreferences(cont).getInt(key,0);
	}
	public static String getValue(String key,Context cont) {
		return  PreferenceManager.getDefaultSharedPreferences(cont).getString(key,"");
	}

	/**
	 * Formats today as two-digit day, two-digit month and four-digit year separated by ' / ',
	 * ending with a space.
	 */
	public static String getCurrentDate() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd / MM / yyyy ");
		return df.format(c.getTime());

	}	 

}
