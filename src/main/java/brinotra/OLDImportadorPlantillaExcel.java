/*
 * Imports invoice spreadsheets from a pending folder into the accounting system through the
 * cylalix API, then moves each file to an imported or an error folder. The constructor does the
 * whole run: it reads a properties file of folder paths, account length and 1-based column
 * numbers, turns text files into workbooks with revisa, and passes each RECIBIDAS or EMITIDAS
 * sheet to procesarHojaVirtual. That method gathers one invoice's ApuntesVirtuales lines and hands
 * them to generarApunteCompleto, which writes each through crearLineaVirtual and grabar. Row
 * values, the current line and the conError flag live in shared instance fields, so these calls
 * must run in this order on one thread.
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
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import jxl.Sheet;
import jxl.Workbook;

/**
 * The object does all of its work inside its constructor. Methods share state through the fields
 * below, and a later call reads what an earlier one left there.
 */
public class OLDImportadorPlantillaExcel {

    /**
     * Set for each file from the first five characters of its name, zero-padded to five digits. It
     * is used for posting and for account lookups.
     */
    String codigoEmpresa = "";
    /**
     * Passed unchanged to every ApuntesA3 that generarApunteCompleto opens.
     */
    int actividad = 101;
    /**
     * Year of the most recent dated row. Both the posting API and the account lookup receive it.
     */
    int ejercicio = 0;
    private String url = "C:\\";
    private String fechafact = "";
    private String cif = "";
    private String nombre = "";
    private String cliente = "";
    /**
     * Date of the invoice row being read. Each line built from that row copies it.
     */
    private Date fecha = new Date();
    private String tipoIMU = " ";
    private String operacion = " ";
    private Date fechaApunte = new Date();
    private Date fechaNueva = new Date();
    /**
     * Line class copied from ApuntesVirtuales: A, R for the RECIBIDAS sheet, or E for EMITIDAS.
     */
    private String tipoApunte = "A";
    private String origenApunte = "X";
    private int numOrden = 0;
    /**
     * D or H, depending on which side of the line holds the amount. A negative amount flips it in
     * crearLineaVirtual.
     */
    private String tipoImporte = " ";
    /**
     * Written in two places: by procesarHojaVirtual with the row's party account, and by
     * crearLineaVirtual with the account of the line being written.
     */
    private String cuenta = "";
    /**
     * Counterpart account. It is only assigned when the row's cell is not blank, so a blank cell
     * reuses the value from an earlier row. While it is still empty, counterpart lines are dropped
     * before writing.
     */
    private String contra = "";
    
    /**
     * Amount sent for the line. For taxed lines grabar subtracts the quotas from it again.
     */
    private Double importe = new Double(0);
    private String descripcion = "";
    private String documento = "";
    private String vaAIVA = " ";
    /**
     * Tells which of the three bases (1, 2 or 3) the line belongs to. crearLineaVirtual uses it to
     * pick baseIVA1, baseIVA2 or baseIVA3.
     */
    private int qBase = 0;
    /**
     * The numbered quota and percentage fields hold the current row's values for each base. The
     * unnumbered ones hold the values of the line being written.
     */
    private Double cuotaIVA1 = new Double(0);
    private Double cuotaREC1 = new Double(0);
    private Double cuotaRET1 = new Double(0);
    private Double cuotaIVA = new Double(0);
    private Double cuotaREC = new Double(0);
    private Double cuotaRET = new Double(0);

    private Double porIVA1 = new Double(0);
    private Double porREC1 = new Double(0);
    private Double porRET1 = new Double(0);
    private Double porIVA = new Double(0);
    private Double porREC = new Double(0);
    private Double porRET = new Double(0);

    private Double cuotaIVA2 = new Double(0);
    private Double cuotaREC2 = new Double(0);
    private Double cuotaRET2 = new Double(0);
    private Double porIVA2 = new Double(0);
    private Double porREC2 = new Double(0);
    private Double porRET2 = new Double(0);

    private Double cuotaIVA3 = new Double(0);
    private Double cuotaREC3 = new Double(0);
    private Double cuotaRET3 = new Double(0);
    private Double porIVA3 = new Double(0);
    private Double porREC3 = new Double(0);
    private Double porRET3 = new Double(0);

    /**
     * Invoice number written to the line. crearLineaVirtual overwrites it with the document
     * number.
     */
    private String nroFactura = "0";
    /**
     * F for invoice, A once a negative amount is seen. generarApunteCompleto resets it to F at the
     * start of each entry.
     */
    private String fraAbono = " ";
    private String impreso = " ";
    private int operacionIVA = 0;
    private String productoIVA = " ";
    private String refBase = "";
    /**
     * Bases read from the current row. They still describe the same invoice when its lines are
     * written, because the previous invoice is flushed before the next row is read.
     */
    private Double baseIVA1 = new Double(0);
    private Double baseIVA2 = new Double(0);
    private Double baseIVA3 = new Double(0);
    private Double baseIVA = new Double(0);
    private String refInterna = " ";
    private String punteo = " ";
    private String prorrata = " ";
    private Date fechaFra = new Date();
    private String reserva = " ";

    private String fact = "";

