// Stand-in for a receipt or kitchen printer (ESC/POS over raw TCP), a device that cannot be had
// here. The app (utils/Pos) opens a connection, writes commands and GB2312 text, and closes; it
// never reads, so this printer only reads to the end of each connection and keeps the bytes as a job.
package standin.devices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class EscPosPrinter extends TcpDevice {

    /** The app builds every printer Pos with "gb2312". */
    public static final Charset APP_CHARSET = Charset.forName("GB2312");

    private static final int DLE = 0x10, ESC = 0x1B, FS = 0x1C, GS = 0x1D;

    private final Charset charset;
    /** Finished jobs by connection number, so they keep the order the app opened them in. */
    private final TreeMap<Integer, byte[]> jobs = new TreeMap<>();

    public EscPosPrinter(int port) throws IOException {
        this(port, APP_CHARSET);
    }

    public EscPosPrinter(int port, Charset charset) throws IOException {
        super("printer", port);
        this.charset = charset;
    }

    @Override
    protected void serve(Socket socket, int number) throws IOException {
        // Nothing is ever written back. A real ESC/POS printer answers DLE EOT with a status byte;
        // this one only skips that command.
        byte[] job = socket.getInputStream().readAllBytes();
        if (job.length == 0) {
            return;
        }
        int n;
        synchronized (jobs) {
            jobs.put(number, job);
            n = jobs.size();
        }
        recorded("job " + n + ": " + job.length + " bytes");
    }

    /** The raw bytes of each finished connection, in the order the connections were opened. */
    public List<byte[]> jobs() {
        synchronized (jobs) {
            List<byte[]> copy = new ArrayList<>();
            for (byte[] job : jobs.values()) {
                copy.add(job.clone());
            }
            return copy;
        }
    }

    /** The printable text of one job (an index into {@link #jobs()}). */
    public String text(int job) {
        synchronized (jobs) {
            return printable(new ArrayList<>(jobs.values()).get(job), charset);
        }
    }

    /** The printable text of all jobs, one after the other. */
    public String text() {
        StringBuilder sb = new StringBuilder();
        synchronized (jobs) {
            for (byte[] job : jobs.values()) {
                sb.append(printable(job, charset));
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n') {
                    sb.append('\n');
                }
            }
        }
        return sb.toString();
    }

    public void clear() {
        synchronized (jobs) {
            jobs.clear();
        }
    }

    /**
     * Drops the ESC/POS commands (with their parameters and any image or code data they carry) and
     * the other control bytes but line feeds and tabs, then decodes the rest. GB2312 text bytes are
     * all 0x20 or above, so they never mix with command bytes.
     */
    public static String printable(byte[] b, Charset charset) {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int i = 0;
        while (i < b.length) {
            int c = b[i] & 0xFF;
            if (c == ESC) {
                i += escLength(b, i);
            } else if (c == GS) {
                i += gsLength(b, i);
            } else if (c == FS) {
                i += fsLength(b, i);
            } else if (c == DLE) {
                i += at(b, i + 1) == 0x14 ? 5 : 3; // DLE DC4 fn m t; DLE EOT n / DLE ENQ n
            } else {
                if (c >= 0x20 || c == '\n' || c == '\t') {
                    text.write(c);
                }
                i++;
            }
        }
        return new String(text.toByteArray(), charset);
    }

    private static int at(byte[] b, int i) {
        return i < b.length ? b[i] & 0xFF : 0;
    }

    /** Length of the ESC command starting at i. */
    private static int escLength(byte[] b, int i) {
        int cmd = at(b, i + 1);
        switch (cmd) {
            case '@': case '2': case '<':
                return 2;
            case '*': { // ESC * m nL nH d1..dk: bit image
                int dots = at(b, i + 3) + 256 * at(b, i + 4);
                return 5 + dots * (at(b, i + 2) >= 32 ? 3 : 1);
            }
            case '$': case '\\':
                return 4;
            case 'p':
                return 5;
            case 'c':
                return 4;
            case 'D': { // ESC D n1..nk NUL: tab positions
                int j = i + 2;
                while (j < b.length && b[j] != 0) {
                    j++;
                }
                return j + 1 - i;
            }
            default: // ESC E n, ESC a n, ESC 3 n, ESC ! n, ESC - n, ESC d n, ESC t n, ...
                return 3;
        }
    }

    /** Length of the GS command starting at i. */
    private static int gsLength(byte[] b, int i) {
        int cmd = at(b, i + 1);
        switch (cmd) {
            case 'V': { // GS V m, or GS V m n for m = 65, 66
                int m = at(b, i + 2);
                return m == 65 || m == 66 ? 4 : 3;
            }
            case '(': // GS ( fn pL pH data
                return 5 + at(b, i + 3) + 256 * at(b, i + 4);
            case 'k': { // GS k m d1..dk NUL (m <= 6), or GS k m n d1..dn
                int m = at(b, i + 2);
                if (m <= 6) {
                    int j = i + 3;
                    while (j < b.length && b[j] != 0) {
                        j++;
                    }
                    return j + 1 - i;
                }
                return 4 + at(b, i + 3);
            }
            case 'v': // GS v 0 m xL xH yL yH data: raster image
                return 8 + (at(b, i + 4) + 256 * at(b, i + 5)) * (at(b, i + 6) + 256 * at(b, i + 7));
            case '*': // GS * x y data: downloaded image
                return 4 + at(b, i + 2) * at(b, i + 3) * 8;
            case 'L': case 'W': case '$': case '\\':
                return 4;
            default: // GS ! n, GS B n, GS H n, GS h n, GS w n, ...
                return 3;
        }
    }

    /** Length of the FS command starting at i. */
    private static int fsLength(byte[] b, int i) {
        switch (at(b, i + 1)) {
            case '&': case '.':
                return 2;
            case 'S': case 'p':
                return 4;
            default: // FS ! n, FS - n, FS C n, ...
                return 3;
        }
    }
}
