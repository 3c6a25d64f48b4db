/*
 * Turns the receipt's formatted text into ESC/POS bytes. The text is read line by line:
 *  - [L], [C] and [R] start a column aligned left, centre or right; a line with one column is
 *    printed with that alignment, a line with several is laid out in one row of the printer's
 *    characters per line (left columns first, centre ones in the middle, right ones at the end);
 *  - <b>, <u> and <font size='normal|wide|tall|big'> (with their closing tags) set bold, underline
 *    and character size, which last across lines until closed;
 *  - <img>HEX</img> prints the raster image command that PrinterTextParserImg wrote, aligned by
 *    the column marker before it; an empty image prints nothing.
 * A line with neither a column marker nor text (for example only closing tags) prints nothing.
 */
package co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING.BLUETOOTH.textparser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrinterTextParser {
    /** Resets the printer and selects code page 437. */
    public static final byte[] INIT = {0x1B, 0x40, 0x1B, 0x74, 0x00};
    /** Three empty lines, then a partial cut. */
    public static final byte[] FEED_AND_CUT = {0x0A, 0x0A, 0x0A, 0x1D, 0x56, 0x01};

    private static final Pattern TOKEN = Pattern.compile(
            "\\[([LCR])]|<(/?)([bu])>|<font\\s+size\\s*=\\s*['\"]?([A-Za-z0-9_-]*)['\"]?\\s*>|</font>");

    private static final Charset CHARSET = charset();

    private final int charactersPerLine;

    // The style the text asks for.
    private boolean bold = false;
    private boolean underline = false;
    private int size = 0;

    // The style last sent to the printer.
    private boolean sentBold = false;
    private boolean sentUnderline = false;
    private int sentSize = 0;

    private static class Run {
        final String text;
        final boolean bold;
        final boolean underline;
        final int size;

        Run(String text, boolean bold, boolean underline, int size) {
            this.text = text;
            this.bold = bold;
            this.underline = underline;
            this.size = size;
        }

        int width() {
            return text.length() * widthOf(size);
        }
    }

    private static class Column {
        final char align;
        final ArrayList<Run> runs = new ArrayList<>();

        Column(char align) {
            this.align = align;
        }
    }

    public PrinterTextParser(int charactersPerLine) {
        this.charactersPerLine = charactersPerLine;
    }

    private static Charset charset() {
        try {
            return Charset.forName("IBM437");
        } catch (Exception e) {
            return StandardCharsets.US_ASCII;
        }
    }

    /** GS ! value: width multiplier in the high bits, height in the low ones. */
    private static int sizeOf(String name) {
        switch (name.toLowerCase()) {
            case "wide":
                return 0x10;
            case "tall":
                return 0x01;
            case "big":
                return 0x11;
            default:
                return 0x00;
        }
    }

    private static int widthOf(int size) {
        return ((size >> 4) & 0x07) + 1;
    }

    public byte[] parse(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (text == null) {
            return out.toByteArray();
        }
        String[] lines = text.split("\n", -1);
        int count = text.endsWith("\n") ? lines.length - 1 : lines.length;
        for (int i = 0; i < count; i++) {
            parseLine(lines[i], out);
        }
        return out.toByteArray();
    }

    private void parseLine(String line, ByteArrayOutputStream out) {
        int imgStart = line.indexOf("<img>");
        if (imgStart >= 0) {
            printImage(line, imgStart, out);
            return;
        }

        ArrayList<Column> columns = new ArrayList<>();
        boolean marked = false;
        Column current = null;
        Matcher matcher = TOKEN.matcher(line);
        int position = 0;
        while (true) {
            boolean found = matcher.find();
            String plain = line.substring(position, found ? matcher.start() : line.length());
            if (!plain.isEmpty()) {
                if (current == null) {
                    current = new Column('L');
                    columns.add(current);
                }
                current.runs.add(new Run(plain, bold, underline, size));
            }
            if (!found) {
                break;
            }
            position = matcher.end();
            if (matcher.group(1) != null) {
                current = new Column(matcher.group(1).charAt(0));
                columns.add(current);
                marked = true;
            } else if (matcher.group(3) != null) {
                boolean on = matcher.group(2).isEmpty();
                if (matcher.group(3).equals("b")) {
                    bold = on;
                } else {
                    underline = on;
                }
            } else if (matcher.group(4) != null) {
                size = sizeOf(matcher.group(4));
            } else {
                size = 0;
            }
        }

        boolean hasText = false;
        for (Column column : columns) {
            hasText |= !column.runs.isEmpty();
        }
        if (!marked && !hasText) {
            return;
        }

        ArrayList<Column> filled = new ArrayList<>();
        for (Column column : columns) {
            if (!column.runs.isEmpty()) {
                filled.add(column);
            }
        }
        if (filled.size() <= 1) {
            char align = filled.isEmpty() ? (columns.isEmpty() ? 'L' : columns.get(0).align) : filled.get(0).align;
            writeAlign(out, align);
            if (!filled.isEmpty()) {
                for (Run run : filled.get(0).runs) {
                    writeRun(out, run);
                }
            }
            out.write(0x0A);
            return;
        }

        // Several columns share one row: group them by alignment and pad with spaces.
        ArrayList<Run> left = new ArrayList<>();
        ArrayList<Run> center = new ArrayList<>();
        ArrayList<Run> right = new ArrayList<>();
        for (Column column : filled) {
            (column.align == 'R' ? right : column.align == 'C' ? center : left).addAll(column.runs);
        }
        int widthLeft = width(left);
        int widthCenter = width(center);
        int widthRight = width(right);

        writeAlign(out, 'L');
        for (Run run : left) {
            writeRun(out, run);
        }
        int used = widthLeft;
        if (!center.isEmpty()) {
            int start = (charactersPerLine - widthCenter) / 2;
            if (!right.isEmpty() && start + widthCenter > charactersPerLine - widthRight) {
                start = charactersPerLine - widthRight - widthCenter;
            }
            writeSpaces(out, Math.max(start - used, used > 0 ? 1 : 0));
            for (Run run : center) {
                writeRun(out, run);
            }
            used = Math.max(start, used) + widthCenter;
        }
        if (!right.isEmpty()) {
            writeSpaces(out, Math.max(charactersPerLine - widthRight - used, used > 0 ? 1 : 0));
            for (Run run : right) {
                writeRun(out, run);
            }
        }
        out.write(0x0A);
    }

    private void printImage(String line, int imgStart, ByteArrayOutputStream out) {
        int imgEnd = line.indexOf("</img>", imgStart);
        String hex = line.substring(imgStart + "<img>".length(), imgEnd < 0 ? line.length() : imgEnd);
        byte[] image;
        try {
            image = PrinterTextParserImg.hexadecimalStringToBytes(hex);
        } catch (NumberFormatException e) {
            return;
        }
        if (image.length == 0) {
            return;
        }
        char align = 'L';
        Matcher matcher = Pattern.compile("\\[([LCR])]").matcher(line.substring(0, imgStart));
        while (matcher.find()) {
            align = matcher.group(1).charAt(0);
        }
        writeAlign(out, align);
        out.write(image, 0, image.length);
    }

    private static int width(ArrayList<Run> runs) {
        int width = 0;
        for (Run run : runs) {
            width += run.width();
        }
        return width;
    }

    private void writeAlign(ByteArrayOutputStream out, char align) {
        out.write(0x1B);
        out.write(0x61);
        out.write(align == 'C' ? 1 : align == 'R' ? 2 : 0);
    }

    private void writeStyle(ByteArrayOutputStream out, boolean bold, boolean underline, int size) {
        if (bold != sentBold) {
            out.write(0x1B);
            out.write(0x45);
            out.write(bold ? 1 : 0);
            sentBold = bold;
        }
        if (underline != sentUnderline) {
            out.write(0x1B);
            out.write(0x2D);
            out.write(underline ? 1 : 0);
            sentUnderline = underline;
        }
        if (size != sentSize) {
            out.write(0x1D);
            out.write(0x21);
            out.write(size);
            sentSize = size;
        }
    }

    private void writeRun(ByteArrayOutputStream out, Run run) {
        writeStyle(out, run.bold, run.underline, run.size);
        byte[] bytes = run.text.getBytes(CHARSET);
        out.write(bytes, 0, bytes.length);
    }

    private void writeSpaces(ByteArrayOutputStream out, int count) {
        writeStyle(out, false, false, 0);
        for (int i = 0; i < count; i++) {
            out.write(' ');
        }
    }
}
