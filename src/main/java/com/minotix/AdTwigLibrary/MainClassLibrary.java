/*
 * Fetches one ad for an ad space on a worker thread and adds a matching view to a caller-supplied
 * layout on the UI thread. doInBackground builds the request URL and parses the XML reply into
 * advertiseObj. For "IMAGEN" media it also downloads the body, which either decodes to a Bitmap
 * or, for a ".gif" address, leaves a stream and a frame size in fields. onPostExecute then chooses
 * an ImageView, a GifMovieView or an inflated text layout from what those steps left behind. Each
 * of these views reports a click through sendHit before opening the ad's link.
 */
package com.minotix.AdTwigLibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotix.AdTwigLibrary.connection.AdTwigParser;
import com.minotix.AdTwigLibrary.container.AdTwigAdverstise;
import com.minotix.AdTwigLibrary.utils.GifMovieView;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * An instance can be executed only once, as with any AsyncTask. Its fields carry the background
 * results over to onPostExecute.
 */
public class MainClassLibrary extends AsyncTask<Void, Void, Bitmap> {
	
		private String urlBase;
		private String keyApp;
		private String advertiseType;
		private String spaceId;
		private String criteria;
		private int maxWidth;
		private int maxHeight;
		private AdTwigAdverstise advertiseObj;
		private Context contextParent;
		private LinearLayout containerLayoutReturn;
		private View convertView;
		/**
		 * Stream over the buffered GIF body. It is non-null only after loadImage saw a ".gif"
		 * address, and it is what sends onPostExecute to the animated view.
		 */
		private InputStream isGif;
		/**
		 * Size of the GIF's decoded frame, used as the animated view's layout size.
		 */
		private int heightImg;
		private int widthImg;
		
		/**
		 * Leaves criteria null, so getUrl adds no criterio parameter. A maxWidth or maxHeight of 0
		 * leaves the image view unbounded.
		 */
		MainClassLibrary(String urlBase, String keyApp, String advertiseType, String spaceId, LinearLayout containerLayoutReturn, Context contexParent, int maxWidth, int maxHeight) {
	        this.urlBase = urlBase;
	        this.keyApp = keyApp;
	        this.advertiseType = advertiseType;
			this.spaceId = spaceId;
			this.containerLayoutReturn = containerLayoutReturn;
			this.contextParent = contexParent;
			this.maxWidth = maxWidth;
			this.maxHeight = maxHeight;
		}
		

