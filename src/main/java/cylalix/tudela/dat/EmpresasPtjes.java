/*
 * Holds one destination company code with its percentage, both kept as text. ApuntesPtje reads the
 * list of these for an origin company and parses porcentaje with Double.parseDouble, so it must
 * hold a number with a dot as the decimal separator.
 */
package cylalix.tudela.dat;

import java.io.Serializable;

public class EmpresasPtjes implements Serializable {

    String empresaDestino = "";

    String porcentaje = "";
    public EmpresasPtjes() {
    }

    public EmpresasPtjes(String empresaDestino, String porcentaje) {
        this.empresaDestino = empresaDestino;
        this.porcentaje = porcentaje;
    }

    /**
     * Sets both fields to a single space, not to an empty string.
     */
    public void Nuevo() {
        setEmpresaDestino(" ");
        setPorcentaje(" ");
      }

    /**
     * @return the empresaDestino
     */
    public String getEmpresaDestino() {
        return empresaDestino;
    }

    /**
     * @param empresaDestino the empresaDestino to set
     */
    public void setEmpresaDestino(String empresaDestino) {
        this.empresaDestino = empresaDestino;
    }

    /**
     * @return the porcentaje
     */
    public String getPorcentaje() {
        return porcentaje;
    }

    /**
     * @param porcentaje the porcentaje to set
     */
    public void setPorcentaje(String porcentaje) {
        this.porcentaje = porcentaje;
    }
  
    }
