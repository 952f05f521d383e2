/*
 * Gathers what a caller needs for one SOAP web service: its namespace and endpoint, an action
 * string and a method name per operation, the request parameter names, and the fixed values those
 * parameters take. Each action string is NAMESPACE followed by the method name, so the two
 * constants of an operation must change together.
 */
package com.dravitor.constantes;

public final class ServicioWeb {

	/**
	 * City id values, kept separate from the per-city section ids in DatosCategoria.
	 */
	public static final String ID_BOGOTA  = "290";
	public static final String ID_CALI = "127";
	public static final String ID_MEDELLIN = "278";
	
	public static final String NAMESPACE = "http://tempuri.org/";
	public static final String WS_URL = "http://www.ws-host.example/ws/AplicacionFacebook.asmx";
			
	//TAGS BUSQUEDA POR PLAN
	public static final String TAGS_SOAP_ACTION = NAMESPACE + "TagsSeccion";
	/**
	 * Must stay equal to the suffix of TAGS_SOAP_ACTION, TagsSeccion in both; the same pairing
	 * holds for every operation below.
	 */
	public static final String TAGS_METHOD = "TagsSeccion";
	
	//PLANES POR CATEGORIA
	public static final String PLANES_POR_CATEGORIA_SOAP_ACTION = NAMESPACE + "ItemsSeccionCiudadXML";
	public static final String PLANES_POR_CATEGORIA_METHOD = "ItemsSeccionCiudadXML";
	
	//BUSCADOR DE PLANES
	public static final String BUSCADOR_SOAP_ACTION = NAMESPACE + "ResultadoItemsXML";
	public static final String BUSCADOR_METHOD = "ResultadoItemsXML";

	//DOMICILIOS POR CIUDAD
	public static final String DOMICILIOS_SOAP_ACTION = NAMESPACE + "DomiciliosCiudadXML";
	public static final String DOMICILIOS_METHOD = "DomiciliosCiudadXML";

	//GET ITEM
	public static final String GET_ITEM_SOAP_ACTION = NAMESPACE + "GetItem";
	public static final String GET_ITEM_METHOD = "GetItem";

	//PLANES DE HOY
	public static final String PLANES_DE_HOY_SOAP_ACTION = NAMESPACE + "PlanesHoyCiudadXML";
	public static final String PLANES_DE_HOY_METHOD = "PlanesHoyCiudadXML";
	
	//GET PELICULA
	public static final String GET_PELICULA_SOAP_ACTION = NAMESPACE + "GetPelicula";
	public static final String GET_PELICULA_METHOD = "GetPelicula";
	
	//PARAMETROS
	public static final String ID_CATEGORIA = "IdSeccion";
	/**
	 * Parameter names differ in casing, idEspecialidad against IdItem, so keep each value exactly
	 * as it stands rather than normalising them.
	 */
	public static final String CIUDAD = "IdCiudad";
	public static final String SECCION = "Seccion";
	public static final String REFINAMIENTO = "TipoRefinamiento";
	public static final String TEXTO = "Texto";
	public static final String PAGINA = "Pagina";
	public static final String FILTRO = "Filtro";
	public static final String ID_ESPECIALIDAD = "idEspecialidad";
	public static final String ID_ITEM = "IdItem";
	public static final String MOSTRAR_CONTENIDO = "monstrarCOntenido";
	
	//VALORES PARAMETROS
	public static final String RELEVANCIA = "1";
	/**
	 * Values for the REFINAMIENTO parameter are 1, 2 and 3, all as strings, with RELEVANCIA as 1.
	 */
	public static final String MAS_NUEVOS = "2";
	public static final String MAS_VIEJOS = "3";
	
	/**
	 * Values for MOSTRAR_CONTENIDO: 1 for yes and 0 for no, again as strings.
	 */
	public static final String SI_MOSTRARCONTENIDO = "1";
	public static final String NO_MOSTRARCONTENIDO = "0";
	
	/**
	 * Page numbering starts at 1, not 0.
	 */
	public static final String PRIMERA_PAGINA = "1";
}
