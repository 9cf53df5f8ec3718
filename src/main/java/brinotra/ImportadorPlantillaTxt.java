/*
 * Imports delimited text files of invoice rows into accounting entries, and the whole run is
 * driven by the constructor. The constructor reads a positional settings file for directories,
 * separator, account length and 1-based column numbers. It then processes each file in the pending
 * directory, taking the company code from the first five characters of the file name and moving
 * the file to the imported or error directory according to conError. procesarHojaVirtual turns
 * each dated row into a list of ApuntesVirtuales: account-side total lines plus counterpart lines
 * carrying each base's tax breakdown, with the account looked up or created from the NIF column
 * through obtenerCuentaCif when that column is not numeric. generarApunteCompleto writes one list
 * as one entry through ApuntesA3, and crearLineaVirtual and grabar copy each line into shared
 * fields and then into a GrabaApunte, so the order of calls matters. Progress and errors are
 * appended to LogProceso.txt in the working directory.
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
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Importador de plantillas en fichero plano de texto, con el separador y las
 * columnas definidos en el fichero de propiedades.
 */
public class ImportadorPlantillaTxt {

    /**
     * Company code zero-padded to five digits, reset from each imported file's name; used for
     * account lookup, account creation and every ApuntesA3 writer.
     */
    String codigoEmpresa = "";
    /**
     * Passed as the activity argument to each ApuntesA3 created in generarApunteCompleto; nothing
     * in this class changes it.
     */
    int actividad = 101;
    /**
     * Year of the latest dated row. Because a row's list is flushed before the next row sets this
     * field, each entry is written with its own row's year.
     */
    int ejercicio = 0;
    //Inicio datos importación F
    private String url = "C:\\";
    // Definición atributos del registro

    private String fechafact = "";
    private String cif = "";
    private String nombre = "";
    private String cliente = "";
    private java.util.Date fecha = new java.util.Date();
    /**
     * Position of the line being written inside its entry: "I" for the first line, "M" for middle
     * lines, "U" for the last; grabar zeroes the tax fields when it is "I".
     */
    private String tipoIMU = " ";
    private String operacion = " ";
    private java.util.Date fechaApunte = new java.util.Date();
    private java.util.Date fechaNueva = new java.util.Date();
    /**
     * Row type taken from the type column (for example "R" or "E"); grabar lowercases it when
     * convierteCuenta is non-zero.
     */
    private String tipoApunte = "A";
    private String origenApunte = "X";
    private int numOrden = 0;
    /**
     * Side of the line, "D" or "H"; crearLineaVirtual swaps it when the line's amount is negative.
     */
    private String tipoImporte = " ";
    /**
     * Used twice: as the row's account while parsing and as the current line's account while
     * writing, where crearLineaVirtual overwrites it.
     */
    private String cuenta = "";
    /**
     * Counterpart account for the tax-breakdown lines. It keeps its value between rows unless a
     * row resolves its account from a NIF or has a value in the counterpart column.
     */
    private String contra = "";
    private Double importe = new Double(0);
    private String descripcion = "";
    private String documento = "";

    private String vaAIVA = " ";
    /**
     * Which base (1, 2 or 3) the line being written belongs to; crearLineaVirtual uses it to pick
     * baseIVA1, baseIVA2 or baseIVA3.
     */
    private int qBase = 0;
    /**
     * Fields with a 1, 2 or 3 suffix hold per-base values parsed from the current row; the
     * unsuffixed ones hold the values of the single line being written.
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
    private String nroFactura = "0";
    /**
     * Set to "F" at the start of each entry and to "A" by crearLineaVirtual for a negative line;
     * it is not reset between lines, so later lines of that entry also carry "A".
     */
    private String fraAbono = " ";
    private String impreso = " ";
    private int operacionIVA = 0;
    private String productoIVA = " ";
    private String refBase = "";
    /**
     * Bases of the current row. crearLineaVirtual reads them back when the row's entry is flushed,
     * which only works because the flush runs before the next row is parsed.
     */
    private Double baseIVA1 = new Double(0);
    private Double baseIVA2 = new Double(0);
    private Double baseIVA3 = new Double(0);
    private Double baseIVA = new Double(0);
    private String refInterna = " ";
    private String punteo = " ";
    private String prorrata = " ";
    private java.util.Date fechaFra = new java.util.Date();
    private String reserva = " ";
    private String fact = "";
    private String queTipo = "";
    List<String> listacif = new ArrayList<>();
    List<String> listanombres = new ArrayList<>();
    List<String> listacp = new ArrayList<>();
    Boolean coniva = false;
    final SimpleDateFormat formato2 = new SimpleDateFormat("yyyy-MM-dd");
    final SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
    final SimpleDateFormat formato3 = new SimpleDateFormat("dd/MM/yy");
    /**
     * Length of account codes: returned accounts are cut to this many characters, and new account
     * numbers are padded to it.
     */
    int digitosPC = 8;
    /**
     * Flag from the settings file: 1 merges all bases into a single account-side line, and any
     * non-zero value lowercases the entry type in grabar.
     */
    int convierteCuenta = 0;

