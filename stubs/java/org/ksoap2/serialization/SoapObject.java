/*
 * Stand-in for the ksoap2 library (see org.ksoap2.SoapEnvelope).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An element of a SOAP message: its name and namespace, its attributes, and its properties in
 * order (the values of a request, or the child elements of an answer).
 */
public class SoapObject {

	private final String namespace;
	private final String name;
	private final ArrayList<String> nombres = new ArrayList<String>();
	private final ArrayList<Object> valores = new ArrayList<Object>();
	private final Map<String, String> atributos = new LinkedHashMap<String, String>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String nombre, Object valor) {
		nombres.add(nombre);
		valores.add(valor);
		return this;
	}

	public Object getProperty(int indice) {
		return valores.get(indice);
	}

	public String getPropertyName(int indice) {
		return nombres.get(indice);
	}

	public int getPropertyCount() {
		return valores.size();
	}

	public void addAttribute(String nombre, String valor) {
		atributos.put(nombre, valor);
	}

	/**
	 * Throws for an attribute the element does not have, as ksoap2 does.
	 */
	public Object getAttribute(String nombre) {
		if (!atributos.containsKey(nombre))
			throw new RuntimeException("illegal property: " + nombre);
		return atributos.get(nombre);
	}

	@Override
	public String toString() {
		return name + atributos + valores;
	}
}
