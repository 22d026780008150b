/*
 * Provides three helpers: getCurl2 runs one HTTP request whose URL, markers, form data and headers
 * may refer to earlier answers, convert maps characters with a key taken from developer_id, and
 * getXMLFromEncodedUrl fetches one line and passes it through convert. getCurl2's answers live in
 * the static result list, which each call appends to and each new instance replaces, so chained
 * calls must run in order on one instance.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Helping2
{
	public static String start_app_id="YOUR_STARTAPP_APP_ID";
public static String admob_id="YOUR_ADMOB_ID";
public static String developer_id="YOUR_DEVELOPER_ID";
 OutputStreamWriter wr;
 Context context;
 /**
  * Answers of getCurl2 in call order; entry i replaces the placeholder {i} in later calls.
  */
 public static  ArrayList<String> result;
    /**
     * Replaces the shared static list, dropping earlier answers.
     */
    public Helping2(Context context) {
        this.context = context;
		result=new ArrayList<String>();
        
    }
    
   

    String servicePath;
    /**
     * Always returns null; the extracted text is appended to result instead.
     */
    public String getCurl2(String url, String getStartsString, String getEndsString, String postData, String headers)
    {
       
        try
        {
            // substitute {i} placeholders with earlier results
            for (int i = 0; i < result.size(); i++)
            {
                // A URL that is exactly the placeholder takes the stored answer as is, so a full
                // URL can be passed on; elsewhere the answer is URL-encoded as UTF-8. Form data
                // follows the same rule, while markers and headers always take the raw answer.
                if (url.equals("{" + i + "}"))
                {
                   url = url.replaceAll(Pattern.quote("{" + i + "}"), result.get(i));

                }
                else
                {
                    url = url.replaceAll(Pattern.quote("{" + i + "}"), URLEncoder.encode(result.get(i), "UTF-8"));

                }
                getStartsString = getStartsString.replaceAll(Pattern.quote("{" + i + "}"), result.get(i));
                getEndsString = getEndsString.replaceAll(Pattern.quote("{" + i + "}"), result.get(i));
                if(postData.equals("{" + i + "}"))
                                    {
                                        postData = postData.replaceAll(Pattern.quote("{" + i + "}"), result.get(i));
                                    }
                                    else
                                    {
                                    postData = postData.replaceAll(Pattern.quote("{" + i + "}"),  URLEncoder.encode(result.get(i), "UTF-8"));
                                    }
                headers = headers.replaceAll(Pattern.quote("{" + i + "}"), result.get(i));
            }

        HttpClient httpclient;

			
       
            httpclient = new DefaultHttpClient();
            String surl = url;
            // credentials embedded as user:pass@host
            if (surl.contains("@"))
            {
                // words[0] holds scheme and user:pass, words[1] the host and path; the scheme
                // found in the original URL is put back on surl and stripped from words[0], so
                // splitting on ':' yields user and password.
                String[] words = surl.split("@");
                surl = words[1];
                if (url.contains("http://"))
                {
                    surl = "http://" + surl;
                    words[0] = words[0].replace("http://", "");
                }
                else if (url.contains("https://"))
                {
                    surl = "https://" + surl;
                    words[0] = words[0].replace("https://", "");
                }


                String[] userpass = words[0].split(":");

                String user = userpass[0];
                String pass = userpass[1];
                ((DefaultHttpClient)httpclient).getCredentialsProvider().
                setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
                               new UsernamePasswordCredentials(user,pass));
                
            }

            HttpRequestBase request = null;

            //From Data(POST DATA)
            if (!postData.equals(""))
            {

                //List Params
                List<NameValuePair> param= new ArrayList<NameValuePair>();
                // Form data is name=value pairs joined by '&', each split at its first '=' only;
                // any form data makes the request a POST, otherwise a GET is sent.
                String[] data = postData.split("&");

                for (int j = 0; j < data.length; j++)
                {
                	String t[] = data[j].split("=", 2);
                	param.add(new BasicNameValuePair(t[0],t[1]));

                }

                request = new HttpPost(surl);
                ((HttpPost)request).setEntity(new UrlEncodedFormEntity(param));
			}
                else
                {
                    request = new HttpGet(surl);
                }

            if (!headers.equals("")){
                // Headers are name=value entries separated by '|'. An Authorization entry is not
                // sent as a header: its second space-separated token is Base64-decoded to
                // user:password and set as credentials for any host and port.
                String[]head = headers.split("\\|");
                for(int kk=0;kk<head.length;kk++){
                    String h[] = head[kk].split("=", 2);
                    if(h[0].contains("Authorization")){

                        String hh[] = h[1].split(" ");
                        byte[] data = Base64.decode(hh[1], Base64.DEFAULT);
                        String text = new String(data, "UTF-8");
                        String auth[] = text.split(":");
                        ((DefaultHttpClient)httpclient).getCredentialsProvider().
                        setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
                                       new UsernamePasswordCredentials(auth[0],auth[1]));
                    }else
                    request.setHeader(h[0],h[1]);
                }

            }


          HttpResponse response= httpclient.execute(request);

          HttpEntity entity = response.getEntity();

            String responseText="";


                       responseText = EntityUtils.toString(entity);




               // Cuts the reply between two markers, storing the whole reply if either is not
               // found. Example: reply a[xy]b with markers [ and ]: start 1 plus length 1 gives 2,
               // ] is found at 2 within xy]b and shifted to 4, so xy is stored. Empty markers mean
               // the start or end of the reply.
               int getXStart = 0;
             int getXEnd = responseText.length();
             if (!getStartsString.equals(""))
             {
                 getXStart = responseText.indexOf(getStartsString);
                 if (getXStart >= 0) getXStart += getStartsString.length();
             }
             if (!getEndsString.equals("") && getXStart >= 0)
             {
                 getXEnd = responseText.substring(getXStart, getXEnd).indexOf(getEndsString);
                 if (getXEnd >= 0) getXEnd += getXStart;
             }
             if (getXStart >= 0 && getXEnd >= 0)
             {
                     result.add(responseText.substring(getXStart, getXEnd));
             }
             else
             {
                     result.add(responseText);
             }

             System.out.println("Result= "+result);
			}catch(Exception ex){
				System.out.println("Result= "+result);
				ex.printStackTrace();
			}

      
      return null;
    }

    
