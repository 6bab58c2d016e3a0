/*
 * Builds a 20-second 8-bit mono PCM WAV of a 440 Hz sine in memory, with the header fields written
 * little-endian by int32 and int16. A rate of "16" or "512" gives 16000 Hz; any other rate, or
 * none, gives 8000 Hz.
 */
package standin.server;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the video file servers (videos.example) the card videos play from: makes a short
 * media file on request. /v/tone.wav?rate=N is a 20 s 440 Hz tone, 8-bit mono PCM WAV, at a
 * sample rate by rate (VideoRates: 16 and 512 are 16000 Hz, others 8000 Hz). Other files: 404.
 */
final class Videos {

    static final int SECONDS = 20;

    private Videos() {
    }

    static StandInServer.Response tone(StandInServer.Call call) {
        String rate = call.params.get("rate");
        int sampleRate = "16".equals(rate) || "512".equals(rate) ? 16000 : 8000;
        int size = sampleRate * SECONDS;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + size);
        out.writeBytes("RIFF".getBytes());
        int32(out, 36 + size);
        out.writeBytes("WAVEfmt ".getBytes());
        int32(out, 16);
        int16(out, 1);
        int16(out, 1);
        int32(out, sampleRate);
        int32(out, sampleRate);
        int16(out, 1);
        int16(out, 8);
        out.writeBytes("data".getBytes());
        int32(out, size);
        for (int i = 0; i < size; i++) {
            out.write(128 + (int) (100 * Math.sin(2 * Math.PI * 440 * i / sampleRate)));
        }
        return StandInServer.Response.bytes("audio/wav", out.toByteArray());
    }

    private static void int32(ByteArrayOutputStream out, int value) {
        int16(out, value & 0xffff);
        int16(out, value >>> 16);
    }

    private static void int16(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
