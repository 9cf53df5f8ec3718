/*
 * Imports payroll text files into A3 accounting: the constructor reads three folder paths from
 * PropiedadesNomina.txt, then reads each file in the pending folder line by line. Consecutive
 * lines that share their first five characters form one journal entry, and each line's account is
 * created through nuevaCuenta before the line is queued. generarApunteCompleto posts a group
 * through ApuntesA3 only when its debit and credit totals match to the cent, building each posted
 * line with crearLineaVirtual, which fills shared fields that grabar then copies into a
 * GrabaApunte. Any failure sets conError, which sends the file to the errors folder instead of the
 * imported folder.
 */
package brinotra;

import cylalix.api.GrabaAnalitica;
import cylalix.api.GrabaApunte;
import cylalix.api.GrabaCuenta;
import cylalix.lk.ApuntesA3;
import cylalix.lk.CuentasA3;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JOptionPane;

public class ImportadorNominas {

    // inicialización de variables
    String codigoEmpresa = "";
    /**
     * Company code of the previous line read, kept so the company change is logged once rather
     * than on every line.
     */
    String ceant = "";
    /**
     * Passed unchanged to every ApuntesA3 connection together with the company and year.
     */
    int actividad = 101;
    int ejercicio = 0;

    private String url = "C:\\";
    private String fechafact = "";
    private String cif = "";
    private String cliente = "";

    private java.util.Date fecha = new java.util.Date();
    private String tipoIMU = " ";
    private String operacion = " ";
    private java.util.Date fechaApunte = new java.util.Date();
    private java.util.Date fechaNueva = new java.util.Date();
    /**
     * These defaults are never reassigned, so grabar copies them into every posted line unchanged.
     */
    private String tipoApunte = "A";
    private String origenApunte = "X";
    private int numOrden = 0;
    private String tipoImporte = " ";
    private String cuenta = "";
    private Double importe = new Double(0);
    private String descripcion = "";
    private String documento = "";

    /**
     * The IVA, REC and RET amounts and rates are not assigned anywhere else, so every posted line
     * carries these initial values.
     */
    private String vaAIVA = " ";
    private Double cuotaIVA = new Double(0);
    private Double cuotaREC = new Double(0);
    private Double cuotaRET = new Double(0);
    private Double porIVA = new Double(0);
    private Double porREC = new Double(0);
    private Double porRET = new Double(0);

    private String nroFactura = "0";
    private String fraAbono = " ";
    private String impreso = " ";
    private int operacionIVA = 0;
    private String productoIVA = " ";
    private String refBase = "";
    private Double baseIVA = new Double(0);
    private String refInterna = " ";
    private String punteo = " ";
    private String prorrata = " ";

    private java.util.Date fechaFra = new java.util.Date();
    private String reserva = " ";

    private String fact = "";

    List<String> listacif = new ArrayList<>();
    List<String> listanombres = new ArrayList<>();
    List<String> listacp = new ArrayList<>();

    /**
     * Cleared before each new ApuntesA3 is built and handed to its constructor.
     */
    ArrayList<GrabaAnalitica> ga = new ArrayList();
    
    ApuntesA3 apunte;
    
    String nombreLog = "LogProcesoNominas.txt";
    
    /**
     * Reset at the start of each file; set by any parse, account or posting failure and read after
     * the file is processed to choose its destination folder.
     */
    boolean conError = false;

