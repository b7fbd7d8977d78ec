package company.mb.raiffeisen.clases;

/**
 * Plain holder for one course card of the user; progress is a percentage (0 to 100) and imagen a
 * full URL. color is kept but nothing reads it.
 */
public class Courses {
    private int id;
    private String tituloCourse;
    private int duration;
    private int progress;
    private String statusCourse;
    private String imagen;
    private String color;

    public Courses(int id, String tituloCourse, int duration, int progress, String statusCourse, String imagen, String color) {
        this.id = id;
        this.tituloCourse = tituloCourse;
        this.duration = duration;
        this.progress = progress;
        this.statusCourse = statusCourse;
        this.imagen = imagen;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public String getTituloCourse() {
        return tituloCourse;
    }

    public int getDuration() {
        return duration;
    }

    public int getProgress() {
        return progress;
    }

    public String getStatusCourse() {
        return statusCourse;
    }

    public String getImagen() {
        return imagen;
    }
}
