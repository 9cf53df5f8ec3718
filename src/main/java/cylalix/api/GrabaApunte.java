/*
 * Holds one accounting entry and serialises it into a single fixed-width text line: its tax
 * amounts and rates, invoice references and an optional block of SII invoice data. The constructor
 * gives every object field a non-null default, so a line can be produced after setting only some
 * fields. pasaApunte reads the fields through their getters in a fixed column order. Text goes
 * through padLeft, numOrden and cuenta are zero-filled, amounts go through valorFormateado15,
 * rates through valorFormateado5 and dates through fechaString. With sii false the line has 222
 * characters; with sii true a 2048-character SII block follows, for 2270, provided no numeric
 * column outgrows its width.
 */
package cylalix.api;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A plain mutable holder. pasaApunte reads the current values at each call, so one instance can be
 * reused by setting new values and calling it again.
 */
public class GrabaApunte {
	
	/**
	 * Single-character columns such as this one keep only the first character of the text, and an
	 * empty string or a single space both come out as one blank.
	 */
	private String tipoIMU;
	private String operacion;
	private Date fechaApunte;
	private Date fechaNueva;
	private String tipoApunte;
	private String origenApunte;
	/**
	 * Four zero-filled digits for 0 to 9999, so 42 becomes "0042". Larger values add digits and
	 * shift the line, and -5 comes out as "00-5".
	 */
	private int numOrden;
	private String tipoImporte;
	/**
	 * Trimmed, cut to 12 and filled with zeros on the right, so "4300" becomes "430000000000";
	 * inner spaces also turn into zeros.
	 */
	private String cuenta;
	/**
	 * Amounts take 15 right-aligned columns with two decimals. A null amount makes pasaApunte
	 * throw, because DecimalFormat rejects a null object.
	 */
	private Double importe;
	private String descripcion;
	private String documento;
	private String vaAIVA;
	private Double cuotaIVA;
	private Double cuotaREC;
	private Double cuotaRET;
	/**
	 * Rates take five columns. From 100 upward the formatted text has six or more characters,
	 * which this class's valorFormateado5 does not cut.
	 */
	private Double porIVA;
	private Double porREC;
	private Double porRET;
	/**
	 * The default "0" is written as "0" followed by nine blanks, not as zeros.
	 */
	private String nroFactura;
	private String fraAbono;
	private String impreso;
	/**
	 * Written in one column, so only the first digit survives: 12 writes "1".
	 */
	private int operacionIVA;
	private String productoIVA;
	private String refBase;
	private Double baseIVA;
	private String refInterna;
	private String punteo;
	private String prorrata;
	private Date fechaFra;
	private String afecta415;
	private String desgloseAnalitica;
	private String marcaCcj;
	private String reserva;
	// Datos SII
	private String numeroFraSII;
	/**
	 * Together with numeroFraSII above, the fields down to reserva2SII are written only when
	 * pasaApunte gets sii true; otherwise their values are ignored.
	 */
	private String descripcionFraSII;
	private Date fraRecFecOriSII;
	private String fraRecFraOriSII;
	private String fraImpDocDuaSII;
	private String fraImpCtaPrvSII;
	private String fraNorTipoSII;
	private String fraNorClaveSII;
	private String nifRepSII;
	private String metMarSII;
	private String metImpSII;
	private String traMarSII;
	private String traImpSII; 
	private String dfiNifSII;
	private String dfiNomSII; 
	private String agrNinSII; 
	private String agrNfiSII; 
	private String agrNdoSII; 
	private String emitidaTercerosSII; 
	private String variosDestinatSII; 
	private String cuponesDtosSII;
	private Date fecOpeSII;
	private Date fechaRegistroSII;
	private String amodClaveSII; 
	private String amodSClaveSII; 
	private String amodNaturaSII; 
	private String cuentaTesSII;
	private String reserva2SII;
	private String departamento;
	
