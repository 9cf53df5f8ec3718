package brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

/** Mode Y (ImportadorPlantillaTxt): one invoice a line of a separated text file. */
public class PlantillaTxtTest extends PruebaA3 {

    static final String CABECERA = "Fecha;Numero;NIF;Nombre;Contrapartida;Base1;Cuota1;PorIva1;PorRec1;Base2;Cuota2;"
            + "PorIva2;PorRec2;Base3;Cuota3;PorIva3;PorRec3;PorRet;Tipo";

    /**
     * Copies PropiedadesImpTxt.txt before writing the data, so a test that edits that settings
     * file must call texto first; a later copy would overwrite the edit. Lines are joined by CRLF,
     * with none after the last.
     */
    static void texto(String fichero, String... lineas) throws Exception {
        ajustes("PropiedadesImpTxt.txt");
        Files.write(Paths.get("Texto/Pendientes/" + fichero), (CABECERA + "\r\n" + String.join("\r\n", lineas)).getBytes());
    }

    @Test
    public void modoYPostaRecibidasEmitidasYAbonos() throws Exception {
        PlantillaExcelTest.proveedorConocido();
        texto("00001.txt",
                "10/01/2026;F-1;A11111111;PROVEEDOR SA;62900000;100,00;21,00;21;;;;;;;;;;;R",
                "11/01/2026;V-1;12345678D;CLIENTE UNO;70000000;200,00;42,00;21;;;;;;;;;;;E",
                "12/01/2026;V-2;12345678D;CLIENTE UNO;70000000;-50,00;-10,50;21;;;;;;;;;;;E");

        InicioBrinoTra.main(new String[]{"Y"});

        // A negative abono flips the sides: -50,00 and -10,50 are posted as 60,50 on H of
        // 430000010000 and 50,00 on D of 700000000000. Positive invoices post base plus cuota, as
        // in 100,00 + 21,00 = 121,00.
        assertEquals(Arrays.asList(
                "0001 001 I H 400000010000 121,00", "0001 002 U D 629000000000 100,00",
                "0002 001 I D 430000010000 242,00", "0002 002 U H 700000000000 200,00",
                "0003 001 I H 430000010000 60,50", "0003 002 U D 700000000000 50,00"), diario("00001"));
        // Row 5 is the abono's 700000000000 line, and column 10 of diario.txt is cuotaIVA, so the
        // VAT is kept positive even though the input held -10,50.
        assertEquals("10,50", a3("00001", "diario.txt").get(5)[10]);
        // Field 5 of cuentas.txt is the NIF, so the customer account is created with the NIF from
        // the line.
        assertEquals("12345678D", cuenta("00001", "430000010000")[5]);
        assertEquals("[]", descuadrados("00001").toString());
        assertEquals(0, new File("Texto/Pendientes").list().length);
    }

    @Test
    public void lineasSinFechaConFechaMalaOSinCuenta() throws Exception {
        // The second line has only empty fields, the third has a yyyy-MM-dd date, and the fourth
        // has no NIF. Only two entries follow: 121,00 (100 + 21) and 55,00 (50 + 5) on the first
        // line's account, then 36,30 and 22,00 on 400000010000 for the line without a NIF.
        texto("00002.txt",
                "10/01/2026;F-1;40000005;;62900000;100,00;21,00;21;;50,00;5,00;10;;;;;;;R",
                ";;;;;;;;;;;;;;;;;;R",
                "2026-01-11;F-2;40000005;;62900000;10,00;2,10;21;;;;;;;;;;;R",
                "12/01/2026;F-3;;;62900000;30,00;6,30;21;;20,00;2,00;10;;;;;;;R");

        InicioBrinoTra.main(new String[]{"Y"});

        assertEquals(Arrays.asList(
                "0001 001 I H 400000050000 121,00", "0001 002 M H 400000050000 55,00",
                "0001 003 M D 629000000000 100,00", "0001 004 U D 629000000000 50,00",
                "0002 001 I H 400000010000 36,30", "0002 002 M H 400000010000 22,00",
                "0002 003 M D 629000000000 30,00", "0002 004 U D 629000000000 20,00"), diario("00002"));
        assertEquals("[]", descuadrados("00002").toString());
        // The badly dated line is logged under its date, and Errores ends with exactly one entry.
        assertTrue(log("LogProceso.txt").contains("Error en fila 2026-01-11"));
        assertEquals(1, new File("Texto/Errores").list().length);
    }

    @Test
    public void conConvierteCuentaElTotalDeVariosTiposVaEnUnaLinea() throws Exception {
        texto("00001.txt", "10/01/2026;FR-2;40000001;;60000000;200,00;42,00;21;;100,00;10,00;10;;;;;;;R");
        Path ajuste = Paths.get("C:\\ImportacionECO\\PropiedadesImpTxt.txt");
        Files.write(ajuste, new String(Files.readAllBytes(ajuste)).replace("ConvierteCuenta=0", "ConvierteCuenta=1").getBytes());

        InicioBrinoTra.main(new String[]{"Y"});

        assertEquals(Arrays.asList("0001 001 I H 400000010000 352,00", "0001 002 M D 600000000000 200,00",
                "0001 003 U D 600000000000 100,00"), diario("00001"));
        assertEquals("[]", descuadrados("00001").toString());
    }

    @Test
    public void unaLineaQueAcabaEnCamposVaciosSeLeeEnteraYRedondeaBien() throws Exception {
        // the retention moved after the type, and left empty at the end of the line
        texto("00001.txt", "10/01/2026;F-1;40000001;;62900000;100,005;21,00;21;;;;;;;;;;;R;");
        Path ajuste = Paths.get("C:\\ImportacionECO\\PropiedadesImpTxt.txt");
        // The data line ends in ';', so it has a trailing empty field. PorRetencion is changed
        // from 18 to 20 before the run.
        Files.write(ajuste, new String(Files.readAllBytes(ajuste)).replace("PorRetencion=18", "PorRetencion=20").getBytes());

        InicioBrinoTra.main(new String[]{"Y"});

        // Half-cent amounts round up: 100,005 gives 100,01, and 100,005 + 21,00 gives 121,01.
        assertEquals(Arrays.asList("0001 001 I H 400000010000 121,01", "0001 002 U D 629000000000 100,01"),
                diario("00001"));
    }

    @Test
    public void unFicheroQueNoSePuedeMoverAImportadosVaAErrores() throws Exception {
        texto("00001.txt", "10/01/2026;F-1;40000001;;62900000;100,00;21,00;21;;;;;;;;;;;R");
        // Removing the empty Importados folder makes the final move fail. The entry is still
        // posted, but the file ends in Errores and the log names it.
        new File("Texto/Importados").delete();

        InicioBrinoTra.main(new String[]{"Y"});

        assertEquals(2, diario("00001").size());
        assertTrue(new File("Texto/Errores/00001.txt").exists());
        assertTrue(log("LogProceso.txt").contains("Error en fichero 00001.txt"));
    }
}
