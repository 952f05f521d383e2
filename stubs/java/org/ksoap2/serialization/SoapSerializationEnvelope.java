/*
 * Stand-in for the ksoap2 library (see org.ksoap2.SoapEnvelope).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Envelope that writes a SoapObject as the method element with one child element per property.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * With dotNet the properties are written in the method's namespace, as ASP.NET services expect;
	 * without it they carry no namespace.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * The request document for bodyOut.
	 */
	public String escribir() {
		SoapObject metodo = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		String etiqueta = dotNet ? metodo.getName() : "n0:" + metodo.getName();
		xml.append('<').append(etiqueta).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(metodo.getNamespace()).append("\">");
		for (int i = 0; i < metodo.getPropertyCount(); i++) {
			String nombre = metodo.getPropertyName(i);
			Object valor = metodo.getProperty(i);
			xml.append('<').append(nombre).append('>')
					.append(escapar(valor == null ? "" : valor.toString()))
					.append("</").append(nombre).append('>');
		}
		xml.append("</").append(etiqueta).append("></soap:Body></soap:Envelope>");
		return xml.toString();
	}

	private static String escapar(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
