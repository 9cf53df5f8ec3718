/*
 * Builds four sample invoice headers by hand, each with its own list of EnlazaFraLineas, and
 * passes each in turn to EnlazaFra, whose acurrar result decides whether "procesado" or
 * "NOprocesado" is printed. Each invoice gets a fresh EnlazaFraCabecera, so lines added through
 * getlEfl never carry over from one invoice to the next. Header fields that main never sets, such
 * as contra, documento and the three numbered base/cuota/por sets, keep the defaults declared in
 * EnlazaFraCabecera. The run ends with System.exit(0), so the exit status does not show whether
 * any invoice was processed.
 */
package factura;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Enlaza {

    public static void main(String[] args) {
        // One header per invoice; it is replaced before each later invoice so its line list starts
        // empty again.
        EnlazaFraCabecera efd = new EnlazaFraCabecera();
        EnlazaFraLineas efl;
        // getInstance returns a calendar set to the current instant; only year, month and day are
        // overwritten below, so the resulting Dates keep the current time of day.
        Calendar calendario =
                             GregorianCalendar.getInstance();
        calendario.set(Calendar.YEAR, 2019);
        // Calendar months count from zero, so 9 selects the tenth month of the year.
        calendario.set(Calendar.MONTH, 9);
        calendario.set(Calendar.DAY_OF_MONTH, 7);
        // getTime returns a new Date, so moving the calendar afterwards does not alter the Date
        // already handed to the header.
        Date fecha = calendario.getTime();
        
        // Both setters receive the same Date object, so fecha and fechaApunte share one instance
        // inside the header.
        efd.setFecha(fecha);
        efd.setFechaApunte(fecha);
       
        // The calendar is moved to day 1 of the same month to build a separate Date for fechaFra.
        calendario.set(Calendar.YEAR, 2019);
        calendario.set(Calendar.MONTH, 9);
        calendario.set(Calendar.DAY_OF_MONTH, 1);
        fecha = calendario.getTime();
        efd.setCodigoEmpresa("00454");
        efd.setActividad(101);
        efd.setEjercicio(2019);

        efd.setFechaFra(fecha);
        efd.setEjercicio(2019);
        efd.setTipoOpercion("EMITIDA");
        efd.setNumeroFactura("2222222");
        efd.setRefInterna("fra2222222");
        efd.setCifFact("528275941");

        efd.setCuenta("528275941");

        efd.setNombreFact("pruebapurebapprueba");
        efd.setDescripcion("pruebappruebapuraba");
        efd.setOperacionIVA(1);
        // Equals the sum of the four line nets: -185.13 + 370.26 - 185.13 - 370.26 = -370.26.
        // Being nonzero, it passes the zero check in acurrar.
        efd.setTotalFra(-370.26);
        efd.setDetalle(false);
        // digitosPC matches the length of the account strings in this invoice, nine characters as
        // in "700000000" and "528275941".
        efd.setDigitosPC(9);
        
        // A new line object is created for each entry because the list stores references; reusing
        // one object would leave every entry showing the last values set.
        efl = new EnlazaFraLineas();
        efl.setAnalitica("1AA");
        efl.setConcepto("LINEA 1");
        efl.setCuenta("700000000");
        // Each line keeps bruto + impIva = neto at 10 percent: -168.30 * 0.10 = -16.83 and -168.30
        // - 16.83 = -185.13.
        efl.setBruto(-168.30);
        efl.setImpIva(-16.83);
        efl.setPtjeIva(10d);
        efl.setNeto(-185.13);
        efd.getlEfl().add(efl);
        efl = new EnlazaFraLineas();
        efl.setAnalitica("1AA");
        efl.setConcepto("LINEA 2");
        efl.setCuenta("700000000");
        efl.setBruto(336.60);
        efl.setImpIva(33.66);
        efl.setPtjeIva(10d);
        efl.setNeto(370.26);
        efd.getlEfl().add(efl);
        efl = new EnlazaFraLineas();
        efl.setAnalitica("1AA");
        efl.setConcepto("LINEA 3");
        efl.setCuenta("700000000");
        efl.setBruto(-168.30);
        efl.setImpIva(-16.83);
        efl.setPtjeIva(10d);
        efl.setNeto(-185.13);
        efd.getlEfl().add(efl);
        efl = new EnlazaFraLineas();
        efl.setAnalitica("1AA");
        efl.setConcepto("LINEA 4");
        efl.setCuenta("700000000");
        efl.setBruto(-336.60);
        efl.setImpIva(-33.66);
        efl.setPtjeIva(10d);
        efl.setNeto(-370.26);
        efd.getlEfl().add(efl);        
                
        // acurrar runs the import and returns false on a SQLException, on an importer error, or
        // when the total is zero.
        EnlazaFra ef = new EnlazaFra(efd);
        if(ef.acurrar())
            System.out.println("procesado");
        else
            System.out.println("NOprocesado");
        // A new header object so the second invoice starts with an empty line list and default
        // fields.
        efd = new EnlazaFraCabecera();
        calendario = GregorianCalendar.getInstance();
        calendario.set(Calendar.YEAR, 2019);
        calendario.set(Calendar.MONTH, 9);
        calendario.set(Calendar.DAY_OF_MONTH, 7);
        fecha = calendario.getTime();
        efd.setFecha(fecha);
        efd.setFechaApunte(fecha);
       
        calendario.set(Calendar.YEAR, 2019);
        calendario.set(Calendar.MONTH, 9);
        calendario.set(Calendar.DAY_OF_MONTH, 1);
        fecha = calendario.getTime();
        efd.setCodigoEmpresa("40644");
        efd.setActividad(101);
        efd.setEjercicio(2019);

        efd.setFechaFra(fecha);
        efd.setEjercicio(2019);
        efd.setTipoOpercion("EMITIDA");
        efd.setNumeroFactura("345678");
        efd.setRefInterna("fra345678");
        efd.setCifFact("528275941");

        efd.setCuenta("528275941");

        efd.setNombreFact("NOMBRE FACTURA");
        efd.setDescripcion("prueba fact");
        efd.setOperacionIVA(1);
        // The single line carries the whole total: -716.36 - 71.64 = -788.00, where 71.64 is 10
        // percent of 716.36 rounded to cents.
        efd.setTotalFra(-788d);
        efd.setDetalle(false);
        efd.setDigitosPC(9);
        efl = new EnlazaFraLineas();
        efl.setAnalitica("1AA");
        efl.setConcepto("LINEA 1");
        efl.setCuenta("700000000");
        efl.setBruto(-716.36);
        efl.setImpIva(-71.64);
        efl.setPtjeIva(10d);
        efl.setNeto(-788.00);
        efd.getlEfl().add(efl);
                
        ef = new EnlazaFra(efd);
        if(ef.acurrar())
            System.out.println("procesado");
        else
            System.out.println("NOprocesado");
        efd = new EnlazaFraCabecera();
        calendario = GregorianCalendar.getInstance();
        calendario.set(Calendar.YEAR, 2019);
        // Month index 10 is the eleventh month; here the posting dates and fechaFra fall on the
        // same day.
        calendario.set(Calendar.MONTH, 10);
        calendario.set(Calendar.DAY_OF_MONTH, 6);
        fecha = calendario.getTime();
        efd.setFecha(fecha);
        efd.setFechaApunte(fecha);
       
        calendario.set(Calendar.YEAR, 2019);
        calendario.set(Calendar.MONTH, 10);
        calendario.set(Calendar.DAY_OF_MONTH, 6);
        fecha = calendario.getTime();
        efd.setCodigoEmpresa("40644");
        efd.setActividad(101);
        efd.setEjercicio(2019);

        efd.setFechaFra(fecha);
        efd.setEjercicio(2019);
        efd.setTipoOpercion("EMITIDA");
        efd.setNumeroFactura("34567");
        efd.setRefInterna("fra34567");
        efd.setCifFact("528275941");

        efd.setCuenta("528275941");

        efd.setNombreFact("NOMBRE FACTURA");
        efd.setDescripcion("prueba fact");
        efd.setOperacionIVA(1);
        // Total is zero: four lines of 197 net add to 788 and the last line subtracts 788. acurrar
        // still runs the importer but then returns false, so this invoice prints NOprocesado.
        efd.setTotalFra(0d);
        efd.setDetalle(false);
        efd.setDigitosPC(9);
        efl = new EnlazaFraLineas();
        efl.setAnalitica("1AA");
        efl.setConcepto("LINEA 2");
        efl.setCuenta("700000000");
        efl.setBruto(179.09);
        efl.setImpIva(17.91);
        efl.setPtjeIva(10d);
        efl.setNeto(197d);
        efd.getlEfl().add(efl);
        efl = new EnlazaFraLineas();
        efl.setAnalitica("1AA");
        efl.setConcepto("LINEA 3");
        efl.setCuenta("700000000");
        efl.setBruto(179.09);
        efl.setImpIva(17.91);
        efl.setPtjeIva(10d);
        efl.setNeto(197d);
        efd.getlEfl().add(efl);        
         efl = new EnlazaFraLineas();
        efl.setAnalitica("1AA");
        efl.setConcepto("LINEA 4");
        efl.setCuenta("700000000");
        efl.setBruto(179.09);
        efl.setImpIva(17.91);
        efl.setPtjeIva(10d);
        efl.setNeto(197d);
        efd.getlEfl().add(efl);
         efl = new EnlazaFraLineas();
        efl.setAnalitica("1AA");
        efl.setConcepto("LINEA 5");
        efl.setCuenta("700000000");
        efl.setBruto(179.09);
        efl.setImpIva(17.91);
        efl.setPtjeIva(10d);
        efl.setNeto(197d);
        efd.getlEfl().add(efl);
                  efl = new EnlazaFraLineas();
        efl.setAnalitica("1AA");
        efl.setConcepto("LINEA 1");
        efl.setCuenta("700000000");
        efl.setBruto(-716.36);
        efl.setImpIva(-71.64);
        efl.setPtjeIva(10d);
        efl.setNeto(-788.00);
        efd.getlEfl().add(efl);        
                
        ef = new EnlazaFra(efd);
        if(ef.acurrar())
            System.out.println("procesado");
        else
            System.out.println("NOprocesado");
        efd = new EnlazaFraCabecera();
        calendario = GregorianCalendar.getInstance();
        calendario.set(Calendar.YEAR, 2019);
        calendario.set(Calendar.MONTH, 10);
        calendario.set(Calendar.DAY_OF_MONTH, 21);
        fecha = calendario.getTime();
        efd.setFecha(fecha);
        efd.setFechaApunte(fecha);
       
        calendario.set(Calendar.YEAR, 2019);
        // fechaFra is set one month after the posting dates (month index 11 against 10).
        calendario.set(Calendar.MONTH, 11);
        calendario.set(Calendar.DAY_OF_MONTH, 21);
        fecha = calendario.getTime();
        efd.setCodigoEmpresa("40644");
        efd.setActividad(101);
        efd.setEjercicio(2019);

        efd.setFechaFra(fecha);
        efd.setEjercicio(2019);
        efd.setTipoOpercion("EMITIDA");
        efd.setNumeroFactura("34567");
        efd.setRefInterna("fra34567");
        // Empty cifFact, and cuenta takes a value different from cifFact, unlike the earlier
        // invoices.
        efd.setCifFact("");
        efd.setCuenta("43000141");
        efd.setNombreFact("NOMBRE FACTURA");
        efd.setDescripcion("prueba fact");
        efd.setOperacionIVA(1);
        // Equals the sum of the line nets: 61.78 + 3 * 51.64 + 61.78 = 278.48, plus eight lines of
        // 0.99 = 7.92, minus 278.48 on the last line.
        efd.setTotalFra(7.92);
        efd.setDetalle(false);
        // Eight digits here, matching the eight-character accounts "43000141" and "70500004".
        efd.setDigitosPC(8);
        efl = new EnlazaFraLineas();
        // analitica is empty on every line of this invoice, unlike the "1AA" of the others.
        efl.setAnalitica("");
        efl.setConcepto("LINEA 1");
        efl.setCuenta("70500004");
        efl.setBruto(56.16);
        efl.setImpIva(5.62);
        efl.setPtjeIva(10d);
        efl.setNeto(61.78);
        efd.getlEfl().add(efl);
        efl = new EnlazaFraLineas();
        efl.setAnalitica("");
        efl.setConcepto("LINEA 2");
        efl.setCuenta("70500004");
        efl.setBruto(46.95);
        efl.setImpIva(4.69);
        efl.setPtjeIva(10d);
        efl.setNeto(51.64);
        efd.getlEfl().add(efl);        
         efl = new EnlazaFraLineas();
        efl.setAnalitica("");
        efl.setConcepto("LINEA 3");
        efl.setCuenta("70500004");
        efl.setBruto(46.95);
        efl.setImpIva(4.69);
        efl.setPtjeIva(10d);
        efl.setNeto(51.64);
        efd.getlEfl().add(efl);
         efl = new EnlazaFraLineas();
        efl.setAnalitica("");
        efl.setConcepto("LINEA 4");
        efl.setCuenta("70500004");
        efl.setBruto(46.95);
        efl.setImpIva(4.69);
        efl.setPtjeIva(10d);
        efl.setNeto(51.64);
        efd.getlEfl().add(efl);
        efl = new EnlazaFraLineas();
        efl.setAnalitica("");
        efl.setConcepto("LINEA 5");
        efl.setCuenta("70500004");
        efl.setBruto(56.16);
        efl.setImpIva(5.62);
        efl.setPtjeIva(10d);
        efl.setNeto(61.78);
        efd.getlEfl().add(efl);        
         efl = new EnlazaFraLineas();
        efl.setAnalitica("");
        efl.setConcepto("LINEA 6");
        efl.setCuenta("70500004");
        // Each line from 6 to 13 adds 0.90 + 0.09 = 0.99 net.
        efl.setBruto(0.90);
        efl.setImpIva(0.09);
        efl.setPtjeIva(10d);
        efl.setNeto(0.99);
        efd.getlEfl().add(efl);
         efl = new EnlazaFraLineas();
        efl.setAnalitica("");
        efl.setConcepto("LINEA 7");
        efl.setCuenta("70500004");
        efl.setBruto(0.90);
        efl.setImpIva(0.09);
        efl.setPtjeIva(10d);
        efl.setNeto(0.99);
        efd.getlEfl().add(efl);
         efl = new EnlazaFraLineas();
        efl.setAnalitica("");
        efl.setConcepto("LINEA 8");
        efl.setCuenta("70500004");
        efl.setBruto(0.90);
        efl.setImpIva(0.09);
        efl.setPtjeIva(10d);
        efl.setNeto(0.99);
        efd.getlEfl().add(efl);
        efl = new EnlazaFraLineas();
        efl.setAnalitica("");
        efl.setConcepto("LINEA 9");
        efl.setCuenta("70500004");
        efl.setBruto(0.90);
        efl.setImpIva(0.09);
        efl.setPtjeIva(10d);
        efl.setNeto(0.99);
        efd.getlEfl().add(efl);        
         efl = new EnlazaFraLineas();
        efl.setAnalitica("");
        efl.setConcepto("LINEA 10");
        efl.setCuenta("70500004");
        efl.setBruto(0.90);
        efl.setImpIva(0.09);
        efl.setPtjeIva(10d);
        efl.setNeto(0.99);
        efd.getlEfl().add(efl);
         efl = new EnlazaFraLineas();
        efl.setAnalitica("");
        efl.setConcepto("LINEA 11");
        efl.setCuenta("70500004");
        efl.setBruto(0.90);
        efl.setImpIva(0.09);
        efl.setPtjeIva(10d);
        efl.setNeto(0.99);
        efd.getlEfl().add(efl);
         efl = new EnlazaFraLineas();
        efl.setAnalitica("");
        efl.setConcepto("LINEA 12");
        efl.setCuenta("70500004");
        efl.setBruto(0.90);
        efl.setImpIva(0.09);
        efl.setPtjeIva(10d);
        efl.setNeto(0.99);
        efd.getlEfl().add(efl);
        efl = new EnlazaFraLineas();
        efl.setAnalitica("");
        efl.setConcepto("LINEA 13");
        efl.setCuenta("70500004");
        efl.setBruto(0.90);
        efl.setImpIva(0.09);
        efl.setPtjeIva(10d);
        efl.setNeto(0.99);
        efd.getlEfl().add(efl);
                  efl = new EnlazaFraLineas();
        efl.setAnalitica("");
        efl.setConcepto("LINEA ultima");
        efl.setCuenta("70500004");
        // The last line cancels the 278.48 net of the five larger lines, leaving only the eight
        // small lines in the total.
        efl.setBruto(-253.16);
        efl.setImpIva(-25.32);
        efl.setPtjeIva(10d);
        efl.setNeto(-278.48);
        efd.getlEfl().add(efl);        
                
        ef = new EnlazaFra(efd);
        if(ef.acurrar())
            System.out.println("procesado");
        else
            System.out.println("NOprocesado");        
        
        // Terminates the JVM with status 0 whatever the printed outcomes were.
        System.exit(0);
    } 

}
