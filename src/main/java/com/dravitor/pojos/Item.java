package com.dravitor.pojos;

import android.text.Html;

import org.ksoap2.serialization.SoapObject;

/**
 * Search result from the service: id, title, summary and page URL.
 */
public class Item {

	private final String ID = "Id";
	private final String TITULO = "Titulo";
	private final String SUMARIO = "Sumario";
	private final String URL_ITEM = "Url";
	private String id;
	private String titulo;
	private String sumario;
	private String urlItem;

	/**
	 * Reads Id, Titulo, Sumario and Url from the SOAP object's attributes.
	 */
	public Item(SoapObject infoItem) {
		this.id = infoItem.getAttribute(ID).toString();
		this.titulo = infoItem.getAttribute(TITULO).toString();
		// The summary arrives as HTML and is kept only as its plain text, as in Plan.
		this.sumario = Html.fromHtml(infoItem.getAttribute(SUMARIO).toString()).toString();
		this.urlItem = infoItem.getAttribute(URL_ITEM).toString();
	}

	public String getId() {
		return id;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getSumario() {
		return sumario;
	}

	public String getUrlItem() {
		return urlItem;
	}

	@Override
	public String toString() {
		return titulo;
	}
}
