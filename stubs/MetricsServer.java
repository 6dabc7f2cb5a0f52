// A stand-in for the metrics server that the library reports to, which can't be had here.
// Started with `java stubs/MetricsServer.java PORT`, it listens on 127.0.0.1 only, prints the
// query of each report it receives, and answers 200 with an empty body.

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class MetricsServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            System.out.println(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("metrics server stand-in on " + server.getAddress());
    }
}
