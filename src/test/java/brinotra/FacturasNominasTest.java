/*
 * Drives modes E and N through InicioBrinoTra.main. Mode E reads semicolon-separated invoice files
 * from Facturas/Pendientes and mode N reads fixed-width payroll files from Nominas/Pendientes,
 * after settings are copied from ../../ImportacionECO into the working folder. Results are checked
 * as journal lines, accounts, analytic rows, log text and where the input files end up. Two tests
 * call ImportadorFacturas.grabar and ImportadorNominas.generarApunteCompleto directly: one checks
 * the dates on a single line, the other that an unbalanced entry is refused.
 */
package brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.HeadlessException;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import cylalix.api.GrabaApunte;

import org.junit.Test;

/** Mode E (ImportadorFacturas) and mode N (ImportadorNominas). */
public class FacturasNominasTest extends PruebaA3 {

    /**
     * Sixteen semicolon-separated columns, two of them unnamed between Departamento and PorIVA.
     * Each data row written below has the same count.
     */
    static final String CABECERA = "Tipo;OperIva;PorRet;NIF;Nombre;Contrapartida;Fecha;Numero;Base;Cuota;Texto;"
            + "Departamento;;;PorIVA;PorRec";

    /** The journal lines of a company without their entry and line numbers, sorted. */
    static List<String> lineas(String empresa) throws Exception {
        List<String> lineas = new ArrayList<>();
        for (String l : diario(empresa)) {
            // Dropping the first 9 characters removes the entry and line numbers, so "0001 001 I D
            // 430000010000 363,00" becomes "I D 430000010000 363,00". After sorting, the order the
            // entries were posted in no longer matters.
            lineas.add(l.substring(9));
        }
        Collections.sort(lineas);
        return lineas;
    }