    List<String> listacif = new ArrayList<String>();
    List<String> listanombres = new ArrayList<String>();
    List<String> listacp = new ArrayList<String>();
    Boolean coniva = false;
    SimpleDateFormat formato2 = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat formato3 = new SimpleDateFormat("dd/MM/yy");
    /**
     * Length of account codes. The properties file overrides it, and obtenerCuentaCif cuts every
     * result to this length.
     */
    int digitosPC = 8;
    /**
     * When 1, the first party line carries the total of all three bases, and separate party lines
     * for bases 2 and 3 appear only if base 1 is zero.
     */
    int convierteCuenta = 0;
    /**
     * First data row, zero-based. The properties file gives it 1-based.
     */
    int filaEmpieza = 0;
    /**
     * Column indexes are zero-based, made by subtracting one from the 1-based values in the
     * properties file. A file value of 0 gives -1, which the contrapartida check treats as "no
     * column". A line that is missing or unreadable leaves the default 0.
     */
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
    /**
     * Text placed before the invoice number and the name in every line description.
     */
    String texto = "";
    //////////////////////////////////
    ///////////   SII ////////////////////////
    private String numeroFraSII = " ";
    /**
     * The SII fields are copied to the line only when sii is true. Apart from the number,
     * description and registration date set in crearLineaVirtual, they keep the values given here.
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
     * Chosen by the caller. It decides whether crearLineaVirtual and grabar fill the SII fields.
     */
    boolean sii;
    
    /**
     * Debit and credit of the line being written. A negative value in either one marks the line as
     * a credit note.
     */
    private Double iDebe = new Double(0);
    private Double iHaber = new Double(0);
    
    /**
     * List handed to each ApuntesA3. It is cleared before every entry.
     */
    ArrayList<GrabaAnalitica> ga = new ArrayList<GrabaAnalitica>();

    /**
     * Posting session for the entry being written. It is replaced for each invoice.
     */
    ApuntesA3 apunte;
    /**
     * Reset for each file. Any failed row, failed write or failed opening sets it, and it sends
     * the file to the error folder instead of the imported folder.
     */
    boolean conError = false;

    /**
     * Runs the whole import. It reads settings, processes every file in the pending folder, and
     * writes progress lines to LogProceso.txt in the working directory.
     */
    public OLDImportadorPlantillaExcel(boolean sii) {
        this.sii = sii;
        String rutaFicherosEstaPendientes = "";
        String rutaFicherosEstaImportados = "";
        String rutaFicherosEstaErrores = "";

        //Leemos del fichero los propiedades
        try {
            System.out.println(System.getProperty("user.dir"));
            BufferedReader buf;
            try {
                // Looks for the properties file in the working directory first. If that fails to
                // open, it uses a fixed path on the C drive.
                buf = new BufferedReader(new FileReader(System.getProperty("user.dir") + "\\PropiedadesImpExcel.txt"));
            } catch (Exception fu) {
                buf = new BufferedReader(new FileReader("C:\\ImportacionECO\\PropiedadesImpExcel.txt"));
            }
            File fic2 = new File("LogProceso.txt");
            // Opened without append, so every run starts a new log. The writes after this one
            // append.
            BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2));

            String separador = System.getProperty("line.separator");
            buf2.write("Comienza importacion " + separador);
            buf2.close();

            // Lines are read in a fixed order. Each value starts after a label of known length, so
            // a label with a different length makes the read value wrong. Paths are later joined
            // directly to file names, so they must end with a separator.
            rutaFicherosEstaPendientes = buf.readLine().substring(27);
            rutaFicherosEstaImportados = buf.readLine().substring(27);
            rutaFicherosEstaErrores = buf.readLine().substring(24);
            // The account length is required. If it fails to parse, the remaining settings are
            // skipped, the dialog is shown and the defaults stay in place.
            digitosPC = Integer.parseInt(buf.readLine().substring(10));
            try{
                // Each optional setting has its own catch, so a bad value keeps its default. A
                // line is still consumed if it exists, so the lines after it stay in step.
                convierteCuenta = Integer.parseInt(buf.readLine().substring(16));
            }catch(Exception e){}
            try{
                // Example: a value of 2 gives filaEmpieza 1, which is the second sheet row.
                filaEmpieza = Integer.parseInt(buf.readLine().substring(12))-1;
            }catch(Exception e){}
            try{
                columnaTipo = Integer.parseInt(buf.readLine().substring(5))-1;
            }catch(Exception e){}
            try{
                columnaFecha = Integer.parseInt(buf.readLine().substring(6))-1;
            }catch(Exception e){}
            try{
                columnaNumero = Integer.parseInt(buf.readLine().substring(7))-1;
            }catch(Exception e){}
            try{
                columnaNIFoCuenta = Integer.parseInt(buf.readLine().substring(11))-1;
            }catch(Exception e){}
            try{
                columnaNombre = Integer.parseInt(buf.readLine().substring(7))-1;
            }catch(Exception e){}
            try{
                columnaCuentaContrapartida = Integer.parseInt(buf.readLine().substring(20))-1;
            }catch(Exception e){}
            try{
                columnaBase1 = Integer.parseInt(buf.readLine().substring(6))-1;
            }catch(Exception e){}
            try{
                columnacuotaiva1 = Integer.parseInt(buf.readLine().substring(10))-1;
            }catch(Exception e){}
            try{
                columnaporiva1 = Integer.parseInt(buf.readLine().substring(8))-1;
            }catch(Exception e){}
            try{
                columnaporRecequiv1 = Integer.parseInt(buf.readLine().substring(11))-1;
            }catch(Exception e){}
            try{
                columnaBase2 = Integer.parseInt(buf.readLine().substring(6))-1;
            }catch(Exception e){}
            try{
                columnacuotaiva2 = Integer.parseInt(buf.readLine().substring(10))-1;
            }catch(Exception e){}
            try{
                columnaporiva2 = Integer.parseInt(buf.readLine().substring(8))-1;
            }catch(Exception e){}
            try{
                columnaporRecequiv2 = Integer.parseInt(buf.readLine().substring(11))-1;
            }catch(Exception e){}
            try{
                columnaBase3 = Integer.parseInt(buf.readLine().substring(6))-1;
            }catch(Exception e){}
            try{
                columnacuotaiva3 = Integer.parseInt(buf.readLine().substring(10))-1;
            }catch(Exception e){}
            try{
                columnaporiva3 = Integer.parseInt(buf.readLine().substring(8))-1;
            }catch(Exception e){}
            try{
                columnaporRecequiv3 = Integer.parseInt(buf.readLine().substring(13))-1;
            }catch(Exception e){}
            try{
                columnaporretencion = Integer.parseInt(buf.readLine().substring(13))-1;
            }catch(Exception e){}
            try{
                texto = buf.readLine().substring(6);
            }catch(Exception e){}

