package printer;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;

import bluetooth.BluetoothPort;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPrinterTest {
  static final String BARCODE = "\u001dw\u0002\u001dh\u0096\u001dH\u0002\u001dk";
  final ByteArrayOutputStream out = new ByteArrayOutputStream();
  final BluetoothPrinter printer = new BluetoothPrinter(null, null, null);

  @Before
  public void setUp() {
    BluetoothPort.outputStream = out;
  }

  String printed() {
    return new String(out.toByteArray(), ISO_8859_1);
  }

  @Test
  public void escPosCallsSendTheirBytes() {
    printer.sendText("Hi");
    printer.setPrintStyle(true, false, false, true);
    printer.setFontAndAlign(2, 3, 1);
    printer.sendCommand(13, 1);
    printer.printBarcode(new PrinterCommand((byte) 73, "123456789"));
    // CODE128 "123456789" packs to { C 12 34 56 78 { B 9
    assertEquals("Hi\u001b!\u0088\u001ba\u0001\u001d!#\u001ba\u0001"
        + BARCODE + "I\t{C\f\"8N{B9", printed());
  }

  @Test
  public void valuesOutsideTheirRangesSendZeroOrNothing() {
    printer.sendCommand(13, 3);
    printer.setFontAndAlign(8, 9, 2);
    printer.sendCommand(99, 5);
    assertEquals("\u001ba\0\u001d!\0\0\0\u0005", printed());
  }

  @Test
  public void barcodeTypesFrameTheirData() {
    printer.printBarcode(new PrinterCommand((byte) 72, "AB"));
    printer.printBarcode(new PrinterCommand((byte) 69, "AB"));
    printer.printBarcode(new PrinterCommand((byte) 73, "\u0001x12"));
    assertEquals(BARCODE + "H\u0002AB" + BARCODE + "EAB\0" + BARCODE + "I\b{A\u0001{Bx12", printed());
  }
}
