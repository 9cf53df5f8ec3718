/*
 * Holds one entry to be processed as a mutable bean: its date, the debe and haber amounts,
 * account, description, document number, tipo and clase, importe with its baseiva, importeiva,
 * importerec and importeret amounts and their poriva, porrec and porret rates, the tieneiva flag,
 * department, analytic code and the tipoIMU and tipoDoH codes. Each getter and setter stores or
 * returns its value unchanged, with no checks and no link between fields, so setting baseiva or
 * poriva does not recompute importeiva. The constructor fills every field, so no getter returns
 * null until a caller stores one.
 */
package brinotra;

import java.util.Date;

/**
 *
 * Apuntes que se procesarán 
 */

public class ApuntesVirtuales {
    
    // datos del apunte
    private Date fecha;
    /**
     * Primitive doubles, so these two can never be null and start at 0.0, unlike the boxed Double
     * amounts below.
     */
    private double debe;
    private double haber;
    private String cuenta;
    private String descrip;
    private String numdoc;
    private String tipo;
    private String clase;
    /**
     * Boxed Double fields: the constructor sets them to 0.0, but a setter can store null, and
     * unboxing that null into a double throws NullPointerException.
     */
    private Double importe;
    private Double baseiva;
    private Double importeiva;
    private Double importerec;
    private Double importeret;
    private Double poriva;
    private Double porrec;
    private Double porret;
    private Boolean tieneiva;
    private String departamento;
    // para conocer y asignar base a esta linea donde buscar
    private String refBase;
    private int qBase; // es base o iva
    // operacion en el Iva
    private int operIva;
    private String analitica;
    private String tipoIMU;
    private String tipoDoH;
    
    public String getAnalitica() {
        return analitica;
    }
    
    public void setAnalitica(String analitica) {
        this.analitica = analitica;
    }
    
    public String getClase() {
        return clase;
    }
    
    public void setClase(String clase) {
        this.clase = clase;
    }
    
    public String getCuenta() {
        return cuenta;
    }
    
    public void setCuenta(String cuenta) {
        this.cuenta = cuenta;
    }
    
    public double getDebe() {
        return debe;
    }
    
    public void setDebe(double debe) {
        this.debe = debe;
    }
    
    public String getDepartamento() {
        return departamento;
    }
    
    public void setDepartamento(String departamento) {
        this.departamento = departamento;
    }
    
    public String getDescrip() {
        return descrip;
    }
    
    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }
    
    /**
     * Returns the stored Date object itself, so a caller that changes it also changes this entry's
     * date.
     */
    public Date getFecha() {
        return fecha;
    }
    
    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }
    
    public double getHaber() {
        return haber;
    }
    
    public void setHaber(double haber) {
        this.haber = haber;
    }
    
    public Double getImporte() {
        return importe;
    }
    
    public void setImporte(Double importe) {
        this.importe = importe;
    }
    
    public Double getBaseiva() {
        return baseiva;
    }
    
    public void setBaseiva(Double baseiva) {
        this.baseiva = baseiva;
    }
    
    public Double getImporteiva() {
        return importeiva;
    }
    
    public void setImporteiva(Double importeiva) {
        this.importeiva = importeiva;
    }
    
    public Double getImporterec() {
        return importerec;
    }
    
    public void setImporterec(Double importerec) {
        this.importerec = importerec;
    }
    
    public Double getImporteret() {
        return importeret;
    }
    
    public void setImporteret(Double importeret) {
        this.importeret = importeret;
    }
    
    public String getNumdoc() {
        return numdoc;
    }
    
    public void setNumdoc(String numdoc) {
        this.numdoc = numdoc;
    }
    
    public int getOperIva() {
        return operIva;
    }
    
    public void setOperIva(int operIva) {
        this.operIva = operIva;
    }
    
    public Double getPoriva() {
        return poriva;
    }
    
    public void setPoriva(Double poriva) {
        this.poriva = poriva;
    }
    
    public Double getPorrec() {
        return porrec;
    }
    
    public void setPorrec(Double porrec) {
        this.porrec = porrec;
    }
    
    public Double getPorret() {
        return porret;
    }
    
    public void setPorret(Double porret) {
        this.porret = porret;
    }
    
    public int getqBase() {
        return qBase;
    }
    
    public void setqBase(int qBase) {
        this.qBase = qBase;
    }
    
    public String getRefBase() {
        return refBase;
    }
    
    public void setRefBase(String refBase) {
        this.refBase = refBase;
    }
    
    /**
     * Returns the Boolean as stored, so a null set through setTieneiva makes an if test on this
     * result throw NullPointerException.
     */
    public Boolean getTieneiva() {
        return tieneiva;
    }
    
    public void setTieneiva(Boolean tieneiva) {
        this.tieneiva = tieneiva;
    }
    
    public String getTipo() {
        return tipo;
    }
    
    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
    
    public String getTipoDoH() {
        return tipoDoH;
    }
    
    public void setTipoDoH(String tipoDoH) {
        this.tipoDoH = tipoDoH;
    }
    
    public String getTipoIMU() {
        return tipoIMU;
    }
    
    public void setTipoIMU(String tipoIMU) {
        this.tipoIMU = tipoIMU;
    }
    
    // constructor
    public ApuntesVirtuales() {
        // The date defaults to the moment the object is built, including the time of day, rather
        // than to null or a fixed date.
        this.fecha = new Date(); 
        this.debe       =0.00;
        this.haber      =0.00;
        // Empty strings rather than null, so callers can call length, trim or equals on any text
        // field of a fresh entry.
        this.cuenta     ="";
        this.descrip    ="";
        this.numdoc     ="";
        this.tipo       ="";
        this.clase      ="";
        this.importe    =0.00;
        this.baseiva    =0.00;
        this.importeiva =0.00;
        this.importerec =0.00;
        this.importeret =0.00;
        this.poriva     =0.00;
        this.porrec     =0.00;
        this.porret     =0.00;
        this.tieneiva   =false;
        this.departamento   ="";
        this.refBase    ="";
        // qBase and operIva start at 0, the value Java already gives an int field, and are set
        // here explicitly like the rest.
        this.qBase      =0;
        this.operIva    =0;
        this.analitica  ="";
        this.tipoIMU    ="";
        this.tipoDoH    ="";
        
    }
    
}