	/**
	 * Dates start at the construction instant, and text fields start as fixed codes, empty strings
	 * or, for SII, a single space. padLeft widens a single space to the same blanks as an empty
	 * string.
	 */
	public GrabaApunte ()
	{
		this.tipoIMU = "";
		this.operacion = "";
		this.fechaApunte = new Date();
		this.fechaNueva = new Date();
		this.tipoApunte = "";
		this.origenApunte = "X";
		this.numOrden = 0;
		this.tipoImporte = "";
		this.cuenta = "";
		// A zero amount prints as twelve spaces and ".00", since the pattern needs no integer
		// digit.
		this.importe = new Double(0);
		this.descripcion = "";
		this.documento = "";
		this.vaAIVA = "";
		this.cuotaIVA = new Double(0);
		this.cuotaREC = new Double(0);
		this.cuotaRET = new Double(0);
		this.porIVA = new Double(0);
		this.porREC = new Double(0);
		this.porRET = new Double(0);
		this.nroFactura = "0";
		this.fraAbono = "";
		this.impreso = "";
		this.operacionIVA = 0;
		this.productoIVA = "";
		this.refBase = "";
		this.baseIVA = new Double(0);
		this.refInterna = "";
		this.punteo = "";
		this.prorrata = "";
		this.fechaFra = new Date();
		this.afecta415 = "N";
		this.desgloseAnalitica = "S";
		this.marcaCcj = "N";
		this.reserva = "";
		// Datos SII
		this.numeroFraSII = " ";
		this.descripcionFraSII = " ";
		this.fraRecFecOriSII = new Date();
		this.fraRecFraOriSII = " ";
		this.fraImpDocDuaSII = " ";
		this.fraImpCtaPrvSII = " ";
		this.fraNorTipoSII = " ";
		this.fraNorClaveSII = " ";
		this.nifRepSII = " ";
		this.metMarSII = " ";
		this.metImpSII = " ";
		this.traMarSII = " ";
		this.traImpSII = " "; 
		this.dfiNifSII = " ";
		this.dfiNomSII = " "; 
		this.agrNinSII = " "; 
		this.agrNfiSII = " "; 
		this.agrNdoSII = " "; 
		this.emitidaTercerosSII = " "; 
		this.variosDestinatSII = " "; 
		this.cuponesDtosSII = " ";
		this.fecOpeSII = new Date();
		this.fechaRegistroSII = new Date();
		this.amodClaveSII = " "; 
		this.amodSClaveSII = " "; 
		this.amodNaturaSII = " "; 
		this.cuentaTesSII = " ";
		this.reserva2SII = " ";
		this.departamento = "";		
	}

