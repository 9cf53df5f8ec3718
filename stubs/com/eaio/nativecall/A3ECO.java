/*
 * Stand-in for the A3ECO DLLs that NativeCall calls (not A3's code): A3ecocta (chart of accounts),
 * A3GAPEXT (journal entries), A3ANAEXT (analytic splits) and A3ECOVTO (due dates), worked out from their
 * callers in cylalix/lk.
 *
 * The dll string is "<A3 folder>\<library>"; backslashes in the folder stand for folder separators here.
 * The data is kept as plain text under the A3 folder, one folder E<company> for each company:
 *   cuentas.txt    one account a line, fields split by '|': the 12-character account, empresa, nivel,
 *                  the 34 fields from descripcion to observaciones below, and the date it was last written (yyMMdd)
 *   diario.txt     one journal line a line, fields split by '|': ejercicio, asiento, linea, then COLUMNAS_DIARIO
 *                  below; a line dated in another year than the journal A3GAPAbrir opened is refused
 *   analitica.txt  one analytic split a line: ejercicio|asiento|linea|fecha|importe|porcentaje|departamento
 *   vencimientos.txt one due date a line: tipo|numero, then the 23 fields of INSERTAR after the type, in the
 *                  order of GrabarCobPagos.pasaParam (cuenta ... monedaEnlace)
 * Every call answers in its last Holder: "00" padded with spaces when it did its work, another code when it refused.
 *
 * Account fields, in the order shared with cylalix.api.GrabaCuenta and cylalix.dat.LeerCuenta (length in brackets):
 *   LEER ("1" or "4", 42 holders, result):
 *     1 empresa (5)       2 nivel (1)          3 cuenta (4)          4 subcuenta (8)
 *     5 descripcion (30)  6 nombre (40)        7 nif (14)            8 siglaVia (2)
 *     9 calle (40)       10 numeroVia (5)     11 municipio (30)     12 provincia (20)
 *    13 postal (5)       14 pais (2)          15 telefono (15)      16 fax (15)
 *    17 email (60)       18 contacto (30)     19 cuentaCliente (1)  20 formaPago (2)
 *    21 diaPago1 (2)     22 diaPago2 (2)      23 banco (4)          24 sucursal (4)
 *    25 digitoControl (2) 26 cuentaBancaria (10) 27 iban (34)       28 bic (11)
 *    29 tipoIva (1)      30 tipoRetencion (1) 31 contrapartida (12) 32 descuento (5)
 *    33 riesgo (15)      34 omision (1)       35 tesoreria (1)      36 fechaAlta (6, yyMMdd)
 *    37 fechaBaja (6)    38 observaciones (60)
 *    39 acumuladosDebe (195) and 40 acumuladosHaber (195): 13 amounts of 15 characters, month 1 first,
 *       summed from the journal lines of the account in the year whose last digit ABRIRFICHERO was given
 *    41 fechaModificacion (6)  42 reserva (20)
 *   INSERTAR (37 holders, result): empresa, nivel, cuenta (12), then fields 5 to 38
 *   ACTUALIZAR (35 holders, result): cuenta (12), then fields 5 to 38; a blank field keeps what the account had
 *
 * Due dates (A3ECOVTO): POSICIONAR("0", tipo&numero) answers 1 when there is no such due date and 0 when there
 * is; INSERTAR (tipo and 23 fields) adds one with the next number of its type and positions on it; ACTUALIZAR
 * (the 23 fields) rewrites the positioned one; LEER("1", 27 holders) returns the positioned one in the order of
 * cylalix.dat.LeeCobPag: tipo, numero (9), the fields cuenta ... estado, remesa (blank), banco ... notaTexto,
 * notaResponsable (blank), monedaEnlace.
 */
package com.eaio.nativecall;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

final class A3ECO {

    /** Columns of diario.txt: name, then where it stands in the record of GrabaApunte.pasaApunte. */
    static final Object[][] COLUMNAS_DIARIO = {
        {"tipoIMU", 0, 1}, {"fechaApunte", 2, 10}, {"tipoImporte", 24, 25}, {"cuenta", 25, 37},
        {"importe", 37, 52}, {"descripcion", 52, 82}, {"documento", 82, 92}, {"cuotaIVA", 93, 108},
        {"cuotaREC", 108, 123}, {"cuotaRET", 123, 138}, {"porIVA", 138, 143}, {"porREC", 143, 148},
        {"porRET", 148, 153}, {"nroFactura", 153, 163}, {"operacionIVA", 169, 170}, {"baseIVA", 175, 190},
        {"fechaFra", 200, 208}, {"numeroFraSII", 222, 282}, {"fraRecFecOriSII", 782, 790},
        {"fecOpeSII", 1083, 1091}, {"fechaRegistroSII", 1091, 1099}, {"impreso", 164, 168}};
    // diario.txt: ejercicio|asiento|linea| then the columns above
    private static final int D_EJERCICIO = 0, D_ASIENTO = 1, D_FECHA = 4, D_DH = 5, D_CUENTA = 6, D_IMPORTE = 7;

