/*
 * Static helpers for talking to the game server over HTTP and for device utilities. Form-encoded
 * POSTs send either a command or a player's state, and httpResponseToString drains a response into
 * a string. A multipart POST uploads a photo file. Distances come from the platform's Location
 * calculation, and vibrate pulses the device vibrator. Only postPlayerToServer runs on its own
 * thread; the other network calls block their caller.
 */
package com.lanberen;

import android.content.Context;
import android.location.Location;
import android.os.Vibrator;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MKIRLUtils {
	
	public static  final String ROOT_SERVER_URL = "http://game-server.example";
	
	/**
	 * Reads the whole response body in 4096-byte chunks into a buffer and decodes it with the
	 * platform default charset. A null response or a read failure yields an empty string rather
	 * than an exception.
	 */
	public static String httpResponseToString(HttpResponse response) {
		String responseStr = "";
		
		try {
			if(response != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				InputStream is;
				
				is = response.getEntity().getContent();

				for (int n; (n = is.read(b)) != -1;) {
					out.write(b, 0, n);
				}
				
				responseStr = out.toString();
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		
		return responseStr;
	}
	
	/**
	 * Returns distance in meters between two points.
	 * @return Distance in meters
	 */
	public static double metersBetween(double lat1, double lng1, double lat2, double lng2) {
		// Location.distanceBetween writes the distance as a float into the first slot, which is
		// widened to double on return.
		float [] results = new float[1];
		
		Location.distanceBetween(lat1, lng1, lat2, lng2, results);

		return results[0];
	}
	
  /**
   * Uploads the file at filePath as a browser-compatible multipart part named photo, with type
   * image/jpg. Any status other than 200 becomes an IOException carrying the status line. Every
   * failure is logged under the exception's class name and rethrown to the caller.
   */
  public static void MultipartPostPic(String filePath, String uploadPath) throws Exception {

     try {
        File file = new File(filePath);
        HttpClient httpClient = new DefaultHttpClient();
       	HttpPost postRequest = new HttpPost(uploadPath);
       	ContentBody cb = new FileBody(file, "image/jpg");
       	MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
       	
       	reqEntity.addPart("photo", cb);
       	postRequest.setEntity(reqEntity);
       	
        HttpResponse response = httpClient.execute(postRequest);
        if (response.getStatusLine().getStatusCode() != 200) {
          throw new IOException(response.getStatusLine().toString());
        }
     } catch (Exception e) {
       Log.e(e.getClass().getName(), "" + e.getMessage());
       throw e;
     }
  }
	
	/**
	 * Posts the command together with a fixed playerID form field and returns the body as text. If
	 * the request fails, it returns an empty string.
	 */
	public static String sendCommand(String url, String command) {
		// Create a new HttpClient and Post Header
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		String responseAsStr = "";

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("command", command));
			nameValuePairs.add(new BasicNameValuePair("playerID", "su"));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);

			responseAsStr = httpResponseToString(response);

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		return responseAsStr;
	}

	/**
	 * Sends the player's id, position, team, class, heading and GPS accuracy to the update
	 * endpoint for the player's game. The request runs on a new thread, so the caller never waits.
	 * The response and IO errors are discarded.
	 */
	public static void postPlayerToServer(final Player player) {
		Thread t = new Thread() {
			public void run() {
				// Create a new HttpClient and Post Header
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						ROOT_SERVER_URL + "/update?gameID=" + player.getGameID());

				try {
					// Add your data
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);
					nameValuePairs.add(new BasicNameValuePair("playerID", player
							.getPlayerID()));
					nameValuePairs.add(new BasicNameValuePair("latitude", ""
							+ player.getLatitude()));
					nameValuePairs.add(new BasicNameValuePair("longitude", ""
							+ player.getLongitude()));
					nameValuePairs
							.add(new BasicNameValuePair("team", player.getTeam()));
					nameValuePairs.add(new BasicNameValuePair("userClass", player
							.getUserClass()));
					nameValuePairs.add(new BasicNameValuePair("heading", ""
							+ player.getHeading()));
					nameValuePairs.add(new BasicNameValuePair("gpsAccuracy", ""
							+ player.getGPSAccuracy()));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// Execute HTTP Post Request
					httpclient.execute(httppost);
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}
			}
		};

		t.start();
	}
	
	public static void vibrate(Context context) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 500 milliseconds
		v.vibrate(500);
	}
}
