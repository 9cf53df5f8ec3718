/*
 * Checks Spanish tax identifiers by recomputing their control character: isNifValido handles
 * personal numbers, including those starting with X, Y or Z, and isCifValido handles company
 * codes. Both methods are static, trim and upper-case the input, and return false instead of
 * throwing on null, empty or malformed text.
 */
package cylalix.lk;

/**
 * Clase de validación de NIF y CIF
 *
 */
public class ValidarDO {

    // permite comprobar el NIF
    public static boolean isNifValido(String elNif) {
        if ( (elNif == null) || (elNif.equals(""))) {
            return false;
        } else {
            String nif = elNif.trim().toUpperCase();
            String letras = "TRWAGMYFPDXBNJZSQVHLCKE";
            int valor;
            try {
                // X, Y and Z stand for a leading 0, 1 and 2, hence the added 10000000 and
                // 20000000. The characters between the first and the last form the number, and any
                // parse error is caught and returns false.
                if (nif.startsWith("X")) {
                    valor = Integer.parseInt(nif.substring(1, nif.length() - 1));
                } else if (nif.startsWith("Y")) {
                    valor = 10000000 + Integer.parseInt(nif.substring(1, nif.length() - 1));
                } else if (nif.startsWith("Z")) {
                    valor = 20000000 + Integer.parseInt(nif.substring(1, nif.length() - 1));
                } else {
                    valor = Integer.parseInt(nif.substring(0, nif.length() - 1));
                }
                // The last character must be the letter at valor mod 23: for "12345678Z", 12345678
                // mod 23 is 14, and letras has Z at index 14.
                if (!nif.endsWith("" + letras.charAt(valor % 23))) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception ex) {
                return false;
            }
        }
    }

    // permite comprobar el CIF
    public static boolean isCifValido(String elCif) {
        if ( (elCif == null) || (elCif.equals(""))) {
            return false;
        } else {
            String cif = elCif.trim().toUpperCase();
            String letras = "ABCDEFGHJKLMNPQRSUVW";
            String letraControlCIF = "0123456789";
            String letraSociedadNumerica = "KLMNPQRSW";
            // Exactly nine characters are required: a letter from letras, seven digits and a
            // control character.
            if (cif.length() != 9) {
                return false;
            }
            if ( (cif.matches("[^A-Za-z0-9]")) || (letras.indexOf(cif.substring(0, 1)) < 0)) {
                return false;
            }
            if (Character.isDigit(cif.charAt(0))) {
                return false;
            }
            for (int digito = 1; digito < cif.length() - 1; digito++) {
                if (!Character.isDigit(cif.charAt(digito))) {
                    return false;
                }
            }
            // Digits at positions 2, 4 and 6 are added as they are. Those at 1, 3, 5 and 7 are
            // doubled, and a two-digit product adds its own digits, so 7 gives 14 and adds 5.
            int suma = Integer.parseInt(cif.substring(2, 3)) + Integer.parseInt(cif.substring(4, 5)) + Integer.parseInt(cif.substring(6, 7));
            for (int contador = 1; contador < 8; contador += 2) {
                int temporal = Integer.parseInt(cif.substring(contador, contador + 1)) * 2;
                if (temporal < 10) {
                    suma += temporal;
                } else {
                    String cadenaTemporal = String.valueOf(temporal);
                    suma += Integer.parseInt(cadenaTemporal.substring(0, 1)) + Integer.parseInt(cadenaTemporal.substring(1, 2));
                }
            }
            // For "B12345674": 2+4+6 = 12, the doubled digits give 2+6+1+5 = 14, the total is 26,
            // and cc = (10-6)%10 = 4, which matches the final 4.
            int cc = (10 - suma % 10) % 10;
            // Types listed in letraSociedadNumerica need a letter: cc 0 counts as 10, and adding
            // 64 maps 1 to 10 onto A to J, so "P1234567D" is valid. Other types need the digit cc.
            if (letraSociedadNumerica.indexOf(cif.substring(0, 1)) >= 0) {
                byte[] ascii = new byte[1];
                if (cc == 0) {
                    cc = 10;
                }
                cc += 64;
                ascii[0] = Integer.valueOf(cc).byteValue();
                if (cif.substring(8, 9).equals(new String(ascii))) {
                    return true;
                }
            } else {
                if (cc == letraControlCIF.indexOf(cif.substring(8, 9))) {
                    return true;
                }
            }
            return false;
        }
    }
}
