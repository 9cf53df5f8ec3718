/*
 * Reads and writes the semicolon-separated file of origin-to-destination account links named by
 * nombreFichero. getListaEC parses it into EmpresasCtas objects and sorts them by origin account
 * when clf is set. creafichero writes a one-row template when the file is missing. nuevo and
 * setListaEC rewrite the file, from its own contents or from a JTable, and busca checks whether an
 * origin code is present. setNombreFichero must be called before any file method.
 */
package cylalix.tudela.gestion;

import cylalix.tudela.dat.EmpresasCtas;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;

public class GestionEC {

    private String nombreFichero;

    /**
     * A scratch object, reset by creafichero to build the blank template row.
     */
    private EmpresasCtas modelosDat = new EmpresasCtas();

    private EmpresasCtas lineaSeleccionada;

    private List<EmpresasCtas> listaEP;

    /**
     * When true, getListaEC sorts its result by cuentaOrig.
     */
    private boolean clf = false;


    /**
     * Writes a single row: origin left-justified to 12 characters, ";", destination
     * right-justified to 12, ended by "\r" only. An existing file is left untouched.
     */
    public void creafichero() {
        File fichero = new File(getNombreFichero());
        if (!fichero.exists()) {
            BufferedWriter bw = null;
            try {
                //Se crea el fichero si no existe
                bw = new BufferedWriter(new FileWriter(fichero));
                modelosDat.Nuevo();
                String e = String.format("%1$-12s", modelosDat.getCuentaOrig());
                String sp = String.format("%1$12s", modelosDat.getCuentaDest());
                bw.write(e + ";" + sp + "\r");
                bw.close();
            } catch (IOException ex) {
                Logger.getLogger(GestionEC.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Rereads the current list and rewrites it padded as in creafichero, then appends a " ; " row,
     * which gives readers one blank entry.
     */
    public void nuevo() {
        BufferedWriter bw = null;
        try {
            List<EmpresasCtas> nueva = this.getListaEC();
            bw = new BufferedWriter(new FileWriter(getNombreFichero()));
            for (int i = 0; i < nueva.size(); i++) {
                String e = String.format("%1$-12s", nueva.get(i).getCuentaOrig());
                String sp = String.format("%1$12s", nueva.get(i).getCuentaDest());
                bw.write(e + ";" + sp + "\r");
            }
            bw.write(" ; " + "\r");
            bw.close();
        } catch (IOException ex) {
            Logger.getLogger(GestionEC.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (bw != null)
                    bw.close();
            } catch (IOException ex) {
                Logger.getLogger(GestionEC.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * If the file is missing, it creates the template and returns an empty list. Otherwise each
     * line becomes one entry with a trimmed origin. The destination is right-justified to 12
     * characters rather than trimmed, and lines without ";" get an empty destination. readLine
     * also splits on the bare "\r" endings this class writes.
     */
    public List<EmpresasCtas> getListaEC() {
        List<EmpresasCtas> lista = new ArrayList<EmpresasCtas>();
        File fichero = new File(getNombreFichero());
        if (!fichero.exists()) {
            this.creafichero();

        } else {
            FileReader fr = null;
            try {
                fr = new FileReader(fichero);
                BufferedReader bf = new BufferedReader(fr);
                String misDatos;

                while ((misDatos = bf.readLine()) != null) {
                    EmpresasCtas modelosD = new EmpresasCtas();
                    String[] textoMensaje = misDatos.toString().split(";");
                    modelosD.setCuentaOrig(textoMensaje[0].trim());
                    if (textoMensaje.length > 1) {
                        // Example: "4300BC" becomes "      4300BC"; values longer than 12
                        // characters are kept whole.
                        String sp = String.format("%1$12s", textoMensaje[1]);
                        modelosD.setCuentaDest(sp);
                    } else {
                        modelosD.setCuentaDest("");
                    }
                    lista.add(modelosD);
                }
                fr.close();
            } catch (IOException ex) {
                Logger.getLogger(GestionEC.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                try {
                    fr.close();
                } catch (IOException ex) {
                    Logger.getLogger(GestionEC.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        // String order of cuentaOrig, so "10" sorts before "9".
        if (this.isClf()) {
            Collections.sort(lista, new Comparador());
        }
        return lista;
    }

    /**
     * Renames the current file to .bak, deleting any earlier .bak first. It then writes only rows
     * whose two cells are non-blank, upper-cased and trimmed, with no padding.
     */
    public void setListaEC(JTable tblModelos) {
        BufferedWriter bw = null;
        try {
            File ficheroOld = new File(getNombreFichero());
            File ficheroNew = new File(getNombreFichero() + ".bak");
            ficheroNew.delete();
            ficheroOld.renameTo(ficheroNew);
            bw = new BufferedWriter(new FileWriter(getNombreFichero()));

            for (int i = 0; i < tblModelos.getRowCount(); i++) {
                String CuentaOrig = tblModelos.getValueAt(i, 0).toString().toUpperCase().trim();
                String CuentaDest = tblModelos.getValueAt(i, 1).toString().toUpperCase().trim();
                if (CuentaOrig.length() > 0 && CuentaDest.length() > 0) {
                    bw.write(CuentaOrig.trim() + ";" + CuentaDest + "\r");
                }
            }
            bw.close();
        } catch (IOException ex) {
            Logger.getLogger(GestionEC.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (bw != null)
                    bw.close();
            } catch (IOException ex) {
                Logger.getLogger(GestionEC.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Compares each line's trimmed, upper-cased origin with busca exactly as passed, so a
     * lower-case argument never matches. It returns at the first match and returns false when the
     * file is missing.
     */
    public Boolean busca(String busca) throws FileNotFoundException, IOException {
        File fichero = new File(getNombreFichero());
        if (!fichero.exists()) {
            return false;
        } else {
            FileReader fr = new FileReader(fichero);
            BufferedReader bf = new BufferedReader(fr);
            String misDatos;

            while ((misDatos = bf.readLine()) != null) {
                String[] textoMensaje = misDatos.toString().split(";");
                String codigo = textoMensaje[0].trim().toUpperCase();
                if (codigo.equals(busca)) {
                    fr.close();
                    return true;
                }

            }

            fr.close();
            return false;
        }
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

    /**
     * Left-justifies, padding on the right, and cuts to n characters. padLeft("43", 4) gives "43
     * " and padLeft("123456", 4) gives "1234"; null becomes a single space first.
     */
    public static String padLeft(String s, int n) {
        if (s == null) {
            s = " ";
        }
        return String.format("%1$-" + n + "s", s).substring(0, n);
    }

    /**
     * @return the lineaSeleccionada
     */
    public EmpresasCtas getlineaSeleccionada() {
        return lineaSeleccionada;
    }

    /**
     * @param lineaSeleccionada the lineaSeleccionada to set
     */
    public void setlineaSeleccionada(EmpresasCtas lineaSeleccionada) {
        this.lineaSeleccionada = lineaSeleccionada;
    }

    /**
     * @return the clf
     */
    public boolean isClf() {
        return clf;
    }

    /**
     * @param clf the clf to set
     */
    public void setClf(boolean clf) {
        this.clf = clf;
    }

    /**
     * Orders entries by the natural String order of cuentaOrig.
     */
    class Comparador implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            EmpresasCtas p1 = (EmpresasCtas) o1;
            EmpresasCtas p2 = (EmpresasCtas) o2;
            return p1.getCuentaOrig().
                    compareTo(p2.getCuentaOrig());
        }
    }
}
