/*
 * Imports invoice rows from spreadsheet files into accounting entries written through the cylalix
 * A3 classes, and all of its work starts from the constructor. The constructor reads a settings
 * file of folders and 1-based column numbers. It then walks every entry in the pending folder,
 * converting text or CSV input to a workbook first, and sends each sheet named RECIBIDAS or
 * EMITIDAS to procesarHojaVirtual. That method groups a dated row and up to two matching rows
 * after it into one invoice and collects ApuntesVirtuales lines for it, which
 * generarApunteCompleto numbers I/M/U and writes through crearLineaVirtual and grabar. Most
 * working values live in instance fields shared by these methods, so an invoice must be written
 * before the next one is parsed. Each input file is finally renamed into the imported folder, or
 * into the errors folder when conError was set anywhere.
 */
package brinotra;

import cylalix.api.GrabaAnalitica;
import cylalix.api.GrabaApunte;
import cylalix.api.GrabaCuenta;
import cylalix.dat.LeerCuenta;
import cylalix.lk.ApuntesA3;
import cylalix.lk.CuentasA3;
import cylalix.lk.LeerVCuentasA3;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import jxl.Sheet;
import jxl.Workbook;

/**
 * Holds one import run as mutable state: configuration read once in the constructor, then
 * per-invoice values that procesarHojaVirtual fills and that crearLineaVirtual and grabar read
 * back, so an instance handles one invoice at a time.
 */
public class ImportadorPlantillaExcel1 {

    int vuelta = 0;
    /**
     * Company code taken from each file name and zero-padded to five digits, e.g. "123.xls" gives
     * "00123"; it is passed to every A3 reader and writer used for that file.
     */
    String codigoEmpresa = "";
    /**
     * Activity number handed unchanged to each ApuntesA3 that generarApunteCompleto creates.
     */
    int actividad = 101;
    /**
     * Year of the dated row being read; ejercicioAnt keeps the first year seen in the current file
     * (reset to 0 per file), and a dated row with a different year is rejected.
     */
    int ejercicio = 0;
    int ejercicioAnt = 0;
    private String url = "C:\\";
    private String fechafact = "";
    private String cif = "";
    private String nombre = "";
    private String cliente = "";
    /**
     * Date of the current invoice, built from the date column with the time of day left at the
     * moment of parsing; copied into each ApuntesVirtuales of that invoice.
     */
    private java.util.Date fecha = new java.util.Date();
    private String tipoIMU = " ";
    private String operacion = " ";
    private java.util.Date fechaApunte = new java.util.Date();
    private java.util.Date fechaNueva = new java.util.Date();
    private String tipoApunte = "A";
    private String origenApunte = "X";
    private int numOrden = 0;
    private String tipoImporte = " ";
    /**
     * Party account of the current invoice: the columnaNIFoCuenta cell when it is all digits,
     * otherwise the account found or created by obtenerCuentaCif. crearLineaVirtual later
     * overwrites it with each line's own account before grabar reads it.
     */
    private String cuenta = "";
    /**
     * Counterpart accounts for the three base slots; all start as the party account and are
     * replaced by the counterpart cell of the row that supplies that slot when that cell has text.
     */
    private String contra = "";
    private String contra1 = "";
    private String contra2 = "";
    private Double importe = new Double(0);
    private String descripcion = "";
    private String departamento = "";
    private String documento = "";
    private String vaAIVA = " ";
    /**
     * Slot number, 1 to 3, of the line being written; grabar uses it to choose which numbered base
     * and tax fields to send.
     */
    private int qBase = 0;
    /**
     * Slot-1 tax amounts read from the dated row. grabar sends these numbered fields, not the
     * values stored on the ApuntesVirtuales, so they must still hold the invoice's data when
     * generarApunteCompleto runs.
     */
    private Double cuotaIVA1 = new Double(0);
    private Double cuotaREC1 = new Double(0);
    private Double cuotaRET1 = new Double(0);
    /**
     * Unnumbered tax values copied from the line in crearLineaVirtual; they take part only in the
     * sign handling there and are not what grabar sends.
     */
    private Double cuotaIVA = new Double(0);
    private Double cuotaREC = new Double(0);
    private Double cuotaRET = new Double(0);
    private Double porIVA1 = new Double(0);
    private Double porREC1 = new Double(0);
    private Double porRET1 = new Double(0);
    private Double porIVA = new Double(0);
    private Double porREC = new Double(0);
    private Double porRET = new Double(0);
    /**
     * Slot-2 values: amounts are zeroed for each dated row, then filled from the base-2 columns
     * or, in a multi-row invoice, from the next row with the same number.
     */
    private Double cuotaIVA2 = new Double(0);
    private Double cuotaREC2 = new Double(0);
    private Double cuotaRET2 = new Double(0);
    private Double porIVA2 = new Double(0);
    private Double porREC2 = new Double(0);
    private Double porRET2 = new Double(0);
    /**
     * Slot-3 values: filled from the base-3 columns, from the second following row in a three-row
     * invoice, or from the row that the doble 3 case moves into slot 3.
     */
    private Double cuotaIVA3 = new Double(0);
    private Double cuotaREC3 = new Double(0);
    private Double cuotaRET3 = new Double(0);
    private Double porIVA3 = new Double(0);
    private Double porREC3 = new Double(0);
    private Double porRET3 = new Double(0);
    private String nroFactura = "0";
    /**
     * Invoice kind sent to GrabaApunte: "F" by default, "R" when wFraAbono is "R", and "A" from
     * the sign handling in crearLineaVirtual.
     */
    private String fraAbono = " ";
    /**
     * Form code chosen per dated row from operacionIVA and, in the retention case, from the
     * retention rate; each dated row starts from "347".
     */
    private String impreso = " ";
    /**
     * Operation type of the current invoice: 1 unless the operIva column holds a number, whose
     * integer part is used.
     */
    private int operacionIVA = 0;
    private String productoIVA = " ";
    private String refBase = "";
    /**
     * Gross totals per slot. baseIVA1 ends up as the whole invoice total posted on the party
     * account, while baseIVA2 and baseIVA3 produce extra party lines only when they remain
     * non-zero.
     */
    private Double baseIVA1 = new Double(0);
    private Double baseIVA2 = new Double(0);
    private Double baseIVA3 = new Double(0);
    /**
     * Net bases per slot, posted on the counterpart accounts; procesarHojaVirtual makes a negative
     * base positive, and grabar negates the field again for invoices marked "R".
     */
    private Double base1 = new Double(0);
    private Double base2 = new Double(0);
    private Double base3 = new Double(0);
    private Double baseIVA = new Double(0);
    private String refInterna = " ";
    private String punteo = " ";
    private String prorrata = " ";
    private String vaIva = "";
    private java.util.Date fechaFra = new java.util.Date();
    private String reserva = " ";

    /**
     * Invoice number of the current dated row, cut to its last 10 characters; becomes numdoc on
     * every line of the invoice.
     */
    private String fact = "";
    List<String> listacif = new ArrayList<String>();
    List<String> listanombres = new ArrayList<String>();
    List<String> listacp = new ArrayList<String>();

    /**
     * How the current dated row was merged with the rows after it: 0 single row, 1 one more row
     * where both rows carry a positive IVA cuota, 2 two more rows, 3 one more matching row without
     * that double cuota. It also decides how many rows are skipped afterwards.
     */
    int doble = 0;
    boolean coniva = false;
    /**
     * Length of generated account numbers, read from the settings file; obtenerCuentaCif pads and
     * cuts new and reused accounts to this length.
     */
    int digitosPC = 8;
    

    /**
     * When non-zero, grabar lower-cases tipoApunte on every line it builds.
     */
    int convierteCuenta = 0;
    /**
     * Row and column settings are 0-based after the constructor subtracts 1 from the file's
     * 1-based numbers. An index of 0, whether read as 1 or left by a failed parse, makes the many
     * "> 0" tests treat that column as absent.
     */
    int filaEmpieza = 0;
    int columnaTipo = 0;
    int columnaFecha = 0;
    int columnaNumero = 0;
    int columnaNIFoCuenta = 0;
    int columnaNombre = 0;
    int columnaCuentaContrapartida = 0;
    int columnaBase1 = 0;

    int columnacuotaiva1 = 0;
    int columnaporiva1 = 0;
    int columnaporRecequiv1 = 0;
    int columnaBase2 = 0;
    int columnacuotaiva2 = 0;
    int columnaporiva2 = 0;
    int columnaporRecequiv2 = 0;
    int columnaBase3 = 0;
    int columnacuotaiva3 = 0;
    int columnaporiva3 = 0;
    int columnaporRecequiv3 = 0;

    int columnaporretencion = 0;
    int columnatexto = 0;
    String texto = "";

    /**
     * Column index of the operation type; its cell, when not blank, sets operacionIVA for the row.
     */
    int operIva = 0;
    /**
     * Column of the analytic department; when set, every line carries that cell as departamento
     * and generarApunteCompleto requests analytic breakdown "S".
     */
    int columnaAnalitica = 0;

    /**
     * SII values attached by grabar only when sii is true; crearLineaVirtual fills the number,
     * description and the two dates, and the others keep these initial values.
     */
    private String numeroFraSII = " ";
    private String descripcionFraSII = " ";
    private java.util.Date fraRecFecOriSII = new java.util.Date();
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
    private java.util.Date fecOpeSII = new java.util.Date();
    private java.util.Date fechaRegistroSII = new java.util.Date();
    private String amodClaveSII = " ";
    private String amodSClaveSII = " ";
    private String amodNaturaSII = " ";
    private String cuentaTesSII = " ";
    private String reserva2SII = " ";

    //Datos adicionales campo SII
    boolean sii;

    /**
     * Signed debe and haber of the line being written, captured before crearLineaVirtual zeroes
     * the unused side on the line.
     */
    private Double iDebe = new Double(0);
    private Double iHaber = new Double(0);

