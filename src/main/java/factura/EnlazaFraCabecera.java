/*
 * Holds one invoice header: identifying data, dates, accounts, three numbered sets of base, cuota
 * and percentage amounts, the total and the list of EnlazaFraLineas. Every field starts with a
 * default, so a caller only sets what differs; EnlazaFra reads the total and hands the whole
 * object to EnlazaImportador. Accessors store and return references exactly as given, with no
 * copying or checks.
 */
package factura;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EnlazaFraCabecera {

        /**
         * These three fields have package access, so other classes in factura can read or change
         * them without the accessors.
         */
        String codigoEmpresa="07777";
    int actividad=101;
    int ejercicio=2019;
    private  String tipoOpercion="RECIBIDA";
    private  String numeroFactura="34567";
    private  String refInterna="fra34567";
    /**
     * Each Date default is the instant the header object is created.
     */
    private  Date fechaFra=new Date();
    /**
     * cifFact and cuenta start with the same value; setting one does not change the other.
     */
    private  String cifFact="A26106013";
    private  String nombreFact="NOMBRE FACTURA";
    
    private  Date fecha = new Date();
    private  Date fechaApunte = new Date();
    private  Date fechaNueva = new Date();
    private  String cuenta="A26106013";
    /**
     * This default applies whenever setContra is never called, as in every invoice built by main.
     */
    private  String contra="60000000";
    
    /**
     * contra1 and contra2 default to empty strings rather than null.
     */
    private  String contra1="";
    private  String contra2="";
    private  String descripcion="LA DESCRIPCION";
    private  String departamentoAnalic="01";
    private  String documento="DOC";
    /**
     * Sample default for the first set: 54.99 at 21 percent gives 11.5479, stored as cuotaIVA1
     * 11.55. The class never derives one value from another; each is stored as set.
     */
    private  Double baseIVA1=54.99;
    private  Double cuotaIVA1=11.55;
    /**
     * Sets 2 and 3 and all REC and RET values default to zero.
     */
    private  Double cuotaREC1=0d;
    private  Double cuotaRET1=0d;
    private  Double porIVA1=21d;
    private  Double porREC1=0d;
    private  Double porRET1=0d;
    private  Double baseIVA2=0d;
    private  Double cuotaIVA2=0d;
    private  Double cuotaREC2=0d;
    private  Double cuotaRET2=0d;
    private  Double porIVA2=0d;
    private  Double porREC2=0d;
    private  Double porRET2=0d;
    private  Double baseIVA3=0d;
    private  Double cuotaIVA3=0d;
    private  Double cuotaREC3=0d;
    private  Double cuotaRET3=0d;
    private  Double porIVA3=0d;
    private  Double porREC3=0d;
    private  Double porRET3=0d;
    /**
     * A zero total makes EnlazaFra.acurrar return false, so a header left at this default never
     * counts as processed.
     */
    private  Double totalFra=0d;
    /**
     * Defaults to 0; the sample callers set it to the character count of their account strings, 8
     * or 9.
     */
    private  int digitosPC=0;
    private  int operacionIVA=0;
    private boolean detalle=false;
    /**
     * Created once per header and replaced only through setlEfl.
     */
    private List<EnlazaFraLineas> lEfl= new ArrayList<>();

    public String getCodigoEmpresa() {
        return codigoEmpresa;
    }

    public void setCodigoEmpresa(String codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }

    public int getActividad() {
        return actividad;
    }

    public void setActividad(int actividad) {
        this.actividad = actividad;
    }

    public int getEjercicio() {
        return ejercicio;
    }

    public void setEjercicio(int ejercicio) {
        this.ejercicio = ejercicio;
    }

    
    public String getTipoOpercion() {
        return tipoOpercion;
    }

    /**
     * tipoOpercion is a free string with no check; the default is "RECIBIDA" and main sets
     * "EMITIDA".
     */
    public void setTipoOpercion(String tipoOpercion) {
        this.tipoOpercion = tipoOpercion;
    }

    public String getNumeroFactura() {
        return numeroFactura;
    }

    public void setNumeroFactura(String numeroFactura) {
        this.numeroFactura = numeroFactura;
    }

    public String getRefInterna() {
        return refInterna;
    }

    public void setRefInterna(String refInterna) {
        this.refInterna = refInterna;
    }

    public Date getFechaFra() {
        return fechaFra;
    }

    public void setFechaFra(Date fechaFra) {
        this.fechaFra = fechaFra;
    }

    public String getCifFact() {
        return cifFact;
    }

    public void setCifFact(String cifFact) {
        this.cifFact = cifFact;
    }

    public String getNombreFact() {
        return nombreFact;
    }

    public void setNombreFact(String nombreFact) {
        this.nombreFact = nombreFact;
    }

    /**
     * Date getters return the stored object itself, so changing it through the returned reference
     * alters the header.
     */
    public Date getFecha() {
        return fecha;
    }

    /**
     * Stores the caller's Date; main passes the same Date to setFecha and setFechaApunte, so both
     * fields share one object.
     */
    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public Date getFechaApunte() {
        return fechaApunte;
    }

    public void setFechaApunte(Date fechaApunte) {
        this.fechaApunte = fechaApunte;
    }

    public Date getFechaNueva() {
        return fechaNueva;
    }

    public void setFechaNueva(Date fechaNueva) {
        this.fechaNueva = fechaNueva;
    }

    public String getCuenta() {
        return cuenta;
    }

    public void setCuenta(String cuenta) {
        this.cuenta = cuenta;
    }

    public String getContra() {
        return contra;
    }

    public void setContra(String contra) {
        this.contra = contra;
    }

    public String getContra1() {
        return contra1;
    }

    public void setContra1(String contra1) {
        this.contra1 = contra1;
    }

    public String getContra2() {
        return contra2;
    }

    public void setContra2(String contra2) {
        this.contra2 = contra2;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDepartamentoAnalic() {
        return departamentoAnalic;
    }

    public void setDepartamentoAnalic(String departamentoAnalic) {
        this.departamentoAnalic = departamentoAnalic;
    }

    /**
     * Getters of the numbered sets return the boxed value, which is null if a setter was given
     * null.
     */
    public Double getBaseIVA1() {
        return baseIVA1;
    }

    public void setBaseIVA1(Double baseIVA1) {
        this.baseIVA1 = baseIVA1;
    }

    public Double getCuotaIVA1() {
        return cuotaIVA1;
    }

    public void setCuotaIVA1(Double cuotaIVA1) {
        this.cuotaIVA1 = cuotaIVA1;
    }

    public Double getCuotaREC1() {
        return cuotaREC1;
    }

    public void setCuotaREC1(Double cuotaREC1) {
        this.cuotaREC1 = cuotaREC1;
    }

    public Double getCuotaRET1() {
        return cuotaRET1;
    }

    public void setCuotaRET1(Double cuotaRET1) {
        this.cuotaRET1 = cuotaRET1;
    }

    public Double getPorIVA1() {
        return porIVA1;
    }

    public void setPorIVA1(Double porIVA1) {
        this.porIVA1 = porIVA1;
    }

    public Double getPorREC1() {
        return porREC1;
    }

    public void setPorREC1(Double porREC1) {
        this.porREC1 = porREC1;
    }

    public Double getPorRET1() {
        return porRET1;
    }

    public void setPorRET1(Double porRET1) {
        this.porRET1 = porRET1;
    }

    public Double getBaseIVA2() {
        return baseIVA2;
    }

    public void setBaseIVA2(Double baseIVA2) {
        this.baseIVA2 = baseIVA2;
    }

    public Double getCuotaIVA2() {
        return cuotaIVA2;
    }

    public void setCuotaIVA2(Double cuotaIVA2) {
        this.cuotaIVA2 = cuotaIVA2;
    }

    public Double getCuotaREC2() {
        return cuotaREC2;
    }

    public void setCuotaREC2(Double cuotaREC2) {
        this.cuotaREC2 = cuotaREC2;
    }

    public Double getCuotaRET2() {
        return cuotaRET2;
    }

    public void setCuotaRET2(Double cuotaRET2) {
        this.cuotaRET2 = cuotaRET2;
    }

    public Double getPorIVA2() {
        return porIVA2;
    }

    public void setPorIVA2(Double porIVA2) {
        this.porIVA2 = porIVA2;
    }

    public Double getPorREC2() {
        return porREC2;
    }

    public void setPorREC2(Double porREC2) {
        this.porREC2 = porREC2;
    }

    public Double getPorRET2() {
        return porRET2;
    }

    public void setPorRET2(Double porRET2) {
        this.porRET2 = porRET2;
    }

    public Double getBaseIVA3() {
        return baseIVA3;
    }

    public void setBaseIVA3(Double baseIVA3) {
        this.baseIVA3 = baseIVA3;
    }

    public Double getCuotaIVA3() {
        return cuotaIVA3;
    }

    public void setCuotaIVA3(Double cuotaIVA3) {
        this.cuotaIVA3 = cuotaIVA3;
    }

    public Double getCuotaREC3() {
        return cuotaREC3;
    }

    public void setCuotaREC3(Double cuotaREC3) {
        this.cuotaREC3 = cuotaREC3;
    }

    public Double getCuotaRET3() {
        return cuotaRET3;
    }

    public void setCuotaRET3(Double cuotaRET3) {
        this.cuotaRET3 = cuotaRET3;
    }

    public Double getPorIVA3() {
        return porIVA3;
    }

    public void setPorIVA3(Double porIVA3) {
        this.porIVA3 = porIVA3;
    }

    public Double getPorREC3() {
        return porREC3;
    }

    public void setPorREC3(Double porREC3) {
        this.porREC3 = porREC3;
    }

    public Double getPorRET3() {
        return porRET3;
    }

    public void setPorRET3(Double porRET3) {
        this.porRET3 = porRET3;
    }

    public int getDigitosPC() {
        return digitosPC;
    }

    public void setDigitosPC(int digitosPC) {
        this.digitosPC = digitosPC;
    }

    public int getOperacionIVA() {
        return operacionIVA;
    }

    public void setOperacionIVA(int operacionIVA) {
        this.operacionIVA = operacionIVA;
    }

    /**
     * Returns the live list, not a copy: callers add lines through it, as main does for each
     * invoice.
     */
    public List<EnlazaFraLineas> getlEfl() {
        return lEfl;
    }

    /**
     * Replaces the list reference with the caller's list, so later changes by either side are seen
     * by both; null is accepted and then returned by getlEfl.
     */
    public void setlEfl(List<EnlazaFraLineas> lEfl) {
        this.lEfl = lEfl;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    /**
     * Returns the boxed total; if it was set to null, unboxing in the zero comparison of
     * EnlazaFra.acurrar throws NullPointerException.
     */
    public Double getTotalFra() {
        return totalFra;
    }

    /**
     * Any Double is accepted, including null and negative values such as the -370.26 used by main.
     */
    public void setTotalFra(Double totalFra) {
        this.totalFra = totalFra;
    }

    public boolean isDetalle() {
        return detalle;
    }

    public void setDetalle(boolean detalle) {
        this.detalle = detalle;
    }

}