		MainClassLibrary(String urlBase, String keyApp, String advertiseType, String spaceId, String criteria, LinearLayout containerLayoutReturn, Context contexParent, int maxWidth, int maxHeight) {
	        this.urlBase = urlBase;
	        this.keyApp = keyApp;
	        this.advertiseType = advertiseType;
			this.spaceId = spaceId;
			this.criteria = criteria;
			this.containerLayoutReturn = containerLayoutReturn;
			this.contextParent = contexParent;
			this.maxWidth = maxWidth;
			this.maxHeight = maxHeight;
		}
	    
		
		@Override
		protected Bitmap doInBackground(Void... params) {
	        String urlStr = getUrl();
	        Bitmap image = null;
	        
	        // The whole query, including keyApp and spaceId, goes through the accent replacement,
	        // but only the criteria value is URL-encoded.
	        urlStr = replaceCharactersUrl(urlStr);
	        
	        try {
	        	URL urlObj = new URL(urlStr);
	        	
	        	Log.d("URL_REQUEST_ADTWIG", urlObj.toString());
	        	parserXML(urlObj);

	        	// Only "IMAGEN" media is downloaded. A GIF yields a null image, and its stream is
	        	// kept in isGif for onPostExecute.
	        	if(advertiseObj.getMediaType().equals("IMAGEN")) {
	        		image = loadImage();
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
	        
	        // Null on any failure and for GIF or non-image ads; onPostExecute then falls through
	        // to the GIF or text branch.
	        return image;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			
			// The order of checks decides the view: a decoded Bitmap first, then a GIF stream,
			// then a "TEXTO" ad. With none of these, nothing is added to the layout.
			if(result != null && advertiseObj.getMediaType().equals("IMAGEN")) {
				final ImageView imageReturn = new ImageView(contextParent);
				
				imageReturn.setImageBitmap(result);
				// Bounds apply only when both limits are non-zero. FIT_XY with adjusted view
				// bounds stretches the picture to fit inside them.
				if(maxWidth != 0 && maxHeight != 0) {
					imageReturn.setScaleType(ImageView.ScaleType.FIT_XY);
					imageReturn.setMaxWidth(maxWidth);
					imageReturn.setMaxHeight(maxHeight);
					imageReturn.setAdjustViewBounds(true);
				}
				
				imageReturn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
							sendHit();
							
							Intent launcher = new Intent(Intent.ACTION_VIEW);
							// NEW_TASK is needed because contextParent may be a non-Activity
							// Context, and startActivity from such a context requires it.
							launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							launcher.addCategory(Intent.CATEGORY_BROWSABLE);
							launcher.setData(Uri.parse(advertiseObj.getUrlLink()));
								
							contextParent.startActivity(launcher);
			
					}
				});
				
				containerLayoutReturn.addView(imageReturn);
			}else{
				
				if(advertiseObj != null && isGif != null) {
					GifMovieView gifMovieObj = new GifMovieView(containerLayoutReturn.getContext(), isGif);
					
					// Sizing to the first frame, for example 320 by 50, gives the movie view exact
					// pixel dimensions rather than a wrapping size.
					gifMovieObj.setLayoutParams(new ViewGroup.LayoutParams(widthImg, heightImg));
					gifMovieObj.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
								sendHit();
								
								Intent launcher = new Intent(Intent.ACTION_VIEW);
								launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								launcher.addCategory(Intent.CATEGORY_BROWSABLE);
								launcher.setData(Uri.parse(advertiseObj.getUrlLink()));
									
								contextParent.startActivity(launcher);
						}
					});
					
					containerLayoutReturn.addView(gifMovieObj);
					
				}else{
					
					if(advertiseObj != null && advertiseObj.getAdvertiseType().equals("TEXTO")) {
						
						try {
							loadText();
							// convertView is set by loadText just before, so the view added here
							// is the freshly inflated one.
							containerLayoutReturn.addView(convertView);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		/*
		 * Método que retorna la dirección base para acceder al webservice
		 */
		
		private String getUrl() {
			String urlStr;
			
			// urlBase must already end with '?' or '&', since "keyApp=" is appended directly: base
			// "B?", key "k", type "t" and space "3" give "B?keyApp=k&tipoPauta=t&espacio=3".
			urlStr = urlBase + "keyApp="+keyApp+"&tipoPauta="+advertiseType+"&espacio="+spaceId;
			// The criterio parameter is added only when criteria is non-null and non-empty. It is
			// URL-encoded after the accent replacement, so a space or "&" stays in the value.
			urlStr = urlStr + ((criteria != null && !criteria.equals("")) ? "&criterio="+Uri.encode(replaceCharactersUrl(criteria)) : "");
			
			return (urlStr);
		}
		
		/**
		 * Reports a click for the current ad on a worker thread, since the click handlers run on
		 * the UI thread, where the platform refuses network calls. The response code is only
		 * logged, and an IOException is swallowed, so the link still opens after a failed hit.
		 */
		private void sendHit(){
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					String urlStr;
		
					// The ids come from the parsed ad, so a hit can only be built after parserXML
					// has filled advertiseObj.
					urlStr = "http://secure.ads.example/WebServices/wsclic.php?aplicacionID="+advertiseObj.getIdApp()+"&publicidadID="+advertiseObj.getIdAdvertise() +"&espacio="+ advertiseObj.getSpace();
					Log.d("Errores", "Url Hit: "+urlStr);
					try {
						URL url = new URL(urlStr);
						HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
						httpConn.setRequestMethod("GET");
			
						httpConn.connect();
						int responseCode = httpConn.getResponseCode();
			
						Log.d("Errores","Codigo Respuesta: "+responseCode); //200 is OK
						httpConn.disconnect();
						
					} catch (IOException e) {
						e.printStackTrace();
					}
					return null;
				}
			}.execute();
		}
		
		/**
		 * Fills advertiseObj from the XML at url through the content handler. The stream is closed
		 * even when parsing throws, and advertiseObj is assigned only after a complete parse, so
		 * on failure it keeps its earlier value.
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
		 * Treats the ad body as the image address and fetches it, buffering the whole response so
		 * it can be read more than once. A non-GIF address returns the decoded Bitmap. A ".gif"
		 * address returns null and fills isGif, heightImg and widthImg instead. Every exception is
		 * logged and ends in null.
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
				
				Log.d("IMAGE_URL", "Tamaño Image: "+bufferedHttpEntity.getContentLength());
				
				InputStream isImg = bufferedHttpEntity.getContent();
					
				// The suffix test is case-sensitive and looks at the whole address, so "ad.GIF",
				// or an address with a query after ".gif", goes down the still-image path.
				if(!advertiseObj.getAdBody().endsWith(".gif")) {
					image = BitmapFactory.decodeStream(isImg);		
				}else{
					// The movie view gets a fresh stream of the buffered body, since decoding the
					// frame that supplies the layout size reads isImg to its end.
					isGif = bufferedHttpEntity.getContent();
					Bitmap imgBmp = BitmapFactory.decodeStream(isImg);
					
					heightImg = imgBmp.getHeight();
					widthImg = imgBmp.getWidth();
				}
				
			} catch(MalformedURLException e) {
				e.printStackTrace();
				Log.d("IMAGE_URL", e.toString());
			} catch(IOException e) {
				e.printStackTrace();
				Log.d("IMAGE_URL", e.toString());
			}catch(Exception e) {
				e.printStackTrace();
				Log.d("IMAGE_URL", "Error.");
			}
			
			return (image);
		}
		
		private Bitmap reziseBitmap(Bitmap img) {
		
			int width = img.getWidth();
			int height = img.getHeight();
			float scaleWidth;
			float scaleHeight;
			int newWidth = 40;
			int newHeight = 60;
			
			scaleWidth = ((float) newWidth / width);
			scaleHeight = ((float) newHeight / height);
			
			   Matrix matrix = new Matrix();
		       matrix.postScale(scaleWidth, scaleHeight);

		       Bitmap resizedBitmap = Bitmap.createBitmap(
		               img, 0, 0, width, height, matrix, true);

		       return resizedBitmap;
		}
		
		/**
		 * Inflates the text layout and shows the ad body as its text. A link of "0" means there is
		 * none: the link icon stays unset and the view gets no click handler.
		 */
		private void loadText() throws IOException {
			LayoutInflater inflater = LayoutInflater.from(contextParent);
			
			convertView = inflater.inflate(R.layout.text_view, null, false);
			
	        TextView textView = (TextView)convertView.findViewById(R.id.adText);	
	        
	        textView.setText(advertiseObj.getAdBody());
	        
	        if(!advertiseObj.getUrlLink().equals("0")) {
		        ImageView adImage = (ImageView)convertView.findViewById(R.id.adImage);
		        
		        adImage.setImageResource(R.drawable.btn_enlace);
		        
		        convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						sendHit();
						
						Intent launcher = new Intent(Intent.ACTION_VIEW);
						launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						launcher.addCategory(Intent.CATEGORY_BROWSABLE);
						launcher.setData(Uri.parse(advertiseObj.getUrlLink()));
						
						contextParent.startActivity(launcher);
					}
				});
	        }
	    }
		
		/**
		 * Replaces each listed accented vowel with its plain letter and leaves every other
		 * character as it is; for example "Canción Económica" becomes "Cancion Economica".
		 */
		private String replaceCharactersUrl(String url) {
			url = url.replace("À", "A")
					.replace("Á", "A")
					.replace("Â", "A")
					.replace("Ã", "A")
					.replace("É", "E")
					.replace("Ê", "E")
					.replace("Í", "I")
					.replace("Ó", "O")
					.replace("Ô", "O")
					.replace("Õ", "O")
					.replace("Ú", "U")
					.replace("à", "a")
					.replace("á", "a")
					.replace("â", "a")
					.replace("ã", "a")
					.replace("é", "e")
					.replace("ê", "e")
					.replace("í", "i")
					.replace("ó", "o")
					.replace("ô", "o")
					.replace("õ", "o")
					.replace("ú", "u");
			
			return url;
		}
	}
