/*
 * Stand-in for com.eaio.nativecall.VoidCall and the A3ECO DLLs (not the real library):
 * a call to function "function" of the DLL "dll" (<A3 folder>\<library>), carried out by A3ECO.
 */
package com.eaio.nativecall;

public class VoidCall {

    private final String dll;
    private final String function;

    public VoidCall(String dll, String function) {
        this.dll = dll;
        this.function = function;
    }

    public void executeCall(Object[] args) {
        A3ECO.llamar(dll, function, args);
    }

    public void destroy() {
    }
}
