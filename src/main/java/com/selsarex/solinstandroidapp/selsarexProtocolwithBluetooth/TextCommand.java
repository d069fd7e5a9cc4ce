/*
 * Sends a plain-text command to the selected Bluetooth logger and returns its text reply. The
 * constructor ends the command with a newline and an EOF marker. sendTo uses the shared
 * SelsarexProtocol connection and polls the static Bluetooth.ReceiveBuffer until EOF appears. It
 * then feeds that buffer to parseReply and returns the text with the marker removed.
 */
package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

import android.util.Log;

import com.selsarex.solinstandroidapp.SelsarexApp;

import java.util.ArrayList;

public class TextCommand extends ProtocolCommand implements BluetoothCommInterface {

	private String cmdName;
	
	private byte[] txBuffer;

	private String replyString;

	private ArrayList<Byte> rxData = new ArrayList<Byte>();

	private boolean replyDone;

	private long timeoutThreshold;

	private Errors.ERROR error = Errors.ERROR.SUCCESS;
	
	public Bluetooth btConnection = null;

	public TextCommand(String command) {
		btConnection = new Bluetooth();
		btConnection.registerToBlueToothInterface(this);

		cmdName = command;
		String eolCharacter = "\n";
		// A command without the marker, say GET with a trailing space, is trimmed and becomes GET,
		// a newline and EOF.
		if(!command.contains("EOF")) {
			command = command.trim() + eolCharacter + "EOF";
		}
		txBuffer = command.getBytes();
 	}

	public char[] getTxBuffer() {
		char[] cmdBytes = new char[txBuffer.length];
		for (int i = 0; i < txBuffer.length; i++) {
			cmdBytes[i] = (char) (txBuffer[i] & 0xFF);
		}
		return cmdBytes;
	}

	@Override
	public char[] getRxBuffer() {
		char[] rxBytes = new char[rxData.size()];
		for (int i = 0; i < rxData.size(); i++) {
			rxBytes[i] = (char) (rxData.get(i) & 0xFF);
		}
		return rxBytes;

	}

	@Override
	public char[] getRxData() {
		// Text replies have no framing bytes, so the data is the raw buffer.
		return getRxBuffer();
	}

	public String sendTo() {

		rxData.clear();
		replyDone = false;
		error = Errors.ERROR.SUCCESS;
		SelsarexProtocol.textCmd = true;
		// The command goes over the shared SelsarexProtocol connection, not the instance created in
		// the constructor.
		btConnection = SelsarexProtocol.btConnection;
		btConnection.clearError();
		Thread mRegisterThread = new Thread();
		mRegisterThread.start();

        Log.d("Error:", ":" + btConnection.connectDevice(SelsarexApp.getSelectedBTLogger()));
		btConnection.sendwithReplyLength(txBuffer, txBuffer.length,1000);

		resetRxTimeout();

		try {
			// For up to 1000 ms, polling every 10 ms, the whole receive buffer is decoded as text
			// on each pass and handed to parseReply once it contains EOF.
			while (System.currentTimeMillis() < timeoutThreshold && rxData.isEmpty()) {
				replyString = new String(Bluetooth.ReceiveBuffer);
				if(replyString.contains("EOF")){
					parseReply(Bluetooth.ReceiveBuffer, Bluetooth.ReceiveBuffer.length);
					break;
				}
				Thread.sleep(10);
			}
			if (rxData.isEmpty()) {
				error = Errors.ERROR.LOGGER_COM_TIME_OUT;
			}
		} catch (InterruptedException e) {
			error = Errors.ERROR.LOGGER_COM_ERROR;
		}

		resetRxTimeout();

		try {
			// A second 1000 ms window waits until parseReply has seen a newline.
			while (System.currentTimeMillis() < timeoutThreshold && !replyDone) {
				Thread.sleep(10);
			}

			if (!replyDone) {
				error = Errors.ERROR.LOGGER_COM_ERROR;
			}

		} catch (InterruptedException e) {
			System.err.println(e.getMessage());
		}
		replyString = replyString.trim();
		// Drops the last four characters, the newline and EOF, so OK, newline, EOF yields OK.
		// Integer.max keeps a reply shorter than four characters from producing a negative index.
		replyString = replyString.substring(0, Integer.max(0, replyString.length()-4));

		return replyString;
	}

	private void resetRxTimeout() {
		timeoutThreshold = System.currentTimeMillis() + 1000;
	}

	public String getCommandName() {
		return cmdName;
	}

	@Override
	public boolean parseReply(byte[] buffer, int size) {

		for (int i = 0; i < size; i++) {
			rxData.add(buffer[i]);
		}

		if (rxData.contains((byte) '\n')) {
			replyDone = true;
		}
		// Returns true while no newline has arrived, and false once the reply is complete.
		return !replyDone;
	}
	
	/** Callback function **/
	public void blueToothCommandReply(Errors.ERROR errorType) {
	}

	@Override
	public Errors.ERROR getError() {
		return error;
	}
}
