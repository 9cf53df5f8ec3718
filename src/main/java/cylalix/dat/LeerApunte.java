package cylalix.dat;

import com.eaio.nativecall.Holder;

/**
 * Holds one entry as plain strings, one per fixed-width field, and converts between those fields
 * and a run of com.eaio.nativecall Holder slots in an Object array. Only slot position ties a slot
 * to a field, so the field list and both conversion methods have to be changed together.
 */
public class LeerApunte {

    /**
     * Every field starts as the empty string and is only replaced by a setter or by
     * leeArgumentos1, so any field a read skips keeps whatever it held before.
     */
    private String tipoIMU = "";//1
    private String operacion = "";//1
    private String fechaApunte = "";//8
    private String fechaNueva = "";//8
    private String tipoApunte = "";//1
    private String origenApunte = "";//1
    private String numOrden = "";//4
    private String tipoImporte = "";
    private String cuenta = "";//12
    private String importe = "";//15
    private String descripcion = "";//30
    private String documento = "";//10
    private String vaAIVA = "";
    private String cuotaIVA = "";//15
    private String cuotaREC = "";//15
    private String cuotaRET = "";//15
    private String porIVA = "";//5
    private String porREC = "";//5
    private String porRET = "";//5
    private String nroFactura = "";//10
    private String fraAbono = "";//1
    private String impreso = "";//4
    private String operacionIVA = "";//2
    private String productoIVA = "";//2
    private String refBase = "";//3
    private String baseIVA = "";//15
    private String refInterna = "";//8;
    private String punteo = "";//1
    private String prorrata = "";//1
    private String fechaFra = "";//8
    private String reserva = "";//11
    private String numeroFraSII = "";//60
    private String descripcionFraSII = "";//500
    private String fraRecFecOriSII = "";//8
    private String fraRecFraOriSII = "";//60
    private String fraImpDocDuaSII = "";//18
    private String fraImpCtaPrvSII = "";//12
    private String fraNorTipoSII = "";//1
    private String fraNorClaveSII = "";//1
    private String nifRepSII = "";// NVARCHAR(14), Nif del declarante COMPRAS
    private String metMarSII = "";// CHAR(1), Metodo de marcaje del registro COMPRAS
    private String metImpSII = "";//15, Metodo de marcaje del registro COMPRAS
    private String traMarSII = "";// CHAR(1), Tratamiento de marcaje del registro COMPRAS modificaciones rectificativas
    private String traImpSII = "";// DECIMAL(15), Importe con el que se enviara a la AEAT en un registro de MODIFICACION COMPRAS
    private String dfiNifSII = "";// NVARCHAR(14), NIF de la factura ORIGINAL para VENTA del registro que va a dar de baja. Ventas transporte de mercancias e Inversion del sujeto pasivo
    private String dfiNomSII = "";// NVARCHAR(120), Denominacion de cliente de la factura ORIGINAL para VENTA del registro que va a dar de baja. Ventas prestacion de servicios y operaciones exentas
    private String agrNinSII = "";// NVARCHAR(18), Identificacion del cliente o proveedor segun el envio como agrupado (Proveedor en SEII)
    private String agrNfiSII = "";// NVARCHAR(40), Serie y numero de la factura AGRUPADA (Proveedor en SEII)
    private String agrNdoSII = "";// NVARCHAR(120), Serie numero y fecha del documento AGRUPADO (Proveedor en SEII)
    private String emitidaTercerosSII = "";// BIT, Este dato se utiliza cuando el que emite la factura es un tercero pero a efectos fiscales lo asignamos nosotros (proveedores)
    private String variosDestinatSII = "";// BIT, Contrapartida de tipo agrupado o varias personas
    private String cuponesDtosSII = "";// 1, Relativa a ciertos cupones o vales descuento
    private String fecOpeSII = "";// 8, Fecha Operacion (TIPO ORIGINAL O TERCERO) - Se usara en el registro de ventas cuando el registro sea Op. Seguros o Reagrupado
    private String fechaRegistroSII = "";// 8, Fecha de registro Compras o primera salida de ventas
    private String amodClaveSII = "";// 1, Clave de regimen especial o trascendente (ventas y compras)
    private String amodSClaveSII = "";// 2, Subclave del regimen especial o trascendencia (ventas y compras)
    private String amodNaturaSII = "";// 1, Naturaleza ventas
    private String cuentaTesSII = "";// 12, Cuenta contable del tercero home. Ventas/Compras
    private String reserva2SII = "";// 1155, Reserva al futuro

