package brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Mode F (ImportadorPlantillaExcel1): invoices from an .xls, or a .txt turned into one. */
public class PlantillaExcelTest extends PruebaA3 {

    /**
     * Sheets by position: received invoices, issued invoices, and a third that the import must
     * ignore.
     */
    static final String[] HOJAS = {"RECIBIDAS", "EMITIDAS", "OTRA"};
    /**
     * The text format's columns, with its two unnamed ones as empty strings.
     */
    static final String[] CABECERA = {"Tipo", "OperIva", "PorRet", "NIF", "Nombre", "Contrapartida", "Fecha",
        "Numero", "Base", "Cuota", "Texto", "Departamento", "", "", "PorIVA", "PorRec"};

    /** A row of the template shipped in PropiedadesImpExcel.txt. */
    static String[] fila(String tipo, String nif, String nombre, String contra, String fecha, String numero,
            String base, String cuota, String porIva, String departamento) {
        // OperIva, PorRet and PorRec (indexes 1, 2 and 15) are blank, and Texto is fixed. Callers
        // set PorRec through the returned array.
        return new String[]{tipo, "", "", nif, nombre, contra, fecha, numero, base, cuota, "Texto", departamento,
            "", "", porIva, ""};
    }

    /** Company 00001 with the supplier 40000001 (NIF A11111111), made by mode P. */
    static void proveedorConocido() throws Exception {
        // Mode P builds the supplier from the plan sheet, then the Excel settings are put in place
        // for the test's own run.
        ajustes("PropiedadesPC.txt");
        xls("Plan/Pendientes/00001.xls", new String[]{"PLAN"}, new String[][]{PlanContableTest.CABECERA,
            {"40000001", "PROVEEDOR SA", "A11111111"}});
        InicioBrinoTra.main(new String[]{"P"});
        ajustes("PropiedadesImpExcel.txt");
    }

    static List<String> entrada(String... lineas) {
        return Arrays.asList(lineas);
    }

    @Test
    public void modoFPostaLasFacturasDeAmbasHojas() throws Exception {
        proveedorConocido();
        // F-200 has two rows and becomes one entry. F-201 shares the NIF but not the number, so it
        // gets an entry of its own.
        xls("Excel/Pendientes/00001.xls", HOJAS, new String[][]{CABECERA,
            fila("", "A11111111", "PROVEEDOR SA", "62900000", "10/01/2026", "F-100", "100,00", "21,00", "21", "ADM"),
            fila("", "B22222222", "NUEVO SL", "60000000", "12/01/2026", "F-200", "100,00", "21,00", "21", ""),
            fila("", "B22222222", "NUEVO SL", "60000000", "12/01/2026", "F-200", "50,00", "5,00", "10", ""),
            fila("", "B22222222", "NUEVO SL", "60000000", "13/01/2026", "F-201", "200,00", "42,00", "21", ""),
            fila("A", "57200000", "BANCO", "55100000", "14/01/2026", "AP-1", "500,00", "", "", "")},
            new String[][]{CABECERA,
            fila("", "C33333333", "CLIENTE SL", "70000000", "15/01/2026", "V-1", "1.000,00", "210,00", "21", ""),
            fila("", "C33333333", "CLIENTE SL", "", "16/01/2026", "V-2", "10,00", "2,10", "21", "")},
            new String[][]{{"nada"}});

        InicioBrinoTra.main(new String[]{"F"});

        // F-200 gives 100 + 21 + 50 + 5 = 176, with base lines M then U. The type A row moves 500
        // from 57200000 to 55100000 with no VAT. 1.000,00 is read as 1000, giving 1210. V-2 has no
        // counterpart, so its base goes to the customer account itself.
        assertEquals(entrada(
                "0001 001 I H 400000010000 121,00", "0001 002 U D 629000000000 100,00",
                "0002 001 I H 400000020000 176,00", "0002 002 M D 600000000000 100,00",
                "0002 003 U D 600000000000 50,00",
                "0003 001 I H 400000020000 242,00", "0003 002 U D 600000000000 200,00",
                "0004 001 I H 572000000000 500,00", "0004 002 U D 551000000000 500,00",
                "0005 001 I D 430000010000 1210,00", "0005 002 U H 700000000000 1000,00",
                "0006 001 I D 430000010000 12,10", "0006 002 U H 430000010000 10,00"), diario("00001"));
        // Row 1 is the F-100 base line.
        String[] base = a3("00001", "diario.txt").get(1);
        assertEquals("21,00", base[13]);   // porIVA
        assertEquals("21,00", base[10]);   // cuotaIVA
        assertEquals("100,00", base[18]);  // baseIVA
        assertEquals("F-100", base[9]);
        assertEquals("2026|0001|002|20260110|100,00|100,0|ADM", String.join("|", a3("00001", "analitica.txt").get(0)));
        // The new supplier follows 400000010000, already held by A11111111. The first customer
        // gets 430000010000.
        assertEquals("B22222222", cuenta("00001", "400000020000")[5]);
        assertEquals("C33333333", cuenta("00001", "430000010000")[5]);
        assertEquals(0, new File("Excel/Pendientes").list().length);
        assertEquals("[]", descuadrados("00001").toString());
    }

