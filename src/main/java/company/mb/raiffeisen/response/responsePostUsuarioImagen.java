/*
 * Models the reply to the profile image upload. It uses an int code instead of a StatusObject, and
 * a nested imageClass that holds the image string.
 */
package company.mb.raiffeisen.response;

public class responsePostUsuarioImagen {
    int code;
    imageClass content;

    public responsePostUsuarioImagen(int code, imageClass content){
        this.code = code;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public imageClass getContent() {
        return content;
    }

    public void setContent(imageClass content) {
        this.content = content;
    }




    /**
     * imageClass is an inner class, not a static nested one, so other code needs an enclosing
     * responsePostUsuarioImagen instance to call its constructor.
     */
    public class imageClass {
        private String imagen;

        public imageClass(String imagen){
            this.imagen = imagen;
        }

        public String getImagen() {
            return imagen;
        }

        public void setImagen(String imagen) {
            this.imagen = imagen;
        }
    }

}
