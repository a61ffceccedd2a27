/*
 * Drives a Bluetooth printer by writing raw bytes to the output stream that BluetoothPort holds in
 * a static field, so every instance writes to the same stream. connect closes or prepares the port
 * according to the device's bond state. The other methods build ESC, FS and GS control sequences
 * or GBK-encoded text, and each one ends in sendBytes, which writes and flushes. printBarcode gets
 * its frame from PrinterCommand.buildPacket and logs it in hex before sending.
 */
package printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import bluetooth.BluetoothPort;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

// 蓝牙设备
public final class BluetoothPrinter implements Serializable {

    // 蓝牙端口
    public final BluetoothPort port;

    public BluetoothPrinter(Context context, BluetoothDevice device, Handler handler) {
        port = new BluetoothPort(context, device, handler);
    }

    // 链接指定蓝牙设备
    public final void connect() {
        Log.i("BluetoothPort", "connect to: " + port.device.getName());
        // Unless port.state is 103, the existing port is closed before reconnecting.
        if (port.state != 103) {
            port.close();
        }
        // An unbonded device is connected with true and a bonded one with false. A device whose
        // bond is still in progress matches neither check, so port.connect is not called.
        if (port.device.getBondState() == BluetoothDevice.BOND_NONE) {
            Log.i("BluetoothPort", "device.getBondState() is BluetoothDevice.BOND_NONE");
            port.connect(true);
            return;
        }
        if (port.device.getBondState() == BluetoothDevice.BOND_BONDED) {
            port.connect(false);
        }
    }

    // 打印条码
    public final void printBarcode(PrinterCommand command) {
        String barcodeData = command.payload;
        int codeType = command.commandCode;
        byte[] barcodeCommand;
        String contentHexaStr;

        // Type 72 sends the type byte, then the payload's character count, then the payload.
        if (codeType == 72) {
            barcodeCommand = command.buildPacket(barcodeData, new byte[]{(byte) codeType, (byte) barcodeData.length()});
        } else if (codeType == 73) {
            byte[] barcodeBytes = new byte[1024];
            int inputLen = barcodeData.length();
            char[] input = barcodeData.toCharArray();

            final byte FNC1 = (byte) '{';
            final byte MODE_A = (byte) 'A';
            final byte MODE_B = (byte) 'B';
            final byte MODE_C = (byte) 'C';

            boolean inAMode = false;
            boolean inBMode = false;
            boolean inCMode = false;

            // kept across characters: while in mode C the look-ahead is skipped
            boolean remainedNumbers = false;

            // dstIndex is the write cursor. dstLength starts at the input length, rises by 2 for
            // each run switch and falls by 1 for each packed digit pair, so the two end equal.
            // barcodeBytes holds at most 1024 bytes.
            int dstIndex = 0;
            int dstLength = inputLen;

            for (int srcIndex = 0; srcIndex < inputLen; srcIndex++) {
                // Each char is narrowed to a signed byte, so only its low 8 bits are classified.
                int ch1 = (byte) input[srcIndex];

                if (ch1 >= 0 && ch1 <= 31) {
                    inBMode = false;
                    inCMode = false;
                    if (srcIndex == 0 || !inAMode) {
                        barcodeBytes[dstIndex++] = FNC1;
                        barcodeBytes[dstIndex++] = MODE_A;
                        inAMode = true;
                        dstLength += 2;
                    }
                    barcodeBytes[dstIndex++] = (byte) ch1;
                    continue;
                }

                if (ch1 >= '0' && ch1 <= '9') {
                    if (!inCMode) {
                        // Outside set C, a digit starts set C only if the next eight characters
                        // are all digits, that is nine in a row. Any gap, or reaching the end of
                        // input, clears remainedNumbers.
                        for (int i = 1; i < 9; i++) {
                            if (srcIndex + i != inputLen && (byte) input[srcIndex + i] >= '0' && (byte) input[srcIndex + i] <= '9') {
                                if (i == 8) {
                                    remainedNumbers = true;
                                }
                            } else {
                                remainedNumbers = false;
                                break;
                            }
                        }
                    }
                    if (remainedNumbers) {
                        inAMode = false;
                        inBMode = false;
                        if (!inCMode) {
                            barcodeBytes[dstIndex++] = FNC1;
                            barcodeBytes[dstIndex++] = MODE_C;
                            inCMode = true;
                            dstLength += 2;
                        }
                        // Packs two digits into one byte, for example '4' and '7' become 47, and
                        // consumes both characters.
                        if (srcIndex != inputLen - 1 && (byte) input[srcIndex + 1] >= '0'
                                && (byte) input[srcIndex + 1] <= '9') {
                            int a = ch1 - '0';
                            int b = (byte) input[srcIndex + 1] - '0';
                            barcodeBytes[dstIndex] = (byte) (a * 10 + b);
                            srcIndex++;
                            dstIndex++;
                            dstLength--;
                            continue;
                        }
                    }
                }

                // Reached by non-digits, by digits that do not start a long run, and by a lone
                // trailing digit in set C. Example "123456789": '{C', 12, 34, 56, 78, then '{B',
                // '9'. That is nine bytes, matching dstLength 9 + 2 - 4 + 2.
                if (!inBMode) {
                    barcodeBytes[dstIndex++] = FNC1;
                    barcodeBytes[dstIndex++] = MODE_B;
                    inAMode = false;
                    inCMode = false;
                    inBMode = true;
                    dstLength += 2;
                }
                barcodeBytes[dstIndex++] = (byte) ch1;
            }

            // The type byte and the encoded length go in as parameter bytes; the length is cast to
            // a single byte.
            barcodeCommand = command.buildPacket((new String(barcodeBytes, 0, dstLength)),
                    new byte[]{(byte) codeType, (byte) dstLength});
        } else {
            // Other types send only the type byte ahead of the payload.
            barcodeCommand = command.buildPacket(barcodeData, new byte[]{(byte) codeType});
        }

        // Logs each byte as two lowercase hex digits and a space; for example, 0x1D becomes "1d ".
        StringBuffer contentHexa = new StringBuffer();
        for (int i = 0; i < barcodeCommand.length; i++) {
            String hex = Integer.toHexString(barcodeCommand[i] & 255);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            contentHexa.append(hex + " ");
        }
        contentHexaStr = contentHexa.toString();

        Log.i("Barcode", "bar code command: " + contentHexaStr);
        sendBytes(barcodeCommand);
    }

