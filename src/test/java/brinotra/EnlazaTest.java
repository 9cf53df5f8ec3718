/*
 * Checks that EnlazaFra.acurrar posts a hand-built invoice into the A3 data and reports whether it
 * did. factura and linea assemble a header and its lines, and each test adjusts a few fields.
 * Results are read back through the diario, a3, cuenta, descuadrados and log helpers: journal
 * lines, account records, analytic rows and the trace log. The last test instead runs
 * factura.Enlaza as its own process and checks its console output and the data it leaves for
 * company 40644.
 */
package brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import factura.EnlazaFra;
import factura.EnlazaFraCabecera;
import factura.EnlazaFraLineas;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;

/** factura.EnlazaFra: an invoice handed in by another program, posted through EnlazaImportador. */
public class EnlazaTest extends PruebaA3 {

    @Before
    public void traza() {
        // The tests read the trace log from traza/, so the folder is made first. mkdir only
        // returns false when the folder already exists.
        new File("traza").mkdir();
    }

    /**
     * Shared header: company 00001, year 2026, entry date 15/01/2026, invoice date 10/01/2026,
     * number V-1, with the NIF used both as CIF and as account. Callers change fields after it
     * returns.
     */
    static EnlazaFraCabecera factura(String tipo, String nif, double total) throws Exception {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        EnlazaFraCabecera efd = new EnlazaFraCabecera();
        efd.setFecha(formato.parse("15/01/2026"));
        efd.setFechaApunte(formato.parse("15/01/2026"));
        efd.setFechaFra(formato.parse("10/01/2026"));
        efd.setCodigoEmpresa("00001");
        efd.setActividad(101);
        efd.setEjercicio(2026);
        efd.setTipoOpercion(tipo);
        efd.setNumeroFactura("V-1");
        efd.setCifFact(nif);
        efd.setCuenta(nif);
        efd.setNombreFact("CLIENTE SL");
        efd.setDescripcion("Factura");
        efd.setOperacionIVA(1);
        efd.setTotalFra(total);
        efd.setDigitosPC(8);
        return efd;
    }

    /**
     * Appends one line at 21 % whose net is bruto plus iva, so 200 and 42 give 242.
     */
    static void linea(EnlazaFraCabecera efd, String cuenta, double bruto, double iva, String departamento) {
        EnlazaFraLineas efl = new EnlazaFraLineas();
        efl.setCuenta(cuenta);
        efl.setConcepto("Linea");
        efl.setAnalitica(departamento);
        efl.setBruto(bruto);
        efl.setImpIva(iva);
        efl.setPtjeIva(21d);
        efl.setNeto(bruto + iva);
        efd.getlEfl().add(efl);
    }

    @Test
    public void unaEmitidaConDosLineasCreaElClienteYSuAsiento() throws Exception {
        // 363 is the sum of both nets, 242 and 121, so the entry balances.
        EnlazaFraCabecera efd = factura("EMITIDA", "B12345678", 363);
        linea(efd, "70000000", 200, 42, "TIENDA");
        linea(efd, "70500000", 100, 21, "");

        assertTrue(new EnlazaFra(efd).acurrar());

        // Each line reads as entry number, line number, I/M/U mark, D or H side, 12-digit account
        // and amount. 70000000 comes back padded to 700000000000, and the new customer gets
        // 430000010000.
        assertEquals(Arrays.asList("0001 001 I D 430000010000 363,00", "0001 002 M H 700000000000 200,00",
                "0001 003 U H 705000000000 100,00"), diario("00001"));
        // Row 1 is the first base line. Columns 10, 4 and 19 are expected to hold its VAT, the
        // entry date and the invoice date.
        String[] base = a3("00001", "diario.txt").get(1);
        assertEquals("42,00", base[10]);
        assertEquals("20260115", base[4]);
        assertEquals("20260110", base[19]);
        assertEquals("B12345678", cuenta("00001", "430000010000")[5]);
        assertEquals("2026|0001|002|20260115|200,00|100,0|TIENDA", String.join("|", a3("00001", "analitica.txt").get(0)));
        assertTrue(log("traza/LogTrasp20260115.txt").contains("NFRA___: V-1"));
    }

    @Test
    public void unaRecibidaDeUnProveedorConocidoYSuModelo349() throws Exception {
        // Creates supplier 40000001 with NIF A11111111, so the invoice must reuse 400000010000 and
        // cuentas.txt must keep its single account.
        PlantillaExcelTest.proveedorConocido();
        EnlazaFraCabecera efd = factura("RECIBIDA", "A11111111", 121);
        // Operation type 8 is expected to put 349S in column 24 of the base line.
        efd.setOperacionIVA(8);
        linea(efd, "62900000", 100, 21, "");

        assertTrue(new EnlazaFra(efd).acurrar());

        assertEquals(Arrays.asList("0001 001 I H 400000010000 121,00", "0001 002 U D 629000000000 100,00"),
                diario("00001"));
        assertEquals("349S", a3("00001", "diario.txt").get(1)[24]);
        assertEquals(1, a3("00001", "cuentas.txt").size());
    }