    /**
     * Decodes the byte array inside the Holder at slot i with the platform default charset, so
     * bytes outside ASCII may come out differently from one machine to another. The whole buffer
     * is used with no trimming: a 12-byte cuenta slot comes back as a 12-character string under a
     * single-byte charset, padding included. A slot that is not a Holder, or whose value is not a
     * byte[], throws ClassCastException. A null slot or a null value throws NullPointerException.
     */
    private String pasaString(Object[] parametros, int i) {
        return new String((byte[]) ((Holder) parametros[i]).get());
    }

    /**
     * Reads fields from consecutive slots starting at i, one slot per setter call, in exactly the
     * order written here: 31 slots, or 59 when sii is true. Moving, adding or dropping a single
     * line shifts every later field onto another slot with no error, since every slot holds the
     * same kind of object. i is a local copy and the caller's index is not advanced, so a caller
     * reading further slots must add the count itself. parametros must have at least i plus that
     * many entries.
     */
    public void leeArgumentos1(Object[] parametros, int i, boolean sii) {
        try {
            setTipoIMU(pasaString(parametros, i++));
            setOperacion(pasaString(parametros, i++));
            setFechaApunte(pasaString(parametros, i++));
            setFechaNueva(pasaString(parametros, i++));
            setTipoApunte(pasaString(parametros, i++));
            setOrigenApunte(pasaString(parametros, i++));
            setNumOrden(pasaString(parametros, i++));
//            VALORES
            setTipoImporte(pasaString(parametros, i++));
            setCuenta(pasaString(parametros, i++));
            // Amounts, rates and dates stay as raw strings. Nothing in this class parses, pads or
            // checks them.
            setImporte(pasaString(parametros, i++));
            setDescripcion(pasaString(parametros, i++));
            setDocumento(pasaString(parametros, i++));
            setVaAIVA(pasaString(parametros, i++));
            setCuotaIVA(pasaString(parametros, i++));
            setCuotaREC(pasaString(parametros, i++));
            setCuotaRET(pasaString(parametros, i++));
            setPorIVA(pasaString(parametros, i++));
            setPorREC(pasaString(parametros, i++));
            setPorRET(pasaString(parametros, i++));
            setNroFactura(pasaString(parametros, i++));
            setFraAbono(pasaString(parametros, i++));
            setImpreso(pasaString(parametros, i++));
            setOperacionIVA(pasaString(parametros, i++));
            setProductoIVA(pasaString(parametros, i++));
            setRefBase(pasaString(parametros, i++));
            setBaseIVA(pasaString(parametros, i++));
            setRefInterna(pasaString(parametros, i++));
            setPunteo(pasaString(parametros, i++));
            setProrrata(pasaString(parametros, i++));
            setFechaFra(pasaString(parametros, i++));
            setReserva(pasaString(parametros, i++));
            // When sii is false the SII fields are not touched. They keep values from an earlier
            // read on the same object rather than being reset to "".
            if (sii) {

                setNumeroFraSII(pasaString(parametros, i++));
                setDescripcionFraSII(pasaString(parametros, i++));
                setFraRecFecOriSII(pasaString(parametros, i++));
                setFraRecFraOriSII(pasaString(parametros, i++));
                setFraImpDocDuaSII(pasaString(parametros, i++));
                setFraImpCtaPrvSII(pasaString(parametros, i++));
                setFraNorTipoSII(pasaString(parametros, i++));
                setFraNorClaveSII(pasaString(parametros, i++));
//                COMPRAS
                setNifRepSII(pasaString(parametros, i++));
                setMetMarSII(pasaString(parametros, i++));
                setMetImpSII(pasaString(parametros, i++));
                setTraMarSII(pasaString(parametros, i++));
                setTraImpSII(pasaString(parametros, i++));
//                VENTAS
                setDfiNifSII(pasaString(parametros, i++));
                setDfiNomSII(pasaString(parametros, i++));
//                AGRUPADO
                setAgrNinSII(pasaString(parametros, i++));
                setAgrNfiSII(pasaString(parametros, i++));
                setAgrNdoSII(pasaString(parametros, i++));
                setEmitidaTercerosSII(pasaString(parametros, i++));
                setVariosDestinatSII(pasaString(parametros, i++));
                setCuponesDtosSII(pasaString(parametros, i++));
//                COMUNES                
                setFecOpeSII(pasaString(parametros, i++));
                setFechaRegistroSII(pasaString(parametros, i++));
                setAmodClaveSII(pasaString(parametros, i++));
                setAmodSClaveSII(pasaString(parametros, i++));
                setAmodNaturaSII(pasaString(parametros, i++));
                setCuentaTesSII(pasaString(parametros, i++));
                setReserva2SII(pasaString(parametros, i++));
            }

        } catch (Exception ex) {
            // Any failure is only printed, including running past the end of parametros or a slot
            // of the wrong type. Fields already set keep their new values and later ones keep
            // their old ones. The method then returns normally, so the caller cannot tell a
            // partial read from a complete one.
            ex.printStackTrace();
        }
    }

