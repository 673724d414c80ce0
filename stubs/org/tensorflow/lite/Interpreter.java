/*
 * Stand-in for TensorFlow Lite's Interpreter. The real engine is native code built for Android
 * only, and no trained model can be had here, so this runs no network: it scores a pixel as the
 * person class where its colour clearly differs from the mean colour of the image's border, and as
 * background elsewhere. Input float[1][h][w][3] in -1..1, output float[1][h][w][classes].
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public class Interpreter implements AutoCloseable {
    private static final int PERSON = 15;
    /** How far, on the -1..1 scale, a channel must lie from the border colour: about 32 of 255. */
    private static final float THRESHOLD = 0.25f;

    /**
     * Only null or empty buffers fail here; the real Interpreter also rejects bytes that aren't a
     * model.
     */
    public Interpreter(ByteBuffer model) {
        if (model == null || model.capacity() == 0) {
            throw new IllegalArgumentException("empty model");
        }
    }

    public void run(Object input, Object output) {
        float[][][] image = ((float[][][][]) input)[0];
        float[][][] scores = ((float[][][][]) output)[0];
        int height = image.length, width = image[0].length;
        float[] border = new float[3];
        int count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (y == 0 || x == 0 || y == height - 1 || x == width - 1) {
                    for (int c = 0; c < 3; c++) {
                        border[c] += image[y][x][c];
                    }
                    count++;
                }
            }
        }
        for (int c = 0; c < 3; c++) {
            border[c] /= count;
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean differs = false;
                for (int c = 0; c < 3; c++) {
                    differs |= Math.abs(image[y][x][c] - border[c]) > THRESHOLD;
                }
                // Other class entries are left untouched, unlike the real run, which writes every
                // score.
                scores[y][x][differs ? PERSON : 0] = 1f;
            }
        }
    }

    @Override
    public void close() {
    }
}
