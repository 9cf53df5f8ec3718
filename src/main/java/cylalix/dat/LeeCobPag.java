/*
 * Unpacks a 28-slot argument array from a native call into a record held as plain strings. It also
 * prepares the output buffers for such a call. poneArgumentos3 fills 28 consecutive slots,
 * starting at a given index, with Holders wrapping newline-filled byte buffers of fixed sizes.
 * leeArgumentos1 reads 28 slots from index 0 in a fixed field order, decoding each Holder's bytes
 * into a String field. The getters and setters then expose the results. Every value stays as raw
 * text, including dates and the amount, with no trimming or parsing.
 */
package cylalix.dat;

import com.eaio.nativecall.Holder;

public class LeeCobPag {

   

    /**
     * Read from slot 0, ahead of the record's own fields.
     */
    private String elemento;
    private String tipoVencimiento;
    private String numOrden;
    private String cuenta;
    private String descripcion;
    private String fechaVencimiento;
    private String numFra;
    private String numVencimiento;
    private String origen;
    private String fechaApunte;
    private String numOrdenApunte;
    private String concepto;
    /**
     * Kept as the raw text from the buffer; any conversion to a number is left to the caller.
     */
    private String importe;
    private String formaPago;
    private String ctaTesoreria;
    private String codActividad;
    private String tipoPago;
    private String estado;
    /**
     * Filled from slot 18 by leeArgumentos1.
     */
    private String remesa;
    private String banco;
    private String nombre;
    private String domicilio;
    private String numeroEfecto;
    private String notaActivada;
    private String notaTitulo;
    private String notaTexto;
    /**
     * Filled from slot 26, just before monedaEnlace.
     */
    private String notaResponsable;
    private String monedaEnlace;

   

    /**
     * Reads slot indice as a Holder holding a byte[] and decodes it with the platform default
     * charset. Any byte that still holds the newline fill from creaByte shows up in the string.
     */
    private String pasaString(Object[] o, int indice) {
        
          return new String((byte[]) ((Holder) o[indice]).get());
       
    }

   
   
    /**
     * Reads 28 slots, always from index 0, in a fixed order that must match the layout of the
     * array. If a slot is missing, null or of the wrong type, the exception is printed and the
     * method returns. Fields read before the failure keep their new values, and the later ones
     * keep whatever they held before.
     */
    public void leeArgumentos1(Object[] argumentos1) {
        // Advanced after each read, so the slot of each field is its position in this list.
        int contador = 0;
        try {
            // Slot 0; tipoVencimiento follows in slot 1.
            elemento = pasaString(argumentos1, contador++);
            tipoVencimiento= pasaString(argumentos1,contador++);
            numOrden= pasaString(argumentos1,contador++);
            cuenta= pasaString(argumentos1,contador++);
            descripcion= pasaString(argumentos1,contador++);
            
            fechaVencimiento= pasaString(argumentos1,contador++);
            numFra= pasaString(argumentos1,contador++);
            numVencimiento= pasaString(argumentos1,contador++);
            origen= pasaString(argumentos1,contador++);
            fechaApunte= pasaString(argumentos1,contador++);
            
            numOrdenApunte= pasaString(argumentos1,contador++);
            concepto= pasaString(argumentos1,contador++);
            importe= pasaString(argumentos1,contador++);
            formaPago= pasaString(argumentos1,contador++);
            ctaTesoreria= pasaString(argumentos1,contador++);
            
            codActividad= pasaString(argumentos1,contador++);
            tipoPago= pasaString(argumentos1,contador++);
            estado= pasaString(argumentos1,contador++);
            // Slot 18.
            remesa= pasaString(argumentos1,contador++);
            banco= pasaString(argumentos1,contador++);
            
            nombre= pasaString(argumentos1,contador++);
            domicilio= pasaString(argumentos1,contador++);
            numeroEfecto= pasaString(argumentos1,contador++);
            notaActivada= pasaString(argumentos1,contador++);
            notaTitulo= pasaString(argumentos1,contador++);
            
           notaTexto= pasaString(argumentos1,contador++);
           // Slot 26.
           notaResponsable= pasaString(argumentos1,contador++);
            // Slot 27, the last of the 28 reads.
            monedaEnlace= pasaString(argumentos1,contador++);
            
          
        } catch (Exception ex) {
            // Only printed: the caller is not told that the read stopped early.
            ex.printStackTrace();
        }

    }