    /**
     * Returns a buffer of cuantos bytes filled with the value 10 rather than left at zero. A slot
     * that nothing writes to therefore reads back through pasaString as cuantos filler characters
     * under an ASCII-compatible charset, not as NUL characters. Only the length sets the field
     * width. cuantos of 0 gives an empty array, and a negative value throws
     * NegativeArraySizeException.
     */
    private byte[] creaByte(int cuantos) {
        byte[] vuelta = new byte[cuantos];
        for (int j = 0; j < cuantos; j++) {
            vuelta[j] = 10;
        }
        return vuelta;
    }

    /**
     * Fills consecutive slots from i with new Holder objects, each wrapping a new buffer whose
     * length is the width given in its trailing comment. Whatever those slots held before is
     * replaced. It writes 34 slots, or 62 when sii is true. i is a local copy, so the caller has
     * to know those counts to place further arguments. An array shorter than i plus that count
     * throws ArrayIndexOutOfBoundsException here, and nothing catches it.
     */
    public void poneArgumentos3(Object[] parametros, int i, boolean sii) {
        // Changing a width here changes the length of the string the matching field later
        // receives, because pasaString keeps the full buffer.
        parametros[i++] = new Holder(creaByte(1)); //TipoIMU           1
        parametros[i++] = new Holder(creaByte(1)); //Operacion         1
        parametros[i++] = new Holder(creaByte(8)); //FechaApunte       8
        parametros[i++] = new Holder(creaByte(8)); //FechaNueva        8
        parametros[i++] = new Holder(creaByte(1)); //TipoApunte        1
        parametros[i++] = new Holder(creaByte(1)); //OrigenApunte      1
        parametros[i++] = new Holder(creaByte(4)); //NumOrden          4
        parametros[i++] = new Holder(creaByte(1)); //TipoImporte       1
        parametros[i++] = new Holder(creaByte(12)); //Cuenta            12 
        parametros[i++] = new Holder(creaByte(15)); //Importe           15
        parametros[i++] = new Holder(creaByte(30)); //Descripcion       30
        parametros[i++] = new Holder(creaByte(10)); //Documento         10
        parametros[i++] = new Holder(creaByte(1)); //VaAIVA            1
        parametros[i++] = new Holder(creaByte(15)); //CuotaIVA          15
        parametros[i++] = new Holder(creaByte(15)); //CuotaREC          15
        parametros[i++] = new Holder(creaByte(15)); //CuotaRET          15
        parametros[i++] = new Holder(creaByte(5)); //PorIVA            5
        parametros[i++] = new Holder(creaByte(5)); //PorREC            5
        parametros[i++] = new Holder(creaByte(5)); //PorRET            5
        parametros[i++] = new Holder(creaByte(10)); //NroFactura        10
        parametros[i++] = new Holder(creaByte(1)); //FraAbono          1
        parametros[i++] = new Holder(creaByte(4)); //Impreso           4
        parametros[i++] = new Holder(creaByte(2)); //OperacionIVA      2
        parametros[i++] = new Holder(creaByte(2)); //ProductoIVA       2
        parametros[i++] = new Holder(creaByte(3)); //RefBase           3
        parametros[i++] = new Holder(creaByte(15)); //BaseIVA           15
        parametros[i++] = new Holder(creaByte(8)); //RefInterna        8;
        parametros[i++] = new Holder(creaByte(1)); //Punteo            1
        parametros[i++] = new Holder(creaByte(1)); //Prorrata          1
        parametros[i++] = new Holder(creaByte(8)); //FechaFra          8
        parametros[i++] = new Holder(creaByte(1));
        parametros[i++] = new Holder(creaByte(1));
        parametros[i++] = new Holder(creaByte(1));
        parametros[i++] = new Holder(creaByte(11)); //reserva           11

        // The sii block adds 28 slots whose widths sum to 2048 bytes: 660 for the first eight, 46
        // for COMPRAS, 54 for VENTAS, 101 for AGRUPADO and 1187 for COMUNES. leeArgumentos1 reads
        // these slots only when its own sii flag is true.
        if (sii) {
            parametros[i++] = new Holder(creaByte(60)); //NumeroFraSII      60
            parametros[i++] = new Holder(creaByte(500)); //DescripcionFraSII 500
            parametros[i++] = new Holder(creaByte(8)); //FraRecFecOriSII   8
            parametros[i++] = new Holder(creaByte(60)); //FraRecFraOriSII   60
            parametros[i++] = new Holder(creaByte(18)); //FraImpDocDuaSII   18
            parametros[i++] = new Holder(creaByte(12)); //FraImpCtaPrvSII   12
            parametros[i++] = new Holder(creaByte(1)); //FraNorTipoSII     1
            parametros[i++] = new Holder(creaByte(1)); //FraNorClaveSII    1
//                COMPRAS
            parametros[i++] = new Holder(creaByte(14)); //NifRepSII         14
            parametros[i++] = new Holder(creaByte(1)); //MetMarSII         1
            parametros[i++] = new Holder(creaByte(15)); //MetImpSII         15
            parametros[i++] = new Holder(creaByte(1)); //TraMarSII         1
            parametros[i++] = new Holder(creaByte(15)); //TraImpSII         15
//                VENTAS
            parametros[i++] = new Holder(creaByte(14)); //DfiNifSII       14
            parametros[i++] = new Holder(creaByte(40)); //DfiNomSII       40
//                AGRUPADO
            parametros[i++] = new Holder(creaByte(40)); //AgrNinSII       40
            parametros[i++] = new Holder(creaByte(40)); //AgrNfiSII       40
            parametros[i++] = new Holder(creaByte(18)); //AgrNdoSII       18
            parametros[i++] = new Holder(creaByte(1)); //EmitidaTercerosSII 1
            parametros[i++] = new Holder(creaByte(1)); //VariosDestinatSII 1
            parametros[i++] = new Holder(creaByte(1)); //CuponesDtosSII  1
//          COMUNES
            parametros[i++] = new Holder(creaByte(8)); //FecOpeSII       8
            parametros[i++] = new Holder(creaByte(8)); //FechaRegistroSII  8
            parametros[i++] = new Holder(creaByte(1)); //AmodClaveSII      1
            parametros[i++] = new Holder(creaByte(2)); //AmodSClaveSII     2
            parametros[i++] = new Holder(creaByte(1)); //AmodNaturaSII     1
            parametros[i++] = new Holder(creaByte(12)); //CuentaTesSII      12
            // The 1155 bytes here bring the SII block to exactly 2048. Changing any other SII
            // width without adjusting this one changes that total.
            parametros[i++] = new Holder(creaByte(1155)); //Reserva2SII       1155
        }
    }

