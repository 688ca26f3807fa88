/*
 * Builds printer command bytes and text and sends them over a TCP socket or a caller's output
 * stream. Two paths reach one stream: the writer, which encodes characters, and raw byte writes on
 * socketOut beneath it. Methods that write through the writer flush it before returning, and
 * qrCode and printTextNewLine also flush mid-way, so raw writes keep their place among the text.
 * draw2PxPoint packs the dark pixels found by px2Byte into 24-dot bands, and compressPic can scale
 * a picture to 200 by 200 beforehand.
 */
package com.quabenia.rmanager.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.Charset;

public class Pos {

    /**
     * Stays null with the stream constructor, which closeIOAndSocket checks.
     */
    private Socket sock = null;
    private OutputStream socketOut = null;
    private OutputStreamWriter writer = null;

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    /**
     * Line width in bytes for printLine's dashes and printTwoData's padding.
     */
    private static final int LINE_BYTE_SIZE = 48;

    public static final int FONT_NORMAL = 0;
    public static final int FONT_MIDDLE = 1;
    public static final int FONT_BIG = 2;

    /**
     * Static, so each new instance resets it for all of them; raw text writes and qrCode's length
     * use it.
     */
    private static String encoding;

    /**
     * Connects at once and puts the writer over the same stream as socketOut.
     */
    public Pos(String host, int port, String encoding) throws IOException {
        sock = new Socket(host, port);
        this.socketOut = new DataOutputStream(sock.getOutputStream());
        Pos.encoding = encoding;
        writer = new OutputStreamWriter(this.socketOut, encoding);
    }

    /**
     * Like the socket constructor, this one sets the static encoding; unlike it, it sends the init
     * command at once.
     */
    public Pos(OutputStream out, String encoding) throws IOException {
        this.writer = new OutputStreamWriter(out, encoding);
        this.socketOut = out;
        Pos.encoding = encoding;
        initPrinter();
    }

    public void initPrinter() throws IOException {
        socketOut.write(ESC);
        socketOut.write('@');
        socketOut.flush();
    }

    public static final byte ESC = 0x1B;

    /**
     * Sends four GS ( k commands, named by the inline comments; the first command's header is
     * flushed early so its raw length bytes follow it, and everything else leaves at the final
     * flush.
     */
    public void qrCode(String xmlString) throws IOException {
        // Length is counted in encoded bytes and sent as two raw bytes, low then high.
        int n = xmlString.getBytes(encoding).length;

        //存储二维码数据
        writer.write(0x1D);

        writer.write("(k");

        // Length field covers the three function bytes plus the data; for 10 data bytes it is 13,
        // then a high byte of 0. It bypasses the writer, whose encoding could change bytes over 127.
        writer.flush();
        socketOut.write((n + 3) % 256);
        socketOut.write((n + 3) / 256);

        writer.write(49);
        writer.write(80);
        writer.write(48);

        writer.write(xmlString);

        //设置纠错等级
        writer.write(0x1D);
        writer.write("(k");

        // Fixed length 3, 0: the three parameter bytes that follow.
        writer.write(3);
        writer.write(0);

        writer.write(49);
        writer.write(69);
        writer.write(48);

        //设置模块大小
        writer.write(0x1D);
        writer.write("(k");

        writer.write(3);
        writer.write(0);

        writer.write(49);
        writer.write(67);
        writer.write(8);

        //打印二维码
        writer.write(0x1D);
        writer.write("(k");

        writer.write(3);
        writer.write(0);

        writer.write(49);
        writer.write(81);
        writer.write(48);

        writer.flush();
    }

    /**
     * 裁纸
     *
     * @throws IOException
     */
    public void feedAndCut() throws IOException {

        writer.write(0x1d);
        writer.write('V');
        writer.write(65);
        writer.write(100);

        writer.flush();
    }


    /**
     * Closing the writer flushes it and closes the stream beneath; sock exists only with the
     * socket constructor.
     */
    public void closeIOAndSocket() throws IOException {

        writer.close();
        socketOut.close();
        if (sock != null) {
            sock.close();
        }
    }

    /**
     * Zero or a negative count sends only a flush.
     */
    public void printRow(int i) throws IOException {
        for (int j = 0; j < i; j++) {
            writer.write("\n");

        }
        writer.flush();
    }

    protected void printRow() throws IOException {
        writer.write("\n");
        writer.flush();
    }

    public void printTabSpace(int i) throws IOException {
        for (int j = 0; j < i; j++) {
            writer.write("\t");
        }
        writer.flush();
    }


    public void printLine() throws IOException {

        for (int i = 0; i < LINE_BYTE_SIZE; i++) {
            writer.write("-");
        }
        writer.flush();
    }

    public void printWordSpace(int i) throws IOException {
        for (int j = 0; j < i; j++) {
            writer.write(" ");
        }
        writer.flush();
    }

