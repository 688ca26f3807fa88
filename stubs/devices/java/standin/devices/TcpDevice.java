// Stand-in, not part of the app: the common part of the stand-ins for the devices the app talks to
// over raw TCP (receipt and kitchen printers, the fiscal register "cassa", the Cashmatic cash
// machine), which cannot be had here. It listens on 127.0.0.1, serves each connection on its own
// background thread and lets a test wait for what the device has received.
package standin.devices;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.function.BooleanSupplier;

public abstract class TcpDevice {

    private final String name;
    private final ServerSocket server;
    private final Object changed = new Object();
    private volatile boolean running = true;
    private long version;

    /** Binds 127.0.0.1:port (0 = any free port) and starts accepting at once. */
    protected TcpDevice(String name, int port) throws IOException {
        this.name = name;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread acceptor = new Thread(this::acceptLoop, name + "-" + port());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Waits up to timeoutMillis for condition, e.g. {@code () -> printer.jobs().size() >= 1}; the
     * condition is checked again each time the device records something.
     */
    public boolean await(long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            long seen;
            synchronized (changed) {
                seen = version;
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            synchronized (changed) {
                while (version == seen) {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    try {
                        changed.wait(left);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return false;
                    }
                }
            }
            if (System.currentTimeMillis() >= end) {
                return condition.getAsBoolean();
            }
        }
    }

    /**
     * Serves one accepted connection; the socket is closed when this returns. number counts the
     * connections from 0 in the order they were accepted, so what they carry can be kept in that
     * order whichever thread finishes first.
     */
    protected abstract void serve(Socket socket, int number) throws IOException;

    /** Subclasses call this after recording something, to wake {@link #await}. */
    protected void recorded(String what) {
        log(what);
        synchronized (changed) {
            version++;
            changed.notifyAll();
        }
    }

    protected void log(String what) {
        System.out.println("[" + name + " 127.0.0.1:" + port() + "] " + what);
    }

    private void acceptLoop() {
        int accepted = 0;
        while (running) {
            Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                if (running) {
                    log("accept failed: " + e);
                }
                continue;
            }
            int number = accepted++;
            Thread worker = new Thread(() -> {
                try (Socket s = socket) {
                    serve(s, number);
                } catch (SocketException e) {
                    // the app closed its end while the device was still answering
                } catch (IOException e) {
                    log("connection failed: " + e);
                }
            }, name + "-conn");
            worker.setDaemon(true);
            worker.start();
        }
    }
}
