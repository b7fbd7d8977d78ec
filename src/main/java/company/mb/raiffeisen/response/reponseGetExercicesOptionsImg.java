/*
 * Carries the reply of the image options exercise GET in apiRest: a StatusObject and a list of
 * OptionImgObject entries.
 */
package company.mb.raiffeisen.response;

import company.mb.raiffeisen.enties.OptionImgObject;
import company.mb.raiffeisen.enties.StatusObject;

import java.util.List;

public class reponseGetExercicesOptionsImg {
    StatusObject status;
    /**
     * Gson fills this from the content key; when the reply has no such key the field stays null.
     */
    List<OptionImgObject> content;


    public reponseGetExercicesOptionsImg(StatusObject status, List<OptionImgObject> content){
        this.status = status;
        this.content = content;
    }

    public StatusObject getStatus() {
        return status;
    }

    public void setStatus(StatusObject status) {
        this.status = status;
    }

    public List<OptionImgObject> getContent() {
        return content;
    }

    public void setContent(List<OptionImgObject> content) {
        this.content = content;
    }
}
