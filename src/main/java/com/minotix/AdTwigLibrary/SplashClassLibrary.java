/*
 * Loads one ad synchronously and, when it is an "IMAGEN" ad whose body decodes to a bitmap, sets
 * that bitmap as the background of the caller's layout. execute runs the whole sequence on the
 * calling thread: build the URL, parse the XML reply into advertiseObj, download and decode the
 * image, then apply it. Failures are logged and leave the layout unchanged.
 */
package com.minotix.AdTwigLibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.LinearLayout;

import com.minotix.AdTwigLibrary.connection.AdTwigParser;
import com.minotix.AdTwigLibrary.container.AdTwigAdverstise;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SplashClassLibrary {
	
		private String urlBase;
		private String keyApp;
		private String advertiseType;
		private String spaceId;
		private AdTwigAdverstise advertiseObj;
		private LinearLayout containerLayoutReturn;
		private int height;
		
		SplashClassLibrary(String urlBase, String keyApp, String advertiseType, String spaceId, LinearLayout containerLayoutReturn) {
	        this.urlBase = urlBase;
	        this.keyApp = keyApp;
	        this.advertiseType = advertiseType;
			this.spaceId = spaceId;
			this.containerLayoutReturn = containerLayoutReturn;
		}
		

		/**
		 * Blocks until the request, the parse and the download finish. A malformed URL, a parse
		 * error or an IOException stops the sequence before the background is touched.
		 */
		public void execute() {
			
	        String urlStr = getUrl();
	        Bitmap image = null;
	        
	        try {
	        	URL urlObj = new URL(urlStr);        	
	        	parserXML(urlObj);
	        	
	 
	        	if(advertiseObj.getMediaType().equals("IMAGEN")) {
	        		image = loadImage();
	        	}
	        	
              
	        	// The background is set only when decoding produced a bitmap, so a failed download
	        	// leaves any existing background in place.
	        	if(image != null && advertiseObj.getMediaType().equals("IMAGEN")) {
	        		BitmapDrawable myBackground = new BitmapDrawable( image );
	        		
	        		containerLayoutReturn.setBackgroundDrawable(myBackground);        		
	        	}
	        	
			} catch (MalformedURLException e) {
				Log.e("AdTwig", "Not Found Campaign");
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
		/*
		 * Método que retorna la dirección base para acceder al webservice
		 */
		
		private String getUrl() {
			String urlStr;
			
			// Builds the same query as the other loader, but with no criterio parameter and no
			// accent replacement. urlBase must end with '?' or '&'.
			urlStr = urlBase + "keyApp="+keyApp+"&tipoPauta="+advertiseType+"&espacio="+spaceId;
			
			Log.d("Errores", "URL: "+urlStr);
			
			return (urlStr);
		}
		
		
		/**
		 * Parses the reply through the content handler. The stream is closed in all cases, and
		 * advertiseObj changes only after a complete parse.
		 */
		private void parserXML(URL url) throws ParserConfigurationException, SAXException, IOException {
			
			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
	        SAXParser saxParser = saxParserFactory.newSAXParser();
	        XMLReader xmlReader = saxParser.getXMLReader();
	        AdTwigParser wsHandler = new AdTwigParser();
	        xmlReader.setContentHandler(wsHandler);
	        // External entities in the remote XML are never resolved
	        xmlReader.setEntityResolver(new EntityResolver() {
	        	@Override
	        	public InputSource resolveEntity(String publicId, String systemId) {
	        		return new InputSource(new StringReader(""));
	        	}
	        });
	      
	        InputStream inputStream = url.openStream();
	        try {
	        	InputSource source = new InputSource(inputStream);
	        	xmlReader.parse(source);
	        } finally {
	        	inputStream.close();
	        }
	        advertiseObj = wsHandler.getAdvertise();
			
		}
		
		/**
		 * Fetches the ad body as an image address and buffers the response. Any exception while
		 * decoding is caught inside and yields null. Only malformed-address and I/O errors reach
		 * the outer handlers, and other unchecked exceptions from the request are not caught here.
		 */
		private Bitmap loadImage() {
			Bitmap image = null;
			
			
			try {
				
				HttpGet httpRequest = new HttpGet(advertiseObj.getAdBody());
				HttpClient httpclient = new DefaultHttpClient();
				
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				
				BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
				// The body is in memory now, so the client's connections can be closed.
				httpclient.getConnectionManager().shutdown();
				
				try {
	
					InputStream isImg = bufferedHttpEntity.getContent();
						
					// BitmapFactory returns null rather than throwing for data it cannot decode,
					// and execute treats that as no image.
					image = BitmapFactory.decodeStream(isImg);		
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} catch(MalformedURLException e) {
				e.printStackTrace();
				Log.d("IMAGE_URL", e.toString());
			} catch(IOException e) {
				e.printStackTrace();
				Log.d("IMAGE_URL", e.toString());
			}
			
			return (image);
		}

}