    public final void sendText(String data) {
        byte[] contentByte = null;

        // If GBK is unsupported, contentByte stays null and sendBytes returns -1 without writing
        // anything.
        try {
            contentByte = data.getBytes("gbk");
        } catch (UnsupportedEncodingException ioErr) {
            ioErr.printStackTrace();
        }

        sendBytes(contentByte);
    }

    /**
     * Returns 0 after writing and flushing. Returns -1 when the data is null, the shared stream is
     * null or the write throws.
     */
    public final int sendBytes(byte[] sendByteData) {
        if (sendByteData == null) return -1;

        Log.i("PrinterInstance", "sendByteData length is: " + sendByteData.length);
        int status = -1;

        OutputStream os = BluetoothPort.outputStream;

        try {
            if (os != null) {
                os.write(sendByteData);
                BluetoothPort.outputStream.flush();
                status = 0;
            }
        } catch (IOException ioErr) {
            status = -1;
            Log.i("BluetoothPort", "write error.");
            ioErr.printStackTrace();
        }
        return status;
    }

    public final void setFontAndAlign(int fontWidth, int fontHeight, int align) {
        int fontSet = 0;

        // Alignment 0 or 1 goes out first as ESC a (type 13). Other alignment values send 0.
        if (align == 0 || align == 1) {
            fontSet = align;
        }

        sendCommand(13, fontSet);
        fontSet = 0;

        // Width and height must each be 0 to 7. Width goes in the high nibble and height in the
        // low one, so width 1 and height 2 give 0x12, sent as GS ! (type 17). An out-of-range
        // value contributes 0.
        if (fontWidth >= 0 && fontWidth <= 7) {
            fontSet = fontWidth << 4;
        }

        if (fontHeight >= 0 && fontHeight <= 7) {
            fontSet |= fontHeight;
        }

        sendCommand(17, fontSet);
    }

    public final void setPrintStyle(boolean bold, boolean doubleHeight, boolean doubleWidth, boolean underLine) {
        byte style = 0;

        // Each flag sets one bit of the ESC ! byte; bold with underline gives 0x88.
        style = (bold == true) ? (byte) (style | 0x08) : style;
        style = (doubleHeight == true) ? (byte) (style | 0x10) : style;
        style = (doubleWidth == true) ? (byte) (style | 0x20) : style;
        style = (underLine == true) ? (byte) (style | 0x80) : style;

        sendBytes(new byte[]{
                0x1b, 0x21, style,
        });
    }

    /**
     * Sends three bytes: a two-byte prefix chosen by commandType, then the low 8 bits of
     * commandValue, so 300 sends 44. Types 2 and 16 share the same prefix.
     */
    public final void sendCommand(int commandType, int commandValue) {
        byte[] prefixBytes = new byte[3];

        switch (commandType) {
            case 0:
                prefixBytes[0] = 27;
                prefixBytes[1] = 74;
                break;
            case 1:
                prefixBytes[0] = 27;
                prefixBytes[1] = 100;
                break;
            case 2:
                prefixBytes[0] = 27;
                prefixBytes[1] = 33;
                break;
            case 3:
                prefixBytes[0] = 27;
                prefixBytes[1] = 85;
                break;
            case 4:
                prefixBytes[0] = 27;
                prefixBytes[1] = 86;
                break;
            case 5:
                prefixBytes[0] = 27;
                prefixBytes[1] = 87;
                break;
            case 6:
                prefixBytes[0] = 27;
                prefixBytes[1] = 45;
                break;
            case 7:
                prefixBytes[0] = 27;
                prefixBytes[1] = 43;
                break;
            case 8:
                prefixBytes[0] = 27;
                prefixBytes[1] = 105;
                break;
            case 9:
                prefixBytes[0] = 27;
                prefixBytes[1] = 99;
                break;
            case 10:
                prefixBytes[0] = 27;
                prefixBytes[1] = 51;
                break;
            case 11:
                prefixBytes[0] = 27;
                prefixBytes[1] = 32;
                break;
            // Type 13 only accepts values 0 to 2; any other value returns without sending.
            case 13:
                prefixBytes[0] = 27;
                prefixBytes[1] = 97;
                if (commandValue <= 2 && commandValue >= 0) {
                    break;
                }
                return;
            case 12:
                prefixBytes[0] = 28;
                prefixBytes[1] = 80;
                break;
            case 16:
                prefixBytes[0] = 27;
                prefixBytes[1] = 33;
                break;
            case 17:
                prefixBytes[0] = 29;
                prefixBytes[1] = 33;
        }

        // Types with no case (14, 15, 18 and up, and negatives) leave both prefix bytes at zero
        // and are still sent.
        prefixBytes[2] = (byte) commandValue;
        sendBytes(prefixBytes);
    }

}
