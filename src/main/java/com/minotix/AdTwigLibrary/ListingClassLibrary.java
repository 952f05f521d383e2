/*
 * Fetches one advertise matching a text criteria from the XML service and adds it to a caller's
 * LinearLayout. doInBackground builds the request URL with the encoded criteria, parses the reply
 * into a new AdTwigAdverstise and downloads the image when the media type is "IMAGEN".
 * onPostExecute then adds either a click-enabled ImageView, optionally limited to the given size,
 * or an inflated text view for a "TEXTO" advertise. A click on either one sends the click report
 * on a separate AsyncTask and opens the advertise link with an ACTION_VIEW intent. Nothing is
 * added when the request, parsing or image download fails.
 */
package com.minotix.AdTwigLibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ListingClassLibrary extends AsyncTask<Void, Void, Bitmap> {
	
	private String urlBase;
	private String  keyApp;
	private String advertiseType;
	private String spaceId;
	private String criteria;
	private LinearLayout containerLayoutReturn;
	private Context contextParent;
	/**
	 * Null until parserXML finishes; it stays null when the request or parsing fails, which the
	 * null checks in onPostExecute rely on.
	 */
	private AdTwigAdverstise advertiseObj;
	/**
	 * Together with maxHeight, the size limit in pixels for an image advertise; a zero in either
	 * one leaves the image at its natural size.
	 */
	private int maxWidth;
	private int maxHeight;
	
	/**
	 * Set by loadText and added to the container right after it, in onPostExecute.
	 */
	private View convertView;
	
	ListingClassLibrary(String urlBase, String keyApp, String advertiseType, String spaceId,
			String criteria, LinearLayout containerLayoutReturn, Context contexParent,
			int maxWidth, int maxHeigth){
		this.urlBase = urlBase;
		this.keyApp = keyApp;
		this.advertiseType = advertiseType;
		this.spaceId = spaceId;
		this.criteria = criteria;
		this.containerLayoutReturn = containerLayoutReturn;
		this.contextParent = contexParent;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeigth;
	}

	@Override
	protected Bitmap doInBackground(Void... arg0) {
		Bitmap bitmap = null;
		String urlStr = getUrl();
		URL url;
		try {
			url = new URL(urlStr);
			Log.i("URL_REQUEST_ADTWIG", url.toString());
			// Must come before the media type check, because it is what assigns advertiseObj.
			parserXML(url);
			
			// Only image advertises need a second request; text advertises carry their text in the
			// ad body.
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
		
		if (result != null && advertiseObj.getMediaType().equals("IMAGEN")){
			
			ImageView imageReturn = new ImageView(this.contextParent);
			imageReturn.setImageBitmap(result);
			
			// Limits apply only when both are non-zero; for example, 300 by 0 keeps the natural
			// size. With limits, adjustViewBounds lets the view shrink to fit the bitmap.
			if ((maxWidth != 0) && (maxHeight != 0)){
				imageReturn.setScaleType(ImageView.ScaleType.FIT_XY);
				imageReturn.setMaxWidth(maxWidth);
				imageReturn.setMaxHeight(maxHeight);
				imageReturn.setAdjustViewBounds(true);
			}
			
			imageReturn.setOnClickListener( new View.OnClickListener(){
		    	
				@Override
				public void onClick(View arg0) {
					// Reports the click before opening the link; the report runs on its own task
					// and does not delay the intent.
					sendHit();
					
					// Open the advertise link
					Intent launcher = new Intent(Intent.ACTION_VIEW);
	    			// Needed because contextParent may not be an Activity, and starting an
	    			// activity from other contexts requires a new task.
	    			launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			launcher.setData(Uri.parse(advertiseObj.getUrlLink()));
					contextParent.startActivity(launcher);
				}
			});
			
			containerLayoutReturn.addView(imageReturn);
		
		}else if (advertiseObj != null && advertiseObj.getAdvertiseType().equals("TEXTO")){
			
			try {
				loadText();
				containerLayoutReturn.addView(convertView);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Create URL request to AdTwig servlet, to get advertise
	 * @return URL request to AdTwig servlet.
	 */
	private String getUrl(){
		// A null criteria becomes an empty value, and other values are encoded; for example "red
		// apple" is sent as "criterio=red%20apple". The other values are appended as given.
		String url = this.urlBase + "keyApp=" + this.keyApp + "&" + 
				   "tipoPauta=" + this.advertiseType + "&" +
				   "espacio=" + this.spaceId + "&" +
				   "criterio=" + (this.criteria == null ? "" : Uri.encode(this.criteria));
		
		Log.d("Errores", "URL: " + url);
		return url;
	} 
	
	/**
	 * Send the click of advertiser result to AdTwig platform
	 */
	private void sendHit(){
		// On a worker thread: the click handlers run on the UI thread, where the platform
		// refuses network calls.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Reads advertiseObj when the task runs, which is after this task has assigned it,
				// since clicks only exist once a view was added.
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
					code = cn.getResponseCode();
					Log.d("Errores", "Codigo Respuesta: " + code);
					cn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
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
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		
		AdTwigParser wsHandler = new AdTwigParser();
		xmlReader.setContentHandler(wsHandler);
		InputStream inputStream = url.openStream();
		try {
			InputSource source = new InputSource(inputStream);
			xmlReader.parse(source);
		} finally {
			inputStream.close();
		}
		
		// Replaces the reference with the handler's object, so each run works on its own
		// advertise.
		advertiseObj = wsHandler.getAdvertise();
	}
	
	/**
	 * Loading the advertise image on AdTwig platform.
	 * @return Bitmap with image.
	 */
	private Bitmap loadImage(){
		Bitmap image = null;
		
		try {
			HttpGet httpRequest = new HttpGet(advertiseObj.getAdBody());					
			HttpClient httpclient = new DefaultHttpClient();	
			HttpResponse response = httpclient.execute(httpRequest);					
			HttpEntity entity = response.getEntity();	
			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
			// The body is in memory now, so the client's connections can be closed.
			httpclient.getConnectionManager().shutdown();
			// The length is known here because the whole body was buffered in memory before the
			// connection was shut down.
			Log.d("IMAGE_URL", "Tama\u00f1o Image: " + bufferedHttpEntity.getContentLength());
			
			InputStream input = bufferedHttpEntity.getContent();
			image = BitmapFactory.decodeStream(input);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.d("IMAGE_URL", e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("IMAGE_URL", e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("IMAGE_URL", "Error.");
		}
		
		return image;
	}
	
	/**
	 * Inflate the text advertise view and, if it has a link, make it open on click.
	 */
	private void loadText() throws IOException{
		LayoutInflater vi = LayoutInflater.from(contextParent);
        // Inflated with no parent and not attached, so the view can be added to the container
        // afterwards.
        convertView = vi.inflate(R.layout.text_view, null, false);
        
        TextView textView = (TextView) convertView.findViewById(R.id.adText);
        textView.setText(advertiseObj.getAdBody());
        
        // A link of "0" means the advertise has no link: the view then gets no link icon and no
        // click handler.
        if (!advertiseObj.getUrlLink().equals("0")){
        	 ImageView adImage = (ImageView) convertView.findViewById(R.id.adImage);
             adImage.setImageResource(R.drawable.btn_enlace);
             
        	 convertView.setOnClickListener( new View.OnClickListener(){
 		    	
 				@Override
 				public void onClick(View arg0) {
 					sendHit();
 					
 					// Open the advertise link
 					Intent launcher = new Intent(Intent.ACTION_VIEW);
 	    			launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 	    			launcher.setData(Uri.parse(advertiseObj.getUrlLink()));
 					contextParent.startActivity(launcher);
 				}
 			 });
        }
	}

}
