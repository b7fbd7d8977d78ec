/*
 * Holds one line segment as the start point (punteroAX, punteroAY), the end point (punteroBX,
 * punteroBY) and a color kept as text. All five fields can be read and replaced through the
 * getters and setters.
 */
package company.mb.raiffeisen.clases;

public class Lines {
    int punteroAX, punteroAY, punteroBX, punteroBY;
    String color;

    /**
     * Stores the values exactly as given, with no checks. Both points may be equal, coordinates
     * may be negative, and color may be null.
     */
    public Lines(int punteroAX, int punteroAY, int punteroBX, int punteroBY, String color) {
        this.punteroAX = punteroAX;
        this.punteroAY = punteroAY;
        this.punteroBX = punteroBX;
        this.punteroBY = punteroBY;
        this.color = color;
    }

    public int getPunteroAX() {
        return punteroAX;
    }

    public void setPunteroAX(int punteroAX) {
        this.punteroAX = punteroAX;
    }

    public int getPunteroAY() {
        return punteroAY;
    }

    public void setPunteroAY(int punteroAY) {
        this.punteroAY = punteroAY;
    }

    public int getPunteroBX() {
        return punteroBX;
    }

    public void setPunteroBX(int punteroBX) {
        this.punteroBX = punteroBX;
    }

    public int getPunteroBY() {
        return punteroBY;
    }

    public void setPunteroBY(int punteroBY) {
        this.punteroBY = punteroBY;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