    /**
     * @return the tipoIMU
     */
    public String getTipoIMU() {
        return tipoIMU;
    }

    /**
     * @param tipoIMU the tipoIMU to set
     */
    public void setTipoIMU(String tipoIMU) {
        this.tipoIMU = tipoIMU;
    }

    /**
     * @return the operacion
     */
    public String getOperacion() {
        return operacion;
    }

    /**
     * @param operacion the operacion to set
     */
    public void setOperacion(String operacion) {
        this.operacion = operacion;
    }

    /**
     * @return the fechaApunte
     */
    public String getFechaApunte() {
        return fechaApunte;
    }

    /**
     * @param fechaApunte the fechaApunte to set
     */
    public void setFechaApunte(String fechaApunte) {
        this.fechaApunte = fechaApunte;
    }

    /**
     * @return the fechaNueva
     */
    public String getFechaNueva() {
        return fechaNueva;
    }

    /**
     * @param fechaNueva the fechaNueva to set
     */
    public void setFechaNueva(String fechaNueva) {
        this.fechaNueva = fechaNueva;
    }

    /**
     * @return the tipoApunte
     */
    public String getTipoApunte() {
        return tipoApunte;
    }

    /**
     * @param tipoApunte the tipoApunte to set
     */
    public void setTipoApunte(String tipoApunte) {
        this.tipoApunte = tipoApunte;
    }

