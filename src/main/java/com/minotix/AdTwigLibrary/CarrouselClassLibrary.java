/*
 * Loads one carousel advertisement in the background and shows it in the caller's ImageView and
 * TextView. doInBackground builds the service URL, parses the XML reply and copies the parsed
 * advertisement into the AdTwigAdverstise object it was given. If the media type is "IMAGEN", it
 * also downloads the image from the URL held in the ad body. onPostExecute runs on the UI thread
 * and picks what to show from the same shared object: the image and name, the name of a "TEXTO"
 * advertise, or the caller's default image and text when the advertise id is "0".
 */
package com.minotix.AdTwigLibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.minotix.AdTwigLibrary.connection.AdTwigParser;
import com.minotix.AdTwigLibrary.container.AdTwigAdverstise;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CarrouselClassLibrary extends AsyncTask<Void, Void, Bitmap> {

	private String urlBase;
	private String  keyApp;
	private String advertiseType;
	private String spaceId;
	private ImageView containerImageButton;
	private TextView containerTextView;
	private int imageIdDefault;
	private String textDefault;
	/**
	 * Shared with the creator: AdTwigLibrary passes its own instance, and its setIconCarrouselHit
	 * later reads the ids from it. Because of that it is filled in place by customeClone and never
	 * reassigned.
	 */
	private AdTwigAdverstise advertiseObj;
	
	CarrouselClassLibrary(String urlBase, String keyApp, String advertiseType, String spaceId,
			ImageView containerImageButton, TextView containerTextView,int imageIdDefault,
			String textDefault, AdTwigAdverstise advertiseObj){
		this.urlBase = urlBase;
		this.keyApp = keyApp;
		this.advertiseType = advertiseType;
		this.spaceId = spaceId;
		this.containerImageButton = containerImageButton;
		this.containerTextView = containerTextView;
		this.imageIdDefault = imageIdDefault;
		this.textDefault = textDefault;
		this.advertiseObj = advertiseObj;
	}
	
	@Override
	protected Bitmap doInBackground(Void... arg0) {
		// Stays null unless an image advertise was downloaded and decoded; every caught failure
		// below also returns null.
		Bitmap bitmap = null;
		String urlStr = getUrl();
		URL url;
		
		try {
			url = new URL(urlStr);
			// Must run before the media type check, because it is what fills advertiseObj with the
			// new advertise.
			parserXML(url);
		
			Log.d("URL_REQUEST_ADTWIG_CARRUSEL", url.toString());
			
			// If parsing threw, this check is skipped and advertiseObj keeps whatever values it
			// held before this task ran.
			if (advertiseObj.getMediaType().equals("IMAGEN")){
				bitmap = loadImage();
			}
		}catch (MalformedURLException e) {
			Log.e("AdTwig", "Not Found Campaign");
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		
		// Branches are tested in order and at most one runs. The "TEXTO" branch passes result on
		// unchanged, so the image view gets whatever bitmap came back, usually null. An id of "0"
		// selects the caller's defaults. When no branch matches, both views keep their previous
		// content.
		if (result != null && advertiseObj.getMediaType().equals("IMAGEN")){
			
			containerImageButton.setImageBitmap(result);
			containerTextView.setText(advertiseObj.getName());
			
		}else if (advertiseObj != null && advertiseObj.getAdvertiseType().equals("TEXTO")){
			containerImageButton.setImageBitmap(result);
			containerTextView.setText(advertiseObj.getName());
			
		}else if (advertiseObj != null && advertiseObj.getIdAdvertise().equals("0")){
			containerImageButton.setImageResource(imageIdDefault);
			containerTextView.setText(textDefault);
		}
	}
	
	/**
	 * Create URL request to AdTwig servlet, to get advertise
	 * @return URL request to AdTwig servlet.
	 */
	private String getUrl(){
		// Values are appended as given; for example keyApp "abc", type "22" and space "1" give
		// urlBase followed by "keyApp=abc&tipoPauta=22&espacio=1".
		String url = urlBase + "keyApp=" + keyApp + "&" + 
				   "tipoPauta=" + this.advertiseType + "&" +
				   "espacio=" + this.spaceId;
		
		Log.d("Errores", "URL: " + url);
		
		return url;
	} 
	
	
	/**
	 * Parser the servlet response in XML format.
	 * @param url URL to connect and get the response from AdTwig system.
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private void parserXML(URL url) throws ParserConfigurationException, SAXException, IOException{
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		SAXParser saxParser = saxParserFactory.newSAXParser();
		XMLReader xmlReader = saxParser.getXMLReader();
		
		// Do not resolve external entities of the server response
		try {
			// A parser that rejects either feature only logs the error, and parsing goes on
			// without that setting.
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		
		AdTwigParser wsHandler = new AdTwigParser();
		xmlReader.setContentHandler(wsHandler);
		// The stream is closed in the finally block even when parse throws, before the exception
		// reaches doInBackground.
		InputStream inputStream = url.openStream();
		try {
			InputSource source = new InputSource(inputStream);
			xmlReader.parse(source);
		} finally {
			inputStream.close();
		}
		
		// Only reached after a successful parse, so a failed request never overwrites the shared
		// advertise.
		customeClone(wsHandler.getAdvertise());
	}
	
	/**
	 * Loading the advertise image on AdTwig platform.
	 * @return Bitmap with image.
	 */
	private Bitmap loadImage(){
		Bitmap image = null;
		
		try {
			// For image advertises the ad body holds the image address, which is fetched with a
			// plain GET.
			HttpGet httpRequest = new HttpGet(advertiseObj.getAdBody());					
			HttpClient httpclient = new DefaultHttpClient();	
			HttpResponse response = httpclient.execute(httpRequest);					
			HttpEntity entity = response.getEntity();	
			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
			// The body is in memory now, so the client's connections can be closed.
			httpclient.getConnectionManager().shutdown();
			
			InputStream input = null;					
			
			try {
				input = bufferedHttpEntity.getContent();
				// decodeStream returns null when the bytes are not a decodable image; the inner
				// catch keeps decoding errors from escaping this method.
				image = BitmapFactory.decodeStream(input);
			} catch (Exception e) {
				e.printStackTrace();
			}
							
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.d("IMAGE_URL", e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("IMAGE_URL", e.toString());
		}

		return image;
	}
	
	/**
	 * Send the click of advertiser result to AdTwig platform
	 */
	private void sendHit(){
		// Builds the click report from the shared advertise's app id, advertise id and space, then
		// sends it synchronously on whichever thread calls this method.
		String urlHit = "http://ads.example/WebServices/wsclic.php?" +
        		"aplicacionID=" + advertiseObj.getIdApp() + 
        		"&publicidadID=" + advertiseObj.getIdAdvertise() + 
        		"&espacio=" + advertiseObj.getSpace();
        
		Log.d("Errores", "Url Hit: " + urlHit);
		
        try {
        	int code;
            URL connect = new URL(urlHit);
            HttpURLConnection cn = (HttpURLConnection) connect.openConnection();
            cn.setRequestMethod("GET");
            cn.connect();
            // getResponseCode waits for the server's reply; the code is only logged, and a failed
            // request is printed without being retried.
            code = cn.getResponseCode();
            Log.d("Errores", "Codigo Respuesta: " + code);
            cn.disconnect();
        } catch (IOException e) {
 			e.printStackTrace();
        }
	}
	
	/**
	 * Setting the loading result advertise on AdTwig platform.
	 * @param adTwigAdverstiseLocal Advertise result object to clone be carrousel advertise
	 * to loading.
	 */
	private void customeClone(AdTwigAdverstise adTwigAdverstiseLocal) {
		// Copies each field into the existing object instead of replacing the reference, so
		// AdTwigLibrary, which holds the same instance, sees the new advertise.
		advertiseObj.setAdBody(adTwigAdverstiseLocal.getAdBody());
		advertiseObj.setAdvertiseType(adTwigAdverstiseLocal.getAdvertiseType());
		advertiseObj.setIdAdvertise(adTwigAdverstiseLocal.getIdAdvertise());
		advertiseObj.setIdApp(adTwigAdverstiseLocal.getIdApp());
		advertiseObj.setMediaType(adTwigAdverstiseLocal.getMediaType());
		advertiseObj.setName(adTwigAdverstiseLocal.getName());
		advertiseObj.setPatternType(adTwigAdverstiseLocal.getPatternType());
		advertiseObj.setSpace(adTwigAdverstiseLocal.getSpace());
		advertiseObj.setUrlLink(adTwigAdverstiseLocal.getUrlLink());
	}


}
