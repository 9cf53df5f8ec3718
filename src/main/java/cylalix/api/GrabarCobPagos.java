/*
 * Packs one payment or collection record into fixed-width byte fields for a native call. Callers
 * set the fields through the setters and then call pasaParam. pasaParam wraps each field's bytes
 * in a Holder and places them in consecutive slots of the caller's argument array. The padRight,
 * padLeft, fechaString and valorFormateado12 helpers give each field its width: some are
 * zero-filled on the left, some are space-filled on the right and cut, dates are eight digits and
 * the amount is twelve characters. pasaString turns a Holder's bytes back into a String.
 */
package cylalix.api;

import com.eaio.nativecall.Holder;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GrabarCobPagos {

   

    private String tipoVencimiento;
    private String numOrden;
    private String cuenta;
    private String descripcion;
    /**
     * Defaults to the time the object is created, so a record whose due date is never set is sent
     * with that day's date.
     */
    private Date fechaVencimiento = new Date();
    private String numFra;
    private String numVencimiento;
    private String origen;
    /**
     * Also defaults to the creation time, like fechaVencimiento.
     */
    private Date fechaApunte = new Date();
    private String numOrdenApunte;
    private String concepto;
    /**
     * Starts at zero, so an unset amount is sent by valorFormateado12 as "+.00" padded to twelve
     * characters.
     */
    private Double importe = new Double(0);
    private String formaPago;
    private String ctaTesoreria;
    private String codActividad;
    private String tipoPago;
    private String estado;
    private String banco;
    private String nombre;
    private String domicilio;
    private String numeroEfecto;
    private String notaActivada;
    private String notaTitulo;
    private String notaTexto;
    private String monedaEnlace;
    /**
     * Starts empty rather than null; pasaParam never writes it.
     */
    private String sumaTodo = "";

   
    

     /**
      * Reads slot indice as a Holder holding a byte[] and decodes it with the platform default
      * charset. A slot holding anything else fails with a ClassCastException.
      */
     public String pasaString(Object[] o, int indice) {
        
          return new String((byte[]) ((Holder) o[indice]).get());
       
    }
  
 /**
  * Returns a buffer of the given size with every byte set to the newline character; zero gives an
  * empty array.
  */
 private byte[] creaByte(int cuantos) {
        byte vuelta[] = new byte[cuantos];
       
        for (int j = 0; j < cuantos; j++) {
            vuelta[j] = '\n';
        }
        return vuelta;
    }

 /**
  * Writes 23 slots starting at indice, or 24 when existe is 1. The increments act on a local copy,
  * so the caller's index does not move and the caller must know the count. The array must have
  * room for every slot or the call fails part way. Fields are written in a fixed order that the
  * receiving side depends on, so reordering or resizing any line changes the layout.
  */
 public void pasaParam(Object[] argumentos1, int indice,int existe) {
       
        // Only the first character of tipoVencimiento is sent, so when existe is 1 it must be
        // non-null and non-empty or substring throws.
        if (existe==1)
          argumentos1[indice++] = new Holder(tipoVencimiento.substring(0,1).getBytes());
        
        // The account is trimmed, left-aligned in 12 and the trailing spaces become zeros: "4300"
        // becomes "430000000000". A null account throws here.
        argumentos1[indice++] = new Holder((padLeft(getCuenta().trim(),12).replace(" ","0").getBytes()));
        argumentos1[indice++] = new Holder(padLeft(descripcion, 30).getBytes());
        // Both dates are sent as eight characters: yyyyMMdd, or "00000000" when formatting fails.
        argumentos1[indice++] = new Holder(fechaString(getFechaVencimiento()).getBytes());
        // Right-aligned and zero-filled on the left: "123" in 10 becomes "0000000123". replace
        // also turns any inner space into a zero, and text longer than the width is not cut.
        argumentos1[indice++] = new Holder(padRight(numFra,10).replace(" ","0").getBytes());
        argumentos1[indice++] = new Holder(padRight(numVencimiento,2).replace(" ","0").getBytes());
        argumentos1[indice++] = new Holder(padLeft(origen, 1).getBytes());
        argumentos1[indice++] = new Holder(fechaString(getFechaApunte()).getBytes());
        argumentos1[indice++] = new Holder(padRight(numOrdenApunte, 9).replace(" ","0").getBytes());
        argumentos1[indice++] = new Holder(padLeft(concepto, 30).getBytes());
        // Takes twelve characters with a sign, as traced in valorFormateado12.
        argumentos1[indice++] = new Holder(valorFormateado12(getImporte()).getBytes());
        argumentos1[indice++] = new Holder(padRight(formaPago, 2).replace(" ","0").getBytes());
        // Filled the same way as the account: trimmed, left-aligned in 12 and trailing zeros.
        argumentos1[indice++] = new Holder(padLeft(ctaTesoreria.trim(), 12).replace(" ","0").getBytes());
        argumentos1[indice++] = new Holder(padRight(codActividad, 2).replace(" ","0").getBytes());
        argumentos1[indice++] = new Holder(padRight(tipoPago, 2).replace(" ","0").getBytes());
        argumentos1[indice++] = new Holder(padLeft(estado, 1).getBytes());
        argumentos1[indice++] = new Holder(padLeft(banco, 20).getBytes());
        argumentos1[indice++] = new Holder(padLeft(nombre, 20).getBytes());
        argumentos1[indice++] = new Holder(padLeft(domicilio, 25).getBytes());
        argumentos1[indice++] = new Holder(padRight(numeroEfecto, 15).replace(" ","0").getBytes());
        argumentos1[indice++] = new Holder(padLeft(notaActivada, 1).getBytes());
        argumentos1[indice++] = new Holder(padLeft(notaTitulo, 40).getBytes());
        // The note text is cut to 200 characters. A null note is formatted as the text "null" and
        // then padded.
        argumentos1[indice++] = new Holder(padLeft(notaTexto, 200).getBytes());
        argumentos1[indice++] = new Holder(padLeft(monedaEnlace, 1).getBytes());
    }

      // Right-aligns the text, filling with spaces on the left; longer text is not cut
      public String padRight(String inputString, int length) {
    // With length 5, "42" becomes "   42". A null input becomes "null" padded on the left.
    return String.format("%1$" + length + "s", inputString);
}
      // Left-aligns the text, filling with spaces on the right and cutting to the given length
      public String padLeft(String inputString, int length) {
    // With length 5, "ab" becomes "ab   " and "abcdefg" becomes "abcde". The substring is what
    // enforces the maximum width.
    return String.format("%1$-" + length + "s", inputString).substring(0,length);
}
     
      /**
       * A new formatter is built on each call. Any exception thrown while formatting is swallowed
       * and replaced by eight zeros.
       */
      public String fechaString(Date fechaUtil) {
        try {
            DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            return formatter.format(fechaUtil);
        } catch (Exception ex) {
            return "00000000";
        }
    }
      public String valorFormateado12(Double impor) {
        
        
        // The pattern has two fixed decimals and no required integer digit, so 0.5 becomes ".50".
        // It rounds half-even, and the separator follows the default locale.
        DecimalFormat formato = new DecimalFormat("########.00");
        String valorFormateado = formato.format(impor);
        
        // DecimalFormat already prefixes negatives with "-", so "+" is added only for zero or
        // positive values. For example, 1234.5 gives "    +1234.50" and -7.25 gives "
        // -7.25". Values longer than 12 characters are not cut.
        return padRight((impor < 0 ? "" : "+") + valorFormateado,12);
    }
     public String getSumaTodo() {
        return sumaTodo;
    }

    public void setSumaTodo(String sumaTodo) {
        this.sumaTodo = sumaTodo;
    }
  
    public String getTipoVencimiento() {
        return tipoVencimiento;
    }

    public void setTipoVencimiento(String tipoVencimiento) {
        this.tipoVencimiento = tipoVencimiento;
    }

    public String getNumOrden() {
        return numOrden;
    }

    public void setNumOrden(String numOrden) {
        this.numOrden = numOrden;
    }

    public String getCuenta() {
        return cuenta;
    }

    public void setCuenta(String cuenta) {
        this.cuenta = cuenta;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Date getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(Date fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }

    public String getNumFra() {
        return numFra;
    }

    public void setNumFra(String numFra) {
        this.numFra = numFra;
    }

    public String getNumVencimiento() {
        return numVencimiento;
    }

    public void setNumVencimiento(String numVencimiento) {
        this.numVencimiento = numVencimiento;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public Date getFechaApunte() {
        return fechaApunte;
    }

    public void setFechaApunte(Date fechaApunte) {
        this.fechaApunte = fechaApunte;
    }

    public String getNumOrdenApunte() {
        return numOrdenApunte;
    }

    public void setNumOrdenApunte(String numOrdenApunte) {
        this.numOrdenApunte = numOrdenApunte;
    }

    public String getConcepto() {
        return concepto;
    }

    public void setConcepto(String concepto) {
        this.concepto = concepto;
    }

    

    public String getFormaPago() {
        return formaPago;
    }

    public void setFormaPago(String formaPago) {
        this.formaPago = formaPago;
    }

    public String getCtaTesoreria() {
        return ctaTesoreria;
    }

    public void setCtaTesoreria(String ctaTesoreria) {
        this.ctaTesoreria = ctaTesoreria;
    }

    public String getCodActividad() {
        return codActividad;
    }

    public void setCodActividad(String codActividad) {
        this.codActividad = codActividad;
    }

    public String getTipoPago() {
        return tipoPago;
    }

    public void setTipoPago(String tipoPago) {
        this.tipoPago = tipoPago;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getBanco() {
        return banco;
    }

    public void setBanco(String banco) {
        this.banco = banco;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDomicilio() {
        return domicilio;
    }

    public void setDomicilio(String domicilio) {
        this.domicilio = domicilio;
    }

    public String getNumeroEfecto() {
        return numeroEfecto;
    }

    public void setNumeroEfecto(String numeroEfecto) {
        this.numeroEfecto = numeroEfecto;
    }

    public String getNotaActivada() {
        return notaActivada;
    }

    public void setNotaActivada(String notaActivada) {
        this.notaActivada = notaActivada;
    }

    public String getNotaTitulo() {
        return notaTitulo;
    }

    public void setNotaTitulo(String notaTitulo) {
        this.notaTitulo = notaTitulo;
    }

    public String getNotaTexto() {
        return notaTexto;
    }

    public void setNotaTexto(String notaTexto) {
        this.notaTexto = notaTexto;
    }

    public String getMonedaEnlace() {
        return monedaEnlace;
    }

    public void setMonedaEnlace(String monedaEnlace) {
        this.monedaEnlace = monedaEnlace;
    }

    public Double getImporte() {
        return importe;
    }

    public void setImporte(Double importe) {
        this.importe = importe;
    }
}