    // Atributos que puede tener habitualmente la estrutura del excel de una forma no prevista
    int filaEmpieza = 0;
    /**
     * Column fields are zero-based: the settings file holds 1-based numbers and the constructor
     * subtracts one. A setting that fails to parse leaves the default 0.
     */
    int columnaTipo = 0;
    int columnaFecha = 0;
    int columnaNumero = 0;
    int columnaNIFoCuenta = 0;
    int columnaNombre = 0;
    /**
     * -1 means there is no counterpart column, and procesarHojaVirtual skips that column check
     * only in that case.
     */
    int columnaCuentaContrapartida = -1;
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
     * Prefix of every line description, followed by the document number, " _ " and the name from
     * the row.
     */
    String texto = "";
    int operIva = 0;
    /**
     * Only compared with 0: any index above 0 sets the analytic breakdown flag to "S" on every
     * line written.
     */
    int columnaAnalitica = 0;

    // Campos SII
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
    //Fin datos importación
    private String signoSeparacion = " ";
    /**
     * When true, crearLineaVirtual fills four SII fields, grabar copies all SII fields, and the
     * flag is passed to grabarAA3.
     */
    boolean sii;
    /**
     * Signed debit and credit of the line being built, kept so negative amounts can still be
     * detected after importe has been chosen.
     */
    private Double iDebe = new Double(0);
    private Double iHaber = new Double(0);

    /**
     * Cleared at the start of each entry and handed to the ApuntesA3 constructor.
     */
    ArrayList<GrabaAnalitica> ga = new ArrayList<GrabaAnalitica>();

    /**
     * Writer for the entry in progress, recreated for every entry.
     */
    ApuntesA3 apunte;
    /**
     * Set by a failed row, a failed write or a read error while processing one file. It decides
     * whether the file goes to the error or the imported directory, and it is reset before each
     * file.
     */
    boolean conError = false;

    /**
     * Runs the whole import when the object is built: it loads the settings, then imports and
     * moves every file in the pending directory. A settings error shows a dialog and keeps the
     * values read up to that point.
     */
    public ImportadorPlantillaTxt(boolean sii) {

        this.sii = sii;
        String rutaFicherosEstaPendientes = "";
        String rutaFicherosEstaImportados = "";
        String rutaFicherosEstaErrores = "";
        // Se inicializan los valores
        try {
            System.out.println(System.getProperty("user.dir"));
            BufferedReader buf;
            try {
                // The settings file is looked up in the working directory first and, if it can't
                // be opened there, at the fixed fallback path.
                buf = new BufferedReader(new FileReader(System.getProperty("user.dir") + "\\PropiedadesImpTxt.txt"));
            } catch (Exception fu) {

                buf = new BufferedReader(new FileReader("C:\\ImportacionECO\\PropiedadesImpTxt.txt"));
            }
            // The log is truncated once per run here; every later write opens it in append mode.
            File fic2 = new File("LogProceso.txt");
            BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2));
            String separador = System.getProperty("line.separator");
            buf2.write("Comienza importacion " + separador);
            buf2.close();

            // Obtenemos datos de fichero de propiedades
            rutaFicherosEstaPendientes = buf.readLine().substring(11).trim();
            // Settings are positional: one readLine per setting in a fixed order, with the value
            // taken after a fixed-length label. The line order and the label lengths must match
            // these substring offsets.
            rutaFicherosEstaImportados = buf.readLine().substring(11).trim();
            // Paths are later joined to file names by plain concatenation, so each must end with a
            // separator. The separator setting that follows is not trimmed and is used as a
            // regular expression by String.split, so spaces and regex characters in it count.
            rutaFicherosEstaErrores = buf.readLine().substring(8).trim();

            // Obtenemos el signo de separación del fichero
            signoSeparacion = buf.readLine().substring(16);
            // Obtenemos los digitos del plan contable
            digitosPC = Integer.parseInt(buf.readLine().substring(10).trim());

            // From here each setting has its own try. A missing line (readLine returns null) or a
            // non-numeric value keeps the field's default, and the next setting still reads the
            // following line. The first five settings have no own try, so a failure there skips
            // all remaining settings.
            try {
                convierteCuenta = Integer.parseInt(buf.readLine().substring(16).trim());
            } catch (Exception ddd) {
            }

