package brinotra;

import cylalix.api.GrabaCuenta;
import cylalix.lk.CuentasA3;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;

import jxl.Sheet;
import jxl.Workbook;

/**
 * Imports accounts from every spreadsheet in the pending folder into CuentasA3, one file per
 * company. Constructing the object reads the settings and runs the whole import. Each file is then
 * moved to the imported or error folder.
 */
public class ImportadorPlanContable 
{
    boolean iniciar=false;
    
    String rutaFicherosEstaPendientes="";
    String rutaFicherosEstaImportados="";
    String rutaFicherosEstaErrores="";
    
    SimpleDateFormat formato2 = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yy_HH_mm_ss");
    int ejercicio=0;
    int convierteCuenta=0;
    int digitosPC=0;
    private String codigoEmpresa="";
    int filaEmpieza=0,columnaCuenta=0,columnaNombre=0,columnaCIF=-1;
    int columnaDireccion=-1,columnaPoblacion=-1,columnaProvincia=-1,columnaCodigoPostal=-1;
    CuentasA3 grabaCuenta;
    GrabaCuenta nuevaCuenta= new GrabaCuenta();
    boolean conError=false;
    
    public ImportadorPlanContable()
    {
        try
        {
            BufferedReader buf;
            try
            {
                // If the file cannot be opened from the working directory, the fixed path below is
                // used instead.
                buf= new BufferedReader(new FileReader(System.getProperty("user.dir")+"\\PropiedadesPC.txt"));
            }
            catch (Exception fu)
            {
                buf= new BufferedReader(new FileReader("C:\\ImportacionECO\\PropiedadesPC.txt"));
            }

            // Settings are read by line position, not by key. Each substring skips that line's
            // fixed-length label, so the line order and label lengths must not change. A missing
            // or bad value in the first six lines jumps to the outer catch, and no file is
            // imported.
            rutaFicherosEstaPendientes=buf.readLine().substring(27);
            rutaFicherosEstaImportados=buf.readLine().substring(27);
            rutaFicherosEstaErrores=buf.readLine().substring(24);

            ejercicio=Integer.parseInt(buf.readLine().substring(10));
            digitosPC=Integer.parseInt(buf.readLine().substring(10));
            convierteCuenta=Integer.parseInt(buf.readLine().substring(16));

            try 
            {
            // Optional lines. The file gives 1-based row and column numbers, which are stored
            // 0-based. A bad value still uses up its line, so later lines stay aligned and this
            // field keeps its default.
            filaEmpieza=Integer.parseInt(buf.readLine().substring(12))-1;
            } catch (Exception e) {}

            try 
            {
            columnaCuenta=Integer.parseInt(buf.readLine().substring(7))-1;
            } catch (Exception e) {}

            try 
            {
            columnaNombre=Integer.parseInt(buf.readLine().substring(7))-1;
            } catch (Exception e) {}

            try 
            {
            columnaCIF=Integer.parseInt(buf.readLine().substring(4))-1;
            } catch (Exception e) {}

            try 
            {
            columnaDireccion=Integer.parseInt(buf.readLine().substring(10))-1;
            } catch (Exception e) {}

            try 
            {
            columnaPoblacion=Integer.parseInt(buf.readLine().substring(10))-1;
            } catch (Exception e) {}

            try 
            {
            columnaProvincia=Integer.parseInt(buf.readLine().substring(10))-1;
            } catch (Exception e) {}

            try 
            {
            columnaCodigoPostal=Integer.parseInt(buf.readLine().substring(13))-1;
            } catch (Exception e) {}

            buf.close();

            // This runs only if every mandatory setting was read.
            hacer();
        }
        catch (Exception d)
        {
            System.out.println("ERROR EN PropiedadesPC.txt ");
        }
    }
    