    /**
     * @return the origenApunte
     */
    public String getOrigenApunte() {
        return origenApunte;
    }

    /**
     * @param origenApunte the origenApunte to set
     */
    public void setOrigenApunte(String origenApunte) {
        this.origenApunte = origenApunte;
    }

    /**
     * @return the numOrden
     */
    public String getNumOrden() {
        return numOrden;
    }

    /**
     * @param numOrden the numOrden to set
     */
    public void setNumOrden(String numOrden) {
        this.numOrden = numOrden;
    }

    /**
     * @return the tipoImporte
     */
    public String getTipoImporte() {
        return tipoImporte;
    }

    /**
     * @param tipoImporte the tipoImporte to set
     */
    public void setTipoImporte(String tipoImporte) {
        this.tipoImporte = tipoImporte;
    }

    /**
     * @return the cuenta
     */
    public String getCuenta() {
        return cuenta;
    }

    /**
     * @param cuenta the cuenta to set
     */
    public void setCuenta(String cuenta) {
        this.cuenta = cuenta;
    }

    /**
     * @return the importe
     */
    public String getImporte() {
        return importe;
    }

    /**
     * @param importe the importe to set
     */
    public void setImporte(String importe) {
        this.importe = importe;
    }

    /**
     * @return the descripcion
     */
    public String getDescripcion() {
        return descripcion;
    }

    /**
     * @param descripcion the descripcion to set
     */
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    /**
     * @return the documento
     */
    public String getDocumento() {
        return documento;
    }

    /**
     * @param documento the documento to set
     */
    public void setDocumento(String documento) {
        this.documento = documento;
    }

    /**
     * @return the vaAIVA
     */
    public String getVaAIVA() {
        return vaAIVA;
    }

    /**
     * @param vaAIVA the vaAIVA to set
     */
    public void setVaAIVA(String vaAIVA) {
        this.vaAIVA = vaAIVA;
    }

    /**
     * @return the cuotaIVA
     */
    public String getCuotaIVA() {
        return cuotaIVA;
    }

    /**
     * @param cuotaIVA the cuotaIVA to set
     */
    public void setCuotaIVA(String cuotaIVA) {
        this.cuotaIVA = cuotaIVA;
    }

    /**
     * @return the cuotaREC
     */
    public String getCuotaREC() {
        return cuotaREC;
    }

    /**
     * @param cuotaREC the cuotaREC to set
     */
    public void setCuotaREC(String cuotaREC) {
        this.cuotaREC = cuotaREC;
    }

    /**
     * @return the cuotaRET
     */
    public String getCuotaRET() {
        return cuotaRET;
    }

    /**
     * @param cuotaRET the cuotaRET to set
     */
    public void setCuotaRET(String cuotaRET) {
        this.cuotaRET = cuotaRET;
    }

    /**
     * @return the porIVA
     */
    public String getPorIVA() {
        return porIVA;
    }

    /**
     * @param porIVA the porIVA to set
     */
    public void setPorIVA(String porIVA) {
        this.porIVA = porIVA;
    }

    /**
     * @return the porREC
     */
    public String getPorREC() {
        return porREC;
    }

