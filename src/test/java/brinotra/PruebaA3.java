package brinotra;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Before;

/**
 * Base of the tests: each test starts in an empty working folder (target/trabajo, see pom.xml) with the
 * folders of each mode (Plan, Diario, Excel, Texto, Facturas, Nominas: Pendientes, Importados, Errores), copies
 * the settings shipped in ImportacionECO/ under the names the code reads, and reads back what the A3 stand-in wrote.
 */
public abstract class PruebaA3 {

    /**
     * On Windows this is drive C. Elsewhere "C:" is just a folder under the working folder.
     */
    static final String A3 = "C:/A3/A3ECO/";

    @Before
    public void trabajoVacio() throws IOException {
        File trabajo = new File("").getAbsoluteFile();
        // borra wipes everything below the current folder, so it runs only in a folder named
        // trabajo.
        if (!trabajo.getName().equals("trabajo")) {
            throw new IllegalStateException("los tests se ejecutan en target/trabajo");
        }
        borra(trabajo, false);
        Files.copy(Paths.get("../../ImportacionECO/cylalixDLL.properties"), Paths.get("cylalixDLL.properties"));
        for (String modo : new String[]{"Plan", "Diario", "Excel", "Texto", "Facturas", "Nominas"}) {
            for (String carpeta : new String[]{"Pendientes", "Importados", "Errores"}) {
                new File(modo + "/" + carpeta).mkdirs();
            }
        }
    }

    /**
     * A plain file lists as null and is simply deleted. tambien is false only for the root, which
     * is kept.
     */
    private static void borra(File f, boolean tambien) {
        File[] hijos = f.listFiles();
        if (hijos != null) {
            for (File h : hijos) {
                borra(h, true);
            }
        }
        if (tambien) {
            f.delete();
        }
    }

    /** Copies a settings file of ImportacionECO/ to the name the code reads: C:\ImportacionECO\<name>. */
    static void ajustes(String nombre) throws IOException {
        // On Windows the target lies outside trabajo and is not emptied between tests, so
        // REPLACE_EXISTING lets each test overwrite what an earlier one edited. Elsewhere the
        // whole backslashed name is one file in trabajo.
        Files.copy(Paths.get("../../ImportacionECO/" + nombre), Paths.get("C:\\ImportacionECO\\" + nombre),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /** Writes a .xls with one sheet for each name in hojas, each holding its rows (a row is a String[]) or none. */
    static void xls(String fichero, String[] hojas, String[][]... filas) throws Exception {
        WritableWorkbook libro = Workbook.createWorkbook(new File(fichero));
        for (int h = 0; h < hojas.length; h++) {
            WritableSheet hoja = libro.createSheet(hojas[h], h);
            // The check h < filas.length leaves sheets with no row array empty, for example OTRA
            // when only two arrays are given. Label takes the column first, then the row.
            for (int f = 0; h < filas.length && f < filas[h].length; f++) {
                for (int c = 0; c < filas[h][f].length; c++) {
                    hoja.addCell(new Label(c, f, filas[h][f][c]));
                }
            }
        }
        libro.write();
        libro.close();
    }

    /** Lines of a file of the stand-in for a company (cuentas.txt, diario.txt, analitica.txt), split by '|'. */
    static List<String[]> a3(String empresa, String fichero) throws IOException {
        List<String[]> lineas = new ArrayList<>();
        File f = new File(A3 + "E" + empresa + "/" + fichero);
        if (f.exists()) {
            for (String l : Files.readAllLines(f.toPath(), Charset.defaultCharset())) {
                // A limit of -1 keeps trailing empty fields, so fixed indexes stay valid when the
                // last columns are blank. A missing file gives an empty list.
                lineas.add(l.split("\\|", -1));
            }
        }
        return lineas;
    }

    /** The journal lines of a company as "asiento linea IMU D/H cuenta importe". */
    static List<String> diario(String empresa) throws IOException {
        List<String> lineas = new ArrayList<>();
        for (String[] d : a3(empresa, "diario.txt")) {
            // This skips d[4], the date.
            lineas.add(String.join(" ", Arrays.asList(d[1], d[2], d[3], d[5], d[6], d[7])));
        }
        return lineas;
    }

    /** Entries of a company whose debe and haber differ, the VAT, surcharge and retention of its base lines counted. */
    static List<String> descuadrados(String empresa) throws IOException {
        Map<String, Double> saldos = new TreeMap<>();
        for (String[] d : a3(empresa, "diario.txt")) {
            double importe = numero(d[7]);
            if (!d[3].equals("I")) {
                // Base lines carry their VAT and surcharge and give up the retention, so 121,00 on
                // haber against 100,00 + 21,00 on debe nets to 0. The key is ejercicio/asiento.
                importe += numero(d[10]) + numero(d[11]) - numero(d[12]);
            }
            saldos.merge(d[0] + "/" + d[1], d[5].equals("D") ? importe : -importe, Double::sum);
        }
        List<String> descuadrados = new ArrayList<>();
        saldos.forEach((asiento, saldo) -> {
            // A tolerance of 0.005 absorbs double rounding below one cent.
            if (Math.abs(saldo) > 0.005) {
                descuadrados.add(asiento + " " + saldo);
            }
        });
        return descuadrados;
    }

    static double numero(String importe) {
        return Double.parseDouble(importe.replace(',', '.'));
    }

    /**
     * Returns null when the account is missing.
     */
    static String[] cuenta(String empresa, String cuenta) throws IOException {
        for (String[] c : a3(empresa, "cuentas.txt")) {
            if (c[0].equals(cuenta)) {
                return c;
            }
        }
        return null;
    }

    static String log(String fichero) throws IOException {
        File f = new File(fichero);
        // A missing log gives "", so contains answers false.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), Charset.defaultCharset()) : "";
    }
}
