/*
 * Stand-in servers for the hosts the app names, all on port 80 of this machine (stubs/hosts points
 * the names here): the SOAP web service, the images its answers carry, and a plain stand-in for the
 * AdTwig ad service. Every answer is computed from stubs/datos.txt.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Servidor {

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String IMAGENES = "http://www.service.example/imagenes/";
	private static final int POR_PAGINA = 10;
	private static final File CARPETA = new File("stubs");

	private static HttpServer servidor;
	/**
	 * Set by a test to have every SOAP call fail: "fault" answers a SOAP fault, "forma" an answer
	 * whose Result is empty.
	 */
	public static volatile String falla;
	/** Set by a test to hold every image back until it counts the latch down. */
	public static volatile CountDownLatch imagenesRetenidas;
	/** Clicks received by wsclic.php, by ad id. */
	private static final Map<String, Integer> CLICS = new ConcurrentHashMap<String, Integer>();

	private final List<String[]> planes = new ArrayList<String[]>();
	private final List<String[]> tags = new ArrayList<String[]>();
	private final List<String[]> sitios = new ArrayList<String[]>();
	private final List<String[]> anuncios = new ArrayList<String[]>();
	/** Search section of each section id. */
	private final Map<String, String> busqueda = new HashMap<String, String>();

	public static void main(String[] args) throws IOException {
		iniciar();
		System.out.println("Servidores de prueba en el puerto 80");
	}

	/**
	 * Starts the servers once; a port already taken means they are running.
	 */
	public static synchronized void iniciar() throws IOException {
		if (servidor != null)
			return;
		try {
			servidor = HttpServer.create(new InetSocketAddress(80), 0);
		} catch (BindException e) {
			return;
		}
		final Servidor datos = new Servidor(new File(CARPETA, "datos.txt"));
		servidor.createContext("/ws/AplicacionFacebook.asmx", e -> datos.responder(e, datos::soap));
		servidor.createContext("/imagenes/", e -> datos.responder(e, datos::imagen));
		servidor.createContext("/WebServices/", e -> datos.responder(e, datos::anuncio));
		servidor.start();
	}

	Servidor(File archivo) throws IOException {
		for (String linea : Files.readAllLines(archivo.toPath(), StandardCharsets.UTF_8)) {
			if (linea.isEmpty() || linea.startsWith("#"))
				continue;
			String[] campos = linea.split("\\|", -1);
			String[] resto = Arrays.copyOfRange(campos, 1, campos.length);
			switch (campos[0]) {
			case "seccion":
				for (String id : campos[1].split(";"))
					busqueda.put(id, campos[2]);
				break;
			case "plan": planes.add(resto); break;
			case "tag": tags.add(resto); break;
			case "sitio": sitios.add(resto); break;
			case "anuncio": anuncios.add(resto); break;
			}
		}
	}

	interface Manejador {
		Respuesta atender(HttpExchange intercambio) throws Exception;
	}

	static class Respuesta {
		final int codigo;
		final String tipo;
		final byte[] cuerpo;

		Respuesta(int codigo, String tipo, byte[] cuerpo) {
			this.codigo = codigo;
			this.tipo = tipo;
			this.cuerpo = cuerpo;
		}

		Respuesta(int codigo, String tipo, String cuerpo) {
			this(codigo, tipo, cuerpo.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void responder(HttpExchange intercambio, Manejador manejador) throws IOException {
		Respuesta respuesta;
		try {
			respuesta = manejador.atender(intercambio);
		} catch (Exception e) {
			respuesta = new Respuesta(500, "text/plain", String.valueOf(e));
		}
		intercambio.getResponseHeaders().set("Content-Type", respuesta.tipo);
		intercambio.sendResponseHeaders(respuesta.codigo, respuesta.cuerpo.length);
		OutputStream salida = intercambio.getResponseBody();
		salida.write(respuesta.cuerpo);
		salida.close();
	}

	// ------------------------------------------------------------------ SOAP

	private Respuesta soap(HttpExchange intercambio) throws Exception {
		String accion = String.valueOf(intercambio.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
		String metodo = accion.startsWith(NAMESPACE) ? accion.substring(NAMESPACE.length()) : accion;
		Map<String, String> p = parametros(intercambio.getRequestBody().readAllBytes(), metodo);
		String filas;
		try {
			if ("fault".equals(falla))
				throw new IllegalArgumentException("Falla pedida por la prueba");
			switch ("forma".equals(falla) ? "" : metodo) {
			case "":
				filas = "";
				break;
			case "ItemsSeccionCiudadXML":
				requerir(p, "monstrarCOntenido");
				filas = contenedor("Items", planes(p, requerir(p, "IdCiudad"), requerir(p, "IdSeccion"), false));
				break;
			case "PlanesHoyCiudadXML":
				requerir(p, "monstrarCOntenido");
				filas = contenedor("Items", planes(p, requerir(p, "IdCiudad"), null, true));
				break;
			case "TagsSeccion":
				filas = contenedor("Tags", tags(requerir(p, "IdSeccion")));
				break;
			case "ResultadoItemsXML":
				filas = contenedor("Resultado", contenedor("Items", buscar(p)));
				break;
			case "DomiciliosCiudadXML":
				filas = contenedor("Resultado", contenedor("Sitios", sitios(p)));
				break;
			case "GetItem":
				requerir(p, "monstrarCOntenido");
				filas = contenedor("Items", item(requerir(p, "IdItem")));
				break;
			default:
				throw new IllegalArgumentException("Metodo desconocido: " + metodo);
			}
		} catch (IllegalArgumentException e) {
			return new Respuesta(500, "text/xml; charset=utf-8", sobre("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ escapar(e.getMessage()) + "</faultstring></soap:Fault>"));
		}
		return new Respuesta(200, "text/xml; charset=utf-8", sobre("<" + metodo + "Response xmlns=\"" + NAMESPACE + "\"><"
				+ metodo + "Result>" + filas + "</" + metodo + "Result></" + metodo + "Response>"));
	}

	/** The request's parameters: the children of the method element in the Body. */
	private static Map<String, String> parametros(byte[] peticion, String metodo) throws Exception {
		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		fabrica.setNamespaceAware(true);
		Element raiz = fabrica.newDocumentBuilder().parse(new ByteArrayInputStream(peticion)).getDocumentElement();
		Map<String, String> p = new HashMap<String, String>();
		Node elemento = raiz.getElementsByTagNameNS("*", metodo).item(0);
		for (Node hijo = elemento == null ? null : elemento.getFirstChild(); hijo != null; hijo = hijo.getNextSibling())
			if (hijo.getNodeType() == Node.ELEMENT_NODE)
				p.put(hijo.getLocalName(), hijo.getTextContent());
		return p;
	}

	private static String requerir(Map<String, String> p, String nombre) {
		if (p.get(nombre) == null)
			throw new IllegalArgumentException("Falta el parametro " + nombre);
		return p.get(nombre);
	}

	private static String sobre(String cuerpo) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ cuerpo + "</soap:Body></soap:Envelope>";
	}

	private static String contenedor(String nombre, String contenido) {
		return "<" + nombre + ">" + contenido + "</" + nombre + ">";
	}

	private static String fila(String nombre, String... atributos) {
		StringBuilder xml = new StringBuilder("<").append(nombre);
		for (int i = 0; i < atributos.length; i += 2)
			xml.append(' ').append(atributos[i]).append("=\"").append(escapar(atributos[i + 1])).append('"');
		return xml.append("/>").toString();
	}

	/** Plan fields: Id, city, section, title, summary, content, info, image, from, to, tags. */
	private static String filaPlan(String[] plan) {
		return fila("Item", "Id", plan[0], "Titulo", plan[3], "Resumen", plan[4], "Imagen", IMAGENES + plan[7],
				"Url", "http://www.service.example/planes/" + plan[0]);
	}

	private String planes(Map<String, String> p, String ciudad, String seccion, boolean soloHoy) {
		String hoy = LocalDate.now().toString();
		StringBuilder filas = new StringBuilder();
		for (String[] plan : planes)
			if (plan[1].equals(ciudad) && (seccion == null || plan[2].equals(seccion))
					&& (!soloHoy || (plan[8].compareTo(hoy) <= 0 && hoy.compareTo(plan[9]) <= 0)))
				filas.append(filaPlan(plan));
		return filas.toString();
	}

	private String tags(String seccion) {
		StringBuilder filas = new StringBuilder();
		for (String[] tag : tags)
			if (Arrays.asList(tag[0].split(";")).contains(seccion))
				filas.append(fila("Tag", "Id", tag[1], "Nombre", tag[2], "SecBusqueda", tag[3]));
		return filas.toString();
	}

	private String item(String id) {
		for (String[] plan : planes)
			if (plan[0].equals(id))
				return fila("Item", "Id", plan[0], "Titulo", plan[3], "ContenidoLimpio", plan[5], "InfoGeneral", plan[6],
						"Imagen", IMAGENES + plan[7], "UrlNoticia", "http://www.service.example/planes/" + plan[0]);
		return "";
	}

	/**
	 * The city's plans holding every word of Filtro and Texto, in the search section that Seccion
	 * names ("0" for all), ordered by relevance ("1"), newest ("2") or oldest ("3") first.
	 */
	private String buscar(Map<String, String> p) {
		String ciudad = requerir(p, "IdCiudad"), seccion = requerir(p, "Seccion"), orden = requerir(p, "TipoRefinamiento");
		List<String> palabras = new ArrayList<String>();
		for (String palabra : plano(requerir(p, "Filtro") + " " + requerir(p, "Texto")).split("\\s+"))
			if (!palabra.isEmpty())
				palabras.add(palabra);
		final Map<String[], Integer> relevancia = new HashMap<String[], Integer>();
		List<String[]> encontrados = new ArrayList<String[]>();
		for (String[] plan : planes) {
			if (!plan[1].equals(ciudad) || !(seccion.equals("0") || seccion.equals(busqueda.get(plan[2]))))
				continue;
			String titulo = plano(plan[3]), texto = plano(plan[4] + " " + plan[5] + " " + plan[6] + " " + plan[10]);
			int puntos = 0;
			boolean todas = true;
			for (String palabra : palabras) {
				int enTitulo = veces(titulo, palabra), enTexto = veces(texto, palabra);
				todas &= enTitulo + enTexto > 0;
				puntos += 3 * enTitulo + enTexto;
			}
			if (todas) {
				relevancia.put(plan, puntos);
				encontrados.add(plan);
			}
		}
		Comparator<String[]> porFecha = Comparator.comparing(plan -> plan[8]);
		switch (orden) {
		case "1": encontrados.sort(Comparator.comparing((String[] plan) -> -relevancia.get(plan))); break;
		case "2": encontrados.sort(porFecha.reversed()); break;
		case "3": encontrados.sort(porFecha); break;
		default: throw new IllegalArgumentException("TipoRefinamiento desconocido: " + orden);
		}
		StringBuilder filas = new StringBuilder();
		for (String[] plan : pagina(encontrados, requerir(p, "Pagina")))
			filas.append(fila("Item", "Id", plan[0], "Titulo", plan[3], "Sumario", plan[4],
					"Url", "http://www.service.example/planes/" + plan[0]));
		return filas.toString();
	}

	/** Place fields: specialty, city, name, address, phones, email, hours, summary, image, page. */
	private String sitios(Map<String, String> p) {
		String especialidad = requerir(p, "idEspecialidad"), ciudad = requerir(p, "IdCiudad");
		List<String[]> encontrados = new ArrayList<String[]>();
		for (String[] sitio : sitios)
			if (sitio[0].equals(especialidad) && sitio[1].equals(ciudad))
				encontrados.add(sitio);
		StringBuilder filas = new StringBuilder();
		for (String[] s : pagina(encontrados, requerir(p, "Pagina")))
			filas.append(fila("Sitio", "Nombre", s[2], "Direccion", s[3], "Telefonos", s[4], "Email", s[5],
					"Horario", s[6], "Resumen", s[7], "Imagen", IMAGENES + s[8], "Url", s[9]));
		return filas.toString();
	}

	private static <T> List<T> pagina(List<T> lista, String pagina) {
		int desde = (Integer.parseInt(pagina) - 1) * POR_PAGINA;
		return lista.subList(Math.min(Math.max(desde, 0), lista.size()), Math.min(Math.max(desde, 0) + POR_PAGINA, lista.size()));
	}

	/** Lower case without accents, for matching. */
	private static String plano(String texto) {
		return Normalizer.normalize(texto.replaceAll("<[^>]*>", " "), Normalizer.Form.NFD)
				.replaceAll("\\p{M}", "").toLowerCase();
	}

	private static int veces(String texto, String palabra) {
		int veces = 0;
		for (int i = texto.indexOf(palabra); i >= 0; i = texto.indexOf(palabra, i + 1))
			veces++;
		return veces;
	}

	private static String escapar(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ------------------------------------------------------------------ images

	private Respuesta imagen(HttpExchange intercambio) throws Exception {
		CountDownLatch retenidas = imagenesRetenidas;
		if (retenidas != null)
			retenidas.await();
		String nombre = new File(intercambio.getRequestURI().getPath()).getName();
		File archivo = new File(new File(CARPETA, "imagenes"), nombre);
		if (!archivo.isFile())
			return new Respuesta(404, "text/plain", "No existe " + nombre);
		return new Respuesta(200, nombre.endsWith(".gif") ? "image/gif" : "image/png", Files.readAllBytes(archivo.toPath()));
	}

	// ------------------------------------------------------------------ ads

	/**
	 * search.php picks the ad by espacio, search_title.php by criterio in its name; none that fits
	 * answers IDPUBLICIDAD "0". wsclic.php counts the click.
	 */
	private Respuesta anuncio(HttpExchange intercambio) {
		Map<String, String> q = new HashMap<String, String>();
		String consulta = intercambio.getRequestURI().getRawQuery();
		for (String par : consulta == null ? new String[0] : consulta.split("&")) {
			String[] kv = par.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String ruta = intercambio.getRequestURI().getPath();
		if (ruta.endsWith("/wsclic.php")) {
			int total = CLICS.merge(String.valueOf(q.get("publicidadID")), 1, Integer::sum);
			return new Respuesta(200, "text/plain", String.valueOf(total));
		}
		boolean porTitulo = ruta.endsWith("/search_title.php");
		if (!porTitulo && !ruta.endsWith("/search.php"))
			return new Respuesta(404, "text/plain", "No existe " + ruta);
		String[] elegido = { "0", "", "", "", "0", "", "" };
		for (String[] a : anuncios) {
			boolean sirve = porTitulo ? q.get("criterio") != null && plano(a[2]).contains(plano(q.get("criterio")))
					: Arrays.asList(a[7].split(";")).contains(q.get("espacio"));
			if (sirve && a[1].equals(q.get("keyApp"))) {
				elegido = a;
				break;
			}
		}
		return new Respuesta(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><PUBLICIDADES>"
				+ fila("PUBLICIDAD", "IDPUBLICIDAD", elegido[0], "IDAPLICACION", elegido[1], "NOMBRE", elegido[2],
						"IMAGE", elegido[3], "URL", elegido[4], "TIPOPAUTA", String.valueOf(q.get("tipoPauta")),
						"TIPOPUBLICIDAD", elegido[5], "TIPOMEDIO", elegido[6], "ESPACIO", String.valueOf(q.get("espacio")))
				+ "</PUBLICIDADES>");
	}

	/** Clicks counted for one ad. */
	public static int clics(String idPublicidad) {
		return CLICS.getOrDefault(idPublicidad, 0);
	}
}
