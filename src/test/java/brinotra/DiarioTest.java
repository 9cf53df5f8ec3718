package brinotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * Mode D: journal entries read from the xls sheets in Diario/Pendientes.
 */
public class DiarioTest extends PruebaA3 {

    static final String[] CABECERA = {"Fecha", "Documento", "Cuenta", "Concepto", "Debe", "Haber", "Asiento",
        "Nombre", "Departamento"};

    /** Two entries, a blank row between them, the second with a 6xx line that has a department. */
    static void diarioDeEjemplo(String fichero) throws Exception {
        // Entry 1 balances at 1.210,00 = 1.000,00 + 210,00, and entry 2 at 121,50 on each side.
        // The empty row separates the two entries.
        xls(fichero, new String[]{"DIARIO"}, new String[][]{CABECERA,
            {"15/03/2026", "F-1", "70000000", "Venta", "", "1.000,00", "1", "VENTAS", ""},
            {"15/03/2026", "F-1", "43000001", "Venta", "1.210,00", "", "1", "CLIENTE UNO", ""},
            {"15/03/2026", "F-1", "47700000", "Venta", "", "210,00", "1", "IVA REPERCUTIDO", ""},
            {},
            {"20/03/2026", "G-7", "57200000", "Asesoria", "", "121,50", "2", "BANCO", ""},
            {"20/03/2026", "G-7", "62900000", "Asesoria", "121,50", "", "2", "OTROS SERVICIOS", "ADM"}});
    }

    @Test
    public void modoDPostaLosAsientosConSuAnalitica() throws Exception {
        ajustes("PropiedadesDiario.txt");
        diarioDeEjemplo("Diario/Pendientes/00001.xls");

        InicioBrinoTra.main(new String[]{"D"});

        // An 8-digit account becomes 12 digits: 70000000 gives 700000000000 and 43000001 gives
        // 430000010000. I, M and U mark the first, middle and last line of an entry, and the
        // thousands point is dropped.
        assertEquals(Arrays.asList(
                "0001 001 I D 430000010000 1210,00",
                "0001 002 M H 700000000000 1000,00",
                "0001 003 U H 477000000000 210,00",
                "0002 001 I H 572000000000 121,50",
                "0002 002 U D 629000000000 121,50"), diario("00001"));
        // Entry 2 takes its own date, in yyyyMMdd form.
        assertEquals("20260320", a3("00001", "diario.txt").get(3)[4]);
        // Only the line that has a department gets an analytic row, at 100,0 percent.
        assertArrayEquals(new String[]{"2026", "0002", "002", "20260320", "121,50", "100,0", "ADM"},
                a3("00001", "analitica.txt").get(0));
        assertEquals("OTROS SERVICIOS", cuenta("00001", "629000000000")[3]);
        assertEquals(1, new File("Diario/Importados").list().length);
    }

    @Test
    public void unFicheroConErrorNoMandaLosSiguientesAErrores() throws Exception {
        ajustes("PropiedadesDiario.txt");
        diarioDeEjemplo("Diario/Pendientes/00001.xls");
        diarioDeEjemplo("Diario/Pendientes/00002.xls");
        // the file read first gets a sheet whose first row has no date
        File primero = new File("Diario/Pendientes").listFiles()[0];
        xls(primero.getPath(), new String[]{"DIARIO"}, new String[][]{CABECERA,
            {"", "F-1", "70000000", "Venta", "", "10,00", "1", "VENTAS", ""}});

        InicioBrinoTra.main(new String[]{"D"});

        assertTrue(new File("Diario/Errores/" + primero.getName()).exists());
        // The second file is still imported after the first goes to Errores.
        assertEquals(1, new File("Diario/Importados").list().length);
    }

    @Test
    public void unAsientoSinFechaNoRepiteElAnterior() throws Exception {
        ajustes("PropiedadesDiario.txt");
        xls("Diario/Pendientes/00002.xls", new String[]{"DIARIO"}, new String[][]{CABECERA,
            {"10/05/2026", "G-1", "62800000", "Luz", "100,00", "", "1", "SUMINISTROS", ""},
            {"10/05/2026", "G-1", "57200000", "Luz", "", "100,00", "1", "BANCO", ""},
            {"", "G-2", "62300000", "Gestor", "50,00", "", "2", "SERVICIOS", ""},
            {"13/05/2026", "G-3", "62500000", "Seguro", "300,00", "", "3", "PRIMAS", ""},
            {"13/05/2026", "G-3", "57200000", "Seguro", "", "300,00", "3", "BANCO", ""}});

        InicioBrinoTra.main(new String[]{"D"});

        assertEquals(Arrays.asList(
                "0001 001 I D 628000000000 100,00", "0001 002 U H 572000000000 100,00",
                "0002 001 I D 625000000000 300,00", "0002 002 U H 572000000000 300,00"), diario("00002"));
    }

    @Test
    public void unaFilaQueNoSeLeeMandaElFicheroAErrores() throws Exception {
        ajustes("PropiedadesDiario.txt");
        xls("Diario/Pendientes/00002.xls", new String[]{"DIARIO"}, new String[][]{CABECERA,
            {"10/05/2026", "G-1", "62800000", "Luz", "100,00", "", "1", "SUMINISTROS", ""},
            {"10/05/2026", "G-1", "57200000", "Luz", "", "cien", "1", "BANCO", ""}});

        InicioBrinoTra.main(new String[]{"D"});

        assertTrue(new File("Diario/Errores/00002.xls").exists());
    }
}
