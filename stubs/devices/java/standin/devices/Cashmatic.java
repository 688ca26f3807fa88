// Stand-in for the Cashmatic cash machine, a device that cannot be had here. It speaks the app's
// frames (cachmatic/Cashmatic.FormatFillCMD, read back by cachmatic/Response):
//   STX | addr | 0x20+id | 0x20+len | cmd[len] | 16 hex = last 8 bytes of HMAC-SHA256(KEY, addr..cmd)
//   | CRC as 2 hex (0x55 XOR every byte from addr through the HMAC) | ETX
// It checks the HMAC and CRC of each request and answers the commands CashMaticDialog sends:
//   '"' start a transaction: %08d cents, currency, %04d -> 1-byte status reply;
//   ',' transaction status -> 40-byte body (status, machine, transaction state, required, paid,
//       change, missing as %08d cents, currency, %04d order id); the paid amount grows to the
//       amount asked over `pollsToPay` polls;
//   '#' cancel (the app also sends it to end a paid transaction) -> 1-byte status reply.
// Anything else gets 0xF2 (unknown). The app always sends message id 1; repeats are accepted.
package standin.devices;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Cashmatic extends TcpDevice {

    /** The same key as the app's cachmatic.Cashmatic.KEY. */
    public static final String KEY = "YOUR_CASHMATIC_KEY";

    static final int STX = 0x02, ETX = 0x03;
    static final char CMD_START_TRANSACTION = '"', CMD_CANCEL_TRANSACTION = '#', CMD_TRANSACTION_STATUS = ',';
    static final int RESP_OK = 0xF0, RESP_UNKNOWN = 0xF2, RESP_WRONG_NO_PARAMETERS = 0xF3,
            RESP_PARAMETER_OUT_OF_RANGE = 0xF4, RESP_CHECKSUM_ERROR = 0xF7;
    static final int MACHINE_OK = 0xAA;
    /** Transaction states in the status body; the app does not read them, these are the stand-in's own. */
    static final char STATE_IDLE = '0', STATE_PAYING = '1', STATE_PAID = '2';
    private static final byte[] HEX = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);

    private final String key;
    private final List<Integer> transactions = new ArrayList<>();
    private final List<Character> commands = new ArrayList<>();
    private int pollsToPay = 2;
    private int badFrames;
    // the open transaction, if any
    private boolean open;
    private int asked, paid, polls, orderId;
    private char currency = ':';

    public Cashmatic(int port) throws IOException {
        this(port, KEY);
    }

    public Cashmatic(int port, String key) throws IOException {
        super("cashmatic", port);
        this.key = key;
    }

    /** How many status polls it takes for the amount asked to be paid in full (at least 1; default 2). */
    public synchronized void setPollsToPay(int polls) {
        pollsToPay = Math.max(1, polls);
    }

    /** The amounts asked by each started transaction, in cents. */
    public synchronized List<Integer> transactions() {
        return new ArrayList<>(transactions);
    }

    /** The command byte of every well-formed frame received, in order ('"', ',', '#', ...). */
    public synchronized List<Character> commands() {
        return new ArrayList<>(commands);
    }

    /** Frames refused because their HMAC or CRC did not match. */
    public synchronized int badFrames() {
        return badFrames;
    }

    /** Whether a transaction is open (started and not yet cancelled). */
    public synchronized boolean transactionOpen() {
        return open;
    }

    @Override
    protected void serve(Socket socket, int number) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        while (true) {
            byte[][] frame;
            try {
                frame = readFrame(in);
            } catch (EOFException e) {
                return;
            }
            if (frame == null) {
                return;
            }
            byte[] reply = answer(frame[0], frame[1], frame[2], frame[3]);
            out.write(reply);
            out.flush();
        }
    }

    /**
     * Reads one frame; returns {header (addr, id, len), cmd, hmac, crc}, or null at the end of the
     * stream. Bytes before STX are skipped.
     */
    private static byte[][] readFrame(DataInputStream in) throws IOException {
        int b;
        do {
            b = in.read();
            if (b < 0) {
                return null;
            }
        } while (b != STX);
        byte[] header = new byte[3];
        in.readFully(header);
        int len = (header[2] & 0xFF) - 0x20;
        if (len < 0) {
            len = 0;
        }
        byte[] cmd = new byte[len];
        in.readFully(cmd);
        byte[] hmac = new byte[16];
        in.readFully(hmac);
        byte[] crc = new byte[2];
        in.readFully(crc);
        in.readUnsignedByte(); // ETX
        return new byte[][] {header, cmd, hmac, crc};
    }

    private synchronized byte[] answer(byte[] header, byte[] cmd, byte[] hmac, byte[] crc) {
        byte addr = header[0], id = header[1];
        byte[] covered = concat(header, cmd);
        byte[] expectedHmac = hmac(key, covered);
        if (!Arrays.equals(expectedHmac, hmac) || !Arrays.equals(crc(concat(covered, expectedHmac)), crc)) {
            badFrames++;
            recorded("refused a frame: HMAC or CRC does not match the key");
            return frame(key, addr, id, new byte[] {(byte) RESP_CHECKSUM_ERROR});
        }
        if (cmd.length == 0) {
            return frame(key, addr, id, new byte[] {(byte) RESP_WRONG_NO_PARAMETERS});
        }
        char command = (char) cmd[0];
        commands.add(command);
        switch (command) {
            case CMD_START_TRANSACTION:
                return frame(key, addr, id, new byte[] {(byte) startTransaction(cmd)});
            case CMD_TRANSACTION_STATUS:
                return frame(key, addr, id, statusBody());
            case CMD_CANCEL_TRANSACTION:
                if (open) {
                    open = false;
                    recorded("transaction " + orderId + " ended: paid " + paid + " of " + asked + " cents");
                } else {
                    recorded("cancel with no transaction open");
                }
                return frame(key, addr, id, new byte[] {(byte) RESP_OK});
            default:
                recorded("unknown command '" + command + "'");
                return frame(key, addr, id, new byte[] {(byte) RESP_UNKNOWN});
        }
    }

    /** '"' + %08d cents + currency + %04d; a new start replaces an open transaction. */
    private int startTransaction(byte[] cmd) {
        if (cmd.length != 14) {
            return RESP_WRONG_NO_PARAMETERS;
        }
        String text = new String(cmd, StandardCharsets.US_ASCII);
        String cents = text.substring(1, 9), extra = text.substring(10, 14);
        if (!cents.chars().allMatch(Character::isDigit) || !extra.chars().allMatch(Character::isDigit)) {
            return RESP_PARAMETER_OUT_OF_RANGE;
        }
        open = true;
        asked = Integer.parseInt(cents);
        currency = text.charAt(9);
        paid = 0;
        polls = 0;
        orderId = (orderId + 1) % 10000;
        transactions.add(asked);
        recorded("transaction " + orderId + " started for " + asked + " cents");
        return RESP_OK;
    }

    /** The 40-byte TransactionResponse body; with nothing open every amount is 0. */
    private byte[] statusBody() {
        char state = STATE_IDLE;
        int required = 0, got = 0;
        if (open) {
            polls++;
            paid = polls >= pollsToPay ? asked : (int) ((long) asked * polls / pollsToPay);
            required = asked;
            got = paid;
            state = paid >= asked ? STATE_PAID : STATE_PAYING;
            recorded("status: paid " + paid + " of " + asked + " cents");
        }
        String text = String.format("%c%08d%08d%08d%08d%c%04d", state, required, got, 0, required - got, currency, orderId);
        byte[] body = new byte[40];
        body[0] = (byte) RESP_OK;
        body[1] = (byte) MACHINE_OK;
        System.arraycopy(text.getBytes(StandardCharsets.US_ASCII), 0, body, 2, 38);
        return body;
    }

    /** Builds a frame the way the app's Cashmatic.FormatFillCMD does (and Response reads). */
    static byte[] frame(String key, byte addr, byte id, byte[] body) {
        byte[] covered = new byte[3 + body.length];
        covered[0] = addr;
        covered[1] = id;
        covered[2] = (byte) (0x20 + body.length);
        System.arraycopy(body, 0, covered, 3, body.length);
        byte[] hmac = hmac(key, covered);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(STX);
        out.writeBytes(covered);
        out.writeBytes(hmac);
        out.writeBytes(crc(concat(covered, hmac)));
        out.write(ETX);
        return out.toByteArray();
    }

    /** The last 8 bytes of HMAC-SHA256 as 16 uppercase hex characters. */
    static byte[] hmac(String key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "HmacSHA256"));
            byte[] digest = mac.doFinal(data);
            byte[] hex = new byte[16];
            for (int i = 0; i < 8; i++) {
                int v = digest[digest.length - 8 + i] & 0xFF;
                hex[2 * i] = HEX[v >> 4];
                hex[2 * i + 1] = HEX[v & 0xF];
            }
            return hex;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 0x55 XOR every byte, as two uppercase hex characters. */
    static byte[] crc(byte[] data) {
        int crc = 0x55;
        for (byte b : data) {
            crc ^= b & 0xFF;
        }
        return new byte[] {HEX[crc >> 4], HEX[crc & 0xF]};
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
