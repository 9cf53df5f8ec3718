/*
 * Expands an account code by inserting a three-character company segment after its first four
 * digits, or after its first three for a few group-4 prefixes. It then fixes the result to the
 * requested width. The inserted text depends on the leading digit and on specific prefixes, with
 * "000" used for groups 6 and 7 and for the listed exceptions.
 */
package cylalix.lk;

public class ConvCta01 {

    public static String convcta(String codigoEmpresa, int digitos, String cuenta) {
        String cta = "";
        // Both segments come from characters 3–4 of codigoEmpresa, which therefore needs at least
        // five characters. For example, "00012" gives ce "120" and c0 "012".
        String ce =    codigoEmpresa.substring(3,5) + "0";
        String c0 = "0" + codigoEmpresa.substring(3,5);
        // A non-digit first character throws NumberFormatException, and cuenta needs at least four
        // characters for the substring calls.
        int comienza = Integer.parseInt(cuenta.substring(0, 1));
        int fin;
        fin = cuenta.length();
        switch (comienza) {
            case 1:
                // For example, cuenta "5720001" with ce "120" becomes "5720120001".
                cta = cuenta.substring(0, 4) + ce + cuenta.substring(4, fin);
                int unos = Integer.parseInt(cuenta.substring(0, 4));
                switch (unos) {
                    case 1633: 
                        cta = cuenta.substring(0, 4) + "000" + cuenta.substring(4, fin);
                        break;
                }
                break;
            case 2:
                cta = cuenta.substring(0, 4) + ce + cuenta.substring(4, fin);
                int doses = Integer.parseInt(cuenta.substring(0, 4));
                switch (doses) {
                    case 2423:  
                        cta = cuenta.substring(0, 4) + "000" + cuenta.substring(4, fin);
                        break;
                }
                break;
            case 3:
                cta = cuenta.substring(0, 4) + ce + cuenta.substring(4, fin);
                break;
            case 4:
                cta = cuenta.substring(0, 4) + ce + cuenta.substring(4, fin);
                int cuatros = Integer.parseInt(cuenta.substring(0, 3));
                switch (cuatros) {
                    // For 400, 410, 430 and 440, c0 goes after three digits. For example,
                    // "4300015" becomes "430" + "012" + "0015".
                    case 400:
                        cta = cuatros + c0 + cuenta.substring(3, fin);
                        break;
                    case 410:
                        cta = cuatros + c0 + cuenta.substring(3, fin);
                        break;
                    case 430:
                        cta = cuatros + c0 + cuenta.substring(3, fin);
                        break;
                    case 403:
                        cta = cuenta.substring(0, 4) + "000" + cuenta.substring(4, fin);
                        break;
                    case 433:
                        cta = cuenta.substring(0, 4) + "000" + cuenta.substring(4, fin);
                        break;
                    case 440:
                        cta = cuatros + c0 + cuenta.substring(3, fin);
                        break;
                }
                break;
            case 5:
                cta = cuenta.substring(0, 4) + ce + cuenta.substring(4, fin);
                break;
            case 6:
                cta = cuenta.substring(0, 4) + "000" + cuenta.substring(4, fin);
                break;
            case 7:
                cta = cuenta.substring(0, 4) + "000" + cuenta.substring(4, fin);
                break;
            case 8:
                cta = cuenta.substring(0, 4) + ce + cuenta.substring(4, fin);
                break;
            case 9:
                cta = cuenta.substring(0, 4) + ce + cuenta.substring(4, fin);
                break;
            // A leading 0 leaves cta empty, so the padded result is all zeros.
            default:
                System.out.println("ERROR EN LA CUENTA");
                break;
        }
        // Pad or cut to the requested length, filling with zeros
        cta = String.format("%1$-" + digitos + "s", cta).substring(0, digitos).replace(" ", "0");
        return cta;
    }
}
