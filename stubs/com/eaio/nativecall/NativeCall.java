/*
 * Stand-in for com.eaio.nativecall.NativeCall and the A3ECO DLLs (not the real library):
 * this machine has no Windows and no A3ECO. See A3ECO.java for what the DLL functions do here.
 */
package com.eaio.nativecall;

import java.io.IOException;

public class NativeCall {

    public static void init() throws IOException {
        // Nada que cargar: las funciones de A3 las hace A3ECO en Java
    }
}
