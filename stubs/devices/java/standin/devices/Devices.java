// Stand-in, not part of the app: starts together the stand-ins for the devices that cannot be had
// here: the receipt/kitchen printer (ESC/POS), the fiscal register "cassa" and the Cashmatic cash
// machine, all on 127.0.0.1.
//   java -cp <classes> standin.devices.Devices [printerPort [cassaPort [cashmaticPort]]]
// Defaults 9100, 9200, 9300 (or the system property standin.port, +100, +200); 0 picks a free port.
package standin.devices;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class Devices {

    public static final int PRINTER_PORT = Integer.getInteger("standin.port", 9100),
            CASSA_PORT = PRINTER_PORT + 100, CASHMATIC_PORT = PRINTER_PORT + 200;

    public final EscPosPrinter printer;
    public final FiscalRegister cassa;
    public final Cashmatic cashmatic;

    public Devices(int printerPort, int cassaPort, int cashmaticPort) throws IOException {
        printer = new EscPosPrinter(printerPort);
        try {
            cassa = new FiscalRegister(cassaPort);
            try {
                cashmatic = new Cashmatic(cashmaticPort);
            } catch (IOException e) {
                cassa.stop();
                throw e;
            }
        } catch (IOException e) {
            printer.stop();
            throw e;
        }
    }

    public void stop() {
        printer.stop();
        cassa.stop();
        cashmatic.stop();
    }

    public static void main(String[] args) throws Exception {
        int[] ports = {PRINTER_PORT, CASSA_PORT, CASHMATIC_PORT};
        for (int i = 0; i < args.length && i < ports.length; i++) {
            ports[i] = Integer.parseInt(args[i]);
        }
        Devices devices = new Devices(ports[0], ports[1], ports[2]);
        System.out.println("printer   (ESC/POS receipt/kitchen printer) listens on 127.0.0.1:" + devices.printer.port());
        System.out.println("cassa     (fiscal register)                 listens on 127.0.0.1:" + devices.cassa.port());
        System.out.println("cashmatic (cash machine)                    listens on 127.0.0.1:" + devices.cashmatic.port());
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            devices.stop();
            stopped.countDown();
        }));
        stopped.await();
    }
}