    public ImportadorNominas() {
        SimpleDateFormat formatofecha = new SimpleDateFormat("yyyy-MM-dd");

        String rutaFicherosEstaPendientes = "";
        String rutaFicherosEstaImportados = "";
        String rutaFicherosEstaErrores = "";
        formatofecha = new SimpleDateFormat("yyyy-MM-dd");
        formatofecha = new SimpleDateFormat("dd/MM/yyyy");

        try {
            BufferedReader buf;
            try {
                // Looks for the properties file in the working directory first and falls back to
                // the fixed path only if opening it throws.
                buf = new BufferedReader(new InputStreamReader(new FileInputStream("PropiedadesNomina.txt"),"ISO-8859-1"));
            } catch (Exception fu) {
                buf = new BufferedReader(new InputStreamReader(new FileInputStream("C:\\ImportacionECO\\PropiedadesNomina.txt"),"ISO-8859-1"));
            }
            // The first two property lines carry a 27-character label before the path and the
            // third a 24-character label, so the paths must appear in that order; the paths are
            // concatenated directly with file names, so they need a trailing separator.
            rutaFicherosEstaPendientes = buf.readLine().substring(27);
            rutaFicherosEstaImportados = buf.readLine().substring(27);
            rutaFicherosEstaErrores = buf.readLine().substring(24);
            buf.close();
            
            // Passing false truncates the log, so each run starts a fresh LogProcesoNominas.txt.
            grabaLog("Comienza importacion ", false);
            

        } catch (Exception ff) {

            JOptionPane.showMessageDialog(null, "ERROR EN PROPIEDADES.TXT");

        }
        try {// Preparamos un mensaje de advertencia por con tar que existan ficheros que procesar 
            File directorio = new File(rutaFicherosEstaPendientes);
            File[] archivos = directorio.listFiles();

            // listFiles returns null when the path is not a readable directory, which is treated
            // like an empty folder.
            if (archivos == null || archivos.length == 0) {

                System.out.println("No existen ficheros pendientes");

                File fic2 = new File("LogProceso.txt");

                BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                String separador = System.getProperty("line.separator");
                buf2.write("Factura con ejercicio distinto al inicial " + fact + separador);

                buf2.close();

                JOptionPane.showMessageDialog(null, "No existen ficheros pendientes");

            } else {

                int vapor = 0;  // Inicializamos contador de ficheros

                int cuantosson = archivos.length; // Cuantos ficheros a procesar

                // Procesamos todos los archivos ubicados en la ruta indicada l uno a uno
                for (File fichero : archivos) { //Cursor sobre la colección de ficheros

                    // The counter feeds only the console progress message, for example "Va por 2
                    // de 5".
                    vapor++;  // Sumamos 1 al cursor de fichero
                    conError = false;
                    System.out.println("Va por " + vapor + " de " + cuantosson);

                    System.out.println("ABRIENDO FICHERO : " + fichero.getName());

                    System.out.println("Comienza el proceso...");
                    System.out.println("Comprobando datos del fichero...");

                    grabaLog("Importando fichero " + fichero.getName(), true);

                    //Comenzamos a leer linea a linea el fichero
                    FileReader lectorcab = new FileReader(fichero);
                    BufferedReader lector = new BufferedReader(lectorcab);
                    String linea = "";
                    String ultimo = "";
                    List<ApuntesVirtuales> listaap = new ArrayList();
                    while ((linea = lector.readLine()) != null) {
                        // Shorter lines are skipped silently; a line of 91 to 98 characters still
                        // passes this test, but the later read at position 98 throws, and the
                        // catch below marks the file as erroneous.
                        if (linea.length() > 90) {
                            try {
                                // Group boundary: when the first five characters change, the lines
                                // gathered so far are posted as one entry. For example, lines
                                // starting 00012, 00012, 00034 give two entries, of two lines and
                                // one line.
                                if (!(linea.substring(0,5)).equalsIgnoreCase(ultimo)) {
                                    ultimo = (linea.substring(0,5));
                                    if (!listaap.isEmpty()) {
                                        generarApunteCompleto(listaap);
                                    }
                                    listaap = new ArrayList();
                                }

                                // Parsing and reformatting to five digits means a code field that
                                // is not purely numeric throws and marks the file as erroneous.
                                codigoEmpresa = String.format("%05d", Integer.parseInt(linea.substring(0, 5)));
                                System.out.println(linea.substring(74, 82));

                                if (!ceant.equals(codigoEmpresa)) {
                                    System.out.println("Leyendo linea de empresa " + codigoEmpresa);
                                    grabaLog("Leyendo linea de empresa " + codigoEmpresa, true);
                                    ceant = codigoEmpresa;
                                }
                                // The two-digit year at positions 15-16 is prefixed with "20", so
                                // "24" becomes exercise 2024.
                                ejercicio = Integer.parseInt("20" + (linea.substring(15, 17)));  // Da el ejercicio
                                String cuenta = linea.substring(74, 82);
                                String nombre = linea.substring(43, 73);

                                // Rebuilds the yyMMdd field at positions 15-20 as dd/MM/yyyy to
                                // match the last pattern assigned above; for example "240131"
                                // becomes "31/01/2024".
                                Date fecha = formatofecha.parse(linea.substring(19,21) + "/" + linea.substring(17,19) + "/" + "20" + linea.substring(15,17));

                                // The account is created in A3 before the line is queued, so an
                                // account failure drops the line and flags the file.
                                nuevaCuenta(codigoEmpresa, ejercicio, cuenta, nombre, "normal", "", "");
                                // Crear objeto apunte

                                ApuntesVirtuales apunt = new ApuntesVirtuales();
                                apunt.setFecha(fecha);
                                apunt.setCuenta(cuenta);
                                try {
                                    apunt.setImporteiva(Double.parseDouble(""));
                                    apunt.setPoriva(Double.parseDouble(""));
                                } catch (Exception e) {}
                                apunt.setClase("A");
                                // The character at position 98 chooses the side: "D" is debit,
                                // anything else credit.
                                if ((linea.substring(98,99)).equalsIgnoreCase("D")) {
                                    // Positions 86-94 are the whole part and 95-96 the cents, so
                                    // "000012345" and "67" give 12345.67; rint(x*100)/100 rounds
                                    // to the cent.
                                    apunt.setDebe(Math.rint(Double.parseDouble(linea.substring(86, 95) + "." + linea.substring(95, 97)) * 100) / 100);
                                }else{
                                    apunt.setHaber(Math.rint(Double.parseDouble(linea.substring(86, 95) + "." + linea.substring(95, 97)) * 100) / 100);
                                }
                                
                                apunt.setDescrip(nombre);
                                listaap.add(apunt);
                            } catch (Exception d) {

                                // Reading continues with the next line, so one bad line loses only
                                // itself, but the whole file ends up in the errors folder.
                                grabaLog("Error en fichero " + fichero.getName(), true);
                                System.out.println("Error en fichero " + fichero.getName());
                                conError = true;

                            }
                        }

                    }
                    // The last group is never followed by a company change, so it is posted here
                    // after the file ends.
                    if (!listaap.isEmpty()) {
                        generarApunteCompleto(listaap);
                    }
                    lector.close();

                    if (!conError) {

                        // mover el txt a la carpeta de importados poniéndole la fecha y hora detrás
                        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yy_HH_mm_ss");

                        // get current date time with Calendar()
                        Calendar cal = Calendar.getInstance();

                        // The timestamp is appended after the full original name, followed by
                        // ".xls".
                        File ficnuevo = new File(rutaFicherosEstaImportados + fichero.getName() + sdf.format(cal.getTime()) + ".xls");
                        fichero.renameTo(ficnuevo);
                    } else {

                        // mover el txt a la carpeta de errores
                        File ficnuevo = new File(rutaFicherosEstaErrores + fichero.getName());
                        fichero.renameTo(ficnuevo);
                    }

                }
                grabaLog("Proceso terminado", true);
                JOptionPane.showMessageDialog(null, "Proceso terminado");
            }
        } catch (Exception d) {
            // An exception here stops the loop, so files after the failing one stay in the pending
            // folder.
            System.out.println("Error");
            grabaLog("Error " + d, true);
        }

    }

