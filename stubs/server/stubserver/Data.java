/*
 * Part of the stand-in for the app's server, which can't be had (see StubServer). The data model
 * read from data.json with Gson, the progress counters and the judging of answers.
 */
package stubserver;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Data {
    List<User> usuarios = new ArrayList<>();
    List<Course> cursos = new ArrayList<>();

    static class User {
        String username, password, nombre, correo, institucion, imagen;
        List<Integer> cursos = new ArrayList<>();
        List<Integer> terminados = new ArrayList<>();
        List<Cert> certificados = new ArrayList<>();
        transient Set<Integer> hechos = new HashSet<>(); // ids of the exercises this user completed
    }

    /** info is a line of the certificate's page and PDF; the app's list shows "Obtenido" instead. */
    static class Cert {
        int curso;
        String uuid, nombre, autor, info = "";
    }

    static class Course {
        int id, duracion;
        String nombre, descripcion, icono, color, autor, fechaInicio = "", fechaFin = "";
        List<Module> modulos = new ArrayList<>();
    }

    static class Module {
        int id;
        String nombre;
        List<Theme> temas = new ArrayList<>();
    }

    static class Theme {
        int id;
        String nombre;
        List<Exercise> ejercicios = new ArrayList<>();
    }

    /** tipo 0 content page (parrafos, imagenes), 1-8 exercises whose items hold the solution. */
    static class Exercise {
        int id, tipo;
        String nombre, encabezado = "";
        List<String> parrafos = new ArrayList<>();
        List<String> imagenes = new ArrayList<>();
        List<Item> items = new ArrayList<>();
    }

    /**
     * Fill: texto = fixed text, respuestas = a blank and its accepted answers. Join: column a has
     * par (the id of its partner in column b). Order: items in the right order. Options and
     * images: correcta marks the right ones.
     */
    static class Item {
        int id;
        String texto = "", titulo = "", imagen = "";
        boolean correcta;
        Integer par;
        List<String> respuestas;
    }

    /** Thrown to answer with an HTTP error code. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    static <T> T find(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).findFirst().orElseThrow(() -> new Fail(404));
    }

    Course course(int id) {
        return find(cursos, k -> k.id == id);
    }

    /** The user's course instance; evento ids equal course ids here. */
    Course evento(User u, int id) {
        if (!u.cursos.contains(id)) throw new Fail(404);
        return course(id);
    }

    static Theme theme(Course k, int id) {
        return find(k.modulos.stream().flatMap(m -> m.temas.stream()).collect(Collectors.toList()), t -> t.id == id);
    }

    static List<Exercise> exercises(Course k) {
        return k.modulos.stream().flatMap(m -> m.temas.stream()).flatMap(t -> t.ejercicios.stream()).collect(Collectors.toList());
    }

    // Counters as {completados, disponibles}; disponibles is never 0 because the app divides by it.
    static int[] count(User u, Theme t) {
        int c = (int) t.ejercicios.stream().filter(e -> u.hechos.contains(e.id)).count();
        return new int[]{c, Math.max(1, t.ejercicios.size())};
    }

    static int[] count(User u, Module m) {
        int c = (int) m.temas.stream().filter(t -> done(count(u, t))).count();
        return new int[]{c, Math.max(1, m.temas.size())};
    }

    static int[] count(User u, Course k) {
        int c = (int) k.modulos.stream().filter(m -> done(count(u, m))).count();
        return new int[]{c, Math.max(1, k.modulos.size())};
    }

    static boolean done(int[] count) {
        return count[0] == count[1];
    }

    /** Marks the exercise done and issues the course certificate once every module is done. */
    static void complete(User u, Course k, Exercise e) {
        u.hechos.add(e.id);
        if (done(count(u, k)) && u.certificados.stream().noneMatch(c -> c.curso == k.id)) {
            Cert c = new Cert();
            c.curso = k.id;
            c.uuid = UUID.randomUUID().toString();
            c.nombre = k.nombre;
            c.autor = k.autor;
            c.info = "Curso terminado con todos sus módulos completos";
            u.certificados.add(c);
        }
    }

    /** {cant, total} for an answer form whose keys are item ids; unknown ids are ignored. */
    static int[] judge(Exercise e, Map<String, String> form) {
        int cant = 0, total = 0;
        switch (e.tipo) {
            case 1: // a-id = b-id
                for (Item i : e.items) {
                    if (i.par == null) continue;
                    total++;
                    if (String.valueOf(i.par).equals(form.get("" + i.id))) cant++;
                }
                break;
            case 2: // blank id = typed text
                for (Item i : e.items) {
                    if (i.respuestas == null) continue;
                    total++;
                    String s = form.get("" + i.id);
                    if (s != null && i.respuestas.stream().anyMatch(r -> norm(r).equals(norm(s)))) cant++;
                }
                break;
            case 3:
            case 6: // id = 1-based position; compared by text so repeated words are interchangeable
                List<Item> sent = e.items.stream().filter(i -> form.containsKey("" + i.id))
                        .sorted(Comparator.comparingInt(i -> Integer.parseInt(form.get("" + i.id))))
                        .collect(Collectors.toList());
                total = e.items.size();
                for (int p = 0; p < Math.min(sent.size(), total); p++) {
                    if (norm(sent.get(p).texto).equals(norm(e.items.get(p).texto))) cant++;
                }
                break;
            default: // 4, 5, 7, 8: id = "1" ticked / "0"; every option must carry its right flag
                for (Item i : e.items) {
                    total++;
                    if (i.correcta == "1".equals(form.get("" + i.id))) cant++;
                }
        }
        return new int[]{cant, total};
    }

    /** Lower case, no accents, single spaces, no final punctuation. */
    static String norm(String s) {
        String t = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return t.replaceAll("[\\s\\p{Punct}¡¿]+$", "").trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }
}
