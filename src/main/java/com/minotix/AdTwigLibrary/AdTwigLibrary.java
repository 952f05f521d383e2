package com.minotix.AdTwigLibrary;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotix.AdTwigLibrary.container.AdTwigAdverstise;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdTwigLibrary extends Activity{

	/*
	****************************** Attributes *********************************
	 */
	/**
	 * URL Base to consulting advertises on AdTwig platform
	 */
	private final String URL_BASE = "http://ads.example/WebServices/search.php?";
	
	/**
	 * URL Base to consulting advertises search by titles on AdTwig platform
	 */
	private final String URL_BASE_TITLE = "http://ads.example/WebServices/search_title.php?";
	
	/**
	 * Value of the advertise type Constant to define a big advertises type in 
	 * AdTwig platform.
	 */
	private final String ADVERTISE_TYPE_BIG_SIZE = "22";
	
	/**
	 * Value of the advertise type Constant to define a middle advertises type in 
	 * AdTwig platform.
	 */
	private final String ADVERTISE_TYPE_MIDDLE_SIZE = "23";
	
	/**
	 * Value of the advertise type Constant to define a low advertises type in 
	 * AdTwig platform.
	 */
	private final String ADVERTISE_TYPE_LOW_SIZE = "24";
	
	/**
	 * Id of application on AdTwig platform.
	 */
	private String keyApp;
	
	/**
	 * Id of space on AdTwig platform.
	 */
	private String spaceId;
	
	/**
	 * Type of advertise to recover; on AdTwig platform.
	 */
	private String advertiseType;
	
	/**
	 * Context of AdTwig library application.
	 */
	private Context context;
	
	/**
	 * Query text criteria of AdTwig.
	 */
	private String criteria;
	
	/**
	 * Object of advertise to carrousel.
	 */
	private AdTwigAdverstise advertiseObj;
	
	/*
	****************************** Methods *********************************
	 */
	
	/**
	 * Invoke to class AdTwigLibrary.
	 * @param context Context of AdTwigLibrary process.
	 */
	public AdTwigLibrary(Context context){
		this.context = context;
		advertiseObj = new AdTwigAdverstise();
	}

	/**
	 * Sets the library layout as content view.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_adtwig);
    }
	
	/**
	 * Setting the key application from AdTwig platform.
	 * @param key Key application; for example: "123456789abcdef".
	 */
	public void setKeyApp(String key){
		this.keyApp = key;
	}
	
	/**
	 * Setting the space Id where to get the commercial piece; for example: '1', '2', '3'.
	 * @param space
	 */
	public void setSpace(String space){
		this.spaceId = space;
	}
	
	/**
	 * Setting the advertise type in AdTwig platform; for example: 'ADVERTISE_TYPE_BIG_SIZE', 
	 * 'ADVERTISE_TYPE_MIDDLE_SIZE', 'ADVERTISE_TYPE_LOW_SIZE'.
	 * @param advertiseType
	 */
	public void setAdvertiseType(String advertiseType){
		this.advertiseType = advertiseType;
	}
	
	/**
	 * Setting the text searching criteria to AdTwig the advertise.
	 * @param criteria String with the criteria advertise; for example: "apple"
	 */
	public void setCriteria(String criteria){
		this.criteria = criteria;
	}
	
	/**
	 * Start process to connect and load an advertiser on AdTwig platform.
	 * @param containerLayout Layout container where load Button, image or text of advertiser. 
	 * @param maxWidth Maximum width size advertiser to set.
	 * @param maxHeigth Maximum height size advertiser to set.
	 */
	public void startAdTwig(LinearLayout containerLayout, int maxWidth, int maxHeigth){
		MainClassLibrary mainProcess = new MainClassLibrary(URL_BASE, keyApp, 
				advertiseType, spaceId, containerLayout, context,
				maxWidth, maxHeigth);
		mainProcess.execute();
	}
	
	/**
	 * Start process to find in coincidence text if startListingAdTwig advertiser on
	 * AdTwig platform.
	 * @param containerLayout Layout container where load Button, image or text of advertiser.
	 * @param maxWidth Maximum width size advertiser to set.
	 * @param maxHeigth Maximum height size advertiser to set.
	 */
	public void startListingAdTwig(LinearLayout containerLayout, int maxWidth, int maxHeigth){
		String criteriaFix = criteria.toLowerCase().replace(".", "");
		
		MainClassLibrary mainProcess = new MainClassLibrary(URL_BASE_TITLE, 
				keyApp, advertiseType, spaceId, criteriaFix,containerLayout, 
				context, maxWidth, maxHeigth);
		mainProcess.execute();		
	}
	
	/**
	 * Start process to connect and load an advertiser on AdTwig platform.
	 * @param containerLayout Layout container where load Button, image or text of advertiser. 
	 * @param heightDeviceDisplay Maximum height of the stategy size of advertiser to set.
	 */
	public void startSplashAdTwig(LinearLayout containerLayout,int heightDeviceDisplay){
		 if (heightDeviceDisplay >= 800) {
			 advertiseType = ADVERTISE_TYPE_BIG_SIZE;
	     } else if ((heightDeviceDisplay >= 480) && (heightDeviceDisplay < 800)) {
	    	 advertiseType = ADVERTISE_TYPE_MIDDLE_SIZE;
	     } else {
	    	 advertiseType = ADVERTISE_TYPE_LOW_SIZE;
	     }
		 
		 SplashClassLibrary mainProcess = new SplashClassLibrary(URL_BASE, 
					keyApp, advertiseType, spaceId, containerLayout);
		 mainProcess.execute();
	}
	
	/**
	 * Start process to connect and load an advertiser on AdTwig platform.
	 * @param containerImageButton ImageView, ImageButton or Image widget to loading
	 * the images advertise.
	 * @param containerTextView TextView to loading the text advertise.
	 * @param imageIdDefault Default image advertise to loading, if not get image advertise of AdTwig;
	 * for example: R.drawable.img_default.
	 * @param textDefault Default text advertise to loading, if not get text advertise of AdTwig;
	 * for example: "Default".
	 */
	public void startCarrouselAdTwig(ImageView containerImageButton, TextView containerTextView, 
			int imageIdDefault, String textDefault){
		
		CarrouselClassLibrary mainProcess = new CarrouselClassLibrary(URL_BASE, keyApp,
				advertiseType, spaceId, containerImageButton, containerTextView,
				imageIdDefault, textDefault, advertiseObj);
		mainProcess.execute();		
	} 
	
	/**
	 * Send the click of the carrousel advertise to AdTwig platform, on a worker thread: it is
	 * called from a click handler, on the UI thread, where the platform refuses network calls.
	 */
	public void setIconCarrouselHit(){
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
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
}
