/*
 * Mutable bean of nine string properties tied to one local, read and written only through plain
 * getters and setters. Nothing here validates, converts or relates the values to each other.
 */
package a3con.ui;

public class LocalesDat {

    /**
     * Every field defaults to an empty string, so a new instance returns no null unless a setter
     * is given null.
     */
    private String local = "";

    private String empresa = "";

    private String actividad = "";

    private String bbdd = "";

    /**
     * The three coste values are independent strings, and nothing here checks or combines them.
     */
    private String coste1 = "";

    private String coste2 = "";

    private String coste3 = "";

    private String cuentaGen = "";

    /**
     * digitospc is stored as text like the other fields, and no numeric parsing happens in this
     * class.
     */
    private String digitospc = "";

    public LocalesDat() {
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getActividad() {
        return actividad;
    }

    public void setActividad(String actividad) {
        this.actividad = actividad;
    }

    public String getBbdd() {
        return bbdd;
    }

    public void setBbdd(String bbdd) {
        this.bbdd = bbdd;
    }

    public String getCoste1() {
        return coste1;
    }

    public void setCoste1(String coste1) {
        this.coste1 = coste1;
    }

    public String getCoste2() {
        return coste2;
    }

    public void setCoste2(String coste2) {
        this.coste2 = coste2;
    }

    public String getCoste3() {
        return coste3;
    }

    public void setCoste3(String coste3) {
        this.coste3 = coste3;
    }

    public String getCuentaGen() {
        return cuentaGen;
    }

    public void setCuentaGen(String cuentaGen) {
        this.cuentaGen = cuentaGen;
    }

    public String getDigitospc() {
        return digitospc;
    }

    public void setDigitospc(String digitospc) {
        this.digitospc = digitospc;
    }
}
