/*
 * Holds the data of one account and turns it into the ordered, fixed-width byte arguments of a
 * native call, each wrapped in a com.eaio.nativecall Holder. Callers fill the fields through the
 * setters, then pass a preallocated array to montaArgumentos, which writes from index 0 in a fixed
 * order. Each text value goes through padLeft, so it has exactly its declared width, and positions
 * with no backing field are sent as blanks.
 */
package cylalix.api;

import com.eaio.nativecall.Holder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GrabaCuenta {

    /**
     * Empty defaults become all spaces in padLeft, but a null stored by a setter is formatted by
     * String.format as the text null.
     */
    private String cuenta = "";
    private String subcuenta = "";
    private String empresa = "";
    private String nivel = "";
    private String descripcion = "";
    private String nombre = "";
    private String nif = "";
    private String calle = "";
    private String municipio = "";
    private String provincia = "";
    private String postal = "";
    private String cuentaCliente = "";
    private String formaPago = "";
    private String omision = "";
    private String tesoreria = "";
    /**
     * Defaults to the moment the object is created and is sent in yyMMdd form.
     */
    private Date fechaAlta = new Date();

    // Argumentos de INSERTAR (existe == 1, 37) o de ACTUALIZAR (35), en el orden de la ficha de cuenta de A3
    public void montaArgumentos(Object[] argumentos1, int existe) {
        // The array must already have a slot for every position written, or an
        // ArrayIndexOutOfBoundsException stops the method with only the earlier slots filled.
        int indice = 0;
        if (existe == 1) {
            argumentos1[indice++] = new Holder(padLeft(empresa, 5).getBytes());
            argumentos1[indice++] = new Holder(padLeft(nivel, 1).getBytes());
        }
        // The join happens before trimming, so only outer spaces go: cuenta "430 " with subcuenta
        // "1" gives "430 1", and its inner space later becomes 0.
        String laCuenta = (getCuenta() + getSubcuenta()).trim();
        // Results under five characters are right-aligned first: 4301 becomes eight spaces then
        // 4301, which the next step sends as 000000004301.
        if (laCuenta.length() < 5) {
            laCuenta = padRight(laCuenta, 12);
        }
        // Longer results are left-aligned and filled on the right instead: 43000001 becomes
        // 430000010000, and anything over 12 characters keeps only its first 12.
        argumentos1[indice++] = new Holder(padLeft(laCuenta, 12).replace(" ", "0").getBytes());
        // Widths count characters before getBytes encodes them with the platform default charset.
        // A 35-character descripcion, for example, is sent as its first 30 characters.
        argumentos1[indice++] = new Holder(padLeft(descripcion, 30).getBytes());
        argumentos1[indice++] = new Holder(padLeft(nombre, 40).getBytes());
        argumentos1[indice++] = new Holder(padLeft(nif, 14).getBytes());
        argumentos1[indice++] = new Holder(padLeft("", 2).getBytes());      // siglaVia
        argumentos1[indice++] = new Holder(padLeft(calle, 40).getBytes());
        argumentos1[indice++] = new Holder(padLeft("", 5).getBytes());      // numeroVia
        argumentos1[indice++] = new Holder(padLeft(municipio, 30).getBytes());
        argumentos1[indice++] = new Holder(padLeft(provincia, 20).getBytes());
        argumentos1[indice++] = new Holder(padLeft(postal, 5).getBytes());
        argumentos1[indice++] = new Holder(padLeft("", 2).getBytes());      // pais
        argumentos1[indice++] = new Holder(padLeft("", 15).getBytes());     // telefono
        argumentos1[indice++] = new Holder(padLeft("", 15).getBytes());     // fax
        argumentos1[indice++] = new Holder(padLeft("", 60).getBytes());     // email
        argumentos1[indice++] = new Holder(padLeft("", 30).getBytes());     // contacto
        // Single-character flags like this keep only the first character of whatever was set.
        argumentos1[indice++] = new Holder(padLeft(cuentaCliente, 1).getBytes());
        argumentos1[indice++] = new Holder(padLeft(formaPago, 2).getBytes());
        argumentos1[indice++] = new Holder(padLeft("", 2).getBytes());      // diaPago1
        argumentos1[indice++] = new Holder(padLeft("", 2).getBytes());      // diaPago2
        argumentos1[indice++] = new Holder(padLeft("", 4).getBytes());      // banco
        argumentos1[indice++] = new Holder(padLeft("", 4).getBytes());      // sucursal
        argumentos1[indice++] = new Holder(padLeft("", 2).getBytes());      // digitoControl
        argumentos1[indice++] = new Holder(padLeft("", 10).getBytes());     // cuentaBancaria
        argumentos1[indice++] = new Holder(padLeft("", 34).getBytes());     // iban
        argumentos1[indice++] = new Holder(padLeft("", 11).getBytes());     // bic
        argumentos1[indice++] = new Holder(padLeft("", 1).getBytes());      // tipoIva
        argumentos1[indice++] = new Holder(padLeft("", 1).getBytes());      // tipoRetencion
        argumentos1[indice++] = new Holder(padLeft("", 12).getBytes());     // contrapartida
        argumentos1[indice++] = new Holder(padLeft("", 5).getBytes());      // descuento
        argumentos1[indice++] = new Holder(padLeft("", 15).getBytes());     // riesgo
        argumentos1[indice++] = new Holder(padLeft(omision, 1).getBytes());
        argumentos1[indice++] = new Holder(padLeft(tesoreria, 1).getBytes());
        // This value is not padded, so its width depends on fechaString returning six characters.
        argumentos1[indice++] = new Holder(fechaString(fechaAlta).getBytes());
        argumentos1[indice++] = new Holder(padLeft("", 6).getBytes());      // fechaBaja
        argumentos1[indice++] = new Holder(padLeft("", 60).getBytes());     // observaciones
    }

    // Right-aligns the text, filling with spaces on the left; longer text is not cut
    public String padRight(String inputString, int length) {
        return String.format("%1$" + length + "s", inputString);
    }

    // Left-aligns the text, filling with spaces on the right and cutting to the given length
    public String padLeft(String inputString, int length) {
        // substring never runs past the end because the formatted text always has at least length
        // characters: padLeft("abcdef", 4) gives abcd.
        return String.format("%1$-" + length + "s", inputString).substring(0, length);
    }

    public String fechaString(Date fechaUtil) {
        try {
            DateFormat formatter = new SimpleDateFormat("yyMMdd");
            return formatter.format(fechaUtil);
        } catch (Exception ex) {
            // Any formatting failure, such as a null date, yields six zeros so the field keeps its
            // width.
            return "000000";
        }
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

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public void setNivel(String nivel) {
        this.nivel = nivel;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setNif(String nif) {
        this.nif = nif;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

    public void setCuentaCliente(String cuentaCliente) {
        this.cuentaCliente = cuentaCliente;
    }

    public void setFormaPago(String formaPago) {
        this.formaPago = formaPago;
    }

    public void setOmision(String omision) {
        this.omision = omision;
    }

    public void setTesoreria(String tesoreria) {
        this.tesoreria = tesoreria;
    }

    public void setFechaAlta(Date fechaAlta) {
        this.fechaAlta = fechaAlta;
    }
}
