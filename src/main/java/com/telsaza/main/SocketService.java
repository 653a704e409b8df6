/*
 * Owns the server socket for the app. Three receivers turn send, connect and disconnect broadcasts
 * into calls on this service, and startReader runs SocketReaderTask on a daemon thread. send
 * frames each message as a 4-byte length followed by the UTF-8 text wrapped with serverId.
 * disconnect tears the connection down and reports the reason on the error action. The static
 * running flag is read by activities before they send.
 */
package com.telsaza.main;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.TextWrapper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class SocketService extends Service {
	@SuppressWarnings("unused")
	private static final String className = SocketService.class.getName();
	Thread thread;

	BroadcastReceiver sendReceiver = new SocketMessageReceiver(this);
	BroadcastReceiver connectReceiver = new SocketConnectReceiver(this);
	BroadcastReceiver disconnectReceiver = new SocketStatusReceiver(this);

	public Context context;
	Socket socket;

	DataInputStream input;
	OutputStream output;
	/**
	 * Static and shared with activities such as RealShop. disconnect sets it false.
	 */
	public static Boolean running = false;

	// A short "00000111O...O<id>" reply sets the id and is replaced by a wrapped confirmation
	static String handleHandshake(SocketService service, String reply) {
		if (reply.length() <= 50) {
			String[] fields = reply.split("O");
			// The reply must split into exactly three fields. "00000111OxO42" sets serverId to 42;
			// a non-numeric third field makes parseInt throw out of this method. Longer or other
			// replies pass through unchanged.
			if (fields.length == 3 && fields[0].equals("00000111")) {
				service.serverId = Integer.parseInt(fields[2]);
				reply = TextWrapper.wrap("Connection ok", service.serverId);
			}
		}
		return reply;
	}

	public final void startReader() {
		thread = new Thread(new SocketReaderTask(this));
		// As a daemon, the reader thread does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Stays 0 until a handshake reply sets it. Every outgoing message is wrapped with it.
	 */
	int serverId = 0;

	public final void send(final String message) {
		if (socket != null) { 
			try {
				byte[] data = TextWrapper.wrap(message, serverId)
						.getBytes("UTF-8");
				int length = data.length;
				// length prefix is written as 4 bytes, least significant first
				byte[] bigEndianLength = new byte[4];
				for (int i = 0; i < 4; i++) {
					// Example: 300 bytes is 0x0000012C. The first loop gives 00 00 01 2C, and the
					// second reverses it into the prefix 2C 01 00 00.
					bigEndianLength[4 - i - 1] = (byte) ((length >> (i * 8)) & 0xff);
				}
				byte[] lengthPrefix = new byte[4];
				for (int i = 0; i < 4; i++) {
					lengthPrefix[i] = bigEndianLength[4 - i - 1];
				}
				this.output.write(lengthPrefix);
				this.output.write(data);
				this.output.flush();
			} catch (IOException e) {
				// Any write failure drops the whole connection instead of retrying.
				disconnect("Соединение потеряно");
			}
		}
	}

	/**
	 * Each close is guarded separately so one failure does not skip the rest. The fields are
	 * nulled so send becomes a no-op. The reason is broadcast on the error action, which screens
	 * turn into a toast and a return to Auth.
	 */
	public final void disconnect(final String reason) {
		// Both flags are cleared before the streams close, so callers stop treating the session as
		// live.
		GamePrefs.authorized=false;
		running = false;
		if (this.input != null)
			try {
				this.input.close();
			} catch (Exception e) {
			}
		if (this.output != null)
			try {
				this.output.close();
			} catch (Exception e) {
			}
		try {
			if (socket != null)
				this.socket.close();
		} catch (IOException e) {
		}

		socket = null;
		this.input = null;
		this.output = null;
		this.thread = null;

		BroadcastActions.sendError(this, reason);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The receivers are registered in onCreate, so broadcasts reach the service only after it
		// is created.
		registerReceiver(sendReceiver, new IntentFilter(BroadcastActions.messageAction));
		registerReceiver(connectReceiver, new IntentFilter(BroadcastActions.connectAction));
		registerReceiver(disconnectReceiver, new IntentFilter(BroadcastActions.disconnectAction));
		context = this;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(sendReceiver);
		unregisterReceiver(connectReceiver);
		unregisterReceiver(disconnectReceiver);
		super.onDestroy();
	}
}
