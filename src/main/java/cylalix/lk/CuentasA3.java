/*
 * Wraps the native A3ecocta library so that account records of one company and year can be opened,
 * read, inserted or updated, and so that their accumulated balances can be split into amounts. The
 * constructor reads the drive and folder of that library from a properties file. abreA3 then
 * initialises NativeCall, opens the company file and creates the output Holder that posLeeA3,
 * GrabaCuenta and cierraA3 all reuse, so it must run first and cierraA3 last. posLeeA3 leaves the
 * record it reads in cuentaA3, which GrabaCuenta and desglosaSaldos then use. Each native step is
 * a new VoidCall on the same library, and the latest status text is kept in retorno.
 */
package cylalix.lk;

import cylalix.api.GrabaCuenta;
import cylalix.dat.LeerCuenta;

import com.eaio.nativecall.Holder;
import com.eaio.nativecall.NativeCall;
import com.eaio.nativecall.VoidCall;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CuentasA3 {

    /**
     * Holds the keys loaded by abreYcarga; only cylalix.ramaA3 and cylalix.unidadA3 are read from
     * it.
     */
    Properties propis = new Properties();
    /**
     * Joined as unidadA3 + ramaA3 to build both the library path and the company folder.
     */
    String ramaA3 = "";
    String unidadA3 = "";    
    /**
     * Company code, left-padded with zeros to five characters before it is sent to the native
     * calls.
     */
    private String codigo = "";
    private String cuentaLK;
    /**
     * Only the characters from index 3 on are sent to ABRIRFICHERO, so a four-digit year such as
     * 2024 is sent as "4".
     */
    private int ejer;    
    /**
     * Record filled by the last LEER in posLeeA3; GrabaCuenta swaps in a new instance before each
     * read.
     */
    private LeerCuenta cuentaA3 = new LeerCuenta();
    /**
     * Thirteen debit amounts built by desglosaSaldos; hh holds the matching credit amounts at the
     * same indexes.
     */
    private ArrayList dd = new ArrayList();
    private ArrayList hh = new ArrayList();
    String erDebe;
    String erHaber;
    /**
     * Reassigned for every native operation, so it always refers to the most recent call.
     */
    VoidCall in;
    /**
     * Three-byte status buffer created in abreA3 and passed again to POSICIONAR and CERRARFICHERO;
     * it is null until abreA3 has run.
     */
    Holder output;
    byte[] bits;
    byte[] ob;
    String retorno;
    private int longi = 0;
    // CUENTA DE Cylalix QUE SE INSERTA
    GrabaCuenta cuenta = new GrabaCuenta();
    /**
     * Parses the registration date read from A3, which has two digits each for year, month and
     * day.
     */
    SimpleDateFormat formato = new SimpleDateFormat("yyMMdd");
    Date fechaDate;

    /**
     * Uses enlaceCTAA3CON.properties when it exists in the working directory and otherwise
     * cylalixDLL.properties; no native call happens here.
     */
    public CuentasA3(String codigo, int ejer) {
        this.codigo = codigo;        
        this.ejer = ejer;        
        String pp = "cylalixDLL.properties";
        File f = new File("enlaceCTAA3CON.properties");
        if (f.exists()) {
            pp = "enlaceCTAA3CON.properties";
        }
        this.abreYcarga(pp);    
    }

    /**
     * Returns true as soon as ABRIRFICHERO returns, whatever status bytes end up in retorno. It
     * returns false only for the four caught error types; any other runtime exception propagates.
     */
    public boolean abreA3() {
        try {
            // 1-ABRIR A3
            System.out.println( unidadA3 + " - " + ramaA3 );            
            NativeCall.init();
            in = new VoidCall(unidadA3 + ramaA3 + "\\A3ecocta", "ABRIRFICHERO");
            bits = new byte[3];
            output = new Holder(bits);
            String emp = "";
            // Pads the trimmed code to five digits: "12" becomes "   12" and then "00012".
            emp = String.format("%1$5s", this.getCodigo().trim()).replace(" ", "0");
            // Arguments are the year suffix, the padded code, the company folder (E plus the code
            // under the install path), the install path and the status Holder.
            in.executeCall(new Object[]{String.valueOf(this.ejer).substring(3), emp, unidadA3 + ramaA3 + "\\E" + emp,unidadA3 + ramaA3, output});
            ob = (byte[]) output.get();
            retorno = new String(ob);
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (UnsatisfiedLinkError ex) {
            ex.printStackTrace();
        } catch (UnsupportedOperationException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Must follow abreA3, because it hands the same output Holder to CERRARFICHERO; the VoidCall
     * is destroyed afterwards.
     */
    public void cierraA3() {
        // cerrar A3
        in = new VoidCall(unidadA3 + ramaA3 + "\\A3ecocta", "CERRARFICHERO");
        in.executeCall(new Object[]{output});
        in.destroy();
    }

    public void posLeeA3(String cuentaLK)
    {
        // actualizacion de ultima cuenta de A3 Eco
        this.setCuentaLK( cuentaLK );
        
        String cuentaS = "";
        // Codes shorter than five characters are right-aligned and longer ones left-aligned in
        // twelve columns. Once spaces become zeros, "4300" gives "000000004300" and "430000001"
        // gives "430000001000"; codes over twelve characters are not cut.
        if ((cuentaLK.trim()).length()< 5) {
            cuentaS = String.format("%1$12s", cuentaLK.trim() );
        } else {
            cuentaS = String.format("%1$-12s", cuentaLK.trim() );
        }
        // 2- POSICIONAR
        in = new VoidCall(unidadA3 + ramaA3 + "\\A3ecocta", "POSICIONAR");

        // la cuenta se rellena con ceros hasta 12 posiciones
        String cadena = cuentaS.replace(" ", "0");
        
        // Positions the open file on that key, and the status lands in the shared output Holder.
        in.executeCall(new Object[]{"0", cadena, output});

        ob = (byte[]) output.get();
        retorno = new String(ob);

        // 3- LEER CUENTA
        in = new VoidCall(unidadA3 + ramaA3 + "\\A3ecocta", "LEER");

        // Slot 0 takes "1", poneArgumentos3 fills slots from index 1, and slot 43 gets a fresh
        // three-byte status holder, so the array must keep 44 slots.
        Object[] parametros = new Object[44];
        int va = 0;
        parametros[va++] = "1";
        cuentaA3.poneArgumentos3(parametros, va);
        parametros[43] = new Holder(new byte[3]);

        in.executeCall(parametros);

        // Copies the values the native call returned through the array, starting at slot 1, into
        // cuentaA3.
        cuentaA3.leeArgumentos1(parametros, 1);
        in.destroy();        
    }
    
    /**
     * Reads the stored record first so that its fields are available for an update, then positions
     * again and lets the first status character pick the action. Returns true only when building
     * or running the insert or update throws, and false otherwise; a non-digit status character
     * throws NumberFormatException out of the method.
     */
    public boolean GrabaCuenta(GrabaCuenta cuenta) {
        this.cuentaLK = cuenta.getCuenta() + cuenta.getSubcuenta();
        String cuentaS = "";                                
        if ((cuentaLK.trim()).length()< 5) {
            cuentaS = String.format("%1$12s", cuentaLK.trim() );
        } else {
            cuentaS = String.format("%1$-12s", cuentaLK.trim() );
        }
        cuentaA3 = new LeerCuenta();
        posLeeA3(cuentaLK);

        // 2- POSICIONAR
        in = new VoidCall(unidadA3 + ramaA3 + "\\A3ecocta", "POSICIONAR");

        // la cuenta se rellena con ceros hasta 12 posiciones
        String cadena = cuentaS.replace(" ", "0");

        in.executeCall(new Object[]{"0", cadena, output});

        ob = (byte[]) output.get();
        retorno = new String(ob);

        // el primer caracter del retorno decide si se inserta o se actualiza
        int existe = Integer.parseInt(retorno.substring(0, 1));
        String accion = "";
        // Status 1 leads to INSERTAR with 38 arguments; any other digit leads to ACTUALIZAR with
        // 36.
        if (existe == 1) {
            accion = "INSERTAR";
            longi = 38;
            in = new VoidCall(unidadA3 + ramaA3 + "\\A3ecocta", accion);
            try {
                Object[] parametros = new Object[longi];
                cuenta.montaArgumentos(parametros, existe);
                // The last slot always holds the status holder, so it is set after montaArgumentos
                // has filled the rest.
                parametros[longi - 1] = new Holder(new byte[3]);
                in.executeCall(parametros);
                // Slot 2 must hold a Holder after montaArgumentos; otherwise the
                // ClassCastException is caught below and the method returns true.
                System.out.println(new String((byte[]) ((Holder) parametros[2]).get()) + " -> ALTA CUENTA");
            } catch (Exception ex) {
                Logger.getLogger(CuentasA3.class.getName()).log(Level.SEVERE, null, ex);
                return true;
            }
        } else {
            accion = "ACTUALIZAR";
            longi = 36;
            in = new VoidCall(unidadA3 + ramaA3 + "\\A3ecocta", accion);
            try {
                // Carries over the registration date, company, default, treasury, level and
                // customer account from the stored record, so an update keeps them. A date not in
                // yyMMdd form throws ParseException, which is logged and makes the method return
                // true.
                fechaDate = formato.parse(this.getCuentaA3().getFechaAlta());
                cuenta.setFechaAlta(fechaDate);                
                cuenta.setEmpresa( this.getCuentaA3().getEmpresa() );
                cuenta.setOmision( this.getCuentaA3().getOmision() );
                cuenta.setTesoreria( this.getCuentaA3().getTesoreria() );
                cuenta.setNivel( this.getCuentaA3().getNivel() );
                cuenta.setCuentaCliente( this.getCuentaA3().getCuentaCliente() );
                Object[] parametros = new Object[longi];
                cuenta.montaArgumentos(parametros, existe);
                parametros[longi - 1] = new Holder(new byte[3]);
                in.executeCall(parametros);
                System.out.println(new String((byte[]) ((Holder) parametros[0]).get()) + " -> ACTUALIZA");
            } catch (Exception ex) {
                Logger.getLogger(CuentasA3.class.getName()).log(Level.SEVERE, null, ex);
                return true;
            }
        }
        return false;
    }

    /**
     * Needs posLeeA3 first. Each accumulated string must hold 13 fields of 15 characters (at least
     * 195 characters), or substring throws; field x spans characters 15x up to 15x+14, so x = 2
     * covers 30 to 44.
     */
    public void desglosaSaldos() {
        this.setDd( new ArrayList() );
        this.setHh( new ArrayList() );
        // es necesario dividir Acumulados la cadena de Debe y Haber
        for (int x = 0; x < 13; x++) {
            this.getDd().add(x, convertBD(cuentaA3.getAcumuladosDebe().substring(15 * x, (x + 1) * 15), BigDecimal.ZERO));
            this.getHh().add(x, convertBD(cuentaA3.getAcumuladosHaber().substring(15 * x, (x + 1) * 15), BigDecimal.ZERO));
        }
    }
    /**
     * Null or blank text yields the default. Otherwise a decimal comma becomes a dot and the text
     * goes through Double, so "1234,50" gives 1234.5, and non-numeric text throws
     * NumberFormatException.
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

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCuentaLK() {
        return cuentaLK;
    }

    public void setCuentaLK(String cuentaLK) {
        this.cuentaLK = cuentaLK;
    }

    public LeerCuenta getCuentaA3() {
        return cuentaA3;
    }

    public void setCuentaA3(LeerCuenta cuentaA3) {
        this.cuentaA3 = cuentaA3;
    }

    public int getEjer() {
        return ejer;
    }

    public void setEjer(int ejer) {
        this.ejer = ejer;
    }

    public ArrayList getDd() {
        return dd;
    }

    public void setDd(ArrayList dd) {
        this.dd = dd;
    }

    public ArrayList getHh() {
        return hh;
    }

    public void setHh(ArrayList hh) {
        this.hh = hh;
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
        // A missing or unreadable file is ignored; getProperty then returns null for an absent
        // key, which replaces the empty-string default.
        ramaA3 = propis.getProperty("cylalix.ramaA3");
        unidadA3 = propis.getProperty("cylalix.unidadA3");        
    }
}
