package com.dravitor.pojos;

/**
 * One search section of res/xml/secciones_buscador: its name, the parameter the service takes
 * and its order.
 */
public class SeccionBuscador {

	private String nombre;
	private String parametro;
	private String orden;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getParametro() {
		return parametro;
	}

	public void setParametro(String parametro) {
		this.parametro = parametro;
	}

	public void setOrden(String orden) {
		this.orden = orden;
	}

	/**
	 * The spinner shows the section's name.
	 */
	@Override
	public String toString() {
		return nombre;
	}
}
