/*
 * A mutable holder for one line to write: its origin and destination accounts, a debit or credit
 * amount, signo "D" or "H" to choose which amount counts, and iniFin, the I/M/U position mark.
 * ApuntesPtje fills these; unset fields stay null.
 */
package cylalix.tudela.gestion;

public class EnlaceCtasLK {
  private String cuentaOrigen;
  private String cuentaDestino;
  private Double debeApl;
  private Double haberApl;
  private String signo;
  private String iniFin;

  public String getCuentaOrigen() {
    return cuentaOrigen;
  }

  public void setCuentaOrigen(String cuentaOrigen) {
    this.cuentaOrigen = cuentaOrigen;
  }

  public String getCuentaDestino() {
    return cuentaDestino;
  }

  public void setCuentaDestino(String cuentaDestino) {
    this.cuentaDestino = cuentaDestino;
  }

  public Double getDebeApl() {
    return debeApl;
  }

  public void setDebeApl(Double debeApl) {
    this.debeApl = debeApl;
  }


  public Double getHaberApl() {
    return haberApl;
  }

  public void setHaberApl(Double haberApl) {
    this.haberApl = haberApl;
  }

  public String getSigno() {
    return signo;
  }

  public void setSigno(String signo) {
    this.signo = signo;
  }

  public String getIniFin() {
    return iniFin;
  }

  public void setIniFin(String iniFin) {
    this.iniFin = iniFin;
  }
}