    @Test
    public void modoEPostaLasFacturasDeTextoYSeSaltaLaLineaVacia() throws Exception {
        // Files.copy without a replace option throws if facturas.properties is already in the
        // working folder, so each test must start without it.
        Files.copy(Paths.get("../../ImportacionECO/facturas.properties"), Paths.get("facturas.properties"));
        // The expected lines show the R file's rows going to supplier accounts and the E file's to
        // customer accounts. Rows are joined with CRLF, and the blank second row of R must not
        // stop F-2.
        Files.write(Paths.get("Facturas/Pendientes/00001R.txt"), String.join("\r\n", CABECERA,
                "0;1;0;B22222222;NUEVO SL;62900000;10/01/2026;F-1;100,00;21,00;Compra;ADM;;;21;0",
                "",
                "0;1;0;B22222222;NUEVO SL;62900000;11/01/2026;F-2;50,00;10,50;Compra;;;;21;0").getBytes());
        Files.write(Paths.get("Facturas/Pendientes/00001E.txt"), String.join("\r\n", CABECERA,
                "0;1;0;12345678F;CLIENTE SL;70000000;12/01/2026;V-1;200,00;42,00;Venta;;;;21;0").getBytes());
        List<String> avisos = new ArrayList<>();
        Logger log = Logger.getLogger(ImportadorFacturas.class.getName());
        // Collects every message logged by ImportadorFacturas so the test can look for the date
        // error.
        log.addHandler(new Handler() {
            public void publish(LogRecord r) {
                avisos.add(r.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });

        InicioBrinoTra.main(new String[]{"E"});

        // Supplier B22222222 gets two entries, 121,00 and 60,50, from F-1 and F-2. Customer
        // 12345678F gets 242,00 from V-1.
        assertEquals(Arrays.asList("I D 430000010000 242,00", "I H 400000010000 121,00", "I H 400000010000 60,50",
                "U D 629000000000 100,00", "U D 629000000000 50,00", "U H 700000000000 200,00"), lineas("00001"));
        assertEquals("[]", descuadrados("00001").toString());
        assertEquals("B22222222", cuenta("00001", "400000010000")[5]);
        assertEquals("12345678F", cuenta("00001", "430000010000")[5]);
        // Only F-1 names a department, so exactly one analytic row is expected.
        assertEquals(1, a3("00001", "analitica.txt").size());
        assertEquals(0, new File("Facturas/Pendientes").list().length);
        assertEquals(2, new File("Facturas/Importados").list().length);
        assertEquals("1", a3("00001", "diario.txt").get(0)[17]);   // operacionIVA
        // The warning is expected even though F-1 and F-2 both post.
        assertTrue(avisos.toString().contains("Error en la fecha"));
    }

    @Test
    public void lasFilasDeUnaFacturaSumanSuIvaYUnNifVacioNoEsCuenta() throws Exception {
        Files.copy(Paths.get("../../ImportacionECO/facturas.properties"), Paths.get("facturas.properties"));
        // The two F-106 rows are one invoice. They merge into a single entry of 242,00 whose base
        // line is 200,00 on 629. F-107 has an empty NIF and must get a new supplier, 400000020000,
        // for 12,10.
        Files.write(Paths.get("Facturas/Pendientes/00001R.txt"), String.join("\r\n", CABECERA,
                "0;1;0;B22222222;NUEVO SL;62900000;10/01/2026;F-106;100,00;21,00;Compra;;;;21;0",
                "0;1;0;B22222222;NUEVO SL;62900000;10/01/2026;F-106;100,00;21,00;Compra;;;;21;0",
                "0;1;0;;SIN NIF;62900000;11/01/2026;F-107;10,00;2,10;Compra;;;;21;0").getBytes());

        InicioBrinoTra.main(new String[]{"E"});

        assertEquals(Arrays.asList("I H 400000010000 242,00", "I H 400000020000 12,10", "U D 629000000000 10,00",
                "U D 629000000000 200,00"), lineas("00001"));
        assertEquals("[]", descuadrados("00001").toString());
    }

    @Test
    public void laFechaOriginalDeLaFacturaEsLaSuya() throws Exception {
        ApuntesVirtuales av = new ApuntesVirtuales();
        av.setFecha(new SimpleDateFormat("dd/MM/yyyy").parse("10/01/2026"));
        av.setTipoIMU("U");
        av.setClase("R");
        // Clase R and tipo U reach grabar directly, without a file. The invoice date must come
        // back as both SII dates.
        GrabaApunte linea = new ImportadorFacturas(true).grabar(av);
        assertEquals(av.getFecha(), linea.getFraRecFecOriSII());
        // Characters 782 to 789 of the record built by pasaApunte must carry that date as
        // yyyyMMdd.
        assertEquals("20260110", linea.pasaApunte("", true).substring(782, 790));
        assertEquals(av.getFecha(), linea.getFechaRegistroSII());
    }

    /** A payroll line: company, date yymmdd, name, account, amount and D or H at their fixed positions. */
    static String nomina(String empresa, String nombre, String cuenta, String importe, String dh) {
        // The amount must contain a comma, or partes[1] throws. "1500,00" splits into 1500,
        // printed as 000001500, and 00.
        String[] partes = importe.split(",");
        // Fields land at company 0-4, date 15-20, name 43-72, account 74-81, integer part 86-94,
        // cents 95-96 and side 98, with blanks between.
        return String.format("%-5s%10s%6s%22s%-30s %-8s%4s%09d%2s %s", empresa, "", "260131", "", nombre, cuenta, "",
                Integer.parseInt(partes[0]), partes[1], dh);
    }

    @Test
    public void modoNPostaLaNominaDeCadaEmpresa() throws Exception {
        Files.copy(Paths.get("../../ImportacionECO/PropiedadesNomina.txt"), Paths.get("PropiedadesNomina.txt"));
        Files.write(Paths.get("Nominas/Pendientes/nominas.txt"), String.join("\r\n",
                nomina("00001", "SUELDOS Y SALARIOS", "64000000", "1500,00", "D"),
                nomina("00001", "HACIENDA RETENCIONES", "47510000", "300,00", "H"),
                nomina("00001", "REMUNERACIONES PENDIENTES", "46500000", "1200,00", "H")).getBytes());

        InicioBrinoTra.main(new String[]{"N"});

        // 1500 on D balances 300 and 1200 on H. The date 260131 becomes 20260131, and the new 640
        // account takes its name from the line.
        assertEquals(Arrays.asList("0001 001 I D 640000000000 1500,00", "0001 002 M H 475100000000 300,00",
                "0001 003 U H 465000000000 1200,00"), diario("00001"));
        assertEquals("20260131", a3("00001", "diario.txt").get(0)[4]);
        assertEquals("SUELDOS Y SALARIOS", cuenta("00001", "640000000000")[3]);
        assertEquals(1, new File("Nominas/Importados").list().length);
        assertTrue(log("LogProcesoNominas.txt").contains("Leyendo linea de empresa 00001"));
    }

    @Test
    public void unaLineaQueNoSeLeeMandaLaNominaAErrores() throws Exception {
        Files.copy(Paths.get("../../ImportacionECO/PropiedadesNomina.txt"), Paths.get("PropiedadesNomina.txt"));
        // Company 0000X cannot be read, so the file is expected in Errores while the balanced pair
        // for 00001 still posts.
        Files.write(Paths.get("Nominas/Pendientes/nominas.txt"), String.join("\r\n",
                nomina("00001", "SUELDOS Y SALARIOS", "64000000", "1500,00", "D"),
                nomina("00001", "BANCO", "57200000", "1500,00", "H"),
                nomina("0000X", "SUELDOS Y SALARIOS", "64000000", "100,00", "D")).getBytes());

        InicioBrinoTra.main(new String[]{"N"});

        assertEquals(2, diario("00001").size());
        assertTrue(new File("Nominas/Errores/nominas.txt").exists());
    }

    @Test
    public void unaNominaDescuadradaNoSePostaYMarcaElError() throws Exception {
        Files.copy(Paths.get("../../ImportacionECO/PropiedadesNomina.txt"), Paths.get("PropiedadesNomina.txt"));
        ImportadorNominas nominas = new ImportadorNominas();
        List<ApuntesVirtuales> asiento = new ArrayList<>();
        // Two lines, 100 on D and 90 on H, so the entry is off by 10.
        for (String cuenta : new String[]{"64000000", "57200000"}) {
            ApuntesVirtuales linea = new ApuntesVirtuales();
            linea.setCuenta(cuenta);
            asiento.add(linea);
        }
        asiento.get(0).setDebe(100.0);
        asiento.get(1).setHaber(90.0);
        // Set directly, from the same package, so the journal of 00003 can be checked to stay
        // empty.
        nominas.codigoEmpresa = "00003";
        try {
            nominas.generarApunteCompleto(asiento);
        } catch (HeadlessException aviso) {
            // the dialog that tells the user; these tests have no screen
        }

        assertTrue(nominas.conError);
        assertEquals(0, diario("00003").size());
        assertTrue(log("LogProceso.txt").contains("Error por descuadre"));
    }
}
