/*
 * Keeps the link settings in a properties file, exposes them for editing, and writes them back to
 * the same file. The constructor calls abreYcarga, which reads scalar settings into fields and
 * parses parallel semicolon-separated strings into two TreeMaps: accounts keyed by "local|cuenta"
 * and locales keyed by local. pasaCuenta, pasaLocales, borraCuenta and borraLocales edit those
 * maps. pasaYgraba turns the maps back into the same parallel strings and stores the file. After a
 * load and after a save, the lists lCuentasDat and lLocalesDat are rebuilt from the maps, and each
 * call overwrites the shared clave field.
 */
package a3con.ui;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Parametros {
    /**
     * A relative name, so FileInputStream and FileOutputStream resolve it against the process
     * working directory; changing it with setfPropis only matters before the next abreYcarga or
     * pasaYgraba.
     */
    private String fPropis = "enlaceCTAA3CON.properties";
    /**
     * Its keys() enumeration is sorted; the load and save code only uses load, getProperty,
     * setProperty and store on it.
     */
    private SortedProperties propis = new SortedProperties();
    /**
     * These initial values are the defaults: abreYcarga passes each field's current value as the
     * getProperty fallback, so a missing key keeps it.
     */
    private String unidadA3 = "C:";
    private String ramaA3 = "\\A3\\A3ECO";
    private String generica = "";
    private String https = "";
    private String accessToken = "";
    private String clientToken = "";
    private String familia = "";
    private String cartera = "";
    /**
     * Lists derived from the maps by recargaListaCtas and recargaListaLocales; they are stale
     * until one of those runs after a map change.
     */
    List<CuentasDat> lCuentasDat = new ArrayList<>();
    List<LocalesDat> lLocalesDat = new ArrayList<>();
    CuentasDat cuentasDat = new CuentasDat();
    CuentasDat cuentasUI = new CuentasDat();
    LocalesDat localesDat = new LocalesDat();
    LocalesDat localesUI = new LocalesDat();
    /**
     * TreeMap iterates in key-string order, which fixes the order of entries in the semicolon
     * strings written by pasaYgraba.
     */
    Map<String,CuentasDat> tCuentas = new TreeMap<>();
    Map<String,LocalesDat> tLocales = new TreeMap<>();
    /**
     * Scratch key shared by the map methods; getClave returns whichever key was computed last, or
     * " " if none ran.
     */
    String clave = " ";

    /**
     * Reads the file at construction, so the fields and maps are populated as soon as the object
     * exists.
     */
    public Parametros() {
        abreYcarga();
    }

    public List<CuentasDat> getlCuentasDat() {
        return lCuentasDat;
    }

    public void setlCuentasDat(List<CuentasDat> lCuentasDat) {
        this.lCuentasDat = lCuentasDat;
    }

    public String getfPropis() {
        return fPropis;
    }

    public void setfPropis(String fPropis) {
        this.fPropis = fPropis;
    }

    public Properties getPropis() {
        return propis;
    }

    public void setPropis(SortedProperties propis) {
        this.propis = propis;
    }

    /**
     * @return the unidadA3
     */
    public String getUnidadA3() {
        return unidadA3;
    }

    /**
     * @param unidadA3 the unidadA3 to set
     */
    public void setUnidadA3(String unidadA3) {
        this.unidadA3 = unidadA3;
    }

    /**
     * @return the ramaA3
     */
    public String getRamaA3() {
        return ramaA3;
    }

    /**
     * @param ramaA3 the ramaA3 to set
     */
    public void setRamaA3(String ramaA3) {
        this.ramaA3 = ramaA3;
    }

    public String getGenerica() {
        return generica;
    }

    public void setGenerica(String generica) {
        this.generica = generica;
    }

    /**
     * @return the https
     */
    public String getHttps() {
        return https;
    }

    /**
     * @param https the https to set
     */
    public void setHttps(String https) {
        this.https = https;
    }

    /**
     * @return the accessToken
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * @param accessToken the accessToken to set
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * @return the clientToken
     */
    public String getClientToken() {
        return clientToken;
    }

    /**
     * @param clientToken the clientToken to set
     */
    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    /**
     * @return the familia
     */
    public String getFamilia() {
        return familia;
    }

    /**
     * @param familia the familia to set
     */
    public void setFamilia(String familia) {
        this.familia = familia;
    }

    /**
     * @return the cartera
     */
    public String getCartera() {
        return cartera;
    }

    /**
     * @param cartera the cartera to set
     */
    public void setCartera(String cartera) {
        this.cartera = cartera;
    }

    /**
     * @return the tCuentas
     */
    public Map<String, CuentasDat> gettCuentas() {
        return tCuentas;
    }

    /**
     * @param tCuentas the tCuentas to set
     */
    public void settCuentas(Map<String, CuentasDat> tCuentas) {
        this.tCuentas = tCuentas;
    }

    /**
     * @return the clave
     */
    public String getClave() {
        return clave;
    }

    /**
     * @param clave the clave to set
     */
    public void setClave(String clave) {
        this.clave = clave;
    }

    /**
     * @return the tLocales
     */
    public Map<String, LocalesDat> gettLocales() {
        return tLocales;
    }

    /**
     * @param tLocales the tLocales to set
     */
    public void settLocales(Map<String, LocalesDat> tLocales) {
        this.tLocales = tLocales;
    }

    public List<LocalesDat> getlLocalesDat() {
        return lLocalesDat;
    }

    public void setlLocalesDat(List<LocalesDat> lLocalesDat) {
        this.lLocalesDat = lLocalesDat;
    }

    public CuentasDat getCuentasDat() {
        return cuentasDat;
    }

    public void setCuentasDat(CuentasDat cuentasDat) {
        this.cuentasDat = cuentasDat;
    }

    public CuentasDat getCuentasUI() {
        return cuentasUI;
    }

    public void setCuentasUI(CuentasDat cuentasUI) {
        this.cuentasUI = cuentasUI;
    }

    public LocalesDat getLocalesDat() {
        return localesDat;
    }

    public void setLocalesDat(LocalesDat localesDat) {
        this.localesDat = localesDat;
    }

    public LocalesDat getLocalesUI() {
        return localesUI;
    }

    public void setLocalesUI(LocalesDat localesUI) {
        this.localesUI = localesUI;
    }
    
    /**
     * Key is local and cuenta joined by "|", e.g. local "L1" and cuenta "700" give "L1|700". An
     * existing entry keeps its object and gets only the new categoria; otherwise a new CuentasDat
     * copies local and cuenta. ct itself is never stored, and the list is not refreshed here.
     */
    public void pasaCuenta(CuentasDat ct){
        clave = ct.getLocal()+"|"+ct.getCuenta();
        CuentasDat cuentas = tCuentas.get(clave);
        if(cuentas == null){
            cuentas = new CuentasDat();
            cuentas.setLocal(ct.getLocal());
            cuentas.setCuenta(ct.getCuenta());
        }
        cuentas.setCategoria(ct.getCategoria());
        tCuentas.put(clave, cuentas);
    }
    
    /**
     * Uses the same "local|cuenta" key as pasaCuenta; removing an absent key leaves the map
     * unchanged.
     */
    public void borraCuenta(CuentasDat ct){
        clave = ct.getLocal()+"|"+ct.getCuenta();
        tCuentas.remove(clave);
    }

    /**
     * Locales are keyed by local alone, so a second LocalesDat with the same local overwrites
     * every copied field of the existing entry.
     */
    public void pasaLocales(LocalesDat ct){
        clave = ct.getLocal();
        LocalesDat locales = tLocales.get(clave);
        if(locales==null){
            locales = new LocalesDat();
            locales.setLocal(ct.getLocal());
        }
        locales.setEmpresa(ct.getEmpresa());
        locales.setActividad(ct.getActividad());
        locales.setBbdd(ct.getBbdd());
        locales.setCoste1(ct.getCoste1());
        locales.setCoste2(ct.getCoste2());
        locales.setCoste3(ct.getCoste3());
        locales.setCuentaGen(ct.getCuentaGen());
        locales.setDigitospc(ct.getDigitospc());
        tLocales.put(clave, locales);
    }

    public void borraLocales(LocalesDat ct){
        clave = ct.getLocal();
        tLocales.remove(clave);
    }

    /**
     * The list holds the same objects as the map, so editing one of the first entries edits the
     * map entry too; only the freshly constructed CuentasDat appended at the end is outside the
     * map.
     */
    public void recargaListaCtas() {
        lCuentasDat = new ArrayList<>();
        Iterator it = tCuentas.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            CuentasDat dc = tCuentas.get(key);
            lCuentasDat.add(dc);
        }
        lCuentasDat.add(new CuentasDat());
    }

    /**
     * Same rebuild as recargaListaCtas, for locales: map values in key order, then one new
     * LocalesDat appended.
     */
    public void recargaListaLocales() {
        lLocalesDat = new ArrayList<>();
        Iterator it = tLocales.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            LocalesDat dc = tLocales.get(key);
            lLocalesDat.add(dc);
        }
        lLocalesDat.add(new LocalesDat());
    }

    /**
     * The maps are not cleared first, so calling this again merges file contents into what is
     * already in memory.
     */
    public void abreYcarga() {
        InputStream is = null;
        try {
            is = new FileInputStream(fPropis);
            propis.load(is);
        } catch (IOException e) {
        }
        // If load failed above, propis may be empty and every field keeps its current value.
        ramaA3 = propis.getProperty("cylalix.ramaA3", ramaA3);
        unidadA3 = propis.getProperty("cylalix.unidadA3", unidadA3);
        https = propis.getProperty("mews.url", https);
        clientToken = propis.getProperty("mews.clienttoken", clientToken);
        accessToken = propis.getProperty("mews.accesstoken", accessToken);
        familia = propis.getProperty("enlace.nivelfamiliaart", familia);
        cartera = propis.getProperty("enlace.cartera", cartera);
        String cadenaCtas = propis.getProperty("enlace.codartdefectoerp", "");
        String cadenaCatg = propis.getProperty("enlace.cadenaCatg", "");
        // No default here, so a missing key yields null; only a non-empty value enables account
        // parsing, even when the other two strings hold data.
        String cadenaCLoc = propis.getProperty("enlace.cadenaCLoc");
        generica = propis.getProperty("enlace.generica", generica);
        if (cadenaCLoc != null && cadenaCLoc.length() > 0) {
            // split(";") drops trailing empty strings, so the trailing ";" written by pasaYgraba
            // adds no entry: "L1;L2;" gives two parts. A list can also come out shorter than
            // partesCLoc, which is why indexes are range-checked below.
            String[] partesCtas = cadenaCtas.split(";");
            String[] partesCatg = cadenaCatg.split(";");
            String[] partesCLoc = cadenaCLoc.split(";");
            for (int i = 0; i < partesCLoc.length; i++) {
                // A missing account code becomes "", e.g. "L1;L2" with codes "700" gives keys
                // "L1|700" and "L2|".
                String cta = i < partesCtas.length ? partesCtas[i] : "";
                clave = partesCLoc[i] + '|' + cta;
                // An existing entry with the same key is updated in place, so a duplicated pair in
                // the file ends with the values of its last occurrence.
                CuentasDat cuentas = tCuentas.get(clave);
                if(cuentas == null)
                    cuentas = new CuentasDat();
                cuentas.setCuenta(cta);
                // When trailing categories were empty, e.g. a saved "A;;", the split yields only
                // ["A"] and later entries keep whatever categoria a new CuentasDat starts with.
                if(i < partesCatg.length)
                    cuentas.setCategoria(partesCatg[i]);                
                cuentas.setLocal(partesCLoc[i]);
                    tCuentas.put(clave, cuentas);
                }
            }
        // Locale strings are all parallel to enlace.locales by index, and only enlace.locales has
        // no default.
        String cadenaCentros1 = propis.getProperty("enlace.centrocosteemp", "");
        String cadenaCentros2 = propis.getProperty("enlace.centrocosteemp2", "");
        String cadenaCentros3 = propis.getProperty("enlace.centrocosteemp3", "");
        String cadenaLocales = propis.getProperty("enlace.locales");
        String cadenaEmpresas = propis.getProperty("enlace.tipocontemp", "");
        String cadenaActividades = propis.getProperty("enlace.tipoactiv", "");
        String cadenbbdd = propis.getProperty("enlace.ficherobbdd", "");
        String cadenagenerica = propis.getProperty("enlace.ctagenerica", "");
        String cadenadigitospc = propis.getProperty("enlace.digitospc", "");
        if(cadenaLocales != null && cadenaLocales.length() > 0) {
            String[] partesC1 = cadenaCentros1.split(";");
            String[] partesC2 = cadenaCentros2.split(";");
            String[] partesC3 = cadenaCentros3.split(";");
            String[] partesLoc = cadenaLocales.split(";");
            String[] partesEmp = cadenaEmpresas.split(";");
            String[] partesAct = cadenaActividades.split(";");
            String[] partesBBDD = cadenbbdd.split(";");
            String[] partesCG = cadenagenerica.split(";");
            String[] partesDPC = cadenadigitospc.split(";");
            for(int i=0;i<partesLoc.length;i++){
                clave = partesLoc[i];
                // Each locale is built fresh and replaces any map entry with the same key; unlike
                // accounts, fields missing from the file are not carried over from the old entry.
                LocalesDat locales = new LocalesDat();
                if(i<partesC1.length)
                    locales.setCoste1(partesC1[i]);
                if(i<partesC2.length)
                    locales.setCoste2(partesC2[i]);
                if(i<partesC3.length)
                    locales.setCoste3(partesC3[i]);
                if(i<partesLoc.length)
                    locales.setLocal(partesLoc[i]);
                if(i<partesEmp.length)
                    locales.setEmpresa(partesEmp[i]);
                if(i<partesAct.length)
                    locales.setActividad(partesAct[i]);
                if(i<partesBBDD.length)
                    locales.setBbdd(partesBBDD[i]);
                if(i<partesCG.length)
                    locales.setCuentaGen(partesCG[i]);
                if(i<partesDPC.length)
                    locales.setDigitospc(partesDPC[i]);
                tLocales.put(clave, locales);
            }
        }
        // is stays null when opening failed, so the close is skipped in that case.
        try {
            if (is != null)
                is.close();
        } catch (IOException ex) {
            Logger.getLogger(Parametros.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Runs whether or not the file could be read, so the lists always end with one extra new
        // entry.
        recargaListaCtas();
        recargaListaLocales();
    }

    /**
     * Every field and every getter used below must be non-null, since trim() is called on each and
     * only IOException is caught.
     */
    public void pasaYgraba(){
        FileOutputStream os = null;
        try  {
         propis.setProperty("cylalix.ramaA3",ramaA3.trim());
         propis.setProperty("cylalix.unidadA3",unidadA3.trim());
         propis.setProperty("enlace.generica", generica.trim());
         propis.setProperty("mews.url",https.trim());
         propis.setProperty("mews.clienttoken",clientToken.trim());
         propis.setProperty("mews.accesstoken",accessToken.trim());
         propis.setProperty("enlace.nivelfamiliaart",familia.trim());
         propis.setProperty("enlace.cartera",cartera.trim());
         String cadenaCta = "";
         String cadenaLoc = "";
         String cadenaCat = "";
         // Walking the TreeMap once and appending to three strings keeps them aligned: the i-th
         // item of each string belongs to the same entry, and each item ends with ";" (two
         // accounts give "700;701;").
         Iterator<String> it = tCuentas.keySet().iterator();
         while (it.hasNext()) {
            String key = it.next();
            CuentasDat dc = tCuentas.get(key);
            cadenaCta += dc.getCuenta().trim() + ";";
            cadenaLoc += dc.getLocal().trim() + ";";
            cadenaCat += dc.getCategoria().trim() + ";";
        }
        propis.setProperty("enlace.codartdefectoerp", cadenaCta);
        propis.setProperty("enlace.cadenaCatg", cadenaCat);
        propis.setProperty("enlace.cadenaCLoc", cadenaLoc);
        String cadenacc1 = "";
        String cadenacc2 = "";
        String cadenacc3 = "";
        String cadenaloc = "";
        String cadenaemp = "";
        String cadenaact = "";
        String cadenabd = "";
        String cadenaCG = "";
        String cadenaDPC = "";
        // Reuses the iterator variable for the locale map; the nine strings stay aligned by index
        // in the same way as the account strings.
        it = tLocales.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            LocalesDat dc = tLocales.get(key);
            cadenacc1 += dc.getCoste1().trim() + ";";
            cadenacc2 += dc.getCoste2().trim() + ";";
            cadenacc3 += dc.getCoste3().trim() + ";";
            cadenaloc += dc.getLocal().trim() + ";";
            cadenaemp += dc.getEmpresa().trim() + ";";
            cadenaact += dc.getActividad().trim() + ";";
            cadenabd += dc.getBbdd().trim() + ";";
            cadenaCG += dc.getCuentaGen().trim() + ";";
            cadenaDPC += dc.getDigitospc().trim() + ";";
        }
        propis.setProperty("enlace.centrocosteemp", cadenacc1);
        propis.setProperty("enlace.centrocosteemp2", cadenacc2);
        propis.setProperty("enlace.centrocosteemp3", cadenacc3);
        propis.setProperty("enlace.locales", cadenaloc);
        propis.setProperty("enlace.tipocontemp", cadenaemp);
        propis.setProperty("enlace.tipoactiv", cadenaact);
        propis.setProperty("enlace.ficherobbdd", cadenabd);
        propis.setProperty("enlace.ctagenerica", cadenaCG);
        propis.setProperty("enlace.digitospc", cadenaDPC);
         // The file is opened only after every property is set, so a failure while building the
         // strings leaves the old file untouched; a write error is printed and not rethrown.
         os = new FileOutputStream(fPropis);
         propis.store(os, "");
        } catch (IOException ioe) {
         ioe.printStackTrace();
        }  
        // The close is outside the first try, so it still runs after a store failure once the
        // stream was opened.
        try {
            if (os != null)
                os.close();
        } catch (IOException ex) {
            Logger.getLogger(Parametros.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Rebuilds the lists even if the write failed, so the UI reflects memory, not necessarily
        // the file.
        recargaListaCtas();
        recargaListaLocales();
    }

    @SuppressWarnings("serial")
    class SortedProperties extends Properties {

        @SuppressWarnings({"rawtypes","unchecked"})
        @Override
        public Enumeration keys() {
            // Copies all keys and sorts them as Strings; the cast relies on keys being Strings,
            // which holds for keys added through load and setProperty.
            Enumeration keysEnum = super.keys();
            Vector<String> keyList = new Vector<>();
            while (keysEnum.hasMoreElements()) {
                keyList.add((String) keysEnum.nextElement());
            }
            Collections.sort(keyList);
            return keyList.elements();
        }
    }

}