    public void hacer() 
    {
        File directorio = new File(rutaFicherosEstaPendientes);
        File[] archivos = directorio.listFiles();
       
        // Si existe el directorio, procesa su contenido
        if ( archivos!=null && archivos.length!=0 ) 
        {
            for (File fichero : archivos) 
            {
                    System.out.println("ABRIENDO FICHERO : " + fichero.getName());
                    System.out.println("Comienza el proceso...");
                    System.out.println("Comprobando datos del excel...");
                    conError=false;

                    try 
                    {
                        // The file name minus its last four characters must be a number, the
                        // company code. It is padded to five digits, e.g. "123.xls" becomes
                        // "00123". A name that is not numeric falls into the outer catch, and the
                        // file goes to the error folder.
                        codigoEmpresa=fichero.getName().substring(0,fichero.getName().length()-4);

                        codigoEmpresa=String.format("%05d", Integer.parseInt(codigoEmpresa));
                        jxl.Workbook archivo = Workbook.getWorkbook(fichero);
                        jxl.Sheet listahojas[]=archivo.getSheets();
                        int i=0;
                            while (true)
                            {
                                if (i>=listahojas.length)
                                {
                                    break;
                                }
                                try 
                                {
                                    jxl.Sheet hoja = listahojas[i];
                                    int numfilas = hoja.getRows();
                                    // A sheet with no rows, or with a blank account cell in the
                                    // start row, is skipped and not counted as an error.
                                    if (numfilas==0 || hoja.getCell(columnaCuenta, filaEmpieza).getContents().equalsIgnoreCase(""))
                                    {
                                        System.out.println("Error en hoja por vacia "+listahojas[i].getName());
                                        i++;
                                        continue;
                                    }
                                    procesarHoja(hoja);
                                    // Stops at the first sheet whose save failed. Accounts already
                                    // written are kept.
                                    if (conError)
                                    {
                                        break;
                                    }
                                }
                                catch (Exception f)
                                {
                                    System.out.println ("Error en hoja : "+listahojas[i].getName());
                                    // An exception in a sheet marks the file as failed, but the
                                    // loop still goes on to the next sheet.
                                    conError=true;
                                    JOptionPane.showMessageDialog(null,"Error en hoja : "+listahojas[i].getName());
                                }
                                i++;
                            }
                            // The workbook is closed before the rename, so the file is not still
                            // open while it is moved.
                            archivo.close();
                            if (conError)
                            {
                                // Folder paths are joined to the name by plain concatenation, so
                                // they need a trailing separator. If the move fails, the file
                                // stays pending and is read again on the next run.
                                File ficnuevo = new File(rutaFicherosEstaErrores+fichero.getName());
                                fichero.renameTo(ficnuevo);
                            }
                            else
                            {
                                SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yy_HH_mm_ss");
                                Calendar cal = Calendar.getInstance();
                                    
                                // The timestamp keeps repeated imports of the same name apart:
                                // "123.xls" + "dd_MM_yy_HH_mm_ss" + ".xls".
                                File ficnuevo = new File(rutaFicherosEstaImportados+fichero.getName()+sdf.format(cal.getTime())+".xls");
                                fichero.renameTo(ficnuevo);
                            }
                        
                    } 
                    catch (Exception fik) 
                    {
                        System.out.println ("Error en fichero "+fichero.getName());
                        try
                        {
                            // Appended in the working directory. main empties it at the start of
                            // each run.
                            File fic2= new File("LogProceso.txt");
                            BufferedWriter buf2= new BufferedWriter(new FileWriter(fic2,true));
                            String separador=System.getProperty("line.separator");
                            buf2.write("Error en fichero " +fichero.getName()+separador);

                            buf2.close();
                        File ficnuevo = new File(rutaFicherosEstaErrores+fichero.getName());
                        fichero.renameTo(ficnuevo);
                        }
                        catch (Exception e)
                        {}

                    }
                    
                 
            }
        }
    }
    
