/*
 * Stand-in for com.eaio.nativecall.Holder and the A3ECO DLLs (not the real library):
 * a value passed by reference to a DLL function. The stand-in writes into its byte array.
 */
package com.eaio.nativecall;

public class Holder {

    private final Object o;

    public Holder(Object o) {
        this.o = o;
    }

    public Object get() {
        return o;
    }
}
