/*
 * Collects string key constants and one int constant, so the code that stores a value and the code
 * that reads it use the same literal.
 */
package com.dravitor.constantes;

public class DatosIntents {

	public static final String TEXTO = "texto";
	
	public static final String IDS_ITEMS = "idsitems";
	public static final String ITEM_POSITION = "itemposition";
	
	public static final String ID_ITEM = "iditem";
	
	public static final String ID_CATEGORIA = "idcategoria";
	public static final String NOMBRE_CATEGORIA = "nombrecategoria";
	
	/**
	 * CIUDAD here holds idciudad, while Preferencias.CIUDAD and ServicioWeb.CIUDAD hold different
	 * text, so qualify the class whenever CIUDAD is used.
	 */
	public static final String CIUDAD = "idciudad";

	public static final String SECCION_BUSQUEDA = "seccionbusqueda";
	public static final String ID_ESPECIALIDAD = "idespecialidad";
	
	/**
	 * The only int constant here; 0 is a value rather than a key, and is named for all categories.
	 */
	public static final int TODAS_LAS_CATEGORIAS = 0;
	
	public static final String FILTRO = "filtro";

	public static final String TITULO_ITEM = "tituloItem";
	
	public static final String URL_SITIO = "url";

	public static final String URL_IMAGEN_SITIO = "urlimagen";

	public static final String NOMBRE_SITIO = "sitio";

	public static final String DIRECCION_SITIO = "direccion";

	public static final String TELEFONO_SITIO = "telefono";
	
	public static final String EMAIL_SITIO = "email";

	public static final String HORARIO_SITIO = "horario";

	public static final String RESUMEN_SITIO = "resumen";

}