    @Test
    public void modoWEncadenaPlanDiarioYFacturas() throws Exception {
        // Mode W needs all three settings files. The plan, the sample journal and the invoice file
        // each go into their own Pendientes folder.
        ajustes("PropiedadesPC.txt");
        ajustes("PropiedadesDiario.txt");
        ajustes("PropiedadesImpExcel.txt");
        xls("Plan/Pendientes/00001.xls", new String[]{"PLAN"}, new String[][]{PlanContableTest.CABECERA,
            {"40000001", "PROVEEDOR SA", "A11111111"}});
        DiarioTest.diarioDeEjemplo("Diario/Pendientes/00001.xls");
        xls("Excel/Pendientes/00001.xls", HOJAS, new String[][]{CABECERA,
            fila("", "A11111111", "PROVEEDOR SA", "62900000", "10/04/2026", "F-100", "100,00", "21,00", "21", "")});

        InicioBrinoTra.main(new String[]{"W"});

        List<String> diario = diario("00001");
        assertEquals(7, diario.size());
        // The invoice's two lines are expected last, as entry 0003.
        assertEquals(entrada("0003 001 I H 400000010000 121,00", "0003 002 U D 629000000000 100,00"),
                diario.subList(5, 7));
        assertEquals(6, a3("00001", "cuentas.txt").size());
    }

    @Test
    public void losTextosDeUnaEmpresaSeConviertenEnExcelYSalenDePendientes() throws Exception {
        proveedorConocido();
        String cabecera = FacturasNominasTest.CABECERA;
        // Text files in the Excel folder are converted before posting. 100,5 and 21,1 are read as
        // 100,50 and 21,10, so F-100 totals 121,60.
        Files.write(Paths.get("Excel/Pendientes/00001R.txt"), String.join("\r\n", cabecera,
                "0;1;0;A11111111;PROVEEDOR SA;62900000;10/01/2026;F-100;100,5;21,1;Compra;;;;21;0").getBytes());
        // The issued row gives 43000009 in the NIF column with no name, which must become customer
        // 430000090000 for 12,10.
        Files.write(Paths.get("Excel/Pendientes/00001E.txt"), String.join("\r\n", cabecera,
                "0;1;0;43000009;;70000000;11/01/2026;V-1;10,00;2,10;Venta;;;;21;0").getBytes());

        InicioBrinoTra.main(new String[]{"F"});

        assertEquals(entrada("I D 430000090000 12,10", "I H 400000010000 121,60", "U D 629000000000 100,50",
                "U H 700000000000 10,00"), FacturasNominasTest.lineas("00001"));
        assertEquals(0, new File("Excel/Pendientes").list().length);
        assertEquals(2, new File("Excel/Importados").list().length);
    }

    @Test
    public void unTextoSinRNiEConservaSusFilasAlConvertirse() throws Exception {
        ajustes("PropiedadesImpExcel.txt");
        Files.write(Paths.get("Excel/Pendientes/00001.txt"), String.join("\r\n", FacturasNominasTest.CABECERA,
                "0;1;0;40000005;;62900000;10/01/2026;F-1;100,00;21,00;Compra;;;;21;0").getBytes());

        InicioBrinoTra.main(new String[]{"F"});

        File[] importados = new File("Excel/Importados").listFiles();
        assertEquals(1, importados.length);
        // jxl's getCell takes column then row, both counted from zero. Column 7 is Numero and row
        // 1 the first row after the header, so the converted workbook kept the data row.
        assertEquals("F-1", jxl.Workbook.getWorkbook(importados[0]).getSheet(0).getCell(7, 1).getContents());
    }

