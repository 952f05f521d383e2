/*
 * Holds one plan's full detail, filled either from a SOAP object or field by field through
 * setters, as DbHelper does when reading favourites. The SOAP path joins two HTML attributes into
 * one plain-text contenido. setImagen scales large bitmaps the same way Plan does.
 */
package com.dravitor.pojos;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.Html;

import org.ksoap2.serialization.SoapObject;

public class PlanDetallado {
	
	private final String ID = "Id";
	private final String TITULO = "Titulo";
	private final String CONTENIDO = "ContenidoLimpio";
	private final String URL_IMAGEN = "Imagen";
	private final String INFO_GENERAL = "InfoGeneral";
	private final String URL = "UrlNoticia";
	private String id;
	private String titulo;
	private String contenido;
	private String urlImagen;
	private String url;
	private Bitmap imagen;
		
	public PlanDetallado(SoapObject infoPlanDetallado){
		this.id = infoPlanDetallado.getAttribute(ID).toString();
		this.titulo = infoPlanDetallado.getAttribute(TITULO).toString();
		this.urlImagen = infoPlanDetallado.getAttribute(URL_IMAGEN).toString();
		this.url = infoPlanDetallado.getAttribute(URL).toString();
		
		try{
			// Both HTML fragments are joined before parsing, so contenido reads as one text. If
			// anything in this line throws, such as a null InfoGeneral value, contenido falls back
			// to ContenidoLimpio alone; if ContenidoLimpio itself is what fails, the retry throws
			// out of the constructor.
			this.contenido = Html.fromHtml(infoPlanDetallado.getAttribute(CONTENIDO).toString() + infoPlanDetallado.getAttribute(INFO_GENERAL).toString()).toString();
		}
		catch(Exception ex){
			this.contenido =  Html.fromHtml(infoPlanDetallado.getAttribute(CONTENIDO).toString()).toString(); 
			ex.printStackTrace();
		}
	}
	/**
	 * url and imagen stay null, so saving such an object as a favourite without calling setUrl
	 * violates the not-null url column.
	 */
	public PlanDetallado(){
		this.urlImagen="";
		this.contenido="";
		this.titulo="";
		this.id="";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getContenido() {
		return contenido;
	}

	public void setContenido(String contenido) {
		this.contenido = contenido;	
	}

	public String getUrlImagen() {
		return urlImagen;
	}

	public void setUrlImagen(String urlImagen) {
		this.urlImagen = urlImagen;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public Bitmap getImagen() {
		return imagen;
	}
	public void setImagen(Bitmap imgDecodificada) {		
		int anchoBitmap = imgDecodificada.getWidth();
		int altoBitmap = imgDecodificada.getHeight();
		// si excede 110x80 se escala a 135x80
		if (anchoBitmap>110 || altoBitmap>80){
			float nuevoAncho = ((float) 135) / anchoBitmap;
			float nuevoAltura = ((float) 80) / altoBitmap;
			
			Matrix matriz = new Matrix();
			matriz.postScale(nuevoAncho, nuevoAltura);
						
							imgDecodificada = Bitmap.createBitmap(imgDecodificada, 0, 0,
										anchoBitmap, altoBitmap, matriz, false);
			
		}
		this.imagen=imgDecodificada;
	}
	@Override
	public String toString() {		
		return titulo;
	}
	
	
}
