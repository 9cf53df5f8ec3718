/*
 * Runs mode P, which imports chart-of-accounts sheets from Plan/Pendientes into the A3 accounts of
 * the company named by the file, then moves each file to Importados or Errores. The tests cover
 * new and updated accounts, a file name that is not a company code, a leftover error flag, and
 * settings with the optional-column lines cut off.
 */
package brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cylalix.lk.LeerVCuentasA3;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class PlanContableTest extends PruebaA3 {

    /**
     * Headers of the seven plan columns. Data rows may be shorter than this.
     */
    static final String[] CABECERA = {"Cuenta", "Nombre", "CIF", "Direccion", "Poblacion", "Provincia", "CP"};

    @Test
    public void modoPCreaLasCuentasYMueveElFichero() throws Exception {
        ajustes("PropiedadesPC.txt");
        // The file name 00001 gives the company. The first row has a NIF with an ES prefix and a
        // full address; the second has only account and name.
        xls("Plan/Pendientes/00001.xls", new String[]{"PLAN"}, new String[][]{CABECERA,
            {"43000001", "CLIENTE UNO SL", "ESB12345678", "Calle Mayor 1", "Tudela", "Navarra", "31500"},
            {"57000000", "CAJA", "", "", "", "", ""}});

        InicioBrinoTra.main(new String[]{"P"});

        // Searches customers 430000000000 to 430199999999 of 2026 for NIF B12345678 and must find
        // the one the sheet gave as ESB12345678.
        LeerVCuentasA3 lee = new LeerVCuentasA3("00001", "430000000000", "430199999999", "2026", "B12345678");
        lee.TraeCuentas();
        // 43000001 is expected back split as account 4300 and subaccount 00010000, which together
        // make 430000010000.
        assertEquals("4300", lee.getUltimaCta().getCuenta());
        assertEquals("00010000", lee.getUltimaCta().getSubcuenta());
        assertEquals("CLIENTE UNO SL", lee.getUltimaCta().getNombre());
        String[] cliente = cuenta("00001", "430000010000");
        assertEquals("Calle Mayor 1", cliente[7]);
        assertEquals("31500", cliente[11]);
        assertEquals("CAJA", cuenta("00001", "570000000000")[3]);
        assertEquals("", cuenta("00001", "570000000000")[5]);
        assertFalse(new File("Plan/Pendientes/00001.xls").exists());
        assertEquals(1, new File("Plan/Importados").list().length);
    }

    @Test
    public void unaCuentaQueYaEstaSeActualizaSinDuplicarse() throws Exception {
        ajustes("PropiedadesPC.txt");
        // The same file name is written and imported twice, and the second run must rename the
        // account in place.
        xls("Plan/Pendientes/00001.xls", new String[]{"PLAN"}, new String[][]{CABECERA, {"57000000", "CAJA", ""}});
        InicioBrinoTra.main(new String[]{"P"});
        xls("Plan/Pendientes/00001.xls", new String[]{"PLAN"}, new String[][]{CABECERA, {"57000000", "CAJA CENTRAL", ""}});
        InicioBrinoTra.main(new String[]{"P"});

        assertEquals(1, a3("00001", "cuentas.txt").size());
        assertEquals("CAJA CENTRAL", cuenta("00001", "570000000000")[3]);
    }

    @Test
    public void unFicheroSinCodigoDeEmpresaVaAErroresYLosDemasSiguen() throws Exception {
        ajustes("PropiedadesPC.txt");
        // CLIENTES is not a company code, so that file must go to Errores while 00002 still
        // imports.
        xls("Plan/Pendientes/CLIENTES.xls", new String[]{"PLAN"}, new String[][]{CABECERA, {"57000000", "CAJA", ""}});
        xls("Plan/Pendientes/00002.xls", new String[]{"PLAN"}, new String[][]{CABECERA, {"57000000", "CAJA", ""}});

        InicioBrinoTra.main(new String[]{"P"});

        assertTrue(new File("Plan/Errores/CLIENTES.xls").exists());
        assertTrue(log("LogProceso.txt").contains("Error en fichero CLIENTES.xls"));
        assertEquals(1, a3("00002", "cuentas.txt").size());
    }

    @Test
    public void unErrorEnUnFicheroNoMandaElSiguienteAErrores() throws Exception {
        ajustes("PropiedadesPC.txt");
        ImportadorPlanContable plan = new ImportadorPlanContable();
        plan.conError = true;   // as a file that failed leaves it
        xls("Plan/Pendientes/00001.xls", new String[]{"PLAN"}, new String[][]{CABECERA,
            {"57000000", "CAJA", ""}, {"57200000", "BANCO", ""}});

        // The flag left set beforehand must not send this file to Errores: both rows post and the
        // file reaches Importados.
        plan.hacer();

        assertEquals(2, a3("00001", "cuentas.txt").size());
        assertEquals(1, new File("Plan/Importados").list().length);
    }

    @Test
    public void sinLasLineasDeColumnasOpcionalesNoSeLeeLaCuentaComoNif() throws Exception {
        // Keeps only the first nine lines of the shipped settings, leaving out the optional-column
        // lines. The sheet row then has just account and name.
        Files.write(Paths.get("C:\\ImportacionECO\\PropiedadesPC.txt"), String.join("\r\n",
                Files.readAllLines(Paths.get("../../ImportacionECO/PropiedadesPC.txt")).subList(0, 9)).getBytes());
        xls("Plan/Pendientes/00001.xls", new String[]{"PLAN"}, new String[][]{CABECERA, {"57000000", "CAJA"}});

        InicioBrinoTra.main(new String[]{"P"});

        // Column 5, the NIF, must stay empty rather than take 57000000.
        assertEquals("", cuenta("00001", "570000000000")[5]);
    }
}
