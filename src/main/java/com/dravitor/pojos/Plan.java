/*
 * Holds one plan summary plus an optional thumbnail bitmap, filled from a SOAP object's attributes
 * or left empty by the no-arg constructor. The SOAP constructor reads five named attributes and
 * turns the summary's HTML into plain text. setImagen resizes any bitmap larger than the thumbnail
 * bounds before storing it.
 */
package com.dravitor.pojos;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.Html;

import org.ksoap2.serialization.SoapObject;

public class Plan {
        
        private String urlPlan;
        /**
         * Attribute names looked up on the SOAP object; each must match the response's attribute
         * name exactly.
         */
        private final String ID = "Id";
        private final String TITULO = "Titulo";
        private final String RESUMEN = "Resumen";
        private final String URL_IMAGEN = "Imagen";
        private final String URL_PLAN= "Url";
        private String id;
        private String titulo;
        private String resumen;
        private String urlImagen;
        private Bitmap imagen;
                
        public Plan(SoapObject infoPlan){                
                this.id = infoPlan.getAttribute(ID).toString();
                this.titulo = infoPlan.getAttribute(TITULO).toString();
                // Html.fromHtml strips markup and decodes entities, so resumen holds display text
                // rather than raw HTML.
                this.resumen = Html.fromHtml(infoPlan.getAttribute(RESUMEN).toString()).toString();
                this.urlImagen = infoPlan.getAttribute(URL_IMAGEN).toString();
                setUrlPlan(infoPlan.getAttribute(URL_PLAN).toString());               
        }
        /**
         * Leaves urlPlan and imagen null; only the four text fields start empty.
         */
        public Plan(){
                this.urlImagen="";
                this.resumen="";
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

        public String getResumen() {
                return resumen;
        }

        public void setResumen(String resumen) {
                this.resumen = resumen;
        }

        public String getUrlImagen() {
                return urlImagen;
        }

        public void setUrlImagen(String urlImagen) {
                this.urlImagen = urlImagen;
        }
        
        public Bitmap getImagen() {
                return imagen;
        }
        public void setImagen(Bitmap imgDecodificada) {                
                // A null bitmap throws here, so callers must pass a decoded image.
                int anchoBitmap = imgDecodificada.getWidth();
                int altoBitmap = imgDecodificada.getHeight();
                // si excede 110x80 se escala a 135x80
                if (anchoBitmap>110 || altoBitmap>80){
                        // Width and height get separate factors, so the result comes out at about
                        // 135x80 and aspect ratio is not kept: 270x160 gets 0.5 and 0.5, while
                        // 100x100 gets 1.35 and 0.8 and is stretched wide. Images of at most
                        // 110x80 are stored unchanged.
                        float nuevoAncho = ((float) 135) / anchoBitmap;
                        float nuevoAltura = ((float) 80) / altoBitmap;
                        
                        Matrix matriz = new Matrix();
                        matriz.postScale(nuevoAncho, nuevoAltura);
                                                
                                                        imgDecodificada = Bitmap.createBitmap(imgDecodificada, 0, 0,
                                                                                        anchoBitmap, altoBitmap, matriz, false);
                                                        
                }
                this.imagen=imgDecodificada;
        }


        /**
         * String conversion of a plan yields its title.
         */
        @Override
        public String toString() {       
                return titulo;
        }
        public void setUrlPlan(String urlPlan) {
                this.urlPlan = urlPlan;
        }
        public String getUrlPlan() {
                return urlPlan;
        }


}