/**
 * Returns text unchanged when developer_id is empty or has fewer than 8 characters once spaces are
 * removed, and an empty string for null text; otherwise each character is XORed with a cycling
 * key.
 */
public static String convert(String text)
{
    if (developer_id.equals(""))
        return text;
    if(text==null){
        return "";
          
    }
    
    char convertedTest[] =text.toCharArray();
    // Writes the space-free id back to the static field, so it persists for later calls.
    developer_id = developer_id.replace(String.valueOf(' '),"");
    if (developer_id.length() < 8)
    {
        return text;
    }
    // Key length is the id length capped at 32; each key value is a character's low five bits, 0
    // to 31.
    int clen = 32;
    if (developer_id.length() < 32)
        clen = developer_id.length();
    ArrayList<Integer> key=new ArrayList<Integer>();
    for (int i = 0; i < clen; i++)
    {
        key.add((int)(developer_id.charAt(i)) & 31);
    }
    int k = 0;
    String result="";
    for (int j = 0; j < text.length(); j++)
    {
        int ch = (int)text.charAt(j);
        // Characters whose bits 5 to 7 are all clear, such as those below 32, pass through. The
        // key never changes bits 5 to 7, so the test holds again after conversion and calling
        // convert twice restores the text; for example key value 1 turns b (98) into c (99) and
        // back.
        if ((ch & 224) >= 1)
            ch=ch^key.get(k);
        convertedTest[j]= (char)(ch);
        result=result+String.valueOf(convertedTest[j]);
        // The key position advances for every character, changed or not, wrapping after clen.
        k++;
        if (k == clen)
            k = 0;
    }
    return result;
}

    /**
     * Sends a GET, reads only the first line of the body and returns it through convert; returns
     * null if the request or read fails.
     */
    public String getXMLFromEncodedUrl(String url)
    {
        String result = null;
        HttpClient httpClient = new DefaultHttpClient();
        try
        {
            HttpGet request = new HttpGet(url);
            HttpResponse response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            InputStream s = entity.getContent();
            if (s != null)
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(s));
                String line = null;
                
                    line = reader.readLine();
                    result=convert(line);
                    reader.close();
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        httpClient.getConnectionManager().shutdown();
        return result;

    }
    /**
     * Swaps each of : / ? = & for a fixed token; no token contains these characters, so
     * replacement order does not change the output.
     */
    public String encodeUrl(String url)
    {
        return url.replace(":", "u00253A").replace("/", "u00252F").replace("?", "u00253F").replace("=", "u00253D").replace("&", "u002526");

    }
}
