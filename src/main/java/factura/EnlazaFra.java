/*
 * Runs one invoice header through EnlazaImportador and reports success as a Boolean.
 */
package factura;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EnlazaFra {

    EnlazaFraCabecera efd = new EnlazaFraCabecera();

    public EnlazaFra(EnlazaFraCabecera efd) {
        this.efd = efd;
    }

    /**
     * Returns true only when the import throws no SQLException, reports no error and totalFra is
     * nonzero.
     */
    public Boolean acurrar() {
        try {
            EnlazaImportador impor = new EnlazaImportador(efd);
            impor.procesarHojaVirtual();
            // una factura a 0 no se procesa
            return !impor.isConError() && efd.getTotalFra() != 0;
        } catch (SQLException ex) {
            Logger.getLogger(EnlazaFra.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Accepts anything Double.parseDouble parses, such as "1e3" or "NaN"; null throws
     * NullPointerException.
     */
    private boolean isNumeric(String cadena) {
        try {
            Double.parseDouble(cadena);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }
    
    }
