/*
 * Imports accounting journal spreadsheets into the books through the cylalix account and entry
 * APIs. Building an instance starts the whole run. aCurrar reads PropiedadesDiario.txt and then
 * calls hacer. hacer loads a reference list of tax IDs, names and postcodes, then walks every
 * workbook in the pending directory, taking the company code from the file name.
 * procesarHojaVirtual groups the rows of each sheet into entries by entry number. For each entry,
 * generarApunteCompleto writes the lines through ApuntesA3, and each line's account is first
 * registered through nuevaCuenta. The instance fields are shared state: the builder methods fill
 * them, grabar copies them into a GrabaApunte, and conError decides whether the file moves to the
 * imported or the errors directory.
 */
package brinotra;

import cylalix.api.GrabaAnalitica;
import cylalix.api.GrabaApunte;
import cylalix.api.GrabaCuenta;
import cylalix.lk.ApuntesA3;
import cylalix.lk.CuentasA3;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import jxl.Sheet;
import jxl.Workbook;

/**
 * All configuration and the line being built live in instance fields, and each builder method
 * assigns only some of them. Any field it does not touch keeps its value from the previous line or
 * entry, and grabar still sends it.
 */
public class ImportadorDiario {

    /**
     * Directories read from the first three lines of the properties file. File names are appended
     * to them by plain concatenation, so each path must end with a separator. The errors path is
     * also opened as the reference workbook at the start of hacer.
     */
    String rutaFicherosEstaPendientes = "";
    String rutaFicherosEstaImportados = "";
    String rutaFicherosEstaErrores = "";
    /**
     * Raw text of the sixth properties line; aCurrar turns coniva on only when it equals SI,
     * ignoring case.
     */
    String llevaiva = "";
    
    SimpleDateFormat formato2 = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yy_HH_mm_ss");
    /**
     * Year of the entry currently being read. procesarHojaVirtual sets it from the entry date, and
     * it is passed when accounts and entries are opened.
     */
    int ejercicio = 0;    
    /**
     * actividad is passed unchanged to every ApuntesA3. vatot counts the lines written across the
     * whole run, not per entry, and is shown in the write-error dialog.
     */
    int actividad = 100;
    int vatot = 0;
    /**
     * Five-digit company code, taken from the name of the workbook being imported.
     */
    private String codigoEmpresa = "";
    Boolean regequiv = false;
    /**
     * Read from the fourth and fifth properties lines. If either fails to parse, construction
     * stops before any import.
     */
    int digitosPC=9;
    int convierteCuenta=0;
    /**
     * Zero-based row and column positions. The properties file holds one-based numbers and aCurrar
     * subtracts one, so 3 becomes index 2. A line that is missing or fails to parse leaves the
     * default shown here.
     */
    int filaEmpieza=0;
    int columnaFecha=0;
    int columnaNumeroDocumento=0;
    int columnaCuenta=0;
    int columnaDescripcion=0;
    int columnaDebe=0;
    int columnaHaber=0;
    int columnaNumeroAsiento=0;
    int columnanombreCuenta=0;
    /**
     * The value -1 means there is no analytic column: no department is read, and lines are written
     * with analytic breakdown N.
     */
    int columnaAnalitica=-1;
    
    //departamento
    String departamento;
    
    //**** APUNTES
    private String url = "C:\\";
    private String fechafact = "";
    private String cif = "";
    private String cliente = "";
    private Date fecha = new java.util.Date();
    private String tipoIMU = " ";
    private String operacion = " ";
    private Date fechaApunte = new java.util.Date();
    private Date fechaNueva = new java.util.Date();
    private String tipoApunte = " ";
    private String origenApunte = "X";
    private int numOrden = 0;
    private String tipoImporte = " ";
    private String cuenta = "";
    private Double importe = new Double(0);
    private String descripcion = "";
    private String documento = "";
    private String vaAIVA = " ";
    private Double cuotaIVA = new Double(0);
    private Double cuotaREC = new Double(0);
    private Double cuotaRET = new Double(0);
    private Double porIVA = new Double(0);
    private Double porREC = new Double(0);
    private Double porRET = new Double(0);
    private String nroFactura = "0";
    private String fraAbono = " ";
    private String impreso = " ";
    private int operacionIVA = 0;
    private String productoIVA = " ";
    private String refBase = "";
    private Double baseIVA = new Double(0);
    private String refInterna = " ";
    private String punteo = " ";
    private String prorrata = " ";
    private Date fechaFra = new java.util.Date();
    private String reserva = " ";
    
    private String fact = "";
    /**
     * Three index-aligned lists filled by hacer. A row is added to all three or to none, so
     * position i refers to the same party in each.
     */
    List<String> listacif = new ArrayList<>();
    List<String> listanombres = new ArrayList<>();
    List<String> listacp = new ArrayList<>();

    /**
     * Class given to every line that procesarHojaVirtual reads. generarApunteCompleto takes the
     * entry type from the first sorted line.
     */
    String tipoApunteVirtual="";
    Boolean coniva = false;
    
