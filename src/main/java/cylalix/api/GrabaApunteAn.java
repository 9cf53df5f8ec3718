/*
 * Formats an analytic-entry line from an 8-digit date, a four-digit zero-filled order number and
 * the reserva text padded or cut to 2036 characters. That makes 2048 in all when numOrden stays
 * within 0 to 9999. The fields start at the current date, zero and a single space.
 */
package cylalix.api;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GrabaApunteAn {

	private Date fechaApunte;
	private int numOrden;
	private String reserva;
	
	public GrabaApunteAn ()
	{
		this.fechaApunte = new Date();
		this.numOrden = 0;
		this.reserva = " ";
	}
	
	/**
	 * parametros is not read, so the line comes only from the return value; numOrden 42 gives
	 * "0042".
	 */
	public String pApunteAnalitica(String parametros) {
		return fechaString(this.getFechaApunte()) + padRight(String.valueOf(this.getNumOrden()),4).replace(" ","0") 
						+ padLeft(this.getReserva(),2036);
	}

	
	public String padRight(String s, int n) {
		 return String.format("%1$"+n+"s", s);  
	}
	
	public String padLeft(String s, int n) {
		 // Cuts to n, so reserva never takes more than 2036 columns.
		 return String.format("%1$-"+n+"s", s).substring(0,n);  
	}

	public String fechaString(Date fechaUtil) {
		try {
			// Convierte de Date a String con formato determinado
			DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			return formatter.format(fechaUtil);
	    } catch (Exception ex) {
	    	// A null date still yields eight characters here.
	    	return "00000000";
	    }
	}

	public String valorFormateado15 (Double impor) {
		DecimalFormat formato = new DecimalFormat("############.00");
		String valorFormateado = formato.format(impor);  
		return padRight(valorFormateado,15);
	}
	
	public String valorFormateado5 (Double impor) {
		DecimalFormat formato = new DecimalFormat("##.00");
		String valorFormateado = formato.format(impor);  
		return padRight(valorFormateado,5);
	}

	public Date getFechaApunte() {
		return fechaApunte;
	}

	public void setFechaApunte(Date fechaApunte) {
		this.fechaApunte = fechaApunte;
	}

	public int getNumOrden() {
		return numOrden;
	}

	public void setNumOrden(int numOrden) {
		this.numOrden = numOrden;
	}

	public String getReserva() {
		return reserva;
	}

	public void setReserva(String reserva) {
		this.reserva = reserva;
	}			
}