    @Test
    public void unaFechaMalaOUnaFilaVaciaNoRepitenNiSaltanFacturas() throws Exception {
        ajustes("PropiedadesImpExcel.txt");
        // F-2's date is not dd/MM/yyyy. The NIF column holds an account, 60000000, which is used
        // as given.
        xls("Excel/Pendientes/00001.xls", HOJAS, new String[][]{CABECERA,
            fila("", "60000000", "", "62900000", "10/01/2026", "F-1", "100,00", "21,00", "21", ""),
            fila("", "60000000", "", "62900000", "10/01/2026", "F-1", "50,00", "5,00", "10", ""),
            fila("", "60000000", "", "62900000", "2026-01-11", "F-2", "10,00", "2,10", "21", ""),
            fila("", "60000000", "", "62900000", "12/01/2026", "F-3", "30,00", "6,30", "21", "")},
            new String[][]{CABECERA,
            fila("", "70000000", "", "43000009", "10/01/2026", "V-1", "100,00", "21,00", "21", ""),
            fila("", "70000000", "", "43000009", "10/01/2026", "V-1", "50,00", "5,00", "10", ""),
            {},
            fila("", "70000000", "", "43000009", "12/01/2026", "V-3", "30,00", "6,30", "21", "")});

        InicioBrinoTra.main(new String[]{"F"});

        // The bad F-2 row must neither merge into F-1 nor hide F-3, and the empty issued row must
        // not stop V-3. 176 = 121 + 55, and 36,30 = 30 + 6,30.
        assertEquals(entrada(
                "0001 001 I H 600000000000 176,00", "0001 002 M D 629000000000 100,00",
                "0001 003 U D 629000000000 50,00",
                "0002 001 I H 600000000000 36,30", "0002 002 U D 629000000000 30,00",
                "0003 001 I D 700000000000 176,00", "0003 002 M H 430000090000 100,00",
                "0003 003 U H 430000090000 50,00",
                "0004 001 I D 700000000000 36,30", "0004 002 U H 430000090000 30,00"), diario("00001"));
        // The row error is logged, and the source workbook ends in Errores.
        assertTrue(log("LogProceso.txt").contains("Error en fila"));
        assertEquals(1, new File("Excel/Errores").list().length);
    }

    @Test
    public void tresTiposConRecargoYOtraContrapartidaCadaUno() throws Exception {
        ajustes("PropiedadesImpExcel.txt");
        String[] r1 = fila("", "40000005", "", "60000001", "10/01/2026", "F-1", "100,00", "21,00", "21", "");
        String[] r2 = fila("", "40000005", "", "60000002", "10/01/2026", "F-1", "50,00", "5,00", "10", "");
        String[] r3 = fila("", "40000005", "", "60000003", "10/01/2026", "F-1", "25,00", "1,00", "4", "");
        // Surcharges of 5,2 %, 1,4 % and 0,5 % on the three bases.
        r1[15] = "5,2";
        r2[15] = "1,4";
        r3[15] = "0,5";
        xls("Excel/Pendientes/00001.xls", HOJAS, new String[][]{CABECERA, r1, r2, r3}, new String[][]{CABECERA});

        InicioBrinoTra.main(new String[]{"F"});

        // Bases of 175 and VAT of 27 make 202. The surcharges 5,20, 0,70 and 0,125 add 6,025, and
        // the total is expected as 208,02. Each row has its own counterpart account, so each gets
        // its own base line.
        assertEquals(entrada("0001 001 I H 400000050000 208,02", "0001 002 M D 600000010000 100,00",
                "0001 003 M D 600000020000 50,00", "0001 004 U D 600000030000 25,00"), diario("00001"));
        assertEquals("[]", descuadrados("00001").toString());
    }

    @Test
    public void otroAnoYUnFicheroConErrorNoAfectanAlSiguiente() throws Exception {
        ajustes("PropiedadesImpExcel.txt");
        // Both files carry the same issued invoice, dated 2026.
        String[][] emitida = {CABECERA, fila("", "70000000", "", "43000009", "10/01/2026", "V-1", "100,00", "21,00", "21", "")};
        xls("Excel/Pendientes/00001.xls", HOJAS, new String[][]{CABECERA}, emitida);
        xls("Excel/Pendientes/00002.xls", HOJAS, new String[][]{CABECERA}, emitida);
        // the file read first has an empty RECIBIDAS sheet and an invoice of 2025
        File primero = new File("Excel/Pendientes").listFiles()[0];
        xls(primero.getPath(), new String[]{"RECIBIDAS", "EMITIDAS"}, new String[][]{},
                new String[][]{CABECERA, fila("", "70000000", "", "43000009", "10/01/2025", "V-1", "100,00", "21,00", "21", "")});
        // The other company, whose file must post as if the failing one were not there.
        String segundo = primero.getName().equals("00001.xls") ? "00002" : "00001";

        InicioBrinoTra.main(new String[]{"F"});

        // Numbering for that company starts at entry 0001.
        assertEquals(entrada("0001 001 I D 700000000000 121,00", "0001 002 U H 430000090000 100,00"), diario(segundo));
        assertEquals(1, new File("Excel/Errores").list().length);
        assertEquals(1, new File("Excel/Importados").list().length);
    }