    //SII
    private String numeroFraSII = " ";
    private String descripcionFraSII = " ";
    private Date fraRecFecOriSII = new java.util.Date();
    private String fraRecFraOriSII = " ";
    private String fraImpDocDuaSII = " ";
    private String fraImpCtaPrvSII = " ";
    private String fraNorTipoSII = " ";
    private String fraNorClaveSII = " ";
    private String nifRepSII = " ";
    private String metMarSII = " ";
    private String metImpSII = " ";
    private String traMarSII = " ";
    private String traImpSII = " ";
    private String dfiNifSII = " ";
    private String dfiNomSII = " ";
    private String agrNinSII = " ";
    private String agrNfiSII = " ";
    private String agrNdoSII = " ";
    private String emitidaTercerosSII = " ";
    private String variosDestinatSII = " ";
    private String cuponesDtosSII = " ";
    private Date fecOpeSII = new java.util.Date();
    private Date fechaRegistroSII = new java.util.Date();
    private String amodClaveSII = " ";
    private String amodSClaveSII = " ";
    private String amodNaturaSII = " ";
    private String cuentaTesSII = " ";
    private String reserva2SII = " ";
    
    /**
     * When true, crearLinea fills the SII number, description and registration date, and grabar
     * copies every SII field into the line.
     */
    boolean sii = false;
    /**
     * Cleared before each entry and handed to the ApuntesA3 created for it, so it is shared with
     * that writer.
     */
    ArrayList<GrabaAnalitica> ga = new ArrayList<>();
    ApuntesA3 apunte;
    
     
    /**
     * Reset at the start of each file. Any sheet, row, open or write failure sets it, and this
     * sends the whole file to the errors directory.
     */
    boolean conError=false;
    
    /**
     * Runs the full import during construction. The object is only useful for its side effects
     * once this returns.
     */
    public ImportadorDiario(boolean sii) {
        this.sii = sii;
        
        aCurrar();
    }

    public ImportadorDiario() {        
        aCurrar();
    }
    
    /**
     * Reads the properties file line by line at fixed positions, then starts the import. If any of
     * the first six lines is missing or malformed, the outer catch only prints a message and hacer
     * never runs.
     */
    public void aCurrar(){
         //*******PROPIEDADES******************************************************************************************************************************************************        
        try{
            //Abriendo fichero de propiedades             
            System.out.println(System.getProperty("user.dir"));
            BufferedReader buf;
            try{
                // The properties file is first looked for in the working directory. If it cannot
                // be opened there, the fixed fallback path is used, and if that also fails the
                // outer catch reports it.
                buf = new BufferedReader(new FileReader(System.getProperty("user.dir")+ "\\PropiedadesDiario.txt"));    
            }catch(Exception fu){
                buf = new BufferedReader(new FileReader("C:\\ImportacionECO\\PropiedadesDiario.txt"));    
            } 
            //Propiedades del fichero de propiedades    
            rutaFicherosEstaPendientes = buf.readLine().substring(27);             
            rutaFicherosEstaImportados = buf.readLine().substring(27); 
            rutaFicherosEstaErrores = buf.readLine().substring(24); 
            digitosPC=Integer.parseInt(buf.readLine().substring(10));
            convierteCuenta=Integer.parseInt(buf.readLine().substring(16));
            llevaiva = buf.readLine().substring(9); 
            // The column lines are optional. A missing line makes readLine return null and the
            // substring throw, and the empty catch keeps the default position.
            try{
               filaEmpieza=Integer.parseInt(buf.readLine().substring(12))-1;
            }catch(Exception e){}
            try{
               columnaFecha=Integer.parseInt(buf.readLine().substring(6))-1;
            }catch(Exception e){}
            try{
               columnaNumeroDocumento=Integer.parseInt(buf.readLine().substring(7))-1;
            }catch(Exception e){}
            try{
                columnaCuenta=Integer.parseInt(buf.readLine().substring(7))-1;
            }catch(Exception e){}
            try{
                columnaDescripcion=Integer.parseInt(buf.readLine().substring(12))-1;
            }catch(Exception e){}
            try{
                columnaDebe=Integer.parseInt(buf.readLine().substring(5))-1;
            }catch(Exception e){}
            try{
                columnaHaber=Integer.parseInt(buf.readLine().substring(6))-1;
            }catch(Exception e){}
            try{
                columnaNumeroAsiento=Integer.parseInt(buf.readLine().substring(14))-1;
            }catch(Exception e){}
            try{
                columnanombreCuenta=Integer.parseInt(buf.readLine().substring(13))-1;
            }catch(Exception e){}
            try{
                columnaAnalitica=Integer.parseInt(buf.readLine().substring(10))-1;
            }catch(Exception e){}
            buf.close();
            // Compared ignoring case, so SI, si and Si all enable VAT handling.
            if (llevaiva.equalsIgnoreCase("SI")) {
                coniva = true;
            }else{
                coniva=false;
            }
            // Only reached when every required property was read, so the import never runs with a
            // partial configuration.
            hacer();
            
        }catch(Exception d){System.out.println("ERROR EN PropiedadesDiario.txt");
        }
    }
    
