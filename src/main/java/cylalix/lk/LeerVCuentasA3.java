/*
 * Scans the A3 account file of one company and year from the start. It keeps in ultimaCta the last
 * account whose code lies between cuentaI and cuentaF, or the account whose NIF equals buscaNif.
 * The constructor loads the install path from a properties file. TraeCuentas then opens the file,
 * positions it, reads records one by one into cuentaEco through a 44-slot LEER array, and closes
 * the file. Reading stops on a blank account code, on the first code above cuentaF, or on a NIF
 * match.
 */
package cylalix.lk;

import cylalix.dat.LeerCuenta;

import com.eaio.nativecall.Holder;
import com.eaio.nativecall.NativeCall;
import com.eaio.nativecall.VoidCall;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LeerVCuentasA3 {

    private String mas10 = "-------------------------------------------------------------------------------------------";
    private String codigo = "";
    Properties propis = new Properties();
    String ramaA3 = "";
    String unidadA3 = "";
    /**
     * Inclusive bounds of the scan, compared as plain strings against account plus subaccount.
     */
    private String cuentaI;
    private String cuentaF;
    /**
     * Year kept as text; only the part from index 3 on reaches ABRIRFICHERO.
     */
    private String ejer;
    /**
     * Result of the scan. Its fields are overwritten for each qualifying record, so it keeps its
     * initial contents when nothing qualifies.
     */
    private LeerCuenta ultimaCta = new LeerCuenta();
    /**
     * An empty value disables the NIF search; a null value throws NullPointerException once the
     * NIF check runs.
     */
    private String buscaNif;
    /**
     * Buffer record that every LEER refills.
     */
    private LeerCuenta cuentaEco = new LeerCuenta();
    private VoidCall in;
    private Holder output;
    byte[] ob;
    byte[] bits;
    String retorno;

    public LeerVCuentasA3(String codigo, String cuentaI, String cuentaF, String ejer, String buscaNif) {
        this.codigo = codigo;
        this.cuentaI = cuentaI;
        this.cuentaF = cuentaF;
        this.ejer = ejer;
        this.buscaNif = buscaNif;

        String pp = "cylalixDLL.properties";
        File f = new File("enlaceCTAA3CON.properties");
        if (f.exists()) {
            pp = "enlaceCTAA3CON.properties";
        }
        this.abreYcarga(pp); //  RamaA3 Y UnidadA3        

    }

    /**
     * Results appear only in ultimaCta. The four caught error types are logged and end the scan.
     */
    public void TraeCuentas() {
        // cuentas NATIVE
        String lacuenta = "otra";
        try {

            // 1-ABRIR A3
            NativeCall.init();
            in = new VoidCall(this.unidadA3 + this.ramaA3 + "\\A3ecocta", "ABRIRFICHERO");
            bits = new byte[3];
            output = new Holder(bits);
            String emp = "";
            emp = String.format("%1$5s", this.getCodigo().trim()).replace(" ", "0");
            in.executeCall(new Object[]{String.valueOf(this.ejer).substring(3), emp, this.unidadA3 + this.ramaA3 + "\\E" + emp, this.unidadA3 + this.ramaA3, output});
            ob = (byte[]) output.get();
            retorno = new String(ob);

            // 2- POSICIONAR al principio del fichero
            in = new VoidCall(this.unidadA3 + this.ramaA3 + "\\A3ecocta", "POSICIONAR");

            // Twelve zeros are the key used to position at the start of the file.
            in.executeCall(new Object[]{"0", "000000000000", output});
            ob = (byte[]) output.get();
            retorno = new String(ob);

            // leer los registros uno a uno
            in = new VoidCall(this.unidadA3 + this.ramaA3 + "\\A3ecocta", "LEER");
            while (lacuenta.equals("") == false) {
                Object[] parametros = new Object[44];
                int va = 0;
                // Slot 0 takes "4", poneArgumentos3 fills slots from index 1, and slot 43 gets a
                // new status holder on every pass.
                parametros[va++] = "4";
                getCuentaEco().poneArgumentos3(parametros, va);
                parametros[43] = new Holder(new byte[3]);
                in.executeCall(parametros);
                getCuentaEco().leeArgumentos1(parametros, 1);
                // A blank code ends the loop at the next condition check, after this pass has
                // finished.
                lacuenta = getCuentaEco().getCuenta().trim();
                try {
                    if (getCuentaEco().getCuenta().trim().length() > 0) {
                        String qCta = getCuentaEco().getCuenta().trim() + getCuentaEco().getSubcuenta().trim();
                        // Comparison is lexicographic: with cuentaI "4300", the key "430000001" is
                        // in range because it extends that prefix, while "43" sorts before it and
                        // is skipped.
                        if (qCta.compareTo(this.getCuentaI()) >= 0) {
                            if (qCta.compareTo(this.getCuentaF()) <= 0) {
                                getUltimaCta().setCuenta(cuentaEco.getCuenta());
                                getUltimaCta().setSubcuenta(cuentaEco.getSubcuenta());
                                getUltimaCta().setNif(cuentaEco.getNif().trim());
                                getUltimaCta().setNombre(cuentaEco.getNombre().trim());  
                                // In-range records without a NIF skip the NIF check; in-range
                                // records with a NIF fall through to it.
                                if (cuentaEco.getNif().trim().length() == 0) {
                                    continue;
                                }
                            } else {
                                // The first key above cuentaF ends the scan, so records after it
                                // are never read.
                                break;
                            }
                        } else {
                            continue;
                        }
                    }
                } catch (Exception ex) {
                    // An exception while reading this record is logged, and the record still
                    // reaches the NIF check.
                    Logger.getLogger(LeerVCuentasA3.class.getName()).log(Level.SEVERE, null, ex);
                }
                // Only reached by in-range records with a NIF, by a blank-code record, or after a
                // logged exception. A match copies the record and ends the scan.
                if (this.buscaNif.trim().length() > 0) {
                    if (getCuentaEco().getNif().trim().equals(this.buscaNif.trim())) {
                        getUltimaCta().setCuenta(cuentaEco.getCuenta());
                        getUltimaCta().setSubcuenta(cuentaEco.getSubcuenta());
                        getUltimaCta().setNif(cuentaEco.getNif().trim());
                        getUltimaCta().setNombre(cuentaEco.getNombre().trim());
                        break;
                    }
                }
            }
            // Closing reuses the output holder from the open step.
            in.destroy();
            // cerrar A3
            in = new VoidCall(this.unidadA3 + this.ramaA3 + "\\A3ecocta", "CERRARFICHERO");
            in.executeCall(new Object[]{output});
            in.destroy();
        } catch (IOException ex) {
            Logger.getLogger(LeerVCuentasA3.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(LeerVCuentasA3.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsatisfiedLinkError ex) {
            Logger.getLogger(LeerVCuentasA3.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedOperationException ex) {
            Logger.getLogger(LeerVCuentasA3.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    /**
     * Blank text yields the default; otherwise a comma becomes a dot before parsing through
     * Double, so "7,25" gives 7.25.
     */
    private BigDecimal convertBD(String s, BigDecimal defaultValue) {
        if ((s == null) || (s.trim().length() == 0)) {
            if (defaultValue != null) {
                return defaultValue;
            } else {
                return null;
            }
        } else {
            s = s.replace(',', '.');
            return BigDecimal.valueOf(new Double(s).doubleValue());
        }
    }

    public String getMas10() {
        return mas10;
    }

    public void setMas10(String mas10) {
        this.mas10 = mas10;
    }

    public String getCuentaI() {
        return cuentaI;
    }

    public void setCuentaI(String cuentaI) {
        this.cuentaI = cuentaI;
    }

    public String getCuentaF() {
        return cuentaF;
    }

    public void setCuentaF(String cuentaF) {
        this.cuentaF = cuentaF;
    }

    public String getEjer() {
        return ejer;
    }

    public void setEjer(String ejer) {
        this.ejer = ejer;
    }

    public String getBuscaNif() {
        return buscaNif;
    }

    public void setBuscaNif(String buscaNif) {
        this.buscaNif = buscaNif;
    }

    public LeerCuenta getCuentaEco() {
        return cuentaEco;
    }

    public void setCuentaEco(LeerCuenta cuentaEco) {
        this.cuentaEco = cuentaEco;
    }

    public LeerCuenta getUltimaCta() {
        return ultimaCta;
    }

    public void setUltimaCta(LeerCuenta ultimaCta) {
        this.ultimaCta = ultimaCta;
    }

    /**
     * ****************CARGA DE PROPIEDADES **************
     */
    public void abreYcarga(String fPropiedades) {
        InputStream is = null;
        try {
            // Load a properties file from system file path
            is = new FileInputStream(fPropiedades);
            propis.load(is);
            is.close();
        } catch (IOException e) {
            // No se ha encontrado, no hacemos nada continuamos con los valores de por defecto
        }
        ramaA3 = propis.getProperty("cylalix.ramaA3");
        unidadA3 = propis.getProperty("cylalix.unidadA3");        
    }
}