    /**
     * @param porREC the porREC to set
     */
    public void setPorREC(String porREC) {
        this.porREC = porREC;
    }

    /**
     * @return the porRET
     */
    public String getPorRET() {
        return porRET;
    }

    /**
     * @param porRET the porRET to set
     */
    public void setPorRET(String porRET) {
        this.porRET = porRET;
    }

    /**
     * @return the nroFactura
     */
    public String getNroFactura() {
        return nroFactura;
    }

    /**
     * @param nroFactura the nroFactura to set
     */
    public void setNroFactura(String nroFactura) {
        this.nroFactura = nroFactura;
    }

    /**
     * @return the fraAbono
     */
    public String getFraAbono() {
        return fraAbono;
    }

    /**
     * @param fraAbono the fraAbono to set
     */
    public void setFraAbono(String fraAbono) {
        this.fraAbono = fraAbono;
    }

    /**
     * @return the impreso
     */
    public String getImpreso() {
        return impreso;
    }

    /**
     * @param impreso the impreso to set
     */
    public void setImpreso(String impreso) {
        this.impreso = impreso;
    }

    /**
     * @return the operacionIVA
     */
    public String getOperacionIVA() {
        return operacionIVA;
    }

    /**
     * @param operacionIVA the operacionIVA to set
     */
    public void setOperacionIVA(String operacionIVA) {
        this.operacionIVA = operacionIVA;
    }

    /**
     * @return the productoIVA
     */
    public String getProductoIVA() {
        return productoIVA;
    }

    /**
     * @param productoIVA the productoIVA to set
     */
    public void setProductoIVA(String productoIVA) {
        this.productoIVA = productoIVA;
    }

    /**
     * @return the refBase
     */
    public String getRefBase() {
        return refBase;
    }

    /**
     * @param refBase the refBase to set
     */
    public void setRefBase(String refBase) {
        this.refBase = refBase;
    }

    /**
     * @return the baseIVA
     */
    public String getBaseIVA() {
        return baseIVA;
    }

    /**
     * @param baseIVA the baseIVA to set
     */
    public void setBaseIVA(String baseIVA) {
        this.baseIVA = baseIVA;
    }

    /**
     * @return the refInterna
     */
    public String getRefInterna() {
        return refInterna;
    }

    /**
     * @param refInterna the refInterna to set
     */
    public void setRefInterna(String refInterna) {
        this.refInterna = refInterna;
    }

    /**
     * @return the punteo
     */
    public String getPunteo() {
        return punteo;
    }

    /**
     * @param punteo the punteo to set
     */
    public void setPunteo(String punteo) {
        this.punteo = punteo;
    }

    /**
     * @return the prorrata
     */
    public String getProrrata() {
        return prorrata;
    }

    /**
     * @param prorrata the prorrata to set
     */
    public void setProrrata(String prorrata) {
        this.prorrata = prorrata;
    }

    /**
     * @return the reserva
     */
    public String getReserva() {
        return reserva;
    }

    /**
     * @param reserva the reserva to set
     */
    public void setReserva(String reserva) {
        this.reserva = reserva;
    }

    /**
     * @return the fechaFra
     */
    public String getFechaFra() {
        return fechaFra;
    }

    /**
     * @param fechaFra the fechaFra to set
     */
    public void setFechaFra(String fechaFra) {
        this.fechaFra = fechaFra;
    }

    /**
     * @return the numeroFraSII
     */
    public String getNumeroFraSII() {
        return numeroFraSII;
    }

    /**
     * @param numeroFraSII the numeroFraSII to set
     */
    public void setNumeroFraSII(String numeroFraSII) {
        this.numeroFraSII = numeroFraSII;
    }

    /**
     * @return the descripcionFraSII
     */
    public String getDescripcionFraSII() {
        return descripcionFraSII;
    }

    /**
     * @param descripcionFraSII the descripcionFraSII to set
     */
    public void setDescripcionFraSII(String descripcionFraSII) {
        this.descripcionFraSII = descripcionFraSII;
    }

    /**
     * @return the fraRecFecOriSII
     */
    public String getFraRecFecOriSII() {
        return fraRecFecOriSII;
    }

