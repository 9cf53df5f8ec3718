/*
 * Inserts or updates one record keyed by tipoVencimiento and numOrden through the native module at
 * unidadA3 + ramaA3 + "\A3ECOVTO", then reads a record back. GrabaCobPag runs the whole sequence
 * in order: open the company files, position on the key, insert or update, read, and close. Each
 * step binds a fresh VoidCall and destroys it afterwards. Parameter values come from
 * datosCP.pasaParam and LeeCobPag.poneArgumentos3, and slot 2 of the read is kept as nuevoNorden.
 */
package cylalix.lk;

import cylalix.api.GrabarCobPagos;
import cylalix.dat.LeeCobPag;
import cylalix.dat.LeerCuenta;

import com.eaio.nativecall.Holder;
import com.eaio.nativecall.NativeCall;
import com.eaio.nativecall.VoidCall;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CobrosPagosA3 { 
    String losTextos = "";
    Properties propis = new Properties();
    String ramaA3 = "";
    String unidadA3 = "";
    private String mas60 = "                                                                   ";
    private GrabarCobPagos datosCP;
    private String codigo = "";
    private String nuevoNorden = "";
    Integer lg = 0;
    String ejer;
    LeerCuenta cuentaL;
    LeeCobPag cuenta = new LeeCobPag();

    PrintWriter fileOut;
    int cuantasHay = 0;

    /**
     * Chooses the properties file the same way as the other classes: enlaceCTAA3CON.properties
     * when present, else cylalixDLL.properties.
     */
    public CobrosPagosA3(GrabarCobPagos datosCP, String codigo, String ejer) {
        this.datosCP = datosCP;
        this.codigo = codigo;
        this.ejer = ejer;
        String pp = "cylalixDLL.properties";
            File f = new File("enlaceCTAA3CON.properties");
        if(f.exists())
            pp="enlaceCTAA3CON.properties";
        abreYcarga(pp);
    }

    public void GrabaCobPag() {
        try {
            NativeCall.init();
            VoidCall in = new VoidCall(unidadA3 + ramaA3 + "\\A3ECOVTO", "ABRIRFICHERO");
            byte[] bits = new byte[15];
            Holder output = new Holder(bits);
            String caminoApli = unidadA3 + ramaA3.trim() + "\\";
            String codEmpresa = getCodigo();
            // The company directory is the application path plus "E" and the code. For example,
            // codigo "00005" ends in "\E00005\".
            String caminoEmp = unidadA3 + ramaA3.trim() + "\\E" + getCodigo() + "\\";
            in.executeCall(new Object[]{caminoApli, codEmpresa, caminoEmp, output});
            byte[] ob = (byte[]) output.get();
            String retorno = new String(ob);
            in.destroy();
            in = new VoidCall(unidadA3 + ramaA3.trim() + "\\A3ECOVTO", "POSICIONAR");
            // The key is tipoVencimiento, "&" and numOrden right-aligned to 8, with the padding
            // spaces turned into zeros. For example, "X" and "123" give "X&00000123"; a numOrden
            // longer than 8 is not cut.
            String cadena = datosCP.getTipoVencimiento() + "&" + padRight(datosCP.getNumOrden(), 8).replace(" ", "0");
            in.executeCall(new Object[]{"0", cadena, output});
            ob = (byte[]) output.get();
            retorno = new String(ob);
            // Only the first status character is parsed. A 1 selects INSERTAR with 25 slots and
            // any other digit selects ACTUALIZAR with 24. A non-digit throws
            // NumberFormatException, which none of the catch blocks handles.
            int existe = Integer.parseInt(retorno.substring(0, 1));
            // Existing due dates are updated with one parameter less than an insert
            int longi = 25;
            String accion = "INSERTAR";
            if (existe == 1) {
            } else {
                accion = "ACTUALIZAR";
                longi--;
            }
            System.out.println("VOY A " + accion + " " + longi);
            in.destroy();

            
            
            in = new VoidCall(unidadA3 + ramaA3.trim() + "\\A3ECOVTO", accion);
            Object[] parametrosL = new Object[longi];
            int x = 0;
            datosCP.pasaParam(parametrosL, x, existe);
            // Zeroes the 15-byte status buffer in place, since bitsg refers to the same array as
            // bits.
            for(int b=0;b<15;b++){
                byte[] bitsg= bits;
                bitsg[b]=(byte)0;
            }
            
            
            // The last slot always becomes a fresh 15-byte result Holder, replacing whatever
            // pasaParam left there.
            parametrosL[longi - 1] = new Holder(new byte[15]);            
            in.executeCall(parametrosL);
                        byte[] result1 = (byte[]) ((Holder) parametrosL[longi -1]).get();
                retorno = new String(result1);
                System.out.println("GRABADO: " + retorno);
               // Every slot is cast to Holder, so pasaParam must leave a Holder in each one or a
               // ClassCastException follows.
               for(int xx=0;xx<parametrosL.length;xx++){
                byte[] result = (byte[]) ((Holder) parametrosL[xx]).get();
                String esto = new String (result);
                System.out.println(xx + " " + esto + " " + esto.length());
                }
            in.destroy();
            in = new VoidCall(unidadA3 + ramaA3.trim() + "\\A3ECOVTO", "LEER");
            // Slot 0 holds the plain text "1", slots from 1 go to poneArgumentos3, and slot 28
            // receives the status. The dump loop starts at 1 because slot 0 is not a Holder.
            Object[] parametros = new Object[29];
            int va = 0;
            parametros[va++] = "1";
            cuenta.poneArgumentos3(parametros, va);
            parametros[28] = new Holder(new byte[15]);
            in.executeCall(parametros);
                byte[] results = (byte[]) ((Holder) parametros[28]).get();
                retorno = new String(results);
                System.out.println("LEIDO: " + retorno);
                for(int xy=1;xy<parametros.length;xy++){
                byte[] result = (byte[]) ((Holder) parametros[xy]).get();
                String esto = new String (result);
                System.out.println(xy + " " + esto + " " + esto.length());
                }   

                // Whatever the read left in slot 2 becomes nuevoNorden as raw text.
                byte[] result = (byte[]) ((Holder) parametros[2]).get();
                String esto = new String (result);
                setNuevoNorden(esto);
                in.destroy();
            in = new VoidCall(unidadA3 + ramaA3.trim() + "\\A3ECOVTO", "CERRARFICHERO");
            in.executeCall(new Object[]{output});
            in.destroy();
        } catch (IOException ex) {
            Logger.getLogger(cylalix.lk.CobrosPagosA3.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(cylalix.lk.CobrosPagosA3.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedOperationException ex) {
            Logger.getLogger(cylalix.lk.CobrosPagosA3.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * The "%1$ns" pattern right-aligns s by adding spaces on the left. For example,
     * padRight("123", 8) gives five spaces then "123"; longer strings come back unchanged.
     */
    public String padRight(String s, int n) {
        return String.format("%1$" + n + "s", s);
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public GrabarCobPagos getDatosCP() {
        return datosCP;
    }

    public void setDatosCP(GrabarCobPagos datosCP) {
        this.datosCP = datosCP;
    }

    public String getNuevoNorden() {
        return nuevoNorden;
    }

    public void setNuevoNorden(String nuevoNorden) {
        this.nuevoNorden = nuevoNorden;
    }

    
    
    public void abreYcarga(String fPropiedades) {
        InputStream is = null;
        try {
            is = new FileInputStream(fPropiedades);
            propis.load(is);
        } catch (IOException e) {}
        ramaA3 = propis.getProperty("cylalix.ramaA3");
        unidadA3 = propis.getProperty("cylalix.unidadA3");

    }



}