    /**
     * Posts one company group as a single entry after checking that it balances; shared fields
     * such as codigoEmpresa and ejercicio still hold the values from the group's last parsed line.
     */
    public void generarApunteCompleto(List<ApuntesVirtuales> listaapu) throws SQLException {
        Double deb = 0.00;
        Double hab = 0.00;
        
        for (ApuntesVirtuales ap : listaapu) {
            // Each amount is rounded before summing, and the totals are rounded again before
            // comparing, so float noise below a cent cannot unbalance a group.
            deb = deb + (Math.rint((ap.getDebe()) * 100) / 100);
            hab = hab + (Math.rint((ap.getHaber()) * 100) / 100);    
        }
        // Neither rounded total exceeds the other, i.e. they are equal; for example debits 100.00
        // + 50.00 against a credit of 150.00 pass.
        if (!(Math.rint((deb * 100)) / 100 > (Math.rint((hab * 100)) / 100)) && !((Math.rint((hab * 100)) / 100 > (Math.rint((deb * 100)) / 100)))) {

            // These fields persist after this method and are copied by grabar into every line
            // built from now on.
            fraAbono = "F";
            operacionIVA = 1;

            //abrir A3
            ga.clear();
            // Reset so that a failed constructor leaves null and the group falls into the error
            // branch instead of reusing the previous connection.
            apunte=null;
            try{
                apunte = new ApuntesA3(codigoEmpresa, actividad, ejercicio, ga);
            } catch (Exception ex) {
                grabaLog("Error al conectar con A3 " + codigoEmpresa + " - " + actividad + " - " + ejercicio, true);
            }

            // Positioning and opening must both succeed before any line is written; either failure
            // flags the file.
            if(apunte != null && apunte.posicionaAA3()){
                if(apunte.abrimosAA3()){
                    int va =0;
                    int cuantos = listaapu.size();
                    String resul = "00";
                    GrabaApunte grabadorI = new GrabaApunte();
                    for (ApuntesVirtuales ap : listaapu) {
                        
                        if (!ap.getCuenta().equalsIgnoreCase("")) {
                            if (va==0) {
                                ap.setTipo("I");
                            } else if (va == cuantos-1) {
                                ap.setTipo("U");
                            } else {
                                ap.setTipo("M");
                            }
                            va++;
                            grabadorI = crearLineaVirtual(ap);
                            // A return of "00", ignoring spaces, means success; a failure is
                            // logged but the remaining lines are still written.
                            resul = apunte.grabarAA3(grabadorI, false);
                            if (!resul.replaceAll(" ", "").equalsIgnoreCase("00")) {
                                grabaLog("Error al crear asiento en numero " + ap.getNumdoc() + " de empresa " + codigoEmpresa, true);
                                grabaLog(resul, true);
                                conError = true;
                            }
                        }
                        
                    }
                    try{
                        // Closes using the last line built, or an empty GrabaApunte if no line had
                        // an account.
                        apunte.cierraApuA3(grabadorI);
                        System.gc();
                    }catch(Exception dd){
                        grabaLog("Error al cerrar apunte  de empresa " + codigoEmpresa, true);
                        conError = true;
                    }
                    
                }else{
                    conError = true;
                }
            }else{
                conError = true;
            }
            
        } else {
            // An unbalanced group posts nothing; the problem is written to LogProceso.txt, shown
            // in a dialog and added to the import log with both totals.
            conError = true;
            File fic2 = new File("LogProceso.txt");
            try {
                BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                String separador = System.getProperty("line.separator");
                buf2.write("Error por descuadre en apunte de línea " + listaapu.get(0).getDescrip().trim() + " y número " + listaapu.get(0).getNumdoc().trim() + " de empresa " + codigoEmpresa + separador);

                buf2.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            JOptionPane.showMessageDialog(null, "Error por descuadre en apunte de línea " + listaapu.get(0).getDescrip().trim() + " y número " + listaapu.get(0).getNumdoc().trim() + " de empresa " + codigoEmpresa);

            grabaLog("\nError por descuadre en apunte de línea " + listaapu.get(0).getDescrip().trim() + " y número " + listaapu.get(0).getNumdoc().trim() + " de empresa " + codigoEmpresa, true);
            grabaLog("Total Debe : " + Math.rint(deb * 100) / 100 + " Total Haber : " + Math.rint(hab * 100) / 100 + "\n", true);
        }
    }

    /// a partir de acá creamos una linea del asiento
    public GrabaApunte crearLineaVirtual(ApuntesVirtuales apu) throws SQLException {

        // Writes the line's data into the shared fields, which grabar then copies, so these
        // assignments must precede the call to grabar.
        tipoIMU = apu.getTipo();

        operacion = "A";
        fechaApunte = apu.getFecha();
        fechaNueva = apu.getFecha();

        cuenta = apu.getCuenta();

        origenApunte = "X";
        numOrden = 0;

        // Any nonzero debit makes it a debit line; otherwise it is a credit line, so a line with
        // both amounts zero is posted as a credit of 0.
        if (apu.getDebe() > 0 || apu.getDebe() < 0) {
            tipoImporte = "D";

           importe = apu.getDebe();
        } else {
            tipoImporte = "H";

            importe = apu.getHaber();
        }

        descripcion = apu.getDescrip();

        return grabar();
    }

    /**
     * Copies every shared field into a new GrabaApunte; fields not set by crearLineaVirtual carry
     * their initial values or those set in generarApunteCompleto.
     */
    public GrabaApunte grabar() {

        GrabaApunte grabar = new GrabaApunte();

        grabar.setBaseIVA(baseIVA);
        grabar.setCuenta(cuenta);
        grabar.setCuotaIVA(cuotaIVA);
        grabar.setCuotaREC(cuotaREC);
        grabar.setCuotaRET(cuotaRET);
        grabar.setDescripcion(descripcion);
        grabar.setDocumento(documento);
        grabar.setFechaApunte(fechaApunte);
        grabar.setFechaFra(fechaFra);
        grabar.setFechaNueva(fechaNueva);
        grabar.setFraAbono(fraAbono);
        grabar.setImporte(importe);
        grabar.setImpreso(impreso);
        grabar.setNroFactura(nroFactura);
        grabar.setNumOrden(numOrden);
        grabar.setOperacion(operacion);
        grabar.setOperacionIVA(operacionIVA);
        grabar.setOrigenApunte(origenApunte);
        grabar.setPorIVA(porIVA);
        grabar.setPorREC(porREC);
        grabar.setPorRET(porRET);
        grabar.setProductoIVA(productoIVA);
        grabar.setProrrata(prorrata);
        grabar.setPunteo(punteo);
        grabar.setRefBase(refBase);
        grabar.setRefInterna(refInterna);
        grabar.setReserva(reserva);
        grabar.setTipoApunte(tipoApunte);
        grabar.setTipoIMU(tipoIMU);
        grabar.setTipoImporte(tipoImporte);
        grabar.setVaAIVA(vaAIVA);

        return grabar;
    }

    /**
     * Exceptions from A3 propagate to the caller, where they flag the file; the only caller passes
     * an empty cifcli, so the non-client branch applies.
     */
    public void nuevaCuenta(String codigoemp, int eje, String cuenta, String descr, String tipo, String cifcli, String cp) throws SQLException {

        String cuentaContable = String.valueOf(cuenta);
        // Crear cuenta contable
        System.out.println("Nuevacuenta");
        GrabaCuenta nuevaCuenta = new GrabaCuenta();
        if (!cifcli.equalsIgnoreCase("")) {
            nuevaCuenta.setCuentaCliente("S");
            nuevaCuenta.setNif(cifcli);
            nuevaCuenta.setNombre(descr);
            nuevaCuenta.setPostal(cp);

        } else {
            nuevaCuenta.setCuentaCliente("N");

        }
        // The 8-character account is split into a 4-character account and a subaccount padded with
        // "0000"; "64000001" gives "6400" and "00010000". Shorter values throw.
        nuevaCuenta.setCuenta(cuentaContable.substring(0, 4));
        nuevaCuenta.setSubcuenta(cuentaContable.substring(4, 8) + "0000");
        nuevaCuenta.setDescripcion(descr);  // Descripción de la cuenta
        Calendar cal = GregorianCalendar.getInstance();
        nuevaCuenta.setFechaAlta(cal.getTime());

        // Abrimos A3
        CuentasA3 grabaCuenta = new CuentasA3(codigoemp, eje);

        // Open, position on the account, write and close must run in this order on the same
        // CuentasA3 instance.
        grabaCuenta.abreA3();

        grabaCuenta.posLeeA3(String.valueOf(cuenta));

        grabaCuenta.GrabaCuenta(nuevaCuenta);
        grabaCuenta.cierraA3();

    }// fin de creación de cuenta contable

    /**
     * The boolean chooses append (true) or truncate (false); write errors are swallowed so logging
     * never interrupts the import.
     */
    private void grabaLog(String mensaje, boolean como) {
        try (BufferedWriter buf2 = new BufferedWriter(new FileWriter(new File("LogProcesoNominas.txt"), como))) {
            String separador = System.getProperty("line.separator");
            buf2.write(mensaje + separador);
        } catch (Exception e) {
        }
    }
}
