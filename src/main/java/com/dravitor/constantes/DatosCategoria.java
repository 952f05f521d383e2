/*
 * Gives each section name and city pair a string id, one public constant per pair, with Medellín,
 * Cali and Bogotá variants for most sections. Teatro and LGBT appear only for Bogotá.
 */
package com.dravitor.constantes;

public class DatosCategoria {

	public static final String PLANES_MEDELLIN = "28";
	public static final String PLANES_CALI = "35";
	public static final String PLANES_BOGOTA = "9";
	
	public static final String RESTAURANTES_MEDELLIN = "26";
	public static final String RESTAURANTES_CALI = "37";
	public static final String RESTAURANTES_BOGOTA = "3";
	
	public static final String RUMBA_MEDELLIN = "27";
	public static final String RUMBA_CALI = "36";
	public static final String RUMBA_BOGOTA = "5";
	
	/**
	 * DOMICILIOS_MEDELLIN and DOMICILIOS_CALI share the value 101, so that id alone cannot tell
	 * those two cities apart.
	 */
	public static final String DOMICILIOS_MEDELLIN = "101";
	public static final String DOMICILIOS_CALI = "101";
	public static final String DOMICILIOS_BOGOTA = "32";
	
	/**
	 * CULTURA_MEDELLIN and CULTURA_BOGOTA likewise both hold 155.
	 */
	public static final String CULTURA_MEDELLIN = "155";
	public static final String CULTURA_CALI = "34";
	public static final String CULTURA_BOGOTA = "155";
	
	public static final String CINE_MEDELLIN = "29";
	public static final String CINE_CALI = "38";
	public static final String CINE_BOGOTA = "4";
	
	public static final String TEATRO_BOGOTA = "14";
	
	public static final String LGBT_BOGOTA = "12";
	
	public static final String MUSICA_MEDELLIN = "102";
	public static final String MUSICA_CALI = "103";
	public static final String MUSICA_BOGOTA = "8";
}
