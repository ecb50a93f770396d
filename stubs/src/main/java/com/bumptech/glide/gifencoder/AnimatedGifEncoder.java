// Stands in for Glide's gifencoder AnimatedGifEncoder (not served): writes an animated GIF89a whose
// frames each carry a 256-colour table (median cut) and LZW-compressed pixels.
package com.bumptech.glide.gifencoder;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class AnimatedGifEncoder {

    private static final int CLEAR = 256;
    private static final int END = 257;
    private static final int HASH_SIZE = 8192;

    private int width;
    private int height;
    private boolean sizeSet;
    private int repeat = -1;
    private int delay;
    private OutputStream out;
    private boolean started;
    private boolean firstFrame;

    // LZW output state of the frame being written
    private int codeSize;
    private int nextCode;
    private boolean clearFlag;
    private int bitBuffer;
    private int bitCount;
    private final byte[] block = new byte[255];
    private int blockSize;

    /**
     * Frames of another size are scaled to this one.
     */
    public void setSize(int w, int h) {
        // Glide's encoder ignores this call once a frame has been written and turns a size below 1
        // into 320 by 240; here every call takes effect and any size is kept.
        width = w;
        height = h;
        sizeSet = true;
    }

    /**
     * How many times the animation plays again: 0 loops for ever, -1 (the default) plays once.
     */
    public void setRepeat(int iter) {
        if (iter >= 0) {
            repeat = iter;
        }
    }

    /**
     * Sets the delay between frames, in whole hundredths of a second.
     */
    public void setFrameRate(float fps) {
        if (fps != 0f) {
            delay = Math.round(100f / fps);
        }
    }

    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = os;
        firstFrame = true;
        try {
            writeString("GIF89a");
            started = true;
        } catch (IOException e) {
            started = false;
        }
        return started;
    }

    public boolean addFrame(Bitmap im) {
        if (im == null || !started) {
            return false;
        }
        if (!sizeSet) {
            setSize(im.getWidth(), im.getHeight());
        }
        if (im.getWidth() != width || im.getHeight() != height) {
            im = Bitmap.createScaledBitmap(im, width, height, true);
        }
        int[] pixels = new int[width * height];
        im.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] palette = new byte[256 * 3];
        // Colours are reduced by median cut here, where Glide's encoder uses NeuQuant.
        byte[] indexed = quantize(pixels, palette);
        try {
            if (firstFrame) {
                // logical screen: no global colour table, 8 bits a channel
                writeShort(width);
                writeShort(height);
                out.write(new byte[]{0x70, 0, 0});
                if (repeat >= 0) {
                    out.write(new byte[]{0x21, (byte) 0xff, 11});
                    writeString("NETSCAPE2.0");
                    out.write(new byte[]{3, 1});
                    writeShort(repeat);
                    out.write(0);
                }
                firstFrame = false;
            }
            // graphic control extension: the delay, no transparency
            out.write(new byte[]{0x21, (byte) 0xf9, 4, 0});
            writeShort(delay);
            out.write(new byte[]{0, 0});
            // image descriptor for the whole screen with a local table of 256 colours
            out.write(0x2c);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            // Glide's encoder writes the first frame's palette as the global colour table; here
            // every frame, the first included, carries a local table.
            out.write(0x87);
            out.write(palette);
            writeLzw(indexed);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the trailer and flushes; the stream stays open.
     */
    public boolean finish() {
        if (!started) {
            return false;
        }
        started = false;
        try {
            out.write(0x3b);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Median cut over the 15-bit colours of the frame: the box with the widest channel is split at
     * its pixel median until there are 256 boxes. Each box's weighted mean goes into palette and
     * every pixel gets the index of its box.
     */
    private static byte[] quantize(int[] pixels, byte[] palette) {
        int[] counts = new int[32768];
        for (int pixel : pixels) {
            counts[rgb15(pixel)]++;
        }
        int[] colors = new int[32768];
        int n = 0;
        for (int c = 0; c < counts.length; c++) {
            if (counts[c] > 0) {
                colors[n++] = c;
            }
        }
        int[] starts = new int[256];
        int[] ends = new int[256];
        int[] spreads = new int[256];
        int[] shifts = new int[256];
        ends[0] = n;
        measure(colors, 0, starts, ends, spreads, shifts);
        int boxes = 1;
        while (boxes < 256) {
            int best = 0;
            for (int b = 1; b < boxes; b++) {
                if (spreads[b] > spreads[best]) {
                    best = b;
                }
            }
            if (spreads[best] == 0) {
                break;
            }
            // sort the box by its widest channel, kept above the colour bits while sorting
            int s = starts[best];
            int e = ends[best];
            for (int i = s; i < e; i++) {
                colors[i] |= (colors[i] >> shifts[best] & 31) << 15;
            }
            Arrays.sort(colors, s, e);
            long total = 0;
            for (int i = s; i < e; i++) {
                colors[i] &= 0x7fff;
                total += counts[colors[i]];
            }
            int split = s + 1;
            long below = counts[colors[s]];
            while (split < e - 1 && below + counts[colors[split]] <= total / 2) {
                below += counts[colors[split++]];
            }
            starts[boxes] = split;
            ends[boxes] = e;
            ends[best] = split;
            measure(colors, best, starts, ends, spreads, shifts);
            measure(colors, boxes, starts, ends, spreads, shifts);
            boxes++;
        }
        int[] boxOf = new int[32768];
        for (int b = 0; b < boxes; b++) {
            long r = 0, g = 0, bl = 0, total = 0;
            for (int i = starts[b]; i < ends[b]; i++) {
                int c = colors[i];
                int w = counts[c];
                r += (c >> 10 & 31) * w;
                g += (c >> 5 & 31) * w;
                bl += (c & 31) * w;
                total += w;
                boxOf[c] = b;
            }
            palette[b * 3] = (byte) (r * 255 / (31 * total));
            palette[b * 3 + 1] = (byte) (g * 255 / (31 * total));
            palette[b * 3 + 2] = (byte) (bl * 255 / (31 * total));
        }
        byte[] indexed = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            indexed[i] = (byte) boxOf[rgb15(pixels[i])];
        }
        return indexed;
    }

    /**
     * Finds the channel (shift 10 red, 5 green, 0 blue) whose values spread widest in box b.
     */
    private static void measure(int[] colors, int b, int[] starts, int[] ends, int[] spreads, int[] shifts) {
        spreads[b] = 0;
        for (int shift = 0; shift <= 10; shift += 5) {
            int min = 31, max = 0;
            for (int i = starts[b]; i < ends[b]; i++) {
                int v = colors[i] >> shift & 31;
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            if (max - min > spreads[b]) {
                spreads[b] = max - min;
                shifts[b] = shift;
            }
        }
    }

    private static int rgb15(int argb) {
        return (argb >> 9 & 0x7c00) | (argb >> 6 & 0x3e0) | (argb >> 3 & 0x1f);
    }

    /**
     * Variable-length LZW from 9 to 12 bits, a clear code when the table is full, written in
     * sub-blocks of up to 255 bytes.
     */
    private void writeLzw(byte[] indexed) throws IOException {
        out.write(8);
        int[] keys = new int[HASH_SIZE];
        int[] codes = new int[HASH_SIZE];
        Arrays.fill(keys, -1);
        codeSize = 9;
        nextCode = END + 1;
        writeCode(CLEAR);
        int prefix = indexed[0] & 0xff;
        for (int i = 1; i < indexed.length; i++) {
            int c = indexed[i] & 0xff;
            int key = c << 12 | prefix;
            int slot = (key * 0x9E3779B1) >>> 19;
            while (keys[slot] != -1 && keys[slot] != key) {
                slot = (slot + 1) & (HASH_SIZE - 1);
            }
            if (keys[slot] == key) {
                prefix = codes[slot];
                continue;
            }
            writeCode(prefix);
            if (nextCode < 4096) {
                keys[slot] = key;
                codes[slot] = nextCode++;
            } else {
                Arrays.fill(keys, -1);
                nextCode = END + 1;
                clearFlag = true;
                writeCode(CLEAR);
            }
            prefix = c;
        }
        writeCode(prefix);
        writeCode(END);
        if (bitCount > 0) {
            writeBlockByte(bitBuffer & 0xff);
        }
        bitBuffer = 0;
        bitCount = 0;
        if (blockSize > 0) {
            out.write(blockSize);
            out.write(block, 0, blockSize);
            blockSize = 0;
        }
        out.write(0);
    }

    /**
     * After a code is written the code size grows once the next free code no longer fits, or goes
     * back to 9 bits after a clear.
     */
    private void writeCode(int code) throws IOException {
        bitBuffer |= code << bitCount;
        bitCount += codeSize;
        while (bitCount >= 8) {
            writeBlockByte(bitBuffer & 0xff);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
        if (clearFlag) {
            codeSize = 9;
            clearFlag = false;
        } else if (nextCode > (1 << codeSize) - 1 && codeSize < 12) {
            codeSize++;
        }
    }

    private void writeBlockByte(int b) throws IOException {
        block[blockSize++] = (byte) b;
        if (blockSize == 255) {
            out.write(255);
            out.write(block, 0, 255);
            blockSize = 0;
        }
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write(value >> 8 & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write(s.charAt(i));
        }
    }
}
