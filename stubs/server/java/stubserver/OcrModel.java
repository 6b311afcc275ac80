/*
 * Stand-in for the score-recognition model the real server hands out, which can't be had: it
 * writes a tiny ONNX model of its own (protobuf encoded by hand), with OnnxOcrHelper's input
 * "input" float [1,3,128,2048] and output "output" [64,1,68], and its 68-line vocabulary.
 * The model averages the image over blocks of 128x32 pixels and scores each of the 64 columns by
 * its brightness: white columns give the CTC blank, darker ones the digits 1 (darkest) to 7.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class OcrModel {

    static final int CLASSES = 68;
    static final int STEPS = 64;

    /** best.onnx, char_std.txt and version.json; null for any other name. */
    public static byte[] file(String name) {
        switch (name) {
            case "best.onnx":
                return model();
            case "char_std.txt":
                return vocabulary().getBytes(StandardCharsets.UTF_8);
            case "version.json":
                return "{\"version\":\"stub-1\"}".getBytes(StandardCharsets.UTF_8);
            default:
                return null;
        }
    }

    static String vocabulary() {
        String[] tokens = {"blank", "1", "2", "3", "4", "5", "6", "7", "0", "-", ".", "..", "^", "^^", "^^^",
                "/", "//", "///", "|", "||", "||:", ":||", "(", ")", "#", "b", "♮", "qyy", "hyy", "10t",
                "arcs", "arce", "arcm", "&", "*", "ZP", "jx", "Z", "F", "１", "＝", "41", "42", "43", "44",
                "45", "83", "84", "85", "86", "87", "88", "89", "810", "811", "812"};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < CLASSES; i++) {
            text.append(i < tokens.length ? tokens[i] : "x" + i).append('\n');
        }
        return text.toString();
    }

    static byte[] model() {
        // Class k scores a*c_k*m - a*c_k^2/2 for the column brightness m, so the class whose centre
        // c_k lies nearest m wins.
        float[] weights = new float[CLASSES * 3];
        float[] bias = new float[CLASSES];
        for (int k = 0; k < CLASSES; k++) {
            float centre = k == 0 ? 2.2f : k <= 7 ? -2.0f + (k - 1) * 0.5f : 100f;
            for (int c = 0; c < 3; c++) weights[k * 3 + c] = 4f * centre / 3;
            bias[k] = -4f * centre * centre / 2;
        }
        Proto graph = new Proto()
                .bytes(1, node("AveragePool", new String[]{"input"}, "pooled",
                        ints("kernel_shape", 128, 32), ints("strides", 128, 32)))
                .bytes(1, node("Conv", new String[]{"pooled", "W", "B"}, "scores", ints("kernel_shape", 1, 1)))
                .bytes(1, node("Reshape", new String[]{"scores", "shape"}, "flat"))
                .bytes(1, node("Transpose", new String[]{"flat"}, "output", ints("perm", 2, 0, 1)))
                .string(2, "ocr_stand_in")
                .bytes(5, floatTensor("W", weights, CLASSES, 3, 1, 1))
                .bytes(5, floatTensor("B", bias, CLASSES))
                .bytes(5, longTensor("shape", 1, CLASSES, STEPS))
                .bytes(11, valueInfo("input", 1, 3, 128, 2048))
                .bytes(12, valueInfo("output", STEPS, 1, CLASSES));
        return new Proto()
                .varint(1, 7)
                .string(2, "stubserver")
                .bytes(7, graph)
                .bytes(8, new Proto().string(1, "").varint(2, 13))
                .toByteArray();
    }

    private static Proto node(String op, String[] inputs, String output, Proto... attributes) {
        Proto node = new Proto();
        for (String input : inputs) node.string(1, input);
        node.string(2, output).string(3, op + "_" + output).string(4, op);
        for (Proto attribute : attributes) node.bytes(5, attribute);
        return node;
    }

    private static Proto ints(String name, long... values) {
        Proto attribute = new Proto().string(1, name);
        for (long v : values) attribute.varint(8, v);
        return attribute.varint(20, 7);
    }

    private static Proto floatTensor(String name, float[] values, long... dims) {
        ByteBuffer raw = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (float v : values) raw.putFloat(v);
        return tensor(name, 1, raw.array(), dims);
    }

    private static Proto longTensor(String name, long... values) {
        ByteBuffer raw = ByteBuffer.allocate(values.length * 8).order(ByteOrder.LITTLE_ENDIAN);
        for (long v : values) raw.putLong(v);
        return tensor(name, 7, raw.array(), values.length);
    }

    private static Proto tensor(String name, int dataType, byte[] raw, long... dims) {
        Proto tensor = new Proto();
        for (long d : dims) tensor.varint(1, d);
        return tensor.varint(2, dataType).string(8, name).raw(9, raw);
    }

    private static Proto valueInfo(String name, long... dims) {
        Proto shape = new Proto();
        for (long d : dims) shape.bytes(1, new Proto().varint(1, d));
        Proto tensorType = new Proto().varint(1, 1).bytes(2, shape);
        return new Proto().string(1, name).bytes(2, new Proto().bytes(1, tensorType));
    }

    /** Protobuf's wire format: varint and length-delimited fields. */
    private static class Proto {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Proto varint(int field, long value) {
            writeVarint((long) field << 3);
            writeVarint(value);
            return this;
        }

        Proto raw(int field, byte[] value) {
            writeVarint((long) field << 3 | 2);
            writeVarint(value.length);
            out.write(value, 0, value.length);
            return this;
        }

        Proto string(int field, String value) {
            return raw(field, value.getBytes(StandardCharsets.UTF_8));
        }

        Proto bytes(int field, Proto value) {
            return raw(field, value.toByteArray());
        }

        byte[] toByteArray() {
            return out.toByteArray();
        }

        private void writeVarint(long value) {
            while ((value & ~0x7FL) != 0) {
                out.write((int) (value & 0x7F) | 0x80);
                value >>>= 7;
            }
            out.write((int) value);
        }
    }
}