    @Test
    public void unaLineaSinCuentaNoQuitaLaUltimaMarca() throws Exception {
        ajustes("PropiedadesImpExcel.txt");
        xls("Excel/Pendientes/00001.xls", HOJAS, new String[][]{CABECERA,
            fila("", "", "", "62900000", "10/01/2026", "F-1", "100,00", "21,00", "21", ""),
            fila("", "", "", "62900000", "10/01/2026", "F-1", "50,00", "5,00", "10", "")}, new String[][]{CABECERA});

        InicioBrinoTra.main(new String[]{"F"});

        assertEquals(entrada("0001 001 I D 629000000000 100,00", "0001 002 U D 629000000000 50,00"), diario("00001"));
    }

    @Test
    public void unaEmitidaMixtaCuadra() throws Exception {
        ajustes("PropiedadesImpExcel.txt");
        // The customer total is 342 = 100 + 200 + 42.
        xls("Excel/Pendientes/00001.xls", HOJAS, new String[][]{CABECERA}, new String[][]{CABECERA,
            fila("", "43000009", "", "70500000", "10/01/2026", "V-1", "100,00", "0", "0", ""),
            fila("", "43000009", "", "70000000", "10/01/2026", "V-1", "200,00", "42,00", "21", "")});

        InicioBrinoTra.main(new String[]{"F"});

        assertEquals(entrada("0001 001 I D 430000090000 342,00", "0001 002 M H 705000000000 100,00",
                "0001 003 U H 700000000000 200,00"), diario("00001"));
    }

    @Test
    public void unaFilaDeRetencionSeUneSoloALaFilaDeSuFactura() throws Exception {
        ajustes("PropiedadesImpExcel.txt");
        // F-3's first row has no base or VAT and 15 as its percentage, and it must apply only to
        // F-3. F-1 stays at 100 and F-2 at 60,50, while F-3 is 200 + 42 - 30 (15 % of 200) = 212.
        xls("Excel/Pendientes/00001.xls", HOJAS, new String[][]{CABECERA,
            fila("", "40000005", "", "62300000", "10/01/2026", "F-1", "100,00", "0", "15", ""),
            fila("", "40000005", "", "62300000", "11/01/2026", "F-2", "50,00", "10,50", "21", ""),
            fila("", "40000005", "", "62300000", "12/01/2026", "F-3", "", "", "15", ""),
            fila("", "40000005", "", "62300000", "12/01/2026", "F-3", "200,00", "42,00", "21", "")}, new String[][]{});

        InicioBrinoTra.main(new String[]{"F"});

        assertEquals(entrada("0001 001 I H 400000050000 100,00", "0001 002 U D 623000000000 100,00",
                "0002 001 I H 400000050000 60,50", "0002 002 U D 623000000000 50,00",
                "0003 001 I H 400000050000 212,00", "0003 002 U D 623000000000 200,00"), diario("00001"));
    }

    @Test
    public void sinCabeceraUnaFilaDeRetencionAlFinalSePosta() throws Exception {
        ajustes("PropiedadesImpExcel.txt");
        Path ajuste = Paths.get("C:\\ImportacionECO\\PropiedadesImpExcel.txt");
        // FilaEmpieza=1 makes the first row data. The only row, a 15 % one, is then also the last
        // and must still be posted.
        Files.write(ajuste, new String(Files.readAllBytes(ajuste)).replace("FilaEmpieza=2", "FilaEmpieza=1").getBytes());
        xls("Excel/Pendientes/00001.xls", HOJAS, new String[][]{
            fila("", "40000005", "", "62300000", "10/01/2026", "F-1", "100,00", "0", "15", "")}, new String[][]{});

        InicioBrinoTra.main(new String[]{"F"});

        assertEquals(entrada("0001 001 I H 400000050000 100,00", "0001 002 U D 623000000000 100,00"), diario("00001"));
    }
}
