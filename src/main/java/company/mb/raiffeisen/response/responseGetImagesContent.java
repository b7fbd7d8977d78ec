package company.mb.raiffeisen.response;

import company.mb.raiffeisen.enties.StatusObject;

import java.util.List;

/**
 * Reply of getImagenesContenido: the image paths of one content page. Field names must match the
 * JSON keys "status" and "content".
 */
public class responseGetImagesContent {
    StatusObject status;
    List<String> content;

    public responseGetImagesContent(StatusObject status, List<String> content){
        this.status = status;
        this.content = content;
    }

    public StatusObject getStatus() {
        return status;
    }

    public List<String> getContent() {
        return content;
    }
}
