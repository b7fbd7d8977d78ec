package company.mb.raiffeisen.clases;

/**
 * Ten values, 1 through 10, in a public non-final array that all callers share.
 */
public class ColorOptions {

    //LISTA DE COLORES DISPONIBLES
    public static int[] colors = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
}
