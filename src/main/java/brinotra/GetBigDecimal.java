/*
 * Converts any object to a BigDecimal rounded half-up to two decimals, and returns null for null
 * input, unsupported types or non-numeric strings.
 */
package brinotra;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public class GetBigDecimal {
 
  public static BigDecimal gbd( Object value ) {
    BigDecimal ret = null;
    if( value != null ) {
      if( value instanceof BigDecimal ) {
        ret = ((BigDecimal) value).setScale(2, RoundingMode.HALF_UP);
      }else if( value instanceof String) {
          // si no se pasa un numero devuelve NULL
          if (((String)value).trim().length()==0 ) {
              // A blank string yields zero with scale 0, not the scale 2 that the other branches
              // give.
              ret = new BigDecimal(0);
          } else if( isNumeric((String) value) ) {
              ret = new BigDecimal(((String) value).trim()).setScale(2, RoundingMode.HALF_UP);
          } else {
              ret = null;
          }
      }else if( value instanceof BigInteger ) {
        ret = new BigDecimal( (BigInteger) value ).setScale(2, RoundingMode.HALF_UP);
      }else if( value instanceof Number ) {
        // Other Number types go through doubleValue and BigDecimal.valueOf, which uses the
        // double's shortest decimal form, so 2.675 becomes 2.68.
        ret = BigDecimal.valueOf( ((Number)value).doubleValue() ).setScale(2, RoundingMode.HALF_UP);
      }else {
        ret = null;
      }
    }
    return ret;
  }
  private static boolean isNumeric(String cadena){
	try {
		new BigDecimal(cadena.trim());
		return true;
	} catch (NumberFormatException nfe){
		return false;
	} 
  }
}