    private static final Charset CS = Charset.defaultCharset();

    // A3ecocta
    private static File empresaCuentas;
    private static String digitoEjercicio = "";
    private static TreeMap<String, String[]> cuentas;
    private static String posicionada;
    private static String lectura;
    // A3GAPEXT
    private static File empresaDiario;
    private static String ejercicioDiario;
    private static int asiento;
    private static int linea;
    // A3ANAEXT
    private static File empresaAnalitica;
    private static String ejercicioAnalitica;
    // A3ECOVTO
    private static File empresaVencimientos;
    private static TreeMap<String, String[]> vencimientos;
    private static String vencimiento;

    private A3ECO() {
    }

    static void llamar(String dll, String funcion, Object[] args) {
        int corte = dll.lastIndexOf('\\');
        File carpeta = new File(dll.substring(0, corte + 1).replace('\\', '/'));
        String libreria = dll.substring(corte + 1).toUpperCase(Locale.ROOT);
        String codigo;
        try {
            if (libreria.equals("A3ECOCTA")) {
                codigo = cuentas(carpeta, funcion, args);
            } else if (libreria.equals("A3GAPEXT")) {
                codigo = diario(carpeta, funcion, args);
            } else if (libreria.equals("A3ANAEXT")) {
                codigo = analitica(carpeta, funcion, args);
            } else if (libreria.equals("A3ECOVTO")) {
                codigo = vencimientos(carpeta, funcion, args);
            } else {
                codigo = "98";
            }
        } catch (IOException | RuntimeException e) {
            codigo = "90";
        }
        escribe(args[args.length - 1], codigo);
    }

    // ---------------- A3ecocta ----------------

    private static String cuentas(File carpeta, String funcion, Object[] args) throws IOException {
        if (funcion.equals("ABRIRFICHERO")) {
            digitoEjercicio = texto(args[0]).trim();
            empresaCuentas = new File(carpeta, "E" + texto(args[1]).trim());
            cuentas = new TreeMap<>();
            for (String l : lee(new File(empresaCuentas, "cuentas.txt"))) {
                String[] campos = l.split("\\|", -1);
                cuentas.put(campos[0], campos);
            }
            posicionada = null;
            lectura = null;
            return "00";
        }
        if (funcion.equals("CERRARFICHERO")) {
            cuentas = null;
            return "00";
        }
        if (cuentas == null) {
            return "99";
        }
        if (funcion.equals("POSICIONAR")) {
            posicionada = texto(args[1]);
            lectura = cuentas.ceilingKey(posicionada);
            return cuentas.containsKey(posicionada) ? "0" : "1";
        }
        if (funcion.equals("LEER")) {
            String clave = "1".equals(texto(args[0])) ? posicionada : lectura;
            if (!"1".equals(texto(args[0])) && lectura != null) {
                lectura = cuentas.higherKey(lectura);
            }
            String[] c = clave == null ? null : cuentas.get(clave);
            if (c == null) {
                return "01";
            }
            List<String> v = new ArrayList<>();
            v.add(c[1]);
            v.add(c[2]);
            v.add(clave.substring(0, 4));
            v.add(clave.substring(4));
            v.addAll(Arrays.asList(c).subList(3, 37));
            v.addAll(Arrays.asList(acumulados(clave)));
            v.add(c[37]);
            v.add("");
            for (int i = 0; i < v.size(); i++) {
                escribe(args[i + 1], v.get(i));
            }
            return "00";
        }
        if (funcion.equals("INSERTAR") || funcion.equals("ACTUALIZAR")) {
            boolean alta = funcion.equals("INSERTAR");
            int desde = alta ? 2 : 0;
            String clave = texto(args[desde]);
            String[] anterior = cuentas.get(clave);
            if (!alta && anterior == null) {
                return "01";
            }
            String[] c = new String[38];
            c[0] = clave;
            c[1] = alta ? texto(args[0]).trim() : anterior[1];
            c[2] = alta ? texto(args[1]).trim() : anterior[2];
            for (int i = 0; i < 34; i++) {
                c[3 + i] = texto(args[desde + 1 + i]).replace('|', ' ').trim();
                if (!alta && c[3 + i].isEmpty()) {
                    c[3 + i] = anterior[3 + i];
                }
            }
            c[37] = new SimpleDateFormat("yyMMdd").format(new Date());
            cuentas.put(clave, c);
            guarda(new File(empresaCuentas, "cuentas.txt"), cuentas);
            return "00";
        }
        return "98";
    }