    /**
     * @param fraRecFecOriSII the fraRecFecOriSII to set
     */
    public void setFraRecFecOriSII(String fraRecFecOriSII) {
        this.fraRecFecOriSII = fraRecFecOriSII;
    }

    /**
     * @return the fraRecFraOriSII
     */
    public String getFraRecFraOriSII() {
        return fraRecFraOriSII;
    }

    /**
     * @param fraRecFraOriSII the fraRecFraOriSII to set
     */
    public void setFraRecFraOriSII(String fraRecFraOriSII) {
        this.fraRecFraOriSII = fraRecFraOriSII;
    }

    /**
     * @return the fraImpDocDuaSII
     */
    public String getFraImpDocDuaSII() {
        return fraImpDocDuaSII;
    }

    /**
     * @param fraImpDocDuaSII the fraImpDocDuaSII to set
     */
    public void setFraImpDocDuaSII(String fraImpDocDuaSII) {
        this.fraImpDocDuaSII = fraImpDocDuaSII;
    }

    /**
     * @return the fraImpCtaPrvSII
     */
    public String getFraImpCtaPrvSII() {
        return fraImpCtaPrvSII;
    }

    /**
     * @param fraImpCtaPrvSII the fraImpCtaPrvSII to set
     */
    public void setFraImpCtaPrvSII(String fraImpCtaPrvSII) {
        this.fraImpCtaPrvSII = fraImpCtaPrvSII;
    }

    /**
     * @return the fraNorTipoSII
     */
    public String getFraNorTipoSII() {
        return fraNorTipoSII;
    }

    /**
     * @param fraNorTipoSII the fraNorTipoSII to set
     */
    public void setFraNorTipoSII(String fraNorTipoSII) {
        this.fraNorTipoSII = fraNorTipoSII;
    }

    /**
     * @return the fraNorClaveSII
     */
    public String getFraNorClaveSII() {
        return fraNorClaveSII;
    }

    /**
     * @param fraNorClaveSII the fraNorClaveSII to set
     */
    public void setFraNorClaveSII(String fraNorClaveSII) {
        this.fraNorClaveSII = fraNorClaveSII;
    }

    /**
     * @return the nifRepSII
     */
    public String getNifRepSII() {
        return nifRepSII;
    }

    /**
     * @param nifRepSII the nifRepSII to set
     */
    public void setNifRepSII(String nifRepSII) {
        this.nifRepSII = nifRepSII;
    }

    /**
     * @return the metMarSII
     */
    public String getMetMarSII() {
        return metMarSII;
    }

    /**
     * @param metMarSII the metMarSII to set
     */
    public void setMetMarSII(String metMarSII) {
        this.metMarSII = metMarSII;
    }

    /**
     * @return the metImpSII
     */
    public String getMetImpSII() {
        return metImpSII;
    }

    /**
     * @param metImpSII the metImpSII to set
     */
    public void setMetImpSII(String metImpSII) {
        this.metImpSII = metImpSII;
    }

    /**
     * @return the traMarSII
     */
    public String getTraMarSII() {
        return traMarSII;
    }

    /**
     * @param traMarSII the traMarSII to set
     */
    public void setTraMarSII(String traMarSII) {
        this.traMarSII = traMarSII;
    }

    /**
     * @return the traImpSII
     */
    public String getTraImpSII() {
        return traImpSII;
    }

    /**
     * @param traImpSII the traImpSII to set
     */
    public void setTraImpSII(String traImpSII) {
        this.traImpSII = traImpSII;
    }

    /**
     * @return the dfiNifSII
     */
    public String getDfiNifSII() {
        return dfiNifSII;
    }

    /**
     * @param dfiNifSII the dfiNifSII to set
     */
    public void setDfiNifSII(String dfiNifSII) {
        this.dfiNifSII = dfiNifSII;
    }

    /**
     * @return the dfiNomSII
     */
    public String getDfiNomSII() {
        return dfiNomSII;
    }

    /**
     * @param dfiNomSII the dfiNomSII to set
     */
    public void setDfiNomSII(String dfiNomSII) {
        this.dfiNomSII = dfiNomSII;
    }

    /**
     * @return the agrNinSII
     */
    public String getAgrNinSII() {
        return agrNinSII;
    }

