/*
 * Holds a barcode type code and its payload, and frames data into one GS k barcode packet preceded
 * by fixed barcode settings. BluetoothPrinter.printBarcode supplies the parameter bytes and sends
 * the result.
 */
package printer;

import java.io.UnsupportedEncodingException;

// 打印机指令
public final class PrinterCommand {
    public final byte commandCode;
    public final String payload;

    public PrinterCommand(byte code, String payload) {
        this.commandCode = code;
        this.payload = payload;
    }

    public final byte[] buildPacket(String dataString, byte[] paramBytes) {
        byte[] contentBytes;
        try {
            // Returns null if GBK is unsupported, and sendBytes then sends nothing.
            contentBytes = dataString.getBytes("gbk");
        } catch (UnsupportedEncodingException ioErr) {
            ioErr.printStackTrace();
            return null;
        }

        // The array has eleven fixed bytes plus room for two parameter bytes. With only one
        // parameter byte, the packet ends in a trailing zero byte. paramBytes must hold at most
        // two bytes.
        byte[] finalBytes = new byte[contentBytes.length + 13];
        int cursor = 0;

        // The fixed prefix is GS w 2, GS h 150, GS H 2, then GS k, followed by the parameter bytes
        // and the content.
        byte GS = 0x1D;
        finalBytes[cursor++] = GS;
        finalBytes[cursor++] = (byte) 'w';
        finalBytes[cursor++] = 0x02;
        finalBytes[cursor++] = GS;
        finalBytes[cursor++] = (byte) 'h';
        finalBytes[cursor++] = (byte) 150;
        finalBytes[cursor++] = GS;
        finalBytes[cursor++] = (byte) 'H';
        finalBytes[cursor++] = 0x02;
        finalBytes[cursor++] = GS;
        finalBytes[cursor++] = (byte) 'k';

        for (int i = 0; i < paramBytes.length; i++) {
            finalBytes[cursor++] = paramBytes[i];
        }

        for (int i = 0; i < contentBytes.length; i++) {
            finalBytes[cursor++] = contentBytes[i];
        }

        return finalBytes;
    }

}
