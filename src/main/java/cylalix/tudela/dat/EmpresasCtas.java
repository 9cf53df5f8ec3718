package cylalix.tudela.dat;

import java.io.Serializable;

/**
 * One account mapping row: an origin account and the destination account its amounts are posted
 * to. Both fields start as empty strings.
 */
public class EmpresasCtas implements Serializable {

    String cuentaOrig = "";

    String cuentaDest = "";

    public EmpresasCtas() {
    }

    public EmpresasCtas(String cuentaOrig, String cuentaDest) {
        this.cuentaOrig = cuentaOrig;
        this.cuentaDest = cuentaDest;
    }

    /**
     * Blank row used when a new mapping file is created; both fields become a single space, not
     * empty.
     */
    public void Nuevo() {
        setCuentaOrig(" ");
        setCuentaDest(" ");
    }

    /**
     * @return the cuentaOrig
     */
    public String getCuentaOrig() {
        return cuentaOrig;
    }

    /**
     * @param cuentaOrig the cuentaOrig to set
     */
    public void setCuentaOrig(String cuentaOrig) {
        this.cuentaOrig = cuentaOrig;
    }

    /**
     * @return the cuentaDest
     */
    public String getCuentaDest() {
        return cuentaDest;
    }

    /**
     * @param cuentaDest the cuentaDest to set
     */
    public void setCuentaDest(String cuentaDest) {
        this.cuentaDest = cuentaDest;
    }

}
