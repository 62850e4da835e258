/*
 * Contract for a request-and-reply byte link: send a frame, read the reply, close, and report its
 * settings.
 */
package com.gc5.iSMA_IO.comm;

import com.gc5.iSMA_IO.models.CommunicationParametersModel;

import java.io.IOException;

public interface BasicComm {
	public boolean write(byte[] b);

	public byte[] receive() throws IOException;

	public void close();

	public CommunicationParametersModel getCommunicationModel();
}