    /**
     * Pads so RightText ends at byte 48, measuring both texts in GB2312 whatever the encoding.
     * Example: "Tea" and "4.50" get 48 - 3 - 4 = 41 spaces; if the texts exceed 48 bytes together,
     * the margin is negative and no space is added.
     */
    public void printTwoData(String LeftText, String RightText) throws IOException {
        StringBuilder sb = new StringBuilder();
        int leftTextLength = getBytesLength(LeftText);
        int rightTextLength = getBytesLength(RightText);
        sb.append(LeftText);

        int marginBetweenMiddleAndRight = LINE_BYTE_SIZE - leftTextLength - rightTextLength;

        for (int i = 0; i < marginBetweenMiddleAndRight; i++) {
            sb.append(" ");
        }
        sb.append(RightText);
        writer.write(sb.toString());
        writer.write("\n");
        writer.flush();
    }

    public void printLocation(int location) throws IOException {
        writer.write(ESC);
        writer.write(97);
        writer.write(location);
        writer.flush();
    }

    /**
     * Two-byte value, low byte then high, like qrCode's length.
     */
    public void printLocation(int nL, int nH) throws IOException {
        writer.write(ESC);
        writer.write(36);
        writer.write(nL);
        writer.write(nH);
        writer.flush();
    }


    public void printText(String text) throws IOException {
        byte[] b = text.getBytes(encoding);
        writer.write(text);
        writer.write("\n");
        writer.flush();

    }

    /**
     * Bypasses the writer: encodes with the static encoding, writes raw and adds no newline.
     */
    public void print(String text) throws IOException {
        byte[] b = text.getBytes(encoding);
        socketOut.write(b);
        socketOut.flush();
    }

    public void printRawBytes(byte[] src) throws IOException {
        socketOut.write(src);
        socketOut.flush();
    }

    /**
     * Unlike printRawBytes, this does not flush.
     */
    public void print(byte[] bytes) throws IOException {
        socketOut.write(bytes);
    }
    /**
     * Writer output is flushed before the raw bytes so the leading newline comes first, and again
     * after them so the trailing newline follows.
     */
    public void printTextNewLine(String text) throws IOException {
        writer.write("\n");
        writer.flush();
        byte[] b = text.getBytes(encoding);
        socketOut.write(b);
        writer.write("\n");
        writer.flush();
    }


    /**
     * Same ESC @ as initPrinter, but sent through the writer.
     */
    public void initPos() throws IOException {
        System.out.println("初始化");
        writer.write(ESC);
        writer.write(64);
        writer.flush();
    }

    /**
     * 加粗
     *
     * @param isOn
     */

    public void bold(boolean isOn) throws IOException {

        if (isOn) {
            writer.write(ESC);
            writer.write(69);
            writer.write(0x0F);
            writer.flush();
        } else {
            writer.write(ESC);
            writer.write(69);
            writer.write(0);
            writer.flush();
        }

    }

    /**
     * 字体大小
     *
     * @param fontSize
     */

    public void fontSize(int fontSize) throws IOException {

        // A value other than the FONT constants leaves n at 0, as FONT_NORMAL does.
        byte[] param = new byte[]{0x1D, 0x21, 0x00};
        if (fontSize == FONT_NORMAL) {
            param[2] = 0;
        } else if (fontSize == FONT_MIDDLE) {
            param[2] = 0x11;
        } else if (fontSize == FONT_BIG) {
            param[2] = 0x14;
        }

        writer.write(param[0]);
        writer.write(param[1]);
        writer.write(param[2]);
        writer.flush();


    }


    /**
     * 设置文字的大小
     *
     * @param size 0--12
     */
    public void setTextSize(int size) throws IOException {
        /*GS ! n
         * ASCII码 二进制编码 十进制编码
         *   GS 00011101 29
         *    !  00100001  33
         *    n  xxxxxxxx 00--FF*/
        String str = CMD_FontSize(size);
        // getBytes uses the platform default charset, not encoding; every n from CMD_FontSize is
        // below 128, so each command is three bytes. An unknown size writes nothing but still
        // flushes.
        byte mByte[] = str.getBytes();
        socketOut.write(mByte);
        socketOut.flush();
    }

    /**
     * 设置字体的大小
     *
     * @param m 模式参数
     * @throws IOException
     */
    public void setSize(int m) throws IOException {
        // Through the default charset, m gives one byte only from 0 to 127.
        String str = (char) 0x1D + "!" + (char) m;
        byte mByte[] = str.getBytes();
        socketOut.write(mByte);
        socketOut.flush();
    }

