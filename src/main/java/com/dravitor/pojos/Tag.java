/*
 * Wraps one tag read from three attributes of a SOAP object. With no no-arg constructor, every Tag
 * comes from a SoapObject, and string conversion returns its name.
 */
package com.dravitor.pojos;

import org.ksoap2.serialization.SoapObject;

public class Tag {
	
	private final String ID = "Id";
	private final String NOMBRE = "Nombre";
	/**
	 * SecBusqueda is kept as text in sec_busqueda and is not parsed in this class.
	 */
	private final String SEC_BUSQUEDA = "SecBusqueda";
	private String id;
	private String nombre;	
	private String sec_busqueda;
	
	
	
	public Tag(SoapObject infoTag) {
		super();
		this.id = infoTag.getAttribute(ID).toString();
		this.nombre = infoTag.getAttribute(NOMBRE).toString();
		this.sec_busqueda = infoTag.getAttribute(SEC_BUSQUEDA).toString();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getSec_busqueda() {
		return sec_busqueda;
	}
	public void setSec_busqueda(String sec_busqueda) {
		this.sec_busqueda = sec_busqueda;
	}
	@Override
	public String toString() {		
		return nombre;
	}
	
	
}