    /**
     * Returns a buffer of the given size with every byte set to the newline character, as a
     * placeholder for the native side to fill.
     */
    private byte[] creaByte(int cuantos) {
        byte vuelta[] = new byte[cuantos];
       
        for (int j = 0; j < cuantos; j++) {
            vuelta[j] = '\n';
        }
        return vuelta;
    }

   /**
    * Writes 28 fresh buffers starting at indice, the same number of slots leeArgumentos1 reads.
    * Because indice is a copy, the caller's index is not advanced, and the array needs room for
    * slots indice through indice+27. Each size fixes the length of the string later decoded from
    * that slot. For example, the slot at indice+24 holds 200 bytes.
    */
   public void poneArgumentos3(Object[] argumentos2, int indice) {
        
        // One byte at indice; the sizes below follow the slot order and must stay in step with
        // that order.
        argumentos2[indice++] = new Holder(creaByte(1));
        argumentos2[indice++] = new Holder(creaByte(9));
        argumentos2[indice++] = new Holder(creaByte(12));
        argumentos2[indice++] = new Holder(creaByte(30));
        argumentos2[indice++] = new Holder(creaByte(8));
        argumentos2[indice++] = new Holder(creaByte(10));
        argumentos2[indice++] = new Holder(creaByte(2));
        argumentos2[indice++] = new Holder(creaByte(1));
        argumentos2[indice++] = new Holder(creaByte(8));
        argumentos2[indice++] = new Holder(creaByte(9));
        argumentos2[indice++] = new Holder(creaByte(30));
        argumentos2[indice++] = new Holder(creaByte(12));
        argumentos2[indice++] = new Holder(creaByte(2));
        argumentos2[indice++] = new Holder(creaByte(12));
        argumentos2[indice++] = new Holder(creaByte(2));
        argumentos2[indice++] = new Holder(creaByte(2));
        argumentos2[indice++] = new Holder(creaByte(1));
        argumentos2[indice++] = new Holder(creaByte(8));
        argumentos2[indice++] = new Holder(creaByte(20));
        argumentos2[indice++] = new Holder(creaByte(20));
        argumentos2[indice++] = new Holder(creaByte(25));
        argumentos2[indice++] = new Holder(creaByte(15));
        argumentos2[indice++] = new Holder(creaByte(1));
        argumentos2[indice++] = new Holder(creaByte(40));
        // The largest buffer, at indice+24, with 200 bytes.
        argumentos2[indice++] = new Holder(creaByte(200));
        argumentos2[indice++] = new Holder(creaByte(3));
        argumentos2[indice++] = new Holder(creaByte(1));
        // The last slot, at indice+27, with 15 bytes.
        argumentos2[indice++] = new Holder(creaByte(15));
    }

  

    /**
     * Returns the slot 0 text exactly as decoded, including any leftover fill bytes.
     */
    public String getElemento() {
        return elemento;
    }

    public void setElemento(String elemento) {
        this.elemento = elemento;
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

    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(String fechaVencimiento) {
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

    public String getFechaApunte() {
        return fechaApunte;
    }

    public void setFechaApunte(String fechaApunte) {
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

    public String getImporte() {
        return importe;
    }

    public void setImporte(String importe) {
        this.importe = importe;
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

    public String getRemesa() {
        return remesa;
    }

    public void setRemesa(String remesa) {
        this.remesa = remesa;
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

    public String getNotaResponsable() {
        return notaResponsable;
    }

    public void setNotaResponsable(String notaResponsable) {
        this.notaResponsable = notaResponsable;
    }

    public String getMonedaEnlace() {
        return monedaEnlace;
    }

    public void setMonedaEnlace(String monedaEnlace) {
        this.monedaEnlace = monedaEnlace;
    }
}
