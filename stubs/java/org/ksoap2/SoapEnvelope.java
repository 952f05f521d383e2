/*
 * Stand-in for the ksoap2 library, which no package registry serves: a small SOAP 1.1 client
 * written from this project's callers, with only the members they call.
 */
package org.ksoap2;

/**
 * A SOAP envelope of one version; the body to send is bodyOut, the body received is bodyIn.
 */
public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