    /**
     * Sizes 0 to 12 map to GS ! with a fixed n; -1 matches 0, and any other value returns an empty
     * string, which is also logged.
     */
    public String CMD_FontSize(int n) {
        String str;
        switch (n) {
            case 0:
                str = (char) 0x1D + "!" + (char) 0;
                break;
            case 1:
                str = (char) 0x1D + "!" + (char) 1;
                break;
            case 2:
                str = (char) 0x1D + "!" + (char) 16;
                break;
            case 3:
                str = (char) 0x1D + "!" + (char) 17;
                break;
            case 4:
                str = (char) 0x1D + "!" + (char) 2;
                break;
            case 5:
                str = (char) 0x1D + "!" + (char) 32;
                break;
            case 6:
                str = (char) 0x1D + "!" + (char) 34;
                break;
            case 7:
                str = (char) 0x1D + "!" + (char) 3;
                break;
            case 8:
                str = (char) 0x1D + "!" + (char) 48;
                break;
            case 9:
                str = (char) 0x1D + "!" + (char) 51;
                break;
            case 10:
                str = (char) 0x1D + "!" + (char) 4;
                break;
            case 11:
                str = (char) 0x1D + "!" + (char) 64;
                break;
            case 12:
                str = (char) 0x1D + "!" + (char) 68;
                break;
            case -1:
                str = (char) 0x1D + "!" + (char) 0;
                break;
            default:
                str = "";
        }
        Log.d("textSize", str);
        return str;
    }

    /**
     * 对齐方式
     *
     * @param type
     */
    public void alignment(int type) throws IOException {
        // Any other type leaves 0, as ALIGN_LEFT does; printLocation(int) sends the same ESC a.
        byte[] param = new byte[]{ESC, 0x61, 0x00};

        if (type == ALIGN_LEFT) {
            param[2] = 0;
        } else if (type == ALIGN_CENTER) {
            param[2] = 1;
        } else if (type == ALIGN_RIGHT) {
            param[2] = 2;
        }


        writer.write(param[0]);
        writer.write(param[1]);
        writer.write(param[2]);
        writer.flush();


    }
    /**
     * 图片压缩
     *
     * @param bitmap
     * @return
     */

    public static Bitmap compressPic(Bitmap bitmap) {
        //获取图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //指定要压缩的尺寸
        int length = 200;
        //创建新的图片
        Bitmap result = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        // Transparent parts of the source end up white.
        canvas.drawColor(Color.WHITE);

        // Stretches to 200 by 200 without keeping proportions: a 400 by 100 picture halves in
        // width and doubles in height.
        canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, length, length), null);
        return result;
    }

    /**
     * Gives 1 for a dark dot and 0 for a light one or a point past the right or bottom edge, which
     * blanks the padding rows of draw2PxPoint's last band; alpha is ignored. Example: pure red
     * gives gray 76, below 128, so 1.
     */
    public static byte px2Byte(int x, int y, Bitmap bit) {
        if (x < bit.getWidth() && y < bit.getHeight()) {
            byte b;
            int pixel = bit.getPixel(x, y);
            int red = (pixel & 0x00ff0000) >> 16; //取高两位
            int green = (pixel & 0x0000ff00) >> 8; //取中两位
            int blue = pixel & 0x000000ff; //取低两位
            int gray = RGB2Gray(red, green, blue);//灰色阶度
            if (gray < 128) {
                b = 1;
            } else {
                b = 0;
            }
            return b;
        }
        return 0;
    }

    /**
     * Weights sum to 1, so results stay within 0 to 255; the cast truncates.
     */
    private static int RGB2Gray(int r, int g, int b) {
        return (int) (0.29900 * r + 0.58700 * g + 0.11400 * b);
    }

    public void draw2PxPoint(Bitmap bit) throws IOException {
        int offset = 0;
        // 3 bytes of line spacing, then per 24-dot band (the last one rounded up) a 5-byte header,
        // 3 bytes per column and a line feed.
        byte[] buff = new byte[3 + (bit.getHeight() + 23) / 24 * (6 + 3 * bit.getWidth())];
        buff[offset++] = ESC;
        buff[offset++] = 51;
        buff[offset++] = 0;
        // Dividing by 24f rounds the band count up as the buffer does: height 50 gives 2.08, so
        // bands 0 to 2 run, matching (50 + 23) / 24 = 3.
        for (int i = 0; i < bit.getHeight() / 24f; i++) {
            buff[offset++] = ESC;
            buff[offset++] = 42;
            buff[offset++] = 33;
            // Width as low then high byte: 300 columns send 44, then 1.
            buff[offset++] = (byte) (bit.getWidth() % 256); //nL
            buff[offset++] = (byte) (bit.getWidth() / 256); //nH

            for (int j = 0; j < bit.getWidth(); j++) {
                // k picks the byte for band rows 0 to 7, 8 to 15 or 16 to 23; l walks that byte's
                // eight rows downward.
                for (int k = 0; k < 3; k++) {
                    for (int l = 0; l < 8; l++) {
                        // Each step doubles the byte, which starts at 0, and adds the next dot, so
                        // the top row lands in the highest bit; the compound assignment keeps the
                        // low eight bits, which hold all eight dots. Dots 1 then seven 0s give
                        // 0x80.
                        buff[offset] += buff[offset] + px2Byte(j, i * 24 + k * 8 + l, bit);
                    }
                    offset++;
                }
            }
            buff[offset++] = 10;
        }
        //打印
        socketOut.write(buff);
        socketOut.flush();
    }


    /**
     * Always GB2312, whatever encoding the instance uses.
     */
    private static int getBytesLength(String msg) {
        return msg.getBytes(Charset.forName("GB2312")).length;
    }
}
