// Encodes the language text files (<id> <text> per line) into .dat files of 16-bit glyph numbers, each text ended by -1.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class EncodeTexts {
    /**
     * Each file must have exactly this many lines, ids 0 to 104 in order, so every .dat file holds
     * 105 texts.
     */
    static final int COUNT = 105;
    static final String ACCENTS = "ÀÁÂÄÇÈÉÊËÌÍÎÏÑÒÓÔÖÙÚÛÜßœ«»àáâäçèéêëìíîïñòóôöùúûü¡¿";

    /**
     * Printable ASCII maps to consecutive glyphs with the backtick (96) skipped, so 'A' (65) gives
     * 33 and 'a' (97) gives 64; the accented characters follow from 94, and anything else gives
     * -1.
     */
    static int glyph(char c) {
        if (c >= 32 && c <= 95) return c - 32;
        if (c >= 97 && c <= 126) return c - 33;
        int i = ACCENTS.indexOf(c);
        return i < 0 ? -1 : 94 + i;
    }

    static void fail(Path file, int line, String problem) {
        System.err.println(file + ":" + line + ": " + problem);
        System.exit(1);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java EncodeTexts.java <textsDir> <outDir>");
            System.exit(1);
        }
        Path outDir = Files.createDirectories(Paths.get(args[1]));
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(Paths.get(args[0]), "*.txt")) {
            ds.forEach(files::add);
        }
        // Sorting fixes the order of work, so files written before the first bad one stay written.
        Collections.sort(files);
        for (Path file : files) {
            List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
            if (lines.size() > COUNT) fail(file, COUNT + 1, "more than " + COUNT + " lines");
            // The error points at the first missing line, whose id equals the count read.
            if (lines.size() < COUNT) fail(file, lines.size() + 1, "missing id " + lines.size());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int id = 0; id < COUNT; id++) {
                String line = lines.get(id), prefix = Integer.toString(id);
                String text = null;
                // A bare id gives an empty text, written as the terminator alone; for id 7, "7 Go"
                // gives "Go", while "7 " and "70 x" are rejected.
                if (line.equals(prefix)) text = "";
                else if (line.startsWith(prefix + " ") && line.length() > prefix.length() + 1) text = line.substring(prefix.length() + 1);
                if (text == null) fail(file, id + 1, "expected id " + id + " as '<id>' or '<id> <text>': " + line);
                for (int i = 0; i < text.length(); i++) {
                    int g = glyph(text.charAt(i));
                    if (g < 0) fail(file, id + 1, "unsupported character '" + text.charAt(i)
                            + "' (U+" + String.format("%04X", (int) text.charAt(i)) + ")");
                    // Each glyph takes two big-endian bytes, and the terminator -1 is written as
                    // 0xFFFF.
                    out.writeShort(g);
                }
                out.writeShort(-1);
            }
            String name = file.getFileName().toString();
            // The ".txt" suffix the glob guarantees is cut off; because fail exits before this
            // point, a bad file writes no output.
            Files.write(outDir.resolve(name.substring(0, name.length() - 4) + ".dat"), bytes.toByteArray());
        }
    }
}
