package cn.zenvenix.video.tracker.util.codec;

/**
 * 提供基本的编码解码规则
 */
public abstract class BaseCodec {

	protected final int mode;

	private final int lineLength;

	protected BaseCodec(final int lineLength) {
		// mode is always 0, whatever lineLength is passed.
		this.mode = 0;
		this.lineLength = lineLength;
	}

	/**
	 * Ensures the context buffer has room for at least 4 more bytes,
	 * allocating it or doubling its size when needed.
	 */
	protected static byte[] ensureBuffer(CodecContext context) {
		// The buffer grows when fewer than 4 bytes are free after pos; with 8192 bytes and pos
		// 8190 it doubles to 16384, keeping its contents and both positions.
		if (context.buffer == null
				|| context.buffer.length < context.pos + 4) {
			byte[] b;
			if (null == context.buffer) {
				// Only the first allocation resets pos and readPos to 0.
				context.buffer = new byte[8192];
				context.pos = 0;
				context.readPos = 0;
			} else {
				b = new byte[context.buffer.length << 1];
				System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
				context.buffer = b;
			}
		}
		return context.buffer;
	}

	/**
	 * encode or decode a byte array
	 * @param in input byte array
	 * @param inPos input byte array read position
	 * @param inAvail input byte array read size
	 * @param context encode or decode context
	 */
	abstract void process(byte[] in, int inPos, int inAvail, CodecContext context);

	/**
	 * check a single byte value
	 */
	protected abstract boolean isValidByte(byte octet);

	/**
	 * Tests whether the given byte array contains the pad character '=' or a byte
	 * accepted by {@link #isValidByte(byte)}.
	 * @param arrayOctet byte array to test
	 * @return {@code true} if such a byte is found; {@code false} if none is found
	 *         or the array is {@code null}
	 **/
	protected final boolean containsPadOrInvalid(final byte[] arrayOctet) {
		// A null array yields false rather than throwing.
		if (arrayOctet == null) {
			return false;
		}
		for (final byte octet : arrayOctet) {
			// 61 is '='
			if (61 == octet || isValidByte(octet)) {
				return true;
			}
		}
		return false;
	}
}