    /**
     * Runs in two phases. First it fills the reference lists from a workbook. Then it imports each
     * pending file, moving each one to the imported or errors directory according to conError, and
     * appends progress lines to LogProceso.txt in the working directory.
     */
    public void hacer(){
                //abriendo archivo                          
                File ficcif=new File(rutaFicherosEstaErrores);                       
                //sacando hojas                 
                try{
                    // Only the first sheet is read. Any failure to open the workbook is caught and
                    // the import of pending files still goes ahead.
                    Workbook archivo = Workbook.getWorkbook(ficcif);                             
                    Sheet[] listahojas = archivo.getSheets();  
                    int i = 0;
                    try{
                        Sheet hoja = listahojas[i];     
                        int numfilas=hoja.getRows();   
                        if (numfilas==0){
                            System.out.println("Error en hoja "+listahojas[i].getName());
                        }else{       
                            int fila = 0;            
                            int numfi = hoja.getRows();  
                            // Starts at row 1, so row 0 is treated as a header. Columns 0, 1 and 2
                            // hold tax ID, name and postcode, and a row that throws is skipped
                            // silently.
                            for(fila=1;fila<numfi;fila++){
                                try{
                                    String ci = hoja.getCell(0, fila).getContents().toString();
                                    String nom = hoja.getCell(1, fila).getContents().toString();
                                    String codpos = hoja.getCell(2,fila).getContents().toString();

                                    // Rows missing either tax ID or name are dropped, which keeps
                                    // the three lists the same length.
                                    if (!ci.equalsIgnoreCase("") && !nom.equalsIgnoreCase("")) {
                                        listacif.add(ci);
                                        listanombres.add(nom);
                                        listacp.add(codpos);
                                    }
                                    
                                }catch(Exception e){}


                            }                            
                        } 
                    }catch(Exception f){ System.out.println("Error en hoja "+listahojas[i].getName());}                                                                              
                    archivo.close();                                     
                }catch(Exception fik){System.out.println("pendiente "+rutaFicherosEstaPendientes);}  
                //******************************************************************************************************************************************************  
                //********************************************************************************************************************************************************         
                //**************** BUCLE DE LOS FICHEROS    ****************************************************************                  
                //Recorriendo ficheros
                File directorio=new File(rutaFicherosEstaPendientes);                 
                // The pending path must name an existing directory: listFiles returns null
                // otherwise, and the length check then throws out of hacer.
                File [] archivos=directorio.listFiles();  
                if (archivos.length!=0){
                for (File fichero : archivos) 
                {        
                    // Cleared per file, so a failure in one workbook does not affect how the next
                    // one is moved.
                    conError=false;
                    //log en archivo   
                    try{
                        File fic2=new File("LogProceso.txt");
                        BufferedWriter buf2=new BufferedWriter(new FileWriter(fic2,true));
                        String separador =System.getProperty("line.separator");
                        String defLineas = "Importando fichero "+fichero.getName();
                        buf2.write(defLineas+separador);
                        //cierre del fichero de log                        
                        buf2.close();
                    }catch(Exception e){}
                    try{                        
                        // Drops the last four characters of the name (the extension) and pads the
                        // rest to five digits. For example, 123.xls gives 123, which becomes
                        // 00123. A name that is not a number throws and the file goes to errors.
                        codigoEmpresa = fichero.getName().substring(0,fichero.getName().length()-4);
                        codigoEmpresa=String.format("%05d",(Integer.parseInt(codigoEmpresa)));
                        Workbook archivo = Workbook.getWorkbook(fichero);                             
                        Sheet[] listahojas = archivo.getSheets();  
                        int i = 0;  
                        // Every sheet of the workbook is processed in order. A failing sheet marks
                        // the file as an error but does not stop the remaining sheets.
                        for(i=0;i<listahojas.length;i++){
                            try{
                                Sheet hoja = listahojas[i];     
                                int numfilas=hoja.getRows();   
                                
                                //Bypass hojas sin nada
                                if (numfilas==0 || hoja.getCell(columnaFecha, filaEmpieza).getContents().equalsIgnoreCase("")){
                                    System.out.println("Error en hoja: "+listahojas[i].getName());
                                    conError=true;                                    
                                }else{
                                    // The false argument is the method's own coniva parameter. The
                                    // VAT check in generarApunteCompleto reads the coniva field
                                    // instead.
                                    procesarHojaVirtual(hoja, false);                             
                                }
                            }catch(Exception f){System.out.println("Error en hoja. "+listahojas[i].getName()); conError=true;}
                        }                                                
                        archivo.close();      
                        // The file is moved only after it has been closed. A clean file keeps its
                        // full name, extension included, and gains a timestamp plus .txt, so it is
                        // not picked up again as a workbook.
                        if (!conError){
                            SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yy_HH_mm_ss");
                            Calendar cal = Calendar.getInstance();
                            File ficnuevo = new File(rutaFicherosEstaImportados+fichero.getName()+sdf.format(cal.getTime())+".txt");
                            fichero.renameTo(ficnuevo);
                        }else{
                            // A file with any error keeps its name in the errors directory.
                            // Entries that were already written are not undone.
                            File ficnuevo = new File(rutaFicherosEstaErrores+fichero.getName());
                            fichero.renameTo(ficnuevo);
                        }    
                    }
                    //_________________________________________________________________________________                            
                    catch(Exception fik){
                        // Reached when the company code, the workbook or a rename fails. It logs,
                        // shows a blocking dialog and moves the file to errors, and any failure
                        // here is ignored.
                        try{
                            //log en archivo  
                            File fic2=new File("LogProceso.txt");
                            BufferedWriter buf2=new BufferedWriter(new FileWriter(fic2,true));
                            String separador =System.getProperty("line.separator");
                            String defLineas = "Error en fichero "+fichero.getName();                                                                                           
                            buf2.write(defLineas+separador);
                            //cierre del fichero de log                        
                            buf2.close();    
                            JOptionPane.showMessageDialog(null, "Error en fichero "+fichero.getName());
                            //mover fichero a errores
                            File ficnuevo = new File(rutaFicherosEstaErrores+fichero.getName());
                            fichero.renameTo(ficnuevo);
                        }catch(Exception e){}
                    }
                } 
                //******************************************************************************************************************************************************  
                //********************************************************************************************************************************************************         
                //**************** BUCLE DE LOS FICHEROS    ****************************************************************
                
                //********************************************************************************************************************************************************         
                //**************** HASTA LA RAIZ                        ****************************************************************  
                try{
                        // The closing log line is written without a line separator, so the next
                        // run's first line continues on it.
                        File fic2=new File("LogProceso.txt");
                        BufferedWriter buf2=new BufferedWriter(new FileWriter(fic2,true));
                        String defLineas = "Proceso terminado";
                        buf2.write(defLineas);
                        //cierre del fichero de log                        
                        buf2.close();
                }catch(Exception e){}
                //******************************************************************************************************************************************************  
                //*************************
                System.out.println("TERMINADA PLANTILLA DIARIO");
                //*************************
                 }
    }
    