	/**
	 * The incoming parametros is never read: it is overwritten with the 222 base columns and then
	 * extended, so only the return value carries the line. Base layout is two flags, two yyyyMMdd
	 * dates, two flags, numOrden 4, a flag, cuenta 12, importe 15, descripcion 30, documento 10, a
	 * flag, three tax amounts of 15, three rates of 5, nroFactura 10, a flag, impreso 4, a literal
	 * "0", operacionIVA 1, productoIVA 2, refBase 3, baseIVA 15, refInterna 8, two flags, fechaFra
	 * 8, three flags and reserva 11.
	 */
	public String pasaApunte(String parametros, boolean sii) {
		// Pasa todos los valores a un String de longitud fija
		parametros = padLeft(this.getTipoIMU(),1) + padLeft(this.getOperacion(),1) + fechaString(this.getFechaApunte()) 
					+ fechaString(this.getFechaNueva()) + padLeft(this.getTipoApunte(),1) + padLeft(this.getOrigenApunte(),1)  
					+ padRight(String.valueOf(this.getNumOrden()),4).replace(" ","0") + padLeft(this.getTipoImporte(),1)
					+ padLeft(this.getCuenta().trim(),12).replace(" ","0") + valorFormateado15(this.getImporte()) 
					
					+ padLeft(this.getDescripcion(),30) + padLeft(this.getDocumento(),10) + padLeft(this.getVaAIVA(),1) 
					+ valorFormateado15(this.getCuotaIVA()) + valorFormateado15(this.getCuotaREC()) 
					+ valorFormateado15(this.getCuotaRET()) + valorFormateado5(this.getPorIVA()) 
					+ valorFormateado5(this.getPorREC()) + valorFormateado5(this.getPorRET()) 
					+ padLeft(this.getNroFactura(),10) + padLeft(this.getFraAbono(),1) 
					
					+ padLeft(this.getImpreso(),4) + "0" + padLeft(String.valueOf(this.getOperacionIVA()),1) 
					+ padLeft(String.valueOf(this.getProductoIVA()),2) + padLeft(String.valueOf(this.getRefBase()),3) 
					+ valorFormateado15(this.getBaseIVA()) + padLeft(this.getRefInterna(),8) 
					+ padLeft(this.getPunteo(),1) + padLeft(this.getProrrata(),1) + fechaString(this.getFechaFra()) 
					
					+ padLeft(this.getAfecta415(),1) + padLeft(this.getDesgloseAnalitica(),1) + padLeft(this.getMarcaCcj(),1) 
					+ padLeft(this.getReserva(),11);

		// The SII block adds 2048 characters: numeroFraSII 60, descripcionFraSII 500, a date,
		// fraRecFraOriSII 60, then columns of 1 to 40 characters, two more dates, cuentaTesSII 12
		// and reserva2SII 1155. Every SII text column goes through padLeft and is cut to width, so
		// long SII text never shifts later columns.
		if (sii) {
			// Datos SII
			parametros = parametros + padLeft(this.getNumeroFraSII(),60) + 	padLeft(this.getDescripcionFraSII(),500) + fechaString(this.getFraRecFecOriSII())
					+ padLeft(this.getFraRecFraOriSII(),60) + padLeft(this.getFraImpDocDuaSII(),18) + padLeft(this.getFraImpCtaPrvSII(),12)
					+ padLeft(this.getFraNorTipoSII(),1) + padLeft(this.getFraNorClaveSII(),1) + padLeft(this.getNifRepSII(),14) 
					+ padLeft(this.getMetMarSII(),1) + padLeft(this.getMetImpSII(),15) + padLeft(this.getTraMarSII(),1) 
					+ padLeft(this.getTraImpSII(),15) + padLeft(this.getDfiNifSII(),14) + padLeft(this.getDfiNomSII(),40) 
					+ padLeft(this.getAgrNinSII(),40) + padLeft(this.getAgrNfiSII(),40) + padLeft(this.getAgrNdoSII(),18) 
					+ padLeft(this.getEmitidaTercerosSII(),1) + padLeft(this.getVariosDestinatSII(),1)
					+ padLeft(this.getCuponesDtosSII(),1) + fechaString(this.getFecOpeSII()) + fechaString(this.getFechaRegistroSII()) 
					+ padLeft(this.getAmodClaveSII(),1) 
					+ padLeft(this.getAmodSClaveSII(),2) + padLeft(this.getAmodNaturaSII(),1) 
					+ padLeft(this.getCuentaTesSII(),12) + padLeft(this.getReserva2SII(),1155); 	
		}
		// Changing any width or the order above moves every later offset and the total length of
		// the line.
		return parametros; 
	}

	/**
	 * Adds spaces on the left, right-aligning s, and never cuts, so "12345" at width 4 stays five
	 * characters.
	 */
	public String padRight(String s, int n) {
		 return String.format("%1$"+n+"s", s);  
	}
	
	/**
	 * Adds trailing spaces and cuts to exactly n, so "ABCDEF" at width 4 gives "ABCD". A null s is
	 * printed as "null" before padding.
	 */
	public String padLeft(String s, int n) {
		 return String.format("%1$-"+n+"s", s).substring(0,n);  
	}

	/**
	 * Formats in the default time zone, so the eight digits give the calendar day on the machine
	 * running it.
	 */
	public String fechaString(Date fechaUtil) {
		try {
			// Convierte de Date a String con formato determinado
			DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			return formatter.format(fechaUtil);
	    } catch (Exception ex) {
	    	// Reached on a null date; eight zeros keep the column width.
	    	return "00000000";
	    }
	}

