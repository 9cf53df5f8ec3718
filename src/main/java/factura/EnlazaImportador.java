/*
 * Turns one invoice header (an EnlazaFraCabecera with its lines) into accounting entries and
 * writes them through the cylalix A3 classes, keeping a dated text trace of every invoice it sees.
 * procesarHojaVirtual logs the invoice, then builds a list of ApuntesVirtuales: one counterpart
 * entry on the customer or supplier account (found or created through obtenerCuentaCif and
 * grabaNuevaCuenta) and one entry per invoice line, placed over two passes by sign.
 * generarApunteCompleto tags the list first/middle/last, turns each item into a GrabaApunte with
 * crearLineaVirtual and records it, setting conError on any failure. Many fields (fraAbono,
 * signoCli, impreso, analitica, the IVA amounts) are shared working state written by one method
 * and read by the next, and they keep their values between invoices. The expected order is the
 * constructor with the header, then procesarHojaVirtual.
 */
package factura;

import cylalix.api.GrabaAnalitica;
import cylalix.api.GrabaApunte;
import cylalix.api.GrabaCuenta;
import cylalix.dat.LeerCuenta;
import cylalix.lk.ApuntesA3;
import cylalix.lk.CuentasA3;
import cylalix.lk.LeerVCuentasA3;

import brinotra.ApuntesVirtuales;
import brinotra.GetBigDecimal;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Holds one header and all the working state of its posting, so an instance serves one header and
 * its fields are not thread-safe to share.
 */
public class EnlazaImportador
{

    /**
     * Side ("D" or "H") where the header's counterpart entry went; set on the first pass and read
     * for every line so each line lands on the other side.
     */
    private String signoCli = "";
    
    /**
     * Only reached through its getter and setter; the posting code reads the operation type from
     * the header instead.
     */
    private String tipoOpercion = "";

    int vuelta = 0;
    String codigoEmpresa = "";
    /**
     * Default activity code, replaced in the constructor by the header's value and passed to
     * ApuntesA3 when entries are written.
     */
    int actividad = 101;
    int ejercicio = 0, ejercicioAnt = 0;
    private String numeroFactura = "0";

    private String fechafact = "";

    private String cifFact = "";
    private String nombreFact = "";
    private String cliente = "";
    private Date fecha = new Date();

    /**
     * Position tag of the entry being converted: "I" first, "M" middle, "U" last, copied from the
     * entry in crearLineaVirtual.
     */
    private String tipoIMU = " ";
    private String operacion = " ";
    private Date fechaApunte = new Date();
    private Date fechaNueva = new Date();
    /**
     * Invoice class of the entry being converted: "R" received, "E" issued, "A" any other
     * operation type.
     */
    private String tipoApunte = "A";
    private String origenApunte = "X";
    private int numOrden = 0;
    /**
     * "D" or "H", chosen in crearLineaVirtual from which side carries the amount and flipped when
     * the amounts are inverted.
     */
    private String tipoImporte = " ";
    private String cuenta = "";
    private String contra = "";
    private String contra1 = "";
    private String contra2 = "";
    /**
     * Signed amount sent with the current entry; crearLineaVirtual may negate it during the sign
     * inversion.
     */
    private Double importe = new Double(0);
    private String descripcion = "";
    private String departamento = "";
    private String documento = "";

    private String vaAIVA = " ";
    private int qBase = 0;

    private String nroFactura = "0";
    /**
     * "F" when the invoice total is zero or positive, "R" when it is negative; set only in the
     * header branch and sent on every entry of the invoice.
     */
    private String fraAbono = " ";
    /**
     * Form code sent on each entry; reset to "347" for every non-zero invoice, then changed by the
     * IVA operation and by line retention percentages.
     */
    private String impreso = " ";
    private int operacionIVA = 0;
    private String productoIVA = " ";
    private String refBase = "";
    private String refInterna = " ";
    private String punteo = " ";
    private String prorrata = " ";
    private String vaIva = "";
    private Date fechaFra = new Date();
    private String reserva = " ";

    private String fact = "";
    int doble = 0;
    boolean coniva = false;
    /**
     * Length of a valid ledger account; default 9, replaced by the header's value before accounts
     * are checked or generated.
     */
    int digitosPC = 9;
    String texto = "";
    int operIva = 0;
    int columnaAnalitica = 0;

    private Double iDebe = new Double(0);
    private Double iHaber = new Double(0);
    
    /**
     * Analytic list handed to each new ApuntesA3; emptied at the start of every
     * generarApunteCompleto call.
     */
    ArrayList<GrabaAnalitica> ga = new ArrayList<GrabaAnalitica>();
    /**
     * A3 entry writer created by the latest generarApunteCompleto call; null until then or if its
     * construction failed.
     */
    ApuntesA3 apunte;
    /**
     * Year, month and day as eight digits; used for the trace file name and for the first line of
     * a new trace file.
     */
    SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat formato2 = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat formato3 = new SimpleDateFormat("dd/MM/yy");
    
    /**
     * When above zero, crearLineaVirtual replaces descriptions with "De " plus the document
     * number, "_" and this object's nombreFact.
     */
    private int montaconcep = 0;
    String clase = "";
     /**
      * Set to true by any failed position, open or write in generarApunteCompleto; only
      * setConError sets it back.
      */
     boolean conError = false;
    
    String wFraAbono = "";

    // SII
    private String numeroFraSII = " ";
    /**
     * SII fields keep their blank or construction-time defaults unless set through setters;
     * crearLineaVirtual overwrites the number, description and dates for each entry and copies the
     * rest unchanged onto every GrabaApunte.
     */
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
     * Signed IVA base of the entry being converted; starts as importe and may be negated with it.
     */
    private Double baseIVA = new Double(0);
    private Double cuotaIVA = new Double(0);
    private Double cuotaREC = new Double(0);
    private Double cuotaRET = new Double(0);
    private Double porIVA = new Double(0);
    private Double porREC = new Double(0);
    private Double porRET = new Double(0);

    private Double base1 = new Double(0);
    private Double base2 = new Double(0);
    private Double base3 = new Double(0);

    private String url = "C:\\";
    private String cif = "";
    private String nombre = "";
    /**
     * "S" when the first invoice line has a non-blank department, else "N"; set in the header
     * branch and applied to every entry written.
     */
    private String analitica="";
    
    
    /**
     * Entries waiting to be written; replaced with a new list for each non-zero invoice and
     * emptied after each write in detail mode.
     */
    ArrayList<ApuntesVirtuales> listaapu= new ArrayList<ApuntesVirtuales>();    
    

    /**
     * Replaced by the header given to the constructor; every method reads the current invoice from
     * it.
     */
    EnlazaFraCabecera efd = new EnlazaFraCabecera();
    /**
     * Captured once when the object is built; getTime returns that same instant, so trace headers
     * and new account dates use construction time.
     */
    Calendar cal = GregorianCalendar.getInstance();

    /**
     * Prepares the trace file for the header's posting date and copies company, activity, year and
     * IVA operation from the header into this object.
     */
    public EnlazaImportador(EnlazaFraCabecera efd)
    {
				// Comprobamos que el log de los errores existe
	try
	{
	    // One trace file per posting date, relative to the working directory; if the traza folder
	    // is missing FileWriter throws, the error is logged and construction still completes.
	    File fic2 = new File("traza/LogTrasp" + formatoFecha.format(efd.getFechaApunte()) + ".txt");
            // como records whether the file already existed, which selects append mode and decides
            // whether a first line is written.
            boolean como = true;
	    if (!fic2.exists()) {
                como = false;
            }
             BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, como));
            
