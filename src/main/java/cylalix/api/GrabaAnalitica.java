/*
 * Turns one analytic entry into a fixed-width text line. The seven fields default to the current
 * date, empty text and zero amounts. pasaAnalitica reads them through their getters and joins them
 * in a fixed column order, shaping each with a padding, date or number helper. The result is 95
 * characters long when no reference or amount outgrows its column.
 */
package cylalix.api;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GrabaAnalitica {

	private Date fechaApunte;
	private String referenciaApunte;
	private String referenciaBase;
	private Double importe;
	private Double porcentaje;
	private String departamento;
	private String reserva;

	public GrabaAnalitica () {
		this.fechaApunte = new Date();
		this.referenciaApunte = "";
		this.referenciaBase = "";
		this.importe = new Double(0);
		this.porcentaje = new Double(0);
		this.departamento = "";
		this.reserva = "";		
	}

	/**
	 * Columns are date 8, referenciaApunte 4 and referenciaBase 3 right-aligned with every space
	 * turned into a zero (so "7" becomes "0007"), importe 15, porcentaje 5, departamento 10 and
	 * reserva 50. Only the last three are cut to width, so a longer reference or amount widens the
	 * line.
	 */
	public String pasaAnalitica() {
		// Pasa todos los valores a un String de longitud fija
				
		return fechaString(this.getFechaApunte()) + padRight(String.valueOf(this.getReferenciaApunte()),4).replace(" ","0")
					+ padRight(String.valueOf(this.getReferenciaBase()),3).replace(" ","0") 
					+ valorFormateado15(this.getImporte()) + valorFormateado5(this.getPorcentaje())
					+ padLeft(this.getDepartamento(),10) + padLeft(this.getReserva(),50); 
	}

	public String padRight(String s, int n) {
		 return String.format("%1$"+n+"s", s);  
	}
	
	/**
	 * Adds trailing spaces and cuts to exactly n, so "ABCDEF" at width 4 gives "ABCD".
	 */
	public String padLeft(String s, int n) {
		 return String.format("%1$-"+n+"s", s).substring(0,n);  
	}

	public String fechaString(Date fechaUtil) {
		try {
			// Convierte de Date a String con formato determinado
			DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			return formatter.format(fechaUtil);
	    } catch (Exception ex) {
	    	// Reached on any formatting exception, such as a null date, and keeps the column at
	    	// eight characters.
	    	return "00000000";
	    }
	}

	public String valorFormateado15 (Double impor) {
		// Two decimals with half-even rounding and no grouping, then right-aligned in 15 columns
		// without cutting.
		DecimalFormat formato = new DecimalFormat("############.00");
		String valorFormateado = formato.format(impor);  
		return padRight(valorFormateado,15);
	}
	
	/**
	 * The pattern needs no integer digit, so 0.25 gives " .25". The substring keeps the leftmost
	 * five characters, so 100 gives "100.0".
	 */
	public String valorFormateado5 (Double impor) {
		DecimalFormat formato = new DecimalFormat("##.00");
		String valorFormateado = formato.format(impor);  
		return padRight(valorFormateado,5).substring(0,5);
	}

	public Date getFechaApunte() {
		return fechaApunte;
	}

	public void setFechaApunte(Date fechaApunte) {
		this.fechaApunte = fechaApunte;
	}

	public String getReferenciaApunte() {
		return referenciaApunte;
	}

	public void setReferenciaApunte(String referenciaApunte) {
		this.referenciaApunte = referenciaApunte;
	}

	public String getReferenciaBase() {
		return referenciaBase;
	}

	public void setReferenciaBase(String referenciaBase) {
		this.referenciaBase = referenciaBase;
	}

	public Double getImporte() {
		return importe;
	}

	public void setImporte(Double importe) {
		this.importe = importe;
	}

	public Double getPorcentaje() {
		return porcentaje;
	}

	public void setPorcentaje(Double porcentaje) {
		this.porcentaje = porcentaje;
	}

	public String getDepartamento() {
		return departamento;
	}

	public void setDepartamento(String departamento) {
		this.departamento = departamento;
	}

	public String getReserva() {
		return reserva;
	}

	public void setReserva(String reserva) {
		this.reserva = reserva;
	}
}