    /** Debe and haber of the account by month, from the journal lines of the open year. */
    private static String[] acumulados(String clave) throws IOException {
        double[] debe = new double[13];
        double[] haber = new double[13];
        for (String l : lee(new File(empresaCuentas, "diario.txt"))) {
            String[] d = l.split("\\|", -1);
            if (d[D_CUENTA].equals(clave) && d[D_EJERCICIO].endsWith(digitoEjercicio)) {
                int mes = Integer.parseInt(d[D_FECHA].substring(4, 6)) - 1;
                double importe = Double.parseDouble(d[D_IMPORTE].replace(',', '.'));
                if (d[D_DH].equals("D")) {
                    debe[mes] += importe;
                } else {
                    haber[mes] += importe;
                }
            }
        }
        StringBuilder sd = new StringBuilder();
        StringBuilder sh = new StringBuilder();
        for (int m = 0; m < 13; m++) {
            sd.append(String.format(Locale.ROOT, "%15.2f", debe[m]));
            sh.append(String.format(Locale.ROOT, "%15.2f", haber[m]));
        }
        return new String[]{sd.toString(), sh.toString()};
    }

    // ---------------- A3GAPEXT ----------------

    private static String diario(File carpeta, String funcion, Object[] args) throws IOException {
        if (funcion.equals("A3GAPPosicionar")) {
            return "00";
        }
        if (funcion.equals("A3GAPAbrir")) {
            String s = texto(args[0]).trim();
            empresaDiario = new File(carpeta, "E" + s.substring(0, 5));
            ejercicioDiario = s.substring(s.length() - 4);
            asiento = 0;
            return "00";
        }
        if (funcion.equals("A3GAPCerrar")) {
            empresaDiario = null;
            return "00";
        }
        if (empresaDiario == null) {
            return "99";
        }
        if (funcion.equals("A3GAPApunte") || funcion.equals("A3GAPApunteSII")) {
            byte[] bytes = (byte[]) ((Holder) args[0]).get();
            String registro = new String(bytes, CS);
            if (!registro.startsWith(ejercicioDiario, 2)) {
                return "05"; // a line of another year than the journal's
            }
            File fichero = new File(empresaDiario, "diario.txt");
            if (registro.charAt(0) == 'I' || asiento == 0) {
                asiento = 0;
                for (String l : lee(fichero)) {
                    String[] d = l.split("\\|", -1);
                    if (d[D_EJERCICIO].equals(ejercicioDiario)) {
                        asiento = Math.max(asiento, Integer.parseInt(d[D_ASIENTO]));
                    }
                }
                asiento++;
                linea = 0;
            }
            linea++;
            pon(bytes, 20, String.format("%04d", asiento));
            pon(bytes, 172, String.format("%03d", linea));
            StringBuilder sb = new StringBuilder(ejercicioDiario + "|" + String.format("%04d", asiento) + "|"
                    + String.format("%03d", linea));
            for (Object[] col : COLUMNAS_DIARIO) {
                int desde = (Integer) col[1];
                int hasta = (Integer) col[2];
                sb.append('|').append(hasta <= registro.length() ? registro.substring(desde, hasta).trim() : "");
            }
            anade(fichero, sb.toString());
            if (registro.charAt(0) == 'U') {
                asiento = 0;
            }
            return "00";
        }
        if (funcion.equals("A3GAPAnalitica")) {
            return "00";
        }
        return "98";
    }

    // ---------------- A3ANAEXT ----------------

    private static String analitica(File carpeta, String funcion, Object[] args) throws IOException {
        if (funcion.equals("A3ANAPosicionar")) {
            return "00";
        }
        if (funcion.equals("A3ANAAbrir")) {
            String s = texto(args[0]).trim();
            empresaAnalitica = new File(carpeta, "E" + s.substring(0, 5));
            ejercicioAnalitica = s.substring(s.length() - 4);
            return "00";
        }
        if (funcion.equals("A3ANACerrar")) {
            empresaAnalitica = null;
            return "00";
        }
        if (empresaAnalitica == null) {
            return "99";
        }
        if (funcion.equals("A3ANAAltaDistribuir")) {
            // fecha (8), asiento (4), linea (3), importe (15), porcentaje (5), departamento (10), reserva (50)
            String r = texto(args[0]);
            anade(new File(empresaAnalitica, "analitica.txt"), ejercicioAnalitica + "|" + r.substring(8, 12) + "|"
                    + r.substring(12, 15) + "|" + r.substring(0, 8) + "|" + r.substring(15, 30).trim() + "|"
                    + r.substring(30, 35).trim() + "|" + r.substring(35, 45).trim());
            return "00";
        }
        return "98";
    }

