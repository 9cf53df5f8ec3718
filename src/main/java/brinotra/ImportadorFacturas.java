/*
 * Imports invoice rows from spreadsheets and posts them as grouped journal entries through the
 * cylalix accounting classes. procFicheros loads settings from facturas.properties, sends each
 * file in the pending folder through revisa (which turns text or CSV input into a workbook) and
 * then procExcel. procExcel takes the company code from the file name, runs procesarHoja on the
 * RECIBIDAS and EMITIDAS sheets and moves the file to the processed folder. procesarHoja turns
 * each row into a party line and a counter line, gathers them in the shared apunteVirtu map, and
 * flushes the map through pasaApuntes and grabar whenever the document number changes. Much state
 * lives in fields (company, year, current accounts, vaIva), so the methods depend on this call
 * order on one instance.
 */
package brinotra;

import cylalix.api.GrabaAnalitica;
import cylalix.api.GrabaApunte;
import cylalix.api.GrabaCuenta;
import cylalix.dat.LeerCuenta;
import cylalix.lk.ApuntesA3;
import cylalix.lk.CuentasA3;
import cylalix.lk.LeerVCuentasA3;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportadorFacturas
{	// Logger
	private static final Log LOG = LogFactory.getLog(ImportadorFacturas.class);
	/**
	 * SII values that grabar copies into every line when sii is on; the invoice number,
	 * description and three dates are refreshed per line, and the rest are passed on as held.
	 */
	private String numeroFraSII = " ";
	private String descripcionFraSII = " ";
	private Date fraRecFecOriSII = new Date();
	private String fraRecFraOriSII = " ";
	private String fraImpDocDuaSII = " ";
	private String fraImpCtaPrvSII = " ";
	private String fraNorTipoSII = " ";
	private String fraNorClaveSII = " ";
	private String nifRepSII = " ";
	private String metMarSII = " ";
	private String metImpSII = " ";
	private String traMarSII = " ";
	private String traImpSII = " ";
	private String dfiNifSII = " ";
	private String dfiNomSII = " ";
	
	private String agrNinSII = " ";
	private String agrNfiSII = " ";
	private String agrNdoSII = " ";
	private String emitidaTercerosSII = " ";
	private String variosDestinatSII = " ";
	private String cuponesDtosSII = " ";
	private Date fecOpeSII = new Date();
	private Date fechaRegistroSII = new Date();
	private String amodClaveSII = " ";
	private String amodSClaveSII = " ";
	private String amodNaturaSII = " ";
	private String cuentaTesSII = " ";
	private String reserva2SII = " ";
	/**
	 * Resolved against the working directory; abreYcarga loads it into propis, which supplies the
	 * folders, column positions and account settings.
	 */
	String fPropiedades = "facturas.properties";
	Properties propis = new Properties();
	
	/**
	 * Five-digit company code set by procExcel from the file name and used for account lookup,
	 * account creation and entry writing.
	 */
	String codigoEmpresa = "";
	
	private Date fecha = new Date();

	/**
	 * Fixed activity code handed to ApuntesA3 on every flush.
	 */
	int actividad = 101;
	/**
	 * Year of the last parsed row; used as the fiscal year for account lookups, new accounts and
	 * posting.
	 */
	int ejercicio = 0;
	/**
	 * Length of account codes, reread at the start of each sheet; account numbers are padded or
	 * cut to this length.
	 */
	int digitosPC = 0;
	
	/**
	 * Current row's party and counter accounts; traeCuenta and obtenerCuentaCif also write these
	 * fields.
	 */
	String cuenta = "";
	String contraCuenta = "";
	/**
	 * A non-zero value makes grabar send the entry type in lower case.
	 */
	int convierteCuenta = 0;
	ArrayList<GrabaAnalitica> ga = new ArrayList<GrabaAnalitica>();
	/**
	 * Pending lines of the current document, keyed by document number + account + IVA quota text;
	 * because a TreeMap iterates in key order, the key order decides the first and last marks in
	 * pasaApuntes.
	 */
	TreeMap<String, Object> apunteVirtu = new TreeMap<String, Object>();
	/**
	 * Running amount of the current line; as a field, it keeps its value between rows.
	 */
	Double impor = new Double(0);
	String clave = "";
	ApuntesVirtuales av = new ApuntesVirtuales();
	
	/**
	 * When true, grabar fills the SII fields and pasaApuntes passes the flag on to the writer.
	 */
	boolean sii = true;
	
	String analitica = "";
	/**
	 * Set to S once any party line of the current document has an IVA quota above zero; reset to N
	 * per sheet and per new document, and copied into every line written.
	 */
	String vaIva = "";
     
	public ImportadorFacturas(boolean sii)
	{
		this.sii = sii;
	}
	 
	public void procFicheros()
	{
 
		// Must run first, because both folder paths and all column settings come from propis.
		abreYcarga();
		File directorio = new File(propis.getProperty("pendientes"));
		File[] archivos = directorio.listFiles();
		
		if (archivos.length != 0) 
		{ 
			for (File fich : archivos) 
			{
				// revisa may return the path of a generated workbook, so fichero can differ from
				// fich; fich keeps the name used for the processed copy.
				String nFichero = revisa(fich.getAbsolutePath());						
				File fichero = new File(nFichero);
				LOG.info("Importando fichero:  " + fichero);								
				procExcel(fichero, fich);   				    				    				 
			}
		}      
        	
		LOG.info("Proceso terminado");
	}
	
	public void procExcel(File fichero, File pendiente)
	{			
			Workbook archivo = null;
			try {
				archivo = Workbook.getWorkbook(fichero);
				Sheet hojaactiva = archivo.getSheet(0);
				Sheet[] listahojas = archivo.getSheets();				
				int i = 0;
				// Drops the last four characters and zero-pads, e.g. 123.xls gives 123 and then
				// 00123; a non-numeric name throws into the catch, which leaves the file where it
				// is.
				codigoEmpresa = fichero.getName().substring(0,fichero.getName().length()-4);
				codigoEmpresa = String.format("%05d",Integer.parseInt(codigoEmpresa));
				
				while (i< listahojas.length)
				{  
					Sheet hoja = listahojas[i];
					// Only sheets named RECIBIDAS or EMITIDAS (any case) are imported; the name
					// later also chooses the account range and the debit/credit sides.
					if (hoja.getName().equalsIgnoreCase("RECIBIDAS") || hoja.getName().equalsIgnoreCase("EMITIDAS"))
					{
						int numfilas = hoja.getRows();
						if (numfilas == 0)
						{
							System.out.println("No tramitar hoja " + listahojas[i].getName());
							i++;
							continue;
						}
						procesarHoja(hoja,false);
					}
					else
					{
						System.out.println("No tramitar hoja " + listahojas[i].getName());
					}
					i++;					
				}				
				    				    				  
				archivo.close();
							    
			    SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yy_HH_mm_ss");
			    Calendar cal = Calendar.getInstance();				  						    				    
			    // The processed-folder setting is joined as plain text, so it needs its trailing
			    // separator; the new name is the pending name plus a dd_MM_yy_HH_mm_ss stamp plus
			    // .xls.
			    File ficnuevo = new File(propis.getProperty("procesados")+pendiente.getName()+sdf.format(cal.getTime())+".xls");				  						
			    // Reached only after all sheets are read; on any exception the catch skips the
			    // move, so the file stays in the pending folder.
			    fichero.renameTo(ficnuevo);								    				    				    				    		     
			} 
		catch (Exception fik) {
			System.out.println("Error en fichero " + fichero.getName());
			LOG.info("Error en fichero " + fichero.getName() + " " + fik);
			if (archivo != null)
				archivo.close();
		}			
	} 
	
	public void procesarHoja(Sheet hoja, boolean coniva)
	{
		int numfilas = hoja.getRows();
		String fechaleida = "";
		digitosPC = Integer.parseInt(propis.getProperty("digitosPC"));
		convierteCuenta = Integer.parseInt(propis.getProperty("convierteCuenta"));
		
		// Settings are 1-based and made 0-based here, so a setting of 1 (first column) becomes 0
		// and fails every > 0 test used for the optional columns below.
		int filaEmpieza = Integer.parseInt(propis.getProperty("filaEmpieza")) - 1;
		int colFecha = Integer.parseInt(propis.getProperty("fecha")) - 1;
		int colTipo = Integer.parseInt(propis.getProperty("tipo")) - 1;
		int colNumero = Integer.parseInt(propis.getProperty("numero")) - 1;
		int colNIFoCuenta = Integer.parseInt(propis.getProperty("NIFoCuenta")) - 1;
		int colNombre = Integer.parseInt(propis.getProperty("nombre")) - 1;
		int colContrapartida = Integer.parseInt(propis.getProperty("contrapartida")) - 1;		
		int colBase = Integer.parseInt(propis.getProperty("base")) - 1;
		int colIva = Integer.parseInt(propis.getProperty("cuotaIva")) - 1;
		int colPorIva = Integer.parseInt(propis.getProperty("porIva")) - 1;
		int colPorRetencion = Integer.parseInt(propis.getProperty("porRetencion")) - 1;
		int colPorRecargo = Integer.parseInt(propis.getProperty("porRecargo")) - 1;
		int colTexto = Integer.parseInt(propis.getProperty("texto")) - 1;
		int colOperIva = Integer.parseInt(propis.getProperty("operIva")) - 1;
		int colAnalitica = Integer.parseInt(propis.getProperty("analitica")) - 1;		
		String docu = "";
		// Per-sheet reset; lines from an earlier sheet were already flushed at the end of that
		// sheet.
		vaIva = "N";
		
		for (int fila = filaEmpieza; fila < numfilas; fila++) 
		{ 
			// Rows with a missing or blank date are skipped without touching the pending document.
			if (hoja.getCell(colFecha,fila).getContents() != null)   
			{					
				if (!hoja.getCell(colFecha,fila).getContents().equalsIgnoreCase(""))
				{	
					fechaleida = hoja.getCell(colFecha,fila).getContents().toString(); 					
					if (fechaleida.trim().length() == 0)
					{
						LOG.info("La fecha de la línea " + fila + " esta a 0");
						continue;
					};														
				}
				else
				{					
					LOG.info("Error en la fecha de la línea : " + fila);
					continue;
				}
			}
			else  	     	    {								
				LOG.info("Error en la fecha de la línea : " + fila);
				continue;
			}
			
			// A new document number flushes the previous one before this row's date is parsed, so
			// pasaApuntes still sees the flushed document's year in ejercicio; vaIva is reset only
			// after the flush for the same reason.
			if (!docu.equals(hoja.getCell(colNumero,fila).getContents()) && apunteVirtu.size() > 0  )
			{
				pasaApuntes();
				apunteVirtu.clear();	
				docu = hoja.getCell(colNumero,fila).getContents();
				vaIva = "N";
			}
			else
			{
				docu = hoja.getCell(colNumero,fila).getContents();
			}
				
			// Expects d/m/y text, e.g. 05/03/24 gives day 5, month 3, year 24 → 2024; the calendar
			// keeps the current time of day.
			String[] campos = fechaleida.split("/");				     	    			
				
			int dia = Integer.parseInt(campos[0]);
			int mes = Integer.parseInt(campos[1]);
			int ano = Integer.parseInt(campos[2]);
			if (ano < 2000)
				ano = ano + 2000;
				
			Calendar calendario = GregorianCalendar.getInstance();
			calendario.set(Calendar.YEAR,ano);
			calendario.set(Calendar.MONTH,mes-1);
			calendario.set(Calendar.DAY_OF_MONTH,dia);
				
			fecha = calendario.getTime();
			ejercicio = ano;										
				
			String nombre = " ";
			if (colNombre > 0)
				nombre = hoja.getCell(colNombre,fila).getContents();
			
			// Non-numeric text is treated as a NIF and resolved or created through
			// obtenerCuentaCif; numeric text is used as the account itself.
			cuenta = traeCuenta(hoja.getCell(colNIFoCuenta,fila).getContents(),hoja.getName(),nombre);
			if (cuenta == null)
			{
				LOG.info("Error en cuenta de la línea : " + fila);
				// break ends the whole sheet, not just this row; lines already gathered are still
				// posted after the loop.
				break;
			}				
							
			// Without a counter-account column, both lines use the party account.
			if (colContrapartida > 0)
				contraCuenta = hoja.getCell(colContrapartida,fila).getContents(); 
			else
				contraCuenta = cuenta;  
				
				  
			// Primer apunte contra cuenta
			String sIva = String.valueOf(new Double(0));
			// The party key uses a fixed 0.0 IVA part, so all rows of one document and account
			// merge into a single party line.
			clave = hoja.getCell(colNumero,fila).getContents() + cuenta + sIva;
						
			av = new ApuntesVirtuales();	  			
			// Reusing the line already stored under the key lets amounts add up across rows.
			if (apunteVirtu.get(clave) == null)
				apunteVirtu.put(clave, av);					
			else
				av = (ApuntesVirtuales) apunteVirtu.get(clave);				
			
			av.setCuenta(cuenta);
			av.setFecha(fecha);
			av.setClase("A");
					
			if (hoja.getName().equalsIgnoreCase("RECIBIDAS"))
				av.setClase("R");
			else if (hoja.getName().equalsIgnoreCase("EMITIDAS"))
				av.setClase("E");
				
			if (colAnalitica > 0)	            	   	    	
				av.setDepartamento(hoja.getCell(colAnalitica,fila).getContents());
							
			if (colTexto > 0)
			{
				av.setDescrip(hoja.getCell(colTexto,fila).getContents());
			}
			if (colBase > 0)	       	
				impor = dImp(hoja.getCell(colBase,fila).getContents());
	
			
			if (colPorIva > 0)	    	
				av.setPoriva(dImp(hoja.getCell(colPorIva,fila).getContents()));
				
			if (colPorRetencion > 0)	 
				av.setPorret(dImp(hoja.getCell(colPorRetencion,fila).getContents()));
				    		        		
			if (colPorRecargo > 0)	    	
				av.setPorrec(dImp(hoja.getCell(colPorRecargo,fila).getContents()));
										        		
			if (colIva > 0)	
				av.setImporteiva(dImp(hoja.getCell(colIva,fila).getContents()));
			
			// Surcharge and retention derive from the base: base 100, 15 % retention and a 21
			// quota give ret 15, rec 0 and impor 100 + 21 + 0 − 15 = 106 added to importe; on this
			// line the quotas are overwritten per row and only importe accumulates.
			av.setImporterec(impor * av.getPorrec() / 100);
						
			av.setImporteret(impor * av.getPorret() / 100);					        	
			impor = impor + av.getImporteiva() + av.getImporterec() - av.getImporteret();
						
			av.setImporte(av.getImporte() + impor);
			
			// Received invoices put the party line on the credit side (H) and the counter line on
			// the debit side (D); issued invoices do the reverse.
			if (hoja.getName().equalsIgnoreCase("RECIBIDAS"))
				av.setTipoDoH("H");
			else
				av.setTipoDoH("D");
						
			if (colNumero > 0)	    	
				av.setNumdoc(hoja.getCell(colNumero,fila).getContents()); 			
			
			if (av.getPoriva() > 0)
				av.setTieneiva(true);
					
			if (colOperIva > 0)
			{
				// The cell must hold an integer; other text throws out of procesarHoja and into
				// procExcel's catch, which abandons the file.
				av.setOperIva(Integer.parseInt(hoja.getCell(colOperIva,fila).getContents()));
			}
				
			if (colAnalitica > 0)	    	
				av.setAnalitica(hoja.getCell(colAnalitica,fila).getContents());
			
       	   	apunteVirtu.put(clave, av);
       	   	
       	   	if (av.getImporteiva() > 0 )
       	   		vaIva = "S"; 
       	   	
       	   	// SEGUNDO APUNTE
       	   	// Apunte contra la contrapartida
       	   	sIva = String.valueOf(dImp(hoja.getCell(colIva,fila).getContents()));
			// The counter key includes the row's quota as text (21,00 gives 21.0), so rows with
			// different quotas stay on separate counter lines; if the counter account equals the
			// party account and the quota is 0, this key equals the party key and both halves land
			// on one object.
			clave = hoja.getCell(colNumero,fila).getContents() + contraCuenta + sIva;
			
			
			av = new ApuntesVirtuales();	  			
			if (apunteVirtu.get(clave) == null)
				apunteVirtu.put(clave, av);
			else
				av = (ApuntesVirtuales) apunteVirtu.get(clave);				 
				
			av.setCuenta(contraCuenta);
			av.setFecha(fecha);	            		
			av.setClase("A");
					
			if (hoja.getName().equalsIgnoreCase("RECIBIDAS"))
				av.setClase("R");
			else if (hoja.getName().equalsIgnoreCase("EMITIDAS"))
				av.setClase("E");	            		
					
			if (colAnalitica > 0)	            	   	    	
				av.setDepartamento(hoja.getCell(colAnalitica,fila).getContents());
						        	    											
			if (colTexto > 0)
				av.setDescrip(hoja.getCell(colTexto,fila).getContents());
					    		
			// Unlike the party line, the counter line accumulates base, IVA, surcharge and
			// retention and adds only the base to importe: base 100 with quota 21 gives importe
			// 100, baseiva 100 and cuota 21.
			if (colBase > 0)	       	
				impor = dImp(hoja.getCell(colBase,fila).getContents());
			
			if (colPorIva > 0)	{  
				av.setPoriva(dImp(hoja.getCell(colPorIva,fila).getContents()));
			    av.setBaseiva(av.getBaseiva() + dImp(hoja.getCell(colBase,fila).getContents()));
			}
				
			if (colPorRetencion > 0)	 
				av.setPorret(dImp(hoja.getCell(colPorRetencion,fila).getContents()));
				    		        		
			if (colPorRecargo > 0)	    	
				av.setPorrec(dImp(hoja.getCell(colPorRecargo,fila).getContents()));
										        		
			if (colIva > 0)	
				av.setImporteiva(av.getImporteiva() + dImp(hoja.getCell(colIva,fila).getContents()));
			
			av.setImporterec(av.getImporterec() + impor * av.getPorrec() / 100);
			av.setImporteret(av.getImporteret() + impor * av.getPorret() / 100);
			av.setImporte(av.getImporte() + impor);
			
			if (hoja.getName().equalsIgnoreCase("RECIBIDAS"))
				av.setTipoDoH("D");
			else
				av.setTipoDoH("H");
						
			if (colNumero > 0)	    	
				av.setNumdoc(hoja.getCell(colNumero,fila).getContents()); 			
						
			if (av.getPoriva() > 0)
				av.setTieneiva(true);
				
			if (colOperIva > 0)
			{	
				av.setOperIva(Integer.parseInt(hoja.getCell(colOperIva,fila).getContents()));
			}
				
			if (colAnalitica > 0)
				av.setAnalitica(hoja.getCell(colAnalitica,fila).getContents());
			
       	   	apunteVirtu.put(clave, av);	            		      		    			      					    		
		}  	     		
		
		// Flushes the sheet's last document, also when the loop ended by break.
		if (apunteVirtu.size() > 0  )
		{
			pasaApuntes();
			apunteVirtu.clear();
		}
		
	}
	
	public void abreYcarga()
	{		
		InputStream is = null;
		
		// On an I/O error the failure is only logged and propis keeps what it had; later reads of
		// missing settings get null and the parses or File constructors that use them throw.
		try {
			is = new FileInputStream(fPropiedades);			
			propis.load(is);											
			is.close();
			} catch (IOException e) {
				if (LOG.isErrorEnabled()) {
					LOG.error("Error en fichero de propiedades " + e.toString());
				}
			}			
	}
	
	private String revisa(String fichero)
	{
		String vuelta = fichero;
		File fich = new File(fichero);				
		try {								
			// Opens only if jxl can read the file; a name containing .txt or .csv is still
			// converted even when it opens.
			Workbook archivo = Workbook.getWorkbook(fich);
			archivo.close();
			// Un Excel válido que no sea txt/csv se usa tal cual
			if (!fichero.toLowerCase().contains(".txt") && !fichero.toLowerCase().contains(".csv"))
			{
				return vuelta;
			}			
		}
		catch(Exception ex)
		{
			if (LOG.isErrorEnabled())
				LOG.error("Error en fichero excel " + ex.toString());		
		}						
		// Reached for unreadable files and text/CSV names: FacturasTxtExcel writes a workbook and
		// returns its path, and the source is deleted only when a different path comes back.
		FacturasTxtExcel fte = new FacturasTxtExcel();
		vuelta = fte.escribirExcel(fichero);
		if (!vuelta.equals(fichero))
			fich.delete();
		System.out.println(vuelta);
		return vuelta;
	}
		
	public String traeCuenta(String nifcta, String hoja, String nombre)
	{
		cuenta = null;
		// Sets the cuenta field as a side effect, as well as returning it.
		if (!isNumeric(nifcta))
			cuenta = obtenerCuentaCif(nifcta,hoja,nombre);
		else
			cuenta = nifcta;
		return cuenta;	
	}	        
	
	public String obtenerCuentaCif(String cif, String que, String desc)
	{
		String desde = "";
		String hasta = "";			
		
		if (que.equalsIgnoreCase("RECIBIDAS"))
		{
			// Search range as 12-character codes: received invoices run from 4000 padded with
			// zeros (400000000000) to 4101 padded with nines (410199999999); issued invoices run
			// from 430000000000 to 430199999999.
			desde = String.format("%1$-12s", "4000").substring(0,12).replace(" ","0");			
			hasta = String.format("%1$-12s", "4101").substring(0,12).replace(" ","9");				
		}
		else
		{
			desde = String.format("%1$-12s", "4300").substring(0,12).replace(" ","0");			
			hasta = String.format("%1$-12s", "4301").substring(0,12).replace(" ","9");		
		}
			
		
		
		LeerVCuentasA3 leecuenta = null;
		try
		{
			leecuenta = new LeerVCuentasA3(this.codigoEmpresa,desde,hasta,String.valueOf(ejercicio),cif);
		}
		catch (Exception ex)
		{
			LOG.error("error cuenta" + ex);
		}
		leecuenta.TraeCuentas();
		// The last account in the range is taken as the candidate match, and its NIF decides below
		// whether the party exists.
		LeerCuenta cuentaleida = leecuenta.getUltimaCta();
		
		
		// An empty NIF or a different one means no match, so the next account in the range is
		// created.
		if (cuentaleida.getNif().equalsIgnoreCase("") ||  !cuentaleida.getNif().equalsIgnoreCase(cif))
		{
			int numerosiguiente = 0;  
			if (que.equalsIgnoreCase("RECIBIDAS"))
				numerosiguiente = Integer.parseInt(String.format("%1$-" + digitosPC + "s", "4000").substring(0,digitosPC).replace(" ","0")) + 1;
			else
				numerosiguiente = Integer.parseInt(String.format("%1$-" + digitosPC + "s", "4300").substring(0,digitosPC).replace(" ","0")) + 1;
			try {
			// Otherwise: account + first four subaccount characters + 1, e.g. 4000 and 0012… give
			// 40000013; any exception keeps the fallback.
			numerosiguiente = Integer.parseInt(cuentaleida.getCuenta() + cuentaleida.getSubcuenta().substring(0,4)) + 1;
			   }
			catch (Exception e)
			{				
			}
						
			cuenta = String.format("%1$-" + digitosPC + "s",numerosiguiente);
			// procesarHoja assigns contraCuenta again right after traeCuenta returns, so this
			// value does not reach its lines.
			contraCuenta = String.format("%1$-" + digitosPC + "s",numerosiguiente);
			
			String ssiguiente = String.valueOf(numerosiguiente);			
			// Stores the new account under its number text, with the description, the NIF and an
			// empty postal code.
			grabaNuevaCuenta(this.codigoEmpresa,ejercicio,ssiguiente, desc, que,cif,"");			
			String scta = String.format("%1$-" + digitosPC + "s",numerosiguiente);
			// Numbers shorter than digitosPC are right-padded with spaces by the format before the
			// cut.
			cuenta = String.valueOf(scta).substring(0,digitosPC);
		}
		else
		{
			// Existing account: the code is joined here and cut to digitosPC by the return.
			cuenta = cuentaleida.getCuenta() + cuentaleida.getSubcuenta();			
		}
		return cuenta.substring(0,digitosPC);			
	}

	public void grabaNuevaCuenta(String codigoemp, int ano, String cuenta, String descr, String tipo, String cifcli, String cp)
	{		
		String cuentaContable = String.valueOf(cuenta);			
		GrabaCuenta nuevaCuenta = new GrabaCuenta();
		// A non-empty NIF flags the account as a client/supplier account with NIF, name and postal
		// code.
		if (!cifcli.equalsIgnoreCase(""))
		{
			nuevaCuenta.setCuentaCliente("S");
			nuevaCuenta.setNif(cifcli);
			nuevaCuenta.setNombre(descr);
			nuevaCuenta.setPostal(cp);
		}
		else
			nuevaCuenta.setCuentaCliente("N");
			
		// The first four characters are the account and the rest the subaccount: 40000013 splits
		// into 4000 / 0013; a code shorter than four characters throws.
		nuevaCuenta.setCuenta(cuentaContable.substring(0, 4));
		nuevaCuenta.setSubcuenta(cuentaContable.substring(4));
		nuevaCuenta.setDescripcion(descr);
		Calendar cal = GregorianCalendar.getInstance();
		nuevaCuenta.setFechaAlta(cal.getTime());			
		CuentasA3 grabaCuenta = new CuentasA3(codigoemp,ano);		
		// The store is opened, positioned on the number, written and closed once for each new
		// account.
		grabaCuenta.abreA3();			
		grabaCuenta.posLeeA3(String.valueOf(cuenta));
		grabaCuenta.GrabaCuenta(nuevaCuenta);
		grabaCuenta.cierraA3();								
	}	
	
	
	private boolean isNumeric(String cadena)
	{
		// Digits only after trimming: 43000001 is true, while B12345678 and blank text are false.
		return cadena.trim().matches("\\d+");
	}

	private Double dImp(String imp)
	{
		 
		// Spanish-style amounts with a comma decimal and a dot for grouping: 1.234,56 gives
		// 1234.56, and a lone dot counts as grouping, so 1.5 gives 15.
		DecimalFormatSymbols simbolo=new DecimalFormatSymbols();
		simbolo.setDecimalSeparator(',');
		simbolo.setGroupingSeparator('.');
		DecimalFormat formateador = new DecimalFormat("###,###.##",simbolo);
		BigDecimal bd = new BigDecimal(0);
		// Blank text gives 0, and so does unparsable text, after a log line.
		if (imp.trim().length() > 0)
		{
			try
			{
				bd = GetBigDecimal.gbd(formateador.parse(imp.trim()));					
			} 
			catch (ParseException ex)
			{
				LOG.info("Error en importe",ex );
			}
		}	      
		return bd.doubleValue();
		
	}
	
	public void pasaApuntes()
	{
		this.ga.clear();  		
  		// ga is cleared and handed to ApuntesA3 on every flush.
  		ApuntesA3 apunte = new ApuntesA3(this.codigoEmpresa,this.actividad,this.ejercicio,this.ga);
  		apunte.posicionaAA3();
  		apunte.abrimosAA3();		
  		GrabaApunte grabadorI = new GrabaApunte();
  		// Lines come out in key order; the first is marked I, the last U and the others M, e.g.
  		// three lines give I, M, U, and a single line ends as U because the second test overrides
  		// the first.
  		int cuantos = this.apunteVirtu.size();
		int contador = 0;
  		Iterator it = this.apunteVirtu.keySet().iterator();
  		
		try
		{
			while (it.hasNext()){
				String key = (String) it.next();
				ApuntesVirtuales av = (ApuntesVirtuales) this.apunteVirtu.get(key);
				contador++;			
				av.setTipoIMU("M");
				
				if (contador == 1)
					av.setTipoIMU("I");
				if (contador == cuantos)
					av.setTipoIMU("U");
							
				grabadorI = grabar(av);
				grabadorI.setDesgloseAnalitica("N");
				// Analytic breakdown is flagged only when the department is non-blank.
				if (av.getDepartamento() != null)
				{
					if (av.getDepartamento().trim().length() > 0 )
						grabadorI.setDesgloseAnalitica("S");
				}
							
				String resul = apunte.grabarAA3(grabadorI,this.sii);
				// Any result other than 00 (spaces ignored) is logged with the document number,
				// and the loop goes on with the next line.
				if (!resul.replaceAll(" ", "").equalsIgnoreCase("00"))
				{
					LOG.info("ERROR al crear asiento " + av.getNumdoc()); 
				}
			}
			
		}
		catch (Exception ex)
		{
			// An exception skips the remaining lines, but the writer is still closed below with
			// the last built entry.
			LOG.info("Error en importe",ex );
		}		
		apunte.cierraApuA3(grabadorI);
		System.gc();
	}

	
    public GrabaApunte grabar(ApuntesVirtuales apu)
    {
    	GrabaApunte grabar = new GrabaApunte();
    	
    	grabar.setCuenta(apu.getCuenta());
    	grabar.setDescripcion(apu.getDescrip());            	    	
    	grabar.setDepartamento(apu.getDepartamento());
    	grabar.setDocumento(apu.getNumdoc());
    	grabar.setFechaApunte(apu.getFecha());
    	grabar.setFechaFra(apu.getFecha());
    	grabar.setFechaNueva(apu.getFecha());
    	grabar.setFraAbono("F");
    	grabar.setNroFactura(apu.getNumdoc());
    	grabar.setNumOrden(0);
    	grabar.setOperacion("A");
    	grabar.setOperacionIVA(apu.getOperIva());
    	grabar.setOrigenApunte("X");
    	grabar.setProductoIVA("");
    	grabar.setProrrata("N");
    	grabar.setPunteo("N");
    	grabar.setRefBase(" ");
    	grabar.setRefInterna(" ");
    	grabar.setReserva(" ");
    	// The entry type is the line's class (A, R or E), lower-cased when convierteCuenta is
    	// non-zero.
    	grabar.setTipoApunte(apu.getClase());
    	
    	if (this.convierteCuenta != 0)
    		grabar.setTipoApunte(apu.getClase().toLowerCase());
    	
    	// vaIva is the document-level flag as the field holds it at flush time.
    	grabar.setVaAIVA(this.vaIva);
    	grabar.setImpreso("347");
    	grabar.setTipoIMU(apu.getTipoIMU());
    	grabar.setTipoImporte(apu.getTipoDoH());
    	grabar.setImporte(apu.getImporte());
    	// The line marked I, which is the first key in sorted order, gets every IVA figure as
    	// zero; the others carry their accumulated base, quotas and percentages.
    	if (apu.getTipoIMU().equals("I"))
    	{
    		grabar.setBaseIVA(new Double(0));
    		grabar.setCuotaIVA(new Double(0));
    		grabar.setCuotaREC(new Double(0));
    		grabar.setCuotaRET(new Double(0));
    		grabar.setPorIVA(new Double(0));
    		grabar.setPorREC(new Double(0));
    		grabar.setPorRET(new Double(0));
    	}
    	else
    	{
    		grabar.setBaseIVA(apu.getBaseiva());
    		grabar.setCuotaIVA(apu.getImporteiva());
    		grabar.setCuotaREC(apu.getImporterec());
    		grabar.setCuotaRET(apu.getImporteret());
    		grabar.setPorIVA(apu.getPoriva());
    		grabar.setPorREC(apu.getPorrec());
    		grabar.setPorRET(apu.getPorret());	    		
    	}
    	
    	
    	// SI SII
		if (this.sii)
		{	
			// Number, description and three dates come from the line; the remaining SII fields
			// pass on whatever the fields hold, single spaces as initialised.
			this.numeroFraSII = apu.getNumdoc();
			this.descripcionFraSII = apu.getNumdoc();
			this.fechaRegistroSII = apu.getFecha();
			this.fecOpeSII = apu.getFecha();
			this.fraRecFecOriSII = apu.getFecha();
			
    		grabar.setNumeroFraSII(this.numeroFraSII);
    		grabar.setDescripcionFraSII(this.descripcionFraSII);
    		grabar.setFraRecFecOriSII(this.fraRecFecOriSII);
    		grabar.setFraRecFraOriSII(this.fraRecFraOriSII);
    		grabar.setFraImpDocDuaSII(this.fraImpDocDuaSII);
    		grabar.setFraImpCtaPrvSII(this.fraImpCtaPrvSII);
    		grabar.setFraNorTipoSII(this.fraNorTipoSII);
    		grabar.setFraNorClaveSII(this.fraNorClaveSII);
    		grabar.setNifRepSII(this.nifRepSII);
    		grabar.setMetMarSII(this.metMarSII);
    		grabar.setMetImpSII(this.metImpSII);
    		grabar.setTraMarSII(this.traMarSII);
    		grabar.setTraImpSII(this.traImpSII);
    		grabar.setDfiNifSII(this.dfiNifSII);
    		grabar.setDfiNomSII(this.dfiNomSII);
    		
    		grabar.setAgrNinSII(this.agrNinSII);
    		grabar.setAgrNfiSII(this.agrNfiSII);
    		grabar.setAgrNdoSII(this.agrNdoSII);
    		grabar.setEmitidaTercerosSII(this.emitidaTercerosSII);
    		grabar.setVariosDestinatSII(this.variosDestinatSII);
    		grabar.setCuponesDtosSII(this.cuponesDtosSII);
    		grabar.setFecOpeSII(this.fecOpeSII);
    		grabar.setFechaRegistroSII(this.fechaRegistroSII);
    		grabar.setAmodClaveSII(this.amodClaveSII);
    		grabar.setAmodSClaveSII(this.amodSClaveSII);
    		grabar.setAmodNaturaSII(this.amodNaturaSII);
    		grabar.setCuentaTesSII(this.cuentaTesSII);
    		grabar.setReserva2SII(this.reserva2SII);
		}
    	
    	return grabar;
    }
 
}