            buf.close();

        } catch (Exception ff) {
            // Processing goes on after this message. Any folder paths already read are still used;
            // if the pending path stayed empty, no files are listed.
            JOptionPane.showMessageDialog(null, "ERROR EN PROPIEDADES.TXT");
        }

        //Obtenemos todos los ficheros dentro del directorio así como su ruta absoluta
        File directorio = new File(rutaFicherosEstaPendientes);
        // listFiles returns null when the path is not a readable directory. Nothing is imported
        // then, and the final log line is not written.
        File[] archivos = directorio.listFiles();
        if (archivos != null && archivos.length != 0) {
            for (File fich : archivos) {
                // revisa can return a different path, to a workbook made from a text file. That
                // path is opened and moved instead of the original.
                String nFichero = revisa(fich.getAbsolutePath());
                File fichero = new File(nFichero);
                conError = false;
                try {
                    File fic2 = new File("LogProceso.txt");
                    BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                    String separador = System.getProperty("line.separator");
                    buf2.write("Importando fichero " + fichero.getName() + separador);
                    buf2.close();
                } catch (Exception e) {
                }
                try {
                    // jxl reads the binary .xls workbook format.
                    Workbook archivo = Workbook.getWorkbook(new File(nFichero));
                    archivo.getSheet(0);
                    Sheet[] listahojas = archivo.getSheets();
                    int i = 0;
                    //hojas
                    codigoEmpresa = fichero.getName().substring(0, 5);
                    codigoEmpresa = String.format("%05d", Integer.parseInt(codigoEmpresa));

                    while (i < listahojas.length) {
                        try {
                            Sheet hoja = listahojas[i];
                            // Only sheets named RECIBIDAS or EMITIDAS, in any case, are processed.
                            // The sheet name also decides the debit and credit sides of the lines.
                            if (hoja.getName().equalsIgnoreCase("RECIBIDAS") || hoja.getName().equalsIgnoreCase("EMITIDAS")) {
                                int numfilas = hoja.getRows();
                                if (numfilas == 0) {
                                    System.out.println("No tramitar hoja " + listahojas[i].getName());
                                } else if (hoja.getCell(columnaFecha, filaEmpieza).getContents().equalsIgnoreCase("")) {
                                    System.out.println("No tramitar hoja " + listahojas[i].getName());
                                } else {
                                    procesarHojaVirtual(hoja, false);
                                }
                            } else {
                                System.out.println("No tramitar hoja " + listahojas[i].getName());
                            }
                        } catch (Exception f) {
                            System.out.println("NO TRAMITADA Hoja " + listahojas[i].getName());
                        }
                        i++;
                    }
                    archivo.close();
                    if (conError == false) {
                        //pasamos el fichero a importados
                        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yy_HH_mm_ss");
                        Calendar cal = Calendar.getInstance();
                        // The folder, the original name, a dd_MM_yy_HH_mm_ss stamp and .xls are
                        // joined in that order. Repeated imports of the same name therefore do not
                        // collide.
                        File ficnuevo = new File(rutaFicherosEstaImportados + fichero.getName() + sdf.format(cal.getTime()) + ".xls");
                        fichero.renameTo(ficnuevo);
                    } else {
                        File ficnuevo = new File(rutaFicherosEstaErrores + fichero.getName());
                        fichero.renameTo(ficnuevo);
                    }
                } catch (Exception fik) {
                    // An unreadable workbook or a bad company code lands here. The file goes to
                    // the error folder under its own name.
                    System.out.println("Error en fichero " + fichero.getName());
                    try {
                        File fic2 = new File("LogProceso.txt");
                        BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                        String separador = System.getProperty("line.separator");
                        buf2.write("Error en fichero " + fichero.getName() + separador);
                        buf2.close();
                        //pasamos el fichero a errores
                        File ficnuevo = new File(rutaFicherosEstaErrores + fichero.getName());
                        fichero.renameTo(ficnuevo);
                    } catch (Exception e) {
                    }
                }
            }
            try {
                File fic2 = new File("LogProceso.txt");
                BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                buf2.write("Proceso terminado");
                buf2.close();
            } catch (Exception e) {
            }
            System.out.println("TERMINADA PLANTILLA EXCEL");
        }
    }

    /**
     * Reads rows from filaEmpieza down. Each row with a date starts a new invoice: the lines
     * gathered for the previous one are written first. Then the row's party lines and counterpart
     * lines are added for each nonzero base. Rows without a date are skipped. The coniva argument
     * is not read.
     */
    public void procesarHojaVirtual(Sheet hoja, Boolean coniva) throws SQLException {
        int numfilas = hoja.getRows();
        String fechaleida = "";
        List<ApuntesVirtuales> listaap = new ArrayList<ApuntesVirtuales>();
        //fila
        for (int fila = filaEmpieza; fila < numfilas; fila++) {
            try {
                //si tiene fecha el apunte; una fila sin fecha no trae importes y se salta
                if (hoja.getCell(columnaFecha, fila).getContents() != null && !hoja.getCell(columnaFecha, fila).getContents().equalsIgnoreCase("")) {
                    fechaleida = hoja.getCell(columnaFecha, fila).getContents().toString();
                    if (fechaleida.trim().length() == 0) {
                        continue;
                    }
                    // The previous invoice is flushed before this row overwrites the shared row
                    // fields, so the writer still sees that invoice's bases.
                    if (!listaap.isEmpty()) {
                        generarApunteCompleto(listaap);
                    }
                    listaap = new ArrayList<ApuntesVirtuales>();
                    // The date text must be day/month/year with slashes. Example: 5/3/24 gives day
                    // 5, month 3 and year 24, which becomes 2024.
                    String[] campos = fechaleida.split("/");
                    int dia = Integer.parseInt(campos[0]);
                    int mes = Integer.parseInt(campos[1]);
                    int ano = Integer.parseInt(campos[2]);
                    if (ano < 2000) {
                        ano = ano + 2000;
                    }
                    // The Calendar starts at the current instant, so the invoice date keeps the
                    // current time of day.
                    Calendar calendario = GregorianCalendar.getInstance();
                    calendario.set(Calendar.YEAR, ano);
                    calendario.set(Calendar.MONTH, mes - 1);
                    calendario.set(Calendar.DAY_OF_MONTH, dia);
                    fecha = calendario.getTime();
                    // Every later account lookup and posting uses the year of the latest dated
                    // row.
                    ejercicio = ano;
                    fact = hoja.getCell(columnaNumero, fila).getContents();
                    cif = hoja.getCell(columnaNIFoCuenta, fila).getContents();
                    nombre = hoja.getCell(columnaNombre, fila).getContents();
                    // A numeric cell is used as the account code itself. Anything else, such as a
                    // NIF containing letters, is looked up or created through obtenerCuentaCif.
                    cuenta = hoja.getCell(columnaNIFoCuenta, fila).getContents();
                    if (!isNumeric(cuenta)) {
                        cuenta = obtenerCuentaCif(cif, hoja.getName(), nombre);
                    }
                    // A negative column index turns the counterpart column off. A blank cell keeps
                    // the counterpart from an earlier row.
                    if (columnaCuentaContrapartida>=0 && hoja.getCell(columnaCuentaContrapartida, fila).getContents().toString().trim().length() > 0) {
                        contra = hoja.getCell(columnaCuentaContrapartida, fila).getContents();
                    }

                    // IVA quotas are read from their own columns, but the surcharge quotas are
                    // worked out from base and percentage. Example: base 1000 at 5.2 gives 52.
                    porIVA1 = dImp(hoja.getCell(columnaporiva1, fila).getContents());
                    cuotaIVA1 = dImp(hoja.getCell(columnacuotaiva1, fila).getContents());
                    porIVA2 = dImp(hoja.getCell(columnaporiva2, fila).getContents());
                    cuotaIVA2 = dImp(hoja.getCell(columnacuotaiva2, fila).getContents());
                    porIVA3 = dImp(hoja.getCell(columnaporiva3, fila).getContents());
                    cuotaIVA3 = dImp(hoja.getCell(columnacuotaiva3, fila).getContents());

                    porREC1 = dImp(hoja.getCell(columnaporRecequiv1, fila).getContents());
                    cuotaREC1 = dImp(hoja.getCell(columnaBase1, fila).getContents()) * porREC1 / 100;
                    porREC2 = dImp(hoja.getCell(columnaporRecequiv2, fila).getContents());
                    cuotaREC2 = dImp(hoja.getCell(columnaBase2, fila).getContents()) * porREC2 / 100;
                    porREC3 = dImp(hoja.getCell(columnaporRecequiv3, fila).getContents());
                    cuotaREC3 = dImp(hoja.getCell(columnaBase3, fila).getContents()) * porREC3 / 100;

                    baseIVA1 = dImp(hoja.getCell(columnaBase1, fila).getContents());
                    baseIVA2 = dImp(hoja.getCell(columnaBase2, fila).getContents());
                    baseIVA3 = dImp(hoja.getCell(columnaBase3, fila).getContents());
                    
                    // One retention column is applied to all three bases. Example: bases 1000 and
                    // 500 at 15 give 150 and 75.
                    porRET1 = dImp(hoja.getCell(columnaporretencion, fila).getContents());
                    cuotaRET1 = dImp(hoja.getCell(columnaBase1, fila).getContents()) * porRET1 / 100;
                    porRET2 = dImp(hoja.getCell(columnaporretencion, fila).getContents());
                    cuotaRET2 = dImp(hoja.getCell(columnaBase2, fila).getContents()) * porRET2 / 100;
                    porRET3 = dImp(hoja.getCell(columnaporretencion, fila).getContents());
                    cuotaRET3 = dImp(hoja.getCell(columnaBase3, fila).getContents()) * porRET3 / 100;


                    //apuntes
                    //Añadir a lista los movimientos virtuales
                    //Primer movimiento de base
                    if (baseIVA1.doubleValue() != 0) {
                        ApuntesVirtuales apunt = new ApuntesVirtuales();
                        apunt.setFecha(fecha);
                        apunt.setCuenta(cuenta);
                        try {
                            apunt.setNumdoc(hoja.getCell(columnaNumero, fila).getContents().toString());
                        } catch (Exception e) {
                        }
                        apunt.setClase("A");
                        // Class A is used only when a type column is set at index above 0 and
                        // holds A. Otherwise the sheet name gives R or E.
                        if (columnaTipo > 0 && hoja.getCell(columnaTipo, fila).getContents() != null && hoja.getCell(columnaTipo, fila).getContents().toString().equalsIgnoreCase("A")) {
                            apunt.setClase("A");
                        } else if (hoja.getName().equalsIgnoreCase("RECIBIDAS")) {
                            apunt.setClase("R");
                        } else if (hoja.getName().equalsIgnoreCase("EMITIDAS")) {
                            apunt.setClase("E");
                        }
                        Double impor=new Double(0);
                                if (convierteCuenta==1){
                                    // Example: base1 1000 with IVA 210 and base2 500 with IVA 50,
                                    // no surcharge or retention. With convierteCuenta 1 this line
                                    // is 1760 and no base 2 party line is made; otherwise it is
                                    // 1210.
                                    impor = baseIVA1 + cuotaIVA1 + cuotaREC1- cuotaRET1+baseIVA2+baseIVA3+cuotaIVA2+cuotaIVA3+cuotaREC2+cuotaREC3-cuotaRET2-cuotaRET3;
                                }else{
                                    impor = baseIVA1 + cuotaIVA1 + cuotaREC1- cuotaRET1;
                                }
                        // On RECIBIDAS the party account is credited and the counterpart debited.
                        // On EMITIDAS the sides are swapped.
                        if (hoja.getName().equalsIgnoreCase("RECIBIDAS")) {
                            apunt.setHaber(impor);
                        } else {
                            apunt.setDebe(impor);
                        }
                        apunt.setDescrip(texto + " " + hoja.getCell(columnaNumero, fila).getContents().toString() + " _ "
                                + hoja.getCell(columnaNombre, fila).getContents().toString());
                        apunt.setqBase(1);
                        listaap.add(apunt);
                    }

                    //Segundo movimiento de base
                    if (baseIVA2.doubleValue() != 0 && (baseIVA1.doubleValue() == 0 || convierteCuenta != 1)) {
                        ApuntesVirtuales apunt2 = new ApuntesVirtuales();
                        apunt2.setFecha(fecha);
                        apunt2.setCuenta(cuenta);
                        try {
                            apunt2.setNumdoc(hoja.getCell(columnaNumero, fila).getContents().toString());
                        } catch (Exception e) {
                        }
                        // This position is temporary. generarApunteCompleto sets I, M or U on
                        // every line before writing.
                        apunt2.setTipo("U");
                        apunt2.setClase("A");
                        if (columnaTipo > 0 && hoja.getCell(columnaTipo, fila).getContents().toString().equalsIgnoreCase("A")) {
                            apunt2.setClase("A");
                        } else if (hoja.getName().equalsIgnoreCase("RECIBIDAS")) {
                            apunt2.setClase("R");
                        } else if (hoja.getName().equalsIgnoreCase("EMITIDAS")) {
                            apunt2.setClase("E");
                        }
                        Double impor = baseIVA2 + cuotaIVA2 + cuotaREC2 - cuotaRET2;
                        if (hoja.getName().equalsIgnoreCase("RECIBIDAS")) {
                            apunt2.setHaber(impor);
                        } else {
                            apunt2.setDebe(impor);
                        }
                        apunt2.setDescrip(texto + " " + hoja.getCell(columnaNumero, fila).getContents().toString() + " _ "
                                + hoja.getCell(columnaNombre, fila).getContents().toString());
                        apunt2.setqBase(2);
                        listaap.add(apunt2);
                    }

                    //Tercer movimiento de base
                    if (baseIVA3.doubleValue() != 0 && (baseIVA1.doubleValue() == 0 || convierteCuenta != 1)) {
                        ApuntesVirtuales apunt3 = new ApuntesVirtuales();
                        apunt3.setFecha(fecha);
                        apunt3.setCuenta(cuenta);
                        try {
                            apunt3.setNumdoc(hoja.getCell(columnaNumero, fila).getContents().toString());
                        } catch (Exception e) {
                        }
                        apunt3.setTipo("U");
                        apunt3.setClase("A");
                        if (hoja.getCell(0, fila).getContents().toString().equalsIgnoreCase("A")) {
                            apunt3.setClase("A");
                        } else if (hoja.getName().equalsIgnoreCase("RECIBIDAS")) {
                            apunt3.setClase("R");
                        } else if (hoja.getName().equalsIgnoreCase("EMITIDAS")) {
                            apunt3.setClase("E");
                        }
                        Double impor = baseIVA3 + cuotaIVA3 + cuotaREC3 - cuotaRET3;
                        if (hoja.getName().equalsIgnoreCase("RECIBIDAS")) {
                            apunt3.setHaber(impor);
                        } else {
                            apunt3.setDebe(impor);
                        }
                        apunt3.setDescrip(texto + " " + hoja.getCell(columnaNumero, fila).getContents().toString() + " _ "
                                + hoja.getCell(columnaNombre, fila).getContents().toString());
                        apunt3.setqBase(3);
                        listaap.add(apunt3);
                    }

                } else {
                    // An undated row ends here, so no counterpart lines are built for it.
                    continue;
                }

//apunte contra_________________
                //contrapartida movimiento base uno
                if (baseIVA1.doubleValue() != 0) {
                    ApuntesVirtuales apunt4 = new ApuntesVirtuales();
                    try {
                        apunt4.setNumdoc(hoja.getCell(columnaNumero, fila).getContents().toString());
                    } catch (Exception e) {
                    }
                    apunt4.setFecha(fecha);
                    apunt4.setCuenta(contra);
                    if (columnaTipo > 0 && hoja.getCell(columnaTipo, fila).getContents().toString().equalsIgnoreCase("A")) {
                        apunt4.setClase("A");
                    } else if (hoja.getName().equalsIgnoreCase("RECIBIDAS")) {
                        apunt4.setClase("R");
                    } else if (hoja.getName().equalsIgnoreCase("EMITIDAS")) {
                        apunt4.setClase("E");
                    }
                    // The amount includes the quotas. Example: 1000 + 210 + 0 - 150 = 1060, and
                    // grabar later takes it back to the base of 1000.
                    Double impor = baseIVA1 + cuotaIVA1 + cuotaREC1 - cuotaRET1;
                    if (hoja.getName().equalsIgnoreCase("RECIBIDAS")) {
                        apunt4.setDebe(impor);
                    } else {
                        apunt4.setHaber(impor);
                    }
                    apunt4.setDescrip(texto + " " + hoja.getCell(columnaNumero, fila).getContents().toString() + " _ "
                            + hoja.getCell(columnaNombre, fila).getContents().toString());
                    try {
                        Double test = dImp(hoja.getCell(columnaporiva1, fila).getContents());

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
                    listaap.add(apunt4);

                }

                //contrapartida movimiento base dos
                if (baseIVA2.doubleValue() != 0) {
                    // Any failure while building this line is swallowed, so the row does not count
                    // as an error.
                    try {
                        ApuntesVirtuales apunt5 = new ApuntesVirtuales();
                        try {
                            apunt5.setNumdoc(hoja.getCell(columnaNumero, fila).getContents().toString());
                        } catch (Exception e) {
                        }
                        apunt5.setFecha(fecha);
                        apunt5.setCuenta(contra);
                        if (columnaTipo > 0 && hoja.getCell(columnaTipo, fila).getContents().toString().equalsIgnoreCase("A")) {
                            apunt5.setClase("A");
                        } else if (hoja.getName().equalsIgnoreCase("RECIBIDAS")) {
                            apunt5.setClase("R");
                        } else if (hoja.getName().equalsIgnoreCase("EMITIDAS")) {
                            apunt5.setClase("E");
                        }
                        Double impor = baseIVA2 + cuotaIVA2 + cuotaREC2 - cuotaRET2;
                        if (hoja.getName().equalsIgnoreCase("RECIBIDAS")) {
                            apunt5.setDebe(impor);
                        } else {
                            apunt5.setHaber(impor);
                        }
                        apunt5.setDescrip(texto + " " + hoja.getCell(columnaNumero, fila).getContents().toString() + " _ "
                                + hoja.getCell(columnaNombre, fila).getContents().toString());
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
                        listaap.add(apunt5);
                    } catch (Exception e) {
                    }
                }

                //contrapartida movimiento base tres
                if (baseIVA3.doubleValue() != 0) {
                    try {
                        ApuntesVirtuales apunt6 = new ApuntesVirtuales();
                        apunt6.setFecha(fecha);
                        try {
                            apunt6.setNumdoc(hoja.getCell(columnaNumero, fila).getContents().toString());
                        } catch (Exception e) {
                        }
                        apunt6.setCuenta(contra);
                        if (columnaTipo > 0 && hoja.getCell(columnaTipo, fila).getContents().toString().equalsIgnoreCase("A")) {
                            apunt6.setClase("A");
                        } else if (hoja.getName().equalsIgnoreCase("RECIBIDAS")) {
                            apunt6.setClase("R");
                        } else if (hoja.getName().equalsIgnoreCase("EMITIDAS")) {
                            apunt6.setClase("E");
                        }
                        Double impor = baseIVA3 + cuotaIVA3 + cuotaREC3 - cuotaRET3;
                        if (hoja.getName().equalsIgnoreCase("RECIBIDAS")) {
                            apunt6.setDebe(impor);
                        } else {
                            apunt6.setHaber(impor);
                        }
                        apunt6.setDescrip(texto + " " + hoja.getCell(columnaNumero, fila).getContents().toString() + " _ "
                                + hoja.getCell(columnaNombre, fila).getContents().toString());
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
                        listaap.add(apunt6);
                    } catch (Exception e) {
                    }
                }

            } //fin contrapartida___________________

            catch (Exception d) {
                // A failed row is logged with its zero-based index and the file is marked as an
                // error. Lines already added for that row stay in the list, and reading goes on
                // with the next row.
                System.out.println("Error en fila " + fila + " " +d);
                conError = true;
                try {
                    File fic2 = new File("LogProceso.txt");
                    BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                    String separador = System.getProperty("line.separator");
                    buf2.write("Error en fila " + fila + separador);
                    buf2.close();
                } catch (Exception e) {
                }

                
            }
        }
        //una vez leida la hoja, hacer apunteCompleto
        if (!listaap.isEmpty()) {
            // The last invoice of the sheet has no following dated row to trigger its write, so it
            // is flushed here.
            generarApunteCompleto(listaap);
        }

    }

    /**
     * Writes one invoice as one entry: opens an ApuntesA3 session, writes each line in list order
     * and closes it. Any failed step sets conError. Once a line turns fraAbono to A, the later
     * lines of the same entry keep it.
     */
    public void generarApunteCompleto(List<ApuntesVirtuales> listaapu) throws SQLException {
        fraAbono = "F";
        operacionIVA = 1;

        ga.clear();
        apunte = null;

        try {
            apunte = new ApuntesA3(codigoEmpresa, actividad, ejercicio, ga);
        } catch (Exception ex) {
            Logger.getLogger(OLDImportadorPlantillaExcel.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The session must be positioned first and then opened. If either step fails, nothing is
        // written and the file is marked as an error.
        if (apunte.posicionaAA3()) {
            if (apunte.abrimosAA3()) {
                //grabar los apuntes
                int va = 0;
                listaapu.removeIf(ap -> ap.getCuenta().equalsIgnoreCase(""));
                int cuantos = listaapu.size();
                GrabaApunte grabadorI = new GrabaApunte();
                for (ApuntesVirtuales ap : listaapu) {
                    if (!ap.getCuenta().equalsIgnoreCase("")) {
                        if (va == 0) {
                            ap.setTipo("I");
                        } else if (va == cuantos - 1) {
                            ap.setTipo("U");
                        } else {
                            ap.setTipo("M");
                        }
                        va++;
                        grabadorI = crearLineaVirtual(ap);
                        grabadorI.setDesgloseAnalitica("N");
                        // A result made of 00 after removing spaces counts as success. Any other
                        // result is logged with the document number, and the loop keeps writing
                        // the remaining lines.
                        String resul = apunte.grabarAA3(grabadorI, false);
                        if (!resul.replaceAll(" ", "").equalsIgnoreCase("00")) {
                            try {
                                File fic2 = new File("LogProceso.txt");
                                BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                                String separador = System.getProperty("line.separator");
                                buf2.write("Error al crear asiento en numero " + ap.getNumdoc() + separador);
                                buf2.close();
                                conError = true;
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // Closes the session with the last line built. If every line was removed, it gets
                // the empty GrabaApunte created above.
                apunte.cierraApuA3(grabadorI);
            } else {
                conError = true;
            }
        } else {
            conError = true;
        }

        System.gc();
    }

    /**
     * Copies one ApuntesVirtuales into the shared fields and returns the built line from grabar. A
     * nonzero debit makes a D line; otherwise the credit is used. Example: debit 0 and credit 1210
     * give H and 1210.
     */
    public GrabaApunte crearLineaVirtual(ApuntesVirtuales apu) throws SQLException {
        iDebe = apu.getDebe();
        iHaber = apu.getHaber();
        tipoIMU = apu.getTipo();
        qBase = apu.getqBase();
        operacion = "A";
        fechaApunte = apu.getFecha();
        fechaNueva = apu.getFecha();
        cuenta = apu.getCuenta();
        origenApunte = "X";
        numOrden = 0;
        importe = new Double(0);
        if (apu.getDebe() > 0 || apu.getDebe() < 0) {
            tipoImporte = "D";
            importe = apu.getDebe();
        } else {
            tipoImporte = "H";
            importe = apu.getHaber();
        }
        descripcion = apu.getDescrip();
        documento = apu.getNumdoc();
        nroFactura = apu.getNumdoc();
        fechaFra = apu.getFecha();
        
        // With sii on, the document number is used for both the SII number and the SII
        // description, and the registration date is set to now.
        if(sii){
            numeroFraSII = apu.getNumdoc();
            descripcionFraSII = apu.getNumdoc();
            fechaRegistroSII = new Date();
        }

        tipoApunte = apu.getClase();

        // The values for R and E lines persist in the fields until another R or E line sets them
        // again.
        if(tipoApunte.equalsIgnoreCase("R") || tipoApunte.equalsIgnoreCase("E")){
            impreso = "347";
            refInterna = "";
            punteo = "N";
            prorrata = "N";
        }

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
        // Any qBase other than 1, 2 or 3 leaves baseIVA as it was.
        switch (qBase) {
            case 1:
                baseIVA = baseIVA1;
                break;
            case 2:
                baseIVA = baseIVA2;
                break;
            case 3:
                baseIVA = baseIVA3;
                break;
        }
        // A negative debit or credit makes the line a credit note: base, amount and quotas change
        // sign and the side flips. Example: credit -1210 with base -1000 and IVA -210 becomes D
        // 1210, base 1000 and IVA 210.
        if (iDebe < 0 || iHaber < 0) {
            fraAbono = "A";
            if (baseIVA.doubleValue() != 0) {
                baseIVA = -1 * baseIVA;
            }
            if (importe.doubleValue() != 0) {
                importe = importe * -1;
            }
            if (cuotaIVA.doubleValue() != 0) {
                cuotaIVA = -1 * cuotaIVA;
            }
            if (cuotaREC.doubleValue() != 0) {
                cuotaREC = -1 * cuotaREC;
            }
            if (cuotaRET.doubleValue() != 0) {
                cuotaRET = -1 * cuotaRET;
            }
            if (tipoImporte.equalsIgnoreCase("D")) {
                tipoImporte = "H";
            } else {
                tipoImporte = "D";
            }
        }
        return grabar();
    }

    /**
     * Builds a GrabaApunte from the shared fields. It only reads state, so crearLineaVirtual must
     * have filled the fields just before.
     */
    public GrabaApunte grabar() {
        GrabaApunte grabar = new GrabaApunte();
        grabar.setCuenta(cuenta);
        grabar.setDescripcion(descripcion);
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
        // The IVA flag is always S, whatever vaAIVA holds.
        grabar.setVaAIVA("S");
        grabar.setImpreso(impreso);

        // First lines and class A lines carry the full amount with every tax value zero. baseIVA
        // is only set on the other branch.
        if (tipoIMU.equals("I") || tipoApunte.equalsIgnoreCase("A")) { //apunte de importe, o de un asiento sin IVA
            grabar.setCuotaIVA(new Double(0));
            grabar.setCuotaREC(new Double(0));
            grabar.setCuotaRET(new Double(0));
            grabar.setPorIVA(new Double(0));
            grabar.setPorREC(new Double(0));
            grabar.setPorRET(new Double(0));
            grabar.setImporte(importe);
        } else {
            // los valores de la linea, ya con el signo de un abono
            grabar.setCuotaIVA(cuotaIVA);
            grabar.setCuotaREC(cuotaREC);
            grabar.setCuotaRET(cuotaRET);
            grabar.setPorIVA(porIVA);
            grabar.setPorREC(porREC);
            grabar.setPorRET(porRET);
            grabar.setBaseIVA(baseIVA);
            // la base sin sus cuotas; una linea del total no lleva cuotas
            grabar.setImporte(importe - cuotaIVA - cuotaREC + cuotaRET);
        }
        
        // All SII fields are sent together, and only when sii is true.
        if(sii){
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
     * Finds the account whose NIF matches cif inside a prefix range chosen by the sheet, or
     * creates the next account in that range. It returns the code cut to digitosPC characters. A
     * code shorter than digitosPC throws, and the caller's row catch records that as an error.
     */
    public String obtenerCuentaCif(String cif, String que, String desc) throws SQLException {
        String cuenta = "";
        String desde = "";
        String hasta = "";
        if (que.equalsIgnoreCase("RECIBIDAS")) {
            // Pads the prefix to twelve characters, with zeros for the lower bound and nines for
            // the upper. Example: 4000 gives 400000000000, and 4101 gives 410199999999.
            desde = String.format("%1$-12s", "4000").substring(0, 12).replace(" ", "0");
            hasta = String.format("%1$-12s", "4101").substring(0, 12).replace(" ", "9");
        } else {
            desde = String.format("%1$-12s", "4300").substring(0, 12).replace(" ", "0");
            hasta = String.format("%1$-12s", "4301").substring(0, 12).replace(" ", "9");
        }
        LeerVCuentasA3 leecuenta = null;
        try {
            leecuenta = new LeerVCuentasA3(codigoEmpresa, desde, hasta, String.valueOf(ejercicio), cif);
        } catch (Exception ex) {
            Logger.getLogger(OLDImportadorPlantillaExcel.class.getName()).log(Level.SEVERE, null, ex);
        }
        // getUltimaCta is treated as the match. An empty NIF or a different NIF means the party
        // has no account yet.
        leecuenta.TraeCuentas();
        LeerCuenta cuentaleida = leecuenta.getUltimaCta();
        if (cuentaleida.getNif().equalsIgnoreCase("") || !cuentaleida.getNif().equalsIgnoreCase(cif)) { //crear cuenta
            int numerosiguiente = 0;
            if (que.equalsIgnoreCase("RECIBIDAS")) {
                // Default when no account can be read: the prefix padded with zeros to digitosPC,
                // plus one. Example: digitosPC 8 gives 40000001. Integer.parseInt limits codes to
                // 2147483647.
                numerosiguiente = Integer.parseInt(String.format("%1$-" + digitosPC + "s", "4000").substring(0, digitosPC).replace(" ", "0")) + 1;
            } else {
                numerosiguiente = Integer.parseInt(String.format("%1$-" + digitosPC + "s", "4300").substring(0, digitosPC).replace(" ", "0")) + 1;
            }
            try {
                // Joins the last account's cuenta and the first four characters of its subcuenta,
                // then adds one. Example: 4000 and 0012 give 40000013. If the read fails, the
                // default above is kept.
                numerosiguiente = Integer.parseInt(cuentaleida.getCuenta() + cuentaleida.getSubcuenta().substring(0, 4)) + 1;
            } catch (Exception e) {
            }
            String ssiguiente = String.valueOf(numerosiguiente);

            // A new account is always registered with an empty postal code.
            nuevaCuenta(codigoEmpresa, ejercicio, ssiguiente, desc, que, cif, "");
            cuenta = String.valueOf(numerosiguiente);
        } else {
            cuenta = cuentaleida.getCuenta() + cuentaleida.getSubcuenta();
        }
        return cuenta.substring(0, digitosPC);
    }

    /**
     * Registers one account. The first four characters become cuenta and the rest subcuenta, so
     * 40000013 gives 4000 and 0013. An empty cifcli marks it as a non-client. The CuentasA3 calls
     * run in order: open, position, write, close.
     */
    public void nuevaCuenta(String codigoemp, int ano, String cuenta, String descr, String tipo, String cifcli, String cp) throws SQLException {
        String cuentaContable = String.valueOf(cuenta);
        GrabaCuenta nuevaCuenta = new GrabaCuenta();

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
        Calendar cal = GregorianCalendar.getInstance();
        nuevaCuenta.setFechaAlta(cal.getTime());

        CuentasA3 grabaCuenta = new CuentasA3(codigoemp, ano);
        grabaCuenta.abreA3();
        grabaCuenta.posLeeA3(String.valueOf(cuenta));
        grabaCuenta.GrabaCuenta(nuevaCuenta);
        grabaCuenta.cierraA3();

    }

    //Pasar a valores decimales
    private Double dImp(String imp) {
        // Reads a comma as the decimal mark and a dot as the grouping mark. Example: 1.234,56
        // gives 1234.56. Because dots are grouping, 12.5 gives 125. Empty text or text that cannot
        // be parsed gives 0, and the failure is logged.
        DecimalFormatSymbols simbolo = new DecimalFormatSymbols();
        simbolo.setDecimalSeparator(',');
        simbolo.setGroupingSeparator('.');
        DecimalFormat formateador = new DecimalFormat("###,###.##", simbolo);
        BigDecimal bd = new BigDecimal(0);
        if (imp.trim().length() > 0) {
            try {
                // DecimalFormat.parse stops at the first character it cannot use. Example: 12abc
                // gives 12.
                bd = GetBigDecimal.gbd(formateador.parse(imp.trim()));
            } catch (ParseException ex) {
                Logger.getLogger(OLDImportadorPlantillaExcel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return bd.doubleValue();
    }

    private boolean isNumeric(String cadena) {

        // Double.parseDouble trims surrounding whitespace and accepts forms such as exponents.
        // Example: 43000001 is numeric, while B12345678 is not.
        try {
            Double.parseDouble(cadena);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Returns the path to import. A file that jxl opens and whose name has no .txt or .csv is
     * returned unchanged. Anything else is converted by FacturasTxtExcel.
     */
    private String revisa(String fichero) {
        String vuelta = fichero;
        //si se abre como libro Excel y no es .txt ni .csv, no necesita conversion
        File fich = new File(fichero);
        try {
            Workbook archivo = Workbook.getWorkbook(fich);
            if (!fichero.toLowerCase().contains(".txt") && !fichero.toLowerCase().contains(".csv")) {
                return vuelta;
            }
        } catch (Exception e) {
        }
        //realmente es un fichero de texto
        FacturasTxtExcel fte = new FacturasTxtExcel();

        fte.escribirExcel(fich.getAbsolutePath());
        // The whole path is lowercased, and a trailing r or e before the text extension is
        // replaced. Example: C:\in\00123R.csv becomes c:\in\00123.xls. A name without these
        // endings comes back only lowercased.
        vuelta = fichero.toLowerCase().replace("r.txt", ".xls").replace("r.csv", ".xls").replace("e.txt", ".xls").replace("e.csv", ".xls");
        System.out.println(vuelta);
        return vuelta;
    }

}