    /**
     * Turns the sheet rows from filaEmpieza onward into entries. Consecutive rows that share an
     * entry number are collected as ApuntesVirtuales and written together. Each row's account is
     * registered before its line is buffered.
     */
    public void procesarHojaVirtual(Sheet hoja, Boolean coniva) throws SQLException{
        int fila;               
        int numfilas=hoja.getRows();                                                
        fila = filaEmpieza;       
        String fechaleida="";
        List<ApuntesVirtuales> listaap = new ArrayList<>();
        String ultimoAsiento="";
        // Only the previous row's number is compared. An entry number that reappears after a
        // different one starts a separate entry: the sequence 1, 2, 1 gives three entries.
        for(fila=filaEmpieza;fila<numfilas;fila++ ){
        //every line
            try{             
                //*******LINEA NUEVA APUNTE*******************************************************************
                if (hoja.getCell(columnaNumeroAsiento, fila).getContents()!=null &&!hoja.getCell(columnaNumeroAsiento, fila).getContents().equalsIgnoreCase("") && !hoja.getCell(columnaNumeroAsiento, fila).getContents().equalsIgnoreCase(ultimoAsiento)){
                        // A non-empty number different from the last one closes the buffered entry
                        // before the new one starts. fecha and ejercicio are still those of the
                        // closing entry when it is written, because they are reassigned only
                        // afterwards.
                        if (!listaap.isEmpty()){
                            generarApunteCompleto(listaap);
                        }  
                        listaap = new ArrayList<>();
                        ultimoAsiento=hoja.getCell(columnaNumeroAsiento, fila).getContents();
                        fechaleida=hoja.getCell(columnaFecha, fila).getContents();
                        // An empty date marks an error and skips this row's line. Later rows with
                        // the same number still pass the test below and are added with the
                        // previous entry's date.
                        if (fechaleida.trim().length()==0){
                            conError=true;
                            continue;
                        }
                        // Expects day/month/year. The text 5/3/24 gives day 5, month 3 and year
                        // 24, which becomes 2024; a four-digit year is kept as is. Missing parts
                        // throw and the row is counted as an error.
                        String[] campos = fechaleida.split("/");
                        int dia = Integer.parseInt(campos[0]);
                        int mes = Integer.parseInt(campos[1]);
                        int ano = Integer.parseInt(campos[2]);
                        if (ano<2000){ano=ano+2000;}
                        // Only year, month and day are set, so the date carries the current time
                        // of day.
                        Calendar calendario = GregorianCalendar.getInstance();
                        calendario.set(Calendar.YEAR,ano);
                        calendario.set(Calendar.MONTH,mes-1);
                        calendario.set(Calendar.DAY_OF_MONTH,dia);       
                        fecha = calendario.getTime();
                        ejercicio = ano;
                } 
                // Rows with an empty entry number are ignored entirely, with no line and no error.
                if (hoja.getCell(columnaNumeroAsiento, fila).getContents()!=null && !hoja.getCell(columnaNumeroAsiento, fila).getContents().equalsIgnoreCase("")){                                          
                    cuenta=hoja.getCell(columnaCuenta, fila).getContents();  
                    // Rebuilds the same text, but an account shorter than four characters throws
                    // here and the row becomes an error.
                    cuenta = cuenta.substring(0, 4)+cuenta.substring(4);
                    String poriva="";
                    String importeiva="";
                    String descripcionLinea = hoja.getCell(columnaDescripcion, fila).getContents();
                    String cif = "";
                    //Si ya esta igual lee la cuenta, sino la crea
                    String cp="";                    
                    System.out.println(cuenta);
                    // Every line's account is registered with an empty tax ID, so nuevaCuenta
                    // always marks it as a non-client account.
                    nuevaCuenta(codigoEmpresa,ejercicio,cuenta, hoja.getCell(columnanombreCuenta, fila).getContents(), "normal",cif,cp);
                    //mete linea                         
                    ApuntesVirtuales apunt = new ApuntesVirtuales();
                    apunt.setFecha(fecha);                    
                    apunt.setCuenta(cuenta);
                    // The department is set only when an analytic column is configured. Otherwise
                    // it stays as the line object's default.
                    if (columnaAnalitica>=0){apunt.setDepartamento(hoja.getCell(columnaAnalitica, fila).getContents());}
                    // If either value fails to parse, the line keeps no VAT rate or amount, and
                    // processing continues.
                    try{
                        apunt.setImporteiva(Double.parseDouble(importeiva));   
                        apunt.setPoriva(Double.parseDouble(poriva)); 
                    }catch(Exception e){}          
                    tipoApunteVirtual = "A";
                    apunt.setClase(tipoApunteVirtual);
                    //importe
                    if (hoja.getCell(columnaDebe, fila).getContents()!= null && hoja.getCell(columnaDebe, fila).getContents().toString().contains(".") && hoja.getCell(columnaDebe, fila).getContents().toString().contains(",")){
                        apunt.setDebe(Double.parseDouble(hoja.getCell(columnaDebe, fila).getContents().toString().replace(".", "").replaceAll(",", ".")));
                    }else if (hoja.getCell(columnaDebe, fila).getContents()!=null && !hoja.getCell(columnaDebe, fila).getContents().toString().equalsIgnoreCase("") &&(Double.parseDouble(hoja.getCell(columnaDebe, fila).getContents().toString().replaceAll(",", "."))!=0.0)){
                        apunt.setDebe(Double.parseDouble(hoja.getCell(columnaDebe, fila).getContents().toString().replaceAll(",", ".")));
                    }else if (hoja.getCell(columnaHaber, fila).getContents().toString().contains(".") && hoja.getCell(columnaHaber, fila).getContents().toString().contains(",")) {
                        apunt.setHaber(Double.parseDouble(hoja.getCell(columnaHaber, fila).getContents().toString().replace(".", "").replaceAll(",", ".")));
                    }else{
                        apunt.setHaber(Double.parseDouble(hoja.getCell(columnaHaber, fila).getContents().toString().replaceAll(",", ".")));
                    }                                                                
                    //descripcion
                    apunt.setDescrip(hoja.getCell(columnaDescripcion, fila).getContents().toString());
                    //numerodocumento
                    apunt.setNumdoc(hoja.getCell(columnaNumeroDocumento, fila).getContents().toString());
                    //meter en lista
                    listaap.add(apunt);
                }
                //******************************************************************************************************
               
               
            }catch(Exception d){System.out.println("Error en fila "+fila+" "+d); conError=true;}
        }
         //final fichero, apuntar si queda uno pendiente
        if (!listaap.isEmpty()){
            // The last entry of the sheet has no following number to close it, so it is written
            // here.
            generarApunteCompleto(listaap);
        }
    }
    