    // ---------------- A3ECOVTO ----------------

    private static String vencimientos(File carpeta, String funcion, Object[] args) throws IOException {
        if (funcion.equals("ABRIRFICHERO")) {
            empresaVencimientos = new File(carpeta, "E" + texto(args[1]).trim());
            vencimientos = new TreeMap<>();
            for (String l : lee(new File(empresaVencimientos, "vencimientos.txt"))) {
                String[] campos = l.split("\\|", -1);
                vencimientos.put(campos[0] + "&" + Integer.parseInt(campos[1]), campos);
            }
            vencimiento = null;
            return "00";
        }
        if (funcion.equals("CERRARFICHERO")) {
            vencimientos = null;
            return "00";
        }
        if (vencimientos == null) {
            return "99";
        }
        if (funcion.equals("POSICIONAR")) {
            String[] clave = texto(args[1]).split("&");
            vencimiento = clave[0].trim() + "&" + Integer.parseInt(clave[1].trim());
            return vencimientos.containsKey(vencimiento) ? "0" : "1";
        }
        if (funcion.equals("LEER")) {
            String[] v = vencimiento == null ? null : vencimientos.get(vencimiento);
            if (v == null) {
                return "01";
            }
            List<String> campos = new ArrayList<>(Arrays.asList(v).subList(0, 17));
            campos.add("");
            campos.addAll(Arrays.asList(v).subList(17, 24));
            campos.add("");
            campos.add(v[24]);
            for (int i = 0; i < campos.size(); i++) {
                escribe(args[i + 1], campos.get(i));
            }
            return "00";
        }
        if (funcion.equals("INSERTAR") || funcion.equals("ACTUALIZAR")) {
            boolean alta = funcion.equals("INSERTAR");
            String[] anterior = vencimiento == null ? null : vencimientos.get(vencimiento);
            if (!alta && anterior == null) {
                return "01";
            }
            String[] v = new String[25];
            if (alta) {
                v[0] = texto(args[0]).trim();
                int numero = 0;
                for (String[] otro : vencimientos.values()) {
                    if (otro[0].equals(v[0])) {
                        numero = Math.max(numero, Integer.parseInt(otro[1]));
                    }
                }
                v[1] = String.format("%09d", numero + 1);
                vencimiento = v[0] + "&" + (numero + 1);
            } else {
                v[0] = anterior[0];
                v[1] = anterior[1];
            }
            for (int i = 0; i < 23; i++) {
                v[2 + i] = texto(args[(alta ? 1 : 0) + i]).replace('|', ' ').trim();
            }
            vencimientos.put(vencimiento, v);
            guarda(new File(empresaVencimientos, "vencimientos.txt"), vencimientos);
            return "00";
        }
        return "98";
    }

    // ---------------- ayudas ----------------

    private static String texto(Object o) {
        if (o instanceof Holder) {
            return new String((byte[]) ((Holder) o).get(), CS);
        }
        return String.valueOf(o);
    }

    /** Writes the value at the start of the holder's bytes, filling the rest with spaces. */
    private static void escribe(Object holder, String valor) {
        byte[] b = (byte[]) ((Holder) holder).get();
        Arrays.fill(b, (byte) ' ');
        byte[] v = valor.getBytes(CS);
        System.arraycopy(v, 0, b, 0, Math.min(v.length, b.length));
    }

    private static void pon(byte[] destino, int desde, String valor) {
        byte[] v = valor.getBytes(CS);
        System.arraycopy(v, 0, destino, desde, v.length);
    }

    private static List<String> lee(File f) throws IOException {
        return f.exists() ? Files.readAllLines(f.toPath(), CS) : new ArrayList<String>();
    }

    /** Rewrites a file of the stand-in with one line for each record, its fields split by '|'. */
    private static void guarda(File f, TreeMap<String, String[]> registros) throws IOException {
        List<String> lineas = new ArrayList<>();
        for (String[] r : registros.values()) {
            lineas.add(String.join("|", r));
        }
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), lineas, CS);
    }

    private static void anade(File f, String linea) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), Arrays.asList(linea), CS, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
