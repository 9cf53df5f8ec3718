/*
 * Plain holder pairing a local, a cuenta and a categoria as strings. Each field starts as an empty
 * string, so it reads as empty rather than null until a setter stores null.
 */
package a3con.ui;

public class CuentasDat {

    private String local = "";

    private String cuenta = "";

    private String categoria = "";

    public CuentasDat() {
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getCuenta() {
        return cuenta;
    }

    public void setCuenta(String cuenta) {
        this.cuenta = cuenta;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }
}
