/*
 * Turns a semicolon-separated txt or csv file of invoices into a single-sheet xls workbook with
 * the jxl library, and also has a small routine that prints the first cells of a sample workbook.
 * escribirExcel reads the input line by line and writes the first line as text headers. From the
 * second line on, it writes each field by its column number as a number, a label or a date, using
 * laFechaLeida for the date column. The sheet name depends on letters in the file name, and the
 * output path is derived from the input path. On an I/O or jxl write error it prints a message and
 * returns the input name instead of the workbook name.
 */
package brinotra;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import jxl.BooleanCell;
import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.LabelCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class FacturasTxtExcel {
    
    
    /*
     * Crea un fichero excel a partir de un fichero de texto separado por ;
     * @param   elTxt       Nombre del fichero a leer. La extension ha de ser txt o csv
     * @return  el nombre del excel creado, o elTxt si no se pudo crear
     */
    public String escribirExcel(String elTxt) {
        File fich = new File(elTxt);
        Double nD = new Double(0);
        // Case-insensitive: drops a .txt or .csv extension plus one r or e just before it and
        // appends .xls, so facturasR.txt becomes facturas.xls and datos.CSV becomes datos.xls; a
        // name with any other extension is left unchanged.
        String elExcel =elTxt.replaceAll("(?i)[re]?\\.(txt|csv)$", ".xls");
        try {
            // crear el excel
            WritableWorkbook workbook= Workbook.createWorkbook(new File(elExcel));
            String titulo = fich.getName();
            // Both tests are case-sensitive and look only at the file name, and the E test runs
            // second, so a name holding both a capital R and a capital E gets EMITIDAS; with
            // neither letter the sheet keeps the file name.
            if (fich.getName().contains("R")) titulo = "RECIBIDAS";
            if (fich.getName().contains("E")) titulo = "EMITIDAS";
            WritableSheet sheet = workbook.createSheet(titulo, 0);
            // abrir el txtcsv
            FileReader fr = new FileReader(elTxt);
            BufferedReader br = new BufferedReader(fr);
            String linea;
            int nlin =0;
            // leer las lineas del fichero
            while((linea=br.readLine())!=null) {
                // String.split drops trailing empty fields, so a line ending in empty columns
                // yields a shorter array and those cells are not written.
                String[] campos = linea.split(";");
                for (int col=0;col<campos.length;col++) {
                    // la primera linea es la cabecera
                    if (nlin==0) {
                        sheet.addCell(new Label(col,nlin,campos[col]));
                    }
                    else {
                        // asignar 0 donde esta vacio
                        if (col==0 || col==1 || col==2 || col==8 || col==9 || col==14 || col==15 || col==16 || col==19 || col==20) {
                            if (campos[col].length()==0) { campos[col]="0"; }
                        }
                        switch (col) {
                            // NUMERICOS cambiar las , por .
                            case 0:
                                // Decimal commas become dots before parsing, so 1234,56 is written
                                // as the number 1234.56, while 1.234,56 turns into 1.234.56 and
                                // fails to parse.
                                nD=Double.parseDouble(campos[col].replace(",", "."));
                                sheet.addCell(new jxl.write.Number(col,nlin,nD));
                                break;
                            case 1:
                                nD=Double.parseDouble(campos[col].replace(",", "."));
                                sheet.addCell(new jxl.write.Number(col,nlin,nD));
                                break;
                            case 2:
                                nD=Double.parseDouble(campos[col].replace(",", "."));
                                sheet.addCell(new jxl.write.Number(col,nlin,nD));
                                break;
                            case 8:
                                nD=Double.parseDouble(campos[col].replace(",", "."));
                                sheet.addCell(new jxl.write.Number(col,nlin,nD));
                                break;
                            case 9:
                                nD=Double.parseDouble(campos[col].replace(",", "."));
                                sheet.addCell(new jxl.write.Number(col,nlin,nD));
                                break;
                            case 14:
                                nD=Double.parseDouble(campos[col].replace(",", "."));
                                sheet.addCell(new jxl.write.Number(col,nlin,nD));
                                break;
                            case 15:
                                nD=Double.parseDouble(campos[col].replace(",", "."));
                                sheet.addCell(new jxl.write.Number(col,nlin,nD));
                                break;
                            case 16:
                                nD=Double.parseDouble(campos[col].replace(",", "."));
                                sheet.addCell(new jxl.write.Number(col,nlin,nD));
                                break;
                            case 19:
                                nD=Double.parseDouble(campos[col].replace(",", "."));
                                sheet.addCell(new jxl.write.Number(col,nlin,nD));
                                break;
                            case 20:
                                nD=Double.parseDouble(campos[col].replace(",", "."));
                                sheet.addCell(new jxl.write.Number(col,nlin,nD));
                                break;
                            
                            // ETIQUETA
                            case 3:
                                sheet.addCell(new Label(col,nlin,campos[col]));
                                break;
                            case 4:
                                sheet.addCell(new Label(col,nlin,campos[col]));
                                break;
                            case 5:
                                sheet.addCell(new Label(col,nlin,campos[col]));
                                break;
                            case 17:
                                sheet.addCell(new Label(col,nlin,campos[col]));
                                break;
                            case 18:
                                sheet.addCell(new Label(col,nlin,campos[col]));
                                break;
                            case 21:
                                sheet.addCell(new Label(col,nlin,campos[col]));
                                break;
                                
                            // Column 6 is parsed by laFechaLeida and stored as a real date cell
                            // with a day/month/year display format.
                            case 6:  // es fecha
                                WritableCellFormat dateFormat;
                                DateFormat customDateFormat ;
                                customDateFormat = new DateFormat("dd/mm/yyyy");
                                dateFormat = new WritableCellFormat(customDateFormat);
                                sheet.addCell(new DateTime(col,nlin, laFechaLeida(campos[col]), dateFormat));
                                break;
                            case 7:
                                sheet.addCell(new Label(col,nlin,campos[col]));
                                break;
                            case 10:
                                sheet.addCell(new Label(col,nlin,campos[col]));
                                break;
                            case 11:
                                sheet.addCell(new Label(col,nlin,campos[col]));
                                break;
                            case 12:
                                sheet.addCell(new Label(col,nlin,campos[col]));
                                break;
                            case 13:
                                sheet.addCell(new Label(col,nlin,campos[col]));
                                break;
                            // In data rows, columns beyond 21 fall through here and are not
                            // written.
                            default:
                                break;
                        }
                    }
                } // fin del for
                nlin++;
            }
            // The workbook goes to disk only after every line has been read, and closing it
            // completes the file.
            fr.close();
            workbook.write();
            workbook.close();
        }
        catch(IOException ex) 
            { System.out.println("ToExc : Error al crear el fichero."); elExcel = elTxt; }
        catch(WriteException ex)
            { System.out.println("ToExc : Error al escribir el fichero."); elExcel = elTxt; }
        // Returns the workbook path on success, or the input path unchanged after a caught error,
        // so a caller can compare the result with the name it passed.
        return elExcel;
    }
    
    /**
     * Probar de leer un excel
     */
    public static void leerExcel() { 
        // Reads ejemplo.xls from the working directory and prints the first five cells of its
        // first row by type; a cell of any other type, such as an empty one, prints nothing, and
        // any exception, including a missing file, prints only Error!.
        try{
          Workbook workbook = Workbook.getWorkbook(new File("ejemplo.xls"));
          // Pongo el foco en la primera pagina
          Sheet sheet = workbook.getSheet(0);
          for (int i=0; i<5; i++){
            Cell cell = sheet.getCell(i, 0);
            if(cell.getType()==CellType.NUMBER){
              NumberCell numberCell = (NumberCell)cell;
              System.out.println("Número: " + numberCell.getValue());
            }
            else if(cell.getType()==CellType.LABEL){
              LabelCell labelCell = (LabelCell)cell;
              System.out.println("String: " + labelCell.getString());
            }
            else if(cell.getType()==CellType.BOOLEAN){
              BooleanCell booleanCell = (BooleanCell)cell;
              System.out.println("Boolean: " + booleanCell.getValue());
            }
            else if(cell.getType()==CellType.DATE){
              DateCell dateCell = (DateCell)cell;
              System.out.println("Fecha: " + dateCell.getDate());
            }
          }
        }
        catch(Exception ex){
          System.out.println("Error!");
        }
    }
    
    /**
     * Parses a d/m/y string into a Date. Blank input gives the current date, and a two-digit year
     * gets 2000 added, so 05/03/24 becomes 5 March 2024. The month is reduced by one because
     * Calendar months count from 0. Input with fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    private Date laFechaLeida(String lFecha) {
        if (lFecha.trim().length()==0) return new Date();
        String fec[] = lFecha.split("/");
        int dia = Integer.parseInt(fec[0]);
        int mes = Integer.parseInt(fec[1]);
        int ano = Integer.parseInt(fec[2]);
        if (ano < 100) ano+=2000;
        // The calendar starts at the current instant, so the result keeps the current time of day;
        // being lenient by default, it rolls an invalid day forward, turning 31/04/2024 into 1 May
        // 2024.
        Calendar calendario = GregorianCalendar.getInstance();
        calendario.set(Calendar.YEAR, ano);
        calendario.set(Calendar.MONTH, mes-1);
        calendario.set(Calendar.DAY_OF_MONTH, dia);
        return calendario.getTime();
    }
}
