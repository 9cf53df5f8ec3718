/*
 * Reads a semicolon-separated text file into a list of EmpresasPtjes. setNombreFichero must be
 * called first. getListaEP then builds one entry from the first two trimmed fields of each usable
 * line.
 */
package cylalix.tudela.gestion;

import cylalix.tudela.dat.EmpresasPtjes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GestionEP {

    private String nombreFichero;

    // Empresas destino y porcentajes de la empresa origen: una linea empresaDestino;porcentaje
    public List<EmpresasPtjes> getListaEP() {
        List<EmpresasPtjes> lista = new ArrayList<EmpresasPtjes>();
        // Without a file name set, new File(null) throws NullPointerException.
        File fichero = new File(getNombreFichero());
        // A missing file yields an empty list.
        if (fichero.exists()) {
            try (BufferedReader bf = new BufferedReader(new FileReader(fichero))) {
                String misDatos;
                while ((misDatos = bf.readLine()) != null) {
                    String[] textoMensaje = misDatos.split(";");
                    // "A;10" gives an entry. "A;" splits to one field, and " ;10" has a blank
                    // first field, so both are skipped. Extra fields are ignored.
                    if (textoMensaje.length > 1 && textoMensaje[0].trim().length() > 0) {
                        lista.add(new EmpresasPtjes(textoMensaje[0].trim(), textoMensaje[1].trim()));
                    }
                }
            } catch (IOException ex) {
                // After a read error, the entries read so far are still returned.
                Logger.getLogger(GestionEP.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return lista;
    }

    /**
     * @return the nombreFichero
     */
    public String getNombreFichero() {
        return nombreFichero;
    }

    /**
     * @param nombreFichero the nombreFichero to set
     */
    public void setNombreFichero(String nombreFichero) {
        this.nombreFichero = nombreFichero;
    }
}
