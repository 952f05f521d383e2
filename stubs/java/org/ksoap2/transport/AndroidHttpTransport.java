/*
 * Stand-in for the ksoap2 library (see org.ksoap2.SoapEnvelope).
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a SOAP 1.1 request over HTTP and reads the answer into envelope.bodyIn: the first element
 * inside the Body, as nested SoapObjects that keep each element's attributes and children.
 */
public class AndroidHttpTransport {

	private final String url;

	public AndroidHttpTransport(String url) {
		this.url = url;
	}

	/**
	 * Throws IOException on an HTTP error or a SOAP fault, and XmlPullParserException on an answer
	 * that is not XML.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] peticion = ((SoapSerializationEnvelope) envelope).escribir().getBytes("UTF-8");
		HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
		try {
			conexion.setDoOutput(true);
			conexion.setRequestMethod("POST");
			conexion.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conexion.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conexion.setFixedLengthStreamingMode(peticion.length);
			OutputStream salida = conexion.getOutputStream();
			salida.write(peticion);
			salida.close();
			int codigo = conexion.getResponseCode();
			InputStream entrada = codigo < 400 ? conexion.getInputStream() : conexion.getErrorStream();
			if (entrada == null)
				throw new IOException("HTTP " + codigo);
			byte[] respuesta = leer(entrada);
			SoapObject cuerpo = leerCuerpo(respuesta);
			// A fault comes out of here as a plain IOException whose message holds the fault
			// element. ksoap2 gives a fault as its SoapFault type, with faultcode and faultstring
			// fields.
			if (cuerpo != null && "Fault".equals(cuerpo.getName()))
				throw new IOException("SOAP fault: " + cuerpo);
			if (codigo != HttpURLConnection.HTTP_OK || cuerpo == null)
				throw new IOException("HTTP " + codigo);
			envelope.bodyIn = cuerpo;
		} finally {
			conexion.disconnect();
		}
	}

	private static byte[] leer(InputStream entrada) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] bloque = new byte[4096];
		for (int n; (n = entrada.read(bloque)) > 0;)
			bytes.write(bloque, 0, n);
		entrada.close();
		return bytes.toByteArray();
	}

	/**
	 * The first element inside the envelope's Body, or null when there is none.
	 */
	private static SoapObject leerCuerpo(byte[] respuesta) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new ByteArrayInputStream(respuesta), null);
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())
					&& SoapEnvelope.ENV.equals(parser.getNamespace())) {
				while (parser.next() != XmlPullParser.END_TAG) {
					if (parser.getEventType() == XmlPullParser.START_TAG)
						return leerElemento(parser);
				}
				return null;
			}
		}
		return null;
	}

	private static SoapObject leerElemento(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject elemento = new SoapObject(parser.getNamespace(), parser.getName());
		for (int i = 0; i < parser.getAttributeCount(); i++)
			elemento.addAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG)
				elemento.addProperty(parser.getName(), leerElemento(parser));
		}
		return elemento;
	}
}