    /**
     * Analytic list passed to each new ApuntesA3; generarApunteCompleto empties it before creating
     * the writer for an invoice.
     */
    ArrayList<GrabaAnalitica> ga = new ArrayList<GrabaAnalitica>();

    /**
     * A3 writer for the current invoice, rebuilt by generarApunteCompleto for each invoice.
     */
    ApuntesA3 apunte;
    
    


    SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat formato2 = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat formato3 = new SimpleDateFormat("dd/MM/yy");

    private int montaconcep = 0;
    /**
     * Entry class of the current invoice: "A" when the tipo column holds A, otherwise "R" on a
     * RECIBIDAS sheet and "E" on an EMITIDAS sheet.
     */
    String clase = "";
            /**
             * Set by any failed row, sheet, year check or entry write of the current file; reset
             * per file, and decides whether the file is moved to the imported or the errors
             * folder.
             */
            boolean conError = false;
    /**
     * Set to "R" when an invoice total is negative and to "" when positive, for non-A entries
     * only; generarApunteCompleto and crearLineaVirtual read it to mark the invoice "R". Reset at
     * the start of each sheet.
     */
    String wFraAbono="";
    /**
     * Current row index, kept as a field so generarApunteCompleto can hand it to
     * ApuntesA3.setFila; procesarHojaVirtual advances it by more than one to skip merged rows.
     */
    int fila=0;
    
    /**
     * Runs the whole import: settings first, then every pending file in turn. The sii flag is kept
     * for grabarAA3 and for the SII fields in grabar.
     */
    public ImportadorPlantillaExcel1(boolean sii) {
        this.sii = sii;
        
        String rutaFicherosEstaPendientes = "";
        String rutaFicherosEstaImportados = "";
        String rutaFicherosEstaErrores = "";

        try {

            System.out.println(System.getProperty("user.dir"));
            BufferedReader buf;
            try {
                // The settings file is looked up in the working directory first and then at the
                // fixed path; only a failure of the second reaches the outer catch, which shows a
                // dialog and ends the process.
                buf = new BufferedReader(new FileReader(System.getProperty("user.dir") + "\\PropiedadesImpExcel.txt"));
            } catch (Exception fu) {
                buf = new BufferedReader(new FileReader("C:\\ImportacionECO\\PropiedadesImpExcel.txt"));
            }

            // LogProceso.txt is created anew here without append, so each run starts a fresh log;
            // every later write reopens it in append mode.
            File fic2 = new File("LogProceso.txt");
            BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2));
            String separador = System.getProperty("line.separator");
            buf2.write("Comienza importacion "  + separador);
            buf2.close();
            
            // Each settings line is a fixed-width label followed by its value, so the value is
            // taken from a fixed substring offset and a label of another length needs a matching
            // offset. These first five lines are required: a missing or bad one ends the process
            // through the outer catch.
            rutaFicherosEstaPendientes = buf.readLine().substring(27);
            rutaFicherosEstaImportados = buf.readLine().substring(27);
            rutaFicherosEstaErrores = buf.readLine().substring(24);
            digitosPC = Integer.parseInt(buf.readLine().substring(10));

            montaconcep = Integer.parseInt(buf.readLine().substring(6));

            // From here each line is optional: a missing line or a non-number leaves the field at
            // 0. A bad line is still consumed, so the file must keep this exact order of lines.
            try {
                convierteCuenta = Integer.parseInt(buf.readLine().substring(16));

            } catch (Exception ee) {

            }

            try {

                // Stored 0-based, so a file value of 3 means sheet row or column index 2.
                filaEmpieza = Integer.parseInt(buf.readLine().substring(12)) - 1;
            } catch (Exception ee) {

            }
            try {

                columnaTipo = Integer.parseInt(buf.readLine().substring(5)) - 1;
            } catch (Exception ee) {
            }
            try {
                columnaFecha = Integer.parseInt(buf.readLine().substring(6)) - 1;
            } catch (Exception ee) {
            }
            try {
                columnaNumero = Integer.parseInt(buf.readLine().substring(7)) - 1;
            } catch (Exception ee) {
            }
            try {
                columnaNIFoCuenta = Integer.parseInt(buf.readLine().substring(11)) - 1;
            } catch (Exception ee) {
            }
            try {
                columnaNombre = Integer.parseInt(buf.readLine().substring(7)) - 1;
            } catch (Exception ee) {
            }
            try {
                columnaCuentaContrapartida = Integer.parseInt(buf.readLine().substring(20)) - 1;
            } catch (Exception ee) {
            }

            try {
                columnaBase1 = Integer.parseInt(buf.readLine().substring(6)) - 1;
            } catch (Exception ee) {
            }
            try {
                columnacuotaiva1 = Integer.parseInt(buf.readLine().substring(10)) - 1;
            } catch (Exception ee) {
            }
            try {
                columnaporiva1 = Integer.parseInt(buf.readLine().substring(8)) - 1;
            } catch (Exception ee) {
            }
            try {
                columnaporRecequiv1 = Integer.parseInt(buf.readLine().substring(11)) - 1;
            } catch (Exception ee) {

            }
            try {
                columnaBase2 = Integer.parseInt(buf.readLine().substring(6)) - 1;
            } catch (Exception ee) {
            }
            try {
                columnacuotaiva2 = Integer.parseInt(buf.readLine().substring(10)) - 1;
            } catch (Exception ee) {
            }
            try {
                columnaporiva2 = Integer.parseInt(buf.readLine().substring(8)) - 1;
            } catch (Exception ee) {
            }
            try {
                columnaporRecequiv2 = Integer.parseInt(buf.readLine().substring(11)) - 1;
            } catch (Exception ee) {

            }

            try {
                columnaBase3 = Integer.parseInt(buf.readLine().substring(6)) - 1;
            } catch (Exception ee) {
            }
            try {
                columnacuotaiva3 = Integer.parseInt(buf.readLine().substring(10)) - 1;
            } catch (Exception ee) {
            }
            try {
                columnaporiva3 = Integer.parseInt(buf.readLine().substring(8)) - 1;
            } catch (Exception ee) {
            }
            try {
                // This label is read from offset 13, not 11 as for the first two rec-equivalence
                // columns.
                columnaporRecequiv3 = Integer.parseInt(buf.readLine().substring(13)) - 1;
            } catch (Exception ee) {

            }

