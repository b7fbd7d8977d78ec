/*
 * Stand-in for the app's server, which can't be had: a small working replacement of the API in
 * retrofit/apiRest.java, answering as the app's code expects. It reads its users and
 * courses from data.json, keeps each user's progress in memory (fresh at every start), judges the
 * answers against the stored solutions and serves the content pages and images the app downloads,
 * and each certificate's page and PDF.
 * Run: java stubserver.StubServer [port]   (the API lives under http://127.0.0.1:PORT/api/).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static stubserver.Data.count;
import static stubserver.Data.done;
import static stubserver.Data.find;

public class StubServer {

    /** Content images live under this 25-character prefix: the app keeps path.substring(25) as the file name. */
    static final String CONTENT_IMAGES = "/media/contenidos/images/";
    /** Exercise tipos each exercise path serves. */
    static final Map<String, List<Integer>> KINDS = Map.of("infoEjercicios2", List.of(0), "infoEjercicios3", List.of(0),
            "relacionEjercicios", List.of(1), "rellenarEjercicios", List.of(2), "ordenarEjercicios", List.of(3, 6),
            "opcionesEjercicios", List.of(4, 5), "imagenesEjercicios", List.of(7, 8));
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final byte[] PNG = png();

    private final HttpServer http;
    private final Data data;
    private final Map<String, Data.User> tokens = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int uploads;

    private StubServer(HttpServer http, Data data) {
        this.http = http;
        this.data = data;
    }

    public static StubServer start(int port) throws IOException {
        Data data;
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("data.json"), UTF_8)) {
            data = GSON.fromJson(r, Data.class);
        }
        for (Data.User u : data.usuarios) {
            for (int id : u.terminados) Data.exercises(data.course(id)).forEach(e -> u.hechos.add(e.id));
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer s = new StubServer(http, data);
        http.createContext("/", s::handle); // no executor: one request at a time, so no locking
        http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (Data.Fail f) {
            json(ex, f.code, Map.of("status", status(0, f.code == 404 ? "No encontrado" : "Solicitud inválida")));
        } catch (NumberFormatException e) {
            json(ex, 400, Map.of("status", status(0, "Solicitud inválida")));
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, Map.of("status", status(0, "Error del servidor")));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean post = ex.getRequestMethod().equals("POST");
        if (path.startsWith("/media/")) { // uploaded photos, otherwise a generated PNG for every image path
            byte[] photo = photos.get(path);
            send(ex, 200, photo != null ? "image/jpeg" : "image/png", photo != null ? photo : PNG);
            return;
        }
        if (!post && path.startsWith("/certificados/")) { // certificate page for the WebView, its PDF for DownloadManager: no auth
            boolean plantilla = path.startsWith("/certificados/plantilla/");
            List<String> lines = certificate(path.substring(plantilla ? 24 : 14));
            if (plantilla) {
                String page = page(lines.get(0), "body{text-align:center}h1{color:#E30613}", lines.subList(1, lines.size()), List.of());
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF_8));
            } else {
                send(ex, 200, "application/pdf", pdf(lines));
            }
            return;
        }
        if (!path.startsWith("/api/")) throw new Data.Fail(404);
        String p = path.substring(5).replaceAll("/+$", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> in = form(ex.getRequestURI().getRawQuery());
        if (type.startsWith("application/x-www-form-urlencoded")) in.putAll(form(new String(body, UTF_8)));

        if (!post && p.equals("infoEjercicios2")) { // content page for the WebView and DownloadManager: no auth
            Data.Course k = data.course(num(in, "evento"));
            send(ex, 200, "text/html; charset=utf-8", page(exercise(k, num(in, "ejercicio"), List.of(0))).getBytes(UTF_8));
            return;
        }
        if (post && p.equals("login")) {
            String name = in.get("username"), pass = in.get("password");
            Data.User u = data.usuarios.stream().filter(x -> x.username.equals(name) && x.password.equals(pass)).findFirst().orElse(null);
            if (u == null) {
                json(ex, 400, Map.of("detail", "Usuario o contraseña incorrectos"));
                return;
            }
            byte[] b = new byte[20];
            random.nextBytes(b);
            String key = String.format("%040x", new BigInteger(1, b));
            tokens.put(key, u);
            json(ex, 200, Map.of("key", key));
            return;
        }
        if (!post && p.startsWith("restablecerPassword/")) { // always 200: the app shows the body's message only on 2xx
            String mail = p.substring(20);
            boolean known = data.usuarios.stream().anyMatch(u -> u.correo.equalsIgnoreCase(mail));
            json(ex, 200, Map.of("status", known ? status(1, "Se enviaron las instrucciones para restablecer tu contraseña a " + mail)
                    : status(0, "El correo no está registrado")));
            return;
        }

        Data.User u = user(ex);
        if (u == null) {
            json(ex, 401, Map.of("detail", "Credenciales no válidas"));
            return;
        }
        if (KINDS.containsKey(p) && !(post && p.equals("infoEjercicios3"))) {
            Data.Course k = data.evento(u, num(in, "evento"));
            Data.Exercise e = exercise(k, num(in, "ejercicio"), KINDS.get(p));
            if (post && e.tipo == 0) {
                Data.complete(u, k, e);
                json(ex, 200, Map.of("status", status(1, "Contenido validado")));
            } else if (post) {
                int[] r = Data.judge(e, in);
                if (r[0] == r[1]) Data.complete(u, k, e);
                json(ex, 200, ok(obj("cant", r[0], "total", r[1]), "Respuestas evaluadas"));
            } else {
                json(ex, 200, ok(items(e), "Correcto"));
            }
            return;
        }
        Object content;
        String message = "Correcto";
        switch ((post ? "POST " : "GET ") + p.replaceFirst("^modulos/.*", "modulos/")) {
            case "POST usuario/imagen": {
                byte[] image = part(body, type, "imagen");
                if (image == null) throw new Data.Fail(400);
                u.imagen = "/media/usuarios/" + u.username + "-" + ++uploads + ".jpg"; // a new path per upload defeats photo caches
                photos.put(u.imagen, image);
                json(ex, 200, Map.of("code", 1));
                return;
            }
            case "GET configuracionAPI":
                content = obj("nombre", u.nombre, "correo", u.correo, "institucion", u.institucion, "imagen", u.imagen);
                break;
            case "GET cursosUsuario":
                content = map(u.cursos, id -> myCourse(u, data.course(id)));
                if (u.cursos.isEmpty()) message = "No tienes cursos asignados";
                break;
            case "GET cerificadosUsuario":
                content = map(u.certificados, c -> obj("nombre", c.nombre, "uuid", c.uuid, "autor", c.autor));
                if (u.certificados.isEmpty()) message = "Aún no tienes certificados";
                break;
            case "GET mostrarCursosRecomendados":
                content = data.cursos.stream().filter(k -> !u.cursos.contains(k.id)).map(StubServer::catalogue).collect(Collectors.toList());
                break;
            case "GET buscarcursos": {
                String q = Data.norm(in.getOrDefault("busq", ""));
                content = data.cursos.stream().filter(k -> Data.norm(k.nombre + " " + k.descripcion).contains(q))
                        .map(StubServer::catalogue).collect(Collectors.toList());
                if (((List<?>) content).isEmpty()) message = "No se encontraron cursos";
                break;
            }
            case "GET modulos/":
                content = map(data.course(Integer.parseInt(p.substring(8))).modulos, m -> module(u, m, false));
                break;
            case "GET modulosUsuario":
                content = map(data.evento(u, num(in, "evento")).modulos, m -> module(u, m, false));
                break;
            case "GET temasUsuario":
                content = map(moduleOf(u, in).temas, t -> theme(u, t, false));
                break;
            case "GET descargaUsuario":
                content = List.of(module(u, moduleOf(u, in), true));
                break;
            case "GET ejerciciosUsuario":
                content = map(Data.theme(data.evento(u, num(in, "evento")), num(in, "tema")).ejercicios, e -> exercise(u, e));
                break;
            default:
                throw new Data.Fail(404);
        }
        json(ex, 200, ok(content, message));
    }

    // ---- JSON shapes (field names = the app's enties classes) ----

    static Map<String, Object> myCourse(Data.User u, Data.Course k) {
        int[] c = count(u, k);
        List<Data.Exercise> all = Data.exercises(k);
        double grade = all.isEmpty() ? 0 : Math.round(1000.0 * all.stream().filter(e -> u.hechos.contains(e.id)).count() / all.size()) / 10.0;
        return obj("id", k.id, "nombre", k.nombre, "icono", k.icono, "color", k.color, "duracion", k.duracion,
                "calificacion", grade, "calificacion_tipo", 1, "fechaInicio", k.fechaInicio, "fechaFin", k.fechaFin,
                "completado", done(c), "disponibles", c[1], "completados", c[0]);
    }

    static Map<String, Object> catalogue(Data.Course k) {
        return obj("id", k.id, "nombre", k.nombre, "descripcion", k.descripcion, "modulos", k.modulos.size(),
                "duracion", k.duracion, "icono", k.icono, "color", k.color);
    }

    static Map<String, Object> module(Data.User u, Data.Module m, boolean deep) {
        int[] c = count(u, m);
        return obj("id", m.id, "nombre", m.nombre, "disponibles", c[1], "completados", c[0],
                "temas", deep ? map(m.temas, t -> theme(u, t, true)) : List.of());
    }

    static Map<String, Object> theme(Data.User u, Data.Theme t, boolean deep) {
        int[] c = count(u, t);
        return obj("id", t.id, "nombre", t.nombre, "disponibles", c[1], "completados", c[0],
                "ejercicios", deep ? map(t.ejercicios, e -> exercise(u, e)) : List.of());
    }

    static Map<String, Object> exercise(Data.User u, Data.Exercise e) {
        return obj("id", e.id, "nombre", e.nombre, "encabezado", e.encabezado, "tipo", e.tipo, "completado", u.hechos.contains(e.id));
    }

    /** The items of an exercise as its GET shows them, without the solutions; b columns and order items sorted by id. */
    static Object items(Data.Exercise e) {
        Comparator<Data.Item> byId = Comparator.comparingInt(i -> i.id);
        switch (e.tipo) {
            case 0:
                return map(e.imagenes, s -> CONTENT_IMAGES + s);
            case 1:
                return obj("a", e.items.stream().filter(i -> i.par != null).map(i -> obj("id", i.id, "texto", i.texto)).collect(Collectors.toList()),
                        "b", e.items.stream().filter(i -> i.par == null).sorted(byId).map(i -> obj("id", i.id, "texto", i.texto)).collect(Collectors.toList()));
            case 2:
                return map(e.items, i -> obj("id", i.id, "texto", i.respuestas != null ? "" : i.texto, "tipo", i.respuestas != null ? 2 : 1));
            case 3:
            case 6:
                return e.items.stream().sorted(byId).map(i -> obj("id", i.id, "texto", i.texto)).collect(Collectors.toList());
            case 7:
            case 8:
                return map(e.items, i -> obj("id", i.id, "titulo", i.titulo, "imagen", i.imagen));
            default:
                return map(e.items, i -> obj("id", i.id, "texto", i.texto));
        }
    }

    static String page(Data.Exercise e) {
        return page(e.nombre, "h1{font-size:1.3em}img{max-width:100%}", e.parrafos, e.imagenes);
    }

    /** An HTML page: the title as heading, then a paragraph per text and per content image. */
    static String page(String title, String style, List<String> parrafos, List<String> imagenes) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html lang=\"es\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;color:#333}" + style + "</style>"
                + "</head><body><h1>" + title + "</h1>");
        parrafos.forEach(s -> b.append("<p>").append(s).append("</p>"));
        imagenes.forEach(s -> b.append("<p><img src=\"").append(CONTENT_IMAGES).append(s).append("\" alt=\"\"></p>"));
        return b.append("</body></html>").toString();
    }

    /** The certificate's lines, from its holder, its course and the certificate itself; 404 for an unknown uuid. */
    List<String> certificate(String uuid) {
        Data.User holder = find(data.usuarios, x -> x.certificados.stream().anyMatch(c -> c.uuid.equals(uuid)));
        Data.Cert c = find(holder.certificados, x -> x.uuid.equals(uuid));
        return List.of("Certificado", "Se otorga a", holder.nombre, "por concluir el curso", data.course(c.curso).nombre, c.info, c.autor);
    }

    /** A one-page landscape PDF with the lines centred, made with PDFBox. */
    static byte[] pdf(List<String> lines) throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage(new PDRectangle(PDRectangle.A4.getHeight(), PDRectangle.A4.getWidth()));
            doc.addPage(page);
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            try (PDPageContentStream s = new PDPageContentStream(doc, page)) {
                float y = 440;
                for (int i = 0; i < lines.size(); i++) {
                    String line = lines.get(i);
                    int size = i == 0 ? 32 : 18;
                    s.beginText();
                    s.setFont(font, size);
                    s.newLineAtOffset((page.getMediaBox().getWidth() - font.getStringWidth(line) * size / 1000) / 2, y);
                    s.showText(line);
                    s.endText();
                    y -= size + 20;
                }
            }
            doc.save(out);
            return out.toByteArray();
        }
    }

    // ---- lookups ----

    private Data.User user(HttpExchange ex) {
        String[] h = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).trim().split("\\s+");
        return h.length == 2 && h[0].equalsIgnoreCase("token") ? tokens.get(h[1]) : null;
    }

    private Data.Module moduleOf(Data.User u, Map<String, String> in) {
        int id = num(in, "modulo");
        return find(data.evento(u, num(in, "evento")).modulos, m -> m.id == id);
    }

    static Data.Exercise exercise(Data.Course k, int id, List<Integer> tipos) {
        return find(Data.exercises(k), e -> e.id == id && tipos.contains(e.tipo));
    }

    // ---- HTTP helpers ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<Object> map(List<T> list, Function<T, Object> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    static Map<String, Object> status(int code, String message) {
        return obj("code", code, "message", message);
    }

    static Map<String, Object> ok(Object content, String message) {
        return obj("status", status(1, message), "content", content);
    }

    static int num(Map<String, String> in, String key) {
        return Integer.parseInt(String.valueOf(in.get(key)).trim());
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    /** The bytes of the multipart/form-data part with the given name, or null. */
    static byte[] part(byte[] body, String type, String name) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String p : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = p.indexOf("\r\n\r\n");
            if (h > 0 && p.endsWith("\r\n") && p.substring(0, h).matches("(?is).*name=\"" + name + "\".*")) {
                return p.substring(h + 4, p.length() - 2).getBytes(ISO_8859_1);
            }
        }
        return null;
    }

    static void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    /** A 1x1 PNG in the app's red, built by hand (signature, IHDR, IDAT, IEND). */
    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream(), pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            z.write(new byte[]{0, (byte) 0xE3, 0x06, 0x13}); // filter 0, then R G B
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(1).putInt(1).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(ISO_8859_1));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
