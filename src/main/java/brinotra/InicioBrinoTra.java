/*
 * Chooses an import run from a one-letter code in the first command-line argument and starts the
 * matching importer classes, defaulting to "F" when no argument is given. Before any importer
 * runs, LogProceso.txt is truncated. The codes are tested with independent equals checks, so at
 * most one branch runs, and an unknown code only clears the log. Code "Y" first loads
 * PropiedadesImpExcel.txt into the shared static propis through abreYcarga, and then builds the
 * text-template importer.
 */
package brinotra;

import cylalix.tudela.gestion.ApuntesPtje;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InicioBrinoTra 
{
    private static final Log LOG = LogFactory.getLog(InicioBrinoTra.class);
    /**
     * Shared across the class and filled only by abreYcarga; load adds to any keys already present
     * instead of replacing the whole set.
     */
    static Properties propis = new Properties();
    public static void main (String [] args)
    {
        String cual="F";

        if (args.length>0)
        {
            cual=args[0];
        }
        // The second argument is parsed here, but every branch that passes sii to an importer sets
        // it to true first.
        boolean sii=false;
        if (args.length>1)
        {
            sii=Boolean.parseBoolean(args[1]);
        }

        try
        {
            // Opening with append false empties the file, which is left holding only a CRLF, so
            // each run starts a fresh process log; failure is logged and the import still goes
            // ahead.
            File fic2= new File("LogProceso.txt");
            BufferedWriter buf2= new BufferedWriter(new FileWriter(fic2,false));
            buf2.write("\r\n");
            buf2.close();

        } catch (IOException ex) 
        {
            Logger.getLogger(InicioBrinoTra.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (cual.equals("P"))
        {
            ImportadorPlanContable ip = new ImportadorPlanContable();
        }

        if (cual.equals("D"))
        {
            ImportadorDiario ip = new ImportadorDiario();
        }
 
        if (cual.equals("F"))
        {
            sii=true;
            ImportadorPlantillaExcel1 ip = new ImportadorPlantillaExcel1(sii);
        }

        if (cual.equals("E"))
        {
            sii=true;
            ImportadorFacturas pif = new ImportadorFacturas(sii);
            // Unlike the other branches, this one calls a processing method explicitly after
            // construction.
            pif.procFicheros();
        }

        if (cual.equals("Y"))
        {
            // Must run before ImportadorPlantillaTxt is built, so that propis is already filled
            // when that importer starts.
            abreYcarga();
            sii=true;
            ImportadorPlantillaTxt ip = new ImportadorPlantillaTxt(sii);
        }
        // X runs the chart-of-accounts import and then the journal import. Each reference is
        // cleared and System.gc is requested between steps; W and Z follow the same pattern and
        // end with the Excel template import.
        if (cual.equals("X"))
        {
            ImportadorPlanContable im= new ImportadorPlanContable();
            im=null;
            System.gc();
            ImportadorDiario ip = new ImportadorDiario();
        }
        if (cual.equals("W"))
        {
            ImportadorPlanContable im= new ImportadorPlanContable();
            im=null;
            System.gc();
            ImportadorDiario di = new ImportadorDiario();
            di=null;
            System.gc();
            sii=true;
            ImportadorPlantillaExcel1 ip = new ImportadorPlantillaExcel1(sii);
        }
        if (cual.equals("Z"))
        {
            ImportadorDiario di = new ImportadorDiario();
            di=null;
            System.gc();
            sii=true;
            ImportadorPlantillaExcel1 ip = new ImportadorPlantillaExcel1(sii);
        }

        if (cual.equals("T"))
        {
            try
            {
                // Code T also empties its own LogTudela.txt before ApuntesPtje starts.
                File fic2= new File("LogTudela.txt");
                BufferedWriter buf2= new BufferedWriter(new FileWriter(fic2,false));
                buf2.write("\r\n");
                buf2.close();

            } catch (IOException ex) 
            {
                Logger.getLogger(InicioBrinoTra.class.getName()).log(Level.SEVERE, null, ex);
            }
            ApuntesPtje di = new ApuntesPtje();
            di.inicio();
        }
        if (cual.equals("N"))
        {
            ImportadorNominas ip = new ImportadorNominas();
        }
    }
    
    /**
     * Looks for the file in the working directory, joined with a Windows backslash, and falls back
     * to a fixed C: path when it is absent. A read error is only logged, so propis may stay empty.
     */
    public static void  abreYcarga()
    {
        // abrimos la propiedades del fichero de configuracion
        String fProp=System.getProperty("user.dir")+"\\PropiedadesImpExcel.txt";
        File ffp= new File (fProp);
        if (!ffp.exists())
        {
            fProp="C:\\ImportacionECO\\PropiedadesImpExcel.txt";
        }
        InputStream is=null;
        
        try
        {
            is = new FileInputStream(fProp); 
            propis.load(is);
            is.close();
         }
        catch(IOException e)
        {
            if(LOG.isErrorEnabled())
            {
                LOG.error("Error en fichero de propiedades "+e.toString());
            }
        }
    }
}
