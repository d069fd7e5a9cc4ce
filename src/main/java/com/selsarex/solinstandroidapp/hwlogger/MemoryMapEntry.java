/*
 * Holds an immutable address and size pair for one memory map field.
 */
package com.selsarex.solinstandroidapp.hwlogger;

public class MemoryMapEntry {
	
    private int mAddr;
    private int mLen;

    public MemoryMapEntry(int address, int size) {
        mAddr = address;
        mLen = size;
    }

	public int addr(){
		return mAddr;
	}
	
	public int size(){
		return mLen;
	}
	

}
