/*
 * Holds one delivery place read from a SOAP object. The constructor copies eight attributes by
 * fixed names into strings, and the getters return them unchanged. A missing attribute makes
 * construction fail rather than leave a field null, because toString is called on each value.
 * toString returns the name, so any view that shows the object as text shows its name.
 */
package com.dravitor.pojos;

import org.ksoap2.serialization.SoapObject;

/**
 * Delivery place from the service: name, address, phones, email, hours, summary, image and page.
 */
public class Sitio {

	private final String NOMBRE = "Nombre";
	private final String DIRECCION = "Direccion";
	private final String TELEFONOS = "Telefonos";
	private final String EMAIL = "Email";
	private final String HORARIO = "Horario";
	/**
	 * urlImagen is read from the attribute Imagen, not from Url; Url feeds the separate url field.
	 */
	private final String URL_IMAGEN = "Imagen";
	private final String RESUMEN = "Resumen";
	private final String URL = "Url";
	private String nombre;
	private String direccion;
	private String telefonos;
	private String email;
	private String horario;
	private String urlImagen;
	private String resumen;
	private String url;

	/**
	 * Reads every field from the SOAP object's attributes of the same name.
	 */
	public Sitio(SoapObject infoSitio) {
		this.nombre = infoSitio.getAttribute(NOMBRE).toString();
		this.direccion = infoSitio.getAttribute(DIRECCION).toString();
		this.telefonos = infoSitio.getAttribute(TELEFONOS).toString();
		this.email = infoSitio.getAttribute(EMAIL).toString();
		this.horario = infoSitio.getAttribute(HORARIO).toString();
		this.urlImagen = infoSitio.getAttribute(URL_IMAGEN).toString();
		// The summary is stored as it arrives, with no HTML stripping, unlike Item's Sumario.
		this.resumen = infoSitio.getAttribute(RESUMEN).toString();
		this.url = infoSitio.getAttribute(URL).toString();
	}

	public String getNombre() {
		return nombre;
	}

	public String getDireccion() {
		return direccion;
	}

	public String getTelefonos() {
		return telefonos;
	}

	public String getEmail() {
		return email;
	}

	public String getHorario() {
		return horario;
	}

	public String getUrlImagen() {
		return urlImagen;
	}

	public String getResumen() {
		return resumen;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return nombre;
	}
}
