package app.reader;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An output stream that keeps its contents in a list of blocks
 * and adds a larger block whenever the current one is full,
 * instead of copying everything into one growing array.
 */
public class GrowableBuffer extends OutputStream {

   public byte[] buffer;

   public int size;

   public static final byte[] EMPTY = new byte[0];

   public List blocks = new ArrayList();

   /**
    * blockStart is the byte count of all blocks before buffer, so size - blockStart is the write
    * index inside buffer.
    */
   public int blockIndex;
   public int blockStart;

   /**
    * Creates a new buffer of 1024 bytes, but will grow if needed.
    */
   public GrowableBuffer() {
      this(1024);
   }

   public GrowableBuffer(int initialSize) {
      // Zero is accepted; the first write then adds a block just large enough.
      if (initialSize < 0) {
         throw new IllegalArgumentException("Negative initial size: "
                                            + initialSize);
      }

      addBlock(initialSize);
   }

   private byte[] getBlock(int index) {
      return (byte[]) blocks.get(index);
   }

   /**
    * Moves on to the next block, adding a new one large enough
    * for the given total size if there is none.
    */
   private void addBlock(int minNeededBlockSize) {
      if (blockIndex < blocks.size() - 1) {
         blockStart += buffer.length;
         buffer = getBlock(++blockIndex);
         return;
      }

      // increase buffer size
      int newBlockSize;

      if (buffer == null) {
         newBlockSize  = minNeededBlockSize;
         blockStart = 0;
      } else {
         // Doubles the last block, or takes minNeededBlockSize - blockStart if larger; e.g. one
         // 1024 block and total 5000 gives max(2048, 5000 - 0) = 5000.
         newBlockSize = buffer.length << 1; // * 2
         if (newBlockSize < minNeededBlockSize - blockStart) {
            newBlockSize = minNeededBlockSize - blockStart;
         }
         // blockStart advances only after the size check, which needs the old start.
         blockStart += buffer.length;
      }

      blockIndex++;
      buffer = new byte[newBlockSize];
      blocks.add(buffer);
   }

   @Override
   public void close() { }

   @Override
   public String toString() {
      return new String(toByteArray());
   }

   public synchronized byte[] toByteArray() {
      // Returns the shared EMPTY array when nothing was written.
      if (size == 0) {
         return EMPTY;
      }

      int len = size;
      byte[] newBuffer = new byte[size];
      int offset = 0;

      for (int i = 0; i < blocks.size(); i++) {
         byte[] block = getBlock(i);
         // Only the first size bytes are valid, so the last block is copied only up to len.
         int cpy = Math.min(block.length, len);
         System.arraycopy(block, 0, newBuffer, offset, cpy);
         offset += cpy;
         len -= cpy;
         if (len == 0) {
            break;
         }
      }

      return newBuffer;
   }

   @Override
   public synchronized void write(int b) {
      int index = size - blockStart;

      if (index == buffer.length) {
         addBlock(size + 1);
         index = 0;
      }

      buffer[index] = (byte) b;
      size += 1;
   }

   @Override
   public void write(byte[] b, int off, int len) {
      // The (off + len) < 0 test catches int overflow of the sum.
      if ((off < 0) || (off > b.length) || (len < 0) ||
          ((off + len) > b.length) || ((off + len) < 0)) {
         throw new IndexOutOfBoundsException();
      }

      if (len == 0) {
         return;
      }

      synchronized (this) {
         int newSize = size + len;
         int end = off + len;
         int index = size - blockStart;

         while (len > 0) {
            // Fills what is left of the current block; addBlock(newSize) then gives a block that
            // holds the whole remainder.
            int cpy = Math.min(len, buffer.length - index);
            System.arraycopy(b, end - len, buffer, index, cpy);
            len -= cpy;

            if (len > 0) {
               addBlock(newSize);
               index = 0;
            }
         }

         // size is updated only after all bytes are copied.
         size = newSize;
      }
   }
}