	/**
	 * Half-even rounding to two decimals, no grouping and the decimal mark of the default locale,
	 * then right-aligned in 15. For example 1234.5 gives eight spaces and "1234.50". Longer
	 * results are not cut.
	 */
	public String valorFormateado15 (Double impor) {
		DecimalFormat formato = new DecimalFormat("############.00");
		String valorFormateado = formato.format(impor);  
		return padRight(valorFormateado,15);
	}
	
	/**
	 * Same shape in five columns: 21 gives "21.00", 7.5 gives " 7.50", 0.25 gives " .25", and
	 * 123.456 gives the six characters "123.46".
	 */
	public String valorFormateado5 (Double impor) {
		DecimalFormat formato = new DecimalFormat("##.00");
		String valorFormateado = formato.format(impor);  
		return padRight(valorFormateado,5);
	}

	public String getTipoIMU() {
		return tipoIMU;
	}

	public void setTipoIMU(String tipoIMU) {
		this.tipoIMU = tipoIMU;
	}

	public String getOperacion() {
		return operacion;
	}

	public void setOperacion(String operacion) {
		this.operacion = operacion;
	}

	public Date getFechaApunte() {
		return fechaApunte;
	}

	public void setFechaApunte(Date fechaApunte) {
		this.fechaApunte = fechaApunte;
	}

	public Date getFechaNueva() {
		return fechaNueva;
	}

	public void setFechaNueva(Date fechaNueva) {
		this.fechaNueva = fechaNueva;
	}

	public String getTipoApunte() {
		return tipoApunte;
	}

	public void setTipoApunte(String tipoApunte) {
		this.tipoApunte = tipoApunte;
	}

	public String getOrigenApunte() {
		return origenApunte;
	}

	public void setOrigenApunte(String origenApunte) {
		this.origenApunte = origenApunte;
	}

	public int getNumOrden() {
		return numOrden;
	}

	/**
	 * Only 0 to 9999 keeps the four-digit column at its width.
	 */
	public void setNumOrden(int numOrden) {
		this.numOrden = numOrden;
	}

	public String getTipoImporte() {
		return tipoImporte;
	}

	public void setTipoImporte(String tipoImporte) {
		this.tipoImporte = tipoImporte;
	}

	public String getCuenta() {
		return cuenta;
	}

	/**
	 * Must be non-null, because pasaApunte calls trim on it before padding.
	 */
	public void setCuenta(String cuenta) {
		this.cuenta = cuenta;
	}

	public Double getImporte() {
		return importe;
	}

