/*
 * Drives a session with a native analytic-distribution module at unidadA3 + ramaA3 + "\A3ANAEXT"
 * through NativeCall VoidCall bindings. The constructor reads that location from a properties
 * file. Callers then run posicionAA3, abrimosAA3, any number of gAnaliticaA3 calls and finally
 * cierraAnaA3, in that order. The order matters because the later calls reuse the output Holder
 * created by the first two. Each call reports its status as text in that Holder, and a leading
 * "00" is treated as success.
 */
package cylalix.lk;

import cylalix.api.GrabaAnalitica;

import com.eaio.nativecall.Holder;
import com.eaio.nativecall.NativeCall;
import com.eaio.nativecall.VoidCall;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AnaliticaA3 {
    static String FICHERO;
    Properties propis = new Properties();
    String ramaA3 = "";
    String unidadA3 = "";
    private int longi=0;
    VoidCall in;
    byte[] bits;
    byte[] ob;
    Holder output;
    String retorno;
    String codEmpresa;
    int actividad;
    int ejercicio;


/**
 * Uses enlaceCTAA3CON.properties from the working directory when it exists, otherwise
 * cylalixDLL.properties, so the module location is fixed once construction ends.
 */
public AnaliticaA3(String codEmpresa, int actividad, int ejercicio) {
        String pp = "cylalixDLL.properties";
            File f = new File("enlaceCTAA3CON.properties");
        if(f.exists())
            pp="enlaceCTAA3CON.properties";
        abreYcarga(pp);
        this.codEmpresa = codEmpresa;
        this.actividad = actividad;
        this.ejercicio = ejercicio;
    }

    public void posicionAA3() {
        try {
            // NativeCall.init must run before any VoidCall is built. The four caught failure types
            // are logged and swallowed, which leaves retorno unchanged.
            NativeCall.init();
            in = new VoidCall(unidadA3 + ramaA3 + "\\A3ANAEXT", "A3ANAPosicionar");   
            bits = new byte[122];
            output = new Holder(bits);
            in.executeCall(new Object[]{unidadA3 + ramaA3.trim() , output });
            ob = (byte[]) output.get();
            retorno = new String(ob);
        
        } catch (IOException ex) {
            Logger.getLogger(cylalix.lk.AnaliticaA3.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(cylalix.lk.AnaliticaA3.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsatisfiedLinkError ex) {
            Logger.getLogger(cylalix.lk.AnaliticaA3.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedOperationException ex) {
            Logger.getLogger(cylalix.lk.AnaliticaA3.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    
     public void abrimosAA3() {
        bits = new byte[122];
        output = new Holder(bits);
        in = new VoidCall(unidadA3 + ramaA3 + "\\A3ANAEXT", "A3ANAAbrir");
        // The open key is codEmpresa, then actividad without its first digit, then ejercicio. For
        // example, "00005", 101 and 7 give "00005017"; a one-digit actividad contributes nothing.
        in.executeCall(new Object[]{codEmpresa + String.valueOf(actividad).substring(1) + ejercicio, output});
        ob = (byte[]) output.get();
        retorno = new String(ob);
        in.destroy();
    }

    public String gAnaliticaA3(GrabaAnalitica grabAnalitica) {
        String parametros = "";
        in = new VoidCall(unidadA3 + ramaA3.trim() + "\\A3ANAEXT", "A3ANAAltaDistribuir");
        parametros = grabAnalitica.pasaAnalitica();
        Holder esto = new Holder(parametros.getBytes());
        // Needs output already set by posicionAA3 or abrimosAA3, since the status is read back
        // from that shared Holder.
        in.executeCall(new Object[]{esto, output});
        ob = (byte[]) output.get();
        String resul = new String(ob);
        // Every write is logged with its raw result. A result not starting with "00" is logged
        // again as a distribution error and is still returned unchanged.
        grabaLog("grabado Analitica:  " + codEmpresa + " " + grabAnalitica.getReferenciaApunte() + " " + parametros + " ERROR " + resul);
        if (!resul.substring(0, 2).equals("00")) {
            grabaLog("Error distribucion " + parametros + " - " + resul);
        }
        return resul;
    }

    /**
     * Returns an array of the given length with every byte set to 10. A length of 0 gives an empty
     * array, and a negative one throws NegativeArraySizeException.
     */
    private byte[] creaByte(int cuantos) {
        byte[] vuelta = new byte[cuantos];
        for (int j = 0; j < cuantos; j++) {
            vuelta[j] = 10;
        }
        return vuelta;

    }

    public void cierraAnaA3() {
        in = new VoidCall(unidadA3 + ramaA3.trim() + "\\A3ANAEXT", "A3ANACerrar");
        in.executeCall(new Object[]{output});
        ob = (byte[]) output.get();
        in.destroy();
    }

    public void abreYcarga(String fPropiedades) {
        InputStream is = null;
        try {
            is = new FileInputStream(fPropiedades);
            propis.load(is);
        } catch (IOException e) {}
        // If the file cannot be read the exception is ignored and both fields become null, after
        // which the ramaA3.trim() calls throw NullPointerException.
        ramaA3 = propis.getProperty("cylalix.ramaA3");
        unidadA3 = propis.getProperty("cylalix.unidadA3");

    }
        public void grabaLog(String msj) {
        BufferedWriter buf2;
        try {
            File fic2 = new File("LogProceso.txt");

            buf2 = new BufferedWriter(new FileWriter(fic2, true));
            buf2.write(msj+ "\r\n");
            buf2.close();
        } catch (IOException ex) {
            Logger.getLogger(cylalix.lk.ApuntesA3.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    


}