     /**
      * Writes one buffered entry through a new ApuntesA3. Lines are sorted, each line is tagged as
      * first, middle or last, and then written one by one; the writer is closed with the last
      * built line. Open and write failures set conError.
      */
     public void generarApunteCompleto(List<ApuntesVirtuales> listaapu) throws SQLException{
        try{
            // Uses the OrdenarApuntes comparator. If the sort throws, the lines stay in read
            // order.
            Collections.sort(listaapu, new OrdenarApuntes());
        }catch(Exception e){}
        //INICIO APUNTE
        this.fraAbono = "F";   
        operacionIVA = 1;
        
        regequiv=false;
        // The entry type comes from the first line after sorting, and crearLineaVirtual uses it
        // for every line.
        tipoApunte = listaapu.get(0).getClase();
        ga.clear();
        
        //linea apunte     
        apunte=null;
        try {
            apunte= new ApuntesA3(codigoEmpresa,actividad, ejercicio, ga);
        } catch (Exception ex) {
            Logger.getLogger(ImportadorDiario.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // Lines are written only when both posicionaAA3 and abrimosAA3 return true. Either false
        // marks the file as an error and writes nothing.
        boolean otrofichero = apunte.posicionaAA3();
        if (otrofichero) {
            boolean abierto = apunte.abrimosAA3();
            if (abierto) {
                int va = 0; 
                int cuantos=listaapu.size();
                //PREV COMPROBAR LINEA DE SOLO IVA
                if (coniva && (tipoApunte.equalsIgnoreCase("R") || tipoApunte.equalsIgnoreCase("E") )){
                    // With VAT enabled on an R or E entry, lines posted to any of the fifteen
                    // listed accounts are blanked and cuantos is lowered. This lets the last
                    // remaining line still be tagged U.
                    for(ApuntesVirtuales ap: listaapu){
                        if (ap.getCuenta().equalsIgnoreCase("47700004") || ap.getCuenta().equalsIgnoreCase("47700010") || ap.getCuenta().equalsIgnoreCase("47700021")||
                        ap.getCuenta().equalsIgnoreCase("47200004") || ap.getCuenta().equalsIgnoreCase("47200010") || ap.getCuenta().equalsIgnoreCase("47200021")||
                        ap.getCuenta().equalsIgnoreCase("47220004") || ap.getCuenta().equalsIgnoreCase("47220010") || ap.getCuenta().equalsIgnoreCase("47220021")||
                        ap.getCuenta().equalsIgnoreCase("47720004") || ap.getCuenta().equalsIgnoreCase("47720010") || ap.getCuenta().equalsIgnoreCase("47720021")||
                        ap.getCuenta().equalsIgnoreCase("47710004") || ap.getCuenta().equalsIgnoreCase("47710010") || ap.getCuenta().equalsIgnoreCase("47710021")){
                            // An empty account marks the line as skipped for the writing loop
                            // below.
                            ap.setCuenta("");
                            cuantos--;
                        }
                    }
                }
                // Starts as an empty line, so cierraApuA3 still gets an object when every line was
                // skipped.
                GrabaApunte grabadorI = new GrabaApunte();
                for(ApuntesVirtuales ap: listaapu){
                    if (!ap.getCuenta().equalsIgnoreCase("")){
                        // Tags are assigned by count of written lines. Three lines become I, M, U;
                        // four lines with one blanked also become I, M, U. A single line gets only
                        // I, because the first test wins.
                        if (va == 0) {
                            ap.setTipo("I");
                        } else if (va == (cuantos - 1)) {
                            ap.setTipo("U");
                        } else {
                            ap.setTipo("M");
                        }
                        va++;
                        vatot++;
                        //cada line
                        grabadorI = crearLineaVirtual(ap);
                        // Analytic breakdown is requested only when an analytic column is
                        // configured.
                        grabadorI.setDesgloseAnalitica("S");
                        if (columnaAnalitica<0){grabadorI.setDesgloseAnalitica("N");}
                        // The writer's result with spaces removed must be 00. Any other code is
                        // logged with the document number, shown in a dialog together with the
                        // run-wide line count, and marks the file as an error; the remaining lines
                        // are still written.
                        String resul = apunte.grabarAA3(grabadorI, false);
                        if (!resul.replaceAll(" ", "").equalsIgnoreCase("00")) {
                            try {
                                //log en archivo  
                                File fic2 = new File("LogProceso.txt");
                                BufferedWriter buf2 = new BufferedWriter(new FileWriter(fic2, true));
                                String separador = System.getProperty("line.separator");
                                String defLineas = "Error al crear asiento en numero " + ap.getNumdoc();
                                buf2.write(defLineas + separador);
                                //cierre del fichero de log                        
                                buf2.close();
                                JOptionPane.showMessageDialog(null, "Error al crear asiento de numero " + ap.getNumdoc()+" en linea "+vatot);                                
                                conError = true;
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // The writer is closed with the last line built.
                apunte.cierraApuA3(grabadorI);
                //fin apunte
            } else {
                    // abrimosAA3 returned false.
                    conError = true;
                //error en otro Fichero               
            }
        } else {
            // posicionaAA3 returned false.
            conError = true;
                //error en buscar Fichero
        }
        System.gc(); 
    }
    
    /**
     * Copies one buffered line into the shared fields and returns the record built by grabar. The
     * entry type is taken from tipoApunte as set by generarApunteCompleto.
     */
    public GrabaApunte crearLineaVirtual(ApuntesVirtuales apu) throws SQLException {                                            
        this.tipoIMU = apu.getTipo();
        this.operacion = "A";
        this.fechaApunte = apu.getFecha();
        this.fechaNueva = apu.getFecha();
        this.cuenta = apu.getCuenta();
        this.origenApunte = "X";
        this.numOrden = 0;
        this.departamento=apu.getDepartamento();
        
        this.refBase=apu.getRefBase();
        // Any non-zero debit makes a debit line. Otherwise the credit is used, so debit 0 with
        // credit 50 gives type H with amount 50.
        if (apu.getDebe()>0 || apu.getDebe()<0){
            this.tipoImporte = "D";
            importe = apu.getDebe();
        }else{
            this.tipoImporte = "H";
            importe = apu.getHaber();
        }
        this.descripcion = apu.getDescrip();
        this.documento = apu.getNumdoc();
        this.nroFactura = apu.getNumdoc();
        // The invoice date is the current entry date held in fecha, which matches the line's own
        // date in this flow.
        this.fechaFra = this.fecha;
        
        //IVA linea
        if (!tipoIMU.equalsIgnoreCase("I") && (tipoApunte.equalsIgnoreCase("R") || tipoApunte.equalsIgnoreCase("E"))) {
            // The VAT block applies only to lines after the first of an R or E entry. vaAIVA and
            // the other fields set here are not reset for later lines.
            vaAIVA = "S";
            this.productoIVA = "";
            // One side of a line is normally zero, so the base is the line amount; debit 100 and
            // credit 0 give a base of 100.
            baseIVA=apu.getDebe()+apu.getHaber();
            this.porIVA = apu.getPoriva();
            this.cuotaIVA = apu.getImporteiva();
            
            this.cuotaREC = new Double(0);
            this.porREC = new Double(0);
            this.cuotaRET = new Double(0);
            this.porRET = new Double(0);
            
            //para regimen equivalencia, el 5,2 y el 1.4      
            if (regequiv) {
                // With equivalence surcharge, VAT 21 maps to 5.2, 10 to 1.4 and 4 to 0.5. An
                // amount of 100 at 21 gives cuotaREC 5.2. Any other rate leaves the surcharge at
                // zero.
                if (this.porIVA == Double.parseDouble("21")) {
                    this.porREC = Double.parseDouble("5.2");
                    this.cuotaREC = importe * porREC / 100;
                } else if (this.porIVA == Double.parseDouble("10")) {
                    this.porREC = Double.parseDouble("1.4");
                    this.cuotaREC = importe * porREC / 100;
                } else if (this.porIVA == Double.parseDouble("4")) {
                    this.porREC = Double.parseDouble("0.5");
                    this.cuotaREC = importe * porREC / 100;
                }
            }
            this.impreso = "347";
            this.refInterna = "";
            this.punteo = "N";
            this.prorrata = "N";
            
        }  
        // grabar reads every shared field, including ones this method did not set.
        return grabar();
    }
    
    /**
     * Builds a line from fixed sheet columns rather than the configured ones: 1 marks the first
     * line, 6 a continuation, 8 the description, 9 and 10 debit and credit, and 12 the invoice
     * kind.
     */
    public GrabaApunte crearLinea(int fila, Sheet hoja) throws SQLException {
        tipoIMU="U";
        try{
            // A value in column 1 makes this the first line. An empty column 1 on the next row
            // with a value in column 6 makes it a middle line. Otherwise, or if reading the next
            // row throws, it stays U.
            if (hoja.getCell(1, fila)!=null && !hoja.getCell(1, fila).getContents().equalsIgnoreCase("")){
                tipoIMU="I";
            }else if ((hoja.getCell(1, fila+1).getContents()==null || hoja.getCell(1, fila+1).getContents().equalsIgnoreCase("")) && hoja.getCell(6, fila+1)!=null && !hoja.getCell(6, fila+1).getContents().equalsIgnoreCase("")){
                tipoIMU="M";
            }
        }catch(Exception e){}
        this.operacion = "A";
        this.fechaApunte = fecha;
        this.fechaNueva = fecha;
        // The type is set only on first lines. It is A unless column 12 reads FACTURARE (R) or
        // FACTURAEM (E), and later lines inherit it through the field.
        if (this.tipoIMU.equalsIgnoreCase("I"))this.tipoApunte = "A";
        if (tipoIMU.equalsIgnoreCase("I") && hoja.getCell(12, fila)!=null &&   hoja.getCell(12, fila).getContents().equalsIgnoreCase("FACTURARE")){
            this.tipoApunte = "R";
        }else if (tipoIMU.equalsIgnoreCase("I") && hoja.getCell(12, fila)!=null && hoja.getCell(12, fila).getContents().equalsIgnoreCase("FACTURAEM")) {
            this.tipoApunte = "E";
        }
        this.origenApunte = "X";
        this.numOrden = 0;
        // A non-zero debit in column 9 wins. Otherwise the credit in column 10 is used, and an
        // empty credit throws out of this method.
        if (hoja.getCell(9, fila).getContents()!=null && !hoja.getCell(9, fila).getContents().toString().equalsIgnoreCase("") && (Double.parseDouble(hoja.getCell(9, fila).getContents().toString().replaceAll(",", "."))!=0.0)){        
            this.tipoImporte = "D";
            importe = Double.parseDouble(hoja.getCell(9, fila).getContents().toString().replaceAll(",", "."));
        }else{
            this.tipoImporte = "H";
            importe = Double.parseDouble(hoja.getCell(10, fila).getContents().toString().replaceAll(",", "."));
        }
        this.descripcion = hoja.getCell(8, fila).getContents().toString();
        this.documento = ""; 
        //IVA linea
        if (!tipoIMU.equalsIgnoreCase("I") && (tipoApunte.equalsIgnoreCase("R") || tipoApunte.equalsIgnoreCase("E"))) {
            // All VAT amounts and rates are zeroed here, unlike crearLineaVirtual, which takes
            // them from the line.
            this.vaAIVA = "S";
            this.cuotaIVA = new Double(0);
            this.cuotaREC = new Double(0);
            this.cuotaRET = new Double(0);
            this.porIVA = new Double(0);
            this.porREC = new Double(0);
            this.porRET = new Double(0);
            this.nroFactura = "";
            this.fraAbono = "F";
            this.impreso = "347";
            this.operacionIVA = 1;
            this.productoIVA = "";
            this.baseIVA = new Double(0);
            this.refInterna = "";
            this.punteo = "N";
            this.prorrata = "N";
            this.fechaFra = this.fecha;
        }
        // The SII invoice number and description mirror the current fields, and the registration
        // date is the moment the line is built.
        if (sii) {
            this.numeroFraSII = this.nroFactura;
            this.descripcionFraSII = this.descripcion;
            this.fechaRegistroSII = new Date();
        }       
        return grabar();
    }
    
        //construye el apunte a grabar con los campos actuales
    public GrabaApunte grabar(){
        // Every record gets all the common fields, and the SII fields are added only when sii is
        // set. The department comes from the shared field as left by the last builder call.
        GrabaApunte grabar = new GrabaApunte();
        //set de todos los campos
        grabar.setBaseIVA(this.baseIVA);
        grabar.setCuenta(this.cuenta);
        grabar.setCuotaIVA(this.cuotaIVA);
        grabar.setCuotaREC(this.cuotaREC);
        grabar.setCuotaRET(this.cuotaRET);
        grabar.setDescripcion(this.descripcion);
        grabar.setDocumento(this.documento);
        grabar.setFechaApunte(this.fechaApunte);
        grabar.setFechaFra(this.fechaFra);
        grabar.setFechaNueva(this.fechaNueva);
        grabar.setFraAbono(this.fraAbono);
        grabar.setImporte(this.importe);
        grabar.setImpreso(this.impreso);
        grabar.setNroFactura(this.nroFactura);
        grabar.setNumOrden(this.numOrden);
        grabar.setOperacion(this.operacion);
        grabar.setOperacionIVA(this.operacionIVA);  
        grabar.setOrigenApunte(this.origenApunte);
        grabar.setPorIVA(this.porIVA);
        grabar.setPorREC(this.porREC);
        grabar.setPorRET(this.porRET);
        grabar.setProductoIVA(this.productoIVA);
        grabar.setProrrata(this.prorrata);
        grabar.setPunteo(this.punteo);
        grabar.setRefBase(this.refBase);
        grabar.setRefInterna(this.refInterna);
        grabar.setReserva(this.reserva);
        grabar.setTipoApunte(this.tipoApunte);
        grabar.setTipoIMU(this.tipoIMU);
        grabar.setTipoImporte(this.tipoImporte);
        grabar.setVaAIVA(this.vaAIVA);
        grabar.setDepartamento(departamento);
        if (sii) {
            grabar.setNumeroFraSII(numeroFraSII);
            grabar.setDescripcionFraSII(descripcionFraSII);
            grabar.setFraRecFecOriSII(fraRecFecOriSII);
            grabar.setFraRecFraOriSII(fraRecFraOriSII);
            grabar.setFraImpDocDuaSII(fraImpDocDuaSII);
            grabar.setFraImpCtaPrvSII(fraImpCtaPrvSII);
            grabar.setFraNorTipoSII(fraNorTipoSII);
            grabar.setFraNorClaveSII(fraNorClaveSII);
            grabar.setNifRepSII(nifRepSII);
            grabar.setMetMarSII(metMarSII);
            grabar.setMetImpSII(metImpSII);
            grabar.setTraMarSII(traMarSII);
            grabar.setTraImpSII(traImpSII);
            grabar.setDfiNifSII(dfiNifSII);
            grabar.setDfiNomSII(dfiNomSII);
            grabar.setAgrNinSII(agrNinSII);
            grabar.setAgrNfiSII(agrNfiSII);
            grabar.setAgrNdoSII(agrNdoSII);
            grabar.setEmitidaTercerosSII(emitidaTercerosSII);
            grabar.setVariosDestinatSII(variosDestinatSII);
            grabar.setCuponesDtosSII(cuponesDtosSII);
            grabar.setFecOpeSII(fecOpeSII);
            grabar.setFechaRegistroSII(fechaRegistroSII);
            grabar.setAmodClaveSII(amodClaveSII);
            grabar.setAmodSClaveSII(amodSClaveSII);
            grabar.setAmodNaturaSII(amodNaturaSII);
            grabar.setCuentaTesSII(cuentaTesSII);
            grabar.setReserva2SII(reserva2SII);
        }        
        return grabar;
    }     
    
    //METER CUENTA NUEVA 
    public void nuevaCuenta(String codigoemp, int ano ,String cuenta,String descr, String tipo,String cifcli,String cp) throws SQLException{
        // Builds the account record and passes it to CuentasA3. Opening, positioning on the
        // account, writing and closing must happen in this order. A failure to create CuentasA3 is
        // only logged.
        String cuentaContable = String.valueOf(cuenta);
        
        GrabaCuenta nuevaCuenta = new GrabaCuenta();
        // A non-empty tax ID makes this a client account carrying NIF, name and postcode.
        // Otherwise only the client flag N is set.
        if (!cifcli.equalsIgnoreCase("")) {
            nuevaCuenta.setCuentaCliente("S");
            nuevaCuenta.setNif(cifcli);
            nuevaCuenta.setNombre(descr);
            nuevaCuenta.setPostal(cp);
        }else{
            nuevaCuenta.setCuentaCliente("N");
        }
        
        //cuenta contable
        nuevaCuenta.setCuenta(cuentaContable.substring(0,4));
        String rell = "";
        // The subaccount is padded with as many zeros as the full text falls short of twelve. For
        // example, 43000001 has eight characters, so it gets four zeros and the subaccount 0001
        // becomes 00010000. Text of twelve or more characters gets no padding.
        for(int i = cuentaContable.length();i<12;i++){
            rell = rell+"0";
        }
        nuevaCuenta.setSubcuenta(cuentaContable.substring(4)+rell);
        nuevaCuenta.setDescripcion(descr);        
        //fechalta
        Calendar cal = GregorianCalendar.getInstance();
        nuevaCuenta.setFechaAlta(cal.getTime());
        //grabar cuenta contable        
        CuentasA3 grabaCuenta = null;
        try {
            grabaCuenta = new CuentasA3(codigoemp, ano);
        } catch (Exception ex) {
            Logger.getLogger(ImportadorDiario.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The full unsplit account text is used to position before writing.
        grabaCuenta.abreA3();
        grabaCuenta.posLeeA3(String.valueOf(cuenta));
        grabaCuenta.GrabaCuenta(nuevaCuenta);
        grabaCuenta.cierraA3();
    }
    
}
