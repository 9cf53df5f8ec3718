/*
 * Holds one invoice line as a mutable bean: account, analitica code, concept, the neto amount,
 * percentage and amount pairs for Iva, Rcgo and Ret, and the bruto amount. Getters and setters
 * store and return values unchanged and nothing links the fields. Changing neto or a percentage
 * leaves the amounts and bruto as they were until a caller sets them too.
 */
package factura;

public class EnlazaFraLineas {
    
    private String cuenta;
    private String analitica;
    private String concepto;
    private Double neto;
    private Double ptjeIva;
    private Double impIva;
    private Double ptjeRcgo;
    private Double impRcgo;
    private Double ptjeRet;
    private Double impRet;
    private Double bruto;
    
    /**
     * Every field starts as an empty string or 0.0, so a fresh line holds no nulls, though the
     * Double setters still accept null.
     */
    public EnlazaFraLineas () {
        this.cuenta     = "";
        this.analitica  = "";
        this.concepto   = "";
        this.neto       = 0.00;
        this.ptjeIva    = 0.00;
        this.impIva     = 0.00;
        this.ptjeRcgo   = 0.00;
        this.impRcgo    = 0.00;
        this.ptjeRet    = 0.00;
        this.impRet     = 0.00;
        this.bruto      = 0.00;
    }
    
    public String getCuenta() {
        return cuenta;
    }

    public void setCuenta(String cuenta) {
        this.cuenta = cuenta;
    }

    public String getAnalitica() {
        return analitica;
    }

    public void setAnalitica(String analitica) {
        this.analitica = analitica;
    }

    public String getConcepto() {
        return concepto;
    }

    public void setConcepto(String concepto) {
        this.concepto = concepto;
    }

    public Double getNeto() {
        return neto;
    }

    public void setNeto(Double neto) {
        this.neto = neto;
    }

    public Double getPtjeIva() {
        return ptjeIva;
    }

    public void setPtjeIva(Double ptjeIva) {
        this.ptjeIva = ptjeIva;
    }

    public Double getImpIva() {
        return impIva;
    }

    public void setImpIva(Double impIva) {
        this.impIva = impIva;
    }

    public Double getPtjeRcgo() {
        return ptjeRcgo;
    }

    public void setPtjeRcgo(Double ptjeRcgo) {
        this.ptjeRcgo = ptjeRcgo;
    }

    public Double getImpRcgo() {
        return impRcgo;
    }

    public void setImpRcgo(Double impRcgo) {
        this.impRcgo = impRcgo;
    }

    public Double getPtjeRet() {
        return ptjeRet;
    }

    public void setPtjeRet(Double ptjeRet) {
        this.ptjeRet = ptjeRet;
    }

    public Double getImpRet() {
        return impRet;
    }

    public void setImpRet(Double impRet) {
        this.impRet = impRet;
    }

    public Double getBruto() {
        return bruto;
    }

    /**
     * A null stored here makes any caller that unboxes getBruto into a double throw
     * NullPointerException.
     */
    public void setBruto(Double bruto) {
        this.bruto = bruto;
    }
    
    
}