    /**
     * Opens one CuentasA3 session per sheet for the company and year, writes each row from
     * filaEmpieza on, then closes it. If the session cannot open, the file is marked as failed.
     */
    public void procesarHoja(jxl.Sheet hoja) throws SQLException
    {
        int fila;
        grabaCuenta= new CuentasA3(codigoEmpresa,ejercicio);
        if (grabaCuenta.abreA3())
        {
            int numfilas=hoja.getRows();
            for (fila=filaEmpieza;fila<numfilas;fila++)
            {
                String cuenta="",nombre="",cif="",dir="",pob="",pro="",cp="";
                
                try
                {
                    // Account and name are required. If either lookup fails, the row catch reports
                    // it and moves on without setting conError. Optional columns set to -1 fall
                    // into their own catch and stay empty.
                    cuenta= hoja.getCell(columnaCuenta, fila).getContents();
                    nombre= hoja.getCell(columnaNombre, fila).getContents();
                    try
                    {
                        cif= hoja.getCell(columnaCIF, fila).getContents();
                    } catch (Exception e) {}

                    try
                    {
                        dir= hoja.getCell(columnaDireccion, fila).getContents();
                    } catch (Exception e) {}

                    try
                    {
                        pob= hoja.getCell(columnaPoblacion, fila).getContents();
                    } catch (Exception e) {}

                    try
                    {
                        pro= hoja.getCell(columnaProvincia, fila).getContents();
                    } catch (Exception e) {}

                    try
                    {
                        cp= hoja.getCell(columnaCodigoPostal, fila).getContents();
                        // Postal code is cut to five characters, e.g. "280011" becomes "28001".
                        if (cp.length()>5)
                        {
                            cp=cp.substring(0, 5);
                        }
                    } catch (Exception e) {}

                    
                    nuevaCuenta(cuenta,nombre,cif, dir,pob, pro, cp);
                    // The first failed save ends this sheet.
                    if (conError)
                    {
                        break;
                    }
                }
                catch (Exception d)
                {
                    System.out.println("Error en fila "+fila+" "+d);
                    JOptionPane.showMessageDialog(null,"Error en fila "+fila+" "+d);
                }
            }
            try 
            {
                grabaCuenta.cierraA3();
            }
            catch (Exception e) {}
        }
        else
        {
            JOptionPane.showMessageDialog(null,"Error al grabar la cuenta");
            conError=true;
        }
    }

    /**
     * A new GrabaCuenta is built for each row, so no values carry over from the previous row.
     */
    public void nuevaCuenta( String cuenta, String descr, String cif, String dir, String pob, String pro, String cp) throws SQLException 
    {
        System.out.println(cuenta);
        nuevaCuenta = new GrabaCuenta();
         try
         {
	    String cuentaContable=cuenta;
                // A non-empty CIF marks a customer account and fills in address, name and payment
                // method "01". A leading "ES" is dropped when longer than two characters, e.g.
                // "ESB123" becomes "B123".
                if (!cif.equalsIgnoreCase(""))
                {
                    if (cif.length()>2)
                    {
                        if (cif.substring(0,2).equalsIgnoreCase("ES"))
                        {
                            cif=cif.substring(2);
                        }
                    }
                    nuevaCuenta.setCuentaCliente("S");
                    nuevaCuenta.setCalle(dir);
                    nuevaCuenta.setProvincia(pro);
                    nuevaCuenta.setPostal(cp);
                    nuevaCuenta.setMunicipio(pob);
                    nuevaCuenta.setNif(cif);
                    nuevaCuenta.setNombre(descr);
                    nuevaCuenta.setFormaPago("01");
                }
                else 
                {
                    nuevaCuenta.setCuentaCliente("N");
                }
	    nuevaCuenta.setCuenta(cuentaContable);

            // The first four characters are the account and the rest the subaccount, e.g.
            // "43000012" gives "4300" and "0012". Three characters or fewer are kept whole as the
            // account.
            if (cuentaContable.trim().length()>3)
            {
                nuevaCuenta.setCuenta(cuentaContable.substring(0,4));
                if (cuentaContable.trim().length()>4)
                { 
                    nuevaCuenta.setSubcuenta(cuentaContable.substring(4));
                }
            }

            nuevaCuenta.setDescripcion(descr);
	    java.util.Calendar cal=java.util.GregorianCalendar.getInstance();
            nuevaCuenta.setFechaAlta(cal.getTime());
            
             // A true result from GrabaCuenta counts as a failure.
             if (grabaCuenta.GrabaCuenta(nuevaCuenta))
            {
                System.out.println ("error en el "+ejercicio);
                JOptionPane.showMessageDialog(null,"ERROR EN EL EJERCICIO "+ejercicio);
                
                conError=true;
            }
            else
            {
                System.out.println (ejercicio+" "+cuentaContable);
            }
          }
        catch (Exception ex)
        {
            System.out.println("No se pudo crear la cuenta");
            JOptionPane.showMessageDialog(null,"No se ha podidio crear la cuenta");
            conError=true;
        }
   }
}
