/*
 * Posts accounting entries to a native module at unidadA3 + ramaA3 + "\A3GAPEXT" through VoidCall
 * bindings, and collects analytic lines to post afterwards. Callers position with posicionaAA3,
 * open with abrimosAA3, write entries with grabarAA3, and end with cierraApuA3 or cierraAA3. The
 * output Holder created while positioning carries every later call's status, where "00" in the
 * first two characters means success. For qualifying entries, grabarAA3 queues a GrabaAnalitica in
 * grabaAnaliticas. When that list is not empty, cierraApuA3 writes it through a separate
 * AnaliticaA3 session before closing.
 */
package cylalix.lk;

import cylalix.api.GrabaAnalitica;
import cylalix.api.GrabaApunte;
import cylalix.api.GrabaApunteAn;

import com.eaio.nativecall.Holder;
import com.eaio.nativecall.NativeCall;
import com.eaio.nativecall.VoidCall;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class ApuntesA3 {
    static String FICHERO;
    Properties propis = new Properties();
    String ramaA3 = "";
    String unidadA3 = "";
    private int longi=0;
    PrintWriter fileOut;
    VoidCall in;
    byte[] bits;
    byte[] ob;
    Holder output;
    String retorno;
    String codEmpresa;
    int actividad;
    int ejercicio;
    /**
     * Row number of the caller's current record, used only in error messages and dialogs.
     */
    int fila;
    /**
     * The constructor keeps the caller's list itself, so lines added by grabarAA3 are visible to
     * the caller.
     */
    ArrayList<GrabaAnalitica> grabaAnaliticas = new ArrayList<>();


public ApuntesA3(String codEmpresa, int actividad, int ejercicio, ArrayList<GrabaAnalitica> grabaAnaliticas) {
        this.codEmpresa = codEmpresa;
        this.actividad = actividad;
        this.ejercicio = ejercicio;
        this.grabaAnaliticas = grabaAnaliticas;
        String pp = "cylalixDLL.properties";
            File f = new File("enlaceCTAA3CON.properties");
        if(f.exists())
            pp="enlaceCTAA3CON.properties";
        abreYcarga(pp);
        mensaje("cargo propiedades");
    }

    /**
     * Returns false, after a dialog, when the status does not start with "00", and also when
     * initialising or calling the module throws one of the caught types. "PosOK" is logged in
     * every case.
     */
    public boolean posicionaAA3() {
        mensaje("IPOS " +  unidadA3 + " " + ramaA3 + " "  +codEmpresa + " "  + ejercicio + " " + actividad);
        boolean posicionar=true;
        try {
            NativeCall.init();
            in = new VoidCall(unidadA3 + ramaA3 + "\\A3GAPEXT", "A3GAPPosicionar");
            bits = new byte[72];
            output = new Holder(bits);
            in.executeCall(new Object[]{unidadA3 + ramaA3, output});
            ob = (byte[]) output.get();
            retorno = new String(ob);

            if (!retorno.substring(0, 2).equals("00")) {
                mensaje("PosERR " + retorno + " - " + getFila());
                JOptionPane.showMessageDialog(null, "PosERR " + codEmpresa + " - " + ejercicio + " - " + getFila());
                posicionar=false;
            }
        } catch (IOException ex) {
            posicionar=false;
            mensaje("ER - " + ex);

            Logger.getLogger(ApuntesA3.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException | UnsatisfiedLinkError | UnsupportedOperationException ex) {
            posicionar=false;mensaje("ER - " + ex);
            Logger.getLogger(ApuntesA3.class.getName()).log(Level.SEVERE, null, ex);
        }
        mensaje("PosOK");
        return posicionar;
    }
     /**
      * Must follow posicionaAA3, because it reads its status from the output Holder created there.
      * Returns false, after a dialog, when that status is not "00".
      */
     public boolean abrimosAA3() {
        mensaje("IOpena3");
        boolean abierto=true;
        in = new VoidCall(unidadA3 + ramaA3 + "\\A3GAPEXT", "A3GAPAbrir");
        // The key is codEmpresa, actividad minus its first digit, and ejercicio. For example,
        // "00005", 101 and 7 give "00005017".
        in.executeCall(new Object[]{codEmpresa + String.valueOf(actividad).substring(1) + ejercicio, output});
        grabaLog("opena3 " + codEmpresa + " - "  + ejercicio );
        mensaje("opena3 " + codEmpresa + " - "  + ejercicio +  " - " + actividad );
        ob = (byte[]) output.get();
        retorno = new String(ob);
        if (!retorno.substring(0, 2).equals("00")) {
            mensaje("EO " + codEmpresa + " - Ejercicio " + ejercicio + " - " + String.valueOf(actividad).substring(1) +  " - " + retorno +  " - " + getFila());
            JOptionPane.showMessageDialog(null, "EO " + codEmpresa + " - "  + ejercicio);
            abierto=false;
        }
        in.destroy();
        return abierto;
    }

    public String grabarAA3(GrabaApunte grabApte, boolean sii){
        mensaje("GAA3 " + grabApte.getDocumento());
        String parametros = "";
        if(sii)
            in = new VoidCall(unidadA3 + ramaA3.trim() + "\\A3GAPEXT", "A3GAPApunteSII");
        else
            in = new VoidCall(unidadA3 + ramaA3.trim() + "\\A3GAPEXT", "A3GAPApunte");
        // sii chooses both the native function bound above and the parameter text that pasaApunte
        // builds for it.
        parametros = grabApte.pasaApunte(parametros, sii);
        Holder esto = new Holder(parametros.getBytes());
        in.executeCall(new Object[]{esto, output});
        // The native call writes back into the parameter buffer. Characters 172–174 become
        // refBase, and on success characters 20–23 can be parsed as the order number, so the
        // returned text must be at least 175 characters long.
        byte[] numOrdenByte = (byte[]) esto.get();
        String numOrden = new String(numOrdenByte);
        String numeroB = numOrden.substring(172,175);
        ob = (byte[]) output.get();
        String resul = new String(ob);
        Integer numero = 0;
        grabApte.setRefBase(numeroB);
        if (resul.substring(0, 2).equals("00")) {
            // The order number is read only when tipoIMU is "U" and operacion is not "B". In every
            // other case numero stays 0 in the logs and numOrden keeps its earlier value.
            if(grabApte.getTipoIMU().equals("U") || grabApte.getOperacion().equals("B")){
                System.out.println("grabado Asiento");
                if(!grabApte.getOperacion().equals("B")){
                    numero = Integer.parseInt(numOrden.substring(20,24));
                    grabApte.setNumOrden(numero);
                    // Rebuilt so the log line below shows the record with its new order number.
                    parametros = grabApte.pasaApunte(parametros, sii);
                }   
            }
         mensaje("GUA3 " + "||" + codEmpresa + " " 
                    + numero);
            grabaLog("GUA3  "  +  parametros + "||" + codEmpresa + " " + numeroB 
                    + "||" + numero);
        // Only expense/income accounts (groups 6 and 7) with a department get an analytic entry
        if(grabApte.getDepartamento().trim().length()>0  && (grabApte.getCuenta().substring(0,1).equals("6") || grabApte.getCuenta().substring(0,1).equals("7")) && grabApte.getImporte().doubleValue() != 0.0) {
                    // A queued line copies the entry's date, amount, department and refBase at 100
                    // percent. Its referenciaApunte is overwritten later in pasaAnalitica.
                    GrabaAnalitica ga = new GrabaAnalitica();
                    ga.setFechaApunte(grabApte.getFechaApunte());
                    ga.setImporte(grabApte.getImporte());
                    ga.setDepartamento(grabApte.getDepartamento());
                    ga.setReferenciaApunte(String.valueOf(grabApte.getNumOrden()));
                    ga.setPorcentaje(100D);
                    ga.setReferenciaBase(grabApte.getRefBase());
                    grabaAnaliticas.add(ga);
        }  
        } else{
            // A failed write queues nothing; the raw result is returned for the caller to check.
            mensaje("ERGA " + parametros + "  / " + resul);
            grabaLog("ERGA  " + parametros + " ERROR " + resul);               
        }
        in.destroy();
        mensaje("TGA3");
        return resul;
    }

    /**
     * Opens its own AnaliticaA3 session, stamps every queued line with apu's order number, writes
     * each line and closes that session. The list is not cleared here.
     */
    public void pasaAnalitica(GrabaApunte apu) {
            mensaje("Ianalic");
            AnaliticaA3 analitica = new AnaliticaA3(codEmpresa,actividad,ejercicio);
                analitica.posicionAA3();
                analitica.abrimosAA3();
                for (GrabaAnalitica ga : grabaAnaliticas) {
                  ga.setReferenciaApunte(String.valueOf(apu.getNumOrden()));
                  analitica.gAnaliticaA3(ga);
                }
                analitica.cierraAnaA3();
        System.out.println("grabada Analitica");
        mensaje("Tanalic");
        }

    
     public void panliticaAA3(GrabaApunte apu) {
        mensaje("PosAnalic");
        String parametros = "";
        // Only apu's date and order number are sent to the native analytic link call.
        GrabaApunteAn gaan = new  GrabaApunteAn();
        gaan.setFechaApunte(apu.getFechaApunte());
        gaan.setNumOrden(apu.getNumOrden());
        in = new VoidCall(unidadA3 + ramaA3.trim() + "\\A3GAPEXT", "A3GAPAnalitica");
        parametros = gaan.pApunteAnalitica(parametros);
        Holder esto = new Holder(parametros.getBytes());
        in.executeCall(new Object[]{esto, output});

        ob = (byte[]) output.get();
        retorno = new String(ob);
        grabaLog("GrabApAn  " +  parametros + "retorna - " + retorno);
        mensaje("GrabApAn  " +  parametros + " retorna  - " + retorno);
        // A failed link is logged with apu's internal reference but is not reported back to the
        // caller.
        if (!retorno.substring(0, 2).equals("00")) {
            grabaLog("EenlaceAnAs  " +  apu.getRefInterna() + "retorna - " + retorno);
            mensaje("EenlaceAnAs " +  apu.getRefInterna() + " - " + retorno);
        }
        mensaje("TerAnalic");
    }
    
    public void cierraApuA3(GrabaApunte grabApte) {
        mensaje("ClosApuA3");
        // With lines queued, the entry is linked inside this session first, and the lines are then
        // written through the analytic module before this session closes.
        if (!grabaAnaliticas.isEmpty())  {
            panliticaAA3(grabApte);
            pasaAnalitica(grabApte);
        }
        
         in = new VoidCall(unidadA3 + ramaA3.trim() + "\\A3GAPEXT", "A3GAPCerrar");
        in.executeCall(new Object[]{output});
        in.destroy();
    }
    
     /**
      * Closes the session without linking or writing any queued analytic lines.
      */
     public void cierraAA3() {
         mensaje("ClosAA3");
         in = new VoidCall(unidadA3 + ramaA3.trim() + "\\A3GAPEXT", "A3GAPCerrar");
        in.executeCall(new Object[]{output});
        in.destroy();
    }

    public void abreYcarga(String fPropiedades) {
        InputStream is = null;
        try {
            is = new FileInputStream(fPropiedades);
            propis.load(is);
            is.close();
        } catch (IOException e) {}
        ramaA3 = propis.getProperty("cylalix.ramaA3");
        unidadA3 = propis.getProperty("cylalix.unidadA3");

    }

        public void grabaLog(String msj) {
        BufferedWriter buf2;
        try {
            // Entry details go to LogProcesoAA3.txt, kept apart from the progress messages written
            // by mensaje.
            File fic2 = new File("LogProcesoAA3.txt");

            buf2 = new BufferedWriter(new FileWriter(fic2, true));
            buf2.write(msj+ "\r\n");
            buf2.close();
        } catch (IOException ex) {
            Logger.getLogger(cylalix.lk.ApuntesA3.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
        
        public int getFila() {
            return fila;
        }

        public void setFila(int fila) {
            this.fila = fila;
        }
        
        /**
         * Appends each message to LogProceso.txt, the same file AnaliticaA3 logs to. A write
         * failure is only printed and logged.
         */
        public void mensaje(String que) {
        try {
          File fic2 = new File("LogProceso.txt");
         BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
            buf2.write(que  + "\r\n");
            buf2.close();

        } catch (IOException ex) {
            System.out.println("ERRFICH logproceso.txt " + ex);
            Logger.getLogger(cylalix.lk.ApuntesA3.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
}