	public void setImporte(Double importe) {
		this.importe = importe;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getDocumento() {
		return documento;
	}

	public void setDocumento(String documento) {
		this.documento = documento;
	}

	public String getVaAIVA() {
		return vaAIVA;
	}

	public void setVaAIVA(String vaAIVA) {
		this.vaAIVA = vaAIVA;
	}

	public Double getCuotaIVA() {
		return cuotaIVA;
	}

	public void setCuotaIVA(Double cuotaIVA) {
		this.cuotaIVA = cuotaIVA;
	}

	public Double getCuotaREC() {
		return cuotaREC;
	}

	public void setCuotaREC(Double cuotaREC) {
		this.cuotaREC = cuotaREC;
	}

	public Double getCuotaRET() {
		return cuotaRET;
	}

	public void setCuotaRET(Double cuotaRET) {
		this.cuotaRET = cuotaRET;
	}

	public Double getPorIVA() {
		return porIVA;
	}

	/**
	 * Keep below 100 for the five-column width; 100 already formats as "100.00".
	 */
	public void setPorIVA(Double porIVA) {
		this.porIVA = porIVA;
	}

	public Double getPorREC() {
		return porREC;
	}

	public void setPorREC(Double porREC) {
		this.porREC = porREC;
	}

	public Double getPorRET() {
		return porRET;
	}

	public void setPorRET(Double porRET) {
		this.porRET = porRET;
	}

	public String getFraAbono() {
		return fraAbono;
	}

	public void setFraAbono(String fraAbono) {
		this.fraAbono = fraAbono;
	}

	public String getImpreso() {
		return impreso;
	}

	public void setImpreso(String impreso) {
		this.impreso = impreso;
	}

	public int getOperacionIVA() {
		return operacionIVA;
	}

	public void setOperacionIVA(int operacionIVA) {
		this.operacionIVA = operacionIVA;
	}

	public String getProductoIVA() {
		return productoIVA;
	}

	public void setProductoIVA(String productoIVA) {
		this.productoIVA = productoIVA;
	}

	public String getRefBase() {
		return refBase;
	}

	public void setRefBase(String refBase) {
		this.refBase = refBase;
	}

	public Double getBaseIVA() {
		return baseIVA;
	}

	public void setBaseIVA(Double baseIVA) {
		this.baseIVA = baseIVA;
	}

	public String getRefInterna() {
		return refInterna;
	}

	public void setRefInterna(String refInterna) {
		this.refInterna = refInterna;
	}

	public String getPunteo() {
		return punteo;
	}

	public void setPunteo(String punteo) {
		this.punteo = punteo;
	}

	public String getProrrata() {
		return prorrata;
	}

	public void setProrrata(String prorrata) {
		this.prorrata = prorrata;
	}

	public Date getFechaFra() {
		return fechaFra;
	}

	/**
	 * A null date is written as eight zeros rather than failing.
	 */
	public void setFechaFra(Date fechaFra) {
		this.fechaFra = fechaFra;
	}

	public String getReserva() {
		return reserva;
	}

	public void setReserva(String reserva) {
		this.reserva = reserva;
	}

	public String getNroFactura() {
		return nroFactura;
	}

	/**
	 * Cut to its first ten characters when written.
	 */
	public void setNroFactura(String nroFactura) {
		this.nroFactura = nroFactura;
	}

	public String getAfecta415() {
		return afecta415;
	}

	public void setAfecta415(String afecta415) {
		this.afecta415 = afecta415;
	}

	public String getDesgloseAnalitica() {
		return desgloseAnalitica;
	}

	public void setDesgloseAnalitica(String desgloseAnalitica) {
		this.desgloseAnalitica = desgloseAnalitica;
	}

	public String getMarcaCcj() {
		return marcaCcj;
	}

	public void setMarcaCcj(String marcaCcj) {
		this.marcaCcj = marcaCcj;
	}

	public String getNumeroFraSII() {
		return numeroFraSII;
	}

	/**
	 * Written only in SII mode, cut to 60 characters.
	 */
	public void setNumeroFraSII(String numeroFraSII) {
		this.numeroFraSII = numeroFraSII;
	}

	public String getDescripcionFraSII() {
		return descripcionFraSII;
	}

	/**
	 * Cut to 500 characters in the SII block.
	 */
	public void setDescripcionFraSII(String descripcionFraSII) {
		this.descripcionFraSII = descripcionFraSII;
	}

	public Date getFraRecFecOriSII() {
		return fraRecFecOriSII;
	}

	public void setFraRecFecOriSII(Date fraRecFecOriSII) {
		this.fraRecFecOriSII = fraRecFecOriSII;
	}

	public String getFraRecFraOriSII() {
		return fraRecFraOriSII;
	}

	public void setFraRecFraOriSII(String fraRecFraOriSII) {
		this.fraRecFraOriSII = fraRecFraOriSII;
	}

	public String getFraImpDocDuaSII() {
		return fraImpDocDuaSII;
	}

	public void setFraImpDocDuaSII(String fraImpDocDuaSII) {
		this.fraImpDocDuaSII = fraImpDocDuaSII;
	}

	public String getFraImpCtaPrvSII() {
		return fraImpCtaPrvSII;
	}

	public void setFraImpCtaPrvSII(String fraImpCtaPrvSII) {
		this.fraImpCtaPrvSII = fraImpCtaPrvSII;
	}

	public String getFraNorTipoSII() {
		return fraNorTipoSII;
	}

	public void setFraNorTipoSII(String fraNorTipoSII) {
		this.fraNorTipoSII = fraNorTipoSII;
	}

	public String getFraNorClaveSII() {
		return fraNorClaveSII;
	}

	public void setFraNorClaveSII(String fraNorClaveSII) {
		this.fraNorClaveSII = fraNorClaveSII;
	}

	public String getNifRepSII() {
		return nifRepSII;
	}

	public void setNifRepSII(String nifRepSII) {
		this.nifRepSII = nifRepSII;
	}

	public String getMetMarSII() {
		return metMarSII;
	}

	public void setMetMarSII(String metMarSII) {
		this.metMarSII = metMarSII;
	}

	public String getMetImpSII() {
		return metImpSII;
	}

	public void setMetImpSII(String metImpSII) {
		this.metImpSII = metImpSII;
	}

	public String getTraMarSII() {
		return traMarSII;
	}

	public void setTraMarSII(String traMarSII) {
		this.traMarSII = traMarSII;
	}

	public String getTraImpSII() {
		return traImpSII;
	}

	public void setTraImpSII(String traImpSII) {
		this.traImpSII = traImpSII;
	}

	public String getDfiNifSII() {
		return dfiNifSII;
	}

	public void setDfiNifSII(String dfiNifSII) {
		this.dfiNifSII = dfiNifSII;
	}

	public String getDfiNomSII() {
		return dfiNomSII;
	}

	public void setDfiNomSII(String dfiNomSII) {
		this.dfiNomSII = dfiNomSII;
	}

	public String getAgrNinSII() {
		return agrNinSII;
	}

	public void setAgrNinSII(String agrNinSII) {
		this.agrNinSII = agrNinSII;
	}

	public String getAgrNfiSII() {
		return agrNfiSII;
	}

	public void setAgrNfiSII(String agrNfiSII) {
		this.agrNfiSII = agrNfiSII;
	}

	public String getAgrNdoSII() {
		return agrNdoSII;
	}

	public void setAgrNdoSII(String agrNdoSII) {
		this.agrNdoSII = agrNdoSII;
	}

	public String getEmitidaTercerosSII() {
		return emitidaTercerosSII;
	}

	public void setEmitidaTercerosSII(String emitidaTercerosSII) {
		this.emitidaTercerosSII = emitidaTercerosSII;
	}

	public String getVariosDestinatSII() {
		return variosDestinatSII;
	}

	public void setVariosDestinatSII(String variosDestinatSII) {
		this.variosDestinatSII = variosDestinatSII;
	}

	public String getCuponesDtosSII() {
		return cuponesDtosSII;
	}

	public void setCuponesDtosSII(String cuponesDtosSII) {
		this.cuponesDtosSII = cuponesDtosSII;
	}

	public String getAmodClaveSII() {
		return amodClaveSII;
	}

	public void setAmodClaveSII(String amodClaveSII) {
		this.amodClaveSII = amodClaveSII;
	}

	public String getAmodSClaveSII() {
		return amodSClaveSII;
	}

	public void setAmodSClaveSII(String amodSClaveSII) {
		this.amodSClaveSII = amodSClaveSII;
	}

	public String getAmodNaturaSII() {
		return amodNaturaSII;
	}

	public void setAmodNaturaSII(String amodNaturaSII) {
		this.amodNaturaSII = amodNaturaSII;
	}

	public String getCuentaTesSII() {
		return cuentaTesSII;
	}

	public void setCuentaTesSII(String cuentaTesSII) {
		this.cuentaTesSII = cuentaTesSII;
	}

	public String getReserva2SII() {
		return reserva2SII;
	}

	/**
	 * Padded or cut to 1155 characters, the filler that brings the SII block to 2048.
	 */
	public void setReserva2SII(String reserva2SII) {
		this.reserva2SII = reserva2SII;
	}

	public Date getFecOpeSII() {
		return fecOpeSII;
	}

	public void setFecOpeSII(Date fecOpeSII) {
		this.fecOpeSII = fecOpeSII;
	}

	public Date getFechaRegistroSII() {
		return fechaRegistroSII;
	}

	/**
	 * A null value is written as eight zeros, like the other dates.
	 */
	public void setFechaRegistroSII(Date fechaRegistroSII) {
		this.fechaRegistroSII = fechaRegistroSII;
	}

	public String getDepartamento() {
		return departamento;
	}

	public void setDepartamento(String departamento) {
		this.departamento = departamento;
	}
	
}
