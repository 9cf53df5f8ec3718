/*
 * Reads run parameters from Tudela.txt and walks an inclusive range of origin company codes. For
 * each origin company it loads the destination companies and their percentages through GestionEP,
 * and the origin-to-destination account links through GestionEC. For each destination it sums each
 * linked account's monthly debits and credits over the month range and takes that percentage of
 * them. The resulting lines go into listaCuentasNEW, plus a balancing line on cuentaCuadre when
 * total debits and credits differ, and are then written through ApuntesA3. The chained calls
 * inicio, empresasCG, cuentasCG, ProcesaDatos, procesaPtjes and procesaAptes pass state through
 * instance fields, and progress is appended to LogTudela.txt.
 */
package cylalix.tudela.gestion;

import cylalix.api.GrabaAnalitica;
import cylalix.api.GrabaApunte;
import cylalix.lk.ApuntesA3;
import cylalix.lk.CuentasA3;
import cylalix.tudela.dat.EmpresasCtas;
import cylalix.tudela.dat.EmpresasPtjes;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApuntesPtje {

    SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy");
    int empresaInicial;
    int empresaFinal;
    int mesInicial;
    int mesFinal;
    int ejercicio;
    String empresai;
    List<EmpresasPtjes> empPtjes = new ArrayList<EmpresasPtjes>();
    List<EmpresasCtas> empCtas = new ArrayList<EmpresasCtas>();
    /**
     * Links for the current origin company whose accounts are both non-blank; cuentasCG rebuilds
     * it for each origin company.
     */
    List<EnlaceCtasLK> listaCuentas = new ArrayList<EnlaceCtasLK>();
    /**
     * Lines for the current destination company: cleared for each destination, filled by
     * procesaPtjes and the balancing step, then read by index in procesaAptes.
     */
    List<EnlaceCtasLK> listaCuentasNEW = new ArrayList<EnlaceCtasLK>();
    String cuentaCuadre;
    /**
     * Created once in inicio and handed to every ApuntesA3, so all companies share this one list.
     */
    ArrayList<GrabaAnalitica> ganalic;
    Double saldo = new Double(0);
    Double debeApl = new Double(0);
    Double haberApl = new Double(0);
    /**
     * Running totals of the rounded debit and credit amounts added for the current destination;
     * their difference becomes saldo.
     */
    Double totDebeApl = new Double(0);
    Double totHaberApl = new Double(0);
    String fechaApunte;
    String concepto;
    ApuntesA3 apteA3;
    String empresaOrigen;
    int actividad;
    /**
     * Last two characters of the origin code; they replace "BC" in destination accounts and are
     * appended to the balancing account.
     */
    String digitos;
    String empOrg;

    /**
     * Tries Tudela.txt in the working directory first and falls back to the fixed path. If a line
     * is missing or not numeric, it prints an error and returns before any company is processed.
     */
    public void inicio() {
        try {
            BufferedReader buf;
            try {

                buf = new BufferedReader(new FileReader(System.getProperty("user.dir") + "\\Tudela.txt"));
            } catch (Exception fu) {
                buf = new BufferedReader(new FileReader("C:\\ImportacionECO\\Tudela.txt"));
            }

            try {
                File fic2;
                // Truncates the log so each run starts empty; failures here are ignored.
                fic2 = new File("LogTudela.txt");
                BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, false));
                buf2.write("");
                buf2.close();
            } catch (Exception e) {
            }

            // The nine lines must come in this fixed order, and each keeps only the text after a
            // fixed-length label. For example, substring(15) drops the first 15 characters of the
            // first line.
            empresaInicial = Integer.parseInt(buf.readLine().substring(15));
            empresaFinal = Integer.parseInt(buf.readLine().substring(13));
            mesInicial = Integer.parseInt(buf.readLine().substring(11));
            mesFinal = Integer.parseInt(buf.readLine().substring(9));
            ejercicio = Integer.parseInt(buf.readLine().substring(10));
            fechaApunte = buf.readLine().substring(13);
            concepto = buf.readLine().substring(9);
            cuentaCuadre = buf.readLine().substring(13);
            actividad = Integer.parseInt(buf.readLine().substring(10));
            buf.close();

        } catch (Exception d) {
            //Mensaje de error en la apertura del archivo de parametros
            System.out.println("ERROR EN Tudela.txt");
            return;
        }
        ganalic = new ArrayList<GrabaAnalitica>();

        // The range includes empresaFinal. For ind 7, "%1$5s" gives "    7", and replacing spaces
        // gives "00007".
        for (int ind = empresaInicial; ind < empresaFinal + 1; ind++) {
            empOrg = String.format("%1$5s", String.valueOf(ind)).replace(" ", "0");
            empresasCG();
        }
    }

    /**
     * Loads the destination companies with their percentages from the E file of the current origin
     * code, then goes on to the account links.
     */
    public void empresasCG() {
        GestionEP gep = new GestionEP();
        gep.setNombreFichero("C:\\ALFA\\CONTA\\E" + empOrg);
        grabaTudela("Empresa Origen: " + empOrg);
        System.out.println("Empresa Origen: " + empOrg);
        empPtjes = gep.getListaEP();
        cuentasCG();
    }

    /**
     * Keeps only links whose origin and destination are both non-blank after trimming. This drops
     * the single-space template row and the " ; " row that GestionEC can write.
     */
    public void cuentasCG() {
        GestionEC gec = new GestionEC();
        gec.setNombreFichero("C:\\ALFA\\CONTA\\C" + empOrg);
        empCtas = gec.getListaEC();
        listaCuentas.clear();
        for (int i = 0; i < empCtas.size(); i++) {
            EnlaceCtasLK ec = new EnlaceCtasLK();
            ec.setCuentaOrigen(empCtas.get(i).getCuentaOrig());
            ec.setCuentaDestino(empCtas.get(i).getCuentaDest());
            if (ec.getCuentaOrigen().trim().length() > 0
                    && ec.getCuentaDestino().trim().length() > 0) {
                listaCuentas.add(ec);
            }
        }
        ProcesaDatos();
    }

    /**
     * For each destination company, it rebuilds listaCuentasNEW from the current links, adds a
     * balancing line if needed, marks the first and last lines, and writes them all through a
     * fresh ApuntesA3.
     */
    private void ProcesaDatos() {
        try {
            String laempresa = empOrg;
            for (int xx = 0; xx < empPtjes.size(); xx++) {
                digitos = laempresa.trim();
                // "00007" becomes "07"; codes of two characters or fewer are kept whole.
                if (digitos.length() > 2) {
                    digitos = laempresa.trim().substring(laempresa.trim().length() - 2, laempresa.trim().length());
                }
                String empDes = empPtjes.get(xx).getEmpresaDestino();
                System.out.println("Empresa destino: " + empDes);
                grabaTudela("Empresa Destino: " + empDes);
                Double ptjeDes = Double.parseDouble(empPtjes.get(xx).getPorcentaje());
                // Totals are reset for each destination, so each destination is balanced on its
                // own.
                totDebeApl = new Double(0);
                totHaberApl = new Double(0);
                saldo = new Double(0);
                listaCuentasNEW.clear();
                for (int yy = 0; yy < listaCuentas.size(); yy++) {

                    // For every account and every destination, a CuentasA3 is opened, positioned
                    // on the origin account, read and closed.
                    CuentasA3 saldosLK = new CuentasA3(laempresa, ejercicio);
                    saldosLK.abreA3();
                    saldosLK.posLeeA3(listaCuentas.get(yy).getCuentaOrigen());
                    // Accounts whose read record has a blank account code are skipped.
                    if (!"".equals(saldosLK.getCuentaA3().getCuenta().trim())) {
                        saldosLK.desglosaSaldos();
                        if (listaCuentas.get(yy).getCuentaOrigen().equals("4100")) {
                            System.out.println("aqui");
                        }
                        procesaPtjes(ptjeDes, saldosLK.getDd(), saldosLK.getHh(), yy);
                    }
                    saldosLK.cierraA3();
                }
                // Example: totDebeApl 250 and totHaberApl 400 give saldo -150, which becomes a
                // balancing debit of 150.
                saldo = totDebeApl - totHaberApl;
                apteA3 = new ApuntesA3(empDes, actividad, ejercicio, ganalic);
                apteA3.posicionaAA3();
                apteA3.abrimosAA3();

                if (saldo != 0) {
                    GrabaApunte ga = new GrabaApunte();
                    EnlaceCtasLK ret = new EnlaceCtasLK();
                    // The balancing account is padLeft's width-8 result for cuentaCuadre followed
                    // by digitos.
                    ret.setCuentaDestino(ga.padLeft(cuentaCuadre, 8) + digitos);
                    grabaTudela(empDes + " S: " + saldo + " " + cuentaCuadre);
                    ret.setIniFin("U");
                    if (saldo < 0) {
                        saldo = saldo * (-1);
                        ret.setSigno("D");
                        ret.setDebeApl(saldo);
                        listaCuentasNEW.add(ret);
                    } else {
                        ret.setSigno("H");
                        ret.setHaberApl(saldo);
                        listaCuentasNEW.add(ret);
                    }

                }
                // Sin apuntes para esta empresa destino: nada que marcar ni grabar
                if (!listaCuentasNEW.isEmpty()) {
                    // The first line is marked "I" and the last "U", and lines in between keep
                    // "M". With a single line, the second call wins and it stays "U".
                    listaCuentasNEW.get(0).setIniFin("I");
                    listaCuentasNEW.get(listaCuentasNEW.size() - 1).setIniFin("U");
                }

                for (int yy = 0; yy < listaCuentasNEW.size(); yy++) {
                    String ctaDes = listaCuentasNEW.get(yy).getCuentaDestino();
                    procesaAptes(empDes, ctaDes, yy);
                }
                // Closed after this destination's writes, even when there were no lines.
                apteA3.cierraApuA3(new GrabaApunte());
            }
        } catch (Exception ex) {
            // Any exception stops the remaining destinations of this origin company; inicio still
            // moves on to the next origin code.
            Logger.getLogger(ApuntesPtje.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * saldosD and saldosH are indexed by month from zero, so months 1 to 3 read indexes 0, 1 and
     * 2. Each month's value is rounded before it is added. The yy argument indexes listaCuentas
     * here.
     */
    private void procesaPtjes(Double ptjeDes, ArrayList saldosD, ArrayList saldosH, int yy) {
        Double debes = new Double(0);
        Double haberes = new Double(0);
        int mi = mesInicial - 1;
        int mf = mesFinal - 1;
        for (int mm = mi; mm < mf + 1; mm++) {
            debes = debes + redondeo(convertBD(saldosD.get(mm).toString(), BigDecimal.ZERO));
            haberes = haberes + redondeo(convertBD(saldosH.get(mm).toString(), BigDecimal.ZERO));
        }
        // Accounts with zero debit and zero credit in the range add no lines.
        if (debes != 0 || haberes != 0) {
            grabaTudela("TIENE SALDO : " + listaCuentas.get(yy).getCuentaOrigen());
            grabaTudela("D/h  : " + debes + " - " + haberes);
            // Example: debes 1000 and ptjeDes 25 give 1000*25/100 = 250.00.
            debeApl = redondeo(BigDecimal.valueOf(debes * ptjeDes / 100));
            haberApl = redondeo(BigDecimal.valueOf(haberes * ptjeDes / 100));
            grabaTudela("D/h % : " + debeApl + " - " + haberApl);
            // Debit and credit produce separate lines, so an account with both adds two entries.
            if (debeApl != 0) {
                EnlaceCtasLK ret = new EnlaceCtasLK();
                ret.setDebeApl(new Double(0));
                ret.setHaberApl(new Double(0));
                ret.setCuentaOrigen(listaCuentas.get(yy).getCuentaOrigen());
                // The literal "BC" in the destination account is replaced by digitos.
                ret.setCuentaDestino(listaCuentas.get(yy).getCuentaDestino().replace("BC", digitos));
                grabaTudela("D: " + debeApl + " - " + ret.getCuentaDestino());
                ret.setIniFin("M");
                ret.setDebeApl(debeApl);
                ret.setSigno("D");
                listaCuentasNEW.add(ret);
                totDebeApl = totDebeApl + debeApl;
            }
            if (haberApl != 0) {
                EnlaceCtasLK ret = new EnlaceCtasLK();
                ret.setDebeApl(new Double(0));
                ret.setHaberApl(new Double(0));
                ret.setCuentaOrigen(listaCuentas.get(yy).getCuentaOrigen());
                ret.setCuentaDestino(listaCuentas.get(yy).getCuentaDestino().replace("BC", digitos));
                grabaTudela("H: " + haberApl + " - " + ret.getCuentaDestino());
                ret.setIniFin("M");
                ret.setHaberApl(haberApl);
                ret.setSigno("H");
                listaCuentasNEW.add(ret);
                totHaberApl = totHaberApl + haberApl;
            }
        }

    }

    /**
     * Builds one entry with fixed values and the parameter date and concept. Its IMU type comes
     * from the line's I/M/U mark, and signo decides whether the debit or the credit amount is
     * written. The yy argument indexes listaCuentasNEW here.
     */
    private void procesaAptes(String empDes, String ctaDes, int yy) {
        GrabaApunte ga = new GrabaApunte();
        ga.setOperacion("A");
        ga.setFechaApunte(DeStringADate(fechaApunte));
        ga.setFechaNueva(DeStringADate(fechaApunte));
        ga.setTipoApunte("A");
        ga.setOrigenApunte("X");
        ga.setNumOrden(0);
        ga.setCuenta(ctaDes);
        ga.setDescripcion(concepto);
        ga.setDocumento(" ");
        ga.setVaAIVA("N");
        ga.setCuotaIVA(new Double(0));
        ga.setCuotaREC(new Double(0));
        ga.setCuotaRET(new Double(0));
        ga.setPorIVA(new Double(0));
        ga.setPorREC(new Double(0));
        ga.setPorRET(new Double(0));
        ga.setNroFactura("0");
        ga.setFraAbono(" ");
        ga.setImpreso(" ");
        ga.setOperacionIVA(0);
        ga.setProductoIVA("  ");
        ga.setRefBase("   ");
        ga.setBaseIVA(new Double(0));
        ga.setRefInterna("0");
        ga.setPunteo("N");
        ga.setProrrata("N");
        ga.setFechaFra(null);
        ga.setReserva(" ");
        ga.setTipoIMU(listaCuentasNEW.get(yy).getIniFin());
        if ("D".equals(listaCuentasNEW.get(yy).getSigno())) {
            ga.setTipoImporte("D");
            ga.setImporte(listaCuentasNEW.get(yy).getDebeApl());
            apteA3.grabarAA3(ga, false);
        }
        if ("H".equals(listaCuentasNEW.get(yy).getSigno())) {
            ga.setTipoImporte("H");
            ga.setImporte(listaCuentasNEW.get(yy).getHaberApl());
            apteA3.grabarAA3(ga, false);
        }
    }

    // Convertir de String a BigDecimal (formato double)
    private BigDecimal convertBD(String s, BigDecimal defaultValue) {
        // Accepts a comma decimal, so "1234,56" becomes 1234.56. Null or blank text returns
        // defaultValue.
        if (s == null || s.trim().length() == 0) {
            return defaultValue != null ? defaultValue : null;
        }
        s = s.replace(',', '.');
        return BigDecimal.valueOf(new Double(s).doubleValue());
    }

    //Redondeo y paso a double
    private Double redondeo(BigDecimal sr) {
        // Rounds HALF_UP to 2 decimals, so 12.345 becomes 12.35. Any exception, including null
        // input, gives 0.
        double cr = 0;

        try {
            cr = sr.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            cr = 0d;
        }
        return cr;

    }

    /**
     * Parses dd/MM/yyyy, so fechaApunte in Tudela.txt must use that form. On failure it logs and
     * returns null.
     */
    public Date DeStringADate(String fecha) {

        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        String StrFecha = fecha;
        Date FechaDate = null;
        try {
            FechaDate = formato.parse(StrFecha);

        } catch (ParseException ex) {
            Logger.getLogger(ApuntesPtje.class.getName()).log(Level.SEVERE, null, ex);
        }

        return FechaDate;
    }

    /**
     * Opens the log in append mode for each message and ends it with CRLF; write failures are
     * silently ignored.
     */
    private void grabaTudela(String msj) {
        try {
            File fic2;
            fic2 = new File("LogTudela.txt");
            BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
            buf2.write(msj + "\r\n");
            buf2.close();
        } catch (Exception e) {
        }
    }

}
