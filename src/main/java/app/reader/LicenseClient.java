/*
 * Gets content keys from a license web service. A client-credentials token is requested with
 * clientId and clientSecret, stored in accessToken and reused while non-empty; the constructor
 * also starts a TokenTask with both credentials. getContentKey and getContentKeys each ensure a
 * token, then POST form fields through postForm and parse a JSON array of entries with
 * encryptedid, contentid and encryptedkey. getContentKey caches every returned key in keyCache, so
 * later lookups for any pair in the same response skip the network. Network and parse failures are
 * printed and turn into null results.
 */
package app.reader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class LicenseClient {

	/**
	 * Empty until a token request succeeds; requestAccessToken returns it unchanged while it is
	 * non-null and non-empty.
	 */
	public String accessToken = "";
	/**
	 * Maps "encryptedId+contentId", both without their "urn:uuid:" prefix, to the encrypted key
	 * string.
	 */
	public Map keyCache = new HashMap();
	public final String userAgent = "Mozilla/5.0";
	public String clientId = "";
	public String clientSecret = "";
	
	/**
	 * Milliseconds, used for both the connection and socket timeouts in postForm.
	 */
	public int timeout = 30000;
	public LicenseClient(String clientId,String clientSecret)
	{
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		
		// The token request starts as soon as the client is constructed.
		new TokenTask(this,this).execute(this.clientId,this.clientSecret);
	}
	
	/**
	 * Stores whatever requestAccessToken returns, so a failed request sets accessToken to null and
	 * the next call tries again.
	 */
	private String fetchAccessToken()
	{
		return accessToken = requestAccessToken(clientId,clientSecret);
	}

	public static String callRequestAccessToken(LicenseClient client,String clientId,String clientSecret)
	{
		return client.requestAccessToken(clientId,clientSecret);
	}

    /**
     * Sends params as a form-encoded POST and returns the response body, read line by line and
     * joined without line breaks; it blocks the calling thread until the whole body is read, and
     * exceptions reach the caller.
     */
    private String postForm(String url,FormParams params) throws Exception
    {
    	 try{
    		 
    		 
    		 HttpClient client = new DefaultHttpClient();
    		 client.getParams().setParameter("http.protocol.expect-countinue", false);
    		 client.getParams().setParameter("http.connection.timeout", timeout);
    		 client.getParams().setParameter("http.socket.timeout", timeout);
    		 
    		 HttpPost post = new HttpPost(url);
	
		 // add header
		 post.setHeader("User-Agent", userAgent);

		 List<NameValuePair> urlParameters = params.toNameValuePairs();

                 post.setEntity(new UrlEncodedFormEntity(urlParameters));

		 HttpResponse response = client.execute(post);
		 System.out.println("\nSending 'POST' request to URL : " + url);
		 System.out.println("Post parameters : " + post.getEntity());
		 System.out.println("Response Code : " + 
	                                    response.getStatusLine().getStatusCode());

		 BufferedReader rd = new BufferedReader(
	                new InputStreamReader(response.getEntity().getContent()));

		 StringBuffer result = new StringBuffer();
		 String line = "";
		 while ((line = rd.readLine()) != null) {
			result.append(line);
		 }

		 return result.toString();
    	 }
    	 finally
    	 {
    	 }
    }

    /**
     * The response must be a JSON object with access_token; otherwise the exception is printed and
     * null is returned.
     */
    private String requestAccessToken(String clientId,String clientSecret)
    {
  	
  	  try{
  		  if(accessToken != null && !accessToken.isEmpty())
  			  return accessToken;
  		  
  		  FormParams params = new FormParams();    		
  		  params.put("grant_type","client_credentials");
  		  params.put("client_id", clientId);
  		  params.put("client_secret", clientSecret);
  		  
  		  String response = postForm("https://license.example/oauth/access_token.php",params);
  		  JSONObject json = new JSONObject(response);
  		  String token = json.getString("access_token");
          return token;
   	  }
   	  catch(Exception e)
   	  {
   		 e.printStackTrace();
   	  }
   	  return null;	 		  
     }

    public String getContentKey(String contentId,String encryptedId)
    {
	    try{
			// The token is fetched before the cache is checked, so even a cache hit asks for a
			// token while none is held.
			String atoken = fetchAccessToken();
	  		  
	  		  FormParams params = new FormParams();    		
			  // Stripping "urn:uuid:" makes "urn:uuid:ab" and "ab" share one cache entry and one
			  // request form.
			  encryptedId = encryptedId.replaceAll("urn:uuid:", "");
			  contentId = contentId.replaceAll("urn:uuid:","");

			  String cacheKey = encryptedId + "+" + contentId;
					
			  if(keyCache.get(cacheKey)!=null)
			  {
				return (String)keyCache.get(cacheKey);
			  }
	  		  	
			  params.put("access_token", atoken);
	  		  params.put("encryptedid", encryptedId);
	  		  params.put("contentid", contentId);

	  		  String response = postForm("https://license.example/api/keys/getmk.php",params);
			  JSONArray json = new JSONArray(response);
			  int i = 0;
			  // Every returned entry is cached, not only the requested one, so later lookups for
			  // any pair in this response skip the request.
			  for(i = 0;i<json.length();i++)
			  {
				JSONObject o = json.getJSONObject(i);
				String encryptedid = o.getString("encryptedid");
				String contentid = o.getString("contentid");
				// An empty contentid from the service is stored under the requested content id, so
				// an entry with encryptedid "ab" and empty contentid is cached as "ab+" followed
				// by the requested id.
				if(contentid==null || contentid.isEmpty())
				{ 
				  contentid = contentId;
				}
				String encryptedkey = o.getString("encryptedkey");
				String k = encryptedid + "+" + contentid;
				keyCache.put(k, encryptedkey);
			  }

			  // Null when the response held no entry for the requested pair.
			  if(keyCache.get(cacheKey)!=null)
			 	return (String)keyCache.get(cacheKey);
			 else
				return null;
   		  }
   		  catch(Exception e)
   		  {
   			 e.printStackTrace();
   		  }
   		  return null;	 		  
     }

      /**
       * Unlike getContentKey, this neither reads nor fills keyCache and keeps each entry's
       * contentid exactly as returned; an empty array gives an empty list and any failure gives
       * null.
       */
      public ArrayList getContentKeys(String encryptedId)
      {
		ArrayList items = new ArrayList();

		try{
			String atoken = fetchAccessToken();
  		  
  			FormParams params = new FormParams();    		
			encryptedId = encryptedId.replaceAll("urn:uuid:", "");
		
			params.put("access_token",atoken);
  		  	params.put("encryptedid", encryptedId);

			String response = postForm("https://license.example/api/keys/getmk.php",params);
			JSONArray json = new JSONArray(response);
			int i = 0;
			for(i = 0;i<json.length();i++)
			{
				JSONObject o = json.getJSONObject(i);
				String encryptedid = o.getString("encryptedid");
				String contentid = o.getString("contentid");				
				String encryptedkey = o.getString("encryptedkey");					
				KeyEntry entry = new KeyEntry();
				entry.encryptedId = encryptedid;
				entry.contentId = contentid;
				entry.encryptedKey = encryptedkey;
				items.add(entry);
			}					
			return items;
   		  }
   		  catch(Exception e)
   		  {
   			 e.printStackTrace();
			return null;
   		  }
       }
}
