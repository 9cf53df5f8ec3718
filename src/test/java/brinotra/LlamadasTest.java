/*
 * Calls each entry point directly and checks its effect. CobrosPagosA3 writes and then updates a
 * due date. Parametros loads, edits and saves enlaceCTAA3CON.properties and rereads it. GestionEC
 * turns a JTable into account links. Static helpers check NIF and CIF values and convert account
 * numbers. vencimiento supplies one fully filled due date for the first test.
 */
package brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a3con.ui.CuentasDat;
import a3con.ui.LocalesDat;
import a3con.ui.Parametros;
import cylalix.api.GrabarCobPagos;
import cylalix.lk.CobrosPagosA3;
import cylalix.lk.ConvCta01;
import cylalix.lk.ValidarDO;
import cylalix.tudela.dat.EmpresasCtas;
import cylalix.tudela.gestion.GestionEC;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.JTable;

import org.junit.Test;

/** The classes that no program of the project calls but a caller can: due dates, link settings, checks. */
public class LlamadasTest extends PruebaA3 {

    /**
     * Due date for customer 43000001 on 28/02/2026, invoice 123. The caller supplies the order
     * number and the amount.
     */
    static GrabarCobPagos vencimiento(String numero, double importe) throws Exception {
        GrabarCobPagos v = new GrabarCobPagos();
        v.setTipoVencimiento("C");
        v.setNumOrden(numero);
        v.setCuenta("43000001");
        v.setDescripcion("CLIENTE UNO");
        v.setFechaVencimiento(new SimpleDateFormat("dd/MM/yyyy").parse("28/02/2026"));
        v.setNumFra("123");
        v.setNumVencimiento("1");
        v.setOrigen("X");
        v.setFechaApunte(new SimpleDateFormat("dd/MM/yyyy").parse("15/01/2026"));
        v.setNumOrdenApunte("0");
        v.setConcepto("Factura 123");
        v.setImporte(importe);
        v.setFormaPago("01");
        v.setCtaTesoreria("57200000");
        v.setCodActividad("1");
        v.setTipoPago("1");
        v.setEstado("P");
        v.setBanco("");
        v.setNombre("CLIENTE UNO");
        v.setDomicilio("");
        v.setNumeroEfecto("0");
        v.setNotaActivada("N");
        v.setNotaTitulo("");
        v.setNotaTexto("");
        v.setMonedaEnlace("E");
        return v;
    }

    @Test
    public void unVencimientoSeDaDeAltaYLuegoSeActualiza() throws Exception {
        // Order number 0 makes an insert, and the new order number 000000001 is read back.
        CobrosPagosA3 alta = new CobrosPagosA3(vencimiento("0", 121), "00001", "2026");
        alta.GrabaCobPag();
        assertEquals("000000001", alta.getNuevoNorden());

        // Passing that number back updates the same record. There must still be one due date, now
        // for +150,50, with the account stored as 430000010000.
        CobrosPagosA3 cambio = new CobrosPagosA3(vencimiento(alta.getNuevoNorden(), 150.5), "00001", "2026");
        cambio.GrabaCobPag();

        List<String[]> vencimientos = a3("00001", "vencimientos.txt");
        assertEquals(1, vencimientos.size());
        String[] v = vencimientos.get(0);
        assertEquals("C", v[0]);
        assertEquals("000000001", v[1]);
        assertEquals("430000010000", v[2]);
        assertEquals("20260228", v[4]);
        assertEquals("+150,50", v[11]);
        assertEquals("000000001", cambio.getNuevoNorden());
    }

