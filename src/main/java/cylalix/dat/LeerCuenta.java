/*
 * Holds one account record unpacked from a parameter array of Holder-wrapped byte buffers.
 * poneArgumentos3 fills 42 consecutive slots with fresh buffers sized by LONGITUDES. Once those
 * buffers hold data, leeArgumentos1, given the same start index, turns twelve of the slots into
 * strings. It stores them in the fields, which the getters expose. Only cuenta, subcuenta, nombre
 * and nif also have setters.
 */
package cylalix.dat;

import com.eaio.nativecall.Holder;

public class LeerCuenta {

    // longitudes de los 42 campos de la ficha de cuenta que devuelve LEER de A3ecocta
    private static final int[] LONGITUDES = {5, 1, 4, 8, 30, 40, 14, 2, 40, 5, 30, 20, 5, 2, 15, 15, 60, 30, 1, 2,
        2, 2, 4, 4, 2, 10, 34, 11, 1, 1, 12, 5, 15, 1, 1, 6, 6, 60, 195, 195, 6, 20};

    /**
     * Every field is an empty string until leeArgumentos1 assigns it, so a getter never returns
     * null unless a setter was given null.
     */
    private String empresa = "";//5
    private String nivel = "";//1
    private String cuenta = "";//4
    private String subcuenta = "";//8
    private String nombre = "";//40
    private String nif = "";//14
    private String cuentaCliente = "";//1
    private String omision = "";//1
    private String tesoreria = "";//1
    private String fechaAlta = "";//6 yyMMdd
    private String acumuladosDebe = "";//13 x 15
    private String acumuladosHaber = "";//13 x 15

    /**
     * Decodes the buffer in slot i with the platform default charset. A slot that is not a Holder
     * of a byte array throws, and leeArgumentos1 catches that.
     */
    private String pasaString(Object[] parametros, int i) {
        return new String((byte[]) ((Holder) parametros[i]).get());
    }

    /**
     * Reads offsets relative to i that line up with LONGITUDES, so i must be the start passed to
     * poneArgumentos3. For example, nombre comes from offset 5 (40 bytes) and acumuladosDebe from
     * offset 38 (195 bytes, the 13 x 15 noted on the field). If a read fails partway, the fields
     * read so far keep their new values and the rest keep their old ones.
     */
    public void leeArgumentos1(Object[] parametros, int i) {
        try {
            empresa = pasaString(parametros, i++);
            nivel = pasaString(parametros, i++);
            cuenta = pasaString(parametros, i++);
            subcuenta = pasaString(parametros, i++);
            i++; // descripcion
            nombre = pasaString(parametros, i++);
            nif = pasaString(parametros, i++);
            // Offsets 7 to 17 are skipped, so cuentaCliente is read from offset 18, a 1-byte
            // buffer.
            i += 11; // siglaVia ... contacto
            cuentaCliente = pasaString(parametros, i++);
            // Offsets 19 to 32 are skipped. omision, tesoreria and fechaAlta then take offsets 33,
            // 34 and 35.
            i += 14; // formaPago ... riesgo
            omision = pasaString(parametros, i++);
            tesoreria = pasaString(parametros, i++);
            fechaAlta = pasaString(parametros, i++);
            i += 2; // fechaBaja, observaciones
            acumuladosDebe = pasaString(parametros, i++);
            acumuladosHaber = pasaString(parametros, i++);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every byte of the new buffer is set to 10 instead of the default zero.
     */
    private byte[] creaByte(int cuantos) {
        byte[] vuelta = new byte[cuantos];
        for (int j = 0; j < cuantos; j++) {
            vuelta[j] = 10;
        }
        return vuelta;
    }

    /**
     * Writes one new Holder per LONGITUDES entry, in order, into slots i to i + 41. The array
     * needs at least i + 42 slots, or the loop throws partway with the earlier slots already
     * written.
     */
    public void poneArgumentos3(Object[] parametros, int i) {
        for (int longitud : LONGITUDES) {
            parametros[i++] = new Holder(creaByte(longitud));
        }
    }

    public String getEmpresa() {
        return empresa;
    }

    public String getNivel() {
        return nivel;
    }

    public String getCuenta() {
        return cuenta;
    }

    public void setCuenta(String cuenta) {
        this.cuenta = cuenta;
    }

    public String getSubcuenta() {
        return subcuenta;
    }

    public void setSubcuenta(String subcuenta) {
        this.subcuenta = subcuenta;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNif() {
        return nif;
    }

    public void setNif(String nif) {
        this.nif = nif;
    }

    public String getCuentaCliente() {
        return cuentaCliente;
    }

    public String getOmision() {
        return omision;
    }

    public String getTesoreria() {
        return tesoreria;
    }

    public String getFechaAlta() {
        return fechaAlta;
    }

    public String getAcumuladosDebe() {
        return acumuladosDebe;
    }

    public String getAcumuladosHaber() {
        return acumuladosHaber;
    }
}
