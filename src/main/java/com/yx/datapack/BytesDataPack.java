/*
 * A DataPack whose bytes are supplied by the caller rather than derived. It is marked ready at
 * construction, the setters store the arrays as given, and the text is the encrypted bytes decoded
 * with the platform default charset.
 */
package com.yx.datapack;

public class BytesDataPack extends DataPack {
	private byte[] encodedBytes = null;

	private byte[] encryptedBytes = null;
	private String text = "";

	public BytesDataPack() {
		ready = true;
	}

	public void setEncryptedBytes(byte[] data) {
		this.encryptedBytes = data;
		this.text = new String(encryptedBytes);
	}

	public void setEncodedBytes(byte[] data) {
		this.encodedBytes = data;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public byte[] getEncodedBytes() {
		return encodedBytes;
	}

	@Override
	public byte[] getEncryptedBytes() {
		return encryptedBytes;
	}

	@Override
	public int getEncodedLength() {
		return this.getEncodedBytes() == null ? 0 : getEncodedBytes().length;
	}

	@Override
	public int getEncryptedLength() {
		return getEncryptedBytes() == null ? 0 : getEncryptedBytes().length;
	}
}