    @Test
    public void unAbonoVaAlOtroLado() throws Exception {
        // A negative total and line swap the sides: the customer goes to H and the income to D,
        // both with positive amounts.
        EnlazaFraCabecera efd = factura("EMITIDA", "B12345678", -121);
        linea(efd, "70000000", -100, -21, "");

        assertTrue(new EnlazaFra(efd).acurrar());

        assertEquals(Arrays.asList("0001 001 I H 430000010000 121,00", "0001 002 U D 700000000000 100,00"),
                diario("00001"));
        assertEquals("[]", descuadrados("00001").toString());
    }

    @Test
    public void lineasSinBaseOSinCuentaYFacturasACero() throws Exception {
        EnlazaFraCabecera efd = factura("EMITIDA", "B12345678", 121);
        linea(efd, "70000000", 100, 21, "");
        linea(efd, "70500000", 0, 0, "");
        // The line with no account is expected to vanish, while the zero-base line on 70500000
        // stays with amount ,00.
        linea(efd, "", 0, 0, "");
        // A separate invoice totalling 0, for which acurrar must return false and log that it is
        // not processed.
        EnlazaFraCabecera cero = factura("EMITIDA", "B12345678", 0);
        cero.setNumeroFactura("V-0");
        linea(cero, "70000000", 0, 0, "");

        assertTrue(new EnlazaFra(efd).acurrar());
        assertFalse(new EnlazaFra(cero).acurrar());

        assertEquals(Arrays.asList("0001 001 I D 430000010000 121,00", "0001 002 M H 700000000000 100,00",
                "0001 003 U H 705000000000 ,00"), diario("00001"));
        assertTrue(log("traza/LogTrasp20260115.txt").contains("Resultado a 0 no se procesa"));
    }

    @Test
    public void unaFacturaQueA3RechazaNoSeDaPorProcesada() throws Exception {
        EnlazaFraCabecera efd = factura("EMITIDA", "B12345678", 121);
        // Year 2025 against 2026 dates makes the post fail. acurrar must then report false, with
        // nothing in the journal.
        efd.setEjercicio(2025);
        linea(efd, "70000000", 100, 21, "");

        assertFalse(new EnlazaFra(efd).acurrar());
        assertEquals(0, diario("00001").size());
    }

    @Test
    public void sinCuentaVaPorElNifYUnClienteNuevoDeNueveDigitosSigueAlUltimo() throws Exception {
        EnlazaFraCabecera primera = factura("EMITIDA", "B12345678", 121);
        EnlazaFraCabecera segunda = factura("EMITIDA", "C33333333", 121);
        // With no account, the NIF is used instead. C33333333 is new, so it gets 430000002, the
        // customer after 430000001 from the first invoice.
        segunda.setCuenta(null);
        for (EnlazaFraCabecera efd : new EnlazaFraCabecera[]{primera, segunda}) {
            // Nine-digit accounts are padded to 12 on the right: 700000000 becomes 700000000000.
            efd.setDigitosPC(9);
            linea(efd, "700000000", 100, 21, "");
            assertTrue(new EnlazaFra(efd).acurrar());
        }

        assertEquals(Arrays.asList("0001 001 I D 430000001000 121,00", "0001 002 U H 700000000000 100,00",
                "0002 001 I D 430000002000 121,00", "0002 002 U H 700000000000 100,00"), diario("00001"));
        assertEquals("C33333333", cuenta("00001", "430000002000")[5]);
    }

    @Test
    public void elProgramaEnlazaPostaSusFacturasDeEjemplo() throws Exception {
        // Enlaza ends with System.exit: it runs in a JVM of its own, in this working folder
        Process enlaza = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.language=es",
                "-Duser.country=ES", "-cp", System.getProperty("java.class.path"), "factura.Enlaza")
                .redirectErrorStream(true).start();
        // The \A delimiter makes next() return the whole output. Reading it before waitFor keeps
        // the child from blocking on a full pipe.
        String salida = new Scanner(enlaza.getInputStream()).useDelimiter("\\A").next();
        enlaza.waitFor();

        // Carriage returns are removed so the check also holds for CRLF output. The two results
        // must appear on consecutive lines, in this order.
        assertTrue(salida.replace("\r", "").contains("\nprocesado\nNOprocesado\n"));
        assertEquals(15, a3("40644", "diario.txt").size() - 2);   // the fourth invoice, after the second
        assertEquals("20191221", a3("40644", "diario.txt").get(2)[19]);
        String traza = log("traza/LogTrasp20191121.txt");
        assertTrue(traza.contains("4,69  ->    51,64"));
        assertFalse(traza.contains("61,64"));
    }
}
