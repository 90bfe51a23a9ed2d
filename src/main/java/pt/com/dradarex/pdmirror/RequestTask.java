/*
 * Looks up this device's pixel density on a public phone-spec website in the background, then
 * stores it in shared preferences. doInBackground calls getDeviceSpecs, which searches by
 * manufacturer and model. A page showing a density is parsed directly; a results list has each
 * linked page fetched and parsed, and the value nearest the screen's measured X density wins.
 * onPostExecute saves the number with a flag and re-enables the splash button, so the context must
 * be a SplashActivity.
 */
package pt.com.dradarex.pdmirror;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class RequestTask extends AsyncTask<String, String, String> {

	private Thread mSplashThread;
	private Context context;
	
	RequestTask (Context ctx){
		this.context = ctx;
	}

	/**
	 * Builds a new client per call and shuts its connection manager down afterwards; any status
	 * other than 200 yields an empty string rather than an exception.
	 */
	private String performHTTPRequest(String url) throws IOException {
		HttpClient httpclient = new DefaultHttpClient();

		// Prepare a request object
		HttpGet httpget = new HttpGet(url); 

		// Execute the request
		HttpResponse response;
		response = httpclient.execute(httpget);

		String result = "";
		StatusLine statusLine = response.getStatusLine();
		if(statusLine.getStatusCode() == HttpStatus.SC_OK){
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			response.getEntity().writeTo(out);
			out.close();
			result = out.toString();
		}
		// Releases the connection, read or not, with the client made for this request.
		httpclient.getConnectionManager().shutdown();

		return result;
	}

	private String getDeviceSpecs() throws ClientProtocolException, IOException {
		PDMirrorUtils.printBuildData();

		String result = "";

		String deviceDescription = Build.MODEL;
		String deviceBrand = Build.MANUFACTURER;

		String rawSearchString = "pixel density";
		String rawMultipleSearchCriteria = "Your search returned";

		int deviceDashIndex = deviceDescription.indexOf("-");

		//input gsmarenaSearchString
		String gsmarenaSearchBaseURL = "http://www.gsmarena.com/results.php3?sQuickSearch=yes&sName=";
		// Spaces become %20, so manufacturer "Samsung" with model "GT I9100" gives
		// sName=Samsung%20GT%20I9100.
		String gsmarenaInput = new StringBuilder(gsmarenaSearchBaseURL).append(deviceBrand).append("%20").append(Build.MODEL).toString().replace(" ", "%20");
		String searchGSMArenaRequestResponse = performHTTPRequest(gsmarenaInput);

		if(searchGSMArenaRequestResponse.contains(rawSearchString)){
			result = parseResponseForDensity(searchGSMArenaRequestResponse);
		}
		else if(searchGSMArenaRequestResponse.contains(rawMultipleSearchCriteria)){
			result = parseResponseForMultipleResults(searchGSMArenaRequestResponse);
		}
		// Se não retornou nada para o resultado, com o nrModelo, faz novo request sem letras
		else {
			// Retry only when the model has a dash and the first search matched neither a density
			// page nor a results list.
			if(deviceDashIndex != -1) {
				// Keeps the text after the first dash and stops one character before the end, so
				// "GT-I9100" is searched as "I910".
				gsmarenaInput = new StringBuilder(gsmarenaSearchBaseURL).append(deviceBrand).append("%20").append(deviceDescription.substring(deviceDescription.indexOf("-")+1, deviceDescription.length()-1)).toString().replace(" ", "%20");
				searchGSMArenaRequestResponse = performHTTPRequest(gsmarenaInput);
				if(searchGSMArenaRequestResponse.contains(rawSearchString)){
					result = parseResponseForDensity(searchGSMArenaRequestResponse);
				}
				else if(searchGSMArenaRequestResponse.contains(rawMultipleSearchCriteria)){
					result = parseResponseForMultipleResults(searchGSMArenaRequestResponse);
				}
			}
		}
		
		return result;
	}

	private String parseResponseForMultipleResults(String result) throws IOException{
		String link, parsedString, densityResult;

		String searchStringOnResult = "Your search returned";
		String closeULTag = "</ul>";
		String baseURLGsmArena = "http://www.gsmarena.com/";
		
		String searchForDensityString = "pixel density";

		int searchStringOnResultIndex = result.indexOf(searchStringOnResult);
		if (searchStringOnResultIndex == -1)
			return "";
		// Limits parsing to the results list, from the results phrase to the next closing list
		// tag, so links elsewhere on the page are not followed.
		int closeULTagIndex = result.indexOf(closeULTag, searchStringOnResultIndex);
		if (closeULTagIndex == -1)
			return "";

		parsedString = result.substring(searchStringOnResultIndex, closeULTagIndex);

		int firstLinkIndex, finishLinkIndex;
		ArrayList<Integer> densityResultsForOptions = new ArrayList<Integer>();

		PDMirrorUtils.printDisplayMetricsData((Activity)context);
		// Each pass cuts parsedString after the tag's closing bracket, so the next indexOf finds
		// the following link and the loop ends when none remain.
		while((firstLinkIndex = parsedString.indexOf("href=")) != -1){
			//Parse each link into a request for densityRequest
			finishLinkIndex = parsedString.indexOf(">", firstLinkIndex);
			if (finishLinkIndex == -1)
				break;
			//+5 to skip href=; a quoted value ends at its closing quote, an unquoted one at the
			//first space, so further attributes are left out
			link = parsedString.substring(firstLinkIndex + 5, finishLinkIndex);
			// For example, "phone-123.php" class=x or phone-123.php class=x both reduce to
			// phone-123.php.
			link = link.replaceFirst("(?s)^\\s*(?:\"([^\"]*)\"?|'([^']*)'?|(\\S*)).*$", "$1$2$3");
			String linkURL = new StringBuilder(baseURLGsmArena).append(link).toString();
			String htmlResult = performHTTPRequest(linkURL);

			if(htmlResult.contains(searchForDensityString)){
				densityResult = parseResponseForDensity(htmlResult);
				try {
					// Pages whose density text is empty or not numeric are skipped, so they cannot
					// win the nearest-match choice.
					densityResultsForOptions.add(Integer.parseInt(densityResult));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			parsedString = parsedString.substring(finishLinkIndex+1);
		}

		if(!densityResultsForOptions.isEmpty()){
			int currentDensity = PDMirrorUtils.getXDisplayDensity((Activity)context);
			int range = Integer.MAX_VALUE;
			int resultDensity = 0;

			// Picks the option closest to the measured density; with options 320 and 480 and a
			// measured 440, 480 wins (40 vs 120). The strict comparison keeps the earlier option
			// on a tie.
			for(Integer deviceDensity : densityResultsForOptions){
				if(Math.abs(deviceDensity - currentDensity) < range){
					range = Math.abs(deviceDensity - currentDensity);
					resultDensity = deviceDensity;
				}
			}

			return String.valueOf(resultDensity);
		}
		else
			return "";

	}

	private String parseResponseForDensity(String result){

		String compoundResults = "";
		String density = "";

		String searchString = "pixel density";
		int searchStringIndex = result.indexOf(searchString);
		if (searchStringIndex == -1)
			return density;
		// Takes a window from 25 characters before the phrase to 5 after, clamped to the string's
		// bounds; a number appearing earlier than that is not seen.
		compoundResults = result.substring(Math.max(0, searchStringIndex-25), Math.min(result.length(), searchStringIndex + 5));
		// The value runs from the last tilde to the next space, so "(~326 ppi pixel density)"
		// yields "326"; with no space after the tilde the result stays empty.
		int tildeIndex = compoundResults.lastIndexOf("~");

		if (tildeIndex!=-1) {
			for(int i=tildeIndex+1;i<compoundResults.length();i++){
				if (compoundResults.charAt(i)==' ') {
					density = compoundResults.substring(tildeIndex+1, i);
					break;
				}
			}
		}

		return density;
	}

	@Override
	protected String doInBackground(String... uri) {

		String result = "";
		try {
			// A failed request leaves the result empty, which onPostExecute treats as no density.
			result = getDeviceSpecs();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		SharedPreferences prefs = context.getSharedPreferences("PDMirror", Context.MODE_PRIVATE);
		// An empty or non-numeric result throws here and clears the flag; the finally block still
		// re-enables the button after the early return.
		try{
			int value = Integer.parseInt(result);
			// Values of 100 or less are rejected, so the density key keeps whatever it held
			// before.
			if (value > 100) {//se o valor da densidade for > que 100 pontos por polegada (referir web)
				prefs.edit().putInt("density",value).commit();
				prefs.edit().putBoolean("gotdensity",true).commit();
			}
			else {
				prefs.edit().putBoolean("gotdensity",false).commit();
			}
		}
		catch (NumberFormatException e){
			prefs.edit().putBoolean("gotdensity",false).commit();
			return;
		}
		finally{
			((SplashActivity)context).setEnableAuthButton(true);
			
		}
	}
}
