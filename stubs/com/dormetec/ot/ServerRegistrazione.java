// Stand-in of the registration server behind http://backend.example/php/add_biofeedback.php (not to be
// had): it keeps each posted mail and answers {"code":1}. backend.example is pointed at this machine by
// the JVM setting -Djdk.net.hosts.file (see README). Alone: java -cp target/classes com.dormetec.ot.ServerRegistrazione
package com.dormetec.ot;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServerRegistrazione {

    public final List<String> mail = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public ServerRegistrazione(int porta) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        server.createContext("/php/add_biofeedback.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange scambio) throws IOException {
                ByteArrayOutputStream corpo = new ByteArrayOutputStream();
                InputStream in = scambio.getRequestBody();
                for (int b; (b = in.read()) >= 0; ) corpo.write(b);
                for (String campo : corpo.toString("UTF-8").split("&")) {
                    if (campo.startsWith("mail=")) {
                        String indirizzo = URLDecoder.decode(campo.substring(5), "UTF-8");
                        mail.add(indirizzo);
                        System.out.println("registrato: " + indirizzo);
                    }
                }
                byte[] risposta = "{\"code\":1}".getBytes("UTF-8");
                scambio.sendResponseHeaders(200, risposta.length);
                OutputStream out = scambio.getResponseBody();
                out.write(risposta);
                out.close();
            }
        });
        server.start();
    }

    public void ferma() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new ServerRegistrazione(args.length > 0 ? Integer.parseInt(args[0]) : 80);
    }
}