            try {
                columnaporretencion = Integer.parseInt(buf.readLine().substring(13)) - 1;
            } catch (Exception ee) {
            }
            try {
                columnatexto = Integer.parseInt(buf.readLine().substring(6)) - 1;
            } catch (Exception ee) {
            }
            try {
                operIva = Integer.parseInt(buf.readLine().substring(8)) - 1;
            } catch (Exception ee) {
            }
            try {
                columnaAnalitica = Integer.parseInt(buf.readLine().substring(10)) - 1;
            } catch (Exception ee) {
            }
            buf.close();

        } catch (Exception ff) {
            JOptionPane.showMessageDialog(null, "ERROR EN PROPIEDADES.TXT");
            System.exit(0);

        }

        // Timestamp suffix for renamed files; cal is read once before the loop, so every file of a
        // run gets the same suffix.
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yy_HH_mm_ss");
        Calendar cal = java.util.Calendar.getInstance();

        File directorio = new File(rutaFicherosEstaPendientes);

        // Every entry of the pending folder is treated as an input file; an empty folder skips
        // both the loop and the final log line.
        File[] archivos = directorio.listFiles();
        if (archivos.length != 0) {

            for (File fich : archivos) {

                // revisa may turn a text or CSV file into a new workbook and delete the original,
                // so fichero, the converted path, is used from here on while fich keeps the
                // original name for the log and the new file name.
                String nFichero = revisa(fich.getAbsolutePath());
                File fichero = new File(nFichero);
                // Per-file state is reset here: the error flag and the first-year check start over
                // for each file.
                conError = false;
                ejercicioAnt = 0;
                try {
                    
                    File fic2 = new File("LogProceso.txt");
                    BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                    String separador = System.getProperty("line.separator");
                    buf2.write("Importando fichero " + fich.getName() + separador );
                    buf2.close();
                    
                } catch (Exception e) {
                    
                }

                try {

                    Workbook archivo;
                

                    archivo = Workbook.getWorkbook(new File(nFichero));

                    archivo.getSheet(0);

                    Sheet[] listahojas = archivo.getSheets();
                    int i = 0;
                    // The company code is the file name minus its last four characters, parsed as
                    // an integer and zero-padded to five digits; a non-numeric name throws and
                    // sends the file to the errors folder.
                    codigoEmpresa = fichero.getName().substring(0,fichero.getName().length()-4);
                    codigoEmpresa = String.format("%05d", Integer.parseInt(codigoEmpresa.trim())); 

                    // Sheets are processed in workbook order; a failure in one marks the file as
                    // failed but later sheets are still processed.
                    while (i < listahojas.length) {
                        try {
                            Sheet hoja = listahojas[i];

                            // Only sheets named RECIBIDAS or EMITIDAS, in any case, are imported;
                            // other sheets are skipped without marking an error, while an empty
                            // sheet with one of these names marks the file as failed.
                            System.out.println("HOJA : " + hoja.getName());
                            //PROCESAR HOJA COMO VIRTUAL
                            if(hoja.getName().equalsIgnoreCase("RECIBIDAS")||hoja.getName().equalsIgnoreCase("EMITIDAS")){
                                int numfilas = hoja.getRows();
                                if (numfilas == 0) {
                                //VACIA
                                System.out.println("No tramitar hoja " + listahojas[i].getName());
                                i++;
                                conError=true;
                                continue;
                            }
                                procesarHojaVirtual(hoja,false);
                            
                            }else{
                            System.out.println("No tramitar hoja " + listahojas[i].getName());
                            i++;
                            continue;
                            }
                            
                            
                            
                            
                        } catch (Exception f) {
                            System.out.println("NO TRAMITADA Hoja " + listahojas[i].getName());
                            conError=true;
                            
                        }
                        i++;

                    }

                    archivo.close();
                    // Files are renamed, not copied: the new name is the original name plus the
                    // timestamp plus ".xls", in the imported folder when no error was flagged and
                    // in the errors folder otherwise; renameTo's result is only printed.
                    if (!conError) {

                        File ficnuevo=new File(rutaFicherosEstaImportados + fich.getName()+sdf.format(cal.getTime()) + ".xls");
                        boolean renom=fichero.renameTo(ficnuevo);
                        
                             System.out.println("Se cambio de carpeta el fichero : " +renom+" || "+ fichero.getAbsoluteFile() +" - "+ficnuevo.getAbsoluteFile());

                    } else {
                        File ficnuevo=new File(rutaFicherosEstaErrores + fich.getName()+sdf.format(cal.getTime()) + ".xls");                                                
                        boolean renom=fichero.renameTo(ficnuevo);
                             System.out.println("Se cambio de carpeta el fichero : " +renom+" || "+ fichero.getAbsoluteFile() +" - "+ficnuevo.getAbsoluteFile());
                    }

                } catch (Exception fik) {
                    // A failure opening or reading the workbook, or building the company code,
                    // logs the file name and also moves the file to the errors folder.
                    System.out.println("Error en fichero " + fichero.getName());
                    try {
                    
                    File fic2 = new File("LogProceso.txt");
                    BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                    String separador = System.getProperty("line.separator");
                    buf2.write("Error en fichero :" + fichero.getName() + "|" + separador);
                    buf2.close();
                    File ficnuevo=new File(rutaFicherosEstaErrores + fich.getName()+sdf.format(cal.getTime()) + ".xls");                                                
                        boolean renom=fichero.renameTo(ficnuevo);
                             System.out.println("Se cambio de carpeta el fichero : " +renom+" || "+ fichero.getAbsoluteFile() +" - "+ficnuevo.getAbsoluteFile());
                    
                } catch (Exception e) {
                    
                }
                    
                    
                }

            }
            try {
                    
                    // The closing log line is written only when the pending folder had at least
                    // one entry.
                    File fic2 = new File("LogProceso.txt");
                    BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                    System.getProperty("line.separator");
                    buf2.write("Proceso terminado");
                    buf2.close();
                } catch (Exception e) {
                    
                }
            

            System.out.println("TERMINADA PLANTILLA EXCEL");
        }

    }
    
     /**
      * Walks one sheet from filaEmpieza, treating each row with a date as the start of an invoice
      * and merging up to two following rows of the same invoice into it. Lines for an invoice
      * accumulate in listaap and are written when the next dated row appears or when the sheet
      * ends, because the write reads the shared fields this method has just filled.
      */
     private void procesarHojaVirtual(Sheet hoja,boolean coniva) throws SQLException {
    int numfilas = hoja.getRows();
            String fechaleida = "";
            int suma = 0;
            ArrayList<ApuntesVirtuales> listaap = new ArrayList<ApuntesVirtuales>();
            ArrayList<ApuntesVirtuales> listaapB = new ArrayList<ApuntesVirtuales>();
            // A new sheet starts without a credit-note marker from the previous sheet.
            wFraAbono="";
            for (fila = filaEmpieza; fila < numfilas; fila++) {
            // doble and suma count the extra rows this dated row consumes; they drive the skip at
            // the end of the loop body.
            doble=0;
            suma=0;
            try {
                // Solo las filas con fecha abren una factura nueva
                if (hoja.getCell(columnaFecha, fila).getContents()!=null && !hoja.getCell(columnaFecha, fila).getContents().equalsIgnoreCase("")) {
                    fechaleida = hoja.getCell(columnaFecha, fila).getContents().toString();
                if (fechaleida.trim().length() == 0) {
                    continue;
                }
                // The previous invoice is written before any shared field is overwritten by this
                // row; its lines are then replaced by fresh lists.
                if(!listaap.isEmpty()){
                  //Grabar asiento
                  generarApunteCompleto(listaap,listaapB);
                
                }
                listaap= new ArrayList<ApuntesVirtuales>();
                listaapB= new ArrayList<ApuntesVirtuales>();

                // Date text must be day/month/year separated by slashes; a two-digit year gains
                // 2000. Any other layout throws, and the row is logged as an error.
                String[] campos = fechaleida.split("/");

                int dia = Integer.parseInt(campos[0]);
                int mes = Integer.parseInt(campos[1]);
                int ano = Integer.parseInt(campos[2]);
                if (ano < 2000) {
                    ano += 2000;

                }

                // Only year, month and day are set, so the time of day stays that of the moment of
                // parsing.
                java.util.Calendar calendario = java.util.GregorianCalendar.getInstance();
                calendario.set(java.util.Calendar.YEAR, ano);
                calendario.set(java.util.Calendar.MONTH, mes - 1);
                calendario.set(java.util.Calendar.DATE, dia);

                fecha =  calendario.getTime();
                ejercicio= ano;
                // Slot-2 and slot-3 amounts are cleared for each invoice; slot-1 amounts and all
                // rates are not, so a rate column that is not configured keeps a value from an
                // earlier invoice.
                cuotaIVA2 = cuotaIVA3 = cuotaREC2 = cuotaREC3 = cuotaRET2 = cuotaRET3 = base2 = base3 = baseIVA2 = baseIVA3 = 0.0;
                
                
                //COLUMNA FACTURA
                fact = hoja.getCell(columnaNumero, fila).getContents();
                 // The first dated row fixes the file's year; a later dated row with another year
                 // is logged, shown in a dialog and marks the file as failed, and the loop moves
                 // on to the next row without building its lines.
                 if(ejercicioAnt==0){
                    ejercicioAnt=ejercicio;
                }else{
                    
                    if(ejercicioAnt != ejercicio){
                        File fic2 = new File("LogProceso.txt");
                        BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                        String separador = System.getProperty("line.separator");
                        buf2.write("Factura con ejercicio distinto al inicial " + fact + separador);
                        buf2.close();
                        JOptionPane.showMessageDialog(null, "Factura con ejercicio distinto al inicial " + fact);
                        conError=true;
                        continue;
                    }
                }
                // Numbers longer than 10 characters keep their last 10, e.g. "ABCDEFGHIJKL"
                // becomes "CDEFGHIJKL".
                int lg = fact.trim().length();
                if (lg > 10) {
                    fact = hoja.getCell(columnaNumero, fila).getContents().substring((lg) - 10);
                }
                //COLUMNA CIF
                cif = hoja.getCell(columnaNIFoCuenta, fila).getContents();
                 // nombre is reused later by crearLineaVirtual for built descriptions and by
                 // obtenerCuentaCif as the name of a new account.
                 nombre = hoja.getCell(columnaNombre, fila).getContents();
                 cuenta = hoja.getCell(columnaNIFoCuenta, fila).getContents();

                //sacar si es cif letras
                boolean escif = false;
                    // Any character that isNumeric rejects (for single characters, anything but a
                    // digit) means the value needs an account lookup; an all-digit value is used
                    // directly as the account.
                    for ( int x = 0; x < cuenta.trim().length(); x++) {
                        if (!isNumeric(cuenta.substring(x, x + 1))) {
                            escif = true;
                            break;
                        }
                    }
                    if(escif){
                //Añadir Cuenta Nif
                cuenta = obtenerCuentaCif(cif, hoja.getName(),nombre);
                    }
                    // All three counterpart slots start as the party account itself; a counterpart
                    // column at index 0 means none, and an empty cell keeps the party account.
                    contra = cuenta;
                    contra1 = contra;
                    contra2 = contra;
                    
                    if(columnaCuentaContrapartida>0){
                        if(hoja.getCell(columnaCuentaContrapartida, fila).getContents().toString().trim().length()>0){
                        contra = hoja.getCell(columnaCuentaContrapartida, fila).getContents();
                        contra1=contra;
                        contra2=contra;
                    }
                    }
                   
                    // Each optional column is read only when its index is positive.
                    // Rec-equivalence cuotas are derived from the slot's base rather than read,
                    // e.g. base 200 at 5.2 gives 10.4.
                    if (columnaporiva1>0) {
                        porIVA1 = dImp(hoja.getCell(columnaporiva1, fila).getContents());
                    }if (columnacuotaiva1>0) {
                        cuotaIVA1 = dImp(hoja.getCell(columnacuotaiva1, fila).getContents());
                    }if(columnaporiva2>0){
                        porIVA2 = dImp(hoja.getCell(columnaporiva2, fila).getContents());
                    }if(columnacuotaiva2>0){
                        cuotaIVA2 = dImp(hoja.getCell(columnacuotaiva2, fila).getContents());
                    }if(columnaporiva3>0){
                        porIVA3 = dImp(hoja.getCell(columnaporiva3, fila).getContents());
                    }if(columnacuotaiva3>0)  {
                        cuotaIVA3 = dImp(hoja.getCell(columnacuotaiva3, fila).getContents());
                    }if(columnaporRecequiv1>0) {
                        porREC1 = dImp(hoja.getCell(columnaporRecequiv1, fila).getContents());
                    }if(columnaBase1>0) {
                        cuotaREC1 = dImp(hoja.getCell(columnaBase1, fila).getContents()) * porREC1 / 100;
                    }if(columnaporRecequiv2>0){
                        porREC2 = dImp(hoja.getCell(columnaporRecequiv2, fila).getContents());
                    }if(columnaBase2>0){
                        cuotaREC2 = dImp(hoja.getCell(columnaBase2, fila).getContents()) * porREC2 / 100;
                    }if (columnaporRecequiv3>0) {
                        porREC3 = dImp(hoja.getCell(columnaporRecequiv3, fila).getContents());
                    }if(columnaBase3>0) {
                        cuotaREC3 = dImp(hoja.getCell(columnaBase3, fila).getContents()) * porREC3 / 100;
                    }

                    //Si solamente hay base
                    baseIVA1 = dImp(hoja.getCell(columnaBase1, fila).getContents());
                    base1 = dImp(hoja.getCell(columnaBase1, fila).getContents());
                    if (columnaBase2>0) {
                        baseIVA2 = dImp(hoja.getCell(columnaBase2, fila).getContents());
                        base2 = dImp(hoja.getCell(columnaBase2, fila).getContents());
                    }if(columnaBase3>0) {
                        baseIVA3 = dImp(hoja.getCell(columnaBase3, fila).getContents());
                        base3 = dImp(hoja.getCell(columnaBase3, fila).getContents());
                    }
                    

                    //MIRAR SI HAY RETENCION
                    
                     if (columnaporretencion>0) {
                     // A single retention column supplies the rate for all three slots, each
                     // applied to its own base: base 1000 at 15 gives a cuotaRET1 of 150.
                     porRET1 = dImp(hoja.getCell(columnaporretencion, fila).getContents());
                     }
                     if (columnaporretencion>0) {
                     cuotaRET1 = dImp(hoja.getCell(columnaBase1, fila).getContents()) * porRET1 / 100;
                     }
                     if (columnaporretencion>0) {
                     porRET2 = dImp(hoja.getCell(columnaporretencion, fila).getContents());
                     }
                     if (columnaBase2>0) {
                     cuotaRET2 = dImp(hoja.getCell(columnaBase2, fila).getContents()) * porRET2 / 100;
                     }
                     if (columnaporretencion>0) {
                     porRET3 = dImp(hoja.getCell(columnaporretencion, fila).getContents());
                     }
                     if (columnaBase3>0) {
                     cuotaRET3 = dImp(hoja.getCell(columnaBase3, fila).getContents()) * porRET3 / 100;
                     }
                    
                     // Each dated row starts with operation 1 and form "347"; an operation cell of
                     // 3 selects "349", and 8 selects "349S" on RECIBIDAS or "349B" on EMITIDAS.
                     // The cell is parsed as a decimal and truncated, so "8.0" counts as 8.
                     operacionIVA = 1;
                     impreso="347";
                     if (operIva>0) {
                     if(hoja.getCell(operIva, fila).getContents().trim().length()>0){
                     Double tIVA = Double.parseDouble(hoja.getCell(operIva, fila).getContents().trim());

                     operacionIVA = tIVA.intValue();
                     if (operacionIVA == 3) {
                     impreso="349";
                                    }
                     
                     if (operacionIVA == 8) {
                     
                     if (hoja.getName().equalsIgnoreCase("RECIBIDAS")) {
                                        impreso="349S";
                                    }

                     if (hoja.getName().equalsIgnoreCase("EMITIDAS")) {
                                        impreso="349B";
                                    }
                                }
                     }

                    }
                     doble=0;
                     suma=0;
                     // Entry class: "A" when the tipo column holds A in any case, otherwise taken
                     // from the sheet name.
                     if (hoja.getCell(columnaTipo, fila).getContents()!=null&&hoja.getCell(columnaTipo, fila).getContents().toString().equalsIgnoreCase("A")) { //APertura
                     clase="A";
                     }else{
                    //Diferir si es compra o venta
                        if (hoja.getName().equalsIgnoreCase("RECIBIDAS")){
                             
                             clase="R";
                        }
                        if (hoja.getName().equalsIgnoreCase("EMITIDAS")){
                             clase="E";
                         } 
                     }
                     
                     
                    // A slot-1 IVA rate of 19, 15 or 1 is moved into the retention rate and the
                    // slot-1 IVA is cleared. When the next row has the same number, the retention
                    // cuota is taken on that row's base, and if that row's rate is not one of
                    // these three values its rate, base and cuota become slot 1; suma then skips
                    // that row.
                    if (porIVA1.intValue() == 19 || porIVA1==15|| porIVA1==1) {
                        porRET1 = porIVA1;
                        porIVA1 = 0.0;
                        cuotaIVA1 = 0.0;
                        // la fila siguiente es de la misma factura
                        boolean mismaFactura = fila < numfilas - 1 && hoja.getCell(columnaNumero, fila).getContents().trim().equals(hoja.getCell(columnaNumero, fila + 1).getContents().trim());
                        // mismaFactura compares only the number cells of this row and the next;
                        // the last row of the sheet never has a next one.
                        if (mismaFactura) {
                            cuotaRET1 = dImp(hoja.getCell(columnaBase1, fila + 1).getContents()) * porRET1 / 100;
                        }
                        // impreso now follows the retention rate: 1 or 19 give "110G" and 15 gives
                        // "115D"; any other rate leaves the value set above.
                        switch (porRET1.intValue()) {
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

                        int lineas = hoja.getRows() - 1;
                        if (fila + 1 <= lineas) {
                           
                            if (columnaporiva1>0) {
                            if (mismaFactura) {
                                
                                porIVA2 = dImp(hoja.getCell(columnaporiva1, fila + 1).getContents());
                                if (porIVA2.intValue() != 19 &&porIVA2!= 15&&porIVA2 != 1) {
                                    porIVA1 = dImp(hoja.getCell(columnaporiva1, fila + 1).getContents());
                                    porIVA2 = 0.0;
                                    cuotaIVA2 = 0.0;

                                    baseIVA1 = dImp(hoja.getCell(columnaBase1, fila + 1).getContents());
                                    cuotaIVA1 = dImp(hoja.getCell(columnacuotaiva1, fila + 1).getContents());
                                 
                                }
                                suma = 1;
                            }
                            }

                        }

                    }
                    
                    //Ahora para compras y ventas
                    int lineas = hoja.getRows() - 1;
                    // Rows of class R or E look ahead: the next row joins this invoice when
                    // number, date and columnaNIFoCuenta cells match and at least one of the two
                    // rows has a rate other than blank or "0". A number column at index 0 disables
                    // the look-ahead.
                    if(!clase.equals("A")){//Hay dos vueltas
                        if (fila + 1 <= lineas) {
                            
                            if(columnaNumero>0){
                            if (hoja.getCell(columnaNumero, fila).getContents().trim().equals(hoja.getCell(columnaNumero, fila + 1).getContents().trim())
                                    && hoja.getCell(columnaFecha, fila).getContents().trim().equals(hoja.getCell(columnaFecha, fila + 1).getContents().trim())
                                    && hoja.getCell(columnaNIFoCuenta, fila).getContents().trim().equals(hoja.getCell(columnaNIFoCuenta, fila + 1).getContents().trim())) {
                                if ((hoja.getCell(columnaporiva1, fila).getContents().trim().length() > 0 && !hoja.getCell(columnaporiva1, fila).getContents().trim().equals("0"))
                                        || (hoja.getCell(columnaporiva1, fila + 1).getContents().trim().length() > 0 && !hoja.getCell(columnaporiva1, fila + 1).getContents().trim().equals("0"))) {
                                    //IVA/REC O RET multi
                                    if(columnacuotaiva1>0&&dImp(hoja.getCell(columnacuotaiva1, fila).getContents())>0&&dImp(hoja.getCell(columnacuotaiva1, fila + 1).getContents())>0){
                                    
                                    // Both rows carry IVA: the next row becomes slot 2 and its
                                    // gross amount is added to the party total, e.g. 100 + 21 here
                                    // and 50 + 10.5 next give baseIVA1 181.5. baseIVA2 is zeroed
                                    // so slot 2 gets no separate party line, only a counterpart
                                    // line.
                                    doble=1;
                                    baseIVA1 = baseIVA1 +cuotaIVA1 + cuotaREC1-cuotaRET1+ 
                                            dImp(hoja.getCell(columnaBase1, fila + 1).getContents()) 
                                            +dImp(hoja.getCell(columnacuotaiva1, fila + 1).getContents())                                            
                                            +dImp(hoja.getCell(columnaBase1, fila + 1).getContents())*dImp(hoja.getCell(columnaporRecequiv1, fila + 1).getContents())/100
                                            -dImp(hoja.getCell(columnaBase1, fila + 1).getContents())*dImp(hoja.getCell(columnaporretencion, fila + 1).getContents())/100;
                                            
                                    baseIVA2 = 0.0;
                                    porIVA2 = dImp(hoja.getCell(columnaporiva1, fila + 1).getContents());
                                    cuotaIVA2 = dImp(hoja.getCell(columnacuotaiva1, fila + 1).getContents());
                                    
                                    porREC2 = dImp(hoja.getCell(columnaporRecequiv1, fila + 1).getContents());
                                    cuotaREC2 = dImp(hoja.getCell(columnaBase1, fila + 1).getContents()) * porREC2 / 100;
                                    base2=dImp(hoja.getCell(columnaBase1, fila + 1).getContents());
                                    
                                    porRET2 = dImp(hoja.getCell(columnaporretencion, fila + 1).getContents());
                                    cuotaRET2 = dImp(hoja.getCell(columnaBase1, fila + 1).getContents()) * porRET2 / 100;
                                    //Actualizar    
                                    if(columnaCuentaContrapartida>0){
                                    if(hoja.getCell(columnaCuentaContrapartida, fila + 1).getContents().toString().trim().length()>0){
                                    contra1 = hoja.getCell(columnaCuentaContrapartida, fila + 1).getContents();
                                    }
                                    }
                                    }else{
                                        //Si cambia de cuenta restar importes
                                        doble=3;
                                    // Only this row lacks IVA: the next row's base, cuota and
                                    // counterpart become slot 1, this row's base moves to slot 3
                                    // on contra2, and the party total covers both, e.g. 40 without
                                    // IVA here and 100 + 21 next give 161.
                                    if(columnacuotaiva1>0&&dImp(hoja.getCell(columnacuotaiva1, fila + 1).getContents())>0&&dImp(hoja.getCell(columnacuotaiva1, fila).getContents())==0){
                                        //SI TIENE IVA NO PUEDE TENER 2C
                                        baseIVA1 = dImp(hoja.getCell(columnaBase1, fila + 1).getContents());
                                        base1=dImp(hoja.getCell(columnaBase1, fila + 1).getContents());
                                        cuotaIVA1 = dImp(hoja.getCell(columnacuotaiva1, fila + 1).getContents());
                                        contra=hoja.getCell(columnaCuentaContrapartida, fila + 1).getContents();
                                        baseIVA2 = 0.0;
                                        cuotaIVA2=0.0;
                                        baseIVA3 = dImp(hoja.getCell(columnaBase1, fila ).getContents());//Fila anterior
                                        base3=dImp(hoja.getCell(columnaBase1, fila ).getContents());
                                        baseIVA1 = baseIVA1 +cuotaIVA1 + cuotaREC1-cuotaRET1+ 
                                               baseIVA2 + baseIVA3+cuotaIVA2+cuotaIVA3+cuotaREC2+cuotaREC3-cuotaRET2-cuotaRET3;
                                            
                                        if(hoja.getCell(columnaCuentaContrapartida, fila).getContents().toString().trim().length()>0){
                                        contra2=hoja.getCell(columnaCuentaContrapartida, fila).getContents();
                                        }
                                        
                                    }else{
                                        doble=3;
                                    // Only the next row lacks IVA: its base becomes slot 3 and is
                                    // added to the party total, with its counterpart cell, when
                                    // not empty, as contra2.
                                    if(columnacuotaiva1>0&&dImp(hoja.getCell(columnacuotaiva1, fila + 1).getContents())==0&&dImp(hoja.getCell(columnacuotaiva1, fila).getContents())>0){
                                        //Realmente estamos en el campo de anterior cuando habia dos
                                        baseIVA3 = dImp(hoja.getCell(columnaBase1, fila + 1).getContents());
                                        base3=dImp(hoja.getCell(columnaBase1, fila + 1).getContents());
                                        baseIVA1 = baseIVA1 +cuotaIVA1 + cuotaREC1-cuotaRET1+ 
                                                baseIVA2 + baseIVA3+cuotaIVA2+cuotaIVA3+cuotaREC2+cuotaREC3-cuotaRET2-cuotaRET3;
                                           
                                        if(hoja.getCell(columnaCuentaContrapartida, fila + 1).getContents().toString().trim().length()>0){
                                        contra2=hoja.getCell(columnaCuentaContrapartida, fila + 1).getContents();
                                        }
                                        }
                                    }
                                    }
                                    
                                }

                            }
                                
                                // After a two-row IVA merge, a third row with the same number and
                                // date is folded in as slot 3 and raises doble to 2; the
                                // columnaNIFoCuenta cell is not compared for this row.
                                if((fila + 2) <= lineas&&doble==1){
                                if(hoja.getCell(columnaNumero, fila).getContents().trim().equals(hoja.getCell(columnaNumero, fila + 2).getContents().trim())
                                    && hoja.getCell(columnaFecha, fila).getContents().trim().equals(hoja.getCell(columnaFecha, fila + 2).getContents().trim())){
                            doble=2;
                            
                            baseIVA1 = baseIVA1  
                                            +dImp(hoja.getCell(columnaBase1, fila + 2).getContents()) 
                                            +dImp(hoja.getCell(columnacuotaiva1, fila + 2).getContents())                                            
                                            +dImp(hoja.getCell(columnaBase1, fila + 2).getContents())*dImp(hoja.getCell(columnaporRecequiv1, fila + 2).getContents())/100
                                            -dImp(hoja.getCell(columnaBase1, fila + 2).getContents())*dImp(hoja.getCell(columnaporretencion, fila + 2).getContents())/100;
                                    baseIVA3 = 0.0;
                                    // Slot 3 takes its rate, cuota, rec-equivalence and retention
                                    // from the third row, all computed on that row's base as for
                                    // slot 2.
                                    porIVA3 = dImp(hoja.getCell(columnaporiva1, fila + 2).getContents());
                                    cuotaIVA3 = dImp(hoja.getCell(columnacuotaiva1, fila + 2).getContents());
                                    
                                    porREC3 = dImp(hoja.getCell(columnaporRecequiv1, fila + 2).getContents());
                                    cuotaREC3 = dImp(hoja.getCell(columnaBase1, fila + 2).getContents()) * porREC3 / 100;
                                    base3=dImp(hoja.getCell(columnaBase1, fila + 2).getContents());
                                    
                                    porRET3 = dImp(hoja.getCell(columnaporretencion, fila + 2).getContents());
                                    cuotaRET3 = dImp(hoja.getCell(columnaBase1, fila + 2).getContents()) * porRET3 / 100;
                                    if(columnaCuentaContrapartida>0){
                                    if(hoja.getCell(columnaCuentaContrapartida, fila + 2).getContents().toString().trim().length()>0){
                                    contra2 = hoja.getCell(columnaCuentaContrapartida, fila + 2).getContents();
                                                }
                                            }
                                    
                            
                        }
                                
                                }
                            
                            
                        }
                        }
                    }
                   
                    
                    // For a single row outside operations 3, 4 and 8, baseIVA1 becomes the gross
                    // total of all slots, e.g. base 100 + IVA 21 − retention 15 = 106; for those
                    // three operations it stays the bare base.
                    if(doble==0&&operacionIVA!=3&&operacionIVA!=4&&operacionIVA!=8){
                            baseIVA1 =baseIVA1 +cuotaIVA1 + cuotaREC1-cuotaRET1+
                                            baseIVA2 + baseIVA3+cuotaIVA2+cuotaIVA3+cuotaREC2+cuotaREC3-cuotaRET2-cuotaRET3;
                    }
                    
                    
                    //Si es Apuntadora
                     if (hoja.getCell(columnaTipo, fila).getContents()!=null&&hoja.getCell(columnaTipo, fila).getContents().toString().equalsIgnoreCase("A")) { //APertura
                     clase="A";
                     }else{
                    //Diferir si es compra o venta
                        if (hoja.getName().equalsIgnoreCase("RECIBIDAS")){
                             
                             clase="R";
                        }
                        if (hoja.getName().equalsIgnoreCase("EMITIDAS")){
                             clase="E";
                         } 
                     }
                    // Party line: the gross total on the party account. On RECIBIDAS a positive
                    // total goes to haber and a negative one to debe as a positive amount;
                    // EMITIDAS does the reverse. The total's sign also sets wFraAbono.
                    if(baseIVA1!=0){
                        ApuntesVirtuales apunt = new ApuntesVirtuales();
                        apunt.setFecha(fecha);
                        apunt.setCuenta(cuenta);
                        try {
                        apunt.setNumdoc(fact);
                        } catch (Exception e) {
                        }
                        apunt.setClase(clase);
                        
                        Double impor=new Double(0);
                        impor=baseIVA1;
                        
                        // A entries leave wFraAbono as it was set by an earlier invoice of the
                        // sheet.
                        if(!clase.equals("A")){
                            if(impor>0){
                                wFraAbono="";
                            }else{
                                wFraAbono="R";
                            }    
                        }
                        apunt.setDebe(new Double(0));
                        apunt.setHaber(new Double(0));

                        if (hoja.getName().equalsIgnoreCase("RECIBIDAS")) {
                            if (impor > 0) {
                                apunt.setHaber(impor);

                            } else {
                                apunt.setDebe(impor * -1);

                            }

                        } else {
                            if (impor > 0) {
                                apunt.setDebe(impor);

                            } else {
                                apunt.setHaber(impor * -1);

                            }

                        }
                        if(columnaAnalitica>0){
                        apunt.setDepartamento(hoja.getCell(columnaAnalitica, fila).getContents());
                        }
                        if(columnatexto>0){
                            apunt.setDescrip(hoja.getCell(columnatexto, fila).getContents().toString());
                        }
                        // qBase 1 ties this line to slot 1; when present it is first in the list
                        // and so becomes the "I" line, for which grabar sends the line's own
                        // amount.
                        apunt.setqBase(1);
                        listaap.add(apunt);
                        
                    
                    }
                    
                    // Extra party line for slot 2's gross amount, created only when baseIVA2 was
                    // not zeroed by a merge.
                    if(baseIVA2!=0){
                        ApuntesVirtuales apunt2 = new ApuntesVirtuales();
                        apunt2.setFecha(fecha);
                        apunt2.setCuenta(cuenta);
                        try {
                        apunt2.setNumdoc(fact);
                        } catch (Exception e) {
                        }
                        // The "U" set here is replaced when generarApunteCompleto numbers the
                        // lines.
                        apunt2.setTipo("U");
                        apunt2.setClase(clase);
                        
                        Double impor=baseIVA2+cuotaIVA2+cuotaREC2-cuotaRET2;
                        
                        
                        //IPORTE Y BASEIVA
                        apunt2.setDebe(new Double(0));
                        apunt2.setHaber(new Double(0));

                        if (hoja.getName().equalsIgnoreCase("RECIBIDAS")) {
                            if (impor > 0) {
                                apunt2.setHaber(impor);

                            } else {
                                apunt2.setDebe(impor * -1);

                            }

                        } else {
                            if (impor > 0) {
                                apunt2.setDebe(impor);

                            } else {
                                apunt2.setHaber(impor * -1);

                            }

                        }
                        if(columnatexto>0){
                            apunt2.setDescrip(hoja.getCell(columnatexto, fila).getContents().toString());
                        }
                        apunt2.setqBase(2);
                        if(columnaAnalitica>0){
                        apunt2.setDepartamento(hoja.getCell(columnaAnalitica, fila).getContents());
                        }                        
                        
                        listaap.add(apunt2);
                        
                    
                    }
                    
                    // Extra party line for slot 3's gross amount; in the doble 3 case it goes on
                    // contra2 and on the opposite side from a normal party line.
                    if(baseIVA3!=0){
                        ApuntesVirtuales apunt3 = new ApuntesVirtuales();
                        apunt3.setFecha(fecha);
                        apunt3.setCuenta(cuenta);
                        if(doble==3){//Otra cuenta
                        apunt3.setCuenta(contra2);    
                        }
                        try {
                        apunt3.setNumdoc(fact);
                        } catch (Exception e) {
                        }
                        apunt3.setTipo("U");
                        apunt3.setClase(clase);
                        Double impor=baseIVA3+cuotaIVA3+cuotaREC3-cuotaRET3;
                        
                        
                        apunt3.setDebe(new Double(0));
                        apunt3.setHaber(new Double(0));

                        // Comparing the two booleans with != acts as exclusive or: RECIBIDAS
                        // without doble 3, or EMITIDAS with doble 3, posts a positive amount to
                        // haber.
                        if (hoja.getName().equalsIgnoreCase("RECIBIDAS") != (doble == 3)) {
                           
                            if (impor > 0) {
                                apunt3.setHaber(impor);

                            } else {
                                apunt3.setDebe(impor * -1);

                            }

                        } else {
                            if (impor > 0) {
                                apunt3.setDebe(impor);

                            } else {
                                apunt3.setHaber(impor * -1);

                            }

                        }
                        if(columnatexto>0){
                            apunt3.setDescrip(hoja.getCell(columnatexto, fila).getContents().toString());
                        }
                        apunt3.setqBase(3);
                        if(columnaAnalitica>0){
                        apunt3.setDepartamento(hoja.getCell(columnaAnalitica, fila).getContents());
                        }
                        listaap.add(apunt3);
                        
                    
                    }

                    //BASE PRINCIPAL
                    if (((doble == 1||doble==2||doble==3) && cuotaIVA1!=0) || (doble == 0 && baseIVA1!=0)) {
                        // Counterpart line for slot 1 on contra with the net base, on the side
                        // opposite the party line; it needs a non-zero slot-1 cuota after a merge,
                        // or a non-zero total for a single row.
                        ApuntesVirtuales apunt4 = new ApuntesVirtuales();
                        try {
                        apunt4.setNumdoc(fact);
                        } catch (Exception e) {
                        }
                        apunt4.setFecha(fecha);
                        apunt4.setCuenta(contra);
                        apunt4.setClase(clase);
                        // impor is the net base, not the gross total; a negative base is posted as
                        // a positive amount and base1 itself is flipped so the shared field holds
                        // the positive value.
                        Double impor = base1;
                        
                        apunt4.setDebe(new Double(0));
                        apunt4.setHaber(new Double(0));

                        if (hoja.getName().equalsIgnoreCase("RECIBIDAS")) {
                            if (impor > 0) {
                                apunt4.setDebe(impor);

                            } else {
                                apunt4.setHaber(impor * -1);
                                base1=base1*-1;

                            }

                        } else {
                            if (impor > 0) {
                                apunt4.setHaber(impor);

                            } else {
                                apunt4.setDebe(impor * -1);
                                base1=base1*-1;

                            }

                        }
                        if(columnatexto>0){
                            apunt4.setDescrip(hoja.getCell(columnatexto, fila).getContents().toString());
                        }
                        // crearLineaVirtual copies these values into the unnumbered tax fields;
                        // grabar itself sends the numbered fields chosen by qBase.
                        try {
                        apunt4.setTieneiva(true);
                        apunt4.setImporteiva(cuotaIVA1);
                        apunt4.setPoriva(porIVA1);
                        apunt4.setImporterec(cuotaREC1);
                        apunt4.setPorrec(porREC1);
                        apunt4.setImporteret(cuotaRET1);
                        apunt4.setPorret(porRET1);
                        } catch (Exception e) {
                        }
                        
                        apunt4.setqBase(1);
                        if(columnaAnalitica>0){
                        apunt4.setDepartamento(hoja.getCell(columnaAnalitica, fila).getContents());
                        }
                        listaap.add(apunt4);
                       
                    }
                    
                    //CUENTA SI EXISTE
                    if (((doble == 1||doble==2) && cuotaIVA2!=0) || ((doble == 0 ||doble==3 )&& baseIVA2!=0)) {
                        // Counterpart line for slot 2 on contra1: after a one- or two-row IVA
                        // merge it needs a non-zero slot-2 cuota, otherwise a non-zero baseIVA2.
                        try {
                        
                        ApuntesVirtuales apunt5 = new ApuntesVirtuales();
                        try {
                        apunt5.setNumdoc(fact);
                        } catch (Exception e) {
                        }
                        apunt5.setFecha(fecha);
                        apunt5.setCuenta(contra1);
                        apunt5.setClase(clase);
                        Double impor = base2;
                        
                        
                        apunt5.setDebe(new Double(0));
                        apunt5.setHaber(new Double(0));

                        if (hoja.getName().equalsIgnoreCase("RECIBIDAS")) {
                            if (impor > 0) {
                                apunt5.setDebe(impor);

                            } else {
                                apunt5.setHaber(impor * -1);
                                base2=base2*-1;

                            }

                        } else {
                            if (impor > 0) {
                                apunt5.setHaber(impor);

                            } else {
                                apunt5.setDebe(impor * -1);
                                base2=base2*-1;

                            }

                        }
                        if(columnatexto>0){
                            apunt5.setDescrip(hoja.getCell(columnatexto, fila).getContents().toString());
                        }
                        try {
                        apunt5.setTieneiva(true);
                        apunt5.setImporteiva(cuotaIVA2);
                        apunt5.setPoriva(porIVA2);
                        apunt5.setImporterec(cuotaREC2);
                        apunt5.setPorrec(porREC2);
                        apunt5.setImporteret(cuotaRET2);
                        apunt5.setPorret(porRET2);
                        } catch (Exception e) {
                        }
                        apunt5.setqBase(2);
                        if(columnaAnalitica>0){
                        apunt5.setDepartamento(hoja.getCell(columnaAnalitica, fila).getContents());
                        }
                        listaap.add(apunt5);
                        
                        } catch (Exception e) {
                        }
                    }
                    //CUENTA SI EXISTE
                    if ((doble == 2 && cuotaIVA3!=0) || (doble == 0 && baseIVA3!=0)) {
                        // Counterpart line for slot 3 on contra2: only after a three-row merge
                        // with a slot-3 cuota, or for a single row with a base-3 amount; the doble
                        // 3 case posts its slot 3 through the party-side line above instead.
                        try {
                        ApuntesVirtuales apunt6 = new ApuntesVirtuales();
                        apunt6.setFecha(fecha);
                        try {
                        apunt6.setNumdoc(fact);    
                        } catch (Exception e) {
                        }
                        
                        apunt6.setCuenta(contra2);
                        apunt6.setClase(clase);
                        Double impor = base3;
                        
                        
                        apunt6.setDebe(new Double(0));
                        apunt6.setHaber(new Double(0));

                        if (hoja.getName().equalsIgnoreCase("RECIBIDAS")) {
                            if (impor > 0) {
                                apunt6.setDebe(impor);

                            } else {
                                apunt6.setHaber(impor * -1);
                                base3=base3*-1;

                            }

                        } else {
                            if (impor > 0) {
                                apunt6.setHaber(impor);

                            } else {
                                apunt6.setDebe(impor * -1);
                                base3=base3*-1;

                            }

                        }
                        if(columnatexto>0){
                            apunt6.setDescrip(hoja.getCell(columnatexto, fila).getContents().toString());
                        }
                        try {
                        apunt6.setTieneiva(true);
                        apunt6.setImporteiva(cuotaIVA3);
                        apunt6.setPoriva(porIVA3);
                        apunt6.setImporterec(cuotaREC3);
                        apunt6.setPorrec(porREC3);
                        apunt6.setImporteret(cuotaRET3);
                        apunt6.setPorret(porRET3);
                        } catch (Exception e) {
                        }
                        apunt6.setqBase(3);
                        if(columnaAnalitica>0){
                        apunt6.setDepartamento(hoja.getCell(columnaAnalitica, fila).getContents());
                        }
                        listaap.add(apunt6);
                        
                        } catch (Exception e) {
                        }
                    }
                }

                } catch (Exception d) {
                    // A failing row is logged to the console and to LogProceso.txt and marks the
                    // file as failed; reading goes on with the following rows.
                    System.out.println("Error en fila " + fila + " " + d);
                    conError=true;
                    try {
                    
                    File fic2 = new File("LogProceso.txt");
                    BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                    String separador = System.getProperty("line.separator");
                    buf2.write( "Error en fila " + fila + separador);
                    buf2.close();
                } catch (Exception e) {
                    
                }

                }
                // Skips the rows merged into this invoice: doble 1 or 2 skips that many, doble 3
                // skips one, and suma adds the retention-row case; the loop's own increment then
                // moves past them. Example: doble 2 at row 10 continues at row 13.
                if(doble<3){
                    fila=fila+doble+suma;
                    
                }else{
                    fila=fila+1+suma;
                }
                }
            //Terminado el fichero mirar listaap
        if(!listaap.isEmpty()){
                  //Grabar asiento
                  generarApunteCompleto(listaap,listaapB);
                
                }
        }
    
    /**
     * Writes one invoice's lines as one A3 entry. It has to run while the shared fields still hold
     * that invoice's values, since grabar reads slot amounts from them; failures set conError
     * instead of being thrown.
     */
    public void generarApunteCompleto(ArrayList<ApuntesVirtuales> listaapu,ArrayList<ApuntesVirtuales> listaapuB) throws SQLException{
        // fraAbono starts as "F" and becomes "R" when the last total read marked the invoice as
        // negative; crearLineaVirtual may still change it per line.
        fraAbono = "F";
        if (wFraAbono.equals("R")) {
            fraAbono = "R";                                 
                            } 
        
        // ga is emptied before the new writer receives it.
        ga.clear();
        apunte=null;
        try {
             //Crea apunte
            apunte = new ApuntesA3(codigoEmpresa,actividad,ejercicio,ga);
            // The row handed to the writer is the row that starts the next invoice, or a value
            // past the last row for the flush at the end of a sheet.
            apunte.setFila(fila);
        } catch (Exception ex) {
            Logger.getLogger(ImportadorPlantillaExcel1.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Nothing is written, and the file is marked as failed, unless the writer can both
        // position (posicionaAA3) and open (abrimosAA3).
        boolean posiciona = apunte.posicionaAA3();

        if (posiciona) {
            int va = 0;
            // Lines without an account are dropped before numbering, so the markers follow the
            // remaining lines: the first is "I", the last "U" and the rest "M"; with three lines
            // that is I, M, U, and a single line gets only "I".
            listaapu.removeIf(ap -> ap.getCuenta().equalsIgnoreCase(""));
            int cuantos = listaapu.size();
            // grabadorI is declared outside the loop; after it, it holds the last line built,
            // which cierraApuA3 receives.
            GrabaApunte grabadorI = new GrabaApunte();

            if (apunte.abrimosAA3()) {
                for (ApuntesVirtuales ap : listaapu) {
                    if(!ap.getCuenta().equalsIgnoreCase("")){
                    
                    if (va == 0) {
                        ap.setTipo("I");
                    } else if (va == cuantos - 1) {
                        ap.setTipo("U");
                    } else {
                        ap.setTipo("M");
                    }
                    va++;
                    grabadorI = crearLineaVirtual(ap);
                    // poner si hay analitica o no
                    grabadorI.setDesgloseAnalitica("N");
                    // Analytic breakdown is "S" for every line of the invoice when an analytic
                    // column is configured, "N" otherwise.
                    if(columnaAnalitica>0){
                    grabadorI.setDesgloseAnalitica("S");
                        
                    }
                    
                    // Each line is written on its own; a result other than "00" (spaces ignored)
                    // is logged, shown in a dialog and marks the file as failed, while the
                    // remaining lines are still written.
                    String resul = apunte.grabarAA3(grabadorI, sii);
                    
                    if(!resul.replaceAll(" ","").equalsIgnoreCase("00")){
                        //ERROR EN LA GRABACION DEL APUNTE
                        try {
                        File fic2 = new File("LogProceso.txt");
                        BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                        String separador = System.getProperty("line.separator");
                        buf2.write("Error al crear asiento en numero " +ap.getNumdoc() +  separador);
                        buf2.close();
                        JOptionPane.showMessageDialog(null, "Error al crear asiento en numero " +ap.getNumdoc());
                        conError=true;
                        
                    } catch (Exception e) {
                        
                    }
                    }
                    
                    }
                    
                }

                apunte.cierraApuA3(grabadorI);

            }else{
                conError=true;
            }

        }else{
            conError=true;
        }
        System.gc();

    }
    
    /**
     * Copies one ApuntesVirtuales into the shared fields, works out the side and credit-note
     * signs, and returns grabar's GrabaApunte. It also changes the passed line by zeroing its
     * unused side.
     */
    public GrabaApunte crearLineaVirtual(ApuntesVirtuales apu) throws SQLException {
        
        // The signed sides are captured before the line is changed below, for the negative-amount
        // test.
        iDebe= apu.getDebe();
        iHaber = apu.getHaber();
        tipoIMU = apu.getTipo();
        qBase = apu.getqBase();
        // Every line is sent as operation "A" with origin "X" and order 0.
        operacion = "A";
        fechaApunte = apu.getFecha();
        fechaNueva = apu.getFecha();
        cuenta = apu.getCuenta();

        origenApunte = "X";
        numOrden = 0;
        importe = 0.0;
        // A non-zero debe makes this a debe line with that amount; otherwise it is a haber line,
        // even when haber is zero too.
        if (apu.getDebe()>0||apu.getDebe()<0){
                tipoImporte = "D";
                importe = apu.getDebe();
                apu.setHaber(new Double(0));
        }else{
            tipoImporte = "H";
            apu.setDebe(new Double(0));
                importe = apu.getHaber();
        }
        
        departamento = apu.getDepartamento();
        descripcion = apu.getDescrip();
        // Document and invoice number both come from the line's numdoc, which is the invoice
        // number cut to 10 characters.
        documento = apu.getNumdoc();
        nroFactura = apu.getNumdoc();

       
        // With montaconcep set, the description is built from the document and nombre, which still
        // holds the name from the invoice's dated row.
        if(montaconcep>0){
            descripcion = "De " + apu.getNumdoc() + "_" + nombre;
            
        }
                                
        fechaFra = apu.getFecha();
        //Datos adicionales de SII

        if (sii) {
            // The SII number and description follow the line's document, and both SII dates take
            // the invoice date.
            numeroFraSII = apu.getNumdoc();
            descripcionFraSII = apu.getNumdoc();
            if(montaconcep>0){
            descripcionFraSII = "De " + apu.getNumdoc() + "_" + nombre;
                    
            }
            fechaRegistroSII = apu.getFecha();
            fecOpeSII = apu.getFecha();
            fechaRegistroSII = apu.getFecha();
            
        }

        tipoApunte = apu.getClase();
        // R and E entries get an empty internal reference and "N" for punteo and prorrata; for A
        // entries these fields keep their earlier values.
        if (tipoApunte.equalsIgnoreCase("R") || tipoApunte.equalsIgnoreCase("E")) {
            refInterna = "";
            punteo = "N";
            prorrata = "N";
          
        }

        // For R or E lines other than the first, the unnumbered tax fields come from the line; on
        // the first line, and on A entries, they keep earlier values.
        if (!tipoIMU.equalsIgnoreCase("I") && (tipoApunte.equalsIgnoreCase("R") || tipoApunte.equalsIgnoreCase("E"))) {
            vaAIVA = "S";
            productoIVA = "";
            refBase = "";
            porIVA = apu.getPoriva();
            cuotaIVA = apu.getImporteiva();
            cuotaREC = apu.getImporterec();
            porREC = apu.getPorrec();
            cuotaRET = apu.getImporteret();
            porRET = apu.getPorret();
        }

          // vaIva is sent by grabar as the VaAIVA flag and is "S" for every line once this block
          // ends.
          vaIva="N";//Por si acaso
          if(porIVA>0){
              vaIva = "S";
          }
          vaIva = "S";
          // baseIVA starts from the line amount and is used only in the sign test below.
          baseIVA=importe;


          // A negative side triggers sign handling: a negative base keeps its sign and marks the
          // line "R"; otherwise the line is marked "A", and importe, the non-zero cuotas and the
          // debe/haber side are reversed.
          if(iDebe<0||iHaber<0){
              //Abono
              if(baseIVA<0){
                  //Mantenemos
                  fraAbono="R";
              }else{
                  fraAbono = "A";                     
                  if(baseIVA!=0&&cuotaIVA!=0){
                  baseIVA=-1*baseIVA;
                  }
                  if(importe!=0){
                      importe=importe*-1;
                  }
                  if(cuotaIVA!=0){
                  cuotaIVA=-1*cuotaIVA;
                  }
                  if(cuotaREC!=0){
                  cuotaREC=-1*cuotaREC;
                  }
                  if(cuotaRET!=0){
                  cuotaRET=-1*cuotaRET;
                  }
                  if(tipoImporte.equalsIgnoreCase("D")){
                      tipoImporte = "H";
                      
                  }else{
                      tipoImporte = "D";
                  }
                  
              }
            
        }
        // wFraAbono "R" overrides whatever the sign handling chose for this line.
        if (wFraAbono.equals("R")) {
            fraAbono = "R";
                            } 
        
        return grabar();
    }
    
    /**
     * Builds a GrabaApunte from the shared fields. The "I" line sends its own importe with zero
     * taxes; other lines send the numbered base and taxes of their qBase slot, not the amount
     * stored on the line.
     */
    public GrabaApunte grabar() {
        GrabaApunte grabar = new GrabaApunte();
        grabar.setCuenta(cuenta);
        grabar.setDescripcion(descripcion);
        grabar.setDepartamento(departamento);
        grabar.setDocumento(documento);
        grabar.setFechaApunte(fechaApunte);
        grabar.setFechaFra(fechaFra);
        grabar.setFechaNueva(fechaNueva);
        grabar.setFraAbono(fraAbono);
        
        grabar.setNroFactura(nroFactura);
        grabar.setNumOrden(numOrden);
        grabar.setOperacion(operacion);
        grabar.setOperacionIVA(operacionIVA);
        grabar.setOrigenApunte(origenApunte);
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
        grabar.setImpreso(impreso);

        if (tipoIMU.equals("I")) {
            grabar.setCuotaIVA(new Double(0));
            grabar.setCuotaREC(new Double(0));
            grabar.setCuotaRET(new Double(0));
            grabar.setPorIVA(new Double(0));
            grabar.setPorREC(new Double(0));
            grabar.setPorRET(new Double(0));
            grabar.setImporte(importe);
            if (convierteCuenta != 0) {
                grabar.setTipoApunte(tipoApunte.toLowerCase());
            }
            
        
        } else {
            
            // qBase picks the slot. After importe is set, an "R" invoice negates the base field
            // itself, so BaseIVA goes out with the opposite sign and any later line of the same
            // slot in this invoice sees the negated value; e.g. base1 100 is sent as importe 100
            // and BaseIVA -100.
            switch (qBase) {
                case 1:
                    grabar.setCuotaIVA(cuotaIVA1);
                    grabar.setCuotaREC(cuotaREC1);
                    grabar.setCuotaRET(cuotaRET1);
                    grabar.setPorIVA(porIVA1);
                    grabar.setPorREC(porREC1);
                    grabar.setPorRET(porRET1);
                    grabar.setImporte(base1);
                    if(fraAbono.equals("R")){//Abono
                        base1=base1*-1;
                    }
                    //base de la recibida
                    if(!tipoApunte.equals("A")){
                    grabar.setBaseIVA(base1);
                    }
                    
                    break;
                case 2:
                    
                    grabar.setCuotaIVA(cuotaIVA2);
                    grabar.setCuotaREC(cuotaREC2);
                    grabar.setCuotaRET(cuotaRET2);
                    grabar.setPorIVA(porIVA2);
                    grabar.setPorREC(porREC2);
                    grabar.setPorRET(porRET2);
                    grabar.setImporte(base2);
                    if(fraAbono.equals("R")){//Abono
                        base2=base2*-1;
                    }
                    if(!tipoApunte.equals("A")){
                    grabar.setBaseIVA(base2);
                    }
                    break;
                case 3:
                    
                    grabar.setCuotaIVA(cuotaIVA3);
                    grabar.setCuotaREC(cuotaREC3);
                    grabar.setCuotaRET(cuotaRET3);
                    grabar.setPorIVA(porIVA3);
                    grabar.setPorREC(porREC3);
                    grabar.setPorRET(porRET3);
                    grabar.setImporte(base3);
                    if(fraAbono.equals("R")){//Abono
                        base3=base3*-1;
                    }
                    if(!tipoApunte.equals("A")){
                    grabar.setBaseIVA(base3);
                    }
                    break;
            }
                                 
            // Same lower-casing of tipoApunte as for the "I" line.
            if (convierteCuenta != 0) {
                grabar.setTipoApunte(tipoApunte.toLowerCase());
                
            }

        }

        // SII fields are attached only when the run was started with sii true.
        if (sii) {

            grabar.setNumeroFraSII(numeroFraSII);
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
        }
        return grabar;

    }
    
    /**
     * Returns the account for a party identified by cif: it reuses the last account of the sheet's
     * range when its NIF matches, and otherwise creates the next account. A newly created account
     * is also written to contra.
     */
    public String obtenerCuentaCif(String cif, String que,String desc) throws SQLException {

        //GENERAR CUENTA SI NO LA HAY
        String cuenta = "";
        String desde = "";
        String hasta = "";

        // The search range has 12 characters: RECIBIDAS looks from "400000000000" to
        // "410199999999", other sheets from "430000000000" to "430199999999".
        if (que.equalsIgnoreCase("RECIBIDAS")) {
            desde = String.format("%1$-12s", "4000").substring(0, 12).replace(" ", "0");
            hasta = String.format("%1$-12s", "4101").substring(0, 12).replace(" ", "9");

        } else {
            desde = String.format("%1$-12s", "4300").substring(0, 12).replace(" ", "0");
            hasta = String.format("%1$-12s", "4301").substring(0, 12).replace(" ", "9");
        }

        //COGER ULTIMA CUENTA
        LeerVCuentasA3 leecuenta = null;
        try {
            // LeerVCuentasA3 is given company, range, year and cif; TraeCuentas is called before
            // getUltimaCta is read.
            leecuenta = new LeerVCuentasA3(codigoEmpresa, desde, hasta, String.valueOf(ejercicio), cif);
        } catch (Exception ex) {
            Logger.getLogger(ImportadorPlantillaExcel1.class.getName()).log(Level.SEVERE, null, ex);
        }
        leecuenta.TraeCuentas();
        // Only the last account returned for the range is compared with cif, ignoring case; an
        // empty NIF on it leads to a new account.
        LeerCuenta cuentaleida = leecuenta.getUltimaCta();
            //Ajuste para una cuenta por cliente
        if (!cuentaleida.getNif().equalsIgnoreCase("") && cuentaleida.getNif().equalsIgnoreCase(cif)) {
                //No hay que generar cuenta
            cuenta = cuentaleida.getCuenta() + cuentaleida.getSubcuenta();
        } else {
            //Generamos una cuenta nueva
            Double numerosiguiente = new Double(0);
            // Fallback next number is the sheet's prefix padded with zeros to digitosPC characters
            // plus one, e.g. with 8 digits 40000000 + 1 = 40000001.
            if (que.equalsIgnoreCase("RECIBIDAS")) {
                numerosiguiente = Double.parseDouble(String.format("%1$-" + digitosPC + "s", "4000").substring(0, digitosPC).replace(" ", "0")) + 1;
            } else {
                numerosiguiente = Double.parseDouble(
                 String.format
                 ("%1$-" 
                 + digitosPC + "s", "4300").substring(0, digitosPC).replace(" ", "0")) + 1;
            }
            try {
                // Preferred next number is the last account's cuenta plus the first four
                // characters of its subcuenta, plus one, e.g. "4000" and "0007" give 40000008; if
                // that cannot be built or parsed, the fallback stays.
                numerosiguiente = Double.parseDouble(cuentaleida.getCuenta() + cuentaleida.getSubcuenta().substring(0, 4)) + 1;
            } catch (Exception e) {

            }

                // Añadir cuenta a la empresa
               
            cuenta = String.format("%1$-" + digitosPC + "s", String.valueOf(numerosiguiente.intValue()).replace(" ", "0")).substring(0, digitosPC);
            // The new number is left-justified to digitosPC characters and cut to that length, so
            // a number with more digits loses its last ones; contra receives the same value.
            contra = String.format("%1$-" + digitosPC + "s", String.valueOf(numerosiguiente.intValue()).replace(" ", "0")).substring(0, digitosPC);
            
        // A new account is written with the party name and cif and an empty postal code before
        // being returned.
        grabaNuevaCuenta(codigoEmpresa, ejercicio, cuenta, desc,que,cif,"");
        }
        // The returned value is cut to digitosPC characters, for a reused account as well as a new
        // one.
        return cuenta.substring(0, digitosPC);
        
        
    }

    /**
     * Writes one account through CuentasA3, splitting it into its first four characters as cuenta
     * and the rest as subcuenta, so the account must have at least four characters.
     */
    public void grabaNuevaCuenta(String codigoemp, int ano, String cuenta, String descr, String tipo, String cifcli, String cp) throws SQLException {
        String cuentaContable = String.valueOf(cuenta);
        GrabaCuenta nuevaCuenta = new GrabaCuenta();
        // A non-empty cifcli marks the account as a party account carrying nif, name and postal
        // code; otherwise only the description is set.
        if (!cifcli.equalsIgnoreCase("")) {
            nuevaCuenta.setCuentaCliente("S");
            nuevaCuenta.setNif(cifcli);
            nuevaCuenta.setNombre(descr);
            nuevaCuenta.setPostal(cp);
        } else {
            nuevaCuenta.setCuentaCliente("N");
        }
        nuevaCuenta.setCuenta(cuentaContable.substring(0, 4));
        nuevaCuenta.setSubcuenta(cuentaContable.substring(4));
        nuevaCuenta.setDescripcion(descr);
        // The registration date is the current moment.
        Calendar cal = GregorianCalendar.getInstance();
        nuevaCuenta.setFechaAlta(cal.getTime());

        // CuentasA3 calls run in the order open, position on the account, write, close.
        CuentasA3 grabaCuenta = new CuentasA3(codigoemp, ano);
        grabaCuenta.abreA3();
        grabaCuenta.posLeeA3(String.valueOf(cuenta));
        grabaCuenta.GrabaCuenta(nuevaCuenta);
        grabaCuenta.cierraA3();

    }
    
    /**
     * Parses an amount written with comma decimals and dot grouping, e.g. "1.234,56" gives
     * 1234.56. Blank text gives 0, and text that cannot be parsed is logged and also gives 0;
     * DecimalFormat reads only the leading numeric part, so trailing text is ignored.
     */
    private java.lang.Double dImp(String imp) {
        DecimalFormatSymbols simbolo = new DecimalFormatSymbols();
        simbolo.setDecimalSeparator(',');
        simbolo.setGroupingSeparator('.');
        DecimalFormat formateador = new DecimalFormat("###,###.##", simbolo);
        // bd starts at 0, which is what blank or unparsable input returns.
        BigDecimal bd = new BigDecimal(0);
        if (imp.trim().length() > 0) {
            try {
                bd = GetBigDecimal.gbd((formateador.parse(imp.trim())));
            } catch (ParseException ex) {
                Logger.getLogger(ImportadorPlantillaExcel1.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
        return bd.doubleValue();

    }
    
    /**
     * True when Double.parseDouble accepts the text; callers pass single characters, for which
     * only digits pass.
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
     * Returns the path of a readable workbook. A file that opens as a workbook and has no ".txt"
     * or ".csv" in its path is returned unchanged; anything else is converted by FacturasTxtExcel,
     * and when that returns a different path the original file is deleted.
     */
    private String revisa(String fichero) {
        String vuelta = fichero;

        File fich = new File(fichero);
        try {
            // Opening is only a probe: the workbook is closed at once, and any failure falls
            // through to conversion.
            Workbook.getWorkbook(fich).close();
            // The ".txt"/".csv" test is on the whole lower-cased path, so a folder name containing
            // either also sends the file to conversion.
            if (!fichero.toLowerCase().contains(".txt")&&!fichero.toLowerCase().contains(".csv")) {
            return vuelta;    
            }
            

        } catch (Exception e) {

        }

        //PASAR A EXCEL
        FacturasTxtExcel fte = new FacturasTxtExcel();
        vuelta = fte.escribirExcel(fichero);
        if (!vuelta.equals(fichero)) {
            fich.delete();
        }
        System.out.println(vuelta);
        return vuelta;
    }
    
}
