package com.minotix.AdTwigLibrary.container;

/**
 * Plain holder for one advertise. Every field is a raw attribute string and stays null when the
 * attribute was absent.
 */
public class AdTwigAdverstise {
	
	/**
	 * Ends in "?" so query parameters can be appended directly, without a separator.
	 */
	public static final String URL_HIT = "http://secure.adtwig.com/WebServices/wsclic.php?";
	
	
	/**
	 * Represent the url of the image.
	 */
	public static final String URL_IMAGE = "IMAGE";
	
	/** Represent the url to which is going to redirect the advertise*/
	public static final String URL_LINK = "URL";
	
	/** Represent the unique advertise id*/
	public static final String ADVERTISE_ID = "IDPUBLICIDAD";
	
	/** Represent the unique application key*/
	public static final String APP_ID = "IDAPLICACION";
	
	/** Represents the advertise's name*/
	public static final String NAME = "NOMBRE";
	
	/** Represents the pattern type of the advertise*/
	public static final String PATTERN_TYPE = "TIPOPAUTA"; 
	
	/** represents the type of the advertise*/
	public static final String ADVERTISE_TYPE = "TIPOPUBLICIDAD";
	
	/** represents the media type of the advertise*/
	public static final String MEDIA_TYPE = "TIPOMEDIO";
	
	/** This represents the space in which is going to appear the Image*/
	public static final String SPACE = "ESPACIO";
	
	
	/**
	 * The constants above are the exact XML attribute names AdTwigParser reads. Renaming one
	 * silently leaves the matching field null.
	 */
	private String idAdvertise;
	private String urlLink;
	private String idApp;
	private String name;
	/**
	 * Holds the image URL taken from the IMAGE attribute, not text.
	 */
	private String adBody;
	private String advertiseType;
	private String mediaType;
	private String space;
	private String patternType;
	
	
	public void setIdAdvertise(String idAdvertise) {
		this.idAdvertise = idAdvertise;
	}
	public String getIdAdvertise() {
		return idAdvertise;
	}
	public void setUrlLink(String urlLink) {
		this.urlLink = urlLink;
	}
	public String getUrlLink() {
		return urlLink;
	}
	public void setIdApp(String idApp) {
		this.idApp = idApp;
	}
	public String getIdApp() {
		return idApp;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setAdBody(String adBody) {
		this.adBody = adBody;
	}
	public String getAdBody() {
		return adBody;
	}
	public void setAdvertiseType(String advertiseType) {
		this.advertiseType = advertiseType;
	}
	public String getAdvertiseType() {
		return advertiseType;
	}
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
	public String getMediaType() {
		return mediaType;
	}
	public void setSpace(String space) {
		this.space = space;
	}
	public String getSpace() {
		return space;
	}

	public void setPatternType(String patternType) {
		this.patternType = patternType;
	}

	public String getPatternType() {
		return patternType;
	}

}
