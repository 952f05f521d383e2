/*
 * Reads the secciones_buscador XML resource into a list of SeccionBuscador objects, one for each
 * seccion element, by looping over pull-parser events until END_DOCUMENT. A secciones element
 * creates the list, and each later seccion element is appended to it. The result is null if the
 * document has no secciones element.
 */
package com.dravitor.utilidades;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.dravitor.R;
import com.dravitor.pojos.SeccionBuscador;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class SeccionesParser {
	private Context context = null;
	private XmlResourceParser parser = null;
	
	private final String SECCIONES_TAG = "secciones";
	private final String SECCION_TAG = "seccion";
	
	private final int SECCION = 0;
	private final int PARAMETRO = 1;
	private final int ORDEN = 2;

	public SeccionesParser(Context context) {
		this.context = context;
	}

	public ArrayList<SeccionBuscador> getSeccionesBuscador() {
		ArrayList<SeccionBuscador> secciones = null;
		SeccionBuscador seccion = null;

		this.parser = context.getResources().getXml(R.xml.secciones_buscador);

		try {
			int eventType = parser.getEventType();

			while (eventType != XmlResourceParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlResourceParser.START_TAG:
					String current = parser.getName().toLowerCase();

					if (current.equals(SECCIONES_TAG)) {
						secciones = new ArrayList<SeccionBuscador>();
					} 
					else if (current.equals(SECCION_TAG)) {
						seccion = new SeccionBuscador();
						
						// Attributes are read by position rather than by name, so each seccion
						// element must give its name, parameter and order attributes in that order
						// (indexes 0, 1, 2).
						seccion.setNombre(parser.getAttributeValue(SECCION));
						seccion.setParametro(parser.getAttributeValue(PARAMETRO));
						seccion.setOrden(parser.getAttributeValue(ORDEN));
						
						secciones.add(seccion);
					}					
					break;
				case XmlResourceParser.END_TAG:
					parser.getName();
					
					break;
				}

				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}

		return secciones;
	}
}
