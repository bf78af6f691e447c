/*
 * Selector loop that reads readable socket channels, decodes the bytes as UTF-8 and appends the
 * text to the connection manager's packet reader, waking a thread waiting on it. Bytes of a
 * character cut off at the end of a read stay in pendingBuffer for the next read. After any read
 * or selection error failed is set, and the loop then repeats without selecting until failed is
 * cleared or running is set false.
 */
package com.sellavan.futures.net;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.util.Set;

import com.sellavan.common.MiscUtils;

/**
 * 循环处理读事件，并分发到读线程进行处理
 *
 */
public final class SocketReadThread extends Thread {
    /**
     * 该标志位表示线程中的循环是否处于执行状态
     */
    boolean running;

    /**
     * 表示connection是否处于错误状态
     */
    boolean failed;

    /**
     * Holds the bytes of a character that is not yet complete at the end of a read
     */
    private final ByteBuffer pendingBuffer = ByteBuffer.allocate(1024);

    public SocketReadThread() {
        super();

        running = true;
        failed = false;
    }

    @Override
    public final void run() {
        while (running) {
            boolean iterationFailed = false;

            if (!failed) {
                try {
                    Selector selector = SocketConnection.getInstance().getSelector();

                    if (selector != null) {
                        // select blocks until a key is ready; a closed selector or a select
                        // returning 0 makes SocketConnection reopen the selector.
                        if (selector.isOpen() && selector.select() > 0) {
                            Set<SelectionKey> selectedKeys = selector.selectedKeys();

                            for (SelectionKey key : selectedKeys) {
                                if (key.isReadable()) {
                                    SocketChannel channel = (SocketChannel) key.channel();
                                    boolean readFailed = false;
                                    int readBytes = 0;
                                    // Every key shares this one buffer, which after compact holds
                                    // any leftover partial-character bytes from position 0.
                                    ByteBuffer readBuffer = pendingBuffer;

                                    try {
                                        if (channel.isOpen())
                                            readBytes = channel.read(readBuffer);
                                    } catch (Exception ex) {
                                        readFailed = true;
                                        MiscUtils.logException(ex);
                                    }

                                    // flip exposes the leftover bytes followed by the newly read
                                    // ones from the start.
                                    readBuffer.flip();

                                    try {
                                        // A read of 0, of -1 at end of stream, or a channel that
                                        // was already closed counts as a failure.
                                        if (readBytes > 0) {
                                            Charset charset = Charset.forName("UTF-8");
                                            CharsetDecoder charsetDecoder = charset.newDecoder();
                                            // One char slot per byte is always enough, since each
                                            // UTF-8 character takes at least one byte.
                                            CharBuffer charBuffer = CharBuffer.allocate(readBuffer.remaining());
                                            // With endOfInput false the decoder stops before an
                                            // incomplete trailing sequence instead of reporting it
                                            // malformed, leaving those bytes unread in readBuffer.
                                            CoderResult coderResult = charsetDecoder.decode(readBuffer, charBuffer, false);
                                            if (coderResult.isError())
                                                coderResult.throwException();
                                            charBuffer.flip();
                                            // The bytes of a UTF-8 character split across two reads
                                            // stay in the buffer until the next read completes it.
                                            String receivedData = charBuffer.toString().replace("\r\n", "");
                                            PacketReader reader = ConnectionManager.getInstance().reader;

                                            // Append and notify happen under the reader's monitor,
                                            // so a thread waiting on it sees the new text when it
                                            // wakes; CRLF pairs were already stripped.
                                            synchronized (reader) {
                                                reader.buffer.append(receivedData);
                                                reader.notify();
                                            }
                                        } else {
                                            readFailed = true;
                                        }
                                    } catch (Exception ex) {
                                        readFailed = true;
                                        MiscUtils.logException(ex);
                                    }

                                    if (readFailed) {
                                        iterationFailed = true;
                                    }

                                    // On failure leftover bytes are discarded; otherwise compact
                                    // moves undecoded tail bytes to the front. Example: 5 bytes
                                    // ending with 2 bytes of a 3-byte character decode 3 bytes,
                                    // and compact keeps the 2.
                                    if (readFailed)
                                        readBuffer.clear();
                                    else
                                        readBuffer.compact();
                                }

                                try {
                                    // Interest stays OP_READ and the key leaves the selected set,
                                    // so the next select can report it again.
                                    if (key.isValid())
                                        key.interestOps(SelectionKey.OP_READ);

                                    selectedKeys.remove(key);
                                } catch (Exception ex) {
                                    iterationFailed = true;
                                    MiscUtils.logException(ex);
                                }
                            }
                        } else {
                            SocketConnection.getInstance().reopenSelector();
                        }
                    }
                } catch (Exception ex) {
                    iterationFailed = true;
                    MiscUtils.logException(ex);
                }
            }

            // Once failed is set, later passes skip the selector entirely.
            if (iterationFailed)
                failed = true;
        }
    }
}