            // Example: a value of 2 gives filaEmpieza 1, so only rows with nFila above 1 are read
            // and the first line is skipped as a header.
            try {
                filaEmpieza = Integer.parseInt(buf.readLine().substring(12).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                columnaTipo = Integer.parseInt(buf.readLine().substring(5).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                columnaFecha = Integer.parseInt(buf.readLine().substring(6).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                columnaNumero = Integer.parseInt(buf.readLine().substring(7).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                columnaNIFoCuenta = Integer.parseInt(buf.readLine().substring(11).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                columnaNombre = Integer.parseInt(buf.readLine().substring(7).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                // If this setting is missing or invalid, the field keeps -1 and the counterpart
                // column is disabled.
                columnaCuentaContrapartida = Integer.parseInt(buf.readLine().substring(20).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                columnaBase1 = Integer.parseInt(buf.readLine().substring(6).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                columnacuotaiva1 = Integer.parseInt(buf.readLine().substring(10).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                columnaporiva1 = Integer.parseInt(buf.readLine().substring(8).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                columnaporRecequiv1 = Integer.parseInt(buf.readLine().substring(11).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                columnaBase2 = Integer.parseInt(buf.readLine().substring(6).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                columnacuotaiva2 = Integer.parseInt(buf.readLine().substring(10).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                columnaporiva2 = Integer.parseInt(buf.readLine().substring(8).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                columnaporRecequiv2 = Integer.parseInt(buf.readLine().substring(11).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                columnaBase3 = Integer.parseInt(buf.readLine().substring(6).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                columnacuotaiva3 = Integer.parseInt(buf.readLine().substring(10).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                columnaporiva3 = Integer.parseInt(buf.readLine().substring(8).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                columnaporRecequiv3 = Integer.parseInt(buf.readLine().substring(13).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                // A single retention percentage column; procesarHojaVirtual applies it to all
                // three bases.
                columnaporretencion = Integer.parseInt(buf.readLine().substring(13).trim()) - 1;
            } catch (Exception ddd) {
            }

            try {
                // If this line is missing, texto keeps its empty default.
                texto = buf.readLine().substring(6).trim();
            } catch (Exception ddd) {
            }
            try {
                // This setting and the next are parsed without trim, so surrounding spaces make
                // the parse fail and keep the default.
                operIva = Integer.parseInt(buf.readLine().substring(8)) - 1;
            } catch (Exception ddd) {
            }

            try {
                columnaAnalitica = Integer.parseInt(buf.readLine().substring(10)) - 1;
            } catch (Exception ddd) {
            }

            buf.close();

        } catch (Exception ff) {
            // After this dialog the constructor carries on with whatever paths and values were
            // read before the failure.
            JOptionPane.showMessageDialog(null, "ERROR EN PROPIEDADES.TXT");
        }

        // listFiles returns null when the path is not a readable directory; then nothing is
        // imported and no end message is logged.
        File directorio = new File(rutaFicherosEstaPendientes);
        File[] archivos = directorio.listFiles();
        if (archivos != null && archivos.length != 0) {
            // Every entry of the directory is treated as an import file.
            for (File fichero : archivos) {

                // Reset so that an error in one file does not send later files to the error
                // directory.
                conError = false;
                try {
                    File fic2 = new File("LogProceso.txt");
                    BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                    String separador = System.getProperty("line.separator");
                    buf2.write("Importando fichero " + fichero.getName() + separador);
                    buf2.close();
                } catch (Exception eee) {
                }
                try {
                    // Example: "00123ventas.txt" gives "00123". A name shorter than five
                    // characters or with a non-numeric prefix throws, and the catch below moves
                    // the file to the error directory.
                    codigoEmpresa = fichero.getName().substring(0, 5);
                    codigoEmpresa = String.format("%05d", Integer.parseInt(codigoEmpresa));

                    String nFichero = fichero.getAbsolutePath();
                    // procesarHojaVirtual catches its own failures and only records them in
                    // conError, so reaching the next line does not mean the file imported cleanly.
                    procesarHojaVirtual(nFichero, false);

                    // The timestamp suffix makes the target name differ for each run, for example
                    // "00123ventas.txt05_03_24_10_15_00.txt".
                    final SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yy_HH_mm_ss");
                    final Calendar cal = Calendar.getInstance();

                    //Renombramos fichero
                    File ficnuevo = new File((conError ? rutaFicherosEstaErrores : rutaFicherosEstaImportados) + fichero.getName() + sdf.format(cal.getTime()) + ".txt");
                    // A failed move becomes an exception, so the catch below logs it and tries the
                    // move into the error directory without the suffix.
                    if (!fichero.renameTo(ficnuevo)) {
                        throw new IOException("No se puede mover a " + ficnuevo);
                    }

                } catch (Exception fik) {

                    System.out.println("Error en fichero " + fichero.getName());

                    try {
                        File fic2 = new File("LogProceso.txt");
                        BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                        String separador = System.getProperty("line.separator");
                        buf2.write("Error en fichero " + fichero.getName() + separador);
                        buf2.close();
                        // The result of this fallback move is not checked.
                        fichero.renameTo(new File(rutaFicherosEstaErrores + fichero.getName()));
                    } catch (Exception eee) {
                    }
                }
            }

            try {
                File fic2 = new File("LogProceso.txt");
                BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                // Written without a line separator.
                buf2.write("Proceso terminado");
                buf2.close();
            } catch (Exception eee) {
            }
            System.out.println("TERMINADA PLANTILLA TXT");
        }
    }

    /**
     * Reads one file line by line and builds one list of virtual lines per dated row, writing each
     * list as an entry through generarApunteCompleto. A list is flushed only when the next dated
     * row arrives or the file ends. The flush must run before the new row overwrites the shared
     * base, date and year fields that crearLineaVirtual reads back. A failing row is logged with
     * its text and marks the file as failed without stopping the loop.
     */
    public void procesarHojaVirtual(String fichero, Boolean coniva) throws SQLException {
        FileReader fr = null;
        try {
            fr = new FileReader(fichero);
            BufferedReader br = new BufferedReader(fr);
            String fechaleida = "";
            // Lines of the entry for the most recent dated row; it is replaced by a new list each
            // time a dated row starts.
            List<ApuntesVirtuales> listaap = new ArrayList<>();

            // Buscamos apuntes
            String linea;
            int nFila = 0;
            while ((linea = br.readLine()) != null) {
                // The -1 limit keeps trailing empty fields, so a row ending in empty columns still
                // has an element for each configured index.
                String[] hoja = linea.split(signoSeparacion, -1);
                nFila += 1;
                try {

                    // Rows up to filaEmpieza are treated as headers and skipped.
                    if (nFila > filaEmpieza) {

                        if (hoja[columnaFecha] != null) {
                            fechaleida = hoja[columnaFecha];
                            // Rows whose date cell is blank produce no lines and do not flush the
                            // pending list.
                            if (fechaleida.trim().length() != 0) {

                                // Flushes the previous row's list while the shared fields still
                                // hold that row's values.
                                if (!listaap.isEmpty()) {
                                    generarApunteCompleto(listaap);
                                }
                                listaap = new ArrayList<>();

                                // The date must be day/month/year separated by slashes. "05/03/24"
                                // becomes 5 March 2024 because two-digit years get 2000 added, and
                                // "05/03/2024" is kept as it is.
                                String[] campos = fechaleida.split("/");
                                int dia = Integer.parseInt(campos[0]);
                                int mes = Integer.parseInt(campos[1]);
                                int ano = Integer.parseInt(campos[2]);
                                if (ano < 2000) {
                                    ano += 2000;
                                }

                                // Only year, month and day are set, so the time of day is the
                                // moment the calendar was created.
                                Calendar calendario = GregorianCalendar.getInstance();
                                calendario.set(Calendar.YEAR, ano);
                                calendario.set(Calendar.MONTH, mes - 1);
                                calendario.set(Calendar.DATE, dia);
                                fecha = calendario.getTime();
                                ejercicio = ano;

                                queTipo = hoja[columnaTipo].trim();
                                fact = hoja[columnaNumero];
                                cif = hoja[columnaNIFoCuenta];

                                nombre = hoja[columnaNombre];
                                // The NIF column doubles as an account column: a value made only
                                // of digits is taken as the account itself.
                                cuenta = hoja[columnaNIFoCuenta];

                                // Otherwise the account is looked up or created from the NIF and
                                // name, and it also becomes the counterpart.
                                if (!isNumeric(cuenta)) {
                                    cuenta = obtenerCuentaCif(cif, nombre);
                                    contra = cuenta;
                                }
                                // A non-blank value in the configured counterpart column overrides
                                // contra for this row.
                                if (columnaCuentaContrapartida >= 0 && hoja[columnaCuentaContrapartida].trim().length() > 0) {
                                    contra = hoja[columnaCuentaContrapartida];
                                }

                                // dImp turns blank or unparsable cells into 0, so missing amounts
                                // don't stop the row. An index beyond the row's length throws, and
                                // the row is logged as an error.
                                porIVA1 = dImp(hoja[columnaporiva1]);
                                cuotaIVA1 = dImp(hoja[columnacuotaiva1]);
                                porIVA2 = dImp(hoja[columnaporiva2]);
                                cuotaIVA2 = dImp(hoja[columnacuotaiva2]);
                                porIVA3 = dImp(hoja[columnaporiva3]);
                                cuotaIVA3 = dImp(hoja[columnacuotaiva3]);
                                porREC1 = dImp(hoja[columnaporRecequiv1]);
                                // REC and RET quotas are computed as base × percentage / 100
                                // instead of being read: base 200 at 5.2 gives 10.4.
                                cuotaREC1 = dImp(hoja[columnaBase1]) * porREC1 / 100;
                                porREC2 = dImp(hoja[columnaporRecequiv2]);
                                cuotaREC2 = dImp(hoja[columnaBase2]) * porREC2 / 100;
                                porREC3 = dImp(hoja[columnaporRecequiv3]);
                                cuotaREC3 = dImp(hoja[columnaBase3]) * porREC3 / 100;
                                baseIVA1 = dImp(hoja[columnaBase1]);
                                baseIVA2 = dImp(hoja[columnaBase2]);
                                baseIVA3 = dImp(hoja[columnaBase3]);
                                // The same retention percentage is used for each of the three
                                // bases.
                                porRET1 = dImp(hoja[columnaporretencion]);
                                cuotaRET1 = dImp(hoja[columnaBase1]) * porRET1 / 100;
                                porRET2 = dImp(hoja[columnaporretencion]);
                                cuotaRET2 = dImp(hoja[columnaBase2]) * porRET2 / 100;
                                porRET3 = dImp(hoja[columnaporretencion]);
                                cuotaRET3 = dImp(hoja[columnaBase3]) * porRET3 / 100;

                                // Account-side lines come first and counterpart lines follow. With
                                // type "R" the account side is credited and the counterparts
                                // debited; other types reverse this, so the entry balances.
                                if (baseIVA1 != 0) {
                                    ApuntesVirtuales apunt = new ApuntesVirtuales();
                                    apunt.setFecha(fecha);

                                    apunt.setCuenta(cuenta);
                                    try {
                                        apunt.setNumdoc(hoja[columnaNumero].toString());
                                    } catch (Exception ex) {
                                    }
                                    apunt.setClase(queTipo);
                                    Double impor = new Double(0);
                                    // Example with convierteCuenta 1: base 1 of 100 with IVA 21
                                    // and base 2 of 50 with IVA 5, with no REC or RET, gives one
                                    // line of 176. Otherwise this line holds only 121.
                                    if (convierteCuenta == 1) {
                                        impor = baseIVA1 + cuotaIVA1 + cuotaREC1 - cuotaRET1 + baseIVA2 + baseIVA3 + cuotaIVA2 + cuotaIVA3 + cuotaREC2 + cuotaREC3 - cuotaRET2 - cuotaRET3;
                                    } else {
                                        impor = baseIVA1 + cuotaIVA1 + cuotaREC1 - cuotaRET1;

                                    }

                                    if (queTipo.equals("R")) {
                                        apunt.setHaber(impor);
                                    } else {
                                        apunt.setDebe(impor);
                                    }
                                    apunt.setDescrip(texto + " " + hoja[columnaNumero].toString() + " _ " + hoja[columnaNombre].toString());
                                    apunt.setqBase(1);
                                    listaap.add(apunt);

                                }
                                // Added only when base 2 was not already merged into the base 1
                                // line; the same rule applies to base 3 below.
                                if (baseIVA2 != 0 && (baseIVA1 == 0 || convierteCuenta != 1)) {
                                    ApuntesVirtuales apunt2 = new ApuntesVirtuales();
                                    apunt2.setFecha(fecha);
                                    apunt2.setCuenta(cuenta);
                                    try {
                                        apunt2.setNumdoc(hoja[columnaNumero].toString());
                                    } catch (Exception ex) {
                                    }
                                    // The type set here is replaced in generarApunteCompleto by
                                    // the line's position in the entry.
                                    apunt2.setTipo("U");
                                    apunt2.setClase(queTipo);
                                    Double impor = baseIVA2 + cuotaIVA2 + cuotaREC2 - cuotaRET2;
                                    if (queTipo.equals("R")) {
                                        apunt2.setHaber(impor);
                                    } else {
                                        apunt2.setDebe(impor);
                                    }
                                    apunt2.setDescrip(texto + " " + hoja[columnaNumero].toString() + " _ " + hoja[columnaNombre].toString());
                                    apunt2.setqBase(2);
                                    listaap.add(apunt2);
                                }
                                if (baseIVA3 != 0 && (baseIVA1 == 0 || convierteCuenta != 1)) {
                                    ApuntesVirtuales apunt3 = new ApuntesVirtuales();
                                    apunt3.setFecha(fecha);
                                    apunt3.setCuenta(cuenta);
                                    try {
                                        apunt3.setNumdoc(hoja[columnaNumero].toString());
                                    } catch (Exception ex) {
                                    }
                                    apunt3.setTipo("U");
                                    apunt3.setClase(queTipo);
                                    Double impor = baseIVA3 + cuotaIVA3 + cuotaREC3 - cuotaRET3;
                                    if (queTipo.equals("R")) {
                                        apunt3.setHaber(impor);
                                    } else {
                                        apunt3.setDebe(impor);
                                    }
                                    apunt3.setDescrip(texto + " " + hoja[columnaNumero].toString() + " _ " + hoja[columnaNombre].toString());
                                    apunt3.setqBase(3);
                                    listaap.add(apunt3);
                                }

                                // Apuntes de contrapartida con el desglose de IVA
                                if (baseIVA1 != 0) {
                                    // One counterpart line per non-zero base, each with its own
                                    // total and tax breakdown, so their sum equals the account
                                    // side.
                                    ApuntesVirtuales apunt4 = new ApuntesVirtuales();
                                    try {
                                        apunt4.setNumdoc(hoja[columnaNumero].toString());
                                    } catch (Exception ex) {
                                    }
                                    apunt4.setFecha(fecha);

                                    apunt4.setCuenta(contra);
                                    apunt4.setClase(queTipo);
                                    Double impor = baseIVA1 + cuotaIVA1 + cuotaREC1 - cuotaRET1;
                                    if (queTipo.equals("R")) {
                                        apunt4.setDebe(impor);
                                    } else {
                                        apunt4.setHaber(impor);
                                    }
                                    apunt4.setDescrip(texto + " " + hoja[columnaNumero].toString() + " _ " + hoja[columnaNombre].toString());
                                    // Stores the base 1 percentages and quotas on the line for
                                    // crearLineaVirtual to copy.
                                    try {
                                        dImp(hoja[columnaporiva1]);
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
                                if (    baseIVA2 != 0     ) {
                                    try {
                                        ApuntesVirtuales apunt5 = new ApuntesVirtuales();
                                        try {
                                            apunt5.setNumdoc(hoja[columnaNumero].toString());
                                        } catch (Exception ex) {
                                        }
                                        apunt5.setFecha(fecha);

                                        apunt5.setCuenta(contra);
                                        apunt5.setClase(queTipo);
                                        Double impor = baseIVA2 + cuotaIVA2 + cuotaREC2 - cuotaRET2;
                                        if (queTipo.equals("R")) {
                                            apunt5.setDebe(impor);
                                        } else {
                                            apunt5.setHaber(impor);
                                        }
                                        apunt5.setDescrip(texto + " " + hoja[columnaNumero].toString() + " _ " + hoja[columnaNombre].toString());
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
                                    } catch (Exception ddd) {
                                    }

                                }
                                if (baseIVA3 != 0 ) {
                                    try {
                                        ApuntesVirtuales apunt6 = new ApuntesVirtuales();
                                        apunt6.setFecha(fecha);

                                        try {
                                            apunt6.setNumdoc(hoja[columnaNumero].toString());
                                        } catch (Exception ex) {
                                        }
                                        apunt6.setCuenta(contra);
                                        apunt6.setClase(queTipo);
                                        Double impor = baseIVA3 + cuotaIVA3 + cuotaREC3 - cuotaRET3;
                                        if (queTipo.equals("R")) {
                                            apunt6.setDebe(impor);
                                        } else {
                                            apunt6.setHaber(impor);
                                        }
                                        apunt6.setDescrip(texto + " " + hoja[columnaNumero].toString() + " _ " + hoja[columnaNombre].toString());
                                        try {
                                            apunt6.setTieneiva(true);
                                            apunt6.setImporteiva(cuotaIVA3);
                                            apunt6.setPoriva(porIVA3);
                                            apunt6.setImporterec(cuotaREC3);
                                            apunt6.setPorrec(porREC3);
                                            apunt6.setImporteret(cuotaRET3);
                                            apunt6.setPorret(porRET3);
                                        } catch (Exception ejjj) {
                                        }
                                        apunt6.setqBase(3);
                                        listaap.add(apunt6);
                                    } catch (Exception ej) {
                                    }
                                }

                            }
                        }
                    }
                } catch (Exception d) {
                    // Any exception in the row marks the whole file as failed; the raw line text
                    // is written to the log.
                    conError = true;
                    try {
                        File fic2 = new File("LogProceso.txt");
                        BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                        String separador = System.getProperty("line.separator");
                        buf2.write("Error en fila " + linea + separador);
                        buf2.close();
                    } catch (Exception eee) {
                    }

                }

            }
            // The last row has no following dated row to trigger its flush, so it is flushed here.
            if (!listaap.isEmpty()) {
                generarApunteCompleto(listaap);
            }
            fr.close();

        } catch (Exception ex) {
            // Failures outside the row loop, such as a file that can't be opened, mark the file as
            // failed and are logged.
            conError = true;
            Logger.getLogger(ImportadorPlantillaTxt.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Writes one row's list as a single entry: it labels the lines I, M or U by position, converts
     * each one with crearLineaVirtual and passes it to grabarAA3.
     */
    public void generarApunteCompleto(List<ApuntesVirtuales> listaapu) throws SQLException {
        // Reset for each entry; within one entry, crearLineaVirtual may switch fraAbono to "A" for
        // a negative line.
        this.fraAbono = "F";
        this.operacionIVA = 1;
        ga.clear();

        apunte = null;
        try {
            // If construction fails, apunte stays null. The posicionaAA3 failure is only printed,
            // but abrimosAA3 then throws and the exception reaches the handlers in
            // procesarHojaVirtual.
            apunte = new ApuntesA3(codigoEmpresa, actividad, ejercicio, ga);
        } catch (Exception ex) {
            Logger.getLogger(ImportadorPlantillaTxt.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            // The writer is called in this order: posicionaAA3, abrimosAA3, grabarAA3 once per
            // line, then cierraApuA3 once.
            apunte.posicionaAA3();
        } catch (Exception e) {
            System.out.println("" + e);

        }
        apunte.abrimosAA3();

        // La primera linea del asiento es "I", la ultima "U" y las intermedias "M"
        int va = 0;
        // Lines without an account are dropped before counting, so the I, M and U positions cover
        // only the lines that are written.
        listaapu.removeIf(ap -> ap.getCuenta().equalsIgnoreCase(""));
        int cuantos = listaapu.size();
        GrabaApunte grabadorI = new GrabaApunte();
        for (ApuntesVirtuales ap : listaapu) {
            if (!ap.getCuenta().equalsIgnoreCase("")) {
                // Example: four lines become I, M, M, U; two become I, U; a single line is only I.
                if (va == 0) {
                    ap.setTipo("I");
                } else {
                    if (va == (cuantos - 1)) {
                        ap.setTipo("U");
                    } else {
                        ap.setTipo("M");
                    }
                }
                va++;
                grabadorI = crearLineaVirtual(ap);

                // The flag is set for each line and depends only on whether an analytic column was
                // configured.
                grabadorI.setDesgloseAnalitica("N");
                if (columnaAnalitica > 0) {
                    grabadorI.setDesgloseAnalitica("S");

                }

                // A result of "00", ignoring spaces, means success. Anything else marks the file
                // as failed and logs the document number, and the remaining lines of the entry are
                // still written.
                String resul = apunte.grabarAA3(grabadorI, sii);

                if (!resul.replaceAll(" ", "").equalsIgnoreCase("00")) {
                    conError = true;
                    try {
                        File fic2 = new File("LogProceso.txt");
                        BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                        String separador = System.getProperty("line.separator");
                        buf2.write("Error al crear asiento en numero " + ap.getNumdoc() + separador);
                        buf2.close();

                    } catch (Exception esss) {
                    }
                }

            }
        }

        // cierraApuA3 receives the last line built, or an empty GrabaApunte when no line had an
        // account.
        apunte.cierraApuA3(grabadorI);
        System.gc();
    }

    /**
     * Copies one virtual line into the shared fields and returns grabar's result. Fields not set
     * for this line keep their values from earlier lines, such as the fields set only for R or E
     * types and the tax fields.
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
        // The side is chosen by whichever amount is non-zero: a debit of 0 picks the credit side
        // even if that is also 0.
        if (apu.getDebe() > 0 || apu.getDebe() < 0) {
            tipoImporte = "D";
            importe = apu.getDebe();
        } else {
            tipoImporte = "H";
            importe = apu.getHaber();
        }

        this.descripcion = apu.getDescrip();
        this.documento = apu.getNumdoc();
        this.nroFactura = apu.getNumdoc();
        this.fechaFra = apu.getFecha();

        // The SII number and description both take the document number. The operation and
        // registration dates take the line date, replacing the new Date() assigned just before.
        if (sii) {
            this.numeroFraSII = apu.getNumdoc();
            this.descripcionFraSII = apu.getNumdoc();
            this.fechaRegistroSII = new java.util.Date();
            this.fecOpeSII = apu.getFecha();
            this.fechaRegistroSII = apu.getFecha();

        }
        tipoApunte = apu.getClase();
        // For R and E types these invoice fields get fixed values; for other types they keep their
        // earlier values.
        if (tipoApunte.equalsIgnoreCase("R") || tipoApunte.equalsIgnoreCase("E")) {
            this.impreso = "347";
            this.refInterna = "";
            this.punteo = "N";
            this.prorrata = "N";

        }

        // Only non-first lines of R or E entries take their tax values from the line; grabar
        // zeroes the taxes of first lines anyway.
        if (!tipoIMU.equalsIgnoreCase("I")) {
            if (tipoApunte.equalsIgnoreCase("R") || tipoApunte.equalsIgnoreCase("E")) {
                this.vaAIVA = "S";

                this.productoIVA = "";
                this.refBase = "";

                this.porIVA = apu.getPoriva();
                this.cuotaIVA = apu.getImporteiva();
                this.cuotaREC = apu.getImporterec();
                this.porREC = apu.getPorrec();
                this.cuotaRET = apu.getImporteret();
                this.porRET = apu.getPorret();
            }
        }

        // A qBase outside 1 to 3 leaves baseIVA unchanged from the previous line.
        switch (qBase) {
            case 1:
                this.baseIVA = baseIVA1;
                break;
            case 2:
                this.baseIVA = baseIVA2;
                break;
            case 3:
                this.baseIVA = baseIVA3;
                break;
        }

        // Comprobación si nos esta viniendo un valor negativo
        if (iDebe < 0 || iHaber < 0) {
            // A negative line is written as a credit note: amounts are made positive and the side
            // is swapped. Example: a line with debit -121 starts as side "D" with importe -121 and
            // ends as side "H" with importe 121 and fraAbono "A". Percentages are not changed.
            this.fraAbono = "A";
            if (baseIVA != 0) {
                this.baseIVA = -1 * baseIVA;
            }
            if (importe != 0) {
                this.importe = importe * (-1);
            }
            if (cuotaIVA != 0) {
                this.cuotaIVA = -1 * cuotaIVA;
            }
            if (cuotaREC != 0) {
                this.cuotaREC = -1 * cuotaREC;
            }
            if (cuotaRET != 0) {
                this.cuotaRET = -1 * cuotaRET;
            }

            // Invertimos debe y haber
            if (tipoImporte.equalsIgnoreCase("D")) {
                tipoImporte = "H";
            } else {
                tipoImporte = "D";
            }

        }
        // The result reflects every shared field as it stands at this point.
        return grabar();
    }

    /**
     * Builds the GrabaApunte from the shared fields. First lines ("I") carry the full amount with
     * zero taxes; other lines carry the base, the taxes and an amount with the quotas taken out.
     */
    public GrabaApunte grabar() {
        // Grabar el apunte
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
        // Always "S", whatever vaAIVA holds.
        grabar.setVaAIVA("S");

        grabar.setImpreso(impreso);

        if (tipoIMU.equals("I")) {

            grabar.setCuotaIVA(new Double(0));
            grabar.setCuotaREC(new Double(0));
            grabar.setCuotaRET(new Double(0));

            grabar.setPorIVA(new Double(0));
            grabar.setPorREC(new Double(0));
            grabar.setPorRET(new Double(0));

            grabar.setImporte(importe);
            // For example "R" becomes "r".
            if (convierteCuenta != 0) {

                grabar.setTipoApunte(tipoApunte.toLowerCase());
            }
        } else {

            grabar.setCuotaIVA(cuotaIVA);
            grabar.setCuotaREC(cuotaREC);
            grabar.setCuotaRET(cuotaRET);

            grabar.setPorIVA(porIVA);
            grabar.setPorREC(porREC);
            grabar.setPorRET(porRET);

            // Example: a counterpart total of 106 from base 100, IVA 21 and retention 15 gives 106
            // − 21 − 0 + 15 = 100.
            grabar.setBaseIVA(baseIVA);

            // la base sin sus cuotas; una linea del total no lleva cuotas
            grabar.setImporte(importe - cuotaIVA - cuotaREC + cuotaRET);
            if (convierteCuenta != 0) {

                grabar.setTipoApunte(tipoApunte.toLowerCase());
            }

        }

        // Apart from the four SII fields set in crearLineaVirtual, the SII fields keep their
        // initial values from the declarations.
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
     * Finds the account for a NIF within a type-dependent 12-digit range, or creates the next
     * account after the last one found there, and returns it cut to digitosPC characters.
     */
    public String obtenerCuentaCif(String cif, String desc) throws SQLException {

        String cuenta = "";
        String desde = "";
        String hasta = "";
        if (queTipo.equals("R")) {
            // The prefix is padded to 12 characters, with zeros for the lower bound and nines for
            // the upper one: "4000" becomes "400000000000" and "4101" becomes "410199999999".
            desde = String.format("%1$-12s", "4000").substring(0, 12).replace(" ", "0");
            hasta = String.format("%1$-12s", "4101").substring(0, 12).replace(" ", "9");
        } else {
            desde = String.format("%1$-12s", "4300").substring(0, 12).replace(" ", "0");
            hasta = String.format("%1$-12s", "4301").substring(0, 12).replace(" ", "9");
        }

        LeerVCuentasA3 leecuenta = null;
        try {
            // If construction fails, leecuenta stays null and TraeCuentas throws, so the caller
            // logs the row as an error.
            leecuenta = new LeerVCuentasA3(codigoEmpresa, desde, hasta, String.valueOf(ejercicio), cif);
        } catch (Exception ex) {
            Logger.getLogger(ImportadorPlantillaTxt.class.getName()).log(Level.SEVERE, null, ex);
        }
        leecuenta.TraeCuentas();
        LeerCuenta cuentaleida = leecuenta.getUltimaCta();

        // A new account is created when the last account returned has no NIF or a different one.
        if (cuentaleida.getNif().equalsIgnoreCase("") || !cuentaleida.getNif().equalsIgnoreCase(cif)) {

            int numerosiguiente = 0;
            if (queTipo.equals("R")) {

                // Default next number: the prefix padded with zeros to digitosPC characters, plus
                // one. digitosPC 8 gives 40000001; Integer.parseInt cannot go above 2147483647, so
                // more than nine digits throws.
                numerosiguiente = Integer.parseInt(String.format("%1$-" + digitosPC + "s", "4000").substring(0, digitosPC).replace(" ", "0")) + 1;
            } else {
                numerosiguiente = Integer.parseInt(String.format("%1$-" + digitosPC + "s", "4300").substring(0, digitosPC).replace(" ", "0")) + 1;
            }
            try {
                // When a last account exists, its code joined with the first four characters of
                // its subaccount, plus one, replaces the default; "4300" and "0041…" give
                // 43000042. If this fails, the default stays.
                numerosiguiente = Integer.parseInt(cuentaleida.getCuenta() + cuentaleida.getSubcuenta().substring(0, 4)) + 1;
            } catch (Exception ffff) {
            }
            String ssiguiente = String.valueOf(numerosiguiente);
            // The account is created with an empty postal code before its number is returned.
            nuevaCuenta(codigoEmpresa, ejercicio, ssiguiente, desc, cif, "");
            cuenta = String.valueOf(numerosiguiente);
            // contra is filled only if it is still empty; procesarHojaVirtual then sets contra to
            // the returned account anyway.
            if (contra.length() == 0) {
                contra = cuenta;

            }

        } else {
            cuenta = cuentaleida.getCuenta() + cuentaleida.getSubcuenta();
        }
        // A code shorter than digitosPC characters throws StringIndexOutOfBoundsException here.
        return cuenta.substring(0, digitosPC);

    }

    /**
     * Creates one account through CuentasA3 by calling abreA3, posLeeA3, GrabaCuenta and cierraA3
     * in that order.
     */
    public void nuevaCuenta(String codigoemp, int ano, String cuenta, String descr, String cifcli, String cp) throws SQLException {
        String cuentaContable = "";
        cuentaContable = String.valueOf(cuenta);

        GrabaCuenta nuevaCuenta = new GrabaCuenta();
        // With a NIF, the account is flagged "S" and carries the NIF, name and postal code;
        // without one it is flagged "N".
        if (!cifcli.equalsIgnoreCase("")) {
            nuevaCuenta.setCuentaCliente("S");
            nuevaCuenta.setNif(cifcli);
            nuevaCuenta.setNombre(descr);
            nuevaCuenta.setPostal(cp);

        } else {
            nuevaCuenta.setCuentaCliente("N");
        }
        // The first four characters are the account and the rest the subaccount: "43000042"
        // becomes "4300" and "0042". A shorter string throws.
        nuevaCuenta.setCuenta(cuentaContable.substring(0, 4));
        nuevaCuenta.setSubcuenta(cuentaContable.substring(4));
        nuevaCuenta.setDescripcion(descr);
        // The creation date is the current date and time.
        final Calendar cal = GregorianCalendar.getInstance();
        nuevaCuenta.setFechaAlta(cal.getTime());
        CuentasA3 grabaCuenta = new CuentasA3(codigoemp, ano);
        grabaCuenta.abreA3();
        grabaCuenta.posLeeA3(String.valueOf(cuenta));
        grabaCuenta.GrabaCuenta(nuevaCuenta);
        grabaCuenta.cierraA3();

    }

    /**
     * Parses an amount that uses a comma for decimals and a dot for grouping, so "1.234,56" gives
     * 1234.56, converted through GetBigDecimal.gbd. A lone R, E or A, a blank cell or unparsable
     * text gives 0, and only the unparsable case is logged.
     */
    private Double dImp(String imp) {
        if (imp.trim().length() == 1 && (imp.equals("R") || imp.equals("E") || imp.equals("A"))) {
            return (new Double(0));
        } else {
            DecimalFormatSymbols simbolo = new DecimalFormatSymbols();
            simbolo.setDecimalSeparator(',');
            simbolo.setGroupingSeparator('.');
            // DecimalFormat.parse reads the longest valid prefix, so "12,5 EUR" gives 12.5.
            DecimalFormat formateador = new DecimalFormat("###,###.##", simbolo);
            BigDecimal bd = new BigDecimal(0);
            if (imp.trim().length() > 0) {
                try {
                    bd = GetBigDecimal.gbd(formateador.parse(imp.trim()));
                } catch (ParseException ex) {
                    Logger.getLogger(ImportadorPlantillaTxt.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            return bd.doubleValue();
        }
    }

    /**
     * True only for one or more digits after trimming: " 43000001 " is true, while "" and
     * "B1234567" are false.
     */
    private boolean isNumeric(String cadena) {

        return cadena.trim().matches("\\d+");
    }


}
