/*
 * Tests of mode T. Each test first runs mode D on the sample journal so that balances exist. It
 * then writes two files under C:\ALFA\CONTA: E<origin>, holding lines of destination
 * company;percentage, and C<origin>, holding lines of account;target. Running mode T must then
 * post the shared balances into each destination company.
 */
package brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

/** Mode T: the balances that mode D posted, shared out among destination companies by percentages. */
public class RepartoTest extends PruebaA3 {

    static void escribe(String fichero, String texto) throws Exception {
        Files.write(Paths.get(fichero), texto.getBytes());
    }

    @Test
    public void modoTRepartePorPorcentajesConSuLineaDeCuadre() throws Exception {
        ajustes("PropiedadesDiario.txt");
        ajustes("Tudela.txt");
        DiarioTest.diarioDeEjemplo("Diario/Pendientes/00001.xls");
        InicioBrinoTra.main(new String[]{"D"});
        escribe("C:\\ALFA\\CONTA\\E00001", "00002;60\r\n00003;40\r\n");
        escribe("C:\\ALFA\\CONTA\\C00001", "62900000;629000BC\r\n70000000;700000BC\r\n");

        InicioBrinoTra.main(new String[]{"T"});

        // At 60 %, the shares of 121,50 and 1000,00 are 72,90 and 600,00. The 552 line balances
        // the entry: 600,00 - 72,90 = 527,10. At 40 %, the same arithmetic gives 48,60, 400,00 and
        // 351,40.
        assertEquals(Arrays.asList(
                "0001 001 I D 629000010000 72,90",
                "0001 002 M H 700000010000 600,00",
                "0001 003 U D 552000000100 527,10"), diario("00002"));
        assertEquals(Arrays.asList(
                "0001 001 I D 629000010000 48,60",
                "0001 002 M H 700000010000 400,00",
                "0001 003 U D 552000000100 351,40"), diario("00003"));
        // Shared entries are dated on the last day of the year.
        assertEquals("20261231", a3("00002", "diario.txt").get(0)[4]);
        assertTrue(log("LogTudela.txt").contains("Empresa Destino: 00003"));
    }

    @Test
    public void cadaEmpresaOrigenRepartesSoloSusCuentas() throws Exception {
        ajustes("PropiedadesDiario.txt");
        // Raises EmpresaFinal from 1 to 4, so origin 00004 is shared as well as 00001.
        escribe("C:\\ImportacionECO\\Tudela.txt", new String(Files.readAllBytes(
                Paths.get("../../ImportacionECO/Tudela.txt"))).replace("EmpresaFinal=1", "EmpresaFinal=4"));
        DiarioTest.diarioDeEjemplo("Diario/Pendientes/00001.xls");
        DiarioTest.diarioDeEjemplo("Diario/Pendientes/00004.xls");
        InicioBrinoTra.main(new String[]{"D"});
        escribe("C:\\ALFA\\CONTA\\E00001", "00002;100\r\n");
        escribe("C:\\ALFA\\CONTA\\C00001", "62900000;629000BC\r\n");
        escribe("C:\\ALFA\\CONTA\\E00004", "00002;100\r\n");
        escribe("C:\\ALFA\\CONTA\\C00004", "57200000;572000BC\r\n");

        InicioBrinoTra.main(new String[]{"T"});

        // Each origin posts its own entry, with only the accounts in its own C file. The 552
        // account carries the origin's number: 552000000100 for 00001 and 552000000400 for 00004.
        assertEquals(Arrays.asList(
                "0001 001 I D 629000010000 121,50",
                "0001 002 U H 552000000100 121,50",
                "0002 001 I H 572000040000 121,50",
                "0002 002 U D 552000000400 121,50"), diario("00002"));
    }
}