    @Test
    public void losAjustesDelEnlaceSeCambianYSeGuardan() throws Exception {
        // Fills the blank keys of the shipped settings: local L1 gets accounts 70000000 and
        // 70500000 with categories VENTAS and SERVICIOS, company 00001 and activity 1.
        Files.write(Paths.get("enlaceCTAA3CON.properties"), new String(Files.readAllBytes(
                Paths.get("../../ImportacionECO/enlaceCTAA3CON.properties")))
                .replace("enlace.codartdefectoerp=", "enlace.codartdefectoerp=70000000;70500000")
                .replace("enlace.cadenaCatg=", "enlace.cadenaCatg=VENTAS;SERVICIOS")
                .replace("enlace.cadenaCLoc=", "enlace.cadenaCLoc=L1;L1")
                .replace("enlace.locales=", "enlace.locales=L1").replace("enlace.tipocontemp=", "enlace.tipocontemp=00001")
                .replace("enlace.tipoactiv=", "enlace.tipoactiv=1").getBytes());
        Parametros p = new Parametros();
        // Accounts are keyed as local|account.
        assertEquals("VENTAS", p.gettCuentas().get("L1|70000000").getCategoria());
        CuentasDat cuenta = new CuentasDat();
        cuenta.setLocal("L1");
        cuenta.setCuenta("70000000");
        cuenta.setCategoria("BAR");
        // Changes L1|70000000 to BAR, then drops L1|70500000, adds L2 for company 00002 with 8
        // digits and adds L9 with no company, before saving.
        p.pasaCuenta(cuenta);
        cuenta.setCuenta("70500000");
        p.borraCuenta(cuenta);
        LocalesDat local = new LocalesDat();
        local.setLocal("L2");
        local.setEmpresa("00002");
        local.setDigitospc("8");
        p.pasaLocales(local);
        LocalesDat sinEmpresa = new LocalesDat();
        sinEmpresa.setLocal("L9");
        p.pasaLocales(sinEmpresa);
        p.pasaYgraba();

        // A fresh Parametros rereads the saved file, so each change must survive the round trip.
        Parametros otra = new Parametros();
        assertEquals(1, otra.gettCuentas().size());
        assertEquals("BAR", otra.gettCuentas().get("L1|70000000").getCategoria());
        assertEquals("00001", otra.gettLocales().get("L1").getEmpresa());
        assertEquals("00002", otra.gettLocales().get("L2").getEmpresa());
        assertEquals("8", otra.gettLocales().get("L2").getDigitospc());
        assertTrue(otra.gettLocales().containsKey("L9"));
        // The Java literal is \A3\A3ECO.
        assertEquals("\\A3\\A3ECO", otra.getRamaA3());
    }

    @Test
    public void unosAjustesIncompletosSeCarganYSeGuardanEnteros() throws Exception {
        // no A3 folder, no tokens, and the last account of L2 saved blank, so split drops it
        Files.write(Paths.get("enlaceCTAA3CON.properties"),
                "enlace.codartdefectoerp=70000000;\nenlace.cadenaCLoc=L1;L2;\n".getBytes());
        Parametros p = new Parametros();
        // Keys missing from the file fall back to defaults: this A3 folder here, and drive C:
        // after saving.
        assertEquals("\\A3\\A3ECO", p.getRamaA3());
        assertEquals("", p.gettCuentas().get("L2|").getCuenta());
        p.pasaYgraba();

        Parametros otra = new Parametros();
        assertEquals("C:", otra.getUnidadA3());
        // Saving must keep both locals' entries, including L2's blank account, so the reload still
        // finds two.
        assertEquals(2, otra.gettCuentas().size());
        assertEquals("70000000", otra.gettCuentas().get("L1|70000000").getCuenta());
    }

    @Test
    public void losEnlacesDeCuentasSeGuardanDesdeUnaTabla() throws Exception {
        GestionEC gestion = new GestionEC();
        gestion.setNombreFichero("C00001");
        // Of the three rows, the one with an empty destination must be left out, and destinations
        // must come back upper-case.
        gestion.setListaEC(new JTable(new Object[][]{{"62900000", "629000bc"}, {"70000000", ""}, {"57200000", "572000BC"}},
                new Object[]{"Origen", "Destino"}));

        List<EmpresasCtas> lista = gestion.getListaEC();
        assertEquals(2, lista.size());
        assertEquals("62900000", lista.get(0).getCuentaOrig());
        // Compared after trim, so padding around the destination does not matter.
        assertEquals("629000BC", lista.get(0).getCuentaDest().trim());
        // busca only finds origins kept in the list, so 70000000, whose destination was blank, is
        // not found.
        assertTrue(gestion.busca("57200000"));
        assertFalse(gestion.busca("70000000"));
    }

    @Test
    public void nifCifYConversionDeCuentas() {
        // Each invalid case differs from a valid one only in its last character: 12345678A from
        // 12345678Z, and B12345675 from B12345674.
        assertTrue(ValidarDO.isNifValido("12345678Z"));
        assertTrue(ValidarDO.isNifValido("X1234567L"));
        assertFalse(ValidarDO.isNifValido("12345678A"));
        assertTrue(ValidarDO.isCifValido("B12345674"));
        assertTrue(ValidarDO.isCifValido("P1234567D"));
        assertFalse(ValidarDO.isCifValido("B12345675"));
        // For 430 and 572, the last three digits of the company, 012, follow the first three
        // digits and the rest is zero-padded to 11: 430 + 012 + 00005. The 629 account is only
        // padded: 629 + 00000001.
        assertEquals("43001200005", ConvCta01.convcta("00012", 11, "43000005"));
        assertEquals("62900000001", ConvCta01.convcta("00012", 11, "62900001"));
        assertEquals("57201200001", ConvCta01.convcta("00012", 11, "57200001"));
    }
}
