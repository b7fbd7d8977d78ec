package company.mb.raiffeisen.clases;

import java.util.ArrayList;

/**
 * Plain holder for the canvas size and the lines that AdapterJoinLines passes to
 * JoinLinesCustomView. The list is kept without copying.
 */
public class OptionsLines {
    private int height;
    private int width;
    private ArrayList<Lines> listLines;

    public OptionsLines(int height, int width, ArrayList<Lines> listLines) {
        this.height = height;
        this.width = width;
        this.listLines = listLines;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public ArrayList<Lines> getListLines() {
        return listLines;
    }
}
