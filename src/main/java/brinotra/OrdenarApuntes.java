/*
 * Orders ApuntesVirtuales entries so that accounts whose first two characters are 43, 40 or 41
 * come before all others. Within each group, entries are sorted by descending absolute value of
 * debe plus haber.
 */
package brinotra;

import java.util.Comparator;

public class OrdenarApuntes implements Comparator 
{
    @Override
    public int compare(Object o1, Object o2) 
    {
        // Both arguments must be ApuntesVirtuales and each cuenta must have at least two
        // characters, otherwise the cast or substring throws.
        ApuntesVirtuales ord1 = (ApuntesVirtuales)o1;
        ApuntesVirtuales ord2 = (ApuntesVirtuales)o2;

        if (ord1.getCuenta().substring(0,2).equalsIgnoreCase("43") || ord1.getCuenta().substring(0,2).equalsIgnoreCase("40") || ord1.getCuenta().substring(0,2).equalsIgnoreCase("41"))
        {
            if (ord2.getCuenta().substring(0,2).equalsIgnoreCase("43") || ord2.getCuenta().substring(0,2).equalsIgnoreCase("40") || ord2.getCuenta().substring(0,2).equalsIgnoreCase("41"))
            {
                // The arguments are swapped to sort in descending order: amounts 100 and 300 give
                // compare(300,100)=1, so 300 sorts first.
                return Double.compare (Math.abs(ord2.getDebe()+ord2.getHaber()),Math.abs(ord1.getDebe()+ord1.getHaber()));
            }
            // For example, "430001" against "572000" returns -1 whatever the amounts.
            return -1;
        }
        if (ord2.getCuenta().substring(0,2).equalsIgnoreCase("43") || ord2.getCuenta().substring(0,2).equalsIgnoreCase("40") || ord2.getCuenta().substring(0,2).equalsIgnoreCase("41"))
        {
            return 1;
        }
          
        return Double.compare (Math.abs(ord2.getDebe()+ord2.getHaber()),Math.abs(ord1.getDebe()+ord1.getHaber()));
    }        
}
