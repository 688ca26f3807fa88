// Stand-in for the fiscal register ("cassa"), a device that cannot be had here. The app sends it
// two kinds of request, one per connection, both in UTF-8:
//  - command strings (fiscal receipt `"name"qty*centsHvR...1T`, non-fiscal `j"line"@...JA`): written,
//    then shutdownOutput(), then the app reads until the register closes (it ignores what it reads);
//  - Pos style (ESC @ then "TOTAL EURO:..."1%, "A\n" to open the drawer, "1F\n" day count):
//    written, then closed; nothing is read.
// So this register reads each connection to its end, keeps the request, sends nothing back and
// closes, which ends the app's read loop.
package standin.devices;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FiscalRegister extends TcpDevice {

    /** Requests by connection number, so they keep the order the app sent them in. */
    private final TreeMap<Integer, String> commands = new TreeMap<>();

    public FiscalRegister(int port) throws IOException {
        super("cassa", port);
    }

    @Override
    protected void serve(Socket socket, int number) throws IOException {
        byte[] request = socket.getInputStream().readAllBytes();
        if (request.length == 0) {
            return;
        }
        String command = new String(request, StandardCharsets.UTF_8);
        synchronized (commands) {
            commands.put(number, command);
        }
        recorded("command: " + command.replace("\u001b", "<ESC>").replace("\n", "<LF>"));
        // returning closes the socket: the app's read loop sees the end of the stream
    }

    /** Each request exactly as received (Pos-style ones start with ESC @). */
    public List<String> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands.values());
        }
    }

    public void clear() {
        synchronized (commands) {
            commands.clear();
        }
    }
}