    /**
     * @param agrNinSII the agrNinSII to set
     */
    public void setAgrNinSII(String agrNinSII) {
        this.agrNinSII = agrNinSII;
    }

    /**
     * @return the agrNfiSII
     */
    public String getAgrNfiSII() {
        return agrNfiSII;
    }

    /**
     * @param agrNfiSII the agrNfiSII to set
     */
    public void setAgrNfiSII(String agrNfiSII) {
        this.agrNfiSII = agrNfiSII;
    }

    /**
     * @return the agrNdoSII
     */
    public String getAgrNdoSII() {
        return agrNdoSII;
    }

    /**
     * @param agrNdoSII the agrNdoSII to set
     */
    public void setAgrNdoSII(String agrNdoSII) {
        this.agrNdoSII = agrNdoSII;
    }

    /**
     * @return the emitidaTercerosSII
     */
    public String getEmitidaTercerosSII() {
        return emitidaTercerosSII;
    }

    /**
     * @param emitidaTercerosSII the emitidaTercerosSII to set
     */
    public void setEmitidaTercerosSII(String emitidaTercerosSII) {
        this.emitidaTercerosSII = emitidaTercerosSII;
    }

    /**
     * @return the variosDestinatSII
     */
    public String getVariosDestinatSII() {
        return variosDestinatSII;
    }

    /**
     * @param variosDestinatSII the variosDestinatSII to set
     */
    public void setVariosDestinatSII(String variosDestinatSII) {
        this.variosDestinatSII = variosDestinatSII;
    }

    /**
     * @return the cuponesDtosSII
     */
    public String getCuponesDtosSII() {
        return cuponesDtosSII;
    }

    /**
     * @param cuponesDtosSII the cuponesDtosSII to set
     */
    public void setCuponesDtosSII(String cuponesDtosSII) {
        this.cuponesDtosSII = cuponesDtosSII;
    }

    /**
     * @return the fecOpeSII
     */
    public String getFecOpeSII() {
        return fecOpeSII;
    }

    /**
     * @param fecOpeSII the fecOpeSII to set
     */
    public void setFecOpeSII(String fecOpeSII) {
        this.fecOpeSII = fecOpeSII;
    }

    /**
     * @return the fechaRegistroSII
     */
    public String getFechaRegistroSII() {
        return fechaRegistroSII;
    }

    /**
     * @param fechaRegistroSII the fechaRegistroSII to set
     */
    public void setFechaRegistroSII(String fechaRegistroSII) {
        this.fechaRegistroSII = fechaRegistroSII;
    }

    /**
     * @return the amodClaveSII
     */
    public String getAmodClaveSII() {
        return amodClaveSII;
    }

    /**
     * @param amodClaveSII the amodClaveSII to set
     */
    public void setAmodClaveSII(String amodClaveSII) {
        this.amodClaveSII = amodClaveSII;
    }

    /**
     * @return the amodSClaveSII
     */
    public String getAmodSClaveSII() {
        return amodSClaveSII;
    }

    /**
     * @param amodSClaveSII the amodSClaveSII to set
     */
    public void setAmodSClaveSII(String amodSClaveSII) {
        this.amodSClaveSII = amodSClaveSII;
    }

    /**
     * @return the amodNaturaSII
     */
    public String getAmodNaturaSII() {
        return amodNaturaSII;
    }

    /**
     * @param amodNaturaSII the amodNaturaSII to set
     */
    public void setAmodNaturaSII(String amodNaturaSII) {
        this.amodNaturaSII = amodNaturaSII;
    }

    /**
     * @return the cuentaTesSII
     */
    public String getCuentaTesSII() {
        return cuentaTesSII;
    }

    /**
     * @param cuentaTesSII the cuentaTesSII to set
     */
    public void setCuentaTesSII(String cuentaTesSII) {
        this.cuentaTesSII = cuentaTesSII;
    }

    /**
     * @return the reserva2SII
     */
    public String getReserva2SII() {
        return reserva2SII;
    }

    /**
     * @param reserva2SII the reserva2SII to set
     */
    public void setReserva2SII(String reserva2SII) {
        this.reserva2SII = reserva2SII;
    }

}