	    if (como == false)
            {
                // A new trace file starts with the construction time in yyyyMMdd form; an existing
                // one is only opened and closed.
                buf2.write(formatoFecha.format(cal.getTime()) + "\r\n");
            }
            buf2.close();
	}
	catch (IOException ex)
	{
	    Logger.getLogger(EnlazaImportador.class.getName()).log(Level.SEVERE, null, ex);
	}            
            // Values are copied after logging, so later calls use the header's company, activity,
            // year and IVA operation rather than the field defaults.
            this.efd=efd;
            this.codigoEmpresa = efd.getCodigoEmpresa();
            this.actividad = efd.getActividad();
            this.ejercicio = efd.getEjercicio();       
            this.operacionIVA = efd.getOperacionIVA();
    }
    
    
    /**
     * Logs the invoice, builds the header and line entries for a non-zero total, and sends them to
     * generarApunteCompleto either one line at a time or all together.
     */
    public void procesarHojaVirtual() throws SQLException
    {

	try
	{
            // The summary is written before any posting, so invoices skipped for a zero total
            // still appear in the trace.
            File fic2 = new File("traza/LogTrasp" + formatoFecha.format(efd.getFechaApunte()) + ".txt");
            BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
            // Fields are padded to fixed widths (number 15, account 12, descriptions 15, type 10);
            // %-Ns pads on the right and does not cut longer values.
            buf2.write("NFRA___: " + String.format("%1$-15s",efd.getNumeroFactura()) + "  " + this.formato2.format(efd.getFechaApunte()) + " / " + String.format("%1$-12s",efd.getCuenta()) + "  " + String.format("%1$-15s",efd.getDescripcion().trim()) + "  " + String.format("%1$-15s",efd.getNombreFact().trim()) + " - " + String.format("%1$-10s",efd.getTipoOpercion()) + "\r\n");
            String msg="";
            // A zero total only adds a note to the trace line here; the same test below skips
            // posting entirely.
            if (efd.getTotalFra()==0)
            {
               msg=" -Resultado a 0 no se procesa"; 
                
            }
            buf2.write("TOTAL__: " + String.format("%8.2f",efd.getTotalFra()) + msg+ "\r\n");
            // One trace line per invoice line: account, gross times IVA percent equals IVA amount,
            // net, concept and department.
            for (int i=0;i<efd.getlEfl().size();i++)
            {
                // %8.2f shows amounts with two decimals, e.g. a gross of 100 at 21 gives "100.00 x
                // 21.00% = 21.00".
                buf2.write(String.format("%1$25s"," ") + " " +String.format("%1$-12s",efd.getlEfl().get(i).getCuenta()) + " / " +String.format("%8.2f",efd.getlEfl().get(i).getBruto())+" x "+String.format("%3.2f",efd.getlEfl().get(i).getPtjeIva())+"% = "+String.format("%8.2f",efd.getlEfl().get(i).getImpIva())+"  -> "+String.format("%8.2f",efd.getlEfl().get(i).getNeto())+"  - "+String.format("%1$-15s",efd.getlEfl().get(i).getConcepto())+"   DPTO : "+String.format("%1$-10s",efd.getlEfl().get(i).getAnalitica().trim())+"\r\n");
            
                
            }
            buf2.write("\r\n");
            buf2.close();
 	}
	catch(IOException ex)
	{
            // A trace failure is only logged; posting still goes ahead.
            Logger.getLogger(EnlazaImportador.class.getName()).log(Level.SEVERE, null, ex);
	}
        
        // controlamos que el total de la factura no sea 0
        if (efd.getTotalFra()==0)
        {
        }
        else
        {
        
        // Posting runs only for a non-zero total, and each invoice starts from an empty list.
        listaapu= new ArrayList<ApuntesVirtuales>();
        // Form code from this.operacionIVA (copied in the constructor): 3 gives "349", 8 gives
        // "349S" for RECIBIDA or "349B" for EMITIDA, any other value keeps "347".
        impreso = "347";
        if (this.operacionIVA == 3) {
            impreso = "349";
        }
        if (this.operacionIVA == 8) {
            if (efd.getTipoOpercion().equalsIgnoreCase("RECIBIDA")) {
                impreso = "349S";
            }
            if (efd.getTipoOpercion().equalsIgnoreCase("EMITIDA")) {
                impreso = "349B";
            }
        }

        doble = 0;
        // Operation type compared without case; anything other than RECIBIDA or EMITIDA leaves
        // class "A".
        clase = "A";
        if (efd.getTipoOpercion().equalsIgnoreCase("RECIBIDA")) {
            clase = "R";
        }
        if (efd.getTipoOpercion().equalsIgnoreCase("EMITIDA")) {
            clase = "E";
        }    
        // Header's account length; it controls both the account check below and the length of any
        // account created.
        digitosPC = efd.getDigitosPC();
            
        int negativo = 0;
        while (negativo < 2) {
            negativo = negativo + 1;
        // The header branch runs only at i == 0 on the first pass, so the counterpart entry is
        // built once and comes first.
        for (int i=0;i<efd.getlEfl().size();i++)
        {
            ApuntesVirtuales apunt = new ApuntesVirtuales();
            Double impor = new Double(0);
              
            // Creo el detalle
            
            if (i == 0 && negativo==1 && (efd.getCuenta() != null || efd.getCifFact() != null)) {
                // Reached only when the header has an account or a NIF; otherwise no counterpart
                // is built and fraAbono, signoCli and analitica keep the values left by an earlier
                // invoice.
                apunt.setFecha(efd.getFecha());
                if (efd.getCuenta() == null) {
                    efd.setCuenta("");   // sin cuenta: se busca o se crea por el NIF
                }
                apunt.setCuenta(efd.getCuenta());
                boolean nueva = false;
                boolean escif= false;
                // comprobar si la cuenta es correcta
                for(int x=0;x<efd.getCuenta().trim().length();x++)
                {
                    // Any non-digit makes the value a NIF; with 9 digits, "430000015" is kept,
                    // "4300015" and "572000001" are replaced, "B12345678" is looked up as a NIF,
                    // and "" fails the length test.
                    if (isNumeric(efd.getCuenta().substring(x, x + 1)) == false) {
                        escif = true;
                        break;
                    }
                }
                // An all-digit value is still replaced when its length differs from digitosPC or
                // it does not start with "4".
                if (!escif) {
                    if (!(efd.getCuenta().trim().length() == this.digitosPC)) {
                        nueva = true;
                    } else {
                        if (!(efd.getCuenta().substring(0, 1).equals("4"))) {
                            nueva = true;
                        }
                    }
                }

                if (escif || nueva) {
                    apunt.setCuenta(this.obtenerCuentaCif(efd.getCifFact(), efd.getTipoOpercion(), efd.getNombreFact()));
                    // The resolved account is written back into the header's cifFact field.
                    efd.setCifFact(apunt.getCuenta());
                }
                // Every entry of the invoice carries the invoice number as its document number.
                apunt.setNumdoc(efd.getNumeroFactura());
                apunt.setClase(clase);

                // The total decides the invoice kind: -121 gives "R" and a refund, 121 or 0 gives
                // "F".
                impor = efd.getTotalFra();
                base1 = impor;
                fraAbono = "F";

                if (impor < 0) {
                    fraAbono = "R";
                }

                apunt.setDebe(new Double(0));
                apunt.setHaber(new Double(0));

                this.signoCli = "";
                // Received invoices put a positive total on the credit side and issued ones on the
                // debit side; negatives go to the other side as absolute values, e.g. EMITIDA -121
                // gives haber 121 and signoCli "H".
                if (clase.equals("R")) {

                    if (impor > 0) {
                        apunt.setHaber(impor);
                        this.signoCli = "H";
                    }  // devolucion de compra
                    else {
                        apunt.setDebe(impor * (-1));
                        this.signoCli = "D";
                    }
                } else {
                    if (impor > 0) {
                        apunt.setDebe(impor);
                        this.signoCli = "D";
                    } // devolucion de venta
                    else {
                        apunt.setHaber(impor * (-1));
                         this.signoCli = "H";
                    }
                }
                // The first line's department is used for the counterpart entry and for the
                // analitica flag.
                apunt.setDepartamento(efd.getlEfl().get(i).getAnalitica());
                this.analitica = "N";
                if (apunt.getDepartamento().trim().length() != 0) {this.analitica = "S";}
                apunt.setDescrip(efd.getNombreFact());
                apunt.setOperIva(efd.getOperacionIVA());
                // Retention percent of the first line, truncated by intValue: 1 or 19 gives
                // "110G", 15 gives "115D", other values leave impreso as it was.
                switch (efd.getlEfl().get(i).getPtjeRet().intValue()) {
                    case 1:
                        impreso = "110G";
                        break;
                    case 15:
                        impreso = "115D";
                        break;
                    case 19:
                        impreso = "110G";
                        break;
                    }
                   
                      listaapu.add(apunt);

                }

               // A fresh object, so the line entry does not share fields with the header entry
               // just added.
               apunt = new ApuntesVirtuales();
                //creo la linea normal
                apunt.setFecha(efd.getFecha());
                apunt.setCuenta(efd.getlEfl().get(i).getCuenta());
                apunt.setNumdoc(efd.getNumeroFactura());
                
                apunt.setClase(clase);
                // The line's gross amount, whose sign decides both its pass and its side.
                impor = efd.getlEfl().get(i).getBruto();
                base1 = impor;
                // ajustar los negativos

                if (fraAbono.equals("R")) // negativa
                {
                    // continue skips the rest of the iteration, including the add, so the line is
                    // posted in the other pass instead; for a refund, pass 1 takes amounts of zero
                    // or less and pass 2 amounts above zero.
                    switch (negativo) {
                        case 1:
                            // solo incluyo lineas negativas
                            if (impor > 0) {
                                continue;
                            }
                            break;
                        case 2:
                            // solo incluyo lineas positivas
                            if (impor <= 0) {
                                continue;
                            }
                            break;

                    }
                } else {
                    // For a normal invoice, pass 1 takes amounts of zero or more and pass 2 only
                    // negative ones.
                    switch (negativo) {
                        case 1:
                            // solo incluyo lineas positivas
                            if (impor < 0) {
                                continue;
                            }
                            break;
                        case 2:
                            // solo incluyo lineas negativas
                            if (impor >= 0) {
                                continue;
                            }
                            break;

                    }
                }
                // The base keeps the signed gross, while the IVA amount is stored as an absolute
                // value through m.
                apunt.setBaseiva(efd.getlEfl().get(i).getBruto());
                int m = 1;
                if (efd.getlEfl().get(i).getImpIva()<0) {m=-1;}
                apunt.setImporteiva(efd.getlEfl().get(i).getImpIva()*m);
                apunt.setPoriva(efd.getlEfl().get(i).getPtjeIva());
                apunt.setImporterec(efd.getlEfl().get(i).getImpRcgo());
                apunt.setPorrec(efd.getlEfl().get(i).getPtjeRcgo());
                apunt.setImporteret(efd.getlEfl().get(i).getImpRet());
                // Surcharge and retention amounts and percentages are copied from the line as they
                // are, without sign changes.
                apunt.setPorret(efd.getlEfl().get(i).getPtjeRet());
                    
                apunt.setDebe(new Double(0));
                apunt.setHaber(new Double(0));

                if (!fraAbono.equals("R")) {
                    if (clase.equals("R")) {
                        if (this.signoCli.equals("H")) {
                            if (impor > 0) {
                                apunt.setDebe(impor);
                            } else {
                                apunt.setHaber(impor * (-1));
                            }
                        } else {
                            if (impor > 0) {
                                apunt.setHaber(impor);
                            }// devolucion de compra
                            else {
                                apunt.setDebe(impor * (-1));
                            }
                        }
                    } else {
                        if (this.signoCli.equals("D")) {
                            if (impor > 0) {
                                apunt.setHaber(impor);
                            } else {
                                apunt.setDebe(impor * (-1));
                            }
                        } else {
                            if (impor > 0) {
                                apunt.setDebe(impor);
                            } // devolucion de venta
                            else {
                                apunt.setHaber(impor * (-1));
                            }
                        }
                    }
                } else {
                    // Refund invoice: e.g. RECIBIDA total -121 sets signoCli "D", so a line of
                    // -100 becomes haber 100 and a line of 20 becomes debe 20.
                    if (clase.equals("R")) {

                        if (this.signoCli.equals("H")) {
                            m = 1;
                            if (impor < 0) {
                                m = -1;
                                apunt.setDebe(impor * m);
                            } else {
                                apunt.setHaber(impor);
                            }
                        } else {
                            m = 1;
                            if (impor < 0) {
                                m = -1;
                                apunt.setHaber(impor * m);
                            }// devolucion de compra
                            else {
                                apunt.setDebe(impor);
                            }
                        }
                    } else {
                       
                        // Issued refund: with signoCli "H" (as set by a negative EMITIDA total) a
                        // line of -100 goes to debe 100 and a positive line to haber.
                        if (this.signoCli.equals("D")) {
                            m = 1;
                            if (impor < 0) {
                                m = -1;
                                apunt.setHaber(impor * m);
                            } else {
                                apunt.setDebe(impor * m);
                            }
                        } else {
                            m = 1;
                            if (impor < 0) {
                                m = -1;
                                apunt.setDebe(impor * m);
                            } // devolucion de venta
                            else {
                                apunt.setHaber(impor * m);
                            }
                        }
                    }
                }

                    // departamento y descripcion de la linea
                    apunt.setDepartamento(efd.getlEfl().get(i).getAnalitica());
                    // Lines carry their own concept as description, while the header entry carries
                    // the invoice name.
                    apunt.setDescrip(efd.getlEfl().get(i).getConcepto());
                    apunt.setOperIva(efd.getOperacionIVA());
                // A line's retention percent can change impreso for itself and, since the field
                // persists, for the entries after it.
                switch (efd.getlEfl().get(i).getPtjeRet().intValue()) {
                    case 1:
                        impreso = "110G";
                        break;
                    case 15:
                        impreso = "115D";
                        break;
                    case 19:
                        impreso = "110G";
                        break;
                    }
                    
                    // In detail mode each line is written at once as its own posting, together
                    // with any pending header entry, and the list is cleared so nothing is written
                    // twice.
                    listaapu.add(apunt);
                    if (efd.isDetalle())
                    {
                        generarApunteCompleto(listaapu);
                        listaapu.clear();
                    }
                    
                 
                }
            }
 
           // Otherwise all entries from both passes are written together as one posting.
           if (!efd.isDetalle())
           {
            generarApunteCompleto(listaapu);
           }
           }
    }
    
    /**
     * Writes one posting from the given entries: positions and opens the A3 writer, drops entries
     * without an account, tags the rest I, M or U, converts each with crearLineaVirtual and
     * records it, then closes the writer.
     */
    public void generarApunteCompleto(ArrayList<ApuntesVirtuales> listaapu) throws SQLException{
        
        // Clears analytic rows from the previous call before the list is handed to the new writer.
        this.ga.clear();
        this.apunte = null;
        try
        {
            // A construction failure is only logged, and apunte stays null.
            this.apunte = new ApuntesA3(this.codigoEmpresa, this.actividad, this.ejercicio, this.ga);
        }
        catch(Exception ex)
        {
            Logger.getLogger(EnlazaImportador.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Positioning must succeed before opening; if it fails nothing is written and conError is
        // set.
        boolean posiciona = this.apunte.posicionaAA3();
        if (posiciona)
        {
            int va = 0;
            int cuantos=0;
            // Entries with an empty account are removed from the caller's list before counting, so
            // the "U" tag falls on the last entry actually written.
            listaapu.removeIf(ap -> ap.getCuenta().equalsIgnoreCase(""));
            cuantos=listaapu.size();
            GrabaApunte grabadorI = new GrabaApunte();
            if (this.apunte.abrimosAA3())
            {
                Iterator it = listaapu.iterator();
                while (it.hasNext())
                {
                    ApuntesVirtuales ap = (ApuntesVirtuales)it.next();
                    grabadorI = new GrabaApunte();
                    if (!ap.getCuenta().equalsIgnoreCase(""))
                    {va++;
                       // Tags by position among the remaining entries: three give I, M, U; two
                       // give I, U; a single entry gets I, because va == 1 is tested first.
                       if (va==1)
                       {ap.setTipo("I");
                       }
                       
                      else
                       {if(va==cuantos)
                       { ap.setTipo("U");
                       }
                      else
                       {ap.setTipo("M");
                       }
                       }
                    // Each entry becomes a GrabaApunte, and crearLineaVirtual also updates this
                    // object's working fields.
                    grabadorI = crearLineaVirtual(ap);
                    // The same analitica flag, taken from the header branch, is applied to every
                    // entry of the posting.
                    grabadorI.setDesgloseAnalitica(analitica);
                    // The record call returns a status text; "00" once spaces are removed means
                    // success.
                    String resul = this.apunte.grabarAA3(grabadorI, true);
                
                    // A failure marks conError but does not stop the loop, so the remaining
                    // entries are still sent.
                    if (!resul.replaceAll(" ", "").equalsIgnoreCase("00"))
                    {
                        this.conError = true;
                        try
                        {
                            // Failures are appended to LogProceso.txt in the working directory and
                            // shown in a modal dialog; any exception here is ignored.
                            File fic2 = new File("LogProceso.txt");
                            BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                            String separador = System.getProperty("line.separator");
                            buf2.write("Error al crear asiento en numero " + ap.getNumdoc() + separador);
                            buf2.close();
                            JOptionPane.showMessageDialog(null, "Error al crear asiento en numero " + ap.getNumdoc());
                            
                        }
                        catch(Exception e)
                        {
                        }

                        // escribir en la traza los errores
                        try
                        {
                            // The raw status text is appended to the invoice's dated trace file.
                            File fic2 = new File("traza/LogTrasp" + this.formatoFecha.format(efd.getFechaApunte()) + ".txt");
                            BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                            buf2.write(resul + "\r\n");
                            buf2.close();
                        }
                        catch(IOException ex)
                        {
                            Logger.getLogger(EnlazaImportador.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                        
                    }
                    }
                // Closing uses the last GrabaApunte built, or the empty one created above if every
                // entry was dropped.
                this.apunte.cierraApuA3(grabadorI);
            }
              else
            {
                // Opening failed, so no entry is written.
                this.conError = true;
            }
        }
        else
        {
            this.conError = true;
        }
        // Asks the JVM to collect garbage after each posting.
        System.gc();
        
        
    }
    
    /**
     * Fills this object's working fields from one entry and returns a GrabaApunte with the amount,
     * side, IVA figures, dates and SII data for that entry.
     */
    public GrabaApunte crearLineaVirtual(ApuntesVirtuales apu) throws SQLException 
    {
             // The original amounts are kept before one side of the entry is zeroed below; the
             // sign inversion further down reads them.
             this.iDebe = apu.getDebe();
        this.iHaber = apu.getHaber();
        tipoIMU = apu.getTipo();
        qBase = apu.getqBase();
        operacion = "A";

        fechaApunte = apu.getFecha();
        fechaNueva = apu.getFecha();

        cuenta = apu.getCuenta();
        origenApunte = "X";
        numOrden = 0;

        importe = 0d;
        // A non-zero debit selects "D" and zeroes the credit on the entry itself; otherwise "H"
        // with the credit, e.g. debe 0 and haber 50 give "H" and 50.
        if ((apu.getDebe() > 0) || (apu.getDebe() < 0)) {
            tipoImporte = "D";
            importe = apu.getDebe();
            apu.setHaber(new Double(0));
        } else {
            tipoImporte = "H";
            apu.setDebe(new Double(0));
            importe = apu.getHaber();
        }

        departamento = apu.getDepartamento();
        descripcion = apu.getDescrip();
        documento = apu.getNumdoc();

        nroFactura = apu.getNumdoc();
        
        
        
        
        // The replacement uses this object's nombreFact, set through setNombreFact, not the
        // header's invoice name.
        if (this.montaconcep>0)
        {
            
            this.descripcion="De "+apu.getNumdoc()+"_"+this.getNombreFact();
        }
        // Every entry takes the invoice date from the header.
        fechaFra = efd.getFechaFra();

        // The SII number and description default to the document number.
        numeroFraSII = apu.getNumdoc();
        descripcionFraSII = apu.getNumdoc();
        
         if (this.montaconcep>0)
        {
            
            this.descripcionFraSII="De "+apu.getNumdoc()+"_"+this.getNombreFact();
        }
        
        // Both SII dates take the entry's date.
        fechaRegistroSII = apu.getFecha();
        fecOpeSII = apu.getFecha();
        fechaRegistroSII = apu.getFecha();

        tipoApunte = apu.getClase();
        // Received and issued entries clear the internal reference and set punteo and prorrata to
        // "N"; class "A" entries keep the earlier values.
        if ((tipoApunte.equalsIgnoreCase("R")) || (tipoApunte.equalsIgnoreCase("E"))) {
            refInterna = "";
            punteo = "N";
            prorrata = "N";
        }

        // IVA figures are loaded only for entries that are not tagged "I" and belong to received
        // or issued invoices.
        if ((!tipoIMU.equalsIgnoreCase("I")) && ((tipoApunte.equalsIgnoreCase("R")) || (tipoApunte.equalsIgnoreCase("E")))) {
            vaAIVA = "S";
            productoIVA = "";
            refBase = "";
            
            this.porIVA = apu.getPoriva();
            this.cuotaIVA = apu.getImporteiva();
            this.cuotaREC = apu.getImporterec();
            this.porREC = apu.getPorrec();
            this.cuotaRET = apu.getImporteret();
            this.porRET = apu.getPorret();
            
        }

        vaIva = "N";
        if (porIVA > 0) {
            vaIva = "S";
        }

        vaIva = "S";
        // The base starts as the chosen amount, and the block below may negate the two together.
        baseIVA = this.importe;
        // Example: debe 100, haber -20, cuota 21 gives "D" and 100 above; since haber is negative
        // and the base is not, base becomes -100, importe -100, cuota -21 and the side "H".
        if (((iDebe < 0) || (iHaber < 0)) && !(baseIVA < 0)) {
            
            // The base is negated only when neither it nor the IVA amount is zero.
            if (!((baseIVA == 0) || (cuotaIVA == 0)))
            {baseIVA = -1.0 * baseIVA;}
            if (!(importe == 0))
            {importe = importe * -1.0;}
            if (!(cuotaIVA == 0))
            {cuotaIVA = -1.0 * cuotaIVA;}
            if (!(cuotaREC == 0))
            {cuotaREC = -1.0 * cuotaREC;}
            if (!(cuotaRET == 0))
            {cuotaRET = -1.0 * cuotaRET;}

            if (tipoImporte.equalsIgnoreCase("D")) {
                tipoImporte = "H";
            } else {
                tipoImporte = "D";
            }
        }
        
        // The record is built from the entry and the fields prepared above; origin "X" and
        // operation "A" are fixed.
        GrabaApunte grabar = new GrabaApunte();
        grabar.setCuenta(apu.getCuenta());
        grabar.setDescripcion(apu.getDescrip());
        grabar.setDepartamento(apu.getDepartamento());
        grabar.setDocumento(documento);
        grabar.setFechaApunte(apu.getFecha());
        grabar.setFechaFra(fechaFra);
        // fechaNueva comes from the header date, not the entry.
        grabar.setFechaNueva(this.efd.getFecha());
        grabar.setFraAbono(fraAbono);
        grabar.setNroFactura(apu.getNumdoc());
        grabar.setNumOrden(numOrden);
        grabar.setOperacion(operacion);
        grabar.setOperacionIVA(apu.getOperIva());
        grabar.setOrigenApunte("X");
        grabar.setProductoIVA(productoIVA);
        grabar.setProrrata(prorrata);
        grabar.setPunteo(punteo);
        grabar.setRefBase(refBase);
        grabar.setRefInterna(refInterna);
        grabar.setReserva(reserva);
        grabar.setTipoApunte(tipoApunte);
        grabar.setTipoIMU(tipoIMU);
        grabar.setTipoImporte(tipoImporte);
        grabar.setVaAIVA(vaIva);
        // The form code is whatever procesarHojaVirtual left in impreso when this entry was
        // converted.
        grabar.setImpreso(impreso);

        // An "I" entry is sent with zero IVA amounts and percentages and no base.
        if (tipoIMU.equals("I")) {
            grabar.setCuotaIVA(new Double(0));
            grabar.setCuotaREC(new Double(0));
            grabar.setCuotaRET(new Double(0));
            grabar.setPorIVA(new Double(0));
            grabar.setPorREC(new Double(0));
            grabar.setPorRET(new Double(0));
            grabar.setImporte(importe);

        } else {
            grabar.setCuotaIVA(cuotaIVA);
            grabar.setCuotaREC(cuotaREC);
            grabar.setCuotaRET(cuotaRET);
            grabar.setPorIVA(porIVA);
            grabar.setPorREC(porREC);
            grabar.setPorRET(porRET);
            grabar.setImporte(importe);
            
            // The base is set only for received or issued entries, not for class "A".
            if (!(tipoApunte.equals("A"))) 
            {grabar.setBaseIVA(baseIVA);}
        }
        //CYLALIX Grabar SII
        
        grabar.setNumeroFraSII(numeroFraSII);
        // The SII values are copied onto every entry; apart from the number, description and
        // dates, they keep their defaults unless setters were used.
        grabar.setDescripcionFraSII(descripcionFraSII);
        grabar.setFraRecFecOriSII(fraRecFecOriSII);
        grabar.setFraRecFraOriSII(fraRecFraOriSII);
        grabar.setFraImpDocDuaSII(fraImpDocDuaSII);
        grabar.setFraImpCtaPrvSII(fraImpCtaPrvSII);
        grabar.setFraNorTipoSII(fraNorTipoSII);
        grabar.setFraNorClaveSII(fraNorClaveSII);
        grabar.setNifRepSII(nifRepSII);
        grabar.setMetMarSII(metMarSII);
        grabar.setMetImpSII(metImpSII);
        grabar.setTraMarSII(traMarSII);
        grabar.setTraImpSII(traImpSII);
        grabar.setDfiNifSII(dfiNifSII);
        grabar.setDfiNomSII(dfiNomSII);
        grabar.setAgrNinSII(agrNinSII);
        grabar.setAgrNfiSII(agrNfiSII);
        grabar.setAgrNdoSII(agrNdoSII);
        grabar.setEmitidaTercerosSII(emitidaTercerosSII);
        grabar.setVariosDestinatSII(variosDestinatSII);
        grabar.setCuponesDtosSII(cuponesDtosSII);
        grabar.setFecOpeSII(fecOpeSII);
        grabar.setFechaRegistroSII(fechaRegistroSII);
        grabar.setAmodClaveSII(amodClaveSII);
        grabar.setAmodSClaveSII(amodSClaveSII);
        grabar.setAmodNaturaSII(amodNaturaSII);
        grabar.setCuentaTesSII(cuentaTesSII);
        grabar.setReserva2SII(reserva2SII);
        
        return grabar;
    }
      
    
     /**
      * Looks up the ledger account for a NIF inside the customer or supplier range and returns it,
      * cut to digitosPC; when no account matches, it creates the next one after the last account
      * in the range.
      */
     public String obtenerCuentaCif(String cif, String que, String desc) throws SQLException
	{
		// Local result; it hides the field of the same name, which this method does not change.
		String cuenta = "";
		String desde = "";
		String hasta = "";
				
                LeerVCuentasA3 leecuenta = null;
		if (que.equalsIgnoreCase("RECIBIDA"))
		{desde = String.format ("%1$-12s","4000").substring(0,12).replace(" ","0");
		// RECIBIDA searches "400000000000" to "410199999999": "4000" right-padded with zeros to 12
		// and "4101" padded with nines.
		hasta = String.format ("%1$-12s","4101").substring(0,12).replace(" ","9");
		}
		else
		{desde = String.format ("%1$-12s","4300").substring(0,12).replace(" ","0");
		// Any other type searches "430000000000" to "430199999999".
		hasta = String.format ("%1$-12s","4301").substring(0,12).replace(" ","9");
		}
                try
                {
                    // Search by company, range, year as text and NIF; a failure is logged and
                    // leecuenta stays null.
                    leecuenta = new LeerVCuentasA3(this.codigoEmpresa, desde,hasta, String.valueOf(this.ejercicio), cif);
                }
                catch(Exception ex)
                {
                    Logger.getLogger(EnlazaImportador.class.getName()).log(Level.SEVERE, null, ex);
                }
		
		
		leecuenta.TraeCuentas();
		
		// The last account in the range is used both to check the NIF and as the base for
		// numbering a new one.
		LeerCuenta cuentaleida =  leecuenta.getUltimaCta(); 
		
		// The found account is reused only when its NIF matches the given one; a blank or
		// different NIF leads to a new account.
		if ((cuentaleida.getNif().equalsIgnoreCase("")) || (!cuentaleida.getNif().equalsIgnoreCase(cif)))
		{
			// cargar la nueva cuenta con el siguiente
			Double numerosiguiente = new Double(0);
			// Fallback number, e.g. with 9 digits "4000" becomes "400000000", plus 1 gives
			// 400000001 (430000001 for the customer range).
			if (que.equalsIgnoreCase("RECIBIDA"))
			{ numerosiguiente = Double.parseDouble(String.format ("%1$-" +this.digitosPC+"s","4000").substring(0,this.digitosPC).replace(" ","0"))+1;}
			else
			{ numerosiguiente = Double.parseDouble(String.format ("%1$-" +this.digitosPC+"s","4300").substring(0,this.digitosPC).replace(" ","0"))+1;}
		
			try
			{
			
			// Next after the last account: its four-digit cuenta plus the first digitosPC-4
			// characters of its subcuenta, plus 1, e.g. "4000" and "00012" give 400000013; any
			// exception keeps the fallback.
			numerosiguiente= Double.parseDouble(cuentaleida.getCuenta() + cuentaleida.getSubcuenta().substring(0,this.digitosPC-4))+1;
			}
			catch(Exception ex){}
			// intValue, then right-pad to digitosPC and cut, e.g. 400000013 gives "400000013";
			// grabaNuevaCuenta then registers it with an empty postal code.
			cuenta = String.format ("%1$-" +this.digitosPC+"s", String.valueOf(numerosiguiente.intValue()).replace(" ","0")).substring(0,this.digitosPC);
			// dar de alta la cuenta
			
			grabaNuevaCuenta (this.codigoEmpresa, this.ejercicio, cuenta, desc, que, cif,"");
			
		}
		else
		{
			// Recuperar la cuenta
			cuenta = cuentaleida.getCuenta() + cuentaleida.getSubcuenta();
		}
		// Both branches return the first digitosPC characters.
		return cuenta.substring(0,this.digitosPC);
		}
	
     /**
      * Registers a ledger account in A3: the first four characters become cuenta and the rest
      * subcuenta, with the NIF, name and postal code when a NIF is given.
      */
     public  void grabaNuevaCuenta (String codigoemp, int ano, String cuenta, String descr, String tipo, String cifcli,
			String cp) throws SQLException
	{
	// Works on a copy of the account text; it is split below.
	String cuentaContable = String.valueOf(cuenta);
		GrabaCuenta nuevaCuenta = new GrabaCuenta();
		// A non-empty NIF marks it as a customer or supplier account ("S") with NIF, name and
		// postal code; an empty one gives "N" and only the description.
		if (!cifcli.equalsIgnoreCase(""))
		{
		nuevaCuenta.setCuentaCliente("S");
		nuevaCuenta.setNif(cifcli);
		nuevaCuenta.setNombre(descr);
                nuevaCuenta.setPostal(cp);
		}
		else
		{
			nuevaCuenta.setCuentaCliente("N");
		}
		// "430000013" is split into "4300" and "00013"; the text needs at least four characters.
		nuevaCuenta.setCuenta(cuentaContable.substring(0,4));
		nuevaCuenta.setSubcuenta(cuentaContable.substring(4));
                nuevaCuenta.setDescripcion(descr);
                // The creation date is the instant captured in cal when this object was built.
                nuevaCuenta.setFechaAlta(cal.getTime());
                
                // The A3 account file is opened, positioned on the account, written and closed in
                // that order.
                CuentasA3 grabaCuenta =new CuentasA3(codigoemp, ano);
		grabaCuenta.abreA3();
		grabaCuenta.posLeeA3(String.valueOf(cuenta));
		grabaCuenta.GrabaCuenta(nuevaCuenta);
		grabaCuenta.cierraA3();
	}     
     
    /**
     * Metodo que obtiene un importe a partir de un String. El
     * formato del numero es importante numero: #.###,## Ejemplo de uso:
     * dImp("1.357,47");
     *
     * @param imp Recibe un numero en format: #.###,## Formato de entrada
     * String, que se va a convertir en double.
     * @return Devolver un Double con el importe.
     */
    private Double dImp(String imp)
    {

        // Spanish separators: comma for decimals, dot for thousands, so "1.357,47" reads as
        // 1357.47.
        DecimalFormatSymbols simbolo = new DecimalFormatSymbols();
        simbolo.setDecimalSeparator(',');
        simbolo.setGroupingSeparator('.');
        DecimalFormat formateador = new DecimalFormat("###,###.##", simbolo);

        BigDecimal bd = new BigDecimal(0);

        // Empty or blank input returns 0.
        if (imp.trim().length() > 0)
        {
            try
            {
                // A parse failure is logged and leaves 0; DecimalFormat.parse stops at the first
                // character it cannot read, so "12,5 EUR" gives 12.5.
                bd = GetBigDecimal.gbd(formateador.parse(imp.trim()));
            }
            catch (ParseException ex)
            {
                Logger.getLogger(EnlazaImportador.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return bd.doubleValue();
    }
    
    /**
     * Used here on single characters: a digit gives true, while ".", "-", letters and spaces make
     * Double.parseDouble throw and give false.
     */
    private boolean isNumeric(String cadena) {
         
        try {
            Double.parseDouble(cadena);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
}
   
    /**
     * @return the codigoEmpresa
     */
    public String getCodigoEmpresa()
    {
        return codigoEmpresa;
    }

    /**
     * @param codigoEmpresa the codigoEmpresa to set
     */
    public void setCodigoEmpresa(String codigoEmpresa)
    {
        // Company code used when the A3 entry writer is created and for account lookups and
        // creation; the constructor sets it from the header.
        this.codigoEmpresa = codigoEmpresa;
    }

    /**
     * @return the actividad
     */
    public int getActividad()
    {
        return actividad;
    }

    /**
     * @param actividad the actividad to set
     */
    public void setActividad(int actividad)
    {
        // The constructor already sets this from the header; generarApunteCompleto reads it when
        // it creates the writer.
        this.actividad = actividad;
    }

    /**
     * @return the ejercicio
     */
    public int getEjercicio()
    {
        return ejercicio;
    }

    /**
     * @param ejercicio the ejercicio to set
     */
    public void setEjercicio(int ejercicio)
    {
        // Year passed to the entry writer, the account search (as text) and account creation.
        this.ejercicio = ejercicio;
    }

    /**
     * @return the tipoOpercion
     */
    public String getTipoOpercion()
    {
        return tipoOpercion;
    }

    /**
     * @param tipoOpercion the tipoOpercion to set
     */
    public void setTipoOpercion(String tipoOpercion)
    {
        this.tipoOpercion = tipoOpercion;
    }

    /**
     * @return the numeroFactura
     */
    public String getNumeroFactura()
    {
        return numeroFactura;
    }

    /**
     * @param numeroFactura the numeroFactura to set
     */
    public void setNumeroFactura(String numeroFactura)
    {
        this.numeroFactura = numeroFactura;
    }

    /**
     * @return the refInterna
     */
    public String getRefInterna()
    {
        return refInterna;
    }

    /**
     * @param refInterna the refInterna to set
     */
    public void setRefInterna(String refInterna)
    {
        this.refInterna = refInterna;
    }

    /**
     * @return the fechaFra
     */
    public Date getFechaFra()
    {
        return fechaFra;
    }

    /**
     * @param fechaFra the fechaFra to set
     */
    public void setFechaFra(Date fechaFra)
    {
        // crearLineaVirtual replaces this with the header's invoice date on every entry.
        this.fechaFra = fechaFra;
    }

    /**
     * @return the cifFact
     */
    public String getCifFact()
    {
        return cifFact;
    }

    /**
     * @param cifFact the cifFact to set
     */
    public void setCifFact(String cifFact)
    {
        this.cifFact = cifFact;
    }

    /**
     * @return the nombreFact
     */
    public String getNombreFact()
    {
        return nombreFact;
    }

    /**
     * @param nombreFact the nombreFact to set
     */
    public void setNombreFact(String nombreFact)
    {
        this.nombreFact = nombreFact;
    }

    /**
     * @return the fecha
     */
    public Date getFecha()
    {
        return fecha;
    }

    /**
     * @param fecha the fecha to set
     */
    public void setFecha(Date fecha)
    {
        this.fecha = fecha;
    }

    /**
     * @return the fechaApunte
     */
    public Date getFechaApunte()
    {
        return fechaApunte;
    }

    /**
     * @param fechaApunte the fechaApunte to set
     */
    public void setFechaApunte(Date fechaApunte)
    {
        this.fechaApunte = fechaApunte;
    }

    /**
     * @return the fechaNueva
     */
    public Date getFechaNueva()
    {
        return fechaNueva;
    }

    /**
     * @param fechaNueva the fechaNueva to set
     */
    public void setFechaNueva(Date fechaNueva)
    {
        this.fechaNueva = fechaNueva;
    }

    /**
     * @return the cuenta
     */
    public String getCuenta()
    {
        return cuenta;
    }

    /**
     * @param cuenta the cuenta to set
     */
    public void setCuenta(String cuenta)
    {
        // crearLineaVirtual overwrites this with each entry's account.
        this.cuenta = cuenta;
    }

    /**
     * @return the contra
     */
    public String getContra()
    {
        return contra;
    }

    /**
     * @param contra the contra to set
     */
    public void setContra(String contra)
    {
        this.contra = contra;
    }

    /**
     * @return the contra1
     */
    public String getContra1()
    {
        return contra1;
    }

    /**
     * @param contra1 the contra1 to set
     */
    public void setContra1(String contra1)
    {
        this.contra1 = contra1;
    }

    /**
     * @return the contra2
     */
    public String getContra2()
    {
        return contra2;
    }

    /**
     * @param contra2 the contra2 to set
     */
    public void setContra2(String contra2)
    {
        this.contra2 = contra2;
    }

    /**
     * @return the descripcion
     */
    public String getDescripcion()
    {
        return descripcion;
    }

    /**
     * @param descripcion the descripcion to set
     */
    public void setDescripcion(String descripcion)
    {
        this.descripcion = descripcion;
    }

    /**
     * @return the departamento
     */
    public String getDepartamento()
    {
        return departamento;
    }

    /**
     * @param departamento the departamento to set
     */
    public void setDepartamento(String departamento)
    {
        this.departamento = departamento;
    }

    /**
     * @return the documento
     */
    public String getDocumento()
    {
        return documento;
    }

    /**
     * @param documento the documento to set
     */
    public void setDocumento(String documento)
    {
        this.documento = documento;
    }

    /**
     * @return the baseIVA
     */
    public Double getBaseIVA()
    {
        // Signed base of the last converted entry, after any sign inversion.
        return baseIVA;
    }

    /**
     * @param baseIVA the baseIVA to set
     */
    public void setBaseIVA(Double baseIVA)
    {
        this.baseIVA = baseIVA;
    }

    /**
     * @return the cuotaIVA
     */
    public Double getCuotaIVA()
    {
        return cuotaIVA;
    }

    /**
     * @param cuotaIVA the cuotaIVA to set
     */
    public void setCuotaIVA(Double cuotaIVA)
    {
        // For non-"I" received or issued entries crearLineaVirtual reloads this from the entry;
        // the value set here lasts until then.
        this.cuotaIVA = cuotaIVA;
    }

    /**
     * @return the cuotaREC
     */
    public Double getCuotaREC()
    {
        return cuotaREC;
    }

    /**
     * @param cuotaREC the cuotaREC to set
     */
    public void setCuotaREC(Double cuotaREC)
    {
        this.cuotaREC = cuotaREC;
    }

    /**
     * @return the cuotaRET
     */
    public Double getCuotaRET()
    {
        return cuotaRET;
    }

    /**
     * @param cuotaRET the cuotaRET to set
     */
    public void setCuotaRET(Double cuotaRET)
    {
        this.cuotaRET = cuotaRET;
    }

    /**
     * @return the porIVA
     */
    public Double getPorIVA()
    {
        return porIVA;
    }

    /**
     * @param porIVA the porIVA to set
     */
    public void setPorIVA(Double porIVA)
    {
        this.porIVA = porIVA;
    }

    /**
     * @return the porREC
     */
    public Double getPorREC()
    {
        return porREC;
    }

    /**
     * @param porREC the porREC to set
     */
    public void setPorREC(Double porREC)
    {
        this.porREC = porREC;
    }

    /**
     * @return the porRET
     */
    public Double getPorRET()
    {
        return porRET;
    }

    /**
     * @param porRET the porRET to set
     */
    public void setPorRET(Double porRET)
    {
        this.porRET = porRET;
    }

    /**
     * @return the digitosPC
     */
    public int getDigitosPC()
    {
        return digitosPC;
    }

    /**
     * @param digitosPC the digitosPC to set
     */
    public void setDigitosPC(int digitosPC)
    {
        // procesarHojaVirtual replaces this with the header's value, so it matters only for direct
        // calls to obtenerCuentaCif.
        this.digitosPC = digitosPC;
    }

    /**
     * @return the vuelta
     */
    public int getVuelta()
    {
        return vuelta;
    }

    /**
     * @param vuelta the vuelta to set
     */
    public void setVuelta(int vuelta)
    {
        this.vuelta = vuelta;
    }

    /**
     * @return the ejercicioAnt
     */
    public int getEjercicioAnt()
    {
        return ejercicioAnt;
    }

    /**
     * @param ejercicioAnt the ejercicioAnt to set
     */
    public void setEjercicioAnt(int ejercicioAnt)
    {
        this.ejercicioAnt = ejercicioAnt;
    }

    /**
     * @return the fechafact
     */
    public String getFechafact()
    {
        return fechafact;
    }

    /**
     * @param fechafact the fechafact to set
     */
    public void setFechafact(String fechafact)
    {
        this.fechafact = fechafact;
    }

    /**
     * @return the cliente
     */
    public String getCliente()
    {
        return cliente;
    }

    /**
     * @param cliente the cliente to set
     */
    public void setCliente(String cliente)
    {
        this.cliente = cliente;
    }

    /**
     * @return the tipoIMU
     */
    public String getTipoIMU()
    {
        return tipoIMU;
    }

    /**
     * @param tipoIMU the tipoIMU to set
     */
    public void setTipoIMU(String tipoIMU)
    {
        this.tipoIMU = tipoIMU;
    }

    /**
     * @return the operacion
     */
    public String getOperacion()
    {
        return operacion;
    }

    /**
     * @param operacion the operacion to set
     */
    public void setOperacion(String operacion)
    {
        this.operacion = operacion;
    }

    /**
     * @return the tipoApunte
     */
    public String getTipoApunte()
    {
        return tipoApunte;
    }

    /**
     * @param tipoApunte the tipoApunte to set
     */
    public void setTipoApunte(String tipoApunte)
    {
        this.tipoApunte = tipoApunte;
    }

    /**
     * @return the origenApunte
     */
    public String getOrigenApunte()
    {
        return origenApunte;
    }

    /**
     * @param origenApunte the origenApunte to set
     */
    public void setOrigenApunte(String origenApunte)
    {
        this.origenApunte = origenApunte;
    }

    /**
     * @return the numOrden
     */
    public int getNumOrden()
    {
        return numOrden;
    }

    /**
     * @param numOrden the numOrden to set
     */
    public void setNumOrden(int numOrden)
    {
        this.numOrden = numOrden;
    }

    /**
     * @return the tipoImporte
     */
    public String getTipoImporte()
    {
        return tipoImporte;
    }

    /**
     * @param tipoImporte the tipoImporte to set
     */
    public void setTipoImporte(String tipoImporte)
    {
        this.tipoImporte = tipoImporte;
    }

    /**
     * @return the importe
     */
    public Double getImporte()
    {
        // Signed amount of the last converted entry, after any sign inversion.
        return importe;
    }

    /**
     * @param importe the importe to set
     */
    public void setImporte(Double importe)
    {
        this.importe = importe;
    }

    /**
     * @return the vaAIVA
     */
    public String getVaAIVA()
    {
        return vaAIVA;
    }

    /**
     * @param vaAIVA the vaAIVA to set
     */
    public void setVaAIVA(String vaAIVA)
    {
        this.vaAIVA = vaAIVA;
    }

    /**
     * @return the qBase
     */
    public int getqBase()
    {
        return qBase;
    }

    /**
     * @param qBase the qBase to set
     */
    public void setqBase(int qBase)
    {
        this.qBase = qBase;
    }

    /**
     * @return the nroFactura
     */
    public String getNroFactura()
    {
        return nroFactura;
    }

    /**
     * @param nroFactura the nroFactura to set
     */
    public void setNroFactura(String nroFactura)
    {
        this.nroFactura = nroFactura;
    }

    /**
     * @return the fraAbono
     */
    public String getFraAbono()
    {
        return fraAbono;
    }

    /**
     * @param fraAbono the fraAbono to set
     */
    public void setFraAbono(String fraAbono)
    {
        // The header branch of procesarHojaVirtual overwrites this with "F" or "R".
        this.fraAbono = fraAbono;
    }

    /**
     * @return the impreso
     */
    public String getImpreso()
    {
        return impreso;
    }

    /**
     * @param impreso the impreso to set
     */
    public void setImpreso(String impreso)
    {
        // Reset to "347" at the start of every non-zero invoice and then derived again.
        this.impreso = impreso;
    }

    /**
     * @return the operacionIVA
     */
    public int getOperacionIVA()
    {
        return operacionIVA;
    }

    /**
     * @param operacionIVA the operacionIVA to set
     */
    public void setOperacionIVA(int operacionIVA)
    {
        // Selects the form code in procesarHojaVirtual; the entries themselves take the header's
        // IVA operation.
        this.operacionIVA = operacionIVA;
    }

    /**
     * @return the productoIVA
     */
    public String getProductoIVA()
    {
        return productoIVA;
    }

    /**
     * @param productoIVA the productoIVA to set
     */
    public void setProductoIVA(String productoIVA)
    {
        this.productoIVA = productoIVA;
    }

    /**
     * @return the refBase
     */
    public String getRefBase()
    {
        return refBase;
    }

    /**
     * @param refBase the refBase to set
     */
    public void setRefBase(String refBase)
    {
        this.refBase = refBase;
    }

    /**
     * @return the punteo
     */
    public String getPunteo()
    {
        return punteo;
    }

    /**
     * @param punteo the punteo to set
     */
    public void setPunteo(String punteo)
    {
        this.punteo = punteo;
    }

    /**
     * @return the prorrata
     */
    public String getProrrata()
    {
        return prorrata;
    }

    /**
     * @param prorrata the prorrata to set
     */
    public void setProrrata(String prorrata)
    {
        this.prorrata = prorrata;
    }

    /**
     * @return the vaIva
     */
    public String getVaIva()
    {
        return vaIva;
    }

    /**
     * @param vaIva the vaIva to set
     */
    public void setVaIva(String vaIva)
    {
        this.vaIva = vaIva;
    }

    /**
     * @return the reserva
     */
    public String getReserva()
    {
        return reserva;
    }

    /**
     * @param reserva the reserva to set
     */
    public void setReserva(String reserva)
    {
        this.reserva = reserva;
    }

    /**
     * @return the fact
     */
    public String getFact()
    {
        return fact;
    }

    /**
     * @param fact the fact to set
     */
    public void setFact(String fact)
    {
        this.fact = fact;
    }

    /**
     * @return the doble
     */
    public int getDoble()
    {
        return doble;
    }

    /**
     * @param doble the doble to set
     */
    public void setDoble(int doble)
    {
        this.doble = doble;
    }

    /**
     * @return the coniva
     */
    public boolean isConiva()
    {
        return coniva;
    }

    /**
     * @param coniva the coniva to set
     */
    public void setConiva(boolean coniva)
    {
        this.coniva = coniva;
    }

    /**
     * @return the texto
     */
    public String getTexto()
    {
        return texto;
    }

    /**
     * @param texto the texto to set
     */
    public void setTexto(String texto)
    {
        this.texto = texto;
    }

    /**
     * @return the operIva
     */
    public int getOperIva()
    {
        return operIva;
    }

    /**
     * @param operIva the operIva to set
     */
    public void setOperIva(int operIva)
    {
        this.operIva = operIva;
    }

    /**
     * @return the columnaAnalitica
     */
    public int getColumnaAnalitica()
    {
        return columnaAnalitica;
    }

    /**
     * @param columnaAnalitica the columnaAnalitica to set
     */
    public void setColumnaAnalitica(int columnaAnalitica)
    {
        this.columnaAnalitica = columnaAnalitica;
    }

    /**
     * @return the numeroFraSII
     */
    public String getNumeroFraSII()
    {
        return numeroFraSII;
    }

    /**
     * @param numeroFraSII the numeroFraSII to set
     */
    public void setNumeroFraSII(String numeroFraSII)
    {
        // crearLineaVirtual overwrites this with each entry's document number.
        this.numeroFraSII = numeroFraSII;
    }

    /**
     * @return the descripcionFraSII
     */
    public String getDescripcionFraSII()
    {
        return descripcionFraSII;
    }

    /**
     * @param descripcionFraSII the descripcionFraSII to set
     */
    public void setDescripcionFraSII(String descripcionFraSII)
    {
        this.descripcionFraSII = descripcionFraSII;
    }

    /**
     * @return the fraRecFecOriSII
     */
    public Date getFraRecFecOriSII()
    {
        return fraRecFecOriSII;
    }

    /**
     * @param fraRecFecOriSII the fraRecFecOriSII to set
     */
    public void setFraRecFecOriSII(Date fraRecFecOriSII)
    {
        // Copied unchanged onto every entry written afterwards.
        this.fraRecFecOriSII = fraRecFecOriSII;
    }

    /**
     * @return the fraRecFraOriSII
     */
    public String getFraRecFraOriSII()
    {
        return fraRecFraOriSII;
    }

    /**
     * @param fraRecFraOriSII the fraRecFraOriSII to set
     */
    public void setFraRecFraOriSII(String fraRecFraOriSII)
    {
        this.fraRecFraOriSII = fraRecFraOriSII;
    }

    /**
     * @return the fraImpDocDuaSII
     */
    public String getFraImpDocDuaSII()
    {
        return fraImpDocDuaSII;
    }

    /**
     * @param fraImpDocDuaSII the fraImpDocDuaSII to set
     */
    public void setFraImpDocDuaSII(String fraImpDocDuaSII)
    {
        this.fraImpDocDuaSII = fraImpDocDuaSII;
    }

    /**
     * @return the fraImpCtaPrvSII
     */
    public String getFraImpCtaPrvSII()
    {
        return fraImpCtaPrvSII;
    }

    /**
     * @param fraImpCtaPrvSII the fraImpCtaPrvSII to set
     */
    public void setFraImpCtaPrvSII(String fraImpCtaPrvSII)
    {
        this.fraImpCtaPrvSII = fraImpCtaPrvSII;
    }

    /**
     * @return the fraNorTipoSII
     */
    public String getFraNorTipoSII()
    {
        return fraNorTipoSII;
    }

    /**
     * @param fraNorTipoSII the fraNorTipoSII to set
     */
    public void setFraNorTipoSII(String fraNorTipoSII)
    {
        this.fraNorTipoSII = fraNorTipoSII;
    }

    /**
     * @return the fraNorClaveSII
     */
    public String getFraNorClaveSII()
    {
        return fraNorClaveSII;
    }

    /**
     * @param fraNorClaveSII the fraNorClaveSII to set
     */
    public void setFraNorClaveSII(String fraNorClaveSII)
    {
        this.fraNorClaveSII = fraNorClaveSII;
    }

    /**
     * @return the nifRepSII
     */
    public String getNifRepSII()
    {
        return nifRepSII;
    }

    /**
     * @param nifRepSII the nifRepSII to set
     */
    public void setNifRepSII(String nifRepSII)
    {
        this.nifRepSII = nifRepSII;
    }

    /**
     * @return the metMarSII
     */
    public String getMetMarSII()
    {
        return metMarSII;
    }

    /**
     * @param metMarSII the metMarSII to set
     */
    public void setMetMarSII(String metMarSII)
    {
        this.metMarSII = metMarSII;
    }

    /**
     * @return the metImpSII
     */
    public String getMetImpSII()
    {
        return metImpSII;
    }

    /**
     * @param metImpSII the metImpSII to set
     */
    public void setMetImpSII(String metImpSII)
    {
        this.metImpSII = metImpSII;
    }

    /**
     * @return the traMarSII
     */
    public String getTraMarSII()
    {
        return traMarSII;
    }

    /**
     * @param traMarSII the traMarSII to set
     */
    public void setTraMarSII(String traMarSII)
    {
        this.traMarSII = traMarSII;
    }

    /**
     * @return the traImpSII
     */
    public String getTraImpSII()
    {
        return traImpSII;
    }

    /**
     * @param traImpSII the traImpSII to set
     */
    public void setTraImpSII(String traImpSII)
    {
        this.traImpSII = traImpSII;
    }

    /**
     * @return the dfiNifSII
     */
    public String getDfiNifSII()
    {
        return dfiNifSII;
    }

    /**
     * @param dfiNifSII the dfiNifSII to set
     */
    public void setDfiNifSII(String dfiNifSII)
    {
        this.dfiNifSII = dfiNifSII;
    }

    /**
     * @return the dfiNomSII
     */
    public String getDfiNomSII()
    {
        return dfiNomSII;
    }

    /**
     * @param dfiNomSII the dfiNomSII to set
     */
    public void setDfiNomSII(String dfiNomSII)
    {
        this.dfiNomSII = dfiNomSII;
    }

    /**
     * @return the agrNinSII
     */
    public String getAgrNinSII()
    {
        return agrNinSII;
    }

    /**
     * @param agrNinSII the agrNinSII to set
     */
    public void setAgrNinSII(String agrNinSII)
    {
        this.agrNinSII = agrNinSII;
    }

    /**
     * @return the agrNfiSII
     */
    public String getAgrNfiSII()
    {
        return agrNfiSII;
    }

    /**
     * @param agrNfiSII the agrNfiSII to set
     */
    public void setAgrNfiSII(String agrNfiSII)
    {
        this.agrNfiSII = agrNfiSII;
    }

    /**
     * @return the agrNdoSII
     */
    public String getAgrNdoSII()
    {
        return agrNdoSII;
    }

    /**
     * @param agrNdoSII the agrNdoSII to set
     */
    public void setAgrNdoSII(String agrNdoSII)
    {
        this.agrNdoSII = agrNdoSII;
    }

    /**
     * @return the emitidaTercerosSII
     */
    public String getEmitidaTercerosSII()
    {
        return emitidaTercerosSII;
    }

    /**
     * @param emitidaTercerosSII the emitidaTercerosSII to set
     */
    public void setEmitidaTercerosSII(String emitidaTercerosSII)
    {
        this.emitidaTercerosSII = emitidaTercerosSII;
    }

    /**
     * @return the variosDestinatSII
     */
    public String getVariosDestinatSII()
    {
        return variosDestinatSII;
    }

    /**
     * @param variosDestinatSII the variosDestinatSII to set
     */
    public void setVariosDestinatSII(String variosDestinatSII)
    {
        this.variosDestinatSII = variosDestinatSII;
    }

    /**
     * @return the cuponesDtosSII
     */
    public String getCuponesDtosSII()
    {
        return cuponesDtosSII;
    }

    /**
     * @param cuponesDtosSII the cuponesDtosSII to set
     */
    public void setCuponesDtosSII(String cuponesDtosSII)
    {
        this.cuponesDtosSII = cuponesDtosSII;
    }

    /**
     * @return the fecOpeSII
     */
    public Date getFecOpeSII()
    {
        return fecOpeSII;
    }

    /**
     * @param fecOpeSII the fecOpeSII to set
     */
    public void setFecOpeSII(Date fecOpeSII)
    {
        this.fecOpeSII = fecOpeSII;
    }

    /**
     * @return the fechaRegistroSII
     */
    public Date getFechaRegistroSII()
    {
        return fechaRegistroSII;
    }

    /**
     * @param fechaRegistroSII the fechaRegistroSII to set
     */
    public void setFechaRegistroSII(Date fechaRegistroSII)
    {
        // crearLineaVirtual overwrites this with each entry's date.
        this.fechaRegistroSII = fechaRegistroSII;
    }

    /**
     * @return the amodClaveSII
     */
    public String getAmodClaveSII()
    {
        return amodClaveSII;
    }

    /**
     * @param amodClaveSII the amodClaveSII to set
     */
    public void setAmodClaveSII(String amodClaveSII)
    {
        this.amodClaveSII = amodClaveSII;
    }

    /**
     * @return the amodSClaveSII
     */
    public String getAmodSClaveSII()
    {
        return amodSClaveSII;
    }

    /**
     * @param amodSClaveSII the amodSClaveSII to set
     */
    public void setAmodSClaveSII(String amodSClaveSII)
    {
        this.amodSClaveSII = amodSClaveSII;
    }

    /**
     * @return the amodNaturaSII
     */
    public String getAmodNaturaSII()
    {
        return amodNaturaSII;
    }

    /**
     * @param amodNaturaSII the amodNaturaSII to set
     */
    public void setAmodNaturaSII(String amodNaturaSII)
    {
        this.amodNaturaSII = amodNaturaSII;
    }

    /**
     * @return the cuentaTesSII
     */
    public String getCuentaTesSII()
    {
        return cuentaTesSII;
    }

    /**
     * @param cuentaTesSII the cuentaTesSII to set
     */
    public void setCuentaTesSII(String cuentaTesSII)
    {
        this.cuentaTesSII = cuentaTesSII;
    }

    /**
     * @return the reserva2SII
     */
    public String getReserva2SII()
    {
        return reserva2SII;
    }

    /**
     * @param reserva2SII the reserva2SII to set
     */
    public void setReserva2SII(String reserva2SII)
    {
        this.reserva2SII = reserva2SII;
    }

    /**
     * @return the iDebe
     */
    public Double getiDebe()
    {
        // Debit of the last converted entry as received, before the other side was zeroed.
        return iDebe;
    }

    /**
     * @param iDebe the iDebe to set
     */
    public void setiDebe(Double iDebe)
    {
        this.iDebe = iDebe;
    }

    /**
     * @return the iHaber
     */
    public Double getiHaber()
    {
        return iHaber;
    }

    /**
     * @param iHaber the iHaber to set
     */
    public void setiHaber(Double iHaber)
    {
        this.iHaber = iHaber;
    }

    /**
     * @return the ga
     */
    public ArrayList<GrabaAnalitica> getGa()
    {
        return ga;
    }

    /**
     * @param ga the ga to set
     */
    public void setGa(ArrayList<GrabaAnalitica> ga)
    {
        // The list set here is emptied at the start of every generarApunteCompleto call, so its
        // contents do not reach a posting.
        this.ga = ga;
    }

    /**
     * @return the apunte
     */
    public ApuntesA3 getApunte()
    {
        return apunte;
    }

    /**
     * @param apunte the apunte to set
     */
    public void setApunte(ApuntesA3 apunte)
    {
        // Replaced by a new writer at every generarApunteCompleto call.
        this.apunte = apunte;
    }

    /**
     * @return the formatoFecha
     */
    public SimpleDateFormat getFormatoFecha()
    {
        return formatoFecha;
    }

    /**
     * @param formatoFecha the formatoFecha to set
     */
    public void setFormatoFecha(SimpleDateFormat formatoFecha)
    {
        // Affects trace file names only for later calls; the constructor has already used the
        // current format.
        this.formatoFecha = formatoFecha;
    }

    /**
     * @return the formato2
     */
    public SimpleDateFormat getFormato2()
    {
        return formato2;
    }

    /**
     * @param formato2 the formato2 to set
     */
    public void setFormato2(SimpleDateFormat formato2)
    {
        this.formato2 = formato2;
    }

    /**
     * @return the formato
     */
    public SimpleDateFormat getFormato()
    {
        return formato;
    }

    /**
     * @param formato the formato to set
     */
    public void setFormato(SimpleDateFormat formato)
    {
        this.formato = formato;
    }

    /**
     * @return the formato3
     */
    public SimpleDateFormat getFormato3()
    {
        return formato3;
    }

    /**
     * @param formato3 the formato3 to set
     */
    public void setFormato3(SimpleDateFormat formato3)
    {
        this.formato3 = formato3;
    }

    /**
     * @return the montaconcep
     */
    public int getMontaconcep()
    {
        return montaconcep;
    }

    /**
     * @param montaconcep the montaconcep to set
     */
    public void setMontaconcep(int montaconcep)
    {
        this.montaconcep = montaconcep;
    }

    /**
     * @return the clase
     */
    public String getClase()
    {
        return clase;
    }

    /**
     * @param clase the clase to set
     */
    public void setClase(String clase)
    {
        // procesarHojaVirtual sets this again from the operation type of each non-zero invoice.
        this.clase = clase;
    }

    /**
     * @return the conError
     */
    public boolean isConError()
    {
        return conError;
    }

    /**
     * @param conError the conError to set
     */
    public void setConError(boolean conError)
    {
        // The only way to clear the error flag once a posting has failed.
        this.conError = conError;
    }

    /**
     * @return the wFraAbono
     */
    public String getwFraAbono()
    {
        return wFraAbono;
    }

    /**
     * @param wFraAbono the wFraAbono to set
     */
    public void setwFraAbono(String wFraAbono)
    {
        this.wFraAbono = wFraAbono;
    }

    /**
     * @return the url
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * @return the cif
     */
    public String getCif()
    {
        return cif;
    }

    /**
     * @param cif the cif to set
     */
    public void setCif(String cif)
    {
        this.cif = cif;
    }

    /**
     * @return the nombre
     */
    public String getNombre()
    {
        return nombre;
    }

    /**
     * @param nombre the nombre to set
     */
    public void setNombre(String nombre)
    {
        this.nombre = nombre;
    }
    
    
    
}
