/*
 * Abstract contract for one command: its name, its target, its send and reply buffers, reply
 * parsing with a byte count, and its error state.
 */
package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

public abstract class ProtocolCommand {

		public abstract String getCommandName();
		public abstract boolean parseReply(byte[] reply, int rxSize);
		public abstract String sendTo();
		public abstract Errors.ERROR getError();
		public abstract char[] getTxBuffer();
		public abstract char[] getRxBuffer();
		public abstract char[] getRxData();
		
}
