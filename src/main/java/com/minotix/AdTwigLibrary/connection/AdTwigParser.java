/*
 * SAX handler that fills one ad object from the attributes of PUBLICIDAD elements; callers read it
 * with getAdvertise after parsing ends.
 */
package com.minotix.AdTwigLibrary.connection;

import com.minotix.AdTwigLibrary.container.AdTwigAdverstise;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdTwigParser extends DefaultHandler {
	
	private final String ADVERTISE_TAG = "PUBLICIDAD";

	private AdTwigAdverstise adTwigAdvertise;
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A new object for each document, so getAdvertise returns null until a parse starts. Each
		// PUBLICIDAD element overwrites every field, so the last one wins, and a missing attribute
		// sets that field to null.
		adTwigAdvertise = new AdTwigAdverstise();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// SAX fills localName only when namespace processing is on, and qName otherwise, so the
		// element's name is taken from whichever the parser filled.
		if((localName.length() > 0 ? localName : qName).equals(ADVERTISE_TAG)){
			adTwigAdvertise.setIdAdvertise(attributes.getValue(AdTwigAdverstise.ADVERTISE_ID));
			adTwigAdvertise.setIdApp(attributes.getValue(AdTwigAdverstise.APP_ID));
			adTwigAdvertise.setName(attributes.getValue(AdTwigAdverstise.NAME));
			// The ad body takes the IMAGE attribute's value.
			adTwigAdvertise.setAdBody(attributes.getValue(AdTwigAdverstise.URL_IMAGE));
			adTwigAdvertise.setUrlLink(attributes.getValue(AdTwigAdverstise.URL_LINK));
			adTwigAdvertise.setPatternType(attributes.getValue(AdTwigAdverstise.PATTERN_TYPE));
			adTwigAdvertise.setAdvertiseType(attributes.getValue(AdTwigAdverstise.ADVERTISE_TYPE));
			adTwigAdvertise.setMediaType(attributes.getValue(AdTwigAdverstise.MEDIA_TYPE));
			adTwigAdvertise.setSpace(attributes.getValue(AdTwigAdverstise.SPACE));
		}
	}
	
	public AdTwigAdverstise getAdvertise(){
		return adTwigAdvertise;
	}
}
